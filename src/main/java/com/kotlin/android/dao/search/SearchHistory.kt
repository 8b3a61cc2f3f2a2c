/*
 * Room row for one search word, keyed by the word itself.
 */
package com.kotlin.android.dao.search

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "SearchHistory"
)
class SearchHistory(
    @PrimaryKey val word: String, val updateTimeMillis: String
)
