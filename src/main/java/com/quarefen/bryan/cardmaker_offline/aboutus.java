/*
 * Settings screen for choosing between two make-card modes, "padnfc" and "cardmachine", which are
 * stored through a Room DAO. Each mode button writes its type on a background thread and then
 * restarts the activity on the UI thread. onStart reads the record returned by findByID(1) on
 * another thread and sets check icons to show the active mode. onResume turns on NFC foreground
 * dispatch, so tags read while this screen is open arrive in onNewIntent. There, a toast flags
 * tags that lack the required techs. The remaining buttons open the index, card-log and
 * machine-error screens.
 */
package com.quarefen.bryan.cardmaker_offline;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;

import com.quarefen.bryan.cardmaker_offline.MachineSet.Error_Machine;
import com.quarefen.bryan.cardmaker_offline.MachineSet.MachineDatabase;
import com.quarefen.bryan.cardmaker_offline.Room.NFCcardLogsActivity;
import com.quarefen.bryan.cardmaker_offline.SET.LogUtil;

public class aboutus extends AppCompatActivity implements View.OnClickListener {

    private ImageButton backimabtn,backimabtn2,padnfc_btn,machine_btn,m_btn;
    private Button settimgbtn;
    private static final String TAG_ASSIST = "[MainActivity]-";    //Logcat Tag輔助字串
    //初始化NFC相關的參數
    private NfcAdapter      mNfcAdapter = null;
    private IntentFilter[]  mFilters    = null;
    private PendingIntent   mPendingIntent = null;
    private String[][] mTechLists = null;
    private MachineDatabase machineDatabase;
    private static final String M_DATABASE_NAME = "machine_db";
    private Context mContext;
    /**
     * get_makecard_type is written on the onStart worker thread. It is read later in the runnable
     * that thread posts to the UI thread.
     */
    private String NFC_reader = "0",mUserID,get_makecard_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        backimabtn = findViewById(R.id.backimagebtn);
        backimabtn2 = findViewById(R.id.backimagebtn2);
        settimgbtn = findViewById(R.id.setbtn);
        padnfc_btn = findViewById(R.id.padnfc_btn);
        machine_btn = findViewById(R.id.machine_btn);
        backimabtn.setOnClickListener(this);
        backimabtn2.setOnClickListener(this);
        settimgbtn.setOnClickListener(this);
        // The listeners set here on padnfc_btn and machine_btn are replaced further down, so
        // onClick never receives their ids.
        padnfc_btn.setOnClickListener(this);
        machine_btn.setOnClickListener(this);
        m_btn = findViewById(R.id.m_btn);
        m_btn.setOnClickListener(this);


        // mNfcAdapter can be null on a device without NFC. Every later use is guarded by the null
        // check in enableForegroundDispatch.
        checkNFCFunction();     //初始化NFC節點
        initNFC();



        // fallbackToDestructiveMigration drops and rebuilds the tables when the schema version
        // changes and no migration exists, which loses the stored machine type.
        // allowMainThreadQueries lifts Room's ban on queries on the UI thread, although the DAO
        // calls here run on worker threads.
        machineDatabase = Room.databaseBuilder(getApplicationContext(), MachineDatabase.class, M_DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();

        padnfc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restart is issued on the UI thread once the update is written, so the new
                // instance reads the new type in onStart.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This locks only this Runnable instance, which no other thread shares. It
                        // does not order this write against the other button's write.
                        synchronized (this) {

                            machineDatabase.daoMachineAccess().update("quarefen", "padnfc",1);

                        }//Synchronized
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reStartActivity();
                            }
                        });

                    }
                }).start();
            }
        });
        machine_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {

                            machineDatabase.daoMachineAccess().update("quarefen", "cardmachine",1);

                        }//Synchronized
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reStartActivity();
                            }
                        });

                    }
                }).start();
            }
        });
    }
    private void reStartActivity() {

        // The current intent is reused so the new instance gets the same extras. finish followed
        // by startActivity replaces this instance with one that runs onCreate and onStart again.
        Intent intent = getIntent();
        finish();
        startActivity(intent);


    }
    @Override
    protected void onStart() {
        super.onStart();



        // findByID(1) is queried twice: once for the null check and once for the value. If no
        // record exists, the icons keep their layout defaults and only "Null" is printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {


                    if (machineDatabase.daoMachineAccess().findByID(1) != null) {
                        get_makecard_type = String.valueOf(machineDatabase.daoMachineAccess().findByID(1).getMachineType());
                        System.out.println("Machine_type =  " + get_makecard_type);

                        // The icons are views, so they are set on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A stored "padnfc" checks padnfc_btn and a stored "cardmachine"
                                // checks machine_btn. Any other string clears both icons.
                                if (get_makecard_type.equals("padnfc")) {
                                    padnfc_btn.setBackgroundResource(R.drawable.check_y_icon);
                                    machine_btn.setBackgroundResource(R.drawable.check_n_icon);

                                } else if (get_makecard_type.equals("cardmachine")) {
                                    padnfc_btn.setBackgroundResource(R.drawable.check_n_icon);
                                    machine_btn.setBackgroundResource(R.drawable.check_y_icon);

                                } else {
                                    padnfc_btn.setBackgroundResource(R.drawable.check_n_icon);
                                    machine_btn.setBackgroundResource(R.drawable.check_n_icon);
                                }
                            }
                        });

                    } else {
                        System.out.println("Machine_type =  " + "Null");
                    }

                }//Synchronized

            }
        }).start();

    }
    /**
     * The PendingIntent reopens this same class with FLAG_ACTIVITY_SINGLE_TOP. When this activity
     * is on top, a discovered tag is therefore delivered to onNewIntent instead of creating a new
     * instance.
     */
    private void initNFC(){
        //NFC pending 設定
        mPendingIntent = PendingIntent.getActivity(this, 0,new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        //NFC Filter設定
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        ndef.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        ndef.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        // A single filter carries all three discovery actions. In the tech lists, each inner array
        // must match in full, and matching any one inner array is enough, so a tag qualifies with
        // either Ndef or NdefFormatable.
        mFilters = new IntentFilter[]{ndef};
        //NFC tech設定
        mTechLists = new String[][]{
                new String[]{Ndef.class.getName()},
                new String[]{NdefFormatable.class.getName()}
        };
    }
    //---------------------   Make NFC card process   -----------------------------------------------
    //NFC寫卡function
    public void default_makeNFCard(){
        enableForegroundDispatch();
    }
    private void checkNFCFunction(){
        mContext = this;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }
    /** Called when the activity will start interacting with the user. */
    @Override
    public void onResume(){
        super.onResume();
        // Foreground dispatch only works while the activity is in the foreground, so it is enabled
        // again on every resume.
        default_makeNFCard();
    }
    //此方法用於捕獲通过设置的过滤器分发的所有匹配的Intent
    //capture all matched Intent via intent filter
    private void enableForegroundDispatch(){
        if (mNfcAdapter != null){
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    //重新整理頁面
    @Override
    public void onRestart(){
        super.onRestart();
        Intent refresh = getIntent();
        finish();
        startActivity(refresh);
    }
    //從新的頁面(intent)進入App
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Only intents carrying a tag are checked. A supported tag gets no feedback, and nothing
        // else is done with it.
        if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (!supportedTechs(myTag.getTechList())) {
                Toast.makeText(mContext, "This tag type is not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only if the list holds MifareUltralight, NfcA, and Ndef or NdefFormatable. For
     * example, {NfcA, MifareUltralight, Ndef} counts 3 and returns true, while {NfcA,
     * MifareClassic, NdefFormatable} counts 2 and returns false. Each tech sets a boolean, so
     * duplicates add nothing. An empty array returns false, and a null array throws at
     * techs.length.
     */
    public static boolean supportedTechs(String[] techs) {
        LogUtil.i("skyseraph/nfc", TAG_ASSIST + "into supportedTechs");
        int len = techs.length;
        int mContainAllTech = 0;
        boolean isContainUltralight = false, isContainNdef = false, isContainNfcA = false;
        for (int i = 0; i < len; i++) {
            LogUtil.i("skyseraph/nfc", TAG_ASSIST + "all supportedTechs = " + techs[i]);
        }
        for (String tech : techs) {
            if (tech.equals("android.nfc.tech.MifareUltralight")) {
                LogUtil.i("skyseraph/nfc", TAG_ASSIST + "supportedTechs is:ultralight");
                isContainUltralight = true;
            } else if (tech.equals("android.nfc.tech.NfcA")) {
                LogUtil.i("skyseraph/nfc", TAG_ASSIST + "supportedTechs is:NfcA");
                isContainNfcA = true;
            } else if (!tech.equals("android.nfc.tech.Ndef") && !tech.equals("android.nfc.tech.NdefFormatable")) {
                if (tech.equals("android.nfc.tech.MifareClassic")) {
                    LogUtil.i("skyseraph/nfc", TAG_ASSIST + "supportedTechs is:MifareClassic");
                }
            } else {
                LogUtil.i("skyseraph/nfc", TAG_ASSIST + "supportedTechs is:Ndef/NdefFormatable");
                isContainNdef = true;
            }
        }
        // Check if all 3 components are included.
        if (isContainUltralight)
            mContainAllTech += 1;
        if (isContainNfcA)
            mContainAllTech += 1;
        if (isContainNdef)
            mContainAllTech += 1;
        if (mContainAllTech == 3){
            return  true;
        } else{
            return  false;
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons open IndexActivity and leave this activity running. setbtn finishes
        // this activity after opening the log screen.
        switch(v.getId()){
            case R.id.backimagebtn:
                startActivity(new Intent(this,IndexActivity.class));
                break;
            case R.id.backimagebtn2:
                startActivity(new Intent(this,IndexActivity.class));
                break;
            case R.id.setbtn:
                startActivity(new Intent(this,NFCcardLogsActivity.class));
                finish();
                break;
            case R.id.m_btn:
                startActivity(new Intent(this,Error_Machine.class));
                break;
        }
    }

}
