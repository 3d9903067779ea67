package jp.co.caldeza.android.simgunm4gl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Keeps one RFCOMM link to the target device. It reports to the Handler that MyFireView hands
 * in: 1 state change (arg1 the new state), 2 read (arg1 the count, obj the bytes), 3 write (obj
 * the bytes), 4 the connected device's name, 5 a toast.
 */
public class BluetoothService {

    // Serial Port Profile, which the target device listens on
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // Connection states; MyFireView sends only while connected (3)
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final Handler mHandler;
    private int mState = STATE_NONE;
    private LinkThread mLink;

    public BluetoothService(Context context, Handler handler) {
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * Drops the link there is and connects to the device off the UI thread, secure or insecure as
     * asked.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        stop();
        mLink = new LinkThread(device, secure);
        setState(STATE_CONNECTING);
        mLink.start();
    }

    /**
     * Sends the type byte, then the buffer, to the connected device.
     */
    public void write(byte[] buffer, byte type) {
        LinkThread link;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            link = mLink;
        }
        link.write(buffer, type);
    }

    /**
     * Closes the link.
     */
    public synchronized void stop() {
        if (mLink != null) {
            mLink.cancel();
            mLink = null;
        }
        setState(STATE_NONE);
    }

    private synchronized boolean connected(LinkThread link, String name) {
        // A link that was stopped while it connected closes again
        if (link != mLink) {
            link.cancel();
            return false;
        }
        setState(STATE_CONNECTED);
        send(4, MyFireView.DEVICE_NAME, name);
        return true;
    }

    private synchronized void ended(LinkThread link, String toast) {
        // Nothing to tell for a link that was stopped or replaced
        if (link != mLink) return;
        link.cancel();
        mLink = null;
        setState(STATE_NONE);
        send(5, MyFireView.TOAST, toast);
    }

    private void send(int what, String key, String value) {
        Message msg = mHandler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Connects, then reads what the device sends until the link closes.
     */
    private class LinkThread extends Thread {
        private final BluetoothDevice mDevice;
        private final boolean mSecure;
        private volatile BluetoothSocket mSocket;
        private OutputStream mOut;

        LinkThread(BluetoothDevice device, boolean secure) {
            mDevice = device;
            mSecure = secure;
        }

        @Override
        public void run() {
            InputStream in;
            try {
                mSocket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
                        : mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                mSocket.connect();
                in = mSocket.getInputStream();
                mOut = mSocket.getOutputStream();
            } catch (IOException e) {
                ended(this, "Unable to connect device");
                return;
            }
            if (!connected(this, mDevice.getName())) return;
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int bytes = in.read(buffer);
                    if (bytes < 0) throw new IOException("end of stream");
                    mHandler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                }
            } catch (IOException e) {
                ended(this, "Device connection was lost");
            }
        }

        void write(byte[] buffer, byte type) {
            try {
                mOut.write(type);
                mOut.write(buffer);
                mHandler.obtainMessage(3, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                ended(this, "Device connection was lost");
            }
        }

        void cancel() {
            try {
                if (mSocket != null) mSocket.close();
            } catch (IOException e) {
            }
        }
    }
}
