/*
 * Lists the ExchangeComment objects passed in the serializable "lists" Intent extra through a
 * MoreCommentAdapter, with a back icon that closes the screen.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.MoreCommentAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.ExchangeComment;

import java.util.ArrayList;

public class MoreCommentActivity extends BaseActivity{
	private ListView lv_morecomment;
	private ImageView iv_morecomment_back;
	@Override
	public void setContent() {
		setContentView(R.layout.activity_more_comment);
	}
	
	@Override
	public void setupView() {
		// Must run first, because both fields are used immediately below.
		initViews();
		// The cast is unchecked, so the sender must store an ArrayList of ExchangeComment under
		// "lists"; if the extra is absent, the adapter receives null.
		ArrayList<ExchangeComment> lists = (ArrayList<ExchangeComment>) getIntent().getSerializableExtra("lists");
		MoreCommentAdapter moreCommentAdapter = new MoreCommentAdapter(context, lists);
		lv_morecomment.setAdapter(moreCommentAdapter);
		iv_morecomment_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		lv_morecomment = getListView(R.id.lv_morecomment);
		iv_morecomment_back = getImageView(R.id.iv_morecomment_back);
	}
	
	@Override
	public void setModel() {

	}
	
	@Override
	public boolean getIntentValue() {
		return true;
	}

}
