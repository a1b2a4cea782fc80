package com.quarefen.bryan.cardmaker_offline.MachineSet;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** File "machine_db"; row 1 holds the card-making mode. */
@Database(entities = {Machine.class}, version = 1, exportSchema = false)
public abstract class MachineDatabase extends RoomDatabase {
    public abstract DaoMachine daoMachineAccess();
}
