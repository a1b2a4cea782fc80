/*
 * Room queries on the card-count table: look up by the two name columns, insert, rewrite a row by
 * id, and list every row.
 */
package com.quarefen.bryan.cardmaker_offline.Room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DaoAccess {
    /**
     * LIMIT 1 returns the first match; with no match Room returns null.
     */
    @Query("SELECT * FROM Nfc WHERE firstName = :firstName AND lastName = :lastName LIMIT 1")
    Nfc findByName(String firstName, String lastName);

    @Insert
    void insertAll(Nfc... nfcs);

    @Query("UPDATE Nfc SET firstName = :firstName, lastName = :lastName, times = :times WHERE id = :id")
    void update(String firstName, String lastName, String times, int id);

    @Query("SELECT * FROM Nfc ORDER BY id")
    List<Nfc> getAll();
}
