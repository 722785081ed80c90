/*
 * Robolectric tests for the Menual tutorial. title_10 in "titledata" selects the hard or easy page
 * order. Each tap on the background image moves one page forward, and the tap after the last page
 * starts Play and finishes the manual. A dialog shown on opening offers to stay or to go straight
 * to Play.
 */
package kr.co.tordevan.pdgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenualTest {
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	Menual open(boolean hard) {
		// The flag is committed before the activity is built, so Menual sees it during setup.
		c.getSharedPreferences("titledata", 0).edit().putBoolean("title_10", hard).commit();
		return Robolectric.buildActivity(Menual.class).setup().get();
	}

	static int page(Menual m) {
		// Pages are identified by the drawable resource the background was created from.
		return shadowOf(m.findViewById(R.id.menual_backIV).getBackground()).getCreatedFromResId();
	}

	static void tap(Menual m) {
		m.findViewById(R.id.menual_backIV).performClick();
	}

	@Test
	public void easyManualShowsPagesWithoutSevenThenStartsPlay() {
		Menual m = open(false);
		assertEquals(R.drawable.duto_1, page(m));
		// The easy order skips duto_7, which the hard test expects right after duto_1.
		int[] pages = { R.drawable.duto_2, R.drawable.duto_3, R.drawable.duto_4, R.drawable.duto_5,
				R.drawable.duto_6, R.drawable.duto_8, R.drawable.duto_9 };
		for (int expected : pages) {
			tap(m);
			assertEquals(expected, page(m));
			// Page 5 starts the say_gohst voice on mp2. By page 6 the test expects mp2 to be null,
			// so later pages touch no player.
			if (expected == R.drawable.duto_5) {
				assertTrue(m.mp2.isPlaying());
				assertEquals(R.raw.say_gohst, shadowOf(m.mp2).getSourceResId());
			}
			if (expected == R.drawable.duto_6) {
				assertNull(m.mp2);
			}
		}
		// After the last page nothing has started yet; one more tap is needed to open Play.
		assertNull(shadowOf(m).getNextStartedActivity());
		tap(m);
		assertEquals(Play.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	@Test
	public void hardManualShowsPageSevenThenStartsPlay() {
		Menual m = open(true);
		tap(m);
		assertEquals(R.drawable.duto_7, page(m));
		assertNull(shadowOf(m).getNextStartedActivity());
		tap(m);
		assertEquals(Play.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dialogShowsAndItsSkipStartsPlay() {
		Menual m = open(false);
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		// The negative button skips the manual: Play starts and the manual finishes.
		ad.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Play.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	@Test
	public void dialogStayButtonKeepsTheManual() {
		Menual m = open(false);
		// The positive button only closes the dialog; no activity starts and the page image stays
		// visible.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(m).getNextStartedActivity());
		assertEquals(View.VISIBLE, m.findViewById(R.id.menual_backIV).getVisibility());
	}
}
