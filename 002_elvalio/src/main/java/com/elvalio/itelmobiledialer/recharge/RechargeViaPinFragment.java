/*
 * Lets the user top up the balance with a recharge PIN and its password. The screen shows the
 * current balance, and the Add button sends both fields with the stored account credentials to
 * RechargeHandler. OnSuccessFulRecharge clears the PIN field and swaps in
 * PaymentConfirmationFragment. The same fragment object is reused across newInstance calls through
 * a static field.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

public class RechargeViaPinFragment extends Fragment implements RechargeViaCodeListener
{
    TextView tvBalance;
    EditText enterPinText;
    EditText enterPasswordText;
    Button addButton;
    /**
     * Static, so every newInstance call after the first returns this same object, given fresh
     * empty arguments.
     */
    public static Fragment fragment = null;
    Activity parentActivity;

    private String mServeruri = DialerService
            .BILLING_URL + "api/addFundAPI.jsp?";


    public static Fragment newInstance()
    {
        if(null == fragment)
        {
            fragment = new RechargeViaPinFragment();
        }
        Bundle b = new Bundle();
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.recharge_via_pin_layout, container, false);

        parentActivity = getActivity();

        tvBalance = (TextView) v.findViewById(R.id.balanceText);
        tvBalance.setText(String.format(getResources().getString(R.string.price), UserDataManager.getBalance(), "$"));

        enterPinText = (EditText) v.findViewById(R.id.enterPinText);
        enterPasswordText = (EditText) v.findViewById(R.id.enterPasswordText);
        addButton = (Button) v.findViewById(R.id.addRechargeButton);

        addButton.setOnClickListener(view -> {

            // Both fields must be non-empty; otherwise the click is ignored without any message to
            // the user.
            if ((enterPinText.getText().length() == 0) || (enterPasswordText.getText().length() == 0)) {
                return;
            }

            // Each click builds its own RechargeHandler and makes its own rechargeAccountByPin
            // call against the addFund endpoint in mServeruri.
            RechargeHandler rechargeHelper = new RechargeHandler(getActivity());
            rechargeHelper.rechargeAccountByPin(mServeruri,
                    UserDataManager.getUserName(),
                    UserDataManager.getUserPassword(),
                    enterPinText.getText().toString(),
                    enterPasswordText.getText().toString(), true);

        });

        return v;
    }

    @Override
    public void OnSuccessFulRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
        Fragment nFragment = PaymentConfirmationFragment.newInstance();
        // Only the PIN field is cleared; the password field keeps its text.
        enterPinText.setText("");

        // Replaces R.id.frame with the confirmation screen and keeps this screen on the back
        // stack, so Back returns here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, nFragment, "--")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void OnFailedRecharge(RechargeViaCodeResult rechargeViaCodeResult) {

    }
}
