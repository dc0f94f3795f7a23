/*
 * Scales the pages of the home pager so the centred page is slightly enlarged and its neighbours
 * shrink.
 */
package com.welnono.mtha_app_android.home.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPagerTrans implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.98f;
    private static final float MAX_SCALE = 1.05f;

    @Override
    public void transformPage(View page, float position) {

        if (position < -1) { // 【-Infinity,-1)
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);

        } else if (position <= 1) { // [-1,1]
            //Modify the default slide transition to shrink the page as well
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            page.setScaleX(scaleFactor);
            if (position > 0) {
                // Pages right of centre move about two pixels left and pages on the left move
                // about two pixels right; at exactly 0 the previous translation is kept.
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }


    }
}
