/*
 * The five log switches are mutable statics that LogUtil reads on each call, while TAG, isExit,
 * ERROR and SUCCESS are fixed constants.
 */
package com.quarefen.bryan.cardmaker_offline.SET;

public class MyConstant {


    public static boolean isVerbose = true;            //调试输出
    public static boolean isDebug = true;              //调试输出

    public static boolean isInformation = true;        //调试输出

    public static boolean isWarning = true;            //调试输出

    public static boolean isError = true;              //调试输出

    public static final String TAG = "demo_user/nfc";

    public static final boolean isExit = false;

    public static final int ERROR = 0;
    public static final int SUCCESS = 1;
}
