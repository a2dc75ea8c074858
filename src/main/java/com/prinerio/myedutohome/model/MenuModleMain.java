/*
 * A menu node with a menuCode, an orderNum string and child nodes of the same type in sons, so
 * menus can nest to any depth.
 */
package com.prinerio.myedutohome.model;

import java.util.ArrayList;

/**
 * 服务器下发的菜单
 */
public class MenuModleMain {
	private String menuCode;
	private String orderNum;
	private ArrayList<MenuModleMain> sons;

	public String getMenuCode() {
		return menuCode;
	}

	public ArrayList<MenuModleMain> getSons() {
		return sons;
	}
}
