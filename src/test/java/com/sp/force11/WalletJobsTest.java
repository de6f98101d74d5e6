/*
 * Drives the wallet screens end to end under Robolectric against the backend that the test app
 * starts. It checks balances and the add-cash quick buttons, a manual UPI deposit with a picked
 * screenshot, the transaction history filters, withdrawal limits and PAN submission for KYC. Each
 * test logs in through OTP as the seeded or the unverified mobile, walks on from HomeActivity with
 * next(...), and waits with idleUntil for network answers before it reads any view text.
 * pickPicture plays both sides of the cropper round trip, and rowsAfter lays out the nested
 * history lists so that their rows can be read as plain text.
 */
package com.sp.force11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.Volley;
import com.canhub.cropper.CropImageActivity;
import com.sp.force11.Activity.HomeActivity;
import com.sp.force11.Activity.KYCActivity;
import com.sp.force11.Activity.RequestAmoutActivity;
import com.sp.force11.Activity.TransactionHistoryActivity;
import com.sp.force11.Activity.WalletActivity;
import com.sp.force11.Activity.WithdrawActivity;
import com.sp.force11.Adapter.TransactionAdapter;
import com.sp.force11.Utils.CommonFunctions;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.UserSessionManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Wallet jobs: balances and add cash, manual deposit, withdraw, transaction history, KYC. */
public class WalletJobsTest extends AppTestBase {

    /**
     * The tests below expect this account to have no verified bank or PAN, so withdraw leads to
     * KYC and a short balance leads to the deposit request screen.
     */
    private static final String UNVERIFIED_MOBILE = "9000000002";

    private static HomeActivity home(String mobile) {
        return next(loginThroughOtp(mobile), HomeActivity.class);
    }

    private static WalletActivity wallet(Activity from) {
        click(from, R.id.wallet);
        WalletActivity wallet = next(from, WalletActivity.class);
        // The balance text is filled by an asynchronous request, so reading it before the "₹ "
        // prefix appears would only give the layout's placeholder.
        idleUntil(() -> text(wallet, R.id.totalBalanceTV).startsWith("₹ "));
        return wallet;
    }

    /** The wallet as the bottom bars open it, once its balances have arrived. */
    private static WalletActivity openWallet() {
        // Opens a fresh screen so the balance it shows is the one the server holds after an
        // action, not what an older wallet screen loaded earlier.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idleUntil(() -> text(wallet, R.id.totalBalanceTV).startsWith("₹ "));
        return wallet;
    }

    private static String waitMessage(Activity activity, String expected) {
        idleUntil(() -> message(activity).contains(expected));
        String shown = message(activity);
        // The assert after the wait makes a timed-out wait fail with the text actually shown as
        // its message.
        assertTrue(shown, shown.contains(expected));
        return shown;
    }

    /** The cropper stand-in's round trip: the picker answers with a small PNG, the crop goes back to `host`. */
    private static void pickPicture(Activity host, int pictureRow) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE);
        click(host, pictureRow);
        // The host may start the cropper only after the main looper runs; peek leaves the intent
        // queued so the next line can take it.
        idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent cropIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // Building the crop activity from the host's own intent makes it start the GET_CONTENT
        // picker, which the next lines check.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A blank 64x48 PNG is served for the picked content URI through the shadow content
        // resolver, so the cropper has a real image to decode.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        // The picker's answer makes the cropper finish with RESULT_OK, and its result intent is
        // then delivered to the host as the crop's result.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(host).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Idling lets the host's result handling run before the caller taps submit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The history list: "# date" per date row, then one line per transaction ("type date time ₹ amount [Pending]"). */
    private static String rows(TransactionHistoryActivity history) {
        RecyclerView dates = history.findViewById(R.id.transactionRV);
        StringBuilder out = new StringBuilder();
        // Only children that are laid out are read, which is why rowsAfter measures and lays out
        // the outer list first.
        for (int i = 0; i < dates.getChildCount(); i++) {
            View row = dates.getChildAt(i);
            out.append("# ").append(allText(row.findViewById(R.id.transactionDate)));
            RecyclerView txns = row.findViewById(R.id.transactionsRV);
            for (int j = 0; j < txns.getChildCount(); j++) out.append(allText(txns.getChildAt(j)).replace('\n', ' ').trim()).append('\n');
        }
        return out.toString();
    }

    /** Taps a filter tab (0: none, the first load) and returns the list it loads. */
    private static String rowsAfter(TransactionHistoryActivity history, int tab) {
        RecyclerView dates = history.findViewById(R.id.transactionRV);
        // For a filter tab the old adapter is kept, so the wait only ends when the reload for that
        // tab sets a new adapter; for the first load any adapter will do.
        RecyclerView.Adapter<?> before = tab == 0 ? null : dates.getAdapter();
        if (tab != 0) click(history, tab);
        idleUntil(() -> dates.getAdapter() != null && dates.getAdapter() != before);
        // Exactly 720 wide and up to 10000 high gives room for every row, so the RecyclerView lays
        // out all of them and not just one screenful.
        dates.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        dates.layout(0, 0, 720, dates.getMeasuredHeight());
        return rows(history);
    }

    @Test
    public void walletShowsBalancesAndUnpaidAddCashChangesNothing() {
        HomeActivity home = home(SEEDED_MOBILE);
        UserSessionManager session = new UserSessionManager(home);
        // The expected texts come from the session saved at login, so the wallet screen must agree
        // with what login stored.
        String total = "₹ " + session.getTotalBalance();
        String winning = "₹ " + session.getWinningBalance();
        WalletActivity wallet = wallet(home);
        assertEquals(total, text(wallet, R.id.totalBalanceTV));
        assertEquals(winning, text(wallet, R.id.withdrawTV));

        click(wallet, R.id.btnAddCash);
        assertEquals("Please enter amount first", waitMessage(wallet, "Please enter amount first").trim());

        // The leading space is trimmed before the quick button adds to it: 12.5 + 50 gives "62.5".
        type(wallet, R.id.amount, " 12.5");
        click(wallet, R.id.add50);
        assertEquals("62.5", text(wallet, R.id.amount));
        // From empty, 10 + 50 + 100 + 20 gives 180, and a whole sum is shown without a decimal
        // point.
        type(wallet, R.id.amount, "");
        click(wallet, R.id.add10);
        click(wallet, R.id.add50);
        click(wallet, R.id.add100);
        click(wallet, R.id.add20);
        assertEquals("180", text(wallet, R.id.amount));

        // The payment attempt ends in the failure message, the amount stays in the field, and a
        // freshly opened wallet still shows the old total, so an unpaid order credits nothing.
        click(wallet, R.id.btnAddCash);
        waitMessage(wallet, "Payment failed. Error code: 0");
        assertEquals("180", text(wallet, R.id.amount));
        assertEquals(total, text(openWallet(), R.id.totalBalanceTV));
    }

    @Test
    public void shortBalanceDepositRequestNeedsIdAndScreenshotThenShowsPending() throws IOException {
        HomeActivity home = home(UNVERIFIED_MOBILE);
        // Checking the balance for contest "m1-small" as the unverified user opens the deposit
        // request screen instead of joining.
        CommonFunctions.CheckBalance(home, "m1-small", "a,b,c,d,e,f,g,h,i,j", Volley.newRequestQueue(home), new UserSessionManager(home), "test", false);
        RequestAmoutActivity request = next(home, RequestAmoutActivity.class);
        idleUntil(() -> text(request, R.id.upiid).equals("force11@upi"));
        assertEquals("Force11 Payments", text(request, R.id.upiname));
        // The version endpoint is made to fail and the details are loaded again; the waiting state
        // must still end, and fail(null) then restores normal answers.
        server().fail(Constant.getVersion);
        request.getDetails();
        idleUntil(() -> !waiting(request));
        assertFalse(waiting(request));
        server().fail(null);
        String amount = text(request, R.id.requestAmount);
        assertTrue(amount, amount.matches("₹ [0-9.]+"));

        ConnectivityManager connectivity = (ConnectivityManager) request.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the submit stops at the connectivity message, and the saved
        // network info is put back before retrying.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(request, R.id.btnAddCash);
        waitMessage(request, "No Internet Available!!");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ViewGroup bar = request.getWindow().getDecorView().findViewWithTag("flashbar");
        // Tapping the bar's last child, now that the network is back, submits again and reaches
        // the transaction id check.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        waitMessage(request, "Please enter transaction id");
        // The checks run in order: transaction id first, then the screenshot.
        click(request, R.id.btnAddCash);
        waitMessage(request, "Please enter transaction id");
        type(request, R.id.txt, "UPI123456789");
        click(request, R.id.btnAddCash);
        waitMessage(request, "Please upload screenshot");

        pickPicture(request, R.id.txtImageLL);
        click(request, R.id.btnAddCash);
        waitMessage(request, "Your deposit request has been submitted");
        // Advancing the clock by two seconds lets the screen move on to the transaction history.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        TransactionHistoryActivity history = next(request, TransactionHistoryActivity.class);
        String rows = rowsAfter(history, 0);
        // Element 1 is the first transaction line under the first date; the new deposit must be
        // labelled as a UPI request and end with " Pending".
        String row = rows.split("\n")[1];
        assertTrue(rows, row.startsWith("Deposit Request (UPI) ") && row.endsWith(" Pending"));
        // The pending row's view reused for a completed transaction drops the label.
        RecyclerView txns = ((RecyclerView) history.findViewById(R.id.transactionRV)).getChildAt(0).findViewById(R.id.transactionsRV);
        // Binding position 1 into the holder that shows position 0 reuses the pending row's views.
        TransactionAdapter.MyViewHolder reused = (TransactionAdapter.MyViewHolder) txns.findViewHolderForAdapterPosition(0);
        ((TransactionAdapter) txns.getAdapter()).onBindViewHolder(reused, 1);
        // Equal text with position 1's own view shows that no part of the pending row, such as the
        // label, is left behind.
        assertEquals(allText(txns.getChildAt(1)), allText(reused.itemView));
        // The regex drops everything up to " ₹ " and the " Pending" suffix, so "Deposit Request
        // (UPI) … ₹ 25 Pending" leaves 25, which must equal the requested amount.
        assertEquals(Double.parseDouble(amount.substring(2)), Double.parseDouble(row.replaceAll(".* ₹ | Pending", "")), 0.001);
    }

    @Test
    public void transactionsGroupedByDateAndNarrowedByEachFilter() {
        WalletActivity wallet = wallet(home(SEEDED_MOBILE));
        click(wallet, R.id.TransactionLL);
        TransactionHistoryActivity history = next(wallet, TransactionHistoryActivity.class);
        String all = rowsAfter(history, 0);
        List<String> dates = new ArrayList<>();
        for (String line : all.split("\n")) if (line.startsWith("# ")) dates.add(line.substring(2));
        // At least two date headers with no repeats shows that transactions are grouped by date.
        assertTrue(all, dates.size() >= 2 && new HashSet<>(dates).size() == dates.size());
        // The first date sorts after the second as text, so the newest date comes first.
        assertTrue(all, dates.get(0).compareTo(dates.get(1)) > 0);

        int[] tabs = {R.id.depositTV, R.id.winningTV, R.id.rewardTV, R.id.leagueTV};
        // Each filter tab is paired with a pattern for the labels that tab may show, in the same
        // order.
        String[] labels = {"Cash Added|Deposit.*", "Won in.*|Withdrawal.*", ".*(Bonus|Referral Earning)", "Joined.*"};
        for (int i = 0; i < tabs.length; i++) {
            String some = rowsAfter(history, tabs[i]);
            int count = 0;
            for (String line : some.split("\n")) {
                if (line.startsWith("# ")) continue;
                // The label is the text before the first " yyyy-" date, so "Cash Added 2024-05-01
                // …" gives "Cash Added".
                assertTrue(some, line.split(" \\d{4}-")[0].matches(labels[i]));
                count++;
            }
            // Every filter must show some rows but fewer than all transaction lines (all lines
            // minus the date headers), so each one narrows the list.
            assertTrue(some, count > 0 && count < all.split("\n").length - dates.size());
        }
    }

    @Test
    public void withdrawChecksAmountThenVerifiedUserWithdrawsToBank() {
        WalletActivity wallet = wallet(home(SEEDED_MOBILE));
        String winning = text(wallet, R.id.withdrawTV);
        double balance = Double.parseDouble(winning.substring(2));
        click(wallet, R.id.WithdrawBtn);
        WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
        // The withdraw screen must show the winning balance, not the total.
        assertEquals(winning, text(withdraw, R.id.totalBalanceTV));
        idleUntil(() -> text(withdraw, R.id.accountNumber).equals("XXXXXXXX4321"));

        // One rupee over the whole balance and balance + 0.5 with a leading space are both
        // refused; the messages are read without waiting because these checks run on the device.
        type(withdraw, R.id.amount, String.valueOf((int) balance + 1));
        click(withdraw, R.id.paytmLL);
        assertEquals("Insufficient balance to withdraw", message(withdraw));
        type(withdraw, R.id.amount, " " + (balance + 0.5));
        click(withdraw, R.id.paytmLL);
        assertEquals("Insufficient balance to withdraw", message(withdraw));
        // Zero gets the "valid amount" message, not the "insufficient balance" one.
        type(withdraw, R.id.amount, "0");
        click(withdraw, R.id.paytmLL);
        assertEquals("Please enter valid amount to withdraw", message(withdraw));

        type(withdraw, R.id.amount, "40");
        click(withdraw, R.id.bankTransaferLL);
        // A valid bank withdrawal closes the screen with the server's message, and a fresh wallet
        // shows the winning balance lowered by exactly 40.
        idleUntil(withdraw::isFinishing);
        assertEquals("Withdrawal request of ₹40 submitted", message(withdraw));
        double after = Double.parseDouble(text(openWallet(), R.id.withdrawTV).substring(2));
        assertEquals(balance - 40, after, 0.001);
    }

    @Test
    public void unverifiedBankRowOpensKycWherePanUploadLocksTheForm() throws IOException {
        WalletActivity wallet = wallet(home(UNVERIFIED_MOBILE));
        click(wallet, R.id.WithdrawBtn);
        WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
        // This text appears in place of an account number when the user has no bank on record.
        idleUntil(() -> text(withdraw, R.id.accountNumber).equals("Account added once cannot be changed later"));
        click(withdraw, R.id.bankTransaferLL);
        KYCActivity kyc = next(withdraw, KYCActivity.class);
        // KYC opens with the notice that no PAN details could be loaded for this user.
        waitMessage(kyc, "PAN details could not be retrieved");

        type(kyc, R.id.name, "NEHA SHARMA");
        type(kyc, R.id.panNumber, "PQRSX6789K");
        click(kyc, R.id.dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 7 is August, shown as "1994-08-02".
        picker.updateDate(1994, 7, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !picker.isShowing());
        assertEquals("1994-08-02", text(kyc, R.id.dob));
        click(kyc, R.id.btnSubmit);
        // Submitting without an image stops at the PAN image check, before anything is sent.
        waitMessage(kyc, "Please upload your PAN card image");
        pickPicture(kyc, R.id.frontImageLL);
        click(kyc, R.id.btnSubmit);

        // After a successful upload the form locks: the notice is shown, the submit button is
        // gone, and the PAN field is disabled but still holds the number.
        idleUntil(() -> kyc.findViewById(R.id.rejectedDetails).getVisibility() == View.VISIBLE);
        assertEquals("Your details sent for verification", text(kyc, R.id.rejectedDetails));
        assertEquals(View.GONE, kyc.findViewById(R.id.btnSubmit).getVisibility());
        assertFalse(kyc.findViewById(R.id.panNumber).isEnabled());
        assertEquals("PQRSX6789K", text(kyc, R.id.panNumber));
    }
}
