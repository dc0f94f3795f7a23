/*
 * Receives the chosen index of each shown wheel, in column order.
 */
package com.welnono.mtha_app_android.util;

import java.util.List;

public interface SelectPopupListener {
    void selectPopup(List<Integer> values);
}
