/*
 * Robolectric tests of IndexActivity: the clock text, the check-in and check-out buttons, the
 * clock thread ending with the screen, and the check of the settings code.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home screen after log-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void clockAndCheckInOutButtons() throws InterruptedException {
        ActivityController<IndexActivity> screen = homeScreen();
        IndexActivity home = screen.get();
        // Once the clock has ticked it shows two-digit hours, minutes and seconds.
        idle(50);
        assertTrue(((TextView) home.findViewById(R.id.datetext)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        click(home, R.id.checkinBtn);
        assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.checkoutBtn);
        assertEquals(CheckoutinfoActivity.class.getName(), next(home).getComponent().getClassName());

        // The clock thread belonging to this screen is found through the outer-instance field
        // this$0 of IndexActivity.MyThread.
        Thread clock = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof IndexActivity.MyThread && field(thread, "this$0") == home)
                .findFirst().get();
        // Destroying the screen must end that thread within one second.
        screen.pause().stop().destroy();
        clock.join(1000);
        assertFalse(clock.isAlive());
    }

    @Test
    public void settingsAskForTheCode() {
        IndexActivity home = home();
        // An empty code gives a prompt toast, no dialog and no navigation; a wrong code also shows
        // an error dialog that closes after 3 seconds; CODE opens aboutus and finishes home.
        assertFalse(enterSettingsCode(home, "").isShowing());
        assertEquals("請輸入「系統授權碼」", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));

        assertFalse(enterSettingsCode(home, "0000").isShowing());
        assertEquals("「系統授權碼」 錯誤/ acmecorp", ShadowToast.getTextOfLatestToast());
        Dialog error = dialog();
        assertTrue(error.isShowing());
        idle(3000);
        assertFalse(error.isShowing());
        assertNull(next(home));

        assertFalse(enterSettingsCode(home, CODE).isShowing());
        assertEquals(aboutus.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
