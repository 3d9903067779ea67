/*
 * Draws the settings button and, by touch, toggles an FPS readout. It counts frames with
 * MyFramerate. The first time the measured rate exceeds trate, it computes a fixed per-frame sleep
 * meant to hold the rate near trate. That sleep is applied only while the readout is hidden.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyPerformanceView extends ImageView {

	SoundPool soundPool = null;
	int[] sounds = new int[1];

	Resources res;

	public MyPerformanceView(Context context){
		super(context);
		image();
	}

	public MyPerformanceView(Context context,AttributeSet attrs){
		super(context,attrs);
		image();
	}

	public MyPerformanceView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		image();
	}


	//設定ボタンビットマップ
	Bitmap image;
	Bitmap image2;
	MyFramerate framerate;
	/**
	 * Holds seconds per frame, despite the _ms name.
	 */
	float src_ms;
	/**
	 * Sleep per frame in whole milliseconds. While it is 0, the throttle is not yet computed.
	 */
	float target_ms;
	boolean prt = false;

	public void image(){
		res=getResources();
		BitmapFactory.Options ofile= new BitmapFactory.Options();
		ofile.inPurgeable=true;//メモリ不足時にビットマップを破棄可能にする
		image = BitmapFactory.decodeResource(res, R.drawable.bt_performance_trans,ofile);
		framerate=new MyFramerate();
	}

	/**
	 * Target frames per second for the throttle.
	 */
	int trate=50;	//フレームレートの設定　

	@Override
	public void onDraw(Canvas canvas) {

		//画面密度取得
		float dencity;
		dencity=getContext().getResources().getDisplayMetrics().density;

		//タッチされたら切り替え制御
		if(touch==true){
			if(prt==true){
				prt=false;
			} else {
				prt=true;
			}
			touch=false;
		}
		//fps　値
		framerate.count();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(40.0f);
		paint.setColor(Color.argb(255,0, 128, 0));

		//目標値が0なら待ち時間を算出
		if(framerate.getFrameRate()>trate && target_ms==0){
			Fps(framerate.getFrameRate());
			src_ms=1/framerate.getFrameRate();
			target_ms=(long)(((1.0f/trate-src_ms))*1000);
		}

		//FPS表示の切り替え
		if(prt==true){
			int dx=0;
			int dy=(int) (30*dencity);
			canvas.translate(dx, dy);//DPIを考慮
			canvas.drawBitmap(image, 0,0, null);
			//fpsの表示
			canvas.drawText( Integer.toString((int)((framerate.getFrameRate()*100))/100) + " FPS" , 0 , 0 , paint);
		} else {
			if(target_ms>0){
				try{
					Thread.sleep((long)target_ms);	//ターゲットミリ秒待つ
				}catch(InterruptedException e){

				}
			}
			canvas.translate(0,0);
			canvas.drawBitmap(image, 0,0, null);
		}

		invalidate();
	}

	public static void touch(boolean t){touch=t;}

	/**
	 * Stores the measured rate that triggered the throttle in a shared static field.
	 */
	public static void Fps(float f){fps=f;}


	public static boolean touch=false;
	static float fps;

	@Override
	protected void onDetachedFromWindow() {//ビューが外される際に呼び出される
		if (soundPool != null) {
			soundPool.release();
		}
	}
}
