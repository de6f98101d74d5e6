package com.sp.force11.Fragment.OverFantasy;

import com.sp.force11.API.ApiInterface;
import com.sp.force11.Fragment.LeaderboardLiveFragment;
import com.sp.force11.Pojo.LiveLeaderboardGetSet;

import retrofit2.Call;

/**
 * "Leaderboard" tab of LiveChallengeOverDetailsActivity: one over contest's live ranks, paged and
 * shown as LeaderboardLiveFragment shows a classic contest's, with the over in GlobalVariables.
 */
public class LeaderboardLiveOverFragment extends LeaderboardLiveFragment {

    public LeaderboardLiveOverFragment() {
    }

    @Override
    protected Call<LiveLeaderboardGetSet> leaderboardCall(ApiInterface apiInterface) {
        return apiInterface.getLeaderboard_live_overs(session.getUserAuth(), gv.getMatch_key(), challenge_id, gv.getOver_key(), skip, limit);
    }
}
