/*
 * Animates the slide image frame by frame from static flags set elsewhere. A pull moves it out in
 * 5 dp steps to 50 dp, fire runs a full cycle in one frame, and push returns it and reloads the
 * magazine. Each onDraw reads and clears these flags, calls the magazine, hammer and slide stop
 * views, plays sounds, and ends with invalidate so it runs again on the next frame. The flags are
 * static, so every instance shares them.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyCockView extends ImageView{

	MyCockView myCock;
	Bitmap image;
	Bitmap image_st;
	Resources res;
	int x = 0 ;
	/**
	 * Makes the chamber extraction happen once per pull; only the push branch clears it.
	 */
	boolean extract_done = false;
	Context mcontext;
	public int below_id;
	
	public static boolean locked = false;
	public static boolean pull = false;
	public static boolean push = false;
	public static boolean fire = false;
	public static boolean stop = false;
	public static boolean ready = false;
	
	static boolean slidestop = false;
	static boolean slidereturn = false;

	boolean slide_max;
	boolean sounded;
	boolean fired;
	
	float src_ms;
	float target_ms;
	boolean now_mode = true;
	
	public MyCockView(Context context) {
		super(context);
		image();
	}

	public MyCockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}
	
	public MyCockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}
	
	public void image(){

		res = this.getResources();
		BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
		bmfOptions.inPurgeable = true;
		
		if(MyModelView.getModel()){
			image = BitmapFactory.decodeResource(res,R.drawable.cock,bmfOptions);
		}
		else{
			image = BitmapFactory.decodeResource(res,R.drawable.cock_st,bmfOptions);
		}
		
	}

	
	@Override
	public void onDraw(Canvas canvas){
		
		// reload the bitmap when the model has been switched
		if(now_mode != MyModelView.getModel()){
			image();
		}
		now_mode = MyModelView.getModel();

		float scale = getContext().getResources().getDisplayMetrics().density;

		// Cleared every frame, and only the idle branch below sets it back, so ready is true only
		// while the slide rests with no action pending.
		ready(false);
		// A two-frame jolt: the first frame plays the sound and shifts the image 3 dp, and the
		// next clears the flags. Canvas translations add up, so this shift also adds to any
		// translate later in the same frame.
		if(locked){
			
			
			if(!sounded){
				MainActivity.soundPool.play(MainActivity.sounds[3],0.1f, 0.1f, 0, 0, 1f);
				sounded = true;

				canvas.translate((int)(3 * scale) , 0);
			}
			else{
				canvas.translate(0 , 0);
				sounded = false;
				locked = false;
			}

		}
	
		if(pull && !push){
			
			MyHammerView.action(2,1);
			MySlidestopView.pull = false;

			if(x < (int)(50 * scale) && !slidestop && !slidereturn){
				if(!sounded){
					MainActivity.soundPool.play(MainActivity.sounds[1],0.1f, 0.1f, 0, 0, 1f);
					sounded = true;
				}

				if(x > (int)(20 * scale) && !extract_done){

					// 薬室に弾がある
					if(MyMagazineView.getLoaded()){
						
						MyMagazineView.extract(true,true);

					}
					
					extract_done = true;
					
				}

				// With scale 2 the step is 10 and the end is 100, reached exactly, so slide_max is
				// set. With scale 1.5 the step is 7 and x goes from 70 to 77, is clamped to 75,
				// and leaves slide_max false, which skips the hold frame below.
				x += (int)(5 * scale);
				if(x > (int)(50 * scale)){
					x = (int)(50 * scale);
				}
				else if(x == (int)(50 * scale)){
					
					slide_max = true;

				}
				canvas.translate(x , 0);
			}
			else{

				// After an exact full pull the slide is held at the end for one frame. Then it
				// either latches on the slide stop or starts the push.
				if(slide_max){

					sounded = false;
					slide_max = false;

					x = (int)(50 * scale);
					canvas.translate(x , 0);
				}
				else{
					x = 0;

					if(MySlidestopView.getPull()){
						canvas.translate(x , 0);
						slidestop(true);
					}
					else{
						push = true;
						slidestop(false);
					}
					
				}
			}
		}
		else if(fire && !fired){
			
			if(!sounded){
				MainActivity.soundPool.play(MainActivity.sounds[1],1.0f, 1.0f, 0, 0, 1.6f);
				sounded = true;
			}

			fired = true;

			slide_max = true;
			if(MyMagazineView.getLoaded()){

				MyMagazineView.extract(true,false);

			}

			sounded = false;
			MyMagazineView.loaded(false);
			
			slide_max = false;
			
			MyHammerView.action(2,0);
			
			if(MySlidestopView.getPull()){
				slidestop(true);
			}
			else{
				push(true);
			}

			fire(false);
			fired = false;

		}
		else{

			// While the slide stop is latched this branch does nothing, so ready stays false.
			if(!slidestop){
	
				if(push){
	
					pull(false);
					extract_done = false;
					slidestop = false;
					slidereturn(false);
					
					MainActivity.soundPool.play(MainActivity.sounds[2],0.3f, 0.3f, 0, 0, 1.3f);
					sounded = true;
					x = 0;
					canvas.translate(x , 0);
					slide_max = false;
					sounded = false;
					push = false;
					
					MyMagazineView.load(true);
					
				}
				else{
					slidestop = false;
					slidereturn = false;
					ready(true);
					x = 0;
					canvas.translate(0 , 0);
				}
			}
			
		}

		canvas.drawBitmap(image,0,0,null);
		invalidate();

	}
	
	public static boolean getPush(){
		return push;
	}

	public static void locked(boolean l){
		locked = l;
	}
	
	public static void pull(boolean f){
		pull = f;
	}
	
	public static void push(boolean p){
		push = p;
	}
	
	public static void fire(boolean f){
		fire = f;
	}
	
	public static void ready(boolean y){
		ready = y;
	}
	
	public static void slidestop(boolean s){
		slidestop = s;
	}

	public static void slidereturn(boolean r){
		slidereturn = r;
	}

	public static boolean getSlidestop(){
		
		return slidestop;
	}

	public static boolean getSlidereturn(){
		
		return slidereturn;

	}
	
	public static boolean getReady(){

		return ready;

	}

	public void setBelowID(int bi){

		below_id = bi;

	}

}
