/*
 * Drives the title and menu canvases under Robolectric with native drawing, through a Play helper.
 * The tests cover the title's drawing and timer, menu rows that act on a second tap, and the back
 * and volume keys. They also follow the path from a new game through the prologue into the first
 * battle, and check the save records that MyGame keeps across a restart.
 */
package com.melnetix.nakedkingH;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The title screen, the main menu, the prologue and the save records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	/**
	 * ROW0 is the y of the first main menu row, with rows 100 apart; LEVEL0 picks difficulty 0 and
	 * LEVEL0 + 200 picks difficulty 2.
	 */
	static final int ROW0 = 220, LEVEL0 = 265;
	Play p;

	@After
	public void end() {
		if(p != null) p.stop();
	}

	@Test
	public void titleShowsLogoUnitsAndVersion() {
		p = new Play();
		MenuCanvas m = p.game.menuCanvas;
		p.until(() -> m.runCnt > 25);
		assertEquals(MenuCanvas.MENU_TITLE, m.state);
		assertEquals("1.0", m.strVersion);
		Bitmap b = p.frame();
		assertEquals(0xff1f3a8a, b.getPixel(340, 330));   // the logo
		assertTrue(m.ani[0].getX() < MCanvas.midX);        // the first unit walked in from the right
		Canvas c = new Canvas(b);
		assertFalse(m.ani[0].dirR);
		m.ani[0].draw(c);                                  // mirrored
		// Mirrored drawing restores the canvas, so its save count is back at 1.
		assertEquals(1, c.getSaveCount());

		m.setTimerSleep(40);                               // a running screen takes a new pace
		int r = m.runCnt;
		p.until(() -> m.runCnt > r + 3);
		p.game.gameCanvas.setTimerSleep(40);               // a stopped one stays stopped
		assertNull(p.game.gameCanvas.timer);
	}

	@Test
	public void menuRowsActOnTheSecondTap() {
		p = new Play();
		MenuCanvas m = p.menu();
		assertEquals(3, m.MAX_MENU);
		// The first tap only highlights a row; the second acts on it, here showing message 7 as
		// the smog text.
		p.tap(640, ROW0 + 100);
		assertTrue(m.selMainState[1]);
		assertEquals(0, MCanvas.smogStrCnt);
		p.tap(640, ROW0 + 100);
		assertEquals(MCanvas.strMsg[7], MCanvas.strSmog);
		p.tap(640, ROW0 + 200);
		assertFalse(MCanvas.onPopup);
		p.tap(640, ROW0 + 200);
		assertTrue(MCanvas.onPopup);
		assertEquals(14, MCanvas.popupId);
		p.tap(640, 420);                                   // its one button
		assertFalse(MCanvas.onPopup);

		MMain.MAP_NO = 5;
		// With saved progress (MAP_NO 5), row 0 asks first through popup 1.
		p.tap(640, ROW0);
		p.tap(640, ROW0);
		assertEquals(1, MCanvas.popupId);
		assertTrue(MCanvas.onPopup);
	}

	@Test
	public void backAsksBeforeExitOnTitleAndMenu() {
		p = new Play();
		MenuCanvas m = p.game.menuCanvas;
		p.until(() -> m.runCnt > 5);
		p.key(KeyEvent.KEYCODE_BACK);
		p.until(() -> MCanvas.onPopup);
		// Title and menu both ask through popup 36; its cancel is at x 800.
		assertEquals(36, MCanvas.popupId);
		p.tap(640 + 160, 420);                             // cancel
		assertFalse(MCanvas.onPopup);
		p.menu();
		p.key(KeyEvent.KEYCODE_BACK);
		p.until(() -> MCanvas.onPopup);
		assertEquals(36, MCanvas.popupId);
	}

	@Test
	public void volumeKeysStepTheMusicStream() {
		p = new Play();
		AudioManager am = SndPlayer.getAudioManager();
		// Each volume key moves STREAM_MUSIC by one step, from 3 up to 4 and then down to 2.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		p.key(KeyEvent.KEYCODE_VOLUME_UP);
		p.until(() -> am.getStreamVolume(AudioManager.STREAM_MUSIC) == 4);
		p.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		p.until(() -> am.getStreamVolume(AudioManager.STREAM_MUSIC) == 3);
		p.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		p.until(() -> am.getStreamVolume(AudioManager.STREAM_MUSIC) == 2);
		p.fight(0, 0);                                     // and in a battle
		p.key(KeyEvent.KEYCODE_VOLUME_UP);
		p.until(() -> am.getStreamVolume(AudioManager.STREAM_MUSIC) == 3);
	}

	@Test
	public void newGameRunsThePrologueIntoTheFirstBattle() {
		p = new Play();
		MenuCanvas m = p.menu();
		p.tap(640, ROW0);                                  // row 0 starts highlighted
		p.until(() -> m.mainState == MenuCanvas.MAIN_LEVEL && m.openState == -1);
		p.tap(640, LEVEL0 + 200);
		p.tap(640, LEVEL0 + 200);
		p.until(() -> m.state == MenuCanvas.MENU_PROLOGUE);
		assertEquals(2, MMain.LEVEL_MODE);
		// Taps every 3 ticks until the prologue hands over; by then its dialog must have reached
		// its last line.
		while(MMain.curr == m) {
			p.tick(3);
			p.tap(640, 360);
		}
		assertTrue(m.dlgStep >= MCanvas.strDialog1.length - 1);
		GameCanvas g = p.game.gameCanvas;
		p.until(() -> MMain.curr == g && g.inited);
		assertEquals(0, g.gameMode);
		assertEquals(0, g.warStage);
		assertEquals(2, g.level_mode);
	}

	@Test
	public void firstStartWritesTheRecordsAndTheNextReadsThem() {
		p = new Play();
		// The first start writes records 0 to 2 in slot 0; the db is closed here because callers
		// of selectDB close it.
		assertNotNull(MyGame.selectDB(0, (byte)0));
		assertNotNull(MyGame.selectDB(1, (byte)0));
		assertNotNull(MyGame.selectDB(2, (byte)0));
		MyGame.db.close();
		// LOCALE_TYPE 1 is English, as setLocale treats any type other than 0.
		assertEquals(1, MMain.LOCALE_TYPE);
		String id = MMain.USER_ID;
		assertNotNull(id);

		// what a new game sets: progress wiped, the difficulty chosen
		MMain.MAP_NO = 7;
		MenuCanvas m = p.menu();
		p.tap(640, ROW0);
		p.until(() -> MCanvas.onPopup);
		p.tap(640 - 150, 420);                             // confirm popup 1
		p.until(() -> m.mainState == MenuCanvas.MAIN_LEVEL && m.openState == -1);
		p.tap(640, LEVEL0);
		p.tap(640, LEVEL0);
		p.until(() -> m.state == MenuCanvas.MENU_PROLOGUE);
		MMain.TOT_STAR = 5;
		new Post(1, 0, Post.REWARD_STAR, 3, 0).chkPost();  // a mailed reward adds its stars
		// Starting from 5 stars, a reward of 3 gives 8.
		assertEquals(8, MMain.TOT_STAR);

		MMain.MAP_NO = 9;
		MMain.LEVEL_MODE = 1;
		MMain.USER_ID = null;
		// MAP_NO 9 and LEVEL_MODE 1 were only set in memory. The restart therefore reads back the
		// new game's saved 0 and 0, the id kept in preferences and the 8 stars.
		p.restart();
		assertEquals(0, MMain.MAP_NO);
		assertEquals(0, MMain.LEVEL_MODE);
		assertEquals(id, MMain.USER_ID);
		assertEquals(8, MMain.TOT_STAR);
	}
}
