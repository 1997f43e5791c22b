/*
 * Builds two lists in the same order from the default adapter's bonded devices: display labels for
 * the list view and bare addresses for the result. A tap returns the address at the tapped index
 * and closes the screen. The result is set to cancelled before anything else, so leaving without a
 * pick reports a cancel. With no bonded devices the list is simply empty.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the bonded Bluetooth devices. Picking one returns RESULT_OK with its address in the
 * "DeviceAddress" extra (read by Printers and Printers_Mobile). The callers have already checked
 * the Bluetooth permission.
 */
public class DeviceListActivity extends Activity {
    public ListView devices;
    /**
     * Indexed like the label list, because both are filled in the same loop.
     */
    private ArrayList<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        setTitle(getResources().getString(R.string.selectprinter));
        // Set first, so Back or any exit without a pick returns a cancel with no data.
        setResult(Activity.RESULT_CANCELED);
        devices = (ListView) findViewById(R.id.paired_devices);

        ArrayList<String> names = new ArrayList<>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            // The label is the name with the address on a second line; a device with a null name
            // shows "null".
            names.add(device.getName() + "\n" + device.getAddress());
            addresses.add(device.getAddress());
        }
        devices.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The position indexes addresses directly, because labels and addresses were added
                // in the same order.
                result.putExtra("DeviceAddress", addresses.get(position));
                setResult(Activity.RESULT_OK, result);
                // finish delivers the result set just above to the caller.
                finish();
            }
        });
    }
}
