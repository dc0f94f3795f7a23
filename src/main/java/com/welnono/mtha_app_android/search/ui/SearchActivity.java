/*
 * Search screen with three tabs for goods, topics and users, held in a ViewPager and mirrored by a
 * title strip. Submitted text is broadcast through SearchManager with the current page index as
 * the flag, so only the fragment for that tab queries. Swiping to another page re-sends the
 * current text, so the newly shown tab searches it too. The initial tab comes from the
 * "searchFlag" extra, and the keyboard opens 300 ms after fillData.
 */
package com.welnono.mtha_app_android.search.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.search.utils.SearchManager;
import com.welnono.mtha_app_android.search.view.SearchView;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.FragmentAdapter;
import com.welnono.mtha_app_android.youpin.view.YouPinTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements YouPinTitleView.YouPinTitleSelectListener, SearchView.SearchViewListener {

    private SearchView searchView;
    private ViewPager vp_search;
    private List<String> titleList;
    private YouPinTitleView tv_title;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> dataList;
    private int itemSelect;
    /**
     * Initial tab index, 0 if the extra is missing. A value of -1 leaves the pager on its default
     * first page.
     */
    private int searchFlag = 0;
    /**
     * Last submitted text. onClear resets it so page changes stop re-sending it.
     */
    private String input = "";

    @Override
    public void onSearch(String text) {
        input = text;
        // The page index is sent as the flag. For example, page 1 reaches HuaTiFragment, which
        // only handles flag 1.
        int currentItem = vp_search.getCurrentItem();
        if (TextUtils.isEmpty(input)) {
            DialogUtil.showDialog(mContext, "搜索不能为空");
        } else {
            SearchManager.getInstance().notifyListener(input, currentItem);
        }
    }

    @Override
    public void onClear() {
        input = "";
        // Listeners clear their results. Topic results, for instance, end up with both the list
        // and the empty view hidden.
        SearchManager.getInstance().notifyClear();
    }

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_search);
        hidenTop();
        vp_search = (ViewPager) findView(R.id.vp_search);
        tv_title = (YouPinTitleView) findView(R.id.search_titleview);
        searchView = (SearchView) findView(R.id.sv_search_input);
    }

    @Override
    protected void initData() {
        setTitleMsg("搜索");
        titleList = new ArrayList<>();
        dataList = new ArrayList<>();

        titleList.add("商品");
        titleList.add("话题");
        titleList.add("用户");

        // The fragments are added in the same order as titleList, so page index, title index and
        // each fragment's expected flag line up.
        fragments.add(new ShangPinFragment());
        fragments.add(new HuaTiFragment());
        fragments.add(new YongHuFragment());

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        searchFlag = getIntent().getIntExtra("searchFlag", 0);
        itemSelect = searchFlag;
    }

    @Override
    protected void setListener() {
        super.setListener();
        searchView.setSearchViewListener(this);
        tv_title.setMyListener(this);
        vp_search.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title strip in step with swipes. titleSelect handles the other
                // direction by moving the pager, which brings control back here.
                tv_title.setSelect(position);
                // For example, after searching "酒" on page 0, swiping to page 1 sends ("酒", 1) and
                // the topic tab runs the same search.
                if (!TextUtils.isEmpty(input)) {
                    SearchManager.getInstance().notifyListener(input, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void fillData() {
        super.fillData();
        tv_title.setmDatas(titleList);
        vp_search.setAdapter(fragmentAdapter);
        if (searchFlag != -1) {
            vp_search.setCurrentItem(searchFlag);
        }
        // Any message sent to the handler opens the search keyboard. This one is delayed by 300
        // ms.
        handler.sendEmptyMessageDelayed(0,300);
    }

    @Override
    public void titleSelect(int item) {
        itemSelect = item;
        vp_search.setCurrentItem(itemSelect);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            searchView.showKeyboard();
        }
    };
}
