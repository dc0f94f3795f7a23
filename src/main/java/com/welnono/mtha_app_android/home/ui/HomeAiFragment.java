/*
 * Drives the AI wine-recognition tab. Each take button records which kind of photo is wanted and
 * opens a single-image picker, and onActivityResult sends the chosen file to the feature endpoint
 * or the security-sticker endpoint. A feature result stores titleId, marks the photo and calls
 * getReader, which fills the description, feature list, tag row and topic list and reveals the
 * share button. A sticker result fills the description and topics directly. Both kinds of result
 * pass their status to SecurityStatusManager, with which this fragment registers in initData and
 * unregisters in onDestroy; aiStatusUpdate shows the matching text.
 */
package com.welnono.mtha_app_android.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseFragment;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;
import com.welnono.mtha_app_android.hailiao.ui.UserInforActivity;
import com.welnono.mtha_app_android.hailiao.view.ShareContentPopupWindow;
import com.welnono.mtha_app_android.home.adpter.FeatureResultAdapter;
import com.welnono.mtha_app_android.home.adpter.IdentifyResultAdapter;
import com.welnono.mtha_app_android.home.bean.FeatureBean;
import com.welnono.mtha_app_android.home.bean.ReaderBean;
import com.welnono.mtha_app_android.home.bean.SecurityBean;
import com.welnono.mtha_app_android.home.bean.ShareAiBean;
import com.welnono.mtha_app_android.home.utils.SecurityStatusManager;
import com.welnono.mtha_app_android.home.view.FeatureTagView;
import com.welnono.mtha_app_android.home.view.MarkView;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.Urls;
import com.yongchun.library.view.ImageSelectorActivity;

import org.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AI识酒: 选一张酒的照片上传识别, 图上标出识别到的酒(MarkView), 下面列出特征、特征标签和相关话题;
 * 安检贴识别的结果(status)通过SecurityStatusManager通知。
 */
public class HomeAiFragment extends BaseFragment implements SecurityStatusManager.IAIStatusLisntener {

    /** 识酒 */
    private static final int TYPE_FEATURE = 1;
    /** 安检贴 */
    private static final int TYPE_SECURITY = 2;

    private TextView tvTakeWine, tvTakeSecurity, tvStatus, tvDesc, tvShare;
    private MarkView markView;
    private FeatureTagView tagView;
    private ListView lvFeature, lvTopic;

    /**
     * Backing lists for the two adapters; every update clears and refills them in place rather
     * than replacing them, then notifies the adapter.
     */
    private List<ReaderBean.FeaturesBean> features = new ArrayList<>();
    private List<DetailBean<CatalogBean>> topics = new ArrayList<>();
    private FeatureResultAdapter featureAdapter;
    private IdentifyResultAdapter topicAdapter;

    /**
     * Set by takePicture and read when the picker returns, to decide which upload runs.
     */
    private int takeType = TYPE_FEATURE;
    /**
     * Null until a feature upload returns one; getReader and getShare add it to their queries only
     * when it is set, so before that they request without a titleId.
     */
    private Integer titleId;

    @Override
    protected View setView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home_ai, null);
    }

    @Override
    protected void initView() {
        setTitleMsg("AI识酒");
        _baseBack.setVisibility(View.GONE);
        tvTakeWine = (TextView) _rootView.findViewById(R.id.home_ai_take_wine);
        tvTakeSecurity = (TextView) _rootView.findViewById(R.id.home_ai_take_security);
        tvStatus = (TextView) _rootView.findViewById(R.id.home_ai_status);
        tvDesc = (TextView) _rootView.findViewById(R.id.home_ai_desc);
        tvShare = (TextView) _rootView.findViewById(R.id.home_ai_share);
        markView = (MarkView) _rootView.findViewById(R.id.home_ai_mark);
        tagView = (FeatureTagView) _rootView.findViewById(R.id.home_ai_tags);
        lvFeature = (ListView) _rootView.findViewById(R.id.home_ai_features);
        lvTopic = (ListView) _rootView.findViewById(R.id.home_ai_topics);
        featureAdapter = new FeatureResultAdapter(mContext, features);
        lvFeature.setAdapter(featureAdapter);
        topicAdapter = new IdentifyResultAdapter(mContext, topics);
        lvTopic.setAdapter(topicAdapter);
    }

    @Override
    protected void initData() {
        // This registration must stay paired with removeListener in onDestroy.
        SecurityStatusManager.getInstnce().addListener(this);
    }

    @Override
    protected void setListener() {
        tvTakeWine.setOnClickListener(this);
        tvTakeSecurity.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tagView.setOnClickTagListener(new FeatureTagView.OnClickTagListener() {
            @Override
            public void onClickTag(View v) {
                // A tag tap reloads features and topics for the tag view's current key; the tag
                // row itself keeps the user's selection.
                getReader(tagView.getKey());
            }
        });
        lvFeature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes features directly; rows without a compare URL do
                // nothing.
                String url = features.get(position).featureCompareUrl;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    AnimUtil.pushLeftInAndOut(getActivity());
                }
            }
        });
        lvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Topic rows open the CommunityDetail React Native page, passing the topic id as a
                // string.
                Intent textIntent = new Intent(mContext, PublicReactActivity.class);
                textIntent.putExtra("public_rn_name", "CommunityDetail");
                textIntent.putExtra("public_rn_detailId", "" + topics.get(position).id);
                startActivity(textIntent);
                AnimUtil.pushLeftInAndOut(getActivity());
            }
        });
        topicAdapter.setItemListener(new ListViewItemListener() {
            @Override
            public void doPassActionListener(Object obj, int action, int position, String str) {
                DetailBean<CatalogBean> topic = topics.get(position);
                // Action 0 opens the author's profile by mid; any other action opens the topic's
                // detail page.
                if (action == 0) {
                    Intent userIntent = new Intent(mContext, UserInforActivity.class);
                    userIntent.putExtra("memberId", "" + topic.mid);
                    startActivity(userIntent);
                } else {
                    Intent textIntent = new Intent(mContext, PublicReactActivity.class);
                    textIntent.putExtra("public_rn_name", "CommunityDetail");
                    textIntent.putExtra("public_rn_detailId", "" + topic.id);
                    startActivity(textIntent);
                }
                AnimUtil.pushLeftInAndOut(getActivity());
            }
        });
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.home_ai_take_wine:
                takePicture(TYPE_FEATURE);
                break;
            case R.id.home_ai_take_security:
                takePicture(TYPE_SECURITY);
                break;
            case R.id.home_ai_share:
                getShare();
                break;
        }
    }

    private void takePicture(int type) {
        // Stored before the picker opens, because the result callback carries nothing that tells
        // which button started it.
        takeType = type;
        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
        // Asks for one image in single-select mode, with a camera option.
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_SELECT_NUM, 1);
        intent.putExtra(ImageSelectorActivity.EXTRA_SELECT_MODE, ImageSelectorActivity.MODE_SINGLE);
        intent.putExtra(ImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        startActivityForResult(intent, ImageSelectorActivity.REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through without any upload.
        if (requestCode == ImageSelectorActivity.REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first returned path is used.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.EXTRA_RESULT);
            if (images != null && images.size() > 0) {
                if (takeType == TYPE_SECURITY) {
                    uploadSecurity(images.get(0));
                } else {
                    uploadFeature(images.get(0));
                }
            }
        }
    }

    /**
     * 识酒: 上传照片, 标出识别到的酒, 再取特征和话题
     */
    private void uploadFeature(final String path) {
        RequestParams params = new RequestParams(Urls.common_ + Urls.url_ai_feature);
        // Multipart, so the photo is sent as a form part named "file".
        params.setMultipart(true);
        params.addBodyParameter("file", new File(path));
        showLoadDialog();
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // The loading dialog opened before the request is closed on both the success path
                // and the error path.
                closeLoadDialog();
                if (result.success) {
                    FeatureBean featureBean = gson.fromJson(result.data, FeatureBean.class);
                    if (featureBean != null) {
                        // Kept for the getReader call below and for any later getReader or
                        // getShare call.
                        titleId = featureBean.titleId;
                        markView.setVisibility(View.VISIBLE);
                        // The mark view shows the uploaded local file, and the recognised results
                        // are drawn onto it.
                        markView.setImagePath(path);
                        markView.setData(featureBean.result);
                        // The sticker upload reports its status through the same manager call.
                        SecurityStatusManager.getInstnce().notifyListener(featureBean.status);
                        if (featureBean.popup != null) {
                            // When popup is absent, the previous description stays until getReader
                            // supplies a non-empty one.
                            tvDesc.setText(featureBean.popup.desc);
                        }
                        // An empty key requests the default reader result for this titleId and
                        // lets that result replace the tag row.
                        getReader("");
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean hasShow) {
                closeLoadDialog();
            }
        });
    }

    /**
     * 安检贴: 上传照片, 结果状态交给SecurityStatusManager, 显示提示和相关话题
     */
    private void uploadSecurity(final String path) {
        RequestParams params = new RequestParams(Urls.common_ + Urls.url_security_result);
        params.setMultipart(true);
        // Same multipart form as the feature upload; this path does not touch titleId, the mark
        // view or the feature list.
        params.addBodyParameter("file", new File(path));
        showLoadDialog();
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoadDialog();
                if (result.success) {
                    SecurityBean securityBean = gson.fromJson(result.data, SecurityBean.class);
                    if (securityBean != null) {
                        SecurityStatusManager.getInstnce().notifyListener(securityBean.status);
                        tvDesc.setText(securityBean.desc);
                        // Topics are cleared even when the response lists none, so topics from an
                        // earlier result disappear.
                        topics.clear();
                        if (securityBean.topics != null) {
                            topics.addAll(securityBean.topics);
                        }
                        topicAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean hasShow) {
                closeLoadDialog();
            }
        });
    }

    /**
     * 识别结果的特征和话题; key为选中的特征标签(逗号分隔), 空时按识别结果取
     */
    private void getReader(final String key) {
        RequestParams params;
        // Both endpoints return the same shape, which is parsed below as ReaderBean.
        if (TextUtils.isEmpty(key)) {
            params = new RequestParams(Urls.common_ + Urls.url_ai_reader);
        } else {
            params = new RequestParams(Urls.common_ + Urls.url_ai_reader_tezheng);
            params.addQueryStringParameter("tezheng", key);
        }
        if (titleId != null) {
            params.addQueryStringParameter("titleId", "" + titleId);
        }
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                if (result.success) {
                    ReaderBean readerBean = gson.fromJson(result.data, ReaderBean.class);
                    if (readerBean != null) {
                        // An empty desc keeps the current text, such as the popup text set by the
                        // upload.
                        if (!TextUtils.isEmpty(readerBean.desc)) {
                            tvDesc.setText(readerBean.desc);
                        }
                        features.clear();
                        if (readerBean.features != null) {
                            features.addAll(readerBean.features);
                        }
                        featureAdapter.notifyDataSetChanged();
                        // 点标签时重新取结果, 标签保持用户的选择
                        if (TextUtils.isEmpty(key)) {
                            tagView.setTags(readerBean.tezhengList);
                        }
                        topics.clear();
                        if (readerBean.topics != null) {
                            topics.addAll(readerBean.topics);
                        }
                        topicAdapter.notifyDataSetChanged();
                        // The share button appears only after a successful reader load, and then
                        // stays visible.
                        tvShare.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean hasShow) {
            }
        });
    }

    /**
     * 分享识别结果
     */
    private void getShare() {
        RequestParams params = new RequestParams(Urls.common_ + Urls.url_ai_samll);
        if (titleId != null) {
            params.addQueryStringParameter("titleId", "" + titleId);
        }
        getRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // The response can arrive after the fragment has left its activity; without an
                // activity there is no window to show the popup on, so nothing is shown.
                if (result.success && getActivity() != null) {
                    ShareAiBean shareAiBean = gson.fromJson(result.data, ShareAiBean.class);
                    if (shareAiBean != null) {
                        // Type 0 hides the collect and report row, so no item listener is needed.
                        ShareContentPopupWindow sharePopup = new ShareContentPopupWindow(getActivity(), 0, null);
                        sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        sharePopup.startAnim();
                        // Setting the share fields after showing the popup works, because it reads
                        // them only when a share button is pressed.
                        sharePopup.setShareTitle(shareAiBean.shareTitle);
                        sharePopup.setShareContent(shareAiBean.shareContent);
                        sharePopup.setShareUrl(shareAiBean.shareUrl);
                        sharePopup.setShareImgUrl(shareAiBean.shareImageUrl);
                        if (shareAiBean.wxSmallApp != null) {
                            // The mini-program data is set without a bitmap.
                            sharePopup.setMiniData(shareAiBean.wxSmallApp, null);
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean hasShow) {
            }
        });
    }

    /**
     * 识别状态: 1 茅台酒, 0 空瓶, -1 其他
     */
    @Override
    public void aiStatusUpdate(int status) {
        // Any status other than 1 or 0, not only -1, is shown as not recognised.
        if (status == 1) {
            tvStatus.setText("识别成功");
        } else if (status == 0) {
            tvStatus.setText("识别为空瓶");
        } else {
            tvStatus.setText("未识别到茅台酒");
        }
        tvStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, so the manager stops holding this fragment once it is
        // destroyed.
        SecurityStatusManager.getInstnce().removeListener(this);
        markView.onDestroyRecycle();
        super.onDestroy();
    }
}
