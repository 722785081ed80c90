/*
 * Robolectric tests for the main menu. Each test seeds state before launch: FileManager tags feed
 * the clear line, and "titledata" booleans named title_N feed the badges and flags. The test then
 * launches through the package's launcher intent and idles the looper so dialogs and music begun
 * in setup are in place. Assertions read views, the mp2 player, started intents and getTitle.
 */
package kr.co.tordevan.pdgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void media() {
		// Every media source reports a 600000 ms duration, so the shadow players can prepare and
		// play instead of failing on unknown media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	static void title(Context c, int t) {
		// commit writes synchronously, so the flag is stored before the activity created next
		// reads it.
		c.getSharedPreferences("titledata", 0).edit().putBoolean("title_" + t, true).commit();
	}

	MainActivity launch() {
		Intent launcher = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Idling runs work posted during launch, such as the gift dialog, before the test looks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The start command of the README runs this test. */
	@Test
	public void mainMenuOpensWithMusicAndHidesClearLineOnFirstRun() {
		MainActivity a = launch();
		for (int id : new int[] { R.id.main_settingBtn, R.id.imgChBtn, R.id.imgHardBtn, R.id.crd }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		assertTrue(a.mp2.isPlaying());
		assertTrue(a.mp2.isLooping());
		assertEquals(R.raw.bgm_main, shadowOf(a.mp2).getSourceResId());
		// On a first run no FileManager tags exist, so the clear line stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.clear).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.title_real).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void clearLineAndBadgesShowWhatIsHeld() {
		FileManager fm = new FileManager(c);
		fm.putExtraInt(1, 2);
		fm.putExtraInt(2, 95);
		title(c, 5);
		MainActivity a = launch();
		TextView clear = a.findViewById(R.id.clear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Tag 1 (count 2) comes first and tag 2 (record 95) second, on two lines. title_5 shows
		// the hardmode badge only; the killer badge stays hidden.
		assertEquals("클리어 : 2\n최단기록 : 95", clear.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_hardmode).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.title_killer).getVisibility());
	}

	@Test
	public void reviewGiftOpensStoreAndSetsTitleOnlyOnce() {
		// title_3 alone makes the gift dialog appear at launch. Its neutral button opens the store
		// page and sets title 6, and a second launch with title 6 set shows no dialog.
		title(c, 3);
		MainActivity a = launch();
		AlertDialog gift = ShadowAlertDialog.getLatestAlertDialog();
		gift.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=kr.co.tordevan.pdgame", store.getDataString());
		assertTrue(a.getTitle(6));

		// Clearing the remembered dialog lets the later null prove that the second launch showed
		// none.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startButtonOpensPlayToLoad() {
		MainActivity a = launch();
		// The start button always asks Play to load, through bool_load true.
		a.findViewById(R.id.main_settingBtn).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Play.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("bool_load", false));
	}

	@Test
	public void manualButtonOpensEasyManual() {
		// title_10 is set before launch, and the manual button must clear it to false.
		title(c, 10);
		MainActivity a = launch();
		a.findViewById(R.id.imgChBtn).performClick();
		assertEquals(Menual.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.getTitle(10));
	}

	@Test
	public void hardModeWarnsFirstWithoutAnEndingTitle() {
		MainActivity a = launch();
		a.findViewById(R.id.imgHardBtn).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// With neither title 1 nor title 6 set, the hard button opens a warning instead of an
		// activity. Its neutral button then opens the manual with title 10 set.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Menual.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.getTitle(10));
	}

	@Test
	public void hardModeOpensDirectlyWithAnEndingTitle() {
		// With titles 1 and 6 both set, the hard button skips the warning and sets title 10 at
		// once.
		title(c, 1);
		title(c, 6);
		MainActivity a = launch();
		a.findViewById(R.id.imgHardBtn).performClick();
		assertEquals(Menual.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.getTitle(10));
	}
}
