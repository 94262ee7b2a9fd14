/*
 * Fetches recharge history through RechargeApi, parses the JSON array into ReportObj entries
 * sorted newest first, and lists them. The activity's data list is the same object the
 * ReportAdapter holds, so adding entries and then calling notifyDataSetChanged refreshes the rows.
 * The activity and the adapter both choose an Amber or base layout from ViewConfig, and Amber rows
 * alternate their background. tvNoItem is shown or hidden depending on whether the list is empty.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appApi.RechargeApi;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.model.ReportObj;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class RechargeReportActivity extends BaseActivity implements GuiConfiguarable {



    public static void start(Context context) {
        Intent i = new Intent(context, RechargeReportActivity.class);
        context.startActivity(i);
    }

    ListView lv;
    /**
     * This list is shared with reportAdapter and filled only by the history callback.
     */
    ArrayList<ReportObj> data = new ArrayList<>();
    ReportAdapter reportAdapter;
    TextView tvNoItem;
    private String mRechargeServerUri = DialerService.BILLING_URL + "/api/rechargeHistoryAPINew.jsp?";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById looks up views in the
        // content view.
        setContentView(getLayout());
        ViewSetup.setUpToolbar(this, getString(R.string.recharge_report), true);
        initViews();
        setViewData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after onCreate the list is usually still empty, because the history request is
        // asynchronous. The empty label therefore shows until the success callback hides it.
        if (reportAdapter.getCount() > 0) {
            tvNoItem.setVisibility(View.GONE);
        } else {
            tvNoItem.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        lv = findViewById(R.id.lv);
        tvNoItem = findViewById(R.id.tvNOitem);
        reportAdapter = new ReportAdapter(data);
        lv.setAdapter(reportAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setViewData() {
        // The list is cleared before fetching, so a repeated call does not duplicate entries.
        data.clear();
        RechargeApi.getRechargeHistory( new ApiResponseListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("recharge", "onSuccess: " + result);
                try {
                    Gson gson = new Gson();
                    JSONArray rechargeHistoryArray = new JSONArray(result);
                    // For an empty array nothing is added or refreshed, and the label keeps the
                    // state set in onResume.
                    if (rechargeHistoryArray.length() > 0) {
                        for (int i = 1; i < rechargeHistoryArray.length(); i++) {
                            data.add(gson.fromJson(rechargeHistoryArray.getJSONObject(i).toString(), ReportObj.class));
                        }
                        // The comparator sorts by time in descending order. For example, times 100
                        // and 200 give Long.compare(200, 100) > 0, so the entry with 200 comes
                        // first.
                        Collections.sort(data, (o1, o2) -> Long.compare(o2.time, o1.time));
                        if (data.isEmpty()) {
                            tvNoItem.setVisibility(View.VISIBLE);
                            tvNoItem.setText(getString(R.string.no_data));
                        } else {
                            tvNoItem.setVisibility(View.GONE);
                        }
                        reportAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
                // A failure is only logged, and the list and label keep their current state.
                Log.d("recharge", "onFailed: " + message);
            }
        });
    }

    @Override
    public int getLayout() {
        // The Amber GUI type selects the amber layout, and every other type uses the base layout.
        if (ViewConfig.getRechargeReport() == GuiType.Amber) {
            return R.layout.activity_recharge_report_amber;
        } else {
            return R.layout.activity_recharge_report_base;
        }
    }

    private class ReportAdapter extends BaseAdapter implements GuiConfiguarable {

        ArrayList<ReportObj> reports;

        public ReportAdapter(ArrayList<ReportObj> reports) {
            this.reports = reports;
        }

        @Override
        public int getCount() {
            // getCount reads the activity's list, which is the same object as reports, so the
            // count matches what getView indexes.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                rowView = LayoutInflater.from(RechargeReportActivity.this).inflate(getLayout(), null);
            } else {
                rowView = convertView;
            }
            // Bind on every call so recycled rows show the data of their current position
            TextView tvType = rowView.findViewById(R.id.rechargeType);
            TextView tvDate = rowView.findViewById(R.id.date);
            TextView tvAmount = rowView.findViewById(R.id.amount);

            if(!TextUtils.isEmpty(reports.get(position).getInfo())) {
                tvType.setText((reports.get(position).getInfo()));
                com.elvalio.itelmobiledialer.util.Log.d("RechargeReportAcitivity","Info :" +reports.get(position).getInfo());
            }
            tvDate.setText(reports.get(position).getDate());
            tvAmount.setText(reports.get(position).getAmount());

            if (ViewConfig.getRechargeReport() == GuiType.Amber) {
                // Even positions get gray and odd positions transparent, so positions 0 and 2 are
                // gray. Transparent is set explicitly because a recycled row may still carry gray
                // from an earlier position.
                if (position % 2 == 0) {
                    rowView.setBackgroundColor(Supplier.getColor(R.color.brandGray));
                } else {
                    rowView.setBackgroundColor(Supplier.getColor(android.R.color.transparent));
                }
            }
            return rowView;
        }

        /**
         * Chooses the row layout with the same GuiType test the activity uses for the page layout.
         */
        @Override
        public int getLayout() {
            if (ViewConfig.getRechargeReport() == GuiType.Amber) {
                return R.layout.recharge_card_number_individual_amber;
            } else {
                return R.layout.recharge_card_number_individual_base;
            }
        }
    }
}
