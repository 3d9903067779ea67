/*
 * Draws the trigger and decides on each frame whether a held pull fires a shot. onDraw reads the
 * static pull and decock flags, the fire mode from MySafetyView, readiness and slide stop from
 * MyCockView, the hammer from MyHammerView and ammunition from MyMagazineView. A shot drops the
 * hammer through MyHammerView.action(0,0), vibrates for 50 ms, plays sound slot 18 and sets the
 * fire flags of MyCockView and MyFireView. A dropped hammer with an empty magazine plays slot 20
 * instead, and a pull that cannot fire plays slot 19 quietly. The image is rotated by degree
 * around a point 3 dp from its corner.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyTriggerView extends ImageView {
	
	Context mContext;
    
    Bitmap image, image_st;
    Resources res;
    MyTriggerView myTrigger;
    /**
     * sounded lets each click sound play once per pull. trigger_release becomes true only while
     * pull is false, which is how single mode waits for the finger to lift between shots.
     */
    boolean sounded, trigger_release;
    
    static boolean pull = false;
    static boolean decock = false;
    int degree = 0;

    Vibrator mVibrator;
    
    boolean now_mode = true;

    public MyTriggerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        image();
		// image() reads getResources() and not mContext, so calling it before this assignment does
		// not depend on the field.
		mContext = context;
		mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public MyTriggerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        image();
		mContext = context;
		mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public MyTriggerView(Context context) {
        super(context);
        image();
		mContext = context;
		mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void image(){
    	res = getResources();
    	BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
    	bmfOptions.inPurgeable = true;
    	
    	if(MyModelView.getModel() == true){
        	image = BitmapFactory.decodeResource(res, R.drawable.trigger, bmfOptions);
    	} else {
        	image = BitmapFactory.decodeResource(res, R.drawable.trigger_st, bmfOptions);
    	}
    }
    
    public void vibrate(){
		mVibrator.vibrate(50L); // バイブレーション時間
    }	

    @Override
    public void onDraw(Canvas canvas) {
    	res = getResources();

		if(now_mode != MyModelView.getModel()){
        	image();
        }
    	now_mode = MyModelView.getModel();
		
    	float density  = getContext().getResources().getDisplayMetrics().density;
		
        // In mode 2 (full) there is no trigger_release check, so a shot fires on each frame while
        // held and the other conditions stay true. While MyHammerView decocks, it holds the
        // trigger pulled and nothing fires.
        if(pull == true) {
	        if(MySafetyView.getSafety() == 2 && MyCockView.getReady() == true) {

				if(MyCockView.getReady() == true && MyHammerView.getPull() == true && MySafetyView.getSafety() != 0 && MyCockView.getSlidestop() == false && decock == false){
			    	degree = -20;
			    	MyHammerView.action(0,0);
					if(MyMagazineView.getLoaded() == true) { 
				        vibrate();
			    		MainActivity.soundPool.play(MainActivity.sounds[18], 1.0f, 1.0f, 0, 0, 1.0f);
				    	MyCockView.fire(true);
				    	MyFireView.fire(true); 
				    	trigger_release = false;
					}else{
						if(sounded == false){
					    	MainActivity.soundPool.play(MainActivity.sounds[20], 1.0f, 1.0f, 0, 0, 1.0f);
							sounded = true;
						}
					}
				}else{			  
			    	// After a shot in the same pull, trigger_release is false, so degree stays at
			    	// -20 and the image keeps the trigger fully back while it is held.
			    	if(trigger_release == true){
				    	degree = -3;
			    	}
			    	
					if(sounded == false){
				    	MainActivity.soundPool.play(MainActivity.sounds[19], 0.1f, 0.1f, 0, 0, 1.0f);
				    	sounded = true;
			    	}
				    	
				}
				
	        } else if(MySafetyView.getSafety() == 1 && MyCockView.getReady() == true) {

				// Single mode also requires trigger_release, so after one shot the following
				// frames take the else branch until pull goes false and resets it.
				if(MyCockView.getReady() == true && MyHammerView.getPull() == true && MySafetyView.getSafety() != 0  && MyCockView.getSlidestop() == false && trigger_release == true && decock == false) {
			    	degree = -20;
			    	MyHammerView.action(0,0);
					if(MyMagazineView.getLoaded() == true) { 
				        vibrate();
			    		MainActivity.soundPool.play(MainActivity.sounds[18], 1.0f, 1.0f, 0, 0, 1.0f);
				    	MyCockView.fire(true);
				    	MyFireView.fire(true); 
				    	trigger_release = false;
					}else{
						if(sounded == false){
					    	MainActivity.soundPool.play(MainActivity.sounds[20], 1.0f, 1.0f, 0, 0, 1.0f);
							sounded = true;
						}
					}
				}else{
			    	if(trigger_release == true){
			    		degree = -3;
			    	}
			    	
					if(sounded == false){
						MainActivity.soundPool.play(MainActivity.sounds[19], 0.1f, 0.1f, 0, 0, 1.0f);
						sounded = true;
					}
				}
				
	        } else {
		    	// Covers safety and any pull while the action is not ready: the trigger moves only
		    	// to -3 degrees and clicks once per pull.
		    	if(trigger_release == true){
			    	degree = -3;
		    	}
			    	
				if(sounded == false){
			    	MainActivity.soundPool.play(MainActivity.sounds[19], 0.1f, 0.1f, 0, 0, 1.0f);
			    	sounded = true;
		    	}
	        }
        } else if(pull == false) {
        	// Releasing resets the angle, rearms single mode through trigger_release and lets the
        	// next pull's sounds play again.
        	degree = 0;
        	trigger_release = true;
        	sounded = false;
        }
        
        // At density 2.0 the pivot is (6, 6) px. A negative degree turns the image
        // counterclockwise, so -20 shows a full pull and -3 a slight one.
        canvas.rotate(degree, (int)(3.0f * density),  (int)(3.0f * density)); 
        canvas.drawBitmap(image, 0, 0, null);

        invalidate();
    }
        
    public static void pull(boolean f){
		pull = f;
	}

	public static void decock(boolean d){
		decock = d;
	}
    
}
