/*
 * Plus-function panel of fixed height 235. It fetches the default plus functions from XNSDKUICore,
 * keeps those of plusFunctionType 1, and splits them into pages of eight, shown as four-column
 * grids in a ViewPager with dot indicators. updateFuncs rebuilds the page data and then calls
 * initData. initData rebuilds the grids, dots and pager only after initView has set isInitView, so
 * the call from initCustomData fills data alone and views are built later. Tapping an item passes
 * its functionName to FunctionCallBack through the adapter of the page that mCurrentPageIndex
 * names.
 */
package cn.lorrolor.chatoperator.plus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.chatoperator.base.BaseChatExtensionFragment;
import cn.lorrolor.funcplus.FunctionCallBack;
import cn.lorrolor.funcplus.FunctionPlusAdapter;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.funcplus.ViewPagerAdapter;
import cn.lorrolor.utils.common.ToastUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlusFuncFragment extends BaseChatExtensionFragment {
    private final int COLUMNS_NUM = 4;
    /**
     * Eight functions per page: two rows of COLUMNS_NUM columns.
     */
    private final int SINGLE_PAGE_FUNC_NUM = 2 * COLUMNS_NUM;


    /**
     * A copy-on-write list, so the iterator in updateFuncs reads a snapshot and removing entries
     * during that loop does not throw.
     */
    public final List<FunctionSettingsBody> mFuncList = new CopyOnWriteArrayList<>();
    /*工具栏功能数据源*/
    private final List<List<FunctionSettingsBody>> mFuncData = new ArrayList<>();
    /*工具栏功能适配器*/
    private final List<FunctionPlusAdapter> mFuncAdapterList = new ArrayList<>();
    /*工具栏功能页面容器*/
    private final List<View> mFuncPageList = new ArrayList<>();
    /*viewpager翻页控制器*/
    private ViewPager mVpFunc;
    /*当前页码*/
    private int mCurrentPageIndex;
    /*翻页标识点*/
    private LinearLayout mPageIndicator;
    /*吐司控制器*/
    private ToastUtils mToast;
    /*page是否创建标识*/
    private boolean isInitView;


    @Override
    public float getContainerHeight() {
        return 235;
    }

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
        mToast = new ToastUtils();
        updateFuncs();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nt_chat_operator_fragment_func, container, false);
        mVpFunc = (ViewPager) view.findViewById(R.id.vp_contains);
        mPageIndicator = (LinearLayout) view.findViewById(R.id.iv_image);
        // Lets initData build views, which need mVpFunc and mPageIndicator to be set.
        isInitView = true;
        return view;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        if(isInitView){
            initFuncData();
            initIndicator();
            initFuncPager();
            updateIndicatorByPosition(0);
        }
    }

    @Override
    public void onVisiabilityChanged(boolean visiable) {
        // Each page's adapter is refreshed inside its own try, so a failing page does not stop the
        // rest.
        if (mFuncPageList != null) {
            for (View view : mFuncPageList) {
                try {
                    BaseAdapter adapter = (BaseAdapter) ((GridView) view).getAdapter();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    @Override
    protected void recycle() {

    }

    /**
     * Synchronized so that only one rebuild of the shared lists runs at a time on this instance.
     */
    public synchronized void updateFuncs() {
        try {
            mFuncData.clear();
            mFuncList.clear();
            List<FunctionSettingsBody> functionList = XNSDKUICore.getInstance().getAllDefaultPlusFunctions();
            if (functionList != null) {
                mFuncList.addAll(functionList);
                Iterator<FunctionSettingsBody> functionSettingsBodyIterator = mFuncList.iterator();
                while (functionSettingsBodyIterator.hasNext()) {
                    FunctionSettingsBody functionSettingsBody = functionSettingsBodyIterator.next();
                    if (functionSettingsBody.plusFunctionType != 1) {
                        // Only plusFunctionType 1 functions stay; the removal works against the
                        // live list while the loop walks the snapshot.
                        mFuncList.remove(functionSettingsBody);
                    }
                }

                // With 11 functions there are 2 pages: page 0 takes indexes 0 to 8 and page 1
                // takes 8 to 11, with end clipped by Math.min.
                int pageNum = calcPageNum();
                for (int i = 0; i < pageNum; ++i) {
                    int start = i * SINGLE_PAGE_FUNC_NUM;
                    int end = Math.min((i + 1) * SINGLE_PAGE_FUNC_NUM, mFuncList.size());
                    List<FunctionSettingsBody> pageFunsBean = mFuncList.subList(start, end);
                    //使用线程安全的容器
                    List<FunctionSettingsBody> pageFuncs = new CopyOnWriteArrayList<>(pageFunsBean);
                    mFuncData.add(pageFuncs);
                }
            }
            // Without a created view this only leaves the new data in mFuncData.
            initData();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 计算总共需要的工具栏页数
     */
    private int calcPageNum() {
        // Rounds up, so 16 functions give 2 pages, 17 give 3 and 0 give none.
        int pageNum = mFuncList.size() / SINGLE_PAGE_FUNC_NUM;
        if (mFuncList.size() % SINGLE_PAGE_FUNC_NUM != 0) {
            pageNum++;
        }
        return pageNum;
    }

    private void initFuncData() {
        try {
            // Both lists are emptied so that adapter i and page i again match mFuncData entry i
            // after a rebuild.
            mFuncAdapterList.clear();
            mFuncPageList.clear();
            if (mFuncData != null) {
                for (int i = 0; i < mFuncData.size(); ++i) {
                    mFuncPageList.add(getPageContent(i));
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private View getPageContent(int pageIndex) {
        // Falls back to the fragment's context when mContext has not been set yet.
        if (mContext == null) {
            mContext = getContext();
        }

        FunctionPlusAdapter funcAdapter = new FunctionPlusAdapter(mContext, mFuncData.get(pageIndex));
        mFuncAdapterList.add(funcAdapter);

        GridView view = new GridView(mContext);
        view.setAdapter(funcAdapter);
        view.setOnItemClickListener(functionOnItemClickListener);
        view.requestFocus();
        view.setNumColumns(COLUMNS_NUM);
        view.setHorizontalSpacing(0);
        view.setVerticalSpacing(0);
        view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        view.setCacheColorHint(0);
        view.setPadding(1, 0, 1, 1);
        view.setVerticalScrollBarEnabled(false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.TOP);
        return view;
    }

    private void initFuncPager() {
        try {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mFuncPageList);
            mVpFunc.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();
            // setOnPageChangeListener keeps a single listener, so repeated rebuilds do not add
            // listeners.
            mVpFunc.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updateIndicatorByPosition(position);
                }
            });
            mVpFunc.setCurrentItem(0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void initIndicator() {
        // Clearing happens outside the size check, so a rebuild that drops to one page also
        // removes the old dots.
        mPageIndicator.removeAllViews();
        if (mFuncPageList != null && mFuncPageList.size() > 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
            layoutParams.leftMargin = 12;
            layoutParams.rightMargin = 12;
            for (int i = 0; i < mFuncPageList.size(); ++i) {
                ImageView imageView = new ImageView(mContext);
                mPageIndicator.addView(imageView, layoutParams);
            }
        }
    }

    private void updateIndicatorByPosition(int position) {
        // The current page is recorded here, so the initial call with 0 and each page change both
        // set the index the click listener uses.
        mCurrentPageIndex = position;
        for (int i = 0; i < mPageIndicator.getChildCount(); ++i) {
            ((ImageView) (mPageIndicator.getChildAt(i))).setImageResource(i == position ? R.drawable.nt_emoji_point_2 : R.drawable.nt_emoji_point_1);
        }
    }

    private AdapterView.OnItemClickListener functionOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // position is relative to the current page, so it indexes that page's adapter.
                FunctionSettingsBody functionBody = mFuncAdapterList.get(mCurrentPageIndex).getItem(position);
                FunctionCallBack.getInstance().lorrolorCallBack(getActivity(), functionBody.functionName);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    private void showToast(int resId) {
        // Needs mToast, which initCustomData creates, and mContext to resolve the string.
        mToast.showToast(mContext, mContext.getResources().getString(resId));
    }
}
