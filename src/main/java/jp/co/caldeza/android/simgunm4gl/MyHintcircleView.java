/*
 * Shows a one-shot hint: when any of the six static hint flags is set, it plays a cue sound once,
 * draws a red instruction text at a density-scaled position, and spins two ring bitmaps there for
 * 100 frames. Other code raises a flag through the static setters. After 100 frames onDraw clears
 * every flag, which ends the hint. The view redraws itself on every frame through invalidate(), so
 * the counters advance once per frame.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

//ヒントサークル描画クラス
public class MyHintcircleView extends ImageView {

	Resources res;

	public MyHintcircleView(Context context){
		super(context);
		image();
	}

	public MyHintcircleView(Context context, AttributeSet attrs){
		super(context,attrs);
		image();
	}

	public MyHintcircleView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		image();
	}

	//イメージなど
	int degree=0,degree2=0;
	Bitmap image;
	Bitmap image2;
	Bitmap image3;
	/**
	 * Keeps the cue sound to one play per hint; it is cleared only when the 100-frame hint ends.
	 */
	boolean sounded;

	//動作制御用フラグ
	public static boolean safety=false;	//セレクタ
	/**
	 * The flags are static, so every instance of this view and every caller share them.
	 */
	public static boolean magazine=false;	//弾倉の抜き差し
	public static boolean slide_stop=false;	//ボルトストップ
	public static boolean slide=false;	//コッキングハンドル
	public static boolean hammer=false;	//ハンマー
	public static boolean gl=false;	//グレネード用

	//イメージ呼び出し
	public void image(){
		res=getResources();
		BitmapFactory.Options ofile= new BitmapFactory.Options();
		ofile.inPurgeable=true;//メモリ不足時にビットマップを破棄可能にする
		image = BitmapFactory.decodeResource(res, R.drawable.hint_circle, ofile);	//グレーのサークル
		image2 = BitmapFactory.decodeResource(res, R.drawable.hint_circle_in, ofile);//赤のサークル
		image3 = BitmapFactory.decodeResource(res, R.drawable.base_hint, ofile);
	}

	//描画処理
	int ct=0;
	/**
	 * Runs every frame because it always ends with invalidate(), even when no hint is active.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		int dx,dy;
		float dencity;
		dencity=getContext().getResources().getDisplayMetrics().density;

		// Only the first true flag, in the order magazine, slide_stop, safety, slide, hammer, gl,
		// chooses the text, but one true flag is enough to start the rings.
		if(magazine==true || slide_stop==true || safety==true || slide==true || hammer==true || gl==true){
			//文字描画用プロパティー
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(20.0f);
			paint.setColor(Color.RED);

			//ひと呼吸置きSE
			if(!sounded){
				MainActivity.soundPool.play(MainActivity.sounds[14], 0.1F, 0.1F, 0, 0, 1);
				sounded=true;
			}

			//マガジン交換
			if(magazine==true){
				// Design offsets are in dp and are scaled to pixels; at density 2.0 this gives
				// (482, 292). The translate also moves the rings drawn below to the same anchor.
				dx=(int) (241*dencity);
				dy=(int) (146*dencity);
				canvas.translate(dx, dy);
				canvas.drawText( "change new magazine" , 0 , 0 , paint);
			//ボルトストップ
			} else if(slide_stop==true){
				dx=(int) (267*dencity);
				dy=(int) (78*dencity);
				canvas.translate(dx, dy);
				canvas.drawText("release bolt-stop" , 0 , 0 , paint);
			//セレクタ
			} else if(safety==true){
				dx=(int) (300*dencity);
				dy=(int) (95*dencity);
				canvas.translate(dx, dy);
				canvas.drawText("release safety-lever" , 0 , 0 , paint);
			//コッキングハンドル
			} else if(slide==true){
				dx=(int) (329*dencity);
				dy=(int) (58*dencity);
				canvas.translate(dx, dy);
				canvas.drawText("load ammo" , 0 , 0 , paint);
			//ハンマーを起こす
			} else if(hammer==true){
				dx=(int) (380*dencity);
				dy=(int) (35*dencity);
				canvas.translate(dx, dy);
				canvas.drawText("cock hammer" , 0 , 0 , paint);

			//新しいグレネードマガジンの装填
			} else if(gl==true){
				dx=(int) (130*dencity);
				dy=(int) (106*dencity);
				canvas.translate(dx, dy);
				canvas.drawText("change new grenade" , 0 , 0 , paint);
			}

			//回転部分
			if(ct<100){
				degree+=5;
				// The grey ring turns by 5 degrees per frame and wraps to 0 once it passes 360.
				if(degree>360){degree=0;}
				canvas.rotate(degree,image.getWidth()/2,image.getHeight()/2);
				canvas.drawBitmap(image, 0, 0, null);	//グレーの輪

				degree2-=10;
				if(degree2<0){degree2=360;}
				// Canvas rotations add up, so the red ring ends up turned by degree plus degree2
				// around its own centre, not by degree2 alone.
				canvas.rotate(degree2,image2.getWidth()/2,image2.getHeight()/2);
				canvas.drawBitmap(image2, 0, 0, null);	//赤の輪
				ct++;
			} else {
				// Clearing every flag here also drops any hint raised during the animation, so
				// only one hint shows per cycle.
				magazine=false;
				slide_stop=false;
				safety=false;
				slide=false;
				hammer=false;
				gl=false;
				degree=0;
				ct=0;
				sounded=false;
			}
		}
		invalidate();
	}

	//ヒント表示フラグ
	public static void safety(boolean s){
		safety=s;
	}
	public static void magazine(boolean m){
		magazine=m;
	}
	public static void slide_stop(boolean c){
		slide_stop=c;
	}
	public static void slide(boolean d){
		slide=d;
	}
	public static void hammer(boolean h){
		hammer=h;
	}
	public static void gl(boolean g){
		gl=g;
	}
}
