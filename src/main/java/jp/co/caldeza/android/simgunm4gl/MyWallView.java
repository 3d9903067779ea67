/*
 * Draws a wall-change button. When onDraw sees the static touch flag set by touch(), it plays slot
 * 0 of MainActivity's sound pool and advances MyBackgroundView.mode through 1, 2, 3, 4 and back to
 * 1. A mode outside 1 to 4 is left unchanged. The flag is cleared after one step, so each touch()
 * advances the background exactly once, and invalidate() keeps the view polling.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyWallView extends ImageView {
	
    Bitmap image;
    Resources res;
    boolean sounded;

    public static boolean touch = false;
    
    public MyWallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        image();
	}

	public MyWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
        image();
	}

	public MyWallView(Context context) {
        super(context);
        image();
    }

    public void image(){
    	res = getResources();
    	BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
    	bmfOptions.inPurgeable = true;

        image = BitmapFactory.decodeResource(res, R.drawable.bt_wall, bmfOptions);
        
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        if(touch == true){
        	if(sounded == false){
            	MainActivity.soundPool.play(MainActivity.sounds[0], 0.1f, 0.1f, 0, 0, 1.0f);
            	sounded = true;
        	}
        	
        	// The chain wraps the cycle, so from mode 4 one touch sets mode 1. Each branch writes
        	// the field directly instead of going through a setter.
        	if(MyBackgroundView.getMode() == 1){
        		MyBackgroundView.mode = 2;
        	}else if(MyBackgroundView.getMode() == 2){
        		MyBackgroundView.mode = 3;
        	}else if(MyBackgroundView.getMode() == 3){
        		MyBackgroundView.mode = 4;
        	}else if(MyBackgroundView.getMode() == 4){
        		MyBackgroundView.mode = 1;
        	}
        	
			touch = false;
        }
        // As in the target button, sounded resets on every frame, so the guard only stops a second
        // sound within the same frame.
        sounded = false;
        
        canvas.drawBitmap(image, 0, 0, null);
        
        invalidate();
    }
    
    public static void touch(boolean t){
		touch = t;
	}

}
