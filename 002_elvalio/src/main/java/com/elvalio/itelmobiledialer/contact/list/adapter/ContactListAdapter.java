/*
 * Feeds paged ContactListItem data into the contact RecyclerView. It picks the row layout and
 * holder class from the configured contact-list style and passes its ContactType to each holder.
 * DIFF_CALLBACK lets the paging library tell replaced items from edited ones.
 * updateAlphabetStartIndex fills an attached AlphabetIndexView with the first position of each
 * initial letter. The adapter registers for dialer events on construction and rebinds rows once
 * the subscriber table is loaded.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import al.jamil.suvo.alphabetindex.AlphabetIndexView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListAdapter extends PagedListAdapter<ContactListItem, RecyclerView.ViewHolder> implements DialerListener, GuiConfiguarable {
    private Activity activity;
    public ContactType contactType;
    /**
     * Static, so one comparator serves every adapter instance.
     */
    private static DiffUtil.ItemCallback<ContactListItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<ContactListItem>() {
        @Override
        public boolean areItemsTheSame(ContactListItem oldItem, ContactListItem newItem) {
            // Identity is the contact id alone; it is dereferenced, so old items must carry a
            // non-null id.
            return oldItem.getContactId().equals(newItem.getContactId());
        }


        @Override
        public boolean areContentsTheSame(@NonNull ContactListItem oldItem, @NonNull ContactListItem newItem) {
            // Each text field counts as unchanged only when both sides are non-null and equal, so
            // two null names still report a change and the row rebinds.
            boolean isNameSame = oldItem.getName() != null && newItem.getName() != null && oldItem.getName().equals(newItem.getName());
            boolean isNumberSame = oldItem.getNumber() != null && newItem.getNumber() != null && oldItem.getNumber().equals(newItem.getNumber());
            boolean isProcessNumberSame = oldItem.getProcessedNumber() != null && newItem.getProcessedNumber() != null && oldItem.getProcessedNumber().equals(newItem.getProcessedNumber());

            boolean isHeadSame = oldItem.getHeaderTextVisibility() == newItem.getHeaderTextVisibility();
            // The image path, by contrast, treats two nulls as equal.
            boolean isProfileImageSame = (oldItem.getImagePath() == null && newItem.getImagePath() == null) || (oldItem.getImagePath() != null && oldItem.getImagePath().equals(newItem.getImagePath()));
            return isNameSame && isNumberSame && isProcessNumberSame && isHeadSame && isProfileImageSame;
        }

    };
    private HashMap<String, Integer> firstAlphabetStartIndex = new HashMap<>();
    private AlphabetIndexView alphabetIndexView;

    public ContactListAdapter(Activity activity, ContactType contactType) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        register();
        this.contactType = contactType;
    }

    /**
     * Positions are indexes into contactNames, so that list must follow the adapter's order for
     * index jumps to land correctly. For example, ["alice", "Adam", "", "bob"] maps A to 0 and B
     * to 3, skips the empty name, keeps only the first index per letter and yields alphabets [A,
     * B].
     */
    public void updateAlphabetStartIndex(List<String> contactNames) {
        firstAlphabetStartIndex.clear();
        List<String> alphabets = new ArrayList<>();
        for (int i = 0; i < contactNames.size(); i++) {
            if (!TextUtils.isEmpty(contactNames.get(i))) {
                String str = contactNames.get(i).substring(0, 1).toUpperCase();
                if (!firstAlphabetStartIndex.containsKey(str)) {
                    firstAlphabetStartIndex.put(str, i);
                    alphabets.add(str);
                }
            }
        }
        // setAlphabetIndexView must have been called first, since the view is used here without a
        // check.
        alphabetIndexView.updateIndex(firstAlphabetStartIndex, alphabets);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayout(), parent, false);
        // Amber, Vertex, Base and any unlisted style get BaseViewHolder; only Army gets
        // ArmyViewHolder, matching the layout chosen by getLayout.
        switch (ViewConfig.getContactList()) {
            case Amber:
            case Vertex:
            case Base:
                return new BaseViewHolder(view, contactType);
            case Army:
                return new ArmyViewHolder(view, contactType);
            default:
                return new BaseViewHolder(view, contactType);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactListItem contactListItem = getItem(position);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bindView(contactListItem);
        } else if (holder instanceof ArmyViewHolder) {
            ((ArmyViewHolder) holder).bindView(contactListItem);
        }

    }

    public void setAlphabetIndexView(AlphabetIndexView alphabetIndexView) {
        this.alphabetIndexView = alphabetIndexView;

    }


    @Override
    public void register() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    public boolean performOnEvent(DialerEvent event, EventData data) {
        switch (event) {
            case SubscriberTableLoaded:


                // A full refresh is followed by notifyItemChanged for every loaded, non-null item,
                // so rows bind again once the subscriber table is loaded.
                Gui.get().run(() -> {
                    notifyDataSetChanged();
                    for (int i = 0; i < getItemCount(); i++) {
                        if (getItem(i) != null) {
                            notifyItemChanged(i);
                        }
                    }
                });
            default:

        }
        // The result is false for every event.
        return false;
    }

    @Override
    public int getLayout() {
        // Each style maps to its own row layout; Base and any unlisted style fall back to the
        // original layout.
        switch (ViewConfig.getContactList()) {
            case Amber:
                return R.layout.contact_list_single_item_amber;
            case Vertex:
                return R.layout.contact_list_single_item_vertex;
            case Army:
                return R.layout.contact_list_single_item_army;
            default:
                return R.layout.contact_list_single_item_original;
        }
    }
}
