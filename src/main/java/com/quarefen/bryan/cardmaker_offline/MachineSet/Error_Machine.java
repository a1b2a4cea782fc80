/*
 * Drives a maintenance screen for a card-dispensing machine. Buttons switch two output channels, a
 * red one and a green one, each through GPIOLED and its own LedController; timed sequences step
 * the red channel on and off about two seconds apart, and a fifteen-second recycle countdown ends
 * by switching the green channel off and back on. While the screen is resumed, NFC foreground
 * dispatch routes tag intents here and their tech lists are checked. Lamp colours are written into
 * MainActivity's static numB, numR, numG and numL and then sent to USB serial ports whose ttyUSB
 * names are looked up in the sysfs tty listing on every send, with a static counter shared with
 * that lookup choosing how ports are opened. gpioled is created in onStart, so the relay methods
 * need onStart to have run first.
 */
package com.quarefen.bryan.cardmaker_offline.MachineSet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.SerialPort;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.quarefen.bryan.cardmaker_offline.CardMachine.GPIOLED;
import com.quarefen.bryan.cardmaker_offline.CardMachine.LedController;
import com.quarefen.bryan.cardmaker_offline.IndexActivity;
import com.quarefen.bryan.cardmaker_offline.LED.LampsUtil;
import com.quarefen.bryan.cardmaker_offline.LED.UartSend;
import com.quarefen.bryan.cardmaker_offline.R;
import com.quarefen.bryan.cardmaker_offline.SET.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.quarefen.bryan.cardmaker_offline.MainActivity.numB;
import static com.quarefen.bryan.cardmaker_offline.MainActivity.numG;
import static com.quarefen.bryan.cardmaker_offline.MainActivity.numL;
import static com.quarefen.bryan.cardmaker_offline.MainActivity.numR;

/**
 * Implements OnClickListener itself, so every button registered in onCreate goes through the
 * single onClick switch on view id.
 */
public class Error_Machine extends AppCompatActivity implements View.OnClickListener {
    /**
     * The only message code mHandler acts on.
     */
    private static final int MESSAGE_SENT = 1;
    private static final String LOG_TAG = "nfcdemo/nfc";
    private static final String TAG_ASSIST = "[MainActivity]-";
    private static final int ZXING_CAMERA_PERMISSION = 1;

    public static FileDescriptor f1;
    public static FileDescriptor f2;
    public static FileDescriptor f3;
    public static FileOutputStream out;

    private NfcAdapter mNfcAdapter = null;

    private String NFC_reader = "0";
    private String get_cardno = "0";

    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private DatabaseReference mDatabasetest;
    private DatabaseReference mDatabaseUserID;

    private static final String TAG = "ViewDatabase";

    private String mUserID;

    private TextView keytextView;
    private Button btn_back , cancel_btn;
    private Button card_test_btn;
    private Button relay1, relay11 , relay2,relay22;
    private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    private Button btn_loop, btn_scrolling, btn_stop, btnb, btnclear, enterkeybtn;
    private SeekBar seekBar_b, seekBar_g, seekBar_l, seekBar_r;

    private Button mReadBtn;

    private String get_times;
    /**
     * Rewritten on every recycle tick with the remaining whole seconds, for example "12 sec.".
     */
    private String get_countdown_sec;

    private TextView backcardText;
    private TextView checkin_text;
    private TextView checkout_text;
    private TextView qrcode_nametext;
    private TextView show_text;
    private TextView waytogetcard_text;

    private String get_makecard_type;

    String settingdata;
    String sstime;

    /**
     * getTtyUSB sets x to 1 when the left port name changes and y to 1 when the right one does;
     * this class never sets them to any other value.
     */
    public static int x;
    public static int x_2;
    public static int y;
    public static Object lock;

    private ProgressDialog mProgress;
    private NdefMessage NDEFMsg2Write = null;
    private Context mContext;
    private Class<?> mClss;
    private AlertDialog alertDialog = null;
    /**
     * Built by initNFC during onCreate and read by enableForegroundDispatch on every resume.
     */
    private IntentFilter[] mFilters = null;
    private PendingIntent mPendingIntent = null;
    private String[][] mTechLists = null;
    private GPIOLED gpioled;


    /**
     * Hold the LedController name constants copied in onCreate; red and red_23 are always switched
     * together, and so are green and green_23.
     */
    String red;
    String green;
    String red_23;
    String green_23;

    /**
     * Red names go only through ledController and green names only through ledController2, so each
     * channel has its own controller.
     */
    private LedController ledController, ledController2;
    /**
     * Passed unchanged as the second argument of every turnOn call; nothing in this class sets
     * them to true.
     */
    boolean isTurnOnBy1 = false;
    boolean isTurnOnBy2 = false;

    /**
     * Every sunlock method checks this first: a non-null runnable is removed from mHandler and
     * cleared before the outputs switch, so a pending post cannot run after a manual switch.
     */
    private Runnable mRunnable;
    private TextView roomname_text;


    /**
     * Wires six buttons to onClick, looks up the NFC adapter, sends the blue-green lamp colour,
     * then stops the two countdown timers, which started as soon as the field initialisers ran.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error__machine);
        mContext = this;

        ImageButton homebtn = findViewById(R.id.homebtn);
        homebtn.setOnClickListener(this);

        card_test_btn = findViewById(R.id.card_test_btn);
        card_test_btn.setOnClickListener(this);

        backcardText = findViewById(R.id.backcardText);

        cancel_btn = findViewById(R.id.cancle_btn);
        cancel_btn.setOnClickListener(this);

        relay1 = findViewById(R.id.relay1);
        relay1.setOnClickListener(this);

        relay11 = findViewById(R.id.relay11);
        relay11.setOnClickListener(this);


        relay2 = findViewById(R.id.relay2);
        relay2.setOnClickListener(this);

        relay22 = findViewById(R.id.relay22);
        relay22.setOnClickListener(this);

        initUI();
        checkNFCFunction();
        LampsUtil lampsUtil = new LampsUtil();

        // Sends blue 126 and green 126 with red and L at 0, so the screen opens showing that
        // colour; this also opens the lamp ports through Send.
        LED_green_blue();

        // Both timers call start() in their field initialisers; cancelling them here keeps the
        // recycle countdown from writing to backcardText and the back-home timer from leaving the
        // screen five seconds after it opens.
        recycleCountDownTimer.cancel();
        backHomeCountDownTimer.cancel();

        // Copied before any relay button can be pressed, since the sunlock methods pass these
        // names to the controllers.
        red = LedController.LED_RED;
        red_23 = LedController.LED_RED_23;

        green = LedController.LED_GREEN;
        green_23 = LedController.LED_GREEN_23;

        ledController = new LedController();
        ledController2 = new LedController();
        // Only builds the PendingIntent and filters; dispatch itself is enabled later, in
        // onResume.
        initNFC();
    }

    private void initNFC() {
        // FLAG_ACTIVITY_SINGLE_TOP makes a tag scanned while this activity is on top arrive in
        // onNewIntent instead of starting another copy of the screen.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndefTag = new IntentFilter();
        ndefTag.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        ndefTag.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        ndefTag.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        // One filter carrying all three NFC actions, so tag, NDEF and tech discoveries all
        // qualify.
        mFilters = new IntentFilter[]{ndefTag};
        // Each inner array is a set of techs that must all be present and the outer array lists
        // alternatives, so a tech-discovered tag matches if it supports Ndef or NdefFormatable.
        mTechLists = new String[][]{new String[]{Ndef.class.getName()}, new String[]{NdefFormatable.class.getName()}};//輪詢，掃指
    }

    /**
     * Only enables foreground dispatch; nothing is written to a card here.
     */
    public void default_makeNFCard() {
        enableForegroundDispatch();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch may only be enabled while the activity is resumed, so it is enabled
        // again on every resume.
        default_makeNFCard();
    }

    //NFC wait" app this policy allows NFC tags to be
    //handled when the app is in the foreground"
    private void enableForegroundDispatch() {
        // mNfcAdapter is null on a device without NFC; then no dispatch is set up and onNewIntent
        // never receives tags.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    /**
     * Receives tag intents routed by foreground dispatch. A tag passes only if supportedTechs
     * finds MifareUltralight, NfcA and Ndef or NdefFormatable; a failing tag shows a toast, and a
     * passing one is not processed further. Intents without EXTRA_TAG are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (!supportedTechs(myTag.getTechList())) {
                Toast.makeText(mContext, "This tag type is not supported", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * relay1 and relay11 switch the red channel directly and relay2 and relay22 the green one;
     * card_test_btn runs a timed red sequence and cancel_btn ends the recycle countdown early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homebtn:
                startActivity(new Intent(this, IndexActivity.class));
                // Cancelling both timers stops any countdown still running from updating this
                // screen or starting IndexActivity after the switch.
                backHomeCountDownTimer.cancel();
                recycleCountDownTimer.cancel();
                break;
            case R.id.card_test_btn:
                // Sequence trace: at 0 s red goes on through sunlock_off, at about 2 s red goes
                // off, at about 4 s red goes on, the lamps turn blue-green and red goes off again.
                // The recycle countdown runs alongside for 15 s.
                recycleCountDownTimer.start();
                sunlock_off();

                System.out.println(" 發卡機 1 ");
                // Each CountDownTimer(2000, 1000) is used only for its onFinish, about 2000 ms
                // after start; the inner timer is started from the outer onFinish so the steps run
                // one after another.
                new CountDownTimer(2000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        sunlock_on();
                        System.out.println(" 過卡 ");

                        new CountDownTimer(2000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                sunlock_off();
                                System.out.println(" 出卡 ");

                                LED_green_blue();
                                sunlock_on();
                            }
                        }.start();
                    }
                }.start();


                break;
            case R.id.cancle_btn:
                // Same steps as the recycle timer's onFinish, green off then on again, after which
                // the countdown is cancelled so its own onFinish does not repeat them.
                backcardText.setText("Done.");
                sunlock_on2();
                sunlock_off2();
                recycleCountDownTimer.cancel();
                break;
            case R.id.relay1:
                sunlock_on();
                break;
            case R.id.relay11:
                sunlock_off();
                break;
            case R.id.relay2:
                sunlock_on2();
                break;
            case R.id.relay22:
                sunlock_off2();
                break;
            default:
                break;
        }
    }


    /**
     * Builds a MIME-media record with the type encoded as US-ASCII and an empty id; for example
     * "text/plain" becomes a 10-byte type field.
     */
    public NdefRecord createMimeRecord(String MIMEType, byte[] Payload) {
        byte[] mimeBytes = MIMEType.getBytes(Charset.forName("US-ASCII"));
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], Payload);
    }

    private void initUI() {
        LogUtil.i(LOG_TAG, TAG_ASSIST + "into initUI");
    }

    private void checkNFCFunction() {
        // Returns null when the device has no NFC hardware, which enableForegroundDispatch checks
        // for.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    /**
     * Linear scan returning the first position that holds key, or -1 when a is null or has no
     * match; for example {4, 7, 7} with key 7 gives 1.
     */
    public int findIndex(int a[], int key) {
        if (a == null) {
            return -1;
        }
        for (int i = 0, length = a.length; i < length; i++) {
            if (a[i] == key) {
                return i;
            }
        }
        return -1;
    }

    public void machine_card_Dialog() {
        System.out.println(" >> 一 次 << ");
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("error!");
        dialog.setContentView(R.layout.dialog_take_card);
        Button dialogButton = dialog.findViewById(R.id.okButton);
        Button dialognextButton = dialog.findViewById(R.id.nextButton);
        TextView countdowntext = dialog.findViewById(R.id.countdowntext);


        // The dialog's own 15 s countdown, separate from recycleCountDownTimer; integer division
        // shows whole seconds, so 14987 ms remaining reads "14 sec.", and onFinish closes the
        // dialog.
        new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                countdowntext.setText(" Recycle :  " + String.format(Locale.getDefault(), "%d sec.", millisUntilFinished / 1000));
            }

            public void onFinish() {
                dialog.dismiss();
            }
        }.start();


        // Closes the dialog, cancels the recycle countdown, then runs card_machine, which starts
        // that countdown again from the full 15 s.
        dialognextButton.setOnClickListener(new View.OnClickListener() {
            //執行下一步,發卡
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                recycleCountDownTimer.cancel();
                card_machine();
            }
        });

        dialog.show();

        // Closes the dialog and stops the recycle countdown without dispensing.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                recycleCountDownTimer.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Shows the dialog_error_msd layout, whose OK button only closes it.
     */
    public void msd_error_Dialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("error!");
        dialog.setContentView(R.layout.dialog_error_msd);

        Button dialogButton = dialog.findViewById(R.id.okButton);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Started when the field is initialised and started again by card_test_btn and card_machine,
     * each time from the full 15 s. Each tick, about once a second, writes the remaining whole
     * seconds to backcardText and get_countdown_sec.
     */
    CountDownTimer recycleCountDownTimer = new CountDownTimer(15000, 1000) {
        public void onTick(long millisUntilFinished) {
            backcardText.setText(" 回收卡片 倒數計時  =  "  + String.format(Locale.getDefault(), "%d sec.", millisUntilFinished / 1000));
            get_countdown_sec =  (String.format(Locale.getDefault(), "%d sec.", millisUntilFinished / 1000));

            System.out.println(" 回收卡片 倒數計時  =  "  + String.format(Locale.getDefault(), "%d sec.", millisUntilFinished / 1000));
        }

        // On expiry the green channel is switched off and then on, leaving it on, the same end
        // state that cancel_btn produces.
        public void onFinish() {
            System.out.println(" 回收卡片 倒數計時  = 結束");
            backcardText.setText("Done.!");
            sunlock_on2();
            sunlock_off2();

            recycleCountDownTimer.cancel();
        }
    }.start();

    /**
     * Five-second timer that, unless cancelled, opens IndexActivity and restores the blue-green
     * lamp colour; only this field initialiser starts it.
     */
    CountDownTimer backHomeCountDownTimer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
            System.out.println(" Back Home 倒數計時  =  "  + String.format(Locale.getDefault(), "%d sec.", millisUntilFinished / 1000));
        }

        public void onFinish() {
            System.out.println(" Back Home 倒數計時  = 結束");
            Intent cart_intent = new Intent(Error_Machine.this, IndexActivity.class);
            startActivity(cart_intent);
            LED_green_blue();
            backHomeCountDownTimer.cancel();
        }
    }.start();

    /**
     * Opens IndexActivity at once without touching the timers or lamps.
     */
    public void backhome() {
        Intent cart_intent = new Intent(Error_Machine.this, IndexActivity.class);
        startActivity(cart_intent);
    }

    /*
     * 功能:创建一个TextRecord
     *str 输入的文本
     */
    private NdefRecord createTextRecord(String str) {
        // The payload follows the NDEF Text layout: a status byte whose low five bits hold the
        // language-code length, then the language code, then the UTF-8 text. With language "en"
        // and text "Hi" it is 2, 'e', 'n', 'H', 'i', five bytes in all. Returns null if UTF-8 is
        // unavailable.
        try {
            byte[] lang = Locale.getDefault().getLanguage().getBytes("UTF-8");//语言代码
            byte[] text = str.getBytes("UTF-8");//得到文
            int langlen = lang.length;
            int textlen = text.length;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1 + langlen + textlen);
            //设置状态字节编码最高位数为0
            baos.write(langlen & 0x1F);
            baos.write(lang, 0, langlen);
            baos.write(text, 0, textlen);
            return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                    NdefRecord.RTD_TEXT, new byte[0],
                    baos.toByteArray());
        } catch (UnsupportedEncodingException e) {
            Log.e("createTextRecord", e.getMessage());
        }
        return null;
    }

    /*
     *功能:根据文本创建一个NdefMessage实例
     */
    private NdefMessage createNdefMessage(String content) {
        // Wraps the single text record from createTextRecord in a one-record message.
        NdefRecord record = createTextRecord(content);
        return new NdefMessage(new NdefRecord[]{record});
    }

    /**
     * Logs every tech, then returns true only when the list holds all three of MifareUltralight,
     * NfcA and Ndef or NdefFormatable. For example NfcA, MifareUltralight, Ndef passes, while
     * NfcA, MifareClassic, NdefFormatable fails because MifareClassic is only logged. An empty
     * list returns false.
     */
    public static boolean supportedTechs(String[] techs) {
        LogUtil.i(LOG_TAG, TAG_ASSIST + "into supportedTechs");
        int n = techs.length;
        for(int i = 0; i < n; i++) {
            LogUtil.i(LOG_TAG, TAG_ASSIST + "all supportedTechs = " + techs[i]);
        }
        boolean isMifareUltralight = false;
        boolean isNfcA = false;
        boolean isNdef = false;
        for(String tech : techs) {
            if(tech.equals("android.nfc.tech.MifareUltralight")){
                LogUtil.i(LOG_TAG, TAG_ASSIST + "supportedTechs is:ultralight");
                isMifareUltralight = true;
            } else if(tech.equals("android.nfc.tech.NfcA")) {
                LogUtil.i(LOG_TAG, TAG_ASSIST + "supportedTechs is:NfcA");
                isNfcA = true;
            } else if(tech.equals("android.nfc.tech.Ndef") || tech.equals("android.nfc.tech.NdefFormatable")){
                LogUtil.i(LOG_TAG, TAG_ASSIST + "supportedTechs is:Ndef/NdefFormatable");
                isNdef = true;
            } else if(tech.equals("android.nfc.tech.MifareClassic")){
                //这里没作处理
                LogUtil.i(LOG_TAG, TAG_ASSIST + "supportedTechs is:MifareClassic");
            }
        }
        return isMifareUltralight && isNfcA && isNdef;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * A new GPIOLED is made on every start; the sunlock methods call it, so they must not run
     * before the first onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        gpioled = new GPIOLED();

    }

    //以下是發卡系列
    private void card_machine() {
        // Trace: at 0 s the recycle countdown restarts and red goes off; at about 2 s red goes on
        // and straight off; at about 4 s red goes on and the lamps switch to green only. Unlike
        // the card test, red is left on at the end.
        long delayInMillis = 2000;
        recycleCountDownTimer.start();
        sunlock_on();
        System.out.println(" 發卡機 1 ");
        new CountDownTimer(delayInMillis, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sunlock_off();
                sunlock_on();
                System.out.println(" 過卡 ");

                new CountDownTimer(delayInMillis, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        sunlock_off();
                        System.out.println(" 出卡 ");

                        LED_green();

                    }
                }.start();


            }
        }.start();
    }

    /**
     * Switches the red channel off on gpioled and on both red LedController names; sunlock_off
     * does the opposite.
     */
    private void sunlock_on() {
        Log.d(TAG, "onClick: btn sun lock On");
        gpioled.turnOffLED("red");

        if(mRunnable != null){
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        ledController.turnOff(red_23);
        ledController.turnOff(red);
    }

    /**
     * Switches the red channel on, passing isTurnOnBy1 to each turnOn call.
     */
    private void sunlock_off() {
        Log.d(TAG, "onClick: btn sun lock Off");
        gpioled.turnOnLED("red");

        if(mRunnable != null){
            System.out.println("removeCallbacks");
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }

        ledController.turnOn(red_23, isTurnOnBy1);
        ledController.turnOn(red, isTurnOnBy1);
    }

    /**
     * Switches gpioled's "green" off and the green sysfs paths off through ledController2.
     */
    private void sunlock_on2() {
        Log.d(TAG, "onClick: btn sun lock On");
        gpioled.turnOffLED("green");

        if(mRunnable != null){
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        ledController2.turnOff(green_23);
        ledController2.turnOff(green);
    }

    /**
     * Switches gpioled's "green" on and the green sysfs paths on through ledController2.
     */
    private void sunlock_off2() {
        Log.d(TAG, "onClick: btn sun lock Off");
        gpioled.turnOnLED("green");

        if(mRunnable != null){
            System.out.println("removeCallbacks");
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }

        ledController2.turnOn(green_23, isTurnOnBy2);
        ledController2.turnOn(green, isTurnOnBy2);
    }


    /**
     * Built during construction with the no-argument Handler, so it is bound to the thread that
     * creates the activity; it only reacts to MESSAGE_SENT, by showing a toast.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SENT) {
                Toast.makeText(getApplicationContext(), "Message sent!", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Returns a path, not a created file, in an "Example camera" folder under the public Pictures
     * directory, creating the folder if it is missing. The name is IMG_ plus a yyyyMMdd_HHmmss
     * timestamp, so two calls within the same second give the same path.
     */
    public File generateMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Example camera");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        //新增 .jpg 檔案
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }
    /**
     * Decode stream.
     *
     * @return the bitmap
     */
    public static Bitmap decodeStream(File file, Uri fileUri, Context context) {
        // Decodes the image at fileUri, scales it so both sides equal SET.Bitmap.getThumbSize's
        // result, re-encodes it as JPEG at quality 100 and decodes that, then rotates it using
        // file's path. Any exception is printed and the last bitmap assigned is returned, so a
        // failure to open the stream gives null.
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(fileUri)) {
            bitmap = BitmapFactory.decodeStream(in);
            int thumbSize = com.quarefen.bryan.cardmaker_offline.SET.Bitmap.getThumbSize(bitmap);
            bitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(bais);
            bitmap = com.quarefen.bryan.cardmaker_offline.SET.Bitmap.rotateImage(bitmap, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //這邊是LED lib
    //藍綠色
    private String str_l = "";
    private String str_r = "";
    private String str_g = "";
    private String str_b = "";
    /**
     * Static call counter that Send increments and that getTtyUSB sets back to 1 when a port name
     * changes.
     */
    private static int send;

    /**
     * Writes blue 126, green 126, red 0 and L 0 into MainActivity's static fields, which any other
     * class can also set, then calls Send. A parse or port error is printed and the method returns
     * normally.
     */
    public void LED_green_blue() {
        str_g = Integer.toHexString(126);
        System.out.println("str g:" + str_g);

        try {
            value();
            numB = stringsimpleToByte("7e");
            numR = stringsimpleToByte("0");
            numG = stringsimpleToByte("7e");
            numL = stringsimpleToByte("0");
            Send();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //綠色
    public void LED_green() {
        // Green only: green 126, blue, red and L 0.
        str_g = Integer.toHexString(126);
        System.out.println("str g:" + str_g);

        try {
            value();
            numB = stringsimpleToByte("0");
            numR = stringsimpleToByte("0");
            numG = stringsimpleToByte("7e");
            numL = stringsimpleToByte("0");
            Send();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //紅色
    public void LED_red() {
        // Red only: red 126, blue, green and L 0.
        str_r = Integer.toHexString(126);
        System.out.println("str r:" + str_r);

        try {
            value();
            numB = stringsimpleToByte("0");
            numR = stringsimpleToByte("7e");
            numG = stringsimpleToByte("0");
            numL = stringsimpleToByte("0");

            Send();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //藍色
    public void LED_blue() {
        // Blue only: blue 126, red, green and L 0.
        str_b = Integer.toHexString(126);

        try {
            value();
            numB = stringsimpleToByte("7e");
            numR = stringsimpleToByte("0");
            numG = stringsimpleToByte("0");
            numL = stringsimpleToByte("0");
            Send();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void value() {
    }

    //十六进制字符串转换成整数
    public static int stringsimpleToByte(String hexStr) {
        // Parses hex text without a prefix: "7e" gives 126 and "0" gives 0. Non-hex text throws
        // NumberFormatException, which the LED methods catch.
        return Integer.parseInt(hexStr, 16);
    }

    /**
     * Refreshes the port names first, then opens the left and right ports and runs
     * UartSend.UartAllOn on each. The right port is opened with an extra trailing argument 1 that
     * the left one lacks. A port that fails its check is skipped without notice.
     */
    public void Send() throws Exception, IOException {
        value();
        getTtyUSB();

        // send is static. The first two calls open each port whose device file exists at 9600 baud
        // without a read check. Once send reaches 3, each port is opened only if getUSB can read
        // its device file. A changed port name sets send back to 1, so the next two calls skip the
        // read check again.
        if (++send < 3) {
            // Because getTtyUSB runs inside this same call, a name change found here sets send to
            // 1 and ++send makes it 2, so this call takes the existence branch; the following call
            // reaches 3.
            if (new File("/dev/" + ttyUSB_left).exists()) {
                ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0);
                UartSend.UartAllOn(ttyUSBLeft, ttyUSB_left).run();
            }
            if (new File("/dev/" + ttyUSB_right).exists()) {
                ttyUSBRight = new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1);
                UartSend.UartAllOn(ttyUSBRight, ttyUSB_right).run();
            }
        } else {
            // In this branch the right port is handled before the left; a port for which getUSB
            // returns null keeps its last opened object.
            if (getUSB("/dev/" + ttyUSB_right) != null) {
                ttyUSBRight = new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1);
                UartSend.UartAllOn(ttyUSBRight, ttyUSB_right).run();
            }

            if (getUSB("/dev/" + ttyUSB_left) != null) {
                ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0);
                UartSend.UartAllOn(ttyUSBLeft, ttyUSB_left).run();
            }

        }
    }

    /**
     * Hold the most recently opened left and right ports.
     */
    SerialPort ttyUSBLeft, ttyUSBRight;

    /**
     * The handler that runnableLoop reposts itself on.
     */
    Handler handlerLoop = new Handler();
    SerialPort ttyS1;
    SerialPort ttyUSB2;
    SerialPort ttyUSB3;

    /**
     * Opens the device file and reads as many bytes as available() reports. Callers only test for
     * null, which comes back when the file is missing or reading fails, so a non-null result means
     * the device could be opened and read.
     */
    public String getUSB(String path) {
        try (FileInputStream is = new FileInputStream(path)) {
            int length = is.available();
            byte data[] = new byte[length];
            is.read(data);
            return data.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Start as "11", so until getTtyUSB matches a line the paths used are "/dev/11". The _old
     * copies keep the last name seen so that a change can be detected.
     */
    private static String ttyUSB_left_old = "11";
    private static String ttyUSB_left = "11";
    private static String ttyUSB_right_old = "11";
    private static String ttyUSB_right = "11";
    private static boolean flag_loop = true;

    /**
     * Runs ls -l on /sys/class/tty and scans each symlink line. A line containing a string from
     * the first list sets the left name, and one from the second list sets the right name; the two
     * checks are independent and a later matching line overwrites an earlier one. Names stay as
     * they were when no line matches or the command fails.
     */
    public static void getTtyUSB() {
        try {
            Process process = Runtime.getRuntime().exec("ls -l /sys/class/tty/");
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("2-1.2:1.0") ||
                        line.contains("3-1.2:1.0") ||
                        line.contains("3-1.1.2:1.0") ||
                        line.contains("3-1.5.1.2:1.0") ||
                        line.contains("3-1.1:1.0") ||
                        line.contains("4-1.2:1.0") ||
                        line.contains("3-1.4:1.0") ||
                        line.contains("4-1.1:1.0") ||
                        line.contains("1-1.1:1.0") ||
                        line.contains("1-1.2:1.0") ||
                        line.contains("4-1.7:1.0") ||
                        line.contains("1-1.7:1.0")) {
                    //偵測到左側 USB 埠
                    String[] str = line.split("/");
                    // The loop stops at the last '/'-separated segment, so a line ending in
                    // .../ttyUSB0/tty/ttyUSB0 yields ttyUSB0; a last segment without ttyUSB is
                    // ignored.
                    int length = str.length;          //得到字串陣列的長度
                    int i = 0;
                    for (String s : str) {
                        if (i + 1 == length) {              //讓for 迴圈在最後一個字串停止, 取出最後一段字串
                            if (s.contains("ttyUSB")) {    //在字串中尋找 ttyUSB 然後取出其值。
                                ttyUSB_left = s;
                                // A new name sets x and send to 1, which makes the next Send open
                                // both ports without a read check.
                                if (ttyUSB_left.equals(ttyUSB_left_old) == false)
                                {
                                    x = 1;
                                    send = 1;
                                }
                                ttyUSB_left_old = ttyUSB_left;
                            }
                            break;
                        }
                        i++;
                    }
                }

                if (line.contains("2-1.5:1.0") ||
                        line.contains("3-1.6:1.0") ||
                        line.contains("3-1.5:1.0") ||
                        line.contains("3-1.4.1.2:1.0") ||
                        line.contains("3-1.4.2:1.0") ||
                        line.contains("3-1.4.1:1.0") ||
                        line.contains("4-1.5:1.0") ||
                        line.contains("4-1.4.1:1.0") ||
                        line.contains("3-1.5.1:1.0") ||
                        line.contains("1-1.4.1:1.0") ||
                        line.contains("4-1.6:1.0") ||
                        line.contains("1-1.6:1.0") ||
                        line.contains("1-1.5:1.0")) {
                    //偵測到右側 USB 埠
                    String[] str = line.split("/");
                    int length = str.length;          //得到字串陣列的長度
                    int i = 0;
                    for (String s : str) {
                        if (i + 1 == length) {              //讓for 迴圈在最後一個字串停止, 取出最後一段字串
                            if (s.contains("ttyUSB")) {    //在字串中尋找 ttyUSB 然後取出其值。
                                ttyUSB_right = s;
                                // A new name sets y and send to 1, which makes the next Send open
                                // both ports without a read check.
                                if (ttyUSB_right.equals(ttyUSB_right_old) == false)
                                {
                                    y = 1;
                                    send = 1;
                                }
                                ttyUSB_right_old = ttyUSB_right;
                            }
                            break;
                        }
                        i++;
                    }
                }

            }


            inputStream.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * Sends one colour per run, UartAllR, UartAllG or UartAllB, to each port that passes getUSB,
     * and reposts itself on handlerLoop after time ms, even after an exception. With count
     * starting at 0, the first run sends nothing and waits 10 ms; after that, runs go 1 red, 2
     * green, 3 blue, where count is reset to 0 and incremented back to 1, every 2000 ms.
     */
    Runnable runnableLoop = new Runnable() {
        @Override
        public void run() {
            try {
                value();
                getTtyUSB();
                if (count == 1) {
                    if (getUSB("/dev/" + ttyUSB_left) != null) {
                        ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0);
                        UartSend.UartAllR(ttyUSBLeft, ttyUSB_left).run();
                    }

                    if (getUSB("/dev/" + ttyUSB_right) != null) {
                        ttyUSBRight = new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1);
                        UartSend.UartAllR(ttyUSBRight, ttyUSB_right).run();
                    }
                    time = 2000;
                } else if (count == 2) {
                    if (getUSB("/dev/" + ttyUSB_left) != null) {
                        ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0);
                        UartSend.UartAllG(ttyUSBLeft, ttyUSB_left).run();
                        Log.e("testusb", "run: count ttyUSB_left" + count + "/dev/" + ttyUSB_left);
                    }
                    if (getUSB("/dev/" + ttyUSB_right) != null) {
                        ttyUSBRight = new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1);
                        UartSend.UartAllG(ttyUSBRight, ttyUSB_right).run();
                        Log.e("testusb", "run: count ttyUSB_right" + count + "/dev/" + ttyUSB_right);
                    }
                    time = 2000;
                } else if (count == 3) {
                    if (getUSB("/dev/" + ttyUSB_left) != null) {
                        ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0);
                        UartSend.UartAllB(ttyUSBLeft, ttyUSB_left).run();
                        Log.e("testusb", "run: count ttyUSB_left" + count + "/dev/" + ttyUSB_left);
                    }

                    if (getUSB("/dev/" + ttyUSB_right) != null) {
                        ttyUSBRight = new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1);
                        UartSend.UartAllB(ttyUSBRight, ttyUSB_right).run();
                        Log.e("testusb", "run: count ttyUSB_right" + count + "/dev/" + ttyUSB_right);
                    }
                    count = 0;
                    time = 2000;
                }

                count++;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            handlerLoop.postDelayed(this, time);
        }
    };

    /**
     * count selects the colour step in runnableLoop and time is its repost delay in ms, 10 until
     * the first colour step sets it to 2000.
     */
    int s = 100;
    int count = 0;
    int time = 10;

    int scrollingTime = 300;
    int scrollingCount = 1;


}
