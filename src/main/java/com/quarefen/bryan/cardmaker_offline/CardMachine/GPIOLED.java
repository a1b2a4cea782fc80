/*
 * Logs each LED request under the GPIOLED tag, then hands it to a GPIOLEDController that this
 * object creates for itself. Turning a colour on or off calls setLEDValue with a boolean flag. A
 * brightness string goes to a one-argument overload of setLEDValue instead.
 */
package com.quarefen.bryan.cardmaker_offline.CardMachine;

import android.util.Log;

public class GPIOLED {
    private static final String  TAG = "GPIOLED";
    private static final boolean DEBUG = true;
    GPIOLEDController  gpioledController = new GPIOLEDController();

    public void turnOnLED(String ledColor) {
        Log.d(TAG, "turnOnLED: ledColor=" + ledColor);
        gpioledController.setLEDValue(ledColor, true);
    }

    public void turnOffLED(String ledColor) {
        Log.d(TAG, "turnOffLED: ledColor=" + ledColor);
        gpioledController.setLEDValue(ledColor, false);
    }

    public void setLEDBrightness(String ledBrightness) {
        Log.d(TAG, "setLEDBrightness: ledBrightness=" + ledBrightness);
        gpioledController.setLEDValue(ledBrightness);
    }
}
