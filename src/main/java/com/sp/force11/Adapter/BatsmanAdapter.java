/*
 * Fills a list of scoreboard batting rows, one row per Batsman in the list given to the
 * constructor. getCount reports the list size, and getView builds each row by copying that
 * batsman's name, dismissal text, runs, balls, fours, sixes and strike rate into a fresh
 * scoreboard_batsman layout. The row's foreground is then chosen by whether the batsman's
 * dismissal field is empty.
 */
package com.sp.force11.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sp.force11.Pojo.Scoreboard.Batsman;
import com.sp.force11.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BatsmanAdapter extends BaseAdapter {

    Context context;
    ArrayList<Batsman> list;

    public BatsmanAdapter(Context context, ArrayList<Batsman> list) {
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

    /**
     * Rows are inflated with a null parent, so this suppresses the lint warning about a missing
     * parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The recycled view passed in is ignored and a new layout is inflated on every call.
        view = mInflater.inflate(R.layout.scoreboard_batsman, null);

        CircleImageView playerImage = view.findViewById(R.id.playerImage);

        TextView playerName = view.findViewById(R.id.playerName);
        TextView outString = view.findViewById(R.id.outString);
        TextView runs = view.findViewById(R.id.runs);
        TextView fours = view.findViewById(R.id.fours);
        TextView balls = view.findViewById(R.id.balls);
        TextView sixs = view.findViewById(R.id.sixs);
        TextView strikeRate = view.findViewById(R.id.strikeRate);

        // Every field comes from the entry at the same index i, which getCount keeps within the
        // list size.
        playerName.setText(list.get(i).getName());
        outString.setText(list.get(i).getHowOut());
        runs.setText(list.get(i).getRuns());
        balls.setText(list.get(i).getBalls());
        fours.setText(list.get(i).getFours());
        sixs.setText(list.get(i).getSixes());
        strikeRate.setText(list.get(i).getStrikeRate());

        // Batsmen without a dismissal get a tinted overlay
        if (list.get(i).getDismissal().equals("")) {
            view.setForeground(new ColorDrawable(Color.parseColor("#8012408A")));
        }
        else {
            // Dismissed batsmen still get an explicit foreground, so neither colour depends on the
            // layout's default. getDismissal must not return null, because equals is called on it.
            view.setForeground(new ColorDrawable(Color.parseColor("#0012408A")));
        }

        return view;
    }
}
