/*
 * Checks the survival and dungeon modes, opening them through the main menu with Play as screen
 * and player. Each test builds a fresh Play, seeds the static save fields, opens a battle and
 * steps it by hand after stopping its timer. It then asserts the game state and the saved records.
 * Stage numbers asserted here equal 20 times DUNGEON_CLEAR plus SAVED_DUNGEON: 20+3=23, 20+4=24,
 * 20+19=39.
 */
package com.melnetix.nakedkingH;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Survival and the dungeon, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModesTest {
	Play p;

	@After
	public void end() {
		// p stays null if a test fails before building Play. Stopping the timer keeps a screen
		// from ticking on into the next test.
		if(p != null) p.stop();
	}

	/** Opens the menu and acts on a row: the first tap highlights it, the second acts. */
	MenuCanvas row(int i) {
		MenuCanvas m = p.menu();
		p.tap(640, MenuTest.ROW0 + i * 100);
		p.tap(640, MenuTest.ROW0 + i * 100);
		return m;
	}

	GameCanvas opened() {
		GameCanvas g = p.game.gameCanvas;
		// MMain.curr points at the screen before its init runs, so waiting only for curr could
		// hand back a half-built battle.
		p.until(() -> MMain.curr == g && g.inited && !g.notPainted);
		return p.hold(g);
	}

	@Test
	public void survivalSendsWavesUntilTheCastleFallsAndKeepsTheBest() {
		p = new Play();
		MMain.MAP_NO = 22;
		MCanvas.saveGameData();
		row(2);
		GameCanvas g = opened();
		assertEquals(1, g.gameMode);
		// Setting stateCnt to 59 and taking one step skips the countdown, as Play.fight does.
		g.stateCnt = 59;
		p.step(g, 1);
		g.bld[1].initHit(g.bld[1].HP * 2, 0);
		assertEquals(2, g.gameState);                      // no win in survival
		p.sendAsFoodAllows(g);
		assertEquals(6, g.gameState);
		assertTrue(g.totKillUnit > 0);
		assertEquals(g.totKillUnit, MMain.BEST_KILL);
		assertEquals(g.realSpendTime, MMain.HIGH_SCORE2);
		assertEquals(22, MMain.MAP_NO);
		p.tapResult(g, 640, 360);
		p.until(() -> MMain.curr == p.game.menuCanvas);

		// Zeroing the fields before restart proves the records come back from saved data, not from
		// leftover statics.
		int kills = MMain.BEST_KILL, time = MMain.HIGH_SCORE2;
		MMain.BEST_KILL = 0;
		MMain.HIGH_SCORE2 = 0;
		p.restart();
		assertEquals(kills, MMain.BEST_KILL);
		assertEquals(time, MMain.HIGH_SCORE2);
	}

	@Test
	public void continueAfterTheCampaignOpensTheSavedDungeonStage() {
		p = new Play();
		MMain.MAP_NO = 100;
		MMain.DUNGEON_CLEAR = 1;
		MMain.SAVED_DUNGEON = 3;
		MCanvas.saveGameData();
		MCanvas.saveEtcData(true);
		row(1);
		assertEquals(17, MCanvas.popupId);
		p.tap(640, 420);
		GameCanvas g = opened();
		assertEquals(2, g.gameMode);
		assertEquals(23, g.dungeonStage);
		g.stateCnt = 59;
		p.step(g, 1);
		g.bld[1].initHit(g.bld[1].HP * 2, 0);
		assertEquals(3, g.gameState);
		// Zeroing before loadEtcData shows the advanced stage was written to storage.
		MMain.SAVED_DUNGEON = 0;
		MCanvas.loadEtcData();
		assertEquals(4, MMain.SAVED_DUNGEON);
		p.tapResult(g, 640, 360);
		row(1);
		p.tap(640, 420);
		assertEquals(24, opened().dungeonStage);
	}

	@Test
	public void aFloorsLastStageOpensTheNextFloor() {
		p = new Play();
		MMain.DUNGEON_CLEAR = 1;
		MMain.SAVED_DUNGEON = 19;
		GameCanvas g = p.hold(p.fight(2, 39));
		assertTrue(g.bossMap);
		g.bld[1].initHit(g.bld[1].HP * 2, 0);
		assertEquals(2, g.gameState);
		// On a boss map only the boss's death ends the battle.
		for(int i=0; i<g.enemyCnt; i++) if(g.enemy[i].boss) g.enemy[i].initDie();
		assertEquals(3, g.gameState);
		assertEquals(2, MMain.DUNGEON_CLEAR);
		assertEquals(0, MMain.SAVED_DUNGEON);
		MMain.DUNGEON_CLEAR = 0;
		MCanvas.loadGameData();
		assertEquals(2, MMain.DUNGEON_CLEAR);
	}
}
