/*
 * Tests the sale register's cart, its end and cancel paths, and its per-day counts, against the
 * domain singletons. wire() calls wireDomain() first, then takes the Register and Stock instances,
 * so every test reads the same objects the register writes to. It then seeds rice, priced 20 with
 * a stock of 10, and beans, priced 30. Each test changes the register only through its public
 * calls. It then checks the sale, the stock or the ledger.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.domain.sale;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.seedProduct;
import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.wireDomain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Inventory;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Stock;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Register register;
    private Stock stock;
    private Product rice;
    private Product beans;

    @Before
    public void wire() throws Exception {
        wireDomain();
        register = Register.getInstance();
        stock = Inventory.getInstance().getStock();
        // Rice costs 20 and starts with 10 in stock, which the checks below depend on: selling 4
        // leaves 6, and 3.5 units add 70.
        rice = seedProduct("Arroz", "750100", 20, 10);
        // Beans are seeded without a stock argument; their price of 30 is what the total check
        // uses.
        beans = seedProduct("Frijol", "750200", 30);
    }

    @Test
    public void addingTheSameProductAddsToItsLine() {
        register.addItem(rice, 1.5);
        register.addItem(beans, 1);
        // A second add of rice merges into its existing line instead of opening a new one: 1.5 + 2
        // = 3.5 units, two lines in all, and a total of 3.5 × 20 + 30 = 100.
        register.addItem(rice, 2);

        Sale sale = register.getCurrentSale();
        assertEquals(2, sale.getAllLineItem().size());
        assertEquals(3.5, register.getQuantityById(rice.getId()), 0.001);
        assertEquals(3.5 * 20 + 30, register.getTotal(), 0.001);
    }

    @Test
    public void endSaleStoresThePaymentAndLowersTheStock() {
        register.addItem(rice, 4);

        // 4 × 20 gives a total of 80, while getPay1() keeps the 100 that was passed in.
        Sale ended = register.endSale(100);

        assertFalse(register.hasSale());
        assertEquals(100, ended.getPay1(), 0.001);
        assertEquals(80, ended.getTotal(), 0.001);
        assertNotNull(ended.getEndTime());
        // Ending the sale takes the sold units off the stock: 10 − 4 = 6.
        assertEquals(6, stock.getQuantity(rice.getId()), 0.001);
    }

    @Test
    public void cancelledSaleStaysInTheLedgerAndKeepsTheStock() throws Exception {
        register.addItem(rice, 4);
        // The id is taken before cancelling, because after cancelSale() hasSale() is false and the
        // sale can only be reached through the ledger.
        int id = register.getCurrentSale().getId();

        register.cancleSale();

        assertFalse(register.hasSale());
        // isCancelled() returns a numeric flag rather than a boolean; the cancelled sale reads 1.
        assertEquals(1, SaleLedger.getInstance().getSaleById(id).isCancelled());
        // Cancelling leaves rice at its seeded 10 units.
        assertEquals(10, stock.getQuantity(rice.getId()), 0.001);
    }

    @Test
    public void countsAndLedgerGoByTheDayTheSaleEnded() throws Exception {
        register.addItem(rice, 1);
        register.endSale(20);
        register.addItem(beans, 1);
        register.cancleSale();
        // This third sale is left open and must not be counted.
        register.addItem(beans, 2);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        // The ended rice sale and the cancelled beans sale count as 2, so cancelled sales count as
        // ended. Both the all-time and the today-to-today queries give 2, and a range of only
        // yesterday gives 0.
        assertEquals(2, register.getCountAllSaleEnded());
        assertEquals(2, register.getCountAllSaleEnded(now, now));
        assertEquals(0, register.getCountAllSaleEnded(yesterday, yesterday));
        // The ledger's date range agrees with the register's count: two sales today and none
        // yesterday.
        List<Sale> today = SaleLedger.getInstance().getAllSaleDuring(now, now);
        assertEquals(2, today.size());
        assertEquals(0, SaleLedger.getInstance().getAllSaleDuring(yesterday, yesterday).size());
    }
}
