/*
 * Two buttons drive a two-step exchange through one SignUpManager. requestOtp checks the number,
 * needs a live SIPProvider, registers this activity as its listener and sends the sign-up request;
 * verifyOtp then sends the typed code in a verification request. Replies come back through the
 * SignUpActionListener callbacks, which store the credentials, set the status text or, on success,
 * ask DialerService to register and open the permissions screen. The order matters: verifyOtp only
 * flags an error until requestOtp has created the manager.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.permissions.ShowingPermissionDetailsActivity;
import com.elvalio.itelmobiledialer.processor.SignUpConstants;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

/**
 * Sign-up by one-time code: the number is kept as the user name the SDK signs up with, the code the server sends is
 * verified, and the SIP password the server returns is stored before the app moves on to the permissions.
 */
public class SignUpActivity extends AppCompatActivity implements SignUpActionListener {
    private EditText phoneNumber;
    private EditText otp;
    private TextView status;
    /**
     * Null until requestOtp gets past its checks; verifyOtp and processAutoSignUp rely on it to
     * tell whether a request was sent.
     */
    private SignUpManager signUpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        phoneNumber = findViewById(R.id.etPhoneNumber);
        otp = findViewById(R.id.etOtp);
        status = findViewById(R.id.tvSignUpStatus);
        Button requestOtp = findViewById(R.id.btnRequestOtp);
        Button verify = findViewById(R.id.btnVerifyOtp);
        requestOtp.setOnClickListener(v -> requestOtp());
        verify.setOnClickListener(v -> verifyOtp());
    }

    private void requestOtp() {
        String number = phoneNumber.getText().toString().trim();
        // The input is trimmed first, so a number of only spaces counts as empty.
        if (TextUtils.isEmpty(number)) {
            phoneNumber.setError(getString(R.string.enter_phone_number));
            return;
        }
        SIPProvider sipProvider = SIPProvider.getSipProvider();
        if (sipProvider == null) {
            status.setText(R.string.sign_up_not_connected);
            return;
        }
        UserDataManager.setUserName(number);
        // Each tap on the request button builds a new manager, so a later verification goes
        // through the manager of the latest request.
        signUpManager = new SignUpManager(sipProvider);
        // Registers this activity for the provider's sign-up callbacks before the first packet
        // goes out.
        sipProvider.attachSIPInterface(this);
        // The first request carries no extra data; the code travels only with the verification
        // request.
        signUpManager.sendSignUpPacket(SignUpConstants.REQUEST_TYPE.SIGNUP_REQUEST, null);
        status.setText(R.string.sign_up_otp_requested);
    }

    private void verifyOtp() {
        String code = otp.getText().toString().trim();
        if (signUpManager == null || TextUtils.isEmpty(code)) {
            otp.setError(getString(R.string.enter_otp));
            return;
        }
        signUpManager.sendSignUpPacket(SignUpConstants.REQUEST_TYPE.REGISTRATION_VERIFICATION_REQUEST, code);
    }

    @Override
    public void processAutoSignUp(byte[] signUpResp, int responseDataSize) {
        if (signUpManager != null) signUpManager.processAutoSignUp(signUpResp, responseDataSize);
    }

    @Override
    public void onSignUpPinReceived(String did, String callerId, String password) {
        // The DID the server returns replaces the typed number as the user name, and is stored
        // together with the password.
        UserDataManager.setUserName(did);
        UserDataManager.setUserPassword(password);
    }

    @Override
    public void onSuccessfulSignUp() {
        // Posted through the main-thread handler so the service call, the activity start and
        // finish run on the UI thread whatever thread delivers the callback; finish drops sign-up
        // from the back stack.
        HandlerProvider.getUiHandler().post(() -> {
            IntentUtil.sendRegistrationMessage(this);
            startActivity(new Intent(this, ShowingPermissionDetailsActivity.class));
            finish();
        });
    }

    @Override
    public void onUnsuccessfulSignUp(String userNameUsed) {
        HandlerProvider.getUiHandler().post(() -> status.setText(R.string.sign_up_failed));
    }

    @Override
    public void onOTPSendingFailed(int resendTimes) {
        HandlerProvider.getUiHandler().post(() -> status.setText(R.string.sign_up_otp_failed));
    }

    @Override
    public void onSignUpAckReceived() {
    }

    @Override
    public void onSignUpOTPDelay(int interval) {
        // The interval is formatted into the delay message.
        HandlerProvider.getUiHandler().post(() -> status.setText(getString(R.string.sign_up_otp_delay, interval)));
    }

    @Override
    public void stopSignupRetransmission() {
    }

    @Override
    public void onAutoSignupDIDForwardTestCallStatus(boolean isCallSuccessful, String testCallNumber) {
    }

    @Override
    public void onClientSignupStatus(int status) {
    }
}
