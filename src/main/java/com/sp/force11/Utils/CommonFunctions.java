package com.sp.force11.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sp.force11.Activity.LoginActivity;
import com.sp.force11.Activity.NotificationActivity;
import com.sp.force11.Activity.OverFantasy.CreateOversTeamActivity;
import com.sp.force11.Activity.RequestAmoutActivity;
import com.sp.force11.Activity.WalletActivity;
import com.sp.force11.Pojo.Overs.Questions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Flows shared by several screens: header icons, the balance check before joining a contest, the
 * join and switch calls. Every context passed in is the calling Activity (dialogs, finish and the
 * 401 logout need one).
 */
public class CommonFunctions {

    public static void ForWallet(Activity activity) {
        activity.startActivity(new Intent(activity, WalletActivity.class));
    }

    public static void Notification(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }

    /**
     * Reads the usable balance for the contest, asks for confirmation (entry fee x number of teams
     * against the usable balance) and joins with the given team ids ("id" or "id1,id2"). A short
     * balance opens RequestAmoutActivity with the missing amount. After a join, finishCaller=true
     * closes the calling screen (CaptainActivity / ChooseTeamActivity) so the user is back on the
     * contest screen; false leaves the caller open with a success message.
     */
    public static void CheckBalance(final Context context, final String challengeId, final String teamIds, final RequestQueue requestQueue, final UserSessionManager session, final String TAG, final boolean finishCaller) {
        String url = Constant.base_url + Constant.getUsableBalance + "?matchchallengeid=" + challengeId;
        send(context, Request.Method.GET, url, new HashMap<String, String>(), requestQueue, session, TAG, new Answer() {
            @Override
            public void read(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getBoolean("success")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    double entryFee = data.getDouble("entryfee");
                    double usable = data.getDouble("usablebalance");
                    int teams = teamIds.split(",").length;
                    final double total = entryFee * teams;

                    if (usable < total) {
                        askToAddCash(context, total - usable);
                    } else {
                        String fee = "₹ " + formatAmount(entryFee);
                        if (teams > 1)
                            fee = fee + " x " + teams + " teams = ₹ " + formatAmount(total);
                        new AlertDialog.Builder(context)
                                .setTitle("Confirmation")
                                .setMessage("Entry Fee : " + fee + "\nUsable Balance : ₹ " + formatAmount(usable) + "\n\nJoin this contest?")
                                .setPositiveButton("Join", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        JoinContest(context, challengeId, teamIds, requestQueue, session, TAG, finishCaller);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                } else {
                    AppUtils.showError(context, jsonObject.getString("message"));
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                CheckBalance(context, challengeId, teamIds, requestQueue, session, TAG, finishCaller);
            }
        });
    }

    /**
     * Posts the join after the confirmation of CheckBalance.
     */
    static void JoinContest(final Context context, final String challengeId, final String teamIds, final RequestQueue requestQueue, final UserSessionManager session, final String TAG, final boolean finishCaller) {
        HashMap<String, String> params = new HashMap<>();
        params.put("matchchallengeid", challengeId);
        params.put("jointeamid", teamIds);
        send(context, Request.Method.POST, Constant.base_url + Constant.joinContest, params, requestQueue, session, TAG, new Answer() {
            @Override
            public void read(JSONObject jsonObject) throws JSONException {
                String message = jsonObject.optString("message", "");
                if (jsonObject.getBoolean("success")) {
                    if (finishCaller) {
                        // A toast outlives the screen being closed; a Flashbar would not.
                        AppUtils.customToast(context, message);
                        ((Activity) context).finish();
                    } else {
                        AppUtils.showSuccess(context, message);
                    }
                } else {
                    AppUtils.showError(context, message);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                JoinContest(context, challengeId, teamIds, requestQueue, session, TAG, finishCaller);
            }
        });
    }

    /**
     * Reads the usable balance for an over contest. Enough balance opens CreateOversTeamActivity
     * with the contest's questions (the contest id is already in gv); otherwise
     * RequestAmoutActivity asks for the missing amount. The fee is charged later by
     * JoinContest_Overs.
     */
    public static void CheckBalance_overFantasy(final Context context, final String matchOverContestId, final ArrayList<Questions> questions, final String TAG) {
        String url = Constant.base_url + Constant.getUsableBalance_overs + "?matchchallengeid=" + matchOverContestId;
        send(context, Request.Method.GET, url, new HashMap<String, String>(), Volley.newRequestQueue(context), new UserSessionManager(context), TAG, new Answer() {
            @Override
            public void read(JSONObject jsonObject) throws JSONException {
                if (jsonObject.getBoolean("success")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    double entryFee = data.getDouble("entryfee");
                    double usable = data.getDouble("usablebalance");
                    if (usable < entryFee) {
                        askToAddCash(context, entryFee - usable);
                    } else {
                        context.startActivity(new Intent(context, CreateOversTeamActivity.class).putParcelableArrayListExtra("questions", questions));
                    }
                } else {
                    AppUtils.showError(context, jsonObject.getString("message"));
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                CheckBalance_overFantasy(context, matchOverContestId, questions, TAG);
            }
        });
    }

    /**
     * Replaces the joined team(s) leagueID of the contest with selectedTeams, then closes the
     * calling ChooseTeamActivity.
     */
    public static void switchTeam(final String matchKey, final Context context, final String selectedTeams, final String leagueID, final String challengeId, final RequestQueue requestQueue, final UserSessionManager session, final String TAG) {
        HashMap<String, String> params = new HashMap<>();
        params.put("matchkey", matchKey);
        params.put("matchchallengeid", challengeId);
        params.put("jointeamid", selectedTeams);
        params.put("leagueid", leagueID == null ? "" : leagueID);
        send(context, Request.Method.POST, Constant.base_url + Constant.switchTeam, params, requestQueue, session, TAG, finishOnSuccess(context), new Runnable() {
            @Override
            public void run() {
                switchTeam(matchKey, context, selectedTeams, leagueID, challengeId, requestQueue, session, TAG);
            }
        });
    }

    /**
     * Joins an over contest with the team just created and the answers to its questions, then
     * closes StarsActivity (back to the over's contest list).
     */
    public static void JoinContest_Overs(final Context context, final String teamId, final String challengeId, final String overId, final JSONArray answers, final String TAG) {
        HashMap<String, String> params = new HashMap<>();
        params.put("matchchallengeid", challengeId);
        params.put("teamid", teamId);
        params.put("overid", overId);
        params.put("answers", answers.toString());
        send(context, Request.Method.POST, Constant.base_url + Constant.joinContest_overs, params, Volley.newRequestQueue(context), new UserSessionManager(context), TAG, finishOnSuccess(context), new Runnable() {
            @Override
            public void run() {
                JoinContest_Overs(context, teamId, challengeId, overId, answers, TAG);
            }
        });
    }

    /** A short balance: the missing amount is asked for on RequestAmoutActivity. */
    static void askToAddCash(Context context, double missingAmount) {
        String missing = formatAmount(missingAmount);
        AppUtils.customToast(context, "Insufficient balance, please add ₹ " + missing);
        context.startActivity(new Intent(context, RequestAmoutActivity.class).putExtra("requestAmount", missing));
    }

    /** Success: the message as a toast and the calling screen closed; refusal: the message. */
    static Answer finishOnSuccess(final Context context) {
        return new Answer() {
            @Override
            public void read(JSONObject jsonObject) throws JSONException {
                String message = jsonObject.optString("message", "");
                if (jsonObject.getBoolean("success")) {
                    AppUtils.customToast(context, message);
                    ((Activity) context).finish();
                } else {
                    AppUtils.showError(context, message);
                }
            }
        };
    }

    /** What a caller reads from a 200 answer; a JSONException offers the retry. */
    interface Answer {
        void read(JSONObject jsonObject) throws JSONException;
    }

    /**
     * One call with the session's Authorization, behind the progress dialog: a 200 answer goes to
     * answer, a 401 logs out, any other error or an unreadable body offers retry. POSTs are sent
     * once with no time limit.
     */
    static void send(final Context context, int method, String url, final Map<String, String> params, RequestQueue requestQueue, final UserSessionManager session, final String TAG, final Answer answer, final Runnable retry) {
        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        AppUtils.showLog(TAG, url);
        final DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retry.run();
            }
        };

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);
                try {
                    answer.read(new JSONObject(response));
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, retryListener);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, error.toString());
                if (isUnauthorized(error)) {
                    logOut(context, session);
                } else {
                    AppUtils.showRetryOption(context, retryListener);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", session.getUserAuth());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                AppUtils.showLog(TAG, params.toString());
                return params;
            }
        };
        request.setShouldCache(false);
        if (method == Request.Method.POST)
            request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    static boolean isUnauthorized(VolleyError error) {
        return error.networkResponse != null && error.networkResponse.statusCode == 401;
    }

    static void logOut(Context context, UserSessionManager session) {
        AppUtils.customToast(context, "Session timeout...");
        session.LogOut();
        context.startActivity(new Intent(context, LoginActivity.class));
        ((Activity) context).finishAffinity();
    }

    /**
     * 50.0 -> "50", 12.5 -> "12.50".
     */
    static String formatAmount(double amount) {
        if (amount == Math.floor(amount))
            return String.valueOf((long) amount);
        return String.format(Locale.US, "%.2f", amount);
    }
}
