package com.quarefen.bryan.cardmaker_offline.RoomAccount;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** File "account_db"; row 1 is the kiosk's account. */
@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class AccountDatabase extends RoomDatabase {
    public abstract DaoAccount daoaccountAccess();
}
