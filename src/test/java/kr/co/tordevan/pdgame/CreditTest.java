/*
 * Robolectric tests for the Credit screen. Credit reads the clear time from FileManager tag 3 into
 * a notice dialog and uses the "#ending" extra to pick the clip for its VideoView. It finishes
 * only when that clip completes.
 */
package kr.co.tordevan.pdgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CreditTest {
	Context c = RuntimeEnvironment.getApplication();

	Credit open(Intent it) {
		return Robolectric.buildActivity(Credit.class, it).setup().get();
	}

	@Test
	public void creditShowsClearTimePlaysEndingClipAndClosesAtItsEnd() {
		// Tag 3 is written before the activity is built, so the notice created during setup
		// already sees 321.
		new FileManager(c).putExtraInt(3, 321);
		Credit credit = open(new Intent(c, Credit.class).putExtra("#ending", 2));
		String notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(notice, notice.contains(" : 321"));
		ShadowVideoView video = shadowOf((VideoView) credit.findViewById(R.id.creditVV));
		assertEquals("android.resource://kr.co.tordevan.pdgame/raw/kill_end", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(credit.isFinishing());
		// Calling the completion listener directly simulates the end of the clip; only after this
		// must the activity be finishing.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(credit.isFinishing());
	}

	@Test
	public void endingExtraChoosesTheClip() {
		// The array index is the ending number: endings 0 and 3 share one clip, while 1 and 2 each
		// have their own. Only the resource suffix is compared.
		String[] clips = { "end_ilu", "real_end", "kill_end", "end_ilu" };
		for (int ending = 0; ending <= 3; ending++) {
			Credit credit = open(new Intent(c, Credit.class).putExtra("#ending", ending));
			ShadowVideoView video = shadowOf((VideoView) credit.findViewById(R.id.creditVV));
			assertTrue(video.getVideoURIString().endsWith("/raw/" + clips[ending]));
		}
	}
}
