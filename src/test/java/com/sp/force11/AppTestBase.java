package com.sp.force11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.OTPActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Runs the app under Robolectric against the backend stand-in, reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded user with a team, teams, joins, verified bank and PAN. */
    protected static final String SEEDED_MOBILE = "9876543210";

    @Before
    public void resetBackend() {
        server().reset();
    }

    protected static BackendServer server() {
        return TestApp.server;
    }

    /** Volley and Retrofit deliver on the main looper: run it until the condition holds. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Volley network threads still alive once the count, and the main looper, have settled: a started request queue holds four until it is stopped. */
    protected static long volleyThreads() throws InterruptedException {
        long count = -1, end = System.currentTimeMillis() + 5_000;
        for (int same = 0; same < 5 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            long now = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
            same = now == count ? same + 1 : 0;
            count = now;
        }
        return count;
    }

    /** Waits for the activity that `from` starts, checks its class and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message bar (Flashbar stand-in) on the activity, else the latest toast, else "". */
    protected static String message(Activity activity) {
        View bar = activity.getWindow().getDecorView().findViewWithTag("flashbar");
        if (bar != null) return allText(bar);
        String toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? "" : toast;
    }

    /** Whether a progress dialog of this activity is still on screen. */
    protected static boolean waiting(Activity activity) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == activity);
    }

    /** The "Something went wrong" dialog once it shows; its Retry button sends the call again. */
    protected static AlertDialog retryDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertFalse("no retry dialog", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The ratings of the visible rating bars under a view, in order. */
    protected static void collectRatings(View view, List<Float> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RatingBar) out.add(((RatingBar) view).getRating());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectRatings(((ViewGroup) view).getChildAt(i), out);
    }

    /** The view of the activity's fragment of that class (e.g. a pager page), once it exists. */
    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        idleUntil(() -> find(activity, cls) != null);
        return find(activity, cls).getView();
    }

    protected static Fragment find(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    /** What a pull on the list does: the layout's refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every visible text under a view, one per line. */
    protected static String allText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** From the launcher: mobile number, then the stand-in's one-time code; returns the OTP screen after verifying. */
    protected static OTPActivity loginThroughOtp(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mobileNumber, mobile);
        click(login, R.id.btnNext);
        OTPActivity otp = next(login, OTPActivity.class);
        type(otp, R.id.otp, server().lastOtp(mobile));
        click(otp, R.id.btnVerify);
        return otp;
    }
}
