/*
 * Pages banner images without end in a ViewPager and opens the matching detail screen when one is
 * tapped. getCount reports Integer.MAX_VALUE, and instantiateItem maps any position onto viewlist
 * by modulo, reusing the same ImageView objects. destroyItem leaves views attached, so
 * instantiateItem detaches a view from any earlier parent before adding it. banners is read at the
 * same index as viewlist, so it needs an entry for each image.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.welnono.mtha_app_android.activity.HuoDongDetailActivity;
import com.welnono.mtha_app_android.activity.JingxuanDetailActivity;
import com.welnono.mtha_app_android.bean.jingxaun.Jingxuan;
import com.welnono.mtha_app_android.bean.newhome.Special;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<Special> banners;
    private Context context;
    private List<ImageView> viewlist;

    public BannerAdapter(Context context, List<ImageView> viewlist,List<Special> banners) {
        this.context = context;
        this.viewlist = viewlist;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 images, position 7 gives index 1. The check below moves a negative remainder back
        // into the range 0 to size minus 1.
        int index = position % viewlist.size();
        if (index < 0) {
            index += viewlist.size();
        }
        final int finalPosition = index;
        ImageView ivImage = viewlist.get(finalPosition);
        // 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
        ViewParent vp = ivImage.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(ivImage);
        }
        container.addView(ivImage);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare(finalPosition);
            }
        });
        return ivImage;
    }

    /**
     * Type "活动" passes the Special itself under "huodong". Other types are copied into a Jingxuan
     * with id, topurl, type, name and url and passed under "jingxuan".
     */
    private void toShare(int finalPosition) {
        Special banner = banners.get(finalPosition);
        if ("活动".equals(banner.getType())) {
            Intent intent = new Intent(context, HuoDongDetailActivity.class);
            intent.putExtra("huodong",banner);
            context.startActivity(intent);
        } else {
            Jingxuan jingxuan = new Jingxuan();
            jingxuan.setId(banner.getId());
            jingxuan.setTopurl(banner.getTopurl());
            jingxuan.setType(banner.getType());
            jingxuan.setName(banner.getName());
            jingxuan.setUrl(banner.getUrl());
            Intent intent = new Intent(context, JingxuanDetailActivity.class);
            intent.putExtra("jingxuan",jingxuan);
            context.startActivity(intent);
        }
    }
}
