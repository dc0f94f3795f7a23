/*
 * Backs a two-level expandable list of conversation summaries. Each group is one
 * NConversationSummary from the held list, and its rows come from parsing that summary's children
 * string as a JSON array. Counts, child objects and row views each re-parse that string when
 * called; nothing is cached. A string that fails to parse counts as zero children rather than
 * raising an error. Group and child rows append the number of next-level entries in parentheses
 * and show the arrow only when that number is nonzero. setData swaps the list and triggers a
 * redraw, and the list may start as null.
 */
package cn.lorrolor.conversationsum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrolor.settings.NConversationSummary;
import cn.lorrolor.settings.SettingsManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@NBSInstrumented
public class ConSumExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Top-level summaries, held by reference. Both count methods treat null or empty as no groups,
     * so the list view asks for no rows until data arrives.
     */
    private List<NConversationSummary> conversationSumList;
    private Context context;

    public ConSumExpandableAdapter(Context context,
                                   List<NConversationSummary> conversationSumList) {
        this.conversationSumList = conversationSumList;
        this.context = context;
    }

    /**
     * Stores the caller's list as is, without copying, and asks the attached list view to rebuild
     * from it.
     */
    public void setData(List<NConversationSummary> conversationSumList) {
        this.conversationSumList = conversationSumList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (conversationSumList != null && !conversationSumList.isEmpty()) {
            return conversationSumList.size();
        }
        return 0;
    }

    /**
     * The child count is the length of the group's children JSON array. If parsing throws,
     * children stays null and size stays 0. For example, a children string holding two objects
     * gives 2.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        if (conversationSumList != null && !conversationSumList.isEmpty()) {
            JSONArray children = null;
            try {
                children = NBSJSONArrayInstrumentation.init(conversationSumList.get(groupPosition).children);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (children != null) {
                size = children.length();
            }
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return conversationSumList.get(groupPosition);
    }

    /**
     * Converts the group's children array into summary objects through SettingsManager and returns
     * the one at childPosition. Any exception is caught and the method returns null, including a
     * parse failure or an out-of-range position.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            if (conversationSumList != null && !conversationSumList.isEmpty()) {
                List<NConversationSummary> childes = new ArrayList<>();
                JSONArray children = NBSJSONArrayInstrumentation.init(conversationSumList.get(groupPosition).children);
                childes = SettingsManager.getInstance().parseSummaryJson(children);
                if (childes != null && childes.size() > 0) {
                    return childes.get(childPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Inflates with no parent view, which is what the lint suppression covers. A recycled
     * convertView is reused as is.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.nt_parent_group_item, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_groupconsum);
        // The arrow follows the expansion state: the close-more drawable while the group is open
        // and the get-more drawable while it is closed.
        if (isExpanded) {
            iv.setImageResource(R.drawable.nt_chat_btn_sumandfast_closemore);
        } else {
            iv.setImageResource(R.drawable.nt_chat_btn_sumandfast_getmore);
        }
        TextView group = (TextView) convertView.findViewById(R.id.tv_group_name);
        // A group whose children string is null shows its plain content with the arrow hidden.
        if (conversationSumList.get(groupPosition).children != null) {
            int length = 0;
            try {
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(conversationSumList.get(groupPosition).children);
                if (jsonArray != null) {
                    length = jsonArray.length();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure also leaves length at 0, so such a group looks like a leaf. For
            // example, content "Billing" with three children shows "Billing(3)" and a visible
            // arrow.
            if (length != 0) {
                group.setText(conversationSumList.get(groupPosition).content + "(" + length + ")");
                iv.setVisibility(View.VISIBLE);
            } else {
                group.setText(conversationSumList.get(groupPosition).content);
                iv.setVisibility(View.INVISIBLE);
            }
        } else {
            group.setText(conversationSumList.get(groupPosition).content);
            iv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Each child row re-parses the whole group's children string to find its own entry. It then
     * checks that entry's children string to decide whether it leads to a further level.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_child_fastresponse_layout, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.chlid_text);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_groupconsum2);
        if (conversationSumList == null || conversationSumList.isEmpty()) {
        } else {
            List<NConversationSummary> childes = new ArrayList<>();
            try {
                JSONArray children = NBSJSONArrayInstrumentation.init(conversationSumList.get(groupPosition).children);
                childes = SettingsManager.getInstance().parseSummaryJson(children);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the list from the step above is empty or null, or the position is out of range,
            // the exception is swallowed here. A recycled row then keeps the text and arrow state
            // it was last given.
            try {
                String content = childes.get(childPosition).content;
                String children = childes.get(childPosition).children;
                // TextUtils.isEmpty is true for both null and "", so either one marks the child as
                // a leaf with the arrow hidden.
                if (!TextUtils.isEmpty(children)) {
                    JSONArray childArray = NBSJSONArrayInstrumentation.init(children);
                    int length = childArray.length();
                    if (length == 0) {
                        tv.setText(content);
                        iv.setVisibility(View.INVISIBLE);
                    } else {
                        iv.setVisibility(View.VISIBLE);
                        tv.setText(content + "(" + length + ")");

                    }
                } else {
                    iv.setVisibility(View.INVISIBLE);
                    tv.setText(content);
                }
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
