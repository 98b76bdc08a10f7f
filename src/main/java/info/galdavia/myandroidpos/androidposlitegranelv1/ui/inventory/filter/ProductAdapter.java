package info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.adapter.SaleFilter;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.util.ArrayList;

/**
 * Product rows of the inventory tab. A tap hands the product to OnSelectProduct. The filter keeps
 * the products whose name (descrip) or barcode (articulo) holds the typed text; with
 * pref_key_pos_autoselection on, a search that leaves exactly one product selects it.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> implements Filterable {

    Context context;
    ArrayList<Product> productList;
    // null while nothing is searched: the rows are then productList itself, so reloads of that
    // list show without filtering again.
    ArrayList<Product> filterList;
    OnSelectProduct onSelectProduct;
    SharedPreferences settingsPreferences;
    Filter filter;

    public interface OnSelectProduct {
        /**
         * productId is the product _id, position its index in the list given to the adapter, and
         * autoselected tells whether the filter picked it rather than a tap.
         */
        void OnSelectedProduct(int productId, Product product, String quantity, int position, boolean autoselected);

        void OnClearSearchBox(boolean isClear);
    }

    /**
     * recyclerView is not used (the inventory passes null).
     */
    public ProductAdapter(Context context, ArrayList<Product> list, RecyclerView recyclerView, OnSelectProduct onSelectProduct, SharedPreferences settingsPreferences) {
        this.context = context;
        this.productList = list;
        this.onSelectProduct = onSelectProduct;
        this.settingsPreferences = settingsPreferences;
    }

    private ArrayList<Product> getShownList() {
        return filterList != null ? filterList : productList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvBarcode;
        public TextView tvPrice;

        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_product_name);
            tvBarcode = (TextView) view.findViewById(R.id.tv_product_barcode);
            tvPrice = (TextView) view.findViewById(R.id.tv_product_price);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Product product = getShownList().get(position);
        holder.tvName.setText(product.getDescrip());
        holder.tvBarcode.setText(product.getArticulo());
        holder.tvPrice.setText(UtilsMoney.getFormatPrice(product.getUnitPrice()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(product, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getShownList().size();
    }

    private void select(Product product, boolean autoselected) {
        // The position is looked up by id, so it stays right after the list was reloaded.
        int position = -1;
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).getId() == product.getId()) {
                position = i;
                break;
            }
        }
        onSelectProduct.OnSelectedProduct(product.getId(), product, "1", position, autoselected);
    }

    private static boolean matches(String field, String search) {
        return field != null && SaleFilter.clearAccents(field).contains(search);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    String search = constraint == null ? "" : SaleFilter.clearAccents(constraint.toString().trim());
                    // Blank text gives no values: every product is shown.
                    if (!search.isEmpty()) {
                        ArrayList<Product> found = new ArrayList<>();
                        for (Product p : new ArrayList<>(productList)) {
                            if (matches(p.getDescrip(), search) || matches(p.getArticulo(), search)) {
                                found.add(p);
                            }
                        }
                        results.values = found;
                        results.count = found.size();
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filterList = (ArrayList<Product>) results.values;
                    notifyDataSetChanged();
                    if (filterList != null && filterList.size() == 1
                            && settingsPreferences.getBoolean(context.getResources().getString(R.string.pref_key_pos_autoselection), false)) {
                        select(filterList.get(0), true);
                        // Emptied so that the next scan starts a new search and a restored search
                        // does not select the product again.
                        onSelectProduct.OnClearSearchBox(true);
                    }
                }
            };
        }
        return filter;
    }
}
