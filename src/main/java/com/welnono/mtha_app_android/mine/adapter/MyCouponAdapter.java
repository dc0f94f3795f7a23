/*
 * Binds a list of CouponMembersBean records to recycled coupon rows in a ListView. Which badges,
 * backgrounds and click handlers appear depends on two adapter-wide modes: isSelect, fixed in the
 * constructor, and flag, changed later through setFlag. getView inflates a row once, caches its
 * child views in a ViewHolder stored as the row's tag, hides every badge, then turns on the ones
 * the current modes call for before filling in the text. Clicks go to the optional
 * ListViewItemListener with an action code (1 for the use button, 2 for a selectable row) and the
 * row position.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.CouponMembersBean;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
    /**
     * Used only to inflate the row layout.
     */
    private Context context;
    /**
     * Backing list; getCount returns its size and getView reads from it by position, so it must
     * not be null when the list is drawn.
     */
    private List<CouponMembersBean> list;
    /**
     * Mode chosen at construction. 0 shows status badges driven by flag, 1 makes rows selectable
     * when flag is 1, and 2 applies the highlighted colour scheme.
     */
    private int isSelect;
    /**
     * Optional receiver for row clicks; it stays null until setListener is called, and every click
     * handler checks it before calling.
     */
    private ListViewItemListener listener;
    /**
     * Second mode value, defaulting to 0. Under isSelect 0 it picks between usable (0), used (1)
     * and expired (2) rows; under isSelect 1 it decides whether a row can be chosen.
     */
    private int flag;

    public MyCouponAdapter(Context context, List<CouponMembersBean> list, int isSelect) {
        this.context = context;
        this.list = list;
        this.isSelect = isSelect;
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed; clicks report only a position, so the coupon has to be looked up in
        // the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is offered, so the layout is inflated and its
        // children are looked up once; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_my_coupon, null);
            holder.couponMoney = (TextView) convertView.findViewById(R.id.adapter_coupon_money);
            holder.couponName = (TextView) convertView.findViewById(R.id.adapter_coupon_name);
            holder.couponTitle = (TextView) convertView.findViewById(R.id.adapter_coupon_title);
            holder.couponTitleHint = (TextView) convertView.findViewById(R.id.adapter_coupon_title_hint);
            holder.couponDesc = (TextView) convertView.findViewById(R.id.adapter_coupon_desc);
            holder.couponDate = (TextView) convertView.findViewById(R.id.adapter_coupon_date);
            holder.tvUse = (TextView) convertView.findViewById(R.id.adapter_coupon_use_now);
            holder.couponUsed = (ImageView) convertView.findViewById(R.id.adapter_coupon_used);
            holder.couponFastExpired = (ImageView) convertView.findViewById(R.id.adapter_coupon_fast_expired);
            holder.couponSeclect = (ImageView) convertView.findViewById(R.id.adapter_coupon_cb_select);
            holder.couponCanUse = (ImageView) convertView.findViewById(R.id.adapter_coupon_can_use);
            holder.couponUnused = (ImageView) convertView.findViewById(R.id.adapter_coupon_unused);
            holder.couponExpired = (ImageView) convertView.findViewById(R.id.adapter_coupon_expired);
            holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.adapter_coupon_linear);
            holder.couponMoneyBg = (LinearLayout) convertView.findViewById(R.id.adapter_coupon_money_bg);
            // Keeps the layout's original background so each bind can put it back after a used,
            // expired or unusable row swapped in coupon_unuse_bg.
            holder.moneyBg = holder.couponMoneyBg.getBackground();
            holder.couponDesBg = (RelativeLayout) convertView.findViewById(R.id.adapter_coupon_des_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CouponMembersBean couponBean = list.get(position);

        // Every badge is hidden first so that the switch below only has to turn badges on.
        holder.tvUse.setVisibility(View.GONE);
        holder.couponUsed.setVisibility(View.GONE);
        holder.couponFastExpired.setVisibility(View.GONE);
        holder.couponSeclect.setVisibility(View.GONE);
        holder.couponCanUse.setVisibility(View.GONE);
        holder.couponUnused.setVisibility(View.GONE);
        holder.couponExpired.setVisibility(View.GONE);
        holder.couponMoneyBg.setBackgroundDrawable(holder.moneyBg);


        // Only the visibility of the badges and the money background are reset above. The colours
        // set in case 2 are never restored, so a recycled row keeps them. An
        // isSelect value other than 0, 1 or 2 shows no badges at all.
        switch (isSelect) {
            case 0:
                // With isSelect 0, flag 0 shows the use button and, for overStatus 0, the
                // near-expiry badge. Flag 1 marks the row used and flag 2 marks it expired, both
                // with the dimmed background. Any other flag leaves the row bare.
                if (flag == 0) {
                    holder.tvUse.setVisibility(View.VISIBLE);
                    if (couponBean.overStatus == 0) {
                        holder.couponFastExpired.setVisibility(View.VISIBLE);
                    } else {
                        holder.couponFastExpired.setVisibility(View.GONE);
                    }
                } else if (flag == 1) {
                    holder.couponUsed.setVisibility(View.VISIBLE);
                    holder.couponMoneyBg.setBackgroundResource(R.mipmap.coupon_unuse_bg);
                } else if (flag == 2) {
                    holder.couponExpired.setVisibility(View.VISIBLE);
                    holder.couponMoneyBg.setBackgroundResource(R.mipmap.coupon_unuse_bg);
                }
                break;
            case 1:
                // With isSelect 1, flag 1 shows the selection box and makes the whole row
                // clickable, reporting action 2; any other flag shows the unusable badge with the
                // dimmed background.
                if (flag == 1) {
                    holder.couponSeclect.setVisibility(View.VISIBLE);
                    holder.couponCanUse.setVisibility(View.VISIBLE);
                    holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            VdsAgent.onClick(this, view);
                            if (listener != null) {
                                listener.doPassActionListener(null, 2, position, "");
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    holder.couponUnused.setVisibility(View.VISIBLE);
                    holder.couponMoneyBg.setBackgroundResource(R.mipmap.coupon_unuse_bg);
                }

                break;
            case 2:
                holder.couponLayout.setBackgroundColor(Color.WHITE);
                holder.couponTitle.setTextColor(Color.parseColor("#ff615e"));
                holder.couponDate.setTextColor(Color.parseColor("#ff615e"));
                holder.couponDesBg.setBackgroundColor(Color.parseColor("#fff1f1"));
                break;
        }


        // The use button's handler is attached on every bind, whatever the mode, and reports
        // action 1 with this row's position through the final parameter; the button itself is
        // visible only in mode 0 with flag 0.
        holder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.doPassActionListener(null, 1, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The selection box's selected state mirrors the bean's isSelect() and is set on every
        // bind, so a recycled row takes the current coupon's value.
        if (couponBean.isSelect()) {
            holder.couponSeclect.setSelected(true);
        } else {
            holder.couponSeclect.setSelected(false);
        }
        // Concatenating with an empty string turns each field into text whatever its type; a null
        // field shows as the word null.
        holder.couponMoney.setText("" + couponBean.couponMoney);
        holder.couponName.setText("" + couponBean.couponName);
        holder.couponTitle.setText("" + couponBean.explain);
        // The hint is always cleared.
        holder.couponTitleHint.setText("");
        // An empty or null description blanks the view instead of printing null.
        if (!TextUtils.isEmpty(couponBean.couponDesc)) {
            holder.couponDesc.setText("" + couponBean.couponDesc);
        } else {
            holder.couponDesc.setText("");
        }
        // Shows the validity period as the begin and end dates, each formatted by DateUtil and
        // joined by a dash.
        holder.couponDate.setText(DateUtil.formatDate(couponBean.couponBeginDate) + " - " + DateUtil.formatDate(couponBean.couponEndDate));

        return convertView;
    }

    /**
     * Stores the mode only; rows pick it up the next time getView binds them.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Cached child views of one row, created once per inflated layout and kept as its tag.
     */
    class ViewHolder {
        TextView couponMoney, couponName, couponTitle, couponTitleHint, couponDesc, couponDate, tvUse;
        ImageView couponUsed, couponFastExpired, couponSeclect, couponCanUse, couponUnused, couponExpired;
        LinearLayout couponLayout, couponMoneyBg;
        RelativeLayout couponDesBg;
        /**
         * Original background of the money area, captured when the row is inflated.
         */
        Drawable moneyBg;
    }
}
