/*
 * Covers the launcher's log-in. A first start seeds account_db and machine_db, and the seeded code
 * opens home. A blank code or a wrong code gets a toast and leaves the login screen in place.
 */
package com.quarefen.bryan.cardmaker_offline;

import static com.quarefen.bryan.cardmaker_offline.Kiosk.*;
import static org.junit.Assert.*;

import android.app.Activity;

import androidx.room.Room;

import com.quarefen.bryan.cardmaker_offline.RoomAccount.AccountDatabase;
import com.quarefen.bryan.cardmaker_offline.RoomAccount.User;
import com.quarefen.bryan.cardmaker_offline.login.LoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher's log-in. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstStartSeedsAndTheSeededCodeOpensHome() {
        // launch() returns only after machine_db has its first row, so the reads below find seeded
        // data.
        Activity login = launch();
        assertTrue(login instanceof LoginMainActivity);

        // The test opens account_db by name itself and reads the row the app seeded.
        AccountDatabase accounts = Room.databaseBuilder(app(), AccountDatabase.class, "account_db").allowMainThreadQueries().build();
        User user = accounts.daoaccountAccess().findByID(1);
        assertEquals("acmecorp", user.getAccountID());
        assertEquals(CODE, user.getPassword());
        assertEquals(54241189, user.getStartdate());
        assertEquals("acmecorp", machines().daoMachineAccess().findByID(1).getMachineID());
        assertEquals("cardmachine", machines().daoMachineAccess().findByID(1).getMachineType());

        enterCode(login, CODE);
        assertEquals(IndexActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyAndWrongCodesAreRefused() {
        Activity login = launch();
        // A code made only of spaces gets the same toast as no code at all.
        enterCode(login, "   ");
        assertEquals("請輸入「系統授權碼」", ShadowToast.getTextOfLatestToast());
        enterCode(login, "123456");
        // The refusal toast ends with the seeded account ID checked above.
        assertEquals("「系統授權碼」 錯誤/ acmecorp", ShadowToast.getTextOfLatestToast());
        // No screen was started and login did not finish.
        assertNull(next(login));
        assertFalse(login.isFinishing());
    }
}
