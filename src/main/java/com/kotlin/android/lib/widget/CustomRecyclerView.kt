/*
 * Measures the list with an AT_MOST height that is far larger than any screen, so every item is
 * laid out and none is clipped by the height the parent offers.
 */
package com.kotlin.android.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    //让recycleview里的内容全部暴露（内容太长会被截断），需要绑定recyclerview和nestedscrollview使用
    // ，重写onMeasure
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The value Int.MAX_VALUE shr 2 keeps the size within the 30 bits a MeasureSpec holds
        // beneath its two mode bits.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, measureSpec)
    }
}
