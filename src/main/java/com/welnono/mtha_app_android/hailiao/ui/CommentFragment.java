/*
 * Shows the comments of one topic in either a pull-to-refresh list or a full-height list, and
 * handles the like, reply, report, delete and copy actions on them. setTopicId or refreshComment
 * starts a paged GET of 10 comments per page into mList, which the adapter renders. Row actions
 * come back from the adapter through doPassActionListener. It records the touched comment in
 * clickIndex and the touched reply in childIndex, and popups, dialogs, addReply and the delete
 * requests read those fields later. Events for the host go out through myListener as numeric
 * action codes, so setMyListener must be called before a non-empty page arrives.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.hailiao.adpter.CommentAdapter;
import com.welnono.mtha_app_android.hailiao.bean.CommentBean;
import com.welnono.mtha_app_android.hailiao.bean.CommentGoodBean;
import com.welnono.mtha_app_android.hailiao.bean.CommentReplyBean;
import com.welnono.mtha_app_android.hailiao.utils.HailiaoStatusManager;
import com.welnono.mtha_app_android.hailiao.view.SelectPicPopupWindow;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.mine.util.UserManager;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.BitmapUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.MyFullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 评论
 */
public class CommentFragment extends BaseFragment implements ListViewItemListener {
    private LinearLayout llTop;
    private LinearLayout llEmpty;
    private PullToRefreshListView pullToRefreshListView;
    private MyFullListView myFullListView;
    /**
     * Sent as the topicId query parameter of every list request.
     */
    private int topicId;
    private CommentAdapter commentAdapter;
    private CommentGoodBean goodBean;
    /**
     * The same instance is given to CommentAdapter, so each change here is followed by
     * notifyDataSetChanged.
     */
    private List<CommentBean> mList;
    /**
     * One-based page number. It is reset to 1 before a fresh load and incremented only by
     * loadNextList.
     */
    private int nowPage;
    private LinearLayout loadShowPro;
    private ImageView loadNoMore;
    private View loadMoreView;
    private ListViewItemListener myListener;
    /**
     * Index into mList of the comment last acted on, read later by the popup buttons, addReply,
     * deleteReply and the copy action.
     */
    private int clickIndex;
    /**
     * Index into replyBoList of the comment at clickIndex, set only by action 5.
     */
    private int childIndex;
    private int offReply;
    /**
     * Holds the last page the server returned. A size of exactly 10 means the page was full, so
     * more pages may exist.
     */
    private List<CommentBean> requestList;
    private SelectPicPopupWindow picPopupWindow;
    private int deleteCommentIndex;
    private int menuSelect;//0举报，1删除
    /**
     * Stores the value passed to setListFlag.
     */
    private int flag;
    @Override
    protected View setView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_comment_all,null);
        hidenTop();
        return view;
    }

    @Override
    protected void initView() {
        llEmpty = (LinearLayout) _rootView.findViewById(R.id.fg_comment_ll_empty);
        pullToRefreshListView = (PullToRefreshListView) _rootView.findViewById(R.id.comment_list_pull);
        myFullListView = (MyFullListView) _rootView.findViewById(R.id.comment_list_normal);
        llTop = (LinearLayout) _rootView.findViewById(R.id.fg_comment_ll_top);

    }

    @Override
    protected void initData() {
        goodBean = new CommentGoodBean();
        mList = new ArrayList<>();
        requestList = new ArrayList<>();
        // Footer for the full-height list. It shows either the progress row or the no-more image,
        // never both once a page has loaded.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.search_load_more, null);
        loadNoMore = (ImageView) loadMoreView.findViewById(R.id.search_load_img);
        loadShowPro = (LinearLayout) loadMoreView.findViewById(R.id.search_load_linear);
        loadNoMore.setImageBitmap(BitmapUtil.readBitMap(mContext, R.mipmap.list_no_more_white));
        // The fragment registers itself as the item listener, so every row action arrives in
        // doPassActionListener.
        commentAdapter = new CommentAdapter(mContext,mList);
        commentAdapter.setListViewItemListener(this);
    }

    /**
     * 0 shows only the pull-to-refresh list and 1 shows only the full-height list. Any other value
     * leaves visibility unchanged. It needs the views found in initView.
     */
    public void setListFlag(int flag){
        this.flag = flag;
        if(flag == 0) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            myFullListView.setVisibility(View.GONE);
        }else if(flag == 1){
            pullToRefreshListView.setVisibility(View.GONE);
            myFullListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a fresh load: page 1, a loading dialog, then the request. A successful non-empty
     * response clears mList before adding the new rows.
     */
    public void setTopicId(int id){
        topicId = id;
        nowPage = 1;
        showLoadDialog();
        getCommentList();
    }

    public void setCommentType(int type){
        commentAdapter.setCommentType(type);
    }

    /**
     * Requests the next page only when no request is running and the previous page was full. For
     * example, after a page of 7 nothing happens. After a page of 10, nowPage goes from 1 to 2 and
     * the footer shows progress.
     */
    public void loadNextList(){
        if (!isLoading) {
            if(requestList.size() == 10){
                isLoading = true;
                loadShowPro.setVisibility(View.VISIBLE);
                loadNoMore.setVisibility(View.GONE);
                nowPage++;
                getCommentList();
            }
        }
    }

    /**
     * Unlike setTopicId, this reload shows no loading dialog.
     */
    public void refreshComment(){
        nowPage = 1;
        getCommentList();
    }

    /**
     * The value is only stored here and is not read anywhere in this code.
     */
    public void setOffReply(int offReply){
        this.offReply = offReply;
    }

    /**
     * Appends to the comment at clickIndex, so clickIndex must already point at the comment being
     * answered. That happens through action 2 or the reply popup.
     */
    public void addReply(CommentReplyBean replyBean){
        if(mList.get(clickIndex).replyBoList == null){
            mList.get(clickIndex).replyBoList = new ArrayList<>();
        }
        mList.get(clickIndex).replyBoList.add(replyBean);
        commentAdapter.notifyDataSetChanged();
    }

    public void addComment(CommentBean commentBean){
        // Inserts locally only when the last page had fewer than 10 items. When the last page was
        // full, the list is left unchanged and only the empty view is hidden.
        if(requestList.size() < 10){
            if(mList.size() == 0){ //列表无数据
                mList.add(commentBean);
                loadShowPro.setVisibility(View.GONE);
                loadNoMore.setVisibility(View.VISIBLE);
            }else{
                // Comments with no honor, the honor "0", or an honor without the expert marker go
                // to the end of the list.
                if(TextUtils.isEmpty(commentBean.memberHonor) || "0".equals(commentBean.memberHonor)
                        || !commentBean.memberHonor.contains(StringConstants.ISEXPERT)) {
                    mList.add(commentBean);
                }else{
                    //专家评论插到第一条非专家评论之前
                    int num = -1;
                    // An expert comment is inserted before the first non-expert comment. For
                    // example, with [expert, expert, other, other] it lands at index 2.
                    for(int i = 0;i < mList.size(); i++){
                        if(TextUtils.isEmpty(mList.get(i).memberHonor) || "0".equals(mList.get(i).memberHonor)
                                || !mList.get(i).memberHonor.contains(StringConstants.ISEXPERT)){
                            num = i;
                            mList.add(i,commentBean);
                            break;
                        }
                    }
                    // If every comment is an expert comment, num stays -1 and the new comment is
                    // appended.
                    if(num == -1){
                        mList.add(commentBean);
                    }
                }
            }
            commentAdapter.notifyDataSetChanged();
        }
        llEmpty.setVisibility(View.GONE);
    }

    public CommentAdapter getCommentAdapter(){
        return commentAdapter;
    }

    @Override
    protected void setListener() {
        super.setListener();
        llEmpty.setOnClickListener(this);
        // Only the full-height list pages on scroll; this code attaches no listener to the
        // pull-to-refresh list.
        myFullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the non-selectable footer, so this fires when the footer row
                // becomes visible after scrolling stops. loadNextList checks isLoading and the
                // size of the last page.
                if(scrollState == SCROLL_STATE_IDLE && myFullListView.getLastVisiblePosition() == myFullListView.getCount() - 1){
                    loadNextList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        pullToRefreshListView.setAdapter(commentAdapter);
        // The footer is added as non-selectable with no data and before setAdapter, so the
        // full-height list shows it below the rows.
        myFullListView.addFooterView(loadMoreView,null,false);
        myFullListView.setAdapter(commentAdapter);
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);

        // Handles the empty-view tap and the two buttons of the popup created in cases 6 and 7,
        // which receives this fragment as its click listener.
        switch (v.getId()){
            case R.id.fg_comment_ll_empty:
                // Tapping the empty view asks the host for action 7 with no comment attached.
                myListener.doPassActionListener(null,7,-1,"");
                break;
            // The first popup button replies. Logged-out users are sent to login, and the popup
            // stays dismissed.
            case R.id.pop_select_picture_ll_take://回复
                picPopupWindow.dismiss();
                if(!UserManager.getInstance().getLogin()){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    return;
                }
                // Forwards the comment saved by case 6 or 7 to the host as a reply action.
                myListener.doPassActionListener(mList.get(clickIndex),2,-1,"");
                break;
            case R.id.pop_select_picture_ll_pick://举报或删除
                picPopupWindow.dismiss();
                if(!UserManager.getInstance().getLogin()){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    return;
                }
                // menuSelect, set by case 6 or 7, decides whether the second button reports or
                // deletes.
                if(menuSelect == 0){ //举报
                    Intent intent = new Intent(mContext,UserReportActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("refId",""+mList.get(clickIndex).id);
                    intent.putExtra("refContent",""+mList.get(clickIndex).content);
                    mContext.startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }else{ //删除
                    // Deletion runs only when the confirm button of the dialog is clicked. Any
                    // other button just closes it.
                    DialogUtil.showDialog(mContext, "确定删除吗?", "删除", "取消", new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            if(view.getId() == R.id.dialog_sure){
                                deleteComment(clickIndex);
                            }
                        }
                    });
                }
                break;
            default:
                break;

        }

    }

    public void hideTitle(){
        llTop.setVisibility(View.GONE);
    }

    public void setMyListener(ListViewItemListener listener){
        myListener = listener;
    }

    @Override
    public void doPassActionListener(Object obj, int action,int position,String str) {
        // Debounce shared through the static StringUtil.lastClickTime: a call is dropped unless
        // more than 800 ms have passed since the last accepted one. For example, calls at 1000,
        // 1500 and 1900 ms run, are dropped and run, because 1900 − 1000 = 900 > 800.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if(currentTime - StringUtil.lastClickTime > 800L){
            StringUtil.lastClickTime = currentTime;
            switch (action){
                case 0: { //进入个人主页
                    clickIndex = position;
                    Intent intent = new Intent(mContext,UserInforActivity.class);
                    // Opens the profile of the comment's author by memberId.
                    intent.putExtra("memberId",mList.get(position).memberId);
                    mContext.startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                }
                case 1: //点赞
                    clickIndex = position;
                    // Likes the comment by its id. The parsed response is kept in goodBean.
                    requestGood(mList.get(position).id);
                    break;
                case 2: //回复
                    // Reply, report and the popup buttons all send logged-out users to
                    // LoginActivity before anything else.
                    if(!UserManager.getInstance().getLogin()){
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                        return;
                    }
                    clickIndex = position;
                    // The host receives the whole comment and the original text argument, with -1
                    // as position.
                    myListener.doPassActionListener(mList.get(position),action,-1,str);
                    break;
                case 3: { //举报
                    if(!UserManager.getInstance().getLogin()){
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        AnimUtil.pushLeftInAndOut(getActivity());
                        return;
                    }
                    clickIndex = position;
                    Intent intent = new Intent(mContext,UserReportActivity.class);
                    // Type 1 with the comment id and text as strings. The same extras are used by
                    // the popup's report button.
                    intent.putExtra("type",1);
                    intent.putExtra("refId",""+mList.get(position).id);
                    intent.putExtra("refContent",""+mList.get(position).content);
                    mContext.startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                    break;
                }
                case 4: //删除
                    clickIndex = position;
                    DialogUtil.showDialog(mContext, "确定删除吗?", "删除", "取消", new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            if(view.getId() == R.id.dialog_sure){
                                // Uses the position captured when the dialog was opened, not
                                // clickIndex at confirm time.
                                deleteComment(position);
                            }
                        }
                    });
                    break;
                case 5: //子回复操作
                    clickIndex = position;
                    // For action 5 the adapter passes the reply's index in obj as an Integer.
                    childIndex = (Integer)obj;
                    CommentReplyBean replyBean = mList.get(position).replyBoList.get(childIndex);
                    if(replyBean != null){
                        // Replies by others go to the host to be answered. For the user's own
                        // replies, a copy/delete dialog opens with this fragment as its listener,
                        // and cases 101 and 102 below read the indices stored here.
                        if(replyBean.isMine == 0) {//不是本人
                            myListener.doPassActionListener(mList.get(position), action, childIndex, str);
                        } else {
                            DialogUtil.showSelectDialog(mContext, "复制", "删除", this);
                        }
                    }

                    break;
                case 6: //弹出举报菜单
                    clickIndex = position;
                    menuSelect = 0;
                    // A new popup is built on each request. Title 2 is the report menu and title 3
                    // the delete menu, both centred on the activity's decor view.
                    picPopupWindow = new SelectPicPopupWindow(getActivity(), this);
                    picPopupWindow.changeTitle(2);
                    picPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                case 7: //弹出删除菜单
                    clickIndex = position;
                    menuSelect = 1;
                    picPopupWindow = new SelectPicPopupWindow(getActivity(), this);
                    picPopupWindow.changeTitle(3);
                    picPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    break;
                case 101://复制
                    // Copies the text of the reply saved by case 5.
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mList.get(clickIndex).replyBoList.get(childIndex).content);
                    break;
                case 102://删除回复
                    deleteReply();
                    break;
            }
        }

    }

    private void getCommentList(){
        // GET with page number, a fixed page size of 10 and the topic id. The size 10 here must
        // match the checks in loadNextList and addComment.
        RequestParams params = new RequestParams("community/comment/list");
        params.addQueryStringParameter("nowPage",""+nowPage);
        params.addQueryStringParameter("pageSize","10");
        params.addQueryStringParameter("topicId",""+topicId);
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // Both callbacks clear isLoading, so scrolling can request again, and tell the
                // host with action 0 that loading ended.
                isLoading = false;
                if(myListener != null){
                    myListener.doPassActionListener(null,0,0,"");
                }
                if(result.success){
                    Type type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    // The page is parsed from result.data into requestList. Its size then decides
                    // the footer state and later paging.
                    requestList = gson.fromJson(result.data, type);
                    if(requestList.size() > 0) {
                        llEmpty.setVisibility(View.GONE);
                        // On page 1 the list is replaced. Later pages are appended after the
                        // existing rows.
                        if (nowPage == 1) {
                            mList.clear();
                        }
                        mList.addAll(requestList);
                        // The host gets action 6 after every non-empty page.
                        myListener.doPassActionListener(null, 6, 0, "");
                        if (requestList.size() <= 10) {
                            loadShowPro.setVisibility(View.GONE);
                            loadNoMore.setVisibility(View.VISIBLE);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }else{
                        // An empty response shows the empty view only if nothing is loaded yet.
                        // Otherwise the footer switches to the no-more image.
                        if(mList.size() == 0){
                            llEmpty.setVisibility(View.VISIBLE);
                        }else{
                            loadShowPro.setVisibility(View.GONE);
                            loadNoMore.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isLoading = false;
                if(myListener != null){
                    myListener.doPassActionListener(null,0,0,"");
                }
            }
        });
    }

    public void requestGood(int refId){
        showLoadDialog();
        // The stored device IMEI is sent with the like, with an empty string when none is stored.
        String IMEI = SharedPrefUtil.get("phoneImei","");
        RequestParams params = new RequestParams("community/like/do");
        params.addParameter("type","1");
        params.addParameter("refId",""+refId);
        params.addParameter("imei",IMEI);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    goodBean = gson.fromJson(result.data,CommentGoodBean.class);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Deletes by the comment's id. On success it removes that index, toggles the empty view by the
     * new size, and passes the new count to HailiaoStatusManager with code 4.
     */
    public void deleteComment(final int position){
        RequestParams params = new RequestParams("community/comment/del");
        params.addParameter("id",""+mList.get(position).id);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    // position was captured when the request was sent, so the list must not be
                    // reordered before the response arrives.
                    mList.remove(position);
                    commentAdapter.notifyDataSetChanged();
                    if(mList.size() == 0){
                        llEmpty.setVisibility(View.VISIBLE);
                    }else{
                        llEmpty.setVisibility(View.GONE);
                    }
                    HailiaoStatusManager.getInstnce().notifyListener(4,0,mList.size());
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * The ids are read from clickIndex and childIndex when sending, and the fields are read again
     * in the callback. Both must stay unchanged until the response arrives.
     */
    public void deleteReply(){
        RequestParams params = new RequestParams("community/reply/del");
        params.addParameter("id",""+mList.get(clickIndex).replyBoList.get(childIndex).id);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if(result.success){
                    // childIndex is a primitive int, so this List.remove call removes by position,
                    // not by matching an object.
                    mList.get(clickIndex).replyBoList.remove(childIndex);
                    commentAdapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
