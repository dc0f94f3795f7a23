/*
 * Shows one photo slot's picture full screen, taking the slot number and file path from the
 * "position" and "path" extras. fillData decodes the file at reduced size and rotates it by
 * ActivityUtil.getPreviewDegree. Tapping the background or the delete icon closes the screen. The
 * retake button opens NewScanningAndTakePicActivity for the same slot number.
 */
package com.welnono.mtha_app_android.mine.ui;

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

public class LookPicActivity extends BaseActivity {

    private ImageView iv_lookpic;
    private ImageView iv_lookpic_delete;
    private TextView tv_lookpic_chongpai;
    private LinearLayout ll_lookpic;
    /**
     * Slot number, "1" to "5", passed through unchanged to the capture screen so a retaken photo
     * returns to the same slot.
     */
    private String position;
    private String path;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_look_pic);
        hidenTop();
        iv_lookpic = (ImageView) findViewById(R.id.iv_lookpic);
        iv_lookpic_delete = (ImageView) findViewById(R.id.iv_lookpic_delete);
        tv_lookpic_chongpai = (TextView) findViewById(R.id.tv_lookpic_chongpai);
        ll_lookpic = (LinearLayout) findViewById(R.id.ll_lookpic);
    }

    @Override
    protected void initData() {
            position = getIntent().getStringExtra("position");
            path = getIntent().getStringExtra("path");
    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_lookpic_delete.setOnClickListener(this);
        tv_lookpic_chongpai.setOnClickListener(this);
        ll_lookpic.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same decode settings as the submit screen: a 60000-byte scratch buffer and one sixteenth
        // of the pixels. Example: 4000x3000 becomes 1000x750.
        options.inTempStorage = new byte[60000];
        options.inSampleSize = 4;

        // A missing or unreadable path gives a null bitmap, and the preview is then left empty.
        Bitmap bitMap1 = BitmapFactory.decodeFile(path, options);
        if (bitMap1 == null) {
            return;
        }
        Matrix matrix1 = new Matrix();
        matrix1.setRotate(ActivityUtil.getPreviewDegree(this));
        // The rotated copy is what is shown. With filtering on, the turned image is smoothed
        // instead of using nearest pixels.
        Bitmap bitmapNew1 = Bitmap.createBitmap(bitMap1,
                0, 0, bitMap1.getWidth(), bitMap1.getHeight(), matrix1, true);
        iv_lookpic.setImageBitmap(bitmapNew1);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_lookpic:
                finish();
                break;
            case R.id.iv_lookpic_delete:
                // Only closes the screen. The file and the slot's path in IdentifySubmitActivity
                // stay as they were.
                finish();
                break;
            case R.id.tv_lookpic_chongpai:
                // This preview stays open underneath the capture screen, because it is not
                // finished here.
                Intent intent1 = new Intent(this, NewScanningAndTakePicActivity.class);
                intent1.putExtra("position", position);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
