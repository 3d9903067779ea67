/*
 * Draws the ammunition readout from MyMagazineView's static state. When loaded, the ammo_loaded
 * image sits at the left, followed by one ammo image per round in two rows; ammo_trans is drawn
 * when the count is 0. Each onDraw ends with invalidate, so the readout redraws continuously and
 * follows magazine changes without being told.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyAmmoView extends ImageView{
	MyAmmoView myAmmo;
	Resources res;
	Bitmap image; //表示画像
	Bitmap image2; //表示画像
	Bitmap image3; //表示画像
	Bitmap image4; //表示画像
	int ct;
	double br=0;	
	int i=0;
	int x=0;
	int vw=0;
	boolean ammo_view=false;
	
	public MyAmmoView(Context context) {
	super(context);
	image();
	}
	public MyAmmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}
	public MyAmmoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}
	public void image(){
		//画像の用意
		res = getResources();
		BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
		bmfOptions.inPurgeable = true;
		image = BitmapFactory.decodeResource(res, R.drawable.ammo_trans, bmfOptions);	
		image2 = BitmapFactory.decodeResource(res, R.drawable.ammo, bmfOptions);		
		image3 = BitmapFactory.decodeResource(res, R.drawable.ammo_loaded, bmfOptions);	
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		float scale = getContext().getResources().getDisplayMetrics().density; //画面密度取得
		
		ammo_view=false;
		// The first row holds 15 rounds, or 14 when the loaded image takes the left slot.
		vw=15;
		
		if(MyMagazineView.getLoaded()){
		canvas.drawBitmap(image3, 0,0, null);	
		x=(int)(12*scale);
		vw-=1;
		}
		else
		x=0;
		
		ct=MyMagazineView.getAmmo();
		
		// Worked case at scale 2, loaded, with ammo 20. x starts at 24, and rounds 1 to 14 go at y
		// 20 with x at 24, 48 and so on up to 336. After the 14th, x resets to 11, and rounds 15
		// to 20 go at y 40 from x 11 in steps of 24.
		for(i=1;i<=ct;i++){
			if(i<=vw){
			canvas.drawBitmap(image2, x,(int)(10*scale), null);	
			x+=(int)(12*scale);
			ammo_view=true;
			if(i==(vw))
			x=(int)(5.5*scale);
			}
			else{
			canvas.drawBitmap(image2, x,(int)(20*scale), null);	
			x+=(int)(12*scale);
			ammo_view=true;
			}
			
		}
		if(ammo_view==false)
		canvas.drawBitmap(image, 0,0, null);	

		invalidate();	
	}
	

}
