package info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory;

import info.galdavia.myandroidpos.androidposlitegranelv1.utils.UtilsMoney;

import java.util.HashMap;
import java.util.Map;

/**
 * A line of a sale: a product, its quantity and its unit price when sold.
 */
public class LineItem {

    private int id;
    private Product product;
    private double quantity;
    private double priceAtSale;

    public LineItem(int id, Product product, double quantity, double priceAtSale) {
        this.id = id;
        this.product = product;
        this.quantity = quantity;
        this.priceAtSale = priceAtSale;
    }

    public int getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public double getQuantity() {
        return quantity;
    }

    public Double getPriceAtSale() {
        return priceAtSale;
    }

    public double getTotalPriceAtSale() {
        return quantity * priceAtSale;
    }

    /**
     * Keys descrip, quantity, price and amount, as the sale list shows them.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("descrip", product.getDescrip());
        map.put("quantity", "" + quantity);
        map.put("price", UtilsMoney.getFormatPrice(priceAtSale));
        map.put("amount", UtilsMoney.getFormatPrice(getTotalPriceAtSale()));
        return map;
    }
}
