package info.galdavia.myandroidpos.androidposlitegranelv1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.OwnedPurchases;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import net.lingala.zip4j.ZipFile;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.ProductCatalog;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.SaleLedger;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseExecutor;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDaoAndroid;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.SplashScreenActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.DeviceListActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.StaticValue;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.PaymentFragmentDialog;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.ActivityUniversal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared set-up of the screen tests: the app started as a user starts it (splash, then the
 * main screen) with the process-wide statics reset, products seeded and sold through the domain
 * layer, and the lookups, waits and taps the tests share.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Puts back what outlives a test in statics: printer, menu items, purchases, FileProvider roots, storage. */
    public static void resetStatics() {
        HsBluetoothPrintDriver.getInstance().stop();
        StaticValue.isPrinterConnected = false;
        ActivityUniversal.BLUETOOTH_PRINTER = null;
        ActivityUniversal.device = null;
        ActivityUniversal.printItem = null;
        MainActivity.BLUETOOTH_PRINTER = null;
        MainActivity.printItem = null;
        MainActivity.printTicketItem = null;
        MainActivity.printResumeItem = null;
        OwnedPurchases.clear();
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, Documents lies inside the external storage root that the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** As after the first start, when the demo catalogue was loaded: the inventory starts empty. */
    public static void notFirstStart() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myCredentials", Context.MODE_PRIVATE)
                .edit().putString("commands_key", "true").commit();
    }

    /** Gives the domain singletons their database as the launcher does, without starting a screen. */
    public static void wireDomain() {
        AndroidDatabase database = new AndroidDatabase(RuntimeEnvironment.getApplication());
        database.getWritableDatabase();
        Inventory.setInventoryDao(new InventoryDaoAndroid(database));
        Register.setDatabase(database);
        SaleLedger.setDatabase(database);
        DatabaseExecutor.setDatabase(database);
    }

    /** Resets the statics and runs the launcher; returns the intent it opens the main screen with. */
    public static Intent launch() {
        resetStatics();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    public static MainActivity startMain(Intent next) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Launches the app and returns its main screen. */
    public static MainActivity startApp() {
        return startMain(launch());
    }

    /** Shows the sale tab and returns it. */
    public static SaleFragment salePage(MainActivity main) {
        main.getViewPager().setCurrentItem(1);
        return fragment(main, SaleFragment.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until condition holds (work on other threads publishes there); five seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The activity's fragment of that type once the main looper is idle, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Picks a menu item and opens the screen it starts. */
    public static <T extends Activity> T open(Activity from, int menuItem, Class<T> screen) {
        shadowOf(from).clickMenuItem(menuItem);
        T activity = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** Lays the list out on a phone-sized screen so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Adds a product to the catalog, with no stock row. */
    public static Product seedProduct(String name, String barcode, double price) throws Exception {
        ProductCatalog catalog = Inventory.getInstance().getProductCatalog();
        return catalog.getProductById(catalog.addProduct(name, barcode, price));
    }

    public static Product seedProduct(String name, String barcode, double price, double stock) throws Exception {
        Product product = seedProduct(name, barcode, price);
        Inventory.getInstance().getStock().addQuantity(product.getId(), stock);
        return product;
    }

    /** Ends a sale of quantity x product paid with paid. */
    public static Sale sell(Product product, double quantity, double paid) throws Exception {
        Register.getInstance().addItem(product, quantity);
        return Register.getInstance().endSale(paid);
    }

    /** Adds a new product with stock to the catalog and puts quantity of it in the sale tab's cart. */
    public static Product addToCart(SaleFragment sale, String name, String barcode, double price, double quantity) throws Exception {
        Product product = seedProduct(name, barcode, price, 100);
        Register.getInstance().addItem(product, quantity);
        sale.update();
        return product;
    }

    /** Stores text in the business row key, as PrefInformation stores it. */
    public static void storeValue(Context context, int key, String text) {
        ValueRepo values = new ValueRepo(context);
        Value value = values.findByKey(context.getString(key), true);
        value.setValueString(text);
        values.update(value);
    }

    public static void setPrinterSize(Context context, int index) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.pref_key_printer_size),
                context.getResources().getStringArray(R.array.list_printer_size)[index]).commit();
    }

    /** The settings of a shop with a 58 mm printer: printer size 0, Bluetooth on and a business name. */
    public static void setUp58mmPrinter(Context context) {
        setPrinterSize(context, 0);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        storeValue(context, R.string.pref_key_business_name, "Abarrotes Lupita");
    }

    /** Answers the device list the screen opened with a printer's address. */
    public static void connectChosenPrinter(ShadowActivity screen) {
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
        screen.receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:55"));
        idle();
    }

    /** A new empty file that the printer stand-in named by property (pos.printer.out, pos.zebra.out) writes to. */
    public static File output(String property) throws Exception {
        File out = File.createTempFile(property, ".out");
        System.setProperty(property, out.getAbsolutePath());
        return out;
    }

    /** Checks that zip holds the database, encrypted, and that the app offers to share it; returns the shared uri. */
    public static Uri assertSharedDatabaseZip(Application app, File zip) throws Exception {
        ZipFile archive = new ZipFile(zip);
        assertTrue(archive.isEncrypted());
        assertEquals(app.getDatabasePath("androidPOS.db").length(), archive.getFileHeaders().get(0).getUncompressedSize());
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/zip", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        return stream;
    }

    /** Taps the row of a preference in a framework preference screen. */
    public static void click(PreferenceActivity activity, int key) {
        String name = activity.getString(key);
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && name.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no row for " + name);
    }

    /** Picks an entry of the latest list dialog. */
    public static void choose(int index) {
        shadowOf(latestDialog()).clickOnItem(index);
        idle();
    }

    public static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Ends a sale of quantity x name and writes its ticket as the payment dialog does; returns the PDF. */
    public static File ticket(Context context, String name, double quantity) throws Exception {
        Sale sale = sell(seedProduct(name, "7501" + name.length(), 10, 100), quantity, 100);
        PaymentFragmentDialog.outputTicket(sale, false, null, PreferenceManager.getDefaultSharedPreferences(context), context);
        return pdf("No." + String.format("%06d", sale.getId()) + ".pdf");
    }

    /** The non-empty PDFs under the Documents folder whose name holds part. */
    public static List<File> pdfs(String part) {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), part, found);
        return found;
    }

    /** The first PDF under the Documents folder whose name holds part. */
    public static File pdf(String part) {
        List<File> found = pdfs(part);
        assertFalse("no file " + part, found.isEmpty());
        return found.get(0);
    }

    private static void collect(File dir, String part, List<File> found) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                collect(file, part, found);
            } else if (file.getName().endsWith(".pdf") && file.getName().contains(part) && file.length() > 0) {
                found.add(file);
            }
        }
    }

    /** The text of every page of a PDF. */
    public static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }
}
