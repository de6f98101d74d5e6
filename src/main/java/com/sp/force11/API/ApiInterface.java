/*
 * Declares the app's HTTP endpoints as a Retrofit interface; a Retrofit instance built with a base
 * URL generates the implementation, and each relative path here is resolved against that URL.
 * Every method only builds a Call, and no request is sent until the caller executes or enqueues
 * it. Most methods take the caller's token and place it verbatim in the Authorization header.
 * Match-wide endpoints come first, and paths prefixed with overfantasy/ form a parallel set scoped
 * to overs. A match key reaches the server either as a path segment or as a query parameter,
 * depending on the endpoint.
 */
package com.sp.force11.API;

import com.sp.force11.Pojo.ChallengesGetSet;
import com.sp.force11.Pojo.FAQGetSet;
import com.sp.force11.Pojo.JoinedMatches;
import com.sp.force11.Pojo.LeaderboardGetSet;
import com.sp.force11.Pojo.LiveLeaderboardGetSet;
import com.sp.force11.Pojo.MegaWinnersGetSet;
import com.sp.force11.Pojo.NotificationGetSet;
import com.sp.force11.Pojo.Overs.OversGetSet;
import com.sp.force11.Pojo.PlayerStatsGetSet;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.Pojo.ReferralsGetSet;
import com.sp.force11.Pojo.Scoreboard.ScoreboardGetSet;
import com.sp.force11.Pojo.StatsGetSet;
import com.sp.force11.Pojo.TeamsGetSet;
import com.sp.force11.Pojo.TransactionGetSet;
import com.sp.force11.Pojo.UpcomingMatches;
import com.sp.force11.Pojo.bannersGetSet;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The methods share no state, so calls can be built in any order; each result type is the object
 * the response body is converted into by the Retrofit instance's converter.
 */
public interface ApiInterface  {

    /**
     * The match key is substituted into the URL path, so a key of 123 requests getallplayers/123;
     * Retrofit rejects a null path value rather than building the URL.
     */
    @GET("getallplayers/{matchkey}")
    Call<PlayersGetSet> getPlayers(@Header("Authorization") String accessToken,
                                   @Path("matchkey") String matchkey);

    /**
     * Two overloads hit the same getMyTeams endpoint; this one sends only the match key.
     */
    @GET("getMyTeams")
    Call<TeamsGetSet> getMyTeams(@Header("Authorization") String accessToken,
                                 @Query("matchkey") String matchkey);

    /**
     * Adds matchchallengeid to the query string, giving getMyTeams?matchkey=K&matchchallengeid=C.
     */
    @GET("getMyTeams")
    Call<TeamsGetSet> getMyTeams(@Header("Authorization") String accessToken,
                                 @Query("matchkey") String matchkey,
                                 @Query("matchchallengeid") String challangeid);

    /**
     * Returns the same ChallengesGetSet shape as myjoinedcontests, so one parsing path can serve
     * both lists.
     */
    @GET("getAllNewContests")
    Call<ChallengesGetSet> getContests(@Header("Authorization") String accessToken,
                                       @Query("matchkey") String matchkey);

    @GET("myjoinedcontests")
    Call<ChallengesGetSet> myjoinedcontests(@Header("Authorization") String accessToken,
                                            @Query("matchkey") String matchkey);

    @GET("getmatchlist")
    Call<UpcomingMatches> getMatches(@Header("Authorization") String accessToken);

    /**
     * No Authorization header is sent here, nor in getStats or getmainbanner.
     */
    @GET("faq_question")
    Call<FAQGetSet> getFAQ();

    /**
     * Same result type as getMatches but read from the overfantasy prefix.
     */
    @GET("overfantasy/getMatchList")
    Call<UpcomingMatches> getMatches_quick(@Header("Authorization") String accessToken);

    /**
     * The upcoming, completed and live joined-match calls all take only the token and parse into
     * JoinedMatches.
     */
    @GET("newjoinedmatches")
    Call<JoinedMatches> JoinedMatches_upcoming(@Header("Authorization") String accessToken);

    @GET("all-completed-matches")
    Call<JoinedMatches> JoinedMatches_completed(@Header("Authorization") String accessToken);

    @GET("livematches")
    Call<JoinedMatches> JoinedMatches_live(@Header("Authorization") String accessToken);

    /**
     * The player id and match key travel as query parameters, in the order declared.
     */
    @GET("getPlayerInfo")
    Call<PlayerStatsGetSet> PlayerStats(@Header("Authorization") String accessToken,
                                        @Query("playerid") String player_id,
                                        @Query("matchkey") String match_key);

    /**
     * The int argument is sent under the query name user, so passing 5 produces
     * megawinners?user=5.
     */
    @GET("megawinners")
    Call<MegaWinnersGetSet> getMegaWinners(@Header("Authorization") String accessToken,
                                           @Query("user") int limit);

    /**
     * Skip and limit go straight into the query string; skip=20 with limit=10 yields
     * skip=20&limit=10, so paging is driven entirely by the caller's values.
     */
    @GET("myleaderboard")
    Call<LeaderboardGetSet> getLeaderboard_upcoming(@Header("Authorization") String accessToken,
                                                    @Query("matchkey") String matchkey,
                                                    @Query("matchchallengeid") String challengeid,
                                                    @Query("skip") int skip,
                                                    @Query("limit") int limit);

    /**
     * Takes the same parameters as the upcoming leaderboard but parses into LiveLeaderboardGetSet.
     */
    @GET("liveRanksLeaderboard")
    Call<LiveLeaderboardGetSet> getLeaderboard_live(@Header("Authorization") String accessToken,
                                                    @Query("matchkey") String matchkey,
                                                    @Query("matchchallengeid") String challengeid,
                                                    @Query("skip") int skip,
                                                    @Query("limit") int limit);

    @GET("getnotification")
    Call<NotificationGetSet> getNotification(@Header("Authorization") String accessToken);

    @GET("matchlivescore")
    Call<ScoreboardGetSet> getScoreboard(@Header("Authorization") String accessToken,
                                           @Query("matchkey") String matchkey);


    /**
     * Uses POST with only the Authorization header and no request body.
     */
    @POST("getReferDetails")
    Call<ReferralsGetSet> getReferrals(@Header("Authorization") String accessToken
    );

    /**
     * The type string is forwarded unchanged as the type query parameter.
     */
    @GET("mytransactions")
    Call<TransactionGetSet> getTransaction(@Header("Authorization") String accessToken,
                                           @Query("type") String type);


    @GET("viewPlayerState")
    Call<StatsGetSet> getStats(
            @Query("matchkey") String matchkey);

    @GET("getmainbanner")
    Call <bannersGetSet> getmainbanner();



////////// overs
    @GET("overfantasy/getMatchOverList/{matchkey}")
    Call<OversGetSet> getOvers(@Header("Authorization") String accessToken,
                               @Path("matchkey") String matchkey);

    /**
     * Uses the same path substitution as getOvers but reaches the joined-overs endpoint.
     */
    @GET("overfantasy/getJoinedMatchOvers/{matchkey}")
    Call<OversGetSet> getOvers_joined(@Header("Authorization") String accessToken,
                               @Path("matchkey") String matchkey);


    @GET("overfantasy/getallplayers/{matchkey}")
    Call<PlayersGetSet> getPlayers_overs(@Header("Authorization") String accessToken,
                                   @Path("matchkey") String matchkey);

    @GET("overfantasy/livematches")
    Call<JoinedMatches> JoinedMatches_live_overs(@Header("Authorization") String accessToken);

    @GET("overfantasy/newjoinedmatches")
    Call<JoinedMatches> JoinedMatches_upcoming_overs(@Header("Authorization") String accessToken);

    @GET("overfantasy/allCompletedMatches")
    Call<JoinedMatches> JoinedMatches_completed_overs(@Header("Authorization") String accessToken);

    /**
     * Needs both the match key and an overId in the query string.
     */
    @GET("overfantasy/getAllOverContest")
    Call<ChallengesGetSet> getContests_overs(@Header("Authorization") String accessToken,
                                       @Query("matchkey") String matchkey,
                                       @Query("overId") String overId);


    @GET("overfantasy/myoverjoinedcontests")
    Call<ChallengesGetSet> myjoinedcontests_overs(@Header("Authorization") String accessToken,
                                            @Query("matchkey") String matchkey,
                                            @Query("overId") String overId);


    /**
     * Unlike the live overs leaderboard below, this request sends no overId.
     */
    @GET("overfantasy/myleaderboard")
    Call<LeaderboardGetSet> getLeaderboard_upcoming_overs(@Header("Authorization") String accessToken,
                                                    @Query("matchkey") String matchkey,
                                                    @Query("matchchallengeid") String challengeid,
                                                    @Query("skip") int skip,
                                                    @Query("limit") int limit);

    /**
     * Sends overId between the challenge id and the paging values, so the query carries matchkey,
     * matchchallengeid, overId, skip and limit.
     */
    @GET("overfantasy/liverankleaderboard")
    Call<LiveLeaderboardGetSet> getLeaderboard_live_overs(@Header("Authorization") String accessToken,
                                                    @Query("matchkey") String matchkey,
                                                    @Query("matchchallengeid") String challengeid,
                                                    @Query("overId") String overId,
                                                    @Query("skip") int skip,
                                                    @Query("limit") int limit);



}
