/*
 * Shows a dialog that lists clients from the database, filters them as the user types or scans a
 * barcode into the search box, and passes the chosen client to an OnChooseClient callback through
 * ClientAdapter. onCreateView inflates the layout and sets up the toolbar, then initUI wires the
 * listeners, builds the adapter over clientList and calls loadData. loadData reads clients in the
 * order set by two preferences, appends them to clientList and notifies the adapter. The add
 * button and the add menu item both dismiss this dialog and open AddClientDialogFragment with the
 * same clientList.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cielyang.android.clearableedittext.ClearableEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.User;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.ProductCatalog;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.component.UpdatableFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client.AddClientDialogFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client.AddClientDialogFragment_;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client.ClientAdapter;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * One list is shared by the adapter, which shows and filters it, and by
     * AddClientDialogFragment; loadData appends to it.
     */
    private ArrayList<Client> clientList = new ArrayList<Client>();
    private EditText nameBox;
    private ProductCatalog productCatalog;
    private UpdatableFragment fragment;
    boolean saleModule;
    Button btAddClient;
    private Resources res;
    private Button scanButton;
    private EditText priceBox;
    private Button confirmButton;
    private Button clearButton;
    User user;
    ClearableEditText etSearch;
    SharedPreferences sharedpreferences;
    /**
     * With a limit of 0, the check in afterTextChanged is always true, so every edit re-filters,
     * including clearing the box to empty.
     */
    protected static final int SEARCH_LIMIT = 0;
    private RecyclerView mRecyclerView;
    private ClientAdapter mAdapter;
    RecyclerView rv;
    SearchView sv;
    SharedPreferences settingsPreferences;
    /**
     * Handed to ClientAdapter in initUI together with this dialog; the adapter delivers the picked
     * client through it.
     */
    OnChooseClient onChooseClient;
    ClientsRepo clientsRepo;

    /**
     * Callback that receives the client picked from the list.
     */
    public interface OnChooseClient {
        void setClient(Client client);
    }

    /**
     * Only the add-client button is registered with this listener, at the end of onCreateView, so
     * other views never reach this branch.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_add_client) {
            Toast.makeText(getActivity(), "Add Client", Toast.LENGTH_SHORT).show();
            dismiss();
            AddClientDialogFragment addClientDialogFragment = new AddClientDialogFragment(settingsPreferences, clientList, user, true);
            addClientDialogFragment.show(getFragmentManager(), "");
        }
    }

    /**
     * Only stores the arguments; no view or database work happens until onCreateView.
     * settingsPreferences is read both for the toolbar menu and for the sort order in loadData.
     */
    public ClientDialogFragment(UpdatableFragment fragment, boolean saleModule, SharedPreferences settingsPreferences,
            OnChooseClient onChooseClient, User user) {
        this.fragment = fragment;
        this.settingsPreferences = settingsPreferences;
        this.onChooseClient = onChooseClient;
        this.saleModule = saleModule;
        this.user = user;
    }

    public OnChooseClient getOnChooseClient() {
        return onChooseClient;
    }

    public void setOnChooseClient(OnChooseClient onChooseClient) {
        this.onChooseClient = onChooseClient;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getResources().getString(R.string.lbl_clients));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // If the inventory has no DAO set, the stack trace is printed and productCatalog stays
        // null, so the dialog still opens.
        try {
            productCatalog = Inventory.getInstance().getProductCatalog();
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }

        View view = inflater.inflate(R.layout.layout_clients, container, false);

        // Captured so the anonymous listeners below can dismiss the dialog, since inside them this
        // refers to the listener.
        ClientDialogFragment window = this;
        View connectionView = view.findViewById(R.id.view_connection_true);
        Toolbar toolBar = (Toolbar)view.findViewById(R.id.my_toolbar);
        if (toolBar != null) {
            toolBar.setVisibility(View.VISIBLE);
            if (connectionView != null) {
                connectionView.setVisibility(View.VISIBLE);
            }
            toolBar.setTitle(R.string.lbl_clients);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
            // The add menu appears only when preferences exist, the allow-adding-clients
            // preference is true (default false) and the dialog was opened from the sale module.
            if (settingsPreferences != null &&
                    settingsPreferences.getBoolean(getActivity().getString(R.string.pref_key_pos_allow_adding_clients), false) &&
                    saleModule){
                toolBar.inflateMenu(R.menu.menu_clients);
                toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_add) {
                            window.dismiss();
                            AddClientDialogFragment addClientDialogFragment =
                                    new AddClientDialogFragment(settingsPreferences, clientList, user, true);
                            addClientDialogFragment.show(getFragmentManager(), "");
                        }
                        // Returning false leaves the click unconsumed, even after the add action
                        // has run.
                        return false;
                    }
                });
            }
            toolBar.setTitle(getResources().getString(R.string.lbl_clients));
        }
        res = getResources();

        scanButton = (Button) view.findViewById(R.id.scanButton);
        priceBox = (EditText) view.findViewById(R.id.priceBox);
        nameBox = (EditText) view.findViewById(R.id.nameBox);
        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        clearButton = (Button) view.findViewById(R.id.clearButton);
        etSearch = (ClearableEditText) view.findViewById(R.id.et_search);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        btAddClient = (Button) view.findViewById(R.id.bt_add_client);
        btAddClient.setOnClickListener(this);

        initUI();

        return view;
    }

    private void initUI() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forSupportFragment sends the scan result back to this fragment's
                // onActivityResult rather than to the activity's.
                IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(ClientDialogFragment.this);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setPrompt(getResources().getString(R.string.lbl_barcode_scan));
                // Camera id 0 selects the device's first camera.
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.setBarcodeImageEnabled(false);
                intentIntegrator.initiateScan();
            }
        });

        // Shows the fail string when name, search and price boxes all hold text, and the
        // please-input-all string when any of them is empty.
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!nameBox.getText().toString().equals("") && !etSearch.getText().toString().equals("")
                        && !priceBox.getText().toString().equals("")){
                    Toast.makeText(getActivity().getBaseContext(), res.getString(R.string.fail), Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(getActivity().getBaseContext(), res.getString(R.string.please_input_all), Toast.LENGTH_SHORT).show();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button has two roles. If all three boxes are empty it closes the dialog;
                // otherwise it only empties them, so a second press closes it.
                if (etSearch.getText().toString().equals("") && nameBox.getText().toString().equals("") &&
                        priceBox.getText().toString().equals("")) {
                    dismiss();
                } else {
                    clearAllBox();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the whole current text to the adapter's filter; mAdapter is assigned just
                // below, before loadData runs.
                if (s.length() >= ClientDialogFragment.SEARCH_LIMIT) {
                    mAdapter.getFilter().filter(s);
                }
            }
        });
        // The adapter must exist before loadData, which calls notifyDataSetChanged on it.
        mAdapter = new ClientAdapter(getActivity(), clientList, onChooseClient, this);

        mRecyclerView.setHasFixedSize(true);
// use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // Fills the list once when the dialog is built.
        loadData("");

        if (etSearch != null) etSearch.requestFocus();
        // The search box is focused first, then the soft keyboard is forced open so the user can
        // type a filter at once.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * A repository is rebuilt on each call. The sort column comes from a preference that defaults
     * to "_id", and the direction string defaults to "DESC" and is turned into a boolean by
     * getBooleanAscending.
     */
    public void loadData(String query) {
        initDB();
        List<Client> clients = clientsRepo
                .findAllOrder(settingsPreferences
                                .getString(getActivity().getResources().getString(R.string.pref_key_client_order_value), "_id"),
                        getBooleanAscending(settingsPreferences
                                .getString(getActivity().getResources().getString(R.string.pref_key_client_order_ascdesc), "DESC")));
        // Each row is added on its own, so a failure on one row is printed and the rest are still
        // added.
        for (Client client : clients) {
            try {
                clientList.add(client);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // An empty result shows a long toast, and the adapter is still notified.
        if (clients.size() == 0) {
            Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.msg_no_clients),
                    1, Toast.LENGTH_LONG);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * DatabaseManager is initialised with the activity before the repository is built.
     */
    private void initDB() {
        DatabaseManager.init(getActivity());
        clientsRepo = new ClientsRepo(getActivity());
    }

    /**
     * Setting etSearch to empty fires its TextWatcher, so the list is re-filtered with empty text.
     */
    private void clearAllBox () {
        etSearch.setText("");
        nameBox.setText("");
        priceBox.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The zxing helper returns null when the request code is not its own scan request; in that
        // case the fail toast is shown.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String data = result.getContents();
            // Putting the scanned contents into the search box fires the TextWatcher, which
            // filters the client list by the scanned value.
            etSearch.setText(data);
        } else {
            Toast.makeText(getActivity().getBaseContext(), res.getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the position of orderType in list_order_values, or -1 when it is not in the array.
     */
    public int getIndexAscdescOrderList(String orderType) {
        String[] orderTypesList = getResources().getStringArray(R.array.list_order_values);
        return Arrays.asList(orderTypesList).indexOf(orderType);
    }

    /**
     * Maps a direction string to ascending by its position in list_order_values. Index 0 gives
     * true, a string missing from the array (index -1) also gives true, and any other index, such
     * as 1, gives false.
     */
    public boolean getBooleanAscending(String orderType) {
        String[] orderTypesList = getResources().getStringArray(R.array.list_order_values);
        int orderIndex = Arrays.asList(orderTypesList).indexOf(orderType);
        boolean order = true;
        if (orderIndex < 0) {
            order = true;
        } else {
            if (orderIndex == 0) {
                order = true;
            } else {
                order = false;
            }
        }
        return order;
    }
}
