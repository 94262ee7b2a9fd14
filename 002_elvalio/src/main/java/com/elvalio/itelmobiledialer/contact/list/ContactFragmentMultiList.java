/*
 * The contacts tab on the dashboard. All list behavior comes from DashboardListFragment; this
 * subclass only supplies the no-contacts text for an empty list.
 */
package com.elvalio.itelmobiledialer.contact.list;

import com.elvalio.itelmobiledialer.dashboard.DashboardListFragment;
import com.elvalio.material.R;

/** The dashboard's contacts tab. */
public class ContactFragmentMultiList extends DashboardListFragment {

    public static ContactFragmentMultiList getInstance() {
        return new ContactFragmentMultiList();
    }

    @Override
    protected int getEmptyListText() {
        return R.string.no_contacts;
    }
}
