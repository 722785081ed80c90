/*
 * Robolectric tests for BoxCreater. Each constructor call shows an AlertDialog at once. shown()
 * checks the latest dialog's title and message, and press() clicks a button and lets the looper
 * finish. The counters yes and no count which callbacks ran, so their totals add up across the
 * steps of one test.
 */
package kr.co.tordevan.pdgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BoxCreaterTest {
	/**
	 * JUnit builds a new test object for each test method, so every test gets its own activity and
	 * starts with yes and no at 0.
	 */
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();
	int yes, no;

	AlertDialog shown(String message) {
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		assertEquals("pdgame", shadowOf(ad).getTitle().toString());
		assertEquals(message, shadowOf(ad).getMessage().toString());
		return ad;
	}

	static void press(AlertDialog ad, int which) {
		ad.getButton(which).performClick();
		// Idling the main looper lets the posted click handling and dismissal finish before the
		// assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogsRunTheirCallbacks() {
		new BoxCreater(a, "one", () -> yes++);
		press(shown("one"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, yes);

		new BoxCreater(a, "two", () -> yes++, () -> no++);
		press(shown("two"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, no);
		new BoxCreater(a, "two", () -> yes++, () -> no++);
		press(shown("two"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, yes);

		// A null callback must not throw when the button is pressed. The dialog still closes and
		// yes stays at 2, which shows no earlier callback was reused.
		new BoxCreater(a, "null", null);
		press(shown("null"), AlertDialog.BUTTON_POSITIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(2, yes);
	}

	@Test
	public void noticesFinishTheActivityOnlyWhenAsked() {
		new BoxCreater(a, "keep", false);
		press(shown("keep"), AlertDialog.BUTTON_POSITIVE);
		new BoxCreater(a, "plain");
		press(shown("plain"), AlertDialog.BUTTON_POSITIVE);
		// The one-string form and the false form must both leave the activity running; only the
		// true form finishes it.
		assertFalse(a.isFinishing());
		new BoxCreater(a, "end", true);
		press(shown("end"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}
}
