/*
 * Supplies the rows of a list of HeychatBean posts, drawing each one with one of four layouts
 * (video, audio, photo, text) chosen from the bean's tType. getItemViewType picks the layout.
 * getView then inflates a row or reuses one, together with its holder, and fills it from the bean:
 * a title with an optional inline pin icon, member badges, the like state, counts, and images
 * loaded through the shared ImageLoader. Clicks on parts of a row go to UserClick. It turns the
 * tapped view's id into an action code and passes that code, with the row position, to the
 * listener set through setItemListener.
 */
package com.welnono.mtha_app_android.hailiao.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.bean.HeychatBean;
import com.welnono.mtha_app_android.hailiao.view.VerticalImageSpan;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Uses ListView recycling: getViewTypeCount reports four row layouts. For rows of types 0 to 3,
 * any recycled convertView passed to getView therefore came from a row of the same type. That is
 * what lets getView cast the view's tag straight to that type's holder.
 */
public class JingxuanListAdapter extends BaseAdapter{

    /**
     * Used to inflate rows, to look up drawables and colors while binding, and to build the blank
     * fallback view.
     */
    private Context context;
    /**
     * The caller's own list is kept, not a copy. getCount, getItem, getItemViewType and getView
     * all read it when they are called, so edits the caller makes appear on the next bind.
     */
    private List<HeychatBean> haiLiaoBeanList;
    /**
     * ImageLoader.getInstance returns the library's shared loader, so this adapter and the rest of
     * the app load images through one instance.
     */
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Receives the action codes from UserClick. It may stay null, and then clicks do nothing.
     */
    private ListViewItemListener itemListener;

    /**
     * These view type ids must stay within 0 to getViewTypeCount() - 1, which is 0 to 3 here,
     * because the list uses them to index its recycling bins.
     */
    final int TYPE_VIDEO = 0;
    final int TYPE_AUDIO = 1;
    final int TYPE_PHOTO = 2;
    final int TYPE_TEXT = 3;

    /**
     * getViewTypeCount uses only the length of this array, so a new row type must be added here as
     * well as in getItemViewType.
     */
    int[] types = new int[]{TYPE_VIDEO, TYPE_AUDIO, TYPE_PHOTO, TYPE_TEXT};

    /**
     * The inflater is created once here and reused for every row that getView inflates.
     */
    public JingxuanListAdapter(Context context,List<HeychatBean> haiLiaoBeanList) {
        this.context = context;
        this.haiLiaoBeanList = haiLiaoBeanList;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Can be set or replaced at any time. UserClick reads the field when a click happens, not when
     * the row is bound, so a new listener also applies to rows already on screen.
     */
    public void setItemListener(ListViewItemListener listener) {
        this.itemListener = listener;
    }

    // Maps the bean's tType to a view type; unknown types yield -1
    @Override
    public int getItemViewType(int position) {
        // Example: tType 0 gives TYPE_VIDEO (0), 2 gives TYPE_PHOTO (2), 3 gives TYPE_AUDIO (1),
        // and both 1 and 6 give TYPE_TEXT (3). A position of -1 or one equal to the size returns
        // -1 without reading the list. The value -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so
        // the list does not recycle such rows.
        return position >= 0&&position < haiLiaoBeanList.size() ? (haiLiaoBeanList.get(position).gettType() == 0 ? TYPE_VIDEO
                : (haiLiaoBeanList.get(position).gettType() == 1 ? TYPE_TEXT
                : (haiLiaoBeanList.get(position).gettType() == 2 ? TYPE_PHOTO
                : (haiLiaoBeanList.get(position).gettType() == 3 ? TYPE_AUDIO
                : (haiLiaoBeanList.get(position).gettType() == 6 ? TYPE_TEXT : -1))))) : -1;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return haiLiaoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean object itself. A position outside the list fails in List.get with
        // IndexOutOfBoundsException.
        return haiLiaoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Evaluates to 4, one slot for each TYPE_ constant.
        return types.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is read before any view work, so an out-of-range position throws here.
        HeychatBean haiLiaoBean = haiLiaoBeanList.get(position);
        // Only the holder for the row's type gets filled. The other three stay null and are never
        // used, because both switches below branch on the same type value.
        VideoViewHolder videoViewHolder = null;
        AudioViewHolder audioViewHolder = null;
        PhotoViewHolder photoViewHolder = null;
        TextViewHolder textViewHolder = null;
        int type = getItemViewType(position);

        // All three option sets are rebuilt on every call. RGB_565 stores two bytes per pixel
        // instead of four for ARGB_8888. The placeholder resource is shown while the real image
        // loads.
        DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.img_person_default)
                .build();

        DisplayImageOptions videoOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.ic_normal_home_video)
                .build();

        DisplayImageOptions audioOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.ic_normal_home_autio)
                .build();
        // First pass: obtain the holder. A fresh row is inflated with attachToRoot false, so the
        // parent's layout params apply but the ListView itself adds the view. Its holder is stored
        // as the view's tag, so the next reuse skips the findViewById calls.
        switch (type) {
            case TYPE_VIDEO:{
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_jingxuan_video, parent, false);
                    videoViewHolder = new VideoViewHolder();
                    videoViewHolder.mPlayBtnView = convertView.findViewById(R.id.play_btn);
                    videoViewHolder.video_icon = convertView.findViewById(R.id.icon);
                    videoViewHolder.video_issue = convertView.findViewById(R.id.video_play_issue);
                    videoViewHolder.video_time = convertView.findViewById(R.id.video_play_time);
                    videoViewHolder.video_tips = convertView.findViewById(R.id.tv_jingxuan_video_tips);
                    videoViewHolder.ll_user_info = convertView.findViewById(R.id.linear_user_infos);
                    videoViewHolder.video_user_image = convertView.findViewById(R.id.iv_user_image);
                    videoViewHolder.video_user_name = convertView.findViewById(R.id.tv_user_name);
                    videoViewHolder.video_user_guan = convertView.findViewById(R.id.iv_user_guan);
                    videoViewHolder.video_user_food = convertView.findViewById(R.id.iv_user_food);
                    videoViewHolder.video_user_zhuan = convertView.findViewById(R.id.iv_user_zhuan);
                    videoViewHolder.ll_user_chick = convertView.findViewById(R.id.linear_user_infos_chick);
                    videoViewHolder.video_comment_num = convertView.findViewById(R.id.tv_comment_num);
                    videoViewHolder.video_laud_num = convertView.findViewById(R.id.tv_laud_num);
                    videoViewHolder.video_more = convertView.findViewById(R.id.tv_empty_more);
                    convertView.setTag(videoViewHolder);
                } else {
                    // The tag was set when this view was inflated for the same type, so it holds a
                    // VideoViewHolder.
                    videoViewHolder = (VideoViewHolder) convertView.getTag();
                }
                break;
            }
            case TYPE_AUDIO:{
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_jingxuan_audio, parent, false);
                    audioViewHolder = new AudioViewHolder();
                    audioViewHolder.audio_image = convertView.findViewById(R.id.iv_jingxuan_audio_image);
                    audioViewHolder.audio_start = convertView.findViewById(R.id.iv_jingxuan_audio_start);
                    audioViewHolder.audio_play_time = convertView.findViewById(R.id.tv_audio_play_time);
                    audioViewHolder.audio_title = convertView.findViewById(R.id.tv_jingxuan_audio_title);
                    audioViewHolder.audio_author = convertView.findViewById(R.id.tv_jingxuan_audio_author);
                    audioViewHolder.audio_issue = convertView.findViewById(R.id.tv_jingxuan_audio_issue);
                    audioViewHolder.audio_tips = convertView.findViewById(R.id.tv_jingxuan_audio_tips);
                    // The user block ids (linear_user_infos, iv_user_image, tv_user_name, the
                    // three badge ids, tv_comment_num and others) appear in several row layouts.
                    // The same id lookups therefore fill the matching fields of each holder.
                    audioViewHolder.ll_audio_user_info = convertView.findViewById(R.id.linear_user_infos);
                    audioViewHolder.audio_user_image = convertView.findViewById(R.id.iv_user_image);
                    audioViewHolder.audio_user_name = convertView.findViewById(R.id.tv_user_name);
                    audioViewHolder.audio_user_guan = convertView.findViewById(R.id.iv_user_guan);
                    audioViewHolder.audio_user_food = convertView.findViewById(R.id.iv_user_food);
                    audioViewHolder.audio_user_zhuan = convertView.findViewById(R.id.iv_user_zhuan);
                    audioViewHolder.ll_audio_user_chick = convertView.findViewById(R.id.linear_user_infos_chick);
                    audioViewHolder.audio_comment_num = convertView.findViewById(R.id.tv_comment_num);
                    audioViewHolder.audio_laud_num = convertView.findViewById(R.id.tv_laud_num);
                    audioViewHolder.audio_more = convertView.findViewById(R.id.tv_empty_more);
                    convertView.setTag(audioViewHolder);
                } else {
                    // Reused audio row: the tag set at inflation already holds every audio view.
                    audioViewHolder = (AudioViewHolder) convertView.getTag();
                }
                break;
            }
            case TYPE_PHOTO:{
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_jingxuan_photo, parent, false);
                    photoViewHolder = new PhotoViewHolder();
                    photoViewHolder.photo_image = convertView.findViewById(R.id.iv_jingxuan_photo_image);
                    photoViewHolder.photo_tips = convertView.findViewById(R.id.tv_jingxuan_photo_tips);
                    photoViewHolder.ll_photo_user_info = convertView.findViewById(R.id.linear_user_infos);
                    photoViewHolder.photo_user_image = convertView.findViewById(R.id.iv_user_image);
                    photoViewHolder.photo_user_name = convertView.findViewById(R.id.tv_user_name);
                    photoViewHolder.photo_user_guan = convertView.findViewById(R.id.iv_user_guan);
                    photoViewHolder.photo_user_food = convertView.findViewById(R.id.iv_user_food);
                    photoViewHolder.photo_user_zhuan = convertView.findViewById(R.id.iv_user_zhuan);
                    photoViewHolder.photo_issue_time = convertView.findViewById(R.id.tv_issue_time);
                    // Photo and text layouts use tv_comment_num1 for the comment count. UserClick
                    // maps that id to action 7, while the tv_comment_num of video and audio rows
                    // maps to 6.
                    photoViewHolder.photo_comment_num = convertView.findViewById(R.id.tv_comment_num1);
                    convertView.setTag(photoViewHolder);
                } else {
                    photoViewHolder = (PhotoViewHolder) convertView.getTag();
                }
                break;
            }
            case TYPE_TEXT:{
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_jingxuan_text, parent, false);
                    textViewHolder = new TextViewHolder();
                    textViewHolder.text_image = convertView.findViewById(R.id.tv_jingxuan_text_image);
                    textViewHolder.text_title = convertView.findViewById(R.id.tv_jingxuan_text_title);
                    textViewHolder.text_content = convertView.findViewById(R.id.tv_jingxuan_text_content);
                    textViewHolder.ll_text_info = convertView.findViewById(R.id.linear_jingxuan_text);
                    textViewHolder.ll_text_user_info = convertView.findViewById(R.id.linear_user_infos);
                    textViewHolder.text_user_image = convertView.findViewById(R.id.iv_user_image);
                    textViewHolder.text_user_name = convertView.findViewById(R.id.tv_user_name);
                    textViewHolder.text_user_guan = convertView.findViewById(R.id.iv_user_guan);
                    textViewHolder.text_user_food = convertView.findViewById(R.id.iv_user_food);
                    textViewHolder.text_user_zhuan = convertView.findViewById(R.id.iv_user_zhuan);
                    textViewHolder.text_issue_time = convertView.findViewById(R.id.tv_issue_time);
                    textViewHolder.text_comment_num = convertView.findViewById(R.id.tv_comment_num1);
                    convertView.setTag(textViewHolder);
                } else {
                    // Reused text row: the tag set at inflation already holds every text view.
                    textViewHolder = (TextViewHolder) convertView.getTag();
                }
                break;
            }
        }
        // Second pass: bind every field on each call, since a recycled row still shows the
        // previous bean's values. Any field not set here would keep that older content.
        switch (type) {
            case TYPE_VIDEO:{
                // Set to VISIBLE on every bind, so a row reused from elsewhere never carries a
                // hidden state into this one.
                videoViewHolder.ll_user_chick.setVisibility(View.VISIBLE);
                videoViewHolder.video_issue.setVisibility(View.VISIBLE);
                if(1 == haiLiaoBean.getIsTop()){
                    // Pinned rows get two tabs in front of the title, and the span covers only
                    // index 0. The first tab is drawn as the pin icon and the second stays as a
                    // gap. For example, title "Hi" becomes "\t\tHi": icon at 0, gap at 1, text
                    // from 2.
                    SpannableString msp = new SpannableString("\t\t"+haiLiaoBean.getTopicTitle());
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.heychat_top);
                    // ImageSpan and setCompoundDrawables both draw at the drawable's bounds.
                    // Without setBounds those bounds are empty and nothing shows, so they are set
                    // to the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    // EXCLUSIVE_EXCLUSIVE keeps the span on exactly the one character at index 0,
                    // so text typed or inserted next to it would not be covered.
                    msp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    videoViewHolder.video_tips.setText(msp);
                }else{
                    // Unpinned rows show the plain title and clear any compound drawables. The pin
                    // in the other branch is inline text, and passing a plain string to setText
                    // also drops a span left by an earlier pinned bind.
                    videoViewHolder.video_tips.setCompoundDrawables(null,null,null,null);
                    videoViewHolder.video_tips.setText(haiLiaoBean.getTopicTitle());
                }
                // All three badges are hidden first and then shown one by one, so a reused row
                // never keeps a badge from its previous bean. Example: a member title containing
                // both ISOFFICAL and ISEXPERT shows guan and zhuan and leaves food hidden. A null
                // or empty title shows none.
                videoViewHolder.video_user_guan.setVisibility(View.GONE);
                videoViewHolder.video_user_food.setVisibility(View.GONE);
                videoViewHolder.video_user_zhuan.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(haiLiaoBean.getMemberTitle())){
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISOFFICAL)){
                        videoViewHolder.video_user_guan.setVisibility(View.VISIBLE);
                    }
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISFOODIE)){
                        videoViewHolder.video_user_food.setVisibility(View.VISIBLE);
                    }
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISEXPERT)){
                        videoViewHolder.video_user_zhuan.setVisibility(View.VISIBLE);
                    }
                }
                // A mid of 0 selects the ic_hailiao_good_normal icon with color_cacaca text. Any
                // other value selects ic_hailiao_good_select with color_f32c31. Both branches set
                // the icon and the color, so no earlier state survives.
                if(haiLiaoBean.getMid() == 0){
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_hailiao_good_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    videoViewHolder.video_laud_num.setCompoundDrawables(drawable,null,null,null);
                    videoViewHolder.video_laud_num.setTextColor(context.getResources().getColor(R.color.color_cacaca));
                }else{
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_hailiao_good_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    videoViewHolder.video_laud_num.setCompoundDrawables(drawable,null,null,null);
                    videoViewHolder.video_laud_num.setTextColor(context.getResources().getColor(R.color.color_f32c31));
                }
                // Each bind attaches a fresh UserClick holding this row's position, replacing the
                // listener set for the row's previous bean. All four views share one listener
                // class, and onClick tells them apart by view id.
                videoViewHolder.ll_user_info.setOnClickListener(new UserClick(position));
                videoViewHolder.video_comment_num.setOnClickListener(new UserClick(position));
                videoViewHolder.video_laud_num.setOnClickListener(new UserClick(position));
                videoViewHolder.video_more.setOnClickListener(new UserClick(position));
                // With no thumbnail URL the placeholder is set directly, which also replaces
                // whatever image a reused row was showing.
                if (!TextUtils.isEmpty(haiLiaoBean.getThumbnailUrl())) {
                    imageLoader.displayImage(haiLiaoBean.getThumbnailUrl(), videoViewHolder.video_icon, videoOptions);
                } else {
                    videoViewHolder.video_icon.setImageResource(R.mipmap.ic_normal_home_video);
                }
                if (!TextUtils.isEmpty(haiLiaoBean.getMemberHeadurl())) {
                    imageLoader.displayImage(haiLiaoBean.getMemberHeadurl(), videoViewHolder.video_user_image, avatarOptions);
                } else {
                    videoViewHolder.video_user_image.setImageResource(R.mipmap.img_person_default);
                }
                // String concatenation turns the value into text. If the getter returns an int,
                // passing it straight to TextView.setText would be read as a string resource id
                // instead.
                videoViewHolder.video_time.setText(""+haiLiaoBean.getMediaTime());
                videoViewHolder.video_user_name.setText(haiLiaoBean.getMemberNickname());
                // The issue label is whatever DateUtil.getDiffTime returns for the bean's addTime.
                videoViewHolder.video_issue.setText(DateUtil.getDiffTime(haiLiaoBean.getAddTime()));
                videoViewHolder.video_comment_num.setText(""+haiLiaoBean.getCommentNum());
                videoViewHolder.video_laud_num.setText(""+haiLiaoBean.getLikeNum());
                break;
            }
            case TYPE_AUDIO:{
                audioViewHolder.ll_audio_user_chick.setVisibility(View.VISIBLE);
                audioViewHolder.audio_issue.setVisibility(View.VISIBLE);
                if(1 == haiLiaoBean.getIsTop()){
                    // Audio rows put the pin in front of the music name, not the topic title. The
                    // topic title goes to audio_tips further down.
                    SpannableString msp = new SpannableString("\t\t"+haiLiaoBean.getMusicName());
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.heychat_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    msp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    audioViewHolder.audio_title.setText(msp);
                }else{
                    audioViewHolder.audio_title.setCompoundDrawables(null,null,null,null);
                    audioViewHolder.audio_title.setText(haiLiaoBean.getMusicName());
                }
                audioViewHolder.audio_user_guan.setVisibility(View.GONE);
                audioViewHolder.audio_user_food.setVisibility(View.GONE);
                audioViewHolder.audio_user_zhuan.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(haiLiaoBean.getMemberTitle())){
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISOFFICAL)){
                        audioViewHolder.audio_user_guan.setVisibility(View.VISIBLE);
                    }
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISFOODIE)){
                        audioViewHolder.audio_user_food.setVisibility(View.VISIBLE);
                    }
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISEXPERT)){
                        audioViewHolder.audio_user_zhuan.setVisibility(View.VISIBLE);
                    }
                }
                // Same like-state rule as video rows: only a mid of 0 gets the normal icon and
                // grey text.
                if(haiLiaoBean.getMid() == 0){
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_hailiao_good_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    audioViewHolder.audio_laud_num.setCompoundDrawables(drawable,null,null,null);
                    audioViewHolder.audio_laud_num.setTextColor(context.getResources().getColor(R.color.color_cacaca));
                }else{
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_hailiao_good_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    audioViewHolder.audio_laud_num.setCompoundDrawables(drawable,null,null,null);
                    audioViewHolder.audio_laud_num.setTextColor(context.getResources().getColor(R.color.color_f32c31));
                }
                // Audio rows wire the same four click targets as video rows, so they send the same
                // action codes 5, 6, 8 and 9.
                audioViewHolder.ll_audio_user_info.setOnClickListener(new UserClick(position));
                audioViewHolder.audio_comment_num.setOnClickListener(new UserClick(position));
                audioViewHolder.audio_laud_num.setOnClickListener(new UserClick(position));
                audioViewHolder.audio_more.setOnClickListener(new UserClick(position));
                if (!TextUtils.isEmpty(haiLiaoBean.getThumbnailUrl())) {
                    // Audio thumbnails use audioOptions, so the loading placeholder matches the
                    // fallback resource in the else branch.
                    imageLoader.displayImage(haiLiaoBean.getThumbnailUrl(), audioViewHolder.audio_image, audioOptions);
                } else {
                    audioViewHolder.audio_image.setImageResource(R.mipmap.ic_normal_home_autio);
                }
                if (!TextUtils.isEmpty(haiLiaoBean.getMemberHeadurl())) {
                    imageLoader.displayImage(haiLiaoBean.getMemberHeadurl(), audioViewHolder.audio_user_image, avatarOptions);
                } else {
                    audioViewHolder.audio_user_image.setImageResource(R.mipmap.img_person_default);
                }
                // The topic title is set on every bind, whether or not the row is pinned.
                audioViewHolder.audio_tips.setText(haiLiaoBean.getTopicTitle());
                audioViewHolder.audio_play_time.setText(""+haiLiaoBean.getMediaTime());
                audioViewHolder.audio_author.setText(haiLiaoBean.getMusicWriter());
                audioViewHolder.audio_user_name.setText(haiLiaoBean.getMemberNickname());
                audioViewHolder.audio_issue.setText(DateUtil.getDiffTime(haiLiaoBean.getAddTime()));
                audioViewHolder.audio_comment_num.setText(""+haiLiaoBean.getCommentNum());
                audioViewHolder.audio_laud_num.setText(""+haiLiaoBean.getLikeNum());
                break;
            }
            case TYPE_PHOTO:{
                // Both views are made VISIBLE on every bind, so a reused photo row always shows
                // them.
                photoViewHolder.photo_issue_time.setVisibility(View.VISIBLE);
                photoViewHolder.photo_comment_num.setVisibility(View.VISIBLE);
                if(1 == haiLiaoBean.getIsTop()){
                    SpannableString msp = new SpannableString("\t\t"+haiLiaoBean.getTopicTitle());
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.heychat_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    msp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    photoViewHolder.photo_tips.setText(msp);
                }else{
                    photoViewHolder.photo_tips.setCompoundDrawables(null,null,null,null);
                    photoViewHolder.photo_tips.setText(haiLiaoBean.getTopicTitle());
                }
                photoViewHolder.photo_user_guan.setVisibility(View.GONE);
                photoViewHolder.photo_user_food.setVisibility(View.GONE);
                photoViewHolder.photo_user_zhuan.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(haiLiaoBean.getMemberTitle())){
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISOFFICAL)){
                        photoViewHolder.photo_user_guan.setVisibility(View.VISIBLE);
                    }
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISFOODIE)){
                        photoViewHolder.photo_user_food.setVisibility(View.VISIBLE);
                    }
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISEXPERT)){
                        photoViewHolder.photo_user_zhuan.setVisibility(View.VISIBLE);
                    }
                }
                // Photo rows wire only the user block and the comment count (actions 5 and 7).
                // There is no like or more target here.
                photoViewHolder.ll_photo_user_info.setOnClickListener(new UserClick(position));
                photoViewHolder.photo_comment_num.setOnClickListener(new UserClick(position));
                if (!TextUtils.isEmpty(haiLiaoBean.getThumbnailUrl())) {
                    imageLoader.displayImage(haiLiaoBean.getThumbnailUrl(), photoViewHolder.photo_image, videoOptions);
                } else {
                    // The photo row falls back to the video placeholder image, the same one set in
                    // videoOptions.
                    photoViewHolder.photo_image.setImageResource(R.mipmap.ic_normal_home_video);
                }
                if (!TextUtils.isEmpty(haiLiaoBean.getMemberHeadurl())) {
                    imageLoader.displayImage(haiLiaoBean.getMemberHeadurl(), photoViewHolder.photo_user_image, avatarOptions);
                } else {
                    photoViewHolder.photo_user_image.setImageResource(R.mipmap.img_person_default);
                }
                photoViewHolder.photo_user_name.setText(haiLiaoBean.getMemberNickname());
                photoViewHolder.photo_issue_time.setText(DateUtil.getDiffTime(haiLiaoBean.getAddTime()));
                photoViewHolder.photo_comment_num.setText(""+haiLiaoBean.getCommentNum());
                break;
            }
            case TYPE_TEXT:{
                // Text rows also reset these two views to VISIBLE on every bind.
                textViewHolder.text_issue_time.setVisibility(View.VISIBLE);
                textViewHolder.text_comment_num.setVisibility(View.VISIBLE);
                if(1 == haiLiaoBean.getIsTop()){
                    SpannableString msp = new SpannableString("\t\t"+haiLiaoBean.getTopicTitle());
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.heychat_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    VerticalImageSpan span = new VerticalImageSpan(drawable);
                    msp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textViewHolder.text_title.setText(msp);
                }else{
                    textViewHolder.text_title.setCompoundDrawables(null,null,null,null);
                    textViewHolder.text_title.setText(haiLiaoBean.getTopicTitle());
                }
                textViewHolder.text_user_guan.setVisibility(View.GONE);
                textViewHolder.text_user_food.setVisibility(View.GONE);
                textViewHolder.text_user_zhuan.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(haiLiaoBean.getMemberTitle())){
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISOFFICAL)){
                        textViewHolder.text_user_guan.setVisibility(View.VISIBLE);
                    }
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISFOODIE)){
                        textViewHolder.text_user_food.setVisibility(View.VISIBLE);
                    }
                    if(haiLiaoBean.getMemberTitle().contains(StringConstants.ISEXPERT)){
                        textViewHolder.text_user_zhuan.setVisibility(View.VISIBLE);
                    }
                }
                textViewHolder.ll_text_user_info.setOnClickListener(new UserClick(position));
                textViewHolder.text_comment_num.setOnClickListener(new UserClick(position));
                // Text rows hide the image when there is no thumbnail instead of showing a
                // placeholder. VISIBLE has to be set again in the other branch, because a reused
                // row may still have it GONE.
                if (!TextUtils.isEmpty(haiLiaoBean.getThumbnailUrl())) {
                    textViewHolder.text_image.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(haiLiaoBean.getThumbnailUrl(), textViewHolder.text_image, audioOptions);
                } else {
                    textViewHolder.text_image.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(haiLiaoBean.getMemberHeadurl())) {
                    imageLoader.displayImage(haiLiaoBean.getMemberHeadurl(), textViewHolder.text_user_image, avatarOptions);
                } else {
                    textViewHolder.text_user_image.setImageResource(R.mipmap.img_person_default);
                }
                // The body text comes from the bean's abstractContent; the full post is not shown
                // in the row.
                textViewHolder.text_content.setText(haiLiaoBean.getAbstractContent());
                textViewHolder.text_user_name.setText(haiLiaoBean.getMemberNickname());
                textViewHolder.text_issue_time.setText(DateUtil.getDiffTime(haiLiaoBean.getAddTime()));
                textViewHolder.text_comment_num.setText(""+haiLiaoBean.getCommentNum());
                break;
            }
        }
        // For type -1 neither switch runs. The given convertView is returned unchanged or, when it
        // is null, an empty View is returned, because getView must not return null.
        return convertView != null ? convertView : new View(context);
    }

    /**
     * Click handler bound per row. It carries the row position captured at bind time and forwards
     * an action code chosen by the clicked view's id.
     */
    class UserClick implements View.OnClickListener {

        private int position;

        public UserClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The ids are those of the clickable row views. A click on any other id does nothing.
            int id = v.getId();
            switch (id) {
                case R.id.linear_user_infos:{
                    if (itemListener != null) {
                        // The user block reports action 5. The view argument is always null and
                        // the extra string is empty, so the receiver works from the position
                        // alone.
                        itemListener.doPassActionListener(null, 5, position, "");
                    }
                    break;
                }
                case R.id.tv_comment_num:{
                    if (itemListener != null) {
                        // The comment count of video and audio rows reports action 6.
                        itemListener.doPassActionListener(null, 6, position, "");
                    }
                    break;
                }
                case R.id.tv_laud_num:{
                    if (itemListener != null) {
                        // The like count, which only video and audio rows wire up, reports action
                        // 8.
                        itemListener.doPassActionListener(null, 8, position, "");
                    }
                    break;
                }
                case R.id.tv_empty_more:{
                    if (itemListener != null) {
                        // The more view of video and audio rows reports action 9.
                        itemListener.doPassActionListener(null, 9, position, "");
                    }
                    break;
                }
                case R.id.tv_comment_num1:{
                    if (itemListener != null) {
                        // The comment count of photo and text rows reports action 7, separate from
                        // code 6 for video and audio rows.
                        itemListener.doPassActionListener(null, 7, position, "");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Views of a video row, found once when the row is inflated and stored as its tag.
     */
    static class VideoViewHolder {
        ImageView mPlayBtnView;
        ImageView video_icon;
        TextView video_issue;
        TextView video_time;
        TextView video_tips;
        LinearLayout ll_user_info;
        CircleImageView video_user_image;
        TextView video_user_name;
        ImageView video_user_guan;
        ImageView video_user_food;
        ImageView video_user_zhuan;
        LinearLayout ll_user_chick;
        TextView video_comment_num;
        TextView video_laud_num;
        TextView video_more;
    }

    /**
     * Views of an audio row, found once when the row is inflated and kept in its tag for reuse.
     */
    static class AudioViewHolder {
        ImageView audio_image;
        ImageView audio_start;
        TextView audio_play_time;
        TextView audio_title;
        TextView audio_author;
        TextView audio_issue;
        TextView audio_tips;
        LinearLayout ll_audio_user_info;
        CircleImageView audio_user_image;
        TextView audio_user_name;
        ImageView audio_user_guan;
        ImageView audio_user_food;
        ImageView audio_user_zhuan;
        LinearLayout ll_audio_user_chick;
        TextView audio_comment_num;
        TextView audio_laud_num;
        TextView audio_more;
    }

    /**
     * Views of a photo row. It has no like-count or more field, matching the smaller set of click
     * targets wired for this type.
     */
    static class PhotoViewHolder {
        ImageView photo_image;
        TextView photo_tips;
        LinearLayout ll_photo_user_info;
        CircleImageView photo_user_image;
        TextView photo_user_name;
        ImageView photo_user_guan;
        ImageView photo_user_food;
        ImageView photo_user_zhuan;
        TextView photo_issue_time;
        TextView photo_comment_num;
    }

    /**
     * Views of a text row, found once at inflation. text_image is shown or hidden on each bind,
     * depending on whether the bean has a thumbnail URL.
     */
    static class TextViewHolder {
        ImageView text_image;
        TextView text_title;
        TextView text_content;
        LinearLayout ll_text_info;
        LinearLayout ll_text_user_info;
        CircleImageView text_user_image;
        TextView text_user_name;
        ImageView text_user_guan;
        ImageView text_user_food;
        ImageView text_user_zhuan;
        TextView text_issue_time;
        TextView text_comment_num;
    }
}
