/*
 * Opens debug or error screens that carry a message, and lists this package's activity classes.
 * The instance reuses one Intent, flagged NEW_TASK so any Context can start it. Each call sets the
 * target class and overwrites the "message" extra before starting it.
 */
package com.belnevia.dbutils.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belnevia.dbutils.ui.DebugMessages;
import com.belnevia.dbutils.ui.ErrorMessage;

import java.util.ArrayList;
import java.util.Collections;

//调试界面工具类
public class DebugUtils {
    Context context;
    Intent intent;

    public DebugUtils(Context context) {
        this.context = context;
        this.intent = new Intent();
        this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    //打开调试界面
    public void showDebugMessage(Object message) {
        intent.setClass(context, DebugMessages.class);
        // message must be non-null, and the text begins with the calling context's class.
        intent.putExtra("message", "调试来源:" + context.getClass() + "\n\n" + message.toString());
        context.startActivity(intent);
    }

    //打开错误界面
    public void showErrorMessage(Object message) {
        intent.setClass(context, ErrorMessage.class);
        intent.putExtra("message", "错误来源:" + context.getClass() + "\n\n" + message.toString());
        context.startActivity(intent);
    }

    //获取所有Activity名称
    public static ArrayList<String> getActivitiesName(Context c) {
        ArrayList<String> names = new ArrayList<String>();
        PackageManager pm = c.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES);
            // activities is null when no activities are declared, and the catch absorbs that into
            // an empty list. A class that can't be loaded ends the loop, keeping the names
            // gathered so far.
            for (ActivityInfo aInfo : pi.activities) {
                // Class.toString gives entries like "class com.example.MainActivity" followed by a
                // newline.
                names.add(Class.forName(aInfo.name) + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is reversed, so the last activity listed comes first.
        Collections.reverse(names);
        return names;
    }
}
