/*
 * Singleton logger that wraps android.util.Log under one fixed tag and puts the thread name and
 * the caller's file and line before each message. A level method logs only when DEBUG is true and
 * logLevel is at or below that level. With DEBUG false as set here, every call does nothing.
 */
package com.prinerio.myedutohome.tool;

import android.util.Log;

public class LogUtil {
    /**
     * The lowest level that is written; Log.VERBOSE lets every level through once DEBUG is on.
     */
    static public int logLevel = Log.VERBOSE;
    private final static String tag = "[你想取啥名，就取啥名]";

    private static boolean DEBUG = false;

    private static LogUtil logger = new LogUtil();

    public static LogUtil getLogger() {
        return logger;
    }

    private LogUtil() {

    };
    /**
     * Walks the current stack and returns the first frame that is not native, not in Thread and
     * not in LogUtil, which is the code that called the logger; returns null if no frame
     * qualifies.
     */
    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            // Example result: "[ main: Foo.java:42 ]", which the level methods join to the message
            // with " - ".
            return "[ " + Thread.currentThread().getName()
                    + ": " + st.getFileName() + ":" + st.getLineNumber() + " ]";
        }
        return null;
    }

    public void i(Object str) {
        if(DEBUG){
            if(logLevel <= Log.INFO) {
                String name = getFunctionName();
                if(name!=null) {
                    Log.i(tag, name + " - " + str);
                }else {
                    // Without a caller frame only the argument's text is logged; this path calls
                    // toString, so str must not be null here.
                    Log.i(tag, str.toString());
                }
            }

        }
    }

    public void v(Object str) {
        if(DEBUG){
            if(logLevel <= Log.VERBOSE) {
                String name=getFunctionName();
                if(name!=null) {
                    Log.v(tag, name + " - " + str);
                }else {
                    Log.v(tag, str.toString());
                }
            }

        }

    }

    public void w(Object str) {
        if(DEBUG){

            if(logLevel <= Log.WARN) {
                String name=getFunctionName();
                if(name!=null) {
                    Log.w(tag, name + " - " + str);
                }else {
                    Log.w(tag, str.toString());
                }
            }

        }

    }

    public void e(Object str) {
        if (DEBUG) {
            if (logLevel <= Log.ERROR) {
                String name = getFunctionName();
                if (name != null) {
                    Log.e(tag, name + " - " + str);
                } else {
                    Log.e(tag, str.toString());
                }
            }
        }

    }

    /**
     * Logs the exception and its stack trace under the fixed message "error", without the caller
     * prefix.
     */
    public void e(Exception ex) {
        if (DEBUG) {
            if (logLevel <= Log.ERROR) {
                Log.e(tag, "error", ex);

            }
        }
    }

    public void d(Object str) {
        if (DEBUG) {
            if (logLevel <= Log.DEBUG) {
                String name = getFunctionName();
                if (name != null) {
                    Log.d(tag, name + " - " + str);
                } else {
                    Log.d(tag, str.toString());
                }
            }
        }
    }
}
