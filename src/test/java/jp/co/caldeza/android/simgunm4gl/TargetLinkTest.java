/*
 * Tests drive the rifle screen and the device list against Robolectric's shadow Bluetooth. A
 * bonded or discovered device is registered with the shadow adapter, and the test picks it from
 * the device list. That activity's result is fed back to the rifle screen, as the system would
 * after it finishes. The test then polls the fire view's service from the test thread until the
 * awaited state is reached, and idles the main looper so posted messages run. Sent bytes are read
 * from a shadow socket's output sink for the same address, and closing its input feeder ends the
 * link.
 */
package jp.co.caldeza.android.simgunm4gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Bluetooth link that sends each shot to the target device. */
@RunWith(RobolectricTestRunner.class)
public class TargetLinkTest {

    /**
     * One address serves for pairing, discovery and the returned extra, so each step refers to the
     * same device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * The shadow name set here is what the list rows and the connection toast show, as in
     * "Target\n00:11:22:33:44:55".
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Taps target, chooses the row in the device list, and hands the result back. */
    private static Screen chooseTarget(Screen rifle, int row) {
        // Tapping target starts the device list for a result; its intent is taken so the list
        // activity is built with the same extras.
        rifle.tap(R.id.target);
        Intent pick = shadowOf(rifle.activity).getNextStartedActivityForResult().intent;
        Screen list = new Screen(Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get());
        ListView devices = list.part(R.id.paired_devices);
        // With one bonded device, row 0 is that device, so the click sets the list's result.
        shadowOf(devices).performItemClick(row);
        // The result has to be handed back by hand, since nothing here finishes one activity into
        // the other.
        shadowOf(rifle.activity).receiveResult(pick, shadowOf(list.activity).getResultCode(),
            shadowOf(list.activity).getResultIntent());
        return list;
    }

    /** Waits for the link to reach the state, then lets the UI take its messages. */
    private static void await(MyFireView fire, int state) throws InterruptedException {
        // The service sits in a private field of the fire view, so it is read by reflection.
        BluetoothService service = ReflectionHelpers.getField(fire, "mService");
        // The state changes on another thread, so this polls every 10 ms, up to 500 times (about 5
        // s), and stops as soon as the state matches.
        for (int i = 0; i < 500 && service.getState() != state; i++) {
            Thread.sleep(10);
        }
        assertEquals(state, service.getState());
        // Idling runs the messages the service posted, such as toasts, before the caller asserts
        // on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        // readNBytes blocks until count bytes arrive or the stream ends, so a short read fails
        // here instead of later.
        assertEquals(count, in.readNBytes(bytes, 0, count));
        return bytes;
    }

    @Test
    public void chosenTargetGetsEveryShotAndGrenadeUntilTheLinkIsLost() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device(ADDRESS, "Target")));
        Screen rifle = Screen.open();
        Screen list = chooseTarget(rifle, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list.activity).getResultCode());
        MyFireView fire = rifle.part(R.id.fire);
        await(fire, 3);
        assertEquals("Connected to Target", ShadowToast.getTextOfLatestToast());

        // This socket is made for the same address, and the shot bytes are read from its output
        // sink.
        BluetoothSocket socket = device(ADDRESS, "Target").createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream target = shadowOf(socket).getOutputStreamSink();
        // Cocking gets 20 frames before the trigger is pressed for a single frame.
        rifle.tap(R.id.cock).frames(20).press(R.id.trigger).frames(1).release(R.id.trigger);
        // A shot arrives as the byte 1 followed by the characters 5, 5, 6; the grenade below
        // arrives as 1 followed by 2, 0.
        assertArrayEquals(new byte[] {1, '5', '5', '6'}, read(target, 4));
        rifle.press(R.id.gl_trigger).frames(3);
        assertArrayEquals(new byte[] {1, '2', '0'}, read(target, 3));

        // Closing the feeder ends the stream the link reads from, which drives it back to state 0
        // with the lost-connection toast.
        shadowOf(socket).getInputStreamFeeder().close();
        await(fire, 0);
        assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedConnectionIsToldAndSendsNothing() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device(ADDRESS, "Target")));
        BluetoothSocket socket = device(ADDRESS, "Target").createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The shadow's connect throws the set exception once the socket is closed.
        shadowOf(socket).setConnectException(new IOException("refused"));
        // Closing the socket before the test starts makes the later connect fail.
        socket.close();
        Screen rifle = Screen.open();
        chooseTarget(rifle, 0);
        MyFireView fire = rifle.part(R.id.fire);
        // The failure toast is posted from the connecting thread, so the loop sleeps and idles the
        // main looper each time, again bounded at about 5 s.
        for (int i = 0; i < 500 && !"Unable to connect device".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Unable to connect device", ShadowToast.getTextOfLatestToast());
        await(fire, 0);
        rifle.tap(R.id.cock).frames(20).press(R.id.trigger).frames(1);
        // An empty sink after cocking and firing shows that nothing was sent once the connection
        // failed.
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    @Test
    public void deviceListScansForOthersAndReturnsOnlyADevice() {
        // No bonded devices are set here, so the paired list holds only its placeholder row, and
        // clicking it must not finish the activity.
        Screen list = new Screen(Robolectric.buildActivity(DeviceListActivity.class).setup().get());
        ListView paired = list.part(R.id.paired_devices);
        assertEquals("No devices have been paired", paired.getItemAtPosition(0));
        shadowOf(paired).performItemClick(0);
        assertFalse(list.activity.isFinishing());

        list.tap(R.id.button_scan);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals("scanning for devices…", list.activity.getTitle().toString());
        // A found device is added as a "name\naddress" row in the new-devices list.
        list.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device(ADDRESS, "Target")));
        list.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        list.frames(1);
        assertEquals("select a device to connect", list.activity.getTitle().toString());
        ListView found = list.part(R.id.new_devices);
        assertEquals("Target\n" + ADDRESS, found.getItemAtPosition(0));
        // Choosing a found device cancels discovery, finishes the list, and returns the address as
        // the extra.
        shadowOf(found).performItemClick(0);
        assertTrue(list.activity.isFinishing());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(ADDRESS, shadowOf(list.activity).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void optionsMenuOpensTheDeviceList() {
        Screen rifle = Screen.open();
        // Key down and up are both sent, as a device would send them, so the window fills its
        // options panel.
        rifle.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        rifle.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // The options panel that the window filled for the menu key.
        Object panel = ReflectionHelpers.callInstanceMethod(rifle.activity.getWindow(), "getPanelState",
            ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // The panel's menu is read by reflection to prove the item exists before it is clicked.
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        assertNotNull(menu.findItem(R.id.secure_connect_scan));
        assertTrue(shadowOf(rifle.activity).clickMenuItem(R.id.secure_connect_scan));
        IntentForResult pick = shadowOf(rifle.activity).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The device list is started with request code 1.
        assertEquals(1, pick.requestCode);
    }

    @Test
    public void bluetoothOffAsksToEnableItAndTheAnswerDecides() throws Exception {
        // With false, opening asks to enable Bluetooth, and that request is the next activity
        // started for a result.
        Screen refused = Screen.open(false);
        IntentForResult ask = shadowOf(refused.activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // A cancelled answer shows a toast and the exit dialog.
        shadowOf(refused.activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth was not enabled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Exit Sim Gun", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device(ADDRESS, "Target")));
        Screen accepted = Screen.open(false);
        ask = shadowOf(accepted.activity).getNextStartedActivityForResult();
        // The adapter is enabled before the OK result arrives, so the screen can go on to pick a
        // device and connect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(accepted.activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        chooseTarget(accepted, 0);
        await(accepted.part(R.id.fire), 3);
    }
}
