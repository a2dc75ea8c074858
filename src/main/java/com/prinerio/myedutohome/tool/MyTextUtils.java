/*
 * Turns a null or empty string into "" and returns any other string unchanged, so callers never
 * get null.
 */
package com.prinerio.myedutohome.tool;

import android.text.TextUtils;

public class MyTextUtils {

    public static String getString(String content) {
        if (content == null) {
            return "";
        } else if (!TextUtils.isEmpty(content)) {
            return content;
        } else {
            return "";
        }
    }
}
