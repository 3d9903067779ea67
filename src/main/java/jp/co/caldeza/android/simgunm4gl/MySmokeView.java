/*
 * Plays a smoke animation after a shot. While the static fire flag set by fire() is true, each
 * onDraw shifts the canvas left by 110 dp, draws the next of six frames and advances the static
 * count. On the seventh pass it resets count to 0 and clears fire. With fire false it draws
 * smk_trans without the shift. Because invalidate() keeps frames coming, one fire(true) yields a
 * six-frame sequence and then the idle image again.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MySmokeView extends ImageView {
	
    Bitmap image1, image2, image3, image4, image5, image6, image7, image8, image_trans;
    Resources res;
    MySmokeView mySmoke;
    
    public static boolean fire = false;
    public static int count = 0;
    int x = 0;

    public MySmokeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}

	public MySmokeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}

	public MySmokeView(Context context) {
        super(context);
        image();
    }

    public void image(){
    	res = getResources();
    	BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
    	bmfOptions.inPurgeable = true;

    	image1 = BitmapFactory.decodeResource(res, R.drawable.smk01, bmfOptions);
    	image2 = BitmapFactory.decodeResource(res, R.drawable.smk02, bmfOptions);
    	image3 = BitmapFactory.decodeResource(res, R.drawable.smk03, bmfOptions);
    	image4 = BitmapFactory.decodeResource(res, R.drawable.smk04, bmfOptions);
    	image5 = BitmapFactory.decodeResource(res, R.drawable.smk05, bmfOptions);
    	image6 = BitmapFactory.decodeResource(res, R.drawable.smk06, bmfOptions);
    	image7 = BitmapFactory.decodeResource(res, R.drawable.smk07, bmfOptions);
    	image_trans = BitmapFactory.decodeResource(res, R.drawable.smk_trans, bmfOptions);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	float density  = getContext().getResources().getDisplayMetrics().density;
    	
        if(fire == true){
        	// Converts dp to pixels: on a density-2.0 screen x becomes -220, and on a density-1.5
        	// screen it becomes -165.
        	x = (int)(-110.0f * density);
        	canvas.translate(x, 0);

        	// count steps 0 through 5, and each value draws one frame and moves to the next, so
        	// the sequence order depends on count surviving between frames as a static.
        	if(count == 0){
        		canvas.drawBitmap(image1, 0, 0, null);
        		count = 1;
        	}else if(count == 1){
        		canvas.drawBitmap(image2, 0, 0, null);
        		count = 2;
        	}else if(count == 2){
        		canvas.drawBitmap(image3, 0, 0, null);
        		count = 3;
        	}else if(count == 3){
        		canvas.drawBitmap(image4, 0, 0, null);
        		count = 4;
        	}else if(count == 4){
        		canvas.drawBitmap(image5, 0, 0, null);
        		count = 5;
        	}else if(count == 5){
        		canvas.drawBitmap(image6, 0, 0, null);
        		count = 6;
        	}else if(count == 6){
        		// The pass with count 6 draws nothing, ends the sequence and resets count, so the
        		// next fire(true) starts again from image1.
        		count = 0;
        		fire = false;
        	}
        	
        }else{
    		canvas.drawBitmap(image_trans, 0, 0, null);
        }

        invalidate();
    }
	
	public static void fire(boolean f){
		fire = f;
	}

}
