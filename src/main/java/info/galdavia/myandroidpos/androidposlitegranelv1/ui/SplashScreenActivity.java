package info.galdavia.myandroidpos.androidposlitegranelv1.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ValueRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.Register;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale.SaleLedger;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseExecutor;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDao;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDaoAndroid;

/**
 * Launcher. Creates the tables, gives the domain singletons their database and opens MainActivity.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidDatabase must open the file first: it creates every table in its onCreate, while
        // the ORMLite DatabaseHelper used by the repos opens the same file with an empty onCreate.
        AndroidDatabase database = new AndroidDatabase(this);
        database.getWritableDatabase();
        InventoryDao inventoryDao = new InventoryDaoAndroid(database);
        Inventory.setInventoryDao(inventoryDao);
        Register.setDatabase(database);
        SaleLedger.setDatabase(database);
        DatabaseExecutor.setDatabase(database);

        // The tickets read these two rows without a null check, and PrefInformation only updates
        // existing rows, so they are created here when missing. The printed tickets center the
        // name, which can't be empty, so it starts as the app's name.
        ValueRepo valueRepo = new ValueRepo(this);
        seedValue(valueRepo, getString(R.string.pref_key_business_name), getString(R.string.app_name));
        seedValue(valueRepo, getString(R.string.pref_key_business_information), "");

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void seedValue(ValueRepo valueRepo, String key, String valueString) {
        if (valueRepo.findByKey(key, true) == null) {
            valueRepo.create(new Value(key, valueString));
        }
    }
}
