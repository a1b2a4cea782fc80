/*
 * Brings up home, settings, the service screen and the scanner, and delivers a tag that offers
 * only NfcA to each one. Each screen must answer with the same "not supported" toast.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Every screen that listens to the reader names a tag it does not support. */
@RunWith(RobolectricTestRunner.class)
public class UnsupportedTagTest {

    @Test
    public void homeSettingsServiceAndScannerRefuseIt() {
        ActivityController<IndexActivity> home = homeScreen();
        refuses(home);

        enterSettingsCode(home.get(), CODE);
        ActivityController<aboutus> settings = controller(next(home.get()));
        refuses(settings);

        click(settings.get(), R.id.m_btn);
        refuses(controller(next(settings.get())));

        MainActivity checkIn = checkIn(home.get()).get();
        click(checkIn, R.id.mReadBtn);
        // The scanner is started for a result, so its intent comes from the for-result queue.
        refuses(controller(shadowOf(checkIn).getNextStartedActivityForResult().intent));
    }

    private static void refuses(ActivityController<?> screen) {
        // The toast is reset first, so a toast left by an earlier screen cannot satisfy the check.
        ShadowToast.reset();
        // newIntent hands the tag-discovered intent to the screen that is already running.
        screen.newIntent(unsupportedTag());
        assertEquals("This tag type is not supported", ShadowToast.getTextOfLatestToast());
    }
}
