/*
 * Shows a dialog form for entering a new customer, offers autocomplete suggestions drawn from the
 * clients the caller passes in, and stores the result through ClientsRepo. onCreateView inflates
 * the layout, binds the widgets, hides the extended fields and then calls initUI. initUI wires the
 * buttons and the customer-key focus check, and ends by calling loadClients. loadClients fills the
 * suggestion and spinner lists and, through initDB, creates the repository that createClient saves
 * with, so it has to run before confirm can store anything. Confirm runs valuesCheck and then
 * createClient; the clear button either empties the key fields or closes the dialog.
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
import android.widget.AutoCompleteTextView;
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
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.User;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.SellerRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.ProductCatalog;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.component.UpdatableFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener only for the add-client button; the confirm, clear and expand
 * buttons get their own anonymous listeners in onCreateView and initUI.
 */
public class AddClientDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Inputs that can take dropdown suggestions; loadClients attaches an adapter to each one it
     * builds a list for, such as key, country, etCp, street, number, suburb, location,
     * municipality, state and price list.
     */
    AutoCompleteTextView etCustomerKey, etCountry, etCp, etStreet, etNumber, etSuburb, etState,
            etCreditDays, etClassification, etSeller, etZone, etPriceList,etDebtCollector,
            etMunicipalityDelegationCity,etLocationPobla,etCreditLimit,etExtNo,etIntNo;
    /**
     * Plain text inputs; etName, etPhone, etRfc, etEmail, etObservations and etPhoto feed
     * createClient, and clearAllBox resets the five discount fields to "0".
     */
    EditText etName,etObservations,etPhone,etRfc,etReviewPayment,etEmail,etCollectionEmail,etPhoto,etPoints,etDiscounts1,etDiscounts2,etDiscounts3,etDiscounts4,etDiscounts5;
    /**
     * Choice lists filled by loadClients; the seller, zone, classification and debt-collector
     * spinners start hidden, and showAll reveals all of them except classification.
     */
    Spinner spSellers, spZone, spClassification, spPriceList, spDebtCollector;
    protected static final int SEARCH_LIMIT = 0;
    private ClientAdapter mAdapter;

    SharedPreferences sharedpreferences;
    /**
     * Settings supplied by the caller; initUI reads only the allow-adding-clients flag from it,
     * and a null value leaves the add button as the layout declares it.
     */
    SharedPreferences settingsPreferences;
    /**
     * Set in onCreateView and read by onActivityResult for the failure message, so that callback
     * depends on the view having been created first.
     */
    private Resources res;
    Button btAddClient;
    TextView tvCustomerKey, tvName, tvCountry, tvCp, tvStreet, tvIntNo, tvSuburb,tvLocation,tvMunicipalityDelegation, tvState, tvPhone,tvRfc,tvEmail,tvObservations,tvPhoto,
            tvClassification, tvSeller,tvDebtCollector,tvZone,tvPriceList,tvPoints,tvDiscounts,tvCreditDays,tvReviewPayment,tvCollectionEmail,tvCreditLimit;
    RecyclerView rv;
    SearchView sv;
    LinearLayout llSeller, llDebtCollector, llShowMore, llZone, llClassification, llNumber, llDiscounts;
    /**
     * The constructor replaces this empty list with the caller's own list, so clients appended by
     * loadData land in the caller's list too; loadClients reads it to build the suggestions.
     */
    private ArrayList<Client> clientList = new ArrayList<>();
    private ArrayList<Client> clientEventList = new ArrayList<>();

    /**
     * Taken from the Inventory singleton in onCreateView; it stays null when that call throws
     * NoDaoSetException.
     */
    private ProductCatalog productCatalog;

    /**
     * Created by initDB; createClient saves through it and loadData reads from it, so both depend
     * on initDB having run.
     */
    ClientsRepo clientsRepo;
    SellerRepo sellerRepo;
    /**
     * Seller names for spSellers, rebuilt by loadSellers and loadClients with "SYS" first;
     * clearAllBox reads its size before resetting the spinner.
     */
    List<String> sellerList;
    List<String> zeneList;
    boolean allClients = false;
    private ImageButton ibClassificationList, ibSellerList, ibZoneList, ibDebtCollectorList, ibShowAll;

    User user;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
    private Button confirmButton;
    private Button clearButton;
    private UpdatableFragment fragment;

    /**
     * Trimmed customer keys, one entry per client and with no duplicate check. Besides feeding the
     * etCustomerKey suggestions, it is the list the focus listener searches to flag a key that
     * already exists.
     */
    ArrayList<String> clientsList;
    /**
     * Address suggestion lists built by loadClients; each skips a value already present and adds
     * the trimmed text, or an empty string for a null field.
     */
    ArrayList<String> countryList;
    ArrayList<String> cpList;
    ArrayList<String> streetList;
    ArrayList<String> numberList;
    ArrayList<String> suburbList;
    ArrayList<String> locationList;
    ArrayList<String> municipalityDelegationCityList;
    ArrayList<String> stateList;
    /**
     * After loadClients this holds only "SYS", and spDebtCollector is fed from it.
     */
    ArrayList<String> collectorDebtList;
    ArrayList<Float> creditDaysList;
    ArrayList<Float> creditLimitList;
    /**
     * Distinct client prices offered as suggestions for etPriceList; a price of zero or less is
     * entered as 0.
     */
    ArrayList<Float> priceList;
    /**
     * Each starts with "SYS" once at least one client has been loaded. zoneList then gets each
     * client's zone, while classificationList gets "EVENT" after the loop.
     */
    ArrayList<String> zoneList;
    ArrayList<String> classificationList;

    /**
     * Contract for passing a picked Client on to a listener.
     */
    public interface OnChooseClient {
        void setClient(Client client);
    }

    /**
     * Takes the caller's settings, client list, user and all-clients flag; the list is kept by
     * reference, not copied.
     */
    public AddClientDialogFragment(SharedPreferences settingsPreferences,ArrayList<Client> clientList, User user, boolean allClients) {
        super();
        this.settingsPreferences =  settingsPreferences;
        this.clientList = clientList;
        this.user = user;
        this.allClients = allClients;
        // Back and outside touches do not close the dialog. It closes only through the clear
        // button with the four key fields empty, or after createClient stores the client.
        this.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Only the add-client button is routed here; it shows a short toast and changes no data.
        if(view.getId()==R.id.bt_add_client) {
            Toast.makeText(getActivity(), "Add Client", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the fragment being shown as a dialog, because getDialog() returns null when a
        // DialogFragment is embedded as a plain fragment.
        this.getDialog().setTitle(getResources().getString(R.string.lbl_add_client));

        try {
            // A missing DAO is only logged; productCatalog then stays null and the form still
            // builds.
            this.productCatalog = Inventory.getInstance().getProductCatalog();
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }

        // Inflated with attachToRoot set to false, because the DialogFragment attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.layout_add_client, container, false);

        res = getResources();
        etName = (EditText) view.findViewById(R.id.et_name);

        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        clearButton = (Button) view.findViewById(R.id.clearButton);
        btAddClient = (Button) view.findViewById(R.id.bt_add_client);
        btAddClient.setOnClickListener(this);

        //Buscar lista
        ibClassificationList = (ImageButton) view.findViewById(R.id.ib_classification_list);
        ibSellerList = (ImageButton) view.findViewById(R.id.ib_seller_list);
        ibZoneList = (ImageButton) view.findViewById(R.id.ib_zone_list);
        ibDebtCollectorList = (ImageButton) view.findViewById(R.id.ib_debt_collector_list);

        //Parent
        llShowMore = (LinearLayout) view.findViewById(R.id.ll_show_more);
        llShowMore.setVisibility(View.GONE);
        llNumber = (LinearLayout) view.findViewById(R.id.ll_number);
        llClassification = (LinearLayout) view.findViewById(R.id.ll_classification);
        llSeller = (LinearLayout) view.findViewById(R.id.ll_seller);
        llZone = (LinearLayout) view.findViewById(R.id.ll_zone);
        llDebtCollector = (LinearLayout) view.findViewById(R.id.ll_debt_collector);
        llDiscounts = (LinearLayout) view.findViewById(R.id.ll_discounts);
        ibShowAll = (ImageButton) view.findViewById(R.id.ib_show_all);
        // Toggles the extended fields and swaps the icon: ic_down after a collapse, ic_up after an
        // expand.
        ibShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state is read from ibClassificationList, which showAll and hideAll
                // toggle together with the extra fields.
                if (ibClassificationList.getVisibility() == View.VISIBLE) {
                    ibShowAll.setImageResource(R.drawable.ic_down);
                    hideAll();
                }else {
                    ibShowAll.setImageResource(R.drawable.ic_up);
                    showAll();
                }
            }
        });
  //Spinner
        spSellers = (Spinner) view.findViewById(R.id.sp_sellers);
        spZone = (Spinner) view.findViewById(R.id.sp_zone);
        spClassification = (Spinner) view.findViewById(R.id.sp_classification);
        spDebtCollector = (Spinner) view.findViewById(R.id.sp_debt_collector);
        // All four spinners start hidden; showAll later reveals the seller, zone and
        // debt-collector spinners but not the classification one.
        spSellers.setVisibility(View.GONE);
        spZone.setVisibility(View.GONE);
        spClassification.setVisibility(View.GONE);
        spDebtCollector.setVisibility(View.GONE);

        //Variables TextView
        tvCustomerKey = (TextView) view.findViewById(R.id.tv_customer_key);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvCountry = (TextView) view.findViewById(R.id.tv_country);
        tvCp = (TextView) view.findViewById(R.id.tv_cp);
        tvStreet = (TextView) view.findViewById(R.id.tv_street);
        tvIntNo = (TextView) view.findViewById(R.id.tv_int_no);
        tvSuburb = (TextView) view.findViewById(R.id.tv_suburb);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        tvMunicipalityDelegation = (TextView) view.findViewById(R.id.tv_municipality_delegation);
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);

        tvRfc = (TextView) view.findViewById(R.id.tv_rfc);
        tvClassification = (TextView) view.findViewById(R.id.tv_classification);
        tvSeller = (TextView) view.findViewById(R.id.tv_seller);
        tvZone = (TextView) view.findViewById(R.id.tv_zone);
        tvDebtCollector = (TextView) view.findViewById(R.id.tv_debt_collector);
        tvPoints = (TextView) view.findViewById(R.id.tv_points);
        tvCreditDays = (TextView) view.findViewById(R.id.tv_credit_days);
        tvCreditLimit = (TextView) view.findViewById(R.id.tv_credit_limit);
        tvPriceList = (TextView) view.findViewById(R.id.tv_price_list);
        spPriceList = (Spinner) view.findViewById(R.id.sp_price_list);
        tvDiscounts = (TextView) view.findViewById(R.id.tv_discounts);
        tvReviewPayment = (TextView) view.findViewById(R.id.tv_review_payment);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        tvCollectionEmail = (TextView) view.findViewById(R.id.tv_collection_email);
        tvObservations = (TextView) view.findViewById(R.id.tv_observations);
        tvPhoto = (TextView) view.findViewById(R.id.tv_photo);

        //Hide
        tvClassification.setVisibility(View.GONE);
        tvSeller.setVisibility(View.GONE);
        tvZone.setVisibility(View.GONE);
        tvDebtCollector.setVisibility(View.GONE);
        tvPoints.setVisibility(View.GONE);
        tvCreditDays.setVisibility(View.GONE);
        tvCreditLimit.setVisibility(View.GONE);
        tvPriceList.setVisibility(View.GONE);
        tvDiscounts.setVisibility(View.GONE);
        tvReviewPayment.setVisibility(View.GONE);
        tvCollectionEmail.setVisibility(View.GONE);
        tvPhoto.setVisibility(View.GONE);

  //EditText
        etCustomerKey = (AutoCompleteTextView) view.findViewById(R.id.et_customer_key);
        etName = (EditText) view.findViewById(R.id.et_name);
        etCountry = (AutoCompleteTextView) view.findViewById(R.id.et_country);
        etCp = (AutoCompleteTextView) view.findViewById(R.id.et_cp);
        etStreet = (AutoCompleteTextView) view.findViewById(R.id.et_street);
        etNumber = (AutoCompleteTextView) view.findViewById(R.id.et_number);
        etExtNo = (AutoCompleteTextView) view.findViewById(R.id.et_ext_no);
        etIntNo = (AutoCompleteTextView) view.findViewById(R.id.et_int_no);
        etSuburb = (AutoCompleteTextView) view.findViewById(R.id.et_suburb);
        etLocationPobla = (AutoCompleteTextView) view.findViewById(R.id.et_location);
        etMunicipalityDelegationCity = (AutoCompleteTextView) view.findViewById(R.id.et_municipality_delegation_city);
        etState = (AutoCompleteTextView) view.findViewById(R.id.et_state);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etRfc = (EditText) view.findViewById(R.id.et_rfc);
        etClassification = (AutoCompleteTextView) view.findViewById(R.id.et_classification);
        etSeller = (AutoCompleteTextView) view.findViewById(R.id.et_seller);
        etZone = (AutoCompleteTextView) view.findViewById(R.id.et_zone);
        etDebtCollector = (AutoCompleteTextView) view.findViewById(R.id.et_debt_collector);
        etPoints = (EditText) view.findViewById(R.id.et_points);
        etCreditDays = (AutoCompleteTextView) view.findViewById(R.id.et_credit_days);
        etCreditLimit = (AutoCompleteTextView) view.findViewById(R.id.et_credit_limit);
        etPriceList = (AutoCompleteTextView) view.findViewById(R.id.et_price_list);
        etDiscounts1 = (EditText) view.findViewById(R.id.et_discounts_1);
        etDiscounts2 = (EditText) view.findViewById(R.id.et_discounts_2);
        etDiscounts3 = (EditText) view.findViewById(R.id.et_discounts_3);
        etDiscounts4 = (EditText) view.findViewById(R.id.et_discounts_4);
        etDiscounts5 = (EditText) view.findViewById(R.id.et_discounts_5);
        etReviewPayment = (EditText) view.findViewById(R.id.et_review_payment);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etCollectionEmail = (EditText) view.findViewById(R.id.et_collection_email);
        etObservations = (EditText) view.findViewById(R.id.et_observations);
        etPhoto = (EditText) view.findViewById(R.id.et_photo);
        //Hide
        etClassification.setVisibility(View.GONE);
        etSeller.setVisibility(View.GONE);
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
        etPhoto.setVisibility(View.GONE);

        // initUI must come after every findViewById above, because it attaches listeners and
        // adapters to these widgets and calls loadClients.
        initUI();
        return view;
    }
    private void initUI()   {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved unless valuesCheck passes, and createClient then decides
                // whether the dialog closes.
                if(valuesCheck() )  {
                    createClient();
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-step clear: while any of key, name, etCp or phone holds text, a press
                // empties them. Because clearAllBox blanks exactly these four fields, the next
                // press closes the dialog.
                if(etCustomerKey.getText().toString().equals("") && etName.getText().toString().equals("")
                        && etCp.getText().toString().equals("") && etPhone.getText().toString().equals("")) {
                    dismiss();
                } else {
                    clearAllBox();
                }
            }
        });

        // Needs an attached activity for the key lookup; a null settings object skips the lookup
        // entirely.
        if( settingsPreferences!=null && settingsPreferences.getBoolean(getActivity().getString(R.string.pref_key_pos_allow_adding_clients), false) ) {
            btAddClient.setVisibility(View.VISIBLE);
        }

        //Check the customer key when it loses focus

        etCustomerKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The check runs only when focus leaves a non-empty key and loadClients has built
                // clientsList. The comparison is exact and case-sensitive against trimmed keys, so
                // " A1" typed with a leading space does not match a stored "A1".
                if(!hasFocus){
                    if (!etCustomerKey.getText().toString().equals("")) {
                        if (clientsList != null) {
                            if (clientsList.contains(etCustomerKey.getText().toString())) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.msg_key_client_already_exist) + " " + etCustomerKey.getText().toString(), Toast.LENGTH_SHORT).show();
                                // The error left on etCustomerKey is what valuesCheck tests first,
                                // so a taken key blocks saving until focus leaves the field
                                // holding a free key.
                                etCustomerKey.setError(getResources().getString(R.string.please_input_client));
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.msg_key_client_available)+ " " + etCustomerKey.getText().toString(), Toast.LENGTH_SHORT).show();
                                etCustomerKey.setError(null);
                                }
                        }
                    }
                }
            }
        });
        // loadClients runs at the end of view setup, and its call to initDB is what creates the
        // clientsRepo that createClient saves through.
        this.loadClients(clientList);
    }

    public void createClient()  {
        try {
            Date dateActual = Calendar.getInstance().getTime();
            // The current time becomes the creation date as a java.sql.Date.
            java.sql.Date dateSql = new java.sql.Date(dateActual.getTime());
            Client client = new Client();
            client.setClient(etCustomerKey.getText().toString());
            client.setName(etName.getText().toString());
            client.setStreet(etStreet.getText().toString());
            client.setNumber(etNumber.getText().toString());
            client.setSuburb(etSuburb.getText().toString());
            client.setTown(etLocationPobla.getText().toString());
            client.setCity(etMunicipalityDelegationCity.getText().toString());
            client.setState(etState.getText().toString());
            client.setCountry(etCountry.getText().toString());
            client.setPhone(etPhone.getText().toString());
            // etCp is stored as the sync id: empty text gives 0, "06600" gives 6600 and drops the
            // leading zero, and non-numeric text throws NumberFormatException, which the catch
            // below logs while the dialog stays open.
            client.setIdSynchronization(etCp.getText().toString().isEmpty()?0:Integer.parseInt(etCp.getText().toString()));
            // Every client created here is stored with status 0 and a pending flag of 1.
            client.setStatusSync(0);
            client.setDateCreation( dateSql );
            client.setPendingInsertion(1);
            // Packs email, RFC, the literal "SYS", observations and photo into one string joined
            // by "| "; with email "e", RFC "R" and the rest empty it becomes "e| R| SYS| | ".
            client.setValue(
                    etEmail.getText().toString()+
                            "| "+
                            etRfc.getText().toString()+
                            "| "+
                             "SYS" +
                            "| "+
                             etObservations.getText().toString()+
                             "| "+
                             etPhoto.getText().toString()
            );

            // The dialog closes only when create returned 1, with the success toast; otherwise it
            // stays open with what was typed. If clientsRepo is still null, nothing is saved and
            // the dialog stays open.
            if(clientsRepo !=null) {
                if (clientsRepo.create(client) == 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_client_created), Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        } catch(Exception exc)  {
            // Any exception while building or saving, including the etCp parse, is only printed;
            // no message is shown and the dialog stays open.
            exc.printStackTrace();
        }
    }

    /**
     * Every repo client is appended without clearing first, so each call adds the full set again.
     * An empty repo shows a toast. This dialog shows no list, so mAdapter is notified only when
     * one was set. Clients come in _id order: the repository takes no empty column name.
     */
    public void loadData(String filter) {
        // initDB runs on every call, so the repositories are recreated before each load.
        this.initDB();

        List<Client> crList = clientsRepo.findAllOrder("_id", true);

        for (Client cr : crList) {
            try {
                clientList.add(cr);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (crList.size() == 0) {
            Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.msg_no_clients), 1, Toast.LENGTH_LONG);
        }
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Initialises the database manager for the current activity and builds fresh ClientsRepo and
     * SellerRepo objects. loadData, loadSellers and loadClients call it before they touch a
     * repository, and it needs an attached activity.
     */
    private void initDB()   {
        DatabaseManager.init(getActivity());
        this.clientsRepo = new ClientsRepo(getActivity());
        this.sellerRepo = new SellerRepo(getActivity());
    }

    /**
     * Resets the four key fields to empty and restores the defaults: "1" for the price list and
     * "0" for each discount. Street, suburb and the other fields keep their text.
     */
    private void clearAllBox()  {
        this.etCustomerKey.setText("");
        this.etName.setText("");
        this.etCp.setText("");
        this.etPhone.setText("");
        this.etPriceList.setText("1");
        this.etDiscounts1.setText("0");
        this.etDiscounts2.setText("0");
        this.etDiscounts3.setText("0");
        this.etDiscounts4.setText("0");
        this.etDiscounts5.setText("0");

        // Selects the first seller, which is "SYS" whenever sellerList was built by loadClients or
        // loadSellers.
        if(spSellers!=null && sellerList.size() >0)   spSellers.setSelection(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for a request code the scanner did not issue, and that
        // case shows the failure toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
        } else
            Toast.makeText(getActivity().getBaseContext(), this.res.getString(R.string.fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reveals the extended fields together with the four list icon buttons; the visible
     * ibClassificationList is what the expand toggle reads as the expanded state.
     */
    public void showAll()   {
        tvSeller.setVisibility(View.VISIBLE);
        tvZone.setVisibility(View.VISIBLE);
        tvDebtCollector.setVisibility(View.VISIBLE);
        tvPoints.setVisibility(View.VISIBLE);
        tvPriceList.setVisibility(View.VISIBLE);
        tvDiscounts.setVisibility(View.VISIBLE);
        tvReviewPayment.setVisibility(View.VISIBLE);
        tvCollectionEmail.setVisibility(View.VISIBLE);
        tvObservations.setVisibility(View.VISIBLE);
        tvPhoto.setVisibility(View.VISIBLE);

        //Show
        spSellers.setVisibility(View.VISIBLE);
        spZone.setVisibility(View.VISIBLE);
        spDebtCollector.setVisibility(View.VISIBLE);
        etPoints.setVisibility(View.VISIBLE);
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
     * Counterpart of showAll. It also hides tvObservations and etObservations, which onCreateView
     * left visible, so after the first collapse the observations stay hidden until the next
     * expand.
     */
    public void hideAll()   {
        tvSeller.setVisibility(View.GONE);
        tvZone.setVisibility(View.GONE);
        tvDebtCollector.setVisibility(View.GONE);
        tvPoints.setVisibility(View.GONE);
        tvPriceList.setVisibility(View.GONE);
        tvDiscounts.setVisibility(View.GONE);
        tvReviewPayment.setVisibility(View.GONE);
        tvCollectionEmail.setVisibility(View.GONE);
        tvObservations.setVisibility(View.GONE);
        tvPhoto.setVisibility(View.GONE);

        //Hide
        spSellers.setVisibility(View.GONE);
        spZone.setVisibility(View.GONE);
        spDebtCollector.setVisibility(View.GONE);
        etPoints.setVisibility(View.GONE);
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
     * Rebuilds sellerList with "SYS" first and then adds each stored seller whose name is not
     * "SYS"; sellers stored as A, SYS, B give SYS, A, B.
     */
    public void loadSellers(){
        sellerList = new ArrayList<>();
        this.initDB();
        List<Seller> sellers = this.sellerRepo.findAllOrder();
        sellerList.add("SYS");
        for (Seller seller : sellers) {
            if(!seller.getSeller().equals("SYS"))
                sellerList.add(seller.getSeller());
        }
        if(sellerList.size()==0)    sellerList.add("SYS");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sellerList);
        spSellers.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Recreates every list before filling it, so repeated calls replace the suggestions rather
     * than add to them. With an empty crList the key and address suggestions are empty and the
     * zone and classification spinners get no entries, while the seller and debt-collector
     * spinners still offer "SYS".
     */
    public void loadClients(ArrayList<Client> crList){
        clientsList = new ArrayList<String>();
        countryList = new ArrayList<String>();
        cpList = new ArrayList<String>();
        streetList = new ArrayList<String>();
        numberList = new ArrayList<String>();
        suburbList = new ArrayList<String>();
        locationList = new ArrayList<String>();
        municipalityDelegationCityList = new ArrayList<String>();
        stateList = new ArrayList<String>();
        creditDaysList = new ArrayList<Float>();
        creditLimitList = new ArrayList<Float>();
        priceList = new ArrayList<Float>();
        zoneList = new ArrayList<String>();
        classificationList = new ArrayList<String>();
        collectorDebtList = new ArrayList<String>();
        // In each address list the containment test uses the value as stored, while the added
        // entry is the trimmed text, or an empty string for null.
        for (Client clr : crList) {
            clientsList.add(clr.getClient().trim());
            if(!countryList.contains(clr.getCountry()))
                countryList.add(clr.getCountry()!=null?clr.getCountry().trim():"");
            if(!cpList.contains(clr.getIdSynchronization()))
                cpList.add(""+clr.getIdSynchronization());
            if(!streetList.contains(clr.getStreet()))
                streetList.add(clr.getStreet()!=null?clr.getStreet().trim():"");
            if(!numberList.contains(clr.getNumber()))
                numberList.add(clr.getNumber()!=null?clr.getNumber().trim():"");
            if(!suburbList.contains(clr.getSuburb()))
                suburbList.add(clr.getSuburb()!=null?clr.getSuburb().trim():"");
            if(!locationList.contains(clr.getTown()))
                locationList.add(clr.getTown()!=null?clr.getTown().trim():"");
            if(!municipalityDelegationCityList.contains(clr.getCity()))
                municipalityDelegationCityList.add(clr.getCity()!=null?clr.getCity().trim().trim():"");
            if(!stateList.contains(clr.getState()))
                stateList.add(clr.getState()!=null?clr.getState().trim():"");
            // The containment test uses the raw price: prices 2.5, 2.5 and -1 give the list [2.5,
            // 0.0].
            if(!priceList.contains(clr.getPrice()))
                priceList.add(clr.getPrice()>0?clr.getPrice():0);
            // Seeded once, on the first client, so "SYS" is the first zone; two clients in zones N
            // and S make the spinner show SYS, N, S.
            if(zoneList.size()==0)  zoneList.add("SYS");
            if(!zoneList.contains(clr.getZone()))
                zoneList.add( clr.getZone()!=null?clr.getZone().trim():"" );
            if(classificationList.size()==0)    classificationList.add("SYS");
        }

        // ArrayAdapter filters these suggestions against the typed prefix as the user types.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, clientsList);
        this.etCustomerKey.setAdapter(spinnerArrayAdapter);

        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, countryList);
        this.etCountry.setAdapter(spinnerArrayAdapter1);

        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, cpList);
        this.etCp.setAdapter(spinnerArrayAdapter2);

        ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, streetList);
        this.etStreet.setAdapter(spinnerArrayAdapter3);

        ArrayAdapter<String> spinnerArrayAdapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, numberList);
        this.etNumber.setAdapter(spinnerArrayAdapter4);

        ArrayAdapter<String> spinnerArrayAdapter5 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, suburbList);
        this.etSuburb.setAdapter(spinnerArrayAdapter5);

        ArrayAdapter<String> spinnerArrayAdapter6 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, locationList);
        this.etLocationPobla.setAdapter(spinnerArrayAdapter6);

        ArrayAdapter<String> spinnerArrayAdapter7 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, municipalityDelegationCityList);
        this.etMunicipalityDelegationCity.setAdapter(spinnerArrayAdapter7);

        ArrayAdapter<String> spinnerArrayAdapter8 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, stateList);
        this.etState.setAdapter(spinnerArrayAdapter8);

        ArrayAdapter<Float> spinnerArrayAdapter9 = new ArrayAdapter<Float>(getActivity(), android.R.layout.simple_dropdown_item_1line, creditDaysList);
        this.etCreditDays.setAdapter(spinnerArrayAdapter9);

        ArrayAdapter<Float> spinnerArrayAdapter10 = new ArrayAdapter<Float>(getActivity(), android.R.layout.simple_dropdown_item_1line, creditLimitList);
        this.etCreditLimit.setAdapter(spinnerArrayAdapter10);

        ArrayAdapter<Float> spinnerArrayAdapter11 = new ArrayAdapter<Float>(getActivity(), android.R.layout.simple_dropdown_item_1line, priceList);
        this.etPriceList.setAdapter(spinnerArrayAdapter11);

        // Recreating sellerList here also runs initDB, which sets the clientsRepo that
        // createClient uses.
        this.sellerList = new ArrayList<String>();
        this.initDB();
        List<Seller> sRList = this.sellerRepo.findAllOrder();
        // The list was created just above and is still empty, so "SYS" always becomes the first
        // seller.
        if(sellerList.size()==0)    sellerList.add("SYS");
        for (Seller seller : sRList) {
            if(!seller.getSeller().equals("SYS"))
                sellerList.add(seller.getSeller()!=null?seller.getSeller().trim():"");
        }

        if(collectorDebtList.size()==0) collectorDebtList.add("SYS");

        ArrayAdapter<String> spinnerArrayAdapter13 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, this.sellerList);
        this.spSellers.setAdapter(spinnerArrayAdapter13);

        ArrayAdapter<String> spinnerArrayAdapter15 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, this.zoneList);
        this.spZone.setAdapter(spinnerArrayAdapter15);

        // "EVENT" is added only when the loop seeded "SYS", so with clients the classification
        // spinner offers SYS and EVENT, and with no clients it is empty.
        if(classificationList!=null && classificationList.size() > 0) {
            if(!classificationList.contains("EVENT"))
                classificationList.add("EVENT");
        }

        // The adapter is built after "EVENT" is appended, so the spinner shows it.
        ArrayAdapter<String> spinnerArrayAdapter16 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, classificationList);
        this.spClassification.setAdapter(spinnerArrayAdapter16);

        ArrayAdapter<String> spinnerArrayAdapter17 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, collectorDebtList);
        this.spDebtCollector.setAdapter(spinnerArrayAdapter17);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets the error text and
     * focus: an existing-key error left by the focus listener, then an empty key, name, street and
     * suburb. Country, phone and the other fields may be left empty.
     */
    private boolean valuesCheck()   {
        if( this.etCustomerKey!=null && this.etCustomerKey.getError()!=null ) {
            this.etCustomerKey.setError(getResources().getString(R.string.please_input_client));
            this.etCustomerKey.requestFocus();
            return false;
        } else {
            this.etCustomerKey.setError(null);
        }
        if( this.etCustomerKey.getText().toString().isEmpty() ) {
            this.etCustomerKey.setError(getResources().getString(R.string.please_input));
            this.etCustomerKey.requestFocus();
            return false;
        } else {
            this.etCustomerKey.setError(null);
        }
        if( this.etName.getText().toString().isEmpty() ) {
            this.etName.setError(getResources().getString(R.string.please_input));
            this.etName.requestFocus();
            return false;
        } else {
            this.etName.setError(null);
        }
        if( this.etStreet.getText().toString().isEmpty() ) {
            this.etStreet.setError(getResources().getString(R.string.please_input));
            this.etStreet.requestFocus();
            return false;
        } else {
            this.etStreet.setError(null);
        }
        if( this.etSuburb.getText().toString().isEmpty() ) {
            this.etSuburb.setError(getResources().getString(R.string.please_input));
            this.etSuburb.requestFocus();
            return false;
        } else {
            this.etSuburb.setError(null);
        }
        return true;


    }


}
