/*
 * Shows a camera barcode scanner and returns the decoded text to the calling activity as the
 * "text" extra with RESULT_OK. onResume registers this activity as the scan-result handler, starts
 * the camera and enables NFC foreground dispatch, and onPause disables dispatch and stops the
 * camera. A scan shows a toast and a loading dialog, and 500 ms later it closes the dialog, sets
 * the result and finishes. Tags dispatched here only produce a warning toast when they fail
 * supportedTechs.
 */
package com.quarefen.bryan.cardmaker_offline;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.Result;
import com.quarefen.bryan.cardmaker_offline.SET.LogUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler{
    private ZXingScannerView mScannerView;
    private Button cancelbtn;
    private Context mContext ;
    private NfcAdapter mNfcAdapter = null;
    private IntentFilter [] mFilters = null;
    private PendingIntent mPendingIntent = null;
    private String[][] mTechLists = null;
    private String NFC_reader = "0";
    /** Log 使用 **/
    private static final String TAG_ASSIST = "[MainActivity]-";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scanner);
        ViewGroup contentFrame = findViewById(R.id.main_activity);

        // The scanner view is built in code and placed inside the layout's main_activity
        // container, so the cancel button from the XML layout stays on screen as well.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        cancelbtn  = findViewById(R.id.cancelbtn);

        /*返回上一頁*/
        cancelbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED with no data for
                // the caller.
                finish();
            }
        });
        checkNFCFunction();//start nfc
        initNFC();//start nfc
        // mContext is used by onNewIntent and scanning, both of which run only after onCreate has
        // finished.
        mContext = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        default_makeNFCard();
        // The handler is registered before the camera starts, so every decode has a receiver.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume

    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check matches enableForegroundDispatch, because devices without NFC have no
        // adapter. Dispatch is turned off here and turned on again in onResume.
        if (mNfcAdapter != null) mNfcAdapter.disableForegroundDispatch(this);
        mScannerView.stopCamera();           // Stop camera on pause
    }


    @Override
    public void handleResult(final Result rawResult) {
        Toast.makeText(this, " 資料讀取中... ", Toast.LENGTH_SHORT).show();

        // scanning() builds its dialog on mContext, which onCreate has set by the time a result
        // can arrive.
        final Dialog loading = scanning();

        // The Handler is created on the main thread, so the delayed task runs there 500 ms later.
        // During that time the loading dialog stays visible before the result is sent back.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                /* 等待 */
                loading.dismiss();
                Intent it = new Intent();
                // The caller reads the scan from the "text" key. setResult has to come before
                // finish for the result to reach the caller.
                it.putExtra("text" , rawResult.getText());
                setResult(RESULT_OK, it);
                finish();
                mScannerView.resumeCameraPreview(ScannerActivity.this);
            }
        }, 500);
    }
    //NFC-----------------------------------------------------------------------
    private void initNFC() {
        // As in IndexActivity, SINGLE_TOP routes dispatched tags to onNewIntent of this running
        // instance.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
            getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        mFilters = new IntentFilter[] { filter };
        mTechLists = new String[][] { new String[] { Ndef.class.getName() },
            new String[] { NdefFormatable.class.getName() } };

    }
    public void default_makeNFCard() {
        enableForegroundDispatch();
    }
    private void checkNFCFunction(){
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }
    private void enableForegroundDispatch() {
        if (mNfcAdapter != null)
        mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    }
    //NFC開始時接收-------------------------------------------------------- */
    @Override
    protected void onNewIntent(Intent intent) {
        if(intent.hasExtra(NfcAdapter.EXTRA_TAG)){
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // The same rule as IndexActivity applies: MifareUltralight, NfcA and an NDEF
            // technology are all required.
            if(!supportedTechs(tagFromIntent.getTechList())){
                Toast.makeText(this.mContext,"This tag type is not supported", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
    //SCANING
    public Dialog scanning(){
        // The OK button lets the user close the dialog early. handleResult still calls dismiss on
        // it after its 500 ms delay.
        final Dialog scanning = new Dialog(mContext);
        scanning.setTitle("data loading...!");
        scanning.setContentView(R.layout.dialog_data_loading);

        Button okButton = scanning.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanning.dismiss();
            }
        });

        scanning.show();
        return scanning;
    }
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
        // All three flags must be set. A tag that offers only NfcA and Ndef therefore returns
        // false.
        if (ultralight  && nfcA && ndef){//需同時支援ULTRALIGHT，NFCA，NDEF
            return true;
        }
        return false;
    }
}
