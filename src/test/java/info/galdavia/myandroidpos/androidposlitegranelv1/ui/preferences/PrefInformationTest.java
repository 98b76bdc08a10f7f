/*
 * Drives the business information screen from the main menu under Robolectric. The type helper
 * taps an edit-text preference, fills its dialog and presses OK. stored reads each value back
 * through a new ValueRepo. The test then checks that a sale ticket and a PDF cut both contain the
 * typed texts. Each read-back has to come after its type call, because type idles the looper only
 * after OK is pressed.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences;

import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sales.output.CutSalesTicket;

import java.util.ArrayList;
import java.util.Calendar;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The business information screen, opened from the main menu: what is typed there is stored in the
 * business rows and printed on the tickets and cuts.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefInformationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A field initializer runs for every test, because JUnit builds a new instance per test
     * method, so each test gets a freshly started main activity.
     */
    private final MainActivity main = startApp();

    /** Taps an edit-text preference, types text in its dialog and presses OK. */
    private void type(PreferenceFragmentCompat fragment, int key, String text) {
        // The click only posts the dialog fragment; idle() lets that transaction commit so the tag
        // lookup below can find it.
        fragment.findPreference(app.getString(key)).performClick();
        idle();
        // androidx.preference shows its preference dialogs under this fixed tag, which is how the
        // test reaches the dialog without holding a reference to it.
        DialogFragment dialogFragment = (DialogFragment) fragment.getFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK lets the work posted by the click run before the caller reads the value
        // back from the repository.
        idle();
    }

    private String stored(int key) {
        // Reads through a new repository object rather than the screen's own preferences, so the
        // assertion proves the text reached the business rows.
        return new ValueRepo(app).findByKey(app.getString(key), true).getValueString();
    }

    @Test
    public void businessNameAndInformationAreStoredAndPrinted() throws Exception {
        PrefInformation screen = open(main, R.id.action_main_information, PrefInformation.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.settings);

        type(fragment, R.string.pref_key_business_name, "Abarrotes Lupita");
        type(fragment, R.string.pref_key_business_information, "Calle Hidalgo 12");

        assertEquals("Abarrotes Lupita", stored(R.string.pref_key_business_name));
        assertEquals("Calle Hidalgo 12", stored(R.string.pref_key_business_information));

        String ticket = text(ticket(app, "Arroz", 1));
        assertTrue(ticket, ticket.contains("Abarrotes Lupita"));
        assertTrue(ticket, ticket.contains("Calle Hidalgo 12"));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        // A cut built with two empty lists, so the header texts are the only content the
        // assertions can match.
        CutSalesTicket cut = new CutSalesTicket(new ArrayList<>(), new ArrayList<>(), null, "SYS", settings, app);
        cut.createPDF(cut.getDateCut() + " No." + cut.getCutId() + " ", Calendar.getInstance(), Calendar.getInstance());
        // The lookup name repeats the trailing space of the title passed to createPDF. For
        // example, a cut id of 5 gives a title ending in "No.5 " and a file looked up as "No.5
        // .pdf".
        String cutText = text(pdf("No." + cut.getCutId() + " .pdf"));
        assertTrue(cutText, cutText.contains("Abarrotes Lupita"));
        assertTrue(cutText, cutText.contains("Calle Hidalgo 12"));
    }
}
