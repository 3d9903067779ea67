/*
 * Draws the fire selector lever and steps it through three positions: 0 at 0 degrees, 1 at 90
 * degrees and 2 at 180 degrees. Each pull request turns the lever one position, 6 degrees per
 * frame, and clears itself when that position is reached. From the middle the direction depends on
 * before_safety, so repeated pulls cycle 2→1→0→1→2. Other code reads the current position through
 * getSafety.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MySafetyView extends ImageView {

	Resources res;

	public MySafetyView(Context context){
		super(context);
		image();
	}

	public MySafetyView(Context context,AttributeSet attrs){
		super(context,attrs);
		image();
	}

	public MySafetyView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		image();
	}


	//セレクタービットマップ
	MySafetyView mySafety;
	Bitmap image;
	Bitmap image_st;
	/**
	 * Starts at 180 so that it matches the initial position 2.
	 */
	int degree=180;	//セレクターの回転角度
	boolean sounded;

	public void image(){
		res=getResources();
		BitmapFactory.Options ofile= new BitmapFactory.Options();
		ofile.inPurgeable=true;//メモリ不足時にビットマップを破棄可能にする
		if(MyModelView.getModel()==true){
			image = BitmapFactory.decodeResource(res, R.drawable.safety, ofile);
		} else {
			image = BitmapFactory.decodeResource(res, R.drawable.safety_st, ofile);
		}
	}

	//動作制御用フラグ
	public static boolean pull=false;	//切り替え
	/**
	 * Lever position 0, 1 or 2; it starts at 2.
	 */
	static int safety = 2;	//セレクター位置の判別用
	/**
	 * Read only at position 1, where it decides whether the lever continues toward 0 or toward 2.
	 */
	static int before_safety; //直前のセレクター位置

	//イメージ更新用
	boolean now_mode=true;


	@Override
	public void onDraw(Canvas canvas) {

		// Loads the bitmap again when the model toggle has changed since the last frame.
		if(now_mode != MyModelView.getModel())image();
		now_mode = MyModelView.getModel();

		//画面密度取得
		float dencity;
		dencity=getContext().getResources().getDisplayMetrics().density;

		//セレクター切り替え処理
		//くるくるトグル式
		if(pull==true){
			// From 0 to 1 the angle goes 0, 6, … 84, 90, which takes 15 animated frames plus one
			// frame that snaps to 90.
			if(safety==0){
				if(degree<90){
					if(sounded==false){
						MainActivity.soundPool.play(MainActivity.sounds[17],0.1F, 0.1F, 0, 0, 1);
						sounded=true;
					}
					// The pivot (17, 13.5) is given in dp and scaled to pixels; the cast
					// truncates, so at density 1.0 the y pivot is 13.
					canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
					degree+=6;
				} else {
					degree=90;
					canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
					pull(false);
					sounded=false;
					safety=1;//切り替えた状態を変える
					before_safety=0;
				}
			} else if(safety==1){	//中間
				// Coming from 2, the lever keeps moving toward 0, so the angle decreases.
				if(before_safety==2){
					if(degree>0){
						if(sounded==false){
							MainActivity.soundPool.play(MainActivity.sounds[17],0.1F, 0.1F, 0, 0, 1);
							sounded=true;
						}
						canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
						degree-=6;
					} else {
						degree=0;
						canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
						pull(false);
						sounded=false;
						safety=0;
						before_safety=1;
					}
				} else if(before_safety==0){
					if(degree<180){
						if(sounded==false){
							MainActivity.soundPool.play(MainActivity.sounds[17],0.1F, 0.1F, 0, 0, 1);
							sounded=true;
						}
						canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
						degree+=6;
					} else {
						degree=180;
						canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
						pull(false);
						sounded=false;
						safety=2;
						before_safety=1;
					}
				}
			} else if(safety==2){
				// From 2 to 1 the lever turns back down to 90 and records 2 as the previous
				// position, so the next pull continues to 0.
				if(degree>90){
					if(sounded==false){
						MainActivity.soundPool.play(MainActivity.sounds[17],0.1F, 0.1F, 0, 0, 1);
						sounded=true;
					}
					canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
					degree-=6;
				} else {
					degree=90;
					canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
					pull(false);
					sounded=false;
					safety=1;
					before_safety=2;
				}
			}
		} else {
			// When idle, the lever stays drawn at its last angle.
			canvas.rotate(degree,(int) (17*dencity),(int) (13.5*dencity));
		}

		canvas.drawBitmap(image, 0, 0, null);
		invalidate();
	}

	/**
	 * Setting true starts one step; the flag clears itself when the step completes.
	 */
	public static void pull(boolean f){pull=f;}	//セレクターの切り替えを開始する
	public static boolean getPull(){return pull;}	//切り替え中かを返す
	public static int getSafety(){return safety;}	//セレクターの状態を返す
}
