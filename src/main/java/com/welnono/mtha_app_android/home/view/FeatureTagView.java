/*
 * Lays out one tappable tag for every feature in every group and lets at most one tag per group be
 * selected. setTags copies the groups and rebuilds the tags, and mRelation maps each feature
 * object to its TextView so the click handler can clear the rest of its group. Each tap writes "1"
 * or "0" into the feature's check field and notifies the OnClickTagListener. getKey joins the
 * value of each selected feature with commas.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.bean.ReaderBean.InterestFeatureGroup;
import com.welnono.mtha_app_android.view.tagview.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签控件， 可调用 setTags() 向该组件填充数据。
 */
public class FeatureTagView extends FlowLayout {

    private List<InterestFeatureGroup> mData = new ArrayList<>();
    /**
     * This map is cleared and refilled on every rebuild. It is the only link from features to
     * views for both the click handler and getKey.
     */
    private Map<InterestFeatureGroup.InterestFeature, TextView> mRelation = new HashMap<>();
    private OnClickTagListener mOnClickTagListener;


    private LayoutInflater mInflater;

    public FeatureTagView(Context context) {
        this(context, null);
    }

    public FeatureTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        mInflater = LayoutInflater.from(getContext());
    }

    /**
     * The group list is copied, so later changes to the caller's list have no effect until setTags
     * is called again. A null argument clears all tags.
     */
    public void setTags(List<InterestFeatureGroup> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Every call discards all views and rebuilds them from mData. An empty mData hides the whole
     * view with GONE.
     */
    public void notifyDataSetChanged(){
        removeAllViews();
        mRelation.clear();
        if(mData != null && mData.size() > 0) {
            setVisibility(VISIBLE);
            for (int i = 0; i < mData.size(); i++) {
                final List<InterestFeatureGroup.InterestFeature> interestFeatureList = mData.get(i).value;
                // Groups with a null value list add no tags.
                if (interestFeatureList != null) {
                    for (int j = 0; j < interestFeatureList.size(); j++) {
                        View view = mInflater.inflate(R.layout.item_interestfeature, null);
                        addView(view);
                        final TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
                        final InterestFeatureGroup.InterestFeature feature = interestFeatureList.get(j);
                        mRelation.put(feature, tv_tag);
                        tv_tag.setText(feature.name);
                        // Only the exact string "0" means unselected. "1", any other text or null
                        // all show as selected.
                        tv_tag.setSelected(!"0".equals(feature.check));
                        tv_tag.setOnClickListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                VdsAgent.onClick(this, v);
                                // Clicking the selected tag clears the whole group. Clicking an
                                // unselected tag clears the group and selects only that tag. So
                                // with tags A selected and B, tapping B leaves only B selected,
                                // and tapping it again leaves none.
                                boolean before = tv_tag.isSelected();
                                for (int k = 0; k < interestFeatureList.size(); k++) {
                                    TextView tv = mRelation.get(interestFeatureList.get(k));
                                    tv.setSelected(false);
                                    interestFeatureList.get(k).check = "0";
                                }
                                tv_tag.setSelected(!before);
                                feature.check = !before?"1":"0";
                                if (mOnClickTagListener != null) {
                                    mOnClickTagListener.onClickTag(v);
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                }
            }
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * Order follows HashMap iteration, not the on-screen order. Selected values x and y may come
     * out as "x,y" or "y,x", and no selection gives an empty string.
     */
    public String getKey() {
        StringBuilder key = new StringBuilder();
        for (InterestFeatureGroup.InterestFeature feature : mRelation.keySet()) {
            if (mRelation.get(feature).isSelected()) {
                key.append(feature.value).append(",");
            }
        }
        if (key.length() > 0) {
            // This removes the trailing comma left by the last appended value.
            key.deleteCharAt(key.length() - 1);
        }
        return key.toString();
    }

    public interface OnClickTagListener {
        void onClickTag(View v);//点击标签
    }

    public void setOnClickTagListener(OnClickTagListener mOnClickTagListener) {
        this.mOnClickTagListener = mOnClickTagListener;
    }
}
