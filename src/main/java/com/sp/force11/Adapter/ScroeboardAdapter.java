/*
 * Feeds an ExpandableListView with one group per scoreboard entry. The group header shows the team
 * short name and score. Its single child shows the extras, the did-not-bat list, the total and
 * nested bowler and batsman lists. Expanding a group changes the header's arrow icon, text color
 * and background. Each child view builds a new BowlerAdapter and BatsmanAdapter over that entry's
 * lists. These are shown in ExpandableHeightListView instances set to expanded, so they lay out
 * inside the outer list.
 */
package com.sp.force11.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.force11.Pojo.Scoreboard.Datum;
import com.sp.force11.Pojo.Scoreboard.ExtraRuns;
import com.sp.force11.R;
import com.sp.force11.Utils.ExpandableHeightListView;

import java.util.ArrayList;

public class ScroeboardAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<Datum> list;

    public ScroeboardAdapter(Context context, ArrayList<Datum> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, which is the detail panel for that entry.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call, so each header starts from the layout's
        // defaults before the expansion state is applied.
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scoreboard_parent, null);

        TextView team_name_score = v.findViewById(R.id.team_name_score);
        ImageView icon = v.findViewById(R.id.icon);

        // The short name and the scores value are joined with " - ", so "IND" and "180/4" read
        // "IND - 180/4".
        team_name_score.setText(list.get(groupPosition).getShort_name() + " - "+list.get(groupPosition).getScores());

        if (isExpanded){
            icon.setImageResource(R.drawable.ic_up);
            team_name_score.setTextColor(context.getColor(R.color.colorAccent));
            // Both background colors share the same RGB part and differ only in alpha. An expanded
            // header gets a semi-transparent tint, and a collapsed one is fully transparent.
            v.setBackgroundColor(Color.parseColor("#8012408A"));
        }else {
            icon.setImageResource(R.drawable.ic_down);
            team_name_score.setTextColor(context.getColor(R.color.blue_text_color));
            v.setBackgroundColor(Color.parseColor("#0012408A"));

        }
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scoreboard_child, null);

        TextView totalExtras = v.findViewById(R.id.totalExtras);
        TextView extras = v.findViewById(R.id.extras);
        TextView notBatted = v.findViewById(R.id.notBatted);
        TextView wicket_over = v.findViewById(R.id.wicket_over);
        TextView totalRuns = v.findViewById(R.id.totalRuns);

        ExtraRuns extraRuns = list.get(groupPosition).getExtraRuns();

        totalExtras.setText(String.valueOf(extraRuns.getTotal()));
        // With 3 wides, 1 no-ball, 0 byes, 2 leg byes and 0 penalty runs, the text reads "(Wd 3,
        // NB 1, B 0, LB 2, Pen 0)".
        extras.setText("(Wd "+extraRuns.getWides()+", NB "+extraRuns.getNoballs()+", B "+extraRuns.getByes()+", LB "+extraRuns.getLegbyes()+", Pen "+extraRuns.getPenalty()+")");

        notBatted.setText(list.get(groupPosition).getDidNotBat());

        // An empty did-not-bat string is replaced by "-", so the field is not left blank.
        if (list.get(groupPosition).getDidNotBat().equals("")){
            notBatted.setText("-");
        }

        wicket_over.setText("("+list.get(groupPosition).getEquations().getWickets()+" Wickets, "+list.get(groupPosition).getEquations().getOvers()+" Overs)");
        totalRuns.setText(String.valueOf(list.get(groupPosition).getEquations().getRuns()));

        ExpandableHeightListView bowler = v.findViewById(R.id.bowler);
        // Expanded mode lets the nested list grow to show all its rows instead of scrolling inside
        // the child panel.
        bowler.setExpanded(true);
        bowler.setAdapter(new BowlerAdapter(context,list.get(groupPosition).getBowlers()));

        ExpandableHeightListView batsman = v.findViewById(R.id.batsman);
        batsman.setExpanded(true);
        batsman.setAdapter(new BatsmanAdapter(context,list.get(groupPosition).getBatsmen()));


        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
