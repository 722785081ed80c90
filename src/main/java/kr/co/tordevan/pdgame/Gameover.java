package kr.co.tordevan.pdgame;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

/* 
 * ==========================================
 * GameOver ( 게임오버 액티비티 )
 * ==========================================
 */
public class Gameover extends Activity {

	
	
	
	MediaPlayer mp2;
	
	/**
	 * Releases any earlier player before replacing it. Unlike the menu music, this sound is not
	 * looped and plays once.
	 */
	public void startBgm2(int sound){
		if (mp2 != null) {
			mp2.release();
		}
		mp2 = null;
		mp2 = MediaPlayer.create(this, sound);
		mp2.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameover);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startBgm2(R.raw.rand_sound_14);
		// The screen closes itself after 4000 ms, whether or not the sound has finished.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				finish();
				
			}
			
		}, 4000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp2 != null) {
			mp2.release();
		}
	}
	
	

}
