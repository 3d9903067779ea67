/*
 * Draws the exit button bitmap every frame and plays a click sound once for each touch(true) call.
 * The flag is static, so any caller can set it and the next onDraw consumes it.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyExitView extends ImageView {

	public static boolean touch = false;
	
	Bitmap image;
	Resources res;
	boolean sounded;
	
	public MyExitView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		image();
	}
	
	public MyExitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}
	
	public MyExitView(Context context) {
		super(context);
		image();
	}
	
	public void image(){
		
		res = this.getResources();
		BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
		bmfOptions.inPurgeable = true;
		image = BitmapFactory.decodeResource(res,R.drawable.bt_exit,bmfOptions);
		
	}
		
	@Override
	public void onDraw(Canvas canvas){
		
		if(touch){
			
			if(!sounded){

				MainActivity.soundPool.play(MainActivity.sounds[0],0.1f, 0.1f, 0, 0, 1f);
				sounded = true;
				
			}

			touch = false;

		}

		// Both flags are cleared in the same frame, so the next touch(true) plays the sound again.
		sounded = false;

		canvas.drawBitmap(image,0,0,null);
		invalidate();
		
	}

	public static void touch(boolean t){
		
		touch = t;
		
	}
	
}
