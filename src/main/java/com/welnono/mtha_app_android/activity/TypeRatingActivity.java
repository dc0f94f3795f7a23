/*
 * Shows the detail page for one membership card tier. The tier comes from the intent extra
 * "position" together with the user's level, stored under "userLevel" in the identity.xml
 * preferences. setupView binds the widgets through initViews, paints a decoded background, then
 * branches on the level string. Each level has its own ordering of the four card images, so the
 * same position shows a different tier depending on the viewer's level. Only the 普通会员 branch also
 * fills the benefit rows and sets rows 5 and 6; the other levels set just the picture and tier
 * name.
 */
package com.welnono.mtha_app_android.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;

public class TypeRatingActivity extends BaseActivity {


    private ImageView iv_ratingitem_back;
    private TextView tv_ratingitemname;
    private TextView tv_ratingitemname_english;
    private ImageView iv_typerating_pic;
    /**
     * Row containers for up to six benefit lines; only rows 5 and 6 have their visibility switched
     * in code, and row 4's bottom margin changes when only four rows show.
     */
    private LinearLayout ll_ratingtype1;
    private LinearLayout ll_ratingtype2;
    private LinearLayout ll_ratingtype3;
    private LinearLayout ll_ratingtype4;
    private LinearLayout ll_ratingtype5;
    private LinearLayout ll_ratingtype6;
    /**
     * Text of each benefit row, paired by number with ll_ratingtype1 to ll_ratingtype6.
     */
    private TextView tv_ratingtype_des1;
    private TextView tv_ratingtype_des2;
    private TextView tv_ratingtype_des3;
    private TextView tv_ratingtype_des4;
    private TextView tv_ratingtype_des5;
    private TextView tv_ratingtype_des6;
    private LinearLayout ll_typerating;


    @Override
    public void setContent() {
        setContentView(R.layout.activity_type_rating);
    }

    @Override
    public void setModel() {

    }


    @Override
    public void setupView() {
        // Must run first, because every widget field used below is null until initViews fills it.
        initViews();

        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        // With the empty default, a missing level matches none of the four branches, so only the
        // background and the back button get set up.
        String userLevel = sp.getString("userLevel", "");
//获取点击位置
        int position = getIntent().getIntExtra("position", 0);
        //设置背景
        Bitmap bitmap = BitmapUtil.readBitMap(context, R.mipmap.img_rating_gk_bg);
        // Wraps the decoded bitmap with the app resources so the drawable is scaled for the screen
        // density; it becomes the whole page background.
        BitmapDrawable bmdrawable = new BitmapDrawable(context.getResources(), bitmap);
        ll_typerating.setBackgroundDrawable(bmdrawable);

        //会员等级不同，等级卡背景位置不同，展示的等级卡也不同

        if ("普通会员".equals(userLevel)) {
            //等级卡背景位置
            
            int[] numImages={
               R.mipmap.img_vipnum,               
               R.mipmap.img_huiyuannum,               
               R.mipmap.img_jinkanum,               
               R.mipmap.img_baijinnum,               
            };
            // Index i of numImages is the card shown at position i. For this level position 0 is
            // img_vipnum, while in the 金卡会员 branch position 0 is img_huiyuannum. All four images
            // are decoded before the switch picks one.
            Bitmap vipnumbitmap = BitmapUtil.readBitMap(context, numImages[0]);
            Bitmap huiyuannumbitmap = BitmapUtil.readBitMap(context, numImages[1]);
            Bitmap jinkanumbitmap = BitmapUtil.readBitMap(context, numImages[2]);
            Bitmap baijinnubitmap = BitmapUtil.readBitMap(context, numImages[3]);
            

            // position defaults to 0 when the extra is absent; any value other than 0 to 3 matches
            // no case, so the picture and texts keep what the layout defines.
            switch (position) {
                case 0:
                    iv_typerating_pic.setImageBitmap(vipnumbitmap);
                    tv_ratingitemname.setText("VIP会员");
                    tv_ratingitemname_english.setText("VIP member");

                    //目前普通会员内容要显示6条内容
                    ll_ratingtype5.setVisibility(View.VISIBLE);
                    // Each case sets rows 5 and 6 itself, so they show exactly when six
                    // descriptions are written.
                    ll_ratingtype6.setVisibility(View.VISIBLE);

                    tv_ratingtype_des1.setText("享会员所有权益");
                    tv_ratingtype_des2.setText("需累计购买达到300万元");
                    tv_ratingtype_des3.setText("购物可享95折优惠");
                    tv_ratingtype_des4.setText("预定产品优先");
                    tv_ratingtype_des5.setText("限量换购产品优先");
                    tv_ratingtype_des6.setText("购物免邮费");
                    break;
                case 1:
                    iv_typerating_pic.setImageBitmap(huiyuannumbitmap);
                    tv_ratingitemname.setText("会员卡");
                    tv_ratingtype_des1.setText("网站申请审核通过，可成为会员;");
                    //首先隐藏多余的文本
                    ll_ratingtype5.setVisibility(View.GONE);
                    // Only four descriptions follow, so rows 5 and 6 are set to GONE rather than
                    // INVISIBLE and take up no space.
                    ll_ratingtype6.setVisibility(View.GONE);

                    tv_ratingtype_des1.setText("畅享会员专属产品");
                    tv_ratingtype_des2.setText("邀请新会员加入有礼");
                    tv_ratingtype_des3.setText("积分兑换指定商品");
                    tv_ratingtype_des4.setText("享线下沙龙活动优先参与权");
                    //5 6两条隐藏

                    //改变第四个条目距离
                    LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) ll_ratingtype4.getLayoutParams();//取控件当前的布局参数
                    // With rows 5 and 6 gone, row 4 is the last visible row, so its bottom margin
                    // is set to 80 pixels (layout params are in pixels).
                    lp4.bottomMargin = 80;
                    // Editing the params object alone does not relayout; setLayoutParams applies
                    // it and requests a new layout. The cast needs the parent of ll_ratingtype4 to
                    // be a LinearLayout.
                    ll_ratingtype4.setLayoutParams(lp4);
                    break;
                case 2:
                    iv_typerating_pic.setImageBitmap(jinkanumbitmap);
                    tv_ratingitemname.setText("金卡会员");
                    tv_ratingitemname_english.setText("Gold member");
                    ll_ratingtype5.setVisibility(View.GONE);
                    ll_ratingtype6.setVisibility(View.GONE);
                    tv_ratingtype_des1.setText("享会员所有权益");
                    tv_ratingtype_des2.setText("需累计购买达到10万元");
                    tv_ratingtype_des3.setText("购物可享98折优惠");
                    tv_ratingtype_des4.setText("购物免邮费");

                    //改变第四个条目距离
                    LinearLayout.LayoutParams lp42 = (LinearLayout.LayoutParams) ll_ratingtype4.getLayoutParams();//取控件当前的布局参数
                    // Same margin change as in case 1, because this tier also shows only four
                    // rows.
                    lp42.bottomMargin = 80;
                    ll_ratingtype4.setLayoutParams(lp42);

                    break;
                case 3:
                    iv_typerating_pic.setImageBitmap(baijinnubitmap);
                    tv_ratingitemname.setText("白金会员");
                    tv_ratingitemname_english.setText("Platinum member");

                    //目前普通会员内容要显示6条内容
                    ll_ratingtype5.setVisibility(View.VISIBLE);
                    ll_ratingtype6.setVisibility(View.VISIBLE);

                    tv_ratingtype_des1.setText("享会员所有权益");
                    tv_ratingtype_des2.setText("需累计购买达到50万元");
                    tv_ratingtype_des3.setText("购物可享97折优惠");
                    tv_ratingtype_des4.setText("限量换购产品优先");
                    tv_ratingtype_des5.setText("预定产品优先");
                    tv_ratingtype_des6.setText("购物免邮费");
                    break;
            }
        } else if ("金卡会员".equals(userLevel)) {
            // Same scheme with the order rotated: positions 0 to 3 show 会员卡, 金卡会员, 白金会员 and VIP会员.
            // Only the picture and tier name change; the rows and English title keep their layout
            // values.
            int[] numImages={
                    R.mipmap.img_huiyuannum,
                    R.mipmap.img_jinkanum,
                    R.mipmap.img_baijinnum,
                    R.mipmap.img_vipnum,
            };


            Bitmap huiyuannumbitmap = BitmapUtil.readBitMap(context, numImages[0]);
            Bitmap jinkanumbitmap = BitmapUtil.readBitMap(context, numImages[1]);
            Bitmap baijinnubitmap = BitmapUtil.readBitMap(context, numImages[2]);
            Bitmap vipnumbitmap = BitmapUtil.readBitMap(context, numImages[3]);


            switch (position) {
                case 0:
                    iv_typerating_pic.setImageBitmap(huiyuannumbitmap);
                    tv_ratingitemname.setText("会员卡");
                    break;
                case 1:
                    iv_typerating_pic.setImageBitmap(jinkanumbitmap);
                    tv_ratingitemname.setText("金卡会员");
                    break;
                case 2:
                    iv_typerating_pic.setImageBitmap(baijinnubitmap);
                    tv_ratingitemname.setText("白金会员");
                    break;
                case 3:
                    iv_typerating_pic.setImageBitmap(vipnumbitmap);
                    tv_ratingitemname.setText("VIP会员");
                    break;
            }

        } else if ("白金卡会员".equals(userLevel)) {
            // Rotation for this level starts at 金卡会员 and wraps round to 会员卡 at position 3.
            int[] numImages={
                    R.mipmap.img_jinkanum,
                    R.mipmap.img_baijinnum,
                    R.mipmap.img_vipnum,
                    R.mipmap.img_huiyuannum,
            };

            Bitmap jinkanumbitmap = BitmapUtil.readBitMap(context, numImages[0]);
            Bitmap baijinnubitmap = BitmapUtil.readBitMap(context, numImages[1]);
            Bitmap vipnumbitmap = BitmapUtil.readBitMap(context, numImages[2]);
            Bitmap huiyuannumbitmap = BitmapUtil.readBitMap(context, numImages[3]);

            switch (position) {
                case 0:
                    iv_typerating_pic.setImageBitmap(jinkanumbitmap);
                    tv_ratingitemname.setText("金卡会员");
                    break;
                case 1:
                    iv_typerating_pic.setImageBitmap(baijinnubitmap);
                    tv_ratingitemname.setText("白金会员");
                    break;
                case 2:
                    iv_typerating_pic.setImageBitmap(vipnumbitmap);
                    tv_ratingitemname.setText("VIP会员");
                    break;
                case 3:
                    iv_typerating_pic.setImageBitmap(huiyuannumbitmap);
                    tv_ratingitemname.setText("会员卡");
                    break;

            }
        } else if ("VIP会员".equals(userLevel)) {

            // Rotation for this level starts at 白金会员; position 3 shows 金卡会员.
            int[] numImages={
                    R.mipmap.img_baijinnum,
                    R.mipmap.img_vipnum,
                    R.mipmap.img_huiyuannum,
                    R.mipmap.img_jinkanum,
            };

            Bitmap baijinnubitmap = BitmapUtil.readBitMap(context, numImages[0]);
            Bitmap vipnumbitmap = BitmapUtil.readBitMap(context, numImages[1]);
            Bitmap huiyuannumbitmap = BitmapUtil.readBitMap(context, numImages[2]);
            Bitmap jinkanumbitmap = BitmapUtil.readBitMap(context, numImages[3]);

            switch (position) {
                case 0:
                    iv_typerating_pic.setImageBitmap(baijinnubitmap);
                    tv_ratingitemname.setText("白金会员");
                    break;
                case 1:
                    iv_typerating_pic.setImageBitmap(vipnumbitmap);
                    tv_ratingitemname.setText("VIP会员");
                    break;
                case 2:
                    iv_typerating_pic.setImageBitmap(huiyuannumbitmap);
                    tv_ratingitemname.setText("会员卡");
                    break;
                case 3:
                    iv_typerating_pic.setImageBitmap(jinkanumbitmap);
                    tv_ratingitemname.setText("金卡会员");
                    break;

            }
        }
        // The back arrow finishes this activity, returning to the screen underneath it.
        iv_ratingitem_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Binds each widget field by id through the BaseActivity lookup helpers; these ids must exist
     * in the layout set in setContent.
     */
    private void initViews() {
        ll_typerating=getLinearLayout(R.id.ll_typerating);
        iv_ratingitem_back=getImageView(R.id.iv_ratingitem_back);
        tv_ratingitemname=getTextView(R.id.tv_ratingitemname);
        tv_ratingitemname_english=getTextView(R.id.tv_ratingitemname_english);
        iv_typerating_pic=getImageView(R.id.iv_typerating_pic);
        ll_ratingtype1=getLinearLayout(R.id.ll_ratingtype1);
        ll_ratingtype2=getLinearLayout(R.id.ll_ratingtype2);
        ll_ratingtype3=getLinearLayout(R.id.ll_ratingtype3);
        ll_ratingtype4=getLinearLayout(R.id.ll_ratingtype4);
        ll_ratingtype5=getLinearLayout(R.id.ll_ratingtype5);
        ll_ratingtype6=getLinearLayout(R.id.ll_ratingtype6);
        tv_ratingtype_des1=getTextView(R.id.tv_ratingtype_des1);
        tv_ratingtype_des2=getTextView(R.id.tv_ratingtype_des2);
        tv_ratingtype_des3=getTextView(R.id.tv_ratingtype_des3);
        tv_ratingtype_des4=getTextView(R.id.tv_ratingtype_des4);
        tv_ratingtype_des5=getTextView(R.id.tv_ratingtype_des5);
        tv_ratingtype_des6=getTextView(R.id.tv_ratingtype_des6);
                
    }


    @Override
    public boolean getIntentValue() {
        return true;
    }




}
