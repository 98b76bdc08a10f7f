/*
 * Checks UtilsMoney's price formatting and parsing against the JDK formatters and against empty
 * input, and two file helpers in Utils: the extension check and the timestamped database export.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.NumberFormat;

@RunWith(RobolectricTestRunner.class)
public class UtilsMoneyTest {

    @Test
    public void largeAndWholePricesKeepTheirCents() {
        // The expected strings come from the default-locale currency formatter and String.format,
        // so the test holds under whatever locale it runs in.
        assertEquals(NumberFormat.getCurrencyInstance().format(167772.17), UtilsMoney.getFormatPrice(167772.17));
        assertEquals(String.format("%.2f", 167772.17), UtilsMoney.getFormatTwoDecimalPlaces(167772.17));
        assertEquals(167772.17, UtilsMoney.getFormatTwoDecimal(167772.17), 0);
        assertEquals(10.0, UtilsMoney.getFormatTwoDecimal2(10), 0);
    }

    @Test
    public void emptyPriceTextReadsAsZero() {
        // An empty price text reads as the number 0.0 or as the text 0.0.
        assertEquals(0.0, UtilsMoney.getFormatLanguage(""), 0);
        assertEquals("0.0", UtilsMoney.getQuitFormatPrice(""));
        assertEquals("0.0", UtilsMoney.getQuitFormatPrice_(""));
    }

    @Test
    public void fileNamesWithSpacesAreChecked() {
        // The space and the extra dots before .zip must not stop the match.
        assertTrue(Utils.validateFileExtension("Backup_20240101 10.00.00_log.zip", new String[]{".zip"}));
    }

    @Test
    public void timestampedExportHasNoColonsInItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty file is placed at the app's database path for the export to copy.
        File db = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/databases/androidPOS.db");
        db.getParentFile().mkdirs();
        db.createNewFile();
        Utils.exportDB(app, app.getPackageName(), "androidPOS", ".db", false);
        // Exactly one exported name may start with androidPOS_, and it must hold no colon.
        String[] names = Environment.getExternalStorageDirectory().list((dir, name) -> name.startsWith("androidPOS_"));
        assertEquals(1, names.length);
        assertTrue(names[0], !names[0].contains(":"));
    }
}
