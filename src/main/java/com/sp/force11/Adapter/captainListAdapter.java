/*
 * Builds the captain and vice-captain picker for a ListView. It uses one flat list that mixes
 * String section headers with player objects grouped by role, and draws them with two view types.
 * Tapping a C or VC badge changes flags on the player objects, redraws the list through
 * CaptainActivity's static adapter, and then decides whether the activity's continue button is
 * enabled. Clicks set flags on the row's own player object, but the marks and the button read
 * list1. A selection therefore shows only when list1 holds those same objects. Team names and
 * colors come from the application-wide GlobalVariables.
 */
package com.sp.force11.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.sp.force11.Activity.CaptainActivity;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class captainListAdapter extends BaseAdapter {
    Context context;
    /**
     * Holds section header strings and PlayersGetSet entries in display order; getItemViewType
     * tells them apart by their type.
     */
    ArrayList<Object> list;
    /**
     * The team whose captain and vice-captain flags are reset on taps and read to draw the marks
     * and set the button state.
     */
    ArrayList<PlayersGetSet> list1;
    String category;
    GlobalVariables gv;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PLAYER = 1;
    String homeTeamName;
    /**
     * Found in the hosting activity during getView, so the context must be that Activity, and
     * setButtonState works only after a player row has been drawn.
     */
    Button btnContinue;
    public captainListAdapter(Context context, ArrayList<PlayersGetSet> list, ArrayList<PlayersGetSet> list1, String category, String homeTeamName) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list1 = list1;
        this.category = category;
        this.homeTeamName =homeTeamName;
        // The cast requires the application object to be GlobalVariables.
        gv= (GlobalVariables)context.getApplicationContext();

        // The row list is built once here, so later changes to the passed list are not shown
        // unless a new adapter is made.
        filterAndSortPlayers(list);

    }

    private void filterAndSortPlayers(ArrayList<PlayersGetSet> players) {

        // Clear the existing list
        list.clear();
            // Sections always come in this order. Each header is added even when no player has
            // that role, so a team without keepers still shows an empty "Keepers" section.
            addPlayersToList("Keepers", players, "keeper");
            addPlayersToList("Batsmen", players, "batsman");
            addPlayersToList("All-Rounders", players, "allrounder");
            addPlayersToList("Bowlers", players, "bowler");
    }
    private void addPlayersToList(String header, ArrayList<PlayersGetSet> players, String role) {
        list.add(header); // Add header
        for (PlayersGetSet player : players) {
            // The role must match one of the four values exactly, including case; a player with
            // any other role appears in no section.
            if (player.getRole().equals(role)) {
                list.add(player); // Add player matching the role
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v;

        if (getItemViewType(i) == TYPE_HEADER) {
            // Header rows are inflated against the parent without attaching, which keeps the
            // ListView's layout parameters.
            v = inflater.inflate(R.layout.captain_list_header_text, viewGroup, false);
            TextView header = v.findViewById(R.id.header_text);
            header.setText((String) list.get(i));
        } else {
            v = inflater.inflate(R.layout.captain_list, null);
            TextView c = v.findViewById(R.id.captain);
            TextView vc = v.findViewById(R.id.vicecaptain);
            CircleImageView playerImage = v.findViewById(R.id.playerImage);
            TextView playerName = v.findViewById(R.id.playerName);
            TextView team = v.findViewById(R.id.teamName);
            TextView points = v.findViewById(R.id.points);
            TextView captainPercentage = v.findViewById(R.id.captainPercentage);
            TextView vicecaptainPercentage = v.findViewById(R.id.vicecaptainPercentage);
            TextView lastMatch = v.findViewById(R.id.lastMatch);
            TextView playerRole = v.findViewById(R.id.tv_role);
            btnContinue = ((Activity) context).findViewById(R.id.btnContinue);

            PlayersGetSet player = (PlayersGetSet) list.get(i);

            playerName.setText(player.getName());
            // A position P with 45 points shows as "P | 45 Points".
            points.setText(player.getPosition_new() + " | " + player.getPoints() + " Points");
            playerRole.setText(player.getRole());

            // Players marked "team1" get team 1's name and color; any other team value falls
            // through to team 2.
            if (player.getTeam().equals("team1")) {
                team.setText(gv.getTeam1_name());
                if (!gv.getTeam1Color().equals("")) {
                    team.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                    playerImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                    // Luminance under 0.5 means a dark tint, so the label gets white text; a
                    // lighter tint gets the normal text color. An empty color string leaves the
                    // layout's default tint and text color.
                    if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam1Color())) < 0.5) {
                        team.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        team.setTextColor(context.getResources().getColor(R.color.text_color));
                    }
                }
            } else {
                team.setText(gv.getTeam2_name());
                if (!gv.getTeam2Color().equals("")) {
                    team.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam2Color())));
                    playerImage.setBorderColor(Color.parseColor(gv.getTeam2Color()));
                    if (ColorUtils.calculateLuminance(Color.parseColor(gv.getTeam2Color())) < 0.5) {
                        team.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        team.setTextColor(context.getResources().getColor(R.color.text_color));
                    }
                }
            }

            captainPercentage.setText(player.getCaptain_selection_percentage() + "%");
            vicecaptainPercentage.setText(player.getVice_captain_selection_percentage() + "%");

            // Playing status 1 shows "Announced" in green and 0 shows "Unannounced" in red; any
            // other value clears the label.
            if (player.getPlayingstatus() == 1) {
                lastMatch.setText("Announced");
                lastMatch.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else if (player.getPlayingstatus() == 0) {
                lastMatch.setText("Unannounced");
                lastMatch.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                lastMatch.setText("");
            }

            if (player.getImage() != null && !player.getImage().equals("")) {
                Picasso.get().load(player.getImage()).into(playerImage);
            }

            boolean isCaptain = false;
            boolean isViceCaptain = false;

            // Marks are found by matching p_id in list1, so a row counts as captain when any list1
            // entry with the same id has the captain flag.
            for (PlayersGetSet teamPlayer : list1) {
                if (teamPlayer.isCaptain() && teamPlayer.getP_id().equals(player.getP_id())) {
                    isCaptain = true;
                }
                if (teamPlayer.isVicecaptain() && teamPlayer.getP_id().equals(player.getP_id())) {
                    isViceCaptain = true;
                }
            }

            c.setText("C");
            c.setBackgroundResource(isCaptain ? R.drawable.captain_selected : R.drawable.captain_deselected);
            c.setTextColor(isCaptain ? context.getColor(R.color.white) : context.getColor(R.color.black));

            vc.setText("VC");
            vc.setBackgroundResource(isViceCaptain ? R.drawable.captain_selected : R.drawable.captain_deselected);
            vc.setTextColor(isViceCaptain ? context.getColor(R.color.white) : context.getColor(R.color.black));

            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every captain flag first leaves a single captain. The tapped player
                    // also loses the vice-captain flag, so one player cannot hold both roles.
                    for (PlayersGetSet playerToReset : list1) {
                        playerToReset.setCaptain(false);
                    }
                    player.setCaptain(true);
                    player.setVicecaptain(false);
                    // The redraw goes through the static adapter field on CaptainActivity, which
                    // must point at this adapter for the marks to refresh.
                    CaptainActivity.adapter.notifyDataSetChanged();
                    setButtonState();
                }
            });

            vc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern for vice-captain: only one remains. A captain tapped here moves
                    // to vice-captain, which leaves no captain until another is picked.
                    for (PlayersGetSet playerToReset : list1) {
                        playerToReset.setVicecaptain(false);
                    }
                    player.setVicecaptain(true);
                    if (player.isCaptain()) {
                        player.setCaptain(false);
                    }
                    CaptainActivity.adapter.notifyDataSetChanged();
                    setButtonState();
                }
            });

            // Runs on every player row draw, so the button matches list1 before any tap.
            setButtonState();
        }

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are headers; any other object is treated as a player row.
        return (list.get(position) instanceof String) ? TYPE_HEADER : TYPE_PLAYER;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView keep header views and player views in separate recycling
        // pools.
        return 2;
    }

    private void setButtonState() {
        boolean hasCaptain = false;
        boolean hasViceCaptain = false;

        for (PlayersGetSet player : list1) {
            if (player.isCaptain()) {
                hasCaptain = true;
            }
            if (player.isVicecaptain()) {
                hasViceCaptain = true;
            }
        }

        // Continue is enabled only when there is both a captain and a vice-captain. Clearing the
        // tint restores the button's default background.
        if (hasCaptain && hasViceCaptain) {
            btnContinue.setBackgroundTintList(null);
            btnContinue.setEnabled(true);
            btnContinue.setTextColor(context.getColor(R.color.white));
        } else {
            btnContinue.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.colorAccent_disabled)));
            btnContinue.setEnabled(false);
            btnContinue.setTextColor(context.getColor(R.color.black));
        }
    }

}
