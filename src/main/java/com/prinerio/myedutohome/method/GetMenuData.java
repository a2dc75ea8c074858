/*
 * Builds the list of menu tiles shown on the parent's home screen (menuId 0) or application screen
 * (menuId 1). Every tile is built first with its name, icon, menu code and, for some tiles, an
 * unread badge count from UnreadMessagesUtil. A hard-coded default set is chosen for the menuId.
 * If a menu configuration JSON has been stored in SharedPreferences, it replaces the defaults, and
 * tiles follow the order of its child entries. A second, fixed tile list serves the teacher
 * screen.
 */
package com.prinerio.myedutohome.method;

import android.text.TextUtils;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.MenuItemInfo;
import com.prinerio.myedutohome.model.MenuModleFromNet;
import com.prinerio.myedutohome.model.MenuModleMain;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.List;

public class GetMenuData {
    /**
     * menuId 0 对应 home，1 对应 application；
     * 有服务器保存的菜单配置时以其为准
     */
    public static List<MenuItemInfo> getMenuItem(DataBaseTool dbTool,
            int notReadChatCount, int menuId) {
        // Result list: the switch below fills it with defaults, and a parsed server configuration
        // may clear and refill it.
        List<MenuItemInfo> li_info = new ArrayList<MenuItemInfo>();

        // All tiles are built on every call, whatever the menuId, so the default switch and the
        // server-driven loop draw on the same instances. A menu code that appears twice in the
        // configuration therefore adds the same object twice.
        MenuItemInfo info10 = new MenuItemInfo();
        info10.setMenuitem("Interactionintelligencecard");
        info10.setName("智能消费卡");
        // This tile's badge is the sum of two notification counts. The counts are read once here,
        // so the returned tiles hold a snapshot and do not update later.
        info10.setPushCount(UnreadMessagesUtil.getNoticationNumber("13")
				+ UnreadMessagesUtil.getNoticationNumber("12"));
        info10.setResourcesId(R.drawable.studentcard_imag);

        MenuItemInfo info = new MenuItemInfo();
        info.setMenuitem("interaction_notification");
        info.setName("学校通知");
        info.setPushCount(UnreadMessagesUtil.getNoticationNumber("3"));
        info.setResourcesId(R.drawable.notice);

        MenuItemInfo info3 = new MenuItemInfo();
        info3.setMenuitem("interaction_operation");
        info3.setName("家庭作业");
        info3.setPushCount(UnreadMessagesUtil.getNoticationNumber("4"));
        info3.setResourcesId(R.drawable.homeword);

        MenuItemInfo info5 = new MenuItemInfo();
        info5.setMenuitem("interaction_remark");
        info5.setName("老师评语");
        info5.setPushCount(UnreadMessagesUtil.getNoticationNumber("6"));
        info5.setResourcesId(R.drawable.teacher_comments);

        MenuItemInfo info6 = new MenuItemInfo();
        info6.setMenuitem("INTERACTION_COURSE");
        info6.setName("课程安排");

        info6.setResourcesId(R.drawable.course_table);
        MenuItemInfo info7 = new MenuItemInfo();
        info7.setName("模拟试卷");
        info7.setResourcesId(R.drawable.simulationexam);
        MenuItemInfo info8 = new MenuItemInfo();
        info8.setName("微课");
        info8.setResourcesId(R.drawable.weike_icon);

        MenuItemInfo info11 = new MenuItemInfo();
        info11.setMenuitem("interaction_classring");
        info11.setName("班级动态");
        info11.setResourcesId(R.drawable.banjiquan);
        MenuItemInfo info12 = new MenuItemInfo();
        info12.setMenuitem("INTERACTION_LADDERPLAYER");
        info12.setName("外语陪练");
        info12.setResourcesId(R.drawable.foreign_language);
        MenuItemInfo info13 = new MenuItemInfo();
        info13.setMenuitem("attendance");
        info13.setPushCount(UnreadMessagesUtil.getNoticationNumber("16"));
        info13.setName("孩子考勤");

        info13.setResourcesId(R.drawable.check_work);

        MenuItemInfo info14 = new MenuItemInfo();
        info14.setMenuitem("school_news");
        info14.setName("校园风采");
        info14.setResourcesId(R.drawable.school_news);

        MenuItemInfo info15 = new MenuItemInfo();
        info15.setMenuitem("school_more");
        info15.setName("更多功能");
        info15.setResourcesId(R.drawable.icon_addmore);

        // Any menuId other than 0 or 1 matches no case and leaves the defaults empty. The stored
        // configuration below can still fill the list only for codes matched with 0 or 1, so such
        // a menuId always returns an empty list.
        switch (menuId) {
        case 0:
            li_info.add(info);
            li_info.add(info3);
            li_info.add(info5);
            li_info.add(info6);

            break;

        case 1:
            li_info.add(info12);
            break;
        }

        String result = Tool.getStringFromSharedPreferences(MyApp.getContext(),
                "menu_data_from_net");
        // Null or empty stored data skips parsing entirely, and the hard-coded defaults are
        // returned unchanged.
        if (!TextUtils.isEmpty(result)) {

            try {
                MenuModleFromNet menuModleFromNet = ResolveJsonHelper.getModel(
                        result, MenuModleFromNet.class);
                // Defaults are cleared only when the JSON parses and has a non-null menus list. If
                // no top-level entry matches the requested screen, the result is then empty rather
                // than falling back to the defaults.
                if (menuModleFromNet != null
                        && menuModleFromNet.getMenus() != null) {
                    li_info.clear();

                    for (MenuModleMain menuModle : menuModleFromNet.getMenus()) {
                        // Top-level entries are filtered by code: "application" for menuId 1 and
                        // "home" for menuId 0. If several entries match, their children are
                        // appended in turn. A null menu code makes equals throw, which the catch
                        // below absorbs, so the list keeps whatever was added before that point.
                        if (menuModle != null
                                && ((menuId == 1 && menuModle.getMenuCode()
                                        .equals("application")) || (menuId == 0 && menuModle
                                        .getMenuCode().equals("home")))) {

                            if (menuModle != null && menuModle.getSons() != null) {
                                // Children are mapped to tiles in server order. For example, with
                                // menuId 0 and home children [attendance, unknown_code,
                                // school_news], the result is [info13, info14]; the unknown code
                                // matches no branch and is dropped.
                                for (int i = 0; i < menuModle.getSons().size(); i++) {
                                    String menu = menuModle.getSons().get(i)
                                            .getMenuCode();
                                    // A child with a null or empty code is skipped rather than
                                    // compared, so it cannot throw here.
                                    if (TextUtils.isEmpty(menu)) {
                                        continue;
                                    }
                                    // Codes are compared exactly and case-sensitively, and both
                                    // upper- and lower-case forms appear among the known codes, so
                                    // the stored strings must match these literals.
                                    if (menu.equals("Interactionintelligencecard")) {
                                        li_info.add(info10);
                                    } else if (menu.equals("interaction_notification")) {
                                        li_info.add(info);
                                    } else if (menu
                                            .equals("interaction_operation")) {
                                        li_info.add(info3);
                                    } else if (menu
                                            .equals("interaction_remark")) {
                                        li_info.add(info5);
                                    } else if (menu
                                            .equals("INTERACTION_COURSE")) {
                                        li_info.add(info6);
                                    } else if (menu
                                            .equals("interaction_classring")) {
                                        li_info.add(info11);
                                    } else if (menu
                                            .equals("INTERACTION_LADDERPLAYER")) {
                                        li_info.add(info12);
                                    } else if (menu
                                            .equals("attendance")) {
                                        li_info.add(info13);
                                    } else if (menu
                                            .equals("school_news")) {
                                        li_info.add(info14);
                                    } else if (menu
                                            .equals("school_more")) {
                                        li_info.add(info15);
                                    }

                                }
                            }
                        }

                    }

                }

            } catch (Exception e) {
                // Any parse or null failure is only logged. The caller still gets a list, which
                // may be the defaults, empty, or partly filled depending on where the failure
                // happened.
                e.printStackTrace();
            }
        }

        return li_info;
    }

    /**
     * 获取各模块未读条目数目
     *
     * @param type
     *            3:学校通知 4:家庭作业 5:考试安排 6:老师评语 9:课程表 11:微课
     */
    private static int getNotReadCountForType(DataBaseTool dbTool, String type) {
        // Stays 0 when type is not numeric, so no case matches and the method returns a count of
        // 0.
        int mark = 0;
        int count = 0;
        try {
            mark = Integer.parseInt(type);
        } catch (Exception e) {
            e.toString();
        }
        String tableName;
        // Every case runs the same count query against a different table: rows whose objectid is
        // the current child's id and whose readStatus is "0". For example, type "4" counts the
        // unread rows in xxy_homeworks. Types outside the listed cases return 0.
        switch (mark) {
        case 3:
            tableName = "xxy_messages";
            count = dbTool.selectDataCount(tableName, new String[] {
                    "objectid",
                    "readStatus" },
                    new String[] {
                            MyApp.getInstance().currentChildId,// objectid当前孩子的id
                            "0" });
            break;
        case 4:
            tableName = "xxy_homeworks";
            count = dbTool.selectDataCount(tableName, new String[] {
                    "objectid",
                    "readStatus" },
                    new String[] {
                            MyApp.getInstance().currentChildId,// objectid当前孩子的id
                            "0" });
            break;

        case 5:
            tableName = "xxy_exam_plans";
            count = dbTool.selectDataCount(tableName, new String[] {
                    "objectid",
                    "readStatus" },
                    new String[] {
                            MyApp.getInstance().currentChildId,// objectid当前孩子的id
                            "0" });
            break;
        case 6:
            tableName = "xxy_remarks";
            count = dbTool.selectDataCount(tableName, new String[] {
                    "objectid",
                    "readStatus" },
                    new String[] {
                            MyApp.getInstance().currentChildId,// objectid当前孩子的id
                            "0" });
            break;
        case 9:
            tableName = "xxy_course_table";
            count = dbTool.selectDataCount(tableName, new String[] {
                    "objectid",
                    "readStatus" },
                    new String[] {
                            MyApp.getInstance().currentChildId,// objectid当前孩子的id
                            "0" });
            break;
        case 11:
            tableName = "xxy_weike_info";
            count = dbTool.selectDataCount(tableName, new String[] {
                    "objectid",
                    "readStatus" },
                    new String[] {
                            MyApp.getInstance().currentChildId,// objectid当前孩子的id
                            "0" });
            break;
        }
        return count;
    }
    /**
     * 老师发现
     */
    public static List<MenuItemInfo> getTeacherSchoolItem() {
        // A fixed teacher list of two tiles. Unlike getMenuItem, these tiles get no menu code, no
        // badge count and no server override.
        List<MenuItemInfo> li_info = new ArrayList<MenuItemInfo>();
        MenuItemInfo info = new MenuItemInfo();
        info.setName("模拟试卷");
        info.setResourcesId(R.drawable.simulationexam);
        li_info.add(info);
        MenuItemInfo info1 = new MenuItemInfo();
        info1.setName("微课视频");
        info1.setResourcesId(R.drawable.video);
        li_info.add(info1);
        return li_info;
    }
}
