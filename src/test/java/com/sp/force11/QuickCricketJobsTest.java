/*
 * End-to-end Robolectric tests of quick cricket, run as the seeded user. They open a match's overs
 * from Home's Quick tab and browse the over contests. A team is built, stars are picked and the
 * timed question dialogs are answered to join a contest. The tests then check the wallet, the
 * joined lists, the leaderboards and the team previews. The helpers at the end chain together:
 * openOvers feeds openOverContests, and pickTeamAndStars returns the StarsActivity controller that
 * openQuestions, answer and nextDialog then drive through ShadowDialog.getLatestDialog. Every list
 * read goes through row, which lays the RecyclerView out so its view holders exist.
 */
package com.sp.force11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sp.force11.Activity.HomeActivity;
import com.sp.force11.Activity.OverFantasy.ChallengeOversDetailsActivity;
import com.sp.force11.Activity.OverFantasy.CreateOversTeamActivity;
import com.sp.force11.Activity.OverFantasy.LiveChallengeOverDetailsActivity;
import com.sp.force11.Activity.OverFantasy.OverChallengesActivity;
import com.sp.force11.Activity.OverFantasy.OverLiveChallengesActivity;
import com.sp.force11.Activity.OverFantasy.OversActivity;
import com.sp.force11.Activity.OverFantasy.PreviewQuestionActivity;
import com.sp.force11.Activity.OverFantasy.StarsActivity;
import com.sp.force11.Activity.PreviewActivity;
import com.sp.force11.Activity.WalletActivity;
import com.sp.force11.Fragment.HomeQuickFragment;
import com.sp.force11.Fragment.OverFantasy.LeaderboardLiveOverFragment;
import com.sp.force11.Fragment.OverFantasy.LeaderboardUpcomingOversFragment;
import com.sp.force11.Fragment.OverFantasy.MyOverContestJoinedFragment;
import com.sp.force11.Fragment.OverFantasy.OverChallengesFragment;
import com.sp.force11.Fragment.OverFantasy.OverJoinedChallengesFragment;
import com.sp.force11.Fragment.OverFantasy.PlayersOversFragment;
import com.sp.force11.Fragment.PriceCardFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Quick cricket (J18-J22): overs, over contests, joining with stars and timed answers, live overs, previews. */
public class QuickCricketJobsTest extends AppTestBase {

    @Test
    public void oversListOpensContestsOrLiveScreen() {
        // In the AUS match the first two overs have been bowled and the third has not, so the same
        // list reaches both the upcoming and the live screens.
        OversActivity overs = openOvers("AUS");
        RecyclerView list = overs.findViewById(R.id.overs);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // allText joins a row's texts with newlines: the over label, the score as runs/wickets,
        // then one text per ball. startsWith leaves any later texts of the row unchecked.
        assertTrue(allText(row(list, 0)).startsWith("1st Over (ENG)\n7/1\n1\n0\n4\nW\n0\n2\n"));
        assertTrue(allText(row(list, 1)).startsWith("2nd Over (ENG)\n8/0\nwd\n1\n4\n2\n"));
        assertTrue(allText(row(list, 2)).startsWith("3rd Over (ENG)\n0/0\n"));

        // The third over, still at 0/0, leads to its upcoming contests, which arrive as six rows.
        row(list, 2).performClick();
        OverChallengesActivity challenges = next(overs, OverChallengesActivity.class);
        RecyclerView contests = fragmentView(challenges, OverChallengesFragment.class).findViewById(R.id.challenges);
        idleUntil(() -> contests.getAdapter() != null);
        assertEquals(6, contests.getAdapter().getItemCount());

        // The overs screen is still the one whose next started intent is read, so the second over,
        // already under way, opens the live screen instead.
        row(list, 1).performClick();
        OverLiveChallengesActivity live = next(overs, OverLiveChallengesActivity.class);
        idleUntil(() -> !text(live, R.id.team2Score).isEmpty());
        // The score reads runs/wickets(overs), here 15 for 1 after one over and three balls.
        assertEquals("15/1(1.3)", text(live, R.id.team2Score));
    }

    @Test
    public void overContestsByCategoryAndDetails() throws Exception {
        OverChallengesActivity challenges = openOverContests("IND", 0);
        RecyclerView list = fragmentView(challenges, OverChallengesFragment.class).findViewById(R.id.challenges);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getItemCount());
        // A refresh's new adapter leaves no request queue of the old one running.
        long threads = volleyThreads();
        // refresh returns only once the list holds a different adapter object, so the thread count
        // below is taken after the swap.
        refresh(fragmentView(challenges, OverChallengesFragment.class), list);
        assertEquals(threads, volleyThreads());
        // Rows alternate between category headers and contest cards: headers sit at 0, 2 and 4 and
        // contests at 1, 3 and 5, which is why the contest rows are read at odd indices.
        assertEquals("Free Over Contest\n", allText(row(list, 0)));
        assertTrue(allText(row(list, 1)).contains("Net Practice\nEntry\n₹0\n1 Spots joined\nUnlimited Spots\n"));
        assertEquals("Over Duel\n", allText(row(list, 2)));
        assertTrue(allText(row(list, 3)).contains("₹18\nEntry\n₹10\n2 Spots left\nTotal 2 Spots\n"));
        assertEquals("Over Mini League\n", allText(row(list, 4)));
        String mini = allText(row(list, 5));
        // The row text is also the assertion message, so a failure shows the whole card.
        assertTrue(mini, mini.contains("₹100\nEntry\n₹12\n10 Spots left\nTotal 10 Spots\n₹50\n") && mini.contains("2 Entries") && mini.contains("10% Bonus"));
        RecyclerView joined = fragmentView(challenges, OverJoinedChallengesFragment.class).findViewById(R.id.challenges);
        idleUntil(() -> joined.getAdapter() != null);
        // Before any join, the seeded user has no joined contest in this over.
        assertEquals(0, joined.getAdapter().getItemCount());

        // The Mini League card opens its details: prize pool ₹100, entry ₹12, and a price card of
        // three rows running from ₹50 at the top to ₹20 in the third.
        row(list, 5).performClick();
        ChallengeOversDetailsActivity details = next(challenges, ChallengeOversDetailsActivity.class);
        assertEquals("₹100", text(details, R.id.prizeAmount));
        assertEquals("₹12", text(details, R.id.entryFee));
        RecyclerView prizes = fragmentView(details, PriceCardFragment.class).findViewById(R.id.priceCardRV);
        idleUntil(() -> prizes.getAdapter() != null);
        assertEquals(3, prizes.getAdapter().getItemCount());
        assertTrue(allText(row(prizes, 0)).contains("₹50"));
        assertTrue(allText(row(prizes, 2)).contains("₹20"));
        // The second tab, at index 1, is the leaderboard.
        assertEquals("Leaderboard", ((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(1).getText().toString());
    }

    @Test
    public void joinOverContestWithStarsAndTimedAnswers() {
        OversActivity overs = openOvers("IND");
        row(overs.findViewById(R.id.overs), 0).performClick();
        OverChallengesActivity challenges = next(overs, OverChallengesActivity.class);
        // The balance is read before joining so that the fee can be checked against it afterwards;
        // the contests screen stays usable behind the wallet.
        String before = walletTotal(challenges);

        // "₹12" is the Mini League's entry fee, which is what picks that contest's row.
        StarsActivity stars = pickTeamAndStars(challenges, "₹12").get();
        Dialog q1 = openQuestions(stars);
        assertEquals("Question 1", ((TextView) q1.findViewById(R.id.questionsNumber)).getText().toString());
        // The count-down starts at nine seconds.
        assertEquals("00 : 09", ((TextView) q1.findViewById(R.id.timer)).getText().toString());
        // Submitting with no option chosen only shows a message, and the same question stays open.
        q1.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select one option", message(stars).trim());
        // The count-down goes on after the mistake; at 10 s the question is left unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // nextDialog waits for any showing dialog other than q1, which here is the second question
        // opened by the timeout.
        Dialog q2 = nextDialog(q1);
        assertFalse(q1.isShowing());
        assertEquals("Question 2", ((TextView) q2.findViewById(R.id.questionsNumber)).getText().toString());
        // answer returns the latest dialog, which after the second answer is the third question.
        Dialog q3 = answer(q2, 1);
        assertEquals("Question 3", ((TextView) q3.findViewById(R.id.questionsNumber)).getText().toString());
        answer(q3, 2);
        // After the last answer the join goes through and the stars screen finishes.
        idleUntil(stars::isFinishing);
        assertEquals("Contest joined", message(stars).trim());

        // The wallet drops by exactly the ₹12 fee; the 0.001 tolerance absorbs double parsing.
        assertEquals(money(before) - 12, money(walletTotal(challenges)), 0.001);
        // The over is opened again so that both lists are fetched fresh after the join.
        row(overs.findViewById(R.id.overs), 0).performClick();
        OverChallengesActivity again = next(overs, OverChallengesActivity.class);
        RecyclerView list = fragmentView(again, OverChallengesFragment.class).findViewById(R.id.challenges);
        assertTrue(allText(contestRow(list, "Over Mini League\n")).length() > 0);
        // Once joined, the Mini League shows "Invite" in place of its fee, and its free spots fall
        // from 10 to 9.
        assertTrue(allText(row(list, 5)).contains("Entry\nInvite\n9 Spots left\n"));
        RecyclerView joined = fragmentView(again, OverJoinedChallengesFragment.class).findViewById(R.id.challenges);
        View mine = contestRow(joined, "Joined with 1 Teams");
        assertTrue(allText(mine), allText(mine).startsWith("Prize Pool\n₹100\nEntry\nInvite\n"));
        // Tapping the team count expands the joined teams; the first row lists the star tiers 3★,
        // 2★ and 1★ with the players starred in pickTeamAndStars.
        mine.findViewById(R.id.teamCountLL).performClick();
        assertEquals("3★: \nKaran Joshi\n2★: \nArjun Mehta\n1★: \nRohan Desai\n", allText(row(mine.findViewById(R.id.teamCountRV), 0)));
    }

    @Test
    public void refusedJoinAsksAgainFromTheFirstQuestionAndLeavingStopsTheCountDown() {
        OversActivity overs = openOvers("IND");
        row(overs.findViewById(R.id.overs), 0).performClick();
        OverChallengesActivity challenges = next(overs, OverChallengesActivity.class);
        StarsActivity first = pickTeamAndStars(challenges, "Net Practice").get();
        // Option 0 for all three questions is enough for the first join of Net Practice to
        // succeed.
        answer(answer(answer(openQuestions(first), 0), 0), 0);
        idleUntil(first::isFinishing);
        // The same contest again from the list: its limit of one team refuses the join and the screen stays.
        ActivityController<StarsActivity> again = pickTeamAndStars(challenges, "Net Practice");
        answer(answer(answer(openQuestions(again.get()), 0), 0), 0);
        // The refusal comes back asynchronously, so the test waits for its text before asserting
        // it.
        idleUntil(() -> message(again.get()).contains("You can join only 1 team"));
        assertTrue(message(again.get()), message(again.get()).contains("You can join only 1 team"));
        // Continue on the refused stars screen starts the questions over, and the dialog that
        // opens is Question 1 again.
        click(again.get(), R.id.btnContinue);
        Dialog q1 = openQuestions(again.get());
        assertEquals("Question 1", ((TextView) q1.findViewById(R.id.questionsNumber)).getText().toString());

        // Backing out of the question and leaving the screen: no question opens after it is gone.
        q1.cancel();
        // The controller kept by pickTeamAndStars drives the lifecycle down to destroy, which a
        // plain activity reference could not do.
        again.pause().stop().destroy();
        // Eleven seconds is past the ten-second count-down, so any pending timeout would have
        // fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // q1 is still the latest dialog, so no later question was shown after the screen went
        // away.
        assertEquals(q1, ShadowDialog.getLatestDialog());
    }

    @Test
    public void overTeamScreenOpenedOfflineIgnoresContinueAndPreview() {
        OverChallengesActivity challenges = openOverContests("IND", 0);
        RecyclerView list = fragmentView(challenges, OverChallengesFragment.class).findViewById(R.id.challenges);
        contestRow(list, "Net Practice").findViewById(R.id.entryFee).performClick();
        // The team screen's intent is recorded before the network is cut, but next builds the
        // activity afterwards, so it starts with no active network.
        idleUntil(() -> shadowOf(challenges).peekNextStartedActivity() != null);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CreateOversTeamActivity create = next(challenges, CreateOversTeamActivity.class);
        assertTrue(message(create), message(create).contains("No Internet Available!!"));
        click(create, R.id.btnContinue);
        click(create, R.id.btnPreview);
        // Neither Continue nor Preview started any activity.
        assertEquals(null, shadowOf(create).peekNextStartedActivity());
    }

    @Test
    public void previewOwnOverTeamWithAnswers() throws Exception {
        OversActivity overs = openOvers("IND");
        row(overs.findViewById(R.id.overs), 0).performClick();
        StarsActivity stars = pickTeamAndStars(next(overs, OverChallengesActivity.class), "Net Practice").get();
        // Question 1 is answered with option 1; the returned dialog is Question 2.
        Dialog q2 = answer(openQuestions(stars), 1);
        // Question 2 is left to time out, so it is saved with no answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Question 3 is answered with option 3.
        answer(nextDialog(q2), 3);
        idleUntil(stars::isFinishing);

        row(overs.findViewById(R.id.overs), 0).performClick();
        OverChallengesActivity challenges = next(overs, OverChallengesActivity.class);
        RecyclerView list = fragmentView(challenges, OverChallengesFragment.class).findViewById(R.id.challenges);
        contestRow(list, "Net Practice").performClick();
        ChallengeOversDetailsActivity details = next(challenges, ChallengeOversDetailsActivity.class);
        RecyclerView board = fragmentView(details, LeaderboardUpcomingOversFragment.class).findViewById(R.id.leaderboardRV);
        idleUntil(() -> board.getAdapter() != null);
        // The two entries are this user's team and one other user's team, which is why the detail
        // reads "2 Spots joined".
        assertEquals(2, board.getAdapter().getItemCount());
        assertEquals("2 Spots joined", text(details, R.id.teamsLeft));
        assertEquals("NehaStrikers\nT1\n", allText(row(board, 1)));
        // Before the match is live, another user's team is refused with a message and no preview
        // opens.
        row(board, 1).performClick();
        assertEquals("You can view other user team only after the match is live", message(details).trim());
        assertEquals(null, shadowOf(details).peekNextStartedActivity());

        assertEquals("RaviXI\nT1\n", allText(row(board, 0)));
        // On a stalled connection the team call gives up (2.5 s, then 5 s on its one retry) and offers a retry.
        server().stallMs = 30_000;
        row(board, 0).performClick();
        // Eight real seconds leave room beyond the 2.5 + 5 = 7.5 s of the two timed attempts.
        Thread.sleep(8_000);
        AlertDialog retry = retryDialog();
        assertTrue(retry.isShowing());
        // The stall is cleared before Retry is pressed, so the retried call succeeds and the
        // preview opens.
        server().stallMs = 0;
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PreviewActivity preview = next(details, PreviewActivity.class);
        String shown = allText(preview.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Rohan Desai\n9.0 Cr") && shown.contains("Varun Nair\n8.5 Cr"));
        List<Float> ratings = new ArrayList<>();
        collectRatings(preview.getWindow().getDecorView(), ratings);
        // The rating bars found in the preview, read in order, carry the three star levels 1, 2
        // and 3.
        assertEquals(List.of(1f, 2f, 3f), ratings);
        // The over has not been played, so the answers have scored 0.0 so far.
        assertEquals("Preview Answers - (0.0 pts)", text(preview, R.id.allQuestions));

        click(preview, R.id.allQuestions);
        PreviewQuestionActivity answers = next(preview, PreviewQuestionActivity.class);
        RecyclerView qs = answers.findViewById(R.id.questions);
        // Option 1 of the first question is the answer "5-8"; the correct answer shows "-" until
        // the over is decided.
        assertEquals("Q1. How many runs will be scored in this over?\nYour Answer : 5-8\nCorrect Answer : -\n0.0 Points\n", allText(row(qs, 0)));
        // The timed-out second question shows "-" as its answer.
        assertTrue(allText(row(qs, 1)).contains("Your Answer : -\n"));
        // Option 3 of the third question is "3+".
        assertTrue(allText(row(qs, 2)).contains("Your Answer : 3+\n"));
    }

    @Test
    public void liveOverScoreContestsAndRanks() throws Exception {
        OversActivity overs = openOvers("AUS");
        row(overs.findViewById(R.id.overs), 0).performClick();
        OverLiveChallengesActivity live = next(overs, OverLiveChallengesActivity.class);
        idleUntil(() -> !text(live, R.id.team1Score).isEmpty());
        // Team 1's finished innings reads 168 for 6 in 20 overs.
        assertEquals("168/6(20)", text(live, R.id.team1Score));
        assertEquals("15/1(1.3)", text(live, R.id.team2Score));
        RecyclerView mine = fragmentView(live, MyOverContestJoinedFragment.class).findViewById(R.id.challenges);
        String contest = allText(row(mine, 0));
        // The joined-contest row shows the team, its winnings, its points and its rank.
        assertTrue(contest, contest.contains("RaviXI - T1\nWon ₹18.0\n108.0 Points\n#1\n"));
        // A refresh's new adapter leaves no request queue of the old one running.
        long threads = volleyThreads();
        // The same adapter-swap check as for the upcoming list, here on the live joined list.
        refresh(fragmentView(live, MyOverContestJoinedFragment.class), mine);
        assertEquals(threads, volleyThreads());

        row(mine, 0).performClick();
        LiveChallengeOverDetailsActivity details = next(live, LiveChallengeOverDetailsActivity.class);
        RecyclerView board = fragmentView(details, LeaderboardLiveOverFragment.class).findViewById(R.id.leaderboardRV);
        idleUntil(() -> board.getAdapter() != null);
        assertEquals(2, board.getAdapter().getItemCount());
        // The user's own row is ranked first and shows the ₹18 win as coins.
        assertTrue(allText(row(board, 0)).contains("RaviXI\nTeam 1\nYou Won 🪙18\n108.0\nRank #1\n"));
        assertTrue(allText(row(board, 1)).contains("NehaStrikers\nTeam 1\n28.0\nRank #2\n"));

        // Once the match is live, tapping another user's team opens its preview, unlike the
        // refusal before the match started.
        row(board, 1).performClick();
        PreviewActivity preview = next(details, PreviewActivity.class);
        String shown = allText(preview.getWindow().getDecorView());
        // The preview shows the score line of each side and each player's points by position.
        assertTrue(shown, shown.contains("/5\nAUS\n3\nENG\n2\n") && shown.contains("Batsmen\n\nGeorge Pike\n1.0 Pts\n") && shown.contains("Tyler Shaw\n0.0 Pts"));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in the seeded user, opens Home's Quick tab and the match whose first team is team1. */
    private static OversActivity openOvers(String team1) {
        // Every test starts from a fresh OTP login of the seeded mobile number.
        HomeActivity home = next(loginThroughOtp(SEEDED_MOBILE), HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = fragmentView(home, HomeQuickFragment.class).findViewById(R.id.matches);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            // The added newline requires a text of the row that ends with the team code.
            if (allText(r).contains(team1 + "\n")) {
                r.performClick();
                return next(home, OversActivity.class);
            }
        }
        // Reached only when no quick match row names team1.
        throw new AssertionError("no quick match of " + team1);
    }

    private static OverChallengesActivity openOverContests(String team1, int over) {
        OversActivity overs = openOvers(team1);
        // over is the row index in the overs list, so 0 is the first over.
        row(overs.findViewById(R.id.overs), over).performClick();
        return next(overs, OverChallengesActivity.class);
    }

    /** Wallet icon of the screen -> WalletActivity's total. */
    private static String walletTotal(OverChallengesActivity challenges) {
        click(challenges, R.id.wallet);
        WalletActivity wallet = next(challenges, WalletActivity.class);
        // The balance loads asynchronously; the test waits until the text is non-empty before
        // reading it.
        idleUntil(() -> !text(wallet, R.id.totalBalanceTV).isEmpty());
        return text(wallet, R.id.totalBalanceTV);
    }

    private static double money(String shown) {
        // For example, "₹88.0" becomes 88.0; a string with a thousands separator would throw
        // NumberFormatException.
        return Double.parseDouble(shown.replace("₹", "").trim());
    }

    /** The contest's fee button, the first players of each position (two bowlers), then the three stars. */
    private static ActivityController<StarsActivity> pickTeamAndStars(OverChallengesActivity challenges, String contest) {
        RecyclerView list = fragmentView(challenges, OverChallengesFragment.class).findViewById(R.id.challenges);
        contestRow(list, contest).findViewById(R.id.entryFee).performClick();
        CreateOversTeamActivity create = next(challenges, CreateOversTeamActivity.class);
        // One players fragment per position must exist before the picks; four is the number of
        // positions in picks.
        idleUntil(() -> create.getSupportFragmentManager().getFragments().size() >= 4);
        // Each entry is a position label followed by the row indices to tap, so 1 + 1 + 1 + 2 = 5
        // players are picked.
        String[][] picks = {{"Wicket", "0"}, {"Batsmen", "0"}, {"All-Rounders", "0"}, {"Bowlers", "0", "1"}};
        for (String[] pick : picks) {
            // A fragment is matched by its pickText containing the label, so each label must occur
            // in only one fragment's heading.
            for (Fragment f : create.getSupportFragmentManager().getFragments())
                if (f instanceof PlayersOversFragment && ((TextView) f.getView().findViewById(R.id.pickText)).getText().toString().contains(pick[0]))
                    for (int k = 1; k < pick.length; k++) row(f.getView().findViewById(R.id.playersRV), Integer.parseInt(pick[k])).performClick();
        }
        click(create, R.id.btnContinue);
        // start is used instead of next so that the caller gets the controller.
        ActivityController<StarsActivity> controller = start(create, StarsActivity.class);
        StarsActivity stars = controller.get();
        ListView players = stars.findViewById(R.id.playerList);
        int[] starIds = {R.id.star1, R.id.star2, R.id.star3};
        int s = 0;
        // The loop stops once the three stars are given, even if more players follow.
        for (int i = 0; i < players.getAdapter().getCount() && s < 3; i++) {
            View v = players.getAdapter().getView(i, null, players);
            // Rows without a star1 view carry no star buttons and are skipped.
            if (v.findViewById(R.id.star1) == null) continue;
            // Continue stays disabled until the third star is given; this is checked before every
            // star.
            assertFalse(stars.findViewById(R.id.btnContinue).isEnabled());
            // The first starred player gets star1, the next star2 and the third star3, which is
            // the 3★, 2★, 1★ order seen after joining.
            v.findViewById(starIds[s++]).performClick();
        }
        assertTrue(stars.findViewById(R.id.btnContinue).isEnabled());
        click(stars, R.id.btnContinue);
        // The team screen finishes once the stars are confirmed, which ends the hand-off.
        idleUntil(create::isFinishing);
        return controller;
    }

    /** As next, keeping the controller to drive the activity's lifecycle. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast if the next screen is not the class the caller expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume; the idle that follows lets
        // posted work run.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The page's pull-to-refresh, then waits until the list has a new adapter. */
    private static void refresh(View page, RecyclerView list) {
        RecyclerView.Adapter<?> old = list.getAdapter();
        pullToRefresh(page.findViewById(R.id.swipeRefresh));
        // The adapter is compared by identity, so even a new adapter with the same rows counts as
        // refreshed.
        idleUntil(() -> list.getAdapter() != old);
    }

    /** After the team is saved: OK on the "answer questions" dialog; returns the first question. */
    private static Dialog openQuestions(StarsActivity stars) {
        // Passing null accepts whichever dialog is showing, here the "answer questions" prompt.
        Dialog ask = nextDialog(null);
        ask.findViewById(R.id.btnOK).performClick();
        return nextDialog(ask);
    }

    /** Picks an option of the question and submits; returns the next question's dialog (or the same when none). */
    private static Dialog answer(Dialog question, int option) {
        row(question.findViewById(R.id.answers), option).performClick();
        question.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> true);
        // After the last question this may be the same dialog or the finished screen's last one,
        // so callers use the result only while questions remain.
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog nextDialog(Dialog previous) {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Progress dialogs shown while loading are skipped, so they are never mistaken for the
            // next question.
            return d != null && d != previous && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    private static View contestRow(RecyclerView list, String text) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (allText(row(list, i)).contains(text)) return row(list, i);
        throw new AssertionError("no contest row with " + text);
    }

    /** The view of a list row, laying the list out first so the row exists. */
    private static View row(RecyclerView rv, int pos) {
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        // A tall fixed layout of 1080 by 20000 lays out every row, because
        // findViewHolderForAdapterPosition finds only holders of positions that have been laid
        // out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }
}
