/*
 * Checks the Room search history DAO. Inserting a word again replaces its row, the list comes back
 * newest first, and deleting the rows returned for one word leaves only the others. Every DAO call
 * goes through background, because Room rejects queries on the main thread.
 */
package com.kotlin.android.dao

import com.kotlin.android.dao.search.SearchHistory
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchDaoTest {

    /** Room refuses the main thread, as the app's own callers do too. */
    private fun <T> background(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun aRepeatedWordReplacesItsRowAndTheNewestComesFirst() {
        val dao = CommonDatabase.getInstance(RuntimeEnvironment.getApplication()).searchDao()
        val words = background {
            dao.insert(SearchHistory("apple", "1700000000001"))
            dao.insert(SearchHistory("pear", "1700000000002"))
            // The second apple carries the later string, so it replaces the first row and moves
            // ahead of pear.
            dao.insert(SearchHistory("apple", "1700000000003"))
            dao.getData().map { it.word }
        }
        assertEquals(listOf("apple", "pear"), words)

        val left = background {
            dao.delete(dao.getData().filter { it.word == "pear" })
            dao.getData().map { it.word }
        }
        assertEquals(listOf("apple"), left)
    }
}
