package info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;

import java.util.List;

/**
 * Reads and writes the products and their stock.
 */
public interface InventoryDao {

    /**
     * Stores the product and a stock_sum row with the same _id and no stock. Returns the new
     * product _id, or -1 on failure.
     */
    int addProduct(Product product);

    /**
     * Returns null when no product has this _id.
     */
    Product getProductById(int id);

    /**
     * orderBy is an SQL ORDER BY clause such as "descrip DESC".
     */
    List<Product> getAllProduct(String orderBy);

    /**
     * Products whose name, descrip, barcode or articulo contains the text.
     */
    List<Product> searchProduct(String search);

    /**
     * The stock_sum quantity of the product, 0 when it has no row.
     */
    double getStockSumById(int id);

    /**
     * Adds quantity (negative to take away) to the product's stock_sum row, created when missing,
     * and copies the result to products.existencia.
     */
    void addStockSum(int id, double quantity);
}
