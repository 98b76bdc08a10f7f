/*
 * Reads and changes a product's stock_sum through the shared InventoryDao; Register.endSale lowers
 * it by each sold line's quantity, and a negative quantity passed to addQuantity lowers it the
 * same way.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory;

import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDao;

/**
 * The stock of each product: its stock_sum quantity.
 */
public class Stock {

    private InventoryDao inventoryDao;

    public Stock(InventoryDao inventoryDao) {
        this.inventoryDao = inventoryDao;
    }

    public void addQuantity(int productId, double quantity) {
        inventoryDao.addStockSum(productId, quantity);
    }

    public double getQuantity(int productId) {
        return inventoryDao.getStockSumById(productId);
    }
}
