/*
 * Checks the frames that the login and check-in screens write to the two LED strips. It points
 * each screen's static port fields at two temporary files, then logs in and scans a guest booking
 * and a staff booking, reading back the last frame each file received after each step. The ports
 * are set before home() runs, so the frames sent while logging in already reach the files. The
 * test ends by checking that no handle on either file is left open.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;

import com.quarefen.bryan.cardmaker_offline.login.LoginMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Each screen's colour goes to both LED strips as the frame R, G, B, L. */
@RunWith(RobolectricTestRunner.class)
public class LedStripTest {
    private static final Class<?>[] SCREENS = {LoginMainActivity.class, MainActivity.class};

    @Test
    public void screensSendTheirColourToBothStrips() throws Exception {
        File left = File.createTempFile("ttyUSB", "-left");
        File right = File.createTempFile("ttyUSB", "-right");
        // Both screens point at the same two files, so whichever screen is writing at the time
        // shows up in them.
        for (Class<?> screen : SCREENS) {
            port(screen, "ttyUSB_left", ".." + left.getAbsolutePath());
            port(screen, "ttyUSB_right", ".." + right.getAbsolutePath());
        }

        IndexActivity home = home();
        // After log-in, G and B are 0x7e and R and L are zero, in the R, G, B, L order.
        assertFrame(new byte[]{0, 0x7e, 0x7e, 0}, left, right);

        int now = halfHoursNow();
        // key(now - 2, now + 48) gives a stay that began one hour ago and runs 24 hours from now,
        // so the booking is valid when it is scanned.
        scan(checkIn(home), qr(booking(key(now - 2, now + 48), "a2234d", "guest")));
        assertFrame(new byte[]{0, 0x7e, 0, 0}, left, right);
        scan(checkIn(home), qr(booking(key(now - 2, now + 48), "a2234d", "staff")));
        assertFrame(new byte[]{0x7e, 0, 0, 0}, left, right);
        // SerialPort opens an input stream and an output stream on each device, so a zero count
        // means both were closed on each strip.
        assertEquals(0, openHandles(left) + openHandles(right));
    }

    /** How many of this process's file handles are open on the strip's device file. */
    private static long openHandles(File strip) throws Exception {
        // Each entry in /proc/self/fd is a symbolic link to a file the process holds open. An
        // entry that cannot be read counts as no match.
        try (java.util.stream.Stream<java.nio.file.Path> handles = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            return handles.filter(handle -> {
                try {
                    return Files.readSymbolicLink(handle).equals(strip.toPath());
                } catch (java.io.IOException e) {
                    return false;
                }
            }).count();
        }
    }

    /**
     * The static port fields are not reset by anything else, so they are pointed back at "11" and
     * later tests do not write into these files.
     */
    @After
    public void unplugStrips() throws Exception {
        for (Class<?> screen : SCREENS) {
            port(screen, "ttyUSB_left", "11");
            port(screen, "ttyUSB_right", "11");
        }
    }

    /** Points a screen's strip at a device file, as its port scan would on the pad. */
    private static void port(Class<?> screen, String name, String device) throws Exception {
        java.lang.reflect.Field port = screen.getDeclaredField(name);
        port.setAccessible(true);
        // set(null, ...) works only because the field is static.
        port.set(null, device);
    }

    private static void assertFrame(byte[] frame, File... strips) throws Exception {
        for (File strip : strips) {
            // SerialPort appends to the file, so frames pile up and the newest frame is the last
            // four bytes. A file shorter than four bytes makes copyOfRange throw.
            byte[] sent = Files.readAllBytes(strip.toPath());
            assertArrayEquals(frame, Arrays.copyOfRange(sent, sent.length - 4, sent.length));
        }
    }
}
