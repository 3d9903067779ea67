package jp.co.caldeza.android.simgunm4gl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Muzzle-flash overlay for the main gun. Each frame it also forwards fire events over Bluetooth
 * when a connection is up.
 */
public class MyFireView extends ImageView {
	
    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    // Intent request codes
    public static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    public static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    public static final int REQUEST_ENABLE_BT = 3;
    
    // Name of the connected device
    private String mConnectedDeviceName = null;
	
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;
    // Member object for the services
    private BluetoothService mService = null;
    MyFireView myFire;
    Resources res;
    Bitmap image, image2, image_st;
    /**
     * Other views set these flags, and onDraw consumes each one once. A single set gives one flash
     * frame or one sent message. MyGlfireView is the one that sets glfire.
     */
    public static boolean fire = false,glfire = false;
	Context mContext;
	public MyFireView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		image();
	}

    public MyFireView(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	mContext = context;
    	image();
    }
    
    public MyFireView(Context context) {
    	super(context);
    	mContext = context;
    	image();
	   	
    }
    public void image(){
    	res = this.getResources();
	    BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
	    bmfOptions.inPurgeable = true;
		image = BitmapFactory.decodeResource(res, R.drawable.fire, bmfOptions);
	    image2 = BitmapFactory.decodeResource(res, R.drawable.fire_trans, bmfOptions);
		// Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    // Initialize the BluetoothService to perform bluetooth connections
       	if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
           	// image() runs from every constructor. The null check keeps the service to one per
           	// view if image() runs again.
           	if (mService == null) {setupBluetooth();}
        }
	}
	@Override
	public void onDraw(Canvas canvas) {
    	// fire is cleared after this frame, so the flash bitmap shows for exactly one frame and
    	// image2 shows otherwise. Firing also restarts MySmokeView by zeroing its count and
    	// setting its fire flag.
    	if(fire==true){
    		String message = "556";
    		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                sendMessage(message);
            }
    		canvas.drawBitmap(image, 0, 0, null);
    		fire = false;
    		MySmokeView.count = 0;
    		MySmokeView.fire = true;    		
    	}
    	else{
	    	canvas.drawBitmap(image2, 0, 0, null);
    	}
    	// glfire only sends a message and draws nothing here. The launcher flash itself is drawn
    	// by MyGlfireView.
    	if(glfire==true){
    		String message = "20";
    		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                sendMessage(message);
            }
    		glfire = false;
    	}
	        // Calling invalidate() from onDraw schedules the next frame. The view therefore
	        // redraws continuously, which is how flags set elsewhere get noticed.
	        invalidate();
    }
    public static void fire(boolean f){
    	fire = f;
    }
    
    public void setupBluetooth() {
        // Initialize the BluetoothService to perform bluetooth connections
        mService = new BluetoothService(mContext, mHandler);
    }
    /**
     * Needs both mBluetoothAdapter and mService to be non-null. Both are set only if Bluetooth was
     * enabled when image() ran; otherwise this throws NullPointerException.
     */
    public void connectDevice(Intent data, boolean secure) {
        // Get the device MAC address
        String address = data.getExtras()
            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
        // Get the BluetoothDevice object
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        mService.connect(device, secure);
    }
    public void sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (mService == null || mService.getState() != BluetoothService.STATE_CONNECTED) {
            return;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the BluetoothService to write
            byte[] send = message.getBytes();
            mService.write(send,(byte)1);
        }
    }
   
    // The Handler that gets information back from the BluetoothService
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // state change
                break;
            case 3: // write
                break;
            case 2: // read
                break;
            case 4: // device name
                // save the connected device's name
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                // Codes 4 and 5 are the only ones that reach the UI, each as a short Toast.
                Toast.makeText(mContext, "Connected to "
                               + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                break;
            case 5: // toast
                Toast.makeText(mContext, msg.getData().getString(TOAST),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
    /**
     * Stops the service when the view leaves the window, so the connection does not outlive the
     * view.
     */
    @Override
    protected void onDetachedFromWindow(){
    	super.onDetachedFromWindow();
    	// Stop the Bluetooth services
        if (mService != null) {mService.stop();}
    }
   
}
