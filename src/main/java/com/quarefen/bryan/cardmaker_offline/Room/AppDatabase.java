package com.quarefen.bryan.cardmaker_offline.Room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** File "user_db": how many cards each booking key has made. */
@Database(entities = {Nfc.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DaoAccess daoAccess();
}
