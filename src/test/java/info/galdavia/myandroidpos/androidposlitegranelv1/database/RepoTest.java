/*
 * Checks the repositories against the database that wireDomain prepares before each test. One test
 * covers the row counts from update and delete on the SYS client and the USD currency, one reads a
 * seeded product through ProductRepo, and one sends a stored User through a Parcel and back. The
 * tests use the looked-up SYS and USD rows without a null check, so they rely on wiring having
 * created them.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.seedProduct;
import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.wireDomain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Currency;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.User;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.CurrencyRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ProductRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepoTest {

    /**
     * Robolectric's application context, given to every repo as its Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void wire() {
        wireDomain();
    }

    @Test
    public void updatesAndDeletesReportTheRowsTheyChanged() {
        ClientsRepo clients = new ClientsRepo(app);
        Client client = clients.findByClient("SYS", true);
        client.setName("Mostrador");
        // Exactly one changed row is expected from each call, and the delete removes the same row
        // that was just updated.
        assertEquals(1, clients.update(client));
        assertEquals(1, clients.delete(client));

        CurrencyRepo currencies = new CurrencyRepo(app);
        Currency usd = currencies.findBy("USD", true);
        // usd is saved back unchanged, yet the test still expects a count of 1.
        assertEquals(1, currencies.update(usd));
        assertEquals(1, currencies.delete(usd));
    }

    @Test
    public void productsAreReadThroughTheirRepo() throws Exception {
        seedProduct("Arroz", "750100", 20);

        // The result is held as List<?> and its element is cast to Product at the assert. A size
        // of 1 means wiring must leave no other product in the table.
        List<?> products = new ProductRepo(app).findAll();

        assertEquals(1, products.size());
        assertEquals("750100", ((Product) products.get(0)).getArticulo());
    }

    @Test
    public void userPassedInAParcelKeepsItsStoredData() throws Exception {
        // init must run before getInstance. The User DAO is then queried directly by the USUARIO
        // column, and get(0) fails if SYS is missing.
        DatabaseManager.init(app);
        User user = DatabaseManager.getInstance().getHelper().getDao(User.class).queryForEq(User.USUARIO, "SYS").get(0);
        user.setImg(new byte[]{1, 2});
        user.setStatusSync(1);
        // 86400000 ms is one day after the epoch, a value that is easy to compare after the round
        // trip.
        user.setDateCreation(new Date(86400000L));
        user.setIdRemote(7);
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // The parcel is rewound to the start so createFromParcel reads what writeToParcel wrote;
        // without this, reading begins past the written data.
        parcel.setDataPosition(0);

        User back = User.CREATOR.createFromParcel(parcel);

        assertArrayEquals(new byte[]{1, 2}, back.getImg());
        assertEquals(1, back.getStatusSync());
        assertEquals(new Date(86400000L), back.getDateCreation());
        assertEquals(7, back.getIdRemote());
        // pendingInsertion is not set in this test, so the 1 must come from the stored row and
        // survive the parcel.
        assertEquals(1, back.getPendingInsertion());
    }
}
