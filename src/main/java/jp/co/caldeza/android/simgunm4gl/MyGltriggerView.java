/*
 * Draws the launcher trigger, offset 3*scale to the right while pulled, and decides on each pull
 * whether the launcher fires. A pull counts only while MyGlView is not open; if MyGlView.loaded is
 * true it is cleared and MyGlfireView.fire is set, otherwise a quieter sound plays. The bitmap
 * follows MyModelView.getModel() and is decoded again when that value changes.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyGltriggerView extends ImageView {
	
	Resources res;
	Context mContext;
	Bitmap image, image_st;
	int x = 0;
	Vibrator mVibrator;
	public static boolean pull = false;
	boolean sounded = false;
	boolean now_mode = true;
	public MyGltriggerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
		mContext = context;
		// The vibrator service is looked up once per view; vibrate() uses it for a 50 ms pulse.
		mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

    public MyGltriggerView(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	image();
    	mContext = context;
		mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
    	
    }
    public MyGltriggerView(Context context) {
    	super(context);
    	image();
    	mContext = context;
		mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }
    public void image(){
    	res = this.getResources();
	    BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
	    bmfOptions.inPurgeable = true;
	    if (MyModelView.getModel()==true){
	    	image = BitmapFactory.decodeResource(res, R.drawable.gl_trigger, bmfOptions);
		}
		else{
			image = BitmapFactory.decodeResource(res, R.drawable.gl_trigger_st, bmfOptions);
		}
	}
    public void vibrate(){
    	mVibrator.vibrate(50);
    }
	@Override
	public void onDraw(Canvas canvas) {
		if(now_mode!=MyModelView.getModel()){
			image();
		}
		now_mode = MyModelView.getModel();
    	float scale = getContext().getResources().getDisplayMetrics().density;
    	// Pulls are ignored while MyGlView is open, so the trigger neither moves nor fires during
    	// a reload.
    	if(pull==true&&MyGlView.getPull()==false){
    		
	    	x = (int)(3*scale);
	    	canvas.translate(x,0);
	    	// loaded is cleared at once, so holding the trigger over many frames fires only one
	    	// shot; sounded keeps the shot sound to one play until release.
	    	if(MyGlView.getLoaded()){
	    		MyGlView.loaded = false;
    	    	MyGlfireView.fire = true;
    	    	if(sounded==false){
		    		MainActivity.soundPool.play(MainActivity.sounds[10],1.0f, 1.0f, 0, 0,  1.0f);
		    		sounded = true;
		    	}
	    	}
	    	else{
	    		// Empty case: this sound plays at 0.1 volume, once per pull.
	    		if(sounded==false){
		    		MainActivity.soundPool.play(MainActivity.sounds[8],0.1f,0.1f , 0, 0, 1.0f);
		    		sounded = true;
		    	}
	    	}
	    	
    	}
    	else{
	    	x = 0;
	    	canvas.translate(x,0);
    		// Releasing resets sounded, so the next pull plays its sound again.
    		sounded = false;
    	}
    	canvas.drawBitmap(image, 0, 0, null);
	        invalidate();
    }
    public static void pull(boolean f){
    	pull = f;
    }
    public static boolean getPull(){
    	return pull;
    }
}
