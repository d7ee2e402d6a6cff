/*
 * Binds each client filter entry to a row showing its name. Selected entries show in black with a
 * visible tick. Selection is only read here, from each model's isSelected, so changing it means
 * updating the list and notifying the adapter.
 */
package com.elvavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavo.ofa.model.SIPClientFilterModel;
import com.elvavel.R;

import java.util.ArrayList;

/** The client sheet's member names, with a tick on the selected one. */
public class SIPClientFilterAdapter extends RecyclerView.Adapter<SIPClientFilterAdapter.ClientHolder> {

    private final Context context;
    /**
     * Kept as passed; entries appear in list order.
     */
    private final ArrayList<SIPClientFilterModel> clientList;

    public SIPClientFilterAdapter(Context context, ArrayList<SIPClientFilterModel> clientList) {
        this.context = context;
        this.clientList = clientList;
    }

    @Override
    public ClientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClientHolder(LayoutInflater.from(context).inflate(R.layout.sip_client_filter_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ClientHolder holder, int position) {
        SIPClientFilterModel client = clientList.get(position);
        holder.client_name.setText(client.getFilterClientName());
        // Colour and tick are both set on every bind, in both states, because a recycled row keeps
        // whatever the previous entry left.
        holder.client_name.setTextColor(ContextCompat.getColor(context, client.isSelected() ? R.color.Black : R.color.bottom_sheet_text_color));
        holder.client_tick.setVisibility(client.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return clientList.size();
    }

    /**
     * Looks up the name and tick views once per inflated row.
     */
    static class ClientHolder extends RecyclerView.ViewHolder {
        TextView client_name;
        ImageView client_tick;

        ClientHolder(View view) {
            super(view);
            client_name = view.findViewById(R.id.client_name);
            client_tick = view.findViewById(R.id.client_tick);
        }
    }
}
