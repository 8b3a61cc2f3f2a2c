/*
 * Room access to search history: three insert overloads that replace any row with the same word
 * key, a read that puts the newest first, and a batch delete.
 */
package com.kotlin.android.dao.search

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(values: List<SearchHistory>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(value: SearchHistory)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg values: SearchHistory)

    @Query("SELECT * FROM SearchHistory ORDER BY updateTimeMillis DESC")
    fun getData(): List<SearchHistory>

    @Delete
    fun delete(value: List<SearchHistory>)
}
