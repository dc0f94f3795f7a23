/*
 * Drives the shopping cart list. Each row shows a product with a select box, its price per
 * standard, the quantity and an image, and switches between an info panel and an edit panel with
 * minus and plus buttons. Quantity and selection are written straight into the MemberWine entries
 * the caller passed in. When a selected row changes, the total price and piece count of all
 * selected items are recomputed from the whole list and written to static views on
 * ShopCartActivity, so that screen must have set those views up first. Each change ends with
 * notifyDataSetChanged to redraw the rows.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.ShopCartActivity;
import com.welnono.mtha_app_android.base.ImageLoaderOptions;
import com.welnono.mtha_app_android.bean.MemberWine;
import com.welnono.mtha_app_android.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter {

	/**
	 * Holds the row most recently bound and is reassigned on every getView call, so the click
	 * handlers work on the entry they captured, not on this field.
	 */
	public ViewHolder vh;
	private List<MemberWine> memberWineList;
	private Context context;
	/**
	 * Gains one element on each check and loses its first element on each uncheck, and never goes
	 * below empty.
	 */
	private List<Integer> nums = new ArrayList<Integer>();
	/**
	 * Shared by the buttons of every row; each click reloads it from its own entry before changing
	 * it, so a value left by another row never carries over.
	 */
	int num;

	public ShopCartAdapter(List<MemberWine> shanglist, Context context) {
		super();
		memberWineList = shanglist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return memberWineList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberWineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopcart_item, null);
			vh.cb_xuan = (CheckBox) convertView.findViewById(R.id.sc_item_xuan);
			vh.img = (ImageView) convertView.findViewById(R.id.sc_item_image);
			vh.title = (TextView) convertView.findViewById(R.id.sc_item_title);

			vh.sc_item_no = (RelativeLayout) convertView
					.findViewById(R.id.sc_item_no);

			vh.price = (TextView) convertView.findViewById(R.id.sc_item_price);
			vh.count = (TextView) convertView.findViewById(R.id.sc_item_count);

			vh.counts = (EditText) convertView.findViewById(R.id.sc_item_counts);
			vh.shangp_edit = (LinearLayout) convertView
					.findViewById(R.id.sc_item_edit);
			vh.shangp_xinx = (LinearLayout) convertView
					.findViewById(R.id.sc_item_xinx);
			vh.sc_item_ok = (LinearLayout) convertView
					.findViewById(R.id.sc_item_ok);
			vh.jia = (ImageView) convertView.findViewById(R.id.sc_item_add);
			vh.jian = (ImageView) convertView.findViewById(R.id.sc_item_less);
			vh.sc_item_no = (RelativeLayout) convertView
					.findViewById(R.id.sc_item_no);

			convertView.setTag(vh);
		}
		// The holder is read from the tag on both the fresh path and the recycled path.
		vh = (ViewHolder) convertView.getTag();
		final MemberWine nw = memberWineList.get(position);

		num = nw.getNw_count();

		// On each bind, the quantity field is made focusable, takes focus and gets plain text
		// input.
		vh.counts.setFocusable(true);
		vh.counts.setFocusableInTouchMode(true);
		vh.counts.requestFocus();
		vh.counts.setInputType(InputType.TYPE_CLASS_TEXT );
		//光标移到文字末尾。
		vh.counts.setSelection(vh.counts.getText().length());

		vh.jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


					num = nw.getNw_count();
					// Lower bound is 1: a quantity of 1 becomes 0 and is clamped back to 1, so
					// minus never empties a line.
					num--;
					if (num < 1) {
						num = 1;
					}
					nw.setNw_count(num);
					// Totals change only when this row is selected, because unselected rows are
					// left out of the sum.
					if (nw.getCb_xuan()) {
						updateTotals();
					}
					notifyDataSetChanged();



			}
		});

		vh.jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				num = nw.getNw_count();
				// No upper bound is applied to the quantity here.
				num++;
				nw.setNw_count(num);
				if (nw.getCb_xuan()) {
					updateTotals();
				}
				notifyDataSetChanged();
			}
		});

		// 选在没
		vh.cb_xuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				//计算价钱。
				double sum = 0;
				//计算件数。
				int count = 0;
				// This listener is attached before setChecked runs further down, so binding a
				// recycled row whose box shows a different state also fires it. The listener then
				// writes the entry's own flag back and recomputes the totals.
				if (isChecked) {
					nw.setCb_xuan(true);
					nums.add(1);
				} else {
					nw.setCb_xuan(false);
					if(nums.size()!=0){
						nums.remove(0);
					}
				}


				// Totals are rebuilt from every selected entry rather than adjusted, so they stay
				// correct after any mix of checks and quantity changes.
				for (MemberWine nw : memberWineList) {
					if (nw.getCb_xuan()) {
						// Each product is added in full, so a price of 9.5 times 3 adds 28.5.
						sum += Double.valueOf(nw.getMw_price())
								* nw.getNw_count();
						count += nw.getNw_count();
					}
				}

				// The sum uses Double's default text, so selected lines of 12×2 and 20×1 show as
				// 44.0元, with a count of 3.
				ShopCartActivity.sum_price.setText(sum + "元");
				ShopCartActivity.to_jisuan.setText("结算"+"(" + count + ")");
				notifyDataSetChanged();


			}

			// 编辑和完成界面转换
		});
		// The entry's edit flag picks which of the two panels is visible; exactly one of them is
		// shown.
		if (nw.getIsedit()) {

			vh.shangp_edit.setVisibility(View.VISIBLE);
			vh.shangp_xinx.setVisibility(View.GONE);
		} else {
			vh.shangp_xinx.setVisibility(View.VISIBLE);
			vh.shangp_edit.setVisibility(View.GONE);

		}

		vh.title.setText(nw.getMw_name());

		// The price is turned into a Double and back into text before StringUtil.formatString
		// shapes it for display.
		Double aDouble = Double.valueOf(nw.getMw_price());
		String price = String.valueOf(aDouble);
		String formatString = StringUtil.formatString(price);

		vh.price.setText("￥" + formatString+"/"+nw.getStandard());
		vh.count.setText("x" + nw.getNw_count());
		// The edit field and the info label both take the entry's quantity, so the two panels
		// agree after any redraw.
		vh.counts.setText(nw.getNw_count() + "");
		vh.cb_xuan.setChecked(nw.getCb_xuan());

		ImageLoader.getInstance().displayImage(nw.getMw_imgurl(), vh.img,
				ImageLoaderOptions.options);

		return convertView;
	}

	/**
	 * Computes the same sum and count as the checkbox listener and is used by the minus and plus
	 * buttons. It writes to ShopCartActivity's static views, which must already exist.
	 */
	private void updateTotals() {
		double sum = 0;
		int count = 0;
		for (MemberWine w : memberWineList) {
			if (w.getCb_xuan()) {
				sum += Double.valueOf(w.getMw_price()) * w.getNw_count();
				count += w.getNw_count();
			}
		}
		ShopCartActivity.sum_price.setText(sum + "元");
		ShopCartActivity.to_jisuan.setText("结算"+"(" + count + ")");
	}

	class ViewHolder {

		CheckBox cb_xuan;
		ImageView img;
		TextView title;
		public LinearLayout shangp_edit;
		public LinearLayout shangp_xinx;
		public LinearLayout sc_item_ok;
		public RelativeLayout sc_item_no;
		ImageView jia;
		ImageView jian;
		TextView price;
		TextView count;
		EditText counts;
	}

}
