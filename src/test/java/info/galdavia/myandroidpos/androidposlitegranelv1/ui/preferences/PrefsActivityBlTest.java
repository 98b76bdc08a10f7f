/*
 * Tests the subscriber settings screen under Robolectric: list choices are picked and read back
 * from the default shared preferences, then their effects on tickets, logo files, inventory order,
 * backup and restore are checked. Before each test, storage write permission is granted,
 * notFirstStart runs, the main activity starts and an ExitGuard replaces the security manager.
 * stop() puts the previous manager back. Settings that restart the app are checked through
 * acceptRestart, which counts the exits the guard refused and inspects the launcher intent. Backup
 * and restore rows appear only after a subscription purchase is added through OwnedPurchases.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.android.billingclient.api.OwnedPurchases;

import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.SplashScreenActivity;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The subscriber settings screen, opened from the main menu: ticket logo, printer size, decimals,
 * product order and direction, backup and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsActivityBlTest {

    @Rule
    public TemporaryFolder elsewhere = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the screens write to, so pref() sees what a list choice stored.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    private MainActivity main;
    private ExitGuard guard;

    @Before
    public void start() {
        // Granted before startApp, so the permission is already held when the logo copy or the
        // backup writes to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        notFirstStart();
        main = startApp();
        // Installed after startApp and removed in stop(), so only exits triggered by the test's
        // own presses are counted and refused.
        guard = new ExitGuard().install();
    }

    @After
    public void stop() {
        guard.uninstall();
    }

    private PrefsActivityBl openSettings() {
        return open(main, R.id.action_main_settings_bl, PrefsActivityBl.class);
    }

    private PrefsActivityBl openPaidSettings() {
        // The purchase is recorded before the screen is created, which is when the screen decides
        // whether the backup and restore rows exist.
        OwnedPurchases.add(MainActivity.SKU_SUBSCRIPTION, true);
        return openSettings();
    }

    private String[] array(int id) {
        return app.getResources().getStringArray(id);
    }

    private String pref(int key) {
        return settings.getString(app.getString(key), null);
    }

    /** Picks entry index of the list preference key and checks that values[index] is stored. */
    private void pick(PrefsActivityBl screen, int key, int values, int index) {
        click(screen, key);
        choose(index);
        // The values array holds what is stored, which can differ from the labels shown. Example:
        // pick(screen, printer size key, list_printer_size, 1) expects list_printer_size[1] in the
        // preferences.
        assertEquals(array(values)[index], pref(key));
    }

    private static List<String> barcodes(List<Product> products) {
        List<String> barcodes = new ArrayList<>();
        for (Product product : products) {
            barcodes.add(product.getArticulo());
        }
        return barcodes;
    }

    /** Accepts the restart dialog: the app starts its launcher again and ends its process. */
    private void acceptRestart(Activity screen) throws Exception {
        AlertDialog dialog = latestDialog();
        // The count is read before the press, so the assertion below proves exactly one exit per
        // accepted restart, even when acceptRestart runs twice in one test.
        int exits = guard.exits.get();
        try {
            // The guard's SecurityException escapes System.exit and unwinds through the button
            // handler up to this call, where it is caught.
            press(dialog, DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException refused) {
            // the guard refused the exit
        }
        assertEquals(exits + 1, guard.exits.get());
        // getNextStartedActivity consumes the intent, so a second acceptRestart checks its own
        // launcher intent and not the first one.
        Intent launcher = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        // The CLEAR_TASK flag shows that the launcher replaces the whole task instead of stacking
        // on top of the settings screen.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void backupAndRestoreShowOnlyToSubscribers() throws Exception {
        PrefsActivityBl unpaid = openSettings();
        // findPreference returns null for a row the screen never added, so these checks prove the
        // rows are absent, not just hidden.
        assertNull(unpaid.findPreference(app.getString(R.string.pref_key_information_backup)));
        assertNull(unpaid.findPreference(app.getString(R.string.pref_key_information_restore)));

        PrefsActivityBl paid = openPaidSettings();
        assertNotNull(paid.findPreference(app.getString(R.string.pref_key_information_backup)));
        assertNotNull(paid.findPreference(app.getString(R.string.pref_key_information_restore)));
    }

    @Test
    public void ticketLogoIsCopiedForThePrinterSizeChosen() throws Exception {
        PrefsActivityBl screen = openSettings();
        // Index 1 must be the 80 mm size, because the file expected below is the 80 mm logo.
        pick(screen, R.string.pref_key_printer_size, R.array.list_printer_size, 1);

        click(screen, R.string.pref_key_ticket_logo);
        File logo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "Android POS Pro/" + app.getString(R.string.lbl_ticket_logo_80mm) + ".png");
        // The confirmation message ends with the absolute path of the file that will be written,
        // so the test computes the same path from the public Documents directory.
        assertTrue(shadowOf(latestDialog()).getMessage().toString().endsWith(logo.getAbsolutePath()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(settings.getBoolean(app.getString(R.string.pref_key_ticket_logo), false));
        // The 80 mm ticket reads this file when the logo setting is on.
        assertTrue(logo.exists());
        // A byte-for-byte match with the raw drawable proves the file is a straight copy of the 80
        // mm logo resource.
        assertArrayEquals(app.getResources().openRawResource(R.drawable.logo_ticket_80mm).readAllBytes(),
                Files.readAllBytes(logo.toPath()));
    }

    @Test
    public void numberOfDecimalsChosenIsUsedOnTheTicket() throws Exception {
        PrefsActivityBl screen = openSettings();
        pick(screen, R.string.pref_key_pos_number_of_decimals, R.array.list_number_of_decimals, 1);

        // With index 1 chosen, a quantity of 1.5 must print as "1.500", that is, with three
        // decimals.
        String ticket = text(ticket(app, "Arroz", 1.5));
        assertTrue(ticket, ticket.contains("1.500"));
    }

    @Test
    public void productOrderAndDirectionRestartTheAppAndOrderTheInventory() throws Exception {
        // Insertion order (200, 300, 100), name order (Azucar, Cafe, Te) and barcode order all
        // differ, so only a descending barcode order gives the 300, 200, 100 expected at the end.
        seedProduct("Cafe", "200", 1);
        seedProduct("Azucar", "300", 1);
        seedProduct("Te", "100", 1);
        PrefsActivityBl screen = openSettings();

        pick(screen, R.string.pref_key_gneral_product_order_preference, R.array.list_product_order_preference_values, 2);
        // Each of the two changes shows its own restart dialog; accepting it keeps the stored
        // value and requests an exit.
        acceptRestart(screen);

        pick(screen, R.string.pref_key_gneral_order_ascdesc_preference, R.array.list_order_values, 1);
        acceptRestart(screen);

        // After the restart the inventory lists by barcode, descending.
        MainActivity restarted = startApp();
        assertEquals(Arrays.asList("300", "200", "100"), barcodes(restarted.getList()));
    }

    @Test
    public void cancelledRestartPutsTheOrderBack() throws Exception {
        PrefsActivityBl screen = openSettings();
        String before = pref(R.string.pref_key_gneral_product_order_preference);
        click(screen, R.string.pref_key_gneral_product_order_preference);
        // The choice is stored at once, but the negative button in the restart dialog must restore
        // the earlier value, show the cancelled toast and request no exit.
        choose(3);
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);

        assertEquals(before, pref(R.string.pref_key_gneral_product_order_preference));
        assertEquals(app.getString(R.string.msg_product_order_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, guard.exits.get());
    }

    /** Presses the backup row and continues; returns the zip it wrote. */
    private File backup(PrefsActivityBl screen) {
        click(screen, R.string.pref_key_information_backup);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Only names ending in "_log.zip" count, and exactly one is expected, so a leftover zip
        // from another backup in the same cache would fail this assertion.
        File[] zips = app.getExternalCacheDir().listFiles((dir, name) -> name.endsWith("_log.zip"));
        assertEquals(1, zips.length);
        return zips[0];
    }

    @Test
    public void backupWritesAProtectedZipOfTheDatabaseAndOffersToShareIt() throws Exception {
        PrefsActivityBl screen = openPaidSettings();
        File zip = backup(screen);

        // The archive holds a single entry, the database file.
        assertEquals(1, new ZipFile(zip).getFileHeaders().size());
        // The next started activity is the share intent, and it carries exactly one email
        // recipient.
        assertArrayEquals(new String[]{"backup@mailbox.example"}, shadowOf(app).peekNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri stream = assertSharedDatabaseZip(app, zip);
        // The authority is provider_authority plus ".fileprovider", so the zip is shared through a
        // content URI from the app's FileProvider, not a file URI.
        assertEquals(app.getString(R.string.provider_authority) + ".fileprovider", stream.getAuthority());
    }

    /** Presses the restore row, picks file through the chooser and continues. */
    private void restore(PrefsActivityBl screen, File file) {
        click(screen, R.string.pref_key_information_restore);
        // The first dialog only confirms the restore; the file chooser dialog opens after it,
        // which is why latestDialog is read again next.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog chooserDialog = latestDialog();
        chooserDialog.findViewById(R.id.ib_open_file).performClick();
        // The open-file button starts an ACTION_CHOOSER for result; receiveResult hands back the
        // file URI as that chooser's result.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The result is delivered before the positive press, so the dialog already has the picked
        // file when it starts the restore.
        press(chooserDialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void restoreBringsBackTheDataOfABackupZip() throws Exception {
        seedProduct("Leche", "111", 1);
        PrefsActivityBl screen = openPaidSettings();
        File zip = elsewhere.newFile("respaldo.zip");
        // The zip is copied before "Pan" is added, so a correct restore must drop "Pan" and leave
        // only "111".
        Files.copy(backup(screen).toPath(), zip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        seedProduct("Pan", "222", 1);

        restore(screen, zip);

        assertEquals(app.getString(R.string.lbl_restore_successful), ShadowToast.getTextOfLatestToast());
        // A successful restore also sets restored_key in the "myCredentials" preferences.
        assertTrue(app.getSharedPreferences("myCredentials", Context.MODE_PRIVATE).getBoolean("restored_key", false));
        // The app restarts itself two seconds later.
        waitFor(() -> guard.exits.get() >= 1);
        startApp();
        assertEquals(Arrays.asList("111"), barcodes(Inventory.getInstance().getProductCatalog().getAllProduct("_id ASC")));
    }

    @Test
    public void restoreRefusesAFileThatIsNotAZip() throws Exception {
        seedProduct("Leche", "111", 1);
        PrefsActivityBl screen = openPaidSettings();
        File notZip = elsewhere.newFile("respaldo.txt");
        // The content is not a zip even though the file exists, so this case tests the content as
        // well as the name.
        try (FileWriter writer = new FileWriter(notZip)) {
            writer.write("no es un respaldo");
        }

        restore(screen, notZip);

        assertEquals(app.getString(R.string.lbl_import_no_valid_file), ShadowToast.getTextOfLatestToast());
        // A file whose path has no dot at all is refused the same way.
        File noDot = elsewhere.newFile("respaldo");
        // Clearing the toast makes the next assertion read the toast from this second restore, not
        // the earlier one.
        ShadowToast.reset();
        restore(screen, noDot);
        assertEquals(app.getString(R.string.lbl_import_no_valid_file), ShadowToast.getTextOfLatestToast());
        // Neither refused file changed the catalog, and neither requested a restart.
        assertEquals(Arrays.asList("111"), barcodes(Inventory.getInstance().getProductCatalog().getAllProduct("_id ASC")));
        assertEquals(0, guard.exits.get());
    }

    /**
     * The app restarts itself by ending the process; while installed, this counts those calls and
     * refuses them so the test run goes on.
     */
    static class ExitGuard extends SecurityManager {
        final AtomicInteger exits = new AtomicInteger();
        /**
         * The previous manager is captured when the guard is constructed, which in start() is
         * before install(), so uninstall() puts back what was in place before the test.
         */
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
            // The exit is counted before the throw, and the throw stops System.exit, so the JVM
            // running the tests keeps going.
            exits.incrementAndGet();
            throw new SecurityException("exit " + status);
        }
    }
}
