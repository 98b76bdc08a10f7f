/*
 * Before each test, three products go into the Inventory singleton's catalog. The tests then check
 * the catalog's ordering, its search by name and barcode, and the inventory report that joins
 * stock to its product.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.wireDomain;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.StockSum;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.StockSumRepo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductCatalogTest {

    private ProductCatalog catalog;

    @Before
    public void wire() throws Exception {
        wireDomain();
        catalog = Inventory.getInstance().getProductCatalog();
        // Insertion order differs from alphabetical order, so the ordering test cannot pass by
        // accident. Ids are taken to follow insertion order, which the stock test relies on.
        catalog.addProduct("Frijol negro", "750200", 30);
        catalog.addProduct("Arroz", "750100", 20);
        catalog.addProduct("Azucar", "990300", 25);
    }

    @Test
    public void listsInTheGivenOrder() {
        // The argument is an ORDER BY clause, a column plus a direction. Descending by character,
        // "Fr" > "Az" > "Ar".
        List<Product> products = catalog.getAllProduct("descrip DESC");

        assertEquals("Frijol negro", products.get(0).getDescrip());
        assertEquals("Azucar", products.get(1).getDescrip());
        assertEquals("Arroz", products.get(2).getDescrip());
    }

    @Test
    public void searchesNameAndBarcode() {
        assertEquals("Frijol negro", catalog.searchProduct("negro").get(0).getDescrip());
        // "750" is found in 750200 and 750100 but not in 990300, so barcodes are searched by
        // substring and give 2.
        assertEquals(2, catalog.searchProduct("750").size());
    }

    @Test
    public void stockIsListedWithItsProductInTheInventoryReport() throws Exception {
        // The second row by ascending id is the second product added, Arroz with barcode 750100,
        // which the last assert checks.
        int id = catalog.getAllProduct("_id ASC").get(1).getId();
        Inventory.getInstance().getStock().addQuantity(id, 12);

        List<StockSum> inventory = new StockSumRepo(RuntimeEnvironment.getApplication())
                .findInventory(true, true, RuntimeEnvironment.getApplication());

        // Only one product received stock, so with these flags the report holds just that row and
        // leaves out the two products without stock.
        assertEquals(1, inventory.size());
        // The quantity is compared as a floating value, so a small delta is allowed.
        assertEquals(12, inventory.get(0).getQuantity(), 0.001);
        assertEquals("750100", inventory.get(0).getProduct().getArticulo());
    }
}
