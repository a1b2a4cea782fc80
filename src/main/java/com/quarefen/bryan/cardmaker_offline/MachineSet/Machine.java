/*
 * Room entity for the Machine table, whose fields Room reads and writes as columns through these
 * getters and setters.
 */
package com.quarefen.bryan.cardmaker_offline.MachineSet;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** How this kiosk makes cards: machineType "padnfc" (NFC pad) or "cardmachine" (card dispenser). */
@Entity
public class Machine {
    /**
     * Left at 0 on insert, the id is assigned by SQLite, so the first row in an empty table gets
     * 1, the row that holds the mode.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String machineID;
    private String machineType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMachineID() {
        return machineID;
    }

    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }
}
