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
        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        String url = Constant.base_url + Constant.getUsableBalance + "?matchchallengeid=" + challengeId;
        AppUtils.showLog(TAG, url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        double entryFee = data.getDouble("entryfee");
                        double usable = data.getDouble("usablebalance");
                        int teams = teamIds.split(",").length;
                        final double total = entryFee * teams;

                        if (usable < total) {
                            String missing = formatAmount(total - usable);
                            AppUtils.customToast(context, "Insufficient balance, please add ₹ " + missing);
                            context.startActivity(new Intent(context, RequestAmoutActivity.class).putExtra("requestAmount", missing));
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
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CheckBalance(context, challengeId, teamIds, requestQueue, session, TAG, finishCaller);
                        }
                    });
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
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CheckBalance(context, challengeId, teamIds, requestQueue, session, TAG, finishCaller);
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", session.getUserAuth());
                return headers;
            }
        };
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Posts the join after the confirmation of CheckBalance.
     */
    static void JoinContest(final Context context, final String challengeId, final String teamIds, final RequestQueue requestQueue, final UserSessionManager session, final String TAG, final boolean finishCaller) {
        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        String url = Constant.base_url + Constant.joinContest;
        AppUtils.showLog(TAG, url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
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
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JoinContest(context, challengeId, teamIds, requestQueue, session, TAG, finishCaller);
                        }
                    });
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
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JoinContest(context, challengeId, teamIds, requestQueue, session, TAG, finishCaller);
                        }
                    });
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
                HashMap<String, String> params = new HashMap<>();
                params.put("matchchallengeid", challengeId);
                params.put("jointeamid", teamIds);
                AppUtils.showLog(TAG, params.toString());
                return params;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Reads the usable balance for an over contest. Enough balance opens CreateOversTeamActivity
     * with the contest's questions (the contest id is already in gv); otherwise
     * RequestAmoutActivity asks for the missing amount. The fee is charged later by
     * JoinContest_Overs.
     */
    public static void CheckBalance_overFantasy(final Context context, final String matchOverContestId, final ArrayList<Questions> questions, final String TAG) {
        final UserSessionManager session = new UserSessionManager(context);
        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        String url = Constant.base_url + Constant.getUsableBalance_overs + "?matchchallengeid=" + matchOverContestId;
        AppUtils.showLog(TAG, url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        double entryFee = data.getDouble("entryfee");
                        double usable = data.getDouble("usablebalance");
                        if (usable < entryFee) {
                            String missing = formatAmount(entryFee - usable);
                            AppUtils.customToast(context, "Insufficient balance, please add ₹ " + missing);
                            context.startActivity(new Intent(context, RequestAmoutActivity.class).putExtra("requestAmount", missing));
                        } else {
                            context.startActivity(new Intent(context, CreateOversTeamActivity.class).putParcelableArrayListExtra("questions", questions));
                        }
                    } else {
                        AppUtils.showError(context, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CheckBalance_overFantasy(context, matchOverContestId, questions, TAG);
                        }
                    });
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
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CheckBalance_overFantasy(context, matchOverContestId, questions, TAG);
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", session.getUserAuth());
                return headers;
            }
        };
        request.setShouldCache(false);
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Replaces the joined team(s) leagueID of the contest with selectedTeams, then closes the
     * calling ChooseTeamActivity.
     */
    public static void switchTeam(final String matchKey, final Context context, final String selectedTeams, final String leagueID, final String challengeId, final RequestQueue requestQueue, final UserSessionManager session, final String TAG) {
        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        String url = Constant.base_url + Constant.switchTeam;
        AppUtils.showLog(TAG, url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message", "");
                    if (jsonObject.getBoolean("success")) {
                        AppUtils.customToast(context, message);
                        ((Activity) context).finish();
                    } else {
                        AppUtils.showError(context, message);
                    }
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchTeam(matchKey, context, selectedTeams, leagueID, challengeId, requestQueue, session, TAG);
                        }
                    });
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
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchTeam(matchKey, context, selectedTeams, leagueID, challengeId, requestQueue, session, TAG);
                        }
                    });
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
                HashMap<String, String> params = new HashMap<>();
                params.put("matchkey", matchKey);
                params.put("matchchallengeid", challengeId);
                params.put("jointeamid", selectedTeams);
                params.put("leagueid", leagueID == null ? "" : leagueID);
                AppUtils.showLog(TAG, params.toString());
                return params;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Joins an over contest with the team just created and the answers to its questions, then
     * closes StarsActivity (back to the over's contest list).
     */
    public static void JoinContest_Overs(final Context context, final String teamId, final String challengeId, final String overId, final JSONArray answers, final String TAG) {
        final UserSessionManager session = new UserSessionManager(context);
        final ProgressDialog progressDialog = AppUtils.getProgressDialog(context);
        progressDialog.show();
        String url = Constant.base_url + Constant.joinContest_overs;
        AppUtils.showLog(TAG, url);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                AppUtils.showLog(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message", "");
                    if (jsonObject.getBoolean("success")) {
                        AppUtils.customToast(context, message);
                        ((Activity) context).finish();
                    } else {
                        AppUtils.showError(context, message);
                    }
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JoinContest_Overs(context, teamId, challengeId, overId, answers, TAG);
                        }
                    });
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
                    AppUtils.showRetryOption(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JoinContest_Overs(context, teamId, challengeId, overId, answers, TAG);
                        }
                    });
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
                HashMap<String, String> params = new HashMap<>();
                params.put("matchchallengeid", challengeId);
                params.put("teamid", teamId);
                params.put("overid", overId);
                params.put("answers", answers.toString());
                AppUtils.showLog(TAG, params.toString());
                return params;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        Volley.newRequestQueue(context).add(request);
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
