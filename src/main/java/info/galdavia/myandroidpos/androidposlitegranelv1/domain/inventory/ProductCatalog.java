package info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory;

import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDao;

import java.util.List;

/**
 * The products for sale.
 */
public class ProductCatalog {

    private InventoryDao inventoryDao;

    public ProductCatalog(InventoryDao inventoryDao) {
        this.inventoryDao = inventoryDao;
    }

    /**
     * Returns the new product _id, or -1 on failure. The product starts with no stock.
     */
    public int addProduct(String name, String barcode, double price) {
        return inventoryDao.addProduct(new Product(name, barcode, price));
    }

    public Product getProductById(int id) {
        return inventoryDao.getProductById(id);
    }

    /**
     * orderBy is "column ASC|DESC", for example "descrip DESC".
     */
    public List<Product> getAllProduct(String orderBy) {
        return inventoryDao.getAllProduct(orderBy);
    }

    /**
     * Products whose name or barcode contains the text.
     */
    public List<Product> searchProduct(String search) {
        return inventoryDao.searchProduct(search);
    }
}
