/*
 * Hosts a two-page ViewPager, TastingMemberFragment then TastingOldWineFragment, with two text
 * tabs, huiyuan and laojiu. The selected page's tab is black and underlined and the other is gray.
 * Tapping a tab sets the page, and any page change fires onPageSelected, which restyles both tabs.
 * left_img returns to HomeActivity and closes this screen, while right_img opens
 * HomeCategoryActivity on top. Every touch reaching the activity is also passed to the registered
 * MyOnTouchListener objects before normal dispatch.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.HomePagerAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.fragment.TastingMemberFragment;
import com.welnono.mtha_app_android.fragment.TastingOldWineFragment;
import com.welnono.mtha_app_android.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 品鉴界面
 */
public class TastingActivity extends BaseActivity implements View.OnClickListener{
    private TextView middle;
    private ImageView right_img;
    private ImageView left_img;
    AnimationDrawable an;
    private TextView huiyuan;
    private TextView laojiu;
    private ViewPager tasting_viewpager;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private HomePagerAdapter homePagerAdapter;
    private Fragment memberFragment;
    private Fragment oldWineFragment;
    private String memberId;
private  LinearLayout linear_task;
private  LinearLayout linear_tt;
    public final String TAG = "TastingActivity";

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_tasting);
    }

    @Override
    public void setupView() {
        middle = getTextView(R.id.middle);
        right_img = getImageView(R.id.right_img);
        left_img = getImageView(R.id.left_img);
        huiyuan = getTextView(R.id.huiyuan);
        laojiu = getTextView(R.id.laojiu);
        tasting_viewpager = getViewPager(R.id.tasting_viewpager);
        linear_task= getLinearLayout(R.id.linear_task);
        linear_tt=getLinearLayout(R.id.linear_tt);
        right_img.setVisibility(View.VISIBLE);
        left_img.setVisibility(View.VISIBLE);
        //添加Fragment
        addData();

        middle.setText("酒");
        left_img.setImageResource(R.mipmap.home_up);
        right_img.setImageResource(R.mipmap.home_category);
        //加载本地图片
        Bitmap bitmap= BitmapUtil.readBitMap(this,R.mipmap.lin_wine);
        // The resources-aware BitmapDrawable constructor gives the decoded bitmap the display
        // density before it becomes the layout background.
        BitmapDrawable bmdrawable=new BitmapDrawable(getResources(),bitmap);
        linear_task.setBackgroundDrawable(bmdrawable);

        Bitmap bitmap2= BitmapUtil.readBitMap(this,R.mipmap.touming_bg);
        BitmapDrawable bmdrawable2=new BitmapDrawable(getResources(),bitmap2);
        linear_tt.setBackgroundDrawable(bmdrawable2);
        // The initial tab style is set by hand to match page 0, because onPageSelected only fires
        // on a later page change.
        huiyuan.setTextColor(getResources().getColor(R.color.wine_text_black));
        laojiu.setTextColor(getResources().getColor(R.color.wine_text_gray));
        // setFlags replaces every paint flag, so setting only the underline drops antialiasing,
        // which the next line adds back; setFlags(0) clears both on the other tab.
        huiyuan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        huiyuan.getPaint().setAntiAlias(true);
        laojiu.getPaint().setFlags(0);
        fragmentManager = getSupportFragmentManager();
        // addData must already have filled fragments; its list order sets the page indexes, 0 for
        // TastingMemberFragment and 1 for TastingOldWineFragment.
        homePagerAdapter = new HomePagerAdapter(fragmentManager, fragments);
        //将适配适配对象装载到容器对象中
        tasting_viewpager.setAdapter(homePagerAdapter);    //加载适配器对象到容器中

        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);
        huiyuan.setOnClickListener(this);
        laojiu.setOnClickListener(this);

//设置viewpager的onPageChange页面改变事件
        tasting_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two fragments only positions 0 and 1 occur, and each branch mirrors the
                // other with the tabs swapped.
                if (position == 0) {
                    huiyuan.setTextColor(getResources().getColor(R.color.wine_text_black));
                    laojiu.setTextColor(getResources().getColor(R.color.wine_text_gray));
                    huiyuan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    huiyuan.getPaint().setAntiAlias(true);
                    laojiu.getPaint().setFlags(0);
                } else if (position == 1) {
                    huiyuan.setTextColor(getResources().getColor(R.color.wine_text_gray));
                    laojiu.setTextColor(getResources().getColor(R.color.wine_text_black));
                    laojiu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    laojiu.getPaint().setAntiAlias(true);
                    huiyuan.getPaint().setFlags(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void addData() {
        fragments = new ArrayList<>();
        memberFragment = new TastingMemberFragment();
        oldWineFragment = new TastingOldWineFragment();
        fragments.add(memberFragment);
        fragments.add(oldWineFragment);
    }

    @Override
    public void setModel() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_img:
                // This screen is finished after starting HomeActivity, whereas the right_img
                // branch leaves it on the back stack.
                Intent in = new Intent(TastingActivity.this, HomeActivity.class);
                startActivity(in);
                this.finish();
                overridePendingTransition(R.anim.setup_enter_pre, R.anim.setup_exit_pre);
                break;
            case R.id.right_img:
                Intent intent = new Intent(TastingActivity.this, HomeCategoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.setup_enter_pre, R.anim.setup_exit_pre);
                break;

            case R.id.huiyuan:
                // setCurrentItem fires onPageSelected when the page changes, so the tab restyling
                // happens there and not here.
                tasting_viewpager.setCurrentItem(0);
                break;
            case R.id.laojiu:
                tasting_viewpager.setCurrentItem(1);
                break;

        }
    }

    /**
     * 事件分发类
     */
    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    /**
     * Listeners are held strongly until unregistered; 10 is only the initial capacity, not a
     * limit.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>(10);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener's return value is ignored, so none can consume the event; super always
        // dispatches it afterwards.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // A listener added twice is called twice per event; unregister removes one occurrence at a
        // time.
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }
}
