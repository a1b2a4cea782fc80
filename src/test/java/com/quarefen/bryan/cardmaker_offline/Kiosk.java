package com.quarefen.bryan.cardmaker_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.room.Room;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quarefen.bryan.cardmaker_offline.MachineSet.MachineDatabase;
import com.quarefen.bryan.cardmaker_offline.Room.AppDatabase;
import com.quarefen.bryan.cardmaker_offline.Room.Nfc;

import com.quarefen.bryan.cardmaker_offline.SET.AES;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Drives the app as a guest or the staff would, from the launcher on. */
final class Kiosk {
    static final String CODE = "PASSWORD_PLACEHOLDER";

    private Kiosk() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and waits for the app's background threads until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Starts the activity that an intent names, as the system would. */
    static <T extends Activity> T start(Intent intent) {
        return Kiosk.<T>controller(intent).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controller(Intent intent) {
        assertNotNull("no screen was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The manifest's launcher screen, once its first start has seeded the databases. */
    static Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity login = start(launcher);
        waitUntil(() -> app().getDatabasePath("machine_db").exists() && field(login, "getPassword") != null
                && machines().daoMachineAccess().findByID(1) != null);
        return login;
    }

    static void enterCode(Activity login, String code) {
        ((EditText) login.findViewById(R.id.passwordField)).setText(code);
        ((Button) login.findViewById(R.id.loginBtn)).performClick();
    }

    /** Logs in with the seeded code on the pad; the home screen. */
    static IndexActivity home() {
        return homeScreen().get();
    }

    static ActivityController<IndexActivity> homeScreen() {
        pad();
        Activity login = launch();
        enterCode(login, CODE);
        ActivityController<IndexActivity> home = controller(next(login));
        waitUntil(() -> field(home.get(), "getPassword") != null);
        return home;
    }

    static Object field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A booking QR code as the hotel prints it: ",quarefen" + Base64(AES(content)) + "strtail". */
    static String qr(String content) {
        byte[] sealed = AES.EncryptAES(MainActivity.IvAES.getBytes(StandardCharsets.UTF_8),
                MainActivity.KeyAES.getBytes(StandardCharsets.UTF_8), content.getBytes(StandardCharsets.UTF_8));
        return ",quarefen" + Base64.getEncoder().encodeToString(sealed) + "strtail";
    }

    /** Half hours since 2015-01-01 01:00 UTC, the unit a key counts its stay in. */
    static int halfHoursNow() {
        return (int) ((System.currentTimeMillis() / 1000 - 1420070400 - 3600) / 1800);
    }

    /** A 16-character key whose stay runs from..to (half hours), the digits groups at 1-4, 6-9, 11-14. */
    static String key(int from, int to) {
        String digits = String.format("%06d%06d", from, to);
        return "K" + digits.substring(0, 4) + "A" + digits.substring(4, 8) + "B" + digits.substring(8, 12) + "Z";
    }

    static String booking(String key, String mpad, String cardtype) {
        return "key" + key + "mpad" + mpad + "cardtype" + cardtype + "cardtypeend"
                + "room" + "1208" + "roomend" + "name" + "Ada Lovelace" + "nameend";
    }

    /** A half-hour count as the screens show a date. */
    static String date(int halfHours) {
        return new SimpleDateFormat("EEEE, MMMM d, yyyy HH:mm").format(new Date((halfHours * 1800L + 1420070400L + 3600) * 1000));
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static void assertText(String expected, Activity activity, int id) {
        assertEquals(expected, ((android.widget.TextView) activity.findViewById(id)).getText().toString());
    }

    /** The pad: a front-facing camera, an NFC reader, and the permissions the app asks for granted. */
    static void pad() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Settings, reached from home with the system code. */
    static aboutus settings(IndexActivity home) {
        enterSettingsCode(home, CODE);
        return start(next(home));
    }

    /** Taps home's settings button and enters a code in the dialog it opens; that dialog. */
    static Dialog enterSettingsCode(IndexActivity home, String code) {
        click(home, R.id.aboutus);
        Dialog entry = dialog();
        ((EditText) entry.findViewById(R.id.editText_1)).setText(code);
        click(entry, R.id.okButton);
        return entry;
    }

    /** Chooses how cards are made (R.id.padnfc_btn or R.id.machine_btn) and waits until it is stored and the screen restarts. */
    static void chooseMode(aboutus settings, int button, String type) {
        click(settings, button);
        waitUntil(() -> type.equals(machines().daoMachineAccess().findByID(1).getMachineType()) && settings.isFinishing());
    }

    static MachineDatabase machines() {
        return Room.databaseBuilder(app(), MachineDatabase.class, "machine_db").allowMainThreadQueries().build();
    }

    static AppDatabase cards() {
        return Room.databaseBuilder(app(), AppDatabase.class, "user_db").allowMainThreadQueries().build();
    }

    /** How many cards the key has made, as user_db keeps it ("0" when it has none). */
    static String cardsMade(String key) {
        Nfc row = cards().daoAccess().findByName(key, key);
        return row == null ? "0" : row.getTimes();
    }

    /** Home, then Check in: the check-in screen, resumed. */
    static ActivityController<MainActivity> checkIn(IndexActivity home) {
        click(home, R.id.checkinBtn);
        return controller(next(home));
    }

    /** Scans a code: the scanner returns its text to the check-in screen, which resumes. */
    static MainActivity scan(ActivityController<MainActivity> checkIn, String text) {
        MainActivity main = checkIn.get();
        click(main, R.id.mReadBtn);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        checkIn.pause();
        ScannerActivity scanner = start(request.intent);
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        idle(500);
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        checkIn.resume();
        return main;
    }

    /** A card held to the pad: NfcA, MifareUltralight and NDEF, with room for maxSize bytes. */
    static Intent card(NdefMessage onCard, int maxSize, NdefMessage[] written) {
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, onCard);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        return tag(new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT, TagTechnology.NDEF},
                new Bundle[]{new Bundle(), new Bundle(), ndef}, reader(written));
    }

    /** A blank card: NfcA and MifareUltralight, formatted to NDEF as it is written. */
    static Intent blankCard(NdefMessage[] written) {
        return tag(new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT, TagTechnology.NDEF_FORMATABLE},
                new Bundle[]{new Bundle(), new Bundle(), new Bundle()}, reader(written));
    }

    /** A tag that offers NfcA alone, which no screen supports. */
    static Intent unsupportedTag() {
        return tag(new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, null);
    }

    private static Intent tag(int[] techs, Bundle[] extras, INfcTag reader) {
        byte[] id = {0x04, (byte) 0xA2, 0x19, 0x7F};
        Tag tag = new Tag(id, techs, extras, 1, 0L, reader);
        // Robolectric's connect() keeps no connected technology on the tag; the reader's stand-in does.
        tag.setConnectedTechnology(techs[techs.length - 1]);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /** The reader's stand-in for the tag's service: keeps what is written in written[0]. */
    private static INfcTag reader(NdefMessage[] written) {
        return (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ndefWrite":
                            written[0] = (NdefMessage) args[1];
                            return 0;
                        case "formatNdef":
                            return 0;
                        case "isNdef":
                        case "isPresent":
                        case "isTagUpToDate":
                            return true;
                        default:
                            return null;
                    }
                });
    }

    /** NFC pad mode chosen in settings, then home, Check in, and the booking scanned. */
    static ActivityController<MainActivity> padCheckIn(String booking) {
        aboutus settings = settings(home());
        chooseMode(settings, R.id.padnfc_btn, "padnfc");
        aboutus restarted = start(next(settings));
        click(restarted, R.id.backimagebtn);
        ActivityController<MainActivity> checkIn = checkIn(start(next(restarted)));
        scan(checkIn, qr(booking));
        return checkIn;
    }
}
