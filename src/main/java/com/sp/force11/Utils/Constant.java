package com.sp.force11.Utils;

/**
 * Server paths and share texts. Every Volley URL is base_url + one of the names below, and the
 * Retrofit client uses base_url as its base, so base_url ends with "/" and no name starts with one.
 * The port comes from the system property "force11.port" (default 8080), read once when this class
 * is first used.
 */
public class Constant {

    public static final String base_url = "http://127.0.0.1:" + System.getProperty("force11.port", "8080") + "/api/";

    // Login and profile
    public static final String login_register = "login_register";
    public static final String verifyOtp = "verifyOtp";
    public static final String editprofile = "editprofile";
    public static final String imageUploadUser = "imageUploadUser";

    // Classic contests
    public static final String createTeam = "createTeam";
    public static final String viewteam = "viewteam";
    public static final String scoreCard = "scoreCard";
    public static final String getUsableBalance = "getUsableBalance";
    public static final String joinContest = "joinleague";
    public static final String switchTeam = "switchteams";

    // Over fantasy
    public static final String CreateTeamOvers = "overfantasy/createTeam";
    public static final String viewteam_overs = "overfantasy/viewteam";
    public static final String scoreCard_overs = "overfantasy/scoreCard";
    public static final String getUsableBalance_overs = "overfantasy/getUsableBalance";
    public static final String joinContest_overs = "overfantasy/joinleague";

    // Wallet and KYC
    public static final String getBalanceWallet = "getBalanceWallet";
    public static final String requestAddCash = "requestAddCash";
    public static final String pastAddCash = "pastAddCash";
    public static final String withdraw = "withdraw";
    public static final String GetBankDetails = "GetBankDetails";
    public static final String uploadIdProof = "uploadIdProof";
    public static final String getVersion = "getVersion";

    // Referrals
    public static final String userAllReferList = "userAllReferList";

    // %TeamName%, %Team1%, %Team2%, %AppName% and %inviteCode% are replaced by the callers.
    public static final String contestShareMessage = "%TeamName% has invited you to join a contest in the %Team1% vs %Team2% match on %AppName%. "
            + "Use the invite code %inviteCode% to join.";

    // %REFERCODE% is replaced by the user's own refer code.
    public static final String AppReferText = "Join me on Force11 and play fantasy cricket. "
            + "Sign up with my refer code %REFERCODE% to get a joining bonus.";
}
