/*
 * Robolectric test of check-out with a card the pad wrote at check-in. The written message is put
 * on a new card, and the check-out screen shows its guest, room and check-out date. A card without
 * that message gives CARD Error, and home returns to IndexActivity.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;

import android.nfc.NdefMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The guest holds the card made on the pad at check-in; check-out shows what it holds. */
@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {

    @Test
    public void aCardFromThePadShowsTheGuestRoomAndCheckOut() {
        int now = halfHoursNow();
        ActivityController<MainActivity> checkIn = padCheckIn(booking(key(now - 2, now + 48), "a2234d", "guest"));
        click(checkIn.get(), R.id.enterkeybtn);
        NdefMessage[] written = new NdefMessage[1];
        checkIn.newIntent(card(null, 1024, written));

        // From check-in, the home button and then the check-out button lead to the check-out
        // screen.
        click(checkIn.get(), R.id.homebtn);
        IndexActivity home = start(next(checkIn.get()));
        click(home, R.id.checkoutBtn);
        ActivityController<CheckoutinfoActivity> checkOut = controller(next(home));
        checkOut.newIntent(card(written[0], 1024, new NdefMessage[1]));
        assertText("Hi Ada Lovelace", checkOut.get(), R.id.qrcode_nametext);
        assertText("Room No.  1208", checkOut.get(), R.id.roomname_text);
        assertText("Check out : " + date(now + 48), checkOut.get(), R.id.checkout_text);

        // A card that carries no check-in message toasts CARD Error.
        checkOut.newIntent(card(null, 1024, new NdefMessage[1]));
        assertEquals(" CARD Error!!! ", ShadowToast.getTextOfLatestToast());
        click(checkOut.get(), R.id.homebtn);
        assertEquals(IndexActivity.class.getName(), next(checkOut.get()).getComponent().getClassName());
    }
}
