/*
 * Static helpers that screens call for feedback, input checks and display text; the only mutable
 * state is the timers map. Messages go to an Activity found by unwrapping the given context, and
 * become a toast when none is found. Validators trim the input, match the whole string and return
 * false for null. Date text is parsed by parseDate and reformatted in the device time zone.
 * Count-downs parse the same way, keep one CountDownTimer per view in timers and replace it
 * whenever that view is set again.
 */
package com.sp.force11.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

import com.yasenenko.flashbar.Flashbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Shared UI helpers: the progress dialog, Flashbar messages, toasts, the retry dialog, input
 * checks and the text for amounts, over numbers, dates and count-downs.
 *
 * Server times are read as "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm") in the device's time zone,
 * or as ISO-8601 UTC ("yyyy-MM-dd'T'HH:mm:ss[.SSS]'Z'"). Text that parses as none of these is shown
 * as it is.
 */
public class AppUtils {

    /**
     * Parsed once when the class loads; showBar uses the red for every error bar and the green for
     * success bars.
     */
    private static final int COLOR_ERROR = Color.parseColor("#D32F2F");
    private static final int COLOR_SUCCESS = Color.parseColor("#388E3C");

    // The timer currently writing into each count-down view, so a recycled row drops its old one.
    private static final Map<TextView, CountDownTimer> timers = new WeakHashMap<>();

    /**
     * Back presses and outside touches do not close it, so the caller must dismiss it; it is
     * returned unshown.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * A null tag falls back to a fixed one, and String.valueOf turns a null message into the text
     * "null", so neither argument reaches Log.d as null.
     */
    public static void showLog(String tag, String message) {
        Log.d(tag == null ? "Force11" : tag, String.valueOf(message));
    }

    public static void customToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String message) {
        showBar(context, message, COLOR_ERROR, null);
    }

    /** An error bar with a "Retry" action that calls the listener. */
    public static void showError_withAction(Context context, String message, Flashbar.OnActionTapListener listener) {
        showBar(context, message, COLOR_ERROR, listener);
    }

    public static void showSuccess(Context context, String message) {
        showBar(context, message, COLOR_SUCCESS, null);
    }

    /**
     * Shared by the three bar methods; with no Activity in the context chain, as with an
     * application context, the message becomes a toast and any listener is dropped.
     */
    private static void showBar(Context context, String message, int color, Flashbar.OnActionTapListener listener) {
        Activity activity = findActivity(context);
        if (activity == null) {
            customToast(context, message);
            return;
        }
        Flashbar.Builder builder = new Flashbar.Builder(activity)
                .message(message)
                .backgroundColor(color)
                .duration(3000);
        // The Retry action is added only when a listener is given, so showError and showSuccess
        // bars carry no button.
        if (listener != null) {
            builder.primaryActionText("Retry").primaryActionTapListener(listener);
        }
        builder.build().show();
    }

    /** A dialog saying the request failed; "Retry" calls the listener, "Cancel" just closes it. */
    public static void showRetryOption(Context context, DialogInterface.OnClickListener listener) {
        // Same unwrapping as showBar; without an Activity the user gets a toast and the listener
        // is never offered.
        Activity activity = findActivity(context);
        if (activity == null) {
            customToast(context, "Something went wrong. Please try again.");
            return;
        }
        // A finishing Activity gets no dialog, because its window is going away; the retry offer
        // is skipped without any message.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Oops!")
                .setMessage("Something went wrong. Please try again.")
                .setCancelable(false)
                .setPositiveButton("Retry", listener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Follows getBaseContext links until it meets an Activity or a context that is not a
     * ContextWrapper; a null context ends the loop at once and yields null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 10 digits starting with 6-9. */
    public static boolean isValidNumber(String number) {
        // Spaces around the number are trimmed before the match, so " 9876543210 " passes, while
        // "+919876543210" fails.
        return number != null && number.trim().matches("[6-9][0-9]{9}");
    }

    /** 3 to 20 letters, digits, spaces or underscores. */
    public static boolean isValidTeamName(String teamName) {
        return teamName != null && teamName.trim().matches("[A-Za-z0-9_ ]{3,20}");
    }

    /** Letters, spaces and dots, starting with a letter, at least 2 characters. */
    public static boolean isValidName(String name) {
        // One leading letter plus 1 to 49 more characters, so the trimmed length is 2 to 50: "A."
        // passes, "A" fails.
        return name != null && name.trim().matches("[A-Za-z][A-Za-z. ]{1,49}");
    }

    /** 6 digits, not starting with 0. */
    public static boolean isValidPincode(String pincode) {
        return pincode != null && pincode.trim().matches("[1-9][0-9]{5}");
    }

    /**
     * Uses Android's built-in EMAIL_ADDRESS pattern on the trimmed text.
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Amount text for display after the rupee sign: 50 -> "50", 12500 -> "12,500",
     * 250000 -> "2.5 Lakh", 10000000 -> "1 Crore". Text that is not a number is returned unchanged.
     */
    public static String StringifyNumber(String number) {
        // Null gives "0" rather than an exception, while non-numeric text is echoed back as it is.
        if (number == null) {
            return "0";
        }
        double value;
        try {
            value = Double.parseDouble(number.trim());
        } catch (NumberFormatException e) {
            return number;
        }
        // US symbols keep "." and "," as the separators whatever the device locale is.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        // At most two decimals, trailing zeros dropped, rounded half-even: 12345678 / 10000000 =
        // 1.2345678 gives "1.23 Crore".
        DecimalFormat plain = new DecimalFormat("0.##", symbols);
        // The larger unit is tested first; 9999999 stays below it, and 99.99999 rounds to "100
        // Lakh".
        if (value >= 10000000) {
            return plain.format(value / 10000000) + " Crore";
        } else if (value >= 100000) {
            return plain.format(value / 100000) + " Lakh";
        }
        // Everything below 100000, negatives included, gets grouped by threes: 12500.5 gives
        // "12,500.5" and -250000 gives "-250,000".
        return new DecimalFormat("#,##0.##", symbols).format(value);
    }

    /** 1 -> "1st", 2 -> "2nd", 3 -> "3rd", 4 -> "4th", 11 -> "11th", 21 -> "21st". */
    public static String ProcessOverNumber(int overNo) {
        String suffix;
        // The teens test runs before the last-digit rules, so 11, 12, 13, 111 and 112 all get
        // "th"; 0 gives "0th".
        if (overNo % 100 >= 11 && overNo % 100 <= 13) {
            suffix = "th";
        } else if (overNo % 10 == 1) {
            suffix = "st";
        } else if (overNo % 10 == 2) {
            suffix = "nd";
        } else if (overNo % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return overNo + suffix;
    }

    /**
     * Tries the device-zone patterns first and then the UTC ones, returning the first that parses;
     * null input or no match gives null, and callers then show the raw text.
     */
    private static Date parseDate(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        String text = dateTime.trim();
        String[] localPatterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        // The millisecond form is tried before the plain one; a "T" where a space is expected
        // makes the local patterns fail, so ISO text falls through to these.
        String[] utcPatterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
        for (String pattern : localPatterns) {
            Date date = parse(text, pattern, TimeZone.getDefault());
            if (date != null) {
                return date;
            }
        }
        for (String pattern : utcPatterns) {
            Date date = parse(text, pattern, TimeZone.getTimeZone("UTC"));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * A new SimpleDateFormat for each call, because instances hold mutable state and are not
     * thread-safe; a ParseException becomes null so parseDate can try the next pattern.
     */
    private static Date parse(String text, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        // Non-lenient, so out-of-range fields such as month 13 or hour 25 fail instead of rolling
        // over into the next year or day.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static void setFormatted(String dateTime, TextView textView, String pattern) {
        Date date = parseDate(dateTime);
        // Null or unparseable input is written as it is, with null as empty text, so the view
        // never keeps stale text.
        if (date == null) {
            textView.setText(dateTime == null ? "" : dateTime);
        } else {
            // The output format uses the device's default zone, so a UTC input of 14:00 shows as
            // "07:30 PM" on a device at UTC+05:30.
            textView.setText(new SimpleDateFormat(pattern, Locale.ENGLISH).format(date));
        }
    }

    /** "25 Dec 2024". */
    public static void setDate_text(String dateTime, TextView textView) {
        setFormatted(dateTime, textView, "dd MMM yyyy");
    }

    /** "07:30 PM". */
    public static void setTime_text(String dateTime, TextView textView) {
        setFormatted(dateTime, textView, "hh:mm a");
    }

    /** "25 Dec 2024, 07:30 PM". */
    public static void setDate_Time_text(String dateTime, TextView textView) {
        setFormatted(dateTime, textView, "dd MMM yyyy, hh:mm a");
    }

    /** Time left until the match starts, e.g. "1d 02h 05m" or "02h 05m 09s"; then "Match Started". */
    public static void setCountDownTimer(Context context, String matchTime, TextView textView) {
        startCountDown(context, matchTime, textView, "Match Started");
    }

    /**
     * The same count-down for over contests. Over contests stay open once the match begins, so
     * the end text is "Live".
     */
    public static void setCountDownTimer_overs(Context context, String matchTime, TextView textView) {
        startCountDown(context, matchTime, textView, "Live");
    }

    private static void startCountDown(Context context, String matchTime, TextView textView, String endText) {
        // The last timer for this view is cancelled before anything else, even when the new time
        // is unparseable or past, so an old count-down cannot overwrite the new text.
        CountDownTimer old = timers.remove(textView);
        if (old != null) {
            old.cancel();
        }
        Date date = parseDate(matchTime);
        if (date == null) {
            textView.setText(matchTime == null ? "" : matchTime);
            return;
        }
        long left = date.getTime() - System.currentTimeMillis();
        // Zero or negative means the start time has passed, so the end text is shown and no timer
        // is created or stored.
        if (left <= 0) {
            textView.setText(endText);
            return;
        }
        // Written at once so the view is not blank or stale until the first tick, one second
        // later.
        textView.setText(timeLeftText(left));
        // Looked up once; with no Activity in the chain the finishing check below is skipped and
        // the timer runs to its end.
        final Activity activity = findActivity(context);
        CountDownTimer timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stops the timer and drops its map entry once the screen is finishing, so it
                // stops writing into a closing screen's view.
                if (activity != null && activity.isFinishing()) {
                    cancel();
                    timers.remove(textView);
                    return;
                }
                textView.setText(timeLeftText(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The entry is removed before the end text is set, so no finished timer stays in
                // the map.
                timers.remove(textView);
                textView.setText(endText);
            }
        };
        // Stored before start so the next call for this view can find it and cancel it.
        timers.put(textView, timer);
        timer.start();
    }

    private static String timeLeftText(long millis) {
        // Truncates to whole seconds, then splits: 93909000 ms is 93909 s, which is 1 day, then
        // 7509 s gives 2 h, 309 s gives 5 min and 9 s remain, so the result is "1d 02h 05m".
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = (seconds % 86400) / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        // With a day or more left, seconds are dropped; under a day the days are left out and all
        // parts are zero-padded, so 999 ms shows "00h 00m 00s".
        if (days > 0) {
            return String.format(Locale.ENGLISH, "%dd %02dh %02dm", days, hours, minutes);
        }
        return String.format(Locale.ENGLISH, "%02dh %02dm %02ds", hours, minutes, secs);
    }
}
