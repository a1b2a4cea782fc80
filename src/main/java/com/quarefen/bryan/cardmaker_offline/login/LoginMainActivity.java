/*
 * Shows a login screen that accepts an authorization code and, when the activity is created,
 * lights the hardware status LEDs over USB serial ports. onCreate builds the account and machine
 * Room databases, wires the login button to checkLogin, then calls LED_green_blue. That method
 * sets the colour values and calls Send, which uses getTtyUSB to find the current ttyUSB device
 * names for the left and right USB paths and then opens each port at 9600 baud for
 * UartSend.UartAllOn. onStart starts a background thread that loads, or on first run seeds,
 * account row 1, whose password checkLogin compares against. The send counter and the port names
 * are static, so their state outlives any one activity instance.
 */
package com.quarefen.bryan.cardmaker_offline.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import android_serialport_api.SerialPort;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;

import com.quarefen.bryan.cardmaker_offline.IndexActivity;
import com.quarefen.bryan.cardmaker_offline.LED.UartSend;
import com.quarefen.bryan.cardmaker_offline.MachineSet.Machine;
import com.quarefen.bryan.cardmaker_offline.MachineSet.MachineDatabase;
import com.quarefen.bryan.cardmaker_offline.R;
import com.quarefen.bryan.cardmaker_offline.RoomAccount.AccountDatabase;
import com.quarefen.bryan.cardmaker_offline.RoomAccount.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import static com.quarefen.bryan.cardmaker_offline.MainActivity.numB;
import static com.quarefen.bryan.cardmaker_offline.MainActivity.numG;
import static com.quarefen.bryan.cardmaker_offline.MainActivity.numL;
import static com.quarefen.bryan.cardmaker_offline.MainActivity.numR;

public class LoginMainActivity extends AppCompatActivity {

    /**
     * Written only by the onStart thread and read on the UI thread by checkLogin; stays null until
     * that thread has run.
     */
    private String getAccountID;
    private String getPassword;
    private Button  mLoginBtn;
    private EditText  mLoginPasswordField;
    private AccountDatabase accountDatabase;
    private MachineDatabase machineDatabase;
    private static final String DATABASE_NAME ="account_db";
    private static final String M_DATABASE_NAME ="machine_db";

    /**
     * Counts Send calls since getTtyUSB last saw a device name change; the Send Javadoc describes
     * the below-3 and from-3 modes.
     */
    private static int send;
    public static int x;
    public static int x_2;
    public static int y;
    private String str_r = "";
    private String str_g = "";
    /**
     * The last ttyUSB name matched for the left USB paths; the _old copy lets getTtyUSB notice
     * when the kernel assigns a different name.
     */
    private static String ttyUSB_left = "11";
    private static String ttyUSB_left_old = "11";
    private static String ttyUSB_right = "11";
    private static String ttyUSB_right_old = "11";
    /**
     * Replaced with a new SerialPort on every Send that opens the port.
     */
    SerialPort ttyUSBLeft;
    SerialPort ttyUSBRight;
    public static Object lock;
    public static FileDescriptor f1 ;
    public static FileDescriptor f2 ;
    public static FileDescriptor f3 ;
    public static FileOutputStream out ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);

        mLoginPasswordField = findViewById(R.id.passwordField);

        // allowMainThreadQueries lets checkLogin's thread and the UI thread use the DAOs;
        // fallbackToDestructiveMigration discards stored data on a schema version change.
        accountDatabase = Room.databaseBuilder(getApplicationContext(), AccountDatabase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();

        machineDatabase =Room.databaseBuilder(getApplicationContext(), MachineDatabase.class, M_DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();

        mLoginBtn = findViewById(R.id.loginBtn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });

        // Runs on the main thread, so the ls process and the serial writes all finish before
        // onCreate returns.
        LED_green_blue();
    }


    @Override
    protected void onStart() {
        super.onStart();

      // Runs the database lookups and the seeding off the main thread on every start; getPassword
      // is ready only after this thread has run.
      new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Row 1 is the single account whose password gates login.
                    if (accountDatabase.daoaccountAccess().findByID(1) != null) {

                        getPassword = String.valueOf(accountDatabase.daoaccountAccess().findByID(1).getPassword());
                        getAccountID = String.valueOf(accountDatabase.daoaccountAccess().findByID(1).getAccountID());
                    }
                    else
                    {
                        //預設帳號
                        User user = new User();
                        // On first run a default user is inserted, then row 1 is read back so that
                        // the fields reflect what is stored.
                        user.setAccountID("acmecorp");
                        user.setPassword("PASSWORD_PLACEHOLDER");
                        user.setStartdate(54241189);
                        accountDatabase.daoaccountAccess().insertAll(user);

                        getPassword = String.valueOf(accountDatabase.daoaccountAccess().findByID(1).getPassword());
                        getAccountID = String.valueOf(accountDatabase.daoaccountAccess().findByID(1).getAccountID());
                        System.out.println("First time Login! "  + getPassword);
                    }

                    // The machine row is seeded on its own test, so it is created even when the
                    // account row already existed.
                    if(machineDatabase.daoMachineAccess().findByID(1)==null) {

                        //Machine
                        Machine machine=new Machine();
                        machine.setMachineID("acmecorp");
                        machine.setMachineType("cardmachine");
                        machineDatabase.daoMachineAccess().insertAll(machine);

                        // Reads the same account row 1 again, so getPassword keeps its value.
                        getPassword = String.valueOf(accountDatabase.daoaccountAccess().findByID(1).getPassword());
                        System.out.println("First time Login! "  + getPassword);
                    }
                }

            }
        }).start();


    }



    private void checkLogin() {
        // Trimmed, so leading and trailing spaces typed around the code are ignored.
        String givenPassword = mLoginPasswordField.getText().toString().trim();

        if (TextUtils.isEmpty(givenPassword)) {
            Toast.makeText(getApplicationContext(), "請輸入「系統授權碼」", Toast.LENGTH_SHORT).show();
            return;
        }

        // If the background thread has not yet set getPassword, equals(null) is false and any code
        // is rejected.
        if (givenPassword.equals(getPassword)) {

            // finish removes the login screen, so Back from IndexActivity does not return here.
            startActivity(new Intent(LoginMainActivity.this, IndexActivity.class));
            finish();
        }
        else
        {
            // The failure toast shows the stored account ID.
            Toast.makeText(getApplicationContext(), "「系統授權碼」 錯誤/ " + getAccountID, Toast.LENGTH_SHORT).show();

        }
    }

    /*硬體狀態燈號*/
    public static int stringsimpleToByte(String ByteStr) {
        // Parses a hex string, so "7e" becomes 126 and "0" becomes 0; a non-hex string throws
        // NumberFormatException.
        return Integer.parseInt(ByteStr, 16);
    }

    /**
     * The send counter decides whether ports are probed. It starts at 0, so the first call makes
     * it 1. getTtyUSB resets it to 1 whenever a device name changes, so the next call makes it 2.
     * While it stays below 3, each port whose device file exists is opened without a read check.
     * From 3 on, a port is opened only if its device file can be read.
     */
    public void Send() throws Exception, IOException {
        value();
        // The names are refreshed before the increment, so a reset to 1 inside getTtyUSB turns
        // into 2 here and keeps the existence-only mode for this call.
        getTtyUSB();
        send = send + 1;
      if (send < 3) {
            if (new File("/dev/" + ttyUSB_left).exists()) {
                UartSend.UartAllOn(
                        ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0),
                        ttyUSB_left).run();
            }
            if (new File("/dev/" + ttyUSB_right).exists()) {
                UartSend.UartAllOn(
                        ttyUSBRight = new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1),
                        ttyUSB_right).run();
            }
        } else {
            // In this mode the right port is tried before the left, and each is opened only if
            // getUSB managed to open and read the device file.
            if (getUSB("/dev/" + ttyUSB_right) != null) {
                UartSend.UartAllOn(
                        ttyUSBRight =new SerialPort(new File("/dev/" + ttyUSB_right), 9600, 0, 1),
                        ttyUSB_right).run();
            }
            if (getUSB("/dev/" + ttyUSB_left) != null) {
                UartSend.UartAllOn(
                        ttyUSBLeft = new SerialPort(new File("/dev/" + ttyUSB_left), 9600, 0),
                        ttyUSB_left).run();
            }
        }

    }

    public String getUSB(String portS)
    {
        // Reads as many bytes as available() reports. It returns a non-null string on success and
        // null on FileNotFoundException or IOException; try-with-resources closes the stream on
        // both paths.
        try (FileInputStream objFile = new FileInputStream(portS)) {

            byte[] b = new byte[objFile.available()];

            objFile.read(b);
            // Send only tests the result for null, so the text itself is never used.
            return b.toString();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    public void value() {//燈號的值
    }

    public static void getTtyUSB() {

        try {
            // Each line of ls -l on /sys/class/tty is a symlink whose target passes through the
            // USB interface path and ends at the tty device name.
            Process process = Runtime.getRuntime().exec("ls -l /sys/class/tty/");

            InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {

                // USB interface paths that count as the left port. For example, a line whose
                // target is "../../devices/.../3-1.2/3-1.2:1.0/ttyUSB0/tty/ttyUSB0" matches, and
                // its last "/" segment "ttyUSB0" becomes the left name.
                if (line.contains("2-1.2:1.0") || line.contains("3-1.2:1.0") || line.contains("3-1.1.2:1.0") || line.contains("3-1.5.1.2:1.0") || line.contains("3-1.1:1.0") || line.contains("4-1.2:1.0") || line.contains("3-1.4:1.0") || line.contains("4-1.1:1.0") || line.contains("1-1.1:1.0") || line.contains("1-1.2:1.0") || line.contains("4-1.7:1.0") || line.contains("1-1.7:1.0")) {
                    {
                        String[] strArray = line.split("/");
                        int leng = strArray.length;

                        for (int i = 0; i < strArray.length; i++) {
                            // Only the last segment of the split line is examined, because that is
                            // where the tty name sits.
                            if (leng == i + 1) {
                                if (strArray[i].contains("ttyUSB")) {
                                    ttyUSB_left = strArray[i];
                                    // A new name resets send to 1, so the next Send opens the
                                    // ports by file existence alone.
                                    if (!ttyUSB_left.equals(ttyUSB_left_old) ) {
                                         x = 1;
                                         send = 1;
                                    }
                                    ttyUSB_left_old = ttyUSB_left;
                                }

                            }
                        }
                    }
                }

                // USB interface paths that count as the right port. The two tests are separate
                // ifs, so a line is checked against both lists.
                if (line.contains("2-1.5:1.0") || line.contains("3-1.6:1.0") || line.contains("3-1.5:1.0") || line.contains("3-1.4.1.2:1.0") || line.contains("3-1.4.2:1.0") || line.contains("3-1.4.1:1.0") || line.contains("4-1.5:1.0") || line.contains("4-1.4.1:1.0") || line.contains("3-1.5.1:1.0") || line.contains("1-1.4.1:1.0") || line.contains("4-1.6:1.0") || line.contains("1-1.6:1.0") || line.contains("1-1.5:1.0")) {
                    String[] strArray = line.split("/");
                    int leng = strArray.length;

                    for (int i = 0; i < strArray.length; i++) {
                        if (leng == i + 1) {
                            if (strArray[i].contains("ttyUSB")) {
                                ttyUSB_right = strArray[i];
                                if (!ttyUSB_right.equals(ttyUSB_right_old) ) {
                                      y = 1;
                                      send = 1;
                                }
                                ttyUSB_right_old = ttyUSB_right;
                            }
                        }
                    }
                }
            }
            // If readLine throws, the stream is not closed and the process is not destroyed here,
            // because the catch only prints the error.
            inputStream.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void LED_green_blue() {

        // Gives "7e"; str_g is only printed.
        str_g = Integer.toHexString(126);
        System.out.println("str g:" + str_g);
        try {
            value();
            // Sets blue and green to 126 and red and numL to 0 in MainActivity's static fields
            // before Send writes to the ports.
            numB = LoginMainActivity.stringsimpleToByte("7e");
            numR = LoginMainActivity.stringsimpleToByte("0");
            numG = LoginMainActivity.stringsimpleToByte("7e");
            numL = LoginMainActivity.stringsimpleToByte("0");
            Send();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
