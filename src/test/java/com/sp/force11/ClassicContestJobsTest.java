/*
 * Drives the classic contest screens of match m1 end to end under Robolectric, checking rendered
 * text, row counts, fees and wallet changes. Each test logs in through the app, then creates teams
 * or joins contests over HTTP with call(), and walks the screens each tap starts. next() and
 * start() take the queued intent and build the target screen. Pausing the ChallengesActivity or
 * ChallengeDetailsActivity controller and later restarting it makes that screen refetch after a
 * child screen finishes. The helpers list() and row() idle the main looper so fragments and view
 * holders exist before they are read. The session stored by login() and the server data made by
 * earlier steps are shared, so the steps in a test must run in their order.
 */
package com.sp.force11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sp.force11.Activity.CaptainActivity;
import com.sp.force11.Activity.ChallengeDetailsActivity;
import com.sp.force11.Activity.ChallengesActivity;
import com.sp.force11.Activity.ChooseTeamActivity;
import com.sp.force11.Activity.CreateTeamActivity;
import com.sp.force11.Activity.HomeActivity;
import com.sp.force11.Activity.PreviewActivity;
import com.sp.force11.Activity.RequestAmoutActivity;
import com.sp.force11.Activity.WalletActivity;
import com.sp.force11.Fragment.ChallengesFragment;
import com.sp.force11.Fragment.JoinedChallengesFragment;
import com.sp.force11.Fragment.LeaderboardUpcomingFragment;
import com.sp.force11.Fragment.MyTeamsFragment;
import com.sp.force11.Fragment.PlayersFragment;
import com.sp.force11.Fragment.PriceCardFragment;
import com.sp.force11.Pojo.PlayersGetSet;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.UserSessionManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test runs on a 360dp-wide, 1200dp-tall screen, so the RecyclerViews and the captain
 * ListView lay out many rows at once.
 */
@Config(qualifiers = "w360dp-h1200dp")
/** Classic contests of upcoming match m1 (IND vs AUS): contests, details, teams, captain, preview, join, switch, invite. */
public class ClassicContestJobsTest extends AppTestBase {
    /** Two valid m1 teams of the seed (11 players, 95.5 credits each). */
    static final String SQUAD_A = "IND01,AUS02,IND03,AUS04,IND05,AUS06,IND07,AUS08,IND09,AUS10,IND11";
    /**
     * SQUAD_A takes the odd IND and even AUS codes (6 IND, 5 AUS) and SQUAD_B the reverse (5 IND,
     * 6 AUS); team() posts these strings unchanged as the players field.
     */
    static final String SQUAD_B = "AUS01,IND02,AUS03,IND04,AUS05,IND06,AUS07,IND08,AUS09,IND10,AUS11";

    @Test
    public void newTeamFromContestFeeJoinsTheContest() throws Exception {
        // Tapping a contest's fee with no team yet opens CreateTeamActivity carrying that
        // contest's id, and saving the captain step then joins the contest in the same flow.
        ActivityController<ChallengesActivity> chc = openMatch(SEEDED_MOBILE);
        ChallengesActivity ch = chc.get();
        // The wallet is read first so the test can later check a drop of exactly the ₹ 49 entry
        // fee.
        double before = wallet(ch);
        RecyclerView contests = list(ch, ChallengesFragment.class, R.id.challenges);
        // Row 1 is the first contest card; row 0 is the "Mega Contest" header row, as the list
        // test shows.
        row(contests, 1).findViewById(R.id.entryFee).performClick();
        CreateTeamActivity create = next(ch, CreateTeamActivity.class);
        // The contests screen is paused and stopped while the create flow runs, so restart() later
        // replays a return to it and makes it reload.
        chc.pause().stop();
        // tab_layout is a static field read from the class; the four position pages (keeper,
        // batsman, allrounder, bowler) must exist before pick() can find them.
        idleUntil(() -> CreateTeamActivity.tab_layout.getTabCount() == 4);
        assertEquals("Create Team - 1", text(create, R.id.title));
        assertEquals("m1-mega", create.getIntent().getStringExtra("challenge_id"));

        pick(create, "keeper", 0);
        pick(create, "batsman", 0, 1, 2, 3, 4, 5);
        // A seventh batsman is refused with a message and is not added, so the BAT tab still reads
        // 6.
        pick(create, "batsman", 6);
        assertEquals("You can select only 6 Batsmen", message(create).trim());
        pick(create, "allrounder", 0);
        // After these picks there are 10 players (1 keeper, 6 batsmen, 1 all-rounder, 2 bowlers),
        // and Continue stays disabled until the eleventh.
        pick(create, "bowler", 3, 7);
        assertEquals("10", text(create, R.id.selectedPlayers));
        assertFalse(create.findViewById(R.id.btnContinue).isEnabled());
        pick(create, "bowler", 2);
        assertEquals("11", text(create, R.id.selectedPlayers));
        assertEquals("3.5", text(create, R.id.credits));
        // count1team and count2team split the eleven picks between the two sides as 8 and 3.
        assertEquals("8", text(create, R.id.count1team));
        assertEquals("3", text(create, R.id.count2team));
        assertEquals("BAT (6)", CreateTeamActivity.tab_layout.getTabAt(1).getText().toString());
        assertTrue(create.findViewById(R.id.btnContinue).isEnabled());

        // Preview opens from the create screen and lists the picks by role, each with its credit
        // value, plus the credits left.
        click(create, R.id.btnPreview);
        PreviewActivity preview = next(create, PreviewActivity.class);
        String shown = allText(preview.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Wicket-Keepers\n\nRohan Desai\n9.0 Cr"));
        assertEquals("3.5", text(preview, R.id.creditsLeft));

        // Continue is tapped on the create screen, so CaptainActivity is looked up as started from
        // `create`.
        click(create, R.id.btnContinue);
        CaptainActivity cap = next(create, CaptainActivity.class);
        View save = cap.findViewById(R.id.btnContinue);
        // Arjun Mehta is first made C and then VC, which leaves save disabled; making Kabir Singh
        // C enables it and leaves Arjun Mehta as VC.
        captainRow(cap, "Arjun Mehta", R.id.captain);
        assertFalse(save.isEnabled());
        captainRow(cap, "Arjun Mehta", R.id.vicecaptain);
        assertFalse("one player cannot be both", save.isEnabled());
        captainRow(cap, "Kabir Singh", R.id.captain);
        assertTrue(save.isEnabled());
        // After the points tap the list still holds its role headers and all eleven players, and
        // the two chosen rows keep their white C and VC labels.
        click(cap, R.id.points);
        assertEquals("Keepers, Rohan Desai, Batsmen, Arjun Mehta, Jack Morrison, Kabir Singh, Noah Fletcher, Dev Malhotra, Ishaan Verma, All-Rounders, Karan Joshi, Bowlers, Aman Gill, Pranav Das, Hamish Cole",
                captainList(cap));
        assertEquals("C stays", Color.WHITE, ((TextView) rowOf(cap, "Kabir Singh").findViewById(R.id.captain)).getCurrentTextColor());
        assertEquals("VC stays", Color.WHITE, ((TextView) rowOf(cap, "Arjun Mehta").findViewById(R.id.vicecaptain)).getCurrentTextColor());
        // Saving shows a confirm dialog quoting the fee; confirm() accepts it, and then both the
        // captain and create screens finish.
        click(cap, R.id.btnContinue);
        confirm("Entry Fee : ₹ 49");
        idleUntil(cap::isFinishing);
        assertTrue(cap.isFinishing() && create.isFinishing());
        assertEquals("Contest joined", ShadowToast.getTextOfLatestToast());

        // Resuming refetches the contest list; once the user is in the contest its fee button
        // reads "Invite".
        chc.restart().start().resume();
        idleUntil(() -> text(row(contests, 1), R.id.entryFee).equals("Invite"));
        assertEquals("Invite", text(row(contests, 1), R.id.entryFee));
        assertEquals(before - 49, wallet(ch), 0.001);
        // Invite starts a chooser; the share text sits in the intent wrapped under EXTRA_INTENT
        // and names the team, the match and the contest's invite code.
        row(contests, 1).findViewById(R.id.entryFee).performClick();
        Intent share = shadowOf(ch).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("RaviXI has invited you to join a contest in the IND vs AUS match on Force11. Use the invite code M1MEGA to join.",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the card body rather than the fee opens the contest's details, whose leaderboard
        // shows the new team T1 first of 3 entries.
        row(contests, 1).performClick();
        ChallengeDetailsActivity details = next(ch, ChallengeDetailsActivity.class);
        RecyclerView board = list(details, LeaderboardUpcomingFragment.class, R.id.leaderboardRV);
        assertEquals("RaviXI\nT1\n", allText(row(board, 0)));
        assertEquals(3, board.getAdapter().getItemCount());
    }

    @Test
    public void myTeamsCardsPreviewEditAndClone() throws Exception {
        // Team 1 is created over HTTP before Home opens, so My Teams loads it on its first fetch.
        login(SEEDED_MOBILE);
        team(auth(), 1, SQUAD_A, "AUS02", "IND03");
        ActivityController<ChallengesActivity> chc = openMatchFromHome();
        ChallengesActivity ch = chc.get();
        ((ViewPager) ch.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Page 2 of the ViewPager is My Teams; list() waits for its fragment's view and first row.
        RecyclerView teams = list(ch, MyTeamsFragment.class, R.id.teams);
        assertEquals("My Teams (1)", tabText(ch, 2));
        // Row 0 is bound a second time, so the assertion below would catch a card whose text grows
        // or changes on rebinding.
        teams.getAdapter().notifyItemChanged(0);
        String card = allText(row(teams, 0));
        // Built from SQUAD_A with C AUS02 and VC IND03: 6 IND and 5 AUS players, and roles 1 + 4 +
        // 2 + 4 = 11.
        assertTrue("bound twice: " + card, card.startsWith("RaviXI(1)\nIND\n6\nAUS\n5\nC\nJack Morrison\nVC\nKabir Singh\nWK\n1\nBAT\n4\nAR\n2\nBOWL\n4\n"));

        row(teams, 0).performClick();
        PreviewActivity preview = next(ch, PreviewActivity.class);
        String shown = allText(preview.getWindow().getDecorView());
        // A saved team's preview shows C and VC badges and points in place of credits.
        assertTrue(shown, shown.contains("Batsmen\nC\n\nJack Morrison\n0.0 Pts\nVC\n\nKabir Singh\n0.0 Pts\n"));
        assertEquals("6", text(preview, R.id.homeTeamCount));

        // Edit keeps the team's number ("Create Team - 1") and preloads all 11 players, 4 of them
        // batsmen.
        row(teams, 0).findViewById(R.id.editTeam).performClick();
        CreateTeamActivity edit = next(ch, CreateTeamActivity.class);
        idleUntil(() -> text(edit, R.id.selectedPlayers).equals("11"));
        assertEquals("Create Team - 1", text(edit, R.id.title));
        assertEquals("BAT (4)", CreateTeamActivity.tab_layout.getTabAt(1).getText().toString());
        edit.finish();

        // Clone opens a create screen numbered 2 with the same players, so Continue works at once
        // and the captain screen opens with C and VC already set.
        row(teams, 0).findViewById(R.id.cloneTeam).performClick();
        CreateTeamActivity clone = next(ch, CreateTeamActivity.class);
        chc.pause().stop();
        idleUntil(() -> text(clone, R.id.selectedPlayers).equals("11"));
        assertEquals("Create Team - 2", text(clone, R.id.title));
        click(clone, R.id.btnContinue);
        CaptainActivity cap = next(clone, CaptainActivity.class);
        assertTrue(cap.findViewById(R.id.btnContinue).isEnabled());
        // Only the captain changes (Rohan Desai), so team 2 differs from team 1 in its captain
        // alone.
        captainRow(cap, "Rohan Desai", R.id.captain);
        click(cap, R.id.btnContinue);
        idleUntil(cap::isFinishing);
        assertTrue(clone.isFinishing());

        chc.restart().start().resume();
        // After the resume the list refetches until both teams are shown, and the tab title
        // follows the count.
        idleUntil(() -> teams.getAdapter().getItemCount() == 2);
        assertEquals("My Teams (2)", tabText(ch, 2));
        assertTrue(allText(row(teams, 1)).startsWith("RaviXI(2)\nIND\n6\nAUS\n5\nC\nRohan Desai\nVC\nKabir Singh\n"));

        // The system rebuilds the screen, as on rotation: the restored My Teams page counts again.
        ChallengesActivity again = chc.recreate().get();
        // list() waits for the recreated My Teams fragment and its rows before the tab title is
        // read.
        list(again, MyTeamsFragment.class, R.id.teams);
        idleUntil(() -> tabText(again, 2).equals("My Teams (2)"));
        assertEquals("My Teams (2)", tabText(again, 2));
    }

    @Test
    public void contestListsDetailsAndLeaderboardPages() throws Exception {
        // Neha's key comes from a login over plain HTTP, done before the app login so the app's
        // stored session belongs to Ravi.
        String neha = httpLogin("9000000002");
        login(SEEDED_MOBILE);
        StringBuilder ids = new StringBuilder();
        // Even n uses SQUAD_A (C IND01, VC AUS02) and odd n uses SQUAD_B; the ten returned team
        // ids are joined with commas, with no comma before the first.
        for (int n = 1; n <= 10; n++) ids.append(n > 1 ? "," : "").append(n % 2 == 0 ? team(auth(), n, SQUAD_A, "IND01", "AUS02") : team(auth(), n, SQUAD_B, "AUS01", "IND02"));
        // One joinleague call enters all ten teams in the practice contest; Neha's single team
        // brings it to 11 entries.
        call(auth(), "joinleague", "matchchallengeid=m1-practice&jointeamid=" + ids);
        call(neha, "joinleague", "matchchallengeid=m1-practice&jointeamid=T1");
        ChallengesActivity ch = openMatchFromHome().get();

        RecyclerView contests = list(ch, ChallengesFragment.class, R.id.challenges);
        // 8 rows: row 0 is the "Mega Contest" header, row 1 the mega card and row 7 the practice
        // card.
        assertEquals(8, contests.getAdapter().getItemCount());
        assertEquals("Mega Contest\n", allText(row(contests, 0)));
        assertEquals("Prize Pool\n₹2,000\nEntry\n₹49\n98 Spots left\nTotal 100 Spots\n₹500\n30.0% Winners\n6 Entries\n\n10% Bonus\n", allText(row(contests, 1)));
        // The practice contest has no spot limit, so its card shows spots joined (11), and since
        // Ravi is in it the fee button reads Invite.
        assertTrue(allText(row(contests, 7)).startsWith("Prize Pool\nNet Practice\nEntry\nInvite\n11 Spots joined\nUnlimited Spots\n"));
        // The joined tab lists only the practice contest, entered with Ravi's 10 teams.
        RecyclerView joined = list(ch, JoinedChallengesFragment.class, R.id.challenges);
        assertEquals(1, joined.getAdapter().getItemCount());
        assertTrue(allText(row(joined, 0)).contains("Joined with 10 Teams"));

        row(contests, 1).performClick();
        ChallengeDetailsActivity mega = next(ch, ChallengeDetailsActivity.class);
        // The mega contest's price card has 5 rank rows; row 3 groups ranks 4 to 10 at ₹100.
        RecyclerView prizes = list(mega, PriceCardFragment.class, R.id.priceCardRV);
        assertEquals(5, prizes.getAdapter().getItemCount());
        assertEquals("#4 - 10\n₹100\n", allText(row(prizes, 3)));
        assertEquals("98 Spots Left", text(mega, R.id.teamsLeft));

        row(contests, 7).performClick();
        ChallengeDetailsActivity practice = next(ch, ChallengeDetailsActivity.class);
        RecyclerView board = list(practice, LeaderboardUpcomingFragment.class, R.id.leaderboardRV);
        LeaderboardUpcomingFragment lf = frag(practice, LeaderboardUpcomingFragment.class);
        // teamsCount is read from the leaderboard fragment's own view and counts all 11 entries.
        assertEquals("All Teams - 11", text(lf.getView(), R.id.teamsCount));
        assertEquals("11 Spots joined", text(practice, R.id.teamsLeft));
        // Scrolling to row 9 lets the leaderboard load its next page; the wait ends when all 11
        // entries are in, with Neha's team last at row 10.
        row(board, 9);
        idleUntil(() -> board.getAdapter().getItemCount() == 11);
        assertEquals("NehaStrikers\nT1\n", allText(row(board, 10)));
    }

    @Test
    public void joinWithChosenTeamsAndShortBalance() throws Exception {
        // A number with no account; the confirm dialog later shows its usable balance as ₹ 100.
        login("9123456701");
        for (int n = 1; n <= 2; n++) team(auth(), n, SQUAD_A, "IND01", "AUS02");
        ActivityController<ChallengesActivity> chc = openMatchFromHome();
        ChallengesActivity ch = chc.get();
        RecyclerView contests = list(ch, ChallengesFragment.class, R.id.challenges);

        // With two teams, row 3's fee tap opens ChooseTeamActivity instead of joining at once.
        row(contests, 3).findViewById(R.id.entryFee).performClick();
        ChooseTeamActivity choose = next(ch, ChooseTeamActivity.class);
        RecyclerView teams = choose.findViewById(R.id.teams);
        click(choose, R.id.btnJoin);
        assertEquals("Please select your team to join..", message(choose).trim());
        // Two teams are ticked, but this contest takes one team per user, so Join is refused until
        // team 0 is unticked again.
        row(teams, 0).findViewById(R.id.switchTeamSelection).performClick();
        row(teams, 1).findViewById(R.id.switchTeamSelection).performClick();
        click(choose, R.id.btnJoin);
        assertEquals("You can select only 1 teams only.", message(choose).trim());
        row(teams, 0).findViewById(R.id.switchTeamSelection).performClick();
        // A card's view reused for the other team shows that team's pick.
        RecyclerView.ViewHolder first = teams.findViewHolderForAdapterPosition(0);
        // The switch of the holder for position 0 is kept, so the rebinding below can show whether
        // it takes the tick state of the team bound to it.
        CompoundButton box = first.itemView.findViewById(R.id.switchTeamSelection);
        ((RecyclerView.Adapter) teams.getAdapter()).bindViewHolder(first, 1);
        assertTrue(box.isChecked());
        ((RecyclerView.Adapter) teams.getAdapter()).bindViewHolder(first, 0);
        assertFalse(box.isChecked());
        click(choose, R.id.btnJoin);
        // Only team 1 is ticked; the dialog quotes the ₹ 50 fee against the ₹ 100 usable balance.
        confirm("Entry Fee : ₹ 50\nUsable Balance : ₹ 100");
        idleUntil(choose::isFinishing);
        assertEquals("Contest joined", ShadowToast.getTextOfLatestToast());

        // A full pause-to-resume cycle refetches the list, and row 3 then shows Invite.
        chc.pause().stop().restart().start().resume();
        idleUntil(() -> text(row(contests, 3), R.id.entryFee).equals("Invite"));
        // What is left after the ₹ 50 entry falls ₹ 10 short of row 5's fee, so Join leads to
        // RequestAmoutActivity instead of a confirm dialog.
        row(contests, 5).findViewById(R.id.entryFee).performClick();
        ChooseTeamActivity choose2 = next(ch, ChooseTeamActivity.class);
        row(choose2.findViewById(R.id.teams), 0).findViewById(R.id.switchTeamSelection).performClick();
        click(choose2, R.id.btnJoin);
        RequestAmoutActivity add = next(choose2, RequestAmoutActivity.class);
        assertEquals("10", add.getIntent().getStringExtra("requestAmount"));
        assertEquals("Insufficient balance, please add ₹ 10", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinWithTheOnlyTeamThenSwitchItFromLeaderboard() throws Exception {
        login(SEEDED_MOBILE);
        team(auth(), 1, SQUAD_A, "AUS02", "IND03");
        ChallengesActivity ch = openMatchFromHome().get();
        RecyclerView contests = list(ch, ChallengesFragment.class, R.id.challenges);
        // With a single team the fee tap skips the chooser and goes straight to the confirm
        // dialog; the result shows as a message on the contests screen.
        row(contests, 1).findViewById(R.id.entryFee).performClick();
        confirm("Entry Fee : ₹ 49");
        idleUntil(() -> message(ch).contains("Contest joined"));
        assertEquals("Contest joined", message(ch).trim());
        // Team 2 is created after the join, so there is a second team to switch to.
        team(auth(), 2, SQUAD_B, "IND02", "IND08");
        row(contests, 1).performClick();
        // start() keeps the controller so the details screen can be paused while the chooser runs
        // and resumed afterwards.
        ActivityController<ChallengeDetailsActivity> dc = start(ch, ChallengeDetailsActivity.class);
        ((ViewPager) dc.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the details pager holds the leaderboard.
        RecyclerView board = list(dc.get(), LeaderboardUpcomingFragment.class, R.id.leaderboardRV);
        assertEquals(3, board.getAdapter().getItemCount());
        View mine = row(board, 0);
        // Only the user's own row shows switchTeam; other users' rows hide it.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.switchTeam).getVisibility());
        assertEquals(View.GONE, row(board, 1).findViewById(R.id.switchTeam).getVisibility());

        mine.findViewById(R.id.switchTeam).performClick();
        ChooseTeamActivity choose = next(dc.get(), ChooseTeamActivity.class);
        dc.pause().stop();
        // Opened for a switch, the chooser relabels Join as "Switch Team" and hides team creation.
        assertEquals("Switch Team", text(choose, R.id.btnJoin));
        assertEquals(View.GONE, choose.findViewById(R.id.btnCreateTeam).getVisibility());
        // Row 1 is team 2, the replacement for T1.
        row(choose.findViewById(R.id.teams), 1).findViewById(R.id.switchTeamSelection).performClick();
        click(choose, R.id.btnJoin);
        idleUntil(choose::isFinishing);
        assertEquals("Team switched", ShadowToast.getTextOfLatestToast());

        dc.restart().start().resume();
        // The resumed details screen refetches; row 0 then shows T2 and the entry count stays at
        // 3.
        idleUntil(() -> allText(row(board, 0)).equals("RaviXI\nT2\n"));
        assertEquals("RaviXI\nT2\n", allText(row(board, 0)));
        assertEquals(3, board.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    private ActivityController<ChallengesActivity> openMatch(String mobile) {
        login(mobile);
        return openMatchFromHome();
    }

    /** Logs in; the screen the code leads to next (Home, or first details for a new number) is left aside. */
    private static void login(String mobile) {
        // The login helper stops once the OTP screen has started its next screen and does not
        // build that screen.
        Activity otp = loginThroughOtp(mobile);
        // getNextStartedActivity removes the intent it returns, so the next screen is never
        // created; later steps rely only on the session the OTP step stored.
        idleUntil(() -> shadowOf(otp).getNextStartedActivity() != null);
    }

    /** Home after the login (the session is real), then the first upcoming match, m1. */
    private ActivityController<ChallengesActivity> openMatchFromHome() {
        // A new HomeActivity is built from scratch; its match list loads with the stored session.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView matches = home.findViewById(R.id.matches);
        idleUntil(() -> matches.getAdapter() != null && matches.getAdapter().getItemCount() > 0);
        // Row 0 is the first upcoming match, m1; its tap starts ChallengesActivity.
        row(matches, 0).performClick();
        return start(home, ChallengesActivity.class);
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        // peek leaves the intent queued while waiting; it is then taken off, checked for the
        // expected class and used to build the activity, so its extras reach onCreate. The last
        // idle runs work posted during setup.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The wallet's total, read on WalletActivity opened from the header icon. */
    private static double wallet(Activity from) {
        // The header wallet icon opens WalletActivity; the total arrives after a request, so the
        // wait lasts until its text starts with "₹".
        click(from, R.id.wallet);
        WalletActivity w = next(from, WalletActivity.class);
        idleUntil(() -> text(w, R.id.totalBalanceTV).startsWith("₹"));
        w.finish();
        // The symbol, commas and spaces are stripped before parsing, so "₹ 1,951" becomes 1951.0;
        // the finished activity's view still holds the text.
        return Double.parseDouble(text(w, R.id.totalBalanceTV).replaceAll("[₹, ]", ""));
    }

    private static void confirm(String expected) {
        // The join confirm is an AppCompat AlertDialog; the wait lasts until the latest dialog is
        // one and is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(allText(d.getWindow().getDecorView()), allText(d.getWindow().getDecorView()).contains(expected));
        // The positive button accepts; the idle runs the main-looper work it posts, and callers
        // wait for results with idleUntil.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list with this id of the fragment of this class, once it has rows. */
    private static RecyclerView list(FragmentActivity a, Class<? extends Fragment> cls, int id) {
        // The fragment must be attached and its view created before the list can be found, and
        // callers need at least one row, so an empty list never passes.
        idleUntil(() -> frag(a, cls) != null && frag(a, cls).getView() != null);
        RecyclerView rv = frag(a, cls).getView().findViewById(id);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static <T extends Fragment> T frag(FragmentActivity a, Class<T> cls) {
        // Returns the first fragment of the given class in the activity's manager, or null if none
        // is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    private static View row(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition is null for a position that is not laid out, so the row
        // is scrolled to and the looper idled first.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    private static String tabText(ChallengesActivity ch, int i) {
        // Reads the ChallengesActivity's own tab strip by id, unlike the static
        // CreateTeamActivity.tab_layout.
        return ((com.google.android.material.tabs.TabLayout) ch.findViewById(R.id.tab_layout)).getTabAt(i).getText().toString();
    }

    /** Taps these rows of the CreateTeamActivity page of one position. */
    private static void pick(FragmentActivity create, String code, int... rows) {
        for (Fragment f : create.getSupportFragmentManager().getFragments()) {
            // Each position page is a PlayersFragment whose "playerCode" argument names the
            // position; the taps go to that page's rows in the given order.
            if (f instanceof PlayersFragment && code.equals(f.getArguments().getString("playerCode"))) {
                RecyclerView rv = f.getView().findViewById(R.id.playersRV);
                for (int r : rows) row(rv, r).performClick();
                return;
            }
        }
        throw new AssertionError("no page " + code);
    }

    /** Taps C or VC on the captain screen's row of this player. */
    private static void captainRow(CaptainActivity cap, String name, int button) {
        rowOf(cap, name).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The captain screen's shown row of this player. */
    private static View rowOf(CaptainActivity cap, String name) {
        ListView lv = cap.findViewById(R.id.playerList);
        // The adapter mixes header items with PlayersGetSet players, and only players are matched,
        // by exact name.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PlayersGetSet && ((PlayersGetSet) o).getName().equals(name)) {
                lv.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                // ListView keeps children only for visible rows, so the child index is the adapter
                // position minus the first visible position; e.g. position 7 with first visible 3
                // is child 4.
                return lv.getChildAt(i - lv.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The captain screen's rows in their order: headers and player names. */
    private static String captainList(CaptainActivity cap) {
        ListView lv = cap.findViewById(R.id.playerList);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // Headers are added through their toString, players by name, with ", " between items
            // and none after the last.
            out.append(o instanceof PlayersGetSet ? ((PlayersGetSet) o).getName() : o).append(i + 1 < lv.getAdapter().getCount() ? ", " : "");
        }
        return out.toString();
    }

    // Setup through the stand-in's own endpoints, as the logged-in user (or another seeded one).

    private static String auth() {
        // The key stored by the app's login, sent as the Authorization header by call().
        return new UserSessionManager(RuntimeEnvironment.getApplication()).getUserAuth();
    }

    private static String team(String auth, int number, String players, String c, String vc) throws Exception {
        // The form is not URL-encoded; the comma-separated players go in as written. Returns the
        // id the server gives the new team.
        JSONObject r = call(auth, "createTeam", "matchkey=m1&teamnumber=" + number + "&players=" + players + "&captain=" + c + "&vicecaptain=" + vc);
        return r.getJSONObject("data").getString("teamid");
    }

    /** The session key of another seeded user. */
    private static String httpLogin(String mobile) throws Exception {
        // Logs another seeded number in over HTTP with the code server() recorded for it, leaving
        // the app's stored session unchanged.
        call(null, "login_register", "mobile=" + mobile + "&referCode=");
        return call(null, "verifyOtp", "mobile=" + mobile + "&otp=" + server().lastOtp(mobile) + "&tempUser=&appid=")
                .getJSONObject("data").getString("auth_key");
    }

    private static JSONObject call(String auth, String path, String form) throws Exception {
        // setDoOutput makes the request a POST of the form body; Authorization is set only when a
        // key is given.
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.base_url + path).openConnection();
        if (auth != null) c.setRequestProperty("Authorization", auth);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, and a body without "success": true fails the
        // test with the whole body as its message.
        JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(r.toString(), r.getBoolean("success"));
        return r;
    }
}
