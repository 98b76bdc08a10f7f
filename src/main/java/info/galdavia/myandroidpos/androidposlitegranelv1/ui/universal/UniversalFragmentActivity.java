/*
 * Base activity that manages one Bluetooth receipt printer shared by several screens, plus small
 * helpers for preferences, toasts and the soft keyboard. initilizeBluetoothPrinter must run first:
 * it stores the application context, creates the dialog builder, registers mReceiver and looks up
 * the adapter, and connectPrinter dereferences both the adapter and the builder.
 * initializeBluetoothDevice then takes the driver singleton, attaches a BluetoothHandler and calls
 * connectPrinter. connectPrinter either asks the user to turn Bluetooth on, opens
 * DeviceListActivity to pick a printer, or offers to drop or replace the current link. Connection
 * state is kept in static fields and menu items that are read and written by this class,
 * MainActivity and ActivityUniversal, so every screen sees the same printer.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.DeviceListActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.StaticValue;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.Constants;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class UniversalFragmentActivity extends FragmentActivity {
    public static final String USER_KEY = "userKey";
    public static final String PASSWORD_KEY = "passwordKey";
    /**
     * Set to the application context by initilizeBluetoothPrinter; the handler uses it for toasts
     * because it may run after the activity that posted them is gone.
     */
    protected static Context CONTEXT;
    /**
     * Static menu items that are dereferenced without null checks by the receiver, the handler and
     * the dialog buttons, so they must be assigned before any Bluetooth event arrives.
     */
    public static MenuItem printItem, printResumeItem, printTicketItem, informationBackupItem;
    public static BluetoothDevice device;
    /**
     * Written by initilizeBluetoothPrinter and connectPrinter and read by the handler to decide
     * whether MainActivity's own menu items are updated.
     */
    static boolean isMainActivity=false;
    static String TAG;
    /**
     * Request codes passed to startActivityForResult so the result can be matched to the device
     * picker or to the enable-Bluetooth prompt.
     */
    protected static final int REQUEST_CONNECT_DEVICE = 1;
    protected static final int REQUEST_ENABLE_BT = 2;
    protected BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Static so every screen talks to the same driver. It stays null until
     * initializeBluetoothDevice runs, and the negative dialog button can set it back to null.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    protected static Button mBtnConnetBluetoothDevice;
    protected static Button mBtnPrint;
    protected AlertDialog.Builder alertDlgBuilder;
    protected Intent serverIntent = null;
    /**
     * Both discovery actions reach this one receiver. Each ACTION_FOUND overwrites
     * ActivityUniversal.device, so the last device reported wins. When discovery finishes, the
     * icons turn offline and that device is cleared.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice myDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                myDevice.getBondState();
                try{
                    ActivityUniversal.device=myDevice;
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                UniversalFragmentActivity.printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                // MainActivity's own icon is switched only when the receiving context is a
                // MainActivity.
                if (context instanceof MainActivity) {
                    MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_offline_round);
                }
                try {
                    ActivityUniversal.device=null;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity alive; once it is collected, messages are ignored. The second, plain activity
     * reference is used only for the MainActivity check.
     */
    protected static class BluetoothHandler extends Handler {
        private final WeakReference<UniversalFragmentActivity> myWeakReference;
        Activity activity;
        public BluetoothHandler(UniversalFragmentActivity activityLocal, Activity activity){
            myWeakReference = new WeakReference<UniversalFragmentActivity>(activityLocal);
            this.activity=activity;
        }
        @Override
        public void handleMessage(Message msg){
            UniversalFragmentActivity activity = myWeakReference.get();
            if (activity != null) {


                super.handleMessage(msg);
                Bundle data = msg.getData();
                // getInt returns 0 when "flag" is missing, and 0 matches no case, so such messages
                // are ignored.
                int flag = data.getInt("flag");
                switch (flag) {
                    // connection state changed
                    case 32:
                        int state = data.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);

                        // printer connected
                        if(state==17) {
                            // StaticValue.isPrinterConnected is set here and nowhere in this class
                            // cleared.
                            StaticValue.isPrinterConnected=true;
                            Toast.makeText(CONTEXT, R.string.title_successful, Toast.LENGTH_SHORT).show();
                            UniversalFragmentActivity.printItem.setIcon(R.drawable.pos_printer);
                            // MainActivity's items change only when the activity is a MainActivity
                            // and the last caller marked it as main; otherwise printResumeItem
                            // gets the online icon instead.
                            if ((this.activity  instanceof MainActivity)&& isMainActivity) {
                                MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_round);
                                MainActivity.printTicketItem.setVisible(true);
                            }else{
                                UniversalFragmentActivity.printResumeItem.setIcon(R.drawable.pos_printer);
                            }
                            try{
                                // Copies the live driver and device into ActivityUniversal so
                                // screens built on that class use the same connection.
                                ActivityUniversal.BLUETOOTH_PRINTER = UniversalFragmentActivity.BLUETOOTH_PRINTER;
                                ActivityUniversal.device = UniversalFragmentActivity.device;
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        break;
                    // connection failed
                    case 33:
                        Toast.makeText(CONTEXT, R.string.title_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };
    /**
     * Calls show once per iteration; Android queues the toasts, so 3 iterations keep the message
     * up for three durations, and 0 or less shows nothing.
     */
    public void showToast (Context  context,String message,int iteration, int duration) {
        for (int i=0; i<iteration; i++) {
            Toast.makeText(context, message, duration).show();
        }
    }
    /**
     * Uses getPackageInfo as an existence check: NameNotFoundException means the package is not
     * installed.
     */
    public static boolean isAppAvailable (Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    SharedPreferences sharedpreferences;
    SharedPreferences preferenceActivity;
    /**
     * type selects the value written: 1 stores valueInt, 2 valueString, 3 valueBoolean. Any other
     * type writes nothing but still commits. Values go to the Constants.CREDENTIALS file, commit
     * writes synchronously, and failures are only printed.
     */
    public void savePreferences(int type, String key, int valueInt, String valueString, boolean valueBoolean) {
        try {
            sharedpreferences = getSharedPreferences(Constants.CREDENTIALS, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            switch (type) {
                case 1:
                    editor.putInt(key, valueInt);
                    break;
                case 2:
                    editor.putString(key, valueString);
                    break;
                case 3:
                    editor.putBoolean(key, valueBoolean);
                    break;
            }
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns the position of value in the list_printer_size array, or -1 when it is not in the
     * list.
     */
    public int getPrinterSizeList(String value){
        return Arrays.asList(getResources().getStringArray(R.array.list_printer_size)).indexOf(value);
    }
    public boolean checkKeyboardVisible(){
        // isAcceptingText reports whether the view being served by the input method accepts text;
        // isKeyboardVisible below returns the same thing.
        if(((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).isAcceptingText()){
            return true;
        }else{
            return false;
        }
    }
    public boolean isKeyboardVisible(){
        if(((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).isAcceptingText()){
            return true;
        }else{
            return false;
        }
    }
    protected void hideKeyboard(){
        // The focused view is captured now, not when the delayed task runs; if nothing has focus
        // at call time, nothing is hidden.
        final View view = this.getCurrentFocus();
        final Activity activity = this;
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread. The keyboard is hidden 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }, 100);
    }
    public void initilizeBluetoothPrinter(Context context, Activity activity, boolean mainActivity){
        try {
            isMainActivity=mainActivity;
            CONTEXT = getApplicationContext();
            // The builder is tied to the given activity, so later dialogs from connectPrinter
            // appear over that activity.
            alertDlgBuilder = new AlertDialog.Builder(activity);
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            this.registerReceiver(mReceiver, filter);
            filter = new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            this.registerReceiver(mReceiver, filter);
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without an adapter the activity finishes, but the method still returns and
            // mBluetoothAdapter stays null.
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, getResources().getString(R.string.device_no_available),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public void onDestroy(){
        try {
            if (mReceiver != null) {
                this.unregisterReceiver(mReceiver);
            }
        }catch (Exception ex){
        }
        try {
            this.unregisterReceiver(mReceiver);
        }catch (Exception ex){
        }
        super.onDestroy();
    }
    /**
     * Three paths: if Bluetooth is off, ask to enable it; if the driver reports no connection,
     * open the device picker; otherwise show a dialog about the existing link. A null
     * BLUETOOTH_PRINTER throws inside the try and is only printed.
     */
    public void connectPrinter(boolean recativeBluetooth, boolean mainActivity, Activity activity) {
        isMainActivity=mainActivity;
        if (!mBluetoothAdapter.isEnabled()) {
            Intent turnOnIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(turnOnIntent, REQUEST_ENABLE_BT);
        } else {
            try {
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(getApplicationContext(), DeviceListActivity.class);
                    startActivityForResult(serverIntent,REQUEST_CONNECT_DEVICE);
                } else {
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(getResources().getString(R.string.alert_btn_negative),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The negative button changes state only when
                                    // recativeBluetooth is true: it drops the static driver
                                    // reference, shows offline icons and hides MainActivity's
                                    // ticket item. Otherwise it just closes the dialog.
                                    if(recativeBluetooth){
                                        BLUETOOTH_PRINTER = null;
                                        printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                                        if (activity  instanceof MainActivity) {
                                            MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_offline_round);
                                            MainActivity.printTicketItem.setVisible(false);
                                        }
                                    }
                                }
                            });
                    alertDlgBuilder.setPositiveButton(getResources().getString(R.string.alert_btn_positive),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The positive button stops the current link, marks the
                                    // printer offline, reopens the device picker, then stops
                                    // ActivityUniversal's copy and clears its device. Errors in
                                    // that last step are only printed.
                                    BLUETOOTH_PRINTER.stop();
                                    printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                                    if (activity  instanceof MainActivity) {
                                        MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_offline_round);
                                    }
                                    serverIntent = new Intent(getApplicationContext(),DeviceListActivity.class);
                                    startActivityForResult(serverIntent,REQUEST_CONNECT_DEVICE);
                                    try{
                                        ActivityUniversal.BLUETOOTH_PRINTER.stop();
                                        ActivityUniversal.device=null;
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });
                    alertDlgBuilder.show();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    protected void initializeBluetoothDevice(boolean recativeBluetooth, boolean mainActivity, Activity activity) {
        Log.d(TAG, "setupChat()");
        // getInstance returns the shared driver, and setHandler replaces any handler attached
        // earlier, so only the most recent activity gets connection messages.
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this, activity));
        connectPrinter(recativeBluetooth, mainActivity,  activity);
    }
}
