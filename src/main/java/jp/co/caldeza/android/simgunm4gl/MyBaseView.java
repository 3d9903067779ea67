/*
 * Draws the base image, choosing between two bitmaps by MyModelView.getModel(), and redraws
 * continuously through invalidate. The bitmap is decoded when the view is built, and again only
 * when the model flag differs from the last value stored in now_mode.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyBaseView extends ImageView{
	MyBaseView myBase;
	Resources res;
	Bitmap image; //表示画像
	Bitmap image_st; //表示画像
	/**
	 * now_mode starts true, so if the model is false when the view is built, the first draw sees a
	 * change and decodes base_st a second time.
	 */
	boolean now_mode=true;
	

	public MyBaseView(Context context) {
		super(context);
		image();
	}

	public MyBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}

	public MyBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}
	
	public void image(){
		//画像の用意
		res = getResources();
		BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
		bmfOptions.inPurgeable = true;
		if(MyModelView.getModel())
		image = BitmapFactory.decodeResource(res, R.drawable.base, bmfOptions);	
		else
	    image = BitmapFactory.decodeResource(res, R.drawable.base_st, bmfOptions);			
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(now_mode!=MyModelView.getModel())		
		image();
		
		now_mode=MyModelView.getModel();
		
		//既存画像をベースに表示
	    canvas.drawBitmap(image, 0, 0, null);	
	    
	invalidate();
	}


}
