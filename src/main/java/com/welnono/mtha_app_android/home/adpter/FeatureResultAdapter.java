/*
 * Binds a list of ReaderBean.FeaturesBean records to rows of the item_feature_result layout for a
 * ListView, reusing inflated rows through a ResultViewHolder kept as each row's tag. The record's
 * button value picks the row style. "buchong" gives the supplement style, "chakan_add" shows a
 * fixed hint in place of the score, and any other value shows probablity as a percentage. The
 * constructor stores the caller's list itself, so later changes to it appear once the adapter is
 * notified.
 */
package com.welnono.mtha_app_android.home.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.bean.ReaderBean;
import com.welnono.mtha_app_android.util.GlideUtils;
import com.welnono.mtha_app_android.util.ListViewItemListener;

import java.text.NumberFormat;
import java.util.List;

public class FeatureResultAdapter extends BaseAdapter {
    private Context context;
    private List<ReaderBean.FeaturesBean> resultList;
    private LayoutInflater inflater;

    private ListViewItemListener itemListener;

    public void setItemListener(ListViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public FeatureResultAdapter(Context context, List<ReaderBean.FeaturesBean> resultList) {
        this.context = context;
        this.resultList = resultList;
        // The inflater is built once here, so getView does not look it up for each row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder resultHolder = null;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false lets the layout get its params from
            // the list without attaching the row; the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.item_feature_result, parent, false);
            resultHolder = new ResultViewHolder();
            resultHolder.imgIcon = (ImageView) convertView.findViewById(R.id.item_feature_result_img_icon);
            resultHolder.tvType = (TextView) convertView.findViewById(R.id.item_feature_result_tv_type);
            resultHolder.tvProbablity = (TextView) convertView.findViewById(R.id.item_feature_result_tv_probablity);
            resultHolder.tvDes = (TextView) convertView.findViewById(R.id.item_feature_result_tv_des);
            resultHolder.tvFeature = (TextView) convertView.findViewById(R.id.item_feature_result_tv_feature);
            resultHolder.container_top =   convertView.findViewById(R.id.container_top);
            // The holder is stored as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(resultHolder);
        } else {
            resultHolder = (ResultViewHolder) convertView.getTag();
        }
        ReaderBean.FeaturesBean featuresBean = resultList.get(position);
        // A recycled row keeps the previous record's state, so the icon is set either visible or
        // gone on every bind.
        if (!TextUtils.isEmpty(featuresBean.imgUrl)) {
            resultHolder.imgIcon.setVisibility(View.VISIBLE);
            GlideUtils.loadAIFeature(resultHolder.imgIcon, featuresBean.imgUrl);
        } else {
            resultHolder.imgIcon.setVisibility(View.GONE);
        }
        // These five lines test the same "buchong" condition. A supplement row gets the first
        // label, shows container_top and marks label, type and description as selected. Any other
        // row clears all of these, so a recycled row cannot keep them.
        resultHolder.tvFeature.setText("buchong".equals(featuresBean.button) ? "补充特征" : "查看特征");
        resultHolder.container_top.setVisibility("buchong".equals(featuresBean.button) ? View.VISIBLE : View.GONE);
        resultHolder.tvFeature.setSelected("buchong".equals(featuresBean.button) ? true : false);
        resultHolder.tvType.setSelected("buchong".equals(featuresBean.button) ? true : false);
        resultHolder.tvDes.setSelected("buchong".equals(featuresBean.button) ? true : false);
        // The probability view is set in every branch; the "buchong" branch also empties the text
        // so a previous row's score does not linger in the hidden view.
        if ("buchong".equals(featuresBean.button)) {
            resultHolder.tvProbablity.setVisibility(View.GONE);//补充特征不显示可能性
            resultHolder.tvProbablity.setText("");
        } else if ("chakan_add".equals(featuresBean.button)) {
            resultHolder.tvProbablity.setVisibility(View.VISIBLE);
            resultHolder.tvProbablity.setText("补充识别特征");
        } else {
            resultHolder.tvProbablity.setVisibility(View.VISIBLE);
            // For probablity 0.857 the percent format gives "86%" in an English locale, so the row
            // reads 识别度86%.
            resultHolder.tvProbablity.setText("识别度" + double2percent(featuresBean.probablity));
        }

        resultHolder.tvType.setText(featuresBean.featureName);
        resultHolder.tvDes.setText(featuresBean.featureDesc);
        return convertView;
    }

    static class ResultViewHolder {
        View container_top;
        ImageView imgIcon;
        TextView tvType;
        TextView tvProbablity;  //识别度
        TextView tvDes;
        TextView tvFeature;
    }


    /**
     * Uses the default locale's percent format, which multiplies by 100 and rounds to a whole
     * number with half-even rounding: 0.5 gives "50%" and 0.125 gives "12%".
     */
    private String double2percent(double dNum) {

        NumberFormat num = NumberFormat.getPercentInstance();
        return num.format(dNum);


    }

}
