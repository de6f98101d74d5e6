/*
 * Lets the signed-in user see the wallet balance and add cash to it through Razorpay Checkout.
 * Tapping the add-cash button posts the entered rupee amount to the backend, which returns a
 * Razorpay order id. startPayment then opens Checkout for that order with the amount in paise, and
 * Razorpay reports the result through onPaymentSuccess or onPaymentError. The balance is fetched
 * on every onResume and after each successful payment, shown on screen and saved into the user
 * session. Both backend calls share one Volley queue, one progress dialog and the session's
 * authorization header, and a 401 on either logs the user out and opens the login screen.
 */
package com.sp.force11.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.sp.force11.R;
import com.sp.force11.Utils.AppUtils;
import com.sp.force11.Utils.ConnectionDetector;
import com.sp.force11.Utils.Constant;
import com.sp.force11.Utils.UserSessionManager;
import com.yasenenko.flashbar.Flashbar;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing PaymentResultWithDataListener is what lets Checkout, opened with this activity,
 * deliver its success or error result back here.
 */
public class WalletActivity extends AppCompatActivity implements PaymentResultWithDataListener {
    EditText amount;
    ProgressDialog progressDialog;
    /**
     * Razorpay order id from the latest add-cash response; it is set just before startPayment is
     * called with it.
     */
    String orderID;
    TextView add10, add100, add20, add50;

    UserSessionManager session;
    ConnectionDetector cd;
    TextView title;
    /**
     * Created in onCreate and stopped in onDestroy; getOrderId and myBalance both send their
     * requests through it.
     */
    RequestQueue requestQueue;
    String TAG = this.getClass().getSimpleName();
    TextView totalBalanceTV;
    TextView withdrawTV;
    Button btnAddCash;
    private WebView webView;
    private static final int RAZORPAY_REQUEST_CODE = 12345;
    Button WithdrawBtn;
LinearLayout TransactionLL;



    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        webView = findViewById(R.id.webview);
        title = findViewById(R.id.title);
        WithdrawBtn = findViewById(R.id.WithdrawBtn);
        TransactionLL = findViewById(R.id.TransactionLL);
        totalBalanceTV = findViewById(R.id.totalBalanceTV);
        withdrawTV = findViewById(R.id.withdrawTV);



        session = new UserSessionManager(this);
        requestQueue = Volley.newRequestQueue(this);

        // A single dialog instance is shared by getOrderId and myBalance; each request shows it
        // and dismisses it on both its success and error paths.
        progressDialog = AppUtils.getProgressDialog(this);


        cd = new ConnectionDetector(this);



        // Handle back button press
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // Set title to "Wallet"
        title.setText("Wallet");

        WithdrawBtn.setOnClickListener(view -> {
            startActivity(new Intent(WalletActivity.this, WithdrawActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

        });


        ImageView walletIcon = findViewById(R.id.walletIcon);
        // Tints the wallet entry of the bottom navigation red to mark it as the current screen;
        // the other entries only start their own activities.
        walletIcon.setImageTintList(ColorStateList.valueOf(getColor(R.color.red)));
        TextView walletText = findViewById(R.id.walletText);
        walletText.setTextColor(getColor(R.color.red));

        findViewById(R.id.myMatchesLL).setOnClickListener(v -> startActivity(new Intent(WalletActivity.this, MyMatchesActivity.class)));
        findViewById(R.id.moreLL).setOnClickListener(v -> startActivity(new Intent(WalletActivity.this, MoreActivity.class)));
        findViewById(R.id.homeLL).setOnClickListener(v -> startActivity(new Intent(WalletActivity.this, HomeActivity.class)));
        TransactionLL.setOnClickListener(view -> {
            startActivity(new Intent(WalletActivity.this, TransactionHistoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

        });



        amount = findViewById(R.id.amount);
        btnAddCash = findViewById(R.id.btnAddCash);
        add10 = findViewById(R.id.add10);
        add20 = findViewById(R.id.add20);
        add50 = findViewById(R.id.add50);
        add100 = findViewById(R.id.add100);


        // Set up click listeners for pre-defined amount increments
        setupAmountIncrements();

        // An empty or blank field is rejected here; any other text goes to getOrderId unchanged as
        // the rupee amount, with the payment method fixed to razorpay.
        btnAddCash.setOnClickListener(v -> {
            if (amount.getText().toString().trim().equals("")) {
                AppUtils.showError(this, "Please enter amount first");
            } else {
                getOrderId(amount.getText().toString(), "razorpay");
            }
        });
    }

    /**
     * Runs on first display and again on every return from withdraw, transaction history or other
     * screens, so the shown balance is refetched each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myBalance();
    }


    private void setupAmountIncrements() {
        add10.setOnClickListener(v -> incrementAmount(10));
        add20.setOnClickListener(v -> incrementAmount(20));
        add50.setOnClickListener(v -> incrementAmount(50));
        add100.setOnClickListener(v -> incrementAmount(100));
    }

    /**
     * Adds a preset rupee value to the amount field; BigDecimal keeps typed decimals exact, and
     * toPlainString keeps the result out of exponent notation.
     */
    private void incrementAmount(int incrementValue) {
        if (amount.getText().toString().trim().equals("")) {
            amount.setText(String.valueOf(incrementValue)); // Set only the increment value if empty
        } else {
            // The field may hold a fraction or spaces, e.g. " 12.5" plus 50 gives "62.5".
            BigDecimal amt = new BigDecimal(amount.getText().toString().trim());
            amount.setText(amt.add(BigDecimal.valueOf(incrementValue)).toPlainString()); // Set the updated amount
        }

    }


    /**
     * Asks the backend to create an add-cash order for amt rupees, then passes the returned
     * Order_id to startPayment. A parse failure, or a network error other than 401, shows a retry
     * option that repeats this call with the same arguments; when offline, a Flashbar action does
     * the same.
     */
    void getOrderId(final String amt, final String paymentby) {
        if (cd.isConnectingToInternet()) {
            progressDialog.show();
            String url = Constant.base_url + Constant.requestAddCash;
            AppUtils.showLog(TAG, "Request URL: " + url);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        AppUtils.showLog(TAG, "Response: " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONObject and getString throw JSONException when data or Order_id is
                        // absent, which leads to the retry branch below.
                        JSONObject data = jsonObject.getJSONObject("data");

                        orderID = data.getString("Order_id");

                        // Pass the Razorpay order ID and the amount in rupees; startPayment converts it to paise
                        startPayment(amt, orderID);
                    } catch (JSONException e) {
                        AppUtils.showLog(TAG, "JSON Parsing Error: " + e.getMessage());
                        AppUtils.showRetryOption(WalletActivity.this, (dialog, which) -> getOrderId(amt, paymentby));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AppUtils.showLog(TAG, "Volley Error: " + error.getMessage());

                    // networkResponse is null for timeouts and connection failures, so only an
                    // actual 401 from the server ends the session; everything else is offered as a
                    // retry.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        session.LogOut();
                        AppUtils.customToast(WalletActivity.this, "Session Timeout!!");
                        startActivity(new Intent(WalletActivity.this, LoginActivity.class));
                        // finishAffinity closes this activity and those below it in the task, so
                        // pressing back on the login screen cannot return to the wallet.
                        finishAffinity();
                    } else {
                        AppUtils.showRetryOption(WalletActivity.this, (dialog, which) -> getOrderId(amt, paymentby));
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The session token is sent as the Authorization header; the log line prints
                    // only the header names, not the token.
                    headers.put("Authorization", session.getUserAuth());
                    AppUtils.showLog("Headers", "Authorization Header: " + headers.keySet());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("amount", amt); // Pass amount in rupees to your backend
                    params.put("paymentby", paymentby);
                    // offerid is always sent empty from this screen.
                    params.put("offerid", "");
                    return params;
                }
            };

            stringRequest.setShouldCache(false);
            // Caching is off so each tap reaches the server; the policy keeps the default timeout
            // and allows one retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else {
            AppUtils.showError_withAction(this, "No Internet", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    getOrderId(amt, paymentby);
                }
            });
        }
    }

    /**
     * Builds the Checkout options and opens Razorpay's payment screen over this activity; amount
     * arrives in rupees as typed. Any exception while building the options or opening Checkout is
     * only logged, with no message shown to the user.
     */
    public void startPayment(String amount, String razorpayOrderId)    {

        // Preloads Checkout's resources before the form is opened.
        Checkout.preload(this);
        Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");
        co.setImage(R.drawable.logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Force11");
            options.put("description", "Wallet Balance");
            options.put("image", "http://example.com/image/rzp.jpg");
            options.put("order_id", razorpayOrderId);  // Use razorpayOrderId for order_id
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");

            // Convert amount from String to double, then multiply by 100 to convert to paise
            double amountInRupees = Double.parseDouble(amount);  // Parse the amount string to double
            // For example, "12.5" parses to 12.5 and gives 1250 paise; the cast drops any fraction
            // of a paisa. Non-numeric text throws NumberFormatException, which ends in the catch
            // below.
            int amountInPaise = (int)(amountInRupees * 100);  // Convert to paise and cast to int
            options.put("amount", amountInPaise);  // Pass the amount in paise

            // Prefills the form with the email and mobile number stored in the session.
            options.put("prefill.email", session.getEmailAddress());
            options.put("prefill.contact", session.getMobileNumber());

            // Enable retries in the Razorpay Checkout form
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            // Lets the user retry a failed attempt inside the Checkout form, up to four times.
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            co.open(this, options);
        } catch (Exception e) {
            Log.e("Razorpay Error", "Error in starting Razorpay Checkout", e);
        }
    }
    /**
     * Clears the field so the next top-up starts empty, then refetches the balance, because the
     * shown figures come only from the server.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        // Payment was successful
        Log.d("Payment Success", "Payment successful: " + razorpayPaymentID);

        amount.setText("");

        AppUtils.showSuccess(this, "Payment successful. Transaction ID: " + razorpayPaymentID);

        // Refresh the wallet balance
        myBalance();

    }
    /**
     * Only the numeric code is shown to the user; the response text goes to the log.
     */
    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {
        // Payment failed
        Log.d("Payment Error", "Payment failed: " + response);

        AppUtils.showError(this, "Payment failed. Error code: " + code);
    }
    /**
     * Fetches the wallet figures with a GET and shows the total and winning amounts. It also
     * copies the total, bonus, winning and deposit values (the last from the field named balance)
     * into the session for other screens. The isFinishing checks keep the shared dialog from being
     * shown or dismissed on a closing activity.
     */
    public void myBalance() {
        if (cd.isConnectingToInternet()) {
            if (!isFinishing()) {
                progressDialog.show();
            }

            String url = Constant.base_url + Constant.getBalanceWallet;
            AppUtils.showLog(TAG, "" + url);

            StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String totalamount = jsonData.getString("totalamount");
                    // Values are shown as the server sends them, prefixed with the rupee sign; for
                    // example, "150.00" becomes "₹ 150.00".
                    totalBalanceTV.setText("₹ " + totalamount);

                    // Saving required data into session
                    session.setTotalBalance(totalamount);
                    session.setBonusBalance(jsonData.getString("bonus"));
                    session.setWinningBalance(jsonData.getString("winning"));
                    session.setDepositBalance(jsonData.getString("balance"));

                    // The withdrawable figure on screen is the winning amount.
                    withdrawTV.setText("₹ " + jsonData.getString("winning"));
                } catch (JSONException e) {
                    AppUtils.showLog(TAG, e.getMessage());
                    // A malformed body or a missing key offers a retry that calls myBalance again.
                    AppUtils.showRetryOption(WalletActivity.this, (dialog, which) -> myBalance());
                }
            }, error -> {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }

                AppUtils.showLog(TAG, error.getMessage());

                // Uses the same 401 handling as getOrderId: log out, show a toast, open login and
                // close the task.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                session.LogOut();
                    AppUtils.customToast(WalletActivity.this, "Session Timeout!!");
                    startActivity(new Intent(WalletActivity.this, LoginActivity.class));
                    finishAffinity();
                } else {
                    AppUtils.showRetryOption(WalletActivity.this, (dialog, which) -> myBalance());
                }
            }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", session.getUserAuth());
                AppUtils.showLog(TAG, "Header : " + headers.keySet());
                return headers;
            }
            };

            // Caching is off so every resume gets the current balance rather than a stored reply.
            request.setShouldCache(false);
            requestQueue.add(request);
        } else {
            AppUtils.showError_withAction(WalletActivity.this, "No Internet", new Flashbar.OnActionTapListener() {
                @Override
                public void onActionTapped(Flashbar flashbar) {
                    myBalance();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued requests are not processed after the activity is
        // gone.
        requestQueue.stop();
    }
}
