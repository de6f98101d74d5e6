/*
 * Fills a list of scoreboard bowling rows, one row per Bowler in the list given to the
 * constructor. getCount reports the list size, and getView inflates a fresh scoreboard_bowler
 * layout for each index. It then copies that bowler's name, overs, runs, maidens, wickets and
 * economy rate into the matching text views.
 */
package com.sp.force11.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sp.force11.Pojo.Scoreboard.Bowler;
import com.sp.force11.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BowlerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Bowler> list;

    public BowlerAdapter(Context context, ArrayList<Bowler> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The recycled view argument is replaced by a new inflation on every call. The null parent
        // is why the InflateParams warning is suppressed.
        view = mInflater.inflate(R.layout.scoreboard_bowler, null);

        CircleImageView playerImage = view.findViewById(R.id.playerImage);

        TextView playerName = view.findViewById(R.id.playerName);
        TextView overs = view.findViewById(R.id.overs);
        TextView runs = view.findViewById(R.id.runs);
        TextView maiden = view.findViewById(R.id.maiden);
        TextView wickets = view.findViewById(R.id.wickets);
        TextView economyRate = view.findViewById(R.id.economyRate);

        // Each value is read from the entry at index i. No formatting is applied, so the text
        // shows exactly what the getters return.
        playerName.setText(list.get(i).getName());
        overs.setText(list.get(i).getOvers());
        runs.setText(list.get(i).getRuns());
        maiden.setText(list.get(i).getMaidens());
        wickets.setText(list.get(i).getWickets());
        economyRate.setText(list.get(i).getEconomyRate());

        return view;
    }
}
