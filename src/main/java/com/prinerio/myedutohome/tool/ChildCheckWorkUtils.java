/*
 * Parses a JSON result into a ChildCheckWorkModel, stores it in the xxy_check_work table through
 * one static DataBaseTool, then broadcasts com.prinerio.updateCheckWorkFrame so listening screens
 * can refresh.
 */
package com.prinerio.myedutohome.tool;

import android.content.Intent;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ChildCheckWorkModel;

public class ChildCheckWorkUtils {

    private static DataBaseTool DBTool = new DataBaseTool(MyApp.getContext());

    public static void expensCalendar(String result){
        ChildCheckWorkModel model = ResolveJsonHelper.getModel(result,ChildCheckWorkModel.class);
        DBTool.InsertObject("xxy_check_work",model);
        sendBroadct();
    }

    private static void sendBroadct() {
        Intent mIntent = new Intent("com.prinerio.updateCheckWorkFrame");
        MyApp.getContext().sendBroadcast(mIntent);
    }
}
