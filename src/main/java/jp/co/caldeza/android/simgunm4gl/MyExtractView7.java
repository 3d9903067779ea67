/*
 * Renders the ejection of one cartridge per trigger as a short arc: a rise in fixed 10 dp steps,
 * then a fall in which y grows by a fifth each frame while the sprite spins. set_extract_ammo sets
 * the static trigger. onDraw rolls the random values once, moves the sprite one frame per call and
 * keeps redrawing through invalidate. Passing the 300 dp limit resets the flags for the next shot.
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

public class MyExtractView7 extends ImageView{
	boolean fall=false;
	MyExtractView7 myExtract; 
	Resources res;
	Bitmap image;
	Bitmap image2;
	Bitmap image3;
	Bitmap image4;
	boolean ammo_show=false;
	int degree=0;
	int degree_now=0;
	int x=0;
	int mx=0;
	int y=0;
	public int below_id;
	int rotate_mode=0;
	public static boolean extract_ammo=false;
	public static boolean start=false;
	public static boolean is_ammo=false;
	boolean sounded;

	public MyExtractView7(Context context) {
		super(context);
		image();
	}
	public MyExtractView7(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}
	public MyExtractView7(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			image();
		}
	
	public void image(){
		res=getResources();
		BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
		bmfOptions.inPurgeable = true;
		image=BitmapFactory.decodeResource(res, R.drawable.barett_trans,bmfOptions);
		image2=BitmapFactory.decodeResource(res, R.drawable.barett_i,bmfOptions);
		image3=BitmapFactory.decodeResource(res, R.drawable.barett_ib,bmfOptions);
	}
	@Override
	public void onDraw(Canvas canvas){
		float px=getContext().getResources().getDisplayMetrics().density;
		Matrix matrix=new Matrix();
		if(extract_ammo){
			if(!start){
				Random rnd=new Random();
			    x=(int)(rnd.nextInt(3)*px);
			    if(x<=2*px){x=(int)(2*px);}
			    y=(int)(50*px);
			    degree=(new Random().nextInt(40));
			    degree_now=degree;
			    // Both rolls are 0–9 split at 5, so each sound and each spin direction comes up
			    // for half the values.
			    int sound_mode=(rnd.nextInt(10));
			    rotate_mode=(rnd.nextInt(10));
			    start=true;
			    if(sound_mode<5){    
			    	MainActivity.soundPool.play(MainActivity.sounds[4], 1.0F, 1.0F, 0, 0, 1.0F);
			    }else{
			    	MainActivity.soundPool.play(MainActivity.sounds[5], 1.0F, 1.0F, 0, 0, 1.0F);
			    }
			    if(is_ammo){ammo_show=true;}else{ammo_show=false;}
			}
			if(!fall){
				// With density 3, y starts at 150 and falls by 30 to 120, 90, 60 and 30; at 30 the
				// test fails, fall is set and that frame is skipped.
				if(y>(int)(10*px)){
					y=y-(int)(10*px);
					mx=mx+(int)(x*px);
					matrix.postRotate(degree_now);
					if(ammo_show){
						int tw=image3.getWidth();
						int th=image3.getHeight();
						image4=Bitmap.createBitmap(image3, 0, 0, tw, th, matrix, true);
					}else{
						int tw=image2.getWidth();
						int th=image2.getHeight();
						image4=Bitmap.createBitmap(image2, 0, 0, tw, th, matrix, true);
					}
					canvas.drawBitmap(image4, mx,y,null);
				}else{fall=true;}
			}else{
				if(y<(int)(300*px)){
					// Math.max guarantees at least one pixel of progress when (int)(y*1.2) equals
					// y, which happens for y from 0 to 4, so the fall always reaches the limit.
					y=Math.max(y+1,(int)(y*1.2));
					mx=mx+(int)(x*px);
					matrix.postRotate(degree_now);
					if(ammo_show){
						int tw=image3.getWidth();
						int th=image3.getHeight();
						image4=Bitmap.createBitmap(image3, 0, 0, tw, th, matrix, true);
					}else{
						int tw=image2.getWidth();
						int th=image2.getHeight();
						image4=Bitmap.createBitmap(image2, 0, 0, tw, th, matrix, true);
					}
					canvas.drawBitmap(image4, mx,y,null);
					if(rotate_mode<5){
						degree_now=degree_now+degree;
					}else{
						degree_now=degree_now-degree;
					}
				}else{
					// Clearing start makes the next trigger re-roll the spin and sound and set y
					// back to 50 dp; clearing fall sends it through the rise phase again.
					y=0;
					mx=0;
					extract_ammo=false;
					start=false;
					fall=false;
				}
			}
			
		}else{sounded=false;}
		invalidate();
	}
	public static void set_extract_ammo(boolean b,boolean b2){
		extract_ammo=b;
		is_ammo=b2;
	}
	public static boolean getStart(){
		return start;
	}
	
	
}
