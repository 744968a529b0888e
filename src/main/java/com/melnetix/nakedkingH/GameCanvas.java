/*
 * Runs one battle on a field four 640 px tiles wide. init reads the map's bytes, loads images,
 * places the buildings, fills the effect and item pools and puts the first units out. Each tick
 * mRun first acts on the requests that touches and keys left in sendSlot, strike, retry and
 * goMenu, then runBattle moves the countdown, spending, spawning and every unit, building and
 * effect. Every unit and effect owns one entry of the shared ani array, made through CreateAni, so
 * aniCnt only grows until destroy. mPaint draws the field shifted by the scroll offset objRefX,
 * then the screen-fixed buttons and panels.
 */
package com.melnetix.nakedkingH;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The battle: the player's castle on the left of a field two screens wide, the enemy's on the
 * right. Both sides' carriers bring food; the player spends it on the unit buttons, the enemy side
 * on the map's kinds, in survival without counting it. Modes: 0 campaign (param = map), 1 survival,
 * 2 dungeon (param = floor*20 + stage). gameState: 1 counting down, 2 fighting, 3 won, 6 lost.
 */
public class GameCanvas extends MCanvas {
	/**
	 * Units are refused once aniCnt passes MAX_ANI - 20, keeping room in ani. THUNDER is the
	 * damage of the player's strike, and NONE is what find returns when nothing is in range.
	 */
	static final int MAX_ANI = 1500, MAX_UNIT = 60, FIELD_W = 2560, THUNDER = 300, NONE = -9999;
	/** buttons, as offsets from the screen's middle (MMain.isTouch) */
	static final int[] BTN_BACK = {-630, -350, 100, 80};
	static final int[] BTN_THUNDER = {480, 120, 140, 100};
	static final int[] BTN_REPAIR = {480, 10, 140, 100};
	static final int[] BTN_RETRY = {-280, 110, 240, 100};
	static final int[] BTN_MENU = {40, 110, 240, 100};
	/** the first unit button; the others follow 130 px apart */
	static final int[] BTN_UNIT = {-600, 230, 120, 110};

	/**
	 * Drawn in two passes by index, figures not marked top first, so effects stay above units.
	 */
	Ani[] ani;
	int aniCnt;
	/**
	 * Entries are never removed during a battle; a dead unit stays and is used again for the next
	 * unit of its kind.
	 */
	Partner[] partner = new Partner[MAX_UNIT];
	Enemy[] enemy = new Enemy[MAX_UNIT];
	int partnerCnt, enemyCnt;
	/**
	 * bld[0] is always the player's castle, the enemy's buildings follow from index 1.
	 */
	Building[] bld = new Building[0];
	Sprite[][] monSpr;
	byte[][][] monFrm;
	Bitmap[][] chipImg = new Bitmap[5][];
	Bitmap[] uiImg, cntImg, bgImg;
	Effect[] boomEff, floorEff, smogEff, etcEff;
	/**
	 * Every pool is run each tick, so a pool missing here would never time out its effects.
	 */
	Effect[][] pools;
	Effect dieEff;
	Item[] item;

	byte gameMode, gameState;
	int param, level, enemySet;
	int warStage, actNo, stageNo, bgNo, dungeonStage, level_mode, totRetry, buildStep;
	int stateCnt, battleCnt, realSpendTime, resultCnt, emgTime, vibCnt, popCnt;
	boolean bossMap, emergency, onThunder, onBossBg, popInt;
	int AI_LEVEL, thunderGage, myTowerHPer;
	/**
	 * objRefX is kept between scrW - FIELD_W and 0 by the drag handler; field x = screen x -
	 * objRefX.
	 */
	int myTowerX = 320, enemyTowerX = 2240, objRefX, curBattleX, maxObserbX, firstAngryUnitX;
	int totMyFood, totEnemyFood, MY_YIELD, MON_YIELD;
	int totEnemy, totKillUnit, totLivePartnerSoldier, totMine, totEnemyMine, minerId, heroId;
	boolean[] itemOn = new boolean[4];
	Partner curHitPartner;
	Enemy curHitEnemy;
	int star, coinEarned, netData;
	/** requests from touches, carried out by the next tick */
	int sendSlot, goMenu;
	boolean retry, strike;
	float touchX;

	public GameCanvas(Context c) { super(c); }

	@Override
	public void init(int mode, int param) {
		gameMode = (byte)mode;
		this.param = param;
		boolean dungeon = (mode == 2 || mode == 4);
		// Survival replays the last map reached, clamped to 0..99: MAP_NO 0 gives -1, then 0;
		// dungeon stages are numbered from 100.
		warStage = dungeon ? 100 + param : (mode == 0) ? param : Math.max(0, Math.min(MMain.MAP_NO - 1, 99));
		dungeonStage = dungeon ? param : 0;
		// Bytes as laid out in Data: area, stage, background, enemy set, boss, building set,
		// level.
		byte[] map = MMain.getMapData(dungeon ? param : warStage,
				dungeon ? MenuCanvas.MAP_DUNGEON : MenuCanvas.MAP_WAR);
		actNo = map[0];
		stageNo = map[1];
		bgNo = map[2];
		enemySet = map[3];
		level = map[6];
		bossMap = (mode == 1 || map[4] > 0);
		// Survival always takes set 0, the enemy castle alone, and no boss.
		byte[] bldSet = (mode == 1) ? Data.ar_bldSet[0] : Data.ar_bldSet[map[5]];
		byte boss = (mode == 1) ? 0 : map[4];
		level_mode = MMain.LEVEL_MODE;
		buildStep = MMain.BUILD_STEP;

		gameState = 1;
		// Every per-battle counter starts over here, since a retry runs the canvas again with the
		// same mode and param.
		stateCnt = battleCnt = realSpendTime = resultCnt = emgTime = vibCnt = 0;
		totMyFood = 100;
		totEnemyFood = 100;
		MY_YIELD = 50;
		// The enemy's yield grows with difficulty: level_mode 2 gives 20.
		MON_YIELD = 10 + level_mode * 5;
		totEnemy = totKillUnit = totLivePartnerSoldier = totMine = totEnemyMine = 0;
		minerId = heroId = -1;
		AI_LEVEL = thunderGage = 0;
		myTowerHPer = 100;
		objRefX = firstAngryUnitX = 0;
		emergency = onBossBg = popInt = false;
		onThunder = true;
		itemOn = new boolean[4];
		curHitPartner = null;
		curHitEnemy = null;
		star = coinEarned = 0;
		sendSlot = goMenu = -1;
		retry = strike = false;
		onPopup = onHelp = showKingHelp = false;

		// A fresh array, so figures of an earlier battle are never drawn or reused.
		ani = new Ani[MAX_ANI];
		aniCnt = partnerCnt = enemyCnt = 0;
		monSpr = new Sprite[RES.idMon_m.length][];
		monFrm = new byte[RES.idMon_m.length][][];
		// Only the kinds on the player's buttons are loaded now; any other kind is loaded by
		// unitAni on first use.
		for(byte id : MMain.ar_getUnit) if(id > 0) loadUnit(id);
		// Interface images are loaded once and kept for later battles on this canvas.
		if(uiImg == null) {
			uiImg = MMain.loadImages(RES.idUi_su, 0, 12);
			cntImg = MMain.loadImages(RES.idCnt);
		}
		bgImg = new Bitmap[] {MMain.loadImage("bg/" + RES.idBg_map[bgNo][0]), MMain.loadImage("bg/" + RES.idBg_map[bgNo][1])};

		bld = new Building[bldSet.length + 1];
		bld[0] = newBuilding(0, myTowerX, 0);
		// Each further enemy building stands 260 px left of the one before: set {1,3,2} puts the
		// castle at 2240, the tower at 1980, the grave at 1720.
		for(int i=0; i<bldSet.length; i++) bld[i+1] = newBuilding(bldSet[i], enemyTowerX - 260 * i, i + 1);

		// The pool sizes cap how many effects of a group show at once; newEff drops a request when
		// all are busy.
		boomEff = makeEff(RES.idBoomEff, 8, 10);
		floorEff = makeEff(RES.idFloorEff, 6, 15);
		smogEff = makeEff(RES.idSmogEff, 6, 15);
		etcEff = makeEff(RES.idEffEtc, 10, 12);
		dieEff = makeEff(new String[] {RES.idBoomEff[2]}, 1, 8)[0];
		pools = new Effect[][] {boomEff, floorEff, smogEff, etcEff, {dieEff}};
		// Three slots per item kind, at kind*3 + j; the touch handler gets the kind back as i / 3.
		item = new Item[RES.idItem.length * 3];
		for(int i=0; i<item.length; i+=3) {
			Bitmap[] img = MMain.loadImages(RES.idItem[i / 3]);
			for(int j=0; j<3; j++) item[i + j] = new Item(img);
		}

		// Kinds 0 and 21 have unit type 0, which the front line in runBattle leaves out; they
		// start behind their castles, at 220/120 and 2340/2440.
		for(int i=0; i<2; i++) {
			createPartner((byte)0, (byte)-1, myTowerX - 100 - i * 100);
			createEnemy((byte)21, -1, enemyTowerX + 100 + i * 100, CONST.TOWER_Y, -1);
		}
		if(boss > 0) createEnemy(boss, -1, enemyTowerX - 150, CONST.TOWER_Y, -1);
		sndPlayer.playBgSound(2, true, 0.5f);
	}

	Building newBuilding(int k, int x, int idx) {
		byte[] d = Data.ar_bldData[k];
		// The player's castle art steps with buildStep up to 3, the enemy castle cycles over five
		// images by area.
		int img = d[3] + ((k == 0) ? Math.min(buildStep, 3) : (k == 1) ? actNo % 5 : 0);
		Building b = new Building(this, MMain.loadImage("tower/" + RES.idBld_bld[img]), d, x, getChip(1), (byte)idx);
		// Only rows with a missile (the two towers) get one, with its chips by the missile's chip
		// group.
		if(d[4] >= 0) b.createMsl(MMain.createSprite("msl" + d[4]), Data.ar_mslData[d[4]], Data.ar_mslMvY[d[4]], getChip(Data.ar_mslData[d[4]][5]));
		return b;
	}

	/** Chip and blood images: 0 blood, 1 stone, 2 wood, 3 ice, 4 poison. */
	Bitmap[] getChip(int k) {
		// Group k is the four images k*4..k*4+3 of RES.idCp, loaded on the first request and kept.
		if(chipImg[k] == null) chipImg[k] = MMain.loadImages(RES.idCp, k * 4, 4);
		return chipImg[k];
	}

	/** Adds one figure, dead until its owner creates it; top figures are drawn over the others. */
	public void CreateAni(Sprite[] spr, int frame, boolean dirR, boolean top, int life) {
		// Appended at aniCnt; the figure's index stays fixed for the rest of the battle.
		Ani a = new Ani(spr, dirR);
		a.setFrame(frame);
		a.top = top;
		a.life = life;
		a.setLive(false);
		ani[aniCnt++] = a;
	}

	/**
	 * All effects of one pool share one sprite array; the frame chosen in newEff picks the
	 * picture, and each keeps its own life in ticks.
	 */
	Effect[] makeEff(String[] names, int tot, int life) {
		Sprite[] spr = new Sprite[names.length];
		for(int i=0; i<names.length; i++) spr[i] = MMain.createSprite(names[i])[0];
		Effect[] e = new Effect[tot];
		for(int i=0; i<tot; i++) {
			CreateAni(spr, 0, false, true, life);
			e[i] = new Effect(this, ani[aniCnt - 1], (byte)i);
		}
		return e;
	}

	Effect newEff(Effect[] pool, int kind, int x, int y) {
		for(Effect e : pool) {
			if(!e.live) {
				// The frame is set before create, which makes the figure live and resets its
				// alpha.
				e.ani.setFrame(kind);
				e.create(x, y);
				return e;
			}
		}
		return null;
	}

	public void createBoomEff(int x, int y, int kind, float scale) {
		Effect e = newEff(boomEff, kind, x, y);
		// With a scale other than 1, Ani.draw takes the scaled path, which ignores facing and
		// tint.
		if(e != null) e.ani.scale = scale;
	}

	public void createFloorEff(int x, int y, byte kind) { newEff(floorEff, kind, x, y); }

	public void createSmogEff(int x, int y, byte kind) { newEff(smogEff, kind, x, y); }

	public void createEtcEff(int x, int y, byte kind, int alpha) {
		Effect e = newEff(etcEff, kind, x, y);
		// Set after newEff because create resets alpha to full.
		if(e != null) e.ani.alpha = alpha;
	}

	/** A drop: kind 4 is coins, the others count into MMain.itemData when picked up. */
	public void createItem(int kind, int x) {
		// At most three drops of one kind lie at once; a fourth is not placed.
		for(int j=0; j<3; j++) {
			if(!item[kind * 3 + j].live) {
				item[kind * 3 + j].create2(x, CONST.TOWER_Y - 10);
				return;
			}
		}
	}

	/**
	 * Costs are stored in fives: kind 1's byte 10 costs 50 food.
	 */
	static int cost(int id) { return Data.monData[id][1] * 5; }

	/**
	 * Sprites and frame lists are made once per kind and shared by every unit of it.
	 */
	void loadUnit(int id) {
		if(monSpr[id] == null) {
			monSpr[id] = MMain.createSprites(RES.idMon_m[id], Data.ar_refXY[id], 0, RES.idMon_m[id].length);
			monFrm[id] = Data.getFrm(RES.idMon_m[id].length);
		}
	}

	Ani unitAni(byte id) {
		loadUnit(id);
		CreateAni(monSpr[id], 0, true, false, 0);
		return ani[aniCnt - 1];
	}

	void addMsl(Monster m) {
		// -2 and -3 take boss sets 0 and 1; -1 gives no missile.
		int k = m.monData[2];
		if(k <= -2) m.createMsl(-2 - k);
		else if(k >= 0) m.createMsl(MMain.createSprite("msl" + k), Data.ar_mslData[k], Data.ar_mslMvY[k], getChip(Data.ar_mslData[k][5]));
	}

	/** Sends a unit of kind id from x; a dead one of that kind is used again. */
	public Partner createPartner(byte id, byte buf, int x) {
		// Only one miner (kind 11 or 13) and one hero (100..105) may be out at once, tracked by
		// minerId and heroId.
		boolean miner = (id == 11 || id == 13), hero = (id >= 100 && id < 106);
		if(miner && minerId != -1 || hero && heroId != -1) return null;
		Partner p = null;
		for(int i=0; i<partnerCnt && p == null; i++)
			if(!partner[i].live && partner[i].id == id) p = partner[i];
		if(p == null) {
			// A null return makes runBattle keep the food.
			if(partnerCnt >= MAX_UNIT || aniCnt > MAX_ANI - 20) return null;
			p = new Partner(this, unitAni(id), monFrm[id], getChip(0), id, Data.monData[id], partnerCnt,
					(id < MMain.unitLv.length) ? MMain.unitLv[id] : 0);
			partner[partnerCnt++] = p;
			p.setStat(buf);
			p.setEffect();
			addMsl(p);
		} else p.setStat(buf);
		// The foot line steps 0..16 px by the tick: stateCnt 13 gives 13 % 5 * 4 = 12, so y 552.
		p.create(x, CONST.TOWER_Y + (stateCnt % 5) * 4, id);
		if(miner) { minerId = id; totMine = 3; }
		if(hero) heroId = id;
		return p;
	}

	/** Brings an enemy of kind id at (x, y); no < 0 numbers it by the count, lv < 0 takes the map's level. */
	public Enemy createEnemy(byte id, int no, int x, int y, int lv) {
		Enemy e = null;
		for(int i=0; i<enemyCnt && e == null; i++)
			if(!enemy[i].live && enemy[i].id == id) e = enemy[i];
		if(e == null) {
			if(enemyCnt >= MAX_UNIT || aniCnt > MAX_ANI - 20) return null;
			// In survival the level climbs with time: map level 2 at realSpendTime 35 gives 2 + 3
			// = 5.
			e = new Enemy(this, unitAni(id), monFrm[id], getChip(0), id, Data.monData[id], (no < 0) ? totEnemy : no,
					(lv < 0) ? level + ((gameMode == 1) ? realSpendTime / 10 : 0) : lv);
			enemy[enemyCnt++] = e;
			e.setEffect();
			addMsl(e);
		}
		e.create(x, y, id);
		// Counts every enemy brought out, reused or new, so it also numbers them and staggers
		// their rows.
		totEnemy++;
		return e;
	}

	boolean seen(Monster m) {
		return m.live && !m.hideFlag && !m.ani.unSeen;
	}

	/** The nearest opponent of own's side, or of its castle and buildings, at dir*(its x - x) in r1..r2. */
	int find(int x, byte own, int dir, int r1, int r2) {
		// best holds the smallest |d| found so far; NONE means nothing lay in r1..r2.
		int best = NONE;
		Monster[] opp = (own == 0) ? enemy : partner;
		int cnt = (own == 0) ? enemyCnt : partnerCnt;
		for(int i=0; i<cnt; i++) {
			int d = dir * (opp[i].getX() - x);
			if(seen(opp[i]) && r1 <= d && d <= r2 && (best == NONE || Math.abs(d) < best)) best = Math.abs(d);
		}
		for(Building b : bld) {
			// Buildings are measured to their near edge: a partner at 1000 looking right at a
			// castle at 2240, 200 wide, gets 2140 - 1000 = 1140.
			int d = dir * (b.buildX - dir * b.buildW / 2 - x);
			// own + 1 is the building owner code of the asking side, so only the other side's
			// buildings count.
			if(b.live && b.own != own + 1 && r1 <= d && d <= r2 && (best == NONE || Math.abs(d) < best)) best = Math.abs(d);
		}
		return best;
	}

	/** How far the nearest opponent stands in the window r1..r2 ahead of x (own 0 looks right, 1 left). */
	public int disChk(int x, byte own, byte id, int r1, int r2) {
		return find(x, own, (own == 0) ? 1 : -1, r1, r2);
	}

	/** The stalker's look: ahead, and behind too once it is roused. */
	public int disChk(boolean aggro, int x, int r1, int r2) {
		// Looks left at the partners, and when roused also right; the nearer wins, NONE only if
		// both are NONE.
		int d = find(x, (byte)1, -1, r1, r2);
		int b = aggro ? find(x, (byte)1, 1, r1, r2) : NONE;
		return (d == NONE || (b != NONE && b < d)) ? b : d;
	}

	/**
	 * A hit from an attacker or a missile (one of them null) on what stands in the w x h box ahead.
	 * Types: partners 0 (one), 2 (all in the box), 4 (touch an enemy tent, no harm); enemies 1, 3,
	 * 5 likewise. Returns whether anything was hit.
	 */
	public boolean rectChk(Monster m, Missile msl, int w, int h, byte type, int atk) {
		boolean onEnemy = (type % 2 == 0), all = (type == 2 || type == 3);
		int x = (m != null) ? m.getX() : msl.x, y = (m != null) ? m.getY() : msl.y, x1, x2;
		if(m != null) {
			// An attacker's box starts 20 px behind it and reaches range2 + w ahead: facing right
			// at 1000 with range2 100 and w 40, it covers 980..1140. A missile's box is centred on
			// it.
			x1 = m.dir_right ? x - 20 : x - m.range2 - w;
			x2 = m.dir_right ? x + m.range2 + w : x + 20;
		} else {
			x1 = x - w / 2 - 20;
			x2 = x + w / 2 + 20;
		}
		int own = onEnemy ? 2 : 1;
		// Types 4 and 5 only test for a tent (building type 3) of the side being hit.
		if(type >= 4) {
			for(Building b : bld)
				if(b.live && b.type == 3 && b.own == own && inBox(b, x1, x2)) return true;
			return false;
		}
		int st = (m != null) ? m.monData[8] : msl.data[4], ch = (m != null) ? m.monData[9] : msl.data[6];
		Monster[] opp = onEnemy ? enemy : partner;
		int cnt = onEnemy ? enemyCnt : partnerCnt;
		Monster near = null;
		boolean hit = false;
		for(int i=0; i<cnt; i++) {
			Monster u = opp[i];
			// Height test: the gap in y may be up to h plus the target's SIZE.
			if(!seen(u) || u.getX() < x1 || u.getX() > x2 || Math.abs(u.getY() - y) > h + u.SIZE) continue;
			if(all) {
				hitUnit(u, atk, st, ch);
				hit = true;
			} else if(near == null || Math.abs(u.getX() - x) < Math.abs(near.getX() - x)) near = u;
		}
		// A single hit goes to the unit nearest in x and returns, so a building takes a single hit
		// only when no unit is in the box.
		if(near != null) {
			hitUnit(near, atk, st, ch);
			return true;
		}
		for(Building b : bld) {
			if(b.live && b.own == own && inBox(b, x1, x2)) {
				b.initHit(atk, 0);
				hit = true;
				// Area hits go on to every building in the box as well.
				if(!all) break;
			}
		}
		return hit;
	}

	static boolean inBox(Building b, int x1, int x2) {
		// True when the building's span overlaps x1..x2.
		return b.buildX + b.buildW / 2 >= x1 && b.buildX - b.buildW / 2 <= x2;
	}

	/** Strikes the opponents of own's side within w/2 of x: type 0 with THUNDER damage, else with that status. */
	public void rectChk(int x, int w, byte type, byte own) {
		Monster[] opp = (own == 0) ? enemy : partner;
		int cnt = (own == 0) ? enemyCnt : partnerCnt;
		for(int i=0; i<cnt; i++) {
			if(seen(opp[i]) && Math.abs(opp[i].getX() - x) <= w / 2) {
				if(type == 0) hitUnit(opp[i], THUNDER, 0, 0);
				else setStatus(opp[i], type);
			}
		}
	}

	void hitUnit(Monster u, int atk, int st, int ch) {
		// An invincible unit takes no damage, yet is still recorded and can still get the status.
		if(!u.invin) u.initHit(atk, 2);
		if(u instanceof Enemy) curHitEnemy = (Enemy)u;
		else curHitPartner = (Partner)u;
		// A status is tried only if the unit is still live after the hit, with the roll compared
		// to the chance in tenths.
		if(st > 0 && u.live && MMain.getRandomInt(10) < ch) setStatus(u, st);
	}

	/** The status a hit brings: 1 angry, 2 frozen, 3 fear, 4 curse, 5 stun, 6 mutant, 7 aggro. */
	void setStatus(Monster u, int st) {
		// Codes outside 1..7 do nothing.
		switch(st) {
		case 1: u.setAngry(true); break;
		case 2: u.setFrozen(true, 2); break;
		case 3: u.setFear(true, 60); break;
		case 4: u.setCurse(true); break;
		case 5: u.setStern(true, 4); break;
		case 6: u.setMutant(); break;
		case 7: u.setAggro(); break;
		}
	}

	/** The units hidden in the tent of own's side come out. */
	public void setUnitSeen(byte own) {
		// own 2 reveals every partner, any other value every enemy, live or not.
		Monster[] side = (own == 2) ? partner : enemy;
		int cnt = (own == 2) ? partnerCnt : enemyCnt;
		for(int i=0; i<cnt; i++) side[i].ani.setUnseen(false);
	}

	public void setVib(byte k) {
		// k 3 shakes the field for 13 ticks, while mPaint moves it 4 px each way by turns.
		vibCnt = 4 + k * 3;
		MMain.vibration(100 + k * 100);
	}

	/**
	 * For 100 ticks enemy units are sent 10 ticks sooner.
	 */
	public void setEmgTime() { emgTime = 100; }

	public void playBgSound(int idx) {
		onBossBg = (idx == 1);
		sndPlayer.playBgSound(idx, true, 0.6f);
	}

	/** arena: the level of the opponent's units, the deaths reported to it */
	public int getEnemyLV(byte id) { return level; }
	public void setEnemyDie(Enemy e) { setNetData(e.id); }
	public void setPartnerDie(byte id) { if(gameMode == 5) setNetData(id); }
	/**
	 * Only the latest value is kept.
	 */
	public void setNetData(int v) { netData = v; }

	/** Ends the battle once: 3 won, 6 lost. */
	@Override
	protected void initState(int s) {
		// Only the first end counts; later calls, even with the other result, are ignored.
		if(gameState >= 3) return;
		gameState = (byte)s;
		resultCnt = 0;
		onHelp = false;
		if(s == 3) {
			// Stars from the castle's remaining HP: 70 % and up 3, 40 % and up 2, else 1.
			star = (myTowerHPer >= 70) ? 3 : (myTowerHPer >= 40) ? 2 : 1;
			// Map 12 with two stars pays 50 + 60 + 40 = 150 coins.
			int reward = 50 + warStage * 5 + star * 20;
			coinEarned += reward;
			MMain.itemData[4] += reward;
			MMain.CUR_STAR = star;
			MMain.TOT_STAR += star;
			MMain.HIGH_SCORE = MMain.getScore();
			MMain.CASTLE_EXP += 10 * star;
			if(gameMode == 0) {
				// An area counts as cleared when the next map lies in another area: winning map 9
				// marks area 0, as map 10 is area 1.
				if(warStage == 99 || Data.ar_mapData[(warStage + 1) * 7] != actNo) MMain.stageClear[actNo] = 1;
				MMain.MAP_NO = (byte)(warStage + 1);
			} else if(gameMode == 2) {
				MMain.DUNGEON_STAGE = (byte)dungeonStage;
				// Twenty saved dungeon wins make one full clear and start the count over.
				if(++MMain.SAVED_DUNGEON >= 20) {
					MMain.SAVED_DUNGEON = 0;
					MMain.DUNGEON_CLEAR++;
				}
				saveEtcData(true);
			}
			saveGameData();
		} else if(gameMode == 1) {
			MMain.BEST_KILL = Math.max(MMain.BEST_KILL, totKillUnit);
			MMain.HIGH_SCORE2 = Math.max(MMain.HIGH_SCORE2, realSpendTime);
			saveGameData();
		}
		sndPlayer.playBgSound((s == 3) ? 3 : 4, false, 0.6f);
	}

	@Override
	public void mRun() {
		if(!inited) return;
		// Leaving or restarting is done here, not in the touch handler, and skips the battle and
		// repaint of this tick.
		if(goMenu >= 0) {
			totRetry = 0;
			MMain.setMode(ma.menuCanvas, goMenu, 1);
			return;
		}
		if(retry) {
			totRetry++;
			MMain.setMode(this, gameMode, param);
			return;
		}
		// A popup freezes the battle but the screen is still repainted.
		if(!onPopup) runBattle();
		setRepaint(this);
	}

	void runBattle() {
		stateCnt++;
		if(vibCnt > 0) vibCnt--;
		if(emgTime > 0) emgTime--;
		if(onHelp && ++onHelpCnt > 80) onHelp = false;
		if(popInt && ++popCnt > 6) { popInt = false; popCnt = 0; }
		// The countdown lasts 60 ticks, shown as four images of 15 ticks each.
		if(gameState == 1 && stateCnt >= 60) gameState = 2;
		else if(gameState == 2) {
			// Time runs in steps of 15 ticks; in survival every 30 steps raise AI_LEVEL by one, up
			// to 10.
			realSpendTime = ++battleCnt / 15;
			if(gameMode == 1) AI_LEVEL = Math.min(10, realSpendTime / 30);
			if(sendSlot >= 0) {
				byte id = MMain.ar_getUnit[sendSlot];
				// Food is taken only if a unit came out; the request is cleared either way.
				if(totMyFood >= cost(id) && createPartner(id, (byte)-1, myTowerX + 60) != null) totMyFood -= cost(id);
				sendSlot = -1;
			}
			if(strike) {
				// A box the field's width centred at its middle hits every seen enemy.
				rectChk(FIELD_W / 2, FIELD_W, (byte)0, (byte)0);
				thunderGage = 0;
				strike = false;
				setVib((byte)3);
				sndPlayer.playSound(19, false);
			}
			// AI_LEVEL 4 in an emergency without emgTime gives 50 - 12 - 10 = 28 ticks between
			// sends, never fewer than 8.
			int gap = Math.max(8, 50 - AI_LEVEL * 3 - (emergency ? 10 : 0) - (emgTime > 0 ? 10 : 0));
			if(stateCnt % gap == 0) {
				byte[] set = Data.ar_enemySet[enemySet];
				byte id = set[MMain.getRandomInt(set.length)];
				// In survival food is not checked before the send, though it is still taken.
				if((gameMode == 1 || totEnemyFood >= cost(id)) && createEnemy(id, -1, enemyTowerX - 80, CONST.TOWER_Y + (totEnemy % 5) * 5, -1) != null)
					totEnemyFood -= cost(id);
			}
		} else if(gameState >= 3) resultCnt++;

		// Dead units are still run so their effects, missiles and blood play out.
		for(int i=0; i<partnerCnt; i++) runUnit(partner[i]);
		for(int i=0; i<enemyCnt; i++) runUnit(enemy[i]);
		for(Building b : bld) {
			if(b.live) b.Run();
			b.fireEff.Run();
			if(b.boomEff != null) b.boomEff.Run();
			for(Blood c : b.chip) c.Run();
		}
		for(Effect[] pool : pools) for(Effect e : pool) e.Run();
		for(Item it : item) it.Run2();

		int front = myTowerX, enemyFront = enemyTowerX;
		// Type 0 units are left out; front starts at the player's castle and enemyFront at the
		// enemy's.
		for(int i=0; i<partnerCnt; i++) if(partner[i].live && partner[i].unitType != 0) front = Math.max(front, partner[i].getX());
		for(int i=0; i<enemyCnt; i++) if(enemy[i].live && enemy[i].unitType != 0) enemyFront = Math.min(enemyFront, enemy[i].getX());
		maxObserbX = front;
		// The battle centre is the middle of both fronts: 900 and 1500 give 1200.
		curBattleX = (front + enemyFront) / 2;
	}

	void runUnit(Monster m) {
		if(m.live) m.Run();
		for(Effect e : m.eff) e.Run();
		for(int i=0; i<m.totMsl; i++) {
			m.msl[i].Run();
			m.msl[i].chip.Run();
		}
		for(Blood b : m.blood) b.Run();
	}

	@Override
	protected void mPaint(Canvas g) {
		int sc = g.save();
		// Field drawing is shifted by the scroll and the shake, then restored so the buttons stay
		// fixed.
		g.translate(objRefX + ((vibCnt > 0) ? (vibCnt % 2) * 8 - 4 : 0), 0);
		for(int x=0; x<FIELD_W; x+=640) {
			MDraw.drawScaleImage(g, x, 0, bgImg[0], 2.0f, 1, 1);
			MDraw.drawScaleImage(g, x, MMain.scrH, bgImg[1], 2.0f, 1, 2);
		}
		for(Building b : bld) if(b.live) b.draw(g);
		for(int i=0; i<aniCnt; i++) if(!ani[i].top) ani[i].draw(g);
		for(int i=0; i<aniCnt; i++) if(ani[i].top) ani[i].draw(g);
		for(int i=0; i<partnerCnt; i++) drawUnit(g, partner[i]);
		for(int i=0; i<enemyCnt; i++) {
			if(enemy[i].live) enemy[i].drawHP(g);
			drawUnit(g, enemy[i]);
		}
		for(Building b : bld) for(Blood c : b.chip) c.draw(g);
		for(Item it : item) it.draw(g);
		g.restoreToCount(sc);

		MDraw.drawImage(g, midX + BTN_BACK[0], midY + BTN_BACK[1], uiImg[11], 1, 1);
		MDraw.drawImage(g, 150, 50, uiImg[4], 0, 0);
		MDraw.drawInt(g, 185, 50, totMyFood, 1, popInt ? 1.2f : 0.9f, (byte)1);
		for(int i=0; i<MMain.ar_getUnit.length; i++) {
			int id = MMain.ar_getUnit[i];
			if(id <= 0) continue;
			int x = midX + BTN_UNIT[0] + i * 130, y = midY + BTN_UNIT[1];
			// Image 2 when the unit can be paid for, 3 when not.
			MDraw.drawImage(g, x, y, uiImg[(totMyFood >= cost(id)) ? 2 : 3], 1, 1);
			MDraw.drawScaleImage(g, x + 60, y + 6, monSpr[id][0].img, 0.8f, 0, 1);
			MDraw.drawInt(g, x + 60, y + 92, cost(id), 0, 0.5f, (byte)0);
		}
		if(thunderGage > 0) MDraw.drawImage(g, midX + BTN_THUNDER[0], midY + BTN_THUNDER[1], uiImg[5], 1, 1);
		if(MMain.itemData[0] > 0 && !itemOn[0]) {
			MDraw.drawImage(g, midX + BTN_REPAIR[0], midY + BTN_REPAIR[1], uiImg[6], 1, 1);
			MDraw.drawInt(g, midX + BTN_REPAIR[0] + 120, midY + BTN_REPAIR[1] + 20, MMain.itemData[0], 0, 0.5f, (byte)0);
		}
		if(gameState == 1) MDraw.drawImage(g, midX, midY, cntImg[Math.min(stateCnt / 15, 3)], 0, 0);
		if(onHelp) MDraw.drawKingHelp(g, midX, 100);
		// The result panel waits 30 ticks, and touches wait with it.
		if(gameState >= 3 && resultCnt > 30) drawResult(g);
		if(onPopup) MDraw.drawPopup(g);
	}

	void drawUnit(Canvas g, Monster m) {
		if(m.live) m.drawBuf(g);
		for(Blood b : m.blood) b.draw(g);
		for(int i=0; i<m.totMsl; i++) m.msl[i].chip.draw(g);
	}

	void drawResult(Canvas g) {
		MDraw.drawImage(g, midX, midY, uiImg[8], 0, 0);
		MDraw.drawImage(g, midX, midY - 190, cntImg[(gameState == 3) ? 4 : 5], 0, 0);
		// Survival shows time, kills and bests; a win shows stars and coins; a loss shows retry
		// and menu buttons.
		if(gameMode == 1) {
			MDraw.drawString(g, midX, midY - 60, strInfo[7] + " " + realSpendTime, MDraw.WHITE, 30, 2);
			MDraw.drawString(g, midX, midY - 10, strInfo[8] + " " + totKillUnit, MDraw.WHITE, 30, 2);
			MDraw.drawString(g, midX, midY + 40, strInfo[9] + " " + MMain.HIGH_SCORE2 + " / " + MMain.BEST_KILL, 0xffffcc33, 26, 2);
			MDraw.drawString(g, midX, midY + 140, strInfo[4], 0xffc8c8c8, 24, 2);
		} else if(gameState == 3) {
			MDraw.drawString(g, midX, midY - 70, strInfo[0], 0xffffcc33, 36, 2);
			for(int i=0; i<star; i++) MDraw.drawImage(g, midX - 70 + i * 70, midY - 20, uiImg[7], 0, 0);
			MDraw.drawString(g, midX, midY + 60, strInfo[3] + " +" + coinEarned, MDraw.WHITE, 28, 2);
			MDraw.drawString(g, midX, midY + 140, strInfo[4], 0xffc8c8c8, 24, 2);
		} else {
			MDraw.drawString(g, midX, midY - 40, strInfo[1], 0xffff6060, 36, 2);
			MDraw.drawImage(g, midX + BTN_RETRY[0], midY + BTN_RETRY[1], uiImg[9], 1, 1);
			MDraw.drawImage(g, midX + BTN_MENU[0], midY + BTN_MENU[1], uiImg[10], 1, 1);
		}
	}

	@Override
	public void mKeyPressed(int keyCode) {
		// 8: confirm, 9: cancel; the volume keys step the music stream as on the menu
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ma.menuCanvas.mKeyPressed(keyCode);
		else if(onPopup) {
			// Confirm leaves the battle for the menu on the next tick; cancel or back only closes
			// the popup.
			if(keyCode == 8) {
				onPopup = false;
				goMenu = 1;
			} else if(keyCode == 9 || keyCode == KeyEvent.KEYCODE_BACK) onPopup = false;
		} else if(keyCode == KeyEvent.KEYCODE_BACK && gameState < 3) setPopup(3, (byte)1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(notPainted) return true;
		// Scales device pixels to the logical height the layout uses.
		float px = event.getX() * MMain.scrH / MMain.scrH2;
		float py = event.getY() * MMain.scrH / MMain.scrH2;
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// a drag scrolls the field
			objRefX = Math.max(MMain.scrW - FIELD_W, Math.min(0, objRefX + (int)(px - touchX)));
			touchX = px;
			return true;
		}
		// Only presses act from here on.
		if(event.getAction() != MotionEvent.ACTION_DOWN) return true;
		touchX = px;
		if(onPopup) {
			if(MMain.isTouch(RES.rRect[52], px, py)) mKeyPressed(8);
			else if(MMain.isTouch(RES.rRect[53], px, py)) mKeyPressed(9);
		} else if(gameState >= 3) {
			if(resultCnt <= 30) return true;
			// A survival loss has no retry; any touch there goes back to the menu.
			if(gameState == 6 && gameMode != 1) {
				if(MMain.isTouch(BTN_RETRY, px, py)) retry = true;
				else if(MMain.isTouch(BTN_MENU, px, py)) goMenu = 1;
			} else goMenu = (gameState == 3 && gameMode == 0 && warStage == 99) ? 0 : 1;
		} else if(MMain.isTouch(BTN_BACK, px, py)) mKeyPressed(KeyEvent.KEYCODE_BACK);
		else if(gameState == 2) {
			for(int i=0; i<MMain.ar_getUnit.length; i++) {
				// Unit buttons stand 130 px apart; the last matching slot wins.
				if(MMain.ar_getUnit[i] > 0 && MMain.isTouch(new int[] {BTN_UNIT[0] + i * 130, BTN_UNIT[1], BTN_UNIT[2], BTN_UNIT[3]}, px, py))
					sendSlot = i;
			}
			if(thunderGage > 0 && MMain.isTouch(BTN_THUNDER, px, py)) strike = true;
			// The repair item can be used once per battle, and the stock is saved at once.
			if(MMain.itemData[0] > 0 && !itemOn[0] && MMain.isTouch(BTN_REPAIR, px, py)) {
				MMain.itemData[0]--;
				itemOn[0] = true;
				saveGameData();
			}
			// Screen x to field x: with objRefX -800 a tap at 300 is at 1100; y needs no change,
			// as the field only scrolls sideways.
			int wx = (int)px - objRefX;
			for(int i=0; i<item.length; i++) {
				Item it = item[i];
				if(it.live && Math.abs(wx - it.x) < 40 && py > it.y - 70 && py < it.y + 20) {
					// a tap on a drop picks it up
					it.live = false;
					int k = i / 3;
					// Coins (kind 4) add 10, other kinds one each.
					MMain.itemData[k] += (k == 4) ? 10 : 1;
					if(k == 4) coinEarned += 10;
				}
			}
		}
		return true;
	}

	@Override
	public void destroy() {
		for(int i=0; i<partnerCnt; i++) partner[i].destroy();
		for(int i=0; i<enemyCnt; i++) enemy[i].destroy();
		for(Building b : bld) b.destroy();
		bld = new Building[0];
		// With the counts at zero the old units, buildings and figures are no longer run or drawn.
		partnerCnt = enemyCnt = aniCnt = 0;
		System.gc();
	}
}
