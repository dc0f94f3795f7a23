/*
 * Before a search, the screen shows hot keywords fetched from mtclubSearch/hotSearch and a
 * per-account history kept as JSON through SharedPrefUtil. After a search, it shows the result
 * pager. Every search path, whether the keyboard, a hot tile or a history row, ends in onSearch.
 * That method records the keyword, swaps the panels and broadcasts the keyword through
 * SearchManager with the current page index. Selecting another page rebroadcasts the current
 * keyword to that page, and clearing resets input and tells SearchManager to clear.
 */
package com.welnono.mtha_app_android.search.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.search.adapter.SearchHistoryAdapter;
import com.welnono.mtha_app_android.search.bean.SearchHotBean;
import com.welnono.mtha_app_android.search.utils.SearchManager;
import com.welnono.mtha_app_android.search.view.SearchView;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.FragmentAdapter;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.youpin.view.YouPinTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 搜索入口：未搜索时显示热门搜索和本账号的搜索历史，搜索后显示 话题/商品/用户 三个结果页。
 * 结果页的下标就是各页面在 SearchManager 中认的类型（0 话题，1 商品，2 用户），
 * searchFlag 决定先显示哪一页。
 */
public class SearchHistoryActivity extends BaseActivity implements SearchView.SearchViewListener,
        YouPinTitleView.YouPinTitleSelectListener, ListViewItemListener {

    /**
     * 搜索历史最多保存的条数
     */
    private static final int HISTORY_MAX = 10;

    private ImageView imgBack;
    private SearchView searchView;
    private LinearLayout llHistory;
    private GridView gvHot;
    private TextView tvClear;
    private ListView lvHistory;
    private LinearLayout llResult;
    private YouPinTitleView titleView;
    private ViewPager vpResult;

    private List<String> hotList = new ArrayList<>();
    private ArrayAdapter<String> hotAdapter;
    private List<String> historyList = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    /**
     * Start page index from the searchFlag extra, default 0. It has to fall within the three pages
     * built in initData.
     */
    private int searchFlag;
    /**
     * Last keyword sent to SearchManager. Empty means no active search, which keeps page changes
     * from triggering searches.
     */
    private String input = "";

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_search_history);
        hidenTop();
        imgBack = (ImageView) findViewById(R.id.search_history_img_back);
        searchView = (SearchView) findViewById(R.id.search_history_sv_input);
        llHistory = (LinearLayout) findViewById(R.id.search_history_ll_history);
        gvHot = (GridView) findViewById(R.id.search_history_gv_hot);
        tvClear = (TextView) findViewById(R.id.search_history_tv_clear);
        lvHistory = (ListView) findViewById(R.id.search_history_lv_history);
        llResult = (LinearLayout) findViewById(R.id.search_history_ll_result);
        titleView = (YouPinTitleView) findViewById(R.id.search_history_titleview);
        vpResult = (ViewPager) findViewById(R.id.search_history_vp_result);
    }

    @Override
    protected void initData() {
        searchFlag = getIntent().getIntExtra("searchFlag", 0);

        titleList.add("话题");
        titleList.add("商品");
        titleList.add("用户");
        // The fragment order has to match titleList and the indexes passed to SearchManager,
        // because page i is notified with index i.
        fragments.add(new TopicFragment());
        fragments.add(new ShangPinFragment());
        fragments.add(new YongHuFragment());
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

        hotAdapter = new ArrayAdapter<>(mContext, R.layout.adapter_search_hot, R.id.adapter_search_hot_tv, hotList);
        // History is loaded before the adapter is built, so the first layout already lists saved
        // keywords.
        historyList.addAll(readHistory());
        historyAdapter = new SearchHistoryAdapter(mContext, historyList);
    }

    @Override
    protected void setListener() {
        super.setListener();
        imgBack.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        searchView.setSearchViewListener(this);
        titleView.setMyListener(this);
        historyAdapter.setListener(this);
        gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through searchWord so the input box shows the tapped keyword before it is
                // searched.
                searchWord(hotList.get(position));
            }
        });
        vpResult.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes; titleSelect handles the opposite
                // direction.
                titleView.setSelect(position);
                //切换页面时用当前关键字搜索新页面
                if (!TextUtils.isEmpty(input)) {
                    SearchManager.getInstance().notifyListener(input, position);
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        gvHot.setAdapter(hotAdapter);
        lvHistory.setAdapter(historyAdapter);
        titleView.setmDatas(titleList);
        vpResult.setAdapter(fragmentAdapter);
        // input is still empty at this point, so this page change does not start a search.
        vpResult.setCurrentItem(searchFlag);
        titleView.setSelect(searchFlag);
        showResult(false);
        requestHot();
        searchView.showKeyboard();
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.search_history_img_back:
                finish();
                AnimUtil.pushRightInAndOut(this);
                break;
            case R.id.search_history_tv_clear:
                // The empty list is persisted as well, so the next readHistory also returns an
                // empty list.
                historyList.clear();
                saveHistory();
                historyAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onSearch(String text) {
        // SearchView trims before calling, so input made only of spaces also lands here.
        if (TextUtils.isEmpty(text)) {
            DialogUtil.showDialog(mContext, "搜索不能为空");
            return;
        }
        input = text;
        addHistory(text);
        showResult(true);
        // Only the page being shown is searched now. Other pages receive the keyword when they are
        // selected.
        SearchManager.getInstance().notifyListener(input, vpResult.getCurrentItem());
    }

    @Override
    public void onClear() {
        input = "";
        showResult(false);
        SearchManager.getInstance().notifyClear();
    }

    @Override
    public void titleSelect(int item) {
        // Changing the page fires onPageSelected, which also searches the new page when a keyword
        // is active.
        vpResult.setCurrentItem(item);
    }

    //搜索历史的点击(0)和删除(1)
    @Override
    public void doPassActionListener(Object object, int action, int position, String message) {
        switch (action) {
            case 0:
                // Both actions index historyList with the adapter position, so the list and the
                // adapter must stay the same object.
                searchWord(historyList.get(position));
                break;
            case 1:
                historyList.remove(position);
                saveHistory();
                historyAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void searchWord(String word) {
        searchView.setText(word);
        onSearch(word);
    }

    /**
     * 结果页不显示时为 INVISIBLE 而不是 GONE：ViewPager 仍要布局，三个结果页面才会建好并收到搜索
     */
    private void showResult(boolean isResult) {
        llResult.setVisibility(isResult ? View.VISIBLE : View.INVISIBLE);
        llHistory.setVisibility(isResult ? View.GONE : View.VISIBLE);
    }

    /**
     * 新的关键字放在最前面，重复的只保留一条
     */
    private void addHistory(String word) {
        // Removing first moves a repeated keyword to the top instead of duplicating it. For
        // example, [a, b, c] plus b gives [b, a, c]. The loop then drops the oldest entries beyond
        // HISTORY_MAX.
        historyList.remove(word);
        historyList.add(0, word);
        while (historyList.size() > HISTORY_MAX) {
            historyList.remove(historyList.size() - 1);
        }
        saveHistory();
        historyAdapter.notifyDataSetChanged();
    }

    //搜索历史按登录的账号分开保存
    private String historyKey() {
        // The key is the prefix plus the stored phone. With no phone stored, every search falls
        // under the bare prefix key.
        return "search_history" + SharedPrefUtil.get("phone", "");
    }

    private List<String> readHistory() {
        String json = SharedPrefUtil.get(historyKey(), "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // Gson returns null for JSON such as the literal null, so that case is replaced by an
        // empty list to keep historyList safe to use.
        return list == null ? new ArrayList<String>() : list;
    }

    private void saveHistory() {
        // The whole list is written on each change. The key is computed on every call, so it
        // follows whatever phone is stored at that moment.
        SharedPrefUtil.put(historyKey(), gson.toJson(historyList));
    }

    //热门搜索
    private void requestHot() {
        RequestParams params = new RequestParams("mtclubSearch/hotSearch");
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // An unsuccessful result leaves the previous hot keywords in the grid.
                if (result.success) {
                    List<SearchHotBean> hotBeans = gson.fromJson(result.data, new TypeToken<List<SearchHotBean>>() {
                    }.getType());
                    hotList.clear();
                    if (hotBeans != null) {
                        for (SearchHotBean hotBean : hotBeans) {
                            // Only the title of each entry is kept, because the grid adapter shows
                            // plain strings.
                            hotList.add(hotBean.hotTitle);
                        }
                    }
                    hotAdapter.notifyDataSetChanged();
                }
                return true;
            }

            // Errors are ignored, so the grid keeps whatever it already held.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
