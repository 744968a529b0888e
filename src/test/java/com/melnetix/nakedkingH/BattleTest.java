package com.melnetix.nakedkingH;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The battle screen: its jobs, and the hit code and ends they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {
	static final int UNIT_BTN_X = 100, UNIT_BTN_Y = 645;
	Play p;

	@After
	public void end() {
		if(p != null) p.stop();
	}

	GameCanvas held(int map) {
		p = new Play();
		return p.hold(p.fight(0, map));
	}

	static Partner live(GameCanvas g, int id) {
		for(int i=0; i<g.partnerCnt; i++) if(g.partner[i].live && g.partner[i].id == id) return g.partner[i];
		return null;
	}

	@Test
	public void continueOpensTheSavedMapCountsDownAndCarriersBringFood() {
		p = new Play();
		MMain.MAP_NO = 3;
		MenuCanvas m = p.game.menuCanvas;
		p.until(() -> m.runCnt > 20);
		p.tap(640, 360);
		p.until(() -> m.openState == -1);
		p.tap(640, 320);
		p.tap(640, 320);
		GameCanvas g = p.game.gameCanvas;
		p.until(() -> MMain.curr == g && g.inited);
		assertEquals(0, g.gameMode);
		assertEquals(3, g.warStage);
		assertEquals(1, g.gameState);
		p.until(() -> g.gameState == 2);
		int[] last = {g.totEnemyFood};
		p.until(() -> g.totMyFood > 100);
		p.until(() -> { boolean up = g.totEnemyFood > last[0]; last[0] = g.totEnemyFood; return up; });
	}

	@Test
	public void aUnitButtonSendsThatKindForItsCost() {
		GameCanvas g = held(0);
		p.frame();
		g.totMyFood = 60;
		p.tap(UNIT_BTN_X, UNIT_BTN_Y);
		p.step(g, 1);
		Partner u = live(g, 1);
		assertNotNull(u);
		assertEquals(10, g.totMyFood);
		assertTrue(u.getX() - g.myTowerX - 60 <= u.SPEEDX);
		p.tap(UNIT_BTN_X, UNIT_BTN_Y);
		p.step(g, 1);
		u.setLive(false);
		assertNull(live(g, 1));
		assertEquals(10, g.totMyFood);
	}

	@Test
	public void unitsFightShootAndDieAndDropsArePickedUp() {
		GameCanvas g = held(0);
		Partner sword = g.createPartner((byte)1, (byte)-1, 1000);
		Enemy goblin = g.createEnemy((byte)22, -1, 1090, CONST.TOWER_Y, -1);
		int kills = g.totKillUnit;
		for(int i=0; i<600 && sword.live && goblin.live; i++) p.step(g, 1);
		assertTrue(!sword.live || g.totKillUnit == kills + 1);

		Partner archer = g.createPartner((byte)2, (byte)-1, 900);
		Enemy orc = g.createEnemy((byte)24, -1, 1250, CONST.TOWER_Y, -1);
		boolean shot = false;
		for(int i=0; i<300 && orc.curHp == orc.HP; i++) {
			p.step(g, 1);
			shot |= archer.msl[0].live || archer.msl[1].live || archer.msl[2].live;
		}
		assertTrue(shot);
		assertTrue(orc.curHp < orc.HP);

		g.createItem(4, 700);
		p.step(g, 20);
		int coins = MMain.itemData[4];
		p.frame();
		p.tap(700, 510);
		assertEquals(coins + 10, MMain.itemData[4]);
		assertFalse(g.item[12].live);
	}

	@Test
	public void buildingsTakeHitsSmokeAndFall() {
		GameCanvas g = held(5);
		Building tower = g.bld[2];
		assertEquals(2, tower.type);
		Partner giant = g.createPartner((byte)9, (byte)-1, tower.buildX - tower.buildW / 2 - 90);
		giant.ATK = tower.HP / 3;
		for(int i=0; i<200 && tower.curHP == tower.HP; i++) p.step(g, 1);
		assertTrue(tower.curHP < tower.HP);
		assertTrue(tower.smokeGap > 0);
		for(int i=0; i<400 && tower.live; i++) p.step(g, 1);
		assertFalse(tower.live);
		assertEquals(2, g.gameState);                      // a tower is no castle
	}

	@Test
	public void winningSavesProgressAndContinueOpensTheNextMap() {
		GameCanvas g = held(9);
		assertTrue(g.bossMap);
		MMain.TOT_STAR = 0;
		int coins = MMain.itemData[4];
		g.myTowerHPer = 50;
		g.bld[1].initHit(g.bld[1].HP * 2, 0);              // a boss map's castle ends nothing
		assertEquals(2, g.gameState);
		Enemy boss = null;
		for(int i=0; i<g.enemyCnt; i++) if(g.enemy[i].boss) boss = g.enemy[i];
		assertEquals(31, boss.id);
		boss.initDie();
		assertEquals(3, g.gameState);
		assertEquals(2, g.star);
		assertEquals(10, MMain.MAP_NO);
		assertEquals(1, MMain.stageClear[0]);
		assertEquals(2, MMain.TOT_STAR);
		assertTrue(MMain.itemData[4] > coins);
		MMain.MAP_NO = 0;
		MCanvas.loadGameData();
		assertEquals(10, MMain.MAP_NO);
		assertEquals(2, MMain.TOT_STAR);

		p.step(g, 31);
		p.frame();
		p.tap(640, 360);
		p.step(g, 1);
		MenuCanvas m = p.game.menuCanvas;
		p.until(() -> MMain.curr == m && m.runCnt > 20);
		assertEquals(MenuCanvas.MENU_TITLE, m.state);
		p.tap(640, 360);
		p.until(() -> m.openState == -1);
		p.tap(640, 320);                                   // continue is highlighted
		p.until(() -> MMain.curr == g && g.inited);
		assertEquals(10, g.warStage);
	}

	@Test
	public void theMapAfterTheLastIsTheEnding() {
		GameCanvas g = held(99);
		g.initState(3);
		assertEquals(100, MMain.MAP_NO);
		assertEquals(1, MMain.stageClear[6]);
		p.step(g, 31);
		p.frame();
		p.tap(640, 360);
		p.step(g, 1);
		MenuCanvas m = p.game.menuCanvas;
		p.until(() -> MMain.curr == m && m.inited);
		assertEquals(MenuCanvas.MENU_ENDING, m.state);
	}

	@Test
	public void losingOffersRetryAndLeavesTheSavedProgress() {
		p = new Play();
		MMain.MAP_NO = 4;
		MCanvas.saveGameData();
		GameCanvas g = p.fight(0, 4);
		g.bld[0].initHit(g.bld[0].HP * 2, 0);
		assertEquals(6, g.gameState);
		assertEquals(4, MMain.MAP_NO);
		p.until(() -> g.resultCnt > 30);
		p.tap(640 - 160, 520);                             // retry
		p.until(() -> g.totRetry == 1 && g.inited && g.gameState == 1);
		assertEquals(4, g.warStage);
		p.until(() -> g.gameState == 2);
		g.bld[0].initHit(g.bld[0].HP * 2, 0);
		p.until(() -> g.resultCnt > 30);
		p.tap(640 + 160, 520);                             // menu
		p.until(() -> MMain.curr == p.game.menuCanvas);
		assertEquals(0, g.totRetry);
		MMain.MAP_NO = 0;
		MCanvas.loadGameData();
		assertEquals(4, MMain.MAP_NO);
	}

	@Test
	public void backAsksAndItsConfirmReturnsToTheMenu() {
		p = new Play();
		GameCanvas g = p.fight(0, 0);
		p.key(KeyEvent.KEYCODE_BACK);
		p.until(() -> MCanvas.onPopup);
		assertEquals(3, MCanvas.popupId);
		p.tap(640 + 160, 420);                             // cancel
		assertFalse(MCanvas.onPopup);
		p.key(KeyEvent.KEYCODE_BACK);
		p.until(() -> MCanvas.onPopup);
		p.tap(640 - 150, 420);                             // confirm
		p.until(() -> MMain.curr == p.game.menuCanvas);
	}
}
