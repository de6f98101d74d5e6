// Stand-in for the Razorpay checkout SDK (com.razorpay), used for adding cash to the wallet. There
// is no payment service behind this build, so every payment ends unpaid: open() always answers
// onPaymentError and never onPaymentSuccess.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    /** The real SDK loads its checkout page ahead; there is nothing to load here. */
    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
    }

    public void setImage(int drawableRes) {
    }

    /**
     * Answers the activity (which must implement PaymentResultWithDataListener) once the current
     * main-thread work is done, as the real checkout does after its own screen closes.
     */
    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onPaymentError(PAYMENT_CANCELED,
                            "Payment not completed: no payment service is available", new PaymentData());
                }
            }
        });
    }
}
