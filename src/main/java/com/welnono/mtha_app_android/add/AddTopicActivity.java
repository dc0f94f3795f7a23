/*
 * Lets the user compose a new post, or edit an existing one, that mixes text and pictures in a
 * RichEditor, and publishes it to one of four server endpoints chosen by tType and by whether a
 * DetailBean arrived with the Intent. Each picture is uploaded as soon as it is inserted, and
 * uploadLocal and uploadUrl pair its local path with its server URL by index. On publish,
 * dealEditData turns the editor blocks into one string in which every uploaded picture appears as
 * its URL wrapped in <moufans> tags. For an edit, checkEditView pulls the tagged URLs out,
 * downloads and saves them one at a time through the permission callback, and addView replays the
 * content into the editor segment by segment through delayed handler messages. Other handlers
 * drive the publish button colour, the keyboard and the move to a detail screen, and a broadcast
 * receiver keeps the two lists in step when pictures are deleted elsewhere.
 */
package com.welnono.mtha_app_android.add;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.add.bean.EditData;
import com.welnono.mtha_app_android.add.bean.ImageUploadBean;
import com.welnono.mtha_app_android.add.bean.TopicAddSuccessBean;
import com.welnono.mtha_app_android.add.util.AddTopicManager;
import com.welnono.mtha_app_android.add.util.FileUtils;
import com.welnono.mtha_app_android.add.view.RichEditor;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.hailiao.ui.TextDetailActivity;
import com.welnono.mtha_app_android.hailiao.utils.DeleteTopicManager;
import com.welnono.mtha_app_android.home.ui.GluttonDetailActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.PhotoUtil;
import com.welnono.mtha_app_android.util.PictureUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class AddTopicActivity extends BaseActivity {
    private ImageView imgPicSelect;
    private ImageView imgPicPhoto;
    private LinearLayout llPicSelect;
    private LinearLayout llPicPhoto;
    private TextView tvNumber;
    private RichEditor mContentEditor;
    /**
     * Cap on pictures per post: setImageColor greys both picture buttons and the permission
     * callback refuses new picks or photos once uploadLocal.size() equals it.
     */
    private int MAX = 15;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1022;
    private static final int REQUEST_CODE_PICK_IMAGE = 1023;
    /**
     * Target file handed to the camera app; it is saved and restored with the instance state so
     * onActivityResult can still find the photo if the activity was recreated meanwhile.
     */
    private File mCurrentPhotoFile;
    private static final int LONG_BLOG_WIDTH = 440;
    /**
     * Queue of paths returned by the image selector: the head is processed, removed after its
     * upload succeeds, and uploadHandler then starts the next one.
     */
    private List<String> imageSelects;
    /**
     * Local file paths of the pictures in the editor; entry i pairs with uploadUrl entry i, so
     * every add and remove in this class touches both lists together.
     */
    private List<String> uploadLocal;
    private List<String> uploadUrl;
    /**
     * Queue of picture URLs parsed from the post being edited; the head is downloaded and removed
     * after it is saved or fails, and the next download starts only then.
     */
    private List<String> detailImages;
    /**
     * Filled by the publish callbacks from the server reply; detailHandler reads its titleId, so
     * it must be set before that handler runs.
     */
    private TopicAddSuccessBean successBean;
    private Map<String, String> uploadImages;
    private int sectionId;
    private String title;
    private String coverImg;
    /**
     * Attribute keys and values for the tType 4 and 5 posts; they are joined with the <moufans>
     * separator in the glutton save and update requests.
     */
    private ArrayList<String> attributeKey;
    private ArrayList<String> attributeValue;
    /**
     * Post kind, defaulting to 1: values 1, 4, 5 and 6 pick the screen title, the endpoint and the
     * success notification.
     */
    private int tType;
    /**
     * Non-null means an existing post is being edited: its contentForupdate is loaded into the
     * editor and the update endpoints are used.
     */
    private DetailBean detailBean;
    private int images;
    /**
     * Directory the camera writes into; changePath and saveBitmap build the same path for the
     * resized and downloaded copies.
     */
    private static final File PHOTO_DIR = new File(Environment
            .getExternalStorageDirectory() + "/DCIM/Camera");

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_add_topic);
        _baseRight_text.setText("发布");
        // The publish text starts grey and turns black once dealEditData yields content; the text
        // watcher and checkHandler keep it updated.
        _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
        mContentEditor = (RichEditor) findViewById(R.id.richEditor);
        imgPicSelect = (ImageView) findViewById(R.id.activity_add_topic_img_select);
        imgPicPhoto = (ImageView) findViewById(R.id.activity_add_topic_img_photo);
        llPicSelect = (LinearLayout) findViewById(R.id.activity_add_topic_ll_select);
        llPicPhoto = (LinearLayout) findViewById(R.id.activity_add_topic_ll_photo);
        tvNumber = (TextView) findViewById(R.id.activity_add_topic_tv_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        detailImages = new ArrayList<>();
        uploadLocal = new ArrayList<>();
        uploadUrl = new ArrayList<>();
        // Reads the post settings from the launching Intent.
        sectionId = getIntent().getIntExtra("sectionId", 0);
        title = getIntent().getStringExtra("title");
        coverImg = getIntent().getStringExtra("coverImg");
        tType = getIntent().getIntExtra("tType", 1);
        attributeKey = getIntent().getStringArrayListExtra("attributeKey");
        attributeValue = getIntent().getStringArrayListExtra("attributeValue");
        // Each supported tType reads the DetailBean for editing; tType 6 also sets the editor hint
        // and shows publish as active at once, since onClick still publishes a tType 6 post with
        // empty content. This block uses mContentEditor, so initView must already have run.
        if (tType == 1) {
            detailBean = (DetailBean) getIntent().getSerializableExtra("detailBean");
        } else if (tType == 4) {
            detailBean = (DetailBean) getIntent().getSerializableExtra("detailBean");
        } else if (tType == 5) {
            detailBean = (DetailBean) getIntent().getSerializableExtra("detailBean");
        } else if (tType == 6) {
            detailBean = (DetailBean) getIntent().getSerializableExtra("detailBean");
            mContentEditor.setFirstHint("您可以在这里继续补充问题细节...");
            _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
        }
        // Listens for picture deletions reported from other screens; the receiver is unregistered
        // in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_topic");
        filter.addAction("topic_delete");
        registerReceiver(deleteReceiver, filter);
        imageSelects = new ArrayList<>();
        uploadImages = new HashMap<>();
    }

    /**
     * For "delete_topic", an index other than -1 removes the editor picture at that index together
     * with its pair, while -1 finds the pair by the path extra and removes only the pair.
     * "topic_delete" removes the pair at the index. A missing index extra reads as 0.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("delete_topic".equals(intent.getAction())) {
                int index = intent.getIntExtra("index", 0);
                String path = intent.getStringExtra("path");
                if (index != -1) {
                    if (isUploadIndex(index)) {
                        mContentEditor.deleteImager(index);
                        uploadUrl.remove(index);
                        uploadLocal.remove(index);
                        setImageColor();
                    }
                } else {
                    int position = uploadLocal.indexOf(path);
                    if (isUploadIndex(position)) {
                        uploadUrl.remove(position);
                        uploadLocal.remove(position);
                        setImageColor();
                    }
                }
                // Re-evaluates the publish button after the editor has settled, because removing
                // the last picture may leave no content.
                checkHandler.sendEmptyMessageDelayed(0, 300);
            } else if ("topic_delete".equals(intent.getAction())) {
                int index = intent.getIntExtra("index", 0);
                if (isUploadIndex(index)) {
                    uploadUrl.remove(index);
                    uploadLocal.remove(index);
                    setImageColor();
                }
            }

        }
    };

    /**
     * Bounds check against both paired lists, so a -1 from indexOf or a stale index removes
     * nothing.
     */
    private boolean isUploadIndex(int index) {
        return index >= 0 && index < uploadLocal.size() && index < uploadUrl.size();
    }

    /**
     * Each message carries the content still to be laid out; addView consumes one picture segment
     * and posts the rest here 200 ms later, so pictures are inserted one at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
            addView(content);
        }
    };

    @Override
    protected void setListener() {
        super.setListener();
        llPicSelect.setOnClickListener(this);
        llPicPhoto.setOnClickListener(this);
        mContentEditor.setListener(new RichEditor.ScrollChangeListener() {
            @Override
            public void onPullScrollChanged(int x, int y, int oldx, int oldy) {

            }
        });
        mContentEditor.mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("-----------------");
            }
        });
        // Tracks the raw pointer between move events: a downward step of more than 10 pixels, such
        // as y going from 300 to 315 (offset 15), hides the keyboard. Returning false lets the
        // editor still handle the touch and scroll.
        mContentEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        offsetX = event.getRawX() - startX;
                        offsetY = event.getRawY() - startY;
                        startX = Float.valueOf(event.getRawX());
                        startY = Float.valueOf(event.getRawY());
                        // hide the keyboard when scrolling down
                        if (offsetY > 10) {
                            KeyBoard.dismissKeyBoard(AddTopicActivity.this,
                                    mContentEditor.getWindowToken());
                        }
                        break;
                }
                return false;
            }
        });

        mContentEditor.setTextWatcher(new TextWatcher() {
            String beforText;
            String strBefor;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshots the trimmed text of the field being edited, and the joined text of all
                // blocks, before the change.
                strBefor = s.toString().trim();
                List<EditData> editList = mContentEditor.buildEditData();
                beforText = dealTextEditData(editList);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // If the trimmed text is unchanged, for example when only spaces were added, the
                // counter and button are left as they are.
                if (!TextUtils.isEmpty(strBefor) && !TextUtils.isEmpty(str)) {
                    if (str.equals(strBefor)) {
                        return;
                    }
                }
                // The 10000-character limit counts text blocks only, because dealTextEditData
                // skips pictures, while the button colour uses dealEditData, which also counts
                // uploaded pictures.
                List<EditData> editList = mContentEditor.buildEditData();
                String text = dealTextEditData(editList);
                String data = dealEditData(editList);
                // Over the limit, the current field's text is cut to at most 10000 characters and
                // reinserted through insertEdittext.
                if (!TextUtils.isEmpty(str) && text.length() > 10000) {
                    mContentEditor.insertEdittext(str.substring(0, Math.min(str.length(), 10000)));
                } else if (text.length() == 10000 && strBefor.length() < 10000) {
                    mContentEditor.insertEdittext(str.substring(0, Math.min(str.length(), 10000)));
                    tvNumber.setText("10000/10000");
                } else {
                    // Otherwise the counter shows the text length, for example "37/10000". Empty
                    // content greys the publish text, except for tType 6, which stays active.
                    if (TextUtils.isEmpty(text)) {
                        tvNumber.setText("0/10000");
                    } else {
                        tvNumber.setText("" + text.length() + "/10000");
                    }
                    if (TextUtils.isEmpty(data)) {
                        if (tType != 6) {
                            _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
                        }
                    } else {
                        _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
                    }
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        if (tType == 1) {
            setTitleMsg("发布话题");
        } else if (tType == 4) {
            setTitleMsg("推荐好菜");
        } else if (tType == 5) {
            setTitleMsg("推荐好店");
        } else if (tType == 6) {
            setTitleMsg("发布问答");
        }

        // After 300 ms, editHandler either opens the keyboard for a new post or starts loading the
        // post being edited.
        editHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Runs 1000 ms after a successful publish, so the success dialog is shown first. what 3 (from
     * the topic endpoints) opens TextDetailActivity; any other value, 7 from the glutton
     * endpoints, opens GluttonDetailActivity with flag 7. Both branches notify DeleteTopicManager,
     * set result 101 and finish this screen.
     */
    private Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;
            int flag = msg.what;
            int titleId = successBean.titleId;
            if (flag == 3) {
                DeleteTopicManager.getInstance().notifyDelete();
                intent = new Intent(mContext, TextDetailActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("type", "");
                intent.putExtra("titleId", titleId);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(AddTopicActivity.this);
                setResult(101);
                AddTopicActivity.this.finish();
            } else {
                intent = new Intent(mContext, GluttonDetailActivity.class);
                intent.putExtra("flag", 7);
                intent.putExtra("type", "1");
                intent.putExtra("titleId", titleId);
                startActivityForResult(intent, 1);
                AnimUtil.pushLeftInAndOut(AddTopicActivity.this);
                setResult(101);
                DeleteTopicManager.getInstance().notifyDelete();
                AddTopicActivity.this.finish();
            }
        }
    };

    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Continues the selector queue with its new head once uploadImage has removed the
            // finished entry.
            insertBitmap(imageSelects.get(0));
        }
    };

    private Handler editHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 comes from fillData and what 1 comes when loading has finished; both end with
            // the keyboard on the editor.
            if (msg.what == 0) {
                if (detailBean == null) {
                    KeyBoard.showKeyBoard(AddTopicActivity.this, mContentEditor);
                } else {
                    checkEditView(detailBean.contentForupdate);
                }
            } else if (msg.what == 1) {
                KeyBoard.showKeyBoard(AddTopicActivity.this, mContentEditor);
            }

        }
    };

    /**
     * Collects each <moufans> URL by taking the text between the first open tag and the first
     * close tag and then dropping everything up to that close tag. Example:
     * "a<moufans>u1</moufans>b<moufans>u2</moufans>" gives detailImages [u1, u2] and images 2.
     */
    private void checkEditView(String content) {
        showLoadDialog("缓冲中");
        Integer start = "<moufans>".length();
        Integer end = "</moufans>".length();
        String strContent = content;
        images = 0;
        while (strContent.indexOf("<moufans>") != -1) {
            String strImage = strContent.substring(
                    strContent.indexOf("<moufans>") + start,
                    strContent.indexOf("</moufans>"));
            strContent = strContent.substring(
                    strContent.indexOf("</moufans>") + end,
                    strContent.length());
            detailImages.add(strImage);
            images++;
        }
        // If the content has pictures, the download chain starts through permission request 18,
        // whose grant calls loadImage on the queue head; the loading dialog stays open until
        // addView finishes. Plain text is inserted directly.
        if (detailImages.size() > 0) {
            PermissionUtil.checkPermissions(this,
                    18, mPermission, "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            mContentEditor.insertEdittext(content);
            editHandler.sendEmptyMessageDelayed(1, 300);
            closeLoadDialog();
        }
    }

    private void loadImage(String url) {
        // Downloads through Universal Image Loader; onLoadingComplete passes the bitmap to
        // saveBitmap, which records the pair and continues the chain.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(java.lang.String imageUri, android.view.View view) {
            }

            @Override
            public void onLoadingFailed(java.lang.String imageUri, android.view.View view,
                    FailReason failReason) {
                // A picture that cannot be downloaded keeps its URL as its path, so the editor
                // still holds it and saving keeps it in the post.
                uploadLocal.add(imageUri);
                uploadUrl.add(imageUri);
                setImageColor();
                // The head is removed on failure as well, so one bad URL does not stop the queue.
                // The next download goes through the same permission check, and the last one hands
                // the full content to addView.
                detailImages.remove(0);
                if (detailImages.size() > 0) {
                    PermissionUtil.checkPermissions(AddTopicActivity.this,
                            18, mPermission, "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    addView(detailBean.contentForupdate);
                }
            }

            @Override
            public void onLoadingComplete(java.lang.String imageUri, android.view.View view,
                    final android.graphics.Bitmap bitmap) {
                LogUtil.e(imageUri + "----");
                saveBitmap(imageUri, bitmap);
            }

            @Override
            public void onLoadingCancelled(java.lang.String imageUri, android.view.View view) {
            }
        });
    }

    /**
     * Handles only the first tagged picture: the text before it and the picture are inserted, and
     * the remainder is posted to handler. Example: "a<moufans>u1</moufans>b" inserts "a" and u1's
     * local copy, then 200 ms later addView("b") inserts "b" and ends the load.
     */
    private void addView(String content) {
        Integer start = "<moufans>".length();
        Integer end = "</moufans>".length();
        if (content.indexOf("<moufans>") != -1) {
            String strText = content.substring(0, content.indexOf("<moufans>"));
            String strImage = content.substring(
                    content.indexOf("<moufans>") + start,
                    content.indexOf("</moufans>"));
            String s = content.substring(
                    content.indexOf("</moufans>") + end,
                    content.length());
            if (!TextUtils.isEmpty(strText)) {
                mContentEditor.insertEdittext(strText);
            }

            // The editor shows the local copy that saveBitmap stored for this image's URL.
            int imageIndex = uploadUrl.indexOf(strImage);
            // A URL that saveBitmap and onLoadingFailed never recorded has no pair, so no picture
            // is inserted for it.
            if (imageIndex != -1) {
                mContentEditor.insertImage(uploadLocal.get(imageIndex));
            }
            mContentEditor.postInvalidate();
            Message message = new Message();
            message.obj = s;
            handler.sendMessageDelayed(message, 200);
        } else {
            // This branch ends the replay: the last text goes in, the dialog closes and
            // editHandler shows the keyboard.
            if (!TextUtils.isEmpty(content)) {
                mContentEditor.insertEdittext(content);
            }
            closeLoadDialog();
            editHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                // Leaving asks for confirmation first; only the sure button finishes the screen.
                DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                finish();
                                AnimUtil.pushRightInAndOut(AddTopicActivity.this);
                                break;
                        }
                    }
                });
                break;
            case R.id._right:
                // Publish builds the content string; tType 1 and 6 use the topic endpoints and the
                // others use the glutton endpoints, with detailBean choosing save or update. Empty
                // content publishes only for tType 6, and then always as a new topic.
                List<EditData> editList = mContentEditor.buildEditData();
                String data = dealEditData(editList);
                if (!TextUtils.isEmpty(data)) {
                    if (tType == 1 || tType == 6) {
                        if (detailBean == null) {
                            uploadTopic(data);
                        } else {
                            updateTopic(data);
                        }
                    } else {
                        if (detailBean == null) {
                            uploadTopicGlutton(data);
                        } else {
                            updateTopicGlutton(data);
                        }
                    }
                } else {
                    if (tType == 6) {
                        uploadTopic(data);
                    }
                }
                break;
            case R.id.activity_add_topic_ll_select:
                // Request code 7: on grant, the image selector opens if the cap allows.
                PermissionUtil.checkPermissions(this,
                        7, mPermission, "android.permission.READ_EXTERNAL_STORAGE");
                break;
            case R.id.activity_add_topic_ll_photo:
                // Request code 4 asks for the camera; its grant asks for write storage under code
                // 8, whose grant opens the camera.
                PermissionUtil.checkPermissions(this,
                        4, mPermission, "android.permission.CAMERA");
                break;
        }
    }

    private void setImageColor() {
        // Grey icons appear only when the count equals MAX, which matches the equality checks that
        // block further picks.
        if (uploadLocal.size() == MAX) {
            imgPicSelect.setImageResource(R.mipmap.ic_pic_select_gray);
            imgPicPhoto.setImageResource(R.mipmap.ic_pic_photo_gray);
        } else {
            imgPicSelect.setImageResource(R.mipmap.ic_pic_select);
            imgPicPhoto.setImageResource(R.mipmap.ic_pic_photo);
        }
    }

    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int requestCode) {
            // Dispatches granted permissions by request code; these codes must match the ones
            // passed to checkPermissions in this class.
            switch (requestCode) {
                case 4:
                    // camera granted, ask for storage next
                    PermissionUtil.checkPermissions(AddTopicActivity.this,
                            8, mPermission, "android.permission.WRITE_EXTERNAL_STORAGE");
                    break;
                case 7:
                    if (uploadLocal.size() == MAX) {
                        DialogUtil.showSignDiolag(mContext, "你最多只能上传" + MAX + "张图片");
                    } else {
                        int size;
                        // At most 9 pictures can be selected at once, fewer near the cap. With 10
                        // already added, 10 > MAX - 9 = 6 gives size 15 - 10 = 5; with 3 added,
                        // size is 9.
                        if (uploadLocal.size() > MAX - 9) {
                            size = MAX - uploadLocal.size();
                        } else {
                            size = 9;
                        }
                        ImageSelectorActivity.start(AddTopicActivity.this, size, 1, false, true, false);
                    }
                    break;
                case 8:
                    if (uploadLocal.size() == MAX) {
                        DialogUtil.showSignDiolag(mContext, "你最多只能上传" + MAX + "张图片");
                    } else {
                        openCamera();
                    }
                    break;
                case 18:
                    // Each download in the edit chain is preceded by a write-storage check, since
                    // saveBitmap writes the picture to external storage.
                    loadImage(detailImages.get(0));
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean showRational(int requestCode) {
            // Only request code 9 answers true; the codes used here (4, 7, 8 and 18) answer false.
            boolean result = false;
            switch (requestCode) {
                case 9:
                    result = true;
                    break;
            }
            return result;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("requestCode22==" + requestCode);
        // Forwards the system result so PermissionUtil can call mPermission for the matching code.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mPermission);
    }

    protected void openCamera() {

        // A timestamped file in PHOTO_DIR is passed as EXTRA_OUTPUT so the camera app writes the
        // photo there. If no camera app exists, the exception is swallowed and nothing happens.
        try {
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            final Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (ActivityNotFoundException e) {

        }
    }

    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    private String getPhotoFileName() {
        // Produces "IMG_" followed by year, month, day, hour, minute and second joined by
        // underscores, plus ".jpg"; changePath and saveBitmap prefix the current picture count to
        // it.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyy_MM_dd_HH_mm_ss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("currentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target so a photo taken while the activity was recreated can still
        // be found.
        String photoPath = savedInstanceState.getString("currentPhotoFile");
        if (photoPath != null) {
            mCurrentPhotoFile = new File(photoPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A result under request code 66 carries a list in "outputList"; only its first path
            // is processed here, and the rest follow one at a time through uploadHandler after
            // each upload.
            if (resultCode == RESULT_OK && requestCode == 66) {
                imageSelects = (ArrayList<String>) data.getSerializableExtra("outputList");

                if (imageSelects.size() > 0) {
                    showLoadDialog("处理中");
                    insertBitmap(imageSelects.get(0));
                }
            }

            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                // The returned content Uri is resolved to a file path, because changePath decodes
                // from a path.
                Uri uri = data.getData();
                showLoadDialog("处理中");
                insertBitmap(FileUtils.getRealFilePath(this, uri));
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
                showLoadDialog("处理中");
                // The photo is processed only if the camera actually wrote the target file.
                if (mCurrentPhotoFile.exists()) {
                    insertBitmap(mCurrentPhotoFile.getAbsolutePath());
                }
            }
        }
    }

    private void insertBitmap(String imagePath) {
        // Resizes first; a null or empty result means decoding or saving failed, so the dialog
        // closes and nothing is uploaded.
        String s = changePath(imagePath);
        if (!TextUtils.isEmpty(s)) {
            uploadImage(s);
        } else {
            closeLoadDialog();
        }
    }

    /**
     * Text blocks are copied as typed, and each picture block becomes its server URL in <moufans>
     * tags if it has an uploaded pair. Example: blocks ["hi", picture /x.png paired with u] give
     * "hi<moufans>u</moufans>". A picture without a pair is left out.
     */
    private String dealEditData(List<EditData> editList) {
        String data = "";
        for (EditData itemData : editList) {
            if (itemData.inputStr != null) {
                data += itemData.inputStr;
            } else if (itemData.imagePath != null) {
                if (uploadLocal.contains(itemData.imagePath)) {
                    data += "<moufans>" + uploadUrl.get(uploadLocal
                            .indexOf(itemData.imagePath)) + "</moufans>";
                }
            }
        }
        return data;
    }

    /**
     * Text only, used for the character counter and the 10000 limit.
     */
    private String dealTextEditData(List<EditData> editList) {
        String data = "";
        for (EditData itemData : editList) {
            if (itemData.inputStr != null) {
                data += itemData.inputStr;
            }
        }
        return data;
    }

    private void uploadImage(final String imagePath) {
        //1.压缩等比图片
        File file = PictureUtil.scal(imagePath);
        //2.构建请求参数url
        List<KeyValue> multipartParams = new ArrayList<>();
        multipartParams.add(new KeyValue("name", "file"));
        multipartParams.add(new KeyValue("filename", imagePath));
        multipartParams.add(new KeyValue("file", file));

        // Sends the compressed file as multipart form data through xUtils; the reply's data field
        // holds the picture URL.
        MultipartBody body = new MultipartBody(multipartParams, "");
        body.setContentType("form-data");
        RequestParams params = new RequestParams("https://api.community.example/v1/communityTitle/uploadImages");
        params.setRequestBody(body);

        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // The picture enters the editor only after the server accepts it. If inserting
                    // runs out of memory, the dialog closes and the pair is not recorded.
                    try {
                        mContentEditor.insertImage(imagePath);
                    } catch (OutOfMemoryError e) {
                        closeLoadDialog();
                        return true;
                    }
                    ImageUploadBean uploadBean = gson.fromJson(result.data, ImageUploadBean.class);
                    // Both lists grow together, so the new URL sits at the same index as its local
                    // path.
                    uploadLocal.add(imagePath);
                    uploadUrl.add(uploadBean.picurl);
                    setImageColor();
                    if (imageSelects.size() > 0) {
                        imageSelects.remove(0);
                    }
                    File f = new File(imagePath);
                    // With more selections queued, uploadHandler starts the next one; otherwise
                    // loading ends.
                    if (imageSelects.size() > 0) {
                        uploadHandler.sendEmptyMessage(0);
                    } else {
                        closeLoadDialog();
                    }
                    checkHandler.sendEmptyMessageDelayed(0, 300);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void uploadTopicGlutton(String content) {
        showLoadDialog("处理中");
        // Each key and value is followed by <moufans>, and the final 9 characters, the length of
        // that separator, are cut off. Example: ["a", "b"] becomes "a<moufans>b<moufans>" and then
        // "a<moufans>b".
        String keys = "";
        String values = "";
        for (String str : attributeKey) {
            keys += str + "<moufans>";
        }
        for (String str : attributeValue) {
            values += str + "<moufans>";
        }
        keys = keys.substring(0, keys.length() - 9);
        values = values.substring(0, values.length() - 9);
        RequestParams params = new RequestParams("https://api.community.example/v1/communityTitle/saveTopicTitleLaoTao");
        params.addParameter("topicTitle", "" + title);
        params.addParameter("content", "" + content);
        params.addParameter("tType", "" + tType);
        params.addParameter("thumbnailUrl", coverImg);
        params.addParameter("attributeKey", "" + keys);
        params.addParameter("attributeValue", "" + values);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    // On success the server message is shown and listeners are told which kind was
                    // added: 4 maps to food and 5 to restaurant.
                    successBean = gson.fromJson(result.data, TopicAddSuccessBean.class);
                    DialogUtil.showSignDiolag(AddTopicActivity.this, successBean.msg);
                    if (tType==4){
                        AddTopicManager.getInstance().
                                notifyAddSuccess(AddTopicManager.getInstance().ADD_GLUTTON_FOOD);
                    }else if (tType==5){
                        AddTopicManager.getInstance().
                                notifyAddSuccess(AddTopicManager.getInstance().ADD_GLUTTON_RESTAURANT);
                    }
                    // Deletes the local picture files that still exist, after the post is saved; a
                    // URL kept as a path after a failed download is not an existing file, so it is
                    // skipped.
                    for (String url : uploadLocal) {
                        File file = new File(url);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // what 7 sends detailHandler to the glutton detail screen.
                    detailHandler.sendEmptyMessageDelayed(7, 1000);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void updateTopicGlutton(String content) {
        showLoadDialog("处理中");
        String keys = "";
        String values = "";
        for (String str : attributeKey) {
            keys += str + "<moufans>";
        }
        for (String str : attributeValue) {
            values += str + "<moufans>";
        }
        keys = keys.substring(0, keys.length() - 9);
        values = values.substring(0, values.length() - 9);
        RequestParams params = new RequestParams("https://api.community.example/v1/communityTitle/updateTopicTitleLaoTao");
        params.addParameter("topicTitle", "" + title);
        params.addParameter("content", "" + content);
        params.addParameter("tType", "" + tType);
        params.addParameter("thumbnailUrl", coverImg);
        params.addParameter("attributeKey", "" + keys);
        params.addParameter("attributeValue", "" + values);
        // Same request as uploadTopicGlutton plus the edited post's titleId; this path does not
        // delete the local picture files.
        params.addParameter("titleId", "" + detailBean.id);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    if (tType==4){
                        AddTopicManager.getInstance().
                                notifyAddSuccess(AddTopicManager.getInstance().ADD_GLUTTON_FOOD);
                    }else if (tType==5){
                        AddTopicManager.getInstance().
                                notifyAddSuccess(AddTopicManager.getInstance().ADD_GLUTTON_RESTAURANT);
                    }
                    successBean = gson.fromJson(result.data, TopicAddSuccessBean.class);
                    DialogUtil.showSignDiolag(AddTopicActivity.this, successBean.msg);

                    detailHandler.sendEmptyMessageDelayed(7, 1000);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void uploadTopic(String content) {
        showLoadDialog("处理中");
        RequestParams params = new RequestParams("https://api.community.example/v1/communityTitle/saveTopicTitle");
        // New topics and questions send title, content and kind; the reply's titleId is then used
        // by detailHandler through what 3.
        params.addBodyParameter("topicTitle", "" + title);
        params.addBodyParameter("content", "" + content);
        params.addBodyParameter("tType", "" + tType);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    if (tType==1) {
                        AddTopicManager.getInstance().
                                notifyAddSuccess(AddTopicManager.getInstance().ADD_TOPIC_SUCCESS);
                    }else if (tType==6){
                        AddTopicManager.getInstance().
                                notifyAddSuccess(AddTopicManager.getInstance().ADD_TOPIC_ASK);
                    }
                    successBean = gson.fromJson(result.data, TopicAddSuccessBean.class);
                    DialogUtil.showSignDiolag(AddTopicActivity.this, successBean.msg);

                    detailHandler.sendEmptyMessageDelayed(3, 1000);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void updateTopic(String content) {
        showLoadDialog("处理中");
        RequestParams params = new RequestParams("https://api.community.example/v1/communityTitle/updateTopicTitle");
        params.addParameter("topicTitle", "" + title);
        params.addParameter("content", "" + content);
        params.addParameter("tType", "" + tType);
        // Updates the edited post by its id, then deletes the local picture files that still
        // exist, as uploadTopicGlutton does.
        params.addParameter("titleId", "" + detailBean.id);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    if (tType==1) {
                        AddTopicManager.getInstance().
                                notifyAddSuccess(AddTopicManager.getInstance().ADD_TOPIC_SUCCESS);
                    }else if (tType==6){
                        AddTopicManager.getInstance().
                                notifyAddSuccess(AddTopicManager.getInstance().ADD_TOPIC_ASK);
                    }
                    successBean = gson.fromJson(result.data, TopicAddSuccessBean.class);
                    DialogUtil.showSignDiolag(AddTopicActivity.this, successBean.msg);
                    for (String m : uploadLocal) {
                        File file = new File(m);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    detailHandler.sendEmptyMessageDelayed(3, 1000);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    private String changePath(String imagePath) {
        String newPath = "";
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        bfOptions.inJustDecodeBounds = true;
        bfOptions.inPurgeable = true;
        bfOptions.inInputShareable = true;
        BitmapFactory.decodeFile(imagePath, bfOptions);
        int widthScale = bfOptions.outWidth / 480;
        if (widthScale > 1) {
        }
        // Samples every 8th pixel in each direction, so a 4000x3000 photo decodes as about
        // 500x375.
        bfOptions.inSampleSize = 8;
        bfOptions.inJustDecodeBounds = false;
        Bitmap bm = null;
        // After an out-of-memory error, memory is collected and the decode is tried once more; a
        // second failure returns null.
        try {
            bm = BitmapFactory.decodeFile(imagePath, bfOptions);
        } catch (OutOfMemoryError e) {
            int retry = 0;
            if (retry == 0) {
                System.gc();
                System.runFinalization();
                try {
                    bm = BitmapFactory.decodeFile(imagePath, bfOptions);
                } catch (OutOfMemoryError e1) {
                    System.gc();
                    System.runFinalization();
                    return null;
                }
            }
        }
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        // wide images are rotated upright and scaled down to 480px width
        if (width >= 480) {
            int angle = PhotoUtil.getBitmapDegree(imagePath);
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Bitmap rotated = null;
            try {
                rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                int retry = 0;
                if (retry == 0) {
                    System.gc();
                    System.runFinalization();
                    try {
                        rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e1) {
                        System.gc();
                        System.runFinalization();
                        // A second memory failure clears the app cache and returns "", which
                        // insertBitmap treats as failure.
                        DataCleanManager.clearAllCache(this);
                        return "";
                    }
                }
            }

            matrix = new Matrix();
            float w = 480;
            float o = rotated.getWidth();
            float a = w / o;
            matrix.postScale(a, a);
            Bitmap dst = null;
            try {
                dst = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                int retry = 0;
                if (retry == 0) {
                    System.gc();
                    System.runFinalization();
                    try {
                        dst = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e1) {
                        System.gc();
                        System.runFinalization();
                        DataCleanManager.clearAllCache(this);
                        return "";
                    }
                }
            }
            // The copy is named with the current picture count in front of the timestamp name. PNG
            // is lossless, so the quality value 40 has no effect on the written file.
            File cutFile = new File(new File(Environment
                    .getExternalStorageDirectory() + "/DCIM/Camera"), uploadLocal.size() + "_" + getPhotoFileName());
            if (cutFile.exists()) {
                cutFile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(cutFile);
                dst.compress(Bitmap.CompressFormat.PNG, 40, out);
                out.flush();
                out.close();
                rotated.recycle();
                dst.recycle();
                return cutFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a write error; it returns "", so no upload happens.
            return newPath;
        }
        return imagePath;
    }

    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Recolours publish from the full content, including uploaded pictures. Unlike the
            // text watcher, this also greys the button for tType 6.
            List<EditData> editList = mContentEditor.buildEditData();
            String data = dealEditData(editList);
            if (TextUtils.isEmpty(data)) {
                _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
            } else {
                _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData. Attribute lists are null for posts
        // that were started without them, hence the check.
        unregisterReceiver(deleteReceiver);
        detailBean = null;
        imageSelects.clear();
        uploadLocal.clear();
        uploadUrl.clear();
        if (attributeKey != null) {
            attributeKey.clear();
            attributeValue.clear();
        }
        detailImages.clear();
        successBean = null;
        mContentEditor.destroy();
        mContentEditor = null;
        System.gc();
    }

    /**
     * 保存图片
     */
    public void saveBitmap(String imageUri, Bitmap selectBitmap) {
        // Stores a downloaded picture of an edited post as a local PNG named like changePath's
        // output, and pairs that path with the original URL so addView can find it. It then
        // removes the queue head and either starts the next download or replays the content. If
        // the write throws, nothing is recorded and the chain stops.
        File cutFile = new File(new File(Environment
                .getExternalStorageDirectory() + "/DCIM/Camera"), uploadLocal.size() + "_" + getPhotoFileName());
        if (cutFile.exists()) {
            cutFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(cutFile);
            selectBitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
            out.flush();
            out.close();
            uploadLocal.add(cutFile.getAbsolutePath());
            uploadUrl.add(imageUri);
            setImageColor();
            detailImages.remove(0);
            if (detailImages.size() > 0) {
                PermissionUtil.checkPermissions(this,
                        18, mPermission, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                addView(detailBean.contentForupdate);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key opens the same confirmation as the back button and returns true, so the
        // screen does not close until the user confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_sure:
                            finish();
                            AnimUtil.pushRightInAndOut(AddTopicActivity.this);
                            break;
                    }
                }
            });
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Touch state for the editor's touch listener: startX and startY hold the last raw pointer
     * position, and the offsets hold the latest step.
     */
    float offsetX, offsetY;
    float startX = 0, startY = 0;
}
