/*
 * Topic tab of the search screen. It listens to SearchManager and runs a paged keyword search only
 * when the event carries flag 1, then renders the results with UserHomeTopicAdapter. A footer row
 * below the list shows a spinner or a no-more image. Stopping the scroll on that footer requests
 * the next page, but only when the last page held 10 or more items. Three flags coordinate timing:
 * isCreate defers the first load until the tab is visible, isShow is true between onResume and
 * onPause, and isRequest marks a keyword that arrived while paused. Tapping a row opens a detail
 * screen chosen by the topic type.
 */
package com.welnono.mtha_app_android.search.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.adpter.UserHomeTopicAdapter;
import com.welnono.mtha_app_android.hailiao.ui.AudioDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.CatalogDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.PhotoDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.TextDetailActivity;
import com.welnono.mtha_app_android.hailiao.ui.VideoDetailActivity;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.mine.bean.MyTopicBean;
import com.welnono.mtha_app_android.search.utils.SearchManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 搜索页面 话题板块的数据
 */

public class HuaTiFragment extends BaseFragment implements SearchManager.ISearchTextListener {

    private ListView lv_search;
    private UserHomeTopicAdapter htAdapter;
    private List<MyTopicBean> htList;
    /**
     * The most recently fetched page. Its size decides whether another page may exist.
     */
    private List<MyTopicBean> listRequest;
    private View loadMoreView;
    private ImageView loadNoMore;
    private LinearLayout loadShowPro;
    /**
     * Adapter position of the last visible row, counting the footer. onScroll updates it.
     */
    private int visibleLastIndex;
    /**
     * Set when a keyword arrives while the tab is not shown. onResume clears it and searches.
     */
    private boolean isRequest = false;
    private boolean isShow = false;
    /**
     * Current keyword. While it is empty, requestList only closes the loading dialog.
     */
    private String addText = "";
    /**
     * 1-based page number. It is sent as pageNum, reset to 1 for a new search and raised by one
     * per load-more.
     */
    private int toPage = 1;
    private RelativeLayout rl_empty;
    private TextView tv_search_hint;
    /**
     * True once fillData has set up the list but the tab was not visible, so the first visible
     * moment triggers one page-1 load.
     */
    private boolean isCreate;

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_search_base, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        lv_search = (ListView) _rootView.findViewById(R.id.lv_fragment_search);
        rl_empty = (RelativeLayout) _rootView.findViewById(R.id.relative_fragment_search);
        tv_search_hint = (TextView) _rootView.findViewById(R.id.search_hint_message);
    }

    @Override
    protected void initData() {
        tv_search_hint.setText("抱歉，没有找到您想要的话题额~");
        htList = new ArrayList<>();
        htAdapter = new UserHomeTopicAdapter(mContext, htList);

        // The footer is inflated here and attached in fillData. Both the spinner and the no-more
        // image live inside it.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        loadNoMore.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more_white));

        // Keyword and clear events from SearchActivity arrive through this registration.
        SearchManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        // A keyword that arrived while paused is searched from page 1 as soon as the tab resumes.
        if (isRequest) {
            isRequest = false;
            toPage = 1;
            requestList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void setListener() {
        super.setListener();
        lv_search.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to htList because the list has no header and the footer
                // is not selectable.
                if (htList.size() != 0)
                    toHeyChatActivity(position);
            }
        });

        lv_search.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部
                int itemsLastIndex = htAdapter.getCount() - 1;    //数据集最后一项的索引
                // The footer sits right after the data. With 25 items, itemsLastIndex is 24 and
                // lastIndex is 25, the footer's position.
                int lastIndex = itemsLastIndex + 1;                //加上底部的loadMoreView项
                // Paging is checked only once scrolling stops with the footer as the last visible
                // row, so a fling past it does not start several loads.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex) {
                    // A page of 10 or more suggests more results may follow. A last page of 7 goes
                    // to the else branch and shows the no-more image.
                    if (!isLoading && listRequest != null && listRequest.size() >= 10) {
                        isLoading = true;
                        loadShowPro.setVisibility(View.VISIBLE);
                        loadNoMore.setVisibility(View.GONE);
                        // The page is advanced before the request. onError steps it back so the
                        // next scroll retries the same page.
                        toPage++;
                        requestList();
                    } else {
                        //没有更多数据
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, rows 18 through 25 visible gives 18 + 8 - 1 = 25.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        // isSelectable is false, so tapping the footer never reaches the item click listener. The
        // footer is added before setAdapter, as older Android versions require.
        lv_search.addFooterView(loadMoreView, null, false);
        lv_search.setAdapter(htAdapter);
        isCreate = true;
        // If the tab is already visible when its views are ready, it loads now. Otherwise isCreate
        // stays true and setUserVisibleHint loads later.
        if (getUserVisibleHint()) {
            isCreate = false;
            showLoadDialog(1);
            toPage = 1;
            requestList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can run before fillData. isCreate is still false then, so no
            // request is made before the list exists.
            if (isCreate) {
                isCreate = false;
                showLoadDialog(1);
                toPage = 1;
                requestList();
            }
        }
    }

    //跳转到详情页
    private void toHeyChatActivity(int position) {

        MyTopicBean topicBean = htList.get(position);
        //0 视频/1 文本，2图集/3 声音
        int type = topicBean.tType;
        // Every branch passes titleId and a flag/type pair that the target screen reads. Types 0
        // to 3, 1 and 6 are started for a result with request code 1. Types 4, 5 and 7 are started
        // without a result. Any other type does nothing.
        switch (type) {
            //类型 0 视频 1 文章 2 图集 3 音频 4食客 5 今日推荐（食客论坛）6 新闻资讯  7 茅酱说酒
            //0 视频
            case 0:
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("type", "");
                intent.putExtra("titleId", topicBean.id);
                startActivityForResult(intent, 1);

                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            //1 文本  //6 新闻资讯
            case 1:
            case 6:
                Intent textIntent = new Intent(mContext, TextDetailActivity.class);
                textIntent.putExtra("flag", 3);
                textIntent.putExtra("type", "");
                textIntent.putExtra("titleId", topicBean.id);
                startActivityForResult(textIntent, 1);
                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            //2图集/
            case 2:
                Intent photoIntent = new Intent(mContext, PhotoDetailActivity.class);
                photoIntent.putExtra("flag", 2);
                photoIntent.putExtra("type", "0");
                photoIntent.putExtra("titleId", topicBean.id);
                startActivityForResult(photoIntent, 1);

                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            //3 声音
            case 3:
                Intent audioIntent = new Intent(mContext, AudioDetailActivity.class);
                audioIntent.putExtra("flag", 1);
                audioIntent.putExtra("type", "");
                audioIntent.putExtra("titleId", topicBean.id);
                startActivityForResult(audioIntent, 1);

                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            //4食客/ 5 今日推荐（食客论坛）
            case 4:
            case 5:
                Intent detailIntent = new Intent(mContext, GluttonDetailActivity.class);
                detailIntent.putExtra("flag", 7);
                detailIntent.putExtra("type", "1");
                detailIntent.putExtra("titleId", topicBean.id);
                startActivity(detailIntent);

                AnimUtil.pushLeftInAndOut(getActivity());
                break;
            //7 茅酱说酒
            case 7:
                Intent catalogIntent = new Intent(mContext, CatalogDetailActivity.class);
                catalogIntent.putExtra("flag", 7);
                catalogIntent.putExtra("type", "1");
                catalogIntent.putExtra("titleId", topicBean.id);
                startActivity(catalogIntent);
                AnimUtil.pushLeftInAndOut(getActivity());

                break;
            default:
                break;

        }

    }

    /**
     * 网络请求 获取话题列表
     */
    private void requestList() {
        // A first load before any search has no keyword, so it only dismisses the dialog opened in
        // fillData or setUserVisibleHint.
        if (TextUtils.isEmpty(addText)) {
            closeLoadDialog();
        } else {
            RequestParams params = new RequestParams("https://api.shop.example/v1/communityTitle/topicSearch");
            params.addParameter("kword", addText + "");
            params.addParameter("pageNum", toPage);

            postRequest(params, new RequestResultListener() {
                @Override
                public boolean onSuccess(BaseBean result) {
                    closeLoadDialog();
                    // On failure, only error code "0000003" gives the user feedback, a dialog
                    // asking for the topic parameter.
                    if (result.success) {
                        json2beanList(result.data);

                    } else {
                        if ("0000003".equals(result.errCode)) {
                            DialogUtil.showSignDiolag(getActivity(), "请填写话题参数");
                        }
                    }
                    return true;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Only load-more requests roll back. A failed page-1 request leaves toPage at
                    // 1.
                    if (toPage > 1) {
                        toPage--;
                        loadShowPro.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void json2beanList(String data) {
        Type listType = new TypeToken<List<MyTopicBean>>() {
        }.getType();
        listRequest = gson.fromJson(data, listType);
        // A short page means the end was reached, for example 4 items shows the no-more image.
        // Footer views are only updated while the tab is shown.
        if ((listRequest == null || listRequest.size() < 10) && isShow) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }
        setList(listRequest);
    }

    private void setList(List<MyTopicBean> listRequest) {
        // A non-empty page 1 replaces the old results and scrolls to the top. Later pages are
        // appended.
        if (listRequest != null && listRequest.size() != 0) {
            rl_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.VISIBLE);
            if (toPage == 1) {
                htList.clear();
            }
            htList.addAll(listRequest);

            if (toPage == 1) {
                lv_search.smoothScrollToPosition(0);
            }
            htAdapter.notifyDataSetChanged();
        } else {
            rl_empty.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
        }
        // Visibility is decided again from the whole list. If page 2 comes back empty while htList
        // holds 10 items, the empty view set above is undone and the list stays visible.
        if (htList.size() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void searchTextChange(String text, int flag) {
        // flag is the ViewPager index sent by SearchActivity, and this fragment is index 1. Events
        // for the goods and users tabs are ignored.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (flag != 1) {
            return;
        }
        if (isShow) {
            // Cleared so that becoming visible later does not start a second page-1 request for
            // the same search.
            isCreate = false;
            // A new keyword clears old results at once. The same keyword keeps them on screen
            // until page 1 replaces them.
            if (!text.equals(addText)) {
                if (htList.size() != 0) {
                    htList.clear();
                    htAdapter.notifyDataSetChanged();
                }
            }
            addText = text;
            toPage = 1;
            requestList();
        } else {
            // While hidden, the latest keyword is stored and the flag set, so onResume searches
            // with it.
            addText = text;
            isRequest = true;
        }
    }

    /**
     * The list and the empty view are both hidden, so the tab shows neither results nor a
     * not-found hint until the next search.
     */
    @Override
    public void searchClear() {
        htList.clear();
        addText = "";
        htAdapter.notifyDataSetChanged();
        rl_empty.setVisibility(View.GONE);
        lv_search.setVisibility(View.GONE);
    }

}
