/*
 * Builds the member center from profile values cached as strings in the "identity.xml"
 * preferences: days of membership, bottle count, points and member number. The member level string
 * picks the card background image and the colour of the number text. The header image is sized to
 * the screen width, keeping the aspect ratio of the bitmap resource, before its pixels are loaded.
 * One click handler sends each tile to its screen and shows the contact-service dialog for the
 * button.
 */
package com.welnono.mtha_app_android.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;

public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_beijincard;
    private TextView tv_numCenter_number;
    private TextView tv_numberCenter_days;
    private TextView tv_numberCenter_counts;
    private TextView tv_numberCenter_jifen;
    private ImageView iv_personinfo;
    private ImageView iv_myjifen;
    private ImageView iv_myrating;
    private ImageView iv_giftcard;
    private ImageView iv_myheart;
    private ImageView iv_myorder;
    private ImageView iv_numtuijian;
    private ImageView iv_setting;
    private ImageView iv_moutaijianding;
    private Button btn_contactservice;
    private ImageView iv_numcenter_back;
    private ImageView iv_searchresultitem_img;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_member_center);
    }

    @Override
    public void setupView() {
        //初始化控件
        initViews();
        initListener();
        SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
        sp.getString("userId", "");
        // Each value is read as a string; if a key is missing, "0" is shown for days, bottles and
        // points, and an empty string for the number and level.
        String userClubAge = sp.getString("userClubAge", "0");
        String memberConsumeAccount = sp.getString("memberConsumeAccount", "0");
        String memberIntegral = sp.getString("memberIntegral", "0");
        String memberCode = sp.getString("memberCode", "");
        String userLevel = sp.getString("userLevel", "");
        //天数
        tv_numberCenter_days.setText(userClubAge+"天");
        //瓶数
        tv_numberCenter_counts.setText(memberConsumeAccount+"瓶");
        //积分
        if(TextUtils.isEmpty(memberIntegral) || memberIntegral.equals("null")){
            // Only an empty value or the literal string "null" is replaced, and the replacement
            // carries the 分 suffix; a stored value such as "120" is shown as "120".
            memberIntegral ="0分";
        }
        tv_numberCenter_jifen.setText(memberIntegral);
        //会员号码
        tv_numCenter_number.setText(memberCode);
        Bitmap bitmapHuiyuan = BitmapUtil.readBitMap(context, R.mipmap.img_huiyuannum);
        Bitmap bitmapJinkaNum = BitmapUtil.readBitMap(context, R.mipmap.img_jinkanum);
        Bitmap bitmapBaiNum = BitmapUtil.readBitMap(context, R.mipmap.img_baijinnum);
        Bitmap bitmapVipNum = BitmapUtil.readBitMap(context, R.mipmap.img_vipnum);
        // Levels are matched as exact strings: "金卡会员" picks the gold card bitmap. Any other level,
        // an empty one included, leaves the card image and text colour set in the layout.
        if("普通会员".equals(userLevel)){
            iv_beijincard.setImageBitmap(bitmapHuiyuan);
            tv_numCenter_number.setTextColor(getResources().getColor(R.color.giftcardselect));
        }else if("金卡会员".equals(userLevel)){
            iv_beijincard.setImageBitmap(bitmapJinkaNum);
            tv_numCenter_number.setTextColor(getResources().getColor(R.color.giftcardselect));
        }else if("白金卡会员".equals(userLevel)){
            iv_beijincard.setImageBitmap(bitmapBaiNum);
            // Only the platinum card uses black number text; the other three levels use the
            // giftcardselect colour.
            tv_numCenter_number.setTextColor(getResources().getColor(R.color.black));
        }else if("vip会员".equals(userLevel)){
            iv_beijincard.setImageBitmap(bitmapVipNum);
            tv_numCenter_number.setTextColor(getResources().getColor(R.color.giftcardselect));
        }


        //屏幕宽
        int currentwidth = getScreenWidth(this);
        //获取图片本身的宽和高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag, decodeResource fills only outWidth and outHeight and does not allocate
        // the bitmap, so the size is known before the real load.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.img_numcenter_bg, options);


        int height = options.outHeight;
        int weight = options.outWidth;
        //通过进行缩放后的尺寸
        int currentheight = currentwidth * height / weight;
        ViewGroup.LayoutParams para;
        para = iv_searchresultitem_img.getLayoutParams();

        //设置控件的高和宽
        para.width = currentwidth;
        // The width is fixed to the screen and the height wraps the content; the max width and
        // height below cap the image at the scaled size.
        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        iv_searchresultitem_img.setLayoutParams(para);

        iv_searchresultitem_img.setMaxWidth(currentwidth);
        iv_searchresultitem_img.setMaxHeight(currentheight);



        //获取Bitmap资源
        Bitmap bitmap = BitmapUtil.readBitMap(context, R.mipmap.img_numcenter_bg);

        //给控件设置图片
        iv_searchresultitem_img.setImageBitmap(bitmap);

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        iv_numcenter_back.setOnClickListener(this);
        iv_myjifen.setOnClickListener(this);
        iv_myheart.setOnClickListener(this);
        iv_personinfo.setOnClickListener(this);
        iv_myorder.setOnClickListener(this);
        iv_giftcard.setOnClickListener(this);
        iv_myrating.setOnClickListener(this);
        iv_numtuijian.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_moutaijianding.setOnClickListener(this);
        btn_contactservice.setOnClickListener(this);
    }

    /**
     * Returns the width of the default display in pixels, taken from the window manager of the
     * given context.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        //Display显示
        Display display = wm.getDefaultDisplay();
        return display.getWidth();

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //卡的背景
        iv_beijincard = getImageView(R.id.iv_beijincard);
        //会员号码
        tv_numCenter_number = getTextView(R.id.tv_numCenter_number);
        //天
        tv_numberCenter_days = getTextView(R.id.tv_numberCenter_days);
        tv_numberCenter_counts = getTextView(R.id.tv_numberCenter_counts);
        tv_numberCenter_jifen = getTextView(R.id.tv_numberCenter_jifen);
        iv_personinfo = getImageView(R.id.iv_personinfo);
        iv_myjifen = getImageView(R.id.iv_myjifen);
        iv_myrating = getImageView(R.id.iv_myrating);
        iv_giftcard = getImageView(R.id.iv_giftcard);
        iv_myheart = getImageView(R.id.iv_myheart);
        iv_myorder = getImageView(R.id.iv_myorder);
        iv_numtuijian = getImageView(R.id.iv_numtuijian);
        iv_moutaijianding = getImageView(R.id.iv_moutaijianding);
        iv_setting = getImageView(R.id.iv_setting);
        btn_contactservice = getButton(R.id.btn_contactservice);
        iv_numcenter_back =  getImageView(R.id.iv_numcenter_back);
        iv_searchresultitem_img = getImageView(R.id.iv_searchresultitem_img);

    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public void onClick(View v) {
        // Each case opens one screen on top of this one and does not finish it, so Back returns to
        // the member center.
        switch (v.getId()){
            case R.id.iv_personinfo:
                //个人资料
                Intent intent3 = new Intent(MemberCenterActivity.this,PersonalDataActivity.class);
                startActivity(intent3);
                break;
            case R.id.iv_myjifen:
                //我的积分
                Intent intent1 = new Intent(MemberCenterActivity.this,MyIntegrationActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_myrating:
                //我的评价
                Intent intent6 = new Intent(MemberCenterActivity.this,MyRatingItemActivity.class);
                // The level is read again at click time and sent to the rating screen as the
                // "userLevel" extra.
                SharedPreferences sp = getSharedPreferences("identity.xml", MODE_PRIVATE);
                String userLevel = sp.getString("userLevel", "");
                intent6.putExtra("userLevel",userLevel);
                startActivity(intent6);
                break;
            case R.id.iv_giftcard:
                //礼品卡
                Intent intent5 = new Intent(MemberCenterActivity.this,MingxiActivity.class);
                startActivity(intent5);
                break;
            case R.id.iv_myheart:
                //我的关注
                Intent intent2 = new Intent(MemberCenterActivity.this,MyAttentionActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_myorder:
                //我的订单
                Intent intent4 = new Intent(MemberCenterActivity.this,MyOrderActivity.class);
                startActivity(intent4);
                break;
            case R.id.iv_numtuijian:
                //推荐奖赏
                Intent intent7 = new Intent(MemberCenterActivity.this,InvitationActivity.class);
                startActivity(intent7);
                break;
            case R.id.iv_moutaijianding:
                //茅台鉴定

                Intent intent9 = new Intent(MemberCenterActivity.this,IdentifyActivity.class);
                startActivity(intent9);
                break;
            case R.id.iv_setting:
                //设置
                Intent intent8 = new Intent(MemberCenterActivity.this,SettingActivity.class);
                startActivity(intent8);
                break;
            case R.id.btn_contactservice:
                //联系客服
                DiolagUtil.showConfirmDiolag(context,tel);
                break;
            case R.id.iv_numcenter_back:
                // The back image opens the category screen with the same transition as the
                // featured screen, rather than finishing this activity.
                Intent intent = new Intent(this,HomeCategoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.setup_enter_pre,
                        R.anim.setup_exit_pre);
                break;
        }
    }
    /**
     * Service phone number shown by the contact-service dialog.
     */
    private static final String tel="010-55501234";
}
