/*
 * Callback that passes an object, an action code, a list position and a message to the listener.
 */
package com.welnono.mtha_app_android.util;

public interface ListViewItemListener {
    void doPassActionListener(Object object,int action,int position,String message);
}
