/*
 * Robolectric tests that drive Play through its buttons. Most tests seed a save in "save_data"
 * (position, facing, story point, hp, floor, hard flag) and 33 inventory slots in "Inventory",
 * then start Play with bool_load so it restores them. Helpers press views and idle the looper so
 * delayed work runs. They read state back through public fields, reflection and shadow drawables.
 * Positions compare as {level_x, level_y, facing}. Random events are forced by presetting a
 * counter and repeating until the event fires.
 */
package kr.co.tordevan.pdgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Facing codes, the same as the last index of mapData.Map and objectData.Map.
	 */
	static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;
	/**
	 * Nineteen codes, 12 to 29 and 31, that finalScene puts in the inventory.
	 * finalSceneNeedsEveryDiary shows that three of them are not enough.
	 */
	static final int[] DIARIES_1_TO_20 = { 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 31 };
	Context c = RuntimeEnvironment.getApplication();

	@Before
	public void media() {
		// A fixed 600000 ms duration for every source lets the shadow players prepare; the
		// ghost-voice test idles exactly that long to let a clip end.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** A saved game as saveData writes it, continued as MainActivity's button does. */
	Play load(int x, int y, int see, int story, boolean hard, int... items) {
		return loadRun(x, y, see, story, hard, items).get();
	}

	ActivityController<Play> loadRun(int x, int y, int see, int story, boolean hard, int... items) {
		// level_hp 3 and floor 1 are the same for every loaded game. commit makes the values
		// visible to the Play built right after.
		c.getSharedPreferences("save_data", 0).edit().putInt("level_x", x).putInt("level_y", y)
				.putInt("level_see", see).putInt("story_point", story).putInt("level_hp", 3)
				.putInt("floor", 1).putBoolean("hard", hard).commit();
		SharedPreferences.Editor inv = c.getSharedPreferences("Inventory", 0).edit();
		for (int i = 0; i < 33; i++) {
			// Slots past the given items get -1, so all 33 keys are written, and a call with no
			// items gives an empty inventory.
			inv.putInt("ITEM_" + i, i < items.length ? items[i] : -1);
		}
		inv.commit();
		// bool_load true tells Play to restore from the preferences just written.
		return Robolectric.buildActivity(Play.class, new Intent(c, Play.class).putExtra("bool_load", true)).setup();
	}

	static int[] with(int[] items, int... more) {
		// For example with({12, 13}, 9) gives {12, 13, 9}.
		int[] all = java.util.Arrays.copyOf(items, items.length + more.length);
		System.arraycopy(more, 0, all, items.length, more.length);
		return all;
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms, running the delayed runnables that fall due.
		// press and investigate idle 200 ms so short delayed steps finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void press(Play p, int id) {
		p.findViewById(id).performClick();
		idle(200);
	}

	static void investigate(Play p) {
		// A long click on the info button is the investigate action.
		p.findViewById(R.id.gameplay_goInfo).performLongClick();
		idle(200);
	}

	static String chat(Play p) {
		return ((TextView) p.findViewById(R.id.chat_messageTV)).getText().toString();
	}

	static void tapThroughChat(Play p) {
		// Each press shows the next line; the loop stops once the chat overlay is no longer
		// VISIBLE.
		while (p.findViewById(R.id.chat_bgRL).getVisibility() == View.VISIBLE) {
			press(p, R.id.chat_chatBarLL);
		}
	}

	static int[] pos(Play p) {
		// Private fields are read by name, so renaming level_x, level_y or level_see in Play
		// breaks these tests.
		return new int[] { ReflectionHelpers.getField(p, "level_x"), ReflectionHelpers.getField(p, "level_y"),
				ReflectionHelpers.getField(p, "level_see") };
	}

	static int shown(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static int sound(android.media.MediaPlayer mp) {
		return shadowOf(mp).getSourceResId();
	}

	static ViewGroup floorDialog() {
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		// getLatestDialog returns any Dialog type. The first child of the content frame holds one
		// entry per floor: index i is floor i+1, and index 5, when present, is the auditorium.
		return (ViewGroup) ((ViewGroup) dlg.findViewById(android.R.id.content)).getChildAt(0);
	}

	static Intent started(Play p) {
		return shadowOf(p).getNextStartedActivity();
	}

	@Test
	public void newGameWalksFromStartToCorridorAndTurns() {
		Play p = Robolectric.buildActivity(Play.class, new Intent(c, Play.class)).setup().get();
		assertEquals("현지... 현지가 자살을 했다고?", chat(p));
		tapThroughChat(p);
		// A new game starts at 11,0 with story 2. The first forward press reaches 11,1 with story
		// 3, and the second reaches the corridor at 11,3 with story 4.
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 11, 1, UP }, pos(p));
		assertEquals(3, p.story_point);
		tapThroughChat(p);
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 11, 3, UP }, pos(p));
		assertEquals(4, p.story_point);
		assertEquals(R.drawable.map_corridor, shown(p.game_bg));
		assertEquals("1층 복도", p.floor_tv.getText().toString());
		assertEquals(R.drawable.n_seeup, shown(p.findViewById(R.id.gameplay_n)));
		// Right only turns, without moving. Forward then steps along the facing, from x 11 to 12.
		// Down while facing RIGHT is a half turn to LEFT, with no move.
		press(p, R.id.gameplay_goRight);
		assertArrayEquals(new int[] { 11, 3, RIGHT }, pos(p));
		assertEquals(R.drawable.n_seeright, shown(p.findViewById(R.id.gameplay_n)));
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 12, 3, RIGHT }, pos(p));
		press(p, R.id.gameplay_goDown);
		assertArrayEquals(new int[] { 12, 3, LEFT }, pos(p));
	}

	@Test
	public void wallsStopMovesAndHideTheForwardButton() {
		Play p = load(2, 3, LEFT, 4, false);
		// Row 3's corridor starts at x 2, so facing LEFT there has no cell ahead: the forward
		// button is hidden and a press changes nothing. A left turn from LEFT faces DOWN.
		assertEquals(View.INVISIBLE, p.upbtn.getVisibility());
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 2, 3, LEFT }, pos(p));
		press(p, R.id.gameplay_goLeft);
		assertArrayEquals(new int[] { 2, 3, DOWN }, pos(p));
	}

	@Test
	public void lockedDoorKnocksUntilItsKey() {
		// The room at 12,1 ("1 12 UD" in mapData) refuses entry without item 5, with a knock on
		// mpg and the locked message. With item 5 in slot 0, forward jumps from y 3 to y 1,
		// because row 2 has no cells.
		Play p = load(12, 3, UP, 4, false);
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 12, 3, UP }, pos(p));
		assertEquals("문이 잠겨있습니다.", chat(p));
		assertEquals(R.raw.se_knock, sound(p.mpg));

		p = load(12, 3, UP, 4, false, 5);
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 12, 1, UP }, pos(p));
		assertEquals(R.raw.se_dooropen, sound(p.mpg));
		assertEquals("행정실", p.floor_tv.getText().toString());
		assertEquals(R.drawable.map_room, shown(p.game_bg));
	}

	@Test
	public void storyPointOpensADoor() {
		// The same kind of door can depend on story_point instead of an item: 15 stays locked and
		// 16 opens, landing in the room at 6,7.
		Play p = load(6, 9, UP, 15, false);
		press(p, R.id.gameplay_goUp);
		assertEquals("문이 잠겨있습니다.", chat(p));
		p = load(6, 9, UP, 16, false);
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 6, 7, UP }, pos(p));
	}

	@Test
	public void stairsPutThePlayerOnTheChosenFloorsStairColumn() {
		// Forward at x 10 on row 3 opens a five-entry picker. Entry 2, the third floor, puts the
		// player at x 7, row 15, facing LEFT.
		Play p = load(10, 3, UP, 4, false);
		press(p, R.id.gameplay_goUp);
		ViewGroup floors = floorDialog();
		assertEquals(5, floors.getChildCount());
		floors.getChildAt(2).performClick();
		assertArrayEquals(new int[] { 7, 15, LEFT }, pos(p));
		assertEquals("3층 복도", p.floor_tv.getText().toString());
	}

	@Test
	public void floorFourStairsPairWithTheOtherFloors() {
		// Stair columns pair up differently: fourth-floor x 15 leads to floor 1 at x 2.
		// Fourth-floor x 7 leads to floor 5 at x 7, and third-floor x 7 leads to floor 4 at x 7.
		Play p = load(15, 21, DOWN, 4, false);
		press(p, R.id.gameplay_goUp);
		floorDialog().getChildAt(0).performClick();
		assertArrayEquals(new int[] { 2, 3, LEFT }, pos(p));

		p = load(7, 21, DOWN, 4, false);
		press(p, R.id.gameplay_goUp);
		floorDialog().getChildAt(4).performClick();
		assertArrayEquals(new int[] { 7, 27, LEFT }, pos(p));

		p = load(7, 15, DOWN, 4, false);
		press(p, R.id.gameplay_goUp);
		floorDialog().getChildAt(3).performClick();
		assertArrayEquals(new int[] { 7, 21, LEFT }, pos(p));
	}

	@Test
	public void auditoriumNeedsItsKeyAndLeavesByTheStairs() {
		// At story 11 the picker from x 17 has a sixth entry, the auditorium. Without item 2 it
		// refuses and the player stays put. With item 2 the player enters at 0,31 facing RIGHT and
		// walks to x 1. After a half turn, forward opens the picker instead of moving, and entry 1
		// leads to 0,9.
		Play p = load(17, 3, UP, 11, false);
		press(p, R.id.gameplay_goUp);
		ViewGroup floors = floorDialog();
		assertEquals(6, floors.getChildCount());
		floors.getChildAt(5).performClick();
		assertEquals("문이 잠겨있습니다.", chat(p));
		assertArrayEquals(new int[] { 17, 3, UP }, pos(p));

		p = load(17, 3, UP, 11, false, 2);
		press(p, R.id.gameplay_goUp);
		floorDialog().getChildAt(5).performClick();
		assertArrayEquals(new int[] { 0, 31, RIGHT }, pos(p));
		press(p, R.id.gameplay_goUp);
		assertEquals("강당", p.floor_tv.getText().toString());
		press(p, R.id.gameplay_goDown);
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 1, 31, LEFT }, pos(p));
		floorDialog().getChildAt(1).performClick();
		assertArrayEquals(new int[] { 0, 9, LEFT }, pos(p));
	}

	@Test
	public void longPressFindsAnItemOnceAndTheInfoIconFollows() {
		// Forward from 6,3 facing DOWN reaches the room at 6,1 and keeps the facing. objectData
		// holds code 9 at {1, 6, 1} there. The icon shows info_get until item 9 is taken and info
		// afterwards, and a second search finds nothing.
		Play p = load(6, 3, DOWN, 5, false, 1);
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 6, 1, DOWN }, pos(p));
		assertEquals(R.drawable.info_get, shown(p.gameplay_goInfo));
		investigate(p);
		assertEquals(View.VISIBLE, p.findViewById(R.id.item_bgRL).getVisibility());
		assertEquals("식칼을 획득하였습니다.", ((TextView) p.findViewById(R.id.item_nameTV)).getText().toString());
		assertEquals(R.drawable.item_10_knife, shown(p.findViewById(R.id.item_imgLL01)));
		assertTrue(p.inv.getItemCheck(9));
		assertEquals(R.drawable.info, shown(p.gameplay_goInfo));
		press(p, R.id.item_bgRL);
		assertEquals(View.GONE, p.findViewById(R.id.item_bgRL).getVisibility());
		investigate(p);
		assertEquals("아무것도 발견하지 못했습니다.", chat(p));
	}

	@Test
	public void longPressesEnterTheLockerAndAdvanceTheStory() {
		// At 17,14 facing RIGHT, the first long press enters 2,32 without an item popup. The
		// second moves to 4,32, raises story to 5 and gives items 4, 12 and 11. Down then returns
		// to 17,14.
		Play p = load(14, 17, RIGHT, 4, false);
		investigate(p);
		assertArrayEquals(new int[] { 2, 32, RIGHT }, pos(p));
		assertEquals(View.GONE, p.findViewById(R.id.item_bgRL).getVisibility());
		investigate(p);
		assertArrayEquals(new int[] { 4, 32, RIGHT }, pos(p));
		assertEquals(5, p.story_point);
		assertTrue(p.inv.getItemCheck(4) && p.inv.getItemCheck(12) && p.inv.getItemCheck(11));
		assertEquals("일기장이 모두 찢겨져있다.", chat(p));
		tapThroughChat(p);
		press(p, R.id.gameplay_goDown);
		assertArrayEquals(new int[] { 14, 17, RIGHT }, pos(p));
	}

	@Test
	public void overlaysOpenFromTheirButtonsAndClose() {
		// Story 6 with items 0, 11 and 12 shows only the first inventory row and the first diary
		// row, and refuses the map. Story 7 with no items opens the map but has no diary.
		Play p = load(11, 3, UP, 6, false, 0, 11, 12);
		press(p, R.id.gameplay_inventory);
		assertEquals(View.VISIBLE, p.findViewById(R.id.inv_bgRL).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.inv_item1LL).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.inv_item2LL).getVisibility());
		// An open overlay hides the movement buttons; closeIV hides both the overlay and itself
		// and brings the inventory button back.
		assertEquals(View.GONE, p.upbtn.getVisibility());
		press(p, R.id.closeIV);
		assertEquals(View.GONE, p.findViewById(R.id.inv_bgRL).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.closeIV).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.gameplay_inventory).getVisibility());

		press(p, R.id.gameplay_map);
		assertEquals(View.GONE, p.findViewById(R.id.map_bgRL).getVisibility());
		assertEquals("지도가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		press(p, R.id.gameplay_diary);
		assertEquals(View.VISIBLE, p.findViewById(R.id.diary_bgRL).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.diary_1LL).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.diary_2LL).getVisibility());
		p.onBackPressed();
		assertEquals(View.GONE, p.findViewById(R.id.diary_bgRL).getVisibility());

		p = load(11, 3, UP, 7, false);
		press(p, R.id.gameplay_map);
		assertEquals(View.VISIBLE, p.findViewById(R.id.map_bgRL).getVisibility());
		p.onBackPressed();
		assertEquals(View.GONE, p.findViewById(R.id.map_bgRL).getVisibility());
		press(p, R.id.gameplay_diary);
		assertEquals(View.GONE, p.findViewById(R.id.diary_bgRL).getVisibility());
		assertEquals("일기장이 없습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void conversationTapsThroughWithPortraitsAndVoices() {
		// At 11,0 with story 2, forward opens the chat. The first bar press shows the first spoken
		// line with its name, portrait and sound_1_1 playing on mp. The next press closes the chat
		// and shows the forward button again.
		Play p = load(11, 0, UP, 2, false);
		press(p, R.id.gameplay_goUp);
		assertEquals(View.VISIBLE, p.findViewById(R.id.chat_bgRL).getVisibility());
		assertEquals(View.GONE, p.upbtn.getVisibility());
		assertEquals(R.drawable.noimg, shown(p.findViewById(R.id.chat_char_bgIV)));
		press(p, R.id.chat_chatBarLL);
		assertEquals("어두워...", chat(p));
		assertEquals("희선", ((TextView) p.findViewById(R.id.chat_nameTV)).getText().toString());
		assertEquals(R.drawable.char_hs_nomal_3, shown(p.findViewById(R.id.chat_char_bgIV)));
		assertEquals(R.raw.sound_1_1, sound(p.mp));
		assertTrue(p.mp.isPlaying());
		press(p, R.id.chat_chatBarLL);
		assertEquals(View.GONE, p.findViewById(R.id.chat_bgRL).getVisibility());
		assertEquals(View.VISIBLE, p.upbtn.getVisibility());
	}

	@Test
	public void eachKnockReleasesTheLastAndLeavingReleasesAllAndStopsTheClock() throws InterruptedException {
		// The controller is kept so the test can drive pause, stop and destroy itself.
		ActivityController<Play> run = loadRun(12, 3, UP, 4, false);
		Play p = run.get();
		press(p, R.id.gameplay_goUp);
		MediaPlayer knock = p.mpg;
		tapThroughChat(p);
		press(p, R.id.gameplay_goUp);
		// A second knock must use a new mpg and release the old one to END. Destroy must end mpg
		// and mp2 and stop the secondTimer thread within 2 seconds.
		assertNotSame(knock, p.mpg);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(knock).getState());
		run.pause().stop().destroy();
		for (MediaPlayer player : new MediaPlayer[] { p.mpg, p.mp2 }) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
		p.secondTimer.join(2000);
		assertFalse(p.secondTimer.isAlive());
	}

	@Test
	public void menuKeyTurnsVoicesOff() {
		Play p = load(11, 0, UP, 2, false);
		// The menu key opens a dialog whose negative button turns voices off. The next spoken line
		// then shows its text while mp does not play.
		p.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(10);
		press(p, R.id.gameplay_goUp);
		press(p, R.id.chat_chatBarLL);
		assertEquals("어두워...", chat(p));
		assertFalse(p.mp.isPlaying());
	}

	static void saveFromBackMenu(Play p) {
		// Back opens a menu whose neutral button saves the game.
		p.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(10);
	}

	@Test
	public void backMenuSavesAndContinuingRestoresTheGame() {
		Play p = load(12, 3, UP, 4, false, 5);
		press(p, R.id.gameplay_goUp);
		// Investigating starts a chat, and saving during a chat is refused with a toast, so
		// save_data keeps the loaded y 3. After the chat the save succeeds, and a fresh Play
		// restores 12,1, story 4, the room label, easy mode and item 5.
		investigate(p);
		saveFromBackMenu(p);
		assertEquals("대화중에는 저장할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, c.getSharedPreferences("save_data", 0).getInt("level_y", -1));
		tapThroughChat(p);
		saveFromBackMenu(p);
		assertEquals("저장되었습니다.", chat(p));

		Intent cont = new Intent(c, Play.class).putExtra("bool_load", true);
		Play q = Robolectric.buildActivity(Play.class, cont).setup().get();
		assertArrayEquals(new int[] { 12, 1, UP }, pos(q));
		assertEquals(4, q.story_point);
		assertEquals("행정실", q.floor_tv.getText().toString());
		assertFalse(q.HardMode);
		assertTrue(q.inv.getItemCheck(5));
	}

	@Test
	public void hardModeSavesOnlyAtTheComputerRoom() {
		// Hard mode refuses back-menu saves. At 9,1 facing DOWN, one long press moves to 0,32 and
		// a second saves there, with hard true and item 3 in slot 0. Down returns to 9,1.
		Play p = load(9, 1, DOWN, 4, true, 3);
		saveFromBackMenu(p);
		assertTrue(chat(p).startsWith("하드모드는 뒤로가기 저장 기능을 제공하지 않습니다."));
		tapThroughChat(p);
		investigate(p);
		assertArrayEquals(new int[] { 0, 32, DOWN }, pos(p));
		investigate(p);
		assertEquals("저장되었습니다.", chat(p));
		SharedPreferences save = c.getSharedPreferences("save_data", 0);
		assertEquals(0, save.getInt("level_x", -1));
		assertEquals(32, save.getInt("level_y", -1));
		assertTrue(save.getBoolean("hard", false));
		assertEquals(3, c.getSharedPreferences("Inventory", 0).getInt("ITEM_0", -1));
		press(p, R.id.chat_chatBarLL);
		press(p, R.id.gameplay_goDown);
		assertArrayEquals(new int[] { 9, 1, DOWN }, pos(p));
	}

	@Test
	public void noSaveMeansANewGame() {
		// With bool_load true but no save_data, Play falls back to the new-game start at 11,0 with
		// story 2.
		Play p = Robolectric.buildActivity(Play.class, new Intent(c, Play.class).putExtra("bool_load", true)).setup().get();
		assertArrayEquals(new int[] { 11, 0, UP }, pos(p));
		assertEquals(2, p.story_point);
		assertEquals("현지... 현지가 자살을 했다고?", chat(p));
	}

	@Test
	public void scriptedGhostShowsOnceInEasyMode() {
		// A half turn at 11,1 shows the scripted ghost and plays ghost_sound on mpg. It is gone
		// within 900 ms, and two more half turns do not bring it back.
		Play p = load(11, 1, DOWN, 4, false);
		press(p, R.id.gameplay_goDown);
		View ghost = p.findViewById(R.id.ghost_bgRL);
		assertEquals(View.VISIBLE, ghost.getVisibility());
		assertEquals(R.drawable.ghost_4, shown(p.findViewById(R.id.ghostLL)));
		assertEquals(R.raw.ghost_sound, sound(p.mpg));
		idle(900);
		assertEquals(View.GONE, ghost.getVisibility());
		press(p, R.id.gameplay_goDown);
		press(p, R.id.gameplay_goDown);
		assertEquals(View.GONE, ghost.getVisibility());
	}

	/** Turns left until the hard-mode face comes up on a tenth turn, which it does half the time. */
	static void faceComesUp(Play p) {
		// goge is put back to 9 before every press so each attempt is the counted turn; the loop
		// stops once the random check passes.
		while (!p.show_hj_ghost) {
			p.goge = 9;
			press(p, R.id.gameplay_goLeft);
		}
		assertEquals(View.VISIBLE, p.findViewById(R.id.ghost_bgRL).getVisibility());
		assertEquals(R.drawable.hj_ghost_face, shown(p.findViewById(R.id.ghostLL2)));
	}

	@Test
	public void hardModeFaceEndsTheGameUnlessATurnDismissesIt() {
		Play p = load(5, 3, UP, 4, true);
		faceComesUp(p);
		// A right turn while the face shows hides it, and nothing starts even after 1000 ms.
		// Without that turn, 1000 ms later Gameover starts and Play finishes.
		press(p, R.id.gameplay_goRight);
		assertEquals(View.GONE, p.findViewById(R.id.ghost_bgRL).getVisibility());
		idle(1000);
		assertNull(started(p));

		faceComesUp(p);
		idle(1000);
		assertEquals(Gameover.class.getName(), started(p).getComponent().getClassName());
		assertTrue(p.isFinishing());
	}

	/** Forward presses facing a wall until the 35th press brings the ghost voice, half the time. */
	static void ghostVoiceComesUp(Play p) {
		while (!p.ghost_in) {
			// steps is put back to 34 before every press, so each attempt is the counted one,
			// until ghost_in becomes true.
			p.steps = 34;
			press(p, R.id.gameplay_goUp);
		}
		assertEquals(R.raw.say_gohst, sound(p.mp4));
	}

	@Test
	public void ghostVoiceEndsTheGameOnTheThirdPressWhilePlaying() {
		Play p = load(5, 3, UP, 4, false);
		ghostVoiceComesUp(p);
		// After the full 600000 ms duration the voice has ended, so three presses start nothing.
		// While it still plays, the third press opens Gameover.
		idle(600000);
		press(p, R.id.gameplay_goUp);
		press(p, R.id.gameplay_goUp);
		press(p, R.id.gameplay_goUp);
		assertNull(started(p));

		ghostVoiceComesUp(p);
		press(p, R.id.gameplay_goUp);
		press(p, R.id.gameplay_goUp);
		assertNull(started(p));
		press(p, R.id.gameplay_goUp);
		assertEquals(Gameover.class.getName(), started(p).getComponent().getClassName());
	}

	@Test
	public void gameoverPlaysItsSoundAndClosesAfterFourSeconds() {
		// Gameover plays rand_sound_14 on mp2 and must finish between 3900 and 4100 ms.
		Gameover g = Robolectric.buildActivity(Gameover.class).setup().get();
		assertTrue(g.mp2.isPlaying());
		assertEquals(R.raw.rand_sound_14, sound(g.mp2));
		idle(3900);
		assertFalse(g.isFinishing());
		idle(200);
		assertTrue(g.isFinishing());
	}

	/** Saved at the stairs beside the central hall with story_point 22; forward opens the final scene. */
	Play finalScene(boolean hard, int... more) {
		// Diaries come first, then any extra codes, filling slots in order. At story 22, forward
		// at 10,3 starts the final chat instead of the floor picker.
		Play p = load(10, 3, UP, 22, hard, with(DIARIES_1_TO_20, more));
		press(p, R.id.gameplay_goUp);
		assertEquals(View.VISIBLE, p.findViewById(R.id.chat_bgRL).getVisibility());
		assertEquals("승태?", chat(p));
		tapThroughChat(p);
		return p;
	}

	static void toCredits(Play p, int ending) {
		// At most six pages, each after its chat. mapData fills every facing of a page cell, so
		// the right button stays visible, and right moves on until Play finishes and starts
		// Credit.
		for (int i = 0; i < 6 && !p.isFinishing(); i++) {
			tapThroughChat(p);
			assertEquals(View.VISIBLE, p.rightbtn.getVisibility());
			press(p, R.id.gameplay_goRight);
		}
		Intent credit = started(p);
		assertEquals(Credit.class.getName(), credit.getComponent().getClassName());
		// getIntExtra falls back to 0, and no ending checked here expects 0.
		assertEquals(ending, credit.getIntExtra("#ending", 0));
		assertTrue(p.isFinishing());
	}

	@Test
	public void endingOneWithoutKnifeOrDiary21() {
		// With no extras the scene moves to page 0,34, sets title 1 and gives item 30, leading to
		// ending 1.
		Play p = finalScene(false);
		assertArrayEquals(new int[] { 0, 34, UP }, pos(p));
		assertEquals(R.drawable.map_page, shown(p.game_bg));
		assertTrue(p.getTitle(1));
		assertTrue(p.inv.getItemCheck(30));
		toCredits(p, 1);
	}

	@Test
	public void endingTwoWithTheKnife() {
		// Item 9 brings its own line, the page at 4,34 and title 3, leading to ending 2.
		Play p = finalScene(false, 9);
		assertEquals("옷 안쪽에 있던 식칼로 달려드는 승태를 그대로 찔러버렸다.", chat(p));
		assertArrayEquals(new int[] { 4, 34, UP }, pos(p));
		assertTrue(p.getTitle(3));
		toCredits(p, 2);
	}

	@Test
	public void endingThreeWithDiary21AfterTheClassroom() {
		// Items 9 and 32 together raise story to 23 and set title 2. The path then runs: picker
		// entry 2 to 7,15 LEFT, a half turn, five steps to x 12, a left turn to UP and forward
		// into the room at 12,17. Right there opens page 0,36 and ending 3.
		Play p = finalScene(false, 9, 32);
		assertEquals(23, p.story_point);
		tapThroughChat(p);
		assertTrue(p.getTitle(2));
		press(p, R.id.gameplay_goUp);
		floorDialog().getChildAt(2).performClick();
		press(p, R.id.gameplay_goDown);
		for (int x = 8; x <= 12; x++) {
			press(p, R.id.gameplay_goUp);
		}
		press(p, R.id.gameplay_goLeft);
		press(p, R.id.gameplay_goUp);
		assertArrayEquals(new int[] { 12, 17, UP }, pos(p));
		press(p, R.id.gameplay_goRight);
		assertArrayEquals(new int[] { 0, 36, UP }, pos(p));
		toCredits(p, 3);
	}

	@Test
	public void finalSceneNeedsEveryDiary() {
		// With only three diaries, forward opens the ordinary picker and story stays at 22.
		Play p = load(10, 3, UP, 22, false, 12, 13, 14);
		press(p, R.id.gameplay_goUp);
		assertTrue(floorDialog().isShown());
		assertEquals(22, p.story_point);
	}

	@Test
	public void hardClearCountsAndAFasterClearReplacesTheRecord() {
		FileManager fm = new FileManager(c);
		// Seeding one earlier clear and a record of 100000 s makes this run's time the lower one.
		// Tag 1 must rise to 2, and tags 2 and 3 must end at most all_second.
		fm.putExtraInt(1, 1);
		fm.putExtraInt(2, 100000);
		Play p = finalScene(true);
		assertEquals(2, fm.getExtraInt(1));
		assertTrue(fm.getExtraInt(2) <= p.all_second);
		assertTrue(fm.getExtraInt(3) <= p.all_second);
		assertTrue(p.getTitle(5));
		assertTrue(p.getTitle(11));
	}
}
