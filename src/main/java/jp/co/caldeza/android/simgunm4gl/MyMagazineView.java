/*
 * Draws the magazine and owns the shared round count. It animates removal downward and insertion
 * upward, and a finished insertion refills 30 rounds. It serves one-shot requests from other
 * views: load takes one round into the chamber, and extract hands an ejected case to the first
 * idle of eight ejection views. On an empty extract it engages the slide stop. Every step is
 * driven by static flags that are read once per frame in onDraw.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

//マガジン描画クラス
public class MyMagazineView extends ImageView {

	Resources res;

	public MyMagazineView(Context context){
		super(context);
		image();
	}

	public MyMagazineView(Context context, AttributeSet attrs){
		super(context,attrs);
		image();
	}

	public MyMagazineView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		image();
	}

	//マガジンビットマップ
	MyMagazineView mymagazine;
	/**
	 * Drawn when the magazine is seated and empty.
	 */
	Bitmap image;
	Bitmap image_st;
	/**
	 * Drawn while the magazine holds rounds or is moving.
	 */
	Bitmap image2;
	Bitmap image2_st;
	Bitmap image3;
	boolean sounded;

	public void image(){
		res=getResources();
		BitmapFactory.Options ofile= new BitmapFactory.Options();
		ofile.inPurgeable=true;//メモリ不足時にビットマップを破棄可能にする
		if(MyModelView.getModel()==true){
			image = BitmapFactory.decodeResource(res, R.drawable.magazine, ofile);
			image2 = BitmapFactory.decodeResource(res, R.drawable.magazine_ammo, ofile);
		} else {
			image = BitmapFactory.decodeResource(res, R.drawable.magazine_st, ofile);
			image2 = BitmapFactory.decodeResource(res, R.drawable.magazine_ammo_st, ofile);
		}
		image3 = BitmapFactory.decodeResource(res, R.drawable.barett, ofile);
	}

	//動作制御用フラグ
	public static boolean pull=false;	//外す
	public static boolean push=false;	//嵌める
	public static boolean load=false;
	public static boolean loaded=false;
	public static boolean loading=false;

	public static boolean extract=false;
	public static boolean is_ammo=false;
	/**
	 * Shared round count; it starts full at 30.
	 */
	public static int ammo = 30;
	public static boolean ref_ammo = true;

	boolean mag_reset=false;//入れ直したときに弾数回復

	//イメージ更新用
	boolean now_mode=true;

	//回転
	int degree=0;
	/**
	 * Vertical offset in pixels: 0 means seated and 350*density means fully dropped.
	 */
	int x=0;
	int y=0;

	//描画処理
	@Override
	public void onDraw(Canvas canvas) {

		// Reloads the bitmaps only when the model toggle has changed since the last frame.
		if(now_mode != MyModelView.getModel())image();
		now_mode = MyModelView.getModel();

		//画面密度取得
		float dencity;
		dencity=getContext().getResources().getDisplayMetrics().density;

		invalidate();	//リピート

		//弾があるかどうかの判別
		if(pull==false){
			// ref_ammo only changes while the magazine is in, so during a pull the bitmap choice
			// keeps the last seated state.
			if(ammo==0){
				ref_ammo=false;
			} else {
				ref_ammo=true;
			}
		}

		if(pull==true){	//弾倉を外した時は弾数０
			ammo=0;
		}

		//マガジンから弾薬を装填する処理
		if(load==true){
			// A load with the magazine in counts as chambering. It takes one round when one is
			// left and reports the result through loaded; with the magazine out, nothing is
			// chambered.
			if(pull==false){
				loading(true);
				if(ammo>0){
					ammo -= 1;
					loaded=true;
				} else {
					loaded=false;
				}
			} else {
				loaded=false;
			}
			// load is a one-shot request, so it is cleared after one frame.
			load=false;
		}

		//弾薬を排出する
		if(extract==true){
			// The first ejection view that is not already animating gets the case. If all eight
			// are busy, the case is dropped without being drawn.
			if(MyExtractView.getStart()!=true){
				MyExtractView.set_extract_ammo(extract,is_ammo);
			} else if(MyExtractView2.getStart()!=true){
				MyExtractView2.set_extract_ammo(extract,is_ammo);
			} else if(MyExtractView3.getStart()!=true){
				MyExtractView3.set_extract_ammo(extract,is_ammo);
			} else if(MyExtractView4.getStart()!=true){
				MyExtractView4.set_extract_ammo(extract,is_ammo);
			} else if(MyExtractView5.getStart()!=true){
				MyExtractView5.set_extract_ammo(extract,is_ammo);
			} else if(MyExtractView6.getStart()!=true){
				MyExtractView6.set_extract_ammo(extract,is_ammo);
			} else if(MyExtractView7.getStart()!=true){
				MyExtractView7.set_extract_ammo(extract,is_ammo);
			} else if(MyExtractView8.getStart()!=true){
				MyExtractView8.set_extract_ammo(extract,is_ammo);
			}
			loaded(false);
			// When the count reaches 0 on ejection, the slide stop is raised and the cocking view
			// is locked open.
			if(ammo<=0){
				//マガジンに弾がなければスライドストップがかかる
				MySlidestopView.pull(true);
				MyCockView.slidestop=true;
			}
			extract(false,false);
		}

		//弾倉を入れる処理
		if(push==true){	//入れる時
				// Rises by 20*density per frame. At density 2.0 a full drop of 700 px takes 35
				// frames.
				if(y>0){
					y-=(int)(20*dencity);
					if(y<0)y=0;
					canvas.translate(0, y);//弾倉を上へ移動
					// Near the top, the click sound plays once and each frame sleeps for 200 ms,
					// which stalls the drawing thread during that time.
					if(y<10){
						if(sounded==false){
							if(y<(int)(350*dencity)){
								MainActivity.soundPool.play(MainActivity.sounds[16], 0.2F, 0.2F, 0, 0, 1);
								sounded=true;
							}
						}
						try{
							Thread.sleep(200);
						}catch(InterruptedException e){

						}
					}
				} else {
					y=0;
					mag_reset=false;
					canvas.translate(0, 0);
					if(mag_reset==false){
						// Seating always refills to 30 and clears both motion flags, then releases
						// the magazine catch.
						ammo=30;//弾倉の弾数を回復
						mag_reset=true;
						push(false);
						pull(false);
					}
					sounded=false;
					MyMagazinecatchView.pull(false);
				}

		//弾倉を外す処理
		} else if (pull==true){
			// Drops by 10*density per frame. At the bottom it sets push, so reinsertion starts on
			// the next frame without waiting for input.
			if(y<(int)(350*dencity)){//下へ
				if(sounded==false){
					MainActivity.soundPool.play(MainActivity.sounds[15], 0.2F, 0.2F, 0, 0, 1);
					sounded=true;
				}
				y+=(int)(10*dencity);
				canvas.translate(0, y);//DPIを考慮
			} else {
				y=(int) (350*dencity);
				mag_reset=false;
				canvas.translate(0,y);
				sounded=false;
				push(true);	//フラグを動かす処理
			}
		}

		//弾倉の表示用
		if(push==false && ref_ammo==false){
			canvas.drawBitmap(image, 0, 0, null);
		} else {
			canvas.drawBitmap(image2, 0, 0, null);
		}
		invalidate();
	}

	public static void loaded(boolean d){loaded=d;}	//弾が装填されたかどうか
	public static void load(boolean l){load=l;}
	public static void loading(boolean e){loading=e;}

	public static void pull(boolean f){pull=f;}	//弾倉を外す
	public static void push(boolean s){push=s;}	//弾倉を嵌める

	//弾薬の排出を指示する
	public static void extract(boolean e,boolean f){extract=e;is_ammo=f;}

	public static boolean getPull(){return pull;}
	public static boolean getPush(){return push;}
	public static boolean getLoaded(){return loaded;}//弾が装填されたか否かの判別
	public static boolean getLoading(){return loading;}
	public static int getAmmo(){return ammo;}	//現在弾倉にある弾数を返す
}
