/*
 * Exercises the More menu and the notification bell through Robolectric: profile editing and photo
 * upload, refer-and-earn sharing, referral levels, winners, notifications and the FAQ dialog.
 * Screen texts are read after forced layout passes. Each test logs in the seeded user afresh
 * through home() or more(), and open() taps a More row and takes the activity it starts. Native
 * graphics mode gives real bitmaps, so the photo test can encode a PNG and read back pixel
 * colours. friendSignsUpWith registers a second number with the seeded user's refer code, so the
 * referral lists gain an entry.
 */
package com.sp.force11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageActivity;
import com.google.gson.Gson;
import com.sp.force11.Activity.EditProfileActivity;
import com.sp.force11.Activity.HomeActivity;
import com.sp.force11.Activity.LevelsEarningActivity;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.MoreActivity;
import com.sp.force11.Activity.NotificationActivity;
import com.sp.force11.Activity.OTPActivity;
import com.sp.force11.Activity.ReferEarnActivity;
import com.sp.force11.Activity.UserFirstDetailsActivity;
import com.sp.force11.Activity.WinnersActivity;
import com.sp.force11.Adapter.WinnersUserAdapter;
import com.sp.force11.Pojo.MegaWinnersGetSet;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.UserSessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The More menu's jobs (and the bell): profile, refer and earn, levels, winners, notifications, FAQ. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileReferJobsTest extends AppTestBase {

    /**
     * Invalid values must each show their field's error. Valid values are saved to the server and
     * the session, and reopening after a new login shows them with the team name disabled.
     */
    @Test
    public void editProfileValidatesThenSavesAndLocksTeamName() {
        EditProfileActivity edit = open(more(), R.id.editProfileLL, EditProfileActivity.class);
        assertEquals("RaviXI", text(edit, R.id.teamName));
        assertEquals("ravi@example.com", text(edit, R.id.emailAddress));
        assertEquals("560001", text(edit, R.id.pincode));

        // Each value here is one the test expects to be rejected: an email with no domain suffix,
        // a one-letter name, a pincode starting with 0 and a five-digit mobile number.
        type(edit, R.id.emailAddress, "ravi@example");
        type(edit, R.id.name, "R");
        type(edit, R.id.pincode, "056000");
        type(edit, R.id.mobileNumber, "12345");
        click(edit, R.id.btnSubmit);
        assertEquals("Please enter valid email address", error(edit, R.id.emailAddress));
        assertEquals("Please enter valid name", error(edit, R.id.name));
        assertEquals("Please enter valid pincode", error(edit, R.id.pincode));
        assertEquals("Please enter valid mobile number", error(edit, R.id.mobileNumber));

        type(edit, R.id.teamName, "RaviKings");
        type(edit, R.id.emailAddress, "ravi.k@example.com");
        type(edit, R.id.name, "Ravi K");
        type(edit, R.id.pincode, "560002");
        type(edit, R.id.mobileNumber, SEEDED_MOBILE);
        click(edit, R.id.btnSubmit);
        // The save is asynchronous; the confirmation message is the signal that it finished.
        idleUntil(() -> message(edit).contains("Profile updated"));
        // error() maps a cleared error (null) to "", so this checks that the email error is gone.
        assertEquals("", error(edit, R.id.emailAddress));
        assertFalse(edit.findViewById(R.id.teamName).isEnabled());
        // The session is read through a new manager instance, so these values come from storage
        // rather than from the screen.
        UserSessionManager session = new UserSessionManager(edit);
        assertEquals("RaviKings", session.getTeamName());
        assertEquals("ravi.k@example.com", session.getEmailAddress());

        // The stand-in kept it: a new login fills the session from it, and the team name stays locked.
        EditProfileActivity again = open(more(), R.id.editProfileLL, EditProfileActivity.class);
        // more() logs in again, so these values come back from the server.
        assertEquals("RaviKings", text(again, R.id.teamName));
        assertEquals("560002", text(again, R.id.pincode));
        assertFalse(again.findViewById(R.id.teamName).isEnabled());
    }

    @Test
    public void newPhotoIsCroppedUploadedAndShown() throws IOException, InterruptedException {
        EditProfileActivity edit = open(more(), R.id.editProfileLL, EditProfileActivity.class);
        // Granting the permissions up front lets the image tap go straight to the cropper instead
        // of a permission request.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE);
        click(edit, R.id.editImage);
        // The cropper is started for a result; null would mean the tap did not launch it.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull("the cropper was not started", crop);
        // The cropper is built with the app's intent, and on start it launches its own picker for
        // a result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();

        // An 80x60 solid blue PNG in the cache serves as the picked image.
        File photo = new File(edit.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeding the picker's result into the cropper makes it finish with a crop result.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(cropper.isFinishing());
        // The cropper's result code and intent are passed back to the edit screen as the answer to
        // its request.
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        idleUntil(() -> message(edit).contains("Profile picture updated"));
        String url = new UserSessionManager(edit).getUserImage();
        // The saved image URL is the one the upload returned.
        assertTrue(url, url.contains("/files/user_"));
        // The stand-in's copy replaces the local crop on screen: Picasso's drawable, blue in the middle.
        ImageView shown = edit.findViewById(R.id.userImage);
        // Waits until Picasso has replaced the local crop; PicassoDrawable is matched by its
        // simple name.
        clockRunsUntil(() -> shown.getDrawable() != null && shown.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        Bitmap loaded = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The centre pixel, for example (40, 30) for an unscaled 80x60 image, must still be blue.
        assertEquals(Color.BLUE, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));
    }

    @Test
    public void referEarnShowsCodeSharesItAndListsReferrals() {
        // A friend registering with RAVI10 gives the seeded user a referral entry to list.
        friendSignsUpWith("9123400001", "RAVI10");
        ReferEarnActivity refer = open(more(), R.id.referEarnLL, ReferEarnActivity.class);
        assertEquals("RAVI10", text(refer, R.id.referCode));

        // Tapping the code copies it and shows a message.
        click(refer, R.id.referCode);
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RAVI10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", message(refer));

        click(refer, R.id.btnReferNow);
        // The share goes through a chooser, and the actual share intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the template with its %REFERCODE% placeholder replaced by the
        // user's code.
        assertEquals(Constant.AppReferText.replace("%REFERCODE%", "RAVI10"), share.getStringExtra(Intent.EXTRA_TEXT));

        RecyclerView referrals = refer.findViewById(R.id.ReferralsRV);
        idleUntil(() -> referrals.getAdapter() != null);
        String rows = screen(refer);
        // Dates and amounts vary, so rows are matched by pattern; (?s) lets .* run across the
        // newline-separated texts.
        assertTrue(rows, rows.matches("(?s).*NehaStrikers\nJoined on [0-9-]+\n₹ [0-9.]+\n.*"));
        assertTrue(rows, rows.matches("(?s).*Player0001\nJoined on [0-9-]+\n₹ 25\n.*"));
        assertEquals(2, referrals.getAdapter().getItemCount());
    }

    @Test
    public void levelsOpenOneGroupAtATime() {
        friendSignsUpWith("9123400001", "RAVI10");
        // The refer-list endpoint is made to fail, so the screen's error path and its retry dialog
        // are exercised first.
        server().fail(Constant.userAllReferList);
        LevelsEarningActivity levels = open(more(), R.id.levelsEarningLL, LevelsEarningActivity.class);
        AlertDialog retry = retryDialog();
        // No progress indicator remains while the retry dialog waits.
        assertFalse(waiting(levels));
        // fail(null) ends the failure, so the retry can succeed.
        server().fail(null);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ExpandableListView list = levels.findViewById(R.id.levelList);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        String groups = screen(levels);
        // Each group row shows a referrer along with that referrer's own referral count.
        assertTrue(groups, groups.contains("NehaStrikers\n1 Referrals"));
        assertTrue(groups, groups.contains("Player0001\n0 Referrals\n₹ 25"));

        // Opening group 0 reveals VikramWarriors as a child row; opening group 1 afterwards must
        // close group 0 and hide that row.
        tapGroup(levels, list, 0);
        assertTrue(list.isGroupExpanded(0));
        assertTrue(screen(levels).contains("VikramWarriors"));
        tapGroup(levels, list, 1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        assertFalse(screen(levels).contains("VikramWarriors"));
    }

    @Test
    public void winnersListAndMyWinsSwitch() {
        WinnersActivity winners = open(more(), R.id.winnersLL, WinnersActivity.class);
        RecyclerView list = winners.findViewById(R.id.winnersData);
        idleUntil(() -> list.getAdapter() != null);
        String all = screen(winners);
        // Winners are listed under a heading naming the contest, the teams and the prize pool,
        // each with team, rank and amount.
        assertTrue(all, all.contains("Mega Contest (IND vs ENG) - Prize pool ₹2000\nRaviXI\nRank #1\n₹500\nNehaStrikers\nRank #2\n₹300"));
        assertTrue(all, all.contains("Head to Head (IND vs ENG)"));

        // The current adapter is kept, so a different one marks the reload after the switch.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Switching to the user's own wins reloads the list, leaving only RaviXI's wins.
        click(winners, R.id.userGameSwitch);
        assertTrue(((SwitchCompat) winners.findViewById(R.id.userGameSwitch)).isChecked());
        idleUntil(() -> list.getAdapter() != before);
        String mine = screen(winners);
        assertFalse(mine, mine.contains("NehaStrikers"));
        assertTrue(mine, mine.contains("RaviXI\nRank #1\n₹500"));
    }

    @Test
    public void winnerWithoutPictureIsListed() {
        // One winner entry is built from JSON with the fields the row shows.
        MegaWinnersGetSet.UserInfo won = new Gson().fromJson("{\"user\":{\"image\":\"\",\"team\":\"RaviXI\"},\"rank\":1,\"amount\":\"500\"}", MegaWinnersGetSet.UserInfo.class);
        // A bare Activity is enough as the adapter's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new WinnersUserAdapter(activity, new ArrayList<>(Collections.singletonList(won))));
        // Rows are created only on layout, so the list is measured and laid out before its text is
        // read.
        layout(list);
        assertEquals("RaviXI\nRank #1\n₹500\n", allText(list));
    }

    @Test
    public void bellListsNotificationsWithDates() {
        HomeActivity home = home();
        click(home, R.id.notification);
        NotificationActivity notes = next(home, NotificationActivity.class);
        RecyclerView list = notes.findViewById(R.id.notificationRV);
        idleUntil(() -> list.getAdapter() != null);
        String rows = screen(notes);
        // The date line pattern is a two-digit day, a three-letter month and a four-digit year,
        // then hours and minutes with AM or PM.
        String date = "\\d\\d [A-Z][a-z]{2} \\d{4}, \\d\\d:\\d\\d [AP]M\n";
        assertTrue(rows, rows.matches("(?s).*Lineups are out for ENG vs AUS\\. Create your team now!\n" + date + ".*"));
        assertTrue(rows, rows.matches("(?s).*NehaStrikers joined with your refer code\\. You earned ₹25\n" + date + ".*"));
    }

    @Test
    public void faqOpensOneAnswerAtATime() {
        MoreActivity more = more();
        click(more, R.id.faqLL);
        // The FAQ opens in a dialog; the wait ends once the latest dialog holds the FAQ list.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.faqRV) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView faq = dialog.findViewById(R.id.faqRV);
        // Four questions, all collapsed at first, so only their titles are read.
        assertEquals(4, faq.getAdapter().getItemCount());
        String closed = allText(faq);
        assertTrue(closed, closed.contains("How do I join a contest?\nHow are points calculated?"));

        faq.getChildAt(0).findViewById(R.id.title).performClick();
        // A new layout pass after each tap measures the expanded answer row so its text can be
        // read.
        layout(faq);
        assertTrue(allText(faq).contains("How do I join a contest?\nPick an upcoming match"));
        faq.getChildAt(1).findViewById(R.id.title).performClick();
        layout(faq);
        String second = allText(faq);
        // Opening the second answer closes the first.
        assertFalse(second, second.contains("Pick an upcoming match"));
        assertTrue(second, second.contains("How are points calculated?\nEach player earns"));
    }

    // ------------------------------------------------------------------ helpers

    private static HomeActivity home() {
        // Each call logs the seeded user in again through OTP.
        return next(loginThroughOtp(SEEDED_MOBILE), HomeActivity.class);
    }

    private static MoreActivity more() {
        HomeActivity home = home();
        click(home, R.id.moreLL);
        return next(home, MoreActivity.class);
    }

    /**
     * Taps a More row and returns the started activity of the given class.
     */
    private static <T extends Activity> T open(MoreActivity more, int row, Class<T> cls) {
        click(more, row);
        return next(more, cls);
    }

    /** A friend signs up from the launcher with a refer code (new number, one-time code). */
    private static void friendSignsUpWith(String mobile, String code) {
        // Built from scratch, as the launcher would start it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Reveals the refer code field before anything is typed into it.
        click(login, R.id.haveReferralCode);
        type(login, R.id.ReferCode, code);
        type(login, R.id.mobileNumber, mobile);
        click(login, R.id.btnNext);
        OTPActivity otp = next(login, OTPActivity.class);
        // The server's last one-time code for this number is typed in.
        type(otp, R.id.otp, server().lastOtp(mobile));
        click(otp, R.id.btnVerify);
        // A new number ends on the first-details screen.
        next(otp, UserFirstDetailsActivity.class);
    }

    /** Like idleUntil, but the looper clock moves on too (Picasso delivers its results in 200 ms batches). */
    private static void clockRunsUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 passes, which is 25 s of looper time and about 10 s of real sleep. It
        // returns quietly if done never holds, leaving the following assertion to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(20);
        }
    }

    /**
     * A field with no error reads as "".
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? "" : error.toString();
    }

    /**
     * Clicks a group header the way the list's own item click would.
     */
    private static void tapGroup(Activity activity, ExpandableListView list, int group) {
        // Lays out the screen first, so the group's header view exists.
        screen(activity);
        // The flat position counts the expanded children above the group; getChildAt needs that
        // position relative to the first visible row.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        idleUntil(() -> true);
    }

    /**
     * A width of 720 px is the 360dp screen at xhdpi (2x); the height is capped at 4000 so long
     * lists lay out all their rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    /** The activity's texts after a layout pass (lists make their rows in layout). */
    private static String screen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor is given exactly 720x4000, enough height for every row to be laid out.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 4000);
        return allText(decor);
    }
}
