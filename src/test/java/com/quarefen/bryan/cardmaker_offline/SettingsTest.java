/*
 * Checks settings and where it leads. The chosen card-making mode is stored in machine_db,
 * restarts the screen with the matching check icon, and is shown on check-in. The buttons lead
 * home, to the service screen and to the card logs, which list the keys that have made cards.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;


import com.quarefen.bryan.cardmaker_offline.MachineSet.Error_Machine;
import com.quarefen.bryan.cardmaker_offline.Room.NFCcardLogsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings: how cards are made, and where its buttons lead; the card logs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theChosenModeIsStoredShownAndReadByCheckIn() {
        aboutus settings = settings(home());
        // chooseMode returns once machine_db holds "padnfc" and the screen is finishing, so
        // next(settings) is the restarted settings screen.
        chooseMode(settings, R.id.padnfc_btn, "padnfc");
        assertTrue(settings.isFinishing());
        aboutus shown = start(next(settings));
        // The icons are awaited rather than asserted at once, because they are set some time after
        // the restarted screen starts.
        waitUntil(() -> icon(shown, R.id.padnfc_btn) == R.drawable.check_y_icon);
        assertEquals(R.drawable.check_n_icon, icon(shown, R.id.machine_btn));

        click(shown, R.id.backimagebtn);
        MainActivity checkIn = checkIn(start(next(shown))).get();
        // Check-in shows the stored mode, which proves it reads machine_db.
        assertText("padnfc", checkIn, R.id.waytogetcard_text);

        // The restarted screen switches back to "cardmachine", so both directions are covered.
        chooseMode(shown, R.id.machine_btn, "cardmachine");
        aboutus again = start(next(shown));
        waitUntil(() -> icon(again, R.id.machine_btn) == R.drawable.check_y_icon);
        assertEquals(R.drawable.check_n_icon, icon(again, R.id.padnfc_btn));
    }

    @Test
    public void buttonsLeadHomeToTheLogsAndToTheServiceScreen() {
        aboutus settings = settings(home());
        click(settings, R.id.backimagebtn2);
        assertEquals(IndexActivity.class.getName(), next(settings).getComponent().getClassName());
        // The three clicks go to the same settings screen. Each next() takes the latest started
        // intent off the queue, so each assertion sees only its own button's screen.
        click(settings, R.id.m_btn);
        assertEquals(Error_Machine.class.getName(), next(settings).getComponent().getClassName());
        click(settings, R.id.setbtn);
        assertEquals(NFCcardLogsActivity.class.getName(), next(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cardLogsListTheKeysThatMadeCards() {
        IndexActivity home = home();
        // The key's stay runs from half an hour ago to two hours from now.
        String key = key(halfHoursNow() - 1, halfHoursNow() + 4);
        MainActivity checkIn = scan(checkIn(home), qr(booking(key, "a2234d", "guest")));
        click(checkIn, R.id.enterkeybtn);
        // Making the card is awaited until user_db counts 1 for this key.
        waitUntil(() -> "1".equals(cardsMade(key)));

        click(checkIn, R.id.homebtn);
        aboutus settings = settings(start(next(checkIn)));
        click(settings, R.id.setbtn);
        NFCcardLogsActivity logs = start(next(settings));
        ListView list = logs.findViewById(R.id.logsList);
        assertEquals(1, list.getAdapter().getCount());
        // Each row is the key, four spaces, then "cards: " and the count.
        assertEquals(key + "    cards: 1", list.getAdapter().getItem(0));
        click(logs, R.id.homebtn);
        assertEquals(IndexActivity.class.getName(), next(logs).getComponent().getClassName());
    }

    /**
     * This gives the resource ID the button's background was made from, so the icons can be
     * compared as R.drawable values.
     */
    private static int icon(Activity screen, int button) {
        return shadowOf(screen.findViewById(button).getBackground()).getCreatedFromResId();
    }
}
