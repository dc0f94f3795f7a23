// Stand-in for GrowingIO's VdsAgent: report-only hooks placed after the action they record (the call site already shows
// the toast/dialog/popup, loads the url, commits the fragment), so each does nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Toast;

public class VdsAgent {

    /**
     * Empty in this stub, whereas GrowingIO's own agent records the clicked view as an
     * auto-tracked analytics event.
     */
    public static void onClick(Object owner, View view) {
    }

    public static void onClick(Object owner, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object owner, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object owner, CompoundButton button, boolean isChecked) {
    }

    public static void onRatingChanged(Object owner, RatingBar ratingBar, float rating, boolean fromUser) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
    }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void onFragmentTransactionAdd(android.support.v4.app.FragmentTransaction transaction, int containerViewId,
                                                android.support.v4.app.Fragment fragment,
                                                android.support.v4.app.FragmentTransaction result) {
    }

    public static void onFragmentShow(android.support.v4.app.FragmentTransaction transaction,
                                      android.support.v4.app.Fragment fragment,
                                      android.support.v4.app.FragmentTransaction result) {
    }
}
