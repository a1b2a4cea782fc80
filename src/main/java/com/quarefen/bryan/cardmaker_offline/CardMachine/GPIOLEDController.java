package com.quarefen.bryan.cardmaker_offline.CardMachine;

import android.util.Log;

/**
 * Writes the dispenser's GPIO lamps and the front LEDs straight to their sysfs files, as
 * LedController.writeBrightness does; a failed write is printed.
 */
public class GPIOLEDController {
    private static final String TAG = "GPIOLEDController";
    private final LedController ledController = new LedController();

    /** "1" or "0" to the colour's GPIO value file: red, green or blue. */
    public void setLEDValue(String ledColor, boolean on) {
        String path;
        if ("red".equals(ledColor)) {
            path = LedController.LED_RED_7N_3188;
        } else if ("green".equals(ledColor)) {
            path = LedController.LED_GREEN_7N_3188;
        } else if ("blue".equals(ledColor)) {
            path = LedController.LED_BLUE;
        } else {
            Log.w(TAG, "setLEDValue: no lamp " + ledColor);
            return;
        }
        ledController.writeBrightness(path, on ? "1" : "0");
    }

    /** The brightness to both front LEDs. */
    public void setLEDValue(String ledBrightness) {
        ledController.writeBrightness(LedController.LED_RED, ledBrightness);
        ledController.writeBrightness(LedController.LED_GREEN, ledBrightness);
    }
}
