/*
 * Builds a two-level expandable list from a JSONArray of nodes. Groups are the array's entries,
 * and each group's children come from that entry's "children" array. A group row shows the image,
 * the team name, the amount, a referral count and an arrow that follows the expanded state. A
 * child row shows the same fields except the count and the arrow. Each call inflates a new row
 * view, and convertView is not read.
 */
package com.sp.force11.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.force11.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The referral tree under the user: one group per user the user referred (level 1), expanding to
 * the users that one referred in turn (level 2). Every node is
 * {"team": str, "image": str, "amount": earned, "children": [nodes]}.
 */
public class LevelListAdapter extends BaseExpandableListAdapter {

    Context context;
    JSONArray list;
    /**
     * The number of groups reported to the list, as passed by the caller; getGroupCount returns it
     * unchanged and does not consult list.length().
     */
    int count;

    public LevelListAdapter(Context context, JSONArray list, int count) {
        this.context = context;
        this.list = list;
        this.count = count;
    }

    @Override
    public int getGroupCount() {
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // optJSONArray returns null when "children" is missing or is not an array, so such a node
        // reports 0 children and shows "0 Referrals".
        JSONArray children = list.optJSONObject(groupPosition).optJSONArray("children");
        return children == null ? 0 : children.length();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.optJSONObject(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.optJSONObject(groupPosition).optJSONArray("children").optJSONObject(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returning false tells the list that these ids may
        // point at different nodes after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.level_list_parent, null);

        CircleImageView userImage = v.findViewById(R.id.userImage);
        TextView teamName = v.findViewById(R.id.teamName);
        TextView amount = v.findViewById(R.id.amount);
        TextView referrals = v.findViewById(R.id.referrals);
        ImageView icon = v.findViewById(R.id.icon);

        JSONObject node = list.optJSONObject(groupPosition);
        // optString gives "" for a missing key, so a node without an image skips the load and the
        // image view keeps its layout default.
        if (!node.optString("image").equals("")) {
            Picasso.get().load(node.optString("image")).into(userImage);
        }
        teamName.setText(node.optString("team"));
        // The "0" fallback applies only when "amount" is absent, so such a node shows "₹ 0"; a
        // present value is printed as its string form.
        amount.setText("₹ " + node.optString("amount", "0"));
        // The count is the node's level-2 children; a node with three children reads "3
        // Referrals".
        referrals.setText(getChildrenCount(groupPosition) + " Referrals");

        if (isExpanded) {
            icon.setImageResource(R.drawable.ic_up);
        } else {
            icon.setImageResource(R.drawable.ic_down);
        }
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.level_list_child, null);

        CircleImageView userImage = v.findViewById(R.id.userImage);
        TextView teamName = v.findViewById(R.id.teamName);
        TextView amount = v.findViewById(R.id.amount);

        // Reuses getChild, so a child row resolves the same group-then-children lookup that the
        // list uses for getChild.
        JSONObject node = (JSONObject) getChild(groupPosition, childPosition);
        if (!node.optString("image").equals("")) {
            Picasso.get().load(node.optString("image")).into(userImage);
        }
        teamName.setText(node.optString("team"));
        amount.setText("₹ " + node.optString("amount", "0"));
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from being selected, so child taps do not act as
        // selections.
        return false;
    }
}
