/*
 * Covers a PayPal purchase from start to finish. PayPalConfig, built with its Builder, describes
 * the payment. PayPalSDKHelper starts PayPal's PaymentActivity for a result under
 * PAYPAL_REQUEST_CODE. After the calling activity gets that result, RechargeHelper posts the
 * payment details to a billing URL through API and reports success or failure to a
 * RechargeViaCodeListener. The calling activity links the steps: it builds the config, starts
 * payment, and calls the recharge helper from onActivityResult.
 */
package com.elvalio.itelmobiledialer.packageselection;

import android.app.Activity;
import android.content.Intent;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.recharge.RechargeViaCodeListener;
import com.elvalio.itelmobiledialer.recharge.RechargeViaCodeResult;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.util.HashMap;

/** Paying for balance or packages through PayPal, and telling the billing server what was paid. */
public class PackageUtils {
    /**
     * The calling activity's onActivityResult must compare against this value to recognise
     * PayPal's answer. Its other requests need different codes.
     */
    public static final int PAYPAL_REQUEST_CODE = 1;

    /** What a PayPal payment is for: the activity that asks, the amount, and the merchant and product shown. */
    public static class PayPalConfig {
        private final Activity activity;
        private final int paymentType;
        private final String packageName;
        private final String packageID;
        private final String amount;
        private final String merchantName;
        private final String productName;

        /**
         * Copies the builder's fields at build time, so later changes to the builder do not reach
         * a config already built.
         */
        private PayPalConfig(Builder builder) {
            activity = builder.activity;
            paymentType = builder.paymentType;
            packageName = builder.packageName;
            packageID = builder.packageID;
            amount = builder.amount;
            merchantName = builder.merchantName;
            productName = builder.productName;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Every field is optional. One never set stays null, or 0 for paymentType, and goes into
         * the payment intent that way.
         */
        public static final class Builder {
            private Activity activity;
            private int paymentType;
            private String packageName;
            private String packageID;
            private String amount;
            private String merchantName;
            private String productName;

            /**
             * Must be set: startPaymentProcedure uses this activity both to build the intent and
             * to start PayPal.
             */
            public Builder withActivity(Activity val) {
                activity = val;
                return this;
            }

            public Builder withPaymentType(int val) {
                paymentType = val;
                return this;
            }

            public Builder withPackageName(String val) {
                packageName = val;
                return this;
            }

            public Builder withPackageID(String val) {
                packageID = val;
                return this;
            }

            public Builder withAmount(String val) {
                amount = val;
                return this;
            }

            public Builder withMerchantName(String val) {
                merchantName = val;
                return this;
            }

            public Builder withProductName(String val) {
                productName = val;
                return this;
            }

            public PayPalConfig build() {
                return new PayPalConfig(this);
            }
        }
    }

    /** Opens PayPal's payment screen; its answer comes back to the activity's onActivityResult. */
    public static class PayPalSDKHelper {
        private final PayPalConfig config;

        public PayPalSDKHelper(PayPalConfig config) {
            this.config = config;
        }

        /**
         * The amount put in the extras is this argument, not the config's amount field.
         */
        public void startPaymentProcedure(String amount) {
            Intent intent = new Intent(config.activity, PaymentActivity.class)
                    .putExtra("amount", amount)
                    .putExtra("merchant", config.merchantName)
                    .putExtra("product", config.productName)
                    .putExtra("packageID", config.packageID)
                    .putExtra("paymentType", config.paymentType);
            // The result comes back to config.activity's onActivityResult with
            // PAYPAL_REQUEST_CODE.
            config.activity.startActivityForResult(intent, PAYPAL_REQUEST_CODE);
        }
    }

    /** Reports a completed PayPal payment to the billing server, which credits the balance. */
    public static class RechargeHelper {
        private final Activity activity;
        private final RechargeViaCodeListener listener;

        public RechargeHelper(Activity activity, RechargeViaCodeListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Sends amount, paymentId, currency, packageId and paymentMethod as request parameters,
         * with the user in a header, to the URL the caller gives. The answer goes to the listener
         * given to the constructor.
         */
        public void rechargeAccountWithPaypal(String url, String user, String password, String amount, String paymentId,
                                              String currency, String packageId, String paymentMethod) {
            HashMap<String, String> params = new HashMap<>();
            params.put("amount", amount);
            params.put("paymentId", paymentId);
            params.put("currency", currency);
            params.put("packageId", packageId);
            params.put("paymentMethod", paymentMethod);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("user", user);
            API.getAccess().makeRequest(url, params, headers, new ApiResponseListener() {
                @Override
                public void onSuccess(String response) {
                    // The server's response text is parsed into a result. Its own success flag
                    // picks the listener method, so a delivered response can still report a failed
                    // recharge.
                    RechargeViaCodeResult result = new RechargeViaCodeResult(response);
                    if (result.isSuccessful()) listener.OnSuccessFulRecharge(result);
                    else listener.OnFailedRecharge(result);
                }

                @Override
                public void onFailed(String message) {
                    // A request that never got a response also ends in OnFailedRecharge, with the
                    // error message wrapped as a result.
                    listener.OnFailedRecharge(new RechargeViaCodeResult(message));
                }
            });
        }
    }
}
