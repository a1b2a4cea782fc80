/*
 * Room entity for the account table; Room fills and reads every field through these getters and
 * setters.
 */
package com.quarefen.bryan.cardmaker_offline.RoomAccount;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** The kiosk's account: its id and the system code that unlocks log-in and settings. */
@Entity
public class User {
    /**
     * Left at 0 on insert, the id is assigned by SQLite, so the first account stored in an empty
     * table becomes row 1.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String accountID;
    private String password;
    private int startdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStartdate() {
        return startdate;
    }

    public void setStartdate(int startdate) {
        this.startdate = startdate;
    }
}
