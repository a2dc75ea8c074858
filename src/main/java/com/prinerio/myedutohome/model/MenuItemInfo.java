/*
 * Carries four values, resourcesId, name, pushCount and menuitem, through plain getters and
 * setters.
 */
package com.prinerio.myedutohome.model;

public class MenuItemInfo {
    private int resourcesId;
    private String name;
    /**
     * pushCount starts at 0 explicitly. resourcesId also reads 0 until set, while name and
     * menuitem read null.
     */
    private int pushCount = 0;
    private String menuitem;

    public String getMenuitem() {
        return menuitem;
    }

    public void setMenuitem(String menuitem) {
        this.menuitem = menuitem;
    }

    public int getResourcesId() {
        return resourcesId;
    }

    public void setResourcesId(int resourcesId) {
        this.resourcesId = resourcesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPushCount() {
        return pushCount;
    }

    public void setPushCount(int pushCount) {
        this.pushCount = pushCount;
    }
}
