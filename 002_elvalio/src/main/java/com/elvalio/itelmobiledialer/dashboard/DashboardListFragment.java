package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

/**
 * A dashboard tab's page: a list of rows, with a note when it is empty. The app database holding the rows
 * (appDatabase, issue 5) is not written yet, so the tabs have no rows to show.
 */
public abstract class DashboardListFragment extends Fragment {

    /** The note shown while the list is empty. */
    @StringRes
    protected abstract int getEmptyListText();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_list, container, false);
        RecyclerView list = view.findViewById(R.id.rvList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        TextView empty = view.findViewById(R.id.tvEmptyList);
        empty.setText(getEmptyListText());
        return view;
    }
}
