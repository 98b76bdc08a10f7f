package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.content.Intent;
import android.widget.TextView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleDetailActivityTest {

    @Test
    public void aStoredSaleOpensInItsDetailAndPrintsAgain() throws Exception {
        SaleScreen app = SaleScreen.start();
        app.addToCart("Cafe", "7501001", 10.0, 2);
        Sale sale = Register.getInstance().endSale(50);
        app.setUp58mmPrinter();
        File out = SaleScreen.printerOut();

        Intent open = new Intent(app.main, SaleDetailActivity.class).putExtra("id", String.valueOf(sale.getId()));
        SaleDetailActivity detail = Robolectric.buildActivity(SaleDetailActivity.class, open).setup().get();
        assertEquals(app.main.getString(R.string.change) + ": " + UtilsMoney.getFormatPrice(30.0),
                ((TextView) detail.findViewById(R.id.tv_change)).getText().toString());

        // No printer yet: the print item opens the device list; the chosen device connects.
        ShadowActivity shadow = shadowOf(detail);
        shadow.clickMenuItem(R.id.action_print);
        SaleScreen.connectChosenPrinter(shadow);
        shadow.clickMenuItem(R.id.action_print);

        assertTrue(out.length() > 0);
    }
}
