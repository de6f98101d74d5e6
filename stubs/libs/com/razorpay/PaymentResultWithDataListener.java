// Stand-in for the Razorpay checkout SDK (com.razorpay). The activity that opens Checkout
// implements this to get the outcome.
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
