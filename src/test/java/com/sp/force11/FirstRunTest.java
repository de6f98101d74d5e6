/*
 * Follows a new number from the launcher: the one-time code leads to the first-details screen,
 * where a team name, a birth date from the date picker and a state are filled in before the
 * profile is created. The test then waits for Home's match list to load and checks that it has at
 * least two matches.
 */
package com.sp.force11;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sp.force11.Activity.HomeActivity;
import com.sp.force11.Activity.OTPActivity;
import com.sp.force11.Activity.UserFirstDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The first job from the launcher: a new number, the one-time code, first details, then Home's matches. */
public class FirstRunTest extends AppTestBase {

    @Test
    public void newUserReachesHomeMatchList() {
        OTPActivity otp = loginThroughOtp("9123456780");
        UserFirstDetailsActivity details = next(otp, UserFirstDetailsActivity.class);

        type(details, R.id.teamName, "Chennai Kings");
        click(details, R.id.dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May; the other login test sees this date as "May
        // 09,2000".
        picker.updateDate(2000, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !picker.isShowing());
        ((Spinner) details.findViewById(R.id.state)).setSelection(3, false);
        idleUntil(() -> true);
        click(details, R.id.btnCreateProfile);

        HomeActivity home = next(details, HomeActivity.class);
        RecyclerView matches = home.findViewById(R.id.matches);
        idleUntil(() -> matches.getAdapter() != null && matches.getAdapter().getItemCount() > 0);
        // At least two matches must load, so the list is checked against the seeded upcoming
        // matches rather than a single row.
        assertTrue(matches.getAdapter().getItemCount() >= 2);
    }
}
