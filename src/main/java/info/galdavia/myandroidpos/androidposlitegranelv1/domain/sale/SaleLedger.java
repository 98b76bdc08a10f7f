/*
 * Reads ended sales and single sales from the sale table and builds Sale objects with their lines.
 * findSale and toSale are static and package-visible, so Register builds its open sale and its
 * ended sale with the same code; the instance methods need setDatabase first. Each built sale runs
 * one query for its lines plus one product lookup per line, so reading many sales costs many
 * queries.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale;

import android.content.ContentValues;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.DateTimeStrategy;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.Database;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseContents;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseExecutor;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDao;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDaoAndroid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The stored sales.
 */
public class SaleLedger {

    private static SaleLedger instance;

    private Database database;

    private SaleLedger(Database database) {
        this.database = database;
    }

    /**
     * Throws until setDatabase has run.
     */
    public static SaleLedger getInstance() throws NoDaoSetException {
        if (instance == null) {
            throw new NoDaoSetException();
        }
        return instance;
    }

    /**
     * Each call replaces the ledger, and the Database passed here is the one every later query
     * uses.
     */
    public static void setDatabase(Database database) {
        instance = new SaleLedger(database);
    }

    /**
     * Ended sales, cancelled ones included, whose end day lies between the days of start and end
     * (both included; the time of day of the bounds is ignored), oldest first.
     */
    public List<Sale> getAllSaleDuring(Calendar start, Calendar end) {
        // The bounds become yyyy-MM-dd text and are compared with the first ten characters of
        // end_time; both are zero-padded, so text order matches day order, and a sale ended at
        // 23:59:59 on the end day still counts.
        List<Sale> sales = new ArrayList<Sale>();
        for (ContentValues row : DatabaseExecutor.select(database,
                "SELECT * FROM " + DatabaseContents.TABLE_SALE
                        + " WHERE status = ? AND substr(end_time, 1, 10) BETWEEN ? AND ? ORDER BY _id",
                Register.ENDED, DateTimeStrategy.getSQLDateFormat(start), DateTimeStrategy.getSQLDateFormat(end))) {
            sales.add(toSale(database, row));
        }
        return sales;
    }

    /**
     * Returns null when no sale has this id.
     */
    public Sale getSaleById(int id) {
        return findSale(database, id);
    }

    /**
     * The sale with this id in database, or null when no sale has it.
     */
    static Sale findSale(Database database, int id) {
        List<ContentValues> rows = DatabaseExecutor.select(database,
                "SELECT * FROM " + DatabaseContents.TABLE_SALE + " WHERE _id = ?", "" + id);
        return rows.isEmpty() ? null : toSale(database, rows.get(0));
    }

    /**
     * Builds the sale of a sale row, with its lines in the order they were added.
     */
    static Sale toSale(Database database, ContentValues row) {
        // Every column is read as a string and parsed here, so a non-numeric _id throws
        // NumberFormatException.
        Sale sale = new Sale(Integer.parseInt(row.getAsString("_id")));
        sale.startTime = row.getAsString("start_time");
        sale.endTime = row.getAsString("end_time");
        sale.client = row.getAsString("client");
        sale.clientName = row.getAsString("client_name");
        sale.seller = row.getAsString("seller");
        sale.currency = row.getAsString("currency");
        sale.valueString = row.getAsString("value_string");
        // cancelled passes through a double and is cast, so a value read as 1.0 becomes 1; pay_1
        // uses the same text-to-double helper as the line columns.
        sale.pay1 = DatabaseExecutor.toDouble(row.getAsString("pay_1"));
        sale.cancelled = (int) DatabaseExecutor.toDouble(row.getAsString("cancelled"));
        // A new DAO over the same database is made for each sale; it only looks up the product of
        // each line.
        InventoryDao inventoryDao = new InventoryDaoAndroid(database);
        for (ContentValues line : DatabaseExecutor.select(database,
                "SELECT * FROM " + DatabaseContents.TABLE_SALE_LINEITEM + " WHERE sale_id = ? ORDER BY _id",
                "" + sale.id)) {
            // The price column becomes priceAtSale; unit_price and total are not read, and
            // LineItem recomputes the total as quantity times price, so 2.5 times 40.0 gives
            // 100.0.
            sale.items.add(new LineItem(Integer.parseInt(line.getAsString("_id")),
                    inventoryDao.getProductById(Integer.parseInt(line.getAsString("product_id"))),
                    DatabaseExecutor.toDouble(line.getAsString("quantity")),
                    DatabaseExecutor.toDouble(line.getAsString("price"))));
        }
        return sale;
    }
}
