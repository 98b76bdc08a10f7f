/*
 * Records a sale, opens its detail screen, and prints it again under Robolectric. The detail
 * screen receives the sale id as a string extra. It shows the change due, and its print menu item
 * first opens the device list. Only after a device is connected does the same menu item write the
 * ticket to the printer output file.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.content.Intent;
import android.widget.TextView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleDetailActivityTest {

    @Test
    public void aStoredSaleOpensInItsDetailAndPrintsAgain() throws Exception {
        MainActivity main = startApp();
        // Two units at 10.0 make a total of 20.0; ending the sale with 50 paid gives the change of
        // 30.0 checked below.
        addToCart(salePage(main), "Cafe", "7501001", 10.0, 2);
        Sale sale = Register.getInstance().endSale(50);
        setUp58mmPrinter(main);
        // The printer output file is where printed bytes land, and its length is the check at the
        // end.
        File out = output("pos.printer.out");

        // The id is sent as a string, so the detail screen reads the extra as text.
        Intent open = new Intent(main, SaleDetailActivity.class).putExtra("id", String.valueOf(sale.getId()));
        SaleDetailActivity detail = Robolectric.buildActivity(SaleDetailActivity.class, open).setup().get();
        assertEquals(main.getString(R.string.change) + ": " + UtilsMoney.getFormatPrice(30.0),
                ((TextView) detail.findViewById(R.id.tv_change)).getText().toString());

        // No printer yet: the print item opens the device list; the chosen device connects.
        ShadowActivity shadow = shadowOf(detail);
        shadow.clickMenuItem(R.id.action_print);
        connectChosenPrinter(shadow);
        // The second press goes to the connected printer, which writes to the output file.
        shadow.clickMenuItem(R.id.action_print);

        assertTrue(out.length() > 0);
    }
}
