package com.sp.force11.Fragment.OverFantasy;

import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Activity.OverFantasy.CreateOversTeamActivity;
import com.sp.force11.Fragment.PlayersFragment;
import com.sp.force11.R;

/**
 * One page of CreateOversTeamActivity: the players of one position. Same arguments and the same
 * picking rules as PlayersFragment; only the host views differ.
 */
public class PlayersOversFragment extends PlayersFragment {

    public PlayersOversFragment() {
        // Required empty public constructor
    }

    @Override
    protected TabLayout hostTabLayout() {
        return CreateOversTeamActivity.tab_layout;
    }

    @Override
    protected TextView hostSelectedPlayers() {
        return CreateOversTeamActivity.leftPlayers;
    }

    @Override
    protected TextView hostCreditsLeft() {
        return CreateOversTeamActivity.leftAmount;
    }

    @Override
    protected Button hostContinue() {
        return CreateOversTeamActivity.btnContinue;
    }

    @Override
    protected Button hostPreview() {
        return CreateOversTeamActivity.btnPreview;
    }

    /**
     * The host keeps no statics for the per-team counts, but its layout (activity_create_team) has
     * the same views, so they are looked up on the host.
     */
    @Override
    protected TextView hostTeam1Count() {
        return getActivity() == null ? null : getActivity().findViewById(R.id.count1team);
    }

    @Override
    protected TextView hostTeam2Count() {
        return getActivity() == null ? null : getActivity().findViewById(R.id.count2team);
    }
}
