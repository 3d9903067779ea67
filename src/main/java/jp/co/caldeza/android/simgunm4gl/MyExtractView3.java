/*
 * Animates an ejected round or empty case after set_extract_ammo(true, ...) is called. It rises 10
 * dp per frame, then falls while spinning, and resets once it passes 300 dp. The first frame
 * latches a random spin, a random sound and the is_ammo choice, and invalidate keeps the loop
 * running. Its static flags belong to this class alone, so this animation runs independently of
 * the other extract views.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

public class MyExtractView3 extends ImageView {

	MyExtractView3 myExtract;
	Bitmap image;
	Bitmap image2;
	Bitmap image3;
	Bitmap image4;
	Resources res;
	boolean sounded;

	boolean fall = false;

	public static boolean extract_ammo = false;
	boolean ammo_show = false;
	public static boolean is_ammo = false;
	int degree = 0;
	int degree_now = 0;

	int x = 0;
	int mx = 0;
	int y = 0;
	int rotate_mode = 0;

	public int below_id;

	public static boolean start = false;

	public MyExtractView3(Context context) {
		super(context);
		image();
	}
	
	public MyExtractView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}
	
	public MyExtractView3(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		image();
	}

	public void image(){
		
		res = this.getResources();
		BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
		bmfOptions.inPurgeable = true;
		image = BitmapFactory.decodeResource(res,R.drawable.barett_trans,bmfOptions);
		image2 = BitmapFactory.decodeResource(res,R.drawable.barett_i,bmfOptions);
		image3 = BitmapFactory.decodeResource(res,R.drawable.barett_ib,bmfOptions);
		
	}
		
	@Override
	public void onDraw(Canvas canvas){
	
		float scale = getContext().getResources().getDisplayMetrics().density;

		if(extract_ammo){

			if(!start){

				Random rnd = new Random();

				// nextInt(3) is at most 2, so x never exceeds 2 * scale and the check below always
				// sets it to (int)(2 * scale). With scale 2 that is 4, and mx then grows by
				// (int)(4 * 2) = 8 pixels per frame.
				x = (int)(rnd.nextInt(3) * scale);
				if(x <= 2 * scale){

					x = (int)(2 * scale);

				}

				y = (int)(50 * scale);
				degree = new Random().nextInt(40);
				degree_now = degree;

				int sound_mode = rnd.nextInt(10);
				rotate_mode = rnd.nextInt(10);

				// Latches the setup so it runs once per animation. A later set_extract_ammo call
				// with a different is_ammo has no effect until the reset below.
				start = true;

				if(sound_mode < 5){

					MainActivity.soundPool.play(MainActivity.sounds[4],1.0F, 1.0F, 0, 0, 1f);

				}
				else{

					MainActivity.soundPool.play(MainActivity.sounds[5],1.0F, 1.0F, 0, 0, 1f);

				}

				if(is_ammo){

					ammo_show = true;

				}
				else{

					ammo_show = false;

				}

			}

			if(!fall){

				// With scale 2, y goes 100, 80, 60, 40, 20. At 20 the check fails, and that frame
				// only switches to the fall phase without drawing.
				if(y > (int)(10 * scale)){

					y -= (int)(10 * scale);
					mx += (int)(x * scale);

					Matrix matrix = new Matrix();

					matrix.postRotate(degree_now);
					if(ammo_show){

						int width = image3.getWidth();
						int height = image3.getHeight();
						image4 = Bitmap.createBitmap(image3, 0, 0, width, height, matrix, true);

					}
					else {
						
						int width = image2.getWidth();
						int height = image2.getHeight();
						image4 = Bitmap.createBitmap(image2, 0, 0, width, height, matrix, true);

					}

					canvas.drawBitmap(image4,mx,y,null);

				}
				else{

					fall = true;

				}

			}
			else{

				if(y < (int)(300 * scale)){

					// Grows about 20% per frame. From 10 it takes 20 drawn frames to pass 300.
					// Below 5 the truncated product equals y, so y grows by at least 1.
					y = Math.max(y + 1, (int)(y * 1.2));

					mx += (int)(x * scale);

					Matrix matrix = new Matrix();
					matrix.postRotate(degree_now);
					if(ammo_show){

						int width = image3.getWidth();
						int height = image3.getHeight();
						image4 = Bitmap.createBitmap(image3, 0, 0, width, height, matrix, true);

					}
					else {
						
						int width = image2.getWidth();
						int height = image2.getHeight();
						image4 = Bitmap.createBitmap(image2, 0, 0, width, height, matrix, true);

					}

					canvas.drawBitmap(image4,mx,y,null);

					// Spin is applied only while falling. Each frame turns by the same random step
					// of 0 to 39 degrees, in a direction picked once per animation.
					if(rotate_mode < 5){

						degree_now += degree;

					}
					else{
						
						degree_now -= degree;

					}

				}
				else{

					// Clearing start here lets the next set_extract_ammo(true, ...) draw fresh
					// random values.
					y = 0;
					mx = 0;

					extract_ammo = false;
					start = false;

					fall = false;

				}

			}
			
		}
		else{

			sounded = false;
			
		}
		
		invalidate();
		
	}

	public static void set_extract_ammo(boolean f,boolean e){

		extract_ammo = f;
		is_ammo = e;

	}
	
	public static boolean getStart(){
		
		return start;
		
	}

}
