/*
 * Serves as the home screen: it shows a live HH:mm:ss clock, sends its three buttons to check-in,
 * checkout and a password-gated settings screen, and asks for camera, audio and storage
 * permissions. A background thread posts empty messages to a main-thread Handler, which writes the
 * clock text and a four-digit minute-second string. On each start a worker thread loads the row
 * with ID 1 from the account and machine Room databases into fields, and the settings dialog
 * compares the typed code with that stored password. While the activity is resumed, NFC foreground
 * dispatch sends tag intents back to this same activity.
 */
package com.quarefen.bryan.cardmaker_offline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.room.Room;

import com.quarefen.bryan.cardmaker_offline.MachineSet.MachineDatabase;
import com.quarefen.bryan.cardmaker_offline.RoomAccount.AccountDatabase;
import com.quarefen.bryan.cardmaker_offline.SET.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexActivity extends Activity implements View.OnClickListener {
    private Button checkinbtn;
    private Button checkoutbtn;
    private ImageButton aboutusbtn;
    private TextView datetext;
    private String get_time_to_restart;
    private AccountDatabase accountDatabase;
    private static final String DATABASE_NAME = "account_db";
    private static final int REQUEST_CAMERA_PERMISSIONS = 931;
    private String get_pass;
    private String getPassword;
    private String getAccountID;
    private String mUserMail, mUserMailKey,mUserID;
    private String get_msd;
    private Context mContext;
    private NfcAdapter mNfcAdapter = null;
    private IntentFilter[] mFilters = null;
    private PendingIntent mPendingIntent = null;
    private String[][] mTechLists = null;
    private String NFC_reader = "0";
    private static final String M_DATABASE_NAME = "machine_db";
    private MachineDatabase machineDatabase;
    private String get_machinetype;
    /**
     * Assigned in onCreate before MyThread is started, so the thread never posts through a null
     * handler.
     */
    Handler handler;
    StringBuilder sb = new StringBuilder();


    /** Log 使用 **/
    private static final String TAG_ASSIST = "[MainActivity]-";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        mContext = this;

        checkinbtn= findViewById(R.id.checkinBtn);
        checkoutbtn = findViewById(R.id.checkoutBtn);
        aboutusbtn= findViewById(R.id.aboutus);
        datetext=this.findViewById(R.id.datetext);
        checkinbtn.setOnClickListener(this);
        checkoutbtn.setOnClickListener(this);
        aboutusbtn.setOnClickListener(this);
        LinearLayout layout=findViewById(R.id.layout);

        // Returning false leaves the touch unconsumed, so tapping anywhere on the background
        // layout hides the soft keyboard without blocking other touch handling.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });

        // checkNFCFunction and initNFC fill mNfcAdapter, mPendingIntent, mFilters and mTechLists
        // here, before onResume hands them to enableForegroundDispatch.
        camera();
        checkNFCFunction();//start nfc
        initNFC();//start nfc

        //現在時間
        handler = new Handler() {
            public void handleMessage(Message msg) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String str= simpleDateFormat.format(curDate);
                datetext.setText(str);
                // Example: at 14:05:07 the minute and second parse to 5 and 7, and %02d pads them
                // back, so get_time_to_restart becomes "0507".
                SimpleDateFormat timeFormat = new SimpleDateFormat("mm");
                SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
                Integer m = new Integer(timeFormat.format(curDate));
                Integer s = new Integer(secondFormat.format(curDate));
                String time_str = String.format("%02d", m)+String.format("%02d", s);
                get_time_to_restart = time_str;

            }
        };
        // Started only after handler is assigned, because the thread's first action is
        // handler.sendEmptyMessage.
        new MyThread().start();
        // With fallbackToDestructiveMigration, a schema version change that has no migration path
        // rebuilds the tables and drops their rows instead of throwing. allowMainThreadQueries
        // lets Room queries run on the UI thread without an exception.
        accountDatabase = Room.databaseBuilder(getApplicationContext(),AccountDatabase.class,DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries().build();
        machineDatabase = Room.databaseBuilder(getApplicationContext(),MachineDatabase.class, M_DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries().build();
    }
    /**
     * The loop ends once the activity is destroyed. It posts message 0 about every 10 ms, so the
     * clock text is rewritten far more often than once a second. An exception during sleep is
     * printed and the loop continues.
     */
    class MyThread extends Thread{
        @Override
        public void run() {
            while (!isDestroyed()) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /*NFC --------------------------------------------------------------------------------*/
    private void initNFC() {
        // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reuse the running instance, so the tag
        // arrives in onNewIntent instead of starting a new activity.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        mFilters = new IntentFilter[]{filter};
        // Each inner array lists technologies that must all be present, and the outer arrays are
        // alternatives, so a tag matches if it offers Ndef or NdefFormatable.
        mTechLists = new String[][]{
                new String[]{Ndef.class.getName()},
                new String[]{NdefFormatable.class.getName()}
        };
    }
    public void default_makeNFCard() {
        enableForegroundDispatch();
    }
    private void checkNFCFunction() {
        // getDefaultAdapter returns null on a device without NFC, and enableForegroundDispatch
        // skips the call in that case.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch only takes effect while the activity is in the foreground, so it is
        // re-enabled on every resume.
        default_makeNFCard();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountDatabase.close();
        machineDatabase.close();
    }
    private void enableForegroundDispatch() {
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    }
    /*NFC---------------------------------------------------------- */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs the Room lookups off the main thread. Until the thread finishes, or when row 1 is
        // missing, getPassword stays null, so any non-empty code typed in goto_setting falls into
        // the error branch.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    /***讀取帳號資訊*/

                    if (accountDatabase.daoaccountAccess().findByID(1) != null) {
                        getPassword = String.valueOf(accountDatabase.daoaccountAccess().findByID(1).getPassword());
                        getAccountID = String.valueOf(accountDatabase.daoaccountAccess().findByID(1).getAccountID());
                        System.out.println("getAccountID =  " + getAccountID);
                    } else {
                        System.out.println("getAccountID =  " + "Null");
                    }
                    /* 讀取機台類型資訊 */
                    if (machineDatabase.daoMachineAccess().findByID(1) != null) {
                        get_machinetype = String.valueOf(machineDatabase.daoMachineAccess().findByID(1).getMachineType());
                        System.out.println("Machine_type =  " + get_machinetype);
                    } else {
                        System.out.println("Machine_type =  " + "Null");
                    }
                }
            }
        });
        thread.start();
    }
    /*NFC開始時接收-------------------------------------------------------- */
    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents that carry a Tag are examined. A tag that passes supportedTechs triggers
        // nothing further here, and one that fails gets a short toast.
        if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (!supportedTechs(tagFromIntent.getTechList())) {
                Toast.makeText(this.mContext, "This tag type is not supported", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }//nfcdeceive2end
    /**
     * Logs every technology name, then returns true only when the list contains MifareUltralight,
     * NfcA, and Ndef or NdefFormatable. Example: [NfcA, MifareUltralight, Ndef] gives true, while
     * [NfcA, MifareClassic, Ndef] gives false because ultralight stays false. MifareClassic is
     * only logged and sets no flag.
     */
    public static boolean supportedTechs(String[] techs) {
        LogUtil.i("demouser/nfc", TAG_ASSIST + "into supportedTechs");
        for (int i = 0, len = techs.length; i < len; i++) {
            LogUtil.i("demouser/nfc", TAG_ASSIST + "all supportedTechs = " + techs[i]);
        }
        boolean ultralight = false;
        boolean nfcA       = false;
        boolean ndef       = false;
        for (String tech : techs) {
            if (tech.equals(MifareUltralight.class.getName())) {// 判断类型MifareUltralight
                LogUtil.i("demouser/nfc" ,TAG_ASSIST+"supportedTechs is:"+"ultralight");
                ultralight = true;
            } else if (tech.equals(NfcA.class.getName())) {// 判断类型NfcA
                LogUtil.i("demouser/nfc",TAG_ASSIST+"supportedTechs is:" + "NfcA");
                nfcA = true;
            } else if (tech.equals(Ndef.class.getName())
                    || tech.equals(NdefFormatable.class.getName())) {// 判断类型是NDEF格式
                LogUtil.i("demouser/nfc",TAG_ASSIST+"supportedTechs is:" + "Ndef/NdefFormatable");
                ndef = true;
            }
            else if (tech.equals(android.nfc.tech.MifareClassic.class.getName())) {// 判断类型MifareClassic
                LogUtil.i("demouser/nfc" ,TAG_ASSIST+"supportedTechs is:"+"MifareClassic");

            }
        }
        if (ultralight && nfcA && ndef) { //需同時支援ULTRALIGHT，NFCA，NDEF
            return true;
        }
        return false;
    }
    /*------------------------------------------------------------- */

    //按下順序功能(按鈕)
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID. Check-in and checkout simply start their screens
        // and leave this activity on the back stack.
        switch(v.getId()){
            case R.id.checkinBtn:
                startActivity(new Intent(this,MainActivity.class));
                break;
            case R.id.checkoutBtn:
                startActivity(new Intent( IndexActivity.this,CheckoutinfoActivity.class));
                break;
            case R.id.aboutus:
                goto_setting();
                break;
        }
    }
    private void camera(){//add camera permission
        // Runtime permission checks run only above API 15. Each permission not yet granted is
        // collected so that a single request dialog covers all of them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            List<String> permissions = new ArrayList<String>();

            //CAMERA
            String permission = Manifest.permission.CAMERA;
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
            //AUDIO_RECORD
            permission = Manifest.permission.RECORD_AUDIO;
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
            //Write
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
            //Read
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
            // addCamera is called directly only when every permission is already granted;
            // otherwise the missing ones are requested under code 931.
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CAMERA_PERMISSIONS);
            } else {
                addCamera();
            }
        } else {
            addCamera();
        }
    }
    public  void addCamera(){
        /** nothing **/
    }
    /**
     * Shows a password dialog. On OK it closes the dialog first and then branches on the input.
     * Empty input gives a prompt toast. Input equal to the stored password opens aboutus and
     * finishes this activity. Any other input shows a toast with the account ID and an error
     * dialog.
     */
    public void goto_setting(){
        final Dialog dialog_enter_set = new Dialog(this);
        dialog_enter_set.setTitle("Enter Password!");
        dialog_enter_set.setContentView(R.layout.dialog_enter_set);

        Button Button_entsetting = dialog_enter_set.findViewById(R.id.okButton);
        final EditText editText_1 = dialog_enter_set.findViewById(R.id.editText_1);
        Button_entsetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                get_pass = editText_1.getText().toString();
                dialog_enter_set.dismiss();
                // The emptiness check comes first, so an empty entry is never compared with
                // getPassword. The equals call on the typed string also stays null-safe when no
                // password has been loaded.
                if(TextUtils.isEmpty(get_pass)){
                    Toast.makeText(getApplicationContext(), "請輸入「系統授權碼」", Toast.LENGTH_SHORT).show();
                }else if(get_pass.equals(getPassword)){
                    Intent it_aboutus = new Intent(IndexActivity.this, aboutus.class );
                    startActivity(it_aboutus);
                    // Finishing removes the home screen from the back stack, so leaving aboutus
                    // does not return here.
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(), "「系統授權碼」 錯誤/ "+  getAccountID, Toast.LENGTH_SHORT).show();
                    System.out.println("ERROR ");

                    final Dialog dialog_privacy_2 = new Dialog(IndexActivity.this);
                    dialog_privacy_2.setTitle("ERROR!");
                    dialog_privacy_2.setContentView(R.layout.dialog_error);
                    Button okButton2 = dialog_privacy_2.findViewById(R.id.okButton);
                    okButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_privacy_2.dismiss();
                        }
                    });
                    dialog_privacy_2.show();
                    // The timer runs for 3000 ms with ticks ignored, then closes the error dialog
                    // if the user has not already closed it with its OK button.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }
                        @Override
                        public void onFinish() {
                            dialog_privacy_2.dismiss();
                        }
                    }.start();
                }

            }
        });

        dialog_enter_set.show();


    }
    /* 隱藏小鍵盤 */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED, whereas
        // hideSoftKeyboard passes 0 and hides it in that case too.
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    protected void hideSoftKeyboard(EditText editText) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
