/*
 * Maps one row of the stock_sum table through ORMLite. Only the generated integer key and the
 * double quantity are persisted; the product reference lives only in memory. setProduct returns
 * the instance so it can be chained after construction.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;

@DatabaseTable(tableName = "stock_sum")
public class StockSum {

    public static final String QUANTITY = "quantity";

    public static final String _ID = "_id";

    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    double quantity;

    public Product product;

    //  ================================= Getters and Setters
    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public StockSum setProduct(Product product) {
        this.product = product;
        return this;
    }
}
