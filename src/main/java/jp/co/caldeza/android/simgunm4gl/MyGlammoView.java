/*
 * Draws the launcher shell and animates a reload by rotating it about (0, 300*scale). When
 * MyGlView sets extract, the shell swings out 5 degrees per frame to 120, then reload and
 * MyGlView.loaded are set and it swings back 5 degrees per frame to 0. At rest it sets am_return
 * and clears extract, which lets MyGlView slide closed. Which bitmap is drawn follows
 * MyGlView.getLoaded().
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyGlammoView extends ImageView {
	
	Resources res;
	Bitmap image,image2;
	/**
	 * degree is the current rotation: 0 at rest, 120 at full swing.
	 */
	int x = 0,degree = 0;
	public static boolean extract = false,am_return = false;
	/**
	 * reload is false while swinging out and true while swinging back; sounded and sounded2 keep
	 * each sound to one play per cycle.
	 */
	boolean sounded = false,sounded2 = false,reload = false;
	public MyGlammoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}

    public MyGlammoView(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	image();
    }
    
    public MyGlammoView(Context context) {
    	super(context);
    	image();
	   	
    }
    public void image(){
    	res = this.getResources();
	    BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
	    bmfOptions.inPurgeable = true;
	    image = BitmapFactory.decodeResource(res, R.drawable.gl_ammo, bmfOptions);
	  	image2 = BitmapFactory.decodeResource(res, R.drawable.gl_ammo_used, bmfOptions);
	}
	@Override
	public void onDraw(Canvas canvas) {
    	float scale = getContext().getResources().getDisplayMetrics().density;
    		if(extract==true){
    			if(reload==false){
		    		// Example: 5 degrees per frame reaches 120 after 24 frames; the frame after
		    		// that takes the else branch and sets reload.
		    		if(degree<120){
		    			degree = degree+5;
		    			canvas.rotate(degree, 0, (int)(300*scale));
		    		}
		    		else{
		    			degree = 120;
		    			canvas.rotate(degree, 0, (int)(300*scale));
		    			reload = true;
		    			// Thread.sleep holds the thread running onDraw for 200 ms before the sound
		    			// and 400 ms after it, so the fully open position stays on screen for
		    			// about that long.
		    			try{
		    				Thread.sleep(200);
		    			} catch (InterruptedException e) {}
		    			if(sounded==false){
		    		    	MainActivity.soundPool.play(MainActivity.sounds[6],1.0f, 1.0f, 0, 0, 1.3f);
		    		    	sounded = true;
		    		    }
		    			try{
		    				Thread.sleep(400);
		    			} catch (InterruptedException e) {}
		    		}
	    		}
    			// reload is set above in the same frame, so this branch also runs then and the
    			// swing back starts at once from 120.
    			if(reload==true){
    				// Marks the launcher loaded, so the full shell bitmap is drawn from here on
    				// and the next trigger pull can fire.
    				MyGlView.loaded = true;
    				if(degree>0){
		    			degree = degree-5;
		    			canvas.rotate(degree, 0, (int)(300*scale));
		    		}
		    		else{
		    			if(sounded2==false){
		    		    	MainActivity.soundPool.play(MainActivity.sounds[7],1.0f, 1.0f, 0, 0, 1.0f);
		    		    	sounded2 = true;
		    		    }
		    		    try{Thread.sleep(200);} catch (InterruptedException e) {}
		    			degree = 0;
		    			canvas.rotate(degree, 0, (int)(300*scale));
		    			// Clearing reload and extract and setting am_return hands control to
		    			// MyGlView, which slides closed and then clears am_return.
		    			reload = false;
		    			extract = false;
		    			am_return = true;
		    			sounded = false;
		    			sounded2 = false;
		    		}
    			}
    			
    		}
	    	else{
	    		degree = 0;
    			canvas.rotate(degree, 0, (int)(300*scale));
	    	}
    		// Draws the full shell while MyGlView reports loaded and the spent one otherwise, so
    		// the shell changes as soon as the swing back begins.
    		if(MyGlView.getLoaded()){
    			canvas.drawBitmap(image, 0, 0, null);
    		}
    		else{
    			canvas.drawBitmap(image2, 0, 0, null);
    		}
	    
	    invalidate();
    }
    public static void extract(boolean e){
    	extract = e;
    }
    public static boolean getExtract(){
    	return extract;
    }
    public static void am_return(boolean a){
    	am_return = a;
    }
    public static boolean getAmreturn(){
    	return am_return;
    }
}
