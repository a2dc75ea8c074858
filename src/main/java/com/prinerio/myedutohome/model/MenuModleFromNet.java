/*
 * Wraps one ArrayList of MenuModleMain, menus, which stays null until setMenus assigns it.
 */
package com.prinerio.myedutohome.model;

import java.util.ArrayList;

public class MenuModleFromNet {
    private ArrayList<MenuModleMain> menus;

    public ArrayList<MenuModleMain> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<MenuModleMain> menus) {
        this.menus = menus;
    }
}
