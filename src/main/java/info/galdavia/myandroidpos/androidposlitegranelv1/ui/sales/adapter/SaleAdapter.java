/*
 * Lists sales in rows from listview_sync, each showing the id, start time, total to two decimals,
 * and a checkbox that marks the sale for syncing. itemStateArray records the checkbox state the
 * user sets at each position. When the callback is a SalesActivity, the adapter reports sales by
 * id as selected or removed, and each user toggle adds or subtracts that sale's total. Every bind
 * first reports the sale as selected, then bind() reports it again from the saved or default
 * state, so the activity receives calls on each rebind. Tapping a row opens SaleDetailActivity.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.SalesActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.text.SimpleDateFormat;
import java.util.List;

public class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.MyViewHolder> {

    Context context;
    private List<Sale> saleList;
    /**
     * Maps adapter position to the checked state set by the user. Keys are positions, not sale
     * ids, and a position with no entry falls back to the default that onBindViewHolder passes to
     * bind.
     */
    SparseBooleanArray itemStateArray;
    OnSyncSale onSyncSale;

    SimpleDateFormat sdFormatDisplay;
    SimpleDateFormat sdFormatSimple;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvId;
        public TextView tvStartTime;
        public TextView tvTotal;
        public TextView tvSyncDate;

        CheckBox chckbxPendingInsertion;

        public MyViewHolder(View view) {
            super(view);

            tvId = (TextView) view.findViewById(R.id.tv_saleId);
            tvStartTime = (TextView) view.findViewById(R.id.tv_startTime);
            tvTotal = (TextView) view.findViewById(R.id.tv_total);
            chckbxPendingInsertion = (CheckBox) view.findViewById(R.id.chkbx_status);
            tvSyncDate = (TextView) view.findViewById(R.id.tv_sync);

        }

        void bind(final int pos, boolean selected) {
            // get(pos, selected) returns the user's saved state if there is one, otherwise the
            // default. For example, an untouched cancelled sale gets false and is reported through
            // onSetRemoveSale.
            chckbxPendingInsertion.setChecked(itemStateArray.get(pos, selected));
            if (chckbxPendingInsertion.isChecked())
            {
                if (onSyncSale instanceof SalesActivity)
                {
                    SalesActivity salesActivity = (SalesActivity)onSyncSale;
                    salesActivity.onSetSyncSale(saleList.get(pos).getId());
                }
            }else{
                if (onSyncSale instanceof SalesActivity)
                {
                    SalesActivity salesActivity = (SalesActivity)onSyncSale;
                    salesActivity.onSetRemoveSale(saleList.get(pos).getId());
                }
            }
        }
    }


    public SaleAdapter(Context context, List<Sale> saleList, OnSyncSale onSyncSale) {
        this.sdFormatDisplay =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        this.sdFormatSimple = new SimpleDateFormat("yyyyMMdd");
        // A fresh array per adapter, so no selection carries over between adapter instances.
        itemStateArray = new SparseBooleanArray();

        this.context = context;
        this.saleList = saleList;
        this.onSyncSale = onSyncSale;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_sync, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Sale sale = saleList.get(position);
        holder.tvId.setText(String.valueOf(sale.getId()));
        holder.tvStartTime.setText(sale.getStartTime());
        holder.tvTotal.setText(""+ UtilsMoney.getFormatTwoDecimalPlaces(sale.getTotal()));
        holder.tvSyncDate.setVisibility(View.GONE);
        // Checked and enabled are reset because holders are recycled. Without this, a row last
        // used for a cancelled sale would stay disabled for the next sale bound to it.
        holder.chckbxPendingInsertion.setChecked(true);
        holder.chckbxPendingInsertion.setEnabled(true);

        // Each bind with a SalesActivity registers the sale as selected before cancellation or
        // saved state is checked. bind() later sends a removal if the final state is unchecked.
        if (onSyncSale instanceof SalesActivity)
        {
            SalesActivity salesActivity = (SalesActivity)onSyncSale;
            salesActivity.onSetSyncSale(sale.getId());
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
        }

        // A cancelled value of 1 shows the row unchecked and locks the checkbox.
        if (sale.isCancelled() == 1)
        {
            holder.chckbxPendingInsertion.setChecked(false);
            holder.chckbxPendingInsertion.setEnabled(false);
        }

        if (onSyncSale instanceof SalesActivity)
        {
            // With a SalesActivity, the id text is replaced by entry 0 of
            // list_payment_list_sales_identifier.
            holder.tvId.setText(getIdentifier(context,0));
        }

        holder.chckbxPendingInsertion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // isShown is false when the checkbox or an ancestor is not visible or not attached
                // to a window. Such changes leave the stored state and the totals untouched.
                if (buttonView.isShown())
                {
                    if (buttonView.isChecked())
                    {
                        // Either way the position ends up stored as true.
                        if (itemStateArray.get(position, false)) {
                        } else {
                            itemStateArray.put(position, true);
                        }

                        if (onSyncSale instanceof SalesActivity)
                        {
                            SalesActivity salesActivity = (SalesActivity)onSyncSale;
                            // The total is sent before the id is registered; checking a 12.5 sale
                            // sends 12.5.
                            salesActivity.onSetTotal(sale.getTotal());
                            salesActivity.onSetSyncSale(sale.getId());
                        }
                    }
                    else
                    {
                        itemStateArray.put(position, false);
                        if (onSyncSale instanceof SalesActivity)
                        {
                            SalesActivity salesActivity = (SalesActivity)onSyncSale;
                            // Unchecking takes back what checking added: 12.5 sends -12.5 and a
                            // refund of -12.5 sends 12.5.
                            salesActivity.onSetTotal(-sale.getTotal());
                            salesActivity.onSetRemoveSale(sale.getId());
                        }
                    }
                }

            }
        });

        // Tapping anywhere on the row except the checkbox opens the detail screen, with the sale
        // id passed as a String under "id".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,SaleDetailActivity.class);
                intent.putExtra("id",String.valueOf(sale.getId()));
                context.startActivity(intent);
            }
        });

        // Only non-cancelled sales start out selected
        boolean selected = true;
        // The inner tests repeat the outer one, so any nonzero value ends as false. A cancelled
        // value of 1 gives false and 0 gives true, whatever onSyncSale is.
        if (sale.isCancelled() != 0)
        {
            if (onSyncSale != null)
            {
                if (!(onSyncSale instanceof SalesActivity) || sale.isCancelled() != 0) {
                    selected = false;
                }
            }else{
                if (sale.isCancelled() != 0) {
                    selected = false;
                }
            }

        }

        // bind runs last so that the saved user state overrides the defaults applied above, and
        // the final report to the activity matches the checkbox.
        holder.bind(position,selected);
    }

    @Override
    public int getItemCount() {
        return saleList.size();
    }

    /**
     * The adapter calls these only after casting to SalesActivity, and it never calls
     * onSetDetailSale.
     */
    public interface OnSyncSale {
        void onSetSyncSale(int saleId);
        void onSetRemoveSale(int saleId);
        void onSetDetailSale(int saleId);
        void onSetTotal(double total);
    }

    public String getIdentifier(Context context,int type){
        // type indexes the string array directly; an index outside the array throws
        // ArrayIndexOutOfBoundsException. The only value used here is 0.
        return context.getResources().getStringArray(R.array.list_payment_list_sales_identifier)[type];
    }
}
