/*
 * Opens the SQLite file androidPOS.db through ORMLite and hands out one lazily built DAO per
 * entity, so the rest of the app can query and save Product, Client, Currency, Value, Seller and
 * StockSum rows. Each getter fills its own cached field on first use and returns that same object
 * afterwards, so callers that share a helper instance share its DAOs. Schema changes go through
 * onUpgrade, which the Android open helper runs when the stored version is below DATABASE_VERSION.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Currency;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Seller;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.StockSum;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Database helper which upgrades the database and provides the
 * DAOs for the app.
 *
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "androidPOS.db";
    /**
     * Raising this number makes the platform call onUpgrade on devices that already hold a
     * database created at a lower version, while a fresh install goes through onCreate at this
     * version instead.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each DAO field starts null and is filled by its getter; a field still null after its getter
     * ran means getDao threw.
     */
    private Dao<Product, Integer> productItemDao = null;
    private Dao<Client, Integer> clientsItemDao= null;
    private Dao<Currency, Integer> currencyItemDao= null;
    private Dao<Currency, String> currencyStringDao= null;
    private Dao<Value, Integer> valueItemDao = null;
    private Dao<Seller, Integer> sellerItemDao = null;
    private Dao<StockSum, Integer> stockSumItemDao = null;



    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument tells ORMLite to ignore drop errors such as a missing table, so
            // the upgrade always goes on to the SQL list below; the Product table is dropped, not
            // migrated, so its existing rows are gone after an upgrade.
            TableUtils.dropTable(connectionSource, Product.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            // SQL statements to run on upgrade; currently none
            ArrayList<String> allSql = new ArrayList<String>();
            // The list is empty, so the loop runs zero times; a statement added here runs in list
            // order, and one that fails stops the rest, is logged, and aborts the upgrade as a
            // RuntimeException.
            for (String sql : allSql) {
                sqLiteDatabase.execSQL(sql);
            }
        } catch (android.database.SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
            throw new RuntimeException(e);
        }
    }

    public Dao<Product, Integer> getProductItemDao() {
        // On the first call getDao builds the DAO; if it throws, the stack trace is printed and
        // null is returned, and because the field stays null the next call tries again.
        if (productItemDao == null) {
            try {
                productItemDao = getDao(Product.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return productItemDao;
    }



    public Dao<Client, Integer> getClientsDao() {
        if (clientsItemDao == null) {
            try {
                clientsItemDao = getDao(Client.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return clientsItemDao;
    }



    public Dao<Currency, Integer> getCurrencyDao() {
        if (currencyItemDao == null) {
            try {
                currencyItemDao = getDao(Currency.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return currencyItemDao;
    }


    /**
     * Built from the same Currency class as getCurrencyDao but typed with a String id and cached
     * in its own field, so the two getters hand out separately held DAO references.
     */
    public Dao<Currency, String> getCurrencyStringDao() {
        if (currencyStringDao == null) {
            try {
                currencyStringDao = getDao(Currency.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return currencyStringDao;
    }



    public Dao<Value, Integer> getValueDao() {
        if (valueItemDao == null) {
            try {
                valueItemDao = getDao(Value.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return valueItemDao;
    }


    public Dao<Seller, Integer> getSellerDao() {
        if (sellerItemDao == null) {
            try {
                sellerItemDao = getDao(Seller.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return sellerItemDao;
    }

    public Dao<StockSum, Integer> getStockSumDao() {
        if (stockSumItemDao == null) {
            try {
                stockSumItemDao = getDao(StockSum.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return stockSumItemDao;
    }


}
