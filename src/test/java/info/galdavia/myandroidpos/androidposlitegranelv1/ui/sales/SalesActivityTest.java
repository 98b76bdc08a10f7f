/*
 * Exercises the sales history screen under Robolectric: which stored sales a day, week or year
 * shows, and how ticking rows changes the total. It also covers the cut that closes a period,
 * either as a PDF or on a Bluetooth printer of one of four sizes. Sales are made through the
 * shared helpers, then moved in time, cancelled or given another currency with SQL before the
 * screen is opened. A paired device is faked on the shadow Bluetooth adapter and picked through
 * DeviceListActivity, so the screen sees a connected printer. Each cut takes the next number from
 * the cut preference, and printed output is read from the file length it had before that cut, so
 * only that cut's bytes are checked.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport;
import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.DateTimeStrategy;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.SaleLedger;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.DeviceListActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.StaticValue;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalePrintZebra48mm;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalePrintZebraiMZ32076mm;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.ActivityUniversal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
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
    /**
     * The preference that holds the last cut number; it starts at 0 and each finished cut in these
     * tests raises it by one.
     */
    private final String cutKey = app.getString(R.string.pref_key_cut_autoincrement);
    /**
     * The files the receipt printer and the Zebra printer write to, set for each test in setUp.
     */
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
        // Four sales today at 10.0, 5.5, 7.0 and 3.0; the 7.0 sale is then marked cancelled and
        // the 3.0 sale moved back one year.
        sell(10.0);
        sell(5.5);
        Sale cancelled = sell(7.0);
        Sale lastYear = sell(3.0);
        SQLiteDatabase db = new AndroidDatabase(app).getWritableDatabase();
        db.execSQL("UPDATE sale SET cancelled = 1 WHERE _id = ?", new Object[]{cancelled.getId()});
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // Written in the same yyyy-MM-dd HH:mm:ss text form that the other time updates use.
        String yearAgoTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(yearAgo.getTime());
        db.execSQL("UPDATE sale SET start_time = ?, end_time = ? WHERE _id = ?",
                new Object[]{yearAgoTime, yearAgoTime, lastYear.getId()});

        SalesActivity activity = openSales();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Today: the cancelled sale is listed but neither ticked nor counted.
        assertEquals(3, rows.getAdapter().getItemCount());
        // The ticked rows give 10.0 + 5.5 = 15.5; the cancelled 7.0 is left out, and last year's
        // 3.0 is not listed.
        assertEquals(15.5, shownTotal(activity), 0.001);

        ((CheckBox) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chkbx_status)).performClick();
        // Unticking row 1, the 5.5 sale, leaves 15.5 − 5.5 = 10.0.
        assertEquals(10.0, shownTotal(activity), 0.001);

        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(SalesActivity.YEARLY);
        idle();
        // The yearly view reloads the list with its rows ticked again, back to 15.5; a date one
        // year ago always falls in the previous year.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(15.5, shownTotal(activity), 0.001);

        activity.findViewById(R.id.previousButton).performClick();
        idle();
        // Stepping back one year shows only the moved 3.0 sale.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(3.0, shownTotal(activity), 0.001);
    }

    @Test
    public void weekRunsFromItsSundayToItsSaturdayAndAnUntickedRefundGivesItsAmountBack() throws Exception {
        Sale onSunday = sell(10.0);
        Sale nextSunday = sell(5.5);
        // Selling −1 of a 4.0 product makes a refund worth −4.0 that ends today.
        AppTestSupport.sell(seedProduct("Devolucion", "7501999", 4.0), -1, 0);
        Calendar start = Calendar.getInstance();
        // Calendar.SUNDAY is 1 and DAY_OF_WEEK runs from 1 to 7, so on a Wednesday (4) this adds 1
        // − 4 = −3 days and lands on that week's Sunday.
        start.add(Calendar.DATE, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 6);
        Calendar after = (Calendar) start.clone();
        // end is that week's Saturday, the last day shown; after is the following Sunday, just
        // outside the week.
        after.add(Calendar.DATE, 7);
        SQLiteDatabase db = new AndroidDatabase(app).getWritableDatabase();
        db.execSQL("UPDATE sale SET end_time = ? WHERE _id = ?", new Object[]{DateTimeStrategy.getSQLDateFormat(start) + " 10:00:00", onSunday.getId()});
        db.execSQL("UPDATE sale SET end_time = ? WHERE _id = ?", new Object[]{DateTimeStrategy.getSQLDateFormat(after) + " 10:00:00", nextSunday.getId()});

        SalesActivity activity = openSales();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(SalesActivity.WEEKLY);
        idle();
        // The period label shows both ends as SQL dates in brackets, with a space on each side.
        assertEquals(" [" + DateTimeStrategy.getSQLDateFormat(start) + "] ~ [" + DateTimeStrategy.getSQLDateFormat(end) + "] ",
                ((TextView) activity.findViewById(R.id.currentBox)).getText().toString());
        // this week's sale and the refund (ended today), not next Sunday's sale
        assertEquals(2, rows.getAdapter().getItemCount());
        // 10.0 + (−4.0) = 6.0: the refund lowers the total while it is ticked.
        assertEquals(6.0, shownTotal(activity), 0.001);

        CheckBox refund = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chkbx_status);
        refund.performClick();
        // Unticking the refund drops its −4.0, so 6.0 becomes 10.0; ticking it again brings back
        // 6.0.
        assertEquals(10.0, shownTotal(activity), 0.001);
        refund.performClick();
        assertEquals(6.0, shownTotal(activity), 0.001);
    }

    @Test
    public void cutMakesItsPdfOnBothPrinterSizesWithNoPrinter() throws Exception {
        // a six-digit total with 29 cents
        sell(650000.0);
        // 650000.0 + 10.29 = 650010.29, so the total of each cut ends in 29 cents.
        sell(10.29);
        // Granted so the cut may write its PDF to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SalesActivity activity = openSales();

        for (int size = 0; size < 2; size++) {
            setPrinterSize(app, size);
            // With no printer connected, the sync button makes the cut on each of sizes 0 and 1,
            // taking the number first to 1, then to 2.
            activity.findViewById(R.id.bt_synchronize_sales).performClick();
            idle();
            assertEquals(size + 1, preferences.getInt(cutKey, 0));
        }
        // Both cuts leave a PDF, and each must carry the spelled-out cents.
        assertEquals(2, pdfs("").size());
        for (File pdf : pdfs("")) {
            assertTrue(text(pdf), text(pdf).contains(" 29/100"));
        }
    }

    @Test
    public void cutPdfWithNoStorageShowsAnErrorAndKeepsTheCutNumber() throws Exception {
        sell(12.0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SalesActivity activity = openSales();
        // Unmounting storage after the screen opens makes the PDF step fail on both sizes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        for (int size = 0; size < 2; size++) {
            setPrinterSize(app, size);
            activity.findViewById(R.id.bt_synchronize_sales).performClick();
            idle();
            assertEquals(app.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
        }
        // The failed cuts keep the number at 0 and post no notification.
        assertEquals(0, preferences.getInt(cutKey, 0));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printerItemConnectsToAPairedDevice() {
        // The bonded device is set up before the screen and the picker are opened.
        pairPrinter();
        SalesActivity activity = openSales();

        connect(activity);

        assertTrue(StaticValue.isPrinterConnected);
        assertFalse(ActivityUniversal.BLUETOOTH_PRINTER.IsNoConnection());
        assertEquals("00:11:22:AA:BB:CC", ActivityUniversal.device.getAddress());
        // The print item's icon switches to the connected drawable.
        assertEquals(R.drawable.pos_printer, shadowOf(ActivityUniversal.printItem.getIcon()).getCreatedFromResId());
        // the connected icon shows on the action bar
        Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.drawable.pos_printer);
        // Native graphics mode gives the decoded bitmap real pixels; its centre pixel must differ
        // from the primary colour.
        assertNotEquals(app.getColor(R.color.colorPrimary), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cutPrintsOnEachPrinterSizeAndTakesTheNextNumber() throws Exception {
        sell(650000.0);
        sell(10.29);
        storeValue(app, R.string.pref_key_business_name, "Abarrotes 100% Lupita");
        storeValue(app, R.string.pref_key_business_information, "Calle Reforma 1");
        // Name, information line and logo option all go into the printed cuts; the name again
        // contains a percent sign.
        preferences.edit().putBoolean(app.getString(R.string.pref_key_ticket_logo), true).commit();
        pairPrinter();
        SalesActivity activity = openSales();
        connect(activity);

        for (int size = 0; size < 4; size++) {
            setPrinterSize(app, size);
            idle();
            // Sizes 0 and 1 write to the receipt printer's file, sizes 2 and 3 to the Zebra's.
            File out = size < 2 ? printerOut : zebraOut;
            // The file length before the cut is the offset readFrom starts at, so earlier cuts are
            // not read again.
            long printed = out.length();

            activity.onOptionsItemSelected(ActivityUniversal.printItem);
            idle();
            // The Zebra cuts print on a thread of their own.
            long deadline = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds, in 50 ms steps, for the number to move from size to size +
            // 1, since the Zebra cuts finish on another thread.
            while (preferences.getInt(cutKey, 0) == size && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }

            assertEquals(size + 1, preferences.getInt(cutKey, 0));
            String text = readFrom(out, printed);
            // the columns of the cut's sale rows
            assertTrue(text, text.contains(app.getString(size == 1 ? R.string.lbl_headers_cut_2_80mm : size == 3 ? R.string.lbl_headers_cut_imz320 : R.string.lbl_headers_cut_2)));
            assertTrue(text, text.contains("Abarrotes 100% Lupita"));
            assertTrue(text, text.contains(" 29/100"));
            if (size < 2) {
                // Receipt cuts pad the number to four digits, so the first is Corte:0001.
                assertTrue(text, text.contains("POS SYS Corte:" + String.format("%04d", size + 1)));
                assertTrue(text, text.contains("Calle Reforma 1"));
                // the logo, as a GS v 0 raster image
                assertTrue(text, text.contains("\u001dv0"));
            } else {
                // Zebra cuts pad it to three digits, so the third is Corte:003.
                assertTrue(text, text.contains("POS SYS Corte:" + String.format("%03d", size + 1)));
            }
        }
        // The Zebra cut threads end once their cut is sent.
        long deadline = System.currentTimeMillis() + 5000;
        while (zebraCutThreadRuns() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(zebraCutThreadRuns());

        // A shop that cleared its name still gets its printed cut.
        storeValue(app, R.string.pref_key_business_name, "");
        setPrinterSize(app, 0);
        activity.onOptionsItemSelected(ActivityUniversal.printItem);
        idle();
        // After the four cuts above, this fifth one must still happen with an empty name, which
        // makes the number 5.
        assertEquals(5, preferences.getInt(cutKey, 0));
    }

    /**
     * True while any live thread has a frame from a class whose name contains CutSalePrintZebra,
     * which covers both Zebra cut classes.
     */
    private static boolean zebraCutThreadRuns() {
        return Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("CutSalePrintZebra"));
    }

    @Test
    public void zebraCutWithNoDeviceSendsNothingAndRaisesNoError() throws Exception {
        sell(12.0);
        pairPrinter();
        SalesActivity activity = openSales();
        connect(activity);
        // as when a Bluetooth discovery ends
        ActivityUniversal.device = null;
        List<Throwable> errors = new ArrayList<>();
        // JUnit does not see errors thrown on other threads, so a default handler collects them
        // for the check at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        for (Class<?> cut : new Class<?>[]{CutSalePrintZebra48mm.class, CutSalePrintZebraiMZ32076mm.class}) {
            // The static printerConnection field of both cut classes is cleared by reflection, so
            // each cut starts with no open connection.
            Field connection = cut.getDeclaredField("printerConnection");
            connection.setAccessible(true);
            connection.set(null, null);
        }

        for (int size = 2; size < 4; size++) {
            setPrinterSize(app, size);
            activity.onOptionsItemSelected(ActivityUniversal.printItem);
            idle();
        }
        // Gives the worker threads a second to run before the handler is reset and the errors are
        // checked.
        Thread.sleep(1000);
        // Resets the handler so later tests do not feed this list.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void zebraSaleTicketsPrintEachSalesCurrencyTimeAndCents() throws Exception {
        Sale first = sell(12.0);
        Sale second = sell(10.29);
        // The second sale gets the dollar currency and a fixed end time at 15:30.
        new AndroidDatabase(app).getWritableDatabase().execSQL("UPDATE sale SET currency = 'USD', end_time = '2024-05-03 15:30:00' WHERE _id = ?",
                new Object[]{second.getId()});
        pairPrinter();
        connect(openSales());
        SaleLedger ledger = SaleLedger.getInstance();
        // A shop that cleared its name still gets its tickets.
        storeValue(app, R.string.pref_key_business_name, "");

        for (int form = 0; form < 2; form++) {
            for (Sale sale : new Sale[]{first, second}) {
                long printed = printerOut.length();
                if (form == 0) {
                    // Both Zebra forms are called directly for each sale with the null arguments
                    // shown, and their output is read from the receipt printer's file.
                    CutSalePrintZebra48mm.printBillFromOrderOriginal(ledger.getSaleById(sale.getId()), null, preferences, null, app);
                } else {
                    CutSalePrintZebraiMZ32076mm.printBillFromOrderOriginal(ledger.getSaleById(sale.getId()), null, preferences, null, app);
                }
                String text = readFrom(printerOut, printed);
                // 12.0 has no cents and stays in the base currency; 10.29 shows its 29 cents in
                // dollars.
                assertTrue(text, text.contains(sale == first ? " 00/100 MONEDA NACIONAL" : " 29/100 DOLARES AMERICANOS"));
                // Only the moved sale has a known time, shown day first with Hora before the hour.
                assertTrue(text, sale == first || text.contains("03-05-2024 Hora: 15:30:00"));
            }
        }
    }

    /**
     * Names the product after its price and takes the barcode from ten times the price, cut to an
     * int, so 5.5 gives 7501055 and 10.29 gives 75010102; within each test the prices differ.
     */
    private static Sale sell(double price) throws Exception {
        return AppTestSupport.sell(seedProduct("Producto " + price, "75010" + (int) (price * 10), price), 1, price);
    }

    private SalesActivity openSales() {
        // setup() takes the activity through to resumed before the test touches its views.
        SalesActivity activity = Robolectric.buildActivity(SalesActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Turns the shadow adapter on and gives it one bonded device, so the device list has a single
     * paired row.
     */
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
        // With no printer connected, the print item starts DeviceListActivity for a result; the
        // test checks this and then runs that activity itself.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), picker.intent.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, picker.intent).setup().get();
        // Row 0 is the single bonded device from pairPrinter; picking it must finish the list with
        // a result.
        shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
        assertTrue(list.isFinishing());
        // Hands the list's result code and intent back to the sales screen, as onActivityResult
        // would receive them.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    private static double shownTotal(SalesActivity activity) {
        // The total box holds a bare number, which is parsed so it can be compared within a delta.
        return Double.parseDouble(((TextView) activity.findViewById(R.id.totalBox)).getText().toString());
    }

    private static String readFrom(File file, long offset) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Reads from the offset to the end of the file, so only bytes written after the offset
            // was taken come back.
            byte[] bytes = new byte[(int) (in.length() - offset)];
            in.seek(offset);
            in.readFully(bytes);
            // ISO-8859-1 turns each byte into one character, so control bytes such as the GS
            // raster command stay searchable.
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

}
