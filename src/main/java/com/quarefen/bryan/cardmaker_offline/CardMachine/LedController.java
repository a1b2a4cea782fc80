/*
 * Drives LEDs by writing values into Linux sysfs GPIO and LED files. Most writes are shell "echo
 * value > path" commands fed to a fresh su process. initialGpio and initialGpio_7N_3188 export
 * pins and set them to output. After that, turnOn and turnOff write 1, 255 or 0 into a path the
 * caller passes in. writeBrightness writes to a file directly, without su. No state is shared
 * between calls, since each command runs in its own su process. Export has to run before any
 * direction or value write, because sysfs creates the gpioN directory only at export.
 */
package com.quarefen.bryan.cardmaker_offline.CardMachine;

import android.os.Build;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class LedController {
    private static final String TAG = "LedController";
    //todo:set 3188 LED green and red value
    public static final String LED_EXPORT_7N_3188  = "/sys/class/gpio/export";

    public static final String LED_GREEN_7N_3188  = "/sys/devices/virtual/gpio/gpio253/value";
    public static final String LED_GREEN_7N_3188_SU  = "/sys/class/gpio/gpio253/value";
    public static final String LED_GREEN_OUT  = "/sys/class/gpio/gpio253/direction";
    /**
     * GPIO_GREEN_OUT and GPIO_RED_OUT hold only the echo and pin number, with no redirect. A
     * caller has to add " > " and a target path before running them.
     */
    public static final String GPIO_GREEN_OUT  = "echo 253";
    public static final String LED_RED_7N_3188  = "/sys/devices/virtual/gpio/gpio252/value";
    public static final String LED_RED_7N_3188_SU  = "/sys/class/gpio/gpio252/value";
    public static final String LED_RED_OUT  = "/sys/class/gpio/gpio252/direction";
    public static final String GPIO_RED_OUT  = "echo 252";


    public static final String GPIO_EXPORT  = "/sys/class/gpio/export";

    public static final String GPIO_LED_BLUE_MODE_  = "/sys/class/gpio/gpio179/direction";
    /**
     * This prefix ends in " > ", so it joins straight onto a path. initialGpio joins it to
     * GPIO_EXPORT, which gives "echo 179 > /sys/class/gpio/export".
     */
    public static final String GPIO_LED_BLUE  = "echo 179 > ";

    public static final String GPIO_OUT_MODE  = "echo out > ";
    public static final String GPIO_OUT  = "echo out";

    public static final String LED_BLUE  = "/sys/class/gpio/gpio179/value";

    public static final String LED_GREEN  = "/sys/class/leds/led-front-green/brightness";          // /sys/class/leds/led-front-green
    public static final String LED_RED = "/sys/class/leds/led-front-red/brightness";            // /sys/class/leds/led-front-red


    public static final String LED_GREEN_10P_3288  = "/sys/class/leds/egpio_o2/brightness";        // 3288 10p version
    public static final String LED_RED_10P_3288 = "/sys/class/leds/egpio_o1/brightness";
    public static final String LED_GREEN_10P_3288_NEW  = "/sys/class/leds/led-front-green/brightness";        // 3288 10p version  new
    public static final String LED_RED_10P_3288_NEW = "/sys/class/leds/led-front-red/brightness";  // 3288 10p version  new


    public static final String  LED_GREEN_22p_rm = "/sys/class/leds/egpio_o2/brightness";      // 3288 22p and rm version
    public static final String  LED_RED_22p_rm = "/sys/class/leds/egpio_o1/brightness";
    public static final String  LED_GREEN_22p_rm_NEW = "/sys/class/leds/led-front-green/brightness";      // 3288 22p and rm version   new
    public static final String  LED_RED_22p_rm_NEW = "/sys/class/leds/led-front-red/brightness";     // 3288 22p and rm version

    public static final String  LED_GREEN_23  = "/sys/class/leds/egpio_o2/brightness";       //23 version
    public static final String  LED_RED_23  = "/sys/class/leds/egpio_o1/brightness";


    /**
     * These prefixes are joined directly to a sysfs path. For example, TURN_ON + LED_GREEN gives
     * "echo 255 > /sys/class/leds/led-front-green/brightness". turnOn picks between the 255 form
     * and the 1 form.
     */
    private static final String TURN_ON = "echo 255 > ";
    private static final String TURN_ON_1 = "echo 1 > ";
    private static final String TURN_OFF = "echo 0 > ";

    /**
     * camera led on
     */
    public void initialGpio() {
        // The blue pin 179 is set up only below Lollipop; from 5.0 on this method does nothing.
        // Export runs first, because the direction file exists only once the pin is exported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            runRootCommand(GPIO_LED_BLUE + GPIO_EXPORT);
            runRootCommand(GPIO_OUT_MODE + GPIO_LED_BLUE_MODE_);
        }
    }

    //Todo:setInitial 3188 LED green and red value?????????
    public void initialGpio_7N_3188() {

        // Each pin is exported before its direction is written. Output direction must be set
        // before later value writes to gpio252 and gpio253 can drive the pins.
        runRootCommand("echo 252 > " + "/sys/class/gpio/export");
        runRootCommand("echo out > " + "/sys/class/gpio/gpio252/direction");
        runRootCommand("echo 253 > " + "/sys/class/gpio/export");
        runRootCommand("echo out > " + "/sys/class/gpio/gpio253/direction");

    }

    /**
     * strPatch : the gpio patch
     * isTurnOnBy1 : if turn on by 1 or 255
     *
     * @param isTurnOnBy1
     */
    public void turnOn(String strPatch, Boolean isTurnOnBy1) {
        // isTurnOnBy1 is a Boolean that gets unboxed, so passing null throws NullPointerException.
        // The value picks "echo 1 > " or "echo 255 > " in front of strPatch, and both SDK branches
        // issue the same command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0 or upper
            if (isTurnOnBy1){
                Log.d(TAG, "turnOn: isTurnOnBy1" + isTurnOnBy1);
                runRootCommand(TURN_ON_1 + strPatch);
            }
            else{
                Log.d(TAG, "turnOn: isTurnOnBy1" + isTurnOnBy1);
                runRootCommand(TURN_ON + strPatch);
            }

        } else {
            //4.x
            if (isTurnOnBy1){
                Log.d(TAG, "turnOn: isTurnOnBy1" + isTurnOnBy1);
                runRootCommand(TURN_ON_1 + strPatch);
            }
            else{
                Log.d(TAG, "turnOn: isTurnOnBy1" + isTurnOnBy1);
                runRootCommand(TURN_ON + strPatch);
            }
        }

    }


    /**
     * Writes 0 to the given path on every SDK level, whether the path is a gpio value file or an
     * LED brightness file.
     */
    public void turnOff(String strPatch) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0 or upper

            Log.d(TAG, "turnOff: ");
            runRootCommand(TURN_OFF + strPatch);

        } else {
            //4.x
            Log.d(TAG, "turnOff: ");
            runRootCommand(TURN_OFF + strPatch);
        }
    }


    /**
     * Starts su, writes the command and then "exit" to its stdin, and waits for it to end. It
     * returns false only if exec, a write or waitFor throws. A command that fails inside the shell
     * still returns true, because the exit code is never checked.
     */
    private static boolean runRootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            Log.d(TAG, "runRootCommand: " + command);
            os.writeBytes(command + "\n");
            // The "exit" line ends the root shell after the one command. Without it the shell
            // keeps waiting for input, and waitFor would block this thread.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // alive, and the catch below then destroys it. After a normal waitFor it
                    // simply returns, and the value is discarded.
                    process.exitValue();
                }
            } catch (IllegalThreadStateException ex) {
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Writes the value bytes straight to the file without su, replacing the file's contents
     * (append is false). This works only if the app itself may write that file. No newline is
     * added, and any exception is printed and swallowed.
     */
    void writeBrightness(String fileName, String value) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName, false);
            fos.write(value.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
