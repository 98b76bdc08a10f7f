package info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory;

import android.content.ContentValues;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.Database;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseContents;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.DatabaseExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * InventoryDao over the products and stock_sum tables. A product's stock_sum row has the product's
 * _id, because StockSumRepo.findInventory looks products up by that _id.
 */
public class InventoryDaoAndroid implements InventoryDao {

    private Database database;

    public InventoryDaoAndroid(Database database) {
        this.database = database;
    }

    @Override
    public int addProduct(Product product) {
        ContentValues content = new ContentValues();
        content.put("name", product.getName());
        content.put("descrip", product.getDescrip());
        content.put("barcode", product.getBarcode());
        content.put("articulo", product.getArticulo());
        content.put("unit_price", product.getUnitPrice());
        content.put("precio1", product.getUnitPrice());
        content.put("existencia", 0);
        int id = database.insert(DatabaseContents.TABLE_PRODUCT_CATALOG.toString(), content);
        if (id != -1) {
            ContentValues stock = new ContentValues();
            stock.put("_id", id);
            stock.put("product_id", id);
            stock.put("article", product.getArticulo());
            stock.put("quantity", 0);
            database.insert(DatabaseContents.TABLE_STOCK_SUM.toString(), stock);
        }
        return id;
    }

    @Override
    public Product getProductById(int id) {
        List<ContentValues> rows = DatabaseExecutor.select(database,
                "SELECT * FROM " + DatabaseContents.TABLE_PRODUCT_CATALOG + " WHERE _id = ?", "" + id);
        return rows.isEmpty() ? null : toProduct(rows.get(0));
    }

    @Override
    public List<Product> getAllProduct(String orderBy) {
        return toProducts(DatabaseExecutor.select(database,
                "SELECT * FROM " + DatabaseContents.TABLE_PRODUCT_CATALOG + " ORDER BY " + orderBy));
    }

    @Override
    public List<Product> searchProduct(String search) {
        String like = "%" + search + "%";
        return toProducts(DatabaseExecutor.select(database,
                "SELECT * FROM " + DatabaseContents.TABLE_PRODUCT_CATALOG
                        + " WHERE name LIKE ? OR descrip LIKE ? OR barcode LIKE ? OR articulo LIKE ?",
                like, like, like, like));
    }

    @Override
    public double getStockSumById(int id) {
        List<ContentValues> rows = selectStockSum(id);
        return rows.isEmpty() ? 0 : DatabaseExecutor.toDouble(rows.get(0).getAsString("quantity"));
    }

    @Override
    public void addStockSum(int id, double quantity) {
        List<ContentValues> rows = selectStockSum(id);
        ContentValues stock = new ContentValues();
        stock.put("_id", id);
        if (rows.isEmpty()) {
            stock.put("product_id", id);
            stock.put("quantity", quantity);
            database.insert(DatabaseContents.TABLE_STOCK_SUM.toString(), stock);
        } else {
            quantity += DatabaseExecutor.toDouble(rows.get(0).getAsString("quantity"));
            stock.put("quantity", quantity);
            database.update(DatabaseContents.TABLE_STOCK_SUM.toString(), stock);
        }
        ContentValues product = new ContentValues();
        product.put("_id", id);
        product.put("existencia", quantity);
        database.update(DatabaseContents.TABLE_PRODUCT_CATALOG.toString(), product);
    }

    /**
     * The product's stock_sum row (its quantity), none when it has no row.
     */
    private List<ContentValues> selectStockSum(int id) {
        return DatabaseExecutor.select(database,
                "SELECT quantity FROM " + DatabaseContents.TABLE_STOCK_SUM + " WHERE _id = ?", "" + id);
    }

    private List<Product> toProducts(List<ContentValues> rows) {
        List<Product> products = new ArrayList<Product>();
        for (ContentValues row : rows) {
            products.add(toProduct(row));
        }
        return products;
    }

    private Product toProduct(ContentValues row) {
        return new Product(Integer.parseInt(row.getAsString("_id")), row.getAsString("descrip"),
                row.getAsString("articulo"), DatabaseExecutor.toDouble(row.getAsString("precio1")));
    }
}
