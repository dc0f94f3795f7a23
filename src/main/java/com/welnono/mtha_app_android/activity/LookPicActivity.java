/*
 * Shows a full-screen preview of the picture whose file path arrives in the launching Intent. The
 * picture is decoded at reduced size and rotated by the angle ActivityUtil.getPreviewDegree
 * returns for this activity. Tapping the layout or the delete icon closes the screen. Tapping the
 * text view opens NewScanningAndTakePicActivity and passes on the same position extra.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.util.ActivityUtil;

public class LookPicActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_lookpic,iv_lookpic_delete;
	private TextView tv_lookpic_chongpai;
	private LinearLayout ll_lookpic;
	/**
	 * Both fields come from Intent extras in setupView; position is never read here, only
	 * forwarded when the text view is tapped.
	 */
	private String path;
	private String position;
	
	@Override
	public void setContent() {
		setContentView(R.layout.activity_look_pic);
	}

	@Override
	public void setupView() {
		// Views must be looked up before setListener runs, because it calls methods on them.
		initViews();
		setListener();
		position = getIntent().getStringExtra("position");
		path = getIntent().getStringExtra("path");
		BitmapFactory.Options opt=new BitmapFactory.Options();
	  	// Scratch buffer of 60000 bytes that the decoder can use instead of allocating its own.
	  	opt.inTempStorage=new byte[60*1000];
	  	// Keeps one pixel in four along each axis, so a 4000x3000 photo decodes to 1000x750, which
	  	// is one sixteenth of the memory.
	  	opt.inSampleSize=4; //下采样
	  	Bitmap bitmap= BitmapFactory.decodeFile(path,opt);
	  	if (bitmap == null) {
	  		return;
	  	}
	  	Matrix matrix = new Matrix();//创建矩阵
	  	// setRotate replaces the matrix contents with a rotation about the origin; createBitmap
	  	// then shifts the result back into positive coordinates.
	  	matrix.setRotate(ActivityUtil.getPreviewDegree(this));//设置旋转角度
	  	// Bitmap.createBitmap with a matrix returns a rotated copy; the last argument applies
	  	// bilinear filtering. If the file at path cannot be decoded, the preview is left empty.
	  	Bitmap bitmapNew=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(),matrix, true);//参数(拿来处理的位图,从X轴开始的位置,从Y轴开始的位置,截取宽度,截取高度,加在位图上的矩阵,相对源位图是否有过滤)
	  	iv_lookpic.setImageBitmap(bitmapNew);
	}

	protected void setListener() {
		iv_lookpic_delete.setOnClickListener(this);
		tv_lookpic_chongpai.setOnClickListener(this);
		ll_lookpic.setOnClickListener(this);
	}

	private void initViews() {
		iv_lookpic = getImageView(R.id.iv_lookpic);
		iv_lookpic_delete = getImageView(R.id.iv_lookpic_delete);
		tv_lookpic_chongpai = getTextView(R.id.tv_lookpic_chongpai);
		ll_lookpic = getLinearLayout(R.id.ll_lookpic);
	}

	@Override
	public void setModel() {
		
	}

	@Override
	public boolean getIntentValue() {
		
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_lookpic:
			finish();
			break;
		case R.id.iv_lookpic_delete:
			finish();
			break;
		case R.id.tv_lookpic_chongpai:
			// This preview is not finished here, so it stays in the back stack beneath the new
			// screen.
			Intent intent = new Intent(LookPicActivity.this, NewScanningAndTakePicActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

}
