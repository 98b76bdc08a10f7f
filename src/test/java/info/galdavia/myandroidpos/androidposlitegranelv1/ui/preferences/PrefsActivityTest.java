/*
 * Opens the general settings screen from the main menu, toggles the add-name and barcode rows, and
 * checks a ticket. With the business name stored, the ticket must leave that name out and put a
 * code before the item name.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The general settings screen, opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

    @Test
    public void ticketOptionsChosenShapeTheTicket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startApp();
        // The name is stored before anything is toggled, so its absence from the ticket can only
        // come from the add-name setting.
        storeValue(app, R.string.pref_key_business_name, "Abarrotes Lupita");

        PrefsActivity screen = open(main, R.id.action_main_settings, PrefsActivity.class);
        click(screen, R.string.pref_key_printer_add_name);
        click(screen, R.string.pref_key_ticket_barcode);
        // The stored value is false even though the read's default is true, so the single click
        // switched add-name off from an on state.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_key_printer_add_name), true));

        String ticket = text(ticket(app, "Arroz", 1));
        assertFalse(ticket, ticket.contains("Abarrotes Lupita"));
        // With the barcode option on, the item line shows a code before the product name.
        assertTrue(ticket, ticket.contains("75015 Arroz"));
    }
}
