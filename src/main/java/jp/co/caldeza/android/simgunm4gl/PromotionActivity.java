/*
 * Full-screen activity with one button that opens a promoted app's page. onCreate keeps the screen
 * on and routes the volume keys to the music stream. The touch listener swaps the button to
 * pr_visit2 on press and back on release or cancel. On release it also starts an ACTION_VIEW
 * intent.
 */
package jp.co.caldeza.android.simgunm4gl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class PromotionActivity extends Activity {

    ImageView button;
    Resources res;
    
    /**
     * Starts false and is not changed in this class, so the release handler takes the market: URI
     * branch.
     */
    boolean ameba_flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, otherwise Android throws, so
        // this line comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion);

        // スクリーンオンのフラグ設定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 全画面表示のフラグ設定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // While this activity is in front, the hardware volume keys adjust media volume rather
        // than ringer volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
 
        // ボタンの設定
        button = findViewById(R.id.pr_visit);
        button.setImageResource(R.drawable.pr_visit);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
            	
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                	button.setImageResource(R.drawable.pr_visit2);
                }else if (MotionEvent.ACTION_UP == event.getAction()){
                	button.setImageResource(R.drawable.pr_visit);
                	// ameba_flag picks the web link; otherwise a market: URI is used.
                	// With no app to handle that URI, the tap does nothing.
                	try {
                	if (ameba_flag == true) {
                		Uri uri = Uri.parse("http://s.appmkt.ameba.jp/app/802");
                		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                		startActivity(intent);
                	} else { 
                		Uri uri = Uri.parse("market://search?q=pname:jp.co.caldeza.android.jungleruins");
                		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                		startActivity(intent);
                	}	
                	} catch (ActivityNotFoundException e) {}
                }else if (MotionEvent.ACTION_CANCEL == event.getAction()){
                	button.setImageResource(R.drawable.pr_visit);
                }
             // Returning true consumes every event, including the down event. Without that, the
             // view would not receive the later up or cancel of the same gesture, and the release
             // branch would never run.
             return true;
            }
        });       
    }
  
}
