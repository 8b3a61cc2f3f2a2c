/*
 * Click listener that passes a click on to onSingleClick only when at least delayTime milliseconds
 * have gone by since the last click it passed on; delayTime defaults to 1000.
 */
package com.kotlin.android.lib.widget.listener;

import android.view.View;

/**
 * @description    等待时间（防止双击）
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private final int delayTime;

    private long lastClickTime = 0;

    public OnSingleClickListener() {
        this(1000);
    }

    public OnSingleClickListener(int delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Dropped clicks leave lastClickTime alone, so the wait counts from the last accepted
        // click.
        if (currentTime - lastClickTime >= delayTime) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
