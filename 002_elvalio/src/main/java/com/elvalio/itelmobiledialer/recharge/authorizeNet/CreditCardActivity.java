/*
 * Takes the card number, expiry and security code for an amount passed in through start. It posts
 * them with that amount to the billing server's card payment route under the logged-in user's
 * name. Whatever comes back, reply or failure message, is parsed by RechargeViaCodeResult, and
 * only its message is shown in the status line.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.recharge.RechargeViaCodeResult;
import com.elvalio.material.R;

import java.util.HashMap;

/** Recharge by card: the amount chosen before, the card's number, expiry and code, charged by the billing server. */
public class CreditCardActivity extends AppCompatActivity {
    private static final String EXTRA_AMOUNT = "amount";

    public static void start(Activity activity, String amount) {
        activity.startActivity(new Intent(activity, CreditCardActivity.class).putExtra(EXTRA_AMOUNT, amount));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_payment);
        String amount = getIntent().getStringExtra(EXTRA_AMOUNT);
        ((TextView) findViewById(R.id.tvCardAmount)).setText(getString(R.string.card_amount, amount));
        EditText number = findViewById(R.id.etCardNumber);
        EditText expiry = findViewById(R.id.etCardExpiry);
        EditText code = findViewById(R.id.etCardCode);
        TextView status = findViewById(R.id.tvCardStatus);
        findViewById(R.id.btnPayByCard).setOnClickListener(v -> {
            // All three fields must be non-empty; their format is not checked here, so any
            // non-empty text is sent.
            if (TextUtils.isEmpty(number.getText()) || TextUtils.isEmpty(expiry.getText()) || TextUtils.isEmpty(code.getText())) {
                status.setText(R.string.card_fields_missing);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("amount", amount);
            params.put("cardNumber", number.getText().toString());
            params.put("expiry", expiry.getText().toString());
            params.put("cardCode", code.getText().toString());
            HashMap<String, String> headers = new HashMap<>();
            // The user name travels in a header, apart from the card fields in the parameters.
            headers.put("user", UserDataManager.getUserName());
            API.getAccess().makeRequest("api/creditCardPaymentAPI.jsp", params, headers, new ApiResponseListener() {
                @Override
                public void onSuccess(String response) {
                    // A reply whose status is not "0" still only shows its message, and a reply
                    // that is not JSON, such as plain text, is shown exactly as it came.
                    status.setText(new RechargeViaCodeResult(response).getMessage());
                }

                @Override
                public void onFailed(String message) {
                    status.setText(new RechargeViaCodeResult(message).getMessage());
                }
            });
        });
    }
}
