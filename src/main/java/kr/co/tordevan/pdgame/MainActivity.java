/*
 * Runs the title screen: loops the menu music, shows an interstitial ad once it loads, and routes
 * its buttons to the game, the manual and the credits. Earned titles are boolean flags in the
 * "titledata" preferences under keys "title_" plus the id. Each resume redraws their badges, shows
 * the clear count and best record read from FileManager, and may prompt for a review. The same
 * preferences hold flag 10, which the manual and hard-mode buttons set before opening Menual so
 * that Menual knows which path to show. Music is paused in onPause, restarted in onResume and
 * released in onDestroy.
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
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/* 
 * ==========================================
 * MainActivity ( 게임 메인 액티비티 )
 * ==========================================
 */
public class MainActivity extends Activity {
	
	/* 브금 플레이어 */
	MediaPlayer mp2;
	
	/* 파라미터 */
	boolean flag = false;
	/* 타이틀 고유번호 */
	int title_real = 1 ,title_ilusion = 2, title_killer = 3, title_nosave = 4,title_hard = 5, title_review = 6;
	
	/* 타이틀 획득여부 불러오기 */
	public boolean getTitle(int t){
		// A title never written reads as false, so a fresh install shows no badges.
		SharedPreferences sp = getSharedPreferences("titledata", Context.MODE_PRIVATE);
		return sp.getBoolean("title_"+t, false);
	}
	public void setTitle(int t,boolean boo){
		SharedPreferences sp = getSharedPreferences("titledata", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("title_"+t, boo);
		// commit writes before returning, so the flag is stored before the next activity is
		// started.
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
		FileManager fm = new FileManager(this);
		fm.createIfMissing();
		TextView tv = (TextView)findViewById(R.id.clear);
		// Extra 1 is shown as the clear count and extra 2 as the best record; while the clear
		// count is 0, the whole text view is hidden.
		tv.setText("클리어 : "+fm.getExtraInt(1)+"\n최단기록 : "+fm.getExtraInt(2));
		if(fm.getExtraInt(1) == 0){
			tv.setVisibility(View.GONE);
		}else{
			tv.setVisibility(View.VISIBLE); 
		}
		// Resumes the music paused in onPause; on first launch onCreate has already started it.
		if (mp2 != null) {
			mp2.start();
		}
		  
	
		
		// The review prompt reappears on every resume once any of titles 1, 2 or 3 is earned,
		// until the review title 6 is set.
		if ((getTitle(title_real)||getTitle(title_ilusion)||getTitle(title_killer)) && !(getTitle(title_review))) {
			final AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle("선물");

			ad.setMessage("클리어보너스! 리뷰를 달면 훈장1개를 드립니다!.");

			ad.setIcon(R.drawable.icon_popup);

			// Only the neutral button leads to the review; the positive button merely closes the
			// dialog.
			ad.setNeutralButton("확인", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					setReview();			
				}
			});
	
			ad.setPositiveButton("취소", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {				
				}
			});

			ad.show();
		}
		reset_title();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp2 != null) {
			mp2.release();
		}
	}

	/* 브금 실행 */
	public void startBgm2(int sound) {
		// The earlier player is released first so two loops never play at once; looping keeps the
		// menu theme going until pause or destroy.
		if (mp2 != null) {
			mp2.release();
		}
		mp2 = null;
		mp2 = MediaPlayer.create(this, sound);
		mp2.setLooping(true);
		mp2.start();
	}
	
	/**
	 * Title 6 is set as soon as the store page is launched, not after any review is written, so
	 * its badge appears on the next onResume and the prompt stops.
	 */
	public void setReview(){
	
		final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=kr.co.tordevan.pdgame");
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		setTitle(title_review,true);
	}

	/**
	 * Each badge image is VISIBLE when its title is earned and GONE otherwise, so hidden badges
	 * take no layout space.
	 */
	public void reset_title(){
		ImageView iv_k,iv_r,iv_i,iv_n,iv_rv,iv_h;
		iv_k = (ImageView)findViewById(R.id.title_killer);
		iv_r = (ImageView)findViewById(R.id.title_real);
		iv_i = (ImageView)findViewById(R.id.title_ilusion);
		iv_n = (ImageView)findViewById(R.id.title_nosave);
		iv_rv = (ImageView)findViewById(R.id.title_review);
		iv_h = (ImageView)findViewById(R.id.title_hardmode);
		
		iv_k.setVisibility( (getTitle(title_killer))? View.VISIBLE : View.GONE );
		iv_r.setVisibility( (getTitle(title_real))? View.VISIBLE : View.GONE );
		iv_i.setVisibility( (getTitle(title_ilusion))? View.VISIBLE : View.GONE );
		iv_n.setVisibility( (getTitle(title_nosave))? View.VISIBLE : View.GONE );
		iv_rv.setVisibility( (getTitle(title_review))? View.VISIBLE : View.GONE );
		iv_h.setVisibility( (getTitle(title_hard))? View.VISIBLE : View.GONE );
		
		
		Button btn5 = (Button)findViewById(R.id.imgHardBtn);
		if( getTitle(title_real) || getTitle(title_ilusion)|| getTitle(title_killer) ){
			btn5.setBackgroundResource(R.drawable.button_3);
		}else{
			btn5.setBackgroundResource(R.drawable.button_3);
		}
	}
	
	
	
	/* onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		startBgm2(R.raw.bgm_main);


		
		
		
		// The ad is shown from onAdLoaded, so it appears over the menu whenever loading finishes,
		// once per onCreate.
		AdRequest adRequest = new AdRequest.Builder().build();
		final InterstitialAd it = new InterstitialAd (this);
		it.setAdUnitId ("ca-app-pub-0000000000000000/0000000000");
		it.loadAd (adRequest);
		it.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		        super.onAdLoaded();
		        it.show();
		    }
		});
		
		
		
				
		
		/* 새게임 */
		Button btn = (Button) findViewById(R.id.main_settingBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(MainActivity.this, Play.class); 
				it.putExtra("bool_load",true); //불러올게 있는지 확인
				startActivity(it);
			}
		});
		


		/* 설명서 */ 
		Button btn3 = (Button)findViewById(R.id.imgChBtn);
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flag 10 set to false tells Menual to walk the full set of manual pages.
				setTitle(10,false); 
				
				Intent it = new Intent(MainActivity.this, Menual.class); 
				startActivity(it);
			}
		});
		
		

		/* 하드모드 */ 
		Button btn5 = (Button)findViewById(R.id.imgHardBtn);
		btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Players with any ending title go straight to the hard-mode manual. Others first
				// get the warning, whose only button does the same, so both paths end with flag 10
				// true.
				if( getTitle(title_real) || getTitle(title_ilusion)|| getTitle(title_killer) ){
					
					setTitle(10,true); 
					Intent it = new Intent(MainActivity.this, Menual.class); 
					startActivity(it);
				}else{
					final AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);

					ad.setTitle("부적합");

					ad.setMessage("공포감과 난이도를 극대화 하였습니다. 하드모드는 이지모드의 설명서를 포함하지 않습니다. 하드모드 클리어시 최단기록과 클리어 횟수가 메인화면에 표시됩니다.\n\n공략을 참고하시거나 이지모드를 권장합니다.");

					ad.setIcon(R.drawable.icon_popup);

					ad.setNeutralButton("확인", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							setTitle(10,true); 
							Intent it = new Intent(MainActivity.this, Menual.class); 
							startActivity(it);			
						}
					});
			

					ad.show();

				}

			}
		});
		
		
		/* 크레딧 */
		Button btn1 = (Button)findViewById(R.id.crd);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(MainActivity.this, Credit.class); 
				
				startActivity(it);
			}
		});

	}

	

}
