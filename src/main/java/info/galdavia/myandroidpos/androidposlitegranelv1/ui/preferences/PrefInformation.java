/*
 * Shows the business-information settings screen. The activity hosts a preference fragment
 * inflated from an XML resource. Two text preferences, business information and business name,
 * save each new entry both to the preference store and to a row fetched from ValueRepo by the same
 * key. The activity attaches the fragment only on first creation. The fragment builds its
 * repository while creating its preferences, before any change listener can run.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;

public class PrefInformation extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pref_information);
        setTitle(R.string.title_general_business_information);
        // Only on first creation; after a recreation the fragment manager restores the existing
        // fragment, so replacing again would build a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow; the null check skips this when the theme supplies no action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        ValueRepo valueRepo;
        EditTextPreference  informationEditTextPreference;
        EditTextPreference       weightEditTextPreference;
        EditTextPreference businessNamePreference;
        Value valueBusinessInformation;
        Value valueBusinessName;


        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences_information, rootKey);
            // Built here so both change listeners below share one repository bound to the hosting
            // activity.
            valueRepo = new ValueRepo(getActivity());

            informationEditTextPreference = findPreference(getString(R.string.pref_key_business_information));

            informationEditTextPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The text is stored here directly because the listener returns false, which
                    // stops the framework from saving the new value itself.
                    informationEditTextPreference.setText(newValue.toString());
                    valueBusinessInformation = valueRepo.findByKey(getResources().getString(R.string.pref_key_business_information), true);
                    // When no row matches the key, only the preference store keeps the new text
                    // and the repository stays unchanged.
                    if (valueBusinessInformation != null) {
                        valueBusinessInformation.setValueString(newValue.toString());
                        valueRepo.update(valueBusinessInformation);
                    }
                    return false;
                }
            });
            businessNamePreference = findPreference(getString(R.string.pref_key_business_name));

            businessNamePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same flow as the information listener: store the text directly, then copy it
                    // into the repository row for the business-name key if one exists.
                    businessNamePreference.setText(newValue.toString());
                    valueBusinessName = valueRepo.findByKey(getResources().getString(R.string.pref_key_business_name), true);
                    if (valueBusinessName != null) {
                        valueBusinessName.setValueString(newValue.toString());
                        valueRepo.update(valueBusinessName);
                    }
                    return false;
                }
            });
        }
    }
}
