/*
 * Hosts the community tab: a horizontal title strip and a ViewPager of five child fragments, with
 * the two kept in step. initData builds a title list and a fragment list whose indexes correspond,
 * and fillData binds them to the strip and the pager. Tapping a title moves the pager, and swiping
 * the pager highlights the title; both paths call setLeftTitle, which shows the left action only
 * on pages 1 and 3. onResume consumes a one-shot page request stored in a static application
 * field, and the left and right buttons launch activities whose extras depend on the current page.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.AddTopicTitleActivity;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.view.YouPinTitleViewThree;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.search.ui.SearchActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeyChatFragment extends BaseFragment implements YouPinTitleViewThree.YouPinTitleSelectListener {
    private ViewPager vp_hailiao;
    private HorizontalScrollView titleScrollView;
    /**
     * Fragment at index i is the page for titleList entry i, so both lists must be added to in the
     * same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private YouPinTitleViewThree titleView;
    private List<String> titleList;
    private FragmentAdapter fragmentAdapter;
    private int itemSelect;

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_hailiao, null);
        setTitleMsg("嗨聊");
        _imgRight.setImageResource(R.mipmap.home_search);
        _baseBack.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initView() {
        titleScrollView = (HorizontalScrollView) _rootView.findViewById(R.id.fg_hailiao_horizontal_top);
        titleView = (YouPinTitleViewThree) _rootView.findViewById(R.id.fg_hailiao_titleview);
        vp_hailiao = (ViewPager) _rootView.findViewById(R.id.vp_hailiao);

    }

    @Override
    protected void initData() {
        titleList = new ArrayList<>();
        titleList.add("精选");
        titleList.add("茅粉社区");
        titleList.add("图录");
        titleList.add("问答");
        titleList.add("酒仙榜");
        // Three pages reuse ChoiceFragment, and only the constructor argument differs between
        // them.
        fragments.add(new ChoiceFragment(0));
        fragments.add(new ChoiceFragment(2));
        fragments.add(new HeychatCatalogFragment());
        fragments.add(new ChoiceFragment(6));
        fragments.add(new WineCentsFragment());
        // Uses the child fragment manager because these pages are nested inside this fragment.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
                fragments);
    }

    @Override
    protected void setListener() {
        super.setListener();
        _baseRight.setOnClickListener(this);
        _baseLeft_text.setOnClickListener(this);
        titleView.setMyListener(this);
        vp_hailiao.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the title strip and the left action matched to the page that is
                // now showing.
                titleView.setSelect(position);
                setLeftTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    protected void fillData() {
        super.fillData();
        // Titles are given to the strip before the adapter is set, so the strip has its entries
        // when the pager shows its first page.
        titleView.setmDatas(titleList);
        vp_hailiao.setAdapter(fragmentAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // wineCentSelect works as a one-shot request. Any value >= 0 jumps to that page and is
        // then reset to -1, so later resumes stay where they are. For example, 4 opens the "酒仙榜"
        // page.
        if (MaoTaiApplication.wineCentSelect >= 0) {
            vp_hailiao.setCurrentItem(MaoTaiApplication.wineCentSelect);
            MaoTaiApplication.wineCentSelect = -1;
        }
    }

    /**
     * Callback from the title strip with the tapped index. It moves the pager to that index and
     * updates the left action for it.
     */
    @Override
    public void titleSelect(int item) {
        itemSelect = item;
        vp_hailiao.setCurrentItem(itemSelect);
        setLeftTitle(itemSelect);

    }

    /**
     * Maps a page index to the left action. Index 1 (community) shows "发布话题" (post a topic), index
     * 3 (Q&A) shows "提问" (ask), and every other page hides it.
     */
    private void setLeftTitle(int item) {
        if (item == 1) {
            //社群
            _baseLeft_text.setVisibility(View.VISIBLE);
            _baseLeft_text.setText("发布话题");
        } else if (item == 3) {
            _baseLeft_text.setVisibility(View.VISIBLE);
            _baseLeft_text.setText("提问");
        } else {
            _baseLeft_text.setVisibility(View.GONE);
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id._baseLeft_text:
                // A logged-out user is sent to the login screen instead of the compose screen.
                if (!UserManager.getInstance().getLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                } else {
                    Intent intent = new Intent(mContext, AddTopicTitleActivity.class);
                    // The compose screen gets tType 6 on the Q&A page and 1 otherwise. Because the
                    // left action is visible only on pages 1 and 3, 1 means the community page
                    // here.
                    if (vp_hailiao.getCurrentItem() == 3) {
                        intent.putExtra("tType", 6);
                    } else {
                        intent.putExtra("tType", 1);
                    }
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
                break;
            case R.id._right:
                Intent intent = new Intent(mContext, SearchActivity.class);
                // Search opens with searchFlag 2 on the ranking page (index 4) and 1 on every
                // other page.
                if (vp_hailiao.getCurrentItem() == 4) {
                    intent.putExtra("searchFlag", 2);
                } else {
                    intent.putExtra("searchFlag", 1);
                }
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
        }
    }
}
