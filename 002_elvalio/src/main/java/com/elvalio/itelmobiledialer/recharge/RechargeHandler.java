package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.material.R;

import java.util.HashMap;

/**
 * Recharges the account with a prepaid PIN card through the billing server's addFund route (API's
 * nonce flow hashes the user's password). The answer is shown as a toast and handed to the
 * activity and its fragments that are RechargeViaCodeListeners.
 */
public class RechargeHandler {
    private final Activity activity;

    public RechargeHandler(Activity activity) {
        this.activity = activity;
    }

    /** url: the addFund route under the billing URL; password: the stored one API hashes. */
    public void rechargeAccountByPin(String url, String user, String password, String pin, String pinPassword, boolean showProgress) {
        ProgressDialog progress = null;
        if (showProgress) {
            progress = new ProgressDialog(activity);
            progress.setMessage(activity.getString(R.string.please_wait));
            progress.setCancelable(false);
            progress.show();
        }
        final ProgressDialog shown = progress;
        HashMap<String, String> params = new HashMap<>();
        params.put("pin", pin);
        params.put("pinPassword", pinPassword);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("user", user);
        API.getAccess().makeRequest(url, params, headers, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                deliver(shown, new RechargeViaCodeResult(response));
            }

            @Override
            public void onFailed(String message) {
                deliver(shown, new RechargeViaCodeResult(message));
            }
        });
    }

    private void deliver(ProgressDialog progress, RechargeViaCodeResult result) {
        if (progress != null) progress.dismiss();
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        if (activity instanceof RechargeViaCodeListener) notify((RechargeViaCodeListener) activity, result);
        if (activity instanceof FragmentActivity)
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
                if (f instanceof RechargeViaCodeListener) notify((RechargeViaCodeListener) f, result);
    }

    private static void notify(RechargeViaCodeListener listener, RechargeViaCodeResult result) {
        if (result.isSuccessful()) listener.OnSuccessFulRecharge(result);
        else listener.OnFailedRecharge(result);
    }
}
