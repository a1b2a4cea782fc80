/*
 * Room entity for the card-count table; Room reads and writes each field as a column through these
 * accessors.
 */
package com.quarefen.bryan.cardmaker_offline.Room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Cards made for one booking key: the key stands in both names, times counts the cards ("1" to "3"). */
@Entity
public class Nfc {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String firstName;
    private String lastName;
    /**
     * The count is stored as text, so comparing it or adding to it needs a parse first and a
     * string back.
     */
    private String times;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
