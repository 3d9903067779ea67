/*
 * Measures frames per second: each count() call adds a frame, and once at least a second has
 * passed the rate is computed from frames and elapsed milliseconds, then the window restarts.
 */
package jp.co.caldeza.android.simgunm4gl;

class MyFramerate {
	    private long basetime;
	    private int count;
	    private float framerate;

	    public MyFramerate() {
	        /* 開始時刻を保存 */
	        basetime = System.currentTimeMillis();
	    }

	    /* フレームレートを取得 */
	    public float getFrameRate() {
	        return framerate;
	    }

	    /*
	     * フレーム処理完了時に呼び出す
	     */
	    public void count() {
	        // Example: 60 calls over 1000 ms give 60.0; getFrameRate() returns 0 until the first
	        // full second passes.
	        count ++;
	        long ct = System.currentTimeMillis();

	        /* 1秒経過したかチェック */
	        if(ct-basetime >= 1000) {
	            /* フレームレートを算出 */
	            framerate = (float)( count * 1000 ) / (ct - basetime) ;
	            /* 開始時刻と回数をリセット */
	            basetime = ct;
	            count = 0;
	        }
	    }

}
