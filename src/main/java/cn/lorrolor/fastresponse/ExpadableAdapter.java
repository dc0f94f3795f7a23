/*
 * Feeds an ExpandableListView with quick-reply groups: each NFastResponseBean is a group showing
 * its name and reply count, and each entry of its fastResponses list is a child row. The adapter
 * holds the list by reference and replaces it only through setData, which also triggers a redraw.
 * Child rows are chosen by scanning the response string. JSON holding imgUrl shows a thumbnail and
 * a name, JSON holding fileUrl shows a file icon and a name, and anything else is shown as plain
 * text.
 */
package cn.lorrolor.fastresponse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.settings.NFastResponseBean;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.imageutil.ImageShow;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 快捷回复列表适配器
 * <p>
 */
@NBSInstrumented
public class ExpadableAdapter extends BaseExpandableListAdapter {

    /**
     * May be null or empty until data arrives; the group count then reports no groups, which keeps
     * the list blank.
     */
    private List<NFastResponseBean> fastResponesList;
    private Context context;

    public ExpadableAdapter(List<NFastResponseBean> list, Context context) {
        this.fastResponesList = list;
        this.context = context;
    }

    /**
     * 设置listView的数据集
     *
     * @param fastResponesList
     */
    public void setData(List<NFastResponseBean> fastResponesList) {
        // Swaps in the new list by reference and asks the view to rebind its visible rows.
        this.fastResponesList = fastResponesList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (null == fastResponesList || fastResponesList.isEmpty()) {
            return 0;
        }

        return fastResponesList.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (null == fastResponesList || fastResponesList.isEmpty()) {
            return 0;
        }

        return fastResponesList.get(groupPosition).fastResponses.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fastResponesList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return fastResponesList.get(groupPosition).fastResponses.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns true, so the list treats the same
        // position as the same item across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Rows are inflated without a parent and reused when convertView is supplied, so every
        // view's content is set again below.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_parent_group_item, null);
        }

        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_groupconsum);

        // The arrow image follows the expanded state: the close icon while open, the more icon
        // while collapsed.
        if (isExpanded) {
            iv.setImageResource(R.drawable.nt_chat_btn_sumandfast_closemore);
        } else {
            iv.setImageResource(R.drawable.nt_chat_btn_sumandfast_getmore);
        }

        TextView group = (TextView) convertView.findViewById(R.id.tv_group_name);
        // With a null fastResponses the group shows its plain name.
        if (null != fastResponesList.get(groupPosition).fastResponses) {
            int size = fastResponesList.get(groupPosition).fastResponses.size();
            if (size > 0) {
                // A group with replies shows its count, e.g. "Greetings(3)"; a group with none
                // shows its name alone.
                group.setText(fastResponesList.get(groupPosition).groupName + "(" + size + ")");
            } else {
                group.setText(fastResponesList.get(groupPosition).groupName);
            }
        } else {
            group.setText(fastResponesList.get(groupPosition).groupName);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Each branch sets visibility for both the plain text view and the icon row, so a recycled
        // row of another kind switches to the right layout.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_child_fastresponse_layout, null);
        }
        LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
        ImageView iv_child = (ImageView) convertView.findViewById(R.id.iv_child);
        TextView tv_chlid_text = (TextView) convertView.findViewById(R.id.tv_chlid_text);
        TextView tv = (TextView) convertView.findViewById(R.id.chlid_text);


        String response = fastResponesList.get(groupPosition).fastResponses.get(childPosition).response;

        // Detection is a substring test, not a JSON check. imgUrl is tested first, so text
        // containing both keys shows as an image. A parse failure is caught and leaves the icon
        // layout already switched on.
        if (response.contains("imgUrl")) {
            try {
                tv.setVisibility(View.GONE);
                ll_child.setVisibility(View.VISIBLE);
                JSONObject json = NBSJSONObjectInstrumentation.init(response);
                // Missing keys read as empty strings, and an empty name shows the fallback label
                // "未知内容" instead.
                String imgUrl = json.optString("imgUrl", "");
                String imgName = json.optString("imgName", "");
                if (!TextUtils.isEmpty(imgName)) {
                    tv_chlid_text.setText(imgName);
                } else {
                    tv_chlid_text.setText("未知内容");
                }

                // The thumbnail loads through ImageShow using the global picthumbdir path, with
                // the download-default drawable passed for both image arguments.
                ImageShow.getInstance(context).DisplayImage(4, GlobalUtilFactory.getGlobalUtil().picthumbdir, imgUrl,
                        iv_child, null, R.drawable.nt_pic_download_default, R.drawable.nt_pic_download_default, null);
            } catch (Exception e) {

            }
        } else if (response.contains("fileUrl")) {

            try {
                tv.setVisibility(View.GONE);
                ll_child.setVisibility(View.VISIBLE);
                JSONObject json = NBSJSONObjectInstrumentation.init(response);
                String fileName = json.optString("fileName", "");
                if (!TextUtils.isEmpty(fileName)) {
                    tv_chlid_text.setText(fileName);
                } else {
                    tv_chlid_text.setText("未知内容");
                }
                // File rows show a fixed file icon as the background rather than a downloaded
                // image.
                iv_child.setBackgroundResource(R.drawable.nt_img_file);
            } catch (Exception E) {

            }
        } else {
            // Plain replies show the raw response string with the icon row hidden.
            tv.setVisibility(View.VISIBLE);
            ll_child.setVisibility(View.GONE);
            tv.setText(response);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the activity's child click listener receives the taps.
        return true;
    }

}
