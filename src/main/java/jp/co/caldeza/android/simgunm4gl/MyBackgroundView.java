/*
 * Draws one of four wall backgrounds, chosen by a static mode that any code can set through
 * mode(m). Each onDraw compares the instance's now_mode with the static mode and decodes the
 * matching bitmap only when they differ. It then draws the bitmap and calls invalidate, so the
 * next frame checks again.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyBackgroundView extends ImageView{
	MyBackgroundView myBackground;
	Resources res;
	Bitmap image; //表示画像
	Bitmap image2; //表示画像
	Bitmap image3; //表示画像
	Bitmap image4; //表示画像
	/**
	 * mode is static, so the choice outlives the view and a new instance decodes the last chosen
	 * wall when it is built.
	 */
	static int mode=1; 
	int now_mode=1;
	public static boolean pull = false;
	

	public MyBackgroundView(Context context) {
		super(context);
		image();
	}

	public MyBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}

	public MyBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}
	
	public void image(){
		//画像の用意
		res = getResources();
		BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
		bmfOptions.inPurgeable = true;
		
		// Only modes 1 to 4 pick a bitmap; any other mode keeps whatever image already holds.
		if(mode==1)
		image = BitmapFactory.decodeResource(res, R.drawable.base_wall, bmfOptions);	
		else if(mode==2)
		image = BitmapFactory.decodeResource(res, R.drawable.base_wall2, bmfOptions);	
		else if(mode==3)
		image = BitmapFactory.decodeResource(res, R.drawable.base_wall3, bmfOptions);	
		else if(mode==4)
		image = BitmapFactory.decodeResource(res, R.drawable.base_wall4, bmfOptions);	
		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(now_mode!=mode)		
		image();
		
		now_mode=mode;
	
		//既存画像をベースに表示
	    canvas.drawBitmap(image, 0, 0, null);	
		
		
		
	invalidate();
	}
	
	public static void mode(int m){
		mode=m;
	}
	public static int getMode(){
		return mode; 
	}



}
