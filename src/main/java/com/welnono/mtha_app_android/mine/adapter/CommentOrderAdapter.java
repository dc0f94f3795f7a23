/*
 * Renders one review form per ordered product: a star rating, comment text, up to three attached
 * local photos and an anonymous toggle. Each edit is written straight back into the
 * OrderProductListBean at that position, so the caller's list holds the finished reviews. Taps on
 * a photo slot or the anonymous toggle go to ListViewItemListener.doPassActionListener with slot
 * index 0 to 2 or -1 and type 0 or 1. Removing a photo happens here instead, followed by
 * notifyDataSetChanged to redraw the rows.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.OrderProductListBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

@NBSInstrumented
public class CommentOrderAdapter extends  BaseAdapter{
	

	private Context context;
	private List<OrderProductListBean> list;

	public CommentOrderAdapter(Context context, List<OrderProductListBean> list) {
		this.list = list;
		this.context = context;
	}
	private ListViewItemListener listener;
	/**
	 * Must be set before any photo slot or the anonymous toggle is tapped, since those handlers
	 * call the listener without a null check.
	 */
	public void setListener(ListViewItemListener listener) {
		this.listener = listener;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for every position; edited beans are read from the list passed to the
		// constructor.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder=null;
		if (view==null){
			holder=new ViewHolder();
			view=View.inflate(context, R.layout.adapter_comment_order_layout,null);
			holder.imgShop=(ImageView)view.findViewById(R.id.adapter_comment_order_img_shop);
			holder.tvTitle=(TextView)view.findViewById(R.id.adapter_comment_order_tv_name);
			holder.tvFormat=(TextView)view.findViewById(R.id.adapter_comment_order_tv_format);
			holder.ratingBar=(RatingBar)view.findViewById(R.id.adapter_comment_order_ratingbar);
			holder.etContent=(EditText)view.findViewById(R.id.adapter_comment_order_et_content);
			holder.imgAdd1=(ImageView)view.findViewById(R.id.adapter_comment_order_img_add1);
			holder.imgDelete1=(ImageView)view.findViewById(R.id.adapter_comment_order_img_delete1);
			holder.imgAdd2=(ImageView)view.findViewById(R.id.adapter_comment_order_img_add2);
			holder.imgDelete2=(ImageView)view.findViewById(R.id.adapter_comment_order_img_delete2);
			holder.imgAdd3=(ImageView)view.findViewById(R.id.adapter_comment_order_img_add3);
			holder.imgDelete3=(ImageView)view.findViewById(R.id.adapter_comment_order_img_delete3);
			holder.imgNoname=(ImageView)view.findViewById(R.id.adapter_comment_order_img_noname);
			view.setTag(holder);
		}else {
			holder=(ViewHolder)view.getTag();
		}
		final OrderProductListBean bean = list.get(position);
		// The comment field's tag always points at the bean this row currently shows. Text
		// watchers added by earlier calls on this recycled view therefore write into the current
		// bean rather than the one they were created for.
		holder.etContent.setTag(bean);
		if (!TextUtils.isEmpty(list.get(position).proOrderImage)) {
			ImageLoader.getInstance().displayImage(list.get(position).proOrderImage, holder.imgShop);
		} else {
			holder.imgShop.setImageResource(R.mipmap.ic_normal_topic_two);
		}
		holder.tvTitle.setText(list.get(position).proName);
		if (!TextUtils.isEmpty(bean.specName)){
			holder.tvFormat.setText("规格："+bean.specName);
		}else {
			holder.tvFormat.setText("");
		}
		// Whole-star steps make the int cast in the listener lossless; for example, 4.0 stars is
		// stored as 4.
		holder.ratingBar.setStepSize(1.0f);
		// The listener is replaced before setRating runs, because setRating notifies the current
		// listener when the value changes. In the other order, a recycled row would write this
		// item's rating into the previous item's bean.
		holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			@Instrumented
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				VdsAgent.onRatingChanged(this, ratingBar, rating, fromUser);
				list.get(position).ratingBar=(int)rating;
			}
		});
		holder.ratingBar.setRating(list.get(position).ratingBar);
		final ViewHolder holder1 = holder;
		// A recycled row gains another watcher on every call, because addTextChangedListener adds
		// rather than replaces. Each watcher reads the tag, so all of them store the same text
		// into the same bean.
		holder.etContent.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				OrderProductListBean bean = (OrderProductListBean) holder1.etContent.getTag();
				bean.comment = charSequence+"";
			}
			public void afterTextChanged(Editable editable) {
			}
		});
		// Tapping slot one reports index 0 and type 0, whether the slot shows the add icon or an
		// attached photo; slots two and three report 1 and 2.
		holder.imgAdd1.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				listener.doPassActionListener(0,0,position,"");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		holder.imgAdd2.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				listener.doPassActionListener(1,0,position,"");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		holder.imgAdd3.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				listener.doPassActionListener(2,0,position,"");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		holder.imgDelete1.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				// commentImgs and localImgs are parallel lists, so the same index is removed from
				// both to keep them aligned; later photos shift down one slot on the redraw.
				list.get(position).commentImgs.remove(0);
				list.get(position).localImgs.remove(0);
				notifyDataSetChanged();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		holder.imgDelete2.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				list.get(position).commentImgs.remove(1);
				list.get(position).localImgs.remove(1);
				notifyDataSetChanged();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		holder.imgDelete3.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				list.get(position).commentImgs.remove(2);
				list.get(position).localImgs.remove(2);
				notifyDataSetChanged();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		holder.imgNoname.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				// Index -1 with type 1 marks the anonymous toggle; this handler does not change
				// the bean's anonymous value itself.
				listener.doPassActionListener(-1,1,position,"");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// This runs after the tag and watchers are set, so the watchers it fires copy this bean's
		// own text back into it.
		if (!TextUtils.isEmpty(bean.comment)) {
			holder.etContent.setText(bean.comment);
		}else {
			holder.etContent.setText("");
		}
		// anonymous is boxed and unboxed through intValue(), so it must be non-null. A value of 1
		// shows the checked icon; any other value shows the unchecked one.
		if (bean.anonymous.intValue()==1) {
			holder.imgNoname.setImageResource(R.mipmap.ic_check_select);
		}else {
			holder.imgNoname.setImageResource(R.mipmap.ic_check_normal);
		}

		ImageView[] adds={holder.imgAdd1,holder.imgAdd2,holder.imgAdd3};
		ImageView[] deletes={holder.imgDelete1,holder.imgDelete2,holder.imgDelete3};
		// All three slots are hidden first, so a recycled row drops its previous item's photos
		// before this item's photos are laid out.
		for (int i = 0; i < 3; i++) {
			adds[i].setVisibility(View.GONE);
			deletes[i].setVisibility(View.GONE);
		}
		// localImgs must hold at most three paths, one per slot, and every file is decoded again
		// on each redraw of the row.
		for (int i = 0; i < list.get(position).localImgs.size(); i++) {
			adds[i].setVisibility(View.VISIBLE);
			deletes[i].setVisibility(View.VISIBLE);
			File file = new File(list.get(position).localImgs.get(i));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inTempStorage = new byte[300 * 1024];
			// A sample size of 4 decodes a quarter of the width and height; for example, a
			// 4000x3000 photo becomes 1000x750, keeping three thumbnails per row small in memory.
			opts.inSampleSize = 4;
			// The decoded bitmap is turned by the rotation StringUtil reports for the file before
			// it is shown.
			int bitmapDegree = StringUtil.getBitmapDegree(file.getAbsolutePath());
			Bitmap decodeFile = NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath(), opts);
			Bitmap bitmap = StringUtil.rotateBitmapByDegree(decodeFile, bitmapDegree);
			adds[i].setImageBitmap(bitmap);
		}
		// The add icon goes in the first free slot: 0 photos puts it in slot one, 1 in slot two, 2
		// in slot three, and 3 leaves no add slot. Its delete icon stays hidden from the loop
		// above.
		if (list.get(position).localImgs.size() == 0) {
			holder.imgAdd1.setVisibility(View.VISIBLE);
			holder.imgAdd1.setImageResource(R.mipmap.ic_comment_order_add);
		} else if (list.get(position).localImgs.size() == 1) {
			holder.imgAdd2.setVisibility(View.VISIBLE);
			holder.imgAdd2.setImageResource(R.mipmap.ic_comment_order_add);
		} else if (list.get(position).localImgs.size() == 2) {
			holder.imgAdd3.setVisibility(View.VISIBLE);
			holder.imgAdd3.setImageResource(R.mipmap.ic_comment_order_add);
		} else if (list.get(position).localImgs.size() < 3){
			adds[list.get(position).localImgs.size()].setImageResource(R.mipmap.ic_comment_order_add);
		}

		return view;
	}
	class ViewHolder{
		ImageView imgShop;
		TextView tvTitle;
		TextView tvFormat;
		RatingBar ratingBar;
		EditText etContent;
		ImageView imgAdd1;
		ImageView imgDelete1;
		ImageView imgAdd2;
		ImageView imgDelete2;
		ImageView imgAdd3;
		ImageView imgDelete3;
		ImageView imgNoname;
	}
}
