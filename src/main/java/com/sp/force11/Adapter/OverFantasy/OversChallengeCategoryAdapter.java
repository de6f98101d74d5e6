/*
 * Shows a RecyclerView list that mixes category header rows with contest rows, picking the row
 * kind from each item's type string. Contest rows show the bonus, the entry limit, the first
 * prize, how many spots are filled or left, and the entry fee. Tapping the fee does one of two
 * things. For items flagged as selected, it shares an invite text. Otherwise, when online, it
 * stores the contest id on the shared GlobalVariables and starts a balance check with the
 * questions list; when offline, it shows an error whose action runs that same step. Tapping the
 * row stores the id and opens the details screen with the item and the questions.
 */
package com.sp.force11.Adapter.OverFantasy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sp.force11.Activity.OverFantasy.ChallengeOversDetailsActivity;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.Pojo.Overs.Questions;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;

public class OversChallengeCategoryAdapter extends RecyclerView.Adapter<OversChallengeCategoryAdapter.CategoryViewHolder> {

    /**
     * Passed to CommonFunctions.CheckBalance_overFantasy as the caller's tag.
     */
    String TAG = OversChallengeCategoryAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    int TYPE_CATEGORY = 0, TYPE_CONTEST = 1;
    Context context;
    ArrayList<ChallengesGetSet> list;
    /**
     * Not read by this adapter itself; it is handed unchanged to the balance check and to the
     * details screen.
     */
    ArrayList<Questions> questions_list;
    GlobalVariables gv;
    UserSessionManager session;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    public OversChallengeCategoryAdapter(Context context, ArrayList<ChallengesGetSet> list, ArrayList<Questions> questions_list) {
        this.context = context;
        this.list = list;
        this.questions_list = questions_list;
        // The application context is cast to GlobalVariables, so this throws ClassCastException
        // unless the app's Application class is GlobalVariables.
        gv = (GlobalVariables) context.getApplicationContext();
        session = new UserSessionManager(context);
        cd = new ConnectionDetector(context);
        progressDialog = AppUtils.getProgressDialog(context);
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive, so any other value, even "Category", becomes a
        // contest row; a null type throws NullPointerException.
        if(list.get(position).getType().equals("category")){
            return TYPE_CATEGORY;
        }else{
            return TYPE_CONTEST;
        }

    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CATEGORY) {
            return new CategoryViewHolder_category(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_category, parent, false));
        } else {
            return new CategoryViewHolder_contest(LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_single, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder_main, int position) {
        // Branching on the holder's own view type keeps each cast in line with the holder class
        // created in onCreateViewHolder.
        if (holder_main.getItemViewType() == TYPE_CATEGORY) {
            CategoryViewHolder_category holder = (CategoryViewHolder_category) holder_main;
            holder.title.setText(list.get(position).getCatname());
        }else{
            CategoryViewHolder_contest holder = (CategoryViewHolder_contest) holder_main;
            // For example, is_bonus 1 with a bonus percentage of 10 shows "10% Bonus". Visibility
            // is set in both branches because holders are recycled, and a badge left visible from
            // an earlier item would otherwise remain.
            if (list.get(position).getIs_bonus() == 1) {
                holder.bonus.setText(list.get(position).getBonus_percentage()+"% Bonus");
                holder.bonus.setVisibility(View.VISIBLE);
            } else {
                holder.bonus.setVisibility(View.GONE);
            }
            // A multi_entry of 0 shows "Single Entry"; any other value shows the team limit, so a
            // limit of 6 gives "6 Entries".
            if (list.get(position).getMulti_entry() == 0) {
                holder.entries.setText("Single Entry");
            } else {
                holder.entries.setText(list.get(position).getTeam_limit() + " Entries");
            }
            // Uses the price of the first prize card when there are any; otherwise it falls back
            // to the whole win amount.
            if (list.get(position).getMatchpricecards().size() > 0) {
                holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getMatchpricecards().get(0).getPrice()));
            } else {
                holder.firstprize.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
            }
            // "Amount" contests have a fixed cap. With a maximum of 100 and 37 joined, the bar
            // shows 37 of 100, "63 Spots left" and "Total 100 Spots". Any other contest type sets
            // the maximum to the joined count, so its bar is always full.
            if (list.get(position).getContest_type().equals("Amount")) {
                holder.teamEnteredPB.setMax(list.get(position).getMaximum_user());
                holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
                holder.teamsLeft.setText((list.get(position).getMaximum_user() - list.get(position).getJoinedusers()) + " Spots left");
                holder.totalTeams.setText("Total " + list.get(position).getMaximum_user() + " Spots");
            } else {
                holder.teamEnteredPB.setMax(list.get(position).getJoinedusers());
                holder.teamEnteredPB.setProgress(list.get(position).getJoinedusers());
                holder.teamsLeft.setText(list.get(position).getJoinedusers() + " Spots joined");
                holder.totalTeams.setText("Unlimited Spots");
            }
            // The same isselected flag also decides what a tap on this button does.
            if (list.get(position).isIsselected()) {
                holder.entryFee.setText("Invite");
            } else {
                holder.entryFee.setText("₹" + AppUtils.StringifyNumber(list.get(position).getEntryfee()));
            }
            // This is a string comparison, so only exactly "0" is labelled as practice.
            if (list.get(position).getWin_amount().equals("0")) {
                holder.prizeAmount.setText("Net Practice");
            } else {
                holder.prizeAmount.setText("₹" + AppUtils.StringifyNumber(list.get(position).getWin_amount()));
            }

            // The listener captures the position from this bind and reads the list at that index
            // when tapped.
            holder.entryFee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).isIsselected()) {
                        // Fills the placeholders in the share template from the session team name,
                        // both match team names held on gv, the app name and this contest's refer
                        // code.
                        String shareBody = Constant.contestShareMessage.replace("%TeamName%", session.getTeamName()).replace("%Team1%", gv.getTeam1_name()).replace("%Team2%", gv.getTeam2_name()).replace("%AppName%", context.getString(R.string.app_name)).replace("%inviteCode%", list.get(position).getRefercode());
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                    else if (cd.isConnectingToInternet()) {
                        // The id goes onto gv before the balance check starts, in the same order
                        // as in the retry action and the row tap.
                        gv.setChallenge_id(list.get(position).getMatchOverContestid());
                        CommonFunctions.CheckBalance_overFantasy(context,list.get(position).getMatchOverContestid(),questions_list, TAG);
                    } else {
                        // The retry action repeats the online step without checking the connection
                        // again.
                        AppUtils.showError_withAction(context, "No Internet Available!!", new Flashbar.OnActionTapListener() {
                            @Override
                            public void onActionTapped(@NonNull Flashbar flashbar) {
                                gv.setChallenge_id(list.get(position).getMatchOverContestid());
                                CommonFunctions.CheckBalance_overFantasy(context,list.get(position).getMatchOverContestid(),questions_list, TAG);
                            }
                        });
                    }
                }
            });

            // A row tap opens the details screen whatever the isselected flag or connectivity is.
            // putParcelableArrayListExtra requires Questions to be Parcelable.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gv.setChallenge_id(list.get(position).getMatchOverContestid());
                    context.startActivity(
                            new Intent(context, ChallengeOversDetailsActivity.class)
                                    .putExtra("datum", list.get(position))
                                    .putParcelableArrayListExtra("questions",questions_list));
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Called when the list gets another adapter, e.g. on a refresh: this one's queue is done with. */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // RequestQueue.stop halts the queue's dispatcher threads, and nothing in this adapter
        // starts them again.
        requestQueue.stop();
    }

    /**
     * Holds the contest row's views, looked up once when the holder is created and reused on every
     * bind.
     */
    class CategoryViewHolder_contest extends CategoryViewHolder {

        TextView prizeAmount, bonus, entryFee, teamsLeft, totalTeams, firstprize, percentageWinner, confirmed, entries;
        ProgressBar teamEnteredPB;

        public CategoryViewHolder_contest(View v) {
            super(v);
            prizeAmount = v.findViewById(R.id.prizeAmount);
            bonus = v.findViewById(R.id.bonus);
            entryFee = v.findViewById(R.id.entryFee);
            teamsLeft = v.findViewById(R.id.teamsLeft);
            totalTeams = v.findViewById(R.id.totalTeams);
            firstprize = v.findViewById(R.id.firstprize);
            percentageWinner = v.findViewById(R.id.percentageWinner);
            teamEnteredPB = v.findViewById(R.id.teamEnteredPB);
            confirmed = v.findViewById(R.id.confirmed);
            entries = v.findViewById(R.id.entries);

        }
    }

    class CategoryViewHolder_category extends CategoryViewHolder {

        TextView title;

        public CategoryViewHolder_category(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Common base type so that the adapter's generic parameter covers both row kinds.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }



}
