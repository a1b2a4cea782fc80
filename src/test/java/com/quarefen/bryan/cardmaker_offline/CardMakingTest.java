/*
 * Robolectric tests for the Enter button on check-in, in dispenser mode and in NFC pad mode. Each
 * test builds a booking whose key starts 2 steps of halfHoursNow() before now and ends 48 after,
 * for hotel a2234d and type guest. It scans the booking and presses Enter, then checks the lamps,
 * the card written, the photo and the stored count of cards for that key.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NdefMessage;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarefen.bryan.cardmaker_offline.SET.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/** Enter makes a card, through the dispenser or on the NFC pad. */
@RunWith(RobolectricTestRunner.class)
public class CardMakingTest {

    @Test
    public void theDispenserGivesThreeCardsAKeyAndPulsesItsRelays() {
        String key = key(halfHoursNow() - 2, halfHoursNow() + 48);
        MainActivity checkIn = scan(checkIn(home()), qr(booking(key, "a2234d", "guest")));
        // Clearing the log first makes logs() return only what this Enter press produced.
        ShadowLog.clear();
        click(checkIn, R.id.enterkeybtn);
        // The count is polled rather than asserted at once.
        waitUntil(() -> "1".equals(cardsMade(key)));
        Dialog takeCard = dialog();
        assertTrue(takeCard.isShowing());
        // One second in, the take-card dialog counts down and the red lamp has been switched on by
        // setting egpio_o1 to 255; two seconds later it is switched off.
        idle(1000);
        assertTrue(((TextView) takeCard.findViewById(R.id.countdowntext)).getText().toString().startsWith(" Recycle :  "));
        assertEquals(List.of("turnOnLED: ledColor=red"), logs("GPIOLED"));
        assertTrue(logs("LedController").contains("runRootCommand: echo 255 > /sys/class/leds/egpio_o1/brightness"));
        idle(2000);
        assertEquals("turnOffLED: ledColor=red", logs("GPIOLED").get(1));

        // The second and third presses each add one card; the fourth is refused at the limit and
        // the count stays 3.
        click(checkIn, R.id.enterkeybtn);
        waitUntil(() -> "2".equals(cardsMade(key)));
        click(checkIn, R.id.enterkeybtn);
        waitUntil(() -> "3".equals(cardsMade(key)));
        click(checkIn, R.id.enterkeybtn);
        assertText("This QRcode key is on limit reached", checkIn, R.id.show_text);
        assertEquals("3", cardsMade(key));

        ShadowLog.clear();
        // Fifteen seconds later egpio_o2 is set to 255.
        idle(15000);
        assertTrue(logs("LedController").contains("runRootCommand: echo 255 > /sys/class/leds/egpio_o2/brightness"));
    }

    @Test
    public void thePadWritesTheCardAndTakesThePhoto() {
        String content = booking(key(halfHoursNow() - 2, halfHoursNow() + 48), "a2234d", "guest");
        ActivityController<MainActivity> screen = padCheckIn(content);
        MainActivity checkIn = screen.get();
        click(checkIn, R.id.enterkeybtn);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The message written to the card is read back from this array; a null entry means nothing
        // was written, as the last test checks.
        NdefMessage[] written = new NdefMessage[1];
        screen.newIntent(card(null, 1024, written));
        String text = new String(written[0].getRecords()[0].getPayload(), StandardCharsets.UTF_8);
        // Skipping the 9 characters of ",quarefen" leaves the Base64 body up to strtail.
        String sealed = text.substring(text.indexOf(",quarefen") + 9, text.lastIndexOf("strtail"));
        byte[] plain = AES.DecryptAES(MainActivity.IvAES.getBytes(StandardCharsets.UTF_8),
                MainActivity.KeyAES.getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(sealed));
        // The decrypted text is the literal nfcuid prefix shown here followed by the booking text
        // unchanged.
        assertEquals("nfcuid04A2197F" + content, new String(plain, StandardCharsets.UTF_8));

        assertTrue(dialog().isShowing());
        assertEquals("Tag writen!", ShadowToast.getTextOfLatestToast());
        // The key is characters 3 to 18 of the booking text, the 16 characters the count is stored
        // under.
        String key = content.substring(3, 19);
        waitUntil(() -> "1".equals(cardsMade(key)));
        // Exactly one photo file lands in myphotos, and the one shown on screen is not rotated.
        File[] photos = new File(Environment.getExternalStorageDirectory(), "myphotos").listFiles();
        assertEquals(1, photos.length);
        Bitmap photo = ((BitmapDrawable) ((ImageView) checkIn.findViewById(R.id.urlimage)).getDrawable()).getBitmap();
        assertFalse(shadowOf(photo).getDescription().contains("rotate"));
    }

    @Test
    public void aBlankCardIsFormattedAndCountedEvenWithoutAPhoto() {
        // Rejecting invalid image data makes the photo fail to decode, yet the card is still
        // written and counted with no image shown.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String content = booking(key(halfHoursNow() - 2, halfHoursNow() + 48), "a2234d", "guest");
        ActivityController<MainActivity> screen = padCheckIn(content);
        click(screen.get(), R.id.enterkeybtn);
        NdefMessage[] written = new NdefMessage[1];
        screen.newIntent(blankCard(written));
        assertNotNull(written[0]);
        assertEquals("Tag writen!!", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) screen.get().findViewById(R.id.urlimage)).getDrawable());
        waitUntil(() -> "1".equals(cardsMade(content.substring(3, 19))));
    }

    @Test
    public void withNoCardModeStoredEnterMakesNoCard() {
        IndexActivity home = home();
        // With the card-mode table emptied, Enter counts no card.
        machines().clearAllTables();
        String key = key(halfHoursNow() - 2, halfHoursNow() + 48);
        click(scan(checkIn(home), qr(booking(key, "a2234d", "guest"))), R.id.enterkeybtn);
        assertEquals("0", cardsMade(key));
    }

    @Test
    public void thePadRefusesCardsItCannotWrite() {
        ActivityController<MainActivity> screen = padCheckIn(booking(key(halfHoursNow() - 2, halfHoursNow() + 48), "a2234d", "guest"));
        click(screen.get(), R.id.enterkeybtn);
        NdefMessage[] written = new NdefMessage[1];
        // A 32-byte card is too small for the message and gets the failure toast; an unsupported
        // tag is refused before anything is written.
        screen.newIntent(card(null, 32, written));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("FAIL!\nThe data cannot written to tag"));
        screen.newIntent(unsupportedTag());
        assertEquals("This tag type is not supported", ShadowToast.getTextOfLatestToast());
        assertNull(written[0]);
    }

}
