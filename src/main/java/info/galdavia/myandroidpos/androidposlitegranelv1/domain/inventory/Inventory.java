/*
 * Builds one ProductCatalog and one Stock over the same InventoryDao and hands them out as a
 * process-wide singleton. setInventoryDao must run before getInstance, and each call replaces the
 * instance, so objects fetched earlier keep the previous DAO.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory;

import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.NoDaoSetException;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDao;

/**
 * Hands out the product catalog and the stock, both over the DAO set at start.
 */
public class Inventory {

    private static Inventory instance;

    private ProductCatalog productCatalog;
    private Stock stock;

    /**
     * Because both share one DAO, a product added through the catalog can be found by its id in
     * the stock.
     */
    private Inventory(InventoryDao inventoryDao) {
        productCatalog = new ProductCatalog(inventoryDao);
        stock = new Stock(inventoryDao);
    }

    /**
     * Throws until setInventoryDao has run.
     */
    public static Inventory getInstance() throws NoDaoSetException {
        if (instance == null) {
            throw new NoDaoSetException();
        }
        return instance;
    }

    public static void setInventoryDao(InventoryDao inventoryDao) {
        instance = new Inventory(inventoryDao);
    }

    public ProductCatalog getProductCatalog() {
        return productCatalog;
    }

    public Stock getStock() {
        return stock;
    }
}
