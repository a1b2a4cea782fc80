/*
 * Robolectric tests of the check-in screen. A valid booking code fills in the guest, room and stay
 * and swaps the scan area for the Enter area. Bad codes, a foreign hotel, a non-guest type, a stay
 * not covering now, and a key already used for three cards each give their own message. The keypad
 * edits the typed key.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;

import com.quarefen.bryan.cardmaker_offline.Room.Nfc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

/** Scanning the booking QR code on the check-in screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void aBookingForNowShowsTheGuestAndTheStay() {
        int now = halfHoursNow();
        MainActivity checkIn = scan(checkIn(home()), qr(booking(key(now - 2, now + 48), "a2234d", "guest")));
        assertText("Hi Ada Lovelace", checkIn, R.id.qrcode_nametext);
        assertText("Room No.  1208", checkIn, R.id.roomname_text);
        // Check-in shows the key's start and check-out its end, both as date() formats them.
        assertText("Check in : " + date(now - 2), checkIn, R.id.checkin_text);
        assertText("Check out : " + date(now + 48), checkIn, R.id.checkout_text);
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.enterLayout).getVisibility());
        assertEquals(View.GONE, checkIn.findViewById(R.id.scanLayout).getVisibility());
    }

    @Test
    public void codesThatCannotCheckInSayWhy() {
        int now = halfHoursNow();
        ActivityController<MainActivity> screen = checkIn(home());

        // Text that is not a booking code shows the error both in the key field and on the status
        // line.
        MainActivity checkIn = scan(screen, "https://example.org/booking");
        assertText("QRcode is error!", checkIn, R.id.keytextView);
        assertText("QRcode is error!", checkIn, R.id.show_text);

        // A wrapped body that decodes from Base64 but does not decrypt, and one that is not valid
        // Base64, both toast CARD Error.
        scan(screen, ",quarefen" + Base64.getEncoder().encodeToString("0123456789abcdef".getBytes()) + "strtail");
        assertEquals(" CARD Error!!! ", ShadowToast.getTextOfLatestToast());

        scan(screen, qr("mpada2234droom1208"));
        assertEquals("No data in NFC card.", ShadowToast.getTextOfLatestToast());
        scan(screen, ",quarefen12345strtail");
        assertEquals(" CARD Error!!! ", ShadowToast.getTextOfLatestToast());

        // The same key for hotel b1111c opens a dialog that names another hotel.
        scan(screen, qr(booking(key(now - 2, now + 48), "b1111c", "guest")));
        assertTrue(dialog().isShowing());
        assertTrue(((Button) dialog().findViewById(R.id.okButton)).getText().toString().contains("another hotel"));

        scan(screen, qr(booking(key(now - 2, now + 48), "a2234d", "staff")));
        assertText("此系統僅限 旅客/訪客 使用", checkIn, R.id.show_text);

        // A stay starting 10 steps ahead, or one that ended 2 steps ago, is a time error.
        scan(screen, qr(booking(key(now + 10, now + 48), "a2234d", "guest")));
        assertText("時間錯誤", checkIn, R.id.show_text);
        scan(screen, qr(booking(key(now - 48, now - 2), "a2234d", "guest")));
        assertText("時間錯誤", checkIn, R.id.show_text);
    }

    @Test
    public void aKeyThatMadeThreeCardsIsRefusedAndGoesHome() {
        int now = halfHoursNow();
        String key = key(now - 2, now + 48);
        Nfc used = new Nfc();
        used.setFirstName(key);
        used.setLastName(key);
        used.setTimes("3");
        // A stored row with times "3" under this key puts the key at the limit.
        cards().daoAccess().insertAll(used);

        ActivityController<MainActivity> screen = checkIn(home());
        MainActivity checkIn = scan(screen, qr(booking(key, "a2234d", "guest")));
        assertText("This QRcode key is on limit reached", checkIn, R.id.show_text);
        assertText("Hi -", checkIn, R.id.qrcode_nametext);
        // After 5 seconds the refused screen goes back home.
        idle(5000);
        assertEquals(IndexActivity.class.getName(), next(checkIn).getComponent().getClassName());

        // Starting one step later makes a different key with no count, so it is accepted.
        scan(screen, qr(booking(key(now - 1, now + 48), "a2234d", "guest")));
        assertText("Hi Ada Lovelace", checkIn, R.id.qrcode_nametext);
    }

    @Test
    public void theKeypadEditsTheKey() {
        MainActivity checkIn = checkIn(home()).get();
        for (int button : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
                R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn0}) {
            click(checkIn, button);
        }
        assertText("1234567890", checkIn, R.id.keytextView);
        // Back removes the last digit and clear empties the field.
        click(checkIn, R.id.btnback);
        assertText("123456789", checkIn, R.id.keytextView);
        click(checkIn, R.id.btnclear);
        assertText("", checkIn, R.id.keytextView);
    }
}
