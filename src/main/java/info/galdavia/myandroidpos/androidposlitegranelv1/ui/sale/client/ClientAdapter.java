/*
 * Shows a list of clients in a RecyclerView and lets the user pick one. Each row is inflated from
 * row_client. Tapping a row shows the client's name in a short toast, passes the client to the
 * chooser when it is a SaleFragment, and closes the host when it is a ClientDialogFragment.
 * Filtering goes through a CustomFilter that is created on first request over the list given at
 * construction.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.ClientDialogFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.ClientDialogFragment.OnChooseClient;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.adapter.ItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.MyViewHolder> implements Filterable {

    Context context;
    CustomFilter filter;
    ArrayList<Client> clientsList;
    ArrayList<Client> filterList;
    OnChooseClient onChooseClient;
    DialogFragment dialogFragment;

    SimpleDateFormat sdFormatDisplay;
    SimpleDateFormat sdFormatSimple;

    public ClientAdapter(Context context, ArrayList<Client> list, OnChooseClient onChooseClient, DialogFragment dialogFragment)
    {
        this.sdFormatDisplay =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        this.sdFormatSimple = new SimpleDateFormat("yyyyMMdd");

        this.context = context;
        this.clientsList = list;
        // Both fields hold the same list object passed in. The filter is built over filterList,
        // while binding, click lookup and the item count all read clientsList.
        this.filterList = list;
        this.onChooseClient = onChooseClient;
        this.dialogFragment = dialogFragment;
    }

    public OnChooseClient getOnChooseClient() {
        return onChooseClient;
    }

    public void setOnChooseClient(OnChooseClient onChooseClient) {
        this.onChooseClient = onChooseClient;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on the first call and the same instance is returned afterwards, so
        // it stays tied to the list it was built with.
        if (filter == null)
        {
            filter=new CustomFilter(filterList,this);
        }

        return filter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnChooseClient {

        public TextView tvAge;
        public TextView tvName;
        public TextView tvLastName;
        public TextView tvEmail;
        public TextView tvPhone;
        public TextView tvNote;

        ItemClickListener itemClickListener;
        OnChooseClient onChooseClient;

        public MyViewHolder(View view, OnChooseClient onChooseClient) {
            super(view);

            tvAge = (TextView) view.findViewById(R.id.tv_age);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvLastName = (TextView) view.findViewById(R.id.tv_last_name);
            tvEmail = (TextView) view.findViewById(R.id.tv_email);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvNote = (TextView) view.findViewById(R.id.tv_note);

            this.onChooseClient = onChooseClient;
            // The whole row is the click target. onClick depends on itemClickListener, which
            // onBindViewHolder sets each time the holder is bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position in the current layout, and the bound
            // listener uses it to look the client up in clientsList.
            itemClickListener.onItemClick(v, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }

        @Override
        public void setClient(Client client) {

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_client, parent, false);

        // The holder keeps the chooser it was given here, so a later setOnChooseClient does not
        // reach existing holders. Click handling reads the adapter's field, not the holder's copy.
        return new MyViewHolder(itemView,onChooseClient);
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        Client item = clientsList.get(position);

        holder.tvAge.setText(item.getValue());
        holder.tvName.setText(item.getName());
        holder.tvLastName.setText(item.getClient());
        holder.tvPhone.setText(item.getPhone());
        holder.tvNote.setText(item.getValue());

        // A new listener replaces the previous one on every bind, so a recycled holder never acts
        // for its old position. The client is fetched by the position at click time, not captured
        // from item.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Toast.makeText(context,clientsList.get(pos).getName(),Toast.LENGTH_SHORT).show();

                // The instanceof check is false for null and for any other OnChooseClient, which
                // then get only the toast.
                if (onChooseClient instanceof SaleFragment)
                {
                    SaleFragment saleFragment = ((SaleFragment)onChooseClient);
                    saleFragment.setClient(clientsList.get(pos));
                }

                // Dismissal comes after the client has been handed over, so the choice is
                // delivered before the dialog closes.
                if (dialogFragment instanceof ClientDialogFragment)
                {
                    ClientDialogFragment clientDialogFragment = (ClientDialogFragment)dialogFragment;
                    clientDialogFragment.dismiss();
                }
            }
        });
    }

    public int getItemCount() {
        // The count comes from clientsList, the same list that onBindViewHolder indexes.
        return clientsList.size();
    }
}
