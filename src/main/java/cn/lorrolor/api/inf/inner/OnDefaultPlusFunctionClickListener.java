/*
 * Callbacks from the plus panel: evaluation toggled, an outside click, and a default function
 * picked by name.
 */
package cn.lorrolor.api.inf.inner;

public interface OnDefaultPlusFunctionClickListener {
    void refreshEvaluateFunction(boolean enable);

    void onOutClick();

    void onDefaultPlusFunctionClick(String functionName);
}
