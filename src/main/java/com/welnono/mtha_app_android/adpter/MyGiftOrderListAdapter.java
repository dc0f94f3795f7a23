/*
 * Renders a list of MyOrderGk group gift orders. Each row shows the order id, a progress bar of
 * joined people against the receiver amount, the pay sum and a nested list of the order's items.
 * getView first hides every button and section and clears the status label, then the order status
 * string chooses which label, sections and buttons to show. Status "8" also shows a countdown
 * built from the order's end time. Taps on cancel and pay are passed to listeners set by the
 * caller, with the row position. Taps on the friend entries open activities and pass the order id.
 */
package com.welnono.mtha_app_android.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.activity.GetGiftFriendListActivity;
import com.welnono.mtha_app_android.activity.SelectGiftFriendActivity;
import com.welnono.mtha_app_android.bean.myorder.MyOrderGk;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.view.NoScrollListView;

import java.sql.Date;
import java.util.List;

/**
 * 我的订单显示界面的自定义适配器
 */
public class MyGiftOrderListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter holds this list by reference. Positions given to the listeners index into it, so
	 * the caller can look up the same MyOrderGk.
	 */
	private List<MyOrderGk> myOrderGks;
	/**
	 * Must be set through its setter before a cancel button is tapped, because the click handler
	 * calls it without a null check. payListener follows the same rule for the pay button.
	 */
	private CancleOrderListener cancleOrderListener;
	private ConfirmOrderListener confirmOrderListener;
	private CommentOrderListener commentOrderListener;
	private PayListener payListener;

	public MyGiftOrderListAdapter(Context context, List<MyOrderGk> myOrderGks) {
		super();
		this.context = context;
		this.myOrderGks = myOrderGks;
	}

	@Override
	public int getCount() {
		return myOrderGks.size();
	}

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
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.new_myorder_list_item,
					null);
			vh = new ViewHolder();
			vh.order_item_id = (TextView) convertView
					.findViewById(R.id.order_item_id);
			vh.order_item_stated = (TextView) convertView
					.findViewById(R.id.order_item_stated);
			vh.order_item_stateds = (ImageView) convertView
					.findViewById(R.id.order_item_stateds);
			vh.nslv_myorder = (NoScrollListView) convertView
					.findViewById(R.id.nslv_myorder);
			vh.rl_myorder = (RelativeLayout) convertView
					.findViewById(R.id.rl_myorder);
			vh.order_item_cancel = (Button) convertView
					.findViewById(R.id.order_item_cancel);
			vh.order_item_topay = (Button) convertView
					.findViewById(R.id.order_item_topay);
			vh.tv_left_time = (TextView) convertView
					.findViewById(R.id.tv_left_time);
			vh.tv_newMyorder_num = (TextView) convertView
					.findViewById(R.id.tv_newMyorder_num);

			vh.pb_progressbar = (ProgressBar) convertView
					.findViewById(R.id.pb_progressbar);

			vh.tv_newMyorder_num_left = (TextView) convertView
					.findViewById(R.id.tv_newMyorder_num_left);
			vh.ll_lefttime = (LinearLayout) convertView
					.findViewById(R.id.ll_lefttime);

			vh.tv_newMyorder_money = (TextView) convertView
					.findViewById(R.id.tv_newMyorder_money);
			vh.ll_giftorder_lookfriend = (LinearLayout) convertView
					.findViewById(R.id.ll_giftorder_lookfriend);
			vh.ll_newmyorder_sum = (LinearLayout) convertView
					.findViewById(R.id.ll_newmyorder_sum);
			vh.ll_newmyorderlist_item = (LinearLayout) convertView
					.findViewById(R.id.ll_newmyorderlist_item);
			vh.ll_newmyorder_sumperson = (LinearLayout) convertView
					.findViewById(R.id.ll_newmyorder_sumperson);
			vh.rl_newmyorder_left = (RelativeLayout) convertView
					.findViewById(R.id.rl_newmyorder_left);
			vh.order_item_confrimfriend = (Button) convertView
					.findViewById(R.id.order_item_confrimfriend);
			vh.tv_newMyorder_lefttime1 = (TextView) convertView
					.findViewById(R.id.tv_newMyorder_lefttime1);
			vh.tv_newMyorder_lefttime2 = (TextView) convertView
					.findViewById(R.id.tv_newMyorder_lefttime2);
			vh.tv_newMyorder_lefttime3 = (TextView) convertView
					.findViewById(R.id.tv_newMyorder_lefttime3);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The receiver amount becomes the progress bar's maximum and the joined count becomes its
		// progress. With a receiver amount of 5 and a count of 3, the bar shows 3 of 5.
		int sumPerson = myOrderGks.get(position).getOrderInfoGk()
				.getReceiverAmount();//拼人数量
		int count = myOrderGks.get(position).getCount();//已拼人数

		vh.tv_newMyorder_num.setText(count + "");//已经拼了几份，参加拼的人数量
		vh.pb_progressbar.setMax(sumPerson);
		vh.pb_progressbar.setProgress(count);

		Double paySum = myOrderGks.get(position).getOrderInfoGk().getPaySum();
		// When the pay sum is null, the money text is not set in this call.
		if (paySum != null) {

			vh.tv_newMyorder_money.setText(myOrderGks.get(position)
					.getOrderInfoGk().getPaySum()
					+ "");//订单金额
		}
		// 订单左上角状态
		String payFlag = myOrderGks.get(position).getOrderInfoGk()
				.getPayFlag();// 是否已付款

		// 剩余时间处理逻辑，接口返回时间减去系统时间得到的毫秒值
		// 拿到服务器传送过来的毫秒值
		long endTime = myOrderGks.get(position).getOrderInfoGk().getEndTime();
		Date date = new Date(endTime);

		// 当前系统时间毫秒值
		long timeMillis = System.currentTimeMillis();
		Date curDate = new Date(timeMillis);
		// 获取剩余时间毫秒值
		long leftTomilliSec = date.getTime() - curDate.getTime();
		// Clamps to zero so an order whose end time has passed shows a zeroed countdown rather
		// than a negative one. An end time 90 000 ms ahead gives 90 000, and one in the past gives
		// 0.
		if (leftTomilliSec < 0) {
			leftTomilliSec = 0;
		}
		// 将毫秒值转化为时间格式
		String leftTime1 = StringUtil.formatTime(leftTomilliSec);

		// Only status "8" reads these parts, and it reads indexes 0 to 2, so the formatted string
		// needs at least two '-' separators.
		String[] leftTimes = leftTime1.split("-");

		// Rows are recycled, so every label, button and section is reset here. Otherwise a row
		// that last showed another status would keep that status's buttons.
		vh.order_item_stated.setText("");
		vh.ll_newmyorder_sum.setVisibility(View.GONE);
		vh.ll_newmyorderlist_item.setVisibility(View.GONE);
		vh.order_item_cancel.setVisibility(View.GONE);
		vh.order_item_confrimfriend.setVisibility(View.GONE);
		vh.order_item_topay.setVisibility(View.GONE);
		vh.ll_lefttime.setVisibility(View.GONE);
		// Status "1" and any status not listed below show an empty label with the buttons and
		// sections hidden.
		if (!"1".equals(myOrderGks.get(position).getOrderInfoGk()
				.getOrderStatus())) {
			if ("2".equals(myOrderGks.get(position).getOrderInfoGk()
					.getOrderStatus())) {
				if ("2".equals(payFlag)) {
					vh.order_item_stated.setText("提交成功");
					vh.order_item_stated.setTextColor(context.getResources()
							.getColor(R.color.green));
				} else {
					vh.order_item_stated.setText("提交成功");
					vh.order_item_stated.setTextColor(context.getResources()
							.getColor(R.color.green));
				}
				// 订单状态2
				vh.ll_newmyorder_sum.setVisibility(View.GONE);
				vh.ll_newmyorderlist_item.setVisibility(View.GONE);
				vh.order_item_cancel.setVisibility(View.VISIBLE);
				vh.order_item_confrimfriend.setVisibility(View.GONE);
				vh.order_item_topay.setVisibility(View.GONE);
				vh.ll_lefttime.setVisibility(View.GONE);
			} else if ("3".equals(myOrderGks.get(position).getOrderInfoGk()
					.getOrderStatus())) {
				vh.order_item_stated.setText("处理订单");
				// 订单状态3
				vh.ll_newmyorder_sum.setVisibility(View.VISIBLE);
				vh.ll_newmyorderlist_item.setVisibility(View.VISIBLE);
				// A receiver amount of 0 or 500 hides the progress bar. The same check is repeated
				// in the other statuses that show the sum section.
				if (sumPerson == 0 || sumPerson == 500) {
					// 隐藏支付进度条
					vh.pb_progressbar.setVisibility(View.GONE);
				}
				vh.order_item_cancel.setVisibility(View.GONE);
				vh.order_item_confrimfriend.setVisibility(View.GONE);
				vh.order_item_topay.setVisibility(View.GONE);
				vh.ll_lefttime.setVisibility(View.GONE);
			} else if ("4".equals(myOrderGks.get(position).getOrderInfoGk()
					.getOrderStatus())) {
				vh.order_item_stated.setText("已发货");
				// 订单状态4
				vh.ll_newmyorder_sum.setVisibility(View.VISIBLE);
				vh.ll_newmyorderlist_item.setVisibility(View.VISIBLE);
				if (sumPerson == 0 || sumPerson == 500) {
					// 隐藏支付进度条
					vh.pb_progressbar.setVisibility(View.GONE);
				}
				vh.order_item_cancel.setVisibility(View.GONE);
				vh.order_item_confrimfriend.setVisibility(View.GONE);
				vh.order_item_topay.setVisibility(View.GONE);
				vh.ll_lefttime.setVisibility(View.GONE);
			} else if ("5".equals(myOrderGks.get(position).getOrderInfoGk()
					.getOrderStatus())) {
				vh.order_item_stated.setText("交易成功");
				// 订单状态5
				vh.ll_newmyorder_sum.setVisibility(View.VISIBLE);
				vh.ll_newmyorderlist_item.setVisibility(View.VISIBLE);
				if (sumPerson == 0 || sumPerson == 500) {
					// 隐藏支付进度条
					vh.pb_progressbar.setVisibility(View.GONE);
				}
				vh.order_item_cancel.setVisibility(View.GONE);
				vh.order_item_confrimfriend.setVisibility(View.GONE);
				vh.order_item_topay.setVisibility(View.GONE);
				vh.ll_lefttime.setVisibility(View.GONE);
			} else if ("6".equals(myOrderGks.get(position).getOrderInfoGk()
					.getOrderStatus())) {
				vh.order_item_stated.setText("交易失败");
				// 订单状态6
				vh.ll_newmyorder_sum.setVisibility(View.GONE);
				vh.ll_newmyorderlist_item.setVisibility(View.GONE);
				vh.order_item_cancel.setVisibility(View.GONE);
				vh.order_item_confrimfriend.setVisibility(View.GONE);
				vh.order_item_topay.setVisibility(View.GONE);
				vh.ll_lefttime.setVisibility(View.GONE);
			} else if ("7".equals(myOrderGks.get(position).getOrderInfoGk()
					.getOrderStatus())) {
				vh.order_item_stated.setText("确认成功");
				// 订单状态7
				vh.ll_newmyorder_sum.setVisibility(View.VISIBLE);
				vh.ll_newmyorderlist_item.setVisibility(View.VISIBLE);
				if (sumPerson == 0 || sumPerson == 500) {
					// 隐藏支付进度条
					vh.pb_progressbar.setVisibility(View.GONE);
				}
				// Status "7" is the only status that shows both the cancel and pay buttons without
				// checking the pay type.
				vh.order_item_cancel.setVisibility(View.VISIBLE);
				vh.order_item_confrimfriend.setVisibility(View.GONE);
				vh.order_item_topay.setVisibility(View.VISIBLE);
				vh.ll_lefttime.setVisibility(View.GONE);
			} else if ("8".equals(myOrderGks.get(position).getOrderInfoGk()
					.getOrderStatus())) {
				vh.order_item_stated.setText("待确认");
				// 订单状态8
				vh.ll_newmyorder_sum.setVisibility(View.GONE);
				vh.ll_newmyorderlist_item.setVisibility(View.GONE);
				vh.order_item_cancel.setVisibility(View.VISIBLE);
				// Status "8" is the only status that shows the confirm-friend button and the
				// countdown. The three parts of the split time fill the three countdown fields in
				// order.
				vh.order_item_confrimfriend.setVisibility(View.VISIBLE);
				vh.order_item_topay.setVisibility(View.GONE);
				vh.ll_lefttime.setVisibility(View.VISIBLE);
				vh.tv_newMyorder_lefttime1.setText(leftTimes[0]);
				vh.tv_newMyorder_lefttime2.setText(leftTimes[1]);
				vh.tv_newMyorder_lefttime3.setText(leftTimes[2]);

			} else if ("9".equals(myOrderGks.get(position).getOrderInfoGk()
					.getOrderStatus())) {
				vh.order_item_stated.setText("待支付");
				// 订单状态9
				vh.ll_newmyorder_sum.setVisibility(View.VISIBLE);
				vh.ll_newmyorderlist_item.setVisibility(View.VISIBLE);
				if (sumPerson == 0 || sumPerson == 500) {
					// 隐藏支付进度条
					vh.pb_progressbar.setVisibility(View.GONE);
				}
				vh.order_item_cancel.setVisibility(View.VISIBLE);
				vh.order_item_confrimfriend.setVisibility(View.GONE);
				String payType = myOrderGks.get(position).getOrderInfoGk()
						.getPayType();

				// An empty string or the literal text "null" is treated as no pay type. With no
				// pay type or any value other than 1, 2 or 3, the pay button stays hidden.
				if ("".equals(payType) || "null".equals(payType)) {
					payType = "";
				}
				// Only pay type "1" shows the pay button. Types "2" and "3" set it to GONE, and
				// every other value leaves it hidden from the reset above.
				if ("1".equals(payType)) {
					vh.order_item_topay.setVisibility(View.VISIBLE);
				} else if ("2".equals(payType)) {
					vh.order_item_topay.setVisibility(View.GONE);
				} else if ("3".equals(payType)) {
					vh.order_item_topay.setVisibility(View.GONE);
				}
				vh.ll_lefttime.setVisibility(View.GONE);
			}

		}

		vh.order_item_id.setText("订单:"
				+ myOrderGks.get(position).getOrderInfoGk().getOrderId());
		// All click listeners are replaced on every bind so each one captures the current position
		// rather than that of an earlier row held by the recycled view.
		vh.ll_giftorder_lookfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GetGiftFriendListActivity.class);
				intent.putExtra("orderId",
						myOrderGks.get(position).getOrderInfoGk().getOrderId());
				context.startActivity(intent);
			}
		});
		vh.order_item_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes only the position. The listener decides what cancelling means and when to
				// refresh the list.
				cancleOrderListener.cancleOrder(position);
			}
		});
		vh.order_item_topay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payListener.pay(position);
			}
		});

		vh.order_item_confrimfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int flag = myOrderGks.get(position).getOrderInfoGk()
						.getReceiverAmount();
				String orderId = myOrderGks.get(position).getOrderInfoGk()
						.getOrderId();
				// "".equals is evaluated first but is safe for null, so a null or empty order id
				// skips starting the activity.
				if ("".equals(orderId) || orderId == null) {

				} else {
					Intent intent = new Intent(context,
							SelectGiftFriendActivity.class);
					intent.putExtra("orderId", orderId);
					// The receiver amount goes to the friend selection screen along with the order
					// id.
					intent.putExtra("receiverAmount", flag);
					context.startActivity(intent);
				}
			}

		});

		// The nested list is made non-clickable, unpressed and disabled, so touches on its items
		// do not act on them. A new item adapter is built for each bind from the whole MyOrderGk.
		vh.nslv_myorder.setClickable(false);
		vh.nslv_myorder.setPressed(false);
		vh.nslv_myorder.setEnabled(false);
		NewMyOrderListItemAdapter myOrderListItemAdapter = new NewMyOrderListItemAdapter(
				context, myOrderGks.get(position));
		vh.nslv_myorder.setAdapter(myOrderListItemAdapter);
		return convertView;
	}

	private String toPayBy(String payFlag) {
		// Maps a pay flag from "2" to "6" to a payment method label and returns null for any other
		// value. A null payFlag throws NullPointerException, because equals is called on it.
		return payFlag.equals("2") ? "支付宝支付" : payFlag.equals("3") ? "微信支付"
				: payFlag.equals("4") ? "支票支付" : payFlag.equals("5") ? "转账/汇款支付"
						: payFlag.equals("6") ? "线下刷卡支付" : null;
	}

	/**
	 * Caches the row's child views after the first inflation, so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView order_item_id;
		TextView order_item_stated;
		ImageView order_item_stateds;
		NoScrollListView nslv_myorder;
		RelativeLayout rl_myorder;
		Button order_item_cancel;
		Button order_item_topay;
		Button order_item_confrimfriend;
		TextView tv_left_time;
		TextView tv_newMyorder_num;
		ProgressBar pb_progressbar;
		TextView tv_newMyorder_num_left;
		LinearLayout ll_lefttime;
		TextView tv_newMyorder_money;
		LinearLayout ll_giftorder_lookfriend;
		LinearLayout ll_newmyorder_sum;
		LinearLayout ll_newmyorderlist_item;
		LinearLayout ll_newmyorder_sumperson;
		RelativeLayout rl_newmyorder_left;

		TextView tv_newMyorder_lefttime1;
		TextView tv_newMyorder_lefttime2;
		TextView tv_newMyorder_lefttime3;

	}

	/**
	 * Called with the position of the row whose cancel button was tapped. The position indexes the
	 * list passed to the constructor.
	 */
	public interface CancleOrderListener {
		public void cancleOrder(int position);
	}

	public CancleOrderListener getCancleOrderListener() {
		return cancleOrderListener;
	}

	public void setCancleOrderListener(
			CancleOrderListener cancleOrderListener) {
		this.cancleOrderListener = cancleOrderListener;
	}

	public interface ConfirmOrderListener {
		public void confirmOrder(int position);
	}

	public ConfirmOrderListener getConfirmOrderListener() {
		return confirmOrderListener;
	}

	public void setConfirmOrderListener(
			ConfirmOrderListener confirmOrderListener) {
		this.confirmOrderListener = confirmOrderListener;
	}

	public interface CommentOrderListener {
		public void commentOrder(int position);
	}

	public CommentOrderListener getCommentOrderListener() {
		return commentOrderListener;
	}

	public void setCommentOrderListener(
			CommentOrderListener commentOrderListener) {
		this.commentOrderListener = commentOrderListener;
	}

	/**
	 * Called with the position of the row whose pay button was tapped. That button is shown for
	 * status "7", and for status "9" with pay type "1".
	 */
	public interface PayListener {
		public void pay(int position);
	}

	public PayListener getPayListener() {
		return payListener;
	}

	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}
}
