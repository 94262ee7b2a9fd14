/*
 * Stand-in for PayPal's Android SDK payment screen (a payment service no registry serves): it answers unpaid, as the
 * user cancelling would, and so never returns a PaymentConfirmation.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
