/*
 * Runs the main screen of a first-person exploration game on a grid. level_y and level_x pick a
 * cell and level_see picks one of four facings; together they index mapData.Map for the background
 * image and objectData.Map for a pickable item. The arrow buttons call touchUp, touchDown,
 * touchLeft and touchRight, which move or turn and then call resetDisplay to redraw or undo an
 * impossible move, with HideBtn hiding arrows that lead nowhere. A long press on the info button
 * runs touchInfo, which follows linked views, advances story_point at scripted spots and adds
 * items to the nested Inventory. Dialogue lines are queued with putMessageQ and played one per tap
 * by showMessage, optionally followed by a Runnable, while progress, items, one-time scare flags
 * and earned titles live in SharedPreferences and a background thread counts play time.
 */
package kr.co.tordevan.pdgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Play extends Activity{
	/**
	 * Five players, one per sound role: mp plays voice lines (startBgm), mp2 the looping music
	 * (startBgm2), mp3 step and random sounds (startBgm3), mp4 the voice started in touchUp, and
	 * mpg short effects (startBgmg). Each starter releases the old player of its role before
	 * creating the next, and onDestroy releases whatever is left.
	 */
	MediaPlayer mp;
	MediaPlayer mp2;
	MediaPlayer mp3;
	MediaPlayer mp4;
	MediaPlayer mpg;
	Bundle saved;


	/**
	 * Started by resetDisplay when the player reaches cell (16, 34), then set to null so a second
	 * arrival there only finishes the activity. The ending branches in touchUp first put the
	 * ending number 1, 2 or 3 on it under "#ending".
	 */
	Intent creditIntent;
	Button leftbtn;
	Button rightbtn;
	Button upbtn;
	Button downbtn;

	ImageView game_bg;
	Button gameplay_goInfo;
	TextView floor_tv;
	Inventory inv;
	RelativeLayout rl2;
	LinearLayout gl2;
	/**
	 * When true, investigating a view with nothing in it shows the current x, y and facing instead
	 * of the not-found line.
	 */
	boolean TestMode = false;
	/**
	 * Title numbers become keys "title_" + n in the "titledata" preferences. Besides these six,
	 * number 10 is read as hard mode in onCreate and number 11 marks a hard-mode clear already
	 * counted for the current save.
	 */
	int title_real = 1;
	int title_ilusion = 2;
	int title_killer = 3;
	int title_nosave = 4;
	int title_hard = 5;
	int title_review = 6;
	/**
	 * When true, showGameover does nothing, and the ghost voice in touchUp and both showGhost2
	 * overloads are skipped.
	 */
	boolean debug = false;
	/**
	 * Indexed by item code. onCreate fills codes 0 to 32 and leaves the last two slots null, so a
	 * code above 32 read through this array throws a NullPointerException when a field is
	 * accessed.
	 */
	public item[] game_item = new item[35];
	objectData oj = new objectData();
	/**
	 * Set by touchUp just before moving so the next resetDisplay zooms into the new image through
	 * gamebg_AnimCG. resetDisplay clears it when it animates, and touchUp clears it again at the
	 * end for moves that did not redraw.
	 */
	boolean upAnim = false;
	/**
	 * load is true when the intent asked for a load, when the activity is recreated with saved
	 * state, or after saveData; loadRequested keeps only the intent's value. load decides whether
	 * the no-save title is earned, and loadRequested drives the hard-mode clear counting.
	 */
	boolean load = false;
	boolean loadRequested = false;
	/**
	 * level_x is the column and level_y the row. setFloor treats rows 3, 9, 15, 21 and 27 as the
	 * corridors of floors 1 to 5; row 32 holds views reached by investigating, and rows 34 and 36
	 * hold the ending sequences walked with the right arrow.
	 */
	private int level_x;
	private int level_y;
	private int level_see;
	/**
	 * Facings double as the third map index, so the values must stay 0 to 3.
	 */
	private int seeUp = 0;
	private int seeDown = 1;
	private int seeLeft = 2;
	private int seeRight = 3;
	/**
	 * Switched by the menu-key dialog in setVoice; when false, voice lines are still loaded by
	 * startBgm but not started.
	 */
	boolean voiceOn = true;
	/**
	 * Overlay flags read by onBackPressed, which closes the inventory first, then the map, then
	 * the diary, and shows the pause dialog only when none of them is open.
	 */
	boolean show_map_bool = false;
	boolean dlshow = false;
	boolean show_inv = false;
	boolean toastShown = false;
	/**
	 * Cleared while the zoom animation runs and set again at its end. The four arrow handlers and
	 * the long press on the info button do nothing while it is false, so a second move cannot
	 * start mid-animation.
	 */
	boolean touchAble = true;
	/**
	 * Set by HideButtonNoRight and cleared by ShowButton. While true, showChat neither hides nor
	 * restores the controls, so the lone right arrow of an ending sequence stays on screen through
	 * the dialogue.
	 */
	boolean showRight = false;
	/**
	 * Passed back into setFloor on each move; setFloor uses it only as the number in the corridor
	 * label for cells it does not name otherwise. Saved and restored under "floor".
	 */
	int now_floor = 1;
	int steps = 0;
	/**
	 * ghost_in is true from the moment the ghost voice starts until its completion listener runs;
	 * ghost_step holds the value of steps at that start, so touchUp can tell how many forward
	 * presses were made while the voice played.
	 */
	boolean ghost_in = false;
	boolean ghost_ck = false;
	int ghost_step = 0;
	/**
	 * Counts presses of the back, left and right arrows together. touchDown and touchLeft roll the
	 * face scare when the count reaches a multiple of ten, touchRight when it reaches a multiple
	 * of thirty, so which button triggers the roll depends on the shared count.
	 */
	int goge = 0;
	/**
	 * Guards showGhost against overlap: while one image is up a second call is ignored, and the
	 * delayed hide resets the flag.
	 */
	boolean showG = false;
	/**
	 * Both counters rise once a second on secondTimer's thread while not paused. all_second is
	 * written to extra slot 3 on a clear and compared with slot 2 for a hard-mode clear from a
	 * save.
	 */
	public int second = 0;
	public int all_second = 0;
	/**
	 * Written on the UI thread in onPause and onResume and read on secondTimer's thread; volatile
	 * makes each new value visible to that thread without locking.
	 */
	volatile boolean paused = false;
	// Counts elapsed play time in seconds while the screen is not paused, until onDestroy
	// interrupts it
	Thread secondTimer = new Thread(new Runnable() {
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				if (!paused) {
					second++;
					all_second++;
				}
			}
		}
	});
	/**
	 * True while the hard-mode face is shown. A back, left or right press clears it and hides the
	 * overlay; if it is still true when the 998 ms check posted by showGhost2 runs, the game is
	 * over.
	 */
	boolean show_hj_ghost = false;
	/**
	 * Starts from title 10 and is replaced by the saved "hard" flag when a save is loaded. In hard
	 * mode the hint line stays empty, the pause dialog refuses to save, showGhost draws nothing,
	 * and showGhost2 is allowed to show the face.
	 */
	boolean HardMode = false;
	/**
	 * Dialogue queue: each messageQ row holds name, text and the image id as a string, bgmQ holds
	 * an optional sound for the same row, message_C is the next free row and now_chat the next row
	 * to display. Both arrays have 30 rows, so a 31st putMessageQ before the queue is cleared
	 * throws ArrayIndexOutOfBoundsException.
	 */
	int now_chat = 0;
	boolean show_chat = false;
	String[][] messageQ = new String[30][3];
	int[] bgmQ = new int[30];
	int message_C = 0;
	/**
	 * Story progress. Scripted triggers raise it by one at a time, and it indexes auto_Story's 25
	 * hints, so it must stay between 0 and 24; doors and the map button compare it against
	 * thresholds.
	 */
	int story_point = 0;
	/**
	 * Stored and restored by saveData and loadData; no shown code changes it.
	 */
	int level_hp = 3;

	/**
	 * A title that was never written reads as false.
	 */
	public boolean getTitle(int t) {
		SharedPreferences sp = getSharedPreferences("titledata",
				Activity.MODE_PRIVATE);
		return sp.getBoolean("title_" + t, false);
	}

	/**
	 * commit writes synchronously, so the flag is on disk before the next statement runs.
	 */
	public void setTitle(int t, boolean b) {
		SharedPreferences sp = getSharedPreferences("titledata",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("title_" + t, b);
		ed.commit();
	}

	/**
	 * Overrides Activity.setTitle(int), so a one-int setTitle call on this activity marks title t
	 * as earned in "titledata" instead of changing the window title.
	 */
	@Override
	public void setTitle(int t) {
		SharedPreferences sp = getSharedPreferences("titledata",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("title_" + t, true);
		ed.commit();
	}

	/**
	 * Finishes this screen before starting the Gameover activity, so going back from there does
	 * not return into the failed game. In debug mode nothing happens.
	 */
	public void showGameover() {
		if (!debug) {
			finish();
			Intent it = new Intent(this, Gameover.class);
			startActivity(it);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("", "### NEWCONF");
	}

	/**
	 * The steps run in a fixed order: the layout first because getId and every findViewById need
	 * it, then the timer, the mode and load flags, the item table, the view lookups, the
	 * inventory, a default start cell and the music. After that come either the saved state or a
	 * fresh scare table, the first redraw, and the opening scene of a new game.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// setDaemon has to come before start, since Java rejects it on a running thread with
		// IllegalThreadStateException.
		secondTimer.setDaemon(true);
		secondTimer.start();
		creditIntent = new Intent(this, Credit.class);
		// This value comes from title 10 in "titledata"; loadData replaces it with the saved flag
		// when a save is found.
		HardMode = getTitle(10);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		load = getIntent().getBooleanExtra("bool_load", false);
		loadRequested = getIntent().getBooleanExtra("bool_load", false);
		// A non-null bundle means the activity is being recreated. Nothing is read from the
		// bundle, but load is forced true so position and items come back from the saved
		// preferences.
		if (savedInstanceState == null) {
			Log.d("", "### NULL");
		} else {
			Log.d("", "### NOT NULL");
			load = true;
		}
		saved = savedInstanceState;
		// Each entry's index equals its code. Codes 12 to 32 use the constructor with true,
		// marking diary pages that the inventory grid leaves out and the diary screen shows.
		game_item[0] = new item(0, R.drawable.item_01_cmkey, "CM실 열쇠",
				"CM실 열쇠를 획득하였습니다.");
		game_item[1] = new item(1, R.drawable.item_02_cookkey, "가사실 열쇠",
				"가사실 열쇠를 획득하였습니다.");
		game_item[2] = new item(2, R.drawable.item_03_gangdangkey, "강당 열쇠",
				"강당 열쇠를 획득하였습니다.");
		game_item[3] = new item(3, R.drawable.item_04_sciencekey, "과학실 열쇠",
				"과학실 열쇠를 획득하였습니다.");
		game_item[4] = new item(4, R.drawable.item_05_teacherkey, "1학년 교무실 열쇠",
				"1학년 교무실 열쇠를 획득하였습니다.");
		game_item[5] = new item(5, R.drawable.item_06_haengjungkey, "행정실 열쇠",
				"행정실 열쇠를 획득하였습니다.");
		game_item[6] = new item(6, R.drawable.item_07_boxkey, "창고 열쇠",
				"창고 열쇠를 획득하였습니다.");
		game_item[7] = new item(7, R.drawable.item_08_artkey, "미술실 열쇠",
				"미술실 열쇠를 획득하였습니다.");
		game_item[8] = new item(8, R.drawable.item_09_musickey, "음악실 열쇠",
				"음악실 열쇠를 획득하였습니다.");
		game_item[9] = new item(9, R.drawable.item_10_knife, "식칼",
				"식칼을 획득하였습니다.");
		game_item[10] = new item(10, R.drawable.item_11_light, "손전등",
				"손전등을 획득하였습니다.");
		game_item[11] = new item(11, R.drawable.item_12_diary, "일기장 케이스",
				"일기장 케이스를 획득하였습니다.");
		game_item[12] = new item(12, R.drawable.diary_01, "1번 일기장",
				"1번 일기장을 획득하였습니다.", true);
		game_item[13] = new item(13, R.drawable.diary_02, "2번 일기장",
				"2번 일기장을 획득하였습니다.", true);
		game_item[14] = new item(14, R.drawable.diary_03, "3번 일기장",
				"3번 일기장을 획득하였습니다.", true);
		game_item[15] = new item(15, R.drawable.diary_04, "4번 일기장",
				"4번 일기장을 획득하였습니다.", true);
		game_item[16] = new item(16, R.drawable.diary_05, "5번 일기장",
				"5번 일기장을 획득하였습니다.", true);
		game_item[17] = new item(17, R.drawable.diary_06, "6번 일기장",
				"6번 일기장을 획득하였습니다.", true);
		game_item[18] = new item(18, R.drawable.diary_07, "7번 일기장",
				"7번 일기장을 획득하였습니다.", true);
		game_item[19] = new item(19, R.drawable.diary_08, "8번 일기장",
				"8번 일기장을 획득하였습니다.", true);
		game_item[20] = new item(20, R.drawable.diary_09, "9번 일기장",
				"9번 일기장을 획득하였습니다.", true);
		game_item[21] = new item(21, R.drawable.diary_10, "10번 일기장",
				"10번 일기장을 획득하였습니다.", true);
		game_item[22] = new item(22, R.drawable.diary_11, "11번 일기장",
				"11번 일기장을 획득하였습니다.", true);
		game_item[23] = new item(23, R.drawable.diary_12, "12번 일기장",
				"12번 일기장을 획득하였습니다.", true);
		game_item[24] = new item(24, R.drawable.diary_13, "13번 일기장",
				"13번 일기장을 획득하였습니다.", true);
		game_item[25] = new item(25, R.drawable.diary_14, "14번 일기장",
				"14번 일기장을 획득하였습니다.", true);
		game_item[26] = new item(26, R.drawable.diary_15, "15번 일기장",
				"15번 일기장을 획득하였습니다.", true);
		game_item[27] = new item(27, R.drawable.diary_16, "16번 일기장",
				"16번 일기장을 획득하였습니다.", true);
		game_item[28] = new item(28, R.drawable.diary_17, "17번 일기장",
				"17번 일기장을 획득하였습니다.", true);
		game_item[29] = new item(29, R.drawable.diary_18, "18번 일기장",
				"18번 일기장을 획득하였습니다.", true);
		game_item[30] = new item(30, R.drawable.diary_19, "19번 일기장",
				"19번 일기장을 획득하였습니다.", true);
		game_item[31] = new item(31, R.drawable.diary_20, "20번 일기장",
				"20번 일기장을 획득하였습니다.", true);
		game_item[32] = new item(32, R.drawable.diary_21, "21번 일기장",
				"21번 일기장을 획득하였습니다.", true);

		// getId must follow setContentView, and the Inventory must exist before anything asks for
		// items, including loadData and the story checks below.
		getId();
		inv = new Inventory(this);
		// A fresh game starts at cell (11, 0) facing up; loadData overwrites these when a save
		// exists.
		level_see = seeUp;
		level_x = 11;
		level_y = 0;
		setStory("");

		startBgm2(R.raw.bgm_playing);

		if (load) {
			loadData();
		} else {
			// A new game sets scare flags 0 to 100 back to true so each scripted ghost can appear
			// once more.
			resetGhost();
		}
		// Draws the first view; seeLeft is only the fallback facing if the stored cell has no
		// image for the current facing.
		resetDisplay(0, 0, seeLeft);
		// The opening plays only for a game at story 0 still on the start cell: it jumps to story
		// 2, redraws, restores the controls and queues the first four lines.
		if (story_point == 0) {
			if (level_x == 11 && level_y == 0 && level_see == seeUp) {
				story_point = 2;
				auto_Story();
				level_x = 11;
				level_y = 0;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
				ShowButton();
				putMessageQ("희선", "현지... 현지가 자살을 했다고?",
						R.drawable.char_hs_nomal_3);
				putMessageQ("희선", "어떤 일을 당해도 그렇게 밝고 긍정적인 애가...",
						R.drawable.char_hs_nomal_2);
				putMessageQ("희선", "어서 빨리 일기장을 찾아야 해..",
						R.drawable.char_hs_nomal_1);
				putMessageQ("희선", "사물함에 넣어놨겠지?",
						R.drawable.char_hs_nomal_8);
				showMessage();
			}
		}
		// A game at story 1 on the start cell jumps to story 2 without the opening dialogue.
		if (story_point == 1) {
			if (level_x == 11 && level_y == 0 && level_see == seeUp) {
				story_point = 2;
				auto_Story();
			}
		}

		Log.d("", "#onCreate");
	}

	/**
	 * Stops the play-time count and pauses only the looping music; other players that are still
	 * sounding keep going.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		if (mp2 != null) {
			if (mp2.isPlaying())
				mp2.pause();
		}
		Log.d("", "#onP");
	}

	/**
	 * Restarts the looping music whether or not it was playing before the pause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("", "#onR");
		paused = false;
		if (mp2 != null) {
			mp2.start();
		}
	}

	/**
	 * Interrupting the timer ends its loop through the InterruptedException path; then every
	 * player that was created is released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		secondTimer.interrupt();
		for (MediaPlayer player : new MediaPlayer[] { mp, mp2, mp3, mp4, mpg }) {
			if (player != null)
				player.release();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("", "#onRSTT");
	}

	/**
	 * objectData.Map uses the same [row][column][facing] index as mapData.Map and holds an item
	 * code or -1. If the view holds an item not yet owned, an overlay shows its image and pickup
	 * text and the item is added; otherwise a not-found line is queued and shown.
	 */
	public void show_object() {
		if (objectData.Map[level_y][level_x][level_see] != -1
				&& !inv.getItemCheck(objectData.Map[level_y][level_x][level_see])) {
			final int item_code = objectData.Map[level_y][level_x][level_see];
			final RelativeLayout rl = (RelativeLayout) findViewById(R.id.item_bgRL);
			final LinearLayout ll = (LinearLayout) findViewById(R.id.item_imgLL01);
			final TextView tv = (TextView) findViewById(R.id.item_nameTV);
			rl.setVisibility(View.VISIBLE);
			Log.d("", "### show_object() + "
					+ objectData.Map[level_y][level_x][level_see]);
			View.OnClickListener ocl = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rl.setVisibility(View.GONE);

				}
			};
			// The stored code must be one of 0 to 32, the codes filled into game_item.
			ll.setBackgroundResource(game_item[item_code].img);
			tv.setText(game_item[item_code].message);
			rl.setOnClickListener(ocl);
			ll.setOnClickListener(ocl);
			// The item is added as soon as the overlay appears, so it counts even if the player
			// never taps the overlay away, and a second investigation of the same view falls to
			// the not-found branch.
			inv.getItem(item_code);
		} else {
			if (TestMode) {
				putMessageQ("???", "X : " + level_x + "\nY : " + level_y
						+ "\nSee : " + level_see + "\n", R.drawable.noimg);
			} else {
				putMessageQ("???", "아무것도 발견하지 못했습니다.", R.drawable.noimg);
				}
			showMessage();
			Log.d("", "### NO show_object() + "
					+ objectData.Map[level_y][level_x][level_see]);
		}
	}

	/**
	 * Hides the controls while open; onBackPressed or the close icon restores them.
	 */
	public void show_map() {
		RelativeLayout rl;
		rl = (RelativeLayout) findViewById(R.id.map_bgRL);
		rl.setVisibility(View.VISIBLE);
		show_map_bool = true;
		HideButton();
	}

	/**
	 * Diary row n is shown only when item 11 + n is owned, so rows 1 to 21 match diary codes 12 to
	 * 32; for example, owning code 21 shows row 10. The close icon is made visible by the caller,
	 * not here.
	 */
	public void show_diary() {

		RelativeLayout rl;
		LinearLayout dl1, dl2, dl3, dl4, dl5, dl6, dl7, dl8, dl9, dl10, dl11, dl12, dl13, dl14, dl15, dl16, dl17, dl18, dl19, dl20, dl21;
		rl = (RelativeLayout) findViewById(R.id.diary_bgRL);
		dl1 = (LinearLayout) findViewById(R.id.diary_1LL);
		dl2 = (LinearLayout) findViewById(R.id.diary_2LL);
		dl3 = (LinearLayout) findViewById(R.id.diary_3LL);
		dl4 = (LinearLayout) findViewById(R.id.diary_4LL);
		dl5 = (LinearLayout) findViewById(R.id.diary_5LL);
		dl6 = (LinearLayout) findViewById(R.id.diary_6LL);
		dl7 = (LinearLayout) findViewById(R.id.diary_7LL);
		dl8 = (LinearLayout) findViewById(R.id.diary_8LL);
		dl9 = (LinearLayout) findViewById(R.id.diary_9LL);
		dl10 = (LinearLayout) findViewById(R.id.diary_10LL);
		dl11 = (LinearLayout) findViewById(R.id.diary_11LL);
		dl12 = (LinearLayout) findViewById(R.id.diary_12LL);
		dl13 = (LinearLayout) findViewById(R.id.diary_13LL);
		dl14 = (LinearLayout) findViewById(R.id.diary_14LL);
		dl15 = (LinearLayout) findViewById(R.id.diary_15LL);
		dl16 = (LinearLayout) findViewById(R.id.diary_16LL);
		dl17 = (LinearLayout) findViewById(R.id.diary_17LL);
		dl18 = (LinearLayout) findViewById(R.id.diary_18LL);
		dl19 = (LinearLayout) findViewById(R.id.diary_19LL);
		dl20 = (LinearLayout) findViewById(R.id.diary_20LL);
		dl21 = (LinearLayout) findViewById(R.id.diary_21LL);

		rl.setVisibility(View.VISIBLE);
		dlshow = true;
		HideButton();
		if (inv.getItemCheck(12)) {
			dl1.setVisibility(View.VISIBLE);
		} else {
			dl1.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(13)) {
			dl2.setVisibility(View.VISIBLE);
		} else {
			dl2.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(14)) {
			dl3.setVisibility(View.VISIBLE);
		} else {
			dl3.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(15)) {
			dl4.setVisibility(View.VISIBLE);
		} else {
			dl4.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(16)) {
			dl5.setVisibility(View.VISIBLE);
		} else {
			dl5.setVisibility(View.GONE);
		}
		if (inv.getItemCheck(17)) {
			dl6.setVisibility(View.VISIBLE);
		} else {
			dl6.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(18)) {
			dl7.setVisibility(View.VISIBLE);
		} else {
			dl7.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(19)) {
			dl8.setVisibility(View.VISIBLE);
		} else {
			dl8.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(20)) {
			dl9.setVisibility(View.VISIBLE);
		} else {
			dl9.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(21)) {
			dl10.setVisibility(View.VISIBLE);
		} else {
			dl10.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(22)) {
			dl11.setVisibility(View.VISIBLE);
		} else {
			dl11.setVisibility(View.GONE);
		}
		if (inv.getItemCheck(23)) {
			dl12.setVisibility(View.VISIBLE);
		} else {
			dl12.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(24)) {
			dl13.setVisibility(View.VISIBLE);
		} else {
			dl13.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(25)) {
			dl14.setVisibility(View.VISIBLE);
		} else {
			dl14.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(26)) {
			dl15.setVisibility(View.VISIBLE);
		} else {
			dl15.setVisibility(View.GONE);
		}

		if (inv.getItemCheck(27)) {
			dl16.setVisibility(View.VISIBLE);
		} else {
			dl16.setVisibility(View.GONE);
		}
		if (inv.getItemCheck(28)) {
			dl17.setVisibility(View.VISIBLE);
		} else {
			dl17.setVisibility(View.GONE);
		}
		if (inv.getItemCheck(29)) {
			dl18.setVisibility(View.VISIBLE);
		} else {
			dl18.setVisibility(View.GONE);
		}
		if (inv.getItemCheck(30)) {
			dl19.setVisibility(View.VISIBLE);
		} else {
			dl19.setVisibility(View.GONE);
		}
		if (inv.getItemCheck(31)) {
			dl20.setVisibility(View.VISIBLE);
		} else {
			dl20.setVisibility(View.GONE);
		}
		if (inv.getItemCheck(32)) {
			dl21.setVisibility(View.VISIBLE);
		} else {
			dl21.setVisibility(View.GONE);
		}
	}

	/**
	 * With an overlay open, back closes it, hides the close icon and restores the controls.
	 * Otherwise a dialog offers continue (which does nothing), save, and return to the main
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if (show_inv) {
			show_inv = false;
			RelativeLayout inv_bgLL = (RelativeLayout) findViewById(R.id.inv_bgRL);
			ShowButton();
			inv_bgLL.setVisibility(View.GONE);
			ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
			closeIV.setVisibility(View.GONE);
		} else if (show_map_bool) {
			RelativeLayout rl;
			rl = (RelativeLayout) findViewById(R.id.map_bgRL);
			rl.setVisibility(View.GONE);
			show_map_bool = false;
			ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
			closeIV.setVisibility(View.GONE);
			ShowButton();
		} else if (dlshow) {
			RelativeLayout rl;
			rl = (RelativeLayout) findViewById(R.id.diary_bgRL);
			rl.setVisibility(View.GONE);
			dlshow = false;
			ShowButton();
			ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
			closeIV.setVisibility(View.GONE);
		} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("그림 일기");
			ad.setMessage("수행할 작업을 선택해주세요.");
			ad.setIcon(R.drawable.icon_popup);
			ad.setNegativeButton("계속하기", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			ad.setNeutralButton("저장", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saving is refused while show_chat is set, which showMessage() sets and the
					// end of that dialogue clears. The confirmation line is queued before saveData
					// runs and shown at once.
					if (!show_chat) {
						if (HardMode) {
							putMessageQ("???",
									"하드모드는 뒤로가기 저장 기능을 제공하지 않습니다.\n1층 창고 맞은편 컴퓨터실을 이용하세요.",
									R.drawable.noimg);
						} else {
							putMessageQ("???", "저장되었습니다.", R.drawable.noimg);
							saveData();
						}
						showMessage();
					} else {
						Toast t = Toast.makeText(Play.this,
								"대화중에는 저장할 수 없습니다.", Toast.LENGTH_LONG);
						t.show();
					}
				}
			});
			ad.setPositiveButton("메인으로", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Calls the Activity implementation directly, which finishes the screen;
					// calling onBackPressed here would reopen this dialog.
					Play.super.onBackPressed();
				}
			});
			ad.show();
		}
	}

	/**
	 * Slot i of the grid shows item code i for codes 0 to 10; diary codes are never placed in the
	 * grid.
	 */
	public void showInven() {
		RelativeLayout inv_bgLL = (RelativeLayout) findViewById(R.id.inv_bgRL);
		inv_bgLL.setVisibility(View.VISIBLE);
		show_inv = true;
		HideButton();
		LinearLayout[] invitemLL = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.inv_item1LL),
				(LinearLayout) findViewById(R.id.inv_item2LL),
				(LinearLayout) findViewById(R.id.inv_item3LL),
				(LinearLayout) findViewById(R.id.inv_item4LL),
				(LinearLayout) findViewById(R.id.inv_item5LL),
				(LinearLayout) findViewById(R.id.inv_item6LL),
				(LinearLayout) findViewById(R.id.inv_item7LL),
				(LinearLayout) findViewById(R.id.inv_item8LL),
				(LinearLayout) findViewById(R.id.inv_item9LL),
				(LinearLayout) findViewById(R.id.inv_item10LL),
				(LinearLayout) findViewById(R.id.inv_item11LL) };
		for (int i = 0; i < 11; i++) {
			if (inv.getItemCheck(i) && !game_item[i].diary) {
				invitemLL[i].setVisibility(View.VISIBLE);
			} else {
				invitemLL[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches the arrow buttons, background, info button and floor label in fields, then wires
	 * every button. The close icon simply calls onBackPressed, so closing an overlay by icon or by
	 * back key takes the same path.
	 */
	public void getId() {
		leftbtn = (Button) findViewById(R.id.gameplay_goLeft);
		rightbtn = (Button) findViewById(R.id.gameplay_goRight);
		upbtn = (Button) findViewById(R.id.gameplay_goUp);
		downbtn = (Button) findViewById(R.id.gameplay_goDown);
		game_bg = (ImageView) findViewById(R.id.gameplay_bgIV);
		gameplay_goInfo = (Button) findViewById(R.id.gameplay_goInfo);
		floor_tv = (TextView) findViewById(R.id.gameplay_floor_textView);
		Button inv_btn = (Button) findViewById(R.id.gameplay_inventory);
		Button map_btn = (Button) findViewById(R.id.gameplay_map);
		Button d_btn = (Button) findViewById(R.id.gameplay_diary);
		ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
		closeIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		closeIV.setVisibility(View.GONE);
		// The diary opens only with item 11 owned; otherwise a dialog with a close button appears.
		d_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (inv.getItemCheck(11)) {
					show_diary();
					ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
					closeIV.setVisibility(View.VISIBLE);
				} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(Play.this);
					ab.setMessage("일기장이 없습니다");
					ab.setPositiveButton("닫기", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					ab.show();
				}
			}
		});
		// Plays an effect on mpg, opens the inventory grid and shows the close icon.
		inv_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startBgmg(R.raw.se_jeeper);
				showInven();
				ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
				closeIV.setVisibility(View.VISIBLE);
			}
		});
		// The map becomes available from story 7, the step whose dialogue at cell (12, 0) reports
		// the map pickup.
		map_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (story_point >= 7) {
					ImageView closeIV = (ImageView) findViewById(R.id.closeIV);
					closeIV.setVisibility(View.VISIBLE);
					show_map();
				} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(Play.this);
					ab.setMessage("지도가 없습니다.");
					ab.setPositiveButton("닫기", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					ab.show();
				}
			}
		});
		// A short tap only shows the long-press hint, once per activity instance.
		gameplay_goInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final boolean debugInfo = false;
				if (debugInfo) {
					AlertDialog.Builder ab = new AlertDialog.Builder(Play.this);
					ab.setMessage("level_x : " + level_x + "\n" + "level_y : "
							+ level_y + "\n" + "level_see : " + level_see
							+ "\n" + "story_point : " + story_point + "\n");
					ab.show();
				}
				// The toast is shown once per activity instance; toastShown is not saved.
				if (!toastShown) {
					Toast t = Toast
							.makeText(
									Play.this,
									" 길게! 터치하면 해당 지역을 조사할 수 있습니다.\n",
									Toast.LENGTH_LONG);
					t.show();
					toastShown = true;
				}
			}
		});
		// Returning false leaves the event unconsumed, so after a long press the short-click
		// listener still runs and can show the hint toast.
		gameplay_goInfo.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (touchAble)
					touchInfo();
				return false;

			}
		});
		// Arrow presses are dropped while touchAble is false, which gamebg_AnimCG holds during its
		// zoom.
		leftbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (touchAble)
					touchLeft();
			}
		});
		rightbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (touchAble)
					touchRight();
			}
		});
		upbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (touchAble)
					touchUp();
			}
		});
		downbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (touchAble)
					touchDown();
			}
		});
	}

	/**
	 * now_floor takes the argument unchanged; the local floor is then replaced from the row for
	 * corridor rows 3, 9, 15, 21 and 27, giving floors 1 to 5. Named cells get room labels, and
	 * any other cell shows the argument's number as a corridor. For example, row 15 at column 17
	 * shows the library label instead of the third-floor corridor.
	 */
	public void setFloor(int floor) {
		now_floor = floor;
		if (level_y == 3) {
			floor = 1;
		} else if (level_y == 9) {
			floor = 2;
		} else if (level_y == 15) {
			floor = 3;
		} else if (level_y == 21) {
			floor = 4;
		} else if (level_y == 27) {
			floor = 5;
		}
		// Corridor rows win over the room table below, except columns 17 and 18 of row 15, which
		// keep the library label.
		if (level_y == 3 || level_y == 9 || level_y == 15 || level_y == 21
				|| level_y == 27) {
			floor_tv.setText(floor + "층 복도");
			if (level_y == 15) {
				if (level_x == 17 || level_x == 18) {
					floor_tv.setText("도서실");
				}
			}
		} else if (level_y == 1 && level_x == 12
				|| level_y == 0 && level_x == 12) {
			floor_tv.setText("행정실");
		} else if (level_y == 1 && level_x == 9) {
			floor_tv.setText("컴퓨터실");
		} else if (level_y == 5 && level_x == 9) {
			floor_tv.setText("창고");
		} else if (level_y == 1 && level_x == 6) {
			floor_tv.setText("가사실");
		} else if (level_y == 7 && level_x == 7) {
			floor_tv.setText("여자 휴게실");
		} else if (level_y == 7 && level_x == 6) {
			floor_tv.setText("남자 휴게실");
		} else if (level_y == 11 && level_x == 2) {
			floor_tv.setText("과학실");
		} else if (level_y == 17 && level_x == 0) {
			floor_tv.setText("1학년 1반");
		} else if (level_y == 13 && level_x == 1) {
			floor_tv.setText("1학년 8반");
		} else if (level_y == 17 && (level_x == 12 || level_x == 13
				|| level_x == 14)) {
			floor_tv.setText("1학년 7반");
		} else if (level_y == 32 && level_x == 2) {
			floor_tv.setText("1학년 7반");
		} else if (level_y == 17 && level_x == 18) {
			floor_tv.setText("도서실");
		} else if (level_y == 13 && (level_x == 16 || level_x == 17)) {
			floor_tv.setText("1학년 교무실");
		} else if (level_y == 32 && level_x == 6) {
			floor_tv.setText("1학년 교무실");
		} else if (level_y == 23 && level_x == 3) {
			floor_tv.setText("2학년 3반");
		} else if (level_y == 19 && level_x == 14) {
			floor_tv.setText("여자 화장실");
		} else if (level_y == 23 && (level_x == 16 || level_x == 17)) {
			floor_tv.setText("음악실");
		} else if (level_y == 19 && level_x == 16) {
			floor_tv.setText("미술실");
		} else if (level_y == 23 && level_x == 19) {
			floor_tv.setText("방송실");
		} else if (level_y == 19 && level_x == 20) {
			floor_tv.setText("보건실");
		} else if (level_y == 29 && level_x == 8) {
			floor_tv.setText("3학년 5반");
		} else if (level_y == 25 && level_x == 16) {
			floor_tv.setText("컴퓨터실");
		} else if (level_y == 31 && level_x >= 1 && level_x <= 6) {
			floor_tv.setText("강당");
		} else if (level_y == 5 && level_x == 7) {
			floor_tv.setText("CM실");
		} else {
			floor_tv.setText(floor + "층 복도");
		}

		// Labels of up to five characters use size 18, longer ones 14: the third-floor corridor
		// label has five characters and keeps 18, the seven-character staff-room label drops to
		// 14.
		if (floor_tv.length() <= 5) {
			floor_tv.setTextSize(18);
		} else if (floor_tv.length() >= 6) {
			floor_tv.setTextSize(14);
		}
	}

	/**
	 * false selects the info_get background, used by touchInfo and touchUp when the current cell
	 * has an item from their list that is not owned yet; true restores the plain one.
	 */
	public void InfoColor(boolean blue) {
		Button btn = (Button) findViewById(R.id.gameplay_goInfo);
		if (blue) {
			btn.setBackgroundResource(R.drawable.info);
		} else {
			btn.setBackgroundResource(R.drawable.info_get);
		}
	}

	/**
	 * Returns the visibility for one arrow. For forward (plus true), listed doorway and stair
	 * views are enabled, and otherwise the neighbouring cell in direction see must have an image
	 * for the current facing. For a turn (plus false), the current cell must have an image for
	 * facing see. An index outside the map is caught and counts as blocked.
	 */
	public int moveCK(int see, boolean plus) {
		boolean Can = false;
		if (plus) {
			// The listed views are the door and stair cells that touchUp handles, where forward
			// leaves the corridor instead of stepping to a neighbour.
			if (17 == level_x && 3 == level_y && seeUp == level_see) {
				Can = true;
			} else if (10 == level_x && 3 == level_y && seeUp == level_see) {
				Can = true;
			} else if (2 == level_x && 3 == level_y && seeUp == level_see) {
				Can = true;
			}
			else if (15 == level_x && 9 == level_y && seeDown == level_see)
				Can = true;
			else if (7 == level_x && 9 == level_y && seeDown == level_see)
				Can = true;
			else if (level_x == 0 && 9 == level_y && seeDown == level_see)
				Can = true;

			else if (15 == level_x && 15 == level_y && seeDown == level_see) {
				Can = true;
			} else if (7 == level_x && 15 == level_y && seeDown == level_see) {
				Can = true;
			} else if (level_x == 0 && 15 == level_y && seeDown == level_see) {
				Can = true;
			} else if (15 == level_x && 21 == level_y && seeDown == level_see) {
				Can = true;
			} else if (7 == level_x && 21 == level_y && seeDown == level_see) {
				Can = true;
			} else if (level_x == 0 && 21 == level_y && seeDown == level_see) {
				Can = true;
			} else if (15 == level_x && 27 == level_y && seeDown == level_see) {
				Can = true;
			} else if (7 == level_x && 27 == level_y && seeDown == level_see) {
				Can = true;
			} else if (level_x == 0 && 27 == level_y && seeDown == level_see) {
				Can = true;
			} else if (9 == level_x && 3 == level_y && seeDown == level_see) {
				Can = true;
			} else if (9 == level_x && 1 == level_y && seeUp == level_see) {
				Can = true;
			} else if (6 == level_x && 3 == level_y && seeDown == level_see) {
				Can = true;
			} else if (6 == level_x && 1 == level_y && seeUp == level_see) {
				Can = true;
			} else if (7 == level_x && 9 == level_y && seeUp == level_see) {
				Can = true;
			} else if (7 == level_x && 7 == level_y && seeDown == level_see) {
				Can = true;
			} else if (6 == level_x && 9 == level_y && seeUp == level_see) {
				Can = true;
			} else if (6 == level_x && 7 == level_y && seeDown == level_see) {
				Can = true;
			} else if (2 == level_x && 9 == level_y && seeDown == level_see) {
				Can = true;
			} else if (2 == level_x && 11 == level_y && seeUp == level_see) {
				Can = true;
			} else if (level_x == 0 && 15 == level_y && seeUp == level_see) {
				Can = true;
			} else if (level_x == 0 && 17 == level_y && seeDown == level_see) {
				Can = true;
			} else if (1 == level_x && 15 == level_y && seeDown == level_see) {
				Can = true;
			} else if (1 == level_x && 13 == level_y && seeUp == level_see) {
				Can = true;
			} else if (12 == level_x && 15 == level_y && seeUp == level_see) {
				Can = true;
			} else if (12 == level_x && 17 == level_y && seeDown == level_see) {
				Can = true;
			} else if (16 == level_x && 15 == level_y && seeDown == level_see) {
				Can = true;
			} else if (16 == level_x && 13 == level_y && seeUp == level_see) {
				Can = true;
			} else if (18 == level_x && 21 == level_y && seeDown == level_see) {
				Can = true;
			} else if (19 == level_x && 23 == level_y && seeUp == level_see) {
				Can = true;
			} else if (16 == level_x && 21 == level_y && seeDown == level_see) {
				Can = true;
			} else if (16 == level_x && 23 == level_y && seeUp == level_see) {
				Can = true;
			} else if (16 == level_x && 21 == level_y && seeUp == level_see) {
				Can = true;
			} else if (16 == level_x && 19 == level_y && seeDown == level_see) {
				Can = true;
			} else if (15 == level_x && 21 == level_y && seeUp == level_see) {
				Can = true;
			} else if (14 == level_x && 19 == level_y && seeDown == level_see) {
				Can = true;
			} else if (3 == level_x && 21 == level_y && seeUp == level_see) {
				Can = true;
			} else if (3 == level_x && 23 == level_y && seeDown == level_see) {
				Can = true;
			} else if (8 == level_x && 27 == level_y && seeUp == level_see) {
				Can = true;
			} else if (8 == level_x && 29 == level_y && seeDown == level_see) {
				Can = true;
			} else if (16 == level_x && 27 == level_y && seeUp == level_see) {
				Can = true;
			} else if (16 == level_x && 25 == level_y && seeDown == level_see) {
				Can = true;
			}

			else if (1 == level_x && 31 == level_y && seeLeft == level_see) {
				Can = true;
			} else if (18 == level_x && 15 == level_y && seeUp == level_see) {
				Can = true;
			} else if (18 == level_x && 17 == level_y && seeDown == level_see) {
				Can = true;
			}

			else if (11 == level_x && 3 == level_y && seeDown == level_see) {
				Can = true;
			} else if (11 == level_x && 1 == level_y && seeUp == level_see) {
				Can = true;
			} else if (11 == level_x && level_y == 0 && seeUp == level_see) {
				Can = true;
			}

			else if (9 == level_x && 3 == level_y && seeUp == level_see) {
				Can = true;
			} else if (9 == level_x && 5 == level_y && seeDown == level_see) {
				Can = true;
			}

			else if (12 == level_x && 3 == level_y && seeUp == level_see) {
				Can = true;
			} else if (12 == level_x && 1 == level_y && seeDown == level_see) {
				Can = true;
			} else if (20 == level_x && 21 == level_y && seeUp == level_see) {
				Can = true;
			} else if (20 == level_x && 19 == level_y && seeDown == level_see) {
				Can = true;
			} else if (7 == level_x && 3 == level_y && seeUp == level_see) {
				Can = true;
			} else if (7 == level_x && 5 == level_y && seeDown == level_see) {
				Can = true;
			}

			// Otherwise the next cell in the moving direction must exist
			else if (see == seeUp) {
				// Example: at (5, 3) facing left, the forward arrow shows when
				// mapData.Map[3][4][2] is not -1. The third index is level_see, which HideBtn
				// passes equal to see for forward.
				try {
					if (mapData.Map[level_y - 1][level_x][level_see] != -1) {
						Can = true;
					}
				} catch (Exception e) {
				}
			} else if (see == seeLeft) {
				try {
					if (mapData.Map[level_y][level_x - 1][level_see] != -1) {
						Can = true;
					}
				} catch (Exception e) {
				}
			} else if (see == seeRight) {
				try {
					if (mapData.Map[level_y][level_x + 1][level_see] != -1) {
						Can = true;
					}
				} catch (Exception e) {
				}
			} else if (see == seeDown) {
				try {
					if (mapData.Map[level_y + 1][level_x][level_see] != -1) {
						Can = true;
					}
				} catch (Exception e) {
				}
			}

		} else {
			// A turn checks the current cell under the new facing, so a turn toward a facing with
			// no image is hidden.
			if (see == seeUp) {
				try {
					if (mapData.Map[level_y][level_x][see] != -1) {
						Can = true;
					}
				} catch (Exception e) {
				}
			} else if (see == seeLeft) {
				try {
					if (mapData.Map[level_y][level_x][see] != -1) {
						Can = true;
					}
				} catch (Exception e) {
				}
			} else if (see == seeRight) {
				try {
					if (mapData.Map[level_y][level_x][see] != -1) {
						Can = true;
					}
				} catch (Exception e) {
				}
			} else if (see == seeDown) {
				try {
					if (mapData.Map[level_y][level_x][see] != -1) {
						Can = true;
					}
				} catch (Exception e) {
				}
			}
		}

		if (Can) {
			return View.VISIBLE;
		} else {
			return View.INVISIBLE;
		}
	}

	/**
	 * Up means forward in the current facing, down means the opposite facing, and left and right
	 * mean the facings that touchLeft and touchRight turn to. For example, facing left, the left
	 * button checks seeDown and the right button checks seeUp, matching the turns those handlers
	 * make.
	 */
	public void HideBtn() {
		if (level_see == seeUp) {
			upbtn.setVisibility(moveCK(seeUp, true));
			downbtn.setVisibility(moveCK(seeDown, false));
			leftbtn.setVisibility(moveCK(seeLeft, false));
			rightbtn.setVisibility(moveCK(seeRight, false));
		}
		if (level_see == seeLeft) {
			upbtn.setVisibility(moveCK(seeLeft, true));
			downbtn.setVisibility(moveCK(seeRight, false));
			leftbtn.setVisibility(moveCK(seeDown, false));
			rightbtn.setVisibility(moveCK(seeUp, false));
		}
		if (level_see == seeRight) {
			upbtn.setVisibility(moveCK(seeRight, true));
			downbtn.setVisibility(moveCK(seeLeft, false));
			leftbtn.setVisibility(moveCK(seeUp, false));
			rightbtn.setVisibility(moveCK(seeDown, false));
		}
		if (level_see == seeDown) {
			upbtn.setVisibility(moveCK(seeDown, true));
			downbtn.setVisibility(moveCK(seeUp, false));
			leftbtn.setVisibility(moveCK(seeRight, false));
			rightbtn.setVisibility(moveCK(seeLeft, false));
		}

	}

	/**
	 * Callers change the position or facing first and pass the reverse step: x and y are added
	 * back and defaultSee restored when the new view has no image (-1). For example, touchUp
	 * facing left does level_x-- and passes (1, 0); if the cell to the left has no image for that
	 * facing, x returns to where it was. Cell (16, 34) ends the game through the credits screen.
	 */
	public void resetDisplay(int x, int y, int defaultSee) {
		if (level_y == 34 && level_x == 16) {
			if (creditIntent != null) {
				startActivity(creditIntent);
				creditIntent = null;
			}
			finish();
		} else if (level_x > 21) {
			level_x--;
		} else if (level_x < 0) {
			level_x++;
		} else if (level_y - y > mapData.Map.length) {
			level_x += x;
			level_y += y;
		} else if (level_x - x > mapData.Map[level_y].length) {
			level_x += x;
			level_y += y;
		} else {
			int bg_int = mapData.Map[level_y][level_x][level_see];
			// With upAnim set the new image appears at the end of the zoom; otherwise it is
			// swapped in at once.
			if (bg_int != -1) {
				if (upAnim) {
					gamebg_AnimCG(bg_int);
					upAnim = false;
				} else {
					game_bg.setBackgroundResource(bg_int);
				}
			} else {
				level_x += x;
				level_y += y;
				level_see = defaultSee;
			}
			// Runs after both a redraw and a reverted move, so the arrows and the compass match
			// the final state.
			HideBtn();
			set_n(level_see);
		}
	}

	/**
	 * Zooms the current image 1.25x about the screen centre over 100 ms, then shows bg. Input is
	 * blocked through touchAble until the end.
	 */
	public void gamebg_AnimCG(final int bg) {
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		touchAble = false;

		float scaleS = 1.25f;
		int cooltime = 100;
		ScaleAnimation sc = new ScaleAnimation(1f, scaleS, 1f, scaleS,
				dm.widthPixels / 2, dm.heightPixels / 2);
		sc.setDuration(cooltime);
		sc.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The floor label updates at the start of the zoom, before the new image appears.
				setFloor(now_floor);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The scripted arrival scenes sit here, so they fire only on forward moves that
				// animate, not on turns or linked-view jumps.
				game_bg.setBackgroundResource(bg);
				touchAble = true;
				// Each case needs the exact story step, cell and facing. For example, at story 2
				// arriving at (11, 1) facing up raises it to 3 and shows the investigate hint; at
				// story 9 arriving at (19, 23) facing down grants diary code 21.
				if (story_point == 2 && level_x == 11 && level_y == 1
						&& level_see == seeUp) {
					story_point++;
					auto_Story();
					putMessageQ("???", "우측 하단의 돋보기버튼을 '길게' 누르면 해당 지역을 조사합니다.",
							R.drawable.noimg);
					putMessageQ("희선", "어두워...", R.drawable.char_hs_nomal_3,
							R.raw.sound_1_1);
					showMessage();
				} else if (story_point == 3 && level_x == 11 && level_y == 3
						&& level_see == seeUp) {
					story_point++;
					auto_Story();
				} else if (story_point == 9 && level_x == 19 && level_y == 23
						&& level_see == seeDown) {
					story_point++;
					auto_Story();
					inv.getItem(21);
					putMessageQ("희선", "뭐지? 아무도 없잖아? 어, 이건..",
							R.drawable.char_hs_nomal_3);
					putMessageQ("???", "10번 일기를 획득했습니다.", R.drawable.noimg);
					showMessage();
				}

				else if (story_point == 10 && level_x == 18 && level_y == 21
						&& level_see == seeUp) {
					story_point++;
					auto_Story();
					putMessageQ("희선", "어? 선배?", R.drawable.char_hs_nomal_2);
					putMessageQ("진선", "뭐야, 그 방송. 너도 들었어?",
							R.drawable.char_js_nomal_2);
					putMessageQ("희선", "선배도 들었어요..?",
							R.drawable.char_hs_nomal_4);
					putMessageQ("진선", "누군가 우리가 여기  있는 걸 아는 거 같아.",
							R.drawable.char_js_nomal_1);
					putMessageQ("희선", "선배도.. 혹시?",
							R.drawable.char_hs_nomal_3);
					putMessageQ("진선", "너도 알 거 아니야? 일기장을 찾아야지.",
							R.drawable.char_js_nomal_3);
					putMessageQ("진선", "어떤 놈이 이런 장난을...",
							R.drawable.char_js_nomal_3);
					putMessageQ("승태", "이야.. 현지랑 같이다니던 희선이랑 괴롭히던 선배님이시네?",
							R.drawable.char_st_nomal_2);
					putMessageQ("희선", "!!!", R.drawable.char_hs_nomal_4);
					putMessageQ("승태", "현지가 자살하니까 다들 뭐 찾느라 바쁜가봐요?",
							R.drawable.char_st_nomal_2);
					putMessageQ("진선", "헛소리 마. 그냥 교과서 가지러 온거니까.",
							R.drawable.char_js_nomal_3);
					putMessageQ("승태", "예~ 저 갑니다~", R.drawable.char_st_nomal_2);
					putMessageQ("???",
							"여유로운 승태의 발소리가 사라질때쯤 진선이 승태를 쫓아간다.",
							R.drawable.noimg);
					showMessage();
				} else if (story_point == 14 && level_x == 1
						&& level_y == 13 && level_see == seeDown) {
						story_point++;
						auto_Story();
						putMessageQ("희선", "승태야!", R.drawable.char_hs_nomal_1);
						putMessageQ("승태", "아.. 생각해보니 너도 있었구나?",
								R.drawable.char_st_nomal_5);
						putMessageQ("희선", "이게 대체 무슨 일이야!?", R.drawable.char_hs_nomal_1);
						putMessageQ("승태", "몰라. 비명소리가 들리길래 와봤는데.",
								R.drawable.char_st_nomal_2);
						putMessageQ("승태", "저기 저렇게 매달려있네?.", R.drawable.char_st_nomal_2);
						putMessageQ("희선", "...", R.drawable.char_hs_nomal_2);
						putMessageQ("승태", "먼저간다.", R.drawable.char_st_nomal_5);
						inv.getItem(22);
						putMessageQ("???",
								"나가는 승태의 주머니에서 종이가 한 장 빠져나와 떨어졌다.",
								R.drawable.noimg);
						putMessageQ("???", "11번 일기장을 획득했습니다.",
								R.drawable.noimg);
						putMessageQ("희선", "자,잠깐만!!", R.drawable.char_hs_nomal_1);
						showMessage();
					}

			}
		});
		game_bg.startAnimation(sc);
	}

	/**
	 * Removes every control, including the compass, with GONE; ShowButton undoes it.
	 */
	public void HideButton() {
		Button Left = (Button) findViewById(R.id.gameplay_goLeft);
		Button Right = (Button) findViewById(R.id.gameplay_goRight);
		Button Down = (Button) findViewById(R.id.gameplay_goDown);
		Button Up = (Button) findViewById(R.id.gameplay_goUp);
		Button Info = (Button) findViewById(R.id.gameplay_goInfo);
		hideN(View.GONE);
		TextView floor = (TextView) findViewById(R.id.gameplay_floor_textView);
		TextView next = (TextView) findViewById(R.id.gameplay_storyTV);
		Button diary = (Button) findViewById(R.id.gameplay_diary);
		Button inventory = (Button) findViewById(R.id.gameplay_inventory);
		Button map = (Button) findViewById(R.id.gameplay_map);
		floor.setVisibility(View.GONE);
		next.setVisibility(View.GONE);
		diary.setVisibility(View.GONE);
		inventory.setVisibility(View.GONE);
		map.setVisibility(View.GONE);
		Left.setVisibility(View.GONE);
		Right.setVisibility(View.GONE);
		Down.setVisibility(View.GONE);
		Up.setVisibility(View.GONE);
		Info.setVisibility(View.GONE);
	}

	/**
	 * Uses INVISIBLE rather than GONE so the layout keeps its positions, leaves only the right
	 * arrow visible for stepping through an ending sequence, and sets showRight so dialogue does
	 * not bring the rest back.
	 */
	public void HideButtonNoRight() {
		Button Left = (Button) findViewById(R.id.gameplay_goLeft);
		Button Right = (Button) findViewById(R.id.gameplay_goRight);
		Button Down = (Button) findViewById(R.id.gameplay_goDown);
		Button Up = (Button) findViewById(R.id.gameplay_goUp);
		Button Info = (Button) findViewById(R.id.gameplay_goInfo);
		TextView floor = (TextView) findViewById(R.id.gameplay_floor_textView);
		TextView next = (TextView) findViewById(R.id.gameplay_storyTV);
		Button diary = (Button) findViewById(R.id.gameplay_diary);
		Button inventory = (Button) findViewById(R.id.gameplay_inventory);
		Button map = (Button) findViewById(R.id.gameplay_map);
		floor.setVisibility(View.INVISIBLE);
		next.setVisibility(View.INVISIBLE);
		diary.setVisibility(View.INVISIBLE);
		inventory.setVisibility(View.INVISIBLE);
		map.setVisibility(View.INVISIBLE);
		Right.setVisibility(View.VISIBLE);
		Left.setVisibility(View.INVISIBLE);
		Down.setVisibility(View.INVISIBLE);
		Up.setVisibility(View.INVISIBLE);
		Info.setVisibility(View.INVISIBLE);
		hideN(View.INVISIBLE);
		showRight = true;
	}

	/**
	 * The closing resetDisplay redraws the view and lets HideBtn hide again the arrows that cannot
	 * be used, since the lines above make all four visible.
	 */
	public void ShowButton() {
		Button Left = (Button) findViewById(R.id.gameplay_goLeft);
		Button Right = (Button) findViewById(R.id.gameplay_goRight);
		Button Down = (Button) findViewById(R.id.gameplay_goDown);
		Button Up = (Button) findViewById(R.id.gameplay_goUp);
		Button Info = (Button) findViewById(R.id.gameplay_goInfo);
		hideN(View.VISIBLE);
		showRight = false;
		TextView floor = (TextView) findViewById(R.id.gameplay_floor_textView);
		TextView next = (TextView) findViewById(R.id.gameplay_storyTV);
		Button diary = (Button) findViewById(R.id.gameplay_diary);
		Button inventory = (Button) findViewById(R.id.gameplay_inventory);
		Button map = (Button) findViewById(R.id.gameplay_map);
		floor.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		diary.setVisibility(View.VISIBLE);
		inventory.setVisibility(View.VISIBLE);
		map.setVisibility(View.VISIBLE);
		Left.setVisibility(View.VISIBLE);
		Right.setVisibility(View.VISIBLE);
		Down.setVisibility(View.VISIBLE);
		Up.setVisibility(View.VISIBLE);
		Info.setVisibility(View.VISIBLE);
		resetDisplay(level_x, level_y, level_see);
	}

	/**
	 * The hint under the controls is PointText[story_point]; both arrays have 25 entries, so story
	 * points 0 to 24 are valid. In hard mode every hint is empty.
	 */
	public void auto_Story() {
		String[] PointText = null;
		if (!HardMode) {
			PointText = new String[] { "", "", "", "", "일기장의 위치 (3층 1-7)",
					"1학년 교무실 (3층, 오른쪽 끝, 도서실 옆)", "행정실 (1층)",
					"음악실에선 두가지의 아이템을 얻을 수 있다.", "열쇠와 지도.",
					"인기척이 느껴진다.", "", "", "3층 도서실", "", "비명소리가 난 곳을 찾자",
					"시체에 무언가...", "2층", "4층", "3층", "4층", "4층", "1층",
					"중앙현관에서 인기척이 느껴진다.", "1-7", "" };
		} else {
			PointText = new String[] { "", "", "", "", "", "", "", "", "", "",
					"", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		}
		setStory(PointText[story_point]);
	}

	/**
	 * Writes the hint text directly; auto_Story is the usual caller.
	 */
	public void setStory(String st) {
		TextView tv = (TextView) findViewById(R.id.gameplay_storyTV);
		tv.setText(st);
	}

	/**
	 * Runs in two passes: first a linked view may replace the position, then the story checks and
	 * the item search use the new position. For example, at (14, 17) facing right one long press
	 * moves to (2, 32); the next moves to (4, 32), and at story 4 that same press grants codes 4
	 * and 12.
	 */
	public void touchInfo() {
		inv.logItemCheck();
		if (level_x == 9 && level_y == 1 && level_see == seeDown) {
			level_x = 0;
			level_y = 32;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 0 && level_y == 32 && level_see == seeDown) {
			putMessageQ("???", "저장되었습니다.", R.drawable.noimg);
			showMessage();
			saveData();
		} else if (level_x == 14 && level_y == 17 && level_see == seeRight) {
			level_x = 2;
			level_y = 32;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 2 && level_y == 32 && level_see == seeRight) {
			level_x = 4;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 17 && level_y == 13 && level_see == seeUp) {
			level_x = 6;
			level_y = 32;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 1 && level_y == 13 && level_see == seeRight) {
			if (story_point >= 14) {
				level_x = 8;
				level_y = 32;
				resetDisplay(0, 0, level_see);
			}
		}
		// At most one story step fires per press and each raises story_point by one, so the next
		// step needs another press at its own spot.
		if (story_point == 4 && level_x == 4 && level_y == 32
				&& level_see == seeRight) {
			story_point++;
			auto_Story();
			inv.getItem(4);
			inv.getItem(12);
			putMessageQ("???", "일기장이 모두 찢겨져있다.", R.drawable.noimg);
			putMessageQ("희선", "일기장을 누가 이렇게 해둔거지!?",
					R.drawable.char_hs_nomal_1);
			putMessageQ("희선", "어? 이 열쇠는...", R.drawable.char_hs_nomal_2);
			putMessageQ("???", "1학년 교무실 열쇠를 획득했습니다.",
					R.drawable.noimg);
			putMessageQ("???", "1번 일기를 획득했습니다.", R.drawable.noimg);
			showMessage();
		} else if (story_point == 5 && level_x == 6 && level_y == 32
				&& level_see == seeUp) {
			story_point++;
			auto_Story();
			inv.getItem(5);
			putMessageQ("???", "행정실 열쇠를 획득했습니다.", R.drawable.noimg);
			putMessageQ("희선", "행정실 열쇠가 왜 이런곳에...", R.drawable.char_hs_nomal_3);
			showMessage();
		} else if (story_point == 6 && level_x == 12 && level_y == 0
				&& level_see == seeUp) {
			story_point++;
			auto_Story();
			inv.getItem(13);
			inv.getItem(8);
			putMessageQ("희선", "고장나서 작동은 안되겠네.. 뭔가 더 없나..",
					R.drawable.char_hs_nomal_2);
			putMessageQ("", "부스럭", R.drawable.noimg);
			putMessageQ("???", "학교 지도를 획득했습니다.", R.drawable.noimg);
			putMessageQ("???", "2번 일기를 획득했습니다.", R.drawable.noimg);
			putMessageQ("???", "음악실 열쇠를 획득했습니다.", R.drawable.noimg);
			showMessage();
		} else if (story_point == 7 && level_x == 17 && level_y == 23
				&& level_see == seeUp) {
			story_point++;
			auto_Story();
		} else if (story_point == 8 && level_x == 2
				&& level_y == 11 && level_see == seeDown) {
				story_point++;
				auto_Story();
				putMessageQ("방송", "누가 한거지..?", R.drawable.noimg,
						R.raw.sound_7_1);
				putMessageQ("희선", "방송실에 누가 있는건가?",
						R.drawable.char_hs_nomal_1);
				showMessage();
			} else if (story_point == 11 && level_x == 6 && level_y == 31
				&& level_see == seeRight) {
			story_point++;
			auto_Story();
		} else if (story_point == 12 && level_x == 18 && level_y == 17
				&& level_see == seeRight) {
			story_point++;
			auto_Story();
			inv.getItem(27);
			putMessageQ("???", "16번 일기를 획득했습니다.", R.drawable.noimg);
			showMessage();
		} else if (story_point == 13 && level_x == 16 && level_y == 19
				&& level_see == seeUp) {
			story_point++;
			auto_Story();
			inv.getItem(23);
			putMessageQ("???", "12번 일기를 획득했습니다.", R.drawable.noimg);
			putMessageQ("???", "(비명소리가 들린다)", R.drawable.noimg, R.raw.sound_effect_01);
			putMessageQ("희선", "...뭐지?!", R.drawable.char_hs_nomal_1);
			putMessageQ("희선", "3층에서 난 소리같아", R.drawable.char_hs_nomal_3);
			showMessage();
		} else if (story_point == 15 && level_x == 8 && level_y == 32
				&& level_see == seeRight) {
			story_point++;
			auto_Story();
			inv.getItem(15);
			inv.getItem(16);
			inv.getItem(17);
			inv.getItem(18);
			putMessageQ("???", "시체의 배에 날카로운 칼에 여러번 찔린 자국이 있다.",
					R.drawable.noimg);
			putMessageQ("???", "4번 일기를 획득했습니다.", R.drawable.noimg);
			putMessageQ("???", "5번 일기를 획득했습니다.", R.drawable.noimg);
			putMessageQ("???", "6번 일기를 획득했습니다.", R.drawable.noimg);
			putMessageQ("???", "7번 일기를 획득했습니다.", R.drawable.noimg);
			putMessageQ("희선", "역시 일기장을 가지러 온건가..",
					R.drawable.char_hs_nomal_2);
			showMessage();
		} else if (story_point == 16 && level_x == 6 && level_y == 7
				&& level_see == seeUp) {
			story_point++;
			auto_Story();
		} else if (story_point == 17 && level_x == 20 && level_y == 19
				&& level_see == seeRight) {
			story_point++;
			auto_Story();
		} else if (story_point == 18 && level_x == 0 && level_y == 17
				&& level_see == seeLeft) {
			story_point++;
			auto_Story();
		} else if (story_point == 19 && level_x == 14 && level_y == 19
				&& level_see == seeLeft) {
			story_point++;
			auto_Story();
		} else if (story_point == 20 && level_x == 3 && level_y == 23
				&& level_see == seeUp) {
			story_point++;
			auto_Story();
		} else if (story_point == 21 && level_x == 9 && level_y == 5
				&& level_see == seeRight) {
			story_point++;
			auto_Story();
		}

		// show_object runs unless the final position is a portal view or a scripted spot. Several
		// clauses also depend on story_point.
		if ((level_x != 14 || level_y != 17 || level_see != seeRight)
				&& (level_x != 2 || level_y != 32 || level_see != seeRight || story_point != 4)
				&& (level_x != 6 || level_y != 32 || level_see != seeUp || story_point != 6)
				&& (level_x != 2 || level_y != 11 || level_see != seeDown || story_point == 9)
				&& (level_x != 16 || level_y != 19 || level_see != seeUp || story_point != 14)
				&& (level_x != 1 || level_y != 13 || level_see != seeRight)
				&& (level_x != 8 || level_y != 32 || level_see != seeRight)
				&& (level_x != 9 || level_y != 1 || level_see != seeDown)
				&& (level_x != 0 || level_y != 32 || level_see != seeDown)) {
			// Runs only when none of the excluded positions matched, so a linked view or a
			// scripted spot does not also report "nothing found".
			show_object();
		}
		// Lights the info button when the player stands on a listed cell, in any facing, whose
		// item is not owned yet. touchUp repeats the same list after each move.
		if ((level_x == 14 && level_y == 17 && !inv.getItemCheck(4))
				|| (level_x == 2 && level_y == 32 && !inv.getItemCheck(4))
				|| (level_x == 6 && level_y == 32 && !inv.getItemCheck(5))
				|| (level_x == 17 && level_y == 13 && !inv.getItemCheck(5))
				|| (level_x == 18 && level_y == 17 && !inv.getItemCheck(7))
				|| (level_x == 18 && level_y == 17 && !inv.getItemCheck(1))
				|| (level_x == 12 && level_y == 0 && !inv.getItemCheck(10))
				|| (level_x == 9 && level_y == 5 && !inv.getItemCheck(31))
				|| (level_x == 6 && level_y == 1 && !inv.getItemCheck(9))
				|| (level_x == 6 && level_y == 7 && !inv.getItemCheck(24))
				|| (level_x == 2 && level_y == 11 && !inv.getItemCheck(20))
				|| (level_x == 20 && level_y == 19 && !inv.getItemCheck(28))
				|| (level_x == 19 && level_y == 23 && !inv.getItemCheck(21))
				|| (level_x == 19 && level_y == 23 && !inv.getItemCheck(2))
				||

				(level_x == 16 && level_y == 19 && !inv.getItemCheck(23))
				|| (level_x == 17 && level_y == 23 && !inv.getItemCheck(3))
				|| (level_x == 17 && level_y == 23 && !inv.getItemCheck(19))
				|| (level_x == 14 && level_y == 19 && !inv.getItemCheck(25))
				|| (level_x == 3 && level_y == 23 && !inv.getItemCheck(29))
				|| (level_x == 6 && level_y == 31 && !inv.getItemCheck(14))
				|| (level_x == 7 && level_y == 32 && !inv.getItemCheck(15))
				|| (level_x == 0 && level_y == 17 && !inv.getItemCheck(26))
				|| (level_x == 7 && level_y == 5 && !inv.getItemCheck(32))
				|| (level_x == 8 && level_y == 29 && !inv.getItemCheck(0))) {
			InfoColor(false);
		} else {
			InfoColor(true);
		}
	}

	/**
	 * Forward button. steps counts forward presses only. It drives the ghost voice, the random
	 * sounds and the step-5 track, and loadData sets it to 6.
	 */
	public void touchUp() {
		steps++;
		// Game over if the ghost voice is still playing more than two presses after it started.
		// Example: the voice starts at steps 35, so presses 36 and 37 are allowed and press 38 ends
		// the game (35 < 38 - 2). The voice's completion listener clears ghost_in.
		if (ghost_step < steps - 2 && ghost_in) {
			showGameover();
		}
		if (steps == 5) {
			startBgm3(R.raw.mainsound_1);
		}

		// Every 35th press, or every 29th once any ending or the no-save title is held, there is a
		// 1 in 2 chance of the ghost voice. The titles are read from preferences on each press.
		if (steps % (getTitle(title_real) || getTitle(title_ilusion) || getTitle(title_killer)
				|| getTitle(title_nosave) ? 29 : 35) == 0 && !debug) {
			// r is 1 or 2, so each eligible press has a 1 in 2 chance.
			int r = (int) (Math.random() * 2);
			r = r + 1;
			if (r == 1) {
				ghost_step = steps;
				ghost_in = true;
				// Starting a new voice releases the old one, and ghost_step moves to the current
				// press, so the two-press allowance restarts.
				if (mp4 != null)
					mp4.release();
				mp4 = MediaPlayer.create(this, R.raw.say_gohst);
				mp4.start();
				mp4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						ghost_in = false;
					}
				});
			}
		}
		// On every 25th press there is a 1 in 2 chance of one random sound out of 17 cases; cases
		// 9, 10 and 17 share one clip and cases 4 and 16 another, so those clips come up more
		// often. These sounds go through mp3 and cut off the step-5 track if it is still playing.
		if (steps % 25 == 0 && steps != 10) {
			int r = (int) (Math.random() * 2);
			r = r + 1;
			if (r == 1) {
				r = (int) (Math.random() * 17);
				switch (r + 1) {
				case 1:
					startBgm3(R.raw.rand_sound_1);
					break;
				case 2:
					startBgm3(R.raw.rand_sound_2);
					break;
				case 3:
					startBgm3(R.raw.rand_sound_3);
					break;
				case 4:
					startBgm3(R.raw.rand_sound_16);
					break;
				case 5:
					startBgm3(R.raw.rand_sound_5);
					break;
				case 6:
					startBgm3(R.raw.rand_sound_6);
					break;
				case 7:
					startBgm3(R.raw.rand_sound_7);
					break;
				case 8:
					startBgm3(R.raw.rand_sound_8);
					break;
				case 9:
					startBgm3(R.raw.rand_sound_17);
					break;
				case 10:
					startBgm3(R.raw.rand_sound_17);
					break;
				case 11:
					startBgm3(R.raw.rand_sound_11);
					break;
				case 12:
					startBgm3(R.raw.rand_sound_12);
					break;
				case 13:
					startBgm3(R.raw.rand_sound_13);
					break;
				case 14:
					startBgm3(R.raw.rand_sound_14);
					break;
				case 15:
					startBgm3(R.raw.rand_sound_15);
					break;
				case 16:
					startBgm3(R.raw.rand_sound_16);
					break;
				case 17:
					startBgm3(R.raw.rand_sound_17);
					break;
				}
			}
		}

		// The final scene needs story 22 at (11, 3) or (10, 3), in any facing, with diary codes 12
		// to 29 and 31 owned. Code 30 is handed over during the scene and code 32 chooses the
		// ending, so neither is required. The scene replaces the normal move for that press.
		if (((story_point == 22 && level_x == 11 && level_y == 3)
				|| (story_point == 22 && level_x == 10 && level_y == 3))
				&& inv.getItemCheck(12) && inv.getItemCheck(13)
				&& inv.getItemCheck(14) && inv.getItemCheck(15)
				&& inv.getItemCheck(16) && inv.getItemCheck(17)
				&& inv.getItemCheck(18) && inv.getItemCheck(19)
				&& inv.getItemCheck(20) && inv.getItemCheck(21)
				&& inv.getItemCheck(22) && inv.getItemCheck(23)
				&& inv.getItemCheck(24) && inv.getItemCheck(25)
				&& inv.getItemCheck(26) && inv.getItemCheck(27)
				&& inv.getItemCheck(28) && inv.getItemCheck(29) && inv
					.getItemCheck(31)) {
			putMessageQ("희선", "승태?", R.drawable.char_hs_nomal_4);
			putMessageQ("승태", "앞에서 친한척하느라 힘들었겠다? 그치?",
					R.drawable.char_st_nomal_2);
			putMessageQ("희선", "무슨 헛소리야?", R.drawable.char_hs_nomal_2);
			putMessageQ("승태", "이거 찾고 있는 거 아니야? 19번 일기장..",
					R.drawable.char_st_nomal_2);
			putMessageQ("승태", "일기장에 니가 왕따시킨 내용이 있을까봐 없애러 온거 맞지?",
					R.drawable.char_st_nomal_2);
			putMessageQ("희선", "뭐라는거야?", R.drawable.char_hs_nomal_2);
			putMessageQ("승태", "너는 현지편에 남아줬다고 착각할뻔 했네.",
					R.drawable.char_st_nomal_2);
			// Granted in the middle of the dialogue, after the check above has passed.
			inv.getItem(30);
			putMessageQ("승태",
					"현지의 자살.. 대놓고 괴롭히던 진선선배.. 자신보다 성적이 잘나오니까 선배들에게 헛소문 퍼트려서 괴롭히고..",
					R.drawable.char_st_nomal_7);
			putMessageQ(
					"승태",
					"생각해보니까 현지가 쓰고있던 일기장에 자신의 이야기가 나오면 전학.. 아니 퇴학...",
					R.drawable.char_st_nomal_7);
			putMessageQ("승태", "맞지?", R.drawable.char_st_nomal_4);
			putMessageQ("???", "승태가 옷 안쪽에 숨겨놨던 피 묻은 칼을 꺼낸다",
					R.drawable.noimg);
			putMessageQ("희선", "너.. 너 왜 그래?",
					R.drawable.char_hs_nomal_2);
			putMessageQ("승태", "진선선배만 죽이고 현지한테 가려고 했었는데..",
					R.drawable.char_st_nomal_6);
			putMessageQ("희선", "너.. 미쳤어? 빨리 그 칼 치워 ",
					R.drawable.char_hs_nomal_1);
			putMessageQ("승태", "싫은데?", R.drawable.char_st_nomal_6);
			putMessageQ("???",
					"승태가 뒷걸음질 치는 희선이 쪽으로 다가온다.",
					R.drawable.noimg);
			putMessageQ("희선", "후.. 후회해!! 반성할게!!",
					R.drawable.char_hs_nomal_1);
			putMessageQ("???", "승태가 칼을 들고 그대로 달려든다.",
					R.drawable.noimg);
			// The two extra lines play only without code 9 and without code 32, the same condition
			// as the first ending below.
			if (!inv.getItemCheck(9)) {
				if (!inv.getItemCheck(32)) {
					putMessageQ(
							"희선",
							"그..그딴 착한척 하면서 다니는년 혼좀 내준거 가지고!!!!",
							R.drawable.char_hs_nomal_6);
					putMessageQ("희선", "오지마!!!!!!!!!!!!!!!!!!!!!!!!!!!",
							R.drawable.char_hs_nomal_1);
				}

			}
			// Total play time goes into extra slot 3 on every clear; the hard-mode title and, for
			// a run that never saved or loaded, the no-save title are granted before the dialogue
			// plays.
			FileManager fm = new FileManager(this);
			fm.putExtraInt(3, all_second);
			if (HardMode) {
				setTitle(title_hard);
			}
			if (!load) {
				setTitle(title_nosave);
			}
			// Hard-mode clear counter in extra slot 1. It counts a hard run that did not start
			// from a save. It also counts once for a run started from a save while title 11 is
			// unset. In that case slot 2 takes all_second when all_second is shorter or slot 2 is
			// still 0, and title 11 is set so later clears from the same save skip both. saveData
			// clears title 11 when the run did not start from a save.
			if ((!loadRequested || loadRequested && !getTitle(11)) && HardMode) {
				fm.putExtraInt(1, fm.getExtraInt(1) + 1);
				if (loadRequested && !getTitle(11)) {
					if (fm.getExtraInt(2) > all_second
							|| fm.getExtraInt(2) == 0) {
						fm.putExtraInt(2, all_second);
					}
					setTitle(11, true);
				}
			}
			// The ending is chosen after the last line is tapped. No 9 and no 32 gives ending 1
			// from (0, 34); 9 without 32 gives ending 2 from (4, 34) after two more lines; 32
			// gives ending 3, raising the story to 23 so the scene at (12, 17) in touchRight can
			// follow.
			showMessage(new Runnable() {

				@Override
				public void run() {
					if (!inv.getItemCheck(9) && !inv.getItemCheck(32)) {
						startBgm2(R.raw.bgm_ending);
						// Each ending puts its number on creditIntent before the walk to (16, 34)
						// makes resetDisplay start it.
						creditIntent.putExtra("#ending", 1);
						level_x = 0;
						level_y = 34;
						level_see = seeUp;
						// Only the right arrow stays, which touchRight uses to walk this row
						// toward the credits cell.
						HideButtonNoRight();
						resetDisplay(0, 0, level_see);
						startBgmg(R.raw.sound_effect_02);
						setTitle(title_real);
					} else if (inv.getItemCheck(9)
							&& !inv.getItemCheck(32)) {
						level_x = 4;
						level_y = 34;
						level_see = seeUp;
						HideButtonNoRight();
						startBgm2(R.raw.bgm_ending);
						putMessageQ("희선", "이.. 이러지마!!!",
								R.drawable.char_hs_nomal_2);
						putMessageQ("???",
								"옷 안쪽에 있던 식칼로 달려드는 승태를 그대로 찔러버렸다.",
								R.drawable.noimg);
						creditIntent.putExtra("#ending", 2);
						setTitle(title_killer);
						showMessage(new Runnable() {

							@Override
							public void run() {
								resetDisplay(0, 0, level_see);
								startBgm2(R.raw.bgm_ending);
							}
						});
					} else if (inv.getItemCheck(32)) {
						// Story 22 becomes 23, which auto_Story turns into the hint for the last
						// meeting place and touchRight checks at (12, 17).
						story_point++;
						auto_Story();
						putMessageQ("희선", "아, 안돼!!! 잠깐만!",
								R.drawable.char_hs_nomal_1);
						putMessageQ("???",
								"달려오던 승태가 잠깐 자리에 멈춰섰다.",
								R.drawable.noimg);
						putMessageQ("???",
								"주머니에서 21번 일기장을 꺼내 보여줬다.",
								R.drawable.noimg);
						putMessageQ("희선", "현지는 내가 돌아오기를 원한다고!",
								R.drawable.char_hs_nomal_1);
						putMessageQ("승태", "현지가?", R.drawable.char_st_nomal_1);
						setTitle(title_ilusion);
						creditIntent.putExtra("#ending", 3);
						showMessage();
					}
				}
			});
		} else {
			// Normal move. upAnim is set before any change so whichever resetDisplay runs next
			// animates.
			upAnim = true;
			setFloor(now_floor);
			// Only left and right facings step along a row, passing the reverse step so a blocked
			// cell undoes it; facing up or down, forward does something only at the doors and
			// stairs listed below.
			if (level_see == seeLeft) {
				level_x--;
				resetDisplay(1, 0, level_see);
			}

			if (level_see == seeRight) {
				level_x++;
				resetDisplay(-1, 0, level_see);
			}
			// Door pairs: entering a room needs a key code or a story threshold, and a locked door
			// plays a knock and shows a locked line, while the way back out is free. Doors match
			// only facing up or down, so a row step made above cannot also pass a door on the same
			// press.
			if (level_x == 2 && level_y == 9 && level_see == seeDown) {
				if (inv.getItemCheck(3)) {
					level_y = 11;
					level_see = seeDown;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();
				}
			} else if (level_x == 2 && level_y == 11 && level_see == seeUp) {
				level_y = 9;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 16 && level_y == 21 && level_see == seeUp) {
				if (inv.getItemCheck(7)) {
					level_y = 19;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 16 && level_y == 19 && level_see == seeDown) {
				level_y = 21;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 6 && level_y == 9 && level_see == seeUp) {
				if (story_point >= 16) {
					level_y = 7;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 6 && level_y == 7 && level_see == seeDown) {
				level_y = 9;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 7 && level_y == 9 && level_see == seeUp) {
				level_y = 7;
				level_see = seeUp;
				resetDisplay(0, 0, seeDown);
				startBgmg(R.raw.se_dooropen);

			} else if (level_x == 7 && level_y == 7 && level_see == seeDown) {
				level_y = 9;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 6 && level_y == 3 && level_see == seeDown) {
				if (inv.getItemCheck(1)) {
					level_y = 1;
					level_see = seeDown;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 6 && level_y == 1 && level_see == seeUp) {
				level_y = 3;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 16 && level_y == 21 && level_see == seeDown) {
				if (inv.getItemCheck(8)) {
					level_y = 23;
					level_see = seeDown;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 16 && level_y == 23 && level_see == seeUp) {
				level_y = 21;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 0 && level_y == 15 && level_see == seeUp) {
				if (story_point >= 18) {
					level_y = 17;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}

			} else if (level_x == 0 && level_y == 17 && level_see == seeDown) {
				level_y = 15;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 3 && level_y == 21 && level_see == seeUp) {
				if (story_point >= 20) {
					level_y = 23;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();
				}
			} else if (level_x == 3 && level_y == 23 && level_see == seeDown) {
				level_y = 21;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 8 && level_y == 27 && level_see == seeUp) {
				if (story_point >= 21) {
					level_y = 29;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();
				}
			} else if (level_x == 8 && level_y == 29 && level_see == seeDown) {
				level_y = 27;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 18 && level_y == 21 && level_see == seeDown) {
				if (story_point >= 9) {
					level_y = 23;
					level_x = 19;
					level_see = seeDown;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 19 && level_y == 23 && level_see == seeUp) {
				level_y = 21;
				level_x = 18;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 15 && level_y == 21 && level_see == seeUp) {
				if (story_point >= 19) {
					level_x = 14;
					level_y = 19;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();
				}
			} else if (level_x == 14 && level_y == 19 && level_see == seeDown) {
				level_x = 15;
				level_y = 21;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 16 && level_y == 15 && level_see == seeDown) {
				if (inv.getItemCheck(4)) {
					level_y = 13;
					level_see = seeDown;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 16 && level_y == 13 && level_see == seeUp) {
				level_y = 15;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 12 && level_y == 15 && level_see == seeUp) {
				level_y = 17;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 12 && level_y == 17 && level_see == seeDown) {
				level_y = 15;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 1 && level_y == 15 && level_see == seeDown) {
				if (story_point >= 14) {
					level_y = 13;
					level_see = seeDown;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}

			} else if (level_x == 1 && level_y == 13 && level_see == seeUp) {
				level_y = 15;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 9 && level_y == 3 && level_see == seeDown) {
				level_y = 1;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 9 && level_y == 1 && level_see == seeUp) {
				level_y = 3;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 16 && level_y == 27 && level_see == seeUp) {
				level_y = 25;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 16 && level_y == 25 && level_see == seeDown) {
				level_y = 27;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 18 && level_y == 15 && level_see == seeUp) {
				if (story_point >= 12) {
					level_y = 17;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 18 && level_y == 17 && level_see == seeDown) {
				level_y = 15;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 11 && level_y == 0 && level_see == seeUp) {
				level_y = 1;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 11 && level_y == 1 && level_see == seeUp) {
				level_y = 3;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 11 && level_y == 3 && level_see == seeDown) {
				level_y = 1;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 9 && level_y == 3 && level_see == seeUp) {
				if (story_point >= 21) {
					level_y = 5;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 9 && level_y == 5 && level_see == seeDown) {
				level_y = 3;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);

			} else if (level_x == 12 && level_y == 3 && level_see == seeUp) {
				if (inv.getItemCheck(5)) {
					level_y = 1;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 12 && level_y == 1 && level_see == seeDown) {
				level_y = 3;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);

			} else if (level_x == 12 && level_y == 1 && level_see == seeUp) {
				level_y = 0;
				level_see = seeUp;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 12 && level_y == 0 && level_see == seeDown) {
				level_y = 1;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);

			} else if (level_x == 20 && level_y == 21 && level_see == seeUp) {
				if (story_point >= 17) {
					level_y = 19;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 20 && level_y == 19 && level_see == seeDown) {
				level_y = 21;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);
			} else if (level_x == 7 && level_y == 3 && level_see == seeUp) {
				if (inv.getItemCheck(0)) {
					level_y = 5;
					level_see = seeUp;
					resetDisplay(0, 0, level_see);
					startBgmg(R.raw.se_dooropen);
				} else {
					putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
					startBgmg(R.raw.se_knock);
					showMessage();

				}
			} else if (level_x == 7 && level_y == 5 && level_see == seeDown) {
				level_y = 3;
				level_see = seeDown;
				resetDisplay(0, 0, level_see);

			}

			// Staircase positions open the floor selection dialog
			if ((level_x == 2 && level_y == 3 && level_see == seeUp)
					|| (level_x == 10 && level_y == 3 && level_see == seeUp)
					|| (level_x == 17 && level_y == 3 && level_see == seeUp)
					|| (level_x == 15 && level_y == 9 && level_see == seeDown)
					|| (level_x == 7 && level_y == 9 && level_see == seeDown)
					|| (level_x == 0 && level_y == 9 && level_see == seeDown)
					|| (level_x == 15 && level_y == 15 && level_see == seeDown)
					|| (level_x == 7 && level_y == 15 && level_see == seeDown)
					|| (level_x == 0 && level_y == 15 && level_see == seeDown)
					|| (level_x == 15 && level_y == 21 && level_see == seeDown)
					|| (level_x == 7 && level_y == 21 && level_see == seeDown)
					|| (level_x == 0 && level_y == 21 && level_see == seeDown)
					|| (level_x == 15 && level_y == 27 && level_see == seeDown)
					|| (level_x == 7 && level_y == 27 && level_see == seeDown)
					|| (level_x == 0 && level_y == 27 && level_see == seeDown)

					|| (level_x == 1 && level_y == 31 && level_see == seeLeft)

			) {
				// A new dialog is built for each visit: buttons for floors 1 to 5, plus a sixth
				// button added further down.
				final Dialog dlg = new Dialog(this);
				LinearLayout root = new LinearLayout(this);
				root.removeAllViews();
				Button btn1 = new Button(this);
				btn1.setBackgroundResource(R.drawable.button_fl_1b);
				Button btn2 = new Button(this);
				btn2.setBackgroundResource(R.drawable.button_fl_2b);
				Button btn3 = new Button(this);
				btn3.setBackgroundResource(R.drawable.button_fl_3b);
				Button btn4 = new Button(this);
				btn4.setBackgroundResource(R.drawable.button_fl_4b);
				Button btn5 = new Button(this);
				btn5.setBackgroundResource(R.drawable.button_fl_5b);
				Button btn6 = new Button(this);
				btn6.setBackgroundResource(R.drawable.button_fl_6b);
				// Three stairwells line up across floors: column 2 on floor 1 meets column 15
				// above, column 10 meets 7, and column 17 meets 0. For example, choosing floor 1
				// at (15, 9) lands at (2, 3) facing left, and the auditorium row 31 leads back
				// through the column 17 and 0 stairwell.
				View.OnClickListener floor_1 = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (level_x == 15 && level_y == 9) {
							level_x = 2;
						} else if (level_x == 15 && level_y == 15) {
							level_x = 2;
						} else if (level_x == 15 && level_y == 21) {
							level_x = 2;
						} else if (level_x == 15 && level_y == 27) {
							level_x = 2;
						}

						else if (level_x == 7 && level_y == 9) {
							level_x = 10;
						} else if (level_x == 7 && level_y == 15) {
							level_x = 10;
						} else if (level_x == 7 && level_y == 21) {
							level_x = 10;
						} else if (level_x == 7 && level_y == 27) {
							level_x = 10;
						}

						else if (level_y == 31) {
							level_x = 17;
						} else if (level_x == 0 || level_x == 2) {
							level_x = 17;
						}
						level_see = seeLeft;
						level_y = 3;
						resetDisplay(0, 0, level_see);
						setFloor(1);
						dlg.dismiss();
					}
				};
				View.OnClickListener floor_2 = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (level_x == 2 && level_y == 3) {
							level_x = 15;
						} else if (level_x == 15 && level_y == 15) {
							level_x = 15;
						} else if (level_x == 15 && level_y == 21) {
							level_x = 15;
						} else if (level_x == 15 && level_y == 27) {
							level_x = 15;
						}

						else if (level_x == 10 && level_y == 3) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 15) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 21) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 27) {
							level_x = 7;
						}

						else if (level_y == 31) {
							level_x = 0;
						} else if (level_x == 17 && level_y == 3) {
							level_x = 0;
						}
						level_see = seeLeft;
						level_y = 9;
						resetDisplay(0, 0, level_see);
						setFloor(2);
						dlg.dismiss();
					}
				};
				View.OnClickListener floor_3 = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (level_x == 2 && level_y == 3) {
							level_x = 15;
						}

						else if (level_x == 15 && level_y == 9) {
							level_x = 15;
						}

						else if (level_x == 15 && level_y == 21) {
							level_x = 15;
						} else if (level_x == 15 && level_y == 27) {
							level_x = 15;
						}

						else if (level_x == 10 && level_y == 3) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 9) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 21) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 27) {
							level_x = 7;
						}

						else if (level_y == 31) {
							level_x = 0;
						} else if (level_x == 0 || level_x == 2
								|| level_x == 17 && level_y == 3) {
							level_x = 0;
						}

						level_see = seeLeft;
						level_y = 15;
						resetDisplay(0, 0, level_see);
						setFloor(3);
						dlg.dismiss();
					}
				};
				View.OnClickListener floor_4 = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (level_x == 2 && level_y == 3) {
							level_x = 15;
						}

						else if (level_x == 15 && level_y == 9) {
							level_x = 15;
						} else if (level_x == 15 && level_y == 15) {
							level_x = 15;
						} else if (level_x == 15 && level_y == 27) {
							level_x = 15;
						}

						else if (level_x == 10 && level_y == 3) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 9) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 15) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 27) {
							level_x = 7;
						}

						else if (level_y == 31) {
							level_x = 0;
						} else if (level_x == 0 || level_x == 15
								|| level_x == 17 && level_y == 3) {
							level_x = 0;
						}
						level_see = seeLeft;
						level_y = 21;
						resetDisplay(0, 0, level_see);
						setFloor(4);
						dlg.dismiss();
					}
				};
				View.OnClickListener floor_5 = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (level_x == 2 && level_y == 3) {
							level_x = 15;
						}

						else if (level_x == 15 && level_y == 9) {
							level_x = 15;
						} else if (level_x == 15 && level_y == 15) {
							level_x = 15;
						} else if (level_x == 15 && level_y == 21) {
							level_x = 15;
						}

						else if (level_x == 10 && level_y == 3) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 9) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 15) {
							level_x = 7;
						} else if (level_x == 7 && level_y == 21) {
							level_x = 7;
						}

						else if (level_y == 31) {
							level_x = 0;
						} else if (level_x == 0 || level_x == 2
								|| level_x == 17 && level_y == 3) {
							level_x = 0;
						}
						level_see = seeLeft;
						level_y = 27;
						resetDisplay(0, 0, level_see);
						setFloor(5);
						dlg.dismiss();
					}
				};
				// Needs code 2, then places the player at (0, 31) facing right with a door sound;
				// without it the knock and locked line play and the dialog stays open.
				View.OnClickListener floor_6 = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (inv.getItemCheck(2)) {
							level_see = seeRight;
							level_x = 0;
							level_y = 31;
							resetDisplay(0, 0, level_see);
							setFloor(6);
							dlg.dismiss();
							startBgmg(R.raw.se_dooropen);
						} else {
							putMessageQ("???", "문이 잠겨있습니다.", R.drawable.noimg);
							startBgmg(R.raw.se_knock);
							showMessage();
						}

					}
				};
				btn1.setOnClickListener(floor_1);
				btn2.setOnClickListener(floor_2);
				btn3.setOnClickListener(floor_3);
				btn4.setOnClickListener(floor_4);
				btn5.setOnClickListener(floor_5);
				btn6.setOnClickListener(floor_6);

				root.addView(btn1);
				root.addView(btn2);
				root.addView(btn3);
				root.addView(btn4);
				root.addView(btn5);
				// The sixth button appears only at the stair views of the column 17 and column 0
				// stairwell.
				if (level_x == 17 && level_y == 3 && level_see == seeUp
						|| level_x == 0 && level_y == 9 && level_see == seeDown
						|| level_x == 0 && level_y == 15
						&& level_see == seeDown || level_x == 0
						&& level_y == 21 && level_see == seeDown || level_x == 0
						&& level_y == 27 && level_see == seeDown) {
					root.addView(btn6);
				}
				root.setOrientation(LinearLayout.VERTICAL);
				root.setGravity(Gravity.TOP);
				dlg.setTitle("계단");
				dlg.setContentView(root);
				dlg.show();
			}
			// The same lit-cell list as in touchInfo, checked after the move.
			if ((level_x == 14 && level_y == 17 && !inv.getItemCheck(4))
					|| (level_x == 2 && level_y == 32 && !inv.getItemCheck(4))
					|| (level_x == 6 && level_y == 32 && !inv.getItemCheck(5))
					|| (level_x == 17 && level_y == 13 && !inv.getItemCheck(5))
					|| (level_x == 18 && level_y == 17 && !inv.getItemCheck(7))
					|| (level_x == 18 && level_y == 17 && !inv.getItemCheck(1))
					|| (level_x == 12 && level_y == 0 && !inv.getItemCheck(10))
					|| (level_x == 9 && level_y == 5 && !inv.getItemCheck(31))
					|| (level_x == 6 && level_y == 1 && !inv.getItemCheck(9))
					|| (level_x == 6 && level_y == 7 && !inv.getItemCheck(24))
					|| (level_x == 2 && level_y == 11 && !inv.getItemCheck(20))
					|| (level_x == 20 && level_y == 19 && !inv.getItemCheck(28))
					|| (level_x == 19 && level_y == 23 && !inv.getItemCheck(21))
					|| (level_x == 19 && level_y == 23 && !inv.getItemCheck(2))
					||

					(level_x == 16 && level_y == 19 && !inv.getItemCheck(23))
					|| (level_x == 17 && level_y == 23 && !inv.getItemCheck(3))
					|| (level_x == 17 && level_y == 23 && !inv.getItemCheck(19))
					|| (level_x == 14 && level_y == 19 && !inv.getItemCheck(25))
					|| (level_x == 3 && level_y == 23 && !inv.getItemCheck(29))
					|| (level_x == 6 && level_y == 31 && !inv.getItemCheck(14))
					|| (level_x == 7 && level_y == 32 && !inv.getItemCheck(15))
					|| (level_x == 0 && level_y == 17 && !inv.getItemCheck(26))
					|| (level_x == 7 && level_y == 5 && !inv.getItemCheck(32))
					|| (level_x == 8 && level_y == 29 && !inv.getItemCheck(0))

			) {
				InfoColor(false);
			} else {
				InfoColor(true);
			}
			// Cleared here for moves that ended without a redraw, so a later turn or linked-view
			// jump is not animated.
			upAnim = false;
		}
	}

	/**
	 * Order: hide a face scare, roll a new one, leave a row-32 view back to its corridor cell if
	 * standing in one, otherwise face the opposite way, with saveSee as the fallback when that
	 * facing has no image. Last, the table shows a scripted ghost at listed views.
	 */
	void touchDown() {

		if (show_hj_ghost) {
			show_hj_ghost = false;
			rl2.setVisibility(View.GONE);
		}
		goge++;
		if (goge % 10 == 0) {
			int i = (int) (Math.random() * 10);
			if (i < 5) {
				showHJ();
			}
		}

		setFloor(now_floor);
		// These undo touchInfo's links; for example, (0, 32) facing down returns to (9, 1).
		if (level_x == 0 && level_y == 32 && level_see == seeDown) {
			level_x = 9;
			level_y = 1;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 2 && level_y == 32 && level_see == seeRight
				|| level_x == 4 && level_y == 32 && level_see == seeRight) {
			level_x = 14;
			level_y = 17;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 4 && level_y == 32 && level_see == seeUp) {
			level_x = 17;
			level_y = 13;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 6 && level_y == 32 && level_see == seeUp) {
			level_x = 17;
			level_y = 13;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 8 && level_y == 32 && level_see == seeRight){
			level_x = 1;
			level_y = 13;
			resetDisplay(0, 0, level_see);
		}

		else if (level_see == seeLeft) {
			int saveSee = level_see;
			level_see = seeRight;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeRight) {
			int saveSee = level_see;
			level_see = seeLeft;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeUp) {
			int saveSee = level_see;
			level_see = seeDown;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeDown) {
			int saveSee = level_see;
			level_see = seeUp;
			resetDisplay(0, 0, saveSee);
		}
		// ghostCheck reads and clears the flag, so a listed view shows its ghost at most once per
		// new game. The flag is consumed even in hard mode, where showGhost draws nothing.
		if (level_x == 14 && level_y == 17 && level_see == seeUp) {
			if (ghostCheck(1))
				showGhost(1, 899);
		} else if (level_x == 12 && level_y == 17 && level_see == seeDown) {
			if (ghostCheck(2))
				showGhost(5, 899);
		} else if (level_x == 18 && level_y == 17 && level_see == seeLeft) {
			if (ghostCheck(3))
				showGhost(5, 899);
		} else if (level_x == 6 && level_y == 15 && level_see == seeDown) {
			if (ghostCheck(4))
				showGhost(1, 899);
		} else if (level_x == 11 && level_y == 1 && level_see == seeUp) {
			if (ghostCheck(5))
				showGhost(4, 899);
		} else if (level_x == 14 && level_y == 19 && level_see == seeDown) {
			if (ghostCheck(6))
				showGhost(5, 899);
		} else if (level_x == 20 && level_y == 19 && level_see == seeLeft) {
			if (ghostCheck(7))
				showGhost(1, 899);
		} else if (level_x == 2 && level_y == 31 && level_see == seeLeft) {
			if (ghostCheck(8))
				showGhost(5, 899);
		} else if (level_x == 9 && level_y == 5 && level_see == seeUp) {
			if (ghostCheck(9))
				showGhost(4, 899);
		} else if (level_x == 2 && level_y == 3 && level_see == seeDown) {
			if (ghostCheck(10))
				showGhost(1, 899);
		} else if (level_x == 2 && level_y == 11 && level_see == seeRight) {
			if (ghostCheck(11))
				showGhost(5, 899);
		} else if (level_x == 1 && level_y == 13 && level_see == seeDown) {
			if (ghostCheck(12))
				showGhost(1, 899);
		} else if (level_x == 16 && level_y == 19 && level_see == seeRight) {
			if (ghostCheck(13))
				showGhost(3, 899);
		} else if (level_x == 16 && level_y == 25 && level_see == seeRight) {
			if (ghostCheck(14))
				showGhost(1, 899);
		}
	}

	/**
	 * Turns counter-clockwise on the map: up to left, left to down, down to right, right to up. A
	 * turn into a facing with no image keeps the old one. Uses the same scare roll and ghost table
	 * as touchDown.
	 */
	public void touchLeft() {
		if (show_hj_ghost) {
			show_hj_ghost = false;
			rl2.setVisibility(View.GONE);

		}
		goge++;
		if (goge % 10 == 0) {
			int i = (int) (Math.random() * 10);
			if (i < 5) {
				showHJ();
			}
		}
		setFloor(now_floor);
		if (level_see == seeLeft) {
			int saveSee = level_see;
			level_see = seeDown;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeRight) {
			int saveSee = level_see;
			level_see = seeUp;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeUp) {
			int saveSee = level_see;
			level_see = seeLeft;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeDown) {
			int saveSee = level_see;
			level_see = seeRight;
			resetDisplay(0, 0, saveSee);
		}
		if (level_x == 14 && level_y == 17 && level_see == seeUp) {
			if (ghostCheck(1))
				showGhost(1, 899);
		} else if (level_x == 12 && level_y == 17 && level_see == seeDown) {
			if (ghostCheck(2))
				showGhost(5, 899);
		} else if (level_x == 18 && level_y == 17 && level_see == seeLeft) {
			if (ghostCheck(3))
				showGhost(5, 899);
		} else if (level_x == 6 && level_y == 15 && level_see == seeDown) {
			if (ghostCheck(4))
				showGhost(1, 899);
		} else if (level_x == 11 && level_y == 1 && level_see == seeUp) {
			if (ghostCheck(5))
				showGhost(4, 899);
		} else if (level_x == 14 && level_y == 19 && level_see == seeDown) {
			if (ghostCheck(6))
				showGhost(5, 899);
		} else if (level_x == 20 && level_y == 19 && level_see == seeLeft) {
			if (ghostCheck(7))
				showGhost(1, 899);
		} else if (level_x == 2 && level_y == 31 && level_see == seeLeft) {
			if (ghostCheck(8))
				showGhost(5, 899);
		} else if (level_x == 9 && level_y == 5 && level_see == seeUp) {
			if (ghostCheck(9))
				showGhost(4, 899);
		} else if (level_x == 2 && level_y == 3 && level_see == seeDown) {
			if (ghostCheck(10))
				showGhost(1, 899);
		} else if (level_x == 2 && level_y == 11 && level_see == seeRight) {
			if (ghostCheck(11))
				showGhost(5, 899);
		} else if (level_x == 1 && level_y == 13 && level_see == seeDown) {
			if (ghostCheck(12))
				showGhost(1, 899);
		} else if (level_x == 16 && level_y == 19 && level_see == seeRight) {
			if (ghostCheck(13))
				showGhost(3, 899);
		} else if (level_x == 16 && level_y == 25 && level_see == seeRight) {
			if (ghostCheck(14))
				showGhost(1, 899);
		}

	}

	/**
	 * Turns clockwise, the mirror of touchLeft, and also drives the ending rows: before turning,
	 * cells in rows 34 and 36 step right along their row toward (16, 34), where resetDisplay
	 * starts the credits.
	 */
	public void touchRight() {
		if (show_hj_ghost) {
			show_hj_ghost = false;
			rl2.setVisibility(View.GONE);
		}
		goge++;
		if (goge % 30 == 0) {
			int i = (int) (Math.random() * 10);
			if (i < 5) {
				showHJ();
			}
		}

		if (level_x == 0 && level_y == 38) {
			level_x = 2;
			resetDisplay(0, 0, level_see);
			HideButtonNoRight();
			showMessage();
		} else if (level_x == 2 && level_y == 38) {
			level_x = 4;
			resetDisplay(0, 0, level_see);
			HideButtonNoRight();
			showMessage();
		} else if (level_x == 4 && level_y == 38) {
			level_x = 6;
			resetDisplay(0, 0, level_see);
			HideButtonNoRight();
			showMessage();
		} else if (level_x == 6 && level_y == 38) {
			level_x = 8;
			resetDisplay(0, 0, level_see);
			HideButtonNoRight();
			showMessage();
		} else if (level_x == 8 && level_y == 38) {
			resetDisplay(0, 0, level_see);
			ShowButton();
		}

		// Ending 1 runs (0, 34), (2, 34), (16, 34); ending 2 runs (4, 34), (6, 34), (8, 34), (16,
		// 34); ending 3 runs (0, 36), (2, 36), (4, 36), (16, 34).
		if (level_x == 0 && level_y == 34) {
			level_x = 2;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 2 && level_y == 34) {
			level_x = 16;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 16 && level_y == 34) {
			finish();
		} else if (level_x == 4 && level_y == 34) {
			level_x = 6;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 6 && level_y == 34) {
			level_x = 8;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 8 && level_y == 34) {
			level_x = 16;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 0 && level_y == 36) {
			level_x = 2;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 2 && level_y == 36) {
			level_x = 4;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 4 && level_y == 36) {
			level_x = 16;
			level_y = 34;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 8 && level_y == 34) {
			level_x = 10;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 10 && level_y == 34) {
			level_x = 12;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 12 && level_y == 34) {
			level_x = 14;
			resetDisplay(0, 0, level_see);
		} else if (level_x == 14 && level_y == 34) {
			level_x = 16;
			resetDisplay(0, 0, level_see);
		}
		setFloor(now_floor);
		// The turn also happens during ending rows; if the ending image has no view for the new
		// facing, resetDisplay keeps the old one.
		if (level_see == seeLeft) {
			int saveSee = level_see;
			level_see = seeUp;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeRight) {
			int saveSee = level_see;
			level_see = seeDown;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeUp) {
			int saveSee = level_see;
			level_see = seeRight;
			resetDisplay(0, 0, saveSee);
		} else if (level_see == seeDown) {
			int saveSee = level_see;
			level_see = seeLeft;
			resetDisplay(0, 0, saveSee);
		}
		// At story 23, standing at (12, 17) facing right after the turn starts the last scene:
		// story 24, then row 36 with only the right arrow. The two cases below play its dialogue
		// when the walk reaches (2, 36) and (4, 36).
		if (level_x == 12 && level_y == 17 && level_see == seeRight
				&& story_point == 23) {
			story_point++;
			auto_Story();
			level_x = 0;
			level_y = 36;
			level_see = seeUp;
			HideButtonNoRight();
			resetDisplay(0, 0, level_see);
		} else if (level_x == 2 && level_y == 36) {
			putMessageQ("승태", "다 끝났어 현지야", R.drawable.char_st_nomal_5);
			putMessageQ("승태", "쟤는 살려두라고? 그렇지만...",
					R.drawable.char_st_nomal_5);
			putMessageQ("승태", "그래.. 평생 공포에 떨도록 괴롭히자.. 똑같이 갚아주는거야.",
					R.drawable.char_st_nomal_2);
			putMessageQ("???",
					"승태는 무언가 불안한 눈빛으로 희선이를 쳐다본다",
					R.drawable.noimg);
			putMessageQ("승태", "다음생에는 날 버리고 가지 말아줘. 사랑해 현지야.",
					R.drawable.char_st_nomal_5);
			showMessage();
		} else if (level_x == 4 && level_y == 36) {
			// The ending music restarts on mp2 as the final line plays.
			startBgm2(R.raw.bgm_ending);
			putMessageQ("???",
					"승태가 손에 들고있던 식칼으로 자신의 배를 찌른다",
					R.drawable.noimg);
			showMessage(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
		if (level_x == 14 && level_y == 17 && level_see == seeUp) {
			if (ghostCheck(1))
				showGhost(1, 899);
		} else if (level_x == 12 && level_y == 17 && level_see == seeDown) {
			if (ghostCheck(2))
				showGhost(5, 899);
		} else if (level_x == 18 && level_y == 17 && level_see == seeLeft) {
			if (ghostCheck(3))
				showGhost(5, 899);
		} else if (level_x == 6 && level_y == 15 && level_see == seeDown) {
			if (ghostCheck(4))
				showGhost(1, 899);
		} else if (level_x == 11 && level_y == 1 && level_see == seeUp) {
			if (ghostCheck(5))
				showGhost(4, 899);
		} else if (level_x == 14 && level_y == 19 && level_see == seeDown) {
			if (ghostCheck(6))
				showGhost(5, 899);
		} else if (level_x == 20 && level_y == 19 && level_see == seeLeft) {
			if (ghostCheck(7))
				showGhost(1, 899);
		} else if (level_x == 2 && level_y == 31 && level_see == seeLeft) {
			if (ghostCheck(8))
				showGhost(5, 899);
		} else if (level_x == 9 && level_y == 5 && level_see == seeUp) {
			if (ghostCheck(9))
				showGhost(4, 899);
		} else if (level_x == 2 && level_y == 3 && level_see == seeDown) {
			if (ghostCheck(10))
				showGhost(1, 899);
		} else if (level_x == 2 && level_y == 11 && level_see == seeRight) {
			if (ghostCheck(11))
				showGhost(5, 899);
		} else if (level_x == 1 && level_y == 13 && level_see == seeDown) {
			if (ghostCheck(12))
				showGhost(1, 899);
		} else if (level_x == 16 && level_y == 19 && level_see == seeRight) {
			if (ghostCheck(13))
				showGhost(3, 899);
		} else if (level_x == 16 && level_y == 25 && level_see == seeRight) {
			if (ghostCheck(14))
				showGhost(1, 899);
		}

	}

	/**
	 * Clearing the name column and the sounds is enough: a null name marks the end of the queue
	 * for showChat, and the text and image of old rows are overwritten by the next putMessageQ.
	 */
	private void resetChat() {
		for (int i = 0; i < 30; i++) {
			messageQ[i][0] = null;
			bgmQ[i] = 0;
		}
	}

	/**
	 * One sound per player: starting a new one releases the previous player. mp2 loops,
	 * and it is the one paused in onPause.
	 */
	public void startBgm2(int sound) {
		if (mp2 != null)
			mp2.release();
		mp2 = null;
		mp2 = MediaPlayer.create(this, sound);
		// Looping keeps the track going until it is replaced, paused in onPause or released in
		// onDestroy.
		mp2.setLooping(true);
		mp2.start();
	}

	/**
	 * Short effects on mpg; a new effect cuts off the one still playing.
	 */
	public void startBgmg(int sound) {
		if (mpg != null)
			mpg.release();
		mpg = null;
		mpg = MediaPlayer.create(this, sound);
		mpg.start();
	}

	/**
	 * Step and random sounds on mp3; a new one cuts off the one still playing.
	 */
	public void startBgm3(int sound) {
		if (mp3 != null)
			mp3.release();
		mp3 = null;
		mp3 = MediaPlayer.create(this, sound);
		mp3.start();
	}

	/**
	 * Voice lines. The player is always created but started only when voiceOn, set by setVoice,
	 * is on.
	 */
	public void startBgm(int sound) {
		// A new voice line cuts off the previous one even when voiceOn is false, since the release
		// happens first.
		if (mp != null)
			mp.release();
		mp = null;
		mp = MediaPlayer.create(this, sound);
		if (voiceOn)
			mp.start();
	}

	/**
	 * The compass button follows the arrows' visibility; set_n gives it the image for the current
	 * facing after each resetDisplay.
	 */
	public void hideN(int vis) {
		Button btn = (Button) findViewById(R.id.gameplay_n);
		btn.setVisibility(vis);
	}

	public void set_n(int see) {
		Button btn = (Button) findViewById(R.id.gameplay_n);
		if (see == seeUp) {
			btn.setBackgroundResource(R.drawable.n_seeup);
		} else if (see == seeDown) {
			btn.setBackgroundResource(R.drawable.n_seedown);
		} else if (see == seeLeft) {
			btn.setBackgroundResource(R.drawable.n_seeleft);
		} else if (see == seeRight) {
			btn.setBackgroundResource(R.drawable.n_seeright);
		}
	}

	/**
	 * Shows row 0 at once and one more row per tap on the chat bar. It ends when the next row's
	 * name is null and message_C is not past now_chat, then restores the controls unless showRight
	 * is set and clears the queue. For example, with three rows queued, the first two taps show
	 * rows 1 and 2 and the third tap closes.
	 */
	private void showChat() {
		final RelativeLayout rl;
		final ImageView iv;
		final TextView mtv;
		final TextView ntv;
		final LinearLayout ll;
		rl = (RelativeLayout) findViewById(R.id.chat_bgRL);
		iv = (ImageView) findViewById(R.id.chat_char_bgIV);
		mtv = (TextView) findViewById(R.id.chat_messageTV);
		ntv = (TextView) findViewById(R.id.chat_nameTV);
		ll = (LinearLayout) findViewById(R.id.chat_chatBarLL);
		if (!showRight)
			HideButton();
		rl.setVisibility(View.VISIBLE);
		now_chat = 0;

		// A queue whose first name is null while the count is not zero is dropped without showing
		// anything.
		if (messageQ[0][0] == null && message_C != 0) {
			rl.setVisibility(View.GONE);
			resetChat();
		} else {
			rl.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(Integer.valueOf(messageQ[now_chat][2]));
			ntv.setText(messageQ[now_chat][0]);
			mtv.setText(messageQ[now_chat][1]);
			if (bgmQ[now_chat] > 0) {
				startBgm(bgmQ[now_chat]);
			}
			now_chat++;
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A row counts as the end only through a null name, so a line added with a
					// null name would end the dialogue early; an empty name is shown normally.
					if (messageQ[now_chat][0] == null && message_C <= now_chat) {
						if (!showRight)
							ShowButton();
						rl.setVisibility(View.GONE);
						message_C = 0;
						resetChat();
						show_chat = false;
					} else {
						rl.setVisibility(View.VISIBLE);
						iv.setBackgroundResource(Integer
								.valueOf(messageQ[now_chat][2]));
						ntv.setText(messageQ[now_chat][0]);
						mtv.setText(messageQ[now_chat][1]);
						if (bgmQ[now_chat] > 0) {
							startBgm(bgmQ[now_chat]);
						}
						now_chat++;
					}
				}
			});
		}
	}

	/**
	 * Same flow as showChat, but show_chat is left alone and r runs once the last row is tapped
	 * away; the endings chain more dialogue by queuing inside r.
	 */
	private void showChat(final Runnable r) {
		final RelativeLayout rl;
		final ImageView iv;
		final TextView mtv;
		final TextView ntv;
		final LinearLayout ll;
		rl = (RelativeLayout) findViewById(R.id.chat_bgRL);
		iv = (ImageView) findViewById(R.id.chat_char_bgIV);
		mtv = (TextView) findViewById(R.id.chat_messageTV);
		ntv = (TextView) findViewById(R.id.chat_nameTV);
		ll = (LinearLayout) findViewById(R.id.chat_chatBarLL);
		if (!showRight)
			HideButton();
		rl.setVisibility(View.VISIBLE);
		now_chat = 0;

		if (messageQ[0][0] == null && message_C != 0) {
			rl.setVisibility(View.GONE);
			resetChat();
		} else {
			rl.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(Integer.valueOf(messageQ[now_chat][2]));
			ntv.setText(messageQ[now_chat][0]);
			mtv.setText(messageQ[now_chat][1]);
			if (bgmQ[now_chat] > 0 && voiceOn) {
				startBgm(bgmQ[now_chat]);
			}
			now_chat++;
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (messageQ[now_chat][0] == null && message_C <= now_chat) {
						if (!showRight)
							ShowButton();
						rl.setVisibility(View.GONE);
						message_C = 0;
						resetChat();
						r.run();
					} else {
						rl.setVisibility(View.VISIBLE);
						iv.setBackgroundResource(Integer
								.valueOf(messageQ[now_chat][2]));
						ntv.setText(messageQ[now_chat][0]);
						mtv.setText(messageQ[now_chat][1]);
						if (bgmQ[now_chat] > 0 && voiceOn) {
							startBgm(bgmQ[now_chat]);
						}
						now_chat++;
					}
				}
			});
		}
	}

	public void showHJ() {
		showGhost2();
	}

	/**
	 * Draws only outside hard mode and only if no image from this method is up. Ghost numbers 1 to
	 * 5 choose the picture, times of 500 ms or more add the scare sound, and the overlay hides
	 * after time ms.
	 */
	public void showGhost(final int ghost, int time) {
		if (!HardMode) {
			final RelativeLayout rl;
			final LinearLayout gl;
			final LinearLayout gl2;
			rl = (RelativeLayout) findViewById(R.id.ghost_bgRL);
			gl = (LinearLayout) findViewById(R.id.ghostLL);
			gl2 = (LinearLayout) findViewById(R.id.ghostLL2);
			gl2.setVisibility(View.GONE);
			if (!showG) {
				showG = true;
				if (ghost == 1) {
					gl.setBackgroundResource(R.drawable.ghost_1);
				}
				if (ghost == 2) {
					gl.setBackgroundResource(R.drawable.ghost_2);
				}
				if (ghost == 3) {
					gl.setBackgroundResource(R.drawable.ghost_3);
				}
				if (ghost == 4) {
					gl.setBackgroundResource(R.drawable.ghost_4);
				}
				if (ghost == 5) {
					gl.setBackgroundResource(R.drawable.ghost_5);
				}
				rl.setVisibility(View.VISIBLE);
				if (time >= 500) {
					startBgmg(R.raw.ghost_sound);
				}
				// The delayed hide also resets showG, which lets the next scripted ghost appear.
				rl.postDelayed(new Runnable() {
					public void run() {
						rl.setVisibility(View.GONE);
						showG = false;
					}
				}, time);
			}
		}

	}

	/**
	 * Shows the face overlay at any story step but 23 and arms the 998 ms game-over check; ghost
	 * numbers 1 to 5 replace the picture. A back, left or right press before the check clears
	 * show_hj_ghost and avoids the game over.
	 */
	public void showGhost2(int ghost) {
		if (!debug && !show_hj_ghost) {
			if (story_point != 23) {
				show_hj_ghost = true;
				final RelativeLayout rl;
				final LinearLayout gl;
				final LinearLayout gl2;
				rl = (RelativeLayout) findViewById(R.id.ghost_bgRL);
				gl = (LinearLayout) findViewById(R.id.ghostLL2);
				gl2 = (LinearLayout) findViewById(R.id.ghostLL);
				gl2.setVisibility(View.GONE);
				rl2 = rl;
				this.gl2 = gl;

				rl.setVisibility(View.VISIBLE);
				gl.setVisibility(View.VISIBLE);
				// Game over if the ghost is not dismissed within the delay
				this.gl2.postDelayed(new Runnable() {
					public void run() {
						if (show_hj_ghost) {
							showGameover();
						}
					}
				}, 998);

				if (ghost == 1) {
					gl.setBackgroundResource(R.drawable.ghost_1);
				}
				if (ghost == 2) {
					gl.setBackgroundResource(R.drawable.ghost_2);
				}
				if (ghost == 3) {
					gl.setBackgroundResource(R.drawable.ghost_3);
				}
				if (ghost == 4) {
					gl.setBackgroundResource(R.drawable.ghost_4);
				}
				if (ghost == 5) {
					gl.setBackgroundResource(R.drawable.ghost_5);
				}
				rl.setVisibility(View.VISIBLE);
				startBgmg(R.raw.ghost_sound);
			}

		}
	}

	/**
	 * The variant behind showHJ: acts only in hard mode, always with the hj_ghost_face image, and
	 * with the same 998 ms check. Outside hard mode the random rolls in the arrow handlers
	 * therefore have no effect.
	 */
	public void showGhost2() {
		if (!debug && !show_hj_ghost) {
			if (HardMode) {
				show_hj_ghost = true;
				final RelativeLayout rl;
				final LinearLayout gl;
				final LinearLayout gl2;
				rl = (RelativeLayout) findViewById(R.id.ghost_bgRL);
				gl = (LinearLayout) findViewById(R.id.ghostLL2);
				gl2 = (LinearLayout) findViewById(R.id.ghostLL);
				gl2.setVisibility(View.GONE);
				rl2 = rl;
				this.gl2 = gl;
				rl.setVisibility(View.VISIBLE);
				gl.setVisibility(View.VISIBLE);
				// Game over if the ghost is not dismissed within the delay
				this.gl2.postDelayed(new Runnable() {
					public void run() {
						if (show_hj_ghost) {
							showGameover();

						}
					}
				}, 998);
				gl.setBackgroundResource(R.drawable.hj_ghost_face);

				rl.setVisibility(View.VISIBLE);
				startBgmg(R.raw.ghost_sound);
			}
		}
	}

	/**
	 * show_chat marks a dialogue during which the pause dialog will not save.
	 */
	public void showMessage() {
		show_chat = true;
		showChat();
	}

	/**
	 * Unlike the overload above, this one does not set show_chat.
	 */
	public void showMessage(final Runnable r) {
		showChat(r);
	}

	/**
	 * The image id is stored as a decimal string and parsed back with Integer.valueOf in showChat.
	 * This overload leaves the row's bgmQ entry as it is, which resetChat zeroes after each
	 * dialogue.
	 */
	public void putMessageQ(String name, String message, int background_img) {
		messageQ[message_C][0] = name;
		messageQ[message_C][1] = message;
		messageQ[message_C][2] = String.valueOf(background_img);
		message_C++;
	}

	public void putMessageQ(String name, String message, int background_img,
			int bgm) {
		messageQ[message_C][0] = name;
		messageQ[message_C][1] = message;
		messageQ[message_C][2] = String.valueOf(background_img);
		bgmQ[message_C] = bgm;
		message_C++;
	}

	/**
	 * Read-and-clear: returns true the first time a number is checked after a reset and false
	 * afterwards, with unknown keys counting as unchecked. The flags share the "save_data" file
	 * with the save but are written at once rather than at saveData.
	 */
	public boolean ghostCheck(int ghostN) {
		SharedPreferences sp = getSharedPreferences("save_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		boolean ret = sp.getBoolean("ghostN" + ghostN, true);
		ed.putBoolean("ghostN" + ghostN, false);
		ed.commit();
		return ret;
	}

	/**
	 * Sets numbers 0 to 100, which covers the 14 numbers the arrow handlers use.
	 */
	public void resetGhost() {
		SharedPreferences sp = getSharedPreferences("save_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		for (int i = 0; i <= 100; i++) {
			ed.putBoolean("ghostN" + i, true);
		}
		ed.commit();
	}

	/**
	 * Writes position, story, hp, floor and mode into "save_data" and the items into "Inventory".
	 * For a run that did not start from a save, title 11 is cleared, and load becomes true, which
	 * withholds the no-save title at the end.
	 */
	@SuppressLint("NewApi")
	public void saveData() {
		SharedPreferences sp = getSharedPreferences("save_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		if (!loadRequested) {
			setTitle(11, false);
		}
		load = true;
		ed.putInt("level_see", level_see);
		ed.putInt("level_x", level_x);
		ed.putInt("level_y", level_y);
		ed.putInt("story_point", story_point);
		ed.putInt("level_hp", level_hp);
		ed.putInt("floor", now_floor);
		ed.putBoolean("hard", HardMode);
		ed.commit();
		inv.saveItem();
	}

	/**
	 * A level_x of -1 means there is no save. The new-game state then stays, without resetGhost.
	 * Setting steps to 6 means the step-5 track does not start on a loaded game.
	 */
	public void loadData() {
		SharedPreferences sp = getSharedPreferences("save_data",
				Activity.MODE_PRIVATE);
		// A save exists only once level_x has been written; saveData writes all the keys below
		// together, so their -1 defaults are not used here.
		if (sp.getInt("level_x", -1) != -1) {
			level_x = sp.getInt("level_x", -1);
			level_y = sp.getInt("level_y", -1);
			level_see = sp.getInt("level_see", -1);
			story_point = sp.getInt("story_point", -1);
			level_hp = sp.getInt("level_hp", -1);
			now_floor = sp.getInt("floor", -1);
			steps = 6;
			HardMode = sp.getBoolean("hard", false);
			setFloor(now_floor);
			inv.loadItem();
			auto_Story();
		}
	}

	/**
	 * One entry of game_item: code equals its index, img is the drawable shown on pickup, message
	 * is the pickup text, and diary marks codes 12 to 32.
	 */
	class item {
		int code;
		int img;
		String name;
		boolean diary;
		String message;

		/**
		 * This constructor marks the item as not a diary page.
		 */
		public item(int itemCode, int imgRes, String itemName, String message) {
			code = itemCode;
			img = imgRes;
			name = itemName;
			diary = false;
			this.message = message;
		}

		public item(int itemCode, int imgRes, String itemName, String message, boolean diary) {
			code = itemCode;
			img = imgRes;
			name = itemName;
			this.diary = diary;
			this.message = message;
		}
	}

	/**
	 * Holds owned codes in pickup order in MYITEM, with -1 for empty slots. Its 33 slots match the
	 * 33 codes, so distinct codes 0 to 32 always fit. Saved and loaded as "ITEM_" + slot in the
	 * "Inventory" preferences.
	 */
	class Inventory {
		Activity myA;
		SharedPreferences sa;
		SharedPreferences.Editor ed;
		int[] MYITEM = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1, -1, -1 }; // -1값으로 초기화

		public Inventory(Activity activity) {
			sa = activity.getSharedPreferences("Inventory", Activity.MODE_PRIVATE);
			ed = sa.edit();
		}

		/**
		 * An owned code is skipped, so a code is stored at most once and a repeated grant does
		 * nothing.
		 */
		public void getItem(int itemCode) {
			if (!getItemCheck(itemCode)) {
				for (int i = 0; i < 33; i++) {
					if (MYITEM[i] == -1) {
						MYITEM[i] = itemCode;
						break;
					}
				}
			}
		}

		public void logItemCheck() {
			Log.d("", "#####ITEM LIST- - - - --  ");
			Log.d("", "##### -- - - - -- - - - - - --  ");
			Log.d("", "##### -- - - - -- - - - - - --  ");
			Log.d("", "##### -- - - - -- - - - - - --  ");
			Log.d("", "##### -- - - - -- - - - - - --  ");
			// Reads names through game_item, so a stored code must be one of 0 to 32.
			for (int i = 0; i < 33; i++) {
				if (MYITEM[i] != -1) {
					Log.d("", "##### " + i + "NAME : " + game_item[MYITEM[i]].name);
					Log.d("", "##### " + i + "CODE : " + game_item[MYITEM[i]].code);
					Log.d("", "##### -- - - - -- - - - - - --  ");
				}
			}
		}

		/**
		 * Linear scan of the slots. Asking for -1 returns true whenever a slot is still empty,
		 * which is why show_object tests for -1 before calling it.
		 */
		public boolean getItemCheck(int itemCode) {
			for (int i = 0; i < 33; i++) {
				if (MYITEM[i] == itemCode)
					return true;
			}
			return false;
		}

		/**
		 * Replaces every slot, so items picked up before the load are dropped.
		 */
		public void loadItem() {
			for (int i = 0; i < 33; i++) {
				MYITEM[i] = sa.getInt("ITEM_" + i, -1);
			}
		}

		/**
		 * Writes every slot, including the -1 empties, so a smaller inventory overwrites an older,
		 * larger one.
		 */
		public void saveItem() {
			for (int i = 0; i < 33; i++) {
				ed.putInt("ITEM_" + i, MYITEM[i]);
			}
			ed.commit();
		}
	}

	/**
	 * Turns voiceOn on or off; the menu key opens this dialog.
	 */
	public void setVoice() {
		// Either button sets voiceOn; dismissing the dialog leaves it unchanged.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("설정");
		ad.setMessage(".\n");
		ad.setPositiveButton("목소리듣기",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						voiceOn = true;
					}
				});
		ad.setNegativeButton("목소리끄기",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						voiceOn = false;
					}
				});
		ad.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the voice dialog, and the event is still passed on to Activity.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			setVoice();
		}
		return super.onKeyUp(keyCode, event);
	}
}
