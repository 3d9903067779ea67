/*
 * Shows a slide-stop lever as a released or an engaged image, picked by the static pull flag that
 * other code sets through pull() and reads through getPull(). The image pair depends on
 * MyModelView.getModel(): true picks the plain resources and false the "_st" ones. Each frame,
 * onDraw compares the model with now_mode and reloads through image() when it has changed. It then
 * redraws itself through invalidate(), so it keeps tracking both statics.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MySlidestopView extends ImageView {
	
    Bitmap image, image_on, image_st, image_on_st;
    Resources res;
    MySlidestopView mySlidestop;
    
    public static boolean pull = false;
    
    int degree = 0;
    
    boolean now_mode = true;

    public MySlidestopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        image();
	}

	public MySlidestopView(Context context, AttributeSet attrs) {
		super(context, attrs);
        image();
	}

	public MySlidestopView(Context context) {
        super(context);
        image();
    }

    /**
     * The image set is chosen from MyModelView.getModel(). onDraw reloads it when the model
     * changes.
     */
    public void image(){
    	res = getResources();
    	BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
    	bmfOptions.inPurgeable = true;
    	
    	if(MyModelView.getModel() == true){
        	image = BitmapFactory.decodeResource(res, R.drawable.slidestop, bmfOptions);
        	image_on = BitmapFactory.decodeResource(res, R.drawable.slidestop_on, bmfOptions);
    	} else {
        	image = BitmapFactory.decodeResource(res, R.drawable.slidestop_st, bmfOptions);
        	image_on = BitmapFactory.decodeResource(res, R.drawable.slidestop_on_st, bmfOptions);
    	}
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	// now_mode starts true, so if the model was already false at construction, the first frame
    	// decodes the same "_st" pair a second time. Later frames reload only on a real change.
    	if(now_mode != MyModelView.getModel()){
    		image();
    	}
    	now_mode = MyModelView.getModel();
    	if (pull == true) {
    		pull(true);
            canvas.drawBitmap(image_on, 0, 0, null);
        } else {
        	pull(false);
            canvas.drawBitmap(image, 0, 0, null);
        }
        
        invalidate();
    }
    
    public static void pull(boolean f){
		pull = f;
	}
	
	public static boolean getPull(){
		return pull;
	}

}
