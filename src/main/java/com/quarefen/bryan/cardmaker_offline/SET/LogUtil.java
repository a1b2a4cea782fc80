/*
 * Wraps android.util.Log so each level prints only when its switch in MyConstant is on, with two
 * overloads per level, one of them taking a Throwable. The switch is read on every call, so
 * changing a MyConstant flag at runtime takes effect on the next log line.
 */
package com.quarefen.bryan.cardmaker_offline.SET;

import android.util.Log;

public class LogUtil {

    /**
     * The caller builds msg before this check, so string concatenation still runs when the level
     * is off.
     */
    public static void v(String tag, String msg) {
        if (MyConstant.isVerbose)
            Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (MyConstant.isVerbose)
            Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (MyConstant.isDebug)
            Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (MyConstant.isDebug)
            Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (MyConstant.isInformation)
            Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (MyConstant.isInformation)
            Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (MyConstant.isWarning)
            Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (MyConstant.isWarning)
            Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (MyConstant.isError)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (MyConstant.isError)
            Log.e(tag, msg, tr);
    }
}
