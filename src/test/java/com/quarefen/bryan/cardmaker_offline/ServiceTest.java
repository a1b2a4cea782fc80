/*
 * Opens the machine service screen from settings and checks what its buttons do. The GPIOLED log
 * shows the red LED switching, and the runRootCommand lines from LedController show the brightness
 * written to each relay and front LED. The logs are cleared before each group so that only that
 * group's lines are compared.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;

import com.quarefen.bryan.cardmaker_offline.MachineSet.Error_Machine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The machine service screen switches the dispenser's relays. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Test
    public void itsButtonsSwitchTheRelays() {
        aboutus settings = settings(home());
        click(settings, R.id.m_btn);
        Error_Machine service = start(next(settings));

        ShadowLog.clear();
        // Straight after the click only the first turnOn has run. The rest is scheduled on the
        // main looper.
        click(service, R.id.card_test_btn);
        assertEquals(List.of("turnOnLED: ledColor=red"), logs("GPIOLED"));
        // Within 4000 ms of looper time the card test blinks red twice: on, off, on, off.
        idle(4000);
        assertEquals(List.of("turnOnLED: ledColor=red", "turnOffLED: ledColor=red",
                "turnOnLED: ledColor=red", "turnOffLED: ledColor=red"), logs("GPIOLED"));

        ShadowLog.clear();
        // relay1 switches its output off (brightness 0) and relay11 switches it on (255). Each
        // switch also writes the matching front LED.
        click(service, R.id.relay1);
        click(service, R.id.relay11);
        assertEquals(List.of("turnOffLED: ledColor=red", "turnOnLED: ledColor=red"), logs("GPIOLED"));
        assertEquals(List.of("runRootCommand: echo 0 > /sys/class/leds/egpio_o1/brightness",
                "runRootCommand: echo 0 > /sys/class/leds/led-front-red/brightness",
                "runRootCommand: echo 255 > /sys/class/leds/egpio_o1/brightness",
                "runRootCommand: echo 255 > /sys/class/leds/led-front-red/brightness"), commands());

        ShadowLog.clear();
        // relay2 and relay22 do the same for egpio_o2 and the green front LED.
        click(service, R.id.relay2);
        click(service, R.id.relay22);
        assertEquals(List.of("runRootCommand: echo 0 > /sys/class/leds/egpio_o2/brightness",
                "runRootCommand: echo 0 > /sys/class/leds/led-front-green/brightness",
                "runRootCommand: echo 255 > /sys/class/leds/egpio_o2/brightness",
                "runRootCommand: echo 255 > /sys/class/leds/led-front-green/brightness"), commands());

        click(service, R.id.cancle_btn);
        // The cancel button sets "Done." in backcardText.
        assertText("Done.", service, R.id.backcardText);
        click(service, R.id.homebtn);
        assertEquals(IndexActivity.class.getName(), next(service).getComponent().getClassName());
    }


    /**
     * This keeps only LedController's runRootCommand lines, so other messages under that tag do
     * not upset the list comparison.
     */
    private static List<String> commands() {
        return logs("LedController").stream().filter(msg -> msg.startsWith("runRootCommand")).collect(Collectors.toList());
    }
}
