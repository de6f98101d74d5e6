/*
 * Drives the app through Robolectric from an OTP login to My Matches, the live and completed match
 * centre, a contest leaderboard and the Quick Cricket page, checking the texts that lists render.
 * Data comes from a local HTTP server reached through server(). post() and joinPractice() call its
 * API directly to create teams and joins before a screen loads. Helpers find the ViewPager page
 * whose fragment is user-visible, switch its match-type tabs and wait for list rows, so each step
 * reads from the page that is on screen. Lists fill only after their requests return, so every
 * read waits through idleUntil first.
 */
package com.sp.force11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Activity.ChallengesActivity;
import com.sp.force11.Activity.HomeActivity;
import com.sp.force11.Activity.LiveChallengeDetailsActivity;
import com.sp.force11.Activity.LiveChallengesActivity;
import com.sp.force11.Activity.MyMatchesActivity;
import com.sp.force11.Activity.OverFantasy.ChallengeOversDetailsActivity;
import com.sp.force11.Activity.OverFantasy.OverChallengesActivity;
import com.sp.force11.Activity.OverFantasy.OversActivity;
import com.sp.force11.Activity.PreviewActivity;
import com.sp.force11.Fragment.MyMatchesFragment;
import com.sp.force11.Fragment.OverFantasy.LeaderboardUpcomingOversFragment;
import com.sp.force11.Fragment.OverFantasy.OverChallengesFragment;
import com.sp.force11.Utils.UserSessionManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My matches, the match centre of a live / completed match, the live leaderboard, and My Matches' quick page. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MatchCentreJobsTest extends AppTestBase {

    /**
     * Two upcoming joins are made through the API before My Matches opens, so the upcoming tab
     * shows exactly those two matches, each with one contest and one team. The live and completed
     * tabs show rows from the seeded data. Tapping a first row opens a different contest screen
     * for the upcoming and live tabs.
     */
    @Test
    public void myMatchesListsUpcomingLiveAndCompleted() throws Exception {
        HomeActivity home = next(loginThroughOtp(SEEDED_MOBILE), HomeActivity.class);
        // The auth token the app stored at login is reused as the Authorization header of the
        // direct API calls below.
        String auth = new UserSessionManager(home).getUserAuth();
        // the seeded user joins two upcoming matches (stand-in calls, as the join screens would make them)
        joinPractice(auth, "m1", "IND01,AUS02,IND03,AUS04,IND05,AUS06,IND07,AUS08,IND09,AUS10,IND11", "AUS02", "IND03");
        joinPractice(auth, "m4", "ENG01,AUS02,ENG03,AUS04,ENG05,AUS06,ENG07,AUS08,ENG09,AUS10,ENG11", "ENG09", "AUS04");
        // My Matches is opened only after both joins, so its first load already includes them.
        click(home, R.id.myMatchesLL);
        MyMatchesActivity my = next(home, MyMatchesActivity.class);

        RecyclerView rows = rows(page(my));
        String upcoming = allText(rows);
        // Two rows, one per joined match (m1 and m4); the row text is the failure message, so a
        // mismatch shows what was rendered.
        assertEquals(upcoming, 2, rows.getAdapter().getItemCount());
        assertTrue(upcoming, upcoming.contains("IND") && upcoming.contains("ENG") && upcoming.contains("1 Contests") && upcoming.contains("1 Teams"));

        // Tab indexes used here are 0 upcoming, 1 live and 2 completed. page(my) is looked up
        // again after each switch because rows() needs the current page's list.
        selectTab(page(my), 1);
        rows = rows(page(my));
        String live = allText(rows);
        assertTrue(live, live.contains("Live") && live.contains("AUS") && live.contains("2 Contests") && live.contains("2 Teams"));

        selectTab(page(my), 2);
        rows = rows(page(my));
        String completed = allText(rows);
        assertTrue(completed, completed.contains("Completed") && completed.contains("IND") && completed.contains("1 Teams"));

        selectTab(page(my), 0);
        rows = rows(page(my));
        // A row tap on the upcoming tab leads to ChallengesActivity, while the same tap on the
        // live tab leads to LiveChallengesActivity.
        rows.getChildAt(0).performClick();
        next(my, ChallengesActivity.class);
        selectTab(page(my), 1);
        rows = rows(page(my));
        rows.getChildAt(0).performClick();
        next(my, LiveChallengesActivity.class);
    }

    @Test
    public void newUserSeesEmptyMyMatches() {
        // a new number: My Matches opened as soon as its session exists
        loginThroughOtp("9123456781");
        // The activity is built directly rather than through Home; it reads the session saved by
        // loginThroughOtp.
        MyMatchesActivity my = Robolectric.buildActivity(MyMatchesActivity.class).setup().get();
        View page = page(my);
        // The empty-state layout appears only after the list request returns, so the wait comes
        // before the assertion.
        idleUntil(() -> page.findViewById(R.id.noContestLL).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.noContestLL).getVisibility());
    }

    /**
     * Opens the first live and first completed rows and checks header scores, the current over,
     * joined contests, teams, and the scorecard and stats tabs.
     */
    @Test
    public void matchCentreShowsLiveAndCompletedMatch() {
        MyMatchesActivity my = myMatchesOfSeededUser();
        LiveChallengesActivity live = openRow(my, 1);
        // Scores are filled once the match data arrives; an empty team1Score means it has not
        // arrived yet.
        idleUntil(() -> text(live, R.id.team1Score).length() > 0);
        assertEquals("168/6(20)", text(live, R.id.team1Score));
        assertEquals("15/1(1.3)", text(live, R.id.team2Score));
        // Derived from the two scores: ENG needs 169 to win, and 169 - 15 = 154. 1.3 overs is 9
        // balls, and 120 - 9 = 111.
        assertEquals("ENG need 154 runs in 111 balls", text(live, R.id.score_status));
        // striker, non-striker, bowler and this over's balls (3 legal balls and a wide, padded to the over's end)
        assertEquals("Freddie Lane 8(4) George Pike 2(2) Riley Dunn 0/8(0.3)", text(live, R.id.bat1_name) + " " + text(live, R.id.bat1_score) + " "
                + text(live, R.id.bat2_name) + " " + text(live, R.id.bat2_score) + " " + text(live, R.id.bowl_name) + " " + text(live, R.id.bowl_overs));
        RecyclerView balls = live.findViewById(R.id.overData);
        // Seven entries: the wide, plus six legal slots of which three are bowled (1, 4, 2) and
        // three are left blank.
        assertEquals("wd\n1\n4\n2\n\n\n\n", allText(balls));

        // My Contests: both joined contests with points, rank and the winning zone
        RecyclerView contests = live.findViewById(R.id.challenges);
        // Both contests the seeded user joined in this match; the count check waits until both
        // rows are laid out.
        idleUntil(() -> contests.getChildCount() == 2);
        String joined = allText(contests);
        assertTrue(joined, joined.contains("₹2,000") && joined.contains("₹90") && joined.contains("RaviXI - T1")
                && joined.contains("440.0 Points") && joined.contains("#1") && joined.contains("In Winning Zone"));

        // My Teams: both teams, nothing to create, edit or clone once the match is live
        RecyclerView teams = live.findViewById(R.id.teams);
        idleUntil(() -> teams.getChildCount() == 2);
        assertTrue(allText(teams).contains("RaviXI(2)"));
        // On a live match, create, edit and clone are hidden, both for the screen's button and in
        // each team row.
        assertEquals(View.GONE, live.findViewById(R.id.btnCreateTeam).getVisibility());
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, teams.getChildAt(i).findViewById(R.id.editTeam).getVisibility());
            assertEquals(View.GONE, teams.getChildAt(i).findViewById(R.id.cloneTeam).getVisibility());
        }

        // Scorecard: the innings in progress open, with batting and bowling rows, extras and total
        ((TabLayout) live.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The scorecard list exists only after its tab is selected, hence the null check before
        // the cast.
        idleUntil(() -> live.findViewById(R.id.listScorecard) != null && ((ExpandableListView) live.findViewById(R.id.listScorecard)).getChildCount() > 1);
        ExpandableListView innings = live.findViewById(R.id.listScorecard);
        assertEquals(2, innings.getExpandableListAdapter().getGroupCount());
        // Group 1 is the second innings, the one in progress, and it is expanded without a tap.
        assertTrue(innings.isGroupExpanded(1));
        String card = allText(innings);
        assertTrue(card, card.startsWith("ENG - 15/1 (1.3)\nBatter\n"));
        // The expected numbers follow from the rows. 4 runs off 3 balls is a strike rate of
        // 133.33. 8 runs off 0.3 overs (3 balls) is an economy of 16.00 per over.
        assertTrue(card, card.contains("Alfie Turner\nb Walsh\n4\n3\n1\n0\n133.33") && card.contains("Riley Dunn\n0.3\n0\n8\n0\n16.00")
                && card.contains("(Wd 1, NB 0, B 0, LB 0, Pen 0)") && card.contains("15\n(1 Wickets, 1.3 Overs)"));

        // Stats: players by points with their selection percentage
        ((TabLayout) live.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idleUntil(() -> live.findViewById(R.id.stats) != null && ((RecyclerView) live.findViewById(R.id.stats)).getChildCount() > 1);
        String stats = allText(live.findViewById(R.id.stats));
        // Stats start with the highest-scoring player, so the first row is checked with its full
        // text.
        assertTrue(stats, stats.startsWith("Jack Morrison\nAUS  batsman\nSelected by\n75%\nPoints\n78.0\nCharlie Webb\n"));

        // a completed match: the result and what the user won
        LiveChallengesActivity done = openRow(my, 2);
        idleUntil(() -> text(done, R.id.team1Score).length() > 0);
        // IND won by 182 - 160 = 22 runs. The ₹590 total equals the two contest wins checked
        // below, ₹500 + ₹90.
        assertEquals("182/5(20) 160/9(20) IND won by 22 runs ₹590 Won", text(done, R.id.team1Score) + " " + text(done, R.id.team2Score) + " "
                + text(done, R.id.score_status_completed) + " " + text(done, R.id.wonAmount));
        // The batters-and-bowler strip of the live view is not shown for a completed match.
        assertFalse(done.findViewById(R.id.currentPlayersLL).isShown());
        RecyclerView won = done.findViewById(R.id.challenges);
        idleUntil(() -> won.getChildCount() == 2);
        assertTrue(allText(won), allText(won).contains("Won ₹500.0") && allText(won).contains("Won ₹90.0"));
    }

    /**
     * Opens the first joined contest of the live match, checks its header and four-team
     * leaderboard, then previews one ranked team.
     */
    @Test
    public void liveLeaderboardRanksAllTeamsAndOpensOne() {
        LiveChallengesActivity live = openRow(myMatchesOfSeededUser(), 1);
        RecyclerView contests = live.findViewById(R.id.challenges);
        idleUntil(() -> contests.getChildCount() > 0);
        contests.getChildAt(0).performClick();
        LiveChallengeDetailsActivity details = next(live, LiveChallengeDetailsActivity.class);
        String head = allText(details.findViewById(R.id.teamName).getRootView());
        // The header is read from the whole root view, so the prize, team, points and prize-band
        // texts are found wherever they sit.
        assertTrue(head, head.contains("₹2,000") && head.contains("RaviXI - T1") && head.contains("440.0 Points") && head.contains("#11 - 30\n₹15"));

        ((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idleUntil(() -> details.findViewById(R.id.leaderboardRV) != null && ((RecyclerView) details.findViewById(R.id.leaderboardRV)).getChildCount() == 4);
        RecyclerView board = details.findViewById(R.id.leaderboardRV);
        // Rows are in rank order by points, from 440.0 down to 283.0; the seeded user holds two of
        // the four teams.
        assertEquals("RaviXI\nTeam 1\n440.0\nRank #1\nRaviXI\nTeam 2\n316.0\nRank #2\nNehaStrikers\nTeam 1\n312.5\nRank #3\n"
                + "VikramWarriors\nTeam 1\n283.0\nRank #4\n", allText(board));

        // Row 2 is NehaStrikers at 312.5, so the preview must show that total.
        board.getChildAt(2).performClick();
        PreviewActivity preview = next(details, PreviewActivity.class);
        assertEquals("312.5", text(preview, R.id.total_points));
        String team = allText(preview.getWindow().getDecorView());
        assertTrue(team, team.contains("Charlie Webb\n62.0 Pts") && team.contains("Liam Carter\n22.0 Pts"));
    }

    /**
     * A pull-to-refresh on My Contests must replace the list adapter without leaving extra request
     * threads behind. With no network, a pull on Stats must end with the spinner off.
     */
    @Test
    public void matchCentreRefreshDropsTheOldListsQueueAndStopsOfflineSpinner() throws Exception {
        LiveChallengesActivity live = openRow(myMatchesOfSeededUser(), 1);
        RecyclerView contests = live.findViewById(R.id.challenges);
        idleUntil(() -> contests.getChildCount() == 2);
        RecyclerView.Adapter<?> old = contests.getAdapter();
        // The thread count is taken before the pull, so an equal count afterwards shows the
        // refresh left no extra threads running.
        long before = volleyThreads();
        swipe(contests);
        // A new adapter object is the sign that the refreshed list has been bound.
        idleUntil(() -> contests.getAdapter() != old);
        assertEquals(before, volleyThreads());

        ((TabLayout) live.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idleUntil(() -> live.findViewById(R.id.stats) != null && ((RecyclerView) live.findViewById(R.id.stats)).getChildCount() > 1);
        // With no active network, the app's connectivity check sees the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // swipe() turns the spinner on itself, so this passes only if the app's listener turns it
        // back off.
        assertFalse(swipe(live.findViewById(R.id.stats)).isRefreshing());
    }

    @Test
    public void myMatchesQuickPageOpensJoinedOvers() throws Exception {
        HomeActivity home = next(loginThroughOtp(SEEDED_MOBILE), HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        click(home, R.id.myMatchesLL);
        MyMatchesActivity my = next(home, MyMatchesActivity.class);
        // opens on Quick Cricket, as Home was left
        assertEquals(1, ((ViewPager) my.findViewById(R.id.viewPager)).getCurrentItem());
        // Home's pager was moved to page 1 before My Matches opened, and My Matches must open on
        // that same page index.
        View quick = page(my);
        // no upcoming over joined: the empty state
        idleUntil(() -> joinedOvers(quick) != null && joinedOvers(quick).findViewById(R.id.noContestLL).isShown());
        assertTrue(joinedOvers(quick).findViewById(R.id.noContestLL).isShown());

        // Tab 2 of the quick page lists completed matches, where the seeded user has joined overs.
        selectTab(quick, 2);
        idleUntil(() -> joinedOvers(quick) != null);
        RecyclerView rows = rows(joinedOvers(quick));
        String done = allText(rows);
        assertTrue(done, done.contains("AUS") && done.contains("ENG") && done.contains("1 Contests") && done.contains("1 Teams"));
        // Opens the overs of the first completed match.
        rows.getChildAt(0).performClick();
        OversActivity overs = next(my, OversActivity.class);
        RecyclerView list = overs.findViewById(R.id.overs);
        idleUntil(() -> list.getChildCount() > 0);
        // the joined first over and the third, not started; not the second, started without the user
        String shown = allText(list);
        assertTrue(shown, shown.startsWith("1st Over (ENG)\n7/1\n") && shown.contains("3rd Over (ENG)") && !shown.contains("2nd Over"));

        // the user's over team joins the third over's free contest; opened from this started match, its preview keeps the stars
        post(new UserSessionManager(my).getUserAuth(), "overfantasy/joinleague", "matchchallengeid=m2-o3-free&teamid=OT1");
        // Index 1 is the third over, since the second over is left out of the list; it is the over
        // just joined through the API.
        list.getChildAt(1).performClick();
        OverChallengesActivity contests = next(overs, OverChallengesActivity.class);
        // The contest list lives in the fragment's view, found by fragment class rather than in
        // the activity layout.
        RecyclerView free = fragmentView(contests, OverChallengesFragment.class).findViewById(R.id.challenges);
        idleUntil(() -> free.getChildCount() > 0);
        // Child 0 is a heading whose only text is the contest group's title, so the contest itself
        // is child 1.
        assertEquals("Free Over Contest\n", allText(free.getChildAt(0)));
        free.getChildAt(1).performClick();
        ChallengeOversDetailsActivity details = next(contests, ChallengeOversDetailsActivity.class);
        RecyclerView board = fragmentView(details, LeaderboardUpcomingOversFragment.class).findViewById(R.id.leaderboardRV);
        idleUntil(() -> board.getChildCount() > 0);
        // The first leaderboard row opens that team's preview.
        board.getChildAt(0).performClick();
        PreviewActivity preview = next(details, PreviewActivity.class);
        List<Float> ratings = new ArrayList<>();
        collectRatings(preview.getWindow().getDecorView(), ratings);
        // A null comparator sorts by Float's natural order, so the check does not depend on the
        // order in which views were visited.
        ratings.sort(null);
        assertEquals(List.of(1f, 2f, 3f), ratings);
    }

    // ------------------------------------------------------------------ helpers

    /** Pulls the list's SwipeRefreshLayout down: the gesture sets it refreshing and calls its listener. */
    private static SwipeRefreshLayout swipe(View list) {
        // The list's direct parent must be the SwipeRefreshLayout; any other parent throws
        // ClassCastException here.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        // The spinner is set on before the listener runs, as the gesture would do, so a test can
        // see whether the app turns it off.
        layout.setRefreshing(true);
        pullToRefresh(layout);
        // The condition is always true, so the call returns without waiting on any outcome of the
        // refresh.
        idleUntil(() -> true);
        return layout;
    }

    /** Logs in the seeded user and opens My Matches from Home. */
    private static MyMatchesActivity myMatchesOfSeededUser() {
        HomeActivity home = next(loginThroughOtp(SEEDED_MOBILE), HomeActivity.class);
        click(home, R.id.myMatchesLL);
        return next(home, MyMatchesActivity.class);
    }

    /** Taps the first row of the given My Matches tab (1 live, 2 completed). */
    private static LiveChallengesActivity openRow(MyMatchesActivity my, int tab) {
        selectTab(page(my), tab);
        // Only the first row is used; rows() has already waited until at least one exists.
        rows(page(my)).getChildAt(0).performClick();
        return next(my, LiveChallengesActivity.class);
    }

    /** The current page's fragment view of the activity's R.id.viewPager. */
    private static View page(FragmentActivity activity) {
        // Waits because pager fragments attach only after the activity starts.
        idleUntil(() -> visible(activity) != null);
        return visible(activity).getView();
    }

    /**
     * Picks the first attached fragment whose user-visible hint is set and whose view exists. In a
     * ViewPager with a fragment pager adapter, that hint marks the current page. A null result
     * means no page is ready yet.
     */
    private static Fragment visible(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) return f;
        return null;
    }

    /** The joined-overs list that My Matches' quick page shows for its selected tab. */
    private static View joinedOvers(View quickPage) {
        // Resolves the MyMatchesFragment that owns the page view; if the view does not belong to a
        // fragment, findFragment throws.
        MyMatchesFragment f = androidx.fragment.app.FragmentManager.findFragment(quickPage);
        // Returns null while the fragment has no child fragments, which is what the callers'
        // idleUntil waits on. Otherwise it returns the first child fragment's view, which may
        // itself still be null.
        return f.getChildFragmentManager().getFragments().isEmpty() ? null : f.getChildFragmentManager().getFragments().get(0).getView();
    }

    /**
     * getTabAt returns null for an index past the last tab, which would throw here; an idle pass
     * follows before the caller looks up the page again.
     */
    private static void selectTab(View page, int index) {
        ((TabLayout) page.findViewById(R.id.matchTypeTabs)).getTabAt(index).select();
        idleUntil(() -> true);
    }

    /** The page's match rows, once loaded. */
    private static RecyclerView rows(View page) {
        // The wait needs a bound adapter and at least one laid-out row, so an empty tab never
        // satisfies it; empty states are checked through noContestLL instead.
        RecyclerView rv = page.findViewById(R.id.matches);
        idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    /**
     * Creates team 1 for the match with the eleven players and the captain choices, then joins
     * that match's "-practice" contest with the returned team id. The test fails unless the join
     * reports success.
     */
    private static void joinPractice(String auth, String match, String players, String c, String vc) throws Exception {
        String team = post(auth, "createTeam", "matchkey=" + match + "&teamnumber=1&players=" + players + "&captain=" + c + "&vicecaptain=" + vc);
        // The whole response text is replaced by the captured teamid value; "." does not cross
        // line breaks, so the id must sit on one line of the response.
        String id = team.replaceAll(".*\"teamid\":\"([^\"]+)\".*", "$1");
        String joined = post(auth, "joinleague", "matchchallengeid=" + match + "-practice&jointeamid=" + id);
        assertTrue(joined, joined.contains("\"success\":true"));
    }

    /**
     * Posts a URL-encoded form to /api/<path> on the local server with the user's token and
     * returns the response body.
     */
    private static String post(String auth, String path, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + "/api/" + path).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Authorization", auth);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole body one token. getInputStream throws IOException on an
        // error status code, which fails the test.
        try (Scanner in = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
