/*
 * The call log tab on the dashboard. All list behavior comes from DashboardListFragment; this
 * subclass only supplies the no-calls text for an empty list.
 */
package com.elvalio.itelmobiledialer.callog.callLogList;

import com.elvalio.itelmobiledialer.dashboard.DashboardListFragment;
import com.elvalio.material.R;

/** The dashboard's call log tab. */
public class CallLogListFragment extends DashboardListFragment {

    public static CallLogListFragment newInstance() {
        return new CallLogListFragment();
    }

    @Override
    protected int getEmptyListText() {
        return R.string.no_calls;
    }
}
