/*
 * Tests the client picker on the sale page under Robolectric: searching, choosing a client, and
 * adding clients through the add dialog. Each test starts the app and takes its sale fragment in
 * field initializers. openClients opens the picker from the clients button, and the add dialog is
 * opened from the picker's add button. Clients are created through ClientsRepo before the picker
 * opens, so the dialog loads them from the repository.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.repo.ClientsRepo;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.MainActivity;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client.AddClientDialogFragment;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale.client.AddClientDialogFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ClientDialogFragmentTest {

    private final MainActivity main = startApp();
    private final SaleFragment sale = salePage(main);

    private ClientDialogFragment openClients() {
        sale.getView().findViewById(R.id.ib_clients_list).performClick();
        return fragment(main, ClientDialogFragment.class);
    }

    @Test
    public void aClientIsSearchedChosenAndShownOnTheSale() throws Exception {
        ClientsRepo clients = new ClientsRepo(main);
        clients.create(new Client("C7", "Ana Lopez", "C7", "@mail", "555", "", 1));
        // A second client makes the search meaningful: "ana" matches only the first, so a single
        // remaining row proves the list was filtered, and the lowercase query matches "Ana".
        clients.create(new Client("C8", "Bruno Diaz", "C8", "@mail", "556", "", 1));
        ClientDialogFragment dialog = openClients();
        RecyclerView list = dialog.getView().findViewById(R.id.recycler_view);

        ((EditText) dialog.getView().findViewById(R.id.et_search)).setText("ana");
        // The filtering updates the adapter later, not during setText, so the test polls until one
        // row is left.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // laidOut lays out the list first, so a view holder exists at position 0 to click.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        // Choosing a row fills the client field with the client key and the name label with the
        // client's name.
        assertEquals("C7", ((EditText) sale.getView().findViewById(R.id.et_client)).getText().toString());
        assertEquals("Ana Lopez", ((TextView) sale.getView().findViewById(R.id.tv_client_name)).getText().toString());
    }

    @Test
    public void aNewClientIsAdded() throws Exception {
        openClients().getView().findViewById(R.id.bt_add_client).performClick();
        AddClientDialogFragment add = fragment(main, AddClientDialogFragment.class);

        ((EditText) add.getView().findViewById(R.id.et_customer_key)).setText("C9");
        ((EditText) add.getView().findViewById(R.id.et_name)).setText("Carla Ruiz");
        ((EditText) add.getView().findViewById(R.id.et_street)).setText("Juarez");
        ((EditText) add.getView().findViewById(R.id.et_suburb)).setText("Centro");
        add.getView().findViewById(R.id.confirmButton).performClick();

        // Reading back by key through a new repository proves the confirm button wrote the client
        // to the database.
        Client saved = new ClientsRepo(main).findByClient("C9", true);
        assertNotNull(saved);
        assertEquals("Carla Ruiz", saved.getName());
    }

    @Test
    public void theAddClientDialogsLoadTheStoredClients() throws Exception {
        new ClientsRepo(main).create(new Client("C7", "Ana Lopez", "C7", "@mail", "555", "", 1));
        openClients().getView().findViewById(R.id.bt_add_client).performClick();
        // loadData is called directly on the shown add dialog, with an empty query.
        fragment(main, AddClientDialogFragment.class).loadData("");

        ArrayList<Client> listed = new ArrayList<>();
        // This variant receives the list it fills through its constructor; after it is shown and
        // loadData runs, the stored client must appear in that list.
        AddClientDialogFragment_ add = new AddClientDialogFragment_(null, listed);
        add.show(main.getSupportFragmentManager(), "add");
        idle();
        add.loadData("");
        assertFalse(listed.isEmpty());
    }
}
