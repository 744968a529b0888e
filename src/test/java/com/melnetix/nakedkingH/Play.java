package com.melnetix.nakedkingH;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs MyGame headless under Robolectric and plays the display's part: it idles the main looper
 * and draws MMain.curr into a bitmap, frame after frame, and gives the player's taps and keys.
 */
class Play {
	ActivityController<MyGame> ctl;
	MyGame game;
	Bitmap last;

	/** Starts the game as a first start would find it, and waits for its title. */
	Play() {
		// the static game state outlives a test inside one JVM, a process's doesn't
		MCanvas.dataInit();
		MMain.LEVEL_MODE = 0;
		MMain.itemData = new int[6];
		MMain.curr = null;
		MCanvas.onPopup = false;
		MCanvas.smogStrCnt = 0;
		start();
	}

	void start() {
		ctl = Robolectric.buildActivity(MyGame.class).setup();
		game = ctl.get();
		until(() -> MMain.curr == game.menuCanvas && !MMain.curr.notPainted);
	}

	/** Closes the game the way a killed process would leave it, and starts it again. */
	void restart() {
		stop();
		ctl.pause().stop().destroy();
		start();
	}

	/**
	 * Draws the current screen when it asks for a frame, as a display would: its first paint, or
	 * the repaint its tick waits for once mRun is done. A screen whose timer is stopped is drawn
	 * at once: nothing but the test moves it.
	 */
	Bitmap frame() {
		shadowOf(Looper.getMainLooper()).idle();
		// MMain swaps and destroys screens under its own monitor; drawing under it keeps a frame
		// from meeting a screen that is being torn down.
		synchronized(game) {
			MCanvas c = MMain.curr;
			if(c != null && c.inited && (c.timer == null || c.notPainted || waiting(c))) {
				last = Bitmap.createBitmap(MMain.scrW2, MMain.scrH2, Bitmap.Config.ARGB_8888);
				c.draw(new Canvas(last));
			}
		}
		return last;
	}

	static boolean waiting(MCanvas c) {
		try {
			Field f = MCanvas.class.getDeclaredField("repaintComplete");
			f.setAccessible(true);
			return !f.getBoolean(c);
		} catch(ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void tick(int frames) {
		for(int i=0; i<frames; i++) {
			frame();
			SystemClock.sleep(10);
		}
	}

	/** Draws frames until cond holds; fails after 60 s. */
	void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
		while(!cond.getAsBoolean()) {
			if(System.currentTimeMillis() > end) throw new AssertionError("not reached in time");
			tick(1);
		}
	}

	/**
	 * A touch lands between two ticks, while the screen waits for its frame: MenuCanvas's touch
	 * code reads what its tick is setting (charDlg after actState), so a touch during mRun can
	 * meet it half set.
	 */
	void tap(int x, int y) {
		shadowOf(Looper.getMainLooper()).idle();
		until(() -> MMain.curr.timer == null || waiting(MMain.curr));
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * MMain.scrH2 / (float)MMain.scrH, y * MMain.scrH2 / (float)MMain.scrH, 0);
		MMain.curr.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * A key reaches a screen once its ticks run (MCanvas.onKeyDown drops it before) and once the
	 * UI thread has set it as the content view and focused it (MMain posts that from a thread).
	 */
	void key(int code) {
		until(() -> !MMain.curr.disabled && MMain.curr.isFocused());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Waits for the title, freshly opened and past its intro (curr points at it before its init runs). */
	MenuCanvas title() {
		MenuCanvas m = game.menuCanvas;
		until(() -> MMain.curr == m && m.inited && !m.notPainted && m.runCnt > 20);
		return m;
	}

	/** Taps the title and waits for the main menu paper, open and still. */
	MenuCanvas menu() {
		MenuCanvas m = title();
		tap(640, 360);
		until(() -> m.state == MenuCanvas.MENU_MAIN && m.openState == -1);
		return m;
	}

	/** Opens a battle the way the menu does and waits for its first frame. */
	GameCanvas battle(int mode, int param) {
		MMain.setMode(game.gameCanvas, mode, param);
		until(() -> MMain.curr == game.gameCanvas && MMain.curr.inited && !MMain.curr.notPainted);
		return game.gameCanvas;
	}

	/** Opens a battle past its countdown. */
	GameCanvas fight(int mode, int param) {
		GameCanvas g = battle(mode, param);
		g.stateCnt = 59;
		until(() -> g.gameState == 2);
		return g;
	}

	void save(String path) throws Exception {
		frame();
		try(FileOutputStream o = new FileOutputStream(path)) {
			last.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** Stops the screen's timer; more frames free a tick that waits for its repaint. */
	void stop() {
		synchronized(game) {
			if(MMain.curr != null) MMain.curr.stop();
		}
		frame();
		SystemClock.sleep(100);
		frame();
	}

	/** Takes the pace over from the screen's timer: the test ticks the battle itself. */
	GameCanvas hold(GameCanvas g) {
		stop();
		return g;
	}

	void step(GameCanvas g, int n) {
		for(int i=0; i<n; i++) g.mRun();
	}

	/** Plays as a new player: taps the first unit button whenever food allows, until the battle ends. */
	void sendAsFoodAllows(GameCanvas g) {
		frame();
		for(int i=0; i<9000 && g.gameState == 2; i++) {
			if(g.totMyFood >= GameCanvas.cost(MMain.ar_getUnit[0])) tap(BattleTest.UNIT_BTN_X, BattleTest.UNIT_BTN_Y);
			step(g, 1);
		}
	}

	/** Waits out the battle's result and taps it at (x, y); the next tick acts on the tap. */
	void tapResult(GameCanvas g, int x, int y) {
		step(g, 31);
		frame();
		tap(x, y);
		step(g, 1);
	}
}
