/*
 * Shows the user tab of a search screen as a paged list of members whose nickname matches text
 * from SearchManager, with a follow button on each row. searchTextChange stores the text in
 * addText, and requestList posts it with toPage. json2beanList parses each response into
 * listRequest, and setList merges it into list: it replaces list on page 1 and appends to it on
 * later pages. Scrolling to the footer while idle moves on to the next page, and a search that
 * arrives while the fragment is hidden waits until onResume. Follow changes made here or reported
 * by UserAttentionManager update the matching rows and refresh the adapter.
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
import com.welnono.mtha_app_android.hailiao.adpter.WineCentsListAdapter;
import com.welnono.mtha_app_android.hailiao.bean.WineCentBean;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.utils.UserAttentionManager;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.search.utils.SearchManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 搜索---用户
 */
public class YongHuFragment extends BaseFragment implements SearchManager.ISearchTextListener
        , UserAttentionManager.IAttentionChange {
    private ListView lv_search;
    private RelativeLayout rl_empty;
    private List<WineCentBean> list;
    private WineCentsListAdapter wineCentsListAdapter;
    /**
     * Set once fillData has attached the adapter, so that setUserVisibleHint can do the first load
     * if the tab becomes visible later. It is cleared when that load starts or when a search
     * arrives, so the first load runs only once.
     */
    private boolean isCreate = false;
    /**
     * True between onResume and onPause. It decides whether a new search is sent at once or
     * deferred, and whether a short page shows the "no more" image.
     */
    private boolean isShow = false;
    /**
     * Records a search that arrived while the fragment was hidden. onResume consumes it.
     */
    private boolean isRequest = false;
    /**
     * An empty value means there is nothing to search, and requestList then only closes the load
     * dialog.
     */
    private String addText = "";
    // 当前加载页码
    private int toPage = 1;
    /**
     * Position of the last visible row, counting the footer. onScroll keeps it current, and the
     * scroll listener compares it with the adapter count to tell when the footer is on screen.
     */
    private int visibleLastIndex;

    private View loadMoreView;
    private LinearLayout loadShowPro;
    private ImageView loadNoMore;
    /**
     * The most recent page received. Its size decides whether another page may exist.
     */
    private List<WineCentBean> listRequest;
    private TextView tv_search_hint;

    @Override
    protected View setView(LayoutInflater inflater) {
        View mView = inflater.inflate(R.layout.fragment_search_base, null);
        hidenTop();
        return mView;
    }

    @Override
    protected void initView() {
        lv_search = (ListView) _rootView.findViewById(R.id.lv_fragment_search);
        rl_empty = (RelativeLayout) _rootView.findViewById(R.id.relative_fragment_search);
        tv_search_hint = (TextView) _rootView.findViewById(R.id.search_hint_message);
    }

    @Override
    protected void initData() {
        tv_search_hint.setText("抱歉，没有找到您想要的用户额~");
        list = new ArrayList<>();
        wineCentsListAdapter = new WineCentsListAdapter(getActivity(), list);

        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        loadNoMore.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more_white));
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        if (isRequest) {
            isRequest = false;
            toPage = 1;
            requestList();
        }
        // initData creates the adapter before the fragment resumes, so each resume after that
        // reloads page 1 for the current addText.
        if (wineCentsListAdapter != null) {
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
        SearchManager.getInstance().addListener(this);
        lv_search.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added as not selectable, so clicks reach this handler only for
                // data rows.
                if (list.size() != 0) {
                    WineCentBean wineCentBean = list.get(position);
                    Intent intent = new Intent(mContext, UserInforActivity.class);
                    intent.putExtra("memberId", wineCentBean.memberId);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
            }
        });

        wineCentsListAdapter.setListener(new ListViewItemListener() {
            @Override
            public void doPassActionListener(Object object, int index, int position, String s) {
                WineCentBean wineCentBean = list.get(position);
                // Index 0 is the follow button. A member who is not logged in is sent to
                // LoginActivity instead of having the request posted.
                switch (index) {
                    case 0:
                        if (UserManager.getInstance().getLogin()) {
                            attentionUser(wineCentBean.memberId, position);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            AnimUtil.pushLeftInAndOut(getActivity());
                        }
                        break;
                }
            }
        });
        lv_search.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 10 rows, itemsLastIndex is 9 and lastIndex is 10, which is the
                // position of the footer. When the footer is visible, visibleLastIndex is 10, so
                // the check below passes.
                int itemsLastIndex = wineCentsListAdapter.getCount() - 1;
                int lastIndex = itemsLastIndex + 1;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    // A page shorter than 10 rows is treated as the last page, so no further
                    // request is made and the "no more" image is shown instead. listRequest is
                    // only set after a first response; before that no request is made.
                    if (!isLoading && listRequest != null && listRequest.size() >= 10) {
                        isLoading = true;
                        loadShowPro.setVisibility(View.VISIBLE);
                        loadNoMore.setVisibility(View.GONE);
                        // The page is advanced before the request. onError in requestList moves it
                        // back if the request fails.
                        toPage++;
                        requestList();
                    } else {
                        loadShowPro.setVisibility(View.GONE);
                        loadNoMore.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 3 and 8 visible rows give a last visible position of
                // 10.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        UserAttentionManager.getInstnce().addListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer goes on before setAdapter, which Android before API 19 requires. Passing
        // false makes it unselectable.
        lv_search.addFooterView(loadMoreView, null, false);
        lv_search.setAdapter(wineCentsListAdapter);
        isCreate = true;
        // If the tab is already visible when its views are ready, the first load starts here.
        // Otherwise setUserVisibleHint starts it later.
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
        // setUserVisibleHint can run before the views exist. isCreate holds the load back until
        // fillData has set up the list.
        if (isVisibleToUser && isCreate) {
            isCreate = false;
            showLoadDialog(1);
            toPage = 1;
            requestList();
        }
    }

    /**
     * 关注用户
     */
    private void attentionUser(String idios, final int position) {
        // Posts a follow toggle for one member. The position passed in is the row's index in list
        // at the time of the click.
        showLoadDialog();
        RequestParams params = new RequestParams("community/follow/do");
        params.addParameter("memberId", idios);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean baseBean) {
                boolean success = baseBean.success;
                try {
                    if (success) {
                        JSONObject obj = new JSONObject(baseBean.data);
                        int i = obj.optInt("id");
                        // A response id of 0 means the follow was removed: the row gets follow
                        // type "2" and one less in its count. Any other id marks the row "1" and
                        // adds one to the count.
                        if (i == 0) {
                            list.get(position).setFollowType("2");
                            list.get(position).setMemberNumber(list.get(position).getMemberNumber() - 1);
                            DialogUtil.showSignDiolag(mContext, "取消成功");
                        } else {
                            list.get(position).setFollowType("1");
                            list.get(position).setMemberNumber(list.get(position).getMemberNumber() + 1);
                            DialogUtil.showSignDiolag(mContext, "关注成功");
                        }
                        wineCentsListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * 请求列表
     */
    private void requestList() {
        // With no search text, no request is sent and only the load dialog that callers opened is
        // closed.
        if (TextUtils.isEmpty(addText)) {
            closeLoadDialog();
        } else {
            RequestParams params = new RequestParams("memberBrewmaster/brewmasterSearch");
            params.addParameter("nickname", "" + addText);
            params.addParameter("pageNum", toPage);
            postRequest(params, new RequestResultListener() {
                @Override
                public boolean onSuccess(BaseBean baseBean) {
                    closeLoadDialog();
                    if (baseBean.success) {
                        json2beanList(baseBean.data);
                    } else {
                        // Failures with any other error code show nothing to the member.
                        if ("0000003".equals(baseBean.errCode)) {
                            DialogUtil.showSignDiolag(getActivity(), "请填写用户名称");
                        }
                    }
                    return true;
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Moving the page back lets the next scroll to the footer retry the same page.
                    // A failed page 1 request leaves toPage and the views unchanged.
                    if (toPage > 1) {
                        toPage--;
                        loadShowPro.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void json2beanList(String data) {
        Type listType = new TypeToken<List<WineCentBean>>() {
        }.getType();
        // Gson yields null for an empty or "null" body, which the check below treats as a last
        // page.
        listRequest = gson.fromJson(data, listType);
        // Example: a page of 7 rows while the fragment is shown hides the spinner and shows the
        // "no more" image.
        if ((listRequest == null || listRequest.size() < 10) && isShow) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }
        setList(listRequest);
    }

    /**
     * Merges one page into list and picks which view is visible. The second block has the final
     * say: if page 3 comes back empty while list already holds 20 rows, the first block shows the
     * empty view, then the second block shows the list again.
     */
    private void setList(List<WineCentBean> listRequest) {
        if (listRequest != null && listRequest.size() != 0) {
            rl_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.VISIBLE);
            // Page 1 replaces the earlier results and scrolls back to the top. Later pages are
            // appended below them.
            if (toPage == 1) {
                list.clear();
            }
            list.addAll(listRequest);
            if (toPage == 1) {
                lv_search.smoothScrollToPosition(0);
            }
            wineCentsListAdapter.notifyDataSetChanged();
        } else {
            rl_empty.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
        }
        if (list.size() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
            lv_search.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void searchTextChange(String text, int flag) {
        // Only non-empty text with flag 2 causes a search. Any other call is ignored.
        if (!TextUtils.isEmpty(text) && flag == 2) {
            if (isShow) {
                // Clearing isCreate keeps setUserVisibleHint from starting a second load for this
                // fragment.
                isCreate = false;
                // When the text changes, the old rows are cleared at once so they are not shown
                // while the new request is pending.
                if (!text.equals(addText)) {
                    if (list.size() != 0) {
                        list.clear();
                        wineCentsListAdapter.notifyDataSetChanged();
                    }
                }
                addText = text;
                toPage = 1;
                requestList();

            } else {
                // Hidden fragments store the text and remember that a search is pending, so
                // onResume requests with the new addText.
                addText = text;
                isRequest = true;
            }
        }
    }

    @Override
    public void searchClear() {
        // addText is kept, so the next onResume reloads results for the last text searched.
        list.clear();
        wineCentsListAdapter.notifyDataSetChanged();
        rl_empty.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both managers hold this fragment as a listener until these removals.
        SearchManager.getInstance().removeListener(this);
        UserAttentionManager.getInstnce().removeListener(this);
    }

    @Override
    public void isAttention(String memberId, int status, int count) {
        for (WineCentBean wineCentBean : list) {
            if (memberId.equals(wineCentBean.memberId)) {
                if (status == 0) {
                    wineCentBean.setFollowType("2");
                    wineCentBean.setMemberNumber(count);
                    DialogUtil.showSignDiolag(mContext, "取消成功");
                } else {
                    wineCentBean.setFollowType("1");
                    wineCentBean.setMemberNumber(count);
                    DialogUtil.showSignDiolag(mContext, "关注成功");
                }
            }
        }
        wineCentsListAdapter.notifyDataSetChanged();
    }
}
