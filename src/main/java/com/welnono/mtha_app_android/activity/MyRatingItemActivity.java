/*
 * Shows a swipeable card for each of four membership tiers, with a title and a list of benefit
 * lines below it for the tier on screen. setupView finds the views, loads four tier bitmaps and a
 * background, and fills a ViewPager through the inner adapter, which hands out the same four
 * prebuilt pages kept in viewList. The "userLevel" extra picks the starting page, enlarges that
 * page's image and fills the texts once. After that, the page-change listener rewrites the texts
 * on each swipe. The tier texts are written twice, in the starting branches and in onPageSelected,
 * so a change in one place must be copied to the other.
 */
package com.welnono.mtha_app_android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;

import java.util.ArrayList;

public class MyRatingItemActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout            ll_ratingitem, ll_rating1, ll_rating2, ll_rating3, ll_rating4, ll_rating5, ll_rating6;
    private ImageView               iv_ratingitem_back;
    /**
     * bitmap1 to bitmap4 are the card images for pages 0 to 3 in tier order; bitmap5 is only used
     * as the background of ll_ratingitem.
     */
    private Bitmap                  bitmap1,bitmap2,bitmap3,bitmap4,bitmap5;
    /**
     * Tier name from the launching intent; it is compared against four fixed strings, and any
     * other value, including null, matches no branch.
     */
    private String                  userLevel;
    /**
     * Holds the four page views; the adapter reads from it by position, so its order sets the page
     * order and its size sets the page count.
     */
    private ArrayList<View>         viewList;
    private ViewPager               viewpager_rating;
    private TextView                tv_ratingitemname, tv_ratingitemname_english,
                                    tv_rating_des1, tv_rating_des2, tv_rating_des3, tv_rating_des4, tv_rating_des5, tv_rating_des6;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_my_rating_item);
    }

    @Override
    public void setupView() {
        // Views must be found before the listener is attached and before any view field below is
        // used, since those fields stay null until initViews runs.
        initViews();
        initListener();

        userLevel = getIntent().getStringExtra("userLevel");

        bitmap1 = BitmapUtil.readBitMap(context, R.mipmap.img_huiyuannum);
        bitmap2 = BitmapUtil.readBitMap(context, R.mipmap.img_jinkanum);
        bitmap3 = BitmapUtil.readBitMap(context, R.mipmap.img_baijinnum);
        bitmap4 = BitmapUtil.readBitMap(context, R.mipmap.img_vipnum);
        bitmap5 = BitmapUtil.readBitMap(context, R.mipmap.img_rating_gk_bg);
        BitmapDrawable bmdrawable = new BitmapDrawable(context.getResources(), bitmap5);
        ll_ratingitem.setBackgroundDrawable(bmdrawable);

        viewList = new ArrayList<>();
        // Each page inflates the same item layout with no parent, so its ImageView keeps the size
        // given in that layout unless a starting branch below replaces it.
        View view1 = LayoutInflater.from(this).inflate(R.layout.item_rating_image,null);
        final ImageView image1 = (ImageView) view1.findViewById(R.id.image);
        View view2 = LayoutInflater.from(this).inflate(R.layout.item_rating_image,null);
        final ImageView image2 = (ImageView) view2.findViewById(R.id.image);
        View view3 = LayoutInflater.from(this).inflate(R.layout.item_rating_image,null);
        final ImageView image3 = (ImageView) view3.findViewById(R.id.image);
        View view4 = LayoutInflater.from(this).inflate(R.layout.item_rating_image,null);
        final ImageView image4 = (ImageView) view4.findViewById(R.id.image);
        image1.setImageBitmap(bitmap1);
        image2.setImageBitmap(bitmap2);
        image3.setImageBitmap(bitmap3);
        image4.setImageBitmap(bitmap4);
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);

        viewpager_rating.setOffscreenPageLimit(10);
        // The last limit set, three, puts every other page within reach of any page, so all four
        // pages stay attached once created.
        viewpager_rating.setOffscreenPageLimit(3);
        // A 10 pixel gap separates neighbouring cards.
        viewpager_rating.setPageMargin(10);
        // Touches anywhere on the background layout are replayed into the pager, so a swipe
        // outside the pager's own bounds still turns the page; the pager's return value reports
        // whether the event was consumed.
        ll_ratingitem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewpager_rating.dispatchTouchEvent(event);
            }
        });

        MyAdapter myAdapter = new MyAdapter();
        viewpager_rating.setAdapter(myAdapter);
        //根据会员等级设置默认显示页
        if ("普通会员".equals(userLevel)) {
            viewpager_rating.setCurrentItem(0);
            // Builds new LinearLayout params from the image's current ones and makes the image 50
            // pixels larger than its bitmap in each direction; for example, a 200 by 120 bitmap
            // gives a 250 by 170 image. Only the starting tier's image is enlarged, and it keeps
            // that size after swiping.
            ViewGroup.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(image1.getLayoutParams());
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(margin9);
            int w = bitmap1.getWidth();
            int h = bitmap1.getHeight();
            layoutParams9.width = w+50;
            layoutParams9.height = h+50;
            image1.setLayoutParams(layoutParams9);

            tv_ratingitemname.setText("会员");
            tv_ratingitemname_english.setText("member");
            // The two lower tiers list four benefits, so the fifth and sixth rows are hidden; the
            // two higher tiers show them for six benefits.
            ll_rating5.setVisibility(View.GONE);
            ll_rating6.setVisibility(View.GONE);
            tv_rating_des1.setText("畅享会员专属产品");
            tv_rating_des2.setText("邀请新会员加入有礼");
            tv_rating_des3.setText("积分兑换指定商品");
            tv_rating_des4.setText("享线下沙龙活动优先参与权");

        } else if ("金卡会员".equals(userLevel)) {
            // The gold tier starts on page 1, which matches bitmap2's position in viewList.
            viewpager_rating.setCurrentItem(1);
            ViewGroup.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(image2.getLayoutParams());
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(margin9);
            int w = bitmap2.getWidth();
            int h = bitmap2.getHeight();
            layoutParams9.width = w+50;
            layoutParams9.height = h+50;
            image2.setLayoutParams(layoutParams9);

            tv_ratingitemname.setText("金卡会员");
            tv_ratingitemname_english.setText("Gold member");
            ll_rating5.setVisibility(View.GONE);
            ll_rating6.setVisibility(View.GONE);
            tv_rating_des1.setText("享会员所有权益");
            tv_rating_des2.setText("需累计购买达到10万元");
            tv_rating_des3.setText("购物可享98折优惠");
            tv_rating_des4.setText("购物免邮费");

        } else if ("白金卡会员".equals(userLevel)) {
            viewpager_rating.setCurrentItem(2);
            ViewGroup.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(image3.getLayoutParams());
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(margin9);
            int w = bitmap3.getWidth();
            int h = bitmap3.getHeight();
            layoutParams9.width = w+50;
            layoutParams9.height = h+50;
            image3.setLayoutParams(layoutParams9);

            tv_ratingitemname.setText("白金卡会员");
            tv_ratingitemname_english.setText("Platinum member");
            // The higher tiers need all six rows, so rows 5 and 6 are made visible before their
            // texts are set.
            ll_rating5.setVisibility(View.VISIBLE);
            ll_rating6.setVisibility(View.VISIBLE);
            tv_rating_des1.setText("享会员所有权益");
            tv_rating_des2.setText("需累计购买达到50万元");
            tv_rating_des3.setText("购物可享97折优惠");
            tv_rating_des4.setText("限量换购产品优先");
            tv_rating_des5.setText("预定产品优先");
            tv_rating_des6.setText("购物免邮费");

        } else if ("VIP会员".equals(userLevel)) {
            viewpager_rating.setCurrentItem(3);
            ViewGroup.MarginLayoutParams margin9 = new ViewGroup.MarginLayoutParams(image4.getLayoutParams());
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(margin9);
            int w = bitmap4.getWidth();
            int h = bitmap4.getHeight();
            layoutParams9.width = w+50;
            layoutParams9.height = h+50;
            image4.setLayoutParams(layoutParams9);

            tv_ratingitemname.setText("VIP会员");
            tv_ratingitemname_english.setText("VIP member");
            ll_rating5.setVisibility(View.VISIBLE);
            ll_rating6.setVisibility(View.VISIBLE);
            tv_rating_des1.setText("享会员所有权益");
            tv_rating_des2.setText("需累计购买达到300万元");
            tv_rating_des3.setText("购物可享95折优惠");
            tv_rating_des4.setText("预定产品优先");
            tv_rating_des5.setText("限量换购产品优先");
            tv_rating_des6.setText("购物免邮费");

        }

        // Runs on each page change after the start, with position equal to the page index in
        // viewList; the four cases set the same texts as the matching starting branches.
        viewpager_rating.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tv_ratingitemname.setText("会员");
                        tv_ratingitemname_english.setText("member");
                        // Hiding rows 5 and 6 here undoes the VISIBLE set by cases 2 and 3 when
                        // the user swipes back from a higher tier.
                        ll_rating5.setVisibility(View.GONE);
                        ll_rating6.setVisibility(View.GONE);
                        tv_rating_des1.setText("畅享会员专属产品");
                        tv_rating_des2.setText("邀请新会员加入有礼");
                        tv_rating_des3.setText("积分兑换指定商品");
                        tv_rating_des4.setText("享线下沙龙活动优先参与权");
                        break;
                    case 1:
                        tv_ratingitemname.setText("金卡会员");
                        tv_ratingitemname_english.setText("Gold member");
                        ll_rating5.setVisibility(View.GONE);
                        ll_rating6.setVisibility(View.GONE);
                        tv_rating_des1.setText("享会员所有权益");
                        tv_rating_des2.setText("需累计购买达到10万元");
                        tv_rating_des3.setText("购物可享98折优惠");
                        tv_rating_des4.setText("购物免邮费");
                        break;
                    case 2:
                        tv_ratingitemname.setText("白金卡会员");
                        tv_ratingitemname_english.setText("Platinum member");
                        // Rows 5 and 6 may have been hidden by a lower-tier case, so they are
                        // shown again here before their texts are set.
                        ll_rating5.setVisibility(View.VISIBLE);
                        ll_rating6.setVisibility(View.VISIBLE);
                        tv_rating_des1.setText("享会员所有权益");
                        tv_rating_des2.setText("需累计购买达到50万元");
                        tv_rating_des3.setText("购物可享97折优惠");
                        tv_rating_des4.setText("限量换购产品优先");
                        tv_rating_des5.setText("预定产品优先");
                        tv_rating_des6.setText("购物免邮费");
                        break;
                    case 3:
                        tv_ratingitemname.setText("VIP会员");
                        tv_ratingitemname_english.setText("VIP member");
                        ll_rating5.setVisibility(View.VISIBLE);
                        ll_rating6.setVisibility(View.VISIBLE);
                        tv_rating_des1.setText("享会员所有权益");
                        tv_rating_des2.setText("需累计购买达到300万元");
                        tv_rating_des3.setText("购物可享95折优惠");
                        tv_rating_des4.setText("预定产品优先");
                        tv_rating_des5.setText("限量换购产品优先");
                        tv_rating_des6.setText("购物免邮费");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initListener() {
        iv_ratingitem_back.setOnClickListener(this);
    }

    /**
     * Looks up views by id in the layout set by setContent, so that layout must contain every id
     * listed here.
     */
    private void initViews() {
        viewpager_rating = getViewPager(R.id.viewpager_rating);
        ll_ratingitem = getLinearLayout(R.id.ll_ratingitem);
        iv_ratingitem_back = getImageView(R.id.iv_ratingitem_back);
        tv_ratingitemname = getTextView(R.id.tv_ratingitemname);
        tv_ratingitemname_english = getTextView(R.id.tv_ratingitemname_english);
        tv_rating_des1 = getTextView(R.id.tv_rating_des1);
        tv_rating_des2 = getTextView(R.id.tv_rating_des2);
        tv_rating_des3 = getTextView(R.id.tv_rating_des3);
        tv_rating_des4 = getTextView(R.id.tv_rating_des4);
        tv_rating_des5 = getTextView(R.id.tv_rating_des5);
        ll_rating1 = getLinearLayout(R.id.ll_rating1);
        ll_rating2 = getLinearLayout(R.id.ll_rating2);
        ll_rating3 = getLinearLayout(R.id.ll_rating3);
        ll_rating4 = getLinearLayout(R.id.ll_rating4);
        ll_rating5 = getLinearLayout(R.id.ll_rating5);
        ll_rating6 = getLinearLayout(R.id.ll_rating6);
        tv_rating_des6 = getTextView(R.id.tv_rating_des6);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, and it closes the screen without
        // setting a result.
        switch (view.getId()) {
            case R.id.iv_ratingitem_back:
                finish();
                break;
        }
    }

    /**
     * Serves the prebuilt views in viewList instead of inflating new ones, so each page's key
     * object is the view itself.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {//销毁View对象
            // Removes by position from viewList rather than casting object; this gives the same
            // view because instantiateItem returns viewList's entry.
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//将View对象放入到ViewPager中
            // The same View object is reused each time a page is created. Removing it first keeps
            // addView from throwing IllegalStateException when the view is still a child of the
            // pager from an earlier pass.
            container.removeView(viewList.get(position));
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

}
