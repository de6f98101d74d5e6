/*
 * Covers the jobs from the login screen to Home and back out. Login, OTP and first-details tests
 * type into the screens, tap their buttons and check messages, the intents started and what the
 * session stores, using server() to read the one-time code or to stall replies. Home tests reach
 * Home with the seeded number, lay out its match lists, tap rows, tabs and icons, and read what
 * GlobalVariables and the started intents hold. session() and gv() read the app's stored state,
 * which each step changes in turn. settle() gives a request that should not be sent time to arrive
 * before a null check.
 */
package com.sp.force11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sp.force11.Activity.ChallengesActivity;
import com.sp.force11.Activity.HomeActivity;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.MoreActivity;
import com.sp.force11.Activity.MyMatchesActivity;
import com.sp.force11.Activity.NotificationActivity;
import com.sp.force11.Activity.OTPActivity;
import com.sp.force11.Activity.OverFantasy.OversActivity;
import com.sp.force11.Activity.UserFirstDetailsActivity;
import com.sp.force11.Activity.WalletActivity;
import com.sp.force11.Fragment.HomeQuickFragment;
import com.sp.force11.Utils.GlobalVariables;
import com.sp.force11.Utils.UserSessionManager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log in, one-time code, first details, Home's two match lists, its bottom bar and icons, log out. */
public class LoginHomeJobsTest extends AppTestBase {

    private static UserSessionManager session() {
        // A new manager per call reads the application's stored session at that moment.
        return new UserSessionManager(RuntimeEnvironment.getApplication());
    }

    private static GlobalVariables gv() {
        // The application object is the GlobalVariables that holds the chosen match key, its
        // status and Home's tab position.
        return (GlobalVariables) RuntimeEnvironment.getApplication();
    }

    private static HomeActivity home() {
        // The seeded number has a profile, so the code step leads straight to Home.
        return next(loginThroughOtp(SEEDED_MOBILE), HomeActivity.class);
    }

    private static RecyclerView loaded(View root) {
        RecyclerView list = root.findViewById(R.id.matches);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A fixed 1080 by 4000 layout gives the rows view holders, which tapRow and allText need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void tapRow(RecyclerView list, int position) {
        // Works only on rows laid out by loaded(); any other position gives a null holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lets a request that should not have been sent reach the stand-in. */
    private static void settle() {
        // A real 500 ms wall-clock wait with the looper kept idle, so a request sent by mistake
        // would arrive before the test checks that nothing happened.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The class a tap on `id` starts (the intent is taken off the queue). */
    private static String opens(Activity from, int id) {
        click(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns "nothing" when the tap starts no activity.
        return intent == null ? "nothing" : intent.getComponent().getClassName();
    }

    @Test
    public void loginSendsNumberAndReferralCodeToOtpScreen_shortNumberIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five digits are refused on the phone: a message, no next screen, and the server never
        // records a code for the number.
        type(login, R.id.mobileNumber, "98765");
        click(login, R.id.btnNext);
        assertTrue(message(login).contains("Please enter valid mobile number"));
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(server().lastOtp("98765"));

        // The refer code field stays hidden until the have-referral toggle is tapped.
        assertEquals(View.GONE, login.findViewById(R.id.ReferCode).getVisibility());
        click(login, R.id.haveReferralCode);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ReferCode).getVisibility());
        // An unknown code goes to the server and is refused there, so the wait is for the reply's
        // message.
        type(login, R.id.ReferCode, "NOSUCH1");
        type(login, R.id.mobileNumber, "9123456781");
        click(login, R.id.btnNext);
        idleUntil(() -> message(login).contains("Invalid refer code"));
        assertTrue(message(login).contains("Invalid refer code"));
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.ReferCode, "NEHA20");
        type(login, R.id.mobileNumber, "9123456781");
        // a stalled backend: the request gives up after Volley's time limits and offers a retry
        server().stallMs = 8_000;
        click(login, R.id.btnNext);
        // The retry dialog appears once the stalled request gives up; with stallMs back at 0
        // before the tap, the second attempt succeeds.
        AlertDialog retry = retryDialog();
        server().stallMs = 0;
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OTPActivity otp = next(login, OTPActivity.class);
        assertEquals("9123456781", otp.getIntent().getStringExtra("mobile"));
        // The OTP screen gets the number as an extra and shows it in its message.
        assertTrue(text(otp, R.id.otpMessage).contains("9123456781"));
        assertTrue(server().lastOtp("9123456781") != null);
    }

    @Test
    public void otpOpensSessionOnlyWithTheRightCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobileNumber, SEEDED_MOBILE);
        click(login, R.id.btnNext);
        OTPActivity otp = next(login, OTPActivity.class);
        String code = server().lastOtp(SEEDED_MOBILE);
        // Picks a code sure to be wrong: "1111" when the real code is "0000", "0000" otherwise.
        type(otp, R.id.otp, code.equals("0000") ? "1111" : "0000");
        click(otp, R.id.btnVerify);
        idleUntil(() -> message(otp).contains("Invalid OTP"));
        assertTrue(message(otp).contains("Invalid OTP"));
        assertNull(shadowOf(otp).getNextStartedActivity());
        // A failed check stores no session key.
        assertEquals("", session().getUserAuth());

        type(otp, R.id.otp, code);
        click(otp, R.id.btnVerify);
        // With the right code, Home opens and the session holds the seeded profile, balance and
        // verification flags.
        next(otp, HomeActivity.class);
        UserSessionManager s = session();
        assertFalse(s.getUserAuth().isEmpty());
        assertEquals("RaviXI", s.getTeamName());
        assertEquals("Ravi Kumar", s.getUserName());
        assertEquals(SEEDED_MOBILE, s.getMobileNumber());
        assertEquals("RAVI10", s.getReferCode());
        assertFalse(s.getTotalBalance().equals("0"));
        assertEquals(1, s.getBankVerified());
        assertEquals(1, s.getPANVerified());
    }

    @Test
    public void firstDetailsRefusesShortTeamNameThenStoresTheSavedOne() {
        UserFirstDetailsActivity details = next(loginThroughOtp("9123456782"), UserFirstDetailsActivity.class);
        // A two-letter team name is refused before any request; settle() confirms no screen
        // follows.
        type(details, R.id.teamName, "ab");
        click(details, R.id.btnCreateProfile);
        assertTrue(message(details).contains("Please enter valid team name.."));
        settle();
        assertNull(shadowOf(details).getNextStartedActivity());

        type(details, R.id.teamName, "Chennai Kings");
        click(details, R.id.dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !picker.isShowing());
        // The picked date is shown as "May 09,2000".
        assertEquals("May 09,2000", text(details, R.id.dob));
        ((Spinner) details.findViewById(R.id.state)).setSelection(3, false);
        idleUntil(() -> true);
        click(details, R.id.btnCreateProfile);
        next(details, HomeActivity.class);
        // share texts, EditProfile and the leaderboards' own row read the team name from the session
        assertEquals("Chennai Kings", session().getTeamName());
    }

    @Test
    public void backOnFirstDetailsLogsOut() {
        // The code step has already stored a session key for the new number.
        UserFirstDetailsActivity details = next(loginThroughOtp("9123456783"), UserFirstDetailsActivity.class);
        assertFalse(session().getUserAuth().isEmpty());
        // Back from first details finishes the screen, opens login and clears the stored key.
        details.onBackPressed();
        next(details, LoginActivity.class);
        assertTrue(details.isFinishing());
        assertEquals("", session().getUserAuth());
    }

    @Test
    public void classicTabListsUpcomingMatchesRefreshesAndOpensChallenges() {
        HomeActivity home = home();
        // The classic list sits in the first page of Home's ViewPager; loaded() finds its matches
        // list there.
        RecyclerView list = loaded(home.findViewById(R.id.viewPager));
        assertEquals(2, list.getAdapter().getItemCount());
        String rows = allText(list);
        // Checks the series, a team code with its name, the mega prize and a 12-hour start time
        // matched by regex.
        assertTrue(rows, rows.contains("Tri-Nation T20 Cup\nIND\nIndia\n") && rows.contains("\nENG\nEngland\n")
                && rows.contains("Mega ₹\n2,000") && rows.matches("(?s).*\\d{2}:\\d{2} [AP]M.*"));

        // A refresh installs a new adapter instead of updating the old one, so the wait is for a
        // different instance.
        RecyclerView.Adapter<?> first = list.getAdapter();
        pullToRefresh(home.findViewById(R.id.swipeRefresh));
        idleUntil(() -> list.getAdapter() != first);
        assertTrue(list.getAdapter() != first);
        assertEquals(2, list.getAdapter().getItemCount());

        // The new adapter's rows are laid out again before the tap.
        loaded(home.findViewById(R.id.viewPager));
        tapRow(list, 1);
        ChallengesActivity challenges = next(home, ChallengesActivity.class);
        // Tapping row 1 (the ENG match, m4) stores its key and status in GlobalVariables before
        // ChallengesActivity opens.
        assertEquals("m4", gv().getMatch_key());
        assertEquals("upcoming", gv().getMatchStatus());
        assertEquals("ENG", text(challenges, R.id.team1Name));
    }

    @Test
    public void quickTabListsQuickMatchesAndOpensOvers() {
        HomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        idleUntil(() -> true);
        // Moving to page 1 (without smooth scrolling) records it as Home's current tab.
        assertEquals(1, gv().getCurrentTabPositionHome());
        View quickView = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof HomeQuickFragment) quickView = f.getView();
        // The quick list is found inside HomeQuickFragment's view, not on the activity.
        RecyclerView list = loaded(quickView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(allText(list).contains("AUS\nAustralia\n"));

        tapRow(list, 0);
        OversActivity overs = next(home, OversActivity.class);
        // Overs opens with "from" set to "upcoming" and a match key already stored.
        assertEquals("upcoming", overs.getIntent().getStringExtra("from"));
        assertFalse(gv().getMatch_key().isEmpty());
    }

    @Test
    public void homeTabsStopTheirRequestQueuesWithTheirViews() throws InterruptedException {
        FragmentManager fm = home().getSupportFragmentManager();
        // Home holds exactly two tab fragments.
        assertEquals(2, fm.getFragments().size());
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            // Each fragment is detached and re-attached, which destroys and recreates its view; an
            // unchanged Volley thread count shows the old view's queue stopped as the new one
            // started.
            long before = volleyThreads();
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
            assertEquals(f.getClass().getSimpleName(), before, volleyThreads());
        }
    }

    @Test
    public void homeBottomBarAndIconsOpenTheirScreens() {
        HomeActivity home = home();
        assertEquals(MyMatchesActivity.class.getName(), opens(home, R.id.myMatchesLL));
        assertEquals(WalletActivity.class.getName(), opens(home, R.id.walletLL));
        assertEquals(MoreActivity.class.getName(), opens(home, R.id.moreLL));
        // The header wallet icon and the bottom bar's wallet item open the same screen.
        assertEquals(WalletActivity.class.getName(), opens(home, R.id.wallet));
        assertEquals(NotificationActivity.class.getName(), opens(home, R.id.notification));
    }

    @Test
    public void logoutFromMoreAndOn401ClearsSession() {
        HomeActivity home = home();
        click(home, R.id.moreLL);
        MoreActivity more = next(home, MoreActivity.class);
        click(more, R.id.logoutLL);
        next(more, LoginActivity.class);
        assertTrue(more.isFinishing());
        // Logging out from More clears both the key and the team name.
        assertEquals("", session().getUserAuth());
        assertEquals("", session().getTeamName());

        // An unknown key makes Home's request fail with 401, which sends it to login and clears
        // the stored key.
        session().setUserAuth("expired-token");
        HomeActivity stale = Robolectric.buildActivity(HomeActivity.class).setup().get();
        next(stale, LoginActivity.class);
        assertTrue(stale.isFinishing());
        assertEquals("", session().getUserAuth());
    }
}
