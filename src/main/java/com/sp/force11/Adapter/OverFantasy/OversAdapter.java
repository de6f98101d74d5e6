/*
 * Shows one row per over with its over number, batting team, run/wicket total and a horizontal
 * strip of six balls, padding the balls not yet bowled with empty placeholders. Runs are summed
 * from bat, bye, leg-bye, no-ball and wide runs across the over's scores. Tapping a row stores the
 * over id in GlobalVariables. An over whose status is "notstarted" then opens the challenges
 * screen with its questions, and any other status opens the live challenges screen.
 */
package com.sp.force11.Adapter.OverFantasy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Activity.OverFantasy.OverChallengesActivity;
import com.sp.force11.Activity.OverFantasy.OverLiveChallengesActivity;
import com.sp.force11.Pojo.Overs.OversGetSet;
import com.sp.force11.Pojo.Overs.Score;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.GlobalVariables;

import java.util.ArrayList;

public class OversAdapter extends RecyclerView.Adapter<OversAdapter.OversViewHolder> {

    Context context;
    ArrayList<OversGetSet> list;
    GlobalVariables gv;

    /**
     * Unlike this TAG, several logs below use the literal "TAG".
     */
    String TAG = OversAdapter.class.getSimpleName();

    public OversAdapter(Context context, ArrayList<OversGetSet> list) {
        this.context = context;
        this.list = list;
        gv = ((GlobalVariables) context.getApplicationContext());
    }

    @NonNull
    @Override
    public OversViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OversViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.overs_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OversViewHolder holder, int position) {
        holder.overNumber.setText(AppUtils.ProcessOverNumber(list.get(position).getOverNo()) + " Over (" + list.get(position).getTeamName() + ")");
        // copy so the placeholder balls below don't pile up in the model on every rebind
        ArrayList<Score> scores = new ArrayList<>(list.get(position).getScore());
        int lastBall = 0, runs = 0, wickets = 0;
        if (scores.size() > 0) {
            // Scores are read in list order, so the last entry's ball number, parsed from its
            // string, counts as the latest ball bowled.
            lastBall = Integer.parseInt(scores.get(scores.size() - 1).getBall());
            for (Score score : scores) {
                // Every extra counts toward the total: a ball with 1 bat run and 1 wide adds 2. An
                // over with a four, a dot and one wicket reads "4/1".
                runs += (score.getBat_run() + score.getBye_run() + score.getLegbye_run() + score.getNoball_run() + score.getWide_run());
                if (score.isWicket()) {
                    wickets++;
                }
            }
        }
        AppUtils.showLog("TAG", "Last Ball : " + lastBall);
        holder.overScore.setText(runs + "/" + wickets);
        // fill the over up to six balls with empty placeholders
        if (lastBall != 6) {
            // For example, with lastBall 4 two placeholders are appended, numbered 5 then 6. With
            // no scores all six are placeholders. A lastBall above 6 adds none.
            for (int i = lastBall + 1; i <= 6; i++) {
                Score ob = new Score();
                ob.setScore("");
                ob.setBall(String.valueOf(i));
                scores.add(ob);
            }
        }
        // A new horizontal layout manager and inner adapter are built on each bind, because the
        // ball strip differs for every over.
        holder.overData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        AppUtils.showLog(TAG, "Overs : " + scores.size());
        holder.overData.setAdapter(new OversScoresAdapter(context, scores));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The over id must be stored before launching, because the live screen gets no
                // extras and reads the key from gv.
                gv.setOver_key(list.get(position).getOverId());
                AppUtils.showLog("TAG", "overID -1: " + list.get(position).getOverId());
                // Only the exact status "notstarted" opens the screen with the over's questions.
                if (list.get(position).getOver_start_status().equals("notstarted")) {
                    context.startActivity(new Intent(context, OverChallengesActivity.class).putParcelableArrayListExtra("questions", list.get(position).getQuestions()));
                } else {
                    AppUtils.showLog("TAG", "overID 0: " + gv.getOver_key());
                    context.startActivity(new Intent(context, OverLiveChallengesActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's title, score and nested ball list views.
     */
    class OversViewHolder extends RecyclerView.ViewHolder {

        TextView overNumber, overScore;
        RecyclerView overData;

        public OversViewHolder(View itemView) {
            super(itemView);
            overNumber = itemView.findViewById(R.id.overNumber);
            overData = itemView.findViewById(R.id.overData);
            overScore = itemView.findViewById(R.id.overScore);
        }
    }
}
