package com.sp.force11.Adapter.OverFantasy;

import android.content.Context;

import com.sp.force11.Adapter.joinedTeamContestAdapter;
import com.sp.force11.Pojo.UserTeams;

import java.util.ArrayList;

/**
 * The joined teams of an over contest, shown like those of a classic contest.
 */
public class joinedTeamOverContestAdapter extends joinedTeamContestAdapter {

    public joinedTeamOverContestAdapter(Context context, ArrayList<UserTeams> list) {
        super(context, list);
    }
}
