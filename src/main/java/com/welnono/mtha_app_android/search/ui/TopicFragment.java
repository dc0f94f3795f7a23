/*
 * Shows topic search results as grouped item views, built in code inside a scroll view, for text
 * pushed by the shared SearchManager. Loading uses gating flags: fillData or setUserVisibleHint
 * starts the first request once the views exist and the tab is visible, and text that arrives
 * while paused waits for onResume. requestList fetches all groups in one reply with no paging,
 * rebuilds linearAll and switches between the scroll view and the empty view. Taps on the built
 * items come back through doPassActionListener, which opens a detail screen or the full result
 * list.
 */
package com.welnono.mtha_app_android.search.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.search.bean.SearchTopicBean;
import com.welnono.mtha_app_android.search.utils.SearchManager;
import com.welnono.mtha_app_android.search.view.SearchTopicItem;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class TopicFragment extends BaseFragment implements SearchManager.ISearchTextListener, ListViewItemListener {

    private ScrollView pullScroll;
    private LinearLayout linearAll;
    /**
     * Groups from the latest reply; each response replaces the list rather than adding to it.
     */
    private List<SearchTopicBean> topicBeanList;

    private RelativeLayout rl_empty;

    /**
     * True once fillData has run while the first request still waits for the tab to become
     * visible.
     */
    private boolean isCreate = false;
    private boolean isShow = false;
    private boolean isRequest = false;
    /**
     * Current search text; searchClear and setText change it without a request, and while it is
     * empty requestList only closes the dialog.
     */
    private String addText = "";

    private TextView tv_search_hint;

    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_search_topic, null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        pullScroll = (ScrollView) _rootView.findViewById(R.id.search_topic_scroll);
        linearAll = (LinearLayout) _rootView.findViewById(R.id.search_topic_ll_all);
        rl_empty = (RelativeLayout) _rootView.findViewById(R.id.fragment_relative_search);
        tv_search_hint = (TextView) _rootView.findViewById(R.id.search_hint_message);
    }

    @Override
    protected void initData() {
        topicBeanList = new ArrayList<>();

        tv_search_hint.setText("抱歉，没有找到您想要的话题额~");
    }


    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        // Text received while paused is searched now; with no paging there is no page number to
        // reset.
        if (isRequest) {
            isRequest = false;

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
        // Pairs with removeListener in onDestroy.
        super.setListener();

        //注册监听
        SearchManager.getInstance().addListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();

        // Loads now if the tab is visible; otherwise isCreate stays set for setUserVisibleHint.
        isCreate = true;
        if (getUserVisibleHint()) {
            isCreate = false;

            showLoadDialog(1);
            requestList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Fires once after fillData, since isCreate is cleared before the request.
        if (isVisibleToUser && isCreate) {
            isCreate = false;

            showLoadDialog(1);
            requestList();
        }
    }

    private void requestList() {
        if (TextUtils.isEmpty(addText)) {
            closeLoadDialog();
        } else {
            // Only the text is sent; the topic search takes no page number.
            RequestParams params = new RequestParams("mtclubSearch/topicSearch");
            params.addParameter("parms", addText + "");
            postRequest(params, new RequestResultListener() {
                @Override
                public boolean onSuccess(BaseBean result) {
                    if (result.success) {

                        Type type = new TypeToken<List<SearchTopicBean>>() {
                        }.getType();
                        List<SearchTopicBean> parsed = gson.fromJson(result.data, type);
                        // A null parse becomes an empty list, so the empty view shows and later
                        // clear calls still have a list to work on.
                        topicBeanList = parsed != null ? parsed : new ArrayList<SearchTopicBean>();
                        if (topicBeanList == null || topicBeanList.size() == 0) {
                            //空值

                            pullScroll.setVisibility(View.GONE);
                            rl_empty.setVisibility(View.VISIBLE);

                        } else {

                            // Old item views are cleared so the new groups replace them.
                            if (linearAll != null) {
                                linearAll.removeAllViews();
                            }
                            setTopicList(topicBeanList);
                            pullScroll.setVisibility(View.VISIBLE);
                            rl_empty.setVisibility(View.GONE);
                        }

                    } else {
                        // A specific error code shows a prompt dialog; other failures, and network
                        // errors below, change nothing on screen.
                        if ("0000003".equals(result.errCode)) {
                            DialogUtil.showSignDiolag(getActivity(), "请填写话题参数");
                        }
                    }
                    return true;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }


    private void setTopicList(List<SearchTopicBean> topicBeanList) {


        // Groups with an empty topicArray are skipped, and topicArray must not be null. Path 1
        // goes to the group at the last index and 0 to the rest, so with 3 groups where the third
        // is empty, the first two get 0 and none gets 1.
        int size = topicBeanList.size();
        for (int i = 0; i < size; i++) {
            SearchTopicBean searchTopicBean = topicBeanList.get(i);
            if (searchTopicBean.topicArray.size() > 0) {
                if (i == size - 1) {
                    setData(searchTopicBean, 1);
                } else {
                    setData(searchTopicBean, 0);
                }
            }

        }
    }

    private void setData(SearchTopicBean searchTopicBean, int path) {

        // The item receives linearAll to fill, and it reports taps back to this fragment through
        // the listener set next.
        SearchTopicItem searchTopic = new SearchTopicItem(mContext, path);
        searchTopic.fillView(searchTopicBean, linearAll);
        searchTopic.setListener(this);
    }


    @Override
    public void searchTextChange(String content, int type) {
        if (!TextUtils.isEmpty(content) && type == 0) {
            if (isShow) {
                isCreate = false;
                // New text removes the old groups from the list before the request; the views on
                // screen stay until a reply replaces or hides them.
                if (!content.equals(addText)) {
                    if (topicBeanList.size() != 0) {
                        topicBeanList.clear();
                    }
                }
                addText = content;
                requestList();
            } else {
                // While paused the text is only stored, and isRequest makes onResume run the
                // search.
                addText = content;
                isRequest = true;
            }
        }
    }

    @Override
    public void searchClear() {
        // With addText cleared, a later requestList call sends nothing until new text arrives; the
        // built item views stay in linearAll.
        topicBeanList.clear();
        addText = "";
        rl_empty.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchManager.getInstance().removeListener(this);
    }

    /**
     * Sets the search text without a request; the next requestList, for example from fillData once
     * the tab is visible, uses it.
     */
    public void setText(String s) {
        addText = s;
    }

    //TopicItem回调
    @Override
    public void doPassActionListener(Object obj, int actionType, int position, String content) {
        // Action 1 opens one topic's detail, with position choosing the screen; action 2 opens the
        // full result list for the current text and passes position as serchType.
        switch (actionType) {
            case 1:
                switch (position) {
                    case 1:
                    // Positions 1 and 6 open PublicReactActivity with CommunityDetail, using
                    // content as the detail id.
                    case 6:
                        Intent textIntent = new Intent(mContext, PublicReactActivity.class);
                        textIntent.putExtra("public_rn_name", "CommunityDetail");
                        textIntent.putExtra("public_rn_detailId", content);
                        startActivity(textIntent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                        break;
                    case 4:
                    // Here content must be a decimal integer string, or Integer.valueOf throws
                    // NumberFormatException.
                    case 5:
                        Intent gluttonIntent = new Intent(mContext, GluttonDetailActivity.class);
                        gluttonIntent.putExtra("flag", 7);
                        gluttonIntent.putExtra("type", "1");
                        gluttonIntent.putExtra("titleId", Integer.valueOf(content));
                        startActivity(gluttonIntent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                        break;
                    case 7:
                        // Position 7 opens CatalogDetail; any other position does nothing.
                        Intent photoIntent = new Intent(mContext, PublicReactActivity.class);
                        photoIntent.putExtra("public_rn_name", "CatalogDetail");
                        photoIntent.putExtra("public_rn_detailId", "" + content);
                        startActivity(photoIntent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                        break;
                }
                break;

            case 2:
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                intent.putExtra("serchType", position);
                // The result screen gets the current addText, so it runs the same search.
                intent.putExtra("serchResult", addText);
                startActivity(intent);
                AnimUtil.pushLeftInAndOut(getActivity());

                break;

            default:
                break;
        }
    }
}
