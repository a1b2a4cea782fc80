/*
 * Opens user_db, turns every Nfc row, in id order, into one line of text, closes the database and
 * shows the lines in a plain list. The home button returns to IndexActivity.
 */
package com.quarefen.bryan.cardmaker_offline.Room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarefen.bryan.cardmaker_offline.IndexActivity;
import com.quarefen.bryan.cardmaker_offline.R;

import java.util.ArrayList;
import java.util.List;

/** Card logs: each booking key that cards were made for, with how many (user_db). */
public class NFCcardLogsActivity extends Activity implements View.OnClickListener {
    private static final String DATABASE_NAME = "user_db";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfccard_logs);
        findViewById(R.id.homebtn).setOnClickListener(this);

        // allowMainThreadQueries is needed because getAll runs right here in onCreate on the main
        // thread; a schema version change without a migration drops the tables.
        AppDatabase appDatabase = androidx.room.Room.databaseBuilder(getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        List<String> rows = new ArrayList<>();
        for (Nfc nfc : appDatabase.daoAccess().getAll()) {
            // A row with times "2" shows as its firstName, four spaces, then "cards: 2".
            rows.add(nfc.getFirstName() + "    cards: " + nfc.getTimes());
        }
        appDatabase.close();
        ((ListView) findViewById(R.id.logsList)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, IndexActivity.class));
    }
}
