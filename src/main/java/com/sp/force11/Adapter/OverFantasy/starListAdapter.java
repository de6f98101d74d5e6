/*
 * Builds a flat ListView of role headers and player rows for picking the three star players of an
 * over team. The constructor copies the players into a new list, grouped under fixed headers. A
 * player row shows team, status and points, and reads star state from list1 by p_id. A star tap
 * clears that star across list1 and sets it on the tapped player, then refreshes
 * StarsActivity.adapter. After every tap and every player-row bind, Continue is re-enabled or
 * disabled.
 */
package com.sp.force11.Adapter.OverFantasy;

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

import com.sp.force11.Activity.OverFantasy.StarsActivity;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.R;
import com.sp.force11.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Flat list for choosing the one-, two- and three-star players of an over team. String headers
 * are interleaved with players grouped by role. Star flags are read from and reset on the
 * objects in list1; each star goes to one player and a player holds at most one star.
 */
public class starListAdapter extends BaseAdapter {
    Context context;
    /**
     * Mixed list of header Strings and PlayersGetSet rows; getItemViewType tells them apart by
     * type.
     */
    ArrayList<Object> list;
    /**
     * The players whose star flags decide the row highlights and the Continue state.
     */
    ArrayList<PlayersGetSet> list1;
    String category;
    GlobalVariables gv;
    /**
     * View type values returned by getItemViewType; their count must match getViewTypeCount.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PLAYER = 1;
    String homeTeamName;
    /**
     * Found in the hosting Activity while a player row is bound, so setButtonState may run only
     * after at least one player row has been drawn, and the context must be that Activity.
     */
    Button btnContinue;

    public starListAdapter(Context context, ArrayList<PlayersGetSet> list, ArrayList<PlayersGetSet> list1, String category, String homeTeamName) {
        this.context = context;
        // A new list is built, so the caller's list is never modified by the headers added here.
        this.list = new ArrayList<>();
        this.list1 = list1;
        this.category = category;
        this.homeTeamName = homeTeamName;
        gv = (GlobalVariables) context.getApplicationContext();

        filterAndSortPlayers(list);
    }

    private void filterAndSortPlayers(ArrayList<PlayersGetSet> players) {
        // Clearing first lets the list be rebuilt without doubling headers.
        list.clear();
        // Headers always come in this order, each even when no player matches it. A team with no
        // all-rounders shows "All-Rounders" directly followed by "Bowlers". A player whose role
        // matches none of the four strings is left out.
        addPlayersToList("Keepers", players, "keeper");
        addPlayersToList("Batsmen", players, "batsman");
        addPlayersToList("All-Rounders", players, "allrounder");
        addPlayersToList("Bowlers", players, "bowler");
    }

    private void addPlayersToList(String header, ArrayList<PlayersGetSet> players, String role) {
        list.add(header);
        for (PlayersGetSet player : players) {
            // Exact, case-sensitive match, so "Batsman" would not fall under "batsman".
            if (player.getRole().equals(role)) {
                list.add(player);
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

        // A String at this index is a header; any other object is cast to PlayersGetSet below.
        if (getItemViewType(i) == TYPE_HEADER) {
            v = inflater.inflate(R.layout.captain_list_header_text, viewGroup, false);
            TextView header = v.findViewById(R.id.header_text);
            header.setText((String) list.get(i));
        } else {
            v = inflater.inflate(R.layout.star_list, null);
            TextView star1 = v.findViewById(R.id.star1);
            TextView star2 = v.findViewById(R.id.star2);
            TextView star3 = v.findViewById(R.id.star3);
            CircleImageView playerImage = v.findViewById(R.id.playerImage);
            TextView playerName = v.findViewById(R.id.playerName);
            TextView team = v.findViewById(R.id.teamName);
            TextView points = v.findViewById(R.id.points);
            TextView lastMatch = v.findViewById(R.id.lastMatch);
            TextView playerRole = v.findViewById(R.id.tv_role);
            btnContinue = ((Activity) context).findViewById(R.id.btnContinue);

            PlayersGetSet player = (PlayersGetSet) list.get(i);

            playerName.setText(player.getName());
            points.setText(player.getPosition_new() + " | " + player.getPoints() + " Points");
            playerRole.setText(player.getRole());

            // Only "team1" gets team 1's name and colour; any other team value is shown as team 2.
            if (player.getTeam().equals("team1")) {
                team.setText(gv.getTeam1_name());
                // An empty colour string leaves the layout's default tint and text colour.
                if (!gv.getTeam1Color().equals("")) {
                    team.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(gv.getTeam1Color())));
                    playerImage.setBorderColor(Color.parseColor(gv.getTeam1Color()));
                    // Dark colours get white text and light ones get text_color. "#FF000000" has
                    // luminance 0 and gets white, while "#FFFFFFFF" has luminance 1 and gets
                    // text_color.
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

            // Status 1 reads Announced in green and 0 Unannounced in red; any other value clears
            // the label.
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

            // A player absent from list1 stays with all three stars unselected.
            boolean isStar1 = false;
            boolean isStar2 = false;
            boolean isStar3 = false;

            // Star state is found by matching p_id against list1, not read from the displayed
            // object.
            for (PlayersGetSet teamPlayer : list1) {
                if (teamPlayer.getP_id().equals(player.getP_id())) {
                    if (teamPlayer.isStar1()) isStar1 = true;
                    if (teamPlayer.isStar2()) isStar2 = true;
                    if (teamPlayer.isStar3()) isStar3 = true;
                }
            }

            setStarView(star1, "1★", isStar1);
            setStarView(star2, "2★", isStar2);
            setStarView(star3, "3★", isStar3);

            star1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every one-star flag first leaves at most one holder. The tapped
                    // player drops any other star, so one player never holds two.
                    for (PlayersGetSet playerToReset : list1) {
                        playerToReset.setStar1(false);
                    }
                    player.setStar1(true);
                    player.setStar2(false);
                    player.setStar3(false);
                    // The static adapter held by StarsActivity is refreshed so every row redraws
                    // from the updated flags.
                    StarsActivity.adapter.notifyDataSetChanged();
                    // Re-checks Continue straight after the tap, since the tap can complete or
                    // break the set of three stars.
                    setButtonState();
                }
            });

            star2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as the one-star tap, applied to the two-star slot.
                    for (PlayersGetSet playerToReset : list1) {
                        playerToReset.setStar2(false);
                    }
                    player.setStar2(true);
                    player.setStar1(false);
                    player.setStar3(false);
                    StarsActivity.adapter.notifyDataSetChanged();
                    setButtonState();
                }
            });

            star3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as the one-star tap, applied to the three-star slot.
                    for (PlayersGetSet playerToReset : list1) {
                        playerToReset.setStar3(false);
                    }
                    player.setStar3(true);
                    player.setStar1(false);
                    player.setStar2(false);
                    StarsActivity.adapter.notifyDataSetChanged();
                    setButtonState();
                }
            });

            // Each player-row bind re-evaluates Continue, so the button matches the flags whenever
            // the list draws.
            setButtonState();
        }

        return v;
    }

    /**
     * Shared by all three star buttons, so selected and unselected styling stays identical across
     * them.
     */
    void setStarView(TextView star, String text, boolean selected) {
        star.setText(text);
        star.setBackgroundResource(selected ? R.drawable.captain_selected : R.drawable.captain_deselected);
        star.setTextColor(selected ? context.getColor(R.color.white) : context.getColor(R.color.black));
    }

    @Override
    public int getItemViewType(int position) {
        return (list.get(position) instanceof String) ? TYPE_HEADER : TYPE_PLAYER;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled views per type, so this must equal the two
        // values getItemViewType returns.
        return 2;
    }

    /**
     * Continue is enabled only when each of the three stars is held by a player of list1.
     */
    private void setButtonState() {
        boolean hasStar1 = false;
        boolean hasStar2 = false;
        boolean hasStar3 = false;

        // A star counts as held when any player in list1 has its flag, whichever row set it.
        for (PlayersGetSet player : list1) {
            if (player.isStar1()) hasStar1 = true;
            if (player.isStar2()) hasStar2 = true;
            if (player.isStar3()) hasStar3 = true;
        }

        // All three must be held. With one- and two-star set but no three-star, the button is
        // disabled and tinted colorAccent_disabled.
        if (hasStar1 && hasStar2 && hasStar3) {
            // A null tint list removes the disabled tint so the button shows its own background.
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
