/*
 * Draws the hammer rotated by degree and animates it by a static mode and speed set through
 * action(). With speed 1, mode 0 lowers the hammer 5 degrees per frame while holding
 * MyTriggerView's decock and pull flags on, then clears them and speed. Mode 1 moves it to 20
 * degrees, and mode 2 raises it 10 per frame to 60 and sets pull. Speed 0 jumps straight to 0, 30
 * or 60 for modes 0, 1 and 2. The bitmap follows MyModelView.getModel() and is decoded again when
 * that value changes.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyHammerView extends ImageView {
	
	MyHammerView myHammer;
	Resources res;
	Bitmap image,image_st;
	int degree = 0;
	/**
	 * mode and speed are static and shared; action() sets both together, and mode 0 sets speed
	 * back to 0 when the hammer is down.
	 */
	public static int mode;
	public static int speed;
	public static boolean pull;
	/**
	 * sounded keeps the movement sound to one play per motion; the speed 1 branches clear it when
	 * the motion ends.
	 */
	boolean sounded;
	boolean now_mode = true;
	public MyHammerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}

    public MyHammerView(Context context,AttributeSet attrs) {
    	super(context,attrs);
    	image();
    }
    
    public MyHammerView(Context context) {
    	super(context);
    	image();
	   	
    }
    public void image(){
    	res = this.getResources();
	    BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
	    bmfOptions.inPurgeable = true;
	    if (MyModelView.getModel()==true){
	    	image = BitmapFactory.decodeResource(res, R.drawable.hammer, bmfOptions);
		}
		else{
			image = BitmapFactory.decodeResource(res, R.drawable.hammer_st, bmfOptions);
		}
	}
	@Override
	public void onDraw(Canvas canvas) {
		if(now_mode!=MyModelView.getModel()){
			image();
		}
		now_mode = MyModelView.getModel();
        float density = this.getContext().getResources().getDisplayMetrics().density;
    	res = this.getResources();
    	if(mode == 0){
    		if(speed==1){
	    		if(degree>0){
	    			if(sounded==false){
	    		    	MainActivity.soundPool.play(MainActivity.sounds[13],0.1f, 0.1f, 0, 0, 1.2f);
	    		    	sounded = true;
	    		    }
	    			// Example: from 60 this takes 12 frames to reach 0; the next frame clears the
	    			// flags and speed, after which the speed 0 branch holds degree at 0.
	    			degree = degree-5;
	    			MyTriggerView.decock(true);
	    			MyTriggerView.pull(true);
	    		}
	    		else{
	    			sounded = false;
	    			degree = 0;
	    			MyHammerView.pull(false);
	    			MyTriggerView.decock(false);
	    			MyTriggerView.pull(false);
	    			speed = 0;
	    		}
    		}
    		else if(speed==0){
    			degree = 0;
    			pull = false;
    		}
	    }
	    else if(mode == 1){
	    	if(speed==1){
	    		if(degree<20){
	    			if(sounded==false){
	    		    	MainActivity.soundPool.play(MainActivity.sounds[13],0.1f, 0.1f, 0, 0, 1.6f);
	    		    	sounded = true;
	    		    }
	    			// From 0, four steps of 5 reach 20; coming from 60 after mode 2, degree<20 is
	    			// false, so it snaps to 20 at once.
	    			degree = degree+5;
	    		}
	    		else{
	    			degree = 20;
	    			MyHammerView.pull(false);
	    			sounded = false;
	    		}
    		}
    		else if(speed==0){
    			degree = 30;
    			MyHammerView.pull(false);
    		}
    	}
    	else if(mode == 2){
    		if(speed==1){
	    		if(degree<60){
	    			if(sounded==false){
	    		    	MainActivity.soundPool.play(MainActivity.sounds[13],0.1f, 0.1f, 0, 0, 1.5f);
	    		    	sounded = true;
	    		    }
	    			// From 0, six steps of 10 reach 60; pull is set only once the hammer is fully
	    			// back.
	    			degree = degree+10;
	    		}
	    		else{
	    			degree = 60;
	    			MyHammerView.pull(true);
	    			sounded = false;
	    		}
    		}
    		else if(speed==0){
    			degree = 60;
    			MyHammerView.pull(true);
    		}
    	}
	    // Turns the hammer about the pin at the middle of its foot, (8, 26) dp.
	    canvas.rotate(degree, (int)(8*density), (int)(26*density));
	    canvas.drawBitmap(image, 0, 0, null);
	        invalidate();
    }
    /**
     * Other code starts a motion here; onDraw reads mode and speed on the next frame.
     */
    public static void action(int m,int s){
    	mode=m;
    	speed=s;
    }
    public static void pull(boolean f){
    	pull = f;
    }
    public static boolean getPull(){
    	return pull;
    }
    public static int getMode(){
    	return mode;
    }
}
