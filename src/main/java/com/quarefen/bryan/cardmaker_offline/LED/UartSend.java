package com.quarefen.bryan.cardmaker_offline.LED;

import android.util.Log;

import android_serialport_api.SerialPort;

import com.quarefen.bryan.cardmaker_offline.MainActivity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Colour frames for the LED strips: the four bytes R, G, B, L. Each method returns the send; its
 * run() writes one frame to the port, flushes it and closes the port, which the screens open
 * anew for every send. A failed write is logged.
 */
public class UartSend {
    private static final String TAG = "UartSend";
    private static final int FULL = 0x7e;

    /** The colour last set by a screen (MainActivity.numR, numG, numB, numL). */
    public static Runnable UartAllOn(SerialPort port, String name) {
        return frame(port, name, MainActivity.numR, MainActivity.numG, MainActivity.numB, MainActivity.numL);
    }

    public static Runnable UartAllR(SerialPort port, String name) {
        return frame(port, name, FULL, 0, 0, 0);
    }

    public static Runnable UartAllG(SerialPort port, String name) {
        return frame(port, name, 0, FULL, 0, 0);
    }

    public static Runnable UartAllB(SerialPort port, String name) {
        return frame(port, name, 0, 0, FULL, 0);
    }

    private static Runnable frame(final SerialPort port, final String name, int r, int g, int b, int l) {
        final byte[] bytes = {(byte) r, (byte) g, (byte) b, (byte) l};
        return new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = port.getOutputStream();
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "send to " + name + " failed", e);
                } finally {
                    try {
                        port.close();
                    } catch (IOException e) {
                        Log.e(TAG, "closing " + name + " failed", e);
                    }
                }
            }
        };
    }
}
