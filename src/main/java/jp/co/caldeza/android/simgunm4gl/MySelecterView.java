/*
 * Draws one of three fire-mode icons, chosen each frame from the static value
 * MySafetyView.getSafety(). The values 0, 1 and 2 map to the safety, single and full bitmaps, and
 * any other value draws nothing. Every constructor decodes the bitmaps once through image().
 * Because onDraw ends with invalidate(), the view redraws continuously, so a change in the safety
 * value shows on the next frame without any call into this view.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MySelecterView extends ImageView {
	
    Bitmap image_1, image_f, image_b, image_s;
    Resources res;
    boolean sounded;

    public static boolean touch = false;
    
    SoundPool soundPool;
    int sounds[] = new int[1];
    
    public MySelecterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        image();
	}

	public MySelecterView(Context context, AttributeSet attrs) {
		super(context, attrs);
        image();
	}

	public MySelecterView(Context context) {
        super(context);
        image();
    }

    /**
     * Decodes each icon with inPurgeable set, the same option the other image views in this
     * package use.
     */
    public void image(){
    	res = getResources();
    	BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
    	bmfOptions.inPurgeable = true;

        image_1 = BitmapFactory.decodeResource(res, R.drawable.ic_single, bmfOptions);
        image_b = BitmapFactory.decodeResource(res, R.drawable.ic_burst, bmfOptions);
        image_f = BitmapFactory.decodeResource(res, R.drawable.ic_full, bmfOptions);
        image_s = BitmapFactory.decodeResource(res, R.drawable.ic_safety, bmfOptions);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // touch() sets the static touch flag, and it is cleared here on the next frame, so a set
        // value lasts at most one frame.
        if(touch == true){
        	touch = false;
        }

        if(MySafetyView.getSafety() == 0){
        	canvas.drawBitmap(image_s, 0, 0, null);
        } else if(MySafetyView.getSafety() == 1){
        	canvas.drawBitmap(image_1, 0, 0, null);
        } else if(MySafetyView.getSafety() == 2){
        	canvas.drawBitmap(image_f, 0, 0, null);
        }
        
        // Asking for another draw from inside onDraw makes the view poll the shared static state
        // on every frame.
        invalidate();
    }

    public static void touch(boolean t){
		touch = t;
	}
    
    @Override
    protected void onDetachedFromWindow() {   
	   // The pool is released only when the field holds one, so detaching without a pool does
	   // nothing.
	   if (soundPool != null) {   
		   soundPool.release();
	   }
    }   

}
