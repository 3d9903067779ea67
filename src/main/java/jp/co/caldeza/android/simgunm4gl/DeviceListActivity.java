/*
 * Presents a Bluetooth device picker. onCreate fills one list from the adapter's bonded devices
 * and registers a receiver for discovery broadcasts. The scan button starts discovery, and its
 * ACTION_FOUND broadcasts add devices that are not bonded to a second list. Both lists share one
 * click listener, which takes the address from the tapped row, checks it and returns it as the
 * result. The receiver registered in onCreate is unregistered in onDestroy, which also stops any
 * discovery still running, so the two must stay paired.
 */
package jp.co.caldeza.android.simgunm4gl;

import java.util.Set;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the paired devices and, after a scan, the others found. Choosing one returns RESULT_OK
 * with its address under EXTRA_DEVICE_ADDRESS; backing out returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mNewDevicesArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // Setting the cancelled result first means any exit other than a valid pick reports
        // RESULT_CANCELED; the click listener overwrites it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);

        findViewById(R.id.button_scan).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                doDiscovery();
                // The scan button hides itself after one press, so the UI offers only one scan per
                // activity instance.
                v.setVisibility(View.GONE);
            }
        });

        // One device_name row a device: its name, then its address
        ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        // Kept in a field because the receiver adds to it later, while the paired adapter is
        // filled only here in onCreate.
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        ListView pairedListView = findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);
        ListView newDevicesListView = findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // This registration must be matched by unregisterReceiver in onDestroy, or the receiver
        // outlives the activity.
        registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            // The placeholder row has no newline, so the click listener takes the whole text as
            // the address, the address check rejects it, and the tap is ignored.
            pairedDevicesArrayAdapter.add(getText(R.string.none_paired).toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery runs in the adapter, not in this activity, so it is stopped here explicitly
        // before the receiver is removed.
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }

    private void doDiscovery() {
        setTitle(R.string.scanning);
        findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
        // Cancelling first lets a second call restart a scan that is already running instead of
        // overlapping it.
        mBtAdapter.cancelDiscovery();
        mBtAdapter.startDiscovery();
    }

    private final OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Stops the scan so it does not keep running once a device is chosen.
            mBtAdapter.cancelDiscovery();
            // The address follows the name; the "none" rows hold none
            String info = (String) av.getItemAtPosition(position);
            // For a row "Name\nAA:BB:CC:DD:EE:FF", lastIndexOf finds the newline and the substring
            // is the 17-character address; with no newline, lastIndexOf gives -1 and the substring
            // is the whole row.
            String address = info.substring(info.lastIndexOf('\n') + 1);
            // checkBluetoothAddress accepts only the upper-case colon-separated form, so
            // placeholder rows and malformed text leave the activity open with its result
            // unchanged.
            if (!BluetoothAdapter.checkBluetoothAddress(address)) return;
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    // Lists the devices that discovery finds, then asks for a choice
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Paired devices are listed already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Replaces the scanning title that doDiscovery set.
                setTitle(R.string.select_device);
                if (mNewDevicesArrayAdapter.getCount() == 0) {
                    // Added only when the scan found nothing; like the paired placeholder, it
                    // fails the address check on click.
                    mNewDevicesArrayAdapter.add(getText(R.string.none_found).toString());
                }
            }
        }
    };
}
