/*
 * Shows the general preference screen from an XML resource through the platform
 * PreferenceActivity, and opens a private SharedPreferences file for stored credentials.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;

public class PrefsActivity extends PreferenceActivity {

    SharedPreferences SP;                //para los sharedPreference
    public static final String MisCREDENCIALES = "misCredenciales";
    SharedPreferences sharedpreferences;
    ListPreference warehousePreference;
    private Preference buttonStorage;
    private Preference buttonMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // MODE_PRIVATE limits the named file to this app; the returned handle is kept in the
        // sharedpreferences field.
        sharedpreferences = getSharedPreferences("myCredentials", Context.MODE_PRIVATE); // cargando el shared



    }


}
