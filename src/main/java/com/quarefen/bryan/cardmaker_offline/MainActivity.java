package com.quarefen.bryan.cardmaker_offline;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.SerialPort;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.room.Room;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.quarefen.bryan.cardmaker_offline.CardMachine.GPIOLED;
import com.quarefen.bryan.cardmaker_offline.CardMachine.LedController;
import com.quarefen.bryan.cardmaker_offline.LED.LampsUtil;
import com.quarefen.bryan.cardmaker_offline.LED.UartSend;
import com.quarefen.bryan.cardmaker_offline.MachineSet.MachineDatabase;
import com.quarefen.bryan.cardmaker_offline.Room.AppDatabase;
import com.quarefen.bryan.cardmaker_offline.Room.Nfc;
import com.quarefen.bryan.cardmaker_offline.SET.CameraPreview;
import com.quarefen.bryan.cardmaker_offline.SET.LogUtil;
import com.quarefen.bryan.cardmaker_offline.SET.AES;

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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One activity carries the whole issue flow. The Beam callbacks serve outgoing NDEF pushes, and
 * the Firebase value callbacks at the bottom of the class have empty bodies, so calls to them
 * change nothing here.
 */
public class MainActivity extends Activity implements View.OnClickListener ,NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback, ValueEventListener {
    public static final int CAMERA_REQUEST = 9999;
    private static final int GALLERY_INTENT = 1;

    public static FileDescriptor f1, f2, f3;
    public static FileOutputStream out;
    /**
     * Levels the LED_ methods last parsed from hex text. The fields are static, so every instance
     * of the activity sees the same values.
     */
    public static int numB, numR, numG, numL;
    public static Object lock;
    /**
     * Counts Send calls since getTtyUSB last saw a port name change, which sets it back to 1; Send
     * uses the count to choose between a file-exists test and an open-and-read test for each port.
     */
    private static int send;
    
    public static int x, y,x_2;
    /**
     * Device names under /dev for the two LED bar ports. getTtyUSB overwrites them from sysfs, and
     * the _old copies let it notice when a name changes; until a matching sysfs line is found, the
     * initial value is what gets appended to /dev/.
     */
    private static String ttyUSB_left = "11", ttyUSB_left_old = "11";
    private static String ttyUSB_right = "11", ttyUSB_right_old = "11";
    private static final String TAG = "ViewDatabase";
    private static final String TAG_ASSIST = "[MainActivity]-";
    private static final String DATABASE_NAME = "user_db";
    private static final String M_DATABASE_NAME = "machine_db";
    /**
     * IV and key for AES.DecryptAES on scanned QR codes and AES.EncryptAES on tag payloads. Both
     * are passed as UTF-8 bytes, so the same pair reads back what onNewIntent writes.
     */
    static final String IvAES = "REPLACE_WITH_IV0";
    static final String KeyAES = "REPLACE_WITH_KEY";
    private static final int MESSAGE_SENT = 1;
    /**
     * Serves both as the permission request code and as the startActivityForResult code for the
     * scanner; onActivityResult never checks the request code, only RESULT_OK.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    private static final int CAM_REQUEST = 1313;
    private static boolean flag_loop = true;

    private int mc6, mc5, mc4, mc3, mc2, mc1, MC;

    private String get_cardno = "0", userID, get_times ="3",mUserID,
            NFC_reader="0",payloadStr="",nfccardID, get_countdown_sec,cardautoidphoto;
    /**
     * get_room_Times and get_room_id hold the Room row found by the last findByName in
     * onActivityResult or insertAllNFClogs; pad_card_Dialog decides its database update from them
     * after a tag write.
     */
    String sstime, get_room_Times = "0",red,red_23,green,green_23;
    /**
     * time is the delay in milliseconds before runnableLoop runs again. It starts at 10 and each
     * colour step sets it to 2000.
     */
    int get_room_id,time =10;
    int scrollingTime =300,scrollingCount =1;
    private Context mContext, myContext;
    private NdefMessage NDEFMsg2Write = null;
    private NfcAdapter mNfcAdapter = null;
    private PendingIntent mPendingIntent = null;
    private IntentFilter[] mFilters = null;
    private String[][] mTechLists = null;
    private ImageView showImageView,urlimage,y_n_image,scan_info_img;
    private TextView keytextView, show_text, qrcode_nametext, checkin_text, checkout_text, roomname_text,backcardText,scan_title_text,waytogetcard_text;
    private Button btn_loop,btn_back,btn_stop,btn_scrolling,cancel_btn,card_test_btn,cancelbtn;
    protected String get_msd,host_msd,mHostMail,imageFilePath;
    /**
     * Read from machine_db in onStart. "padnfc" issues a card by writing a tag on this device and
     * "cardmachine" drives the dispenser outputs; with the empty default, every issue branch only
     * prints an error.
     */
    private String get_makecard_type = "";
    String settingdata;
    String mName;
    private AlertDialog alertDialog = null;
    private String[][] techList = new String[][]{
            new String[]{
                    NfcA.class.getName(), NfcB.class.getName(), NfcF.class.getName(),
                    NfcV.class.getName(), IsoDep.class.getName(), MifareClassic.class.getName(),
                    MifareUltralight.class.getName(), Ndef.class.getName()}};
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btnb, btnclear, enterkeybtn, mReadBtn;
    private LinearLayout scanLayout,enterLayout,cancelLayout;
    private FrameLayout scaninfo_layout;
    private LinearLayout checkin_layout;
    private Uri imagefilePath;
    private Class<?> mClss;
    /**
     * Lookup tables for decodeTime, loaded once when the class is initialised.
     */
    static int[] array = SecurityArray.Array1();
    static int[] array2 = SecurityArray.Array2();
    
    /**
     * Booking key of the last decoded QR code, the 16 characters after "key". It is both the
     * lookup name in the Room table and the source of the stay dates, and the initial value is
     * what insertAllNFClogs uses if enter is pressed before any scan.
     */
    private String readnfckeyS = "11";
    
    private Uri mDownloadUrl = null;
    private StorageReference mStorage;
    private int times2 = 0;
    private String uid;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Camera.PictureCallback mPicture;
    boolean isTurnOnBy1 = false;
    boolean isTurnOnBy2 = false;
    private FrameLayout frameLayout;
    Button btnpic;
    ImageView imgTakenPic;
    String room_Y_N, room_Times;

    /*    LED */
    private GPIOLED gpioled;
    /**
     * ledController switches the red lines through sunlock_on and sunlock_off; ledController2
     * switches the green lines through sunlock_on2 and sunlock_off2.
     */
    private LedController ledController, ledController2;
    private Runnable mRunnable;
    private SeekBar seekBar_b, seekBar_g, seekBar_l, seekBar_r;

    private String str_l = "", str_r = "",str_g = "",str_b = "";
    int s = 100,count=0;
    SerialPort ttyS1,ttyUSBLeft,ttyUSBRight,ttyUSB2,ttyUSB3;

    private AppDatabase appDatabase;
    private MachineDatabase machineDatabase;
    private DatabaseReference mDatabase,myRef,mMessageReference;
    private DatabaseReference mDatabaseUserID,mDatabasetest,mDatabaseAccount;
    private ProgressDialog mProgress;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    // storage
    FirebaseStorage storage;
    StorageReference storageReference;
    private ValueEventListener mMessageListener;

    // cycles both LED bars through red, green and blue
    Handler handlerLoop = new Handler();
    /**
     * Each run re-reads the port names, then sends one colour to each bar that getUSB can open:
     * count 1 sends red, 2 green and 3 blue, after which count wraps so the next run is 1 again.
     * Because count starts at 0, the first run sends nothing and reposts after the initial 10 ms;
     * from then on each step waits 2000 ms.
     */
    Runnable runnableLoop = new Runnable() {
        @Override
        public void run() {
            try {
                value();
                getTtyUSB();
                if (count == 1) {
                    if (getUSB("/dev/" + ttyUSB_left) != null) {
                        // A new SerialPort at 9600 baud is opened on every step; the right port
                        // uses the constructor with one more trailing argument than the left.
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
                    // Reset to 0 so that the increment below makes the next run start again at
                    // red.
                    count = 0;
                    time = 2000;
                }
                count++;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The repost sits outside the try, so an I/O or permission failure in one step still
            // keeps the cycle going.
            handlerLoop.postDelayed(this, time);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        scanLayout = findViewById(R.id.scanLayout);
        scaninfo_layout = findViewById(R.id.scaninfo_layout);
        checkin_layout = findViewById(R.id.checkin_layout);
        enterLayout = findViewById(R.id.enterLayout);
        cancelLayout = findViewById(R.id.cancelLayout);
        // Start state: the scan controls and scan info are visible, while the enter/cancel
        // controls and the check-in panel stay hidden until onActivityResult accepts a code.
        scanLayout.setVisibility(View.VISIBLE);
        enterLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        
        scaninfo_layout.setVisibility(View.VISIBLE);
        checkin_layout.setVisibility(View.GONE);
        
        findViewById(R.id.homebtn).setOnClickListener(this);
        cancelbtn = findViewById(R.id.cancelbtn);
        cancelbtn.setOnClickListener(this);
        mReadBtn = findViewById(R.id.mReadBtn);
        mReadBtn.setOnClickListener(this);
        showImageView = findViewById(R.id.urlimage);
        urlimage = findViewById(R.id.userimage);
        keytextView = findViewById(R.id.keytextView);
        show_text = findViewById(R.id.show_text);
        scan_title_text = findViewById(R.id.scan_title_text);
        scan_title_text.setText("掃描QRcod進行製卡（建議將背景調亮）");
        backcardText = findViewById(R.id.backcardText);
        waytogetcard_text = findViewById(R.id.waytogetcard_text);
        scan_info_img = findViewById(R.id.scan_info_img);
        
        y_n_image = findViewById(R.id.y_n_image);
        roomname_text = findViewById(R.id.roomname_text);
        checkin_text = findViewById(R.id.checkin_text);
        checkout_text = findViewById(R.id.checkout_text);
        qrcode_nametext = findViewById(R.id.qrcode_nametext);
        card_test_btn = findViewById(R.id.card_test_btn);
        card_test_btn.setOnClickListener(this);
        cancel_btn = findViewById(R.id.cancle_btn);
        cancel_btn.setOnClickListener(this);
        mContext = this;
        // initNFC builds the pending intent, filters and tech lists that enableForegroundDispatch
        // needs once onResume runs.
        checkNFCFunction();
        initUI();
        initNFC();
        LampsUtil lampsUtil = new LampsUtil();

        // Sets both bars to the idle colours at start-up.
        LED_green_blue();
        // Both timers call start() in their field initialisers, so they are already running when
        // onCreate executes. Cancelling them here keeps the green recycle pulse and the
        // five-second jump to IndexActivity from firing on a fresh screen.
        recycleCountDownTimer.cancel();
        backHomeCountDownTimer.cancel();

        // Line names come from LedController constants; the red pair feeds sunlock_on/sunlock_off
        // and the green pair feeds sunlock_on2/sunlock_off2.
        red = LedController.LED_RED;
        red_23 = LedController.LED_RED_23;

        green = LedController.LED_GREEN;
        green_23 = LedController.LED_GREEN_23;

        ledController = new LedController();
        ledController2 = new LedController();

        // Both Room databases allow main-thread queries, which onStart, onActivityResult and
        // insertAllNFClogs rely on. A schema version change drops and recreates the tables instead
        // of migrating them, so stored card counts are lost then.
        machineDatabase = Room.databaseBuilder(getApplicationContext(),
                MachineDatabase.class, M_DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        appDatabase = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();

        // The adapter is fetched again here. Without NFC the key display shows the message and the
        // Beam callbacks are not registered; the enable and disable helpers skip a null adapter.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            keytextView = findViewById(R.id.keytextView);
            keytextView.setText("NFC is not available on this device.");
        } else {
            mNfcAdapter.setNdefPushMessageCallback(this, this);
            mNfcAdapter.setOnNdefPushCompleteCallback(this, this);
        }
        /*
        Button
        */
        btn1 = findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn3 = findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        btn4 = findViewById(R.id.btn4);
        btn4.setOnClickListener(this);
        btn5 = findViewById(R.id.btn5);
        btn5.setOnClickListener(this);
        btn6 = findViewById(R.id.btn6);
        btn6.setOnClickListener(this);
        btn7 = findViewById(R.id.btn7);
        btn7.setOnClickListener(this);
        btn8 = findViewById(R.id.btn8);
        btn8.setOnClickListener(this);
        btn9 = findViewById(R.id.btn9);
        btn9.setOnClickListener(this);
        btn0 = findViewById(R.id.btn0);
        btn0.setOnClickListener(this);
        btnb = findViewById(R.id.btnback);
        btnb.setOnClickListener(this);
        btnclear = findViewById(R.id.btnclear);
        btnclear.setOnClickListener(this);
        enterkeybtn = findViewById(R.id.enterkeybtn);
        enterkeybtn.setOnClickListener(this);




        myContext = this;
        // Created before onResume, which asks it whether the device has a camera.
        cameraManager = new CameraManager(this);
        frameLayout = findViewById(R.id.camera_preview);
        // mCamera is still null at this point; onResume opens the front camera and hands it to the
        // preview through refreshCamera.
        mPreview = new CameraPreview(this, mCamera);
        frameLayout.addView(mPreview);

        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount > 1){
            releaseCamera();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the previous text and starts ScannerActivity for a result, so the decoded
            // text comes back through onActivityResult. The preview camera is released after the
            // launch, and onResume reopens it when this activity returns.
            case R.id.mReadBtn:
                LED_green_blue();
                keytextView.setText("");
                show_text.setText("");
                launchActivity(ScannerActivity.class);
                releaseCamera();
                break;

            case R.id.homebtn:
            // Both go to IndexActivity with idle colours and cancel both timers, so neither the
            // recycle pulse nor the return-home jump fires after leaving.
            case R.id.cancelbtn:
                releaseCamera();
                startActivity(new Intent(this, IndexActivity.class));
                LED_green_blue();
                backHomeCountDownTimer.cancel();
                recycleCountDownTimer.cancel();
                break;

            // Test run of the dispenser lines that leaves the database alone. The red outputs go
            // on, off after 2 s, on again after 2 more s, then the idle colours are sent and the
            // outputs go off; the recycle countdown starts at the same moment.
            case R.id.card_test_btn:
                recycleCountDownTimer.start();
                sunlock_off();
                System.out.println(" 發卡機 1 ");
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

                backcardText.setText("Done.");
                recycleCountDownTimer.cancel();
                break;

            // Issues a card for the key from the last successful scan.
            case R.id.enterkeybtn:

                insertAllNFClogs();

                break;

            case R.id.btn1:

                keytextView.setText(keytextView.getText() + "1");

                break;

            case R.id.btn2:

                keytextView.setText(keytextView.getText() + "2");

                break;

            case R.id.btn3:

                keytextView.setText(keytextView.getText() + "3");

                break;

            case R.id.btn4:

                keytextView.setText(keytextView.getText() + "4");

                break;

            case R.id.btn5:

                keytextView.setText(keytextView.getText() + "5");

                break;

            case R.id.btn6:

                keytextView.setText(keytextView.getText() + "6");

                break;

            case R.id.btn7:

                keytextView.setText(keytextView.getText() + "7");

                break;

            case R.id.btn8:

                keytextView.setText(keytextView.getText() + "8");

                break;

            case R.id.btn9:

                keytextView.setText(keytextView.getText() + "9");

                break;

            case R.id.btn0:

                keytextView.setText(keytextView.getText() + "0");

                break;


            default:
                break;
        }

        // From the first click onward, back and clear have these listeners in place of the
        // activity, so later presses go straight to them. Back drops the last character of the key
        // display, and on an empty display it sets it to empty again.
        btnb.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (keytextView.getText().length() > 0) {
                    CharSequence cchar = keytextView.getText();
                    keytextView.setText(cchar.subSequence(0, cchar.length() - 1));

                } else
                    keytextView.setText("");
            }
        });
        btnclear.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                keytextView.setText("");
            }
        });
        // The first press of back or clear lands here, before their own listeners are set.
        if (v == btnb || v == btnclear) v.performClick();
    }
    
    /**
     * Without camera permission, the class is stored in mClss and the permission is requested.
     * With permission, the scanner starts for a result using ZXING_CAMERA_PERMISSION as the
     * request code.
     */
    public void launchActivity(Class<?> clss) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            mClss = clss;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    ZXING_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(this, clss);
            startActivityForResult(intent, ZXING_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled, so a cancelled scan leaves the screen as it was. The "text"
        // extra must be present, and spaces are turned back into '+', a Base64 character, before
        // the markers are searched.
        if (resultCode == RESULT_OK) {
            Log.d("checkpoint", "CheckPoint");
            keytextView.setText(intent.getStringExtra("text").replace(" ","+"));


            //Check the QRcode start and end markers
            String payloadQrcode = keytextView.getText().toString();
            // The ciphertext sits between the first "quarefen" and the last "strtail". Example:
            // ",quarefenwxyz==strtail" gives nes 1 and nes2 15, and tem = substring(1 + 8, 15) =
            // "wxyz==", since the start marker is eight characters long.
            int nes = payloadQrcode.indexOf("quarefen");
            int nes2 = payloadQrcode.lastIndexOf("strtail");
            if (nes >= 0 && nes2 >= 0) {
                String tem = payloadQrcode.substring(nes + 8, nes2);
                System.out.println("QRMARK =  " + nes + " / " + nes2 +" / "+ tem);

                try {
                    //解碼QR碼
                    byte[] newbyte = AES.DecryptAES(IvAES.getBytes("UTF-8") , KeyAES.getBytes("UTF-8"),
                            Base64.decode(tem.getBytes("UTF-8"), Base64.DEFAULT));

                    System.out.println("DSSEncryptAES = " + newbyte);

                    // A null result from DecryptAES counts as a bad card: only a toast appears and
                    // the screen does not change.
                    if (newbyte == null) {
                        System.out.println("DSSEncryptAES = null");
                        Toast.makeText(mContext, " CARD Error!!! ", Toast.LENGTH_SHORT).show();
                    }else {
                        // The decrypted text is a run of tagged fields: "key" plus 16 characters,
                        // "mpad" plus 6, and cardtype, room and name, each closed by its own end
                        // marker. It also replaces the key display, and that display text is what
                        // onNewIntent later encrypts onto a tag.
                        String comStr = new String(newbyte, "UTF-8");
                        System.out.println("DEncryptAES = " + comStr);

                        //*********讀取資料***********************→→→→
                        //qrcode to String
                        keytextView.setText(comStr);
                        System.out.println(" NFCuidS = Right");

                        DateFormat.format("yyyy-MM-dd kk:mm", Calendar.getInstance().getTime());


                        //*********讀取KEY資料***********************→→→→
                        int keyIndex = comStr.indexOf("key");
                        // The key is cut before the marker check below. With "key" at index 20, it
                        // is comStr.substring(23, 39).
                        readnfckeyS = comStr.substring(keyIndex+3, keyIndex+19);


                        //*********讀取MPAD NFC資料***********************→→→→
                        int mpadIndex = comStr.indexOf("mpad");
                        // indexOf("cardtype") finds the opening marker only when it comes before
                        // "cardtypeend", since the end marker begins with the same word. The room
                        // and name fields below depend on the same ordering.
                        int cardtype = comStr.indexOf("cardtype");
                        int cardtypeEND = comStr.indexOf("cardtypeend");


                        //*********RoomNym***********************→→→→
                        int roomNum = comStr.indexOf("room");

                        int roomNumEND = comStr.indexOf("roomend");
                        // A missing end marker gives an empty room rather than an exception; the
                        // name below follows the same rule.
                        String readroom = roomNumEND < 0 ? "" : comStr.substring(roomNum + 4, roomNumEND);

                        System.out.println(" readroom = " + roomNum + "~" + roomNumEND+readroom);
                        // user Accoun + name
                        roomNum = comStr.indexOf("name");
                        roomNumEND = comStr.indexOf("nameend");
                        String usernamecard = roomNumEND < 0 ? "" : comStr.substring(roomNum + 4, roomNumEND);
                        System.out.println(" usernamecard = " + usernamecard);

                        //null Check in data
                        if (keyIndex == -1 || cardtype == -1 || cardtypeEND == -1) {
                            Toast.makeText(mContext, "No data in NFC card.", Toast.LENGTH_SHORT).show();
                        } else {
                            //*********讀取mpad資料***********************→→→→
                            String readnfcmpadS = comStr.substring(mpadIndex + 4, mpadIndex + 10);
                            System.out.println(" readnfcmpadS = " + readnfcmpadS);
                            //*********cardtype資料***********************→→→→
                            String readcardtypeS = comStr.substring(cardtype + 8, cardtypeEND);
                            System.out.println(" readcardtypeS = " + readcardtypeS);

                            System.out.println("host_msd >>>  " + host_msd);
                            System.out.println(" readnfcmpadS >>> " + readnfcmpadS);

                            //*********讀取N資料***********************→→→→
                            int[] stay = decodeStay(readnfckeyS);
                            int finalstart = stay[0];
                            int finalstart2 = stay[1];
                            String checkin = stayDate(finalstart);
                            String checkout = stayDate(finalstart2);

                            long longGetTime = System.currentTimeMillis()/1000;
                            // Seconds since the same origin decodeStay uses; the cast applies to
                            // the long before the subtractions. Dividing by 60 and then by 30
                            // gives whole half hours: 180000 s past the origin is 180000 / 60 / 30
                            // = 100, which passes the test below for a stay of 90 to 110 and fails
                            // for a stay of 101 to 110.
                            int timestamp = (int) longGetTime-1420070400-3600;


                            // Reset so that a key with no row reads as "0", which sends
                            // pad_card_Dialog to its insert branch. findByName gets the key as
                            // both names, matching how rows are inserted.
                            get_room_Times = "0";
                            if (appDatabase.daoAccess().findByName(readnfckeyS, readnfckeyS) != null) {
                                get_room_Times = appDatabase.daoAccess().findByName(readnfckeyS, readnfckeyS).getTimes();
                                get_room_id = appDatabase.daoAccess().findByName(readnfckeyS, readnfckeyS).getId();
                            }

                            // The mpad field must equal this fixed value; any other value opens
                            // the error dialog and turns the bar red.
                            if (readnfcmpadS.equals("a2234d")) {

                                // 限定員工區
                                if (readcardtypeS.equals("staff")) {
                                    // Staff cards are refused here whatever their dates.
                                    show_text.setText("此系統僅限 旅客/訪客 使用");
                                    LED_red();
                                } else {

                                    // Inside the stay window, a key whose stored count is "3" is
                                    // shown as at its limit, and backHomeCountDownTimer returns to
                                    // IndexActivity after five seconds. Otherwise the enter and
                                    // cancel controls appear, so that insertAllNFClogs can issue
                                    // the card.
                                    if (finalstart <= timestamp / 60 / 30 && timestamp / 60 / 30 < finalstart2) {

                                        if (get_room_Times.equals("3")) {
                                            scan_title_text.setText("Error information.");
                                            System.out.println(" 此金鑰已達製卡上限 ");
                                            backHomeCountDownTimer.start();
                                            show_text.setText("This QRcode key is on limit reached");

                                            scaninfo_layout.setVisibility(View.GONE);
                                            checkin_layout.setVisibility(View.VISIBLE);

                                            y_n_image.setImageResource(R.drawable.keylimited);
                                            LED_red();

                                            qrcode_nametext.setText("Hi -");
                                            roomname_text.setText("Room No.  " + "-");
                                            checkin_text.setText("Check in : " + "-");
                                            checkout_text.setText("Check out : " + "-");

                                        } else {
                                            enterLayout.setVisibility(View.VISIBLE);
                                            cancelLayout.setVisibility(View.VISIBLE);
                                            scanLayout.setVisibility(View.GONE);
                                            show_text.setText("1");
                                            scan_title_text.setText("Check in information.");

                                            scaninfo_layout.setVisibility(View.GONE);
                                            checkin_layout.setVisibility(View.VISIBLE);

                                            y_n_image.setImageResource(R.drawable.yes_image);
                                            LED_green();
                                            qrcode_nametext.setText("Hi " + usernamecard);
                                            roomname_text.setText("Room No.  " + readroom);
                                            checkin_text.setText("Check in : " + checkin);
                                            checkout_text.setText("Check out : " + checkout);

                                        }
                                    } else {
                                        // Outside the stay window the panel shows the refusal
                                        // image with a red bar, and no return timer is started.
                                        scaninfo_layout.setVisibility(View.GONE);
                                        show_text.setText("時間錯誤");

                                        checkin_layout.setVisibility(View.VISIBLE);

                                        y_n_image.setImageResource(R.drawable.no_image);
                                        LED_red();
                                    }
                                }

                            } else {
                                msd_error_Dialog();

                                System.out.println("Error ， 卡片與管理者 不符。 " + host_msd);
                                System.out.println(" readnfcmpadS = " + readnfcmpadS);
                                LED_red();
                            }

                        }

                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // Text between the markers that is not Base64, or a key whose stay is not digits.
                    e.printStackTrace();
                    Toast.makeText(mContext, " CARD Error!!! ", Toast.LENGTH_SHORT).show();
                }
            } else {
                System.out.println("QRMARK do not thing.");
                keytextView.setText("QRcode is error!");
                show_text.setText("QRcode is error!");
            }

        }
        
    }

    /**
     * Issues one card for readnfckeyS and advances its stored count: no row inserts "1", "1"
     * becomes "2", "2" becomes "3", and "3" is refused, so a key gets three cards at most.
     * room_Times, which the dialogs display, counts down 3, 2, 1 across those cards. In
     * "cardmachine" mode the row is written here; in "padnfc" mode makeNFCard only arms the tag
     * write, and pad_card_Dialog writes the row once a tag has been written.
     */
    private void insertAllNFClogs() {

        if (appDatabase.daoAccess().findByName(readnfckeyS, readnfckeyS) != null) {
            get_room_Times = appDatabase.daoAccess().findByName(readnfckeyS, readnfckeyS).getTimes();
            get_room_id = appDatabase.daoAccess().findByName(readnfckeyS, readnfckeyS).getId();

            if (get_room_Times.equals("3")) {
                room_Y_N = "ROOM_N";
                room_Times = "此金鑰已達製卡上限";

                System.out.println("已達製卡上限。Room tims = " + room_Times);

                scan_title_text.setText("Error information.");
                System.out.println(" 此金鑰已達製卡上限 ");
                backHomeCountDownTimer.start();
                show_text.setText("This QRcode key is on limit reached");

                scaninfo_layout.setVisibility(View.GONE);
                checkin_layout.setVisibility(View.VISIBLE);

                y_n_image.setImageResource(R.drawable.keylimited);
                LED_red();

                qrcode_nametext.setText("Hi -");
                roomname_text.setText("Room No.  " + "-");
                checkin_text.setText("Check in : " + "-");
                checkout_text.setText("Check out : " + "-");




            } else if (get_room_Times.equals("2")) {

                room_Y_N = "ROOM_Y";
                room_Times = "1";

                System.out.println("剩餘製卡張數。Room tims = " + room_Times);
                if (get_makecard_type.equals("padnfc")) {
                    makeNFCard();
                    System.out.println("PAD _ NFC");

                } else if (get_makecard_type.equals("cardmachine")) {
                    card_machine();
                    machine_card_Dialog();
                    // The update runs on its own thread and reads readnfckeyS and get_room_id at
                    // the moment it runs, not at the moment it is started.
                    new Thread(new Runnable() {
                        public void run() {
                            synchronized (this) {
                                appDatabase.daoAccess().update(readnfckeyS, readnfckeyS, "3", get_room_id);
                            }
                        }
                    }).start();

                    System.out.println("PAD _ MACHINE");
                } else {
                    System.out.println("PAD _ ERROR!");
                }


            } else if (get_room_Times.equals("1")) {

                room_Y_N = "ROOM_Y";
                room_Times = "2";

                System.out.println("剩餘製卡張數。Room tims = " + room_Times);
                if (get_makecard_type.equals("padnfc")) {
                    makeNFCard();
                    System.out.println("PAD _ NFC");

                } else if (get_makecard_type.equals("cardmachine")) {
                    card_machine();
                    machine_card_Dialog();
                    new Thread(new Runnable() {
                        public void run() {
                            synchronized (this) {
                                appDatabase.daoAccess().update(readnfckeyS, readnfckeyS, "2", get_room_id);

                            }
                        }
                    }).start();

                    System.out.println("PAD _ MACHINE");
                } else {
                    System.out.println("PAD _ ERROR!");
                }

            }else {
                // Any other stored value only logs, and no card is issued.
                System.out.println("Room Times ERROR");

            }
            System.out.println("YES~Find = " + room_Times);
        } else {

            // A key seen for the first time: the dialogs show "3", and a new row with count "1" is
            // stored.
            room_Y_N = "ROOM_Y";
            room_Times = "3";

            if (get_makecard_type.equals("padnfc")) {
                makeNFCard();
                System.out.println("PAD _ NFC");

            } else if (get_makecard_type.equals("cardmachine")) {
                card_machine();
                machine_card_Dialog();
                new Thread(new Runnable() {
                    public void run() {
                        synchronized (this) {
                            Nfc nfcod = new Nfc();
                            nfcod.setFirstName(readnfckeyS);
                            nfcod.setLastName(readnfckeyS);
                            nfcod.setTimes("1");

                            appDatabase.daoAccess().insertAll(nfcod);



                        }
                    }
                }).start();

                System.out.println("PAD _ MACHINE");
            }else {
                System.out.println("PAD _ ERROR!");
            }


            System.out.println("NEW Key 剩餘製卡張數。Room tims = 3");

        }

    }
    
    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        // Without settingdata, no Beam message is offered; returning null tells the framework
        // there is nothing to push.
        if (settingdata == null) return null;
        return new NdefMessage(
                new NdefRecord[]{createMimeRecord(
                        "application/com.example.android.beam", settingdata.getBytes())
                });
    }
    
    @Override
    public void onNdefPushComplete(NfcEvent event) {
        // A handler is needed to send messages to the activity when this
        // callback occurs, because it happens from a binder thread
        mHandler.obtainMessage(MESSAGE_SENT).sendToTarget();
    }
    
    /**
     * Creates a custom MIME type encapsulated in an NDEF record
     *
     * @param mimeType
     */
    public NdefRecord createMimeRecord(String mimeType, byte[] payload) {
        // The MIME type is encoded as ASCII bytes, and the record id is left empty.
        byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
        return new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[0], payload);
    }
    
    /**
     * This handler receives a message from onNdefPushComplete
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SENT:
                    Toast.makeText(getApplicationContext(), "Message sent!", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    
    private void initUI() {
        LogUtil.i("cardmaker/nfc", TAG_ASSIST + "into initUI");
    }
    
    private void checkNFCFunction() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    /**
     * Arms tag writing by enabling foreground dispatch, so the next tag reaches onNewIntent. In
     * "padnfc" mode it also shows a prompt dialog; cancelling it, by back or a touch outside,
     * disables dispatch and then enables it again through default_makeNFCard, so a tag can still
     * be written after the prompt closes.
     */
    public void makeNFCard() {
        if (get_makecard_type.equals("padnfc")) {
            LayoutInflater inflater = this.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialogcard, findViewById(R.id.time_settings_layout));

            enableForegroundDispatch();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("進入ＮＦＣ製卡模式")
                    .setView(view)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            LogUtil.i("cardmaker/nfc", TAG_ASSIST + "mTagWriter - onCancel");
                            disableForegroundDispatch();
                            default_makeNFCard();
                        }
                    });
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

        } else if (get_makecard_type.equals("cardmachine")) {
            LayoutInflater inflater = this.getLayoutInflater();
            enableForegroundDispatch();
        } else {
            System.out.println(" _ ERROR!");
        }

    }
    
    private void initNFC() {
        // SINGLE_TOP makes a discovered tag come back to this running instance through onNewIntent
        // instead of starting a new activity.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        // A single filter holds all three discovery actions, so any one of them matches.
        mFilters = new IntentFilter[]{filter};
        
        /**
         * XXX NOTE
         * if those detectedTag does not match to filters added here
         * activity would not be trigger to handle them
         * some activity may register intent filters as default action if they do not need to handle
         * detected tag themselves
         * when detected those register using system default handle(ex NfcF)
         * you would be cannot write your unique handle for detected tag
         */
        mTechLists = new String[][]{
                new String[]{Ndef.class.getName()},
                new String[]{NdefFormatable.class.getName()}};
    }
    /**
     * Enables dispatch without a dialog. onResume calls it, so tags are caught whenever the
     * activity is in the foreground.
     */
    public void default_makeNFCard() {
        enableForegroundDispatch();
    }
    @Override
    public void onResume() {
        super.onResume();
        
        // With no camera the activity finishes, but finish does not stop this method, so the code
        // below still runs this once.
        if (!cameraManager.hasCamera()) {
            Toast.makeText(myContext, " Your pad does not have a camera!", Toast.LENGTH_LONG).show();
            finish();
        }
        
        // The camera is opened only when none is held; onStop and the navigation paths release it
        // and null the field, so returning reopens it here. A missing front camera still reaches
        // Camera.open with the negative index, and the exception is caught and logged.
        if (mCamera == null) {
            // if the front facing camera does not exist
            if (CameraManager.findFrontFacingCamera() < 0) {
                Toast.makeText(this, "No front facing camera found.", Toast.LENGTH_LONG).show();
            }
            
            try {
                mCamera = Camera.open(CameraManager.findFrontFacingCamera());
                // The picture callback must exist before onNewIntent calls takePicture.
                mPicture = getPictureCallback();
                mPreview.refreshCamera(mCamera);
            } catch (Exception e) {
                Log.e("camera", e.getMessage());
            }
        }
        
        default_makeNFCard();
    }
    
    private void enableForegroundDispatch() {
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    }
    
    private void disableForegroundDispatch() {
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }
    
    @Override
    protected void onPause() {
        // Foreground dispatch has to be turned off before the activity leaves the foreground; both
        // a freshly fetched adapter and the stored one are told. Cancelling the prompt dialog
        // fires its cancel listener.
        super.onPause();
        NfcAdapter mNfcAdapters = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapters != null) mNfcAdapters.disableForegroundDispatch(this);
        if(alertDialog!=null) alertDialog.cancel();
        disableForegroundDispatch();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        releaseCamera();
    }

    /**
     * Linear search that returns the index of the first element equal to t, or -1 for a null array
     * or no match. Example: {5, 7, 7} with t = 7 gives 1.
     */
    public static int findIndex(int arr[], int t)
    {
        // if array is Null
        if (arr == null) {
            return -1;
        }

        // find length of array
        int len = arr.length;
        int i = 0;

        // traverse in the array
        while (i < len) {

            // if the i-th element is t
            // then return the index
            if (arr[i] == t) {
                return i;
            }
            else {
                i = i + 1;
            }
        }
        return -1;
    }

    /**
     * The stay that a booking key holds: {check-in, check-out}, in half hours from 2015-01-01
     * 01:00 UTC. Check-in and check-out both read it.
     */
    static int[] decodeStay(String readnfckeyS) {
        // Characters 1-4, 6-9 and 11-14 of the key are joined into 12 digits, skipping positions
        // 0, 5 and 10, so the key needs at least 15 characters. Example: "k0102x0304x0506x" gives
        // "010203040506", with check-in from "010203" and check-out from "040506".
        String TAone = readnfckeyS.substring(1, 5);
        String TAtwo = readnfckeyS.substring(6, 10);
        String TAthree = readnfckeyS.substring(11, 15);
        String s = TAone + TAtwo + TAthree;
        return new int[]{decodeTime(s.substring(0, 6)), decodeTime(s.substring(6, 12))};
    }

    /** Six digits of a key: three two-digit groups, each mapped back through SecurityArray's tables. */
    private static int decodeTime(String sstime) {
        // Each two-digit pair goes through two lookups: first its index in array2, then that
        // index's index in array, and the three results are weighted as base-100 digits. Example:
        // if the lookups yield 4, 25 and 0, the result is 4*10000 + 25*100 + 0 = 42500. Pairs that
        // are not digits throw NumberFormatException, and a value absent from a table comes back
        // as -1 and enters the sum unchanged.
        int itime = Integer.parseInt(sstime.substring(0, 2));
        int itime2 = Integer.parseInt(sstime.substring(2, 4));
        int itime3 = Integer.parseInt(sstime.substring(4, 6));

        int record1 = findIndex(array2,itime);
        int record2 = findIndex(array2,itime2);
        int record3 = findIndex(array2,itime3);

        return findIndex(array,record1)* 10000 + findIndex(array,record2) * 100 + findIndex(array,record3);
    }

    /** A half-hour count from decodeStay as the date shown to the guest. */
    static String stayDate(int finalstart) {
        // Reverses the stay unit: half hours times 1800 seconds, plus the origin, then converted
        // to milliseconds. Example: 100 becomes (180000 + 1420070400 + 3600) * 1000 ms; the
        // pattern prints weekday and month names in the default locale and time zone.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("EEEE, MMMM d, yyyy HH:mm");
        Date resultdate = new Date((finalstart * 60 * 30 + 1420070400 +3600)*1000L);
        return simpleDateFormat2.format(resultdate);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String currentDateandTime = simpleDateFormat.format(new Date());
        // Writes the scanned booking to the tag that brought this intent; an intent without a tag
        // is ignored. The payload is "nfcuid" plus the tag UID in upper-case hex, followed by the
        // key display text, which after a successful scan is the decrypted QR content. It is
        // AES-encrypted with the same IV and key, Base64-encoded without line breaks and wrapped
        // in the markers onActivityResult looks for, so a written tag carries its payload in the
        // QR format.
        if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            if (supportedTechs(detectedTag.getTechList())) {
                // write to tag
                Ndef ndef = Ndef.get(detectedTag);
                
                // An empty display means no scan has filled it, so only a reminder toast is shown.
                payloadStr = keytextView.getText().toString();
                if (payloadStr.equals("")) {
                    Toast.makeText(mContext, "Please follow steps!", Toast.LENGTH_SHORT).show();
                } else {
                    int nes = payloadStr.indexOf("key");
                    payloadStr.substring(nes+3, nes+19);
                    nes = payloadStr.indexOf("mpad");
                    payloadStr.substring(nes + 4, nes + 10);

                    //*********name***********************→→→→
                    nes = payloadStr.indexOf("name");
                    int nesEND = payloadStr.indexOf("nameend");

                    //*********room***********************→→→→
                    int roomNum = payloadStr.indexOf("room");
                    int roomNumEND = payloadStr.indexOf("roomend");

                    //*********cardtype***********************→→→→
                    
                    int cardtype = payloadStr.indexOf("cardtype");
                    int cardtypeend = payloadStr.indexOf("cardtypeend");
                    uid = "nfcuid" + ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));

                    // card data = tag uid + scanned payload
                    String cardData = uid + payloadStr;
                    // A photo is taken at write time if a camera is open; the callback later saves
                    // it on its own.
                    if (mCamera != null) mCamera.takePicture(null, null, mPicture);



                    // If the encoding is unsupported, the empty array stays, and the tag gets the
                    // markers around an empty body.
                    byte[] newbyte = new byte[0];
                    try {
                        newbyte = AES.EncryptAES(IvAES.getBytes("UTF-8") , KeyAES.getBytes("UTF-8"),
                                cardData.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String encoderad = Base64.encodeToString(newbyte,Base64.NO_WRAP);
                    encoderad = ",quarefen"+encoderad+"strtail";
                    NdefMessage newmessage = createNdefMessage(encoderad);

                    //写贴纸======================================
                    int size2 = newmessage.toByteArray().length;
                    if(ndef != null && ndef.getMaxSize()<size2) {
                        String message = "FAIL!\n" +
                                "The data cannot written to tag，" +
                                "Message is too big for tag，" +
                                "Tag capacity is " + ndef.getMaxSize() + " bytes, " +
                                "message is " + size2 + " bytes.";
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d(TAG_ASSIST, "msgSIZE = "+size2+"。MAXsize = "+(ndef != null ? ndef.getMaxSize() : "blank"));
                        writeNdefMessage(detectedTag, newmessage);
                    }
                }
            } else {
                Toast.makeText(mContext, "This tag type is not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Two upper-case hex digits per byte, high nibble first, after masking to 0-255: {0x04, (byte)
     * 0xA1} gives "04A1".
     */
    private String ByteArrayToHexString(byte[] inarray) {
        int i;
        int out;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String in_str = "";
        
        for (i = 0; i < inarray.length; i++) {
            out = inarray[i] & 0x0ff;
            in_str = in_str + hex[((out >> 4) & 0x0f)];
            in_str = in_str + hex[(out & 0x0f)];
        }
        return in_str;
    }
    
    /**
     * Click handler that reports whether an adapter exists and is enabled; it changes no state.
     */
    public void nfccheck(View view) {
        NfcAdapter mNfcAdapters = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapters != null && mNfcAdapters.isEnabled()) {
            Toast.makeText(this, "NFC available!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "NFC not available :( ", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Used for tags without Ndef: it formats the tag as NDEF and writes the message in one step.
     * Success in padnfc mode opens pad_card_Dialog, which records the card; an exception is only
     * logged, so this path shows no failure toast.
     */
    private void formatTag(Tag tag, NdefMessage ndefMessage) {
        try {
            NdefFormatable ndefFormatable = NdefFormatable.get(tag);
            
            if (ndefFormatable == null) {
                Toast.makeText(this, "Tag is not ndef formatable!", Toast.LENGTH_SHORT).show();
                return;
            }
            
            ndefFormatable.connect();
            ndefFormatable.format(ndefMessage);
            ndefFormatable.close();
            
            if (get_makecard_type.equals("padnfc")) pad_card_Dialog();
            Toast.makeText(this, "Tag writen!!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("formatTag", String.valueOf(e.getMessage()));
        }
    }
    
    /**
     * Writes to an NDEF tag, or hands a tag without Ndef to formatTag. The connection is opened
     * before the writable check and closed on each normal exit. Only in padnfc mode does a
     * successful write lead to pad_card_Dialog and its database update; in cardmachine mode
     * insertAllNFClogs has already written the row.
     */
    private void writeNdefMessage(Tag tag, NdefMessage ndefMessage) {
        try {
            if (tag == null) {
                Toast.makeText(this, "Tag object cannot be null", Toast.LENGTH_SHORT).show();
                return;
            }
            
            Ndef ndef = Ndef.get(tag);
            
            if (ndef == null) {
                
                // format tag with the ndef format and writes the message.
                formatTag(tag, ndefMessage);
            } else {
                ndef.connect();
                
                if (!ndef.isWritable()) {
                    Toast.makeText(this, "Tag is not writable!", Toast.LENGTH_SHORT).show();
                    ndef.close();
                    return;
                }
                
                ndef.writeNdefMessage(ndefMessage);
                ndef.close();

                if (get_makecard_type.equals("padnfc")) {
                    pad_card_Dialog();
                    System.out.println("padnfc 製卡成功  ");

                } else if (get_makecard_type.equals("cardmachine")) {
                    System.out.println(" 製卡成功  ");
                } else {
                    System.out.println("PAD _ ERROR!");
                }

                Toast.makeText(this, "Tag writen!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("writeNdefMessage", String.valueOf(e.getMessage()));
            Toast.makeText(this, "Tag write failed!", Toast.LENGTH_SHORT).show();
        }
    }
    //=================================PAD_Dialog===============================
    public void pad_card_Dialog() {
        System.out.println(" >> 一 次 << ");
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("error!");
        dialog.setContentView(R.layout.dialog_pad_success);



        Button okButton = dialog.findViewById(R.id.okButton);
        Button nextButton = dialog.findViewById(R.id.nextButton);
        final TextView card_text = dialog.findViewById(R.id.card_text);


        DateFormat.format("yyyy-MM-dd kk:mm", Calendar.getInstance().getTime());
        // Shows the room_Times value that insertAllNFClogs set for this card.
        card_text.setText(room_Times);

        final TextView countDownTxt  = dialog.findViewById(R.id.countdowntext);



        if(get_room_Times.equals("3")) {

        } else if (get_room_Times.equals("2")) {


            new Thread(new Runnable() {
                public void run() {
                    synchronized (this) {
                        appDatabase.daoAccess().update(readnfckeyS, readnfckeyS, "3", get_room_id);

                    }
                }
            }).start();
        } else if (get_room_Times.equals("1")) {
            new Thread(new Runnable() {
                public void run() {
                    synchronized (this) {
                        appDatabase.daoAccess().update(readnfckeyS, readnfckeyS, "2", get_room_id);

                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    synchronized (this) {
                        Nfc nfcod = new Nfc();
                        nfcod.setFirstName(readnfckeyS);
                        nfcod.setLastName(readnfckeyS);
                        nfcod.setTimes("1");

                        appDatabase.daoAccess().insertAll(nfcod);



                    }
                }
            }).start();
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();



        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();


            }
        });

        dialog.show();
    }
    //=================================Machine card Dialog===============================
    public void machine_card_Dialog() {
        System.out.println(" >> 一 次 << ");
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("error!");
        dialog.setContentView(R.layout.dialog_take_card);

        Button okButton = dialog.findViewById(R.id.okButton);
        Button nextButton = dialog.findViewById(R.id.nextButton);
        final TextView card_text = dialog.findViewById(R.id.card_text);


        DateFormat.format("yyyy-MM-dd kk:mm", Calendar.getInstance().getTime());
        card_text.setText(room_Times);

        final TextView countDownTxt  = dialog.findViewById(R.id.countdowntext);
        new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                countDownTxt.setText(" Recycle :  " + String.format(Locale.getDefault(), "%d sec.",
                        millisUntilFinished / 1000L));

            }

            public void onFinish() {
                dialog.dismiss();
            }
        }.start();


        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                recycleCountDownTimer.cancel();

                card_machine();




            }
        });

        dialog.show();



        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();

                recycleCountDownTimer.cancel();

            }
        });

        dialog.show();
    }

    /**
     * Opened when the mpad field of a scanned code does not match; OK just closes it.
     */
    public void msd_error_Dialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("error!");
        dialog.setContentView(R.layout.dialog_error_msd);

        Button okButton = dialog.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Same exit as the home button, without the LED reset and timer cancels.
     */
    public void backhome(){
        releaseCamera();
        startActivity(new Intent(this, IndexActivity.class));
    }


    /**
     * Builds an NFC Forum Text record made of a status byte, the language code and the UTF-8 text.
     * Example: language "en" and text "hi" give the bytes 0x02, 'e', 'n', 'h', 'i'; bit 7 of the
     * status byte stays 0, which marks the text as UTF-8. An encoding failure returns null.
     */
    private NdefRecord createTextRecord(String payload) {
        try {
            byte[] langBytes = Locale.getDefault().getLanguage().getBytes("UTF-8");
            byte[] textBytes = payload.getBytes("UTF-8");
            int langLength = langBytes.length;
            int textLength = textBytes.length;
            ByteArrayOutputStream payloadByteArrayOutputStream = new ByteArrayOutputStream(1 + langLength + textLength);

            // status byte holds the language code length in its low 5 bits
            payloadByteArrayOutputStream.write(langLength & 0x1F);
            payloadByteArrayOutputStream.write(langBytes, 0, langLength);
            payloadByteArrayOutputStream.write(textBytes, 0, textLength);

            return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                            NdefRecord.RTD_TEXT,
                            new byte[0],
                            payloadByteArrayOutputStream.toByteArray());
        } catch (UnsupportedEncodingException e) {
            Log.e("createTextRecord", e.getMessage());
        }
        return null;
    }
    
    /**
     * A message that holds just the one text record.
     */
    private NdefMessage createNdefMessage(String content) {
        //增加一個RECORD
        NdefRecord ndefRecord = createTextRecord(content);
        
        return new NdefMessage(new NdefRecord[]{ndefRecord});
    }
    
    /**
     * True only when the tag lists MifareUltralight, NfcA and at least one of Ndef or
     * NdefFormatable; otherwise onNewIntent shows the unsupported toast. Tech names are compared
     * as full class names, and a MifareClassic entry does not change the result.
     */
    public static boolean supportedTechs(String[] techs) {
        LogUtil.i("cardmaker/nfc", TAG_ASSIST + "into supportedTechs");
        
        boolean MifareClassic = false;
        boolean Ndef = false;
        boolean Ultralight = false;
        boolean NfcA = false;
        
        int lengthTech = techs.length;
        for (int i = 0; i < lengthTech; i++) {
            LogUtil.i("cardmaker/nfc", TAG_ASSIST + "all supportedTechs = " + techs[i]);
        }
        
        for (String tech : techs) {
            if (tech.equals("android.nfc.tech.MifareUltralight")) {
                LogUtil.i("cardmaker/nfc", TAG_ASSIST + "supportedTechs is:" + "ultralight");
                Ultralight = true;
            } else if (tech.equals("android.nfc.tech.NfcA")) {
                LogUtil.i("cardmaker/nfc", TAG_ASSIST + "supportedTechs is:" + "NfcA");
                NfcA = true;
            } else if (tech.equals("android.nfc.tech.Ndef") || tech.equals("android.nfc.tech.NdefFormatable")) {
                LogUtil.i("cardmaker/nfc", TAG_ASSIST + "supportedTechs is:" + "Ndef/NdefFormatable");
                Ndef = true;
            } else if (tech.equals("android.nfc.tech.MifareClassic")) {
                LogUtil.i("cardmaker/nfc", TAG_ASSIST + "supportedTechs is:" + "MifareClassic");
                MifareClassic = true;
            }
        }
        if (Ultralight && NfcA && Ndef) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseCamera();
        finish();
    }
    /************************Picture*****************************/
    private CameraManager cameraManager;
    /**
     * Stops the preview, releases the camera and nulls the field. The null is what makes onResume
     * reopen the camera, and a second call does nothing.
     */
    private void releaseCamera() {
        // stop and release camera
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
    // find the first front facing camera
    public void chooseCamera() {
        // if the front facing camera does not exist
        int cameraID = CameraManager.findFrontFacingCamera();
        if (cameraID >= 0) {
            // open the front facing camera
            try {
                mCamera = Camera.open(cameraID);
                mPicture = getPictureCallback();
                mPreview.refreshCamera(mCamera);
            } catch (Exception e) {
                Log.e("Camera", e.getMessage());
            }
        }
    }
    /**
     * Saves each captured JPEG under myphotos on external storage and shows a decoded copy in
     * showImageView. The preview is refreshed first, because android.hardware.Camera stops
     * previewing after takePicture.
     */
    private Camera.PictureCallback getPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                //make a new picture file
                generateMediaFile();



                mPreview.refreshCamera(mCamera);

                try {
                    File sd = new File(Environment.getExternalStorageDirectory() + "/myphotos");
                    if(!sd.exists()) {
                        sd.mkdirs();
                    }

                    // The file name is built from day-month-year and a 12-hour clock
                    // (Calendar.HOUR) without AM/PM. Shots taken in the same second, or twelve
                    // hours apart on the same day, share a name, and the later one replaces the
                    // earlier.
                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DATE);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int year = cal.get(Calendar.YEAR);
                    int hour = cal.get(Calendar.HOUR);
                    int min = cal.get(Calendar.MINUTE);
                    int sec = cal.get(Calendar.SECOND);
                    String datetime = day+"-"+month+"-"+year+" "+hour+"-"+min+"-"+sec;
                    imageFilePath = String.format(Environment.getExternalStorageDirectory()+ "/myphotos/%s.jpg", ("te1t("+datetime+")"));

                    Uri temp = Uri.parse(imageFilePath);
                    File file = new File(imageFilePath);



                    String filePath = file.getAbsolutePath();
                    FileOutputStream outputStream = new FileOutputStream(file);
                    outputStream.write(data);
                    outputStream.close();
                    Bitmap bitmap = null;
                    if (filePath != null) {
                        if (filePath.startsWith("content")) {
                            bitmap = decodeStream(file,temp,MainActivity.this);
                        } else {
                            bitmap = com.quarefen.bryan.cardmaker_offline.SET.Bitmap.decodeFile(file, 10);
                        }
                    }
                    // Only a decoded bitmap is shown; failures to open or write the file are
                    // printed and leave the view unchanged.
                    if (bitmap != null) {

                        showImageView.setImageBitmap(bitmap);
                        BitmapDrawable drawable = (BitmapDrawable)showImageView.getDrawable();
                        Bitmap qr = drawable.getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        qr.compress(Bitmap.CompressFormat.JPEG,100,stream);
                        byte[] byteArray = stream.toByteArray();
                        Base64.encodeToString(byteArray, Base64.DEFAULT);

                    }



                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // Runs before onResume each time the activity becomes visible, so get_makecard_type is
        // current before enter can be pressed. Row 1 of machine_db holds the machine type; without
        // that row the type keeps its previous value, which is the empty string on first start.
        gpioled = new GPIOLED();
        if (machineDatabase.daoMachineAccess().findByID(1) != null) {
            get_makecard_type = String.valueOf(machineDatabase.daoMachineAccess().findByID(1).getMachineType());
            waytogetcard_text.setText(get_makecard_type);
            System.out.println("Machine_type = >>>>>>");
            System.out.println("Machine_type = " + " " + get_makecard_type);
        } else {
            System.out.println("Machine_type = " + " " + "Null");
        }
    }
    
    /**
     * Fifteen-second countdown started with each dispenser run. It shows the remaining seconds
     * and, when it finishes, switches the green outputs on and at once off again; cancelling it
     * through OK, Next, cancel or home skips that green pulse.
     */
    CountDownTimer recycleCountDownTimer = new CountDownTimer(15000, 1000) {
        public void onTick(long millisUntilFinished) {

            backcardText.setText(" 回收卡片 倒數計時  =  " + String.format(Locale.getDefault(), "%d sec.",
                    millisUntilFinished / 1000L));
            get_countdown_sec = String.format(Locale.getDefault(), "%d sec.",
                    millisUntilFinished / 1000L);
            System.out.println(" 回收卡片 倒數計時  =  " + String.format(Locale.getDefault(), "%d sec.",
                    millisUntilFinished / 1000L));
        }

        public void onFinish() {
            System.out.println(" 回收卡片 倒數計時  = 結束");
            backcardText.setText("Done.");
            sunlock_off2();
            sunlock_on2();
            recycleCountDownTimer.cancel();
        }
    }.start();
    
    /**
     * Five-second timer, started when a key has reached its limit, that returns to IndexActivity
     * with the idle colours.
     */
    CountDownTimer backHomeCountDownTimer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
            System.out.println(" Back Home 倒數計時  =  " + String.format(Locale.getDefault(), "%d sec.",
                    millisUntilFinished / 1000L));
        }
        
        public void onFinish() {
            System.out.println(" Back Home 倒數計時  = 結束");
            releaseCamera();
            Intent intent = new Intent(MainActivity.this,
                    IndexActivity.class);
            startActivity(intent);
            LED_green_blue();
            backHomeCountDownTimer.cancel();
        }
    }.start();
    
    /**
     * Drives the dispenser. makeNFCard first enables tag dispatch, then the recycle countdown
     * starts and the red outputs switch on; after 2 s they switch off, and after 2 more s they
     * switch on, followed by the idle colours and an immediate switch off. Each call creates its
     * own timers, so a second call while one run is pending overlaps the two sequences.
     */
    private void card_machine() {
        makeNFCard();
        recycleCountDownTimer.start();
        sunlock_off();
        System.out.println(" 發卡機 1 ");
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
    }
    
    private void sunlock_on(){
        // Switches the red outputs off: the GPIO red line and both red LedController lines. It
        // also drops any pending mRunnable from mHandler.
        Log.d(TAG, "onClick: btn sun lock On");
        gpioled.turnOffLED("red");
        if(mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        ledController.turnOff(red_23);
        ledController.turnOff(red);

    }
    
    private void sunlock_off() {
        // Switches the red outputs on, passing isTurnOnBy1 to LedController, after dropping any
        // pending mRunnable.
        Log.d(TAG, "onClick: btn sun lock Off");
        
        gpioled.turnOnLED("red");
        if(mRunnable != null) {
            System.out.println("removeCallbacks");
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        ledController.turnOn(red_23, isTurnOnBy1);
        ledController.turnOn(red, isTurnOnBy1);
    }
    //green
    private void sunlock_on2(){
        Log.d(TAG, "onClick: btn sun lock On");
        // Green counterpart of sunlock_on: it switches the green outputs off through
        // ledController2.
        gpioled.turnOffLED("green");
        if(mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        ledController2.turnOff(green_23);
        ledController2.turnOff(green);

    }
    
    /**
     * Green counterpart of sunlock_off. recycleCountDownTimer calls it just before sunlock_on2,
     * which produces a short green pulse.
     */
    private void sunlock_off2() {
        Log.d(TAG, "onClick: btn sun lock Off");
        
        gpioled.turnOnLED("green");
        if(mRunnable != null) {
            System.out.println("removeCallbacks");
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        ledController2.turnOn(green_23, isTurnOnBy2);
        ledController2.turnOn(green, isTurnOnBy2);
    }
    
    /**
     * Returns a File for Pictures/Example camera/IMG_<yyyyMMdd_HHmmss>.jpg and creates the folder
     * if needed; the file itself is not created here.
     */
    public File generateMediaFile() {
        // picture directory on external storage
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Example camera");
        // create the directory if it is missing
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        
        // path of the new image file
        String imgName = "IMG_" + timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + imgName);
    }
    
    /**
     * Reads the image through the content resolver and scales it to a square of the size
     * SET.Bitmap.getThumbSize returns. It then re-encodes that as JPEG at quality 100, decodes it
     * again and passes it with the file path to rotateImage; on any exception the trace is printed
     * and the bitmap reached so far, or null, is returned.
     */
    public static Bitmap decodeStream(File f, Uri uri, Context context){
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            int thumbSize = com.quarefen.bryan.cardmaker_offline.SET.Bitmap.getThumbSize(bitmap);
            bitmap = Bitmap.createScaledBitmap(bitmap,thumbSize,thumbSize,false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] picByte = baos.toByteArray();
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(picByte));
            bitmap = com.quarefen.bryan.cardmaker_offline.SET.Bitmap.rotateImage(bitmap, f.getAbsolutePath());
        }catch(Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /*
     * LED
     */
    public void LED_green_blue(){
        
  

        // "7e" parses to 126 and "0" to 0. Here numB and numG both get 126 (numG is parsed from
        // str_tablet, which holds the same text as str_left) while numR and numL get 0; these are
        // the idle colours used at start, after each dispense and on return home.
        String str_tablet = "7e", str_right = "0" ,str_left = "7e", str_gam2 = "0";
        str_g = Integer.toHexString(126);
        System.out.println("str g:" + str_g);
        try {
            value();

            /*str   to byte begin*/
            numB = stringsimpleToByte(str_tablet);
            numR = stringsimpleToByte(str_right);
            numG = stringsimpleToByte(str_tablet);
            numL = stringsimpleToByte(str_gam2);
            /*str   to byte end*/
            Send();
            
            
            

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /*
     * LED
     */
    public void LED_green(){
        
        
        
        // Green only: numG is 126 and the others are 0. It is shown for an accepted check-in.
        String str_tablet = "0", str_right = "0" ,str_left = "7e", str_gam2 = "0";
        str_g = Integer.toHexString(126);
        System.out.println("str g:" + str_g);
        try {
            value();
            
            /*str   to byte begin*/
            numB = stringsimpleToByte(str_tablet);
            numR = stringsimpleToByte(str_right);
            numG = stringsimpleToByte(str_left);
            numL = stringsimpleToByte(str_gam2);
            /*str   to byte end*/
            Send();
            
            
            

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /*
     * LED
     */
    public void LED_red(){
        
        
        
        // Red only: numR is 126 and the others are 0. Every refusal path uses it.
        String str_tablet = "0", str_right = "7e" ,str_left = "0", str_gam2 = "0";
        str_r = Integer.toHexString(126);
        System.out.println("str r:" + str_r);
        try {
            value();
            
            /*str   to byte begin*/
            numB = stringsimpleToByte(str_tablet);
            numR = stringsimpleToByte(str_right);
            numG = stringsimpleToByte(str_left);
            numL = stringsimpleToByte(str_gam2);
            /*str   to byte end*/
            Send();
            
            

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /*
     * LED
     */
    public void LED_blue(){
        
        
        
        // Blue only: numB is 126 and the others are 0.
        String str_tablet = "7e", str_right = "0" ,str_left = "0", str_gam2 = "0";
        str_b = Integer.toHexString(126);
        try {
            value();
            
            /*str   to byte begin*/
            numB = stringsimpleToByte(str_tablet);
            numR = stringsimpleToByte(str_right);
            numG = stringsimpleToByte(str_left);
            numL = stringsimpleToByte(str_gam2);
            /*str   to byte end*/
            Send();
            
            
            

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    public void value(){
    }
    
    /**
     * Parses hex text, so "7e" gives 126. Text that is not hex throws NumberFormatException, which
     * the LED_ methods catch.
     */
    public static int stringsimpleToByte(String value )
    {
        return Integer.parseInt(value,16);
    }
    
    
    /*
     * send Light value
     */
    public void Send() throws Exception, IOException {
        // Re-resolves the port names, then sends the all-on frame to each port that counts as
        // present. From a fresh start, calls 1 and 2 test only that the /dev file exists, and call
        // 3 onward also needs getUSB to open and read it. After getTtyUSB resets send to 1 on a
        // name change, only the next call uses the exists test again.
        value();
        getTtyUSB();

        send++;
        if(send<3){
            if (new File("/dev/" + ttyUSB_left).exists()) {
                ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0);
                UartSend.UartAllOn(ttyUSBLeft, ttyUSB_left).run();
            }
            if (new File("/dev/" + ttyUSB_right).exists()) {
                ttyUSBRight = new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1);
                UartSend.UartAllOn(ttyUSBRight, ttyUSB_right).run();
            }
        } else {
            if (getUSB("/dev/" + ttyUSB_right) != null){
                ttyUSBRight = new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1);
                UartSend.UartAllOn(ttyUSBRight, ttyUSB_right).run();
            }
            if (getUSB("/dev/" + ttyUSB_left) != null){
                ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0);
                UartSend.UartAllOn(ttyUSBLeft, ttyUSB_left).run();
            }
        }

    }
    
    /**
     * Opens the device file and reads whatever bytes are available. The returned text is the byte
     * array's default toString, not its content; callers only compare it with null, so it serves
     * as a test that the file could be opened and read. A missing or unreadable device gives null
     * after the stack trace is printed.
     */
    public String getUSB(String str){
        try (FileInputStream fis2 = new FileInputStream(str)) {
            byte[] buffer = new byte[fis2.available()];
            fis2.read(buffer);
            
            return buffer.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static void getTtyUSB(){
        try {
            // Lists /sys/class/tty/ with ls -l, where each entry is a link whose target contains a
            // USB bus-port fragment and ends in the tty name. A line with a fragment from the
            // first group sets the left port and one from the second group sets the right port.
            // Example: a line ending ".../3-1.2:1.0/ttyUSB0/tty/ttyUSB0" sets ttyUSB_left to
            // "ttyUSB0".
            Process process = Runtime.getRuntime().exec("ls -l /sys/class/tty/");
            InputStream is = process.getInputStream();
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = bufferedReader.readLine()) != null){
                
                if(line.contains("2-1.2:1.0") || line.contains("3-1.2:1.0") || line.contains("3-1.1.2:1.0") || line.contains("3-1.5.1.2:1.0") || line.contains("3-1.1:1.0")
                        || line.contains("4-1.2:1.0") || line.contains("3-1.4:1.0") || line.contains("4-1.1:1.0")  || line.contains("1-1.1:1.0") || line.contains("1-1.2:1.0")
                        || line.contains("4-1.7:1.0") || line.contains("1-1.7:1.0")) {
                    
                    String split[] = line.split("/");
                    int len = split.length;
                    int t = 0;
                    
                    // The counter reaches the body only for the last path segment, so the name
                    // taken is split[split.length - 1], and only if it contains "ttyUSB".
                    for (int k = 0; k < split.length; ++k) {
                        t = t + 1;
                        if (len == t) {
                            if (split[k].contains("ttyUSB")) {
                                ttyUSB_left = split[k];
                                // A changed name resets send to 1, so the next Send call uses the
                                // exists test.
                                if (!ttyUSB_left.equals(ttyUSB_left_old)) {
                                    x = 1;
                                    send = 1;
                                }
                                ttyUSB_left_old = ttyUSB_left;
                            }
                        }
                    }
                }
                
                if (line.contains("2-1.5:1.0") || line.contains("3-1.6:1.0") || line.contains("3-1.5:1.0") || line.contains("3-1.4.1.2:1.0") || line.contains("3-1.4.2:1.0")
                        || line.contains("3-1.4.1:1.0") || line.contains("4-1.5:1.0") || line.contains("4-1.4.1:1.0") || line.contains("3-1.5.1:1.0") || line.contains("1-1.4.1:1.0")
                        || line.contains("4-1.6:1.0") || line.contains("1-1.6:1.0") || line.contains("1-1.5:1.0")) {
                    String split[] = line.split("/");
                    int len = split.length;
                    int t = 0;
                    
                    for (int k = 0; k < split.length; ++k) {
                        t = t + 1;
                        if (len == t) {
                            if (split[k].contains("ttyUSB")) {
                                ttyUSB_right = split[k];
                                if (!ttyUSB_right.equals(ttyUSB_right_old)) {
                                    y = 1;
                                    send = 1;
                                }
                                ttyUSB_right_old = ttyUSB_right;
                            }
                        }
                    }
                }
                
                
            }
            // On an I/O error the trace is printed and both port names keep their previous values.
            is.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both Firebase callbacks have empty bodies, so data or cancel events delivered to this
     * activity change nothing.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
    }
    
}
