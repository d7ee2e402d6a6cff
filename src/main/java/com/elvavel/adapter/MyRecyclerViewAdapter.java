/*
 * Binds each SIP report record to a row that shows its formatted debit date and its rupee amount.
 * The list is kept as passed, not copied, so changes to it show only after the caller notifies the
 * adapter. The row count is always the list's size.
 */
package com.elvavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvavel.R;
import com.elvavel.model.response.SipStpRptResponse;
import com.elvavel.util.Utils;

import java.util.List;

/** A row per SIP report record: its debit date and amount. */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.RecordHolder> {

    private final Context context;
    private final List<SipStpRptResponse.ResponseListObject> records;

    public MyRecyclerViewAdapter(Context context, List<SipStpRptResponse.ResponseListObject> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.sip_record_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        SipStpRptResponse.ResponseListObject record = records.get(position);
        // Reparses the debit date from the fixed pattern "yyyy-MM-dd HH:mm:ss.S" into "dd MMM
        // yyyy".
        holder.debit_date.setText(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", record.getDebitDate()));
        // The rupee symbol from resources, followed by the amount as Utils.convertValueToDecimal
        // renders it.
        holder.record_amount.setText(context.getString(R.string.rupee) + Utils.convertValueToDecimal(record.getAmount()));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks up the two views once per inflated row, so binding does no lookups.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        TextView debit_date, record_amount;

        RecordHolder(View view) {
            super(view);
            debit_date = view.findViewById(R.id.debit_date);
            record_amount = view.findViewById(R.id.record_amount);
        }
    }
}
