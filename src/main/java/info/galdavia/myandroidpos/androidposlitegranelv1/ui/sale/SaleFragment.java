/*
 * Runs the sale screen of a point-of-sale app: it shows the current sale's line items and total
 * from the shared Register, and opens dialogs to edit an item, take payment, clear the sale or
 * change the client. The selected client and seller are loaded from SharedPreferences and the
 * clients and sellers repositories, and the client code is written back as the stored default.
 * update() is the single refresh path; it runs on resume and after any change to the sale. Ending
 * a sale first checks the subscription state held by MainActivity. After more than 10 ended sales
 * it may also ask for an in-app review.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Seller;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.SellerRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseContents;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.SplashScreenActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.component.UpdatableFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click and long-click listener for the client and seller buttons, and receives
 * the chosen client from ClientDialogFragment through OnChooseClient.
 */
public class SaleFragment extends UpdatableFragment implements View.OnClickListener, View.OnLongClickListener, ClientDialogFragment.OnChooseClient {
    private ListView saleListView;
    TextView tvClientName, tvSellerName;
    EditText etClient, etSeller;
    private TextView totalPrice;
    private Button clearButton, endButton;
    private ImageButton ibChooseClient, ibChooseSeller;
    private AlertDialog.Builder popDialog;
    private Register register;
    private Resources res;
    /**
     * Rebuilt by showList on every refresh, so the list this field holds always matches the rows
     * the adapter currently shows.
     */
    public ArrayList<Map<String, String>> saleList;
    /**
     * Not used for display here; it is only handed to the edit and payment dialogs.
     */
    private UpdatableFragment reportFragment;
    MainActivity main;
    /**
     * sharedpreferences is the private "myCredentials" file holding firstTimeKey, defaultClientKey
     * and defaultSellerKey; settingsPreferences is the app's default preference file and is passed
     * to the dialogs.
     */
    SharedPreferences sharedpreferences, settingsPreferences;
    InputMethodManager imm;
    Client client;
    Seller seller;
    ReviewManager manager;
    ReviewInfo reviewInfo;

    /**
     * Keeps the report fragment and activity for later dialogs and subscription checks; nothing
     * else is set up until onCreateView.
     */
    public SaleFragment(UpdatableFragment report, MainActivity main){
        this.reportFragment = report;
        this.main = main;
    }

    public ArrayList<Map<String, String>> getSaleList(){
        return saleList;
    }

    public void setSaleList(ArrayList<Map<String, String>> saleList){
        this.saleList = saleList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These calls run before inflation because Register.getInstance can throw
        // NoDaoSetException; the exception is only printed, and register then stays null, which
        // update() handles by restarting at the splash screen.
        try {
            this.register = Register.getInstance();
            manager = ReviewManagerFactory.create(getActivity());
            sharedpreferences =  getActivity().getSharedPreferences("myCredentials", Context.MODE_PRIVATE);
            settingsPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The review prompt needs more than 10 ended sales, so 11 ended sales triggers it and
            // 10 does not.
            if(register.getCountAllSaleEnded() > 10){
                showReview();
            }
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }
        View view = inflater.inflate(R.layout.layout_sale, container, false);
        res = getResources();
        saleListView = view.findViewById(R.id.sale_List);
        totalPrice = view.findViewById(R.id.totalPrice);
        clearButton = view.findViewById(R.id.clearButton);
        endButton = view.findViewById(R.id.endButton);
        ibChooseClient = view.findViewById(R.id.ib_clients_list);
        ibChooseClient.setOnClickListener(this);
        ibChooseClient.setOnLongClickListener(this);
        ibChooseSeller = view.findViewById(R.id.ib_seller_list);
        ibChooseSeller.setOnClickListener(this);
        ibChooseSeller.setOnLongClickListener(this);
        etClient = view.findViewById(R.id.et_client);
        tvClientName = view.findViewById(R.id.tv_client_name);
        etSeller = view.findViewById(R.id.et_seller);
        tvSellerName = view.findViewById(R.id.tv_seller_name);
        popDialog = new AlertDialog.Builder(getActivity());
        // On the very first launch the flag is only written and no defaults are loaded; the client
        // and seller are then filled in later by update() once a sale exists.
        if(sharedpreferences.contains("firstTimeKey")){
            loadDefaultInfo(false, false);
        } else {
            try {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("firstTimeKey", "true");
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initUI();
        return view;
    }

    private void initUI(){
        saleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditPopup(view,position);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vv) {
                ((MainActivity)getActivity()).getViewPager().setCurrentItem(1);
            }
        });

        // veryfyPayment runs before the flags are read. Users without an active or auto-renewing
        // subscription are sent to the subscribe flow once getSaleCount() exceeds 3; for example,
        // a count of 4 opens it instead of payment.
        endButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vv) {
                main.veryfyPayment();
                if(!main.mSubscribedToDelaroy && !main.mAutoRenewEnabled && main.getSaleCount() > 3) {
                    main.onSubscribeButtonClicked();
                } else {
                    // Without an open sale there is nothing to pay, so only a hint toast is shown.
                    if (register.hasSale()) {
                        showPopup();
                    } else {
                        Toast.makeText(getActivity().getBaseContext(), res.getString(R.string.hint_empty_sale), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Clearing asks for confirmation only when a sale exists and has at least one line item;
        // an open but empty sale gets the same hint as having no sale.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vv) {
                if(register.hasSale() && !register.getCurrentSale().getAllLineItem().isEmpty()){
                    showConfirmClearDialog();
                } else {
                    Toast.makeText(getActivity().getBaseContext(), res.getString(R.string.hint_empty_sale), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds one map per line item in list order and binds the keys descrip, quantity, price and
     * amount to the matching views in listview_lineitem. Row position therefore equals the item's
     * index in getAllLineItem(), which showEditPopup relies on.
     */
    private void showList(List<LineItem> list) {
        saleList = new ArrayList<Map<String, String>>();
        for (LineItem lineItem : list) {
            saleList.add(lineItem.toMap());
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity().getBaseContext(), saleList,
                R.layout.listview_lineitem, new String[]{"descrip", "quantity", "price", "amount"}, new int[] {R.id.name, R.id.quantity, R.id.price, R.id.amount});
        saleListView.setAdapter(adapter);
    }

    /**
     * Returns true only when Double.parseDouble accepts the text: "3.5" gives true, "abc" gives
     * false.
     */
    public boolean tryParseDouble(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The clicked row index is used directly as the line-item index, so it must come from the list
     * built by showList. All three values travel to EditFragmentDialog as strings in its arguments
     * Bundle.
     */
    public void showEditPopup(View view , int pos) {
        Bundle arg = new Bundle();
        arg.putString("position", pos + "");
        arg.putString("sale_id", "" + register.getCurrentSale().getId());
        arg.putString("product_id", "" + register.getCurrentSale().getLineItemAt(pos).getProduct().getId());
        EditFragmentDialog editDialog = new EditFragmentDialog(this, reportFragment, settingsPreferences);
        editDialog.setArguments(arg);
        editDialog.show(getFragmentManager(), "");
    }

    /**
     * Passes the total exactly as shown on screen, already formatted, under the key "edttext",
     * then forces the soft keyboard open for the payment dialog.
     */
    public void showPopup() {
        Bundle arg = new Bundle();
        arg.putString("edttext", totalPrice.getText().toString());
        PaymentFragmentDialog editDialog = new PaymentFragmentDialog(this, reportFragment, settingsPreferences, main);
        editDialog.setArguments(arg);
        editDialog.show(getFragmentManager(), "");
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    /**
     * Has three outcomes: with an open sale it loads missing client or seller defaults and shows
     * the items and total; with no sale it shows an empty list and a formatted zero; with no
     * register it finishes the activity and restarts from SplashScreenActivity.
     */
    @Override
    public void update() {
        if( register != null) {
            if (register.hasSale()) {
                // A missing client or seller is loaded lazily here, which covers the first launch,
                // where onCreateView skips loading defaults.
                if(client == null || seller == null) loadDefaultInfo(false, false);
                showList(register.getCurrentSale().getAllLineItem());
                totalPrice.setText("" + UtilsMoney.getFormatPrice(register.getTotal()) );
            } else {
                showList(new ArrayList<>());
                totalPrice.setText("" + UtilsMoney.getFormatPrice(0.0) );
            }
        } else {
            Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
            getActivity().finish();
            startActivity(intent);
        }
        if(!isKeyboardVisible())hideKeyboard();
    }

    /**
     * Public entry point that applies the same keyboard check used at the end of update().
     */
    public void hideKey(){
        if(!isKeyboardVisible())hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }
    /**
     * Make sale cancellation
     */
    private void showConfirmClearDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(res.getString(R.string.dialog_clear_sale));

        alertDialog.setPositiveButton(res.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //we don't clear the sale
                    }
                });
        alertDialog.setNegativeButton(res.getString(R.string.clear),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //we clear the sale
                        register.cancleSale();
                        update();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Uses InputMethodManager.isAcceptingText(), which reports whether a view is currently
     * connected to the input method, not whether the keyboard is actually drawn.
     */
    public boolean isKeyboardVisible() {
        if(((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The focused view is captured now, but the keyboard is hidden 100 ms later through a Handler
     * on the calling thread's looper. If nothing has focus, or the fragment has no activity,
     * nothing is hidden.
     */
    protected void hideKeyboard() {
        final Activity activity = getActivity();
        final View view = activity != null ? activity.getCurrentFocus() : null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }, 100);
    }

    /**
     * Does nothing while the view is not yet created (endButton is null). In trial mode the end
     * button prompts to subscribe and MainActivity's free-days title is turned on; otherwise the
     * button reads confirm.
     */
    public void setSubsText(boolean trial) {
        if (endButton != null) {
            if (trial) {
                endButton.setText(getResources().getString(R.string.subscription_prompt_subscribe));
                main.freeDaysActionBarTittle(true);
            }
            else {
                endButton.setText(getResources().getString(R.string.confirm));
            }
        }
    }

    /**
     * Asks before switching only when a sale is open and the new client's code differs from the
     * stored default, for example stored "SYS" against a chosen "C01". Otherwise it applies the
     * client at once to the field, the two views, the register and the stored default.
     */
    public void setClient(Client client) {
        if(sharedpreferences != null && !sharedpreferences.getString("defaultClientKey", "SYS").equals(client.getClient()) && register.hasSale()){
            showConfirmChangeClient(sharedpreferences.getString("defaultClientKey", "SYS"), client);
        } else {
            this.client = client;
            etClient.setText(client.getClient());
            tvClientName.setText(client.getName());
            if(register != null) {
                register.setClient(client);
            }
            try {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("defaultClientKey", client.getClient());
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Confirming applies the new client in the same way as setClient's direct path, and then also
     * cancels the open sale and refreshes the screen. The current sale is therefore discarded
     * whenever the client changes mid-sale.
     */
    private void showConfirmChangeClient(String currentClient, Client client) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(res.getString(R.string.tittle_change_client));
        // The message is formatted with the stored client code first and the new client code
        // second.
        alertDialog.setMessage(res.getString(R.string.msg_change_client, currentClient, client.getClient()));

        alertDialog.setPositiveButton(res.getString(R.string.lbl_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setCurrentClient(client);
                        etClient.setText(client.getClient());
                        tvClientName.setText(client.getName());
                        if(register != null) {
                            register.setClient(client);
                        }
                        try {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("defaultClientKey", client.getClient());
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        register.cancleSale();
                        update();
                    }
                });
        alertDialog.setNegativeButton(res.getString(R.string.lbl_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //user discard changes
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * This method try to set the last client/seller choose by default in other case the other values are evaluated such as SYS
     * @param force true to use SYS as client
     * @param sellerForce true to use SYS as seller
     */
    public void loadDefaultInfo(boolean force, boolean sellerForce) {
        try {
            if(sharedpreferences != null) {
                String currentClient, currentSeller;
                if(force){
                    currentClient = "SYS";
                } else{
                    currentClient = sharedpreferences.getString("defaultClientKey", "SYS");
                }
                if(sellerForce){
                    currentSeller = "SYS";
                } else{
                    currentSeller = sharedpreferences.getString("defaultSellerKey", "SYS");
                }
                DatabaseManager.init(getActivity());
                ClientsRepo repoClient = new ClientsRepo(getActivity());
                SellerRepo repoSeller = new SellerRepo(getActivity());
                client = repoClient.findByClient(currentClient, true);
                // The seller is only kept in the field here; no seller view or register call is
                // updated in this method.
                seller = repoSeller.findByVend(currentSeller, true);
                // Only the "SYS" client is created when it is missing; a stored non-SYS code that
                // no longer exists leaves client null before setClient is called.
                if(currentClient.equals("SYS") && client == null){
                    databaseLoaderDefaultClient();
                    client = repoClient.findByClient(currentClient, true);
                }
                // Goes through setClient, so reloading defaults during an open sale can still
                // raise the change-client confirmation.
                setClient(client);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a fixed client row with code SYS through a raw SQL statement, so the next
     * findByClient("SYS") lookup succeeds.
     */
    private void databaseLoaderDefaultClient(){
        AndroidDatabase db = new AndroidDatabase(getActivity());
        String query = "INSERT INTO " + DatabaseContents.TABLE_CLIENTS + "(client, name, price, status_sync) " +
                "VALUES(\"SYS\", \"Cliente de mostrador\",1,0)";
        db.execute(query);
    }

    /**
     * Schedules the review only when itHasConnection reports a connection for the current
     * activity. Failures while scheduling are printed and ignored.
     */
    public void showReview(){
        try{
            if(itHasConnection(getActivity())){
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try{
                            review();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        timer.cancel();
                    }
                };
                // The task runs once, 1000 ms later, on the Timer's own thread, which it then ends.
                // Any exception from review() is printed and otherwise ignored.
                timer.schedule(timerTask, 1000);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests review info from the Play ReviewManager and, on success, launches the review flow
     * with the current activity. Its own listeners ignore the outcome of the launch, and only a
     * failed request shows a toast. Nothing runs once the fragment is detached and getActivity()
     * is null.
     */
    private void review(){
        if(getActivity() != null){
            com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(@NonNull com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        reviewInfo = task.getResult();
                        com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
                        flow.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull com.google.android.play.core.tasks.Task<Void> task) {
                            }
                        });

                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(getActivity(), "In-App Request Failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sets only the field; the views, register and preferences are left to the caller, as the
     * change-client confirmation does.
     */
    public void setCurrentClient(Client currentClient) {
        this.client = currentClient;
    }

    /**
     * Sets only the seller field, with no view or preference change.
     */
    public void setCurrentSeller(Seller currentSeller) {
        this.seller = currentSeller;
    }

    /**
     * Forces the "SYS" client while keeping the stored seller code.
     */
    public void setDefaultClient(){
        loadDefaultInfo(true, false);
    }

    /**
     * Only the client button opens a dialog; this fragment is passed both as the parent and as the
     * OnChooseClient listener that receives the choice. A plain click on the seller button does
     * nothing here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_clients_list) {
            ClientDialogFragment clientDialog = new ClientDialogFragment(this, true, settingsPreferences, this, main.getUser_2());
            clientDialog.show(getFragmentManager(), "");
        }
    }

    /**
     * A long press resets the pressed button's role to "SYS". Returning false leaves the long
     * press unconsumed, so the framework may still deliver the normal click when the finger is
     * released.
     */
    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_clients_list) {
            loadDefaultInfo(true, false);
        } else if (id == R.id.ib_seller_list) {
            loadDefaultInfo(false, true);
        }
        return false;
    }

    /**
     * Passes the same Calendar as both range bounds so that only ended sales from today are
     * counted; without a register the count is 0.
     */
    public int getTodayCountSales() {
        Calendar calendar = Calendar.getInstance();
        if(register != null) {
            return register.getCountAllSaleEnded(calendar, calendar);
        }else {
            return 0;
        }
    }

    /**
     * Callback contract with two methods: one takes an int and a flag, the other an int and a
     * Product. Neither is implemented in this class.
     */
    public interface OnEditProduc {
        void setClearProduc(int neo, boolean yeah);
        void setRefreshEditProduc(int neo, Product product);
    }

    /**
     * The item is removed and a toast names the product only when a line item for that product id
     * exists and allOk is true. update() runs in every case, so the list is refreshed even when
     * nothing was removed.
     */
    public void removeLineItem(int prodId, boolean allOk){
        LineItem lineItem = register.getCurrentSale().getLineItemByProd(prodId);
        if(lineItem != null && allOk) {
            register.removeItem(lineItem);
            Toast.makeText(getActivity(), getResources().getString(R.string.msg_removed_product, lineItem.getProduct().getName()), Toast.LENGTH_LONG).show();
        }
        update();
    }
}
