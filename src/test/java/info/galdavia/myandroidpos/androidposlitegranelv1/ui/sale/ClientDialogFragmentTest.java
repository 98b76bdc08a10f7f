package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client.AddClientDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ClientDialogFragmentTest {

    private ClientDialogFragment openClients(SaleScreen app) {
        app.sale.getView().findViewById(R.id.ib_clients_list).performClick();
        return app.dialog(ClientDialogFragment.class);
    }

    @Test
    public void aClientIsSearchedChosenAndShownOnTheSale() throws Exception {
        SaleScreen app = SaleScreen.start();
        ClientsRepo clients = new ClientsRepo(app.main);
        clients.create(new Client("C7", "Ana Lopez", "C7", "@mail", "555", "", 1));
        clients.create(new Client("C8", "Bruno Diaz", "C8", "@mail", "556", "", 1));
        ClientDialogFragment dialog = openClients(app);
        RecyclerView list = dialog.getView().findViewById(R.id.recycler_view);

        ((EditText) dialog.getView().findViewById(R.id.et_search)).setText("ana");
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(20);
            SaleScreen.idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SaleScreen.idle();

        assertEquals("C7", ((EditText) app.sale.getView().findViewById(R.id.et_client)).getText().toString());
        assertEquals("Ana Lopez", ((TextView) app.sale.getView().findViewById(R.id.tv_client_name)).getText().toString());
    }

    @Test
    public void aNewClientIsAdded() throws Exception {
        SaleScreen app = SaleScreen.start();
        openClients(app).getView().findViewById(R.id.bt_add_client).performClick();
        AddClientDialogFragment add = app.dialog(AddClientDialogFragment.class);

        ((EditText) add.getView().findViewById(R.id.et_customer_key)).setText("C9");
        ((EditText) add.getView().findViewById(R.id.et_name)).setText("Carla Ruiz");
        ((EditText) add.getView().findViewById(R.id.et_street)).setText("Juarez");
        ((EditText) add.getView().findViewById(R.id.et_suburb)).setText("Centro");
        add.getView().findViewById(R.id.confirmButton).performClick();

        Client saved = new ClientsRepo(app.main).findByClient("C9", true);
        assertNotNull(saved);
        assertEquals("Carla Ruiz", saved.getName());
    }
}
