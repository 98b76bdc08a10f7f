package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleFragmentTest {

    private PaymentFragmentDialog openPayment(SaleScreen app, String cash) {
        app.sale.getView().findViewById(R.id.endButton).performClick();
        PaymentFragmentDialog payment = app.dialog(PaymentFragmentDialog.class);
        ((EditText) payment.getView().findViewById(R.id.et_cash)).setText(cash);
        return payment;
    }

    @Test
    public void cashPaymentEndsTheSaleShowsTheChangeAndWritesThePdfTicket() throws Exception {
        SaleScreen app = SaleScreen.start();
        app.addToCart("Cafe", "7501001", 10.0, 2);
        app.addToCart("Pan", "7501002", 5.5, 1);

        PaymentFragmentDialog payment = openPayment(app, "30");
        assertEquals(UtilsMoney.getFormatPrice(4.5), ((TextView) payment.getView().findViewById(R.id.tv_change)).getText().toString());
        payment.getView().findViewById(R.id.bt_confirm).performClick();
        SaleScreen.idle();

        List<Sale> sales = SaleScreen.todaySales();
        assertEquals(1, sales.size());
        Sale sale = sales.get(0);
        assertEquals(25.5, sale.getTotal(), 0.001);
        assertEquals(30.0, sale.getPay1(), 0.001);
        assertNotNull(sale.getEndTime());
        assertFalse(Register.getInstance().hasSale());
        assertEquals(UtilsMoney.getFormatPrice(0.0), ((TextView) app.sale.getView().findViewById(R.id.totalPrice)).getText().toString());
        assertEquals(1, SaleScreen.pdfTickets("No." + String.format("%06d", sale.getId())).size());
    }

    @Test
    public void withThePrinterConnectedAndTicketPrintingOnThePaymentPrints() throws Exception {
        SaleScreen app = SaleScreen.start();
        File out = SaleScreen.printerOut();
        app.setUp58mmPrinter();
        ShadowActivity main = shadowOf(app.main);
        main.clickMenuItem(R.id.action_main_print);
        SaleScreen.connectChosenPrinter(main);
        main.clickMenuItem(R.id.action_main_print_ticket);
        app.addToCart("Cafe", "7501001", 10.0, 1);

        openPayment(app, "10").getView().findViewById(R.id.bt_confirm).performClick();

        assertTrue(out.length() > 0);
        assertEquals(1, SaleScreen.todaySales().size());
    }

    @Test
    public void cashBelowTheTotalIsRefused() throws Exception {
        SaleScreen app = SaleScreen.start();
        app.addToCart("Cafe", "7501001", 10.0, 2);

        PaymentFragmentDialog payment = openPayment(app, "15");
        payment.getView().findViewById(R.id.bt_confirm).performClick();

        assertNotNull(((EditText) payment.getView().findViewById(R.id.et_cash)).getError());
        assertTrue(Register.getInstance().hasSale());
        assertEquals(0, SaleScreen.todaySales().size());
    }

    @Test
    public void aLineQuantityIsEditedAndALineRemoved() throws Exception {
        SaleScreen app = SaleScreen.start();
        app.addToCart("Cafe", "7501001", 10.0, 1);
        app.addToCart("Pan", "7501002", 5.5, 1);
        ListView lines = app.sale.getView().findViewById(R.id.sale_List);

        lines.performItemClick(lines, 0, 0);
        EditFragmentDialog edit = app.dialog(EditFragmentDialog.class);
        ((EditText) edit.getView().findViewById(R.id.et_quantity)).setText("3");
        edit.getView().findViewById(R.id.bt_confirm).performClick();
        assertEquals(35.5, Register.getInstance().getTotal(), 0.001);

        lines.performItemClick(lines, 1, 1);
        app.dialog(EditFragmentDialog.class).getView().findViewById(R.id.bt_remove).performClick();
        List<LineItem> left = Register.getInstance().getCurrentSale().getAllLineItem();
        assertEquals(1, left.size());
        assertEquals("Cafe", left.get(0).getProduct().getDescrip());
        assertEquals(1, app.sale.getSaleList().size());
    }

    @Test
    public void theCartIsCancelled() throws Exception {
        SaleScreen app = SaleScreen.start();
        app.addToCart("Cafe", "7501001", 10.0, 1);

        app.sale.getView().findViewById(R.id.clearButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SaleScreen.idle();

        assertEquals(0, app.sale.getSaleList().size());
        assertEquals(UtilsMoney.getFormatPrice(0.0), ((TextView) app.sale.getView().findViewById(R.id.totalPrice)).getText().toString());
    }
}
