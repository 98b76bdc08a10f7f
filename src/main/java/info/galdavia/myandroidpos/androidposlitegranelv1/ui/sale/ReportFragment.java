package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.SaleLedger;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.component.UpdatableFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.adapter.SimpleSaleAdapter;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Report page: today's sales, searchable by client, with their total.
 */
public class ReportFragment extends UpdatableFragment implements SimpleSaleAdapter.OnSyncSale {
    private RecyclerView recyclerView;
    private EditText searchBox;
    private TextView totalBox;
    private SimpleSaleAdapter mAdapter;
    private double total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_report, container, false);
        recyclerView = view.findViewById(R.id.rv_report_sales);
        searchBox = view.findViewById(R.id.et_report_search);
        totalBox = view.findViewById(R.id.tv_report_total);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(s);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void update() {
        // The sale page may call this before this page has its views.
        if (recyclerView == null) {
            return;
        }
        // getAllSaleDuring compares days only, so today to today is the whole of today.
        Calendar today = Calendar.getInstance();
        ArrayList<Sale> saleList = new ArrayList<>();
        try {
            saleList.addAll(SaleLedger.getInstance().getAllSaleDuring(today, today));
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }
        // The report hides the tick boxes, so its total is that of the sales not cancelled.
        total = 0;
        for (Sale sale : saleList) {
            if (sale.isCancelled() != 1) {
                total += sale.getTotal();
            }
        }
        showTotal();
        mAdapter = new SimpleSaleAdapter(getActivity(), saleList, this, ((MainActivity) getActivity()).getUser_2());
        recyclerView.setAdapter(mAdapter);
        if (searchBox.getText().length() > 0) {
            mAdapter.getFilter().filter(searchBox.getText());
        }
    }

    private void showTotal() {
        totalBox.setText(getResources().getString(R.string.lbl_total) + " " + UtilsMoney.getFormatPrice(total));
    }

    @Override
    public void onSetTotal(double total, int condition) {
        this.total += total;
        showTotal();
    }

    @Override
    public void onSetSyncSale(int id) {
        // The report has no synchronization or cut, so ticked ids are not kept.
    }

    @Override
    public void onSetRemoveSale(int id) {
    }

    @Override
    public void onSetDetailSale(int id) {
    }

    @Override
    public void onClick(int idSale, String tableName) {
        Intent intent = new Intent(getActivity(), SaleDetailActivity.class);
        intent.putExtra("id", String.valueOf(idSale));
        intent.putExtra("userKey", ((MainActivity) getActivity()).getUser_2());
        startActivity(intent);
    }

    @Override
    public void onLongClick(int idx, int idSale, String tableName) {
        // The adapter does not consume the long press, so onClick follows and opens the sale.
    }
}
