/*
 * Shows three category labels and opens NewTastingListActivity with a toflag extra naming the
 * label tapped. initView wires the three listeners. initData is empty, so nothing loads here.
 */
package com.welnono.mtha_app_android.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.NewTastingListActivity;

/**
 * 品鉴Fragment：会员专享 / 老酒 / 器皿 三个分类，点击进入 NewTastingListActivity(toflag 为 huiyuan / laojiu / qimin)
 */
public class TastingFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View initView() {
        // Inflated with a null parent, so layout params set on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_tasting, null);
        view.findViewById(R.id.tv_tasting_huiyuan).setOnClickListener(this);
        view.findViewById(R.id.tv_tasting_laojiu).setOnClickListener(this);
        view.findViewById(R.id.tv_tasting_qimin).setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each known id sets toflag, so tapping the laojiu label sends "laojiu". Any other id
        // returns early, so no Intent starts without a flag.
        String toflag;
        switch (v.getId()) {
            case R.id.tv_tasting_huiyuan:
                toflag = "huiyuan";
                break;
            case R.id.tv_tasting_laojiu:
                toflag = "laojiu";
                break;
            case R.id.tv_tasting_qimin:
                toflag = "qimin";
                break;
            default:
                return;
        }
        // context is the activity cached in BaseFragment.onCreate.
        Intent intent = new Intent(context, NewTastingListActivity.class);
        intent.putExtra("toflag", toflag);
        startActivity(intent);
    }
}
