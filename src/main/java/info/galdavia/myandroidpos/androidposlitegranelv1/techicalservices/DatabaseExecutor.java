package info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Bulk changes to the store's data, and the queries with parameters that Database.select cannot
 * run.
 */
public class DatabaseExecutor {

    private static DatabaseExecutor instance;

    private Database database;

    private DatabaseExecutor(Database database) {
        this.database = database;
    }

    public static void setDatabase(Database database) {
        instance = new DatabaseExecutor(database);
    }

    /**
     * null until setDatabase has run.
     */
    public static DatabaseExecutor getInstance() {
        return instance;
    }

    /**
     * Empties the catalog, the stock and the sales.
     */
    public void dropAllData() {
        database.execute("DELETE FROM " + DatabaseContents.TABLE_PRODUCT_CATALOG);
        database.execute("DELETE FROM " + DatabaseContents.TABLE_STOCK);
        database.execute("DELETE FROM " + DatabaseContents.TABLE_STOCK_SUM);
        database.execute("DELETE FROM " + DatabaseContents.TABLE_SALE);
        database.execute("DELETE FROM " + DatabaseContents.TABLE_SALE_LINEITEM);
    }

    /**
     * Deletes every client and makes SYS the default client again.
     */
    public void dropAllClient(Context context, SharedPreferences sharedPreferences) {
        database.execute("DELETE FROM " + DatabaseContents.TABLE_CLIENTS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("defaultClientKey", "SYS");
        editor.commit();
    }

    /**
     * Inserts the currencies AndroidDatabase seeds: MN (the base), MXN and USD.
     */
    public void insertCurrency() {
        insertCurrency("MN", "PESOS", "MONEDA NACIONAL", 1);
        insertCurrency("MXN", "PESOS", "PESOS MEXICANOS", 0);
        insertCurrency("USD", "DOLARES", "DOLARES AMERICANOS", 0);
    }

    private void insertCurrency(String currency, String name, String descrip, int base) {
        ContentValues content = new ContentValues();
        content.put("currency", currency);
        content.put("name", name);
        content.put("descrip", descrip);
        content.put("tc", 1);
        content.put("base", base);
        database.insert(DatabaseContents.TABLE_CURRENCY.toString(), content);
    }

    /**
     * Like AndroidDatabase.select (one ContentValues of String values per row), with the ? of sql
     * bound to selectionArgs. database must be an AndroidDatabase.
     */
    public static List<ContentValues> select(Database database, String sql, String... selectionArgs) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        Cursor cursor = ((AndroidDatabase) database).getReadableDatabase().rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            for (String column : cursor.getColumnNames()) {
                row.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /**
     * A column value read by select; null (an unset column) gives 0.
     */
    public static double toDouble(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }
}
