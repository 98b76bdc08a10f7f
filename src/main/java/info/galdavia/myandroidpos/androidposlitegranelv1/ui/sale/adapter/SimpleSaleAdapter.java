/*
 * Shows sales as RecyclerView rows and lets a SaleFilter swap the list that is shown. Whether the
 * OnSyncSale callback is a ReportFragment decides the row layout and what a click does. Report
 * rows show id, client, name and a formatted total, and hand clicks back to the fragment. Other
 * rows show the time and total, and a click opens SaleDetailActivity. Checkbox states live in
 * itemStateArray, keyed by row position. The checkbox listener writes them and MyViewHolder.bind
 * reads them back at the end of each binding.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.User;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.ReportFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SimpleSaleAdapter extends RecyclerView.Adapter<SimpleSaleAdapter.MyViewHolder> implements Filterable {

    List<Sale> saleList;
    SaleFilter filter;
    Context context;
    SimpleDateFormat sdFormatDisplay = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat sdFormatSimple = new SimpleDateFormat("yyyyMMdd");
    User user;
    /**
     * Keyed by adapter position, not sale id, so a stored state stays with the position when the
     * filter replaces the list.
     */
    SparseBooleanArray itemStateArray = new SparseBooleanArray();


    /**
     * Picks entry key of the string-array resource; a key outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getIdentifier(Context context, int key){

        String[] items = context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        return items[key];

    }
    OnSyncSale onSyncSale;
    /**
     * In onSetTotal the adapter passes condition 1 with the sale total when a box is checked, and
     * -1 with the negated total when it is unchecked.
     */
    public interface OnSyncSale{
        void onSetTotal(double total, int condition);
        void onSetSyncSale(int id);
        void onSetRemoveSale(int id);
        void onSetDetailSale(int id);
        void onClick(int idSale, String tableName);
        void onLongClick(int idx, int idSale, String tableName);
    }
    public SimpleSaleAdapter(Context context, List<Sale> saleList, OnSyncSale onSyncSale, User userKey) {
        this.context = context;
        this.saleList = saleList;
            this.onSyncSale = onSyncSale;
            this.user = userKey;

    }
    @Override
    public Filter getFilter() {
        // The filter is built once, with the list that exists at that moment. publishResults later
        // replaces saleList, but every search still runs over this first full list.
        if( filter == null){

            // The cast needs the constructor's list to be an ArrayList, or a ClassCastException is
            // thrown here.
            filter = new SaleFilter((ArrayList<Sale>) saleList, this );
        }
        return filter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvId, tvStartTime,  tvSyncDate, tvTotal;
        CheckBox chckbxPendingInsertion;


        public MyViewHolder(View view) {
            super(view);

            tvId = (TextView) view.findViewById(R.id.tv_saleId);
            tvStartTime = (TextView) view.findViewById(R.id.tv_startTime);
            tvTotal =(TextView) view.findViewById(R.id.tv_total);
            chckbxPendingInsertion = (CheckBox) view.findViewById(R.id.chkbx_status);
            tvSyncDate = (TextView) view.findViewById(R.id.tv_sync) ;

        }
        /**
         * get(position, status) returns status when the position has no entry. With false, a
         * position 4 that was never touched shows unchecked, while a position 3 stored as true
         * shows checked.
         */
        void bind(int position, boolean status) {
            // use the sparse boolean array to check
            if (!itemStateArray.get(position, status)) {
                chckbxPendingInsertion.setChecked(false);
            }
            else {
                chckbxPendingInsertion.setChecked(true);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_simple_sale, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Indexes the current saleList, which after a search is the filtered list.
        final Sale sale = saleList.get(position);

        if (onSyncSale instanceof ReportFragment) {
            holder.tvId.setText(String.valueOf(sale.getId()));
            holder.tvStartTime.setText(sale.getClient() + "\n" + sale.getClientName()+ "\n" + sale.getStartTime());
            holder.tvTotal.setText(UtilsMoney.getFormatPrice(UtilsMoney.getFormatTwoDecimal(sale.getTotal())));
            // INVISIBLE hides the box but keeps its space in the row.
            holder.chckbxPendingInsertion.setVisibility(View.INVISIBLE);
        }else{
            // tvId is left as the layout set it, and the total gets no currency formatting here.
            holder.tvStartTime.setText(sale.getStartTime());
            holder.tvTotal.setText(""+ UtilsMoney.getFormatTwoDecimal(sale.getTotal()));
        }

        // A value of 1 appends the cancelled label and 2 appends the alert label and turns the row
        // orange. Both disable the checkbox. Other values keep the plain row: a holder that showed
        // such a sale before a search is enabled and cleared again first.
        holder.chckbxPendingInsertion.setEnabled(true);
        holder.itemView.setBackground(null);
        if (sale.isCancelled() == 1 || sale.isCancelled() == 2) {
            holder.chckbxPendingInsertion.setChecked(false);
            holder.chckbxPendingInsertion.setEnabled(false);

            // Appends to the text set just above, so it has to run after the mode branch.
            holder.tvStartTime.setText(holder.tvStartTime.getText().toString() + (sale.isCancelled()==1 ?
                    "\n" + context.getResources().getString(R.string.lbl_canceled) : (sale.isCancelled() == 2 ? "\n" + context.getResources().getString(R.string.lbl_alert_sale) : "")));
            if (sale.isCancelled() == 2) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.orange_light));
            }
        }

        // A new listener is set on every bind and replaces the one left from an earlier binding.
        // It captures this position and sale.
        holder.chckbxPendingInsertion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isShown is false when the box or an ancestor is not visible or not attached, and
                // then nothing is recorded or reported.
                if (buttonView.isShown()) {
                    if (buttonView.isChecked()) {
                        if (!(itemStateArray.get(position, false))) {
                            itemStateArray.put(position, true);

                        }
                        if(onSyncSale instanceof ReportFragment){
                            ((ReportFragment)onSyncSale).onSetTotal(sale.getTotal(), 1);
                            ((ReportFragment)onSyncSale).onSetSyncSale(sale.getId());
                        }
                    } else {
                        itemStateArray.put(position, false);
                        if(onSyncSale instanceof ReportFragment){
                            ((ReportFragment)onSyncSale).onSetTotal(Math.abs(sale.getTotal())*-1, -1);
                            ((ReportFragment)onSyncSale).onSetRemoveSale(sale.getId());
                        }
                    }
                }

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onSyncSale instanceof ReportFragment){
                    onSyncSale.onClick(sale.getId(), sale.getClient());
                }else {
                    // Report mode passes the client as the table name. Otherwise the id goes as a
                    // String extra, and the cast needs context to be an Activity; result code 99.
                    Intent goToSaleDetail = new Intent(context, SaleDetailActivity.class);
                    goToSaleDetail.putExtra("id", String.valueOf(sale.getId()));
                    goToSaleDetail.putExtra("userKey", user);
                    ((Activity)context).startActivityForResult(goToSaleDetail,99);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(onSyncSale instanceof ReportFragment){
                    // The sale id is passed for both idx and idSale.
                    onSyncSale.onLongClick(sale.getId(), sale.getId(), sale.getClient());
                }

                // The long press stays unconsumed, so Android also runs the click listener when
                // the finger lifts.
                return false;
            }
        });

        // Runs after the listener is set, so any state change from setChecked goes through this
        // row's listener.
        holder.bind(position, false);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return saleList != null ? saleList.size() : 0;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only reused for the same position;
        // onCreateViewHolder ignores the type.
        return position;
    }

}
