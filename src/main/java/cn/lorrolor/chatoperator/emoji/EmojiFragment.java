/*
 * Emoji keyboard panel of fixed height 235 that reads its pages from the emojiLists field of the
 * XNEmotion singleton. It builds one 7-column GridView per page in a ViewPager and a row of dot
 * indicators. initData uses views set in initView, and it builds the grids, attaches the pager,
 * creates the dots and highlights page 0, in that order. Tapping an item either deletes the token
 * before the cursor in mEditTextToControl, for the delete icon, or appends an emoji span and a
 * space. mCurrentPageIndex is kept by the page listener and decides which page's adapter resolves
 * a tapped position.
 */
package cn.lorrolor.chatoperator.emoji;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorrolor.chatoperator.base.BaseChatExtensionFragment;
import cn.lorrolor.emoji.ChatEmojiBody;
import cn.lorrolor.emoji.EmojiAdapter;
import cn.lorrolor.emoji.XNEmotion;
import cn.lorrolor.funcplus.ViewPagerAdapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends BaseChatExtensionFragment {
    private List<List<ChatEmojiBody>> mEmojiData;
    private ViewPager mVpEmoji;
    private LinearLayout mPageIndicator;
    /**
     * Set by the page listener and read by the click listener to choose the adapter for the
     * visible page.
     */
    private int mCurrentPageIndex;
    private List<View> mEmojiPageList;
    /**
     * Entry i is the adapter of grid i in mEmojiPageList, so a page index works for both lists.
     */
    private List<EmojiAdapter> mEmojiAdapterList;


    @Override
    public float getContainerHeight() {
        return 235;
    }

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
        mEmojiData = XNEmotion.getInstance().emojiLists;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nt_chat_operator_fragment_emoji, container, false);
        mVpEmoji = (ViewPager) view.findViewById(R.id.vp_contains);
        mPageIndicator = (LinearLayout) view.findViewById(R.id.iv_image);
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The pager needs the grids, and the highlight needs the dots that initIndicator creates
        // just before it.
        initEmojiData();
        initEmojiPager();
        initIndicator();
        updateIndicatorByPosition(0);
    }

    @Override
    protected void recycle() {

    }

    private void initEmojiData() {
        mEmojiPageList = new ArrayList<>();
        mEmojiAdapterList = new ArrayList<>();
        for (int i = 0; i < mEmojiData.size(); ++i) {
            GridView view = new GridView(mContext);
            // One adapter per page, added in page order so its index matches the grid's index.
            EmojiAdapter adapter = new EmojiAdapter(mContext, mEmojiData.get(i));
                view.setAdapter(adapter);
                mEmojiAdapterList.add(adapter);
            view.setOnItemClickListener(faceOnItemClickListener);
            view.requestFocus();
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);//设置透明背景
            view.setHorizontalSpacing(2);
            view.setVerticalSpacing(12);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(0, 14, 10, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            mEmojiPageList.add(view);

        }
    }

    private void initEmojiPager() {
        mVpEmoji.setAdapter(new ViewPagerAdapter(mEmojiPageList));
        mVpEmoji.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPageIndex = position;
                updateIndicatorByPosition(position);
            }

        });
        mVpEmoji.setCurrentItem(0);
        // A limit equal to the page count keeps every grid attached, so swiping never rebuilds
        // one.
        mVpEmoji.setOffscreenPageLimit(mEmojiPageList.size());
    }


    private void initIndicator() {
        // With a single page no dots are added, and the highlight loop then has no children to
        // update.
        if (mEmojiPageList != null && mEmojiPageList.size() > 1) {
            mPageIndicator.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
            layoutParams.leftMargin = 12;
            layoutParams.rightMargin = 12;
            for (int i = 0; i < mEmojiPageList.size(); ++i) {
                ImageView imageView = new ImageView(mContext);
                mPageIndicator.addView(imageView, layoutParams);
            }
        }
    }


    private void updateIndicatorByPosition(int position) {

        // The dot at the given position gets nt_emoji_point_2, and every other dot gets
        // nt_emoji_point_1.
        for (int i = 0; i < mPageIndicator.getChildCount(); ++i) {
            ((ImageView) (mPageIndicator.getChildAt(i))).setImageResource(i == position ? R.drawable.nt_emoji_point_2 : R.drawable.nt_emoji_point_1);
        }
    }


    /**
     * 点击表情选项时处理
     */
    private AdapterView.OnItemClickListener faceOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                // The item is looked up through the current page's adapter by position, not
                // through the parent view passed in.
                ChatEmojiBody emotionBean = (ChatEmojiBody) mEmojiAdapterList.get(mCurrentPageIndex).getItem(position);
                // The delete key is recognised by its drawable resource id.
                if (emotionBean.getId() == R.drawable.nt_emoji_del_icon) {
                    int selection = mEditTextToControl.getSelectionStart();
                    String text = mEditTextToControl.getText().toString();
                    if (selection > 1) {
                        // The space inserted after an emoji is deleted together with it.
                        int close = text.charAt(selection - 1) == ' ' ? selection - 2 : selection - 1;
                        String closeChar = text.substring(close, close + 1);
                        // For the text "hi[smile] " with the cursor at 10, close is 8, which holds
                        // ']'. lastIndexOf then finds '[' at 2, and delete(2, 10) removes the
                        // token together with its space. Any other character before the cursor is
                        // deleted on its own.
                        if ("]".equals(closeChar)) {
                            int start = text.lastIndexOf("[", close);
                            int end = selection;
                            mEditTextToControl.getText().delete(start, end);
                            return;
                        }
                        mEditTextToControl.getText().delete(selection - 1, selection);
                    }
                    // At cursor 1 the branch above is skipped, so only the first character is
                    // removed here. At cursor 0 nothing is deleted.
                    if (selection == 1) {
                        mEditTextToControl.getText().delete(selection - 1, selection);
                    }
                }
                // Items whose character string is empty insert nothing.
                if (!TextUtils.isEmpty(emotionBean.getCharacter())) {

                    SpannableString spannableString = XNEmotion.addFace(mContext, emotionBean.getId(), emotionBean.getCharacter());
                    // append adds the span and the trailing space at the end of the text, not at
                    // the cursor. The space is what the deletion branch skips over.
                    mEditTextToControl.append(spannableString);
                    mEditTextToControl.append(" ");

                }
            } catch (Exception e) {
                // Any failure in the click, such as a page index with no adapter, is printed and
                // the tap has no further effect.
                ThrowableExtension.printStackTrace(e);
            }

        }
    };

}
