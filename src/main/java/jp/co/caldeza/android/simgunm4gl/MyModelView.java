/*
 * Draws the model switch button and holds the shared static model flag that the magazine, catch
 * and selector views poll on every frame to choose their bitmaps. Each touch flips the flag once
 * and plays a click.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyModelView extends ImageView {

	Resources res;

	public MyModelView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		image();
	}

	public MyModelView(Context context,AttributeSet attrs){
		super(context,attrs);
		image();
	}

	public MyModelView(Context context){
		super(context);
		image();
	}


	//モデル切り替えボタンビットマップ
	Bitmap image;
	boolean sounded;

	public void image(){
		res=getResources();
		BitmapFactory.Options ofile= new BitmapFactory.Options();
		ofile.inPurgeable=true;//メモリ不足時にビットマップを破棄可能にする
		image = BitmapFactory.decodeResource(res, R.drawable.bt_model,ofile);
	}

	@Override
	public void onDraw(Canvas canvas) {

		//タッチされたら切り替え制御
		if(touch==true){
			if(sounded==false){
				MainActivity.soundPool.play(MainActivity.sounds[0], 0.1F, 0.1F, 0, 0, 1);
				sounded=true;
			}
			if(model==true){
				model=false;
			} else {
				model=true;
			}
			touch=false;
		}

		// sounded is reset on every frame, so each later touch plays the click again.
		sounded=false;

		//タッチされてたか否かの結果で描画処理
		if(model==true){
			canvas.drawBitmap(image, 0, 0, null);
		} else {
			canvas.drawBitmap(image, 0, 0, null);
		}
		invalidate();
	}

	public static void touch(boolean t){touch=t;}
	public static void model(boolean h){model=h;}

	//マガジンビューなどから呼び出される関数
	public static boolean getModel(){return model;}

	public static boolean touch=false;
	/**
	 * true selects the default bitmaps in the dependent views; false selects the _st set.
	 */
	public static boolean model=true;
}
