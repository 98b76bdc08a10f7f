package info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.ProductCatalog;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Sale;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.SplashScreenActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.PaymentFragmentDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started from its launcher, its settings screens reached through the main menu, and the
 * ticket a sale leaves, for the settings tests.
 */
public class SettingsScreens {

    /** Launches the app and returns its main screen. */
    public static MainActivity startApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, Documents lies inside the external storage root that the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the folders it has read in a static map, while each test gets new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Picks a main menu item and opens the screen it starts. */
    static <T extends android.app.Activity> T open(MainActivity main, int menuItem, Class<T> screen) {
        shadowOf(main).clickMenuItem(menuItem);
        Intent intent = shadowOf(main).getNextStartedActivity();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a preference in a framework preference screen. */
    static void click(PreferenceActivity activity, int key) {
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

    /** Picks an entry of the list dialog a list preference opened. */
    static void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Ends a sale of quantity x name and writes its ticket as the payment dialog does. */
    public static File ticket(Context context, String name, double quantity) throws Exception {
        ProductCatalog catalog = Inventory.getInstance().getProductCatalog();
        int id = catalog.addProduct(name, "7501" + name.length(), 10);
        Inventory.getInstance().getStock().addQuantity(id, 100);
        Register.getInstance().addItem(catalog.getProductById(id), quantity);
        Sale sale = Register.getInstance().endSale(100);
        PaymentFragmentDialog.outputTicket(sale, false, null, PreferenceManager.getDefaultSharedPreferences(context), context);
        return document("No." + String.format("%06d", sale.getId()) + ".pdf");
    }

    /** The file under the Documents folder whose name ends with nameEnd. */
    public static File document(String nameEnd) {
        File found = find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), nameEnd);
        assertNotNull("no file " + nameEnd, found);
        return found;
    }

    private static File find(File dir, String nameEnd) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                File found = file.isDirectory() ? find(file, nameEnd) : (file.getName().endsWith(nameEnd) ? file : null);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /**
     * The app restarts itself by ending the process; while installed, this counts those calls and
     * refuses them so the test run goes on.
     */
    static class ExitGuard extends SecurityManager {
        final AtomicInteger exits = new AtomicInteger();
        private final SecurityManager previous = System.getSecurityManager();

        @SuppressWarnings("removal")
        ExitGuard install() {
            System.setSecurityManager(this);
            return this;
        }

        @SuppressWarnings("removal")
        void uninstall() {
            System.setSecurityManager(previous);
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            exits.incrementAndGet();
            throw new SecurityException("exit " + status);
        }

        /** Waits up to five seconds for the count of exits to reach count. */
        boolean awaitExits(int count) throws InterruptedException {
            for (int i = 0; i < 100 && exits.get() < count; i++) {
                Thread.sleep(50);
            }
            return exits.get() >= count;
        }
    }
}
