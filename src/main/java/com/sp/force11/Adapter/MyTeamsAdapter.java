/*
 * Renders each team in the given list as a card in a RecyclerView, combining the team's players
 * with match-wide names and colors read from GlobalVariables and the position rules in
 * sport_category. onBindViewHolder walks the team's players once to count each side and to find,
 * show and tint the captain and vice-captain, then builds one count row per sport position. Click
 * handlers open CreateTeamActivity to edit or clone the team and PreviewActivity to show its
 * lineup, each reading the shared list by the bound position. The type and from strings switch the
 * selection checkbox and the edit, clone and share buttons on or off.
 */
package com.sp.force11.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Activity.CreateTeamActivity;
import com.sp.force11.Activity.PreviewActivity;
import com.sp.force11.Pojo.MyTeamsPlayersGetSet;
import com.sp.force11.Pojo.PlayerPosition;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.Pojo.SportsData;
import com.sp.force11.Pojo.TeamsGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyTeamsAdapter extends RecyclerView.Adapter<MyTeamsAdapter.TeamsViewHolder> {
    Context context;
    /**
     * Held by reference from the caller, so the team labels and picked flags that binding writes
     * into these objects are seen by every other holder of the list.
     */
    ArrayList<TeamsGetSet> list;
    SportsData sport_category;
    /**
     * Only the value "view" matters here: it hides the selection checkbox and skips the
     * selected-team overlay branch.
     */
    String type;
    /**
     * Only the value "live" matters here: it hides the edit, clone and share buttons.
     */
    String from;
    UserSessionManager session;
    GlobalVariables gv;

    /**
     * type and from must be non-null, because onBindViewHolder calls equals on each of them for
     * every card.
     */
    public MyTeamsAdapter(Context context, ArrayList<TeamsGetSet> list, SportsData sport_category, String type, String from) {
        this.context = context;
        this.list = list;
        this.sport_category = sport_category;
        this.type = type;
        this.from = from;
        session = new UserSessionManager(context);
        // The application object must be a GlobalVariables instance, or this cast throws
        // ClassCastException; it supplies the team names and colors shared by every card.
        gv = (GlobalVariables) context.getApplicationContext();
    }

    @NonNull
    @Override
    public TeamsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeamsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_single, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TeamsViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The session's team name is combined with this team's number, so a name "Kings" and
        // number 2 give "Kings(2)".
        holder.teamName.setText(session.getTeamName() + "(" + list.get(position).getTeamnumber() + ")");
        holder.team1Name.setText(gv.getTeam1_name());
        holder.team2Name.setText(gv.getTeam2_name());
        // Visibility is set on every bind because holders are recycled; the selected-team branch
        // further down may hide the checkbox again, so that branch has to stay after this one.
        if (type.equals("view"))
            holder.switchTeamSelection.setVisibility(View.GONE);
        else
            holder.switchTeamSelection.setVisibility(View.VISIBLE);
        // Both ids stay empty when no player matches; the edit and clone extras then carry empty
        // strings, and the captain and vice-captain views keep whatever the recycled holder showed
        // before.
        String captainId = "", vice_captainId = "";
        int team1 = 0, team2 = 0;
        ArrayList<MyTeamsPlayersGetSet> players = list.get(position).getPlayer();
        for (int j = 0; j < players.size(); j++) {
            MyTeamsPlayersGetSet player = players.get(j);
            // This overwrites each player's team with "team1" or "team2" in the shared list. Every
            // later reader sees the label instead of the original team value. Any player neither on
            // team1Id nor already labelled "team1" counts toward team2.
            if (player.getTeam().equals(list.get(position).getTeam1Id()) || player.getTeam().equals("team1")) {
                team1++;
                player.setTeam("team1");
            } else {
                team2++;
                player.setTeam("team2");
            }
            // The captain is matched by id against the team's captain_id, and only a matching
            // player sets the name, image and colors.
            if (player.getId().equals(list.get(position).getCaptain_id())) {
                holder.captainName.setText(player.getName());
                captainId = player.getId();
                if (!player.getPlayerimg().equals(""))
                    Picasso.get().load(player.getPlayerimg()).into(holder.captainImage);
                else holder.captainImage.setImageResource(R.drawable.logo);
                // The label was written just above, so a team1 player takes the team1 colors and
                // any other player takes the team2 colors.
                if (player.getTeam().equals("team1")||player.getTeam().equals(gv.getTeam1_name())){
                    // An empty color skips all styling, so the views keep their earlier tint and
                    // text color; any other value must be a string Color.parseColor accepts, such
                    // as "#1E88E5".
                    if(!gv.getTeam1Color().equals("")){
                        holder.captainImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                        holder.captainName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        // Dark fills get white text: "#000000" has luminance 0 and gets white,
                        // while "#FFFFFF" has luminance 1 and gets text_color.
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.captainName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.captainName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.captain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.captain.setTextColor(context.getResources().getColor(R.color.white));

                        } else {
                            holder.captain.setTextColor(context.getResources().getColor(R.color.text_color));

                        }
                    }
                }
                else
                {
                    if(!gv.getTeam2Color().equals("")){
                        holder.captainImage.setBorderColor(Color.parseColor(gv.getTeam2Color()));

                        holder.captainName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.captainName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.captainName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.captain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.captain.setTextColor(context.getResources().getColor(R.color.white));

                        } else {
                            holder.captain.setTextColor(context.getResources().getColor(R.color.text_color));

                        }
                    }

                }
            }
            // The vice-captain is styled in the same way as the captain, using the vice-captain
            // views.
            if (player.getId().equals(list.get(position).getVicecaptain_id())) {
                vice_captainId = player.getId();

                holder.viceCaptainName.setText(player.getName());
                if (!player.getPlayerimg().equals(""))
                    Picasso.get().load(player.getPlayerimg()).into(holder.viceCaptainImage);
                else holder.viceCaptainImage.setImageResource(R.drawable.logo);
                // The same team1 test as for the captain decides which team's colors apply.
                if (player.getTeam().equals("team1")||player.getTeam().equals(gv.getTeam1_name())) {
                    if(!gv.getTeam1Color().equals("")){
                        holder.viceCaptainImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));

                        holder.viceCaptainName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.viceCaptain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                            holder.viceCaptain.setTextColor(context.getResources().getColor(R.color.white));

                        } else {
                            holder.viceCaptain.setTextColor(context.getResources().getColor(R.color.text_color));

                        }
                    }

                }  else {
                    if(!gv.getTeam2Color().equals("")){
                        holder.viceCaptainName.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        holder.viceCaptainImage.setBorderColor(Color.parseColor(gv.getTeam2Color()));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            holder.viceCaptainName.setTextColor(context.getResources().getColor(R.color.text_color));
                        }
                        holder.viceCaptain.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                        if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                            holder.viceCaptain.setTextColor(context.getResources().getColor(R.color.white));

                        } else {
                            holder.viceCaptain.setTextColor(context.getResources().getColor(R.color.text_color));

                        }
                    }

                }
            }
        }
        // team1 plus team2 always equals the number of players, since every player lands on
        // exactly one side.
        holder.team1Count.setText(String.valueOf(team1));
        holder.team2Count.setText(String.valueOf(team2));
        // Recycled holders still contain the role rows from their last bind, and without clearing
        // them the rows would pile up.
        holder.rolesLL.removeAllViews();
        // With no sport category, no role rows are built and the card shows only the side counts.
        if (sport_category != null)
            for (PlayerPosition playerPosition : sport_category.getPlayer_positions()) {
                String role = playerPosition.getCode();
                int count = 0;
                // The role has to equal the position code exactly, so a player whose role matches
                // no code is counted nowhere and the row totals can add up to less than the team
                // size.
                for (MyTeamsPlayersGetSet player : players) {
                    if (player.getRole().equals(role)) {
                        count++;
                    }
                }
                View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.teams_role_single, null);
                TextView roleName = view.findViewById(R.id.roleName);
                TextView roleSize = view.findViewById(R.id.roleSize);
                roleName.setText(playerPosition.getName());
                Log.d("role", "onBindViewHolder: " + roleName);
                roleSize.setText(String.valueOf(count));
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each row gets weight 1, so with four positions every row takes a quarter of the
                // width.
                params.weight = 1.0f;
                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);
                holder.rolesLL.addView(view);
            }
        // Copied into effectively final locals so the click listeners below can capture them.
        String finalCaptainId = captainId;
        String finalVice_captainId = vice_captainId;
        holder.editTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor on this team's own number, passing its players with their team
                // fields already relabelled.
                context.startActivity(new Intent(context, CreateTeamActivity.class).putExtra("Edit", true).putExtra("teamNumber", list.get(position).getTeamnumber()).putExtra("captain_id", finalCaptainId).putExtra("vicecaptain_id", finalVice_captainId).putParcelableArrayListExtra("PlayersFromTeam", players));
            }
        });
        holder.cloneTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same players and captains, but the team number is list.size() + 1, so with 3
                // teams the copy opens as team 4.
                context.startActivity(new Intent(context, CreateTeamActivity.class).putExtra("Edit", true).putExtra("teamNumber", list.size() + 1).putExtra("captain_id", finalCaptainId).putExtra("vicecaptain_id", finalVice_captainId).putParcelableArrayListExtra("PlayersFromTeam", players));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each player is converted to PlayersGetSet for the preview screen. The team field
                // already holds the "team1"/"team2" label set above.
                // Without a sport category there are no positions to lay the preview out by.
                if (sport_category == null) return;
                ArrayList<PlayersGetSet> selected = new ArrayList<>();
                ArrayList<PlayerPosition> player_position = sport_category.getPlayer_positions();

                for (MyTeamsPlayersGetSet player : list.get(position).getPlayer()) {
                    PlayersGetSet received = new PlayersGetSet();
                    // Captain and vice-captain flags are worked out again from the ids at click
                    // time rather than taken from the values found during binding.
                    if (player.getId().equals(list.get(position).getCaptain_id())) {
                        received.setCaptain(true);
                    } else {
                        received.setCaptain(false);
                    }

                    if (player.getId().equals(list.get(position).getVicecaptain_id())) {
                        received.setVicecaptain(true);
                    } else {
                        received.setVicecaptain(false);
                    }
                    received.setCredit(player.getCredit());
                    received.setTeam(player.getTeam());
                    received.setImage(player.getPlayerimg());
                    received.setName(player.getName());
                    received.setPlayerid(player.getId());
                    received.setRole(player.getRole());
                    Log.d("role", "onBindViewHolder: " + player.getRole());
                    // The role code also serves as the preview position, so it has to match a code
                    // in player_position.
                    received.setPosition_new(player.getRole());
                    received.setPlayingstatus(player.getPlayingstatus());

                    selected.add(received);
                }
                // awayTeam takes the team1 name text and homeTeam the team2 name text, both set
                // from GlobalVariables during binding; the player limit, credit limit and category
                // come from sport_category.
                context.startActivity(new Intent(context, PreviewActivity.class)
                        .putParcelableArrayListExtra("selectedPlayers", selected).putParcelableArrayListExtra("player_position", player_position)
                        .putExtra("awayTeam", holder.team1Name.getText().toString()).putExtra("homeTeam", holder.team2Name.getText().toString())
                        .putExtra("totalPlayers", sport_category.getMax_players()).putExtra("teamNumber", list.get(position).getTeamnumber())
                        .putExtra("maxCredit", sport_category.getMax_credits()).putExtra("category", sport_category.getCategory()));
            }
        });
        // Live mode hides all three team actions; every other value shows them again on a recycled
        // holder.
        if (from.equals("live")) {
            holder.editTeam.setVisibility(View.GONE);
            holder.cloneTeam.setVisibility(View.GONE);
            holder.shareTeam.setVisibility(View.GONE);
        } else {
            holder.editTeam.setVisibility(View.VISIBLE);
            holder.cloneTeam.setVisibility(View.VISIBLE);
            holder.shareTeam.setVisibility(View.VISIBLE);
        }
        // A selected team outside view mode gets the overlay and loses its checkbox; otherwise a
        // picked team only gets the overlay, and the rest have it cleared.
        if (!type.equals("view") && list.get(position).isSelected()) {
            holder.teamRL.setForeground(context.getDrawable(R.drawable.picked_team_forground));
            holder.switchTeamSelection.setVisibility(View.GONE);
        } else if (list.get(position).isPicked()) {
            holder.teamRL.setForeground(context.getDrawable(R.drawable.picked_team_forground));
        } else {
            holder.teamRL.setForeground(null);
        }
        // This only updates the picked flag on the model. The overlay above changes only on the
        // next bind. The checkbox then shows this team's flag, as a recycled holder may carry
        // another team's.
        holder.switchTeamSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    list.get(position).setPicked(true);
                else
                    list.get(position).setPicked(false);
            }
        });
        // Called after the listener is attached, so any state change it causes just writes this
        // team's own flag back to the model.
        holder.switchTeamSelection.setChecked(list.get(position).isPicked());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every child view once per holder, so binding never has to search the layout again.
     */
    class TeamsViewHolder extends RecyclerView.ViewHolder {
        TextView teamName, team1Name, team1Count, team2Name, team2Count, captain, captainName, viceCaptain, viceCaptainName;
        ImageView editTeam, cloneTeam, shareTeam;
        CircleImageView captainImage, viceCaptainImage;
        LinearLayout rolesLL;
        CheckBox switchTeamSelection;
        RelativeLayout teamRL;

        public TeamsViewHolder(@NonNull View v) {
            super(v);
            teamName = v.findViewById(R.id.teamName);
            team1Name = v.findViewById(R.id.team1Name);
            team1Count = v.findViewById(R.id.team1Count);
            team2Name = v.findViewById(R.id.team2Name);
            team2Count = v.findViewById(R.id.team2Count);
            captain = v.findViewById(R.id.captain);
            captainName = v.findViewById(R.id.captainName);
            viceCaptain = v.findViewById(R.id.viceCaptain);
            viceCaptainName = v.findViewById(R.id.viceCaptainName);
            editTeam = v.findViewById(R.id.editTeam);
            cloneTeam = v.findViewById(R.id.cloneTeam);
            shareTeam = v.findViewById(R.id.shareTeam);
            captainImage = v.findViewById(R.id.captainImage);
            viceCaptainImage = v.findViewById(R.id.viceCaptainImage);
            rolesLL = v.findViewById(R.id.rolesLL);
            switchTeamSelection = v.findViewById(R.id.switchTeamSelection);
            teamRL = v.findViewById(R.id.teamRL);
        }
    }

}
