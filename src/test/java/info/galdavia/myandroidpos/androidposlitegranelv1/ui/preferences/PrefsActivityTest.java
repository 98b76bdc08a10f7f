package info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;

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
        MainActivity main = SettingsScreens.startApp();
        ValueRepo values = new ValueRepo(app);
        Value name = values.findByKey(app.getString(R.string.pref_key_business_name), true);
        name.setValueString("Abarrotes Lupita");
        values.update(name);

        PrefsActivity screen = SettingsScreens.open(main, R.id.action_main_settings, PrefsActivity.class);
        SettingsScreens.click(screen, R.string.pref_key_printer_add_name);
        SettingsScreens.click(screen, R.string.pref_key_ticket_barcode);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_key_printer_add_name), true));

        String ticket = SettingsScreens.text(SettingsScreens.ticket(app, "Arroz", 1));
        assertFalse(ticket, ticket.contains("Abarrotes Lupita"));
        assertTrue(ticket, ticket.contains("75015 Arroz"));
    }
}
