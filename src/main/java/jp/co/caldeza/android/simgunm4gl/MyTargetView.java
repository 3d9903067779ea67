/*
 * Draws a fixed target button. When touch() sets the static touch flag, onDraw plays slot 0 of
 * MainActivity's sound pool once and clears the flag, and invalidate() keeps it polling every
 * frame.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyTargetView extends ImageView {
	
    Bitmap image;
    Resources res;
    boolean sounded;

    public static boolean touch = false;
    
    public MyTargetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        image();
	}

	public MyTargetView(Context context, AttributeSet attrs) {
		super(context, attrs);
        image();
	}

	public MyTargetView(Context context) {
        super(context);
        image();
    }

    public void image(){
    	res = getResources();
    	BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
    	bmfOptions.inPurgeable = true;

        image = BitmapFactory.decodeResource(res, R.drawable.bt_target, bmfOptions);
        
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if(touch == true){
        	if(sounded == false){
            	MainActivity.soundPool.play(MainActivity.sounds[0], 0.1f, 0.1f, 0, 0, 1.0f);
            	sounded = true;
        	}
        	touch = false;
        }
        // sounded is cleared on every frame, even right after a sound plays, so it does not carry
        // over between frames. Each later touch() gets its own sound on the next frame, and the
        // guard only limits playback within one onDraw.
        sounded = false;
        
        canvas.drawBitmap(image, 0, 0, null);
        
        invalidate();
    }
    
    public static void touch(boolean t){
		touch = t;
	}

}
