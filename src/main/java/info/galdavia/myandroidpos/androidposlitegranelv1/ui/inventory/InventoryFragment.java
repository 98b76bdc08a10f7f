/*
 * Shows the point-of-sale product list, lets the user search or scan a product, asks for a
 * quantity, adds it to the shared Register sale, then refreshes the sale fragment passed to the
 * constructor. onCreateView writes any missing settings defaults, binds the views and calls
 * initUI, which wires the search box, the list, the scan button and the RecyclerView adapter.
 * onResume then calls update, which fills productArrayList either from the list kept on
 * MainActivity or from the ProductCatalog in the configured order. productArrayList is shared by
 * the adapter, by the quantity and no-stock dialogs (which index it by position) and by
 * MainActivity through setList. Certain slash commands typed into the search box load demo
 * products, wipe data or clients, or start the background InventoryTask that writes an inventory
 * PDF.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.StockSum;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ProductRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.StockSumRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.DateTimeStrategy;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.ProductCatalog;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseExecutor;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.Demo;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDaoAndroid;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.component.UpdatableFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory.filter.ProductAdapter;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory.output.InventoryTicket;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.AppMemory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Implements ProductAdapter.OnSelectProduct, so taps in the RecyclerView come back through
 * OnSelectedProduct and OnClearSearchBox.
 */
public class InventoryFragment extends UpdatableFragment implements ProductAdapter.OnSelectProduct {

    private static final int REQUEST_CODE = 6384;
    /**
     * Minimum search length. At 0 the check in afterTextChanged passes for every text, the empty
     * string included.
     */
    protected static final int SEARCH_LIMIT = 0;
    /**
     * Host activity, cast in onCreateView. It keeps the last search text and the product list
     * between updates.
     */
    private MainActivity main;

    private ListView inventoryListView;
    private Resources res;
    private Button addProductButton, scanButton;
    private EditText searchBox;
    /**
     * Rows as maps keyed by field name. The ListView click handler reads the "id" entry at the
     * clicked position, and loadData resets this to an empty list.
     */
    private List<Map<String, String>> inventoryList;
    private Register register;
    private ProductCatalog productCatalog;
    private ViewPager viewPager;
    private RecyclerView mRecyclerView;
    /**
     * Products shown by mAdapter. loadData either clears and refills this list or replaces it with
     * the list held by MainActivity, and the dialogs index it by adapter position.
     */
    private ArrayList<Product> productArrayList = new ArrayList<>();
    private ProductAdapter mAdapter;
    /**
     * Refreshed through update() after each item is added to the Register.
     */
    private UpdatableFragment saleFragment;
    OnAddSotck onAddSotck;
    ProductRepo productRepo;
    /**
     * sharedpreferences is the private "myCredentials" file holding command and inventory-report
     * choices. settingsPreferences is the default preference file holding the user settings.
     */
    SharedPreferences settingsPreferences, sharedpreferences;
    /**
     * Set in onCreateView. It stays null if that method's try block throws before reaching it.
     */
    InputMethodManager imm;
    ProgressDialog pDialog;
    AlertDialog.Builder dialog, dialogMoreInfo;
    TextView messageImportView;
    AlertDialog alertDialog;
    File importFileRequest;
    View v;

    /**
     * Takes the sale fragment to refresh after items are added, plus the stock callback, which
     * setOnAddSotck can replace later.
     */
    public InventoryFragment(UpdatableFragment fragment, OnAddSotck onAddSotck) {
        this.saleFragment = fragment;
        this.onAddSotck = onAddSotck;
    }

    @Override
    public void OnSelectedProduct(int productId, Product product, String quantity, int position, boolean autoselected) {
        // The quantity and autoselected arguments are not read here. The dialog always starts with
        // an empty field and uses the product's description as its title.
        quantityDialog(productId, product, product.getDescrip(), position, false, getActivity());
    }

    @Override
    public void OnClearSearchBox(boolean isClear) {
        // With isClear set, the box briefly holds a space before being emptied. The text watcher
        // therefore runs on a non-empty value and then on the empty one, reapplying the filter
        // either way.
        if (isClear) {
            searchBox.setText(" ");
        }
        searchBox.setText("");

    }

    public OnAddSotck getOnAddSotck() {
        return onAddSotck;
    }

    public void setOnAddSotck(OnAddSotck onAddSotck) {
        this.onAddSotck = onAddSotck;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sharedpreferences = getActivity().getSharedPreferences("myCredentials", Context.MODE_PRIVATE);
        settingsPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        try {
            // If either singleton throws NoDaoSetException, the remaining defaults and the input
            // manager lookup are skipped and only the stack trace is printed.
            productCatalog = Inventory.getInstance().getProductCatalog();
            register = Register.getInstance();
            // A default is written only for a settings key that is missing, so values the user
            // already chose are kept. commit writes each one synchronously before the views are
            // built.
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_pos_validate_inventory))) {
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putBoolean(getResources().getString(R.string.pref_key_pos_validate_inventory), true);
                editor.commit();
            }
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_pos_cash_collections))) {
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putBoolean(getResources().getString(R.string.pref_key_pos_cash_collections), true);
                editor.commit();
            }
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_gneral_product_order_preference))) {
                // The product order defaults to the second array entry, which
                // getIndexProductOrderStatementList maps to the "descrip" column.
                String[] items = getResources().getStringArray(R.array.list_product_order_preference_values);
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putString(getResources().getString(R.string.pref_key_gneral_product_order_preference), items[1]);
                editor.commit();
            }
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_gneral_order_ascdesc_preference))) {
                // The direction defaults to the first entry of list_order_values. The client order
                // direction below uses the same array and entry.
                String[] items = getResources().getStringArray(R.array.list_order_values);
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putString(getResources().getString(R.string.pref_key_gneral_order_ascdesc_preference), items[0]);
                editor.commit();
            }
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_pos_allow_adding_clients))) {
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putBoolean(getResources().getString(R.string.pref_key_pos_allow_adding_clients), true);
                editor.commit();
            }
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_client_order_value))) {
                String[] items = getResources().getStringArray(R.array.list_client_order_values);
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putString(getResources().getString(R.string.pref_key_client_order_value), items[0]);
                editor.commit();
            }
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_client_order_ascdesc))) {
                String[] items = getResources().getStringArray(R.array.list_order_values);
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putString(getResources().getString(R.string.pref_key_client_order_ascdesc), items[0]);
                editor.commit();
            }
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_printer_add_name))) {
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putBoolean(getResources().getString(R.string.pref_key_printer_add_name), true);
                editor.commit();
            }
            if (!settingsPreferences.contains(getResources().getString(R.string.pref_key_information_backup_menu_access))) {
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putBoolean(getResources().getString(R.string.pref_key_information_backup_menu_access), true);
                editor.commit();
            }
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }
        View rootView = inflater.inflate(R.layout.layout_inventory, container, false);
        res = getResources();
        inventoryListView = (ListView) rootView.findViewById(R.id.productListView);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_products);
        addProductButton = (Button) rootView.findViewById(R.id.addProductButton);
        scanButton = (Button) rootView.findViewById(R.id.scanButton);

        searchBox = (EditText) rootView.findViewById(R.id.searchBox);
        // The host must be MainActivity, since its view pager and list storage are used throughout
        // the fragment.
        main = (MainActivity) getActivity();
        viewPager = main.getViewPager();
        // initUI must run after every view is found, because it attaches listeners to each of them
        // and creates the adapter.
        initUI();
        return rootView;
    }



    /**
     * Attaches the listeners and builds the first ProductAdapter around the current
     * productArrayList, which update later fills from onResume.
     */
    private void initUI() {
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });



        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit records the text as the last search on MainActivity and filters the
                // adapter before the command checks, so a command text is also filtered for.
                if (s.length() >= SEARCH_LIMIT) {
                    main.setLastSearchProduct(searchBox.getText().toString());
                    mAdapter.getFilter().filter(s);
                    // /demo inserts demo products with a success toast, then clears the box and
                    // reloads from the catalog. Clearing the box runs this watcher again with the
                    // empty text.
                    if (searchBox.getText().toString().equals("/demo")) {
                        testAddProduct(true);
                        searchBox.setText("");
                        loadData(null);
                    } else if(searchBox.getText().toString().equals("/cl")){
                        showClearDialog(s);
                    } else if(searchBox.getText().toString().equals("/delcliente")){
                        DatabaseExecutor.getInstance().dropAllClient(getActivity(), sharedpreferences);
                        searchBox.setText("");
                        mAdapter.getFilter().filter(searchBox.getText());
                    } else if(searchBox.getText().toString().equals("/inv")){
                        if(isStoragePermissionGranted(getActivity())){
                            showInventoryDialog(s);
                        }
                    }
                }
            }
        });


        inventoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's "id" entry is parsed to an int and looked up in the catalog, so
                // position must index inventoryList rather than the adapter list.
                int pid = Integer.parseInt(inventoryList.get(position).get("id").toString());
                Product product = productCatalog.getProductById(pid);
                quantityDialog(pid, product, product.getDescrip(), position, false, getActivity());
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the ZXing scanner for this fragment, so the result comes back through
                // onActivityResult below. Orientation may rotate, camera 0 is used, it beeps on a
                // read and no barcode image is kept.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(InventoryFragment.this);
                integrator.setOrientationLocked(false);
                integrator.setPrompt(getResources().getString(R.string.lbl_barcode_scan));
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        });

        scanButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press flips the autoselection setting, which counts as off when missing,
                // and confirms the new state with a toast.
                if (settingsPreferences.getBoolean(getActivity().getResources().getString(R.string.pref_key_pos_autoselection), false)) {
                    SharedPreferences.Editor editor = settingsPreferences.edit();
                    editor.putBoolean(getResources().getString(R.string.pref_key_pos_autoselection), false);
                    editor.commit();
                    Toast.makeText(main, getResources().getString(R.string.msg_autoselect_disables), Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences.Editor editor = settingsPreferences.edit();
                    editor.putBoolean(getResources().getString(R.string.pref_key_pos_autoselection), true);
                    editor.commit();
                    Toast.makeText(main, getResources().getString(R.string.msg_autoselect_enabled), Toast.LENGTH_SHORT).show();
                }
                // Consumed, so releasing the button does not also open the scanner.
                return true;
            }
        });


        // The adapter receives settingsPreferences and this fragment as its selection listener, so
        // its taps arrive in OnSelectedProduct.
        mAdapter = new ProductAdapter(getActivity(), productArrayList, null, this, settingsPreferences);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        searchBox.clearFocus();
    }

    /**
     * Opens a new database helper and inventory DAO on each call and returns the stock sum stored
     * for the product id. quantityDialog calls it when the dialog opens and again on confirm, so
     * the check uses the stock at the time of the click.
     */
    public double getSctok(int id) {
        AndroidDatabase adp = new AndroidDatabase(getActivity());
        InventoryDaoAndroid daoAndroid = new InventoryDaoAndroid(adp);
        return daoAndroid.getStockSumById(id);
    }

    /**
     * Offered when the requested quantity would take stock below zero. Continue adds the item
     * anyway, Cancel does nothing and Add stock opens ProductDetailActivity for the product.
     */
    private void showNoStockDialog(int pid, int position, double quantity) {

        //close keyboard
        if (isKeyboardVisible()) {
            // toggleSoftInput flips the keyboard state, so it is called only while the input
            // method reports it is accepting text.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }


        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // The title reads the product at position in productArrayList, so position must be valid
        // for that list.
        dialog.setTitle("Stock | " + productArrayList.get(position).getDescrip());
        dialog.setMessage(res.getString(R.string.msg_inventory_alert));


        dialog.setPositiveButton(res.getString(R.string.lbl_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds the full requested quantity even though it exceeds the stock, then
                        // refreshes the sale fragment.
                        register.addItem(productCatalog.getProductById(pid), quantity);
                        saleFragment.update();
                        // Without multiselection the pager moves to page 1 after each add. With it
                        // the user stays on this list and gets one long toast instead.
                        if (!settingsPreferences.getBoolean(getResources().getString(R.string.pref_key_pos_multiselection), false)) {
                            viewPager.setCurrentItem(1);
                        } else {
                            showToast(getActivity(), getResources().getString(R.string.added) + " " + productArrayList.get(position).getDescrip(), 1, Toast.LENGTH_LONG);
                        }
                    }
                }
        );

        dialog.setNegativeButton(res.getString(R.string.lbl_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );

        dialog.setNeutralButton(res.getString(R.string.lbl_add_stock),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        // The product id is passed as a string extra, together with flg set to
                        // "add".
                        intent.putExtra("id", String.valueOf(pid));
                        intent.putExtra("flg", "add");
                        startActivity(intent);
                    }
                }
        );

        dialog.show();

    }

    public void keepSearchFocus() {
        // The null check covers calls made before onCreateView has found the search box.
        if (searchBox != null) {
            if (!searchBox.isFocused()) {
                searchBox.requestFocus();
            }
        }
    }

    /**
     * Loads the demo products, without a toast, only when this fragment's rows and the list held
     * by MainActivity are both empty. It then stores "commands_key" as "true" in the private
     * preferences.
     */
    public void showCommandsDialog() {
        if (inventoryList != null) {
            if (inventoryList.size() == 0 && main.getList() != null) {
                if (main.getList().size() == 0) {
                    testAddProduct(false);
                    searchBox.setText("");
                    loadData(null);
                    try {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("commands_key", "true");
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showList(List<Product> products) {
        inventoryList = new ArrayList<Map<String, String>>();
        if (productArrayList != null && productArrayList.size() == 0) {
            for (Product p : products) {
                inventoryList.add(p.toMap());
                productArrayList.add(p);
            }
        }
        mAdapter = new ProductAdapter(getActivity(), productArrayList, null, this, settingsPreferences);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void search() {
        // menu items
        String otherQuery = searchBox.getText().toString();
        if (otherQuery.equals("/demo")) {
            testAddProduct(true);
            searchBox.setText("");
        } else if (otherQuery.equals("/cl")) {
            DatabaseExecutor.getInstance().dropAllData();
            searchBox.setText("");
        } else {
            // search and list results
            if (otherQuery.equals("")) {
                List<Product> products = productCatalog.getAllProduct(
                        getIndexProductOrderStatementList(settingsPreferences != null ? settingsPreferences.getString(getResources().getString(R.string.pref_key_gneral_product_order_preference), "_id") : "_id") + " " + (settingsPreferences != null ? settingsPreferences.getString(getResources().getString(R.string.pref_key_gneral_order_ascdesc_preference), "ASC") : "ASC"));
                showList(products);
            } else {
                List<Product> products = productCatalog.searchProduct(otherQuery);
                showList(products);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // that case shows the fail toast. A scan result fills the search box, which triggers the
        // filter through the text watcher, and the cursor is moved to the end.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            String productCode = scanResult.getContents();
            searchBox.setText(productCode);
            searchBox.setSelection(searchBox.getText().length());
        } else {
            Toast.makeText(getActivity().getBaseContext(), res.getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts the demo products through Demo.testProduct. The toast appears only when alertmsg is
     * true, so the /demo command shows it and showCommandsDialog does not.
     */
    protected void testAddProduct(boolean alertmsg) {
        Demo.testProduct(getActivity());
        if (alertmsg) {
            Toast.makeText(getActivity().getBaseContext(), res.getString(R.string.success), Toast.LENGTH_SHORT).show();
        }
    }

    public void showPopup(View v) {

        // Opens AddProductDialogFragment with this fragment and the activity, shown through the
        // fragment manager under an empty tag.
        AddProductDialogFragment newFragment = new AddProductDialogFragment(this, main);

        newFragment.show(getFragmentManager(), "");

    }


    /**
     * With a list, restores the last search text into the box, which refilters through the
     * watcher, and adopts the given list as productArrayList. With null, clears productArrayList
     * and refills it from the catalog in the order built by getIndexProductOrderStatementList plus
     * the chosen direction, for example "descrip ASC". Either way the adapter is notified and the
     * list is handed to MainActivity for the next update.
     */
    public void loadData(ArrayList<Product> list_search) {
        inventoryList = new ArrayList<>();
        if (list_search != null) {
            try {
                if (main.getLastSearchProduct() != null) {
                    searchBox.setText(main.getLastSearchProduct());
                } else {
                    searchBox.setText("");
                }
                searchBox.setSelection(searchBox.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            productArrayList = list_search;
        } else {
            productArrayList.clear();
            // initDB runs before each catalog reload, so the database manager and the product repo
            // are set up for this activity.
            initDB();
            List<Product> products = productCatalog.getAllProduct(
                    getIndexProductOrderStatementList(settingsPreferences != null ? settingsPreferences.getString(getResources().getString(R.string.pref_key_gneral_product_order_preference), "_id") : "_id") + " " + (settingsPreferences != null ? settingsPreferences.getString(getResources().getString(R.string.pref_key_gneral_order_ascdesc_preference), "ASC") : "ASC"));

            for (Product product : products) {
                try {
                    // The presentation flags are reset on each reloaded product. A product whose
                    // setter throws is left out after its stack trace is printed.
                    product.setPresentation(false);
                    product.setHasPresentation(false);

                    productArrayList.add(product);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        main.setList(productArrayList);
    }

    /**
     * Shows a quantity field and the stock left after what the register already holds. Continue
     * checks the amount against the stock and either adds it to the sale or falls back to
     * showNoStockDialog.
     */
    private void quantityDialog(int pid, Product product, String desc, int position, boolean isLastItem, Context cx) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
        // The activity window and the dialog window both ask for the soft keyboard to stay
        // visible, so the quantity can be typed at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //view
        LayoutInflater linf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflator = linf.inflate(R.layout.dialog_quantity, null);

        //title
        alertDialog.setTitle(getResources().getString(R.string.quantity) + " | " + desc);
        alertDialog.setView(inflator);

        //controls
        EditText etQuantity = (EditText) inflator.findViewById(R.id.et_quantity);
        TextView tv_current_stock = (TextView) inflator.findViewById(R.id.tv_current_stock);
        // Shows stock minus the quantity already in the register. For example, stock 10 with 3 in
        // the cart shows 7.0, since String.valueOf turns the double into text.
        tv_current_stock.setText(getResources().getString(R.string.msg_inventory_alert_detail) + ": " + String.valueOf(getSctok(pid) - register.getQuantityById(pid)));
        //buttons
        alertDialog.setPositiveButton(res.getString(R.string.lbl_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        double quantityOnShoppingCart = register.getQuantityById(pid);
                        double quantity, stock;
                        // An empty field counts as one unit.
                        if (etQuantity.getText().toString().isEmpty()) {
                            quantity = 1;
                        } else {
                            try {
                                quantity = Double.parseDouble(etQuantity.getText().toString());
                            } catch (NumberFormatException e) {
                                // Text that is no number, such as a lone ".", adds nothing.
                                Toast.makeText(getActivity(), res.getString(R.string.please_input), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Remaining stock after this add. With stock 10, 4 in the cart and 7
                        // requested, 10 - (4 + 7) = -1, so the no-stock dialog opens. A result of
                        // exactly 0 is still accepted.
                        stock = getSctok(pid) - (quantityOnShoppingCart + quantity);
                        if (!(stock < 0)) {
                            register.addItem(productCatalog.getProductById(pid), quantity);
                            saleFragment.update();
                            if (!settingsPreferences.getBoolean(getResources().getString(R.string.pref_key_pos_multiselection), false)) {
                                viewPager.setCurrentItem(1);
                            } else {
                                showToast(getActivity(), getResources().getString(R.string.added) + " " + quantity + " " + getDescription(product), 1, Toast.LENGTH_LONG);
                            }
                            // After a successful add, the keyboard is hidden only while the input
                            // method reports it is accepting text.
                            if (isKeyboardVisible()) {
                                hideKeyboard();
                            }
                        } else {
                            showNoStockDialog(pid, position, quantity);
                        }
                    }

                }
        );

        alertDialog.setNegativeButton(res.getString(R.string.lbl_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard();
                    }
                }
        );

        // The dialog is created before it is shown, so its own window can get the soft input mode
        // first.
        final AlertDialog alertDialog2 = alertDialog.create();
        alertDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog2.show();
        // If the keyboard is not yet up it is toggled on. Either way, focus goes to the quantity
        // field.
        if (!isKeyboardVisible()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            etQuantity.requestFocus();
        }else{
            etQuantity.requestFocus();
        }
    }

    /**
     * Adds the first listed product with quantity 1.5 and refreshes the sale. productArrayList
     * must not be empty, since get(0) throws otherwise.
     */
    public void addFirtsSaleProduct() {
        register.addItem(productCatalog.getProductById(productArrayList.get(0).getId()), 1.5);
        saleFragment.update();
    }

    private void initDB() {
        DatabaseManager.init(getActivity());
        productRepo = new ProductRepo(getActivity());
    }

    /**
     * Reuses the list kept on MainActivity when it holds products, and restores the last search
     * text with it. Otherwise it reloads all products from the catalog.
     */
    @Override
    public void update() {
        if (main.getList() != null && main.getList().size() > 0) {
            loadData((ArrayList<Product>) main.getList());
        } else {
            loadData(null);
        }
    }

    public void refreshList(boolean refresh) {
        if (refresh) {
            loadData(null);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the list each time the fragment resumes, including after returning from
        // ProductDetailActivity.
        super.onResume();
        update();
    }


    /**
     * Shows the same toast the given number of times in a row. delay is passed as the toast
     * duration, such as Toast.LENGTH_LONG.
     */
    public void showToast(Context context, String msg, int times, int delay) {
        for (int i = 0; i < times; i++) {
            Toast.makeText(context, msg, delay).show();
        }
    }

    /**
     * Emptying the box runs the text watcher, which refilters on the empty text and stores it as
     * the last search.
     */
    public void clearSearchBox() {
        searchBox.setText("");
    }

    public String getDescription(Product p) {
        try {
            return p.getDescrip();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p.getDescrip();
    }

    /**
     * Hide alpha keyboard
     */
    protected void hideKeyboard() {
        // The focused view is taken now. 100 ms later, on this thread's handler, its window token
        // is used to hide the keyboard. Nothing happens if no view had focus or imm is null.
        Activity activity = getActivity();
        View view = activity != null ? activity.getCurrentFocus() : null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }, 100);
    }

    /**
     * Show alpha keyboard
     */
    protected void showKeyboard() {
        // Uses the same delay and null checks as hideKeyboard, but toggleSoftInput flips the
        // keyboard state instead of only showing it.
        Activity activity = getActivity();
        View view = activity != null ? activity.getCurrentFocus() : null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            }
        }, 100);
    }

    /**
     * This method checks if the keyboard is currently visible or not
     *
     * @return true if the keyboard is visible and false if it's not
     */
    public boolean isKeyboardVisible() {
        // A fresh InputMethodManager is fetched here, so the check works even when imm was never
        // set. isAcceptingText reports whether an editor is connected and taking input, and this
        // stands in for visibility.
        InputMethodManager _imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if the keyboard is accepting text
        boolean accepting = _imm.isAcceptingText();
        if (accepting) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls hideKeyboard only when the input method reports it is not accepting text.
     */
    public void hideKey() {
        if (!isKeyboardVisible()) {
            hideKeyboard();
        }
    }

    /**
     * Maps the stored preference value to a column by its position in
     * list_product_order_preference_values: 0 to "_id", 1 to "descrip", 2 to "articulo" and 3 to
     * "existencia". A value not found in the array, or found at a later position, yields "_id".
     * For a value equal to the third entry, the sort text becomes "articulo" followed by the
     * direction.
     */
    public String getIndexProductOrderStatementList(String productString) {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.list_product_order_preference_values));
        String result = "_id";
        int index = list.indexOf(productString);
        if (index != -1) {
            if (index == 0) {
                result = "_id";
            } else if (index == 1) {
                result = "descrip";
            } else if (index == 2) {
                result = "articulo";
            } else if (index == 3) {
                result = "existencia";
            }
        } else {
            result = "_id";
        }
        return result;
    }

    /**
     * Both buttons get null listeners and are replaced after show(), because AlertDialog creates
     * its buttons only when shown. These listeners take the place of the dialog's own, so neither
     * button dismisses by itself and each calls dismiss explicitly.
     */
    public void showClearDialog(Editable s){
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.lbl_cl))
                .setPositiveButton(R.string.lbl_continue, null)
                .setNegativeButton(R.string.close, null)
                .create();

        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // The positive button drops all data, clears the box and reloads the product list
                // from the catalog.
                DatabaseExecutor.getInstance().dropAllData();
                searchBox.setText("");
                loadData(null);
                mAdapter.getFilter().filter(s);
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Callback carrying an integer quantity. The fragment stores it and exposes it through
     * getOnAddSotck and setOnAddSotck.
     */
    public interface OnAddSotck {
        void AddStock(int quantity);
    }

    /**
     * Restores earlier report choices from the private preferences, defaulting to all products,
     * two lines and no barcode. On Continue it saves the choices and starts InventoryTask with the
     * existence and barcode flags. The line count is only saved, not passed to the task.
     */
    private void showInventoryDialog(Editable s) {
        dialog = new AlertDialog.Builder(getActivity());
        v = getLayoutInflater().inflate(R.layout.dialog_inventory, null);
        dialog.setView(v);
        final RadioButton rbWithExistence = (RadioButton) v.findViewById(R.id.rb_with_existence);
        RadioButton rbAll = (RadioButton) v.findViewById(R.id.rb_all);
        RadioButton rbLinebreak2 = (RadioButton) v.findViewById(R.id.rb_linebreak_2);
        RadioButton rbLinebreak3 = (RadioButton) v.findViewById(R.id.rb_linebreak_3);
        CheckBox chk_add_barcode = (CheckBox) v.findViewById(R.id.chk_add_barcode);
        if (sharedpreferences.getBoolean("showWithInventoryKey", false)) {
            rbWithExistence.setChecked(true);
        } else {
            rbAll.setChecked(true);
        }
        // A stored line count other than 2 or 3 leaves both line radios unchecked. Saving then
        // stores 3, because only rbLinebreak2 maps to 2.
        if (sharedpreferences.getInt("showLinesBarcodeInventoryKey", 2) == 2) {
            rbLinebreak2.setChecked(true);
        } else if (sharedpreferences.getInt("showLinesBarcodeInventoryKey", 2) == 3) {
            rbLinebreak3.setChecked(true);
        }
        chk_add_barcode.setChecked(sharedpreferences.getBoolean("showAddBarcodeInventoryKey", false));
        dialog.setTitle(res.getString(R.string.lbl_inventory));
        dialog.setPositiveButton(res.getString(R.string.lbl_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 3 saves a boolean preference, 1 an int preference
                        savePreferences(3, "showWithInventoryKey", 0, "", rbWithExistence.isChecked());
                        savePreferences(1, "showLinesBarcodeInventoryKey", rbLinebreak2.isChecked() ? 2 : 3, "", false);
                        savePreferences(3, "showAddBarcodeInventoryKey", 0, "", chk_add_barcode.isChecked());
                        new InventoryFragment.InventoryTask().execute(rbWithExistence.isChecked(), chk_add_barcode.isChecked());
                        // Clearing the box after starting the task removes the /inv command text
                        // and refilters the list.
                        searchBox.setText("");
                    }
                });
        dialog.setNegativeButton(res.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The created dialog is kept in the alertDialog field.
        alertDialog = dialog.create();
        alertDialog.show();

    }

    /**
     * Builds the report off the main thread. Its parameters are the with-existence and add-barcode
     * flags, and its result is true, false or null as set in doInBackground and read in
     * onPostExecute.
     */
    class InventoryTask extends AsyncTask<Boolean, Double, Boolean> {
        List<LineItem> lineItemsPrint;
        List<Sale> saleList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is kept in the fragment field, so onPostExecute can dismiss it.
            // The user cannot cancel it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.msg_loading_information));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(final Boolean... args) {
            StockSumRepo stockSumRepo = new StockSumRepo(getActivity());
            // findInventory receives both flags and the activity. Each returned row is then logged
            // with its id, quantity and product article.
            List<StockSum> stockSumList = stockSumRepo.findInventory(args[0], args[1], getActivity());
            if (stockSumList != null && stockSumList.size() > 0) {
                for (StockSum stockSum : stockSumList) {
                    Log.e("Print", "id "+stockSum.getId() + " " + stockSum.getQuantity()+ " " + stockSum.getProduct().getArticulo());
                }
                // The ticket receives the rows, the "SYS" label and both preference files. The PDF
                // name joins the current time with two label strings.
                InventoryTicket inventoryTicket = new InventoryTicket(stockSumList, "SYS", settingsPreferences, sharedpreferences, getActivity());
                try {
                    inventoryTicket.createPDF(DateTimeStrategy.getCurrentTime() + " " + getString(R.string.lbl_inventory_2) + " " + getString(R.string.pref_category_general) + " ");
                } catch (IOException e) {
                    e.printStackTrace();
                    // null means the PDF could not be written, which shows the failure toast.
                    return null;
                }
                // true means the list was not empty and the PDF was written.
                return true ;
            }
            // false when the query returned null or no rows, which shows the no-inventory toast.
            return false;
        }

        protected void onProgressUpdate(Double... values) {
            pDialog.setMessage(getResources().getString(R.string.msg_generating_inventory) + " " + values[0]);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            // Dismisses the progress dialog before any result toast is shown.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            AppMemory.memoryInfo(getActivity(), MainActivity.class, AppMemory.memoryInf(getActivity()) * .9, null, "", "", 1,
                    0, 0, "", "", 0, 0, "");

            // result is a Boolean object, so the null check must come before the else-if unboxes
            // it.
            if (result == null) {
                Toast.makeText(main, getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
            } else if (result) {
                Toast.makeText(getActivity(), getResources().getString(R.string.msg_report_generated), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(main, getResources().getString(R.string.msg_no_inventory), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the product at pos in place and notifies the adapter. pos must be within
     * productArrayList, and nothing changes when the list is empty.
     */
    public void refreshEditProduc(int pos, Product product) {
        if (productArrayList != null && productArrayList.size() > 0) {
            productArrayList.set(pos, product);
            updateInventory();
        }

    }

    /**
     * Only notifies the current adapter. It does not reload anything from the catalog.
     */
    public void updateInventory() {
        mAdapter.notifyDataSetChanged();
    }

}
