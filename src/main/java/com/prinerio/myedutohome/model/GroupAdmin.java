/*
 * Holds two lists of CircleUsersInfo, circles and adminUsers. They are stored and returned by
 * reference without copying, and both are null until set.
 */
package com.prinerio.myedutohome.model;

import java.util.List;

public class GroupAdmin {
    private List<CircleUsersInfo> circles;
    private List<CircleUsersInfo> adminUsers;

    public List<CircleUsersInfo> getCircles() {
        return circles;
    }

    public void setCircles(List<CircleUsersInfo> circles) {
        this.circles = circles;
    }

    public List<CircleUsersInfo> getAdminUsers() {
        return adminUsers;
    }

    public void setAdminUsers(List<CircleUsersInfo> adminUsers) {
        this.adminUsers = adminUsers;
    }
}
