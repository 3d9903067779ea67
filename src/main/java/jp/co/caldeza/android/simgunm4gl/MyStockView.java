/*
 * Animates a stock that steps outward in four stages and then slides back, one stage per pull.
 * Each time pull() sets the static pull flag, onDraw adds 5 dp to x per frame until x passes the
 * stage limit (10, 20, 30 or 40 dp). It then moves place to the next stage and clears pull. Stage
 * 4 instead steps x back down to zero and returns to stage 0. Slot 8 of MainActivity's sound pool
 * plays once per pull, guarded by sounded. While x is changing the moving bitmap is drawn, and
 * otherwise the still one.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyStockView extends ImageView {
	
    Bitmap image, image_st, image_mv, image_mv_st;
    Resources res;
    MySafetyView mySafety;
    
    public static boolean pull = false;
    
    boolean moving = false;
    int x = 0;
    boolean sounded = false;
    int place = 0;
    
    boolean now_mode = true;

    public MyStockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image();
	}

	public MyStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image();
	}

	public MyStockView(Context context) {
        super(context);
        image();
    }

    public void image(){
    	res = getResources();
    	BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
    	bmfOptions.inPurgeable = true;
    	
    	// A true model picks stock and stock_move, and false picks their "_st" versions. onDraw
    	// calls this again whenever the model changes.
    	if(MyModelView.getModel() == true){
        	image = BitmapFactory.decodeResource(res, R.drawable.stock, bmfOptions);
        	image_mv = BitmapFactory.decodeResource(res, R.drawable.stock_move, bmfOptions);
    	} else {
        	image = BitmapFactory.decodeResource(res, R.drawable.stock_st, bmfOptions);
        	image_mv = BitmapFactory.decodeResource(res, R.drawable.stock_move_st, bmfOptions);
    	}
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	if(now_mode != MyModelView.getModel()){
        	image();
        }
    	now_mode = MyModelView.getModel();

    	float density  = getContext().getResources().getDisplayMetrics().density;
    	
    	// moving is recomputed on every frame, so the still image comes back on the first frame
    	// after a stage ends.
    	moving = false;
        if (pull == true) {
            if(sounded == false){
            	MainActivity.soundPool.play(MainActivity.sounds[8], 0.1f, 0.1f, 0, 0, 1.0f);
            	sounded = true;
            }
            if(place == 0){
                // The check runs before the step, so x overshoots the limit by one step. At
                // density 2.0 the step is 10 px and the limit 20 px, so x goes 0, 10, 20, 30, and
                // the fourth frame sees 30 > 20 and ends the stage at 30.
                if(x <= (int)(10 * density)){
                	x += (int)(5.0f * density);
                	moving = true;
                }else if(x > (int)(10 * density)){
                	place = 1;
                	pull = false;
                	sounded = false;
                }
            	canvas.translate(x, 0);
            }else if(place == 1){
                // Continuing the density-2.0 trace, stage 1 runs from 30 to 50, stage 2 to 70 and
                // stage 3 to 90, each stopping one step past its limit.
                if(x <= (int)(20 * density)){
                	x += (int)(5.0f * density);
                	moving = true;
                }else if(x > (int)(20 * density)){
                	place = 2;
                	pull = false;
                	sounded = false;
                }
            	canvas.translate(x, 0);
            }else if(place == 2){
                if(x <= (int)(30 * density)){
                	x += (int)(5.0f * density);
                	moving = true;
                }else if(x > (int)(30 * density)){
                	place = 3;
                	pull = false;
                	sounded = false;
                }
            	canvas.translate(x, 0);
            }else if(place == 3){
                if(x <= (int)(40 * density)){
                	x += (int)(5.0f * density);
                	moving = true;
                }else if(x > (int)(40 * density)){
                	place = 4;
                	pull = false;
                	sounded = false;
                }
            	canvas.translate(x, 0);
            }else if(place == 4){
                // The return stage counts x down by the same step; from 90 at density 2.0 it takes
                // nine frames to reach 0. The test is x <= 0, so a value that steps below zero
                // still ends the stage.
                if(x > 0){
                	x -= (int)(5.0f * density);
                	moving = true;
                }else if(x <= 0){
                	place = 0;
                	pull = false;
                	sounded = false;
                }
            	canvas.translate(x, 0);
            }
        } else {
        	// Without a pull, the canvas keeps the last offset, so the stock stays where the
        	// previous stage stopped.
        	canvas.translate(x, 0);
        }
        
        if(moving == true){
        	canvas.drawBitmap(image_mv, 0, 0, null);
        }else{
        	canvas.drawBitmap(image, 0, 0, null);
        }

        invalidate();
    }
    
    public static void pull(boolean f){
		pull = f;
	}
	
}
