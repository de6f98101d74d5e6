package com.sp.force11.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user, kept in private SharedPreferences. The auth value is sent verbatim as the
 * Authorization header; an empty auth means nobody is logged in. LogOut() clears everything except
 * the notification token, which belongs to the device rather than the user.
 */
public class UserSessionManager {

    private static final String PREF_NAME = "Force11Session";

    private static final String KEY_AUTH = "auth";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_TEAM_NAME = "team";
    private static final String KEY_TEAM_EDITED = "teamfreeze";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_PINCODE = "pincode";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_REFER_CODE = "refercode";
    private static final String KEY_TOTAL_BALANCE = "totalamount";
    private static final String KEY_DEPOSIT_BALANCE = "balance";
    private static final String KEY_BONUS_BALANCE = "bonus";
    private static final String KEY_WINNING_BALANCE = "winning";
    private static final String KEY_ACCOUNT_VERIFIED = "account_verify";
    private static final String KEY_BANK_VERIFIED = "bank_verify";
    private static final String KEY_PAN_VERIFIED = "pan_verify";
    private static final String KEY_NOTIFICATION_TOKEN = "notification_token";

    private final SharedPreferences pref;

    public UserSessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return pref.getString(key, "");
    }

    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /** Removes the user; the next screen is the login. */
    public void LogOut() {
        String token = getNotificationToken();
        pref.edit().clear().putString(KEY_NOTIFICATION_TOKEN, token).apply();
    }

    public String getUserAuth() {
        return get(KEY_AUTH);
    }

    public void setUserAuth(String auth) {
        put(KEY_AUTH, auth);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        put(KEY_USER_NAME, userName);
    }

    public String getTeamName() {
        return get(KEY_TEAM_NAME);
    }

    public void setTeamName(String teamName) {
        put(KEY_TEAM_NAME, teamName);
    }

    /** True once the team name has been set; it cannot be changed after that. */
    public boolean isTeamNameEdited() {
        return pref.getBoolean(KEY_TEAM_EDITED, false);
    }

    public void setTeamName_edited(boolean edited) {
        pref.edit().putBoolean(KEY_TEAM_EDITED, edited).apply();
    }

    public String getEmailAddress() {
        return get(KEY_EMAIL);
    }

    public void setEmailAddress(String email) {
        put(KEY_EMAIL, email);
    }

    public String getMobileNumber() {
        return get(KEY_MOBILE);
    }

    public void setMobileNumber(String mobile) {
        put(KEY_MOBILE, mobile);
    }

    public String getPinCode() {
        return get(KEY_PINCODE);
    }

    public void setPinCode(String pinCode) {
        put(KEY_PINCODE, pinCode);
    }

    /** Image URL, or "" when the user has none. */
    public String getUserImage() {
        return get(KEY_IMAGE);
    }

    public void setUserImage(String image) {
        put(KEY_IMAGE, image);
    }

    public String getReferCode() {
        return get(KEY_REFER_CODE);
    }

    public void setReferCode(String referCode) {
        put(KEY_REFER_CODE, referCode);
    }

    // Balances are kept as the text the server sent. Callers parse the winning balance as a
    // number, so it defaults to "0".

    public String getTotalBalance() {
        return pref.getString(KEY_TOTAL_BALANCE, "0");
    }

    public void setTotalBalance(String amount) {
        put(KEY_TOTAL_BALANCE, amount);
    }

    public String getDepositBalance() {
        return pref.getString(KEY_DEPOSIT_BALANCE, "0");
    }

    public void setDepositBalance(String amount) {
        put(KEY_DEPOSIT_BALANCE, amount);
    }

    public String getBonusBalance() {
        return pref.getString(KEY_BONUS_BALANCE, "0");
    }

    public void setBonusBalance(String amount) {
        put(KEY_BONUS_BALANCE, amount);
    }

    public String getWinningBalance() {
        return pref.getString(KEY_WINNING_BALANCE, "0");
    }

    public void setWinningBalance(String amount) {
        put(KEY_WINNING_BALANCE, amount);
    }

    /** Whether the account is verified; withdrawals above 50 need it. */
    public boolean getAccountVerified() {
        return pref.getBoolean(KEY_ACCOUNT_VERIFIED, false);
    }

    public void setAccountVerified(boolean verified) {
        pref.edit().putBoolean(KEY_ACCOUNT_VERIFIED, verified).apply();
    }

    /** 1 = verified; anything else = not (yet). */
    public int getBankVerified() {
        return pref.getInt(KEY_BANK_VERIFIED, 0);
    }

    public void setBankVerified(int state) {
        pref.edit().putInt(KEY_BANK_VERIFIED, state).apply();
    }

    /** 0 = sent for verification, 1 = verified, 2 = rejected; -1 = nothing sent yet. */
    public int getPANVerified() {
        return pref.getInt(KEY_PAN_VERIFIED, -1);
    }

    public void setPANVerified(int state) {
        pref.edit().putInt(KEY_PAN_VERIFIED, state).apply();
    }

    /** The push token of this device, sent at OTP verification. */
    public String getNotificationToken() {
        return get(KEY_NOTIFICATION_TOKEN);
    }

    public void setNotificationToken(String token) {
        put(KEY_NOTIFICATION_TOKEN, token);
    }
}
