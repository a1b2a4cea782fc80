/*
 * Reads a key card at check-out and shows its guest, room and check-out date. While the screen is
 * resumed, NFC foreground dispatch hands each tag to this same instance through onNewIntent.
 * readCard takes the first NDEF record's text, cuts the Base64 body out from between the quarefen
 * and strtail markers, and decrypts it with MainActivity's IV and key. The decrypted text is then
 * sliced at its key, room and name markers, and the stay is decoded by MainActivity.decodeStay.
 */
package com.quarefen.bryan.cardmaker_offline;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarefen.bryan.cardmaker_offline.SET.AES;

import java.nio.charset.StandardCharsets;

/**
 * Check-out: the guest holds the key card made at check-in to the pad, and the screen shows what
 * the card holds, in check-in's words.
 */
public class CheckoutinfoActivity extends Activity implements View.OnClickListener {
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private TextView qrcode_nametext, roomname_text, checkout_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkoutinfo);
        findViewById(R.id.homebtn).setOnClickListener(this);
        qrcode_nametext = findViewById(R.id.qrcode_nametext);
        roomname_text = findViewById(R.id.roomname_text);
        checkout_text = findViewById(R.id.checkout_text);

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes the dispatched tag arrive in onNewIntent of the running screen instead
        // of starting a second copy of it.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null on a device without NFC; the screen then stays empty, because no tag
        // ever reaches onNewIntent.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Android requires foreground dispatch to be turned off before the activity leaves the
        // foreground, so this call must stay in onPause.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        if (!MainActivity.supportedTechs(tag.getTechList())) {
            Toast.makeText(this, "This tag type is not supported", Toast.LENGTH_SHORT).show();
            return;
        }
        String comStr = readCard(Ndef.get(tag));
        if (comStr == null) {
            Toast.makeText(this, " CARD Error!!! ", Toast.LENGTH_SHORT).show();
            return;
        }
        // The 16 characters right after the first "key" are the stay code; stay[1] is the
        // check-out value shown below.
        int keyIndex = comStr.indexOf("key");
        int[] stay = MainActivity.decodeStay(comStr.substring(keyIndex + 3, keyIndex + 19));
        // Room and name are the text between each marker and its end marker, so "room1208roomend"
        // gives "1208".
        String room = comStr.substring(comStr.indexOf("room") + 4, comStr.indexOf("roomend"));
        String name = comStr.substring(comStr.indexOf("name") + 4, comStr.indexOf("nameend"));
        qrcode_nametext.setText("Hi " + name);
        roomname_text.setText("Room No.  " + room);
        checkout_text.setText("Check out : " + MainActivity.stayDate(stay[1]));
    }

    /**
     * The text record that check-in wrote (status byte, language, ",quarefen<Base64>strtail"),
     * decrypted; null for a card without it or one that does not decrypt.
     */
    private static String readCard(Ndef ndef) {
        NdefMessage message = ndef == null ? null : ndef.getCachedNdefMessage();
        byte[] payload = message == null ? new byte[0] : message.getRecords()[0].getPayload();
        if (payload.length == 0) {
            return null;
        }
        // In an NFC Forum text record the low five bits of the status byte give the language
        // code's length, so for "en" the text starts at byte 3.
        int start = 1 + (payload[0] & 0x1F);
        String text = new String(payload, start, payload.length - start, StandardCharsets.UTF_8);
        int nes = text.indexOf("quarefen");
        int nes2 = text.lastIndexOf("strtail");
        // A tail that starts before the end of "quarefen" leaves no body to decode.
        if (nes < 0 || nes2 < nes + 8) {
            return null;
        }
        try {
            byte[] data = AES.DecryptAES(MainActivity.IvAES.getBytes(StandardCharsets.UTF_8),
                    MainActivity.KeyAES.getBytes(StandardCharsets.UTF_8),
                    Base64.decode(text.substring(nes + 8, nes2), Base64.DEFAULT));
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, IndexActivity.class));
    }
}
