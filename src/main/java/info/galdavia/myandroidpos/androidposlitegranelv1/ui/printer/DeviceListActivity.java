package info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. Picking one finishes with RESULT_OK and its address in
 * EXTRA_DEVICE_ADDRESS; going back finishes with RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * The addresses in the same order as the list rows.
     */
    private List<String> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setTitle(R.string.title_select_device);
        setResult(Activity.RESULT_CANCELED);

        addresses = new ArrayList<>();
        ArrayAdapter<String> pairedDevices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                pairedDevices.add(device.getName() + "\n" + device.getAddress());
            }
        }

        ListView listView = (ListView) findViewById(R.id.paired_devices);
        listView.setEmptyView(findViewById(R.id.tv_no_paired_devices));
        listView.setAdapter(pairedDevices);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
