package com.elvalio.itelmobiledialer.contact.advancedsearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

/**
 * The designation update (PBX): edits the user's designation and office and sends them through
 * the profile API; the screen closes once the server took them. The directory search mode sends
 * its query through the SDK's directory search (sign-up server) and lists the contacts found
 * (AdvancedSearchContactsDeposit) in the contact list, whose rows open their PBX details.
 */
public class AdvancedSearchAndUpdateDesignationFragment extends Fragment {
    private static final String KEY_FOR_DESIGNATION_UPDATE = "isForDesignationUpdate";

    public static AdvancedSearchAndUpdateDesignationFragment getInstance(boolean isForDesignationUpdate) {
        AdvancedSearchAndUpdateDesignationFragment fragment = new AdvancedSearchAndUpdateDesignationFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FOR_DESIGNATION_UPDATE, isForDesignationUpdate);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_search, container, false);
        boolean forDesignationUpdate = getArguments() != null && getArguments().getBoolean(KEY_FOR_DESIGNATION_UPDATE);
        EditText etDesignation = view.findViewById(R.id.etDesignation);
        EditText etOfficeName = view.findViewById(R.id.etOfficeName);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        Button btnAction = view.findViewById(R.id.btnAction);
        if (forDesignationUpdate) {
            etDesignation.setText(UserDataManager.getDesignation());
            etOfficeName.setText(UserDataManager.getOfficeName());
            btnAction.setText(R.string.update_designation);
            btnAction.setOnClickListener(v -> updateDesignation(etDesignation, etOfficeName, tvMessage));
        } else {
            etDesignation.setHint(R.string.advanced_search_hint);
            etOfficeName.setVisibility(View.GONE);
            btnAction.setText(R.string.advancedSearch);
            btnAction.setOnClickListener(v -> search(etDesignation, tvMessage));
        }
        return view;
    }

    private void search(EditText etQuery, TextView tvMessage) {
        String query = etQuery.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            tvMessage.setText(R.string.search_query_empty);
            return;
        }
        if (!Util.hasConnection(requireContext())) {
            Util.showNoNetworkDialog(requireActivity());
            return;
        }
        SIPProvider sipProvider = SIPProvider.getSipProvider();
        if (sipProvider == null) {
            tvMessage.setText(R.string.sign_up_not_connected);
            return;
        }
        tvMessage.setText(R.string.searching);
        DirectorySearch.start(sipProvider, query, found -> {
            if (!isAdded()) return;
            AdvancedSearchContactsDeposit.set(found);
            tvMessage.setText(found.isEmpty() ? getString(R.string.search_found_nobody) : "");
            if (!found.isEmpty()) ContactListActivity.start(requireContext(), ContactType.PBX_FROM_SERVER);
        });
    }

    private void updateDesignation(EditText etDesignation, EditText etOfficeName, TextView tvMessage) {
        String designation = etDesignation.getText().toString().trim();
        String officeName = etOfficeName.getText().toString().trim();
        if (TextUtils.isEmpty(designation)) {
            tvMessage.setText(R.string.designation_empty);
            return;
        }
        if (!Util.hasConnection(requireContext())) {
            Util.showNoNetworkDialog(requireActivity());
            return;
        }
        tvMessage.setText(R.string.updating);
        ProfileApi.updateDesignation(designation, officeName, e -> {
            if (!isAdded()) return;
            if (e == null) requireActivity().finish();
            else tvMessage.setText(R.string.profile_not_saved);
        });
    }
}
