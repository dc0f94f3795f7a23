/*
 * Shows one labelled feed as a paged pull-to-refresh list and opens a React Native detail screen
 * or a user profile when a row is tapped. getList requests page toPage, json2beanList parses the
 * reply and decides whether more pages may follow, and setList replaces or appends rows in
 * haiLiaoBeans, the same list the adapter draws. Scrolling to the end asks for the next page only
 * after a full page of 10. While a detail screen is open, changes reported through
 * HailiaoStatusManager are written back into the row at clickPosition so the list matches without
 * reloading.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.adpter.HaychatPhotoAdapter;
import com.welnono.mtha_app_android.hailiao.bean.HeychatBean;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusLisntener;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.NoDoubleItemClickListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HeychatCatalogFragment extends BaseFragment {
    private PullToRefreshListView lv_jingxuan;
    private HaychatPhotoAdapter photoAdapter;
    /**
     * Rows on screen; the adapter was built on this same list instance, so clear/addAll followed
     * by notifyDataSetChanged is enough to redraw.
     */
    private List<HeychatBean> haiLiaoBeans;
    /**
     * Last page as parsed; its size, not the total row count, decides whether scrolling to the end
     * fetches another page.
     */
    private List<HeychatBean> listRequest;
    /**
     * One-based page number sent as pageStart; page 1 means replace the rows, any higher page
     * means append.
     */
    private int toPage = 1;

    private View loadMoreView;
    private LinearLayout loadShowPro;
    private ImageView loadNoMore;
    //是否创建
    private boolean isCreate;

    /**
     * Index into haiLiaoBeans of the row last opened, or -1 when none; status updates are only
     * applied while it is set.
     */
    private int clickPosition = -1;
    /**
     * Kept in a field so onDestroy can unregister the same instance from the singleton manager.
     */
    private HailiaoStatusLisntener statusListener;

    @Override
    protected View setView(LayoutInflater mInflater) {
        View v = mInflater.inflate(R.layout.fragment_jingxuan, null);
        hidenTop();
        return v;
    }

    @Override
    protected void initView() {
        lv_jingxuan = (PullToRefreshListView) _rootView.findViewById(R.id.lv_jingxuan);
    }

    @Override
    protected void initData() {
        gson = new Gson();
        haiLiaoBeans = new ArrayList<>();
        listRequest = new ArrayList<>();
        photoAdapter = new HaychatPhotoAdapter(mContext, haiLiaoBeans);

        // Footer with a progress area and a no-more image; the code shows one or the other
        // depending on whether more pages are expected.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        lv_jingxuan.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen ends the pending status updates for the previously opened
        // row.
        clickPosition = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HailiaoStatusManager.getInstnce().removeListener(statusListener);
    }

    @Override
    protected void setListener() {
        super.setListener();
        lv_jingxuan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv_jingxuan.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StringUtil.getLastDate());
                // Pull-down restarts paging, so the reply replaces every row instead of being
                // appended.
                toPage = 1;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up fetches nothing; it only ends the refresh state after 200 ms.
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        lv_jingxuan.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A next page is fetched only if the last page was full (10 rows) and no load is
                // already flagged; e.g. a last page of 7 rows stops paging.
                if (!isLoading && listRequest.size() >= 10) {
                    isLoading = true;
                    loadShowPro.setVisibility(View.VISIBLE);
                    loadNoMore.setVisibility(View.GONE);
                    toPage++;
                    getList();
                }
                // Sent on every end-of-list event, whether or not a page was requested.
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
        lv_jingxuan.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (haiLiaoBeans.size() != 0) {
                    // Item-click positions are one ahead of the data (position 1 is haiLiaoBeans
                    // index 0), hence the minus one for both the stored index and the lookup.
                    clickPosition = position - 1;
                    HeychatBean heychatBean = haiLiaoBeans.get(position - 1);
                    toActivity(heychatBean.getId());
                }
            }
        });
        photoAdapter.setItemListener(new ListViewItemListener() {
            @Override
            public void doPassActionListener(Object obj, int type, int position, String text) {
                // Adapter callbacks pass the data index directly, so no offset is subtracted here.
                clickPosition = position;
                HeychatBean heychatBean = haiLiaoBeans.get(position);
                switch (type) {
                    case 0:
                        Intent userIntent = new Intent(mContext, UserInforActivity.class);
                        userIntent.putExtra("memberId", heychatBean.getUserId());
                        startActivity(userIntent);
                        break;
                    case 1:
                        toActivity(heychatBean.getId());
                        break;
                    default:
                        break;
                }
            }
        });
        HailiaoStatusManager.getInstnce().addListener(statusListener = new HailiaoStatusLisntener() {
            @Override
            public void statusChangeListener(int flag, int status, int num) {
                // Without rows or an opened row there is nothing to update.
                if (haiLiaoBeans.size() == 0 || clickPosition == -1) {
                    return;
                }
                // Flag 1 stores status in cid, flag 2 stores the like count and status in mid,
                // flag 3 sets the comment count, flag 4 lowers it by one; other flags are ignored.
                switch (flag) {
                    case 1:
                        haiLiaoBeans.get(clickPosition).setCid(status);
                        photoAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        haiLiaoBeans.get(clickPosition).setLikeNum(num);
                        haiLiaoBeans.get(clickPosition).setMid(status);
                        photoAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        haiLiaoBeans.get(clickPosition).setCommentNum(num);
                        photoAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        haiLiaoBeans.get(clickPosition).setCommentNum(haiLiaoBeans.get(clickPosition).getCommentNum() - 1);
                        photoAdapter.notifyDataSetChanged();
                        break;
                }

            }
        });

    }

    private void toActivity(int id) {
        Intent photoIntent = new Intent(mContext, PublicReactActivity.class);
        // The detail screen is chosen by name and the id is passed as a string.
        photoIntent.putExtra("public_rn_name", "CatalogDetail");
        photoIntent.putExtra("public_rn_detailId", id + "");
        startActivity(photoIntent);
        AnimUtil.pushLeftInAndOut(getActivity());
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The footer goes in before the adapter is set and is added as not selectable.
        lv_jingxuan.getRefreshableView().addFooterView(loadMoreView, null, false);
        lv_jingxuan.setAdapter(photoAdapter);
        isCreate = true;
        // If the tab is already visible, load now; otherwise setUserVisibleHint loads on first
        // visibility. Clearing isCreate makes only one of the two paths run the first load.
        if (getUserVisibleHint() ) {
            isCreate = false;
            showLoadDialog(1);
            getList();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreate is only true after fillData has set up the list, so this never loads before the
        // views exist.
        if (isVisibleToUser  && isCreate) {
            isCreate = false;
            showLoadDialog(1);
            getList();
        }
    }

    private void getList() {

        RequestParams params = new RequestParams("hiliao/hiliaoIndex?");
        // Both list screens call the same endpoint and differ in labelId; pageSize 10 matches the
        // full-page test used for paging.
        params.addParameter("labelId", "7");
        params.addParameter("pageStart", toPage);
        params.addParameter("pageSize", "10");
        params.addParameter("sectionId", "0");

        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean res) {

                json2beanList(res.data);
                lv_jingxuan.mHeaderLoadingView.setFinishText("更新成功");
                mHandler.sendEmptyMessageDelayed(0, 500);
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed next page rolls the page number back; e.g. page 3 fails, toPage returns
                // to 2, and the next end-of-list event asks for page 3 again.
                if (toPage > 1) {
                    toPage -= 1;
                    loadShowPro.setVisibility(View.GONE);
                }
                mHandler.sendEmptyMessageDelayed(0, 200);

            }
        });
    }

    /**
     * Each delayed message simply ends the pull-to-refresh state.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            lv_jingxuan.onRefreshComplete();
        }
    };

    private void json2beanList(String result) {
        Type type = new TypeToken<List<HeychatBean>>() {
        }.getType();
        listRequest = gson.fromJson(result, type);
        // an empty response parses to null
        if (listRequest == null) {
            listRequest = new ArrayList<>();
        }
        // Fewer than 10 rows means this is the last page: the footer switches from progress to the
        // no-more image.
        if (listRequest.size() < 10) {
            loadShowPro.setVisibility(View.GONE);
            loadNoMore.setVisibility(View.VISIBLE);
        }
        // An empty reply changes nothing, even on page 1, so a refresh that returns nothing keeps
        // the old rows.
        if (listRequest == null || listRequest.size() <= 0) {
        } else {
            setList(listRequest);
        }

    }

    private void setList(List<HeychatBean> list) {
        if (list == null || list.size() == 0) {
            lv_jingxuan.setVisibility(View.GONE);
        } else {
            lv_jingxuan.setVisibility(View.VISIBLE);
            if (toPage == 1) {
                haiLiaoBeans.clear();
            }
            haiLiaoBeans.addAll(list);
            photoAdapter.notifyDataSetChanged();
        }
    }

}
