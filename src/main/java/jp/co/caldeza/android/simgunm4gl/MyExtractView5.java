/*
 * Draws one spent-cartridge sprite per trigger: it climbs in fixed steps, then drops with growing
 * speed while spinning, until it passes the lower limit. Static flags written by set_extract_ammo
 * start the flight, and onDraw moves it one frame per call, requesting more drawing through
 * invalidate. State rolled on the first frame persists through start until the final reset clears
 * it.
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

public class MyExtractView5 extends ImageView{
	boolean fall=false;
	MyExtractView5 myExtract; 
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

	public MyExtractView5(Context context) {
		super(context);
		image();
	}
	public MyExtractView5(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}
	public MyExtractView5(Context context, AttributeSet attrs, int defStyle) {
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
			    // ammo_show is fixed here, so a later change to is_ammo only affects the next
			    // flight's choice between image3 and image2.
			    if(is_ammo){ammo_show=true;}else{ammo_show=false;}
			}
			if(!fall){//放物線の前半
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
					// Rolls 0–4 spin by +degree each frame and 5–9 by -degree; with degree 30 the
					// drawn angles in the fall run 30, 60, 90 and so on, while rising frames keep
					// the first angle.
					if(rotate_mode<5){
						degree_now=degree_now+degree;
					}else{
						degree_now=degree_now-degree;
					}
				}
				
				else{//画面から飛び出したので初期化
					// The frame that reaches the limit draws nothing and clears the flags, so the
					// view stays blank until set_extract_ammo(true, …) is called again.
					y=0;
					mx=0;
					extract_ammo=false;
					start=false;
					fall=false;
				}
			}
			
		}//extract_ammo
		else{sounded=false;}
		// Called on every pass, idle or not, so onDraw keeps running and notices a new trigger on
		// the next frame without any other call.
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
