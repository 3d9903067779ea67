/*
 * Plays a falling-cartridge animation inside an ImageView: a rotated bitmap is drawn at a moving
 * point that first climbs, then drops faster each frame until it passes the lower bound. Static
 * flags set through set_extract_ammo start it. onDraw sets up on the first triggered frame,
 * advances one step per call and calls invalidate to keep frames coming. The final reset clears
 * extract_ammo, start, fall and the offsets.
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

public class MyExtractView8 extends ImageView{
	boolean fall=false;
	MyExtractView8 myExtract; 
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
	/**
	 * Static, so it is shared by every instance of this class; set_extract_ammo writes it and the
	 * end-of-flight reset clears it.
	 */
	public static boolean extract_ammo=false;
	public static boolean start=false;
	public static boolean is_ammo=false;
	boolean sounded;

	public MyExtractView8(Context context) {
		super(context);
		image();
	}
	public MyExtractView8(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}
	public MyExtractView8(Context context, AttributeSet attrs, int defStyle) {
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
			    int sound_mode=(rnd.nextInt(10));
			    rotate_mode=(rnd.nextInt(10));
			    start=true;
			    if(sound_mode<5){    
			    	MainActivity.soundPool.play(MainActivity.sounds[4], 1.0F, 1.0F, 0, 0, 1.0F);
			    }else{
			    	MainActivity.soundPool.play(MainActivity.sounds[5], 1.0F, 1.0F, 0, 0, 1.0F);
			    }
			    // is_ammo is read only here, so the bitmap choice is fixed for the whole flight.
			    if(is_ammo){ammo_show=true;}else{ammo_show=false;}
			}
			if(!fall){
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
					y=Math.max(y+1,(int)(y*1.2));
					// mx moves by the same amount every frame in both phases, so the horizontal
					// motion stays steady while y accelerates, which gives the arc shape.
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
					// degree is 0 to 39, so each falling frame turns the sprite by up to 39
					// degrees in the rolled direction; a roll of 0 leaves it unspun.
					if(rotate_mode<5){
						degree_now=degree_now+degree;
					}else{
						degree_now=degree_now-degree;
					}
				}else{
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
	/**
	 * b set to true starts or resumes a flight on the next frame, and false hides it without
	 * resetting progress; b2 picks image3 over image2 when a flight begins.
	 */
	public static void set_extract_ammo(boolean b,boolean b2){
		extract_ammo=b;
		is_ammo=b2;
	}
	public static boolean getStart(){
		return start;
	}
	
	
}
