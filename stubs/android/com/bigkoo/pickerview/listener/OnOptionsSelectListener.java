// Stand-in for the option picker library (com.bigkoo.pickerview / com.contrarywind), which no
// registry serves; written from this project's callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the chosen index of each of the three columns when the picker is confirmed. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
