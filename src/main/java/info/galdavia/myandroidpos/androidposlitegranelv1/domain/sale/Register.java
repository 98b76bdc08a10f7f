package info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale;

import android.content.ContentValues;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.DateTimeStrategy;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.Database;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseContents;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseExecutor;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDao;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDaoAndroid;

import java.util.Calendar;
import java.util.List;

/**
 * The open sale: the sale row whose status is OPEN, and its lines. Nothing is cached, so each
 * call reads the database.
 */
public class Register {

    static final String OPEN = "OPEN";
    static final String ENDED = "ENDED";

    private static Register instance;

    private Database database;
    private InventoryDao inventoryDao;
    /**
     * The client key a new sale takes: the last one set, SYS until then.
     */
    private String clientKey = "SYS";

    private Register(Database database) {
        this.database = database;
        inventoryDao = new InventoryDaoAndroid(database);
    }

    /**
     * Throws until setDatabase has run.
     */
    public static Register getInstance() throws NoDaoSetException {
        if (instance == null) {
            throw new NoDaoSetException();
        }
        return instance;
    }

    public static void setDatabase(Database database) {
        instance = new Register(database);
    }

    public boolean hasSale() {
        return getCurrentSale() != null;
    }

    /**
     * The open sale, or null when there is none.
     */
    public Sale getCurrentSale() {
        List<ContentValues> rows = DatabaseExecutor.select(database,
                "SELECT * FROM " + DatabaseContents.TABLE_SALE + " WHERE status = ? ORDER BY _id DESC LIMIT 1", OPEN);
        return rows.isEmpty() ? null : SaleLedger.toSale(database, rows.get(0));
    }

    /**
     * Adds the quantity to the product's line, opening a sale or a line when there is none. A new
     * line takes the product's unit price.
     */
    public void addItem(Product product, double quantity) {
        Sale sale = getCurrentSale();
        if (sale == null) {
            sale = openSale();
        }
        LineItem lineItem = sale.getLineItemByProd(product.getId());
        if (lineItem != null) {
            updateItem(lineItem, lineItem.getQuantity() + quantity);
        } else {
            ContentValues content = new ContentValues();
            content.put("sale_id", sale.getId());
            content.put("product_id", product.getId());
            content.put("quantity", quantity);
            content.put("price", product.getUnitPrice());
            content.put("unit_price", product.getUnitPrice());
            content.put("total", quantity * product.getUnitPrice());
            database.insert(DatabaseContents.TABLE_SALE_LINEITEM.toString(), content);
        }
    }

    /**
     * Sets the quantity of a line of the open sale.
     */
    public void updateItem(LineItem lineItem, double quantity) {
        ContentValues content = new ContentValues();
        content.put("_id", lineItem.getId());
        content.put("quantity", quantity);
        content.put("total", quantity * lineItem.getPriceAtSale());
        database.update(DatabaseContents.TABLE_SALE_LINEITEM.toString(), content);
    }

    /**
     * Removes the line; a sale left without lines is dropped.
     */
    public void removeItem(LineItem lineItem) {
        database.delete(DatabaseContents.TABLE_SALE_LINEITEM.toString(), lineItem.getId());
        Sale sale = getCurrentSale();
        if (sale != null && sale.getAllLineItem().isEmpty()) {
            database.delete(DatabaseContents.TABLE_SALE.toString(), sale.getId());
        }
    }

    /**
     * How many of the product the open sale holds.
     */
    public double getQuantityById(int productId) {
        Sale sale = getCurrentSale();
        LineItem lineItem = sale == null ? null : sale.getLineItemByProd(productId);
        return lineItem == null ? 0 : lineItem.getQuantity();
    }

    public double getTotal() {
        Sale sale = getCurrentSale();
        return sale == null ? 0 : sale.getTotal();
    }

    /**
     * The client of the open sale and of the sales opened after.
     */
    public void setClient(Client client) {
        clientKey = client.getClient();
        Sale sale = getCurrentSale();
        if (sale != null) {
            ContentValues content = new ContentValues();
            content.put("_id", sale.getId());
            content.put("client", client.getClient());
            content.put("client_name", client.getName());
            database.update(DatabaseContents.TABLE_SALE.toString(), content);
        }
    }

    /**
     * Ends the open sale as cancelled (cancelled = 1). It stays in the ledger; the stock is not
     * touched.
     */
    public void cancleSale() {
        Sale sale = getCurrentSale();
        if (sale != null) {
            ContentValues content = new ContentValues();
            content.put("_id", sale.getId());
            content.put("status", ENDED);
            content.put("end_time", DateTimeStrategy.getCurrentTime());
            content.put("total", sale.getTotal());
            content.put("cancelled", 1);
            database.update(DatabaseContents.TABLE_SALE.toString(), content);
        }
    }

    /**
     * Ends the open sale paid with pay1 and takes each line's quantity from the product's stock.
     * Returns the ended sale, or null when no sale is open.
     */
    public Sale endSale(double pay1) {
        Sale sale = getCurrentSale();
        if (sale == null) {
            return null;
        }
        ContentValues content = new ContentValues();
        content.put("_id", sale.getId());
        content.put("status", ENDED);
        content.put("end_time", DateTimeStrategy.getCurrentTime());
        content.put("total", sale.getTotal());
        content.put("pay_1", pay1);
        database.update(DatabaseContents.TABLE_SALE.toString(), content);
        for (LineItem lineItem : sale.getAllLineItem()) {
            inventoryDao.addStockSum(lineItem.getProduct().getId(), -lineItem.getQuantity());
        }
        return SaleLedger.findSale(database, sale.getId());
    }

    /**
     * Ended sales, cancelled ones included.
     */
    public int getCountAllSaleEnded() {
        return count(DatabaseExecutor.select(database,
                "SELECT COUNT(*) AS count FROM " + DatabaseContents.TABLE_SALE + " WHERE status = ?", ENDED));
    }

    /**
     * Ended sales whose end day lies between the days of start and end, both included; the same
     * instant twice counts that day.
     */
    public int getCountAllSaleEnded(Calendar start, Calendar end) {
        return count(DatabaseExecutor.select(database,
                "SELECT COUNT(*) AS count FROM " + DatabaseContents.TABLE_SALE
                        + " WHERE status = ? AND substr(end_time, 1, 10) BETWEEN ? AND ?",
                ENDED, DateTimeStrategy.getSQLDateFormat(start), DateTimeStrategy.getSQLDateFormat(end)));
    }

    private int count(List<ContentValues> rows) {
        return Integer.parseInt(rows.get(0).getAsString("count"));
    }

    /**
     * Opens a sale for the current client, the SYS seller and the base currency (MN when monedas
     * has none).
     */
    private Sale openSale() {
        List<ContentValues> clients = DatabaseExecutor.select(database,
                "SELECT name FROM " + DatabaseContents.TABLE_CLIENTS + " WHERE client = ?", clientKey);
        List<ContentValues> currencies = DatabaseExecutor.select(database,
                "SELECT currency FROM " + DatabaseContents.TABLE_CURRENCY + " WHERE base = ?", "1");
        ContentValues content = new ContentValues();
        content.put("status", OPEN);
        content.put("start_time", DateTimeStrategy.getCurrentTime());
        content.put("client", clientKey);
        content.put("client_name", clients.isEmpty() ? null : clients.get(0).getAsString("name"));
        content.put("seller", "SYS");
        content.put("currency", currencies.isEmpty() ? "MN" : currencies.get(0).getAsString("currency"));
        content.put("cancelled", 0);
        int id = database.insert(DatabaseContents.TABLE_SALE.toString(), content);
        return new Sale(id);
    }
}
