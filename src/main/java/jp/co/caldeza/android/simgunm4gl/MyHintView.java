/*
 * Toggles between two hint bitmaps on touch. Setting touch makes the next draw play a click sound,
 * flip hint and clear touch, so each touch flips the state once. hint starts true and is static,
 * so other code can read it with getHint() or set it with hint().
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyHintView extends ImageView {
	
	Resources res;
	Bitmap image,image2,image3;
	/**
	 * touch is static, so the caller sets it through touch() without a reference to this view.
	 */
	public static boolean touch = false;
	public static boolean hint = true;
	boolean sounded;
	public MyHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}

    public MyHintView(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	image();
    }
    
    public MyHintView(Context context) {
    	super(context);
    	image();
	   	
    }
    public void image(){
    	res = this.getResources();
	    BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
	    bmfOptions.inPurgeable = true;
	    image = BitmapFactory.decodeResource(res, R.drawable.bt_hint, bmfOptions);
	    image2 = BitmapFactory.decodeResource(res, R.drawable.bt_hint2, bmfOptions);
	    image3 = BitmapFactory.decodeResource(res, R.drawable.bt_trans, bmfOptions);
	}
	@Override
	public void onDraw(Canvas canvas) {
		if(touch == true){
			if(sounded==false){
		    	MainActivity.soundPool.play(MainActivity.sounds[0],0.1f, 0.1f, 0, 0, 1.0f);
		    	sounded = true;
		    }
			if(hint){
				hint = false;
			}
			else {
				hint = true;
			}
			
			touch = false;
		}
		// sounded is cleared on every frame, so clearing touch is what keeps the sound to one play
		// per touch.
		sounded = false;
		if(hint){
			canvas.drawBitmap(image, 0, 0, null);
		}
		else{
			canvas.drawBitmap(image2, 0, 0, null);
		}
	    
	        invalidate();
    }
    public static void touch(boolean t){
    	touch = t;
    }
    public static void hint(boolean h){
    	hint = h;
    }
    public static boolean getHint(){
    	return hint;
    }
}
