/*
 * Shows the user's balance and lets them enter a recharge amount, then sends that amount down one
 * of four card-payment routes chosen by NatureTypeConfig.getRechargeByCardType():
 * CreditCardActivity, the PayPal SDK helper, or a WebViewActivity page built from the billing URL.
 * isValidAmount checks the amount field in two places. As the user types, it recolors the field.
 * On the Add button, a bad value shakes the field instead of starting a payment. For the PayPal
 * SDK route, handlePayPalResponse reads the result delivered to onActivityResult and passes the
 * confirmation id to RechargeHelper, whose success callback, built in onCreate, swaps in
 * PaymentConfirmationFragment.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.RechargeByCardType;
import com.elvalio.itelmobiledialer.Config.RechargeWindowConfiguration;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PayPalConfig;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PayPalSDKHelper;
import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.GetUrlBuilder;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeViaCreditCardFragment extends Fragment{
    TextView tvBalance;
    EditText etBalance;
    Button addButton;
    /**
     * Static and shared across calls to newInstance, so every call after the first hands back this
     * same fragment object rather than a new one.
     */
    public static Fragment fragment = null;
    Activity parentActivity;
    /**
     * Endpoint handed to RechargeHelper for the PayPal SDK route; it ends with '?' and is set from
     * DialerService.BILLING_URL when the fragment object is constructed.
     */
    private String mServeruri = DialerService.BILLING_URL
            + "/api/rechargeHistoryAPINEW.jsp?";
    /**
     * Built in onCreate, so it already exists when handlePayPalResponse passes it to
     * RechargeHelper.
     */
    RechargeViaCodeListener rechargeViaCodeListener;

    public static Fragment newInstance(){
        if(null == fragment){
            fragment = new RechargeViaCreditCardFragment();
        }
        // A fresh empty Bundle replaces any earlier arguments on every call; nothing in this class
        // reads them.
        Bundle b = new Bundle();
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        rechargeViaCodeListener = new RechargeViaCodeListener() {
            @Override
            public void OnSuccessFulRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
                Fragment nFragment = PaymentConfirmationFragment.newInstance();


                // Replaces whatever is in R.id.frame with the confirmation screen and pushes the
                // transaction on the back stack, so Back returns to this recharge screen.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, nFragment, "--")
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void OnFailedRecharge(RechargeViaCodeResult rechargeViaCodeResult) {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout comes from RechargeWindowConfiguration, so whichever layout it returns must
        // still contain balanceText, enterAmountText and addRechargeButton for the lookups below
        // to find views.
        final View v = inflater.inflate(RechargeWindowConfiguration.getRechargeWindowLayout(), container, false);

        parentActivity = getActivity();

        tvBalance = (TextView) v.findViewById(R.id.balanceText);
        // R.string.price is a format string filled with the stored balance first and the "$"
        // symbol second.
        tvBalance.setText(String.format(getResources().getString(R.string.price), UserDataManager.getBalance(), "$"));

        etBalance = (EditText) v.findViewById(R.id.enterAmountText);
        etBalance.setHint(R.string.enterRechargeAmount);

        etBalance.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-validates on every change, so the field switches to the invalid background as
                // soon as the text stops being a positive number, for example after deleting the
                // last digit.
                if(isValidAmount(s.toString()))
                    etBalance.setBackgroundResource(R.drawable.input_area_background_design);
                else
                    etBalance.setBackgroundResource(R.drawable.invalid_input_area_background_design);
            }

            public void afterTextChanged(Editable s) {}
        });

        addButton = (Button) v.findViewById(R.id.addRechargeButton);

        addButton.setOnClickListener(view -> {

            // Same check as the TextWatcher; only a positive, parsable amount starts a payment.
            if(isValidAmount(etBalance.getText().toString())){


                // The card route comes from configuration; if it matches none of the four types
                // tested below, the click does nothing.
                if(NatureTypeConfig.getRechargeByCardType() == RechargeByCardType.iTelSwitchBalanceApi){
                    CreditCardActivity.start(getActivity(), etBalance.getText().toString());
                }

                else if(NatureTypeConfig.getRechargeByCardType() == RechargeByCardType.PayPal){
                    // The typed amount goes both into the PayPalConfig and into
                    // startPaymentProcedure, with payment type 0 and empty package fields;
                    // handlePayPalResponse later reads the confirmation from the result Intent.
                    new PayPalSDKHelper(PayPalConfig
                            .newBuilder()
                            .withActivity(getActivity())
                            .withPaymentType(0)
                            .withPackageName("")
                            .withPackageID("")
                            .withAmount(etBalance.getText().toString())
                            .withMerchantName(getString(R.string.payPalMerchantName))
                            .withProductName(getString(R.string.payPalProductName))
                            .build())
                            .startPaymentProcedure(etBalance.getText().toString());

                }
                else if(NatureTypeConfig.getRechargeByCardType() == RechargeByCardType.RechargeFromWebPage){
                    // This route passes the page URL and a parameter map holding the account name,
                    // password, amount and fixed customer fields to WebViewActivity.
                    String urlForRecharge = Config.getBillingUrl() + "/webpayment/sslCommerzSubmit.jsp";
                    HashMap<String, String> parameters = new HashMap<>();

                    parameters.put("fromapi", "1");
                    parameters.put("username", UserDataManager.getUserName());
                    parameters.put("password", UserDataManager.getUserPassword());
                    parameters.put("cus_name", "1009");
                    parameters.put("cus_email", "customer@mail.example");
                    parameters.put("cus_phone", "01700000000");
                    parameters.put("amount", etBalance.getText().toString());
                    WebViewActivity.start(getContext(), urlForRecharge, parameters, getString(R.string.recharge_via_credit_card), false);

                }

                else if(NatureTypeConfig.getRechargeByCardType() == RechargeByCardType.RechargeFromWebPageByPaypal){
                    // Here GetUrlBuilder also encodes the parameters into the URL, and the same
                    // map is still passed to WebViewActivity alongside it.
                    String urlForRecharge = Config.getBillingUrl() + "/api/paypalpaywithoutbillinginterfaceAPI.jsp?";
                    HashMap<String, String> parameters = new HashMap<>();

                    parameters.put("user", UserDataManager.getUserName());
                    parameters.put("amount", etBalance.getText().toString());
                    GetUrlBuilder getUrlBuilder = new GetUrlBuilder(urlForRecharge, parameters);
                    urlForRecharge = getUrlBuilder.getQueryUrl();
                    WebViewActivity.start(getContext(), urlForRecharge, parameters, getString(R.string.recharge_via_credit_card), false);

                }
            }
            else {
                // A non-positive or unparsable amount only marks and shakes the field; no payment
                // route is started.
                setError(etBalance);
            }
        });

        return v;
    }

    /**
     * Turns the field to the invalid background, moves focus to it so the user can retype, and
     * shakes it.
     */
    private void setError(EditText input){
        input.setBackgroundResource(R.drawable.invalid_input_area_background_design);
        input.requestFocus();
        shake(input);
    }

    private void shake(View view){
        // Keyframes swing 25, 15 and then 6 pixels each way over 250 ms and end at 0, so the view
        // settles back where it started.
        ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6,
                0).setDuration(250).start();
    }

    /**
     * Accepts any text Float.parseFloat understands that is greater than zero: "12.5" and " 3 "
     * pass, while "", "abc", "0" and "-5" fail; "NaN" also fails because NaN > 0 is false.
     */
    private boolean isValidAmount (String s){
        float amount;

        try {
            amount = Float.parseFloat(s);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        if (amount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on whatever its request code, since handlePayPalResponse
        // looks only at resultCode and the Intent.
        handlePayPalResponse(requestCode, resultCode, data);
    }

    public void handlePayPalResponse(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            // A null Intent or a missing confirmation extra leaves confirm null, so nothing is
            // recharged.
            PaymentConfirmation confirm = data == null ? null : (PaymentConfirmation) data
                    .getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");

            if (confirm != null) {
                try {
                    Log.i("PurchaseFragment", confirm.toJSONObject().toString(4));
                    Log.i("PurchaseFragment", confirm.getPayment().toJSONObject()
                            .toString(4));
                    JSONObject confirmJsonObject = null;
                    confirmJsonObject = confirm.toJSONObject();
                    // The PayPal payment id is taken from response.id; if that key is missing,
                    // JSONException skips the recharge call and the clearing below.
                    Log.d("PurchaseFragment", confirmJsonObject.getJSONObject("response").getString("id"));

                    com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelper rechargeHelper =
                            new com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelper(getActivity(), rechargeViaCodeListener);
                    // The amount is read from the field at this point, so the field must still
                    // hold what the user paid; it is cleared only after this call returns.
                    rechargeHelper.rechargeAccountWithPaypal(mServeruri,
                            UserDataManager.getUserName(),
                            UserDataManager.getUserPassword(),
                            etBalance.getText().toString(),
                            confirmJsonObject.getJSONObject("response").getString("id"),
                            "USD",
                            "",
                            "paypalExpress");
                    etBalance.setText("");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("PurchaseFragment", "The user canceled.");
            Toast.makeText(getActivity(), "Payment procedure canceled",
                    Toast.LENGTH_SHORT).show();
        } else if (resultCode == 2) {
            Log.i("PurchaseFragment",
                    "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        } else if (resultCode == 10) {
            // For result code 10 the user gets a registration message through IntentUtil, and no
            // recharge is attempted.
            IntentUtil.sendRegistrationMessage(getActivity());

        }
    }

}
