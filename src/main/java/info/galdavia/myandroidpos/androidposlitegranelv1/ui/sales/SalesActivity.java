package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.User;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.DateTimeStrategy;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.SaleLedger;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDaoAndroid;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.SplashScreenActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.DeviceListActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.StaticValue;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.adapter.SaleAdapter;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalePrintZebra48mm;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalePrintZebraiMZ32076mm;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalesPrint;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalesPrint80mm;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalesTicket;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalesTicket80mm;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.ActivityUniversal;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.AppMemory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * <h1>SalesActivity</h1>
 * The SalesActivity activity
 */
public class SalesActivity extends ActivityUniversal implements SaleAdapter.OnSyncSale {

    /**
     * Log tag, also used by the static BluetoothHandler for its state-change messages.
     */
    private static final String TAG = "SalesActivity";

    /**
     * Labelled with the cut-sales text in initUI; its click runs synchronize() only when storage
     * permission is held and at least one sale is ticked.
     */
    Button btSynchronizeSales;

    /**
     * Start and end of the period last shown, set by update() and passed to the PDF and print
     * classes as the range of the cut. After update(), cTime is the very object currentTime points
     * to.
     */
    Calendar cTime, eTime;
    SaleAdapter mAdapter;
    /**
     * Shared by both tasks; each onPreExecute replaces it with a new non-cancelable dialog that
     * its onPostExecute dismisses.
     */
    ProgressDialog pDialog;
    /**
     * One map per shown sale, built by showList in the same order as the sales, so a row position
     * indexes it directly.
     */
    List<Map<String, String>> saleList;
    /**
     * Ids of the ticked sales, in the order they were ticked. update() replaces it with an empty
     * list, and the adapter callbacks refill it; the tasks load their sales from it.
     */
    ArrayList<Integer> syncSalesList;
    /**
     * When this is null, the tasks pass "SYS" as the user name to the cut classes.
     */
    User user;
    /**
     * The private "myCredentials" preferences, read for the "actionticketkey" flag when the menu
     * is prepared.
     */
    SharedPreferences sharedpreferences;
    /**
     * Default shared preferences, read for the printer size key that decides which ticket or print
     * class the tasks use.
     */
    SharedPreferences preferenceActivity;
    ActionBar actionBar;
    /**
     * These four values are both spinner positions and period codes, so their order must match the
     * entries of R.array.period.
     */
    public static final int DAILY = 0;
    public static final int WEEKLY = 1;
    public static final int MONTHLY = 2;
    public static final int YEARLY = 3;
    private Button previousButton;
    private Button nextButton;
    private TextView currentBox;
    private TextView totalBox;
    private Spinner spinner;
    private DatePickerDialog datePicker;
    /**
     * Anchor date of the view. update() moves it to the start of the shown period, and addDate
     * steps it by whole periods.
     */
    private Calendar currentTime;
    private ListView saleLedgerListView;
    private RecyclerView recyclerView;

    /**
     * Stays null when SaleLedger.getInstance throws NoDaoSetException; update() then throws, and
     * the spinner listener restarts at the splash screen.
     */
    private SaleLedger saleLedger;

    // The BroadcastReceiver that listens for discovered devices and
    // sets the printer icon offline when discovery is finished
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Receives the two Bluetooth broadcasts registered in initilizeBluetoothPrinter_, one
        // receiver serving both filters.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice deviceTemp = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                deviceTemp.getBondState();
                // When discovery is finished, change the printer icon
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The end of discovery always shows the offline printer icon, whatever the
                // connection state.
                printItem.setIcon(R.drawable.ic_pos_printer_offliine);
            }
        }
    };

    /**
     *
     * @param savedInstanceState Bundle Contains the data it most recently supplied in
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the Bluetooth helpers and preferences are set up, the database and ledger
        // are opened, and syncSalesList exists before initUI wires the listeners whose first
        // update() needs all of them.
        super.onCreate(savedInstanceState);

        // Initialize bluetooth printer service API
        initilizeBluetoothPrinter(getApplicationContext(), this);

        // The result is ignored; the call is made so the storage permission request appears at
        // start-up if it is missing.
        isStoragePermissionGranted();

        sharedpreferences = getSharedPreferences("myCredentials", Context.MODE_PRIVATE);
        preferenceActivity = PreferenceManager.getDefaultSharedPreferences(this);

        DatabaseManager.init(this);
        try {
            // A failure is only logged and leaves saleLedger null.
            saleLedger = SaleLedger.getInstance();
        } catch (NoDaoSetException e) {
            e.printStackTrace();
        }
        try{
            // Any SQLException from opening the database is logged and start-up continues.
            new AndroidDatabase(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Created before initUI, so adapter callbacks never meet a null list.
        syncSalesList = new ArrayList<>();
        initUI(savedInstanceState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both the ticket and the print items take their checked state from the same
        // "actionticketkey" flag, which defaults to false when it is missing.
        super.onPrepareOptionsMenu(menu);

        // Reloads the preferences in case the menu is prepared before onCreate has set them.
        if (sharedpreferences == null)
            sharedpreferences = getSharedPreferences("myCredentials", Context.MODE_PRIVATE);
        MenuItem ticketMenuItem = menu.findItem(R.id.action_ticket);
        ticketMenuItem.setChecked((sharedpreferences != null) ? sharedpreferences.getBoolean("actionticketkey", false) : false);
        MenuItem printMenuItem = menu.findItem(R.id.action_print);
        printMenuItem.setChecked((sharedpreferences != null) ? sharedpreferences.getBoolean("actionticketkey", false) : false);
        return true;
    }

    /**
     * Initialize the contents of the Activity's options menu
     * @param menu Menu This is the options menu in which you place your items.
     * @return boolean You must return true for the menu to be displayed;
     *          if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ticket_menu, menu);
        // printItem is kept in the shared field so the receiver, the options handler and
        // BluetoothHandler can swap its icon later.
        MenuItem item = menu.findItem(R.id.action_ticket);
        printItem = menu.findItem(R.id.action_print);
        try {
            // The online icon needs both an adapter and a live connection. If BLUETOOTH_PRINTER is
            // still null, the call throws and the catch keeps the icon the menu was inflated with.
            if(mBluetoothAdapter != null && !BLUETOOTH_PRINTER.IsNoConnection()) {
                printItem.setIcon(R.drawable.ic_pos_printer);
            } else {
                printItem.setIcon(R.drawable.ic_pos_printer_offliine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ticket item is hidden here, so the action_ticket branch is reached only if something
        // else shows it.
        item.setVisible(false);
        printItem.setVisible(true);

        // Posting delays the lookup until after the current message, when the action view of the
        // print item can be found.
        Handler handler = new Handler();
        // Attach the long click listener once the menu view exists
        handler.post( new Runnable() {
            @Override
            public void run() {
                View actionPrint =  findViewById(R.id.action_print);
                // findViewById returns null when the item has no view of its own, for example when
                // it sits in the overflow menu; then no long click is attached.
                if (actionPrint != null) {
                    actionPrint.setOnLongClickListener( new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Long click
                            connectPrinter(false);
                            // Returning true consumes the long click, so it opens the device
                            // choice without also running the normal tap handling.
                            return true;
                        }
                    });
                }
            }
        });

        return true;
    }

    /**
     * Hook method called when a menu item in options menu has been selected.
     * @param item MenuItem The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow just closes this screen.
                finish();
                return true;
            case R.id.action_print:
                // With Bluetooth off, enabling is requested, and the printer is cleared so
                // REQUEST_ENABLE_BT in onActivityResult builds it again.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                    BLUETOOTH_PRINTER = null;
                } else {
                    // Three states: no driver yet builds one, a driver without a connection opens
                    // device selection, and a connected driver either reconnects or prints,
                    // depending on the icon.
                    if (BLUETOOTH_PRINTER == null) {
                        initializeBluetoothDevice(false, this);
                    } else if (BLUETOOTH_PRINTER.IsNoConnection())  {
                        connectPrinter(false);
                        printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                    } else {
                        // Of the drawables loaded here, only iconPosOff takes part in the decision
                        // below.
                        Drawable.ConstantState iconPos = printItem.getIcon().getConstantState();
                        Drawable iconPosOn = getResources().getDrawable(R.drawable.ic_pos_printer);
                        Drawable iconPosOn2 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_pos_printer);
                        Drawable iconPrinter = printItem.getIcon();
                        Drawable iconPosOn3 = null;
                        Drawable iconPosOff = null;
                        if (Build.VERSION.SDK_INT >= 21) {
                            iconPosOn3 = getApplicationContext().getResources().getDrawable(R.drawable.ic_pos_printer, getApplicationContext().getTheme());
                            iconPosOff = getApplicationContext().getResources().getDrawable(R.drawable.ic_pos_printer_offliine, getApplicationContext().getTheme());
                        } else {
                            iconPosOn3 = getApplicationContext().getResources().getDrawable(R.drawable.ic_pos_printer);
                            iconPosOff = getApplicationContext().getResources().getDrawable(R.drawable.ic_pos_printer_offliine);
                        }
                        // The icon is compared through its ConstantState, which drawables from the
                        // same resource share. An offline icon offers reconnection through
                        // connectPrinter(true); any other icon prints the cut in the printer
                        // format.
                        if (item.getIcon().getConstantState().equals(iconPosOff.getConstantState())) {
                            // if isOn = false
                            connectPrinter(true);
                        } else {
                            printItem.setIcon(R.drawable.ic_pos_printer);
                            cutByTask(getResources().getString(R.string.cut_format_printer));
                        }
                    }
                }
                return true;
            case R.id.action_ticket:
                // When the permission is missing, the check starts a request and returns false, so
                // the user has to tap again once it is granted.
                if(isStoragePermissionGranted()) {
                    if (syncSalesList != null && syncSalesList.size() > 0) {
                        // The format string is passed through the task, but the output class is
                        // chosen by the printer size preference alone.
                        cutByTask(getResources().getString(R.string.cut_format_digital));
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.msg_no_sales_to_cut), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            default:
                break;
        }

        // Unhandled items fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method initiate the action bar for this activity
     */
    private void initiateActionBar() {
        // The home-as-up arrow that this enables is handled by the android.R.id.home case in
        // onOptionsItemSelected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.sale));
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33B5E5")));
        }
    }

    /**
     * This method prepare the activity activty_synchronization.xml file
     * @param savedInstanceState Bundle contains the data it most recently supplied in
     */
    private void initUI(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views below are looked up in this layout, so their ids must exist in it.
        setContentView(R.layout.activty_synchronization);
        initiateActionBar();
        previousButton = (Button) findViewById(R.id.previousButton);
        nextButton = (Button) findViewById(R.id.nextButton);
        currentBox = (TextView) findViewById(R.id.currentBox);
        saleLedgerListView = (ListView) findViewById(R.id.saleListView);
        totalBox = (TextView) findViewById(R.id.totalBox);
        spinner = (Spinner) findViewById(R.id.spinner1);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        btSynchronizeSales = (Button) findViewById(R.id.bt_synchronize_sales);
        // Overrides the label from the layout with the cut-sales text.
        btSynchronizeSales.setText(getResources().getString(R.string.lbl_cut_sales));

        // The date picker opens on today, and later changes go through currentTime.
        currentTime = Calendar.getInstance();
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only year, month and day are overwritten, so the time of day in currentTime is
                // kept before update() recomputes the range.
                currentTime.set(Calendar.YEAR, year);
                currentTime.set(Calendar.MONTH, month);
                currentTime.set(Calendar.DATE, day);
                update();
            }
        },
                currentTime.get(Calendar.YEAR),
                currentTime.get(Calendar.MONTH),
                currentTime.get(Calendar.DATE));

        // The period names come from R.array.period, shown with the same row layout in the closed
        // spinner and the dropdown.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getApplicationContext(), R.array.period, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
        // The item-selected listener also runs for this first selection once the spinner is laid
        // out, which is what loads the first list.
        spinner.setSelection(DAILY);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Any exception during update, such as a null ledger, restarts the app at the
                    // splash screen with a cleared task.
                    update();
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        currentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the period label opens the date picker.
                datePicker.show();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back one whole period of the kind selected, then reloads.
                addDate(-1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDate(1);
            }
        });
        saleLedgerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the "id" entry of the map at the clicked position and sends it as the "id"
                // extra of the started activity.
                String saleId = saleList.get(position).get("id").toString();
                Intent intent = new Intent(getApplicationContext(), SalesActivity.class);
                intent.putExtra("id", saleId);
                startActivity(intent);
            }
        });
        btSynchronizeSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guards as the ticket menu item: the permission must be held and at least
                // one sale must be ticked.
                if(isStoragePermissionGranted()) {
                    if (syncSalesList != null && syncSalesList.size() > 0) {
                        synchronize();
                    } else {
                        Toast.makeText(SalesActivity.this, getResources().getString(R.string.msg_no_sales_to_cut), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // A vertical list with the default animations and a divider between rows.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * This method create and run the LoadInfoTask process to iterate the list of synchronizable sales an create the pdfs
     */
    public void synchronize() {
        // A new task each time, because an AsyncTask instance can run only once.
        new LoadInfoTask().execute();
    }

    /**
     * This method obtain the list of all the sales
     *
     * @param listOfSales List
     */
    private void showList(final List<Sale> listOfSales) {
        // Rebuilt from scratch, so the maps always follow the order and count of the list just
        // loaded.
        saleList = new ArrayList<>();
        for (Sale sale : listOfSales) {
            saleList.add(sale.toMap(sale, this));
        }
        // The activity is passed as the OnSyncSale listener, so ticking rows reaches onSetTotal,
        // onSetSyncSale and onSetRemoveSale.
        mAdapter = new SaleAdapter(this, listOfSales, this);
        recyclerView.setAdapter(mAdapter);

        Handler handler = new Handler();
        // Scrolls one position every 20 ms until count reaches the list size. With 3 sales it
        // scrolls to positions 1, 2 and 3 at 20, 40 and 60 ms, then stops posting.
        handler.postDelayed(new Runnable() {
            private int count = 0;
            public void run() {
                if (count < listOfSales.size()) {
                    recyclerView.scrollToPosition(++count);
                    handler.postDelayed(this, 20);
                }
            }
        }, 20);
    }

    /**
     * This method update the sales list when some period data is changed
     */
    public void update() {
        // The spinner position doubles as the period code (DAILY..YEARLY).
        int period = spinner.getSelectedItemPosition();
        // Ticks from the previous list are dropped; the new adapter refills the list through
        // onSetSyncSale.
        syncSalesList = new ArrayList<>();
        String interval;
        // Clones, so computing the bounds does not move currentTime until the assignment below.
        cTime = (Calendar) currentTime.clone();
        eTime = (Calendar) currentTime.clone();
        // In daily mode cTime and eTime are both the current date.
        if (period == DAILY) {
            //Set Text Box
            interval = " [" + DateTimeStrategy.getSQLDateFormat(currentTime) + "] ";
            currentBox.setText(interval);
            currentBox.setTextSize(16);
        } else if (period == WEEKLY) {
            // Step back to the Sunday (day of week 1) that starts the week; it ends on Saturday
            while (cTime.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ) {
                cTime.add(Calendar.DATE, -1);
            }
            // For example, a Wednesday steps back three days to Sunday, and eTime is that Sunday
            // plus 6, the Saturday.
            interval = " [" + DateTimeStrategy.getSQLDateFormat(cTime) + "] ~ [";
            eTime = (Calendar) cTime.clone();
            eTime.add(Calendar.DATE,  6);
            interval = interval + DateTimeStrategy.getSQLDateFormat(eTime) + "] ";
            currentBox.setTextSize(16);
            currentBox.setText(interval);
        } else if (period == MONTHLY) {
            // set day to start of month
            cTime.set(Calendar.DATE, 1);
            eTime = (Calendar) cTime.clone();
            eTime.add(Calendar.MONTH,1);
            eTime.add(Calendar.DATE, -1);
            // Calendar.MONTH counts from 0, hence the +1 in the label, so the first month shows as
            // 1.
            interval = " [" + (currentTime.get(Calendar.YEAR)) + "-" + (currentTime.get(Calendar.MONTH) + 1) + "] ";
            currentBox.setTextSize(18);
            currentBox.setText(interval);
        } else if (period == YEARLY) {
            // Set day to january 1 of current year
            cTime.set(Calendar.DATE, 1);
            cTime.set(Calendar.MONTH, Calendar.JANUARY);
            eTime = (Calendar) cTime.clone();
            eTime.add(Calendar.YEAR, 1);
            eTime.add(Calendar.DATE, -1);
            interval = " [" + (currentTime.get(Calendar.YEAR)) + "] ";
            currentBox.setTextSize(20);
            currentBox.setText(interval);
        }
        // The anchor becomes the start of the period, so the next addDate steps from, for example,
        // the Sunday or day 1. currentTime and cTime are now the same object until the next update
        // clones it.
        currentTime = cTime;
        // The sales in the computed range come from the ledger.
        List<Sale> listOfSales = saleLedger.getAllSaleDuring(cTime, eTime);
        double total = 0d;
        for (Sale sale : listOfSales) {
            // Only the rows of sales that are not cancelled start ticked.
            if (sale.isCancelled() == 0) {
                total += sale.getTotal();
            }
        }
        // The text must be a plain number, because onSetTotal parses it and adds to it. It is set
        // here, before showList builds the adapter, so ticking and unticking rows adjust this sum.
        totalBox.setText(total + "");
        // Shown after the total is written, so adapter callbacks during binding adjust an already
        // valid number.
        showList(listOfSales);
    }

    /**
     * Call super.onResume in this ActivityUniversal method
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This method moves the current date by the given number of periods based on the last selected period
     * @param n int number of periods to move, negative to go back
     */
    private void addDate(int n) {
        // One step of n periods: 1 day, 7 days, 1 month or 1 year times n. In monthly mode
        // update() has already moved the anchor to day 1, so month steps never clamp at short
        // months.
        int period = spinner.getSelectedItemPosition();
        if (period == DAILY) {
            currentTime.add(Calendar.DATE, n*1);
        } else if (period == WEEKLY) {
            currentTime.add(Calendar.DATE, n*7);
        } else if (period == MONTHLY) {
            currentTime.add(Calendar.MONTH, n*1);
        } else if (period == YEARLY) {
            currentTime.add(Calendar.YEAR, n*1);
        }
        update();
    }

    /**
     * This method set the totals automatic on the UI
     * @param subTotal double
     */
    @Override
    public void onSetTotal(double subTotal) {
        // Adds the adapter's signed change to the shown number: with the text "150.0" and a
        // subtotal of -50, the box shows "100.0".
        totalBox.setText(String.valueOf(Double.parseDouble(totalBox.getText().toString()) + subTotal));
    }

    /**
     * This method store in a list the int id's of the sales that will be synchronized
     * @param saleId int
     */
    @Override
    public void onSetSyncSale(int saleId) {
        // Ticking the same sale twice keeps one entry, so each id appears at most once.
        if (!syncSalesList.contains(saleId)) {
            syncSalesList.add(saleId);
        }
    }

    /**
     * This method deletes the sale id from the syncSalesList
     * @param saleId int
     */
    @Override
    public void onSetRemoveSale(int saleId) {
        // delete the item from the synchronize list
        int positionSyncSale = 0;

        try {
            // positionSyncSale is an int, so remove(int) removes by index, not by value. An absent
            // id gives -1, remove(-1) throws and the catch logs it, so removing an unknown id
            // changes nothing.
            positionSyncSale = find(syncSalesList, saleId);
            syncSalesList.remove(positionSyncSale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Knowing the position, we may obtain the int element instead of insert the int element.
     *
     * @param mArray  ArrayList int values
     * @param mValues int value to find.
     * @return Integer position of value. If not found, -1;
     */
    public static int find(ArrayList<Integer> mArray, int mValues) {
        // Linear search that returns the index of the first match, or -1 when the list is empty or
        // has no match.
        int position = -1;

        for (int i = 0; i < mArray.size(); i++) {
            // Comparing the Integer with an int unboxes it, so values are compared, not
            // references.
            if (mArray.get(i) == mValues) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * This method get the payment method identification
     * @param context Context Application context
     * @param typePayment int code of the payment method
     * @return identifier The identifier like a String of the payment method
     */
    public String getIdentifier(Context context, int typePayment) {
        // typePayment indexes the identifier array directly; a negative or too large index is
        // caught and the empty string is returned.
        String[] arrayIdentifiers = context.getResources().getStringArray(R.array.list_payment_list_sales_identifier);
        String identifier = "";
        try {
            identifier = arrayIdentifiers[typePayment];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return identifier;
    }

    /**
     * @return boolean Return true if the application has permission to write to external storage, otherwise false
     */
    @Override
    public boolean isStoragePermissionGranted() {
        // While a request is pending this returns false, so callers skip their work until the user
        // tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 matches the device-list code, but permission results go to
            // onRequestPermissionsResult, not onActivityResult.
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                // Asks for write access to external storage, which the PDF cut needs.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return false;
            }
        } else {
            //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * Set up the UI and background operations for chat.
     * @param autoconnectionBluetooth boolean Determine if the method must automatic connect the ESC/POS bluetooth printer
     * @param activity Activity The current Android activity used for connect the printer
     */
    private void initializeBluetoothDevice_(boolean autoconnectionBluetooth, Activity activity) {
        Log.d(TAG, "setupChat()");
        // The driver's messages are routed to a BluetoothHandler holding this activity weakly, and
        // a connection attempt follows at once.
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
        connectPrinter(autoconnectionBluetooth);
    }

    /**
     * This method listen for event onActivityResult to autoconnect the ESC/POS bluetooth printer
     * @param requestCode int The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode int The integer result code
     * @param data Intent An Intent, which can return result data to the caller
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the results of the two screens started here: device selection and the Bluetooth
        // enable request.
        Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // The address chosen in DeviceListActivity gives the remote device, kept in
                    // device, which the Zebra print classes receive later.
                    String address = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    device = mBluetoothAdapter.getRemoteDevice(address);

                    // Attempt to connect to the device
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is on now, so the printer driver is built without auto-connect.
                    initializeBluetoothDevice(false, this);
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving,
                            Toast.LENGTH_SHORT).show();
                    // Clearing the printer and showing the offline icon makes the next tap start
                    // again from the enable request.
                    BLUETOOTH_PRINTER = null;
                    printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                }
        }
    }

    public void connectPrinter(boolean reactiveBluetooth) {
        // With Bluetooth off, only the enable request is made; the connection is tried again after
        // its result.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            try{
                // If BLUETOOTH_PRINTER is null this throws, and the outer catch logs it, so
                // nothing opens.
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    // The builder is shared and reused, so each call sets its title, message and
                    // both buttons again before showing it.
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));

                    alertDlgBuilder.setNegativeButton(getResources().getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The negative button drops the printer only when reactiveBluetooth is
                            // true; otherwise it just closes.
                            if (reactiveBluetooth) {
                                BLUETOOTH_PRINTER = null;
                                printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                            }
                        }
                    });

                    alertDlgBuilder.setPositiveButton(getResources().getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The positive button stops the current connection and opens device
                            // selection for a new one.
                            BLUETOOTH_PRINTER.stop();
                            printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                            serverIntent = new Intent(SalesActivity.this, DeviceListActivity.class);
                            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

                            // The printers of the other two activities are stopped as well. Any
                            // exception there is only logged, and the device list has already been
                            // started.
                            try {
                                MainActivity.BLUETOOTH_PRINTER.stop();
                                MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_offline_round);
                                MainActivity.printTicketItem.setVisible(false);
                                SaleDetailActivity.BLUETOOTH_PRINTER.stop();
                                SaleDetailActivity.printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDlgBuilder.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the bluetooth discovery receiver and obtains the local bluetooth adapter
     */
    public void initilizeBluetoothPrinter_() {
        try {
            // CONTEXT holds the application context, which the static BluetoothHandler uses for
            // its toasts.
            CONTEXT = getApplicationContext();
            alertDlgBuilder = new AlertDialog.Builder(this);
            // Register for broadcasts when a device is discovered
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // The same receiver is registered for both actions, discovered devices and the end of
            // discovery.
            registerReceiver(mReceiver, filter);

            // Register for broadcasts when discovery has finished
            filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(mReceiver, filter);

            // Get local Bluetooth adapter
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // If the adapter is null, then Bluetooth is not supported
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, getResources().getString(R.string.device_no_available), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables bluetooth or initializes the printer and updates the printer icon
     */
    public void starts() {
        // Same checks as the print menu item, but it never connects or prints; it only requests
        // Bluetooth, builds the driver or refreshes the icon.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else if (BLUETOOTH_PRINTER == null) {
                initializeBluetoothDevice(false, this);
            } else if (BLUETOOTH_PRINTER.IsNoConnection())  {
                printItem.setIcon(R.drawable.ic_pos_printer_offliine);
            } else {
                printItem.setIcon(R.drawable.ic_pos_printer);
            }
        }
    }

    /**
     * This method execute the CutByProductTask for printing the sales cut
     * @param formatType String
     */
    public void cutByTask(String formatType) {
        // A new CutByProductTask runs for each call, with the format string as its only argument.
        new CutByProductTask().execute(formatType);
    }

    public double getSctok(int productId) {
        // Opens a new database wrapper and DAO on each call and returns the stock sum the DAO
        // gives for the product id.
        AndroidDatabase androidDatabase = new AndroidDatabase(getApplicationContext());
        InventoryDaoAndroid inventoryDaoAndroid = new InventoryDaoAndroid(androidDatabase);
        double stock = 0.0d;
        stock = inventoryDaoAndroid.getStockSumById(productId);
        return stock;
    }

    /**
     * This method obtain the sale register by register and after create an ArrayList with the registers
     * @param userId int
     * @param ids list of ids of sales
     * @return The list of all the sales registers
     */
    public List<Sale> getSales2(int userId, ArrayList<Integer> ids) {
        // Sales are loaded one id at a time in the order of ids, and ids the ledger returns null
        // for are skipped.
        List<Sale> listOfSales = new ArrayList<Sale>();
        for (int saleId: ids) {
            try {
                Sale sale = saleLedger.getSaleById(saleId);
                if (sale != null) {
                    listOfSales.add(sale);
                }
            } catch (Exception e) {
                // On an exception the activity finishes and the splash screen is started, and the
                // loop goes on with the remaining ids.
                Intent intent = new Intent(getBaseContext(), SplashScreenActivity.class);
                finish();
                startActivity(intent);
            }
        }
        return listOfSales;
    }

    /**
     * The adapter's detail callback does nothing in this screen.
     */
    @Override
    public void onSetDetailSale(int saleId) {

    }

    /**
     * This class creates the pdfs using an AsyncTask for the queries and updates on the UI.
     */
    class LoadInfoTask extends AsyncTask<String, Double, String> {

        /**
         * This field hides the activity's saleList of maps, so inside the task saleList means the
         * loaded Sale objects.
         */
        List<Sale> saleList;
        List<LineItem> lineItemsPrint;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(SalesActivity.this);
            pDialog.setMessage(getResources().getString(R.string.msg_synchronizing_preparing_sale));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Reads the ticked ids off the main thread; the loaded list is used only in
            // onPostExecute.
            saleList = getSales2(1, syncSalesList);
            // An empty line-item list is passed to the ticket classes.
            lineItemsPrint = new ArrayList<>();
            Log.e("PDFInfo", "--------------------------------");
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... progressInt) {
            // Shows the first value passed to publishProgress after the synchronizing text.
            pDialog.setMessage(getResources().getString(R.string.msg_synchronizing_sale) + " " + progressInt[0]);
        }

        @Override
        protected void onPostExecute(String f) {
            super.onPostExecute(f);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Fallback user name for the 80 mm ticket when user is null.
            String username = "SYS";

            // Built before the size check and used for sizes 0 and 2; the 80 mm variant is built
            // only when needed.
            CutSalesTicket cutSalesTicket = new CutSalesTicket(saleList, lineItemsPrint, null, (user != null) ? user.getUsuario() : "SYS",  preferenceActivity, getApplicationContext());

            try {
                // Printer size indexes 0 and 2 use CutSalesTicket, and 1 and 3 use
                // CutSalesTicket80mm. Any other value writes no PDF, and the finished toast still
                // appears. When the PDF cannot be written (no storage, a write error), an error
                // toast shows instead.
                if(getPrinterSizeList(preferenceActivity.getString(getString(R.string.pref_key_printer_size), "")) == 0) {
                    // The PDF title is the cut date, " No." and the cut id; the range is the
                    // period last shown.
                    cutSalesTicket.createPDF(cutSalesTicket.getDateCut() + " No." + cutSalesTicket.getCutId() + " ", cTime, eTime);
                }   else if(getPrinterSizeList(preferenceActivity.getString(getString(R.string.pref_key_printer_size), "")) == 1) {
                    CutSalesTicket80mm cutSalesTicket80 = new CutSalesTicket80mm(saleList, lineItemsPrint, null, (user != null) ? user.getUsuario() : username,  preferenceActivity, getApplicationContext());
                    cutSalesTicket80.createPDF(cutSalesTicket80.getDateCut() + " No." + cutSalesTicket80.getCutId() + " ", cTime, eTime);
                } else if(getPrinterSizeList(preferenceActivity.getString(getString(R.string.pref_key_printer_size), "")) == 2) {
                    cutSalesTicket.createPDF(cutSalesTicket.getDateCut() + " No." + cutSalesTicket.getCutId() + " ", cTime, eTime);
                }  else if(getPrinterSizeList(preferenceActivity.getString(getString(R.string.pref_key_printer_size), "")) == 3) {
                    CutSalesTicket80mm cutSalesTicket80 = new CutSalesTicket80mm(saleList, lineItemsPrint, null, (user != null) ? user.getUsuario() : username,  preferenceActivity, getApplicationContext());
                    cutSalesTicket80.createPDF(cutSalesTicket80.getDateCut() + " No." + cutSalesTicket80.getCutId() + " ", cTime, eTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SalesActivity.this, getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                return;
            }
            AppMemory.memoryInfo(getApplicationContext(), MainActivity.class, AppMemory.memoryInf(getApplicationContext()) * 0.90, (Class) null,"", "", 1, 0, 0, "", "", 0, 0, "" );
            // After a written PDF, or a size value with no branch, this toast reports the cut as
            // finished.
            Toast.makeText(SalesActivity.this, getResources().getString(R.string.msg_cut_sales_finished) , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This class prints the sales cut using an AsyncTask for the queries and updates on the UI.
     */
    class CutByProductTask extends AsyncTask<String, Double, String> {

        /**
         * This saleList also hides the activity field and holds Sale objects loaded from
         * syncSalesList.
         */
        List<Sale> saleList;
        List<Sale> saleEventList;
        List<LineItem> lineItemsPrint;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The same dialog field as LoadInfoTask; a second task started while one runs would
            // replace the dialog reference.
            pDialog = new ProgressDialog(SalesActivity.this);
            pDialog.setMessage(getResources().getString(R.string.msg_synchronizing_preparing_sale));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(final String... arguments) {
            // The format string is returned unchanged so it arrives as the onPostExecute argument.
            String formatType = arguments[0];
            saleList = getSales2(1, syncSalesList);
            lineItemsPrint = new ArrayList<>();
            Log.e("PDFInfo", "--------------------------------");
            return formatType;
        }

        @Override
        protected void onProgressUpdate(Double... progressInt) {
            pDialog.setMessage(getResources().getString(R.string.msg_synchronizing_sale) + " " + progressInt[0]);
        }

        @Override
        protected void onPostExecute(String formatType) {
            super.onPostExecute(formatType);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // With no loaded sales nothing is printed and a toast says so; the finished toast
            // below still appears afterwards.
            if (saleList != null && saleList.size() > 0) {
                String username = "SYS";
                // Sizes 0 and 1 use the ESC/POS print classes, and sizes 2 and 3 the Zebra
                // classes, which also get the device chosen in onActivityResult.
                if(getPrinterSizeList(preferenceActivity.getString(getString(R.string.pref_key_printer_size), "")) == 0) {
                    CutSalesPrint.printBillFromOrder((saleList != null) ? saleList : saleEventList, (user != null) ? user.getUsuario() : username, cTime, eTime, preferenceActivity, getApplicationContext() );
                } else if(getPrinterSizeList(preferenceActivity.getString(getString(R.string.pref_key_printer_size), "")) == 1) {
                    CutSalesPrint80mm.printBillFromOrder((saleList != null) ? saleList : saleEventList, (user != null) ? user.getUsuario() : username, cTime, eTime, preferenceActivity, getApplicationContext() );
                } else if(getPrinterSizeList(preferenceActivity.getString(getString(R.string.pref_key_printer_size), "")) == 2) {
                    CutSalePrintZebra48mm.printBillFromOrder((saleList != null) ? saleList : saleEventList, (user != null) ? user.getUsuario() : username, cTime, eTime, preferenceActivity, device, getApplicationContext() );
                } else if(getPrinterSizeList(preferenceActivity.getString(getString(R.string.pref_key_printer_size), "")) == 3) {
                    CutSalePrintZebraiMZ32076mm.printBillFromOrder((saleList != null) ? saleList : saleEventList, (user != null) ? user.getUsuario() : username, cTime, eTime, preferenceActivity, device, getApplicationContext() );
                }
            } else {
                Toast.makeText(SalesActivity.this, getResources().getString(R.string.msg_no_sales_to_cut), Toast.LENGTH_SHORT).show();
            }
            AppMemory.memoryInfo(getApplicationContext(), MainActivity.class, AppMemory.memoryInf(getApplicationContext()) * 0.90, (Class) null,"", "", 1, 0, 0, "", "", 0, 0, "" );
            Toast.makeText(SalesActivity.this, getResources().getString(R.string.msg_cut_sales_finished) , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static, holding the activity weakly, so queued driver messages do not keep a closed activity
     * in memory; messages are dropped once it has been collected.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<SalesActivity> myWeakReference;

        BluetoothHandler(SalesActivity salesActivity) {
            myWeakReference = new WeakReference<>(salesActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            SalesActivity salesActivity = myWeakReference.get();
            if (salesActivity != null) {
                super.handleMessage(msg);
                // The driver puts its event kind under "flag" in the message bundle; kinds without
                // a case are ignored.
                switch (msg.getData().getInt("flag")) {
                    // connection failed
                    case 33:
                        Toast.makeText(CONTEXT,
                                R.string.title_failed, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    // state change
                    case 32:
                        // The "state" entry is only meaningful for the state-change flag.
                        int state = msg.getData().getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        // connected
                        if (state == 17) {
                            // The connected flag is shared through StaticValue, where other
                            // screens can read it.
                            StaticValue.isPrinterConnected = true;
                            Toast.makeText(CONTEXT,
                                    R.string.title_successful, Toast.LENGTH_SHORT)
                                    .show();
                            // Shows the connected icon on this screen's print item.
                            printItem.setIcon(R.drawable.pos_printer);
                            try {
                                // The connected driver is shared with MainActivity and
                                // SaleDetailActivity, and their icons are updated. Any exception
                                // there is only logged, so this screen's state stays as set above.
                                MainActivity.BLUETOOTH_PRINTER = BLUETOOTH_PRINTER;
                                MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_round);
                                MainActivity.printTicketItem.setVisible(true);
                                SaleDetailActivity.BLUETOOTH_PRINTER = BLUETOOTH_PRINTER;
                                SaleDetailActivity.printItem.setIcon(R.drawable.ic_pos_printer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    }
}
