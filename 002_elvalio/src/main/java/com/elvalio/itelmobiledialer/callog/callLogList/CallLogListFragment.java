package com.elvalio.itelmobiledialer.callog.callLogList;

import android.content.Context;

import com.elvalio.itelmobiledialer.dashboard.DashboardListFragment;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's call log tab. */
public class CallLogListFragment extends DashboardListFragment {

    public static CallLogListFragment newInstance() {
        return new CallLogListFragment();
    }

    @Override
    protected int getEmptyListText() {
        return R.string.no_calls;
    }

    /** Each call: the other party, and whether it was incoming, outgoing or missed. */
    @Override
    protected List<String> loadRows(Context context) {
        List<String> rows = new ArrayList<>();
        String missed = context.getString(R.string.call_missed), incoming = context.getString(R.string.call_incoming), outgoing = context.getString(R.string.call_outgoing);
        for (CallHistory call : CallLogRepo.get().getAll()) {
            rows.add(nameOf(call.number) + "\n" + (call.type == CallLog.CallLogType.MISSED ? missed
                    : call.type == CallLog.CallLogType.INCOMING ? incoming : outgoing));
        }
        return rows;
    }
}
