/*
 * Builder for a state-list drawable. normal sets the required default image, and pressed and
 * selected add optional ones. build looks up each resource through XNThemeManager at the moment
 * build is called.
 */
package cn.lorrolor.chatoperator.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import cn.lorrolor.utils.common.XNThemeManager;

/**
 * 用当前皮肤的图片拼出按下、选中、普通三种状态的图标
 */
public class SkinnableSelectorBuilder {

    private final int normal;
    private int pressed;
    private int selected;

    private SkinnableSelectorBuilder(int normal) {
        this.normal = normal;
    }

    public static SkinnableSelectorBuilder normal(int drawableRes) {
        return new SkinnableSelectorBuilder(drawableRes);
    }

    public SkinnableSelectorBuilder pressed(int drawableRes) {
        pressed = drawableRes;
        return this;
    }

    public SkinnableSelectorBuilder selected(int drawableRes) {
        selected = drawableRes;
        return this;
    }

    public Drawable build() {
        StateListDrawable drawable = new StateListDrawable();
        // A resource id of 0 means the state was never set, so it is left out.
        if (pressed != 0) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, XNThemeManager.getDrawable(pressed));
        }
        if (selected != 0) {
            drawable.addState(new int[]{android.R.attr.state_selected}, XNThemeManager.getDrawable(selected));
        }
        // The empty state set matches every state, and a state list uses the first entry that
        // matches. The default must therefore go last, or it would hide the pressed and selected
        // images.
        drawable.addState(new int[]{}, XNThemeManager.getDrawable(normal));
        return drawable;
    }
}
