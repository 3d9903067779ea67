/*
 * Builds the full-screen, keep-awake simulator screen. It finds each custom view in the main
 * layout, wires that view's click or touch to the view's own methods, and loads the sound IDs into
 * a process-wide SoundPool. A splash image fades out two seconds after start. When hints are on, a
 * trigger press picks one hint-circle target from the static state of the magazine, cock, slide
 * stop, safety and hammer views. Device picking and Bluetooth enabling go through
 * startActivityForResult, and onActivityResult hands the outcome to the fire view. Each finish()
 * call in this class opens a confirm dialog, and only its OK button, through appEnd, starts
 * PromotionActivity and really closes.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.Toast;

public class MainActivity extends Activity {
	ImageView myImg;
	ImageView mImageView;
	MyMoreView myMore;
	MyTargetView myTarget;
	MyModelView myModel;
	MyExitView myExit;
    MyExtractView myExtract;
	MyFireView myFire;
	MyBaseView myBase;
	MyHammerView myHammer;
	MySafetyView mySafety;
	MySelecterView mySelecter;
	MyStockView myStock;
	MyPerformanceView myPerformance;
	MyWallView myWall;
	MyGlView myGl;
	MyTriggerView myTrigger;
	MyGltriggerView myGltrigger;
	MyCockView myCock;
	MySlidestopView mySlidestop;
	MyMagazineView myMagazine;
	MyMagazinecatchView myMagazinecatch;
	MyHintView myHint;
	MyHintcircleView myHintcircle;
	
	Resources res;
	int ct=0;
	/**
	 * Static, so there is one pool per process. Each onCreate replaces it, and onDestroy releases
	 * the one that its own onCreate made (myPool), which a newer instance may have replaced.
	 */
	static SoundPool soundPool; //audio
	SoundPool myPool;
	/**
	 * Slot n holds the ID that soundPool.load returned for the nth clip loaded in onCreate.
	 * Loading runs in the background, so an ID may not play until its clip has finished loading.
	 */
	static int[] sounds=new int[21]; //audio
	boolean reload_wait=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws; here it also
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//タイトル非表示
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//画面ロック禁止
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//ステータスバー消す
		setVolumeControlStream(AudioManager.STREAM_MUSIC);//音量調整ボタンの設定
		// At most 10 streams can play at once, all on the music stream that the volume keys are
		// set to just above.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		myPool = soundPool;
		sounds[0] = soundPool.load(getApplicationContext(), R.raw.beep, 1);
		sounds[1] = soundPool.load(getApplicationContext(), R.raw.mag_pull, 1);
		sounds[2] = soundPool.load(getApplicationContext(), R.raw.mag_push, 1);
		sounds[3] = soundPool.load(getApplicationContext(), R.raw.locked, 1);
		sounds[4] = soundPool.load(getApplicationContext(), R.raw.barett, 1);
		sounds[5] = soundPool.load(getApplicationContext(), R.raw.barett2, 1);
		sounds[6] = soundPool.load(getApplicationContext(), R.raw.gl_drop, 1);
		sounds[7] = soundPool.load(getApplicationContext(), R.raw.gl_load, 1);
		sounds[8] = soundPool.load(getApplicationContext(), R.raw.clicking2, 1);
		sounds[9] = soundPool.load(getApplicationContext(), R.raw.gl_fire, 1);
		sounds[10] = soundPool.load(getApplicationContext(), R.raw.gl_fire_noexp, 1);
		sounds[11] = soundPool.load(getApplicationContext(), R.raw.gl_pull, 1);
		sounds[12] = soundPool.load(getApplicationContext(), R.raw.gl_push, 1);
		sounds[13] = soundPool.load(getApplicationContext(), R.raw.hammer_cock, 1);
		sounds[14] = soundPool.load(getApplicationContext(), R.raw.alert, 1);
		sounds[15] = soundPool.load(getApplicationContext(), R.raw.mag_false, 1);
		sounds[16] = soundPool.load(getApplicationContext(), R.raw.mag_true, 1);
		sounds[17] = soundPool.load(getApplicationContext(), R.raw.clicking, 1);
		sounds[18] = soundPool.load(getApplicationContext(), R.raw.fire, 1);
		sounds[19] = soundPool.load(getApplicationContext(), R.raw.clicking, 1);
		sounds[20] = soundPool.load(getApplicationContext(), R.raw.hammer_atack, 1);
	
		
		////スプラッシュスクリーン////
		mImageView = findViewById(R.id.splash);
		// The Handler is created on the UI thread, so the splash runnable also runs there and may
		// touch views.
		Handler hdl = new Handler();  
		hdl.postDelayed(new splashHandler(), 2000); // 2秒後にhandlerを実行させる
		
		
		////おまけ////
		myExtract = findViewById(R.id.extract);
	
		////ＢＧ////
		myFire = findViewById(R.id.fire);
		myBase = findViewById(R.id.base);
		myHammer = findViewById(R.id.hammer);
		// mySafety is only assigned further down, but the listener reads that field at tap time,
		// after onCreate has finished.
		myHammer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps the hammer by mode: mode 0 calls action(1, 1), and mode 1 calls action(2,
				// 1). Any other mode calls action(0, 1), but only while the safety is not 0. With
				// safety 0 and hints on, the hint circle goes to the safety instead; otherwise the
				// tap does nothing.
				if(myHammer.getMode()==0)
				myHammer.action(1, 1);
				else if(myHammer.getMode()==1)
				myHammer.action(2, 1);
				else
				if(mySafety.getSafety()!=0)
				myHammer.action(0, 1);
				else if(MyHintView.getHint()){
				myHintcircle.safety(true);	
				}		
			}
		});
		
		mySafety = findViewById(R.id.safety);
		mySafety.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				mySafety.pull(true);
			}
		});
		
		mySelecter = findViewById(R.id.selecter);
		// A tap on the selector goes to the safety view, exactly as a tap on the safety does.
		mySelecter.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				mySafety.pull(true);
			}
		});
		
		myStock = findViewById(R.id.stock);
		myStock.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				myStock.pull(true);
			}
		});
		
		myGl = findViewById(R.id.gl);
		myGl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored while myGl is already pulled, so pull(true) is not repeated.
				if(myGl.getPull()==false)
				myGl.pull(true);
			}
		});
		
		
		myGltrigger=findViewById(R.id.gl_trigger);
		myGltrigger.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// ACTION_MASK strips the pointer index, so a second finger arrives as
				// ACTION_POINTER_DOWN or ACTION_POINTER_UP and matches neither case.
				switch(event.getAction()&MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:
					
					myGltrigger.pull(true);
					
					// The hint shows only on press, and only while hints are on and myGl reports
					// nothing loaded.
					if(MyHintView.getHint()&&myGl.getLoaded()==false)	
					myHintcircle.gl(true);
					break;
					
				case MotionEvent.ACTION_UP:
					myGltrigger.pull(false);
					break;
				}
				// Returning true claims the gesture; without it the view would not receive the
				// later ACTION_UP that releases the trigger.
				return true;
			}
		});		

				
		myTrigger=findViewById(R.id.trigger);
		myTrigger.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch(event.getAction()&MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:
					
					myTrigger.pull(true);
					
					// The else-if chain shows at most one hint per press, and the first true test
					// wins. With ammo 5, cock not ready and slide stop pulled, the slide stop is
					// circled even if the safety is 0. With ammo 5, safety 0 and cock ready, the
					// safety is circled.
					if(MyHintView.getHint()&&MyMagazineView.getAmmo()==0)	
					myHintcircle.magazine(true);
					else if(MyHintView.getHint()&&MyMagazineView.getAmmo()>0&&MyCockView.getReady()==false&&MySlidestopView.getPull()==true)	
					myHintcircle.slide_stop(true);
					else if(MyHintView.getHint()&&MyMagazineView.getAmmo()>0&&mySafety.getSafety()==0)	
					myHintcircle.safety(true);
					else if(MyHintView.getHint()&&MyMagazineView.getAmmo()>0&&mySafety.getSafety()!=0&&MyCockView.getReady()==true&&MyMagazineView.getLoaded()==false)	
					myHintcircle.slide(true);
					else if(MyHintView.getHint()&&mySafety.getSafety()!=0&&MyMagazineView.getLoaded()==true&&MyCockView.getReady()==true&&MyHammerView.getMode()!=2)	
					myHintcircle.hammer(true);
					
					break;
					
				case MotionEvent.ACTION_UP:
					myTrigger.pull(false);
					break;
				}
				return true;
			}
	
		});		
		
		myCock = findViewById(R.id.cock);
		// myTrigger is looked up above, so this call depends on that order to get a non-null view.
		myCock.setBelowID(myTrigger.getId());
		myCock.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				myCock.pull(true);
			}
		});
		
		
		myMagazine = findViewById(R.id.magazine);
		myMagazine.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// A tap on the magazine acts on the static magazine catch, the same as a tap on
				// the catch button below, and only when the catch is not already pulled.
				if(MyMagazinecatchView.getPull()==false)
				MyMagazinecatchView.pull(true);
			}
		});

		mySlidestop = findViewById(R.id.slidestop);
		mySlidestop.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Only a pulled slide stop reacts. It is released first, and then the cock view
				// gets push, slidereturn and slidestop(false) in that order.
				if(MySlidestopView.getPull()==true){
					MySlidestopView.pull(false);
					MyCockView.push(true);
					MyCockView.slidereturn(true);
					MyCockView.slidestop(false);
				}
			}
		});
	

		myMagazinecatch = findViewById(R.id.magazinecatch);
		myMagazinecatch.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if(MyMagazinecatchView.getPull()==false)
				MyMagazinecatchView.pull(true);
			}
		});
		

		////menu////
		myPerformance = findViewById(R.id.performance);
		myPerformance.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				myPerformance.touch(true);
			}
		});

		
		myWall = findViewById(R.id.wall);
		myWall.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				myWall.touch(true);
			}
		});
		
		myMore = findViewById(R.id.more);
		myMore.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				myMore.touch(true);
				// If no installed app can handle ACTION_VIEW for this URI, the tap does nothing.
				Uri uri = Uri.parse("http://apps.example/simgun/");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				try {
				startActivity(intent);
				} catch (ActivityNotFoundException e) {}
			}
		});
	
		myTarget = findViewById(R.id.target);
		myTarget.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				myTarget.touch(true);
				
				 // The chosen device comes back to onActivityResult under REQUEST_CONNECT_DEVICE,
				 // which passes it to myFire.connectDevice with secure set to true.
				 Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
	                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

			}
		});
	
		myModel = findViewById(R.id.model);
		myModel.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				myModel.touch(true);
			}
		});
		
		myExit = findViewById(R.id.exit);
		myExit.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				myExit.touch(true);
				// This goes through the overridden finish, so it opens the exit dialog rather than
				// closing at once.
				MainActivity.this.finish();
			}
		});
		
		
		myHint = findViewById(R.id.hint);
		myHint.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				myHint.touch(true);
			}
		});
		
		// With Bluetooth off, ask to turn it on; onActivityResult sets up the link or leaves.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on hardware without Bluetooth, and then no request is
		// made; if Bluetooth is already on, nothing is requested either.
		if(adapter != null && !adapter.isEnabled())
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
	}
	
	
	//終了確認ダイアログを表示
	@Override
	public void finish(){
		// Overridden so that each finish() in this class asks first. showDialog builds the dialog
		// through onCreateDialog on first use and shows the cached one after that.
		showDialog(DIALOG_YES_NO_MESSAGE);
		
	}
	/**
	 * The real exit path: it starts PromotionActivity and then calls super.finish, which skips the
	 * dialog override.
	 */
	public void appEnd() {
		Intent intent = new Intent(getApplicationContext(), PromotionActivity.class);
		startActivity(intent);

		//アプリを終了
		super.finish();
	}

	//ダイアログで渡された定数で処理を分岐させる
	@Override
	protected Dialog onCreateDialog(int id){
		
		// Any id other than DIALOG_YES_NO_MESSAGE returns null.
		Dialog dialog = null;	
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			// CANCEL has an empty handler, because the dialog's buttons dismiss it on their own.
			dialog = new AlertDialog.Builder(MainActivity.this)
			.setTitle("Exit Sim Gun")
			.setMessage("Do you exit really?")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				//OKが選ばれたら
				public void onClick(DialogInterface dialog, int whichButton) {
					appEnd();
				}
			})
			.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				//キャンセルが選ばれたら
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create();
			break;
		}
		return dialog;
	
	}
	
	
	////////スプラッシュクラスＨ／Ｄ////
	class splashHandler implements Runnable{  
		public void run()  
		{
			// Fades from fully opaque to fully clear over 150 ms. setFillAfter keeps the image
			// clear until onAnimationEnd sets it GONE, which also stops it taking space and
			// touches.
			AlphaAnimation alpha = new AlphaAnimation(1.0f,0.0f);//透明度
			alpha.setDuration(150);//アニメーションの時間ミリ秒
			alpha.setFillAfter(true);
			alpha.setAnimationListener(new AnimationListener(){
				public void onAnimationEnd(Animation animation)//アニメーションが終わったときの処理
		{
			mImageView.setVisibility(View.GONE);//スプラッシュをGONEにする
		}

				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationStart(Animation animation) {
				}
			});
		    mImageView.startAnimation(alpha);

		}  
	}


	
	/**
	 * These request codes let onActivityResult tell the launches apart, so they must stay
	 * distinct. DIALOG_YES_NO_MESSAGE is also 1, but dialog ids and request codes are separate.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;
    
    static private final int DIALOG_YES_NO_MESSAGE = 1;
	
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.secure_connect_scan:
            // Launch the DeviceListActivity
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            // This is the same launch as the target button, so its result goes through the
            // REQUEST_CONNECT_DEVICE case.
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            return true;
       
        }
        // Any other item returns false, which leaves it to default handling.
        return false;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        	
    	// The enable-Bluetooth case comes last, so it needs no break.
    	switch (requestCode) {
        case REQUEST_CONNECT_DEVICE:
            // When DeviceListActivity returns with a device to connect
            if (resultCode == Activity.RESULT_OK) {
                myFire.connectDevice(data, true);
            }
            break;
        case REQUEST_CONNECT_DEVICE_INSECURE:
            if (resultCode == Activity.RESULT_OK) {
                myFire.connectDevice(data, false);
            }
            break;
        case REQUEST_ENABLE_BT:
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now enabled, so set up a session
               myFire.setupBluetooth();
            } else {
                // User did not enable Bluetooth or an error occurred
                Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                // finish is overridden, so refusing Bluetooth shows the exit dialog after the
                // toast instead of closing directly.
                finish();
            }
        }
        }
    
    
 public void onDestroy() {
        super.onDestroy();
        // myPool stays null only if this instance's onCreate never reached the pool.
        if(myPool!=null)
        	myPool.release();
    }
	

}
