/*
 * Plays one of the ending videos with the screen kept on and closes itself when playback
 * completes, after first showing a one-button notice built from a FileManager counter.
 */
package kr.co.tordevan.pdgame;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

public class Credit extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		startVideo();
	}
	
	public void startVideo(){
		FileManager fm = new FileManager(this);
		// The two-argument BoxCreater only closes on its button, and showing a dialog does not
		// block, so the video below starts without waiting for the user.
		new BoxCreater(this, "\u016c\ufffd\ufffd\ufffd\ufffd \u0178\ufffd\ufffd : " + fm.getExtraInt(3) +
				"\ufffd\ufffd\n\n\ufffd\u033e\ufffd\ufffd\u03f1\ufffd\ufffd \u016c\ufffd\ufffd\ufffd\ufffd \u023d\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u0574\u03f4\ufffd.");
		VideoView videoView = (VideoView)findViewById(R.id.creditVV);
		// without an extra (e.g. opened from the main menu) the default ending is used
		int ending = getIntent().getIntExtra("#ending", 0);
		Uri videoUri;
		// Extra 1 picks real_end, 2 picks kill_end, and any other value falls through to end_ilu.
		if( ending == 1){
			videoUri = Uri.parse("android.resource://"+getPackageName()+"/raw/real_end");
		}
		else if( ending == 2){
			videoUri = Uri.parse("android.resource://"+getPackageName()+"/raw/kill_end");
		}
		else{
			videoUri = Uri.parse("android.resource://"+getPackageName()+"/raw/end_ilu");
		}
		videoView.setVideoURI(videoUri);
		videoView.start();
		
		// Finishing on completion drops back to whichever activity started the credits.
		videoView.setOnCompletionListener (new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
			});
		
		
	}


	

}
