/*
 * Draws the launcher's muzzle flash for one frame per shot. When fire is set, which
 * MyGltriggerView does on a loaded pull, it draws the flash bitmap, sets MyFireView.glfire so that
 * view sends its message, and clears fire; otherwise it draws the other bitmap.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyGlfireView extends ImageView {
	
	MyGlfireView myGlfire;
	Resources res;
	Bitmap image, image2;
/**
 * Static, so the trigger view sets it without a reference to this view; it stays true for exactly
 * one drawn frame.
 */
public static boolean fire = false;
	public MyGlfireView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}

    public MyGlfireView(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	image();
    }
    
    public MyGlfireView(Context context) {
    	super(context);
    	image();
	   	
    }
    public void image(){
    	res = this.getResources();
	    BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
	    bmfOptions.inPurgeable = true;
		image = BitmapFactory.decodeResource(res, R.drawable.gl_fire, bmfOptions);
	    image2 = BitmapFactory.decodeResource(res, R.drawable.gl_fire_trans, bmfOptions);
	}
	@Override
	public void onDraw(Canvas canvas) {
    	if(fire==true){
    		MyFireView.glfire = true;
    		canvas.drawBitmap(image, 0, 0, null);
    		// Cleared in the same frame it is handled, so one trigger pull gives one flash and one
    		// glfire message.
    		fire = false;
    		
    	}
    	else{
    		canvas.drawBitmap(image2, 0, 0, null);
    	}
    
	        invalidate();
    }
    public static void fire(boolean f){
    	fire = f;
    }
}
