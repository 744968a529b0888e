/*
 * Exercises battles under Robolectric with native drawing, through a Play helper that starts
 * fights, taps, sends keys and advances frames. Most tests open a battle with held, then drive the
 * GameCanvas by taps and by calling its methods directly. They read its fields and the static
 * progress in MMain to check costs, combat, missiles, buildings, help messages and how wins and
 * losses are saved. Each test keeps its Play in p so that the After method can stop it even when
 * an assertion fails.
 */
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

	/**
	 * Starts a mode 0 battle on the given map and returns the canvas that Play.hold gives back.
	 */
	GameCanvas held(int map) {
		p = new Play();
		return p.hold(p.fight(0, map));
	}

	/**
	 * Returns the first live partner with that id, or null; dead slots are skipped.
	 */
	static Partner live(GameCanvas g, int id) {
		for(int i=0; i<g.partnerCnt; i++) if(g.partner[i].live && g.partner[i].id == id) return g.partner[i];
		return null;
	}

	@Test
	public void continueOpensTheSavedMapCountsDownAndCarriersBringFood() {
		p = new Play();
		MMain.MAP_NO = 3;
		p.menu();
		p.tap(640, MenuTest.ROW0 + 100);
		p.tap(640, MenuTest.ROW0 + 100);
		GameCanvas g = p.game.gameCanvas;
		// Tapping the highlighted continue row twice opens map 3, which was set through MAP_NO
		// beforehand; state 1 comes before the fight, state 2 is the fight.
		p.until(() -> MMain.curr == g && g.inited);
		assertEquals(0, g.gameMode);
		assertEquals(3, g.warStage);
		assertEquals(1, g.gameState);
		p.until(() -> g.gameState == 2);
		int[] last = {g.totEnemyFood};
		p.until(() -> g.totMyFood > 100);
		// The previous enemy food is kept in a one-element array because the lambda can only
		// capture an effectively final local. The wait ends at the first check where the food has
		// risen.
		p.until(() -> { boolean up = g.totEnemyFood > last[0]; last[0] = g.totEnemyFood; return up; });
	}

	@Test
	public void aUnitButtonSendsThatKindForItsCost() {
		GameCanvas g = held(0);
		p.frame();
		// 60 food less the cost leaves 10, and the new unit stands within one SPEEDX step of 60
		// past the tower.
		g.totMyFood = 60;
		p.tap(UNIT_BTN_X, UNIT_BTN_Y);
		p.step(g, 1);
		Partner u = live(g, 1);
		assertNotNull(u);
		assertEquals(10, g.totMyFood);
		assertTrue(u.getX() - g.myTowerX - 60 <= u.SPEEDX);
		// The second tap finds only 10 food. Once the first unit is killed no other id 1 is alive
		// and the food is unchanged, so nothing was sent.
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
		// The loop stops when either side dies, or after 600 steps. Then either the sword is dead
		// or exactly one kill was counted.
		assertTrue(!sword.live || g.totKillUnit == kills + 1);

		Enemy ghost = g.createEnemy((byte)45, -1, 1100, CONST.TOWER_Y, -1);
		g.hitUnit(ghost, 1, 0, 0);
		g.hitUnit(ghost, ghost.HP * 2, 0, 0);
		assertEquals(70, ghost.getY());
		assertTrue(ghost.live);                            // id 45 walks in again

		Partner archer = g.createPartner((byte)2, (byte)-1, 900);
		Enemy orc = g.createEnemy((byte)24, -1, 1250, CONST.TOWER_Y, -1);
		boolean shot = false;
		for(int i=0; i<300 && orc.curHp == orc.HP; i++) {
			p.step(g, 1);
			shot |= archer.msl[0].live || archer.msl[1].live || archer.msl[2].live;
		}
		assertTrue(shot);
		assertTrue(orc.curHp < orc.HP);

		for(Item it : g.item) it.live = false;             // a fallen enemy may have dropped one
		g.createItem(4, 700);
		// An Item starts with vy -14, which grows by 2 per Run2. It peaks 56 up after 7 calls and
		// is back at its base after 15, well within LIFE 100, so it is resting when tapped.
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
		// The giant starts 90 left of the tower's left edge, and with ATK set to a third of the
		// tower's HP it needs only a few hits.
		Partner giant = g.createPartner((byte)9, (byte)-1, tower.buildX - tower.buildW / 2 - 90);
		giant.ATK = tower.HP / 3;
		for(int i=0; i<200 && tower.curHP == tower.HP; i++) p.step(g, 1);
		assertTrue(tower.curHP < tower.HP);
		assertTrue(tower.smokeGap > 0);
		for(int i=0; i<400 && tower.live; i++) p.step(g, 1);
		assertFalse(tower.live);
		assertEquals(2, g.gameState);                      // a tower is no castle

		g = p.hold(p.fight(0, 39));
		Building gate = g.bld[2];
		assertEquals(4, gate.type);
		// Losing 80% of the gate's HP raises help 15 and emergency.
		gate.initHit(gate.HP * 8 / 10, 0);
		assertEquals(15, MCanvas.helpId);
		assertTrue(g.emergency);
	}

	@Test
	public void winningSavesProgressAndContinueOpensTheNextMap() {
		GameCanvas g = held(9);
		assertTrue(g.bossMap);
		MMain.TOT_STAR = 0;
		int coins = MMain.itemData[4];
		// With 50 percent of our castle left the win gives 2 stars, where 75 percent gives 3 in
		// the last test.
		g.myTowerHPer = 50;
		g.bld[1].initHit(g.bld[1].HP * 2, 0);              // a boss map's castle ends nothing
		assertEquals(2, g.gameState);
		Enemy boss = null;
		for(int i=0; i<g.enemyCnt; i++) if(g.enemy[i].boss) boss = g.enemy[i];
		assertEquals(31, boss.id);
		boss.initDie();
		assertEquals(3, g.gameState);
		assertEquals(2, g.star);
		// The win moves MAP_NO to the next map, marks area 0 cleared and saves: loading after
		// MAP_NO is zeroed reads back 10 and 2 stars.
		assertEquals(10, MMain.MAP_NO);
		assertEquals(1, MMain.stageClear[0]);
		assertEquals(2, MMain.TOT_STAR);
		assertTrue(MMain.itemData[4] > coins);
		MMain.MAP_NO = 0;
		MCanvas.loadGameData();
		assertEquals(10, MMain.MAP_NO);
		assertEquals(2, MMain.TOT_STAR);

		p.tapResult(g, 640, 360);
		assertEquals(MenuCanvas.MENU_TITLE, p.title().state);
		p.menu();
		p.tap(640, MenuTest.ROW0 + 100);                   // continue is highlighted
		p.until(() -> MMain.curr == g && g.inited);
		assertEquals(10, g.warStage);
	}

	@Test
	public void theMapAfterTheLastIsTheEnding() {
		GameCanvas g = held(99);
		// Forcing a win on map 99 moves MAP_NO to 100 and clears area 6; leaving the result screen
		// then opens the ending.
		g.initState(3);
		assertEquals(100, MMain.MAP_NO);
		assertEquals(1, MMain.stageClear[6]);
		p.tapResult(g, 640, 360);
		MenuCanvas m = p.game.menuCanvas;
		p.until(() -> MMain.curr == m && m.inited);
		assertEquals(MenuCanvas.MENU_ENDING, m.state);
	}

	@Test
	public void aNewPlayersArmyWinsTheLastMapAndTheLastDungeonStage() {
		p = new Play();
		// Each pair is a game mode and a map; sendAsFoodAllows alone must bring the win.
		for(int[] map : new int[][] {{0, 99}, {2, 139}}) {
			GameCanvas g = p.hold(p.fight(map[0], map[1]));
			p.sendAsFoodAllows(g);
			assertEquals(3, g.gameState);
		}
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
		// The result buttons are tapped only after resultCnt passes 30. Retry, at x 480, counts
		// one retry and reopens the same stage; menu, at x 800, resets the count.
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
		// Back during a battle opens popup 3; its cancel is at x 800 and its confirm at x 490,
		// both at y 420.
		p.until(() -> MCanvas.onPopup);
		assertEquals(3, MCanvas.popupId);
		p.tap(640 + 160, 420);                             // cancel
		assertFalse(MCanvas.onPopup);
		p.key(KeyEvent.KEYCODE_BACK);
		p.until(() -> MCanvas.onPopup);
		p.tap(640 - 150, 420);                             // confirm
		p.until(() -> MMain.curr == p.game.menuCanvas);
	}

	@Test
	public void theHitCodeFindsAndHitsWhatStandsAhead() {
		GameCanvas g = held(0);
		Enemy near = g.createEnemy((byte)22, -1, 1080, CONST.TOWER_Y, -1);
		Enemy far = g.createEnemy((byte)22, -1, 1150, CONST.TOWER_Y, -1);
		Enemy behind = g.createEnemy((byte)22, -1, 950, CONST.TOWER_Y, -1);
		// disChk gives the distance to the nearest target in reach. Near, at 1080, is 80 ahead of
		// 1000. Looking back with -100, behind at 950 is 50, and once it is hidden it is not
		// found.
		assertEquals(80, g.disChk(1000, (byte)0, (byte)1, 0, 100));
		assertEquals(50, g.disChk(1000, (byte)0, (byte)5, -100, -1));
		behind.setHiden(true, 100);
		assertEquals(GameCanvas.NONE, g.disChk(1000, (byte)0, (byte)5, -100, -1));
		Partner sword = g.createPartner((byte)1, (byte)-1, 1000);
		assertEquals(80, g.disChk(1080, (byte)1, (byte)22, 0, 100));
		Building castle = g.bld[1];
		int edge = castle.buildX - castle.buildW / 2;
		assertEquals(50, g.disChk(edge - 50, (byte)0, (byte)1, 0, 100));

		int nearHp = near.curHp, farHp = far.curHp;
		// Width 0 with type 0 hits only the nearest enemy and records it in curHitEnemy; type 2
		// with width 100 reaches both enemies.
		assertTrue(g.rectChk(sword, null, 0, 50, (byte)0, 60));
		assertTrue(near.curHp < nearHp);
		assertEquals(farHp, far.curHp);
		assertSame(near, g.curHitEnemy);
		nearHp = near.curHp;
		assertTrue(g.rectChk(sword, null, 100, 50, (byte)2, 60));
		assertTrue(near.curHp < nearHp && far.curHp < farHp);
		assertFalse(g.rectChk(sword, null, 0, 50, (byte)4, 0));   // no tent to hide in
		int castleHp = castle.curHP;
		near.setLive(false);
		far.setLive(false);
		sword.setX(edge - 60);
		assertTrue(g.rectChk(sword, null, 0, 50, (byte)0, 60));
		assertTrue(castle.curHP < castleHp);

		g.CreateAni(g.monSpr[1], 0, true, true, 0);
		byte[] ice = {0, 12, 0, 1, 2, 3, 10};               // a straight shot that always freezes
		// Missile adds data[2]*5 to the 20 given, so this shot hits for 20. It starts 100 right of
		// the sword and flies left 12 per Run, so a handful of runs bring it to the sword.
		Missile m = new Missile(g, g.ani[g.aniCnt - 1], ice, Data.ARC, g.getChip(3), 20, (byte)1);
		m.create(sword.getX() + 100, sword.getY(), false);
		for(int i=0; i<20 && m.live; i++) m.Run();
		assertFalse(m.live);
		assertTrue(sword.frozenFlag);
		assertSame(sword, g.curHitPartner);

		g.setStatus(live(g, 0), 5);
		p.step(g, 45);                                     // a carrier goes on unstunned
	}

	@Test
	public void missilesArcFallAndLieInWait() {
		GameCanvas g = held(0);
		Enemy e = g.createEnemy((byte)24, -1, 1300, CONST.TOWER_Y, -1);
		int hp = e.curHp;
		Partner catapult = g.createPartner((byte)7, (byte)-1, 1000);
		Missile rock = catapult.msl[0];
		rock.setDis(300);
		rock.create(1000, CONST.TOWER_Y, true);
		// A type 1 missile sets x to sx + dis*cnt/ARC.length, so after ARC.length runs it lands at
		// 1000 + 300 = 1300, where the enemy stands.
		for(int i=0; i<Data.ARC.length; i++) rock.Run();
		assertFalse(rock.live);
		assertEquals(1300, rock.x);
		assertTrue(e.curHp < hp);

		hp = e.curHp;
		Partner mage = g.createPartner((byte)10, (byte)-1, 1000);
		Missile rain = mage.msl[0];
		rain.create(1290, 0, true);
		for(int i=0; i<40 && rain.live; i++) rain.Run();
		assertEquals(CONST.TOWER_Y, rain.y);
		assertTrue(e.curHp < hp);

		hp = e.curHp;
		Partner bomber = g.createPartner((byte)11, (byte)-1, 600);
		Missile mine = bomber.msl[0];
		mine.create(600, CONST.TOWER_Y, true);
		mine.Run();
		assertTrue(mine.live);                             // nothing touches it
		bomber.setX(1300);
		bomber.initDie();                                  // a fallen bomber sets its mines off
		// The mine is moved under the enemy so that the area hit set off by the bomber's fall
		// reaches it.
		mine.x = 1300;
		mine.Run();
		assertFalse(mine.live);
		assertTrue(e.curHp < hp);
	}

	@Test
	public void lowCastlesBringKingHelpThunderAndRepair() {
		GameCanvas g = held(0);
		Building mine = g.bld[0], theirs = g.bld[1];
		theirs.initHit(theirs.HP * 8 / 10, 0);
		assertTrue(MCanvas.onHelp);
		assertEquals(0, MCanvas.helpId);
		assertTrue(g.emergency);
		assertTrue(g.AI_LEVEL >= 8);
		p.step(g, 81);
		assertFalse(MCanvas.onHelp);

		Enemy e = g.createEnemy((byte)22, -1, 1500, CONST.TOWER_Y, -1);
		// Our castle at 30% gives one thunder charge; the thunder button at (1190, 530) spends it
		// and kills the enemy.
		mine.initHit(mine.HP * 7 / 10, 0);
		assertEquals(1, g.thunderGage);
		assertTrue(MCanvas.onHelp);
		assertTrue(g.myTowerHPer < 40);
		p.frame();
		p.tap(640 + 550, 360 + 170);                       // thunder
		p.step(g, 1);
		assertEquals(0, g.thunderGage);
		assertFalse(e.live);

		MMain.itemData[0] = 1;
		// The repair button at (1190, 420) spends one item 0 and turns itemOn[0] on, and the
		// castle regains HP over the next steps.
		p.tap(640 + 550, 360 + 60);                        // repair
		assertTrue(g.itemOn[0]);
		assertEquals(0, MMain.itemData[0]);
		int hp = mine.curHP;
		p.step(g, 5);
		assertTrue(mine.curHP > hp);
	}

	@Test
	public void aBattleEndsOnceWithStarsFromTheCastleLeft() {
		GameCanvas g = held(0);
		g.myTowerHPer = 75;
		// The later state 6 is ignored, so the state stays 3. Winning map 0 at 75% gives 3 stars,
		// moves MAP_NO to 1 and sets a high score of 3*30 = 90.
		g.initState(3);
		g.initState(6);
		assertEquals(3, g.gameState);
		assertEquals(3, g.star);
		assertEquals(1, MMain.MAP_NO);
		assertEquals(0, MMain.stageClear[0]);              // map 0 is not the area's last
		assertEquals(3 * 30, MMain.HIGH_SCORE);
	}
}
