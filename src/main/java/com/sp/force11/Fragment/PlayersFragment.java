package com.sp.force11.Fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Activity.CreateTeamActivity;
import com.sp.force11.Pojo.PlayerPosition;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.Pojo.SportsData;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.GlobalVariables;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One page of CreateTeamActivity: the players of one position (argument "playerCode"). A tap
 * picks or drops a player by setting PlayersGetSet.setSelected on the objects the host also holds
 * in its own list. A pick is refused with a message when it would pass the team size
 * ("Max_Players"), the position's maximum, leave too few places for another position's minimum,
 * or spend more than "MaxCredits". After every change the host's counters, tab titles and buttons
 * are updated.
 */
public class PlayersFragment extends Fragment {

    /**
     * list holds every player of the match (all positions), list1 only this page's position.
     */
    ArrayList<PlayersGetSet> list = new ArrayList<>();
    ArrayList<PlayersGetSet> list1 = new ArrayList<>();
    ArrayList<PlayerPosition> player_position = new ArrayList<>();
    SportsData sport_category;
    String text, playerCode;
    int maxPlayers, maxCredits;

    Context context;
    GlobalVariables gv;
    TextView pickText, noPlayers;
    RecyclerView playersRV;
    PlayersAdapter adapter;

    public PlayersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.getParcelableArrayList("list") != null)
                list = args.getParcelableArrayList("list");
            if (args.getParcelableArrayList("list1") != null)
                list1 = args.getParcelableArrayList("list1");
            if (args.getParcelableArrayList("player_position") != null)
                player_position = args.getParcelableArrayList("player_position");
            text = args.getString("text");
            maxPlayers = args.getInt("Max_Players");
            maxCredits = args.getInt("MaxCredits");
            playerCode = args.getString("playerCode");
            sport_category = args.getParcelable("SportCategory");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_players, container, false);

        context = getActivity();
        gv = (GlobalVariables) context.getApplicationContext();

        pickText = v.findViewById(R.id.pickText);
        noPlayers = v.findViewById(R.id.noPlayers);
        playersRV = v.findViewById(R.id.playersRV);
        playersRV.setLayoutManager(new LinearLayoutManager(context));

        pickText.setText(text);
        noPlayers.setVisibility(list1.size() > 0 ? View.GONE : View.VISIBLE);

        adapter = new PlayersAdapter(this, list1);
        playersRV.setAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks may have changed on another screen (preview, edit), so rows and counters are redrawn.
        // Posted: the host's TabLayout rebuilds its tabs (plain titles) right after the pages start.
        adapter.notifyDataSetChanged();
        playersRV.post(this::updateHost);
    }

    /* Host views. PlayersOversFragment returns the views of CreateOversTeamActivity instead. */

    protected TabLayout hostTabLayout() {
        return CreateTeamActivity.tab_layout;
    }

    protected TextView hostSelectedPlayers() {
        return CreateTeamActivity.leftPlayers;
    }

    protected TextView hostCreditsLeft() {
        return CreateTeamActivity.leftAmount;
    }

    protected Button hostContinue() {
        return CreateTeamActivity.btnContinue;
    }

    protected Button hostPreview() {
        return CreateTeamActivity.btnPreview;
    }

    protected TextView hostTeam1Count() {
        return CreateTeamActivity.count1team;
    }

    protected TextView hostTeam2Count() {
        return CreateTeamActivity.count2team;
    }

    /* Counts over the whole match list. */

    int selectedCount() {
        int n = 0;
        for (PlayersGetSet player : list) {
            if (player.isSelected()) n++;
        }
        return n;
    }

    int selectedCount(String code) {
        int n = 0;
        for (PlayersGetSet player : list) {
            if (player.isSelected() && player.getRole() != null && player.getRole().equals(code)) n++;
        }
        return n;
    }

    double usedCredits() {
        double c = 0;
        for (PlayersGetSet player : list) {
            if (player.isSelected()) c += player.getCredit();
        }
        return c;
    }

    PlayerPosition position(String code) {
        for (PlayerPosition playerPosition : player_position) {
            if (playerPosition.getCode() != null && playerPosition.getCode().equals(code)) return playerPosition;
        }
        return null;
    }

    /**
     * Drops a picked player, or picks it when every rule allows it; otherwise shows why not.
     */
    void onPlayerTapped(PlayersGetSet player) {
        if (player.isSelected()) {
            player.setSelected(false);
        } else {
            String refusal = refusalFor(player);
            if (refusal != null) {
                AppUtils.showError(context, refusal);
                return;
            }
            player.setSelected(true);
        }
        adapter.notifyDataSetChanged();
        updateHost();
    }

    /**
     * Returns the message that refuses picking this player, or null when the pick is allowed.
     */
    String refusalFor(PlayersGetSet player) {
        int total = selectedCount();
        if (total >= maxPlayers) {
            return "You can select only " + maxPlayers + " players";
        }

        PlayerPosition own = position(player.getRole());
        if (own != null && selectedCount(own.getCode()) >= own.getMax_players_per_team()) {
            return "You can select only " + own.getMax_players_per_team() + " " + own.getFull_name();
        }

        // The places left after this pick must still cover the minimum of every other position.
        int needed = 0;
        PlayerPosition firstShort = null;
        for (PlayerPosition playerPosition : player_position) {
            if (own != null && playerPosition.getCode() != null && playerPosition.getCode().equals(own.getCode())) continue;
            int missing = playerPosition.getMin_players_per_team() - selectedCount(playerPosition.getCode());
            if (missing > 0) {
                needed += missing;
                if (firstShort == null) firstShort = playerPosition;
            }
        }
        if (firstShort != null && maxPlayers - (total + 1) < needed) {
            return "You must select at least " + firstShort.getMin_players_per_team() + " " + firstShort.getFull_name();
        }

        if (usedCredits() + player.getCredit() > maxCredits) {
            return "Not enough credits left to pick " + player.getName();
        }
        return null;
    }

    boolean teamComplete() {
        if (selectedCount() != maxPlayers) return false;
        for (PlayerPosition playerPosition : player_position) {
            int n = selectedCount(playerPosition.getCode());
            if (n < playerPosition.getMin_players_per_team() || n > playerPosition.getMax_players_per_team()) return false;
        }
        return usedCredits() <= maxCredits;
    }

    /**
     * Writes the current picks into the host: selected count, credits left, per-team counts, the
     * tab titles and the Continue / Preview buttons. counterll is left as the layout has it (it
     * holds the selectedPlayers / maxPlayers labels).
     */
    void updateHost() {
        if (context == null) return;
        int total = selectedCount();

        if (hostSelectedPlayers() != null)
            hostSelectedPlayers().setText(String.valueOf(total));
        if (hostCreditsLeft() != null)
            hostCreditsLeft().setText(formatNumber(maxCredits - usedCredits()));

        int team1 = 0, team2 = 0;
        for (PlayersGetSet player : list) {
            if (!player.isSelected()) continue;
            if ("team1".equals(player.getTeam())) team1++;
            else team2++;
        }
        if (hostTeam1Count() != null)
            hostTeam1Count().setText(String.valueOf(team1));
        if (hostTeam2Count() != null)
            hostTeam2Count().setText(String.valueOf(team2));

        TabLayout tabs = hostTabLayout();
        if (tabs != null) {
            for (int i = 0; i < player_position.size() && i < tabs.getTabCount(); i++) {
                PlayerPosition playerPosition = player_position.get(i);
                int n = selectedCount(playerPosition.getCode());
                TabLayout.Tab tab = tabs.getTabAt(i);
                if (tab != null)
                    tab.setText(n > 0 ? playerPosition.getName() + " (" + n + ")" : playerPosition.getName());
            }
        }

        setButtonState(hostContinue(), teamComplete());
        // Preview keeps its own colours; it is only dimmed while nobody is picked.
        Button preview = hostPreview();
        if (preview != null) {
            preview.setEnabled(total > 0);
            preview.setAlpha(total > 0 ? 1f : 0.5f);
        }
    }

    /**
     * Same look as the captain screen: enabled = default background and white text, disabled =
     * the disabled tint and black text.
     */
    void setButtonState(Button button, boolean enabled) {
        if (button == null) return;
        if (enabled) {
            button.setBackgroundTintList(null);
            button.setEnabled(true);
            button.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent_disabled)));
            button.setEnabled(false);
            button.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    /**
     * 100.0 -> "100", 91.5 -> "91.5".
     */
    static String formatNumber(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        if (rounded == Math.floor(rounded)) return String.valueOf((long) rounded);
        return String.valueOf(rounded);
    }

    /**
     * Rows of one position's players (layout player_single); a tap goes to the fragment.
     */
    static class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.PlayerViewHolder> {
        PlayersFragment fragment;
        ArrayList<PlayersGetSet> players;

        PlayersAdapter(PlayersFragment fragment, ArrayList<PlayersGetSet> players) {
            this.fragment = fragment;
            this.players = players;
        }

        @NonNull
        @Override
        public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlayerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.player_single, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
            final PlayersGetSet player = players.get(position);
            Context context = holder.itemView.getContext();

            holder.playerName.setText(player.getName());
            holder.teamName.setText("team1".equals(player.getTeam()) ? fragment.gv.getTeam1_name() : fragment.gv.getTeam2_name());
            holder.points.setText(formatNumber(player.getPoints()));
            holder.credit.setText(formatNumber(player.getCredit()));

            // The playing status is shown only once a line-up is out (some player has status 1).
            boolean lineupOut = false;
            for (PlayersGetSet listedPlayer : fragment.list) {
                if (listedPlayer.getPlayingstatus() == 1) {
                    lineupOut = true;
                    break;
                }
            }
            if (player.getPlayingstatus() == 1) {
                holder.lastMatch.setVisibility(View.VISIBLE);
                holder.lastMatch.setText("Announced");
                holder.lastMatch.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else if (lineupOut) {
                holder.lastMatch.setVisibility(View.VISIBLE);
                holder.lastMatch.setText("Unannounced");
                holder.lastMatch.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.lastMatch.setVisibility(View.GONE);
            }

            // Picasso rejects an empty path, so only real URLs are loaded.
            if (player.getImage() != null && !player.getImage().equals("")) {
                Picasso.get().load(player.getImage()).into(holder.playerImage);
            } else {
                holder.playerImage.setImageDrawable(null);
            }

            if (player.isSelected()) {
                holder.itemView.setBackgroundColor(Color.parseColor("#E8F5E9"));
                holder.selectPlayer.setText("\u2212");
                holder.selectPlayer.setBackgroundResource(R.drawable.captain_selected);
                holder.selectPlayer.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.selectPlayer.setText("+");
                holder.selectPlayer.setBackgroundResource(R.drawable.captain_deselected);
                holder.selectPlayer.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onPlayerTapped(player);
                }
            });
            holder.selectPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onPlayerTapped(player);
                }
            });
        }

        @Override
        public int getItemCount() {
            return players.size();
        }

        static class PlayerViewHolder extends RecyclerView.ViewHolder {
            CircleImageView playerImage;
            TextView teamName, playerName, lastMatch, points, credit, selectPlayer;

            PlayerViewHolder(@NonNull View itemView) {
                super(itemView);
                playerImage = itemView.findViewById(R.id.playerImage);
                teamName = itemView.findViewById(R.id.teamName);
                playerName = itemView.findViewById(R.id.playerName);
                lastMatch = itemView.findViewById(R.id.lastMatch);
                points = itemView.findViewById(R.id.points);
                credit = itemView.findViewById(R.id.credit);
                selectPlayer = itemView.findViewById(R.id.selectPlayer);
            }
        }
    }
}
