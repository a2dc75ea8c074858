/*
 * Handles JSON results for the electronic student card. Each public method parses the text into an
 * ExpenseCalendarModel, inserts it into a table, copies its balance and consumption time into
 * shared preferences, sets a flag for the current user and child, and broadcasts an update
 * carrying the caller's number. The two public methods differ only in the table they write to.
 */
package com.prinerio.myedutohome.tool;

import android.content.Intent;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ExpenseCalendarModel;

/**
 * 电子学生卡的一些工具类
 */
public class ElectronStudentCardUtils {

    private static DataBaseTool DBTool = new DataBaseTool(MyApp.getContext());

    public static void expensCalendar(String result,int number){

        ExpenseCalendarModel model = ResolveJsonHelper.getModel(result,ExpenseCalendarModel.class);
        DBTool.InsertObject("xxy_expense_calendar",model);
        Tool.InsertStringToSharedPreferences(MyApp.getContext(), "X_Money", model.getX_Money());
        Tool.InsertStringToSharedPreferences(MyApp.getContext(), "Cons_Time", model.getCons_Time());
        // The key joins the current user id and child id, so each user and child pair has its own
        // flag.
        Tool.boolenToSharedPreferences(MyApp.getContext(),"studentsidentitycard" + MyApp.getInstance().currentUserId + MyApp.getInstance().currentChildId,true);
        sendBroadct(number);
    }

    public static void recordOperation(String result,int number){
        ExpenseCalendarModel model = ResolveJsonHelper.getModel(result,ExpenseCalendarModel.class);
        DBTool.InsertObject("xxy_prepaid_phone_records",model);
        Tool.InsertStringToSharedPreferences(MyApp.getContext(), "X_Money", model.getX_Money());
        Tool.InsertStringToSharedPreferences(MyApp.getContext(),"Cons_Time",model.getCons_Time());
        Tool.boolenToSharedPreferences(MyApp.getContext(),"studentsidentitycard" + MyApp.getInstance().currentUserId + MyApp.getInstance().currentChildId,true);
        sendBroadct(number);
    }

    private static void sendBroadct(int number) {
        Intent mIntent = new Intent("com.prinerio.updateHeadPhoto.expense_calendar");
        // The caller's number is passed through unchanged, and receivers read it under the key
        // "number".
        mIntent.putExtra("number",number);
        MyApp.getContext().sendBroadcast(mIntent);
    }
}
