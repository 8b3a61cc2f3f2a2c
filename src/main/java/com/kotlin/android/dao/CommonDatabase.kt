/*
 * Holds the app's Room database with a single SearchHistory table, created once per process
 * through a lazily built singleton and reached through searchDao. Schema version 2 opens with a
 * migration from version 1 that adds the updateTimeMillis column.
 */
package com.kotlin.android.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.kotlin.android.dao.search.SearchDao
import com.kotlin.android.dao.search.SearchHistory

@Database(
    entities = [SearchHistory::class], version = 2, exportSchema = true
)
abstract class CommonDatabase : RoomDatabase() {
    companion object {
        /**
         * Volatile makes a fully built instance visible to other threads as soon as it is
         * assigned.
         */
        @Volatile
        private var instance: CommonDatabase? = null

        fun getInstance(
            context: Context
        ): CommonDatabase =
            instance ?: synchronized(this) {
                instance ?: buildDatabase(
                    context
                ).apply {
                    instance = this
                }
            }

        private fun buildDatabase(
            context: Context
        ): CommonDatabase = Room.databaseBuilder(
            context,
            CommonDatabase::class.java,
            DB_NAME
        )
            .addMigrations(object : Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // Every existing row gets the same value, the time at which the migration ran.
                    database.execSQL("ALTER TABLE SearchHistory " +
                            " ADD COLUMN updateTimeMillis TEXT NOT NULL DEFAULT ${System.currentTimeMillis()}")
                }
            })
            .build()

        private const val DB_NAME = "common.db"
    }

    abstract fun searchDao(): SearchDao
}
