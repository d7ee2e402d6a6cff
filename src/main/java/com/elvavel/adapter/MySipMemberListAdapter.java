/*
 * Binds each family member to a card showing the member's name, SIP total and a nested list of
 * scheme rows rebuilt on every bind. Each scheme row shows name, status, amount, frequency and a
 * start-end range. Tapping a row opens Idfc_Money with the scheme in the "myObj" extra. The member
 * list is kept as passed, and the member total is read from the model rather than summed here.
 */
package com.elvavel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvavel.R;
import com.elvavel.activity.Idfc_Money;
import com.elvavel.model.FamilyMamberModel;
import com.elvavel.model.response.SchemeDataModel;
import com.elvavel.util.Utils;

import java.util.ArrayList;

/** A row per member: name, SIP total and its schemes; tapping a scheme opens its detail screen. */
public class MySipMemberListAdapter extends RecyclerView.Adapter<MySipMemberListAdapter.MemberHolder> {

    private final Context context;
    private final ArrayList<FamilyMamberModel> familyMamberList;

    public MySipMemberListAdapter(Context context, ArrayList<FamilyMamberModel> familyMamberList) {
        this.context = context;
        this.familyMamberList = familyMamberList;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.sip_member_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        FamilyMamberModel member = familyMamberList.get(position);
        String rupee = context.getString(R.string.rupee);
        holder.member_name.setText(member.getMemberName());
        holder.member_sip_total.setText(rupee + Utils.convertValueToDecimal(member.getSingleMemberTotalSipAmount()));
        // Holders are recycled, so the previous member's scheme rows are removed first. Without
        // this, a reused card would show schemes from several members.
        holder.scheme_list.removeAllViews();
        for (final SchemeDataModel scheme : member.getMySipSchemeList()) {
            // The list supplies layout parameters but the row is not attached yet. It is added
            // explicitly once its texts and click listener are set.
            View row = LayoutInflater.from(context).inflate(R.layout.sip_scheme_row, holder.scheme_list, false);
            ((TextView) row.findViewById(R.id.scheme_name)).setText(scheme.getSchemeName());
            ((TextView) row.findViewById(R.id.scheme_status)).setText(scheme.getScheme_status());
            ((TextView) row.findViewById(R.id.scheme_amount)).setText(rupee + Utils.convertValueToDecimal(scheme.getSipamount()));
            ((TextView) row.findViewById(R.id.scheme_frequency)).setText(scheme.getClientFreq());
            ((TextView) row.findViewById(R.id.scheme_dates)).setText(scheme.getStartDate() + " - " + scheme.getEndDate());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Idfc_Money.class);
                    // putExtra with an object compiles only for Serializable or Parcelable types,
                    // so SchemeDataModel must remain one of them.
                    intent.putExtra("myObj", scheme);
                    context.startActivity(intent);
                }
            });
            holder.scheme_list.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return familyMamberList.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        TextView member_name, member_sip_total;
        LinearLayout scheme_list;

        MemberHolder(View view) {
            super(view);
            member_name = view.findViewById(R.id.member_name);
            member_sip_total = view.findViewById(R.id.member_sip_total);
            scheme_list = view.findViewById(R.id.scheme_list);
        }
    }
}
