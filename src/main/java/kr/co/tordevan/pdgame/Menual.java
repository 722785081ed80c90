/*
 * Pages through the manual images on each tap and then starts Play, after first offering a dialog
 * that can skip straight to Play. Flag 10 in the "titledata" preferences, set by MainActivity,
 * chooses the path. When it is false, taps walk pages 2 to 9 with page 7 skipped. When it is true,
 * only page 7 is shown before Play starts. Page 5 starts the say_gohst sound and page 6 releases
 * it.
 */
package kr.co.tordevan.pdgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class Menual extends Activity {
	
	/* 브금 플레이어 */
	MediaPlayer mp2;
	
	/* 파라미터 */
	boolean flag = false;
	/* 타이틀 고유번호 */
	int title_real = 1 ,title_ilusion = 2, title_killer = 3, title_nosave = 4;
	
	/**
	 * Index of the image on screen, starting at 1 for the duto_1 background set in onCreate.
	 */
	int page = 1;
	
	/* 타이틀 획득여부 불러오기 */
	public boolean getTitle(int t){
		SharedPreferences sp = getSharedPreferences("titledata", Context.MODE_PRIVATE);
		return sp.getBoolean("title_"+t, false);
	}
	/**
	 * Marks title t as earned; it only ever writes true.
	 */
	@Override
	public void setTitle(int t){
		SharedPreferences sp = getSharedPreferences("titledata", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("title_"+t, true);
		ed.commit();		
	}
	
	/* 브금 제어 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mp2 != null) {
			if (mp2.isPlaying())
				mp2.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mp2 != null) {
			mp2.start();
		}
	}

	/* 브금 실행 */
	public void startBgm2(int sound) {
		if (mp2 != null) {
			mp2.release();
		}
		mp2 = null;
		mp2 = MediaPlayer.create(this, sound);
		mp2.setLooping(true);
		mp2.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp2 != null) {
			mp2.release();
		}
	}

	/* 브금 정지 */
	public void stopBgm2() {
		// Only reached from page 6, which the easy path enters right after page 5 has started the
		// player.
		mp2.release();
		mp2 = null;
	}

	/* onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menual);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		final ImageView iv = (ImageView) findViewById(R.id.menual_backIV);
		iv.setBackgroundResource(R.drawable.duto_1);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		final AlertDialog.Builder ad = new AlertDialog.Builder(this);

		ad.setIcon(R.drawable.icon_popup);

		ad.setTitle("\ufffd\ufffd\ufffd\ufffd");

		ad.setMessage("\ufffd\ufffd\ufffd\u04ff\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u00f0\u06bd\ufffd\ufffd\u03f1\ufffd?"); 

		// The negative button opens Play directly and finishes the manual; the positive one only
		// closes the dialog so the pages stay.
		ad.setNegativeButton("\ufffd\u01b4\u03ff\ufffd", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				Intent it = new Intent(Menual.this, Play.class); 
				startActivity(it);
				finish();
			}
		});


		ad.setPositiveButton("\ufffd\ufffd", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
		
			
			}
		});
		ad.show();

	


		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				page++;
				// Easy path trace: a tap from page 6 makes page 7, which is bumped to 8, so duto_7
				// is never shown and taps continue through 8 and 9; then 10 starts Play.
				if(getTitle( 10 )==false){
					if(page == 7){
						page++;
					}
				}
				// Hard path trace: the first tap makes page 2, which is then forced to 7 so duto_7
				// shows. The next tap makes 8, which starts Play and finishes, while the rest of
				// this handler still runs.
				if(page == 8 && getTitle(10)==true){
					Intent it = new Intent(Menual.this, Play.class); 
					
					startActivity(it);
					finish();
				}
				if(getTitle(10)==true){
					if(page  != 7){
						page = 7;
					}
				}
				if(page == 2){
					iv.setBackgroundResource(R.drawable.duto_2);
				}
				if(page == 3){
					iv.setBackgroundResource(R.drawable.duto_3);
				}
				if(page == 4){
					iv.setBackgroundResource(R.drawable.duto_4);
				}
				if(page == 5){
					iv.setBackgroundResource(R.drawable.duto_5);
					startBgm2(R.raw.say_gohst);
				}
				if(page == 6){
					stopBgm2();
					iv.setBackgroundResource(R.drawable.duto_6);
				}
				if(page == 7){
					iv.setBackgroundResource(R.drawable.duto_7);
				}
				if(page == 8){
					iv.setBackgroundResource(R.drawable.duto_8);
				}
				if(page == 9){
					iv.setBackgroundResource(R.drawable.duto_9);
				}
				if(page == 10){
					Intent it = new Intent(Menual.this, Play.class); 
					startActivity(it);
					finish();
				}
			}
		});

	}

}
