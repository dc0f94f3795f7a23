/*
 * A horizontal row built in code: a checkbox, a mode label, a content label that takes up the
 * leftover width, and a hint image at the right end. The constructor reads isCheck, mode, content
 * and vib before anything can set them, so it uses their Java defaults (false, null, null, 0).
 * setMode and setContent store new text and push it into the labels created here. Those labels
 * exist from construction on, so both setters can be called any time after the view is built.
 */
package com.welnono.mtha_app_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

public class SelectMode extends LinearLayout implements View.OnClickListener{
    private boolean isCheck;
    private String mode;
    private String content;
    private int vib;
    private CheckBox cb_isxuan;
    private TextView tv_mode;
    private TextView tv_content;
    private ImageView iv_hint;

    public SelectMode(Context context, AttributeSet attrs) {
        super(context,attrs);
        setOrientation(HORIZONTAL);
        cb_isxuan = new CheckBox(context);
        LayoutParams checkPar = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        checkPar.leftMargin = 16;
        checkPar.gravity = Gravity.CENTER_VERTICAL;
        cb_isxuan.setLayoutParams(checkPar);
        cb_isxuan.setButtonDrawable(R.drawable.confirm_xuan_selector);
        // isCheck is still false here, so the checkbox always starts unchecked.
        cb_isxuan.setChecked(isCheck);
        addView(cb_isxuan);
        tv_mode = new TextView(context);
        LayoutParams modePar = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        modePar.gravity = Gravity.CENTER_VERTICAL;
        tv_mode.setLayoutParams(modePar);
        // mode is still null here, so the label stays empty until setMode is called.
        tv_mode.setText(mode);
        tv_mode.setTextColor(this.getResources().getColor(R.color.confirm_content_black));
        tv_mode.setTextSize(14);
        addView(tv_mode);
        tv_content = new TextView(context);
        LayoutParams contentPar = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        contentPar.gravity = Gravity.CENTER_VERTICAL;
        // With weight 1, this label takes all width the other children leave, which pushes the
        // hint image to the right edge.
        contentPar.weight = 1;
        contentPar.leftMargin = 10;
        tv_content.setLayoutParams(contentPar);
        tv_content.setText(content);
        tv_content.setTextColor(this.getResources().getColor(R.color.confirm_content_black));
        tv_content.setTextSize(14);
        addView(tv_content);
        iv_hint = new ImageView(context);
        LayoutParams hintPar = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        hintPar.rightMargin = 16;
        // vib is still 0 here, which equals View.VISIBLE, so the hint image starts visible. The
        // margins on these children are raw pixels, not dp.
        iv_hint.setVisibility(vib);
        hintPar.gravity = Gravity.CENTER_VERTICAL;
        iv_hint.setLayoutParams(hintPar);
        addView(iv_hint);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stores the value and updates the mode label built in the constructor.
     */
    public void setMode(String mode){
        this.mode = mode;
        tv_mode.setText(mode);
    }

    /**
     * Stores the value and refreshes the content label.
     */
    public void setContent(String content){
        this.content = content;
        tv_content.setText(content);
    }

}
