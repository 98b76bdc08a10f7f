package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client;

import android.widget.Filter;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;

import java.util.ArrayList;

/**
 * Keeps the clients whose key or name contains the search text, ignoring case. An empty search
 * gives the whole source list.
 */
public class CustomFilter extends Filter {

    ClientAdapter adapter;
    ArrayList<Client> filterList;

    public CustomFilter(ArrayList<Client> filterList, ClientAdapter adapter) {
        this.adapter = adapter;
        this.filterList = filterList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence search) {
        FilterResults results = new FilterResults();
        if (search != null && search.length() > 0) {
            String searchUpper = search.toString().toUpperCase();
            ArrayList<Client> filteredClients = new ArrayList<>();
            for (Client client : filterList) {
                if (client.getClient().toUpperCase().contains(searchUpper)
                        || client.getName().toUpperCase().contains(searchUpper)) {
                    filteredClients.add(client);
                }
            }
            results.count = filteredClients.size();
            results.values = filteredClients;
        } else {
            results.count = filterList.size();
            results.values = filterList;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence search, FilterResults results) {
        // Swaps the adapter's list reference, so filterList keeps every client for later searches.
        adapter.clientsList = (ArrayList<Client>) results.values;
        adapter.notifyDataSetChanged();
    }
}
