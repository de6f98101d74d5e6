/*
 * Checks AppUtils' input validators, its amount and ordinal text, its date and countdown text
 * written into a TextView, and that UserSessionManager.LogOut clears the stored login fields but
 * keeps the push token. Runs under Robolectric so the TextView and the session store have an
 * Android application context.
 */
package com.sp.force11.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of Utils that the jobs rest on: the validators, number and date text, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void validatorsTellGoodFromBad() {
        // Each validator gets one accepted and one rejected value: ten digits against five, a long
        // team name against "ab", letters against a name with digits, six pincode digits against
        // four, and a full address against one with no domain.
        assertTrue(AppUtils.isValidNumber("9876543210"));
        assertFalse(AppUtils.isValidNumber("98765"));
        assertTrue(AppUtils.isValidTeamName("Chennai Kings"));
        assertFalse(AppUtils.isValidTeamName("ab"));
        assertTrue(AppUtils.isValidName("Ravi Kumar"));
        assertFalse(AppUtils.isValidName("R2D2"));
        assertTrue(AppUtils.isValidPincode("560001"));
        assertFalse(AppUtils.isValidPincode("5600"));
        assertTrue(AppUtils.isValidEmail("ravi@example.com"));
        assertFalse(AppUtils.isValidEmail("ravi@"));
    }

    @Test
    public void amountsAndOversReadAsText() {
        // Amounts below a lakh get comma grouping, 250000 becomes "2.5 Lakh" and 10000000 becomes
        // "1 Crore", and text that is not a number comes back unchanged.
        assertEquals("12,500", AppUtils.StringifyNumber("12500"));
        assertEquals("2.5 Lakh", AppUtils.StringifyNumber("250000"));
        assertEquals("1 Crore", AppUtils.StringifyNumber("10000000"));
        assertEquals("free", AppUtils.StringifyNumber("free"));
        assertEquals("1st", AppUtils.ProcessOverNumber(1));
        // 12 must give "th", not the "nd" that its last digit alone would give.
        assertEquals("12th", AppUtils.ProcessOverNumber(12));
        assertEquals("23rd", AppUtils.ProcessOverNumber(23));
    }

    @Test
    public void datesAndCountDownsReadAsText() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The 24-hour "19:30" of the input is shown as "07:30 PM".
        AppUtils.setDate_Time_text("2024-12-25 19:30:00", view);
        assertEquals("25 Dec 2024, 07:30 PM", view.getText().toString());
        AppUtils.setDate_text("not a date", view);
        assertEquals("not a date", view.getText().toString());
        // A start time far in the past makes the classic countdown show "Match Started" and the
        // overs countdown show "Live".
        AppUtils.setCountDownTimer(RuntimeEnvironment.getApplication(), "2001-01-01 10:00:00", view);
        assertEquals("Match Started", view.getText().toString());
        AppUtils.setCountDownTimer_overs(RuntimeEnvironment.getApplication(), "2001-01-01 10:00:00", view);
        assertEquals("Live", view.getText().toString());
    }

    @Test
    public void logOutClearsTheSession() {
        UserSessionManager session = new UserSessionManager(RuntimeEnvironment.getApplication());
        session.setUserAuth("token-1");
        session.setTeamName("RaviXI");
        session.setNotificationToken("push-1");
        session.LogOut();
        // A new manager reads the stored values, so these checks show that LogOut changed the
        // saved session, not just one object.
        UserSessionManager again = new UserSessionManager(RuntimeEnvironment.getApplication());
        assertEquals("", again.getUserAuth());
        assertEquals("", again.getTeamName());
        assertEquals("push-1", again.getNotificationToken());
    }
}
