/*
 * Animates an ejected cartridge sprite that rises, then falls and spins off the bottom of the
 * view, triggered through the static flags that set_extract_ammo writes. Each onDraw advances one
 * frame and calls invalidate to request the next. The first triggered frame rolls the spin, its
 * direction and the sound, and sets start. Passing the lower limit clears the trigger, start and
 * fall flags.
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

public class MyExtractView4 extends ImageView{
	boolean fall=false;
	MyExtractView4 myExtract; 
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

	public MyExtractView4(Context context) {
		super(context);
		image();
	}
	public MyExtractView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}
	public MyExtractView4(Context context, AttributeSet attrs, int defStyle) {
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
		float px=getContext().getResources().getDisplayMetrics().density;//dpをpxに変換
		
		Matrix matrix=new Matrix();
		if(extract_ammo){
			if(!start){
				Random rnd=new Random();
			    // nextInt(3) gives 0 to 2, so x never exceeds 2*px and the check below lifts it to
			    // (int)(2*px); at density 2, x becomes 4 and mx then grows by (int)(4*2)=8 per
			    // frame.
			    x=(int)(rnd.nextInt(3)*px);
			    if(x<=2*px){x=(int)(2*px);}
			    y=(int)(50*px);
			    degree=(new Random().nextInt(40));//回転角の
			    degree_now=degree;
			    int sound_mode=(rnd.nextInt(10));//効果音を変える
			    rotate_mode=(rnd.nextInt(10));//回転の向きを変える
			    start=true;
			    if(sound_mode<5){    
			    	MainActivity.soundPool.play(MainActivity.sounds[4], 1.0F, 1.0F, 0, 0, 1.0F);
			    }else{
			    	MainActivity.soundPool.play(MainActivity.sounds[5], 1.0F, 1.0F, 0, 0, 1.0F);
			    }
			    if(is_ammo){ammo_show=true;}else{ammo_show=false;}
			}
			if(!fall){//放物線の前半
				// At density 2, y starts at 100 and drops by 20 to 80, 60, 40 and 20; at 20 the
				// test fails, fall is set and that frame draws nothing.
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
			}
			
			else{
				if(y<(int)(300*px)){//放物線の後半　＃ここを調整すれば画面から飛び出す距離を変えられる
					// Math.max keeps y moving when y*1.2 truncates back to y, as it does for y
					// below 5; from 20 the steps run 24, 28, 33 … 571, 685, crossing the 600 limit
					// at density 2.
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
				}
				
				else{//画面から飛び出したので初期化
					y=0;
					mx=0;
					extract_ammo=false;
					start=false;
					fall=false;
				}
			}
			
		}//extract_ammo
		else{sounded=false;}
		invalidate();
	}
	/**
	 * Passing false mid-flight stops drawing but leaves start, y and mx as they are, so a later
	 * true resumes that flight without new random rolls; b2 is read only when a flight starts.
	 */
	public static void set_extract_ammo(boolean b,boolean b2){
		extract_ammo=b;
		is_ammo=b2;
	}
	public static boolean getStart(){
		return start;
	}
}
