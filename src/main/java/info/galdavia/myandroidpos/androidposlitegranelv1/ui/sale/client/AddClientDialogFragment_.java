/*
 * Shows a dialog that cannot be cancelled, for entering a new client. onCreateView inflates the
 * form and binds its views, then initUI wires the confirm, clear and key-focus listeners. initUI
 * also fills the seller spinner and builds the list of existing keys from the clients passed to
 * the constructor. Those keys drive the focus check that marks a customer key as already in use.
 * Confirm only runs the required-field checks in valuesCheck, and the show-all button switches the
 * extra fields between visible and gone. initDB rebuilds the repositories before each database
 * read.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Seller;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.SellerRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.ProductCatalog;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.component.UpdatableFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as its own click listener, but only the add-client button is registered with it; the
 * confirm, clear and show-all buttons get anonymous listeners in onCreateView and initUI.
 */
public class AddClientDialogFragment_ extends DialogFragment implements View.OnClickListener{

    /**
     * Stores the preferences read in initUI and the clients whose keys become clientsList. Because
     * of setCancelable(false), back presses and outside taps don't close the dialog, so the clear
     * button with the required fields empty is the shown way out. A null clientList makes the loop
     * in loadClients throw when initUI runs.
     */
    public AddClientDialogFragment_(SharedPreferences settingsPreferences,ArrayList<Client> clientList) {
        this.settingsPreferences = settingsPreferences;
        this.clientList= clientList;
        this.setCancelable(false);
    }

    private Resources res;



    /**
     * Keys of the clients passed in, built by loadClients. The focus check tests membership here,
     * so it is null until initUI has run. It is not rebuilt when loadData appends to clientList
     * later.
     */
    ArrayList<String> clientsList;

    protected static final int SEARCH_LIMIT = 0;

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        // The only action of this button here is a short toast.
        if (viewId == R.id.bt_add_client) {
            Toast.makeText(getActivity(), "Add Client", Toast.LENGTH_SHORT).show();
        }

    }


    public interface OnChooseClient{
        void setClient(Client client);
    }


    private Button confirmButton;
    private Button clearButton;

    SharedPreferences sharedpreferences;

    private ClientAdapter mAdapter;
    private ProductCatalog productCatalog;

    ClientsRepo clientsRepo;
    SellerRepo sellerRepo;
    LinearLayout llNumber;
    LinearLayout llClassification;
    LinearLayout llSeller;
    LinearLayout llZone;
    LinearLayout llDebtCollector;
    LinearLayout llDiscounts;
    RecyclerView rv;
    SearchView sv;
    private ImageButton ibShowAll;
    private ImageButton ibSellerList;
    private ImageButton ibClassificationList;
    private ImageButton ibDebtCollectorList;
    private ImageButton ibZoneList;
    SharedPreferences settingsPreferences;
    private UpdatableFragment fragment;
    Button btAddClient;

    TextView tvCustomerKey;
    TextView tvName;
    TextView tvCountry;
    TextView tvCp;
    TextView tvStreet;
    TextView tvIntNo;
    TextView tvSuburb;
    TextView tvLocation;
    TextView tvMunicipalityDelegation;
    TextView tvState;
    TextView tvPhone;
    TextView tvRfc;
    TextView tvClassification;
    TextView tvSeller;
    TextView tvZone;
    TextView tvDebtCollector;
    TextView tvPoints;
    TextView tvCreditDays;
    TextView tvCreditLimit;
    TextView tvPriceList;
    TextView tvDiscounts;
    TextView tvReviewPayment;
    TextView tvEmail;
    TextView tvCollectionEmail;
    TextView tvObservations;
    TextView tvPhoto;

    EditText etName;
    EditText etCountry;
    EditText etCp;
    EditText etStreet;
    EditText etExtNo;
    EditText etIntNo;
    EditText etSuburb;
    EditText etLocation;
    EditText etMunicipalityDelegation;
    EditText etState;
    EditText etPhone;
    EditText etRfc;
    EditText etClassification;
    EditText etSeller;
    EditText etZone;
    EditText etDebtCollector;
    EditText etPoints;
    EditText etCreditDays;
    EditText etCreditLimit;
    EditText etPriceList;
    EditText etDiscounts1;
    EditText etDiscounts2;
    EditText etDiscounts3;
    EditText etDiscounts4;
    EditText etDiscounts5;
    EditText etReviewPayment;
    EditText etEmail;
    EditText etCollectionEmail;
    EditText etObservations;
    EditText etPhoto;

    EditText etCustomerKey;


    List<String> sellerList;

    Spinner spSellers;


    /**
     * Java runs this initializer before the constructor body, which then replaces the empty list
     * with the caller's list. After construction the field holds the caller's list, and loadData
     * appends to that same list.
     */
    private ArrayList<Client> clientList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // set title
        AddClientDialogFragment_.this.getDialog().setTitle(getResources().getString(R.string.lbl_add_client));


        // The catalog lookup can fail with NoDaoSetException. In that case the trace is printed,
        // productCatalog stays null, and the form is still built.
        try{
            productCatalog= Inventory.getInstance().getProductCatalog();
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }


        // attachToRoot is false because the dialog framework adds the returned view itself.
        final View rootView = inflater.inflate(R.layout.layout_add_client_2, container, false);

        // Kept for onActivityResult, which reads the failure string from it.
        res = getResources();



        etName = (EditText) rootView.findViewById(R.id.et_name);

        confirmButton = (Button) rootView.findViewById(R.id.confirmButton);
        clearButton = (Button)rootView.findViewById(R.id.clearButton);

        // This fragment handles the add client button
        btAddClient = rootView.findViewById(R.id.bt_add_client);
        btAddClient.setOnClickListener(this);

        ibClassificationList = rootView.findViewById(R.id.ib_classification_list);
        ibSellerList = rootView.findViewById(R.id.ib_seller_list);
        ibZoneList = rootView.findViewById(R.id.ib_zone_list);
        ibDebtCollectorList = rootView.findViewById(R.id.ib_debt_collector_list);

        llNumber = rootView.findViewById(R.id.ll_number);
        llClassification = rootView.findViewById(R.id.ll_classification);
        llSeller = rootView.findViewById(R.id.ll_seller);
        llZone = rootView.findViewById(R.id.ll_zone);
        llDebtCollector = rootView.findViewById(R.id.ll_debt_collector);
        llDiscounts = rootView.findViewById(R.id.ll_discounts);

        // Toggles the extra client fields
        ibShowAll = rootView.findViewById(R.id.ib_show_all);
        // The visibility of the classification list button serves as the toggle's state. Visible
        // means the form is expanded, so a tap collapses it and shows the down arrow; otherwise a
        // tap expands it and shows the up arrow.
        ibShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ibClassificationList.getVisibility() == View.VISIBLE){
                    ibShowAll.setImageResource(R.drawable.ic_down);
                    hideAll();
                } else {
                    ibShowAll.setImageResource(R.drawable.ic_up);
                    showAll();
                }

            }
        });
        spSellers = rootView.findViewById(R.id.sp_sellers);

        tvCustomerKey = rootView.findViewById(R.id.tv_customer_key);
        tvName = rootView.findViewById(R.id.tv_name);
        tvCountry = rootView.findViewById(R.id.tv_country);
        tvCp  = rootView.findViewById(R.id.tv_cp);
        tvStreet = rootView.findViewById(R.id.tv_street);
        tvIntNo = rootView.findViewById(R.id.tv_int_no);
        tvSuburb = rootView.findViewById(R.id.tv_suburb);
        tvLocation = rootView.findViewById(R.id.tv_location);

        tvMunicipalityDelegation = rootView.findViewById(R.id.tv_municipality_delegation);
        tvState = rootView.findViewById(R.id.tv_state);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        tvRfc = rootView.findViewById(R.id.tv_rfc);
        tvClassification = rootView.findViewById(R.id.tv_classification);
        tvSeller = rootView.findViewById(R.id.tv_seller);
        tvZone = rootView.findViewById(R.id.tv_zone);
        tvDebtCollector = rootView.findViewById(R.id.tv_debt_collector);
        tvPoints = rootView.findViewById(R.id.tv_points);
        tvCreditDays = rootView.findViewById(R.id.tv_credit_days);
        tvCreditLimit = rootView.findViewById(R.id.tv_credit_limit);
        tvPriceList = rootView.findViewById(R.id.tv_price_list);
        tvDiscounts = rootView.findViewById(R.id.tv_discounts);
        tvReviewPayment = rootView.findViewById(R.id.tv_review_payment);
        tvEmail = rootView.findViewById(R.id.tv_email);
        tvCollectionEmail = rootView.findViewById(R.id.tv_collection_email);
        tvObservations = rootView.findViewById(R.id.tv_observations);
        tvPhoto = rootView.findViewById(R.id.tv_photo);

        etCustomerKey = rootView.findViewById(R.id.et_customer_key);
        etName = rootView.findViewById(R.id.et_name);
        etCountry = rootView.findViewById(R.id.et_country);
        etCp  = rootView.findViewById(R.id.et_cp);
        etStreet = rootView.findViewById(R.id.et_street);
        etExtNo = rootView.findViewById(R.id.et_ext_no);
        etIntNo = rootView.findViewById(R.id.et_int_no);
        etSuburb = rootView.findViewById(R.id.et_suburb);
        etLocation = rootView.findViewById(R.id.et_location);

        etMunicipalityDelegation = rootView.findViewById(R.id.et_municipality_delegation);
        etState = rootView.findViewById(R.id.et_state);
        etPhone = rootView.findViewById(R.id.et_phone);
        etRfc = rootView.findViewById(R.id.et_rfc);
        etClassification = rootView.findViewById(R.id.et_classification);
        etSeller = rootView.findViewById(R.id.et_seller);
        etZone = rootView.findViewById(R.id.et_zone);
        etDebtCollector = rootView.findViewById(R.id.et_debt_collector);
        etPoints = rootView.findViewById(R.id.et_points);
        etCreditDays = rootView.findViewById(R.id.et_credit_days);
        etCreditLimit = rootView.findViewById(R.id.et_credit_limit);
        etPriceList = rootView.findViewById(R.id.et_price_list);
        etDiscounts1 = rootView.findViewById(R.id.et_discounts_1);
        etDiscounts2 = rootView.findViewById(R.id.et_discounts_2);
        etDiscounts3 = rootView.findViewById(R.id.et_discounts_3);
        etDiscounts4 = rootView.findViewById(R.id.et_discounts_4);
        etDiscounts5 = rootView.findViewById(R.id.et_discounts_5);
        etReviewPayment = rootView.findViewById(R.id.et_review_payment);
        etEmail = rootView.findViewById(R.id.et_email);
        etCollectionEmail = rootView.findViewById(R.id.et_collection_email);
        etObservations = rootView.findViewById(R.id.et_observations);
        etPhoto = rootView.findViewById(R.id.et_photo);




        // Must follow the lookups above, since initUI attaches listeners to the views they assign
        // and reads them; called earlier, it would hit null fields.
        initUI();
        return rootView;
    }

    private void initUI(){
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirming runs the field checks and nothing more; a failing field gets an error
                // message and takes focus.
                valuesCheck();

            }
        });


        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
                public void onClick(View view) {
                    // Close when nothing was entered, otherwise just clear the inputs
                    if(etCustomerKey.getText().toString().equals("") &&
                            etName.getText().toString().equals("") &&
                            etCp.getText().toString().equals("") &&
                            etPhone.getText().toString().equals("")) {
                        // For example, with the key, name, etCp and phone all blank, a tap closes
                        // the dialog even if other fields hold text; with only the name filled,
                        // the tap clears the fields instead.
                        AddClientDialogFragment_.this.dismiss();
                    } else {
                        clearAllBox();

                    }

                }
            });

           // Null preferences, or a preference that is false or missing, leave the button at its
           // layout visibility; only a true value shows it.
           if (settingsPreferences != null) {
            if (settingsPreferences.getBoolean(getActivity().getString(R.string.pref_key_pos_allow_adding_clients),
                    false)) {

                btAddClient.setVisibility(View.VISIBLE);
            }
        }

        // Flags a customer key that is already taken
        etCustomerKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs when focus leaves the key field while it holds text. Matching is exact and
                // case-sensitive: with keys [A01, B02], typing A01 gives the first toast and an
                // error, while a01 gives the second toast and clears the error. Until clientsList
                // is built, nothing happens.
                if (!hasFocus && ! etCustomerKey.getText().toString().equals("")){
                    if ( clientsList != null ) {
                        if (clientsList.contains(etCustomerKey.getText().toString())) {
                            Toast.makeText(getActivity(), "Ya existe " + etCustomerKey.getText().toString(), Toast.LENGTH_SHORT).show();
                            // The error set here is what valuesCheck later treats as a taken key.
                            etCustomerKey.setError(getResources().getString(R.string.please_input_client));
                        } else {
                            Toast.makeText(getActivity(), "No existe " + etCustomerKey.getText().toString(), Toast.LENGTH_SHORT).show();
                            etCustomerKey.setError(null);
                        }

                    }
                }

            }
        });

        // Fills sellerList, which clearAllBox reads; after this call the list holds at least SYS.
        loadSellers();
        // Builds clientsList from the constructor's list; clients added later through loadData
        // don't reach it unless this is called again.
        loadClients(clientList);

    }



    /**
     * Appends every stored client to clientList without clearing it first, so a second call lists
     * each client twice. A record that throws while being converted is logged and skipped, and the
     * rest are still added. They come in _id order: the repository takes no empty column name.
     */
    public void loadData(String prefix) {
        initDB();
        List<Client> storedClients = clientsRepo.findAllOrder("_id", true);

        for (Client storedClient : storedClients) {

            try {
                // Each stored record is rebuilt into a new Client from its own getters, passing
                // getClient twice. The cast narrows getPrice to int.
                Client client = new Client(storedClient.getClient(), storedClient.getName(), storedClient.getClient(), "@mail", storedClient.getPhone(), storedClient.getValue(), (int) storedClient.getPrice());

                clientList.add(client);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The toast depends only on the database being empty, even when clientList already held
        // entries from the caller.
        if(storedClients.size() == 0){
            Utils.showToast(this.getActivity(), this.getActivity().getResources().getString(R.string.msg_no_clients),1, Toast.LENGTH_LONG);
        }

        // This dialog shows no list, so there is an adapter to notify only when one was set.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Each call creates fresh repository objects, so loadData and loadSellers each read through
     * new instances.
     */
    private void initDB() {
        DatabaseManager.init(getActivity());
        clientsRepo = new ClientsRepo(getActivity());
        sellerRepo = new SellerRepo(getActivity());


    }

    /**
     * Resets the key, name, etCp and phone to blank, the price list to 1 and all five discounts to
     * 0. Other fields, such as street or email, keep their text. The spinner returns to its first
     * entry, which is SYS after loadSellers.
     */
    private void clearAllBox(){
        etCustomerKey.setText("");
        etName.setText("");
        etCp.setText("");
        etPhone.setText("");
        etPriceList.setText("1");
        etDiscounts1.setText("0");
        etDiscounts2.setText("0");
        etDiscounts3.setText("0");
        etDiscounts4.setText("0");
        etDiscounts5.setText("0");
        // Reads sellerList, so this relies on loadSellers having run; the size check avoids
        // selecting in an empty spinner.
        if (spSellers != null && sellerList.size() > 0 ) {
            spSellers.setSelection(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those fall to the failure toast. A scanner result goes to the first branch, where its
        // contents are read into a local only.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String scanContent = result.getContents();
        } else {
            Toast.makeText(getActivity().getBaseContext(), res.getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the extra fields and the four list buttons visible. The seller label, seller text box
     * and spinner are not touched here, so they keep their own visibility. It must stay in step
     * with hideAll, since the toggle reads only the classification button to decide which of the
     * two to call.
     */
    public void showAll(){
        tvClassification.setVisibility(View.VISIBLE);
        tvZone.setVisibility(View.VISIBLE);
        tvDebtCollector.setVisibility(View.VISIBLE);
        tvPoints.setVisibility(View.VISIBLE);
        tvCreditDays.setVisibility(View.VISIBLE);
        tvCreditLimit.setVisibility(View.VISIBLE);
        tvPriceList.setVisibility(View.VISIBLE);
        tvDiscounts.setVisibility(View.VISIBLE);
        tvReviewPayment.setVisibility(View.VISIBLE);
        tvCollectionEmail.setVisibility(View.VISIBLE);
        tvObservations.setVisibility(View.VISIBLE);
        tvPhoto.setVisibility(View.VISIBLE);

        etClassification.setVisibility(View.VISIBLE);
        etZone.setVisibility(View.VISIBLE);
        etDebtCollector.setVisibility(View.VISIBLE);
        etPoints.setVisibility(View.VISIBLE);
        etCreditDays.setVisibility(View.VISIBLE);
        etCreditLimit.setVisibility(View.VISIBLE);
        etPriceList.setVisibility(View.VISIBLE);
        etDiscounts1.setVisibility(View.VISIBLE);
        etDiscounts2.setVisibility(View.VISIBLE);
        etDiscounts3.setVisibility(View.VISIBLE);
        etDiscounts4.setVisibility(View.VISIBLE);
        etDiscounts5.setVisibility(View.VISIBLE);
        etReviewPayment.setVisibility(View.VISIBLE);
        etCollectionEmail.setVisibility(View.VISIBLE);
        etObservations.setVisibility(View.VISIBLE);
        etPhoto.setVisibility(View.VISIBLE);

        ibClassificationList.setVisibility(View.VISIBLE);
        ibSellerList.setVisibility(View.VISIBLE);
        ibZoneList.setVisibility(View.VISIBLE);
        ibDebtCollectorList.setVisibility(View.VISIBLE);

    }
    /**
     * The inverse of showAll, using GONE so that hidden fields take no layout space. valuesCheck
     * still checks fields hidden here, which matters for the price list.
     */
    public void hideAll(){
        tvClassification.setVisibility(View.GONE);
        tvZone.setVisibility(View.GONE);
        tvDebtCollector.setVisibility(View.GONE);
        tvPoints.setVisibility(View.GONE);
        tvCreditDays.setVisibility(View.GONE);
        tvCreditLimit.setVisibility(View.GONE);
        tvPriceList.setVisibility(View.GONE);
        tvDiscounts.setVisibility(View.GONE);
        tvReviewPayment.setVisibility(View.GONE);
        tvCollectionEmail.setVisibility(View.GONE);
        tvObservations.setVisibility(View.GONE);
        tvPhoto.setVisibility(View.GONE);

        etClassification.setVisibility(View.GONE);
        etZone.setVisibility(View.GONE);
        etDebtCollector.setVisibility(View.GONE);
        etPoints.setVisibility(View.GONE);
        etCreditDays.setVisibility(View.GONE);
        etCreditLimit.setVisibility(View.GONE);
        etPriceList.setVisibility(View.GONE);
        etDiscounts1.setVisibility(View.GONE);
        etDiscounts2.setVisibility(View.GONE);
        etDiscounts3.setVisibility(View.GONE);
        etDiscounts4.setVisibility(View.GONE);
        etDiscounts5.setVisibility(View.GONE);
        etReviewPayment.setVisibility(View.GONE);
        etCollectionEmail.setVisibility(View.GONE);
        etObservations.setVisibility(View.GONE);
        etPhoto.setVisibility(View.GONE);

        ibClassificationList.setVisibility(View.GONE);
        ibSellerList.setVisibility(View.GONE);
        ibZoneList.setVisibility(View.GONE);
        ibDebtCollectorList.setVisibility(View.GONE);

    }

    /**
     * Builds the spinner entries as SYS followed by each stored seller name in the repository's
     * order. Stored SYS rows are skipped so that SYS appears once; for example, stored [S1, SYS,
     * S2] gives [SYS, S1, S2]. Any other repeated names are kept.
     */
    public void loadSellers(){
        sellerList = new ArrayList<>();
        initDB();
        List<Seller> sellers = sellerRepo.findAllOrder();
        // "SYS" always comes first
        sellerList.add("SYS");

        for (Seller seller : sellers) {

            if ( ! seller.getSeller().equals("SYS") ) {
                sellerList.add(seller.getSeller());
            }

        }

        if ( sellerList.size() == 0 ) {
            sellerList.add("SYS");
        }
        // The adapter keeps a reference to sellerList, so later changes to that list appear only
        // after the adapter is notified.
        ArrayAdapter<String> simpleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sellerList );
        spSellers.setAdapter(simpleAdapter);

    }

    /**
     * The parameter shadows the field of the same name, and initUI passes that field in. Only each
     * client's key is read, so duplicate clients give duplicate keys, which the contains check
     * handles the same way.
     */
    public void loadClients(ArrayList<Client> clientList){

        clientsList = new ArrayList<String>();

        for (Client client: clientList) {
            clientsList.add(client.getClient());

        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so only one field shows an error
     * and takes focus at a time: key already flagged, key empty, name, etCp, phone, then price
     * list. Returns true only when every check passes.
     */
    private boolean valuesCheck() {
        // A key flagged as already existing blocks confirmation
        if(etCustomerKey !=null && etCustomerKey.getError()!=null){
            etCustomerKey.setError(getResources().getString(R.string.please_input_client));
            etCustomerKey.requestFocus();
            return false;
        } else {
            etCustomerKey.setError(null);

        }

        if (etCustomerKey.getText().toString().isEmpty()) {
            etCustomerKey.setError(getResources().getString(R.string.please_input));
            etCustomerKey.requestFocus();
            return false;
        } else {
            etCustomerKey.setError(null);
        }

        if (etName.getText().toString().isEmpty()) {
            etName.setError(getResources().getString(R.string.please_input));
            etName.requestFocus();
            return false;
        } else {
            etName.setError(null);
        }
        if (etCp.getText().toString().isEmpty()) {
            etCp.setError(getResources().getString(R.string.please_input));
            etCp.requestFocus();
            return false;
        } else {
            etCp.setError(null);
        }
        if (etPhone.getText().toString().isEmpty()) {
            etPhone.setError(getResources().getString(R.string.please_input));
            etPhone.requestFocus();
            return false;
        } else {
            etPhone.setError(null);
        }
        // Checked even while hideAll has hidden the field. clearAllBox puts 1 here, so this check
        // passes right after a clear.
        if (etPriceList.getText().toString().isEmpty()) {
            etPriceList.setError(getResources().getString(R.string.please_input));
            etPriceList.requestFocus();
            return false;
        } else {
            etPriceList.setError(null);
        }

        return true;
    }

}
