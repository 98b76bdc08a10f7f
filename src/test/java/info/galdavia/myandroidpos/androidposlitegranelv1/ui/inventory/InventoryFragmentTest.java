/*
 * Tests the inventory tab of MainActivity. It covers list order taken from preferences, filtering
 * by typing or scanning, autoselection, and the quantity dialog that fills the sale. It also
 * covers the stock warning and the restock screen, the new product dialog, loading the demo
 * catalogue, commands typed into the search box and the inventory PDF report. Each test seeds
 * products before startMain(), so the fragment finds them when it is created. rowNames() reads the
 * names in display order from the laid-out RecyclerView. waitFor() polls wherever the list filters
 * later.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport;
import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseExecutor;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inventory tab as the user meets it: the app is started from its launcher, products are
 * seeded through the domain layer, and the tab's views are used.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so launch() runs once per test, before the test
     * method seeds anything.
     */
    private final Intent mainIntent = launch();
    private MainActivity main;
    private InventoryFragment inventory;
    private int pepsi;

    /**
     * Tests must seed before calling this, because the fragment loads its list when the activity
     * starts.
     */
    private void startMain() {
        main = AppTestSupport.startMain(mainIntent);
        inventory = fragment(main, InventoryFragment.class);
        assertNotNull(inventory);
    }

    private <T extends View> T view(int id) {
        return inventory.getView().findViewById(id);
    }

    private List<String> rowNames() {
        // Only the rows laid out as children are read, in the order they appear on screen.
        RecyclerView rv = laidOut(view(R.id.recycler_view_products));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_product_name)).getText().toString());
        }
        return names;
    }

    private void type(String text) {
        ((EditText) view(R.id.searchBox)).setText(text);
        // idle() follows each text change so the search box's handlers run before the test checks
        // anything.
        idle();
    }

    /** Listed by name (the default order): Agua Ciel, Coca Cola 600, Pepsi 600. */
    private void seedGroceries(double pepsiStock) throws Exception {
        seedProduct("Coca Cola 600", "7501055300075", 18, 10);
        // The Pepsi product's id is kept for register and stock lookups; its stock is a parameter
        // so one test can set it to 1.
        pepsi = seedProduct("Pepsi 600", "7501031311309", 17, pepsiStock).getId();
        seedProduct("Agua Ciel", "7501055310883", 10, 10);
    }

    private AlertDialog askQuantity(String name, String quantity) {
        // The row is found by its index among the displayed names, so the product must be visible
        // under the current filter.
        laidOut(view(R.id.recycler_view_products)).getChildAt(rowNames().indexOf(name)).performClick();
        idle();
        AlertDialog dialog = latestDialog();
        // The quantity dialog's title names the product that was clicked.
        assertTrue(shadowOf(dialog).getTitle().toString().contains(name));
        ((EditText) dialog.findViewById(R.id.et_quantity)).setText(quantity);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // After confirming, the latest dialog is returned; it is the stock warning when the
        // quantity is more than the stock.
        return latestDialog();
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The main looper is idled for three times the long-press timeout, so the long-press
        // callback runs before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 3L));
        // The UP event reuses the DOWN time so both events form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void listFollowsTheProductOrderSettings() throws Exception {
        seedProduct("Bravo", "1", 1, 1);
        seedProduct("Charlie", "2", 1, 1);
        seedProduct("Alfa", "3", 1, 1);
        // The second entries of the order column and direction arrays are stored. With them, the
        // names seeded as Bravo, Charlie, Alfa are listed Charlie, Bravo, Alfa.
        String[] columns = app.getResources().getStringArray(R.array.list_product_order_preference_values);
        String[] directions = app.getResources().getStringArray(R.array.list_order_values);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_gneral_product_order_preference), columns[1])
                .putString(app.getString(R.string.pref_key_gneral_order_ascdesc_preference), directions[1])
                .commit();
        startMain();
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alfa"), rowNames());
    }

    @Test
    public void typingOrScanningFiltersTheList() throws Exception {
        seedGroceries(10);
        startMain();
        assertEquals(Arrays.asList("Agua Ciel", "Coca Cola 600", "Pepsi 600"), rowNames());

        type("600");
        waitFor(() -> rowNames().equals(Arrays.asList("Coca Cola 600", "Pepsi 600")));
        // Lower-case text still matches the capitalised name, so matching ignores case.
        type("coca");
        waitFor(() -> rowNames().equals(Arrays.asList("Coca Cola 600")));
        // A digit prefix shared by two of the seeded barcodes keeps those two products, so the
        // search also matches barcodes.
        type("75010553");
        waitFor(() -> rowNames().equals(Arrays.asList("Agua Ciel", "Coca Cola 600")));

        // The scan button starts zxing's scanner; its answer fills the search box.
        ((Button) view(R.id.scanButton)).performClick();
        // The scan button starts its activity for a result; replying with SCAN_RESULT sends the
        // scanned code back to the fragment.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7501031311309"));
        idle();
        assertEquals("7501031311309", ((EditText) view(R.id.searchBox)).getText().toString());
        waitFor(() -> rowNames().equals(Arrays.asList("Pepsi 600")));

        // Clearing the box lists all three products again.
        type("");
        waitFor(() -> rowNames().size() == 3);
    }

    @Test
    public void withAutoselectionASingleMatchOpensItsQuantityDialog() throws Exception {
        seedGroceries(10);
        startMain();
        // A long press on the scan button turns autoselection on, and opens no scanner.
        longPress(view(R.id.scanButton));
        Intent last = shadowOf(main).getNextStartedActivity();
        // A long press starts either no activity or one that is not the scanner.
        assertTrue(last == null || !"com.google.zxing.client.android.SCAN".equals(last.getAction()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.pref_key_pos_autoselection), false));

        type("600");
        // Two matches open no dialog; only a single match triggers autoselection.
        waitFor(() -> rowNames().size() == 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type("pepsi");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The search "pepsi" leaves one match, and its quantity dialog opens without a click.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("Pepsi 600"));
        // The box is emptied for the next scan.
        assertEquals("", ((EditText) view(R.id.searchBox)).getText().toString());
        waitFor(() -> rowNames().size() == 3);
    }

    @Test
    public void aQuantityAddsTheProductToTheSaleTab() throws Exception {
        seedGroceries(10);
        startMain();

        // A quantity that is no number is refused and nothing is added.
        askQuantity("Pepsi 600", ".");
        // "." fails to parse as a number: the please_input toast is shown and the register stays
        // at 0.
        assertEquals(app.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, Register.getInstance().getQuantityById(pepsi), 0);

        askQuantity("Pepsi 600", "2");

        assertEquals(2.0, Register.getInstance().getQuantityById(pepsi), 0);
        // After a valid quantity, the pager moves to index 1, the sale tab.
        assertEquals(1, main.getViewPager().getCurrentItem());
        ListView saleList = main.findViewById(R.id.sale_List);
        assertEquals(1, saleList.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> line = (Map<String, String>) saleList.getAdapter().getItem(0);
        assertEquals("Pepsi 600", line.get("descrip").trim());
        assertEquals(2.0, Double.parseDouble(line.get("quantity")), 0);
    }

    @Test
    public void moreThanTheStockWarnsAndAddStockOpensTheProductToRestock() throws Exception {
        seedGroceries(1);
        startMain();

        // Asking for 5 with 1 in stock brings up the warning dialog for that product and adds
        // nothing.
        AlertDialog warning = askQuantity("Pepsi 600", "5");
        assertTrue(shadowOf(warning).getTitle().toString().contains("Pepsi 600"));
        assertEquals(0.0, Register.getInstance().getQuantityById(pepsi), 0);

        // The warning's neutral button starts ProductDetailActivity for the product.
        press(warning, AlertDialog.BUTTON_NEUTRAL);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the started intent, and its quantity field must already
        // have focus.
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get();
        EditText quantity = activity.findViewById(R.id.et_quantity);
        assertTrue(quantity.hasFocus());
        quantity.setText("10");
        activity.findViewById(R.id.bt_add_stock).performClick();

        // Adding 10 to the stock of 1 gives 11, both in the domain stock and on the screen.
        assertEquals(11.0, Inventory.getInstance().getStock().getQuantity(pepsi), 0);
        assertTrue(((TextView) activity.findViewById(R.id.tv_stock)).getText().toString().endsWith("11.0"));
    }

    @Test
    public void theNewProductDialogAddsAProductWithItsStock() throws Exception {
        seedGroceries(10);
        startMain();
        view(R.id.addProductButton).performClick();
        idle();
        AddProductDialogFragment add = fragment(main, AddProductDialogFragment.class);
        View form = add.getView();
        // Confirming an empty form sets an error on each of the four fields and keeps the dialog
        // open.
        form.findViewById(R.id.confirmButton).performClick();
        // Every empty field is refused.
        for (int id : new int[]{R.id.et_barcode, R.id.et_name, R.id.et_price, R.id.et_stock}) {
            assertNotNull(((EditText) form.findViewById(id)).getError());
        }
        assertTrue(add.getDialog().isShowing());

        ((EditText) form.findViewById(R.id.et_barcode)).setText("7501011111111");
        ((EditText) form.findViewById(R.id.et_name)).setText("Sabritas");
        ((EditText) form.findViewById(R.id.et_price)).setText("15.5");
        ((EditText) form.findViewById(R.id.et_stock)).setText("7");
        form.findViewById(R.id.confirmButton).performClick();
        idle();

        // After a valid confirm, the dialog fragment is removed and the new product shows last in
        // name order.
        assertFalse(add.isAdded());
        assertEquals(Arrays.asList("Agua Ciel", "Coca Cola 600", "Pepsi 600", "Sabritas"), rowNames());
        // The product is found again by its barcode, with the typed price and stock saved.
        int id = Inventory.getInstance().getProductCatalog().searchProduct("7501011111111").get(0).getId();
        assertEquals(15.5, Inventory.getInstance().getProductCatalog().getProductById(id).getUnitPrice(), 0);
        assertEquals(7.0, Inventory.getInstance().getStock().getQuantity(id), 0);
    }

    @Test
    public void theFirstStartLoadsTheDemoCatalogueOnce() throws Exception {
        startMain();
        assertFalse(rowNames().isEmpty());
        // After all data is dropped, a second start with the same launch intent lists nothing, so
        // the demo catalogue loads only once.
        DatabaseExecutor.getInstance().dropAllData();
        startMain();
        assertTrue(rowNames().isEmpty());
    }

    @Test
    public void searchCommands() throws Exception {
        notFirstStart();
        startMain();
        // /demo loads the demo catalog.
        type("/demo");
        waitFor(() -> !rowNames().isEmpty());
        // The command is cleared from the box once it has run.
        assertEquals("", ((EditText) view(R.id.searchBox)).getText().toString());

        // /delcliente removes the clients.
        Client client = new Client();
        client.setClient("C1");
        client.setName("Cliente uno");
        new ClientsRepo(app).create(client);
        assertFalse(new ClientsRepo(app).findAll().isEmpty());
        type("/delcliente");
        // /delcliente takes effect before the next line, with no waiting, and removes every
        // client.
        assertTrue(new ClientsRepo(app).findAll().isEmpty());
        // The box is cleared and every product is listed again.
        assertEquals("", ((EditText) view(R.id.searchBox)).getText().toString());
        // The full catalogue size is read so the wait can check that the adapter holds every
        // product again.
        int products = Inventory.getInstance().getProductCatalog().getAllProduct("_id ASC").size();
        waitFor(() -> laidOut(view(R.id.recycler_view_products)).getAdapter().getItemCount() == products);

        // /cl asks first, then drops all data.
        type("/cl");
        AlertDialog clear = latestDialog();
        // /cl first opens a confirmation dialog; only the positive button drops the data.
        assertEquals(app.getString(R.string.lbl_cl), shadowOf(clear).getTitle().toString());
        press(clear, AlertDialog.BUTTON_POSITIVE);
        assertTrue(Inventory.getInstance().getProductCatalog().getAllProduct("_id ASC").isEmpty());
        waitFor(() -> rowNames().isEmpty());

        // /inv asks for the report's options, then writes it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seedProduct("Agua Ciel", "7501055310883", 10, 10);
        type("/inv");
        AlertDialog report = latestDialog();
        assertEquals(app.getString(R.string.lbl_inventory), shadowOf(report).getTitle().toString());
        // Accepting the options dialog writes the report; the success toast arrives later, so it
        // is polled for.
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.getString(R.string.msg_report_generated).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Helper: types /inv and accepts the options dialog with its defaults.
     */
    private void inventoryReport() {
        type("/inv");
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void inventoryReportWithoutBusinessInformationOrStorage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ValueRepo values = new ValueRepo(app);
        // The business information value is deleted before the app starts, so the report runs
        // without it.
        values.delete(values.findByKey(app.getString(R.string.pref_key_business_information), true));
        seedGroceries(10);
        startMain();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No business information row: the report is still written.
        inventoryReport();
        waitFor(() -> app.getString(R.string.msg_report_generated).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pdfs(app.getString(R.string.lbl_inventory_2)).isEmpty());
        // A successful report posts exactly one notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // No storage: the failure is shown, with no notification, and the folio is not used up.
        notifications.cancelAll();
        String folioKey = app.getString(R.string.pref_key_inventory_autoincrement);
        // The folio counter is read before the failing attempt so it can be compared afterwards.
        int folio = PreferenceManager.getDefaultSharedPreferences(app).getInt(folioKey, 0);
        // Unmounted external storage makes writing the report fail: the fail toast shows, no
        // notification is posted and the folio stays the same.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        inventoryReport();
        waitFor(() -> app.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(folio, PreferenceManager.getDefaultSharedPreferences(app).getInt(folioKey, 0));
    }
}
