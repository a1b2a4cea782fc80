/*
 * Room queries on the Machine table: fetch one row by id, insert rows, and rewrite both mode
 * columns of a row by id.
 */
package com.quarefen.bryan.cardmaker_offline.MachineSet;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface DaoMachine {
    @Query("SELECT * FROM Machine WHERE id = :id")
    Machine findByID(int id);

    @Insert
    void insertAll(Machine... machines);

    /**
     * An UPDATE on an id with no row changes nothing and adds nothing, so the row has to be
     * inserted first.
     */
    @Query("UPDATE Machine SET machineID = :machineID, machineType = :machineType WHERE id = :id")
    void update(String machineID, String machineType, int id);
}
