/*
 * Binds shopping-cart entries to list rows and turns row actions into numbered callbacks on a
 * ListViewItemListener. The adapter has two modes, chosen by isEdit. In normal mode each row's
 * checkBox tracks positions in selects; in edit mode cbEdit tracks positions in the isSelected
 * map. getView rebinds every click and check listener on each call, then forces each checkbox to
 * the state held in those collections, so each row drawn in normal mode reports its checked state
 * with code 1. Quantity changes are not applied here: the proposed amount goes up with code 2, and
 * the caller must update the list and refresh.
 */
package com.welnono.mtha_app_android.shopcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCarAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller's later edits to this list appear on the next
     * notifyDataSetChanged. Positions in selects and isSelected index into it.
     */
    private List<ShopCarBean> list;
    /**
     * Positions ticked in normal mode. They are boxed Integers, so remove((Integer) position)
     * deletes by value rather than by index.
     */
    private List<Integer> selects;
    private ListViewItemListener listener;
    /**
     * Flags where 1 means on and 0 means off. isEdit picks the mode, isAllSelect forces every
     * status-0 row checked in normal mode, and isAllSelectEdit forces every cbEdit checked.
     */
    private int isEdit = 0, isAllSelect = 0, isAllSelectEdit = 0;
    /**
     * Positions ticked in edit mode. A key with value true marks a checked row, and an empty map
     * means nothing is ticked.
     */
    private HashMap<Integer, Boolean> isSelected;

    /**
     * Starts with no normal-mode selections; init builds the edit map from the list's current
     * size.
     */
    public ShopCarAdapter(Context context, List<ShopCarBean> list) {
        this.context = context;
        this.list = list;
        this.selects = new ArrayList<>();
        init();
    }

    /**
     * Maps each position from 0 to size-1 to false, so a list of 3 yields keys 0, 1 and 2; an
     * empty list leaves the map empty.
     */
    public void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    /**
     * Switching mode drops every edit-mode mark and the edit select-all flag but leaves selects
     * untouched, so normal-mode ticks survive a trip through edit mode.
     */
    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
        isSelected.clear();
        isAllSelectEdit = 0;
        notifyDataSetChanged();
    }

    /**
     * Adds each missing position, skipping duplicates through the contains check, or clears them
     * all. It does not redraw, so the caller must call notifyDataSetChanged for the checkboxes to
     * follow.
     */
    public void setIsAllSelect(int isAllSelect) {
        this.isAllSelect = isAllSelect;
        if (isAllSelect == 1) {
            for (int i = 0; i < list.size(); i++) {
                if (!selects.contains(i)) {
                    selects.add(i);
                }
            }
        } else {
            selects.clear();
        }
    }

    /**
     * Marks every position true or empties the map, then redraws so each cbEdit is set from the
     * flag.
     */
    public void setIsAllSelectEdit(int isAllSelect) {
        this.isAllSelectEdit = isAllSelect;
        if (isAllSelect == 1) {
            for (int i = 0; i < list.size(); i++) {
                isSelected.put(i, true);
            }
        } else {
            isSelected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list instance. An empty one also clears the select-all flag; a non-empty
     * one leaves the flag as it was.
     */
    public void setSelects(List<Integer> selects) {
        this.selects = selects;
        if (selects.size() == 0) {
            isAllSelect = 0;
        }
    }

    /**
     * With isAllSelect at 0 and selects empty, the redraw draws every normal-mode row unchecked.
     */
    public void clearSelect() {
        selects.clear();
        isAllSelect = 0;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Rows are read directly from list by position, so no item object or id is offered here.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row once and caches its child views in the tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(
                    context, R.layout.adapter_shopcar, null);
            holder.llMain = (LinearLayout) convertView.findViewById(R.id.adapter_shopcar_ll_main);
            holder.llEditMain = (LinearLayout) convertView.findViewById(R.id.adapter_shopcar_ll_edit_main);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.adapter_shopcar_cb);
            holder.cbEdit = (CheckBox) convertView.findViewById(R.id.adapter_shopcar_cb_edit);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.adapter_shopcar_img_icon);
            holder.imgFlag = (ImageView) convertView.findViewById(R.id.adapter_shopcar_img_flag);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.adapter_shopcar_tv_name);
            holder.tvDes = (TextView) convertView.findViewById(R.id.adapter_shopcar_tv_des);
            holder.tvCoupon = (TextView) convertView.findViewById(R.id.adapter_shopcar_tv_coupon);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.adapter_shopcar_tv_price);
            holder.imgAdd = (ImageView) convertView.findViewById(R.id.adapter_shopcar_tv_add);
            holder.imgMinus = (ImageView) convertView.findViewById(R.id.adapter_shopcar_tv_minus);
            holder.etNumber = (TextView) convertView.findViewById(R.id.adapter_shopcar_et_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are replaced on every bind because rows are recycled. Each new listener
        // captures this call's position, so a reused row reports the position it now shows. They
        // are set before the checked state is synced below, so those setChecked calls reach the
        // current listener.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked) {
                    if (!selects.contains(position)) {
                        selects.add(position);
                    }
                } else {
                    // Unticking any row cancels select-all, so a later redraw does not force this
                    // row back to checked.
                    isAllSelect = 0;
                    if (selects.contains(position)) {
                        selects.remove((Integer) position);
                    }
                }
                if (listener != null) {
                    // Code 1 carries the new checked state for this position.
                    listener.doPassActionListener(isChecked, 1, position, "");
                }
            }
        });
        holder.cbEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked) {
                    if (!isSelected.containsKey(position)) {
                        isSelected.put(position, isChecked);
                    }
                } else {
                    // As in normal mode, unticking one row drops isAllSelectEdit.
                    isAllSelectEdit = 0;
                    if (isSelected.containsKey(position)) {
                        isSelected.remove((Integer) position);
                    }
                }
                // When the map holds as many entries as the list, every position from 0 to size-1
                // is reported with code 8 and its stored value; otherwise only this row's change
                // is reported. With 3 rows all ticked, the listener gets three calls, for
                // positions 0, 1 and 2.
                if (isSelected.size() == list.size()) {
                    for (int i = 0; i < isSelected.size(); i++) {
                        if (listener != null) {
                            listener.doPassActionListener(isSelected.get(i), 8, i, "");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.doPassActionListener(isChecked, 8, position, "");
                    }
                }
            }
        });
        // Only values 0 and 1 change visibility; any other isEdit value leaves whatever a recycled
        // row had.
        if (isEdit == 1) {
            holder.cbEdit.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        } else if (isEdit == 0) {
            holder.cbEdit.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // The bean is also stored as the quantity view's tag, so code holding only that view can
        // reach its entry.
        final ShopCarBean shopCarBean = list.get(position);
        holder.etNumber.setTag(shopCarBean);
        // A picture address is loaded asynchronously with RGB_565 decoding, which uses two bytes
        // per pixel. The placeholder is shown both while loading and on failure.
        if (!TextUtils.isEmpty(shopCarBean.productShopCartPic)) {
            /**
             * showImageOnLoading 在加载网络图片的过程中显示的图片
             * showImageOnFail 加载图片失败时显示的图片
             * bitmapConfig 设置图片的解码配置
             */
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.mipmap.ic_normal_topic_two)
                    .showImageOnFail(R.mipmap.ic_normal_topic_two)
                    .build();
            /**
             * uri 图片地址
             * imageView 显示的组件
             * options 设置
             */
            ImageLoader.getInstance().displayImage(shopCarBean.productShopCartPic,
                    holder.imgIcon, options);
        } else {
            // Without a picture the placeholder is set directly, replacing any image left on a
            // recycled row.
            holder.imgIcon.setImageResource(R.mipmap.ic_normal_topic_two);
        }
        holder.tvName.setText(shopCarBean.productName);
        holder.tvDes.setText(shopCarBean.productRemarks);
        holder.tvCoupon.setText(shopCarBean.specName);
        holder.tvPrice
                .setText("￥" + StringUtil.formatInt(shopCarBean.productPurchasePrice));
        holder.etNumber.setText("" + shopCarBean.amount);
        // Minus is drawn active only for status-0 rows with more than one unit, matching its click
        // rule below. Amount 1, or any other status, gets the gray icon.
        if (shopCarBean.amount > 1) {
            if (shopCarBean.status == 0) {
                holder.imgMinus.setImageResource(R.mipmap.ic_shopcar_less);
            } else {
                holder.imgMinus.setImageResource(R.mipmap.ic_shopcar_less_gray);
            }
        } else {
            holder.imgMinus.setImageResource(R.mipmap.ic_shopcar_less_gray);
        }

        // Plus sends the proposed amount with code 2 and does not change the bean itself. Amount 5
        // sends 6; an amount of 9999 or more, or any status other than 0, sends nothing.
        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    if (shopCarBean.status == 0) {
                        if (shopCarBean.amount < 9999) {
                            listener.doPassActionListener(shopCarBean.amount + 1, 2, position, "");
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Minus mirrors plus: amount 5 sends 4 with code 2, while amount 1 or less sends nothing,
        // so this handler never proposes less than 1.
        holder.imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    if (shopCarBean.status == 0) {
                        if (shopCarBean.amount > 1) {
                            listener.doPassActionListener(shopCarBean.amount - 1, 2, position, "");
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Tapping the quantity on a status-0 row reports code 3 with an empty value.
        holder.etNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    if (shopCarBean.status == 0) {
                        listener.doPassActionListener("", 3, position, "");
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A tap on the row body reports code 6 in either mode.
        holder.llEditMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.doPassActionListener("", 6, position, "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A long press reports code 7 only in normal mode. Returning true consumes the press in
        // both modes, so no plain click follows it.
        holder.llEditMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    if (isEdit == 0) {
                        listener.doPassActionListener("", 7, position, "");
                    }
                }
                return true;
            }
        });

        // Status 1 and 2 rows are drawn in gray, with a visible flag image, a disabled and
        // non-clickable checkbox, and a gray plus icon. They differ only in the flag image.
        if (shopCarBean.status == 1) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.tvDes.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.tvCoupon.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.etNumber.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.etNumber.setBackgroundResource(R.mipmap.ic_shopcar_input_gray);
            holder.tvPrice.setTextColor(Color.parseColor("#f3c4d0"));
            holder.imgFlag.setVisibility(View.VISIBLE);
            holder.imgFlag.setImageResource(R.mipmap.ic_shopcar_nohave);
            holder.checkBox.setClickable(false);
            holder.checkBox.setEnabled(false);
            holder.imgAdd.setImageResource(R.mipmap.ic_shopcar_plus_gray);
        } else if (shopCarBean.status == 2) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.tvDes.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.tvCoupon.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.etNumber.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            holder.etNumber.setBackgroundResource(R.mipmap.ic_shopcar_input_gray);
            holder.tvPrice.setTextColor(Color.parseColor("#f3c4d0"));
            holder.imgFlag.setVisibility(View.VISIBLE);
            holder.imgFlag.setImageResource(R.mipmap.ic_shopcar_off);
            holder.checkBox.setClickable(false);
            holder.checkBox.setEnabled(false);
            holder.imgAdd.setImageResource(R.mipmap.ic_shopcar_plus_gray);
        } else if (shopCarBean.status == 0) {
            holder.tvName.setTextColor(Color.parseColor("#111111"));
            holder.tvDes.setTextColor(context.getResources().getColor(R.color.color_666666));
            holder.tvCoupon.setTextColor(context.getResources().getColor(R.color.color_666666));
            holder.etNumber.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.etNumber.setBackgroundResource(R.mipmap.ic_shopcar_input);
            holder.tvPrice.setTextColor(Color.parseColor("#eb4c44"));
            holder.imgFlag.setVisibility(View.GONE);
            holder.checkBox.setClickable(true);
            holder.checkBox.setEnabled(true);
            if (shopCarBean.amount >= 9999) {
                holder.imgAdd.setImageResource(R.mipmap.ic_shopcar_plus_gray);
            } else {
                holder.imgAdd.setImageResource(R.mipmap.ic_shopcar_plus);
            }
        }

        // In edit mode cbEdit is set from isAllSelectEdit or from the map. Here setChecked fires
        // the listener above only when the state actually changes.
        if (isEdit == 1) {
            if (isAllSelectEdit == 1) {
                holder.cbEdit.setChecked(true);
            } else {
                if (isSelected.size() > 0) {
                    if (isSelected.containsKey(position)) {
                        holder.cbEdit.setChecked(isSelected.get(position));
                    } else {
                        holder.cbEdit.setChecked(false);
                    }
                } else {
                    holder.cbEdit.setChecked(false);
                }
            }
        } else {
            // In normal mode each row reports its state with code 1 exactly once. If the checkbox
            // already holds the target state, the listener is called directly; otherwise
            // setChecked triggers onCheckedChanged, which updates selects and calls the listener.
            // Rows with a status other than 0 are always driven to unchecked.
            if (shopCarBean.status == 0) {
                if (isAllSelect == 1) {
                    if (holder.checkBox.isChecked()) {
                        if (listener != null) {
                            listener.doPassActionListener(true, 1, position, "");
                        }
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                } else {
                    // Without select-all, membership in selects decides the target: a listed
                    // position goes checked, and any other goes unchecked.
                    if (selects.size() > 0) {
                        if (selects.contains(position)) {
                            if (holder.checkBox.isChecked()) {
                                if (listener != null) {
                                    listener.doPassActionListener(true, 1, position, "");
                                }
                            } else {
                                holder.checkBox.setChecked(true);
                            }
                        } else {
                            if (!holder.checkBox.isChecked()) {
                                if (listener != null) {
                                    listener.doPassActionListener(false, 1, position, "");
                                }
                            } else {
                                holder.checkBox.setChecked(false);
                            }
                        }
                    } else {
                        if (!holder.checkBox.isChecked()) {
                            if (listener != null) {
                                listener.doPassActionListener(false, 1, position, "");
                            }
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                    }
                }
            } else {
                if (!holder.checkBox.isChecked()) {
                    if (listener != null) {
                        listener.doPassActionListener(false, 1, position, "");
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds one row's child views, filled once when the row is inflated.
     */
    class ViewHolder {
        LinearLayout llMain, llEditMain;
        CheckBox checkBox, cbEdit;
        TextView tvName, tvDes, tvPrice, tvCoupon, etNumber;
        ImageView imgIcon, imgFlag, imgAdd, imgMinus;
    }

}
