// Stand-in for the yongchun ImageSelector's ImageSelectorActivity (the device gallery picker): lists the images found
// in the device's Pictures and DCIM folders; tapping picks one (single mode) or toggles it (multiple mode, up to
// maxSelectNum, confirmed with the button). The chosen paths go back as the "outputList" extra (ArrayList<String>)
// for request code 66. Camera, preview and crop are not offered.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.yongchun.library.model.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageSelectorActivity extends Activity {

    public static final int REQUEST_IMAGE = 66;
    public static final String EXTRA_RESULT = "outputList";

    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";

    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    private final List<LocalMedia> images = new ArrayList<LocalMedia>();
    private final List<LocalMedia> selected = new ArrayList<LocalMedia>();

    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview,
                             boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, isShow);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        final boolean single = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE) == MODE_SINGLE;

        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

        List<String> names = new ArrayList<String>();
        for (LocalMedia media : images) {
            names.add(new File(media.getPath()).getName());
        }
        final ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalMedia media = images.get(position);
                if (single) {
                    selected.add(media);
                    finishWithResult();
                } else if (selected.contains(media)) {
                    selected.remove(media);
                } else if (selected.size() >= maxSelectNum) {
                    list.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(media);
                }
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!single) {
            Button done = new Button(this);
            done.setId(android.R.id.button1);
            done.setText("完成");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
            root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void findImages(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findImages(file);
            } else if (isImage(file.getName())) {
                images.add(new LocalMedia(file.getAbsolutePath()));
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
                || lower.endsWith(".webp");
    }

    private void finishWithResult() {
        ArrayList<String> paths = new ArrayList<String>();
        for (LocalMedia media : selected) {
            paths.add(media.getPath());
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, paths));
        finish();
    }
}
