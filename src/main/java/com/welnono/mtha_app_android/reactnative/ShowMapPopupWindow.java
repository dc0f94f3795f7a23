/*
 * Full-screen popup with a dimmed background that offers two map choices and a cancel button. The
 * caller's listener gets clicks on both choice rows and tells them apart by view id. Cancel, or a
 * touch released above the content panel, dismisses the popup. showTecent makes the second choice
 * visible; its starting visibility comes from the layout.
 */
package com.welnono.mtha_app_android.reactnative;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;

public class ShowMapPopupWindow extends PopupWindow {

    private TextView tv_jie;
    private TextView tv_tecent;
    private TextView tv_cancel;
    private LinearLayout llLayout;
    public ShowMapPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.pop_show_map_layout,null);

        tv_jie =  mMenuView.findViewById(R.id.pop_show_map_jie);
        tv_tecent =  mMenuView.findViewById(R.id.pop_show_map_tecent);
        tv_cancel = mMenuView.findViewById(R.id.pop_show_map_cancel);
        llLayout = mMenuView.findViewById(R.id.layout_show_map_ll);

        // The slide-in animation is started on the panel while the window is still being built,
        // before the caller shows it.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        llLayout.startAnimation(animation);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_jie.setOnClickListener(itemsOnClick);
        tv_tecent.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable PopupWindow takes input focus, so the back key dismisses it instead of
        // reaching the activity.
        this.setFocusable(true);
        // ARGB black with alpha 0xb0 (176 of 255, about 69% opaque) dims the screen behind the
        // panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Panel top in content-view coordinates. For example, a release at y=100 with the
                // top at 400 lands on the dimmed area and closes the window. Returning true
                // consumes every touch that reaches this view.
                int height = getContentView().findViewById(R.id.layout_show_map_ll).getTop();
                int y = (int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP && y<height)
                    dismiss();
                return true;
            }
        });
    }

    /**
     * This only shows the option; nothing here hides it again.
     */
    public void showTecent(){
        if(tv_tecent!=null)
            tv_tecent.setVisibility(View.VISIBLE);
    }
}
