/*
 * Draws a static button bitmap and plays a click once for each touch request set through the
 * static touch flag, redrawing every frame.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyMoreView extends ImageView {

	Resources res;

	public MyMoreView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		image();
	}

	public MyMoreView(Context context,AttributeSet attrs){
		super(context,attrs);
		image();
	}

	public MyMoreView(Context context){
		super(context);
		image();
	}


	//ボタンビットマップ
	Bitmap image;
	boolean sounded;

	public void image(){
		res=getResources();
		BitmapFactory.Options ofile= new BitmapFactory.Options();
		ofile.inPurgeable=true;//メモリ不足時にビットマップを破棄可能にする
		image = BitmapFactory.decodeResource(res, R.drawable.bt_more,ofile);
	}

	@Override
	public void onDraw(Canvas canvas) {

		//タッチされたら効果音を鳴らす
		if(touch==true){
			if(sounded==false){
				MainActivity.soundPool.play(MainActivity.sounds[0], 0.1F, 0.1F, 0, 0, 1);
				sounded=true;
			}
			touch=false;
		}
		// Resetting on every frame lets the next touch sound again.
		sounded=false;

		canvas.drawBitmap(image, 0, 0, null);
		invalidate();
	}

	public static void touch(boolean t){touch=t;}

	public static boolean touch=false;
}
