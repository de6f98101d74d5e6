package com.sp.force11.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.API.ApiInterface;
import com.sp.force11.Adapter.ChallengeListAdapter;
import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.R;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * "My Contests" tab of ChallengesActivity: the contests the user has already joined for one match,
 * loaded and refreshed as ChallengesFragment loads the open ones.
 */
public class JoinedChallengesFragment extends ChallengesFragment {

    @Override
    protected View inflateList(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_joined_challenges, container, false);
    }

    @Override
    protected Call<ChallengesGetSet> contestsCall(ApiInterface apiInterface) {
        return apiInterface.myjoinedcontests(session.getUserAuth(), match_key);
    }

    @Override
    protected RecyclerView.Adapter<?> contestsAdapter(ArrayList<ChallengesGetSet> list) {
        return new ChallengeListAdapter(context, list);
    }
}
