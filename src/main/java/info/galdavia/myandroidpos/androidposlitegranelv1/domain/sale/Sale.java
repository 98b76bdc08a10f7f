package info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale;

import android.content.Context;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.LineItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the sale table with its lines. SaleLedger fills the fields.
 */
public class Sale {

    int id;
    String startTime;
    String endTime;
    String client;
    String clientName;
    String seller;
    String currency;
    String valueString;
    double pay1;
    int cancelled;
    List<LineItem> items = new ArrayList<LineItem>();

    Sale(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The sum of the line totals.
     */
    public double getTotal() {
        double total = 0;
        for (LineItem lineItem : items) {
            total += lineItem.getTotalPriceAtSale();
        }
        return total;
    }

    public double getPay1() {
        return pay1;
    }

    /**
     * The client key.
     */
    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getSeller() {
        return seller;
    }

    /**
     * A monedas.currency code.
     */
    public String getCurrency() {
        return currency;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * yyyy-MM-dd HH:mm:ss; null while the sale is open.
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 1 when the sale was cancelled, 0 otherwise.
     */
    public int isCancelled() {
        return cancelled;
    }

    public String getValueString() {
        return valueString;
    }

    /**
     * The lines in the order they were added.
     */
    public List<LineItem> getAllLineItem() {
        return items;
    }

    public LineItem getLineItemAt(int index) {
        return items.get(index);
    }

    /**
     * The line of the product, or null when the sale has none.
     */
    public LineItem getLineItemByProd(int productId) {
        for (LineItem lineItem : items) {
            if (lineItem.getProduct().getId() == productId) {
                return lineItem;
            }
        }
        return null;
    }

    /**
     * Keys id, startTime, endTime and total of the given sale.
     */
    public Map<String, String> toMap(Sale sale, Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + sale.getId());
        map.put("startTime", sale.getStartTime());
        map.put("endTime", sale.getEndTime());
        map.put("total", "" + sale.getTotal());
        return map;
    }
}
