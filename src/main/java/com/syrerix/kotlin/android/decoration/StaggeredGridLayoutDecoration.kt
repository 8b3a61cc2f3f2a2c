/*
 * Spaces the items of a StaggeredGridLayoutManager list. Rows are judged by adapter position, and
 * columns by the span in which the layout placed the item. getItemOffsets sets the top and bottom
 * by row, then the left and right by column. Outer edges get their own spacings, and each inner
 * gap is split in half between neighbours. With any other layout manager the helpers return false,
 * so each item gets verticalSpacePx above and half gaps at its sides.
 */
package com.syrerix.kotlin.android.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Unlike the edge spacings, horizontalSpacePx and verticalSpacePx have no defaults and must be
 * passed.
 */
class StaggeredGridLayoutDecoration(
    private val horizontalSpacePx: Int,//水平间距，像素值
    private val horizontalLeftSpacePx: Int = 0,//水平间距，像素值
    private val horizontalRightSpacePx: Int = 0,//水平间距，像素值
    private val verticalSpacePx: Int,//垂直间距，像素值
    private val verticalTopSpacePx: Int = 0,//垂直间距，像素值
    private val verticalBottomSpacePx: Int = 0//垂直间距，像素值
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        //根据verticalTopSpacePx 来指定首行的值
        val currentPosition = parent.getChildLayoutPosition(view)
        // Rows are computed from position modulo spanCount, which matches staggered layout only
        // when items fill spans in order; columns come from the span the layout put the item in.
        val spanIndex = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: currentPosition
        if (isFirstRow(currentPosition, parent)) {
            //如果位于第一行 则添加top
            outRect.top = verticalTopSpacePx
            // With a single row, as with 2 items in 3 spans, the first row also takes the bottom
            // spacing.
            if (isLastRow(currentPosition, parent)) outRect.bottom = verticalBottomSpacePx
        } else if (isLastRow(currentPosition, parent)) {
            //如果位于最后一行 则添加bottom
            outRect.top = verticalSpacePx
            outRect.bottom = verticalBottomSpacePx
        } else {
            // The gap goes only above each middle item, so stacked items are spaced
            // verticalSpacePx apart once.
            outRect.top = verticalSpacePx
        }
        // An item the layout placed in span 0 gets the left edge spacing whatever its position.
        if (isFirstCol(spanIndex, parent)) {
            //如果是第一列,只能设置left与right 不能设置左右
            outRect.left = horizontalLeftSpacePx
            outRect.right = if (isLastCol(spanIndex, parent)) horizontalRightSpacePx else horizontalSpacePx / 2
        } else if (isLastCol(spanIndex, parent)) {
            //如果是最后一列  只能添加left与 right不能设置 左右
            outRect.right = horizontalRightSpacePx
            outRect.left = horizontalSpacePx / 2
        } else {
            //其他列只能添加  left与right
            outRect.left = (horizontalSpacePx) / 2
            // With a gap of 20, each side of a middle-column item gets 10, so adjacent columns sit
            // 20 apart.
            outRect.right =( horizontalSpacePx) / 2
        }
    }

    private fun isFirstRow(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            // With 2 spans, positions 0 and 1 count as the first row.
            return itemPosition < layoutManager.spanCount
        }
        return false
    }

    private fun isLastRow(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        var isLastRow = false
        if (layoutManager is StaggeredGridLayoutManager) {
            val column = layoutManager.spanCount
            val itemCount = parent.adapter!!.itemCount
            // The last row is the final spanCount positions; with 10 items and 3 spans, 10-7-1=2
            // is below 3, so positions 7, 8 and 9 qualify.
            if (itemCount - itemPosition - 1 < column) {
                isLastRow = true
            }
        }
        return isLastRow
    }

    private fun isLastCol(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            // spanCount of 1 makes every item both first and last column; the first-column branch
            // then sets both edges.
            return (itemPosition % layoutManager.spanCount) == layoutManager.spanCount - 1
        }
        return false
    }

    private fun isFirstCol(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            // Span 0 is the first column for any spanCount.
            return itemPosition % layoutManager.spanCount == 0
        }
        return false
    }
}
