package com.elvalio.itelmobiledialer.dashboard;

import android.content.Context;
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

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dashboard tab's page: the rows the app database holds for it (read off the main thread each time the page
 * starts), with a note when there are none.
 */
public abstract class DashboardListFragment extends Fragment {
    private final List<String> rows = new ArrayList<>();
    private RecyclerView list;
    private TextView empty;

    /** The note shown while the list is empty. */
    @StringRes
    protected abstract int getEmptyListText();

    /** The page's rows, one text each, read from the app database (called off the main thread, with the app's context). */
    protected abstract List<String> loadRows(Context context);

    /** The phone-book name stored for a number, else the number. */
    protected static String nameOf(String number) {
        String name = ContactRepo.get().getNameByNumber(number);
        return name == null ? number : name;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_list, container, false);
        list = view.findViewById(R.id.rvList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RowAdapter());
        empty = view.findViewById(R.id.tvEmptyList);
        empty.setText(getEmptyListText());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = requireContext().getApplicationContext();
        Executor.ex(() -> {
            List<String> loaded = loadRows(context);
            Gui.get().run(() -> {
                rows.clear();
                rows.addAll(loaded);
                if (list == null) return;
                list.getAdapter().notifyDataSetChanged();
                empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
