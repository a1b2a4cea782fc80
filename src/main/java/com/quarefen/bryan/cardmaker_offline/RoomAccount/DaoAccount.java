/*
 * Room queries on the User table: read one row by id, or insert rows.
 */
package com.quarefen.bryan.cardmaker_offline.RoomAccount;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface DaoAccount {
    @Query("SELECT * FROM User WHERE id = :id")
    User findByID(int id);

    @Insert
    void insertAll(User... users);
}
