/*
 * Base activity whose shared helpers cover toasts, SHA-1 password hashing to hex, typed writes to
 * the "myCredentials" preferences, a storage permission check, database export to external storage
 * and keyboard hiding. Its main job is wiring a Bluetooth receipt printer.
 * initilizeBluetoothPrinter must run first because it sets CONTEXT, alertDlgBuilder and
 * mBluetoothAdapter. initializeBluetoothDevice then takes the driver instance, attaches a
 * BluetoothHandler and calls connectPrinter. The driver reports connection events to the handler,
 * which updates the static printItem icons here and in MainActivity and UniversalFragmentActivity.
 * The printer, device and menu item fields are static, so all instances share them.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal;

import android.Manifest;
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
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.DeviceListActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.StaticValue;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.SalesActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

public class ActivityUniversal extends Activity {
    /**
     * Request codes passed to startActivityForResult; the calling activity's onActivityResult
     * receives them back, so any result handling must match these values.
     */
    protected static final int REQUEST_CONNECT_DEVICE = 1;
    protected static final int REQUEST_ENABLE_BT = 2;
    protected static Button mBtnConnetBluetoothDevice;// 連接USB/藍芽印表機
    protected static Button mBtnPrint;// 列印

    static String TAG;
    /**
     * Public and static, so one driver reference is shared by every activity; connectPrinter's
     * negative button sets it to null when firstTimeItTurnedOn is true.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    /**
     * Application context set by initilizeBluetoothPrinter; the static handler shows its toasts
     * with it instead of holding an activity.
     */
    protected static Context CONTEXT;
    public static BluetoothDevice device;
    protected BluetoothAdapter mBluetoothAdapter = null;
    protected Intent serverIntent = null;
    protected AlertDialog.Builder alertDlgBuilder;
    /**
     * Printer menu icon switched between online and offline drawables by the handler, the receiver
     * and the dialog buttons; those paths do not null-check it, so it must be assigned before any
     * printer event or discovery broadcast arrives.
     */
    public static MenuItem printItem;
    SharedPreferences sharedpreferences;

    SharedPreferences preferenceActivity;

    /**
     * Display ONLY VALID!! Message
     *
     * @param myContext
     * @param myMessage
     */
    public static void showToast(Context myContext, String myMessage, int counter, int doration) {
        for (int i = 0; i < counter; i++) {
            Toast.makeText(myContext, myMessage, doration).show();
        }
    }

    /**
     * Hashes the UTF-8 bytes of password with SHA-1 and returns 40 lowercase hex characters via
     * byteToHex; if the algorithm or charset is unavailable it logs the stack trace and returns an
     * empty string. A null password throws a NullPointerException, which is not caught.
     */
    public static String encryptPassword(String password) {
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(password.getBytes("UTF-8"));
            return byteToHex(crypt.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Each byte is written with %02x, two lowercase hex digits padded with a leading zero;
     * Formatter prints a negative byte as unsigned, so -1 becomes "ff" and 10 becomes "0a". An
     * empty array gives an empty string.
     */
    public static String byteToHex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * Writes one value under key id in the private "myCredentials" preferences, with tipo choosing
     * the type: 1 stores row as int, 2 stores text as String, 3 stores checkbox as boolean, and
     * any other tipo commits an empty edit. commit writes synchronously, so the value is stored
     * when the method returns; exceptions are logged and swallowed.
     */
    public void savePreferences(int tipo, String id, int row, String text, boolean checkbox) {
        try {
            sharedpreferences = getSharedPreferences("myCredentials", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            switch (tipo) {
                case 1://GUARDAR UN TIPO INT
                    editor.putInt(id, row);
                    break;

                case 2://GUARDAR UN TIPO STRING
                    editor.putString(id, text);
                    break;

                case 3://GUARDAR UN TIPO BOOLEAN
                    editor.putBoolean(id, checkbox);
                    break;

                default:
                    break;
            }


            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSavePreferences(int tipo, String id, int row, String text, boolean checkbox) {
        try {
            sharedpreferences = getSharedPreferences("myCredentials", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            switch (tipo) {
                case 1://GUARDAR UN TIPO INT
                    editor.putInt(id, row);
                    break;

                case 2://GUARDAR UN TIPO STRING
                    editor.putString(id, text);
                    break;

                case 3://GUARDAR UN TIPO BOOLEAN
                    editor.putBoolean(id, checkbox);
                    break;

                default:
                    break;
            }


            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True when the "myCredentials" preferences hold any value for id, of any type.
     */
    public boolean sharedPreferenceContain(String id) {
        sharedpreferences = getSharedPreferences("myCredentials", Context.MODE_PRIVATE);
        if (sharedpreferences.contains(id)) return true;

        return false;
    }

    /**
     * Recursive scan that tests the first character, then recurses on the rest; for "ab" and 'b'
     * it tests 'a', then recurses on "b", which matches. An empty string returns false, recursion
     * depth grows with the string length, and a null s throws.
     */
    public boolean containsChar(String s, char search) {
        if (s.length() == 0) {
            return false;
        } else {
            return (s.charAt(0) == search) || containsChar(s.substring(1), search);
        }
    }


    /**
     * On API 23 and above it checks the storage write permission at runtime; if the permission is
     * missing, it starts the request with code 1 and returns false at once, so the caller must act
     * again after the user answers. Below 23 the permission is granted at install, and the method
     * returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * Copies the app's database file from the data directory to the root of external storage with
     * FileChannel.transferFrom. With beOverwritten, a name "pos" and extension ".db" give
     * "pos.db"; otherwise the name becomes "pos_" plus the current yyyyMMdd HH:mm:ss time plus
     * ".db". IO failures are only logged, and the toast appears only after a complete copy.
     */
    public static void exportDB(Context context, String packageName, String db_name, String db_extension, boolean beOverwritten) {
        // The same pattern feeds the backup file name, so a timestamped name contains a space and
        // colons.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date date = new Date();

        System.out.println(dateFormat.format(date));

        Calendar cal = Calendar.getInstance();
        System.out.println(dateFormat.format(cal.getTime()));

        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        FileChannel source = null;
        FileChannel destination = null;
        // The path is relative to getDataDirectory, so the source is <data
        // dir>/data/<package>/databases/<name><extension>.
        String currentDBPath = "/data/" + packageName + "/databases/" + db_name + db_extension;
        String backupDBPath;
        if (beOverwritten) backupDBPath = db_name + db_extension;
        else backupDBPath = db_name + "_" + dateFormat.format(cal.getTime()) + db_extension;

        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);

        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();

            Toast.makeText(context, "DB " + db_name + "\nExported!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap in memory as JPEG at quality 100; JPEG has no alpha channel, so
     * transparency is lost.
     */
    public byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream); //compress to which format you want.
        return byteStream.toByteArray();
    }

    /**
     * Uses whether the input method is accepting text as the sign that the soft keyboard is
     * showing.
     */
    public boolean checkKeyboardVisible() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            return true;
        }
        return false;   // The virtual keyboard must be hidden
    }

    /**
     * Captures the focused view now but hides the keyboard 100 ms later on this thread's looper;
     * if nothing had focus at call time, nothing is hidden.
     */
    protected void hideKeyboard() {
        final View currentFocus = getCurrentFocus();
        final Activity activity = this;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
        }, 100);
    }

    /**
     * Second step of printer setup: takes the driver singleton, sends its messages to a new
     * BluetoothHandler bound to this activity, then connects. initilizeBluetoothPrinter must have
     * run, since connectPrinter uses mBluetoothAdapter and alertDlgBuilder.
     */
    protected void initializeBluetoothDevice(boolean firstTimeItTurnedOn, Activity activity) {
        Log.d(TAG, "setupChat()");
        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this, activity));

        connectPrinter(firstTimeItTurnedOn, activity);
    }

    /**
     * First step of printer setup: stores the application context for the handler, builds the
     * dialog on the given activity and registers the receiver for the device-found and
     * discovery-finished broadcasts. With no Bluetooth adapter it shows a toast and finishes this
     * activity.
     */
    public void initilizeBluetoothPrinter(Context context, Activity activity) {
        try {
            CONTEXT = getApplicationContext();
            alertDlgBuilder = new AlertDialog.Builder(activity);
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(mReceiverActivityUniversal, filter);
            IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(mReceiverActivityUniversal, filter2);

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, getResources().getString(R.string.device_no_available), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Takes one of three paths. If the adapter is off, it asks the system to enable Bluetooth
     * (REQUEST_ENABLE_BT). If there is no printer connection, it opens DeviceListActivity to pick
     * one (REQUEST_CONNECT_DEVICE). If a connection exists, it shows a dialog offering to
     * reconnect.
     */
    public void connectPrinter(boolean firstTimeItTurnedOn, Activity activity) {
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            try {
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(getApplicationContext(), DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));
                    alertDlgBuilder.setNegativeButton(getResources().getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Declining on the first power-up drops the shared driver reference
                            // and shows the offline icon; at other times declining keeps the
                            // existing connection.
                            if (firstTimeItTurnedOn) {
                                BLUETOOTH_PRINTER = null;
                                printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                            }
                            return;
                        }
                    });
                    alertDlgBuilder.setPositiveButton(getResources().getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Reconnect stops the current connection, shows offline, and reopens
                            // the device picker. It then stops the driver reference held by
                            // UniversalFragmentActivity and hides MainActivity's ticket item. Each
                            // later step has its own try, so a failure in one does not skip the
                            // rest.
                            BLUETOOTH_PRINTER.stop();
                            printItem.setIcon(R.drawable.ic_pos_printer_offliine);
                            serverIntent = new Intent(getApplicationContext(), DeviceListActivity.class);
                            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

                            try {
                                //USED when user want to redo the printer connection
                                UniversalFragmentActivity.BLUETOOTH_PRINTER.stop();
                            } catch (Exception e) {
                                //TODO: Need to check why getting an exception...
                                e.printStackTrace();
                            }

                            try {
                                if (activity instanceof MainActivity) {
                                    if (MainActivity.printItem != null && MainActivity.printTicketItem != null) {
                                        MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_offline_round);
                                        MainActivity.printTicketItem.setVisible(false);
                                    }
                                }
                            } catch (Exception e) {
                                //TODO: Need to check why getting an exception...
                                e.printStackTrace();
                            }

                            try {
                                if (activity instanceof SalesActivity) {
                                    if (MainActivity.printItem != null) {
                                        MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_offline_round);
                                        MainActivity.printTicketItem.setVisible(false);
                                    }
                                }
                            } catch (Exception e) {
                                //TODO: Need to check why getting an exception...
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

    public int getPrinterSizeList(String value) {
        return  Arrays.asList(getResources().getStringArray(R.array.list_printer_size)).indexOf(value);
    }

    /**
     * Holds only a weak reference to the activity, so a queued message cannot keep a destroyed
     * activity alive; messages that arrive after the activity has been collected are ignored.
     */
    protected static class BluetoothHandler extends Handler {
        private final WeakReference<ActivityUniversal> myWeakReference;
        Activity activity;
        public BluetoothHandler(ActivityUniversal universal, Activity activity) {
            myWeakReference = new WeakReference<ActivityUniversal>(universal);
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {

            ActivityUniversal universal = myWeakReference.get();
            if (universal != null) {
                super.handleMessage(msg);
                // The driver puts each event in the message bundle: "flag" selects the event kind,
                // and for state changes "state" carries the new state.
                Bundle bundle = msg.getData();

                // 32: state changed, 33: connection failed
                switch (bundle.getInt("flag")) {
                    case 32:
                        int state = bundle.getInt("state");
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        switch (state) {
                            // When the printer connects, StaticValue.isPrinterConnected is set and
                            // the shared driver is copied into UniversalFragmentActivity. The
                            // icons and ticket items there and in MainActivity are then turned on,
                            // but MainActivity's are updated only when both items exist.
                            case 17: // connected
                                StaticValue.isPrinterConnected = true;
                                Toast.makeText(CONTEXT, R.string.title_successful, Toast.LENGTH_SHORT).show();
                                printItem.setIcon(R.drawable.pos_printer);

                                try {
                                    UniversalFragmentActivity.BLUETOOTH_PRINTER = BLUETOOTH_PRINTER;
                                    UniversalFragmentActivity.printItem.setIcon(R.drawable.ic_pos_printer_round);
                                    UniversalFragmentActivity.printTicketItem.setVisible(true);

                                    if (MainActivity.printItem != null && MainActivity.printTicketItem != null) {
                                        MainActivity.printItem.setIcon(R.drawable.ic_pos_printer_round);
                                        MainActivity.printTicketItem.setVisible(true);
                                    }
                                } catch (Exception e) {
                                    //TODO: Need to check why getting an exception...
                                    e.printStackTrace();
                                }

                                break;
                            default:
                                break;
                        }
                        break;
                    // A failed connection only shows a toast; the icons and
                    // StaticValue.isPrinterConnected keep their previous values.
                    case 33:
                        Toast.makeText(CONTEXT, R.string.title_failed, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Registered by initilizeBluetoothPrinter for the device-found and discovery-finished
     * broadcasts; when discovery finishes, the printer icon is set to offline.
     */
    protected final BroadcastReceiver mReceiverActivityUniversal = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                device.getBondState();
                // When discovery is finished, show the printer as offline
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                printItem.setIcon(R.drawable.ic_pos_printer_offliine);
            }
        }
    };
}
