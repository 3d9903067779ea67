/*
 * Draws the launcher body and slides it left on the canvas as an open-and-close animation driven
 * by static flags shared with other views. When pull is set and MyGlammoView's am_return is false,
 * each frame moves x further left and sets MyGlammoView.extract once far enough, which starts that
 * view's reload swing. When that view sets am_return, this view slides back 20*scale per frame,
 * then clears am_return and pull. The bitmap is chosen from MyModelView.getModel() and decoded
 * again whenever that value changes.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyGlView extends ImageView {
	
	MySafetyView mySafety;
	Resources res;
	Bitmap image, image_st;
	int x = 0;
	public static boolean pull = false;
	/**
	 * Static and shared: MyGltriggerView clears it when it fires and MyGlammoView sets it true
	 * during the reload swing; it starts true.
	 */
	static boolean loaded = true;
	boolean sounded = false,sounded2 = false;
	/**
	 * Last model value seen by onDraw; because it starts true, a false model at the first draw
	 * makes image() run once more.
	 */
	boolean now_mode = true;
	public MyGlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}

    public MyGlView(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	image();
    }
    
    public MyGlView(Context context) {
    	super(context);
    	image();
	   	
    }
    public void image(){
    	res = this.getResources();
	    BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
	    bmfOptions.inPurgeable = true;
	    if (MyModelView.getModel()==true){
	    	image = BitmapFactory.decodeResource(res, R.drawable.gl, bmfOptions);
		}
		else{
			image = BitmapFactory.decodeResource(res, R.drawable.gl_st, bmfOptions);
		}
    }
	@Override
	public void onDraw(Canvas canvas) {
		if(now_mode!=MyModelView.getModel()){
			image();
		}
		now_mode = MyModelView.getModel();
    	float scale = getContext().getResources().getDisplayMetrics().density;
    	if(pull==true){
    		if(MyGlammoView.getAmreturn()==false){
    			// sounded and sounded2 keep each sound to one play per pull; both are reset only
    			// in the idle branch, when pull is false.
    			if(sounded==false){
		    		MainActivity.soundPool.play(MainActivity.sounds[11],1.0f, 1.0f, 0, 0, 1.8f);
		    		sounded = true;
		    	}
	    		// Opens 8*scale px per frame up to 80*scale. At density 2 that is 16 px steps,
	    		// reaching 160 px in 10 frames. extract is set once x reaches (int)(16*scale),
	    		// which at density 2 happens on the second step (32).
	    		if(x<(int)(80*scale)){
	    			x = x+(int)(8*scale);
			    	canvas.translate(-x,0);
			    	if(x>=(int)(16*scale)){
			    		MyGlammoView.extract = true;
			    	}
	    		}
	    		else{
	    			// Once fully open, x is held at 80*scale, so later frames keep the same offset
	    			// until am_return turns true.
	    			x = (int)(80*scale);
			    	canvas.translate(-x,0);
	    		}
    		}
    		if(MyGlammoView.getAmreturn()==true){
    			if(x>0){
    				if(sounded2==false){
    					MainActivity.soundPool.play(MainActivity.sounds[12],1.0f, 1.0f, 0, 0, 1.0f);
    					sounded2 = true;
    				}
    	    		// Example at density 2: from 160 px it closes 40 px per frame, 160, 120, 80,
    	    		// 40, 0, and the following frame takes the else branch.
    	    		x = x-(int)(20*scale);
    			    canvas.translate(-x,0);
    			}
    			else{
    				// Resetting am_return and pull ends the cycle, so the next frame takes the
    				// idle branch and clears both sound flags.
    				x = 0;
    				canvas.translate(-x,0);
    				MyGlammoView.am_return = false;
    				pull = false;
    			}
    		}
		}
    	else{
    		sounded = false;
    		sounded2 = false;
    		// While idle, x keeps its last value, which is 0 after a completed cycle.
    		canvas.translate(-x,0);
    	}
    	canvas.drawBitmap(image, 0, 0, null);
	    // Calling invalidate() from onDraw schedules another draw, so the view redraws
	    // continuously and rereads the static flags each frame.
	    invalidate();
    }
    public static void pull(boolean f){
    	pull = f;
    }
    public static boolean getPull(){
    	return pull;
    }
    public static void loaded(boolean d){
    	loaded = d;
    }
    public static boolean getLoaded(){
    	return loaded;
    }
}
