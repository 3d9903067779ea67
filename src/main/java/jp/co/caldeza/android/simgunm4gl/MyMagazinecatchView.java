/*
 * Draws the magazine release button. While its static pull flag is set, it shifts the bitmap by
 * one dp to look pressed and, on every frame, asks MyMagazineView to drop the magazine.
 * MyMagazineView clears this flag once a new magazine is seated.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

//マガジンキャッチクラス
public class MyMagazinecatchView extends ImageView {

	Resources res;

	public MyMagazinecatchView(Context context){
		super(context);
		image();
	}

	public MyMagazinecatchView(Context context, AttributeSet attrs){
		super(context,attrs);
		image();
	}

	public MyMagazinecatchView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		image();
	}

	//マガジンキャッチビットマップ
	MyMagazinecatchView myMagazinecatch;
	Bitmap image;
	Bitmap image_st;
	int degree=0;

	public void image(){
		res=getResources();
		BitmapFactory.Options ofile= new BitmapFactory.Options();
		ofile.inPurgeable=true;//メモリ不足時にビットマップを破棄可能にする
		// The bitmap follows the model chosen in MyModelView and is decoded again on the next
		// frame after that model changes.
		if(MyModelView.getModel()==true){
			image = BitmapFactory.decodeResource(res, R.drawable.magazinecatch, ofile);
		} else {
			image = BitmapFactory.decodeResource(res, R.drawable.magazinecatch_st, ofile);
		}
	}

	//動作制御用フラグ
	public static boolean pull=false;	//外す

	//イメージ更新用
	boolean now_mode=true;

	@Override
	public void onDraw(Canvas canvas) {

		if(now_mode != MyModelView.getModel())image();
		now_mode = MyModelView.getModel();

		//画面密度取得
		float dencity;
		dencity=getContext().getResources().getDisplayMetrics().density;

		if(pull==true){
			// Because the pull request is sent again on every frame while the button is held down,
			// MyMagazineView keeps seeing it until it clears the flag.
			canvas.translate((int)(1*dencity),(int)(1*dencity));
			MyMagazineView.pull(true);
		} else {
			canvas.translate(0, 0);
		}
		canvas.drawBitmap(image, 0, 0, null);
		invalidate();
	}

	/**
	 * Setting true starts the release; MyMagazineView sets it back to false after seating.
	 */
	public static void pull(boolean f){pull=f;}

	public static boolean getPull(){return pull;}
}
