package com.elvalio.itelmobiledialer.contact.list;

import android.content.Context;

import com.elvalio.itelmobiledialer.dashboard.DashboardListFragment;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's contacts tab. */
public class ContactFragmentMultiList extends DashboardListFragment {

    public static ContactFragmentMultiList getInstance() {
        return new ContactFragmentMultiList();
    }

    @Override
    protected int getEmptyListText() {
        return R.string.no_contacts;
    }

    /** The phone-book contacts by name, with their numbers. */
    @Override
    protected List<String> loadRows(Context context) {
        List<String> rows = new ArrayList<>();
        for (Contact contact : ContactRepo.get().getAll()) {
            rows.add(contact.name + "\n" + contact.number);
        }
        return rows;
    }
}
