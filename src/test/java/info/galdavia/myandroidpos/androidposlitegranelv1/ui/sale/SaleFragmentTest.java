/*
 * Drives the sale screen of a freshly started app under Robolectric: lines are put in the cart,
 * edited, removed or cleared, and the payment dialog ends a sale with its cash. Results are
 * checked in three places: the open sale held by Register, the ended sales SaleLedger returns for
 * a window around now, and the widgets on screen. Ticket output is checked by reading back, as
 * text, what the printer, Zebra and PDF paths write. The sales for those tickets are stored first,
 * then given an afternoon end time by SQL and reloaded from the ledger.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.SaleLedger;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.PrinterUniversal;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleFragmentTest {

    /**
     * JUnit builds a new instance for each test, so every test starts its own app and gets its own
     * sale page from these initializers; sale needs main to exist first, which the field order
     * gives.
     */
    private final MainActivity main = startApp();
    private final SaleFragment sale = salePage(main);

    /**
     * Taps the end button to open the payment dialog and types the cash, but leaves confirming to
     * the caller, so a test can read the change first or confirm a sum that is too small.
     */
    private PaymentFragmentDialog openPayment(String cash) {
        sale.getView().findViewById(R.id.endButton).performClick();
        PaymentFragmentDialog payment = fragment(main, PaymentFragmentDialog.class);
        ((EditText) payment.getView().findViewById(R.id.et_cash)).setText(cash);
        return payment;
    }

    /**
     * Asks the ledger for sales between this moment yesterday and this moment tomorrow, a window
     * wide enough for sales ended during the test at any hour of the day.
     */
    private static List<Sale> todaySales() throws Exception {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 1);
        return SaleLedger.getInstance().getAllSaleDuring(from, to);
    }

    @Test
    public void cashPaymentEndsTheSaleShowsTheChangeAndWritesThePdfTicket() throws Exception {
        // Two of Cafe at 10.0 and one Pan at 5.5 give 2 × 10.0 + 5.5 = 25.5 in total.
        addToCart(sale, "Cafe", "7501001", 10.0, 2);
        addToCart(sale, "Pan", "7501002", 5.5, 1);

        // Cash of 30 against 25.5 must show 30 − 25.5 = 4.5 as change; the expected text goes
        // through UtilsMoney.getFormatPrice, so it follows the same money format.
        PaymentFragmentDialog payment = openPayment("30");
        assertEquals(UtilsMoney.getFormatPrice(4.5), ((TextView) payment.getView().findViewById(R.id.tv_change)).getText().toString());
        payment.getView().findViewById(R.id.bt_confirm).performClick();
        idle();

        List<Sale> sales = todaySales();
        assertEquals(1, sales.size());
        Sale ended = sales.get(0);
        assertEquals(25.5, ended.getTotal(), 0.001);
        assertEquals(30.0, ended.getPay1(), 0.001);
        assertNotNull(ended.getEndTime());
        // Ending the sale closes the open one in the Register, and the screen's total falls back
        // to zero.
        assertFalse(Register.getInstance().hasSale());
        assertEquals(UtilsMoney.getFormatPrice(0.0), ((TextView) sale.getView().findViewById(R.id.totalPrice)).getText().toString());
        // The PDF ticket is found by its sale number padded to six digits, so sale 7 must give
        // exactly one file matching No.000007.
        assertEquals(1, pdfs("No." + String.format("%06d", ended.getId())).size());
    }

    /** A stored sale of one item at price that ended at 15:30. */
    private Sale afternoonSale(String name, double price) throws Exception {
        // The barcode is 7502 followed by the name, so each name gives its own product.
        Sale sale = sell(seedProduct(name, "7502" + name, price, 100), 1, 100);
        // The end time is overwritten in the table and the sale is then reloaded by id, so the
        // returned object carries the stored 15:30 time rather than the one set when it was sold.
        new AndroidDatabase(main).getWritableDatabase().execSQL("UPDATE sale SET end_time = ? WHERE _id = ?",
                new Object[]{"2024-05-01 15:30:00", sale.getId()});
        return SaleLedger.getInstance().getSaleById(sale.getId());
    }

    /**
     * Taps the print menu item on the main activity and lets the shared helper pick the printer,
     * so later tickets go to a connected printer.
     */
    private void connectPrinter() {
        ShadowActivity screen = shadowOf(main);
        screen.clickMenuItem(R.id.action_main_print);
        connectChosenPrinter(screen);
    }

    /**
     * ISO-8859-1 maps each byte to one character, so printer control bytes and accented text come
     * back one for one and can be searched as a string.
     */
    private static String read(File out) throws Exception {
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
    }

    /**
     * Looks through the stack of every live thread for a frame of PrintSaleZebra48mm, which tells
     * whether a Zebra print worker is still running.
     */
    private static boolean zebraThreadRuns() {
        return Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("PrintSaleZebra48mm"));
    }

    @Test
    public void printedTicketsShowTheSaleCurrencyTheCentsAndTheAfternoonHour() throws Exception {
        File out = output("pos.printer.out");
        setUp58mmPrinter(main);
        connectPrinter();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(main);
        // Both tickets are sent straight through outputTicket rather than the payment dialog, so
        // no cart is needed; the first goes out under the shop's current base currency and name.
        PaymentFragmentDialog.outputTicket(afternoonSale("Cafe", 10.0), true, null, settings, main);
        // The shop makes the dollar its base currency, and clears its name: the next sale is in dollars.
        new AndroidDatabase(main).getWritableDatabase().execSQL("UPDATE monedas SET base = (currency = ?)", new Object[]{"USD"});
        storeValue(main, R.string.pref_key_business_name, "");
        // A price of 10.29 gives the 29 cents that the spelled-out total must show, now in
        // dollars.
        PaymentFragmentDialog.outputTicket(afternoonSale("Pan", 10.29), true, null, settings, main);

        String printed = read(out);
        // The file holds both tickets in a row; the currency words are looked for anywhere in it.
        assertTrue(printed, printed.contains("29/100 DOLARES AMERICANOS"));
        // The hour comes from the end time stored for the sale, in 24-hour form.
        assertTrue(printed, printed.contains(": 15:30:00"));
        // GS ! n takes the height in its low nibble: double height alone is 0x01.
        assertEquals(0x01, PrinterUniversal.getByteString("Total", 0, 0, 1, 0)[8]);
    }

    @Test
    public void zebraTicketPrintsAPercentInTheNameTheHourAndTheCentsAndItsThreadEnds() throws Exception {
        File out = output("pos.zebra.out");
        setUp58mmPrinter(main);
        // Size 2 sends tickets through the Zebra 48 mm path, whose worker thread the test waits on
        // below; it is set after the 58 mm setup so it overrides that size.
        setPrinterSize(main, 2);
        // The percent sign in the name must reach the ticket as plain text.
        storeValue(main, R.string.pref_key_business_name, "Semillas 100% Lupita");
        connectPrinter();
        // Unlike the other ticket tests, the device the printer was connected to is passed in.
        PaymentFragmentDialog.outputTicket(afternoonSale("Cafe", 10.29), true, MainActivity.device,
                PreferenceManager.getDefaultSharedPreferences(main), main);

        // Its worker thread writes the ticket and then ends (the first spellout can take seconds).
        for (int i = 0; i < 600 && (!read(out).contains("Gracias por su compra") || zebraThreadRuns()); i++) {
            // Polls every 50 ms for at most 600 rounds, about 30 seconds, until the closing line
            // is written and no Zebra thread is left.
            Thread.sleep(50);
        }
        assertFalse(zebraThreadRuns());
        String printed = read(out);
        assertTrue(printed, printed.contains("Semillas 100% Lupita"));
        assertTrue(printed, printed.contains(": 15:30:00"));
        assertTrue(printed, printed.contains("29/100"));
    }

    @Test
    public void pdfTicketsShowTheHourTheCentsAndEveryDigitWithoutTheBusinessRow() throws Exception {
        ValueRepo values = new ValueRepo(main);
        // Removing the business information value leaves the ticket with no business row.
        values.delete(values.findByKey(main.getString(R.string.pref_key_business_information), true));
        Sale sale = afternoonSale("Cafe", 10.29);
        PaymentFragmentDialog.outputTicket(sale, false, null, PreferenceManager.getDefaultSharedPreferences(main), main);
        // The PDF is found by the sale number padded to six digits, then read back as text.
        String narrow = text(pdf("No." + String.format("%06d", sale.getId())));
        assertTrue(narrow, narrow.contains(": 15:30:00"));
        assertTrue(narrow, narrow.contains("29/100"));

        // 80 mm: 12.500 kg wraps in its 5-column cell, and its second row is printed too.
        setPrinterSize(main, 1);
        String wide = text(ticket(main, "Azucar", 12.5));
        // (?s) lets the dot cross line breaks, so the pattern asks for a later line that begins,
        // after optional spaces, with 500 and a blank: the wrapped tail of 12.500.
        assertTrue(wide, wide.matches("(?s).*\\n\\s*500\\s.*"));
    }

    @Test
    public void withThePrinterConnectedAndTicketPrintingOnThePaymentPrints() throws Exception {
        File out = output("pos.printer.out");
        setUp58mmPrinter(main);
        ShadowActivity screen = shadowOf(main);
        screen.clickMenuItem(R.id.action_main_print);
        connectChosenPrinter(screen);
        // Connecting first and then tapping the ticket item turns ticket printing on, so
        // confirming the payment prints without any further call.
        screen.clickMenuItem(R.id.action_main_print_ticket);
        addToCart(sale, "Cafe", "7501001", 10.0, 1);

        // Cash of 10 equals the 10.0 total, so the payment is accepted with no change.
        openPayment("10").getView().findViewById(R.id.bt_confirm).performClick();

        // Any bytes in the output file show the printer was written to during the payment.
        assertTrue(out.length() > 0);
        assertEquals(1, todaySales().size());
    }

    @Test
    public void cashBelowTheTotalIsRefused() throws Exception {
        addToCart(sale, "Cafe", "7501001", 10.0, 2);

        // Cash of 15 is under the 2 × 10.0 = 20.0 total, so confirming must set an error on the
        // cash field, keep the sale open and store nothing.
        PaymentFragmentDialog payment = openPayment("15");
        payment.getView().findViewById(R.id.bt_confirm).performClick();

        assertNotNull(((EditText) payment.getView().findViewById(R.id.et_cash)).getError());
        assertTrue(Register.getInstance().hasSale());
        assertEquals(0, todaySales().size());
    }

    @Test
    public void aLineQuantityIsEditedAndALineRemoved() throws Exception {
        addToCart(sale, "Cafe", "7501001", 10.0, 1);
        addToCart(sale, "Pan", "7501002", 5.5, 1);
        ListView lines = sale.getView().findViewById(R.id.sale_List);

        // Clicking row 0 opens the edit dialog for the Cafe line.
        lines.performItemClick(lines, 0, 0);
        EditFragmentDialog edit = fragment(main, EditFragmentDialog.class);
        ((EditText) edit.getView().findViewById(R.id.et_quantity)).setText("3");
        edit.getView().findViewById(R.id.bt_confirm).performClick();
        // Cafe at quantity 3 plus one Pan gives 3 × 10.0 + 5.5 = 35.5.
        assertEquals(35.5, Register.getInstance().getTotal(), 0.001);

        // Row 1 is the Pan line; its remove button must leave only Cafe, both in the open sale and
        // in the screen's list.
        lines.performItemClick(lines, 1, 1);
        fragment(main, EditFragmentDialog.class).getView().findViewById(R.id.bt_remove).performClick();
        List<LineItem> left = Register.getInstance().getCurrentSale().getAllLineItem();
        assertEquals(1, left.size());
        assertEquals("Cafe", left.get(0).getProduct().getDescrip());
        assertEquals(1, sale.getSaleList().size());
    }

    @Test
    public void theCartIsCancelled() throws Exception {
        addToCart(sale, "Cafe", "7501001", 10.0, 1);

        sale.getView().findViewById(R.id.clearButton).performClick();
        // In this confirmation the negative button is the one that empties the cart, as the checks
        // below show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals(0, sale.getSaleList().size());
        assertEquals(UtilsMoney.getFormatPrice(0.0), ((TextView) sale.getView().findViewById(R.id.totalPrice)).getText().toString());
    }
}
