package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.ProductCatalog;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.SaleLedger;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.SplashScreenActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.DeviceListActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.StaticValue;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.ActivityUniversal;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as a user starts it (splash, then the main screen), showing the sale tab.
 */
class SaleScreen {
    final MainActivity main;
    final SaleFragment sale;

    private SaleScreen(MainActivity main, SaleFragment sale) {
        this.main = main;
        this.sale = sale;
    }

    static SaleScreen start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Printer state is static: no printer is connected when a test begins.
        HsBluetoothPrintDriver.getInstance().stop();
        StaticValue.isPrinterConnected = false;
        ActivityUniversal.BLUETOOTH_PRINTER = null;
        MainActivity.BLUETOOTH_PRINTER = null;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.getViewPager().setCurrentItem(1);
        idle();
        return new SaleScreen(main, fragment(main, SaleFragment.class));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    <T extends Fragment> T dialog(Class<T> type) {
        idle();
        return fragment(main, type);
    }

    /** Adds a new product with stock to the catalog and puts quantity of it in the cart. */
    Product addToCart(String name, String barcode, double price, double quantity) throws Exception {
        ProductCatalog catalog = Inventory.getInstance().getProductCatalog();
        int id = catalog.addProduct(name, barcode, price);
        Inventory.getInstance().getStock().addQuantity(id, 100);
        Product product = catalog.getProductById(id);
        Register.getInstance().addItem(product, quantity);
        sale.update();
        return product;
    }

    static List<Sale> todaySales() throws Exception {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 1);
        return SaleLedger.getInstance().getAllSaleDuring(from, to);
    }

    /** The PDF tickets written under the Documents folder whose name holds part. */
    static List<File> pdfTickets(String part) {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), part, found);
        return found;
    }

    private static void collect(File dir, String part, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, part, found);
            } else if (file.getName().endsWith(".pdf") && file.getName().contains(part) && file.length() > 0) {
                found.add(file);
            }
        }
    }

    /**
     * The settings a shop with a 58 mm printer has: printer size index 0, Bluetooth on and a
     * business name (stored as PrefInformation stores it).
     */
    void setUp58mmPrinter() {
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString(main.getString(R.string.pref_key_printer_size),
                        main.getResources().getStringArray(R.array.list_printer_size)[0]).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ValueRepo valueRepo = new ValueRepo(main);
        Value businessName = valueRepo.findByKey(main.getString(R.string.pref_key_business_name), true);
        businessName.setValueString("Abarrotes Lupita");
        valueRepo.update(businessName);
    }

    /** Answers the device list the screen opened with a printer's address. */
    static void connectChosenPrinter(ShadowActivity screen) {
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
        screen.receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:55"));
        idle();
    }

    static File printerOut() throws Exception {
        File out = File.createTempFile("pos-printer", ".out");
        System.setProperty("pos.printer.out", out.getAbsolutePath());
        return out;
    }
}
