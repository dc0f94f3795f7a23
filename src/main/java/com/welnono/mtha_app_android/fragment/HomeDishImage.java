/*
 * Home page fragment that opens DishActivity either on an upward swipe anywhere on its root view
 * or on a tap of an animated arrow. onCreateView inflates the layout and installs a touch
 * listener. The listener records where a press starts and where the finger last moved, and judges
 * the gesture on release. onActivityCreated runs after the view exists. It looks up the two
 * images, sets the large one from a bitmap resource and starts a frame animation on the arrow. A
 * tap on the arrow stops the animation and opens the same activity with the same slide transition.
 */
package com.welnono.mtha_app_android.fragment;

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
import com.welnono.mtha_app_android.activity.DishActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;

public class HomeDishImage extends Fragment {
    private View mView;
    private ImageView iv_dish_go;
    private ImageView home_min;
    /**
     * Press point and latest move point of a gesture; only the Y values decide what happens on
     * release.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_dish, null);
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        mCurPosX = event.getX();
                        mCurPosY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the vertical distance decides the action. A press at y=400
                        // with a last move to y=350 gives -50, an upward swipe past the 25-pixel
                        // threshold, so DishActivity opens. A distance of -20, or any downward
                        // distance, does nothing.
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // swipe down: nothing to do

                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // swipe up: open the dish page
                            Intent intent = new Intent(getActivity(), DishActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.setup_enter_next, R.anim.setup_exit_next);
                        }
                        break;
                }
                // Returning true consumes every event, including ACTION_DOWN, so this listener
                // keeps receiving the MOVE and UP events of the same gesture.
                return true;
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up here rather than in onCreateView, which is safe because mView was assigned
        // there before this callback runs.
        iv_dish_go = (ImageView) mView.findViewById(R.id.iv_dish_go);
        home_min = (ImageView) mView.findViewById(R.id.home_min);

        // The lin_min picture is read through BitmapUtil and set as a bitmap on the large image.
        Bitmap bitmap = BitmapUtil.readBitMap(getActivity(),R.mipmap.lin_min);
        home_min.setImageBitmap(bitmap);

        iv_dish_go.setBackgroundResource(R.drawable.home_down_go);   //设置帧动画
        final AnimationDrawable an = (AnimationDrawable) iv_dish_go.getBackground(); //得到刚才设置的那个帧动画资源图片。
        an.start();
        iv_dish_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow animation stops before leaving, then the activity starts with the same
                // enter and exit animations as the swipe path.
                an.stop();
                Intent intent = new Intent(getActivity(),DishActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.setup_enter_next, R.anim.setup_exit_next);

            }
        });
}
}
