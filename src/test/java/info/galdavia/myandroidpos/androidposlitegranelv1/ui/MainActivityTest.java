/*
 * Tests MainActivity as it is reached through launch() and startMain(), with one product seeded,
 * priced 12.50 with a stock of 100. It covers the three pager pages, the menu and the screens each
 * item starts, and recreation with the client dialog open. It also covers the printer menu, the
 * count of sales that leads to a subscription, and the report page. endSales() ends whole sales
 * through sell(). pressEnd() puts one unit in the Register singleton and clicks the sale page's
 * end button, which opens PaymentFragmentDialog or else goes to billing. Report tests move the
 * pager to index 2 and read the report's RecyclerView after laidOut().
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.OwnedPurchases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory.InventoryFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences.PrefInformation;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences.PrefsActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences.PrefsActivityBl;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.ClientDialogFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.PaymentFragmentDialog;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.ReportFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleDetailActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.SaleFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.adapter.SaleFilter;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.SalesActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.Constants;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the user reaches it from the launcher: its pages, its menu, the subscription
 * gate on ending a sale and the report of today's sales.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Product product;

    @Before
    public void start() throws Exception {
        // The product is seeded between launch() and startMain(), so it is in the database before
        // the main screen builds its pages.
        Intent next = launch();
        product = seedProduct("Pan", "750100", 12.5, 100);
        main = startMain(next);
    }

    /** Ends count sales of 2 x 12.50 and returns the last one. */
    private Sale endSales(int count) throws Exception {
        // With a count of 0 the loop never runs and null is returned.
        Sale sale = null;
        for (int i = 0; i < count; i++) {
            // Each sale is 2 × 12.50 = 25, paid with exactly 25.
            sale = sell(product, 2, 25);
        }
        return sale;
    }

    /** Puts a product in the cart and presses the sale page's end button. */
    private void pressEnd() throws Exception {
        // The cart is filled through the Register singleton directly; update() then makes the sale
        // page show it before the end button is clicked.
        Register.getInstance().addItem(product, 1);
        SaleFragment sale = salePage(main);
        sale.update();
        sale.getView().findViewById(R.id.endButton).performClick();
        idle();
    }

    private RecyclerView reportRows() {
        // laidOut() is applied so the RecyclerView has laid out its child rows before they are
        // counted or read.
        return laidOut(fragment(main, ReportFragment.class).getView().findViewById(R.id.rv_report_sales));
    }

    @Test
    public void launcherOpensThreePagesAndTheMenuOpensEachScreen() {
        // Starting from the launcher must have stored a business name and business information
        // value.
        assertNotNull(new ValueRepo(app).findByKey(app.getString(R.string.pref_key_business_name), true).getValueString());
        assertNotNull(new ValueRepo(app).findByKey(app.getString(R.string.pref_key_business_information), true).getValueString());
        assertEquals(3, main.getViewPager().getAdapter().getCount());
        assertNotNull(fragment(main, InventoryFragment.class).getView());
        assertNotNull(fragment(main, SaleFragment.class).getView());
        assertNotNull(fragment(main, ReportFragment.class).getView());
        // MainActivity keeps these menu items in static fields; they must point at the inflated
        // menu items.
        assertEquals(R.id.action_main_print, MainActivity.printItem.getItemId());
        assertEquals(R.id.action_main_print_ticket, MainActivity.printTicketItem.getItemId());
        assertEquals(R.id.action_main_sales, MainActivity.printResumeItem.getItemId());

        // items and screens are parallel arrays: clicking items[i] must start screens[i].
        int[] items = {R.id.action_main_sales, R.id.action_main_settings, R.id.action_main_settings_bl,
                R.id.action_main_information, R.id.action_main_about};
        Class<?>[] screens = {SalesActivity.class, PrefsActivity.class, PrefsActivityBl.class,
                PrefInformation.class, About.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (items[i] == R.id.action_main_settings_bl) {
                // The default passed here is true, so a false result shows the extra was set to
                // false for a user without a subscription.
                assertFalse(started.getBooleanExtra("subscribed", true));
            }
        }
    }

    @Test
    public void aRotationWithTheClientDialogOpenRebuildsThePagesAndKeepsTheCart() throws Exception {
        // A second activity is built from the same intent, so recreate() below can be driven
        // through its controller.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        idle();
        Register.getInstance().addItem(product, 2);
        salePage(screen.get()).getView().findViewById(R.id.ib_clients_list).performClick();
        assertNotNull(fragment(screen.get(), ClientDialogFragment.class));

        // recreate() goes through a configuration change. The client dialog is not restored, but
        // the pages are rebuilt and the register still holds the cart.
        screen.recreate();
        idle();
        assertNull(fragment(screen.get(), ClientDialogFragment.class));
        assertNotNull(fragment(screen.get(), InventoryFragment.class).getView());
        SaleFragment sale = salePage(screen.get());
        sale.update();
        // The product added with quantity 2 is still one line after recreation.
        assertEquals(1, sale.getSaleList().size());
    }

    @Test
    public void printerItemConnectsAndShowsThePrintTicketSwitch() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The print ticket item stays hidden until a printer is connected.
        assertFalse(MainActivity.printTicketItem.isVisible());

        shadowOf(main).clickMenuItem(R.id.action_main_print);
        // connectChosenPrinter() answers the printer picker that the print item opened, so a
        // connection is made.
        connectChosenPrinter(shadowOf(main));
        assertFalse(MainActivity.BLUETOOTH_PRINTER.IsNoConnection());
        assertTrue(MainActivity.printTicketItem.isVisible());

        shadowOf(main).clickMenuItem(R.id.action_main_print_ticket);
        assertTrue(MainActivity.printTicketItem.isChecked());
        // Checking the item also stores true under ACTION_PRINT_TICKET in the CREDENTIALS
        // preferences.
        assertTrue(app.getSharedPreferences(Constants.CREDENTIALS, 0).getBoolean(Constants.ACTION_PRINT_TICKET, false));
    }

    @Test
    public void unpaidUserGetsThreeSalesThenTheSubscription() throws Exception {
        // After 3 ended sales, a fourth end press still opens the payment dialog.
        endSales(3);
        pressEnd();
        PaymentFragmentDialog payment = fragment(main, PaymentFragmentDialog.class);
        assertNotNull(payment);
        // The dialog is dismissed without paying, so the cart stays and no sale is ended.
        payment.dismiss();
        idle();

        // With 4 sales ended, the next press opens no payment dialog and goes to the billing flow
        // instead.
        endSales(1);
        // The toasts are cleared so the latest toast can only come from this press.
        ShadowToast.reset();
        pressEnd();
        assertNull(fragment(main, PaymentFragmentDialog.class));
        // The same subscription flow is launched here only to obtain the billing client's debug
        // message, which the screen must have shown as its toast.
        String failure = BillingClient.newBuilder(app).build().launchBillingFlow(main,
                BillingFlowParams.newBuilder().setSku(MainActivity.SKU_SUBSCRIPTION)
                        .setType(BillingClient.SkuType.SUBS).build()).getDebugMessage();
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        // Without a subscription, the action bar title is marked with the trial label.
        assertTrue(main.getActionBar().getTitle().toString().contains(app.getString(R.string.main_trial)));
    }

    @Test
    public void subscribedUserKeepsSelling() throws Exception {
        // Registering an owned purchase of the subscription SKU lifts the limit, so a fifth press
        // after 4 sales still opens payment.
        OwnedPurchases.add(MainActivity.SKU_SUBSCRIPTION, false);
        endSales(4);
        pressEnd();
        assertNotNull(fragment(main, PaymentFragmentDialog.class));

        shadowOf(main).clickMenuItem(R.id.action_main_settings_bl);
        // The default here is false, so true shows the extra was set for a subscribed user.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("subscribed", false));
    }

    @Test
    public void reportListsTodaysEndedSaleWithItsTotal() throws Exception {
        Sale sale = endSales(1);
        // Index 2 is the report page.
        main.getViewPager().setCurrentItem(2);
        idle();
        RecyclerView rv = reportRows();
        assertEquals(1, rv.getChildCount());
        View row = rv.getChildAt(0);
        assertEquals(String.valueOf(sale.getId()), ((TextView) row.findViewById(R.id.tv_saleId)).getText().toString());
        // The row shows the total formatted by UtilsMoney, 2 × 12.50 = 25.0.
        assertEquals(UtilsMoney.getFormatPrice(25.0), ((TextView) row.findViewById(R.id.tv_total)).getText().toString());

        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SaleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The sale detail gets the id as a String extra, not an int.
        assertEquals(String.valueOf(sale.getId()), detail.getStringExtra("id"));

        ((EditText) fragment(main, ReportFragment.class).getView().findViewById(R.id.et_report_search)).setText("zzz");
        // The filter result arrives later, so waitFor() polls until a search with no match empties
        // the list.
        waitFor(() -> reportRows().getChildCount() == 0);
    }

    @Test
    public void reportSearchRedrawsTheRowOfAnAlertSaleForTheSaleFound() throws Exception {
        Sale alert = endSales(1);
        Sale found = endSales(1);
        // The rows are edited in the database directly: one sale gets cancelled = 2, the other
        // cancelled = 0, each with its own client name.
        String sql = "UPDATE sale SET client_name = ?, cancelled = ? WHERE _id = ?";
        new AndroidDatabase(app).getWritableDatabase().execSQL(sql, new Object[]{"Ana", 2, alert.getId()});
        new AndroidDatabase(app).getWritableDatabase().execSQL(sql, new Object[]{"Bruno", 0, found.getId()});
        main.getViewPager().setCurrentItem(2);
        // update() reloads the report so it picks up the database changes.
        fragment(main, ReportFragment.class).update();
        // The first row is drawn with a background.
        assertNotNull(reportRows().getChildAt(0).getBackground());

        ((EditText) fragment(main, ReportFragment.class).getView().findViewById(R.id.et_report_search)).setText("bruno");
        // Searching for the second sale's client name leaves a single row.
        waitFor(() -> reportRows().getChildCount() == 1);
        assertEquals(String.valueOf(found.getId()), ((TextView) reportRows().getChildAt(0).findViewById(R.id.tv_saleId)).getText().toString());
        // The remaining row may reuse the view of a row that had a background; the found sale's
        // row must show none.
        assertNull(reportRows().getChildAt(0).getBackground());
    }

    /**
     * The timeout makes a word search that never returns fail the test instead of hanging the run.
     */
    @Test(timeout = 5000)
    public void anEmptyWordIsFoundInAnyText() {
        // A word list holding a blank word still matches the text, as long as the other word is
        // found.
        assertTrue(SaleFilter.findWordsInString(new String[]{"ana", " "}, "Ana Lopez"));
    }
}
