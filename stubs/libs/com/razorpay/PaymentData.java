// Stand-in for the Razorpay checkout SDK (com.razorpay). The app only passes it through.
package com.razorpay;

public class PaymentData {
}
