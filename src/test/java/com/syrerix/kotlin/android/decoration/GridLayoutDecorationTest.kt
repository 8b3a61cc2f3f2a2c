/*
 * Lays out a three-column grid 300 by 1000 pixels and asks GridLayoutDecoration for each child's
 * offsets, checking that edge columns and the first and last rows get their own spacing while
 * inner gaps are split between neighbours.
 */
package com.syrerix.kotlin.android.decoration

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GridLayoutDecorationTest {

    /** Offsets of each of [count] items laid out in a grid of three columns. */
    private fun offsets(count: Int): List<Rect> {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { minimumHeight = 10 }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = count
        }
        // Items at least 10 pixels tall all fit in 1000 pixels, so every position is laid out and
        // child i is position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 1000)
        // The decoration is never added to the list, so it does not shift the layout;
        // getItemOffsets is called on each child directly.
        val decoration = GridLayoutDecoration(10, 4, 6, 20, 8, 12)
        return (0 until list.childCount).map { i ->
            Rect().also { decoration.getItemOffsets(it, list.getChildAt(i), list, RecyclerView.State()) }
        }
    }

    @Test
    fun edgesGetTheirOwnSpacingAndInnerGapsAreSplit() {
        val rects = offsets(7)
        // first row: top spacing; columns: left edge, middle, right edge
        assertEquals(Rect(4, 8, 5, 0), rects[0])
        assertEquals(Rect(5, 8, 5, 0), rects[1])
        assertEquals(Rect(5, 8, 6, 0), rects[2])
        // a middle row
        assertEquals(Rect(4, 20, 5, 0), rects[3])
        // only the last row, position 6 alone, takes the bottom spacing
        assertEquals(Rect(5, 20, 5, 0), rects[4])
        // Position 6 is column 0 of row 2 (6 / 3 = 2, remainder 0), so its right side keeps the
        // inner half-gap 5 though nothing sits beside it.
        assertEquals(Rect(4, 20, 5, 12), rects[6])
    }

    @Test
    fun aSingleRowTakesTheTopAndBottomSpacing() {
        // With three items, position 2 is in the first row, the last row and the right column: top
        // 8, bottom 12, right 6.
        assertEquals(Rect(5, 8, 6, 12), offsets(3)[2])
    }
}
