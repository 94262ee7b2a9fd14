package com.elvalio.itelmobiledialer.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvalio.material.R;

/** Shown in place of a recharge form once the server accepted the recharge; Done goes back. */
public class PaymentConfirmationFragment extends Fragment {

    public static Fragment newInstance() {
        return new PaymentConfirmationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_confirmation_layout, container, false);
        v.findViewById(R.id.doneButton).setOnClickListener(view -> getParentFragmentManager().popBackStack());
        return v;
    }
}
