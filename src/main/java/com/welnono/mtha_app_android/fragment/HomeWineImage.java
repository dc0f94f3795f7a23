/*
 * Home page fragment that opens TastingActivity either when the user swipes up on its root view or
 * taps an animated arrow. onCreateView inflates the layout and installs a touch listener. The
 * listener resets its tracking point on each press, follows the finger and checks the vertical
 * distance on release. onActivityCreated, which runs after the view exists, sets the lin_wine
 * bitmap on the large image and starts the arrow's frame animation. A tap on the arrow stops the
 * animation and opens the same page with the same slide transition.
 */
package com.welnono.mtha_app_android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.TastingActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;

public class HomeWineImage extends Fragment {
    private View mView;
    private ImageView iv_wine_go;
    private ImageView home_wine;
    /**
     * Press point and current point of one gesture; only the Y difference between them is tested.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_wine, null);
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        // Setting the current point to the press point makes a tap without
                        // movement give a distance of 0, which matches neither branch, instead of
                        // reusing the end point of an earlier gesture.
                        mCurPosX = mPosX;
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Only the last move point is kept; with no ACTION_MOVE the press point
                        // is compared on release.
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release check: a press at y=500 with a last move to y=440 gives -60, an
                        // upward swipe past the 25-pixel threshold, so the tasting page opens. A
                        // distance of +60, or anything within 25 pixels, does nothing.
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // swipe down: nothing to do

                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // swipe up: open the tasting page
                            Intent intent = new Intent(getActivity(), TastingActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.setup_enter_next, R.anim.setup_exit_next);
                        }
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, keeps the rest of the
                // gesture coming to this listener.
                return true;
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Found here because mView was already inflated and stored by onCreateView, which runs
        // first.
        iv_wine_go = (ImageView) mView.findViewById(R.id.iv_wine_go);
        home_wine = (ImageView) mView.findViewById(R.id.home_wine);

        // The lin_wine picture is loaded through BitmapUtil and set directly as the large image's
        // bitmap.
        Bitmap bitmap = BitmapUtil.readBitMap(getActivity(),R.mipmap.lin_wine);
        home_wine.setImageBitmap(bitmap);

        iv_wine_go.setBackgroundResource(R.drawable.home_down_go);   //设置帧动画
        final AnimationDrawable an = (AnimationDrawable) iv_wine_go.getBackground(); //得到刚才设置的那个帧动画资源图片。
        an.start();
        iv_wine_go.setOnClickListener(new View.OnClickListener() {
            // Only silences lint's newer-API check for this method; it changes nothing at run
            // time.
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Stops the arrow animation, then opens TastingActivity with the same enter and
                // exit animations as the swipe path.
                an.stop();
                Intent intent = new Intent(getActivity(),TastingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.setup_enter_next, R.anim.setup_exit_next);

            }
        });
}
}
