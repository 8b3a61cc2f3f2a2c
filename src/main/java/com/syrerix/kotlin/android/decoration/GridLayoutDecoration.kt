/*
 * Spaces the items of a GridLayoutManager list by setting each item's offsets from its adapter
 * position. getItemOffsets chooses the top and bottom from whether the item sits in the first, the
 * last or a middle row. It then chooses left and right from the item's column. The helpers derive
 * the row and column as the position divided by, and modulo, spanCount. Edge spacings go on the
 * outer sides, and the inner gap is split in half between neighbours. With any other layout
 * manager every helper returns false, so each item gets verticalSpacePx on top and half gaps on
 * its sides.
 */
package com.syrerix.kotlin.android.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridLayoutDecoration(
    private val horizontalSpacePx: Int = 0,//水平间距，像素值
    private val horizontalLeftSpacePx: Int = 0,//水平间距，像素值
    private val horizontalRightSpacePx: Int = 0,//水平间距，像素值
    private val verticalSpacePx: Int = 0,//垂直间距，像素值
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
        // A single-row grid takes both the top and the last-row bottom spacing.
        if (isFirstRow(currentPosition, parent)) {
            //如果位于第一行 则添加top
            outRect.top = verticalTopSpacePx
            if (isLastRow(currentPosition, parent)) outRect.bottom = verticalBottomSpacePx
        } else if (isLastRow(currentPosition, parent)) {
            //如果位于最后一行 则添加bottom
            outRect.top = verticalSpacePx
            outRect.bottom = verticalBottomSpacePx
        } else {
            // Middle rows take the gap only above, because no row sets a bottom except the last,
            // so the space between two rows is verticalSpacePx once.
            outRect.top = verticalSpacePx
        }
        if (isFirstCol(currentPosition, parent)) {
            //如果是第一列,只能设置left与right 不能设置左右
            outRect.left = horizontalLeftSpacePx
            // In a single-column grid each item is both the first and the last column, so it takes
            // both edge spacings.
            outRect.right = if (isLastCol(currentPosition, parent)) horizontalRightSpacePx else horizontalSpacePx / 2
        } else if (isLastCol(currentPosition, parent)) {
            //如果是最后一列  只能添加left与 right不能设置 左右
            outRect.right = horizontalRightSpacePx
            outRect.left = horizontalSpacePx / 2
        } else {
            //其他列只能添加  left与right
            outRect.left = (horizontalSpacePx) / 2
            // Two neighbours share one gap; with a gap of 20, one item's right side gets 10 and
            // the next item's left side gets 10.
            outRect.right =( horizontalSpacePx) / 2
        }
    }

    private fun isFirstRow(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // With 3 columns, positions 0, 1 and 2 form the first row.
            return itemPosition < layoutManager.spanCount
        }
        return false
    }

    private fun isLastRow(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        var isLastRow = false
        if (layoutManager is GridLayoutManager) {
            val column = layoutManager.spanCount
            // An adapter must be set, because the !! operator throws when it is null.
            val itemCount = parent.adapter!!.itemCount
            // Only the last item's row counts: with 10 items and 3 columns, position 9 alone.
            if (itemPosition / column == (itemCount - 1) / column) {
                isLastRow = true
            }
        }
        return isLastRow
    }

    private fun isLastCol(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // With 3 columns, positions 2, 5 and 8 end their rows.
            return (itemPosition % layoutManager.spanCount) == layoutManager.spanCount - 1
        }
        return false
    }

    private fun isFirstCol(itemPosition: Int, parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            return itemPosition % layoutManager.spanCount == 0
        }
        return false
    }
}
