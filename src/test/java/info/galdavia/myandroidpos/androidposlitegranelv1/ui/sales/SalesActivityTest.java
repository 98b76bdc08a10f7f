package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport;
import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.DeviceListActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.StaticValue;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.ActivityUniversal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private final String cutKey = app.getString(R.string.pref_key_cut_autoincrement);
    private File printerOut;
    private File zebraOut;

    @Before
    public void setUp() throws Exception {
        printerOut = output("pos.printer.out");
        zebraOut = output("pos.zebra.out");
        // The cut tasks run their background part at once; their results still go through the
        // main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launch();
    }

    @Test
    public void listsThePeriodSalesWithTheTotalOfTheTickedRows() throws Exception {
        sell(10.0);
        sell(5.5);
        Sale cancelled = sell(7.0);
        Sale lastYear = sell(3.0);
        SQLiteDatabase db = new AndroidDatabase(app).getWritableDatabase();
        db.execSQL("UPDATE sale SET cancelled = 1 WHERE _id = ?", new Object[]{cancelled.getId()});
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        String yearAgoTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(yearAgo.getTime());
        db.execSQL("UPDATE sale SET start_time = ?, end_time = ? WHERE _id = ?",
                new Object[]{yearAgoTime, yearAgoTime, lastYear.getId()});

        SalesActivity activity = openSales();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Today: the cancelled sale is listed but neither ticked nor counted.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(15.5, shownTotal(activity), 0.001);

        ((CheckBox) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chkbx_status)).performClick();
        assertEquals(10.0, shownTotal(activity), 0.001);

        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(SalesActivity.YEARLY);
        idle();
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(15.5, shownTotal(activity), 0.001);

        activity.findViewById(R.id.previousButton).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(3.0, shownTotal(activity), 0.001);
    }

    @Test
    public void cutMakesItsPdfOnBothPrinterSizesWithNoPrinter() throws Exception {
        sell(12.0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SalesActivity activity = openSales();

        for (int size = 0; size < 2; size++) {
            setPrinterSize(app, size);
            activity.findViewById(R.id.bt_synchronize_sales).performClick();
            idle();
            assertEquals(size + 1, preferences.getInt(cutKey, 0));
        }
        assertEquals(2, pdfs("").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printerItemConnectsToAPairedDevice() {
        pairPrinter();
        SalesActivity activity = openSales();

        connect(activity);

        assertTrue(StaticValue.isPrinterConnected);
        assertFalse(ActivityUniversal.BLUETOOTH_PRINTER.IsNoConnection());
        assertEquals("00:11:22:AA:BB:CC", ActivityUniversal.device.getAddress());
        assertEquals(R.drawable.pos_printer, shadowOf(ActivityUniversal.printItem.getIcon()).getCreatedFromResId());
        // the connected icon shows on the action bar
        Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.drawable.pos_printer);
        assertNotEquals(app.getColor(R.color.colorPrimary), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cutPrintsOnEachPrinterSizeAndTakesTheNextNumber() throws Exception {
        sell(12.0);
        storeValue(app, R.string.pref_key_business_name, "Abarrotes Lupita");
        storeValue(app, R.string.pref_key_business_information, "Calle Reforma 1");
        preferences.edit().putBoolean(app.getString(R.string.pref_key_ticket_logo), true).commit();
        pairPrinter();
        SalesActivity activity = openSales();
        connect(activity);

        for (int size = 0; size < 4; size++) {
            setPrinterSize(app, size);
            idle();
            File out = size < 2 ? printerOut : zebraOut;
            long printed = out.length();

            activity.onOptionsItemSelected(ActivityUniversal.printItem);
            idle();
            // The Zebra cuts print on a thread of their own.
            long deadline = System.currentTimeMillis() + 10000;
            while (preferences.getInt(cutKey, 0) == size && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }

            assertEquals(size + 1, preferences.getInt(cutKey, 0));
            String text = readFrom(out, printed);
            // the columns of the cut's sale rows
            assertTrue(text, text.contains(app.getString(size == 1 ? R.string.lbl_headers_cut_2_80mm : size == 3 ? R.string.lbl_headers_cut_imz320 : R.string.lbl_headers_cut_2)));
            if (size < 2) {
                assertTrue(text, text.contains("POS SYS Corte:" + String.format("%04d", size + 1)));
                assertTrue(text, text.contains("Abarrotes Lupita"));
                assertTrue(text, text.contains("Calle Reforma 1"));
                // the logo, as a GS v 0 raster image
                assertTrue(text, text.contains("\u001dv0"));
            } else {
                assertTrue(text, text.contains("POS SYS Corte:" + String.format("%03d", size + 1)));
            }
        }
    }

    private static Sale sell(double price) throws Exception {
        return AppTestSupport.sell(seedProduct("Producto " + price, "75010" + (int) (price * 10), price), 1, price);
    }

    private SalesActivity openSales() {
        SalesActivity activity = Robolectric.buildActivity(SalesActivity.class).setup().get();
        idle();
        return activity;
    }

    private void pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("RPP02N");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
    }

    /**
     * Taps the printer item with no printer connected, picks the paired device in the list and
     * hands the pick back to the sales screen.
     */
    private void connect(SalesActivity activity) {
        activity.onOptionsItemSelected(ActivityUniversal.printItem);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), picker.intent.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, picker.intent).setup().get();
        shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(picker.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    private static double shownTotal(SalesActivity activity) {
        return Double.parseDouble(((TextView) activity.findViewById(R.id.totalBox)).getText().toString());
    }

    private static String readFrom(File file, long offset) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) (in.length() - offset)];
            in.seek(offset);
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

}
