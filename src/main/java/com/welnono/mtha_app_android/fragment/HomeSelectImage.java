/*
 * Home page fragment that leads to JingXuanActivity in two ways: an upward swipe on its root view
 * or a tap on an animated arrow. The touch listener set in onCreateView stores the press point and
 * the latest move point, then compares their Y values when the finger lifts. onActivityCreated,
 * called once the view is built, finds the arrow and the large image. It draws the lin_min bitmap
 * into the large image and starts the arrow's frame animation. Tapping the arrow stops that
 * animation and opens the selection page with the slide transition the swipe also uses.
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
import com.welnono.mtha_app_android.activity.JingXuanActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;

public class HomeSelectImage extends Fragment {
    private View mView;
    private ImageView iv_select_go;
    private ImageView home_select;
    /**
     * Start and latest positions of the current touch; X values are recorded but only Y decides.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_select, null);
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
                        // Upward movement larger than 25 pixels opens the page. Pressing at y=600
                        // and ending at y=560 gives -40, which qualifies, while -25 exactly does
                        // not, because the check is strictly greater. Downward movement is
                        // ignored.
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // swipe down: nothing to do

                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // swipe up: open the selection page
                            Intent intent = new Intent(getActivity(), JingXuanActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.setup_enter_next, R.anim.setup_exit_next);
                        }
                        break;
                }
                // Consuming every event, including the initial ACTION_DOWN, keeps the MOVE and UP
                // events of the gesture coming to this listener.
                return true;
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mView was set in onCreateView, which runs before this callback, so the lookups find the
        // inflated children.
        iv_select_go = (ImageView) mView.findViewById(R.id.iv_select_go);
        home_select = (ImageView) mView.findViewById(R.id.home_select);

        // Reuses the lin_min resource, loaded through BitmapUtil, as the large image's bitmap.
        Bitmap bitmap = BitmapUtil.readBitMap(getActivity(),R.mipmap.lin_min);
        home_select.setImageBitmap(bitmap);

        iv_select_go.setBackgroundResource(R.drawable.home_down_go);   //设置帧动画
        final AnimationDrawable an = (AnimationDrawable) iv_select_go.getBackground(); //得到刚才设置的那个帧动画资源图片。
        an.start();
        iv_select_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the looping arrow animation, then starts JingXuanActivity with the shared
                // enter and exit transition.
                an.stop();
                Intent intent = new Intent(getActivity(),JingXuanActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.setup_enter_next, R.anim.setup_exit_next);

            }
        });
}
}
