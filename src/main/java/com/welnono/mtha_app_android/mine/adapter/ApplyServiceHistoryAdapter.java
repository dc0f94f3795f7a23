/*
 * Binds a list of after-sale service requests into rows showing request number, product name,
 * submit time and a status label chosen from serveStatus. Rows use the view-holder pattern, so
 * recycled views skip inflation. Pending requests expose a cancel button whose tap is passed to
 * the ListViewItemListener with the row position. The handler reads the listener field at tap
 * time, so setListener may be called before or after rows are built.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.ApplyServiceHistoryBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class ApplyServiceHistoryAdapter extends  BaseAdapter{
	

	private Context context;
	private List<ApplyServiceHistoryBean> list;

	public ApplyServiceHistoryAdapter(Context context, List<ApplyServiceHistoryBean> list) {
		this.context = context;
		this.list = list;
	}
	private ListViewItemListener listener;
	public void setListener(ListViewItemListener listener) {
		this.listener = listener;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder=null;
		// A new row inflates the layout once and keeps its views in a ViewHolder tag; a recycled
		// row reuses that holder.
		if (view==null){
			holder=new ViewHolder();
			view=View.inflate(context, R.layout.adapter_apply_service_history,null);
			holder.tvOrderNum=(TextView)view.findViewById(R.id.adapter_apply_service_tv_ordernumber);
			holder.tvCancel=(TextView)view.findViewById(R.id.adapter_apply_service_tv_cancel);
			holder.tvName=(TextView)view.findViewById(R.id.adapter_apply_service_tv_name);
			holder.tvStatus=(TextView)view.findViewById(R.id.adapter_apply_service_tv_status);
			holder.tvTime=(TextView)view.findViewById(R.id.adapter_apply_service_tv_time);
			holder.imgArrow=(ImageView) view.findViewById(R.id.adapter_apply_service_img_arrow);
			view.setTag(holder);
		}else {
			holder=(ViewHolder)view.getTag();
		}
		
		holder.tvOrderNum.setText("服务单号："+list.get(position).serveNumber);
		holder.tvName.setText(list.get(position).proName);
		holder.tvTime.setText("申请时间："+list.get(position).submitTime);
		// The arrow is shown and cancel hidden as defaults, because a recycled row may still carry
		// the visibility set for status 1 or 5 of an earlier item.
		holder.imgArrow.setVisibility(View.VISIBLE);
		holder.tvCancel.setVisibility(View.GONE);
		// Status 1 is the only case that shows cancel and hides the arrow, and status 5 hides the
		// arrow only. Statuses 2 to 4 keep the defaults and change just the label.
		switch (list.get(position).serveStatus){
			case 1:
				holder.tvStatus.setText("状态：待受理");
				holder.imgArrow.setVisibility(View.GONE);
				holder.tvCancel.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.tvStatus.setText("状态：已受理");
				break;
			case 3:
				holder.tvStatus.setText("状态：审核未通过");
				break;
			case 4:
				holder.tvStatus.setText("状态：服务已完成");
				break;
			case 5:
				holder.tvStatus.setText("状态：已取消");
				holder.imgArrow.setVisibility(View.GONE);
				break;

		}
		holder.tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				if (listener!=null){
					// Only the row position carries information; the other three arguments are
					// fixed placeholders.
					listener.doPassActionListener(null,0,position,"");
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		return view;
	}
	class ViewHolder{
		TextView tvName;
		TextView tvStatus;
		TextView tvTime;
		TextView tvCancel;
		TextView tvOrderNum;
		ImageView imgArrow;
	}
}
