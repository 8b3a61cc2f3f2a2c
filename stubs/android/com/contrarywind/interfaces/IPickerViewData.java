// Stand-in for the option picker library (com.bigkoo.pickerview / com.contrarywind), which no
// registry serves; written from this project's callers.
package com.contrarywind.interfaces;

/** An option item that supplies its own text for the picker columns. */
public interface IPickerViewData {
    String getPickerViewText();
}
