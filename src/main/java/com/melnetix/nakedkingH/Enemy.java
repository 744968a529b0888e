/*
 * Defines an enemy unit whose combat stats are derived from a per-kind data row and the game's
 * mode, difficulty and retry count. The constructor fixes those stats once. create() resets the
 * per-spawn flags and ranges and picks a starting state. After that, either Run() or RunPvp() is
 * called repeatedly as a state machine over state 0 to 4 (stand, walk, attack, special, plus one
 * more), keyed on unitType and id. Both read the shared game canvas for distances, hit checks, the
 * current hit target and the tower positions. initDie() handles kill bookkeeping, follow-up spawns
 * and drops, and drawHP() draws the health bar.
 */
package com.melnetix.nakedkingH;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Enemy extends Monster
{
	/**
	 * Recomputed at the start of each Run/RunPvp decision pass. It is true only when frmIdx equals
	 * the current state's frame list length minus two, and most state changes wait for it.
	 */
	boolean endState;
	/**
	 * Static, so one value is shared by every Enemy. Each create() call overwrites it with 20, 25,
	 * 30, 35 or 40.
	 */
	static int atkPoint;

	/**
	 * Derives HP, ATK, DEF, speed and boss status from the data row `data`, using fixed slots (0
	 * HP base, 3 ATK base, 4 speed, 5 DEF, 10 unit type, 13 boss flag, 15 group, 16 attack sound).
	 * It then scales the values by gc's game mode, level_mode and retry count, so gc must already
	 * hold those settings.
	 */
	public Enemy(GameCanvas gc, Ani ani, byte [][] ar_frm, Bitmap [] img, byte id, byte [] data, int no, int lv)
	{
		// Exactly three Blood objects are made, all built from the same image array, in the loop
		// at the end of the constructor.
		blood = new Blood[3];

		this.gc = gc;
		this.ar_frm = ar_frm;
		this.ani = ani;
		imgTot = ani.spr.length;

		this.id = id;
		number = no;
		Level = lv;
		monData = data;

		unitType = monData[10];
		unitGroup = monData[15];
		monOwn = 1;

		// The boss flag comes from the data row, but ids 31 and 34 are also promoted to boss on
		// one specific warStage each.
		boss = monData[13] == 1;

		if(this.id == 31)
		{
			if(this.gc.warStage == 9)
				boss = true;
		}
		else if(this.id == 34)
		{
			if(this.gc.warStage == 36)
				boss = true;
		}

		atkSnd = monData[16];

		if(this.gc.gameMode == 5)
		{
			// In game mode 5, the level passed in is replaced by the level gc reports for this id.
			Level = this.gc.getEnemyLV(id);
			HP = 100 + (monData[0] * 30);
			ATK = 5 + (monData[3] * 5);
			if(this.id != 103 &&
				unitType != 6)
			{
				// In mode 5, HP is scaled with Level*2 and ATK with Level. The other modes, below,
				// do the reverse. id 103 and type 6 units skip this scaling.
				HP += MMain.getPercent(HP, Level * 2, 100);
				ATK += MMain.getPercent(ATK, Level, 100);
			}
		}
		else
		{
			// Outside mode 5, a boss gets flat HP by level_mode. For example, level_mode 0 with
			// monData[0] = 3 gives 2000 + 1500 = 3500, and the level bonus is skipped. A non-boss
			// gets 100 + 50 per point plus a level-based bonus.
			if(boss)
			{
				if(this.gc.level_mode == 0)
				{
					HP = 2000 + (monData[0] * 500);
				}else if(this.gc.level_mode == 1)
				{
					HP = 3000 + (monData[0] * 700);
				}
				else
					HP = 5000 + (monData[0] * 1000);
			}
			else
			{
				HP = 100 + (monData[0] * 50);
				HP += MMain.getPercent(HP, Level, 100);
			}
			ATK = 5 + (monData[3] * 5);
			ATK += MMain.getPercent(ATK, Level * 2, 100);

			// Modes 2 and 4 scale by tenths that grow with dungeonStage. For example, level_mode 1
			// and dungeonStage 45 give 1 + 6 + 45/30 = 8, so 80%. Other modes use level_mode + 7
			// for HP and + 8 for ATK. A 3500 HP boss at level_mode 0 becomes 3500 * 7 / 10 = 2450.
			if(this.gc.gameMode == 2 || this.gc.gameMode == 4)
			{
				HP = (HP * (this.gc.level_mode + 6 + this.gc.dungeonStage/30))/10;
				ATK = (ATK * (this.gc.level_mode + 6 + this.gc.dungeonStage/30))/10;
			}
			else
			{
				HP = (HP * (this.gc.level_mode + 7))/10;
				ATK = (ATK * (this.gc.level_mode + 8))/10;
			}
		}

		// Each retry removes one twentieth of HP. HP / 20 is taken first, so 1000 HP with 2
		// retries loses 50 * 2 = 100 and ends at 900, while HP under 20 is not reduced.
		if(this.gc.totRetry > 0)
		{
			HP -= (HP / 20 * this.gc.totRetry);
		}
		// curHp is also reset in create(), so each spawn starts at full HP.
		curHp = HP;

		DEF = monData[5];
		SPEEDX = monData[4];
		// Unit type 5, except id 61, gets a random speed bonus on top of the data value.
		if(unitType == 5 &&
			this.id != 61)
			SPEEDX += MMain.getRandomInt(3);
		// When MMain.SIZE_320 is false, a speed of exactly 1 is raised to 2. Other speeds are left
		// as they are.
		if(MMain.SIZE_320 == false &&
			SPEEDX == 1)
		{
			SPEEDX++;
		}

		get_msl = true;
		// A negative value in slot 2 of the data row turns get_msl off.
		if(monData[2] < 0)
			get_msl = false;
		atkFrm = monData[11];
		// SIZE is the animation height. It is later used to spread the death effects and to place
		// effects above a target's head.
		SIZE = ani.aniHeight;

		for(byte k=0; k<3; k++)
		{
			blood[k] = new Blood(img);
		}
	}

	/**
	 * Resets a unit for a new spawn at (_x, _y). It clears the fear, hide, buffer and stun state,
	 * sets the ranges, and picks the starting state from a first-match chain over unitType, id and
	 * unitGroup.
	 */
	public void create(int _x, int _y, byte _figIdx)
	{
		super.create(_x, _y,_figIdx);

		dir_right = false;
		// Usually range1 is monData[6] * 100 and range2 is monData[7] * 100, each plus a small
		// offset from number % 3. Number 5, for example, adds 4 to range1 and 30 to range2, so
		// units of the same kind don't all stop at the same distance. Id 44 instead derives both
		// from its height above CONST.TOWER_Y.
		range1 = (id == 44?(CONST.TOWER_Y - _y - 180):((monData[6]*100) + (number%3*2)));
		range2 = (id == 44?((CONST.TOWER_Y - _y - 180) + 150):((monData[7]*100) + (number%3*15)));

		fearFlag = false;
		fearCnt = 0;

		hideFlag = false;
		hideCnt = 0;

		getBufImg = false;
		bufIdx = -1;

		sternFlag = false;
		sternTime = 0;
		aggroFlag = false;

		// Only the first matching case applies. Unit type 0 starts facing right and walking with
		// direction 0. A boss that matches none of the earlier cases gets no init call here.
		if(unitType == 0)
		{
			dir_right = true;
			initWalk((byte)0);
		}
		else if(unitType == 7 ||
				unitType == 6)
		{
			initStand();
		}
		else if(id == 60 ||
				id == 61 ||
				id == 62 ||
				id == 63)
		{
			initStand();
		}
		else if(id == 44 ||
				id == 65 ||
				id == 66 ||
				id == 69 ||
				id == 70 ||
				id == 71 ||
				id == 72 ||
				id == 80)
		{
			// These ids keep their current state and face direction 0 about half the time,
			// depending on getRandomInt(10) < 5.
			if(MMain.getRandomInt(10) < 5)
                setDir((byte)0);
			if(id == 72)
				setHiden(true, 30);
		}
		else if(id == 106)
		{
			setHiden(true, 200);
			initStand();
			setDir((byte)0);
		}
		else if(id == 33)
		{
			setHiden(true, 10000);
		}
		else if(unitGroup == 8 ||
				unitGroup == 5)
		{
			setHiden(true, 300);
			initWalk((byte)1);
		}
		else if(id == 59)
		{
			initWalk((byte)0);
		}
		else if(id == 76)
		{
			initJump();
		}
		else if(id == 77)
		{
			dir_right = (MMain.getRandomInt(5) % 2 == 0);
			initAttack();
			setHiden(true, 30);
		}
		else if(id == 106)
		{
			initStand();
			setHiden(true, 10);
		}
		else if(boss == false)
			initWalk((byte)1);

		// Example: stateCnt 7 and number 4 give (11 % 5) * 5 + 20 = 25.
		atkPoint = ((gc.stateCnt + number) % 5) * 5 + 20;

		curHp = HP;
	}

	/**
	 * Counts the kill, lets the base class run its death handling, then reacts by kind. A boss
	 * moves gc to state 3. Some ids spawn a follow-up enemy at the same spot, id 45 is revived,
	 * unit type 5 only plays effects, and every other unit rolls for an item drop. Each case ends
	 * by setting gc's emergency timer.
	 */
	public void initDie()
	{
		// The counter is incremented before any check, so it also counts off-screen removals and
		// self-destructs that go through this method.
		gc.totKillUnit++;
		if(gc.gameMode == 5)
			gc.setEnemyDie(this);
		super.initDie();

		// This chain is first-match, so a boss never rolls for a drop. Ids 24, 28 and 29 spawn
		// their follow-up only after a minimum stageNo.
		if(boss)
		{
			gc.initState(3);
		}
		else if(id == 24){
			if(gc.stageNo > 3)
				gc.createEnemy((byte)37, 22, getX(), getY(), -1);
		}else if(id == 27){
			gc.createEnemy((byte)22, 7, getX(), getY(), -1);
		}else if(id == 28){
			if(gc.stageNo > 5)
				gc.createEnemy((byte)39, 24, getX(), getY(), -1);
		}else if(id == 29){
			if(gc.stageNo > 3)
				gc.createEnemy((byte)38, 23, getX(), getY(), -1);
		}else if(id == 50){
			gc.createEnemy((byte)29, 14, getX(), getY(), -1);
		}else if(id == 45){
			// Id 45 is not removed. It is moved to scrW + 500 at height 70, marked live and set
			// walking again, so it keeps returning.
			setX(MMain.scrW + 500);
			setY(70);
			setLive(true);
			initWalk((byte)1);
		}
		else if(unitType == 5){
			// Unit type 5 plays sound 23 and leaves smog at the tower line. Id 43 also leaves a
			// floor effect and uses a different smog variant.
			GameCanvas.sndPlayer.playSound(23, false);
			if(id == 43)
			{
				gc.createFloorEff(getX(), CONST.TOWER_Y, (byte)0);
				gc.createSmogEff(getX(), CONST.TOWER_Y, (byte)1);
			}
			else
				gc.createSmogEff(getX(), CONST.TOWER_Y, (byte)0);
		}
		else
		{
			// The roll range is 150 in game mode 0 and 250 otherwise, so drops are rarer outside
			// mode 0. A roll below 5 picks an item by warStage, a roll from 5 to 9 drops item 4,
			// and any higher roll drops nothing.
			int randVal = MMain.getRandomInt((gc.gameMode == 0?150:250));

			if(randVal < 5)
			{
				// The item choice depends on warStage. Below 4, even rolls give item 0 and odd
				// rolls give item 4. From 4 to 8 the item is 0. Later stages use randVal % 2, % 3
				// or % 4; for example, warStage 12 with a roll of 3 gives item 1.
				int randItem = 4;
				if(gc.warStage < 4)
				{
					if(randVal % 2 == 0)
						randItem = 0;
				}
				else if(gc.warStage < 9)
				{
					randItem = 0;
				}
				else if(gc.warStage < 15)
				{
					randItem = randVal % 2;
				}
				else if(gc.warStage < 20)
				{
					randItem = randVal % 3;
				}
				else
					randItem = randVal % 4;
				gc.createItem(randItem, getX());
			}
			else if(randVal < 10)
			{
				gc.createItem(4, getX());
			}
		}

		// If this enemy was the current hit target, that reference is marked dead too, unless id
		// 45 has just been put back.
		if(gc.curHitEnemy == this && id != 45)
		{
			gc.curHitEnemy.setLive(false);
		}
		gc.setEmgTime();
	}

	/**
	 * The main decision pass. A unit that is dying only plays its death countdown. Otherwise the
	 * base update runs first, stun or freeze skips the decisions, and the current state's branch
	 * chooses the next state, fires missiles or applies hits through gc.
	 */
	public void Run()
	{
		// dieCnt above zero means dying. Each pass raises it, and on every multiple of 5 up to 50
		// it emits blood, a death effect and an item 4 drop spread across the body, which is 10
		// bursts when counting starts at 1. Once dieCnt passes 50, initDie() runs. The return
		// skips all AI while dying.
		if(dieCnt>0)
		{
			dieCnt++;
			if(dieCnt>50)
			{
				initDie();
			}
			else if (dieCnt % 5 == 0)
			{
				createBlood(3);

				int k = MMain.getRandomInt(5);

				if(gc.dieEff != null)
					gc.dieEff.create(getX()-(SIZE/3)+((SIZE/5)*k), getY()+(SIZE/5)-(MCanvas.stateCount % 5) * (SIZE/5));
				gc.createItem(4, getX() - (SIZE/4) + k * (SIZE/8));
			}
			return;
		}
		// The base update runs before the stun and freeze check, so stunned or frozen units still
		// get it and only skip the decisions below.
		super.Run();

		if(sternFlag || frozenFlag)
			return;

		// endState compares against length - 2, not the last index.
		endState = ar_frm[state].length-2 == frmIdx;

		// Id 75 gets extra phases below half HP. Every 500th runCnt it summons id 79 beside
		// itself, and below a third of HP, every 300th runCnt it also summons id 80 500 or more
		// units to its left, with floor effects at each spawn point.
		if(id == 75)
			if(curHp < (HP / 2))
			{
				if(runCnt%500 == 0)
				{
					gc.createEnemy((byte)79, 7, getX(), getY(), 300);
					gc.createFloorEff(getX(), getY(), (byte)3);
				}
				if(curHp < (HP / 3))
					if(runCnt%300 == 0)
					{
						int xPos = getX() - 500 - MMain.getRandomInt(5) * 100;
						gc.createEnemy((byte)80, 7, xPos, getY(), 300);
						gc.createFloorEff(xPos, getY(), (byte)3);
					}
			}
		//------------------------------ STAND STATE
		Enemy tempEnemy = gc.curHitEnemy;
		// tempEnemy is gc.curHitEnemy read once for this pass, and the healing kinds below act on
		// it.
		if(state == 0)
		{
			// When runCnt % 700 is between 651 and 659, id 57 switches to its second attack and
			// spawns id 45 at the enemy tower. The return skips the rest of the stand logic for
			// that pass.
			if(id == 57)
			{
				if(650 < (runCnt%700) && (runCnt%700) < 660)
				{
					initAttack2();
					gc.createEnemy((byte)45, 30, gc.enemyTowerX, MCanvas.adtY, -1);
					return;
				}
			}
			// Decisions are made only when the stand animation reaches endState, and frmIdx is
			// then reset to 0 so the stand loop restarts.
			if(endState)
			{
				// Id 43 reaches a third of MCanvas.ADT_W further when checking distance. Id 72
				// uses the aggro-aware form of disChk.
				int range3 = 0;
				if(id == 43)
					range3 = MCanvas.ADT_W/3;
				if(id == 72)
					disRange = gc.disChk(aggroFlag, getX(), range1, (range2 + range3));
				else
					disRange = gc.disChk(getX(), (byte)1, id, range1, (range2 + range3));
				// A result above range1 means something is within reach. The unit acts only while
				// gc.gameState is 2, and most kinds attack.
				if(disRange > range1)
				{
					if(gc.gameState == 2)
					{
						if(unitType == 2)
						{
							initStand();
						}
						else if(unitType == 5)
						{
							if(id == 45)
								initAttack();
							else
								initWalk((byte)1);
						}
						else if(unitType == 6)
						{
							// Unit type 6 follows the current hit target when it is alive and is
							// not type 6 or ids 103, 104 or 58. Within range2 it attacks if the
							// target is hurt or afraid. Otherwise it walks toward the target:
							// direction 0 when the target's x is larger, 1 when smaller.
							if(tempEnemy != null)
							{
								if(tempEnemy.live &&
									tempEnemy.unitType != 6 &&
									tempEnemy.id != 103 &&
									tempEnemy.id != 104 &&
									tempEnemy.id != 58)
								{
									if(Math.abs(getX() - tempEnemy.getX()) < range2)
									{
										if(tempEnemy.curHp < tempEnemy.HP)
										{
											initAttack();
										}
										else if(tempEnemy.fearFlag)
											initAttack();
									}
									else
									{
										int mVal = tempEnemy.getX() - getX();
										if(mVal > 0)
											initWalk((byte)0);
										else
											initWalk((byte)1);
									}
								}
							}
							else
								initStand();
						}
						else if(id == 59)
							initWalk((byte)1);
						else if(id == 72)
						{
							if(getX() < gc.myTowerX + 100)
								initWalk((byte)0);
							else
							{
								setDir((byte)1);
								initAttack();
							}
						}
						else if(id == 73)
						{
							if(MMain.getRandomInt(10) < 2)
								initAttack2();
							else
								initAttack();
						}
						else if(id == 75)
						{
							if(curHp < (HP / 2))
								initAttack();
							else
								initAttack2();
						}
						else if(id == 64)
						{
							if(250 < (runCnt%300) && (runCnt%300) < 300)
								initAttack2();
							else
								initAttack();
						}
						else
						{
							if(id == 66 || id == 71 || id == 80)
							{
								setDir((byte) 1);
							}
							initAttack();
						}
					}
				}
				else
				{
					// Nothing is in reach. Each boss id has its own schedule for advancing, mostly
					// walking with direction 1 after runCnt or realSpendTime passes a threshold
					// and only while it is more than range2 past gc.myTowerX.
					if(boss)
					{
						if(id == 31)
						{
							initWalk((byte)1);
						}
						else if(id == 30 ||
								id == 32 ||
								id == 35)
						{
							disRange = gc.disChk(getX(), (byte)1, id, range1, (range2 + 400));
							if(disRange > range1)
								initWalk((byte)1);
						}
						else if(id == 56)
						{
							disRange = gc.disChk(getX(), (byte)1, id, range1, (range2 + 400));
							if(disRange > range1)
								initWalk((byte)1);
						}
						else if(id == 57)
						{
							disRange = gc.disChk(getX(), (byte)1, id, range1, (range2 + 200));
							if(disRange > range1)
								initWalk((byte)1);
						}
						else if(id == 33)
						{
							if(gc.realSpendTime % 30 == 0)
								msl[0].create(getX(), getY(), false);
						}
						else if(id == 34)
						{
							if(gc.realSpendTime > 120)
								initWalk((byte)1);
						}
						else if(id == 67)
						{
							// Id 67 advances only after runCnt 1000, and then only when runCnt %
							// 800 is between 751 and 769, playing sound 24. Ids 68 and 73 use the
							// same pattern with other periods.
							if(runCnt > 1000)
							{
								if(750 < (runCnt%800) && (runCnt%800) < 770)
								{
									if(getX() > gc.myTowerX + range2)
									{
										GameCanvas.sndPlayer.playSound(24, false);
										initWalk((byte) 1);
									}
								}
							}
						}
						else if(id == 68)
						{
							if(runCnt > 2000)
							{
								if(1750 < (runCnt%1800) && (runCnt%1800) < 1770)
								{
									if(getX() > gc.myTowerX + range2)
										initWalk((byte) 1);
								}
							}
							if((runCnt%300) < 8 )
								initAttack2();
						}
						else if(id == 73)
						{
							if(runCnt > 3000)
							{
								if(650 < (runCnt%700) && (runCnt%700) < 670)
								{
									if(getX() > gc.myTowerX + range2)
									{
										GameCanvas.sndPlayer.playSound(38, false);
										initWalk((byte) 1);
									}
								}
							}
							// Independent of its advance schedule, id 73 attacks whenever anything
							// is within 200. It picks either attack about evenly.
							disRange = gc.disChk(getX(), (byte)1, id, 0, 200);
							if(disRange > 0)
							{
								if(MMain.getRandomInt(10) < 5)
									initAttack2();
								else
									initAttack();
							}
						}
						else if(id == 75)
						{
							if(curHp < (HP / 2))
								initWalk((byte)1);
						}
						else if(id == 104)
							initWalk((byte)1);
					}
					else
					{
						// Ordinary units not in reach sometimes wander. Ids 45, 65, 66, 69, 70, 71
						// and 80 start walking only when getRandomInt(10) is below 2. Units whose
						// animation is unseen don't walk at all.
						if(id == 45)
						{
							int mVal = MMain.getRandomInt(10);
							if(mVal < 2)
								initWalk((byte)1);
						}
						else if(id == 65 ||
								id == 66 ||	id == 69 || id == 70 || id == 71 || id == 80)
						{
							int mVal = MMain.getRandomInt(10);
							if(mVal < 2)
							{
								if(getX() > gc.maxObserbX)
								{
									initWalk((byte) 1);
								}
                                else
                                {
									if(dir_right)
										initWalk((byte)1);
									else
										initWalk((byte)0);
								}
							}
						}
						else if(id == 72)
						{
							// Id 72 heads for gc.myTowerX once aggroFlag is set. Otherwise it
							// wanders near the tower while something is close, and walks with
							// direction 1 when it is more than 200 past the tower.
							if(aggroFlag)
							{
								if(getX() > gc.myTowerX)
									initWalk((byte)1);
								else
									initWalk((byte)0);
							}
							else
							{
								disRange = gc.disChk(aggroFlag, getX(), range1, 400);
								if(disRange < range1)
								{
									int mVal = MMain.getRandomInt(10);
									if(mVal < 2)
									{
										if(getX() < gc.myTowerX + 200)
											initWalk((byte)0);
										else
										{
											if(dir_right)
												initWalk((byte)1);
											else
												initWalk((byte)0);
										}
									}
								}
								else if(getX() > gc.myTowerX + 200)
									initWalk((byte)1);
							}
						}
						else if(id == 54)
						{
							// Id 54 behaves like the type 6 followers but without their target
							// filter, and it only walks with direction 1 toward a target that lies
							// to its left.
							if(tempEnemy == null)
								initStand();
							else if(tempEnemy.live)
							{
								if (Math.abs(getX() - tempEnemy.getX()) < range2)
								{
									if (tempEnemy.curHp < tempEnemy.HP)
									{
										initAttack();
									}
								}
								else
								{
									int mVal = getX() - tempEnemy.getX();
									if (mVal > 0){
										initWalk((byte) 1);
									}
								}
							}
							else
								initStand();
						}
						else if(id == 59)
						{
							initStand();
						}
						else if(id == 42 ||
								id == 43 ||
								id == 46 ||
								id == 47)
						{

						}
						else if(ani.unSeen == false)
							initWalk((byte)1);
					}
				}
				frmIdx = 0;
			}
			// While hidden, id 33 relaunches its first missile every 200th MCanvas.stateCount, if
			// that missile is not already live.
			if(id == 33 &&
				hideFlag)
			{
				if(MCanvas.stateCount % 200 == 0)
				{
					if(msl[0].live == false)
					{
						msl[0].create(getX(), getY(), false);
					}
				}
			}
		}
		//-------------------------------------------------- WALK STATE
		else if(state == 1)
		{
			// Walking with direction 0 moves toward larger x, as the tower bounds below show.
			if(dir == 0)
			{
				// Unit type 0 shuttles between enemyTowerX + 30 and enemyTowerX + 270. Each
				// arrival at the near end adds gc.MON_YIELD to gc.totEnemyFood.
				if(unitType == 0)
				{
					if(getX() >= gc.enemyTowerX + 30 + 240)
					{
						setDir((byte) 1);
					}
				}
				else if(id == 31 ||
						id == 34 ||
						id == 27 ||
						id == 39 ||
						id == 26)
				{
					// These ids turn back when they pass scrW * 2 - 100, or when walkCnt runs out
					// at the end of a walk loop.
					if(getX() > MMain.scrW * 2 - 100)
					{
						initStand();
						setDir((byte) 1);
					}else{
						if(endState)
						{
							walkCnt--;
							if(walkCnt<=0)
							{
								initStand();
								setDir((byte)1);
							}
						}
					}
				}
				else if(id == 44)
				{
					// Ids 44, 65, 66, 70 and 71 look in the other direction by passing negative
					// ranges to disChk. Ids 65, 66, 70 and 71 also turn to face direction 1 before
					// attacking.
					disRange = gc.disChk(getX(), (byte)1, id, -range2, -range2);
					if(disRange>=range1)
						initAttack();
				}
				else if(id == 65 ||
						id == 66 ||
						id == 70 ||
						id == 71)
				{
					disRange = gc.disChk(getX(), (byte)1, id, -range2, -range2);
					if(disRange >= range1)
					{
						setDir((byte) 1);
						initAttack();
					}
				}
				else if(id == 79)
				{
					// Id 79 patrols between the towers and attacks only after frame 10, when
					// something is in range and one of its first three missile slots is free.
					if(getX() >= gc.enemyTowerX)
						setDir((byte)1);
					else if(frmIdx > 10)
					{
						if(gc.disChk(getX(), (byte)1, id, range1, range2) >= range1)
						{
							int i = 0;
							for(i=0; i<3; i++)
							{
								if(msl[i].live == false)
								{
									initAttack();
									break;
								}
							}
						}
					}
				}
			}
			else if(dir == 1)
			{
				if(unitType == 0)
				{
					if(getX() <= gc.enemyTowerX + 30)
					{
						gc.totEnemyFood += gc.MON_YIELD;
						setDir((byte)0);
					}
				}
				else if(unitType == 7 ||
						id == 45)
				{
					// Unit type 7, and id 45, walk until walkCnt is used up. Ids 67 and 70 also
					// attack whatever comes in range.
					if(id == 70)
					{
						disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
						if(disRange >= range1)
							initAttack();
					}
					else
					{
						if(id == 67)
						{
							disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
							if(disRange >= range1)
								initAttack();
						}
						if(walkCnt <= 0)
							initStand();
					}
				}
				else
				{
					if(id == 72)
					{
						disRange = gc.disChk(aggroFlag, getX(), range1, range2);
						if(disRange >= range1)
							initAttack();
					}
					else if(id == 76)
					{
						// Id 76 dies as soon as rectChk reports a hit with its ATK, so it acts as
						// a one-shot attack.
						if(gc.rectChk(this, null, 20, 100, (byte)3, ATK))
						{
							initDie();
						}
					}
					else if(id == 75)
					{
						if(curHp < (HP / 2))
						{
							disRange = gc.disChk(getX(), (byte)1, id, range1, (range2 + 300));
							if(disRange >= range1)
								initAttack();
						}
					}
					else if(id == 79)
					{
						if(getX() <= gc.myTowerX)
							setDir((byte)0);
						else if(frmIdx > 10)
						{
							if(gc.disChk(getX(), (byte)1, id, range1, range2) >= range1)
							{
								int i = 0;
								for(i=0; i<3; i++)
								{
									if(msl[i].live == false)
									{
										initAttack();
										break;
									}
								}
							}
						}
					}
					else
					{
						// Id 59 checks distance with zero ranges. All other kinds use their own
						// range1 and range2.
						if(id == 59)
							disRange = gc.disChk(getX(), (byte)1, id, 0, 0);
						else
							disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
						// In reach while gc.gameState is 2, most kinds attack. Unit type 2 stops,
						// id 101 picks between its two attacks, and ids 32 and 58 keep walking.
						if(disRange >= range1)
						{
							if(gc.gameState == 2)
							{
								if(unitType == 2)
								{
									initStand();
								}
								else if(unitType == 6)
								{
									if(tempEnemy != null)
									{
										if(tempEnemy.live)
										{
											if(tempEnemy.unitType != 6 &&
													tempEnemy.id != 103 &&
														tempEnemy.id != 104 &&
															tempEnemy.id != 58)
											{
												if(Math.abs(tempEnemy.getX() - getX()) < range2)
												{
													if(tempEnemy.curHp < tempEnemy.HP)
													{
														initAttack();
													}
												}
												else
												{
													int mVal = tempEnemy.getX() - getX();
													if(mVal > 0)
														initWalk((byte)0);
													else
														initWalk((byte)1);
												}
											}
										}
										else
											initStand();
									}
									else
										initStand();
								}
								else if(id == 101)
								{
									disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
									if(disRange >= range1)
									{
										if(MMain.getRandomInt(10) < 2)
											initAttack2();
										else
											initAttack();
									}
									else
										initWalk((byte)0);
								}
								else if(id == 32 ||
										id == 58){

								}
								else
									initAttack();
							}
						}
						else
						{
							if(unitType == 6)
							{
								if(tempEnemy != null)
								{
									if(tempEnemy.live == false)
										initStand();
								}
							}
							// A unit with nothing in reach whose position plus gc.objRefX is more
							// than 100 left of MCanvas.adtX is removed through initDie, which
							// still counts the kill.
							if(getX() + gc.objRefX < MCanvas.adtX - 100)
								initDie();
						}
						if(id == 23 ||
							id == 26 ||
							id == 27)
						{
							// When rectChk with mode 5 reports contact, ids 23, 26 and 27 stop and
							// mark their animation unseen. The stand logic then keeps an unseen
							// unit from walking again.
							if(gc.rectChk(this, null, 0, 50, (byte)5, 0))
							{
								initStand();
								ani.setUnseen(true);
							}
						}
					}
				}
			}
			// At the end of each walk loop, frmIdx restarts and walkCnt drops by one. Several ids
			// end their walk when walkCnt goes negative.
			if(endState)
			{
				frmIdx = 0;
				walkCnt--;
				// Id 32 applies an area hit of 200 wide and 10 damage on every walk loop. It then
				// attacks if something is in reach, or stands.
				if(id == 32)
				{
					gc.rectChk(this, null, 200, 50, (byte)3, 10);
					disRange = gc.disChk(getX(), (byte)1, id, range1, range2);

					if(disRange > range1)
						initAttack();
					else
						initStand();
				}
				else if(id == 44)
				{
					if(walkCnt < 0)
					{
						if(dir_right)
							initWalk((byte)1);
						else
							initWalk((byte)0);
					}
				}
				else if(id == 58)
				{
					// When its walk count runs out, id 58 spawns id 59 just below the tower line
					// and dies.
					if(walkCnt < 0)
					{
						gc.createEnemy((byte)59, -1, getX(), ((CONST.TOWER_Y) + MCanvas.getAdtVal(20)), -1);
						initDie();
					}
				}
				else if(id == 59)
				{
					if(dir == 0)
					{
						if(walkCnt < 0)
							initStand();
					}
					else
						frmIdx = 0;
				}
				else if(id == 65 ||
						id == 66 ||
						id == 67 ||
						id == 69 ||
						id == 70 ||
						id == 71 ||
						id == 72 ||
						id == 80 ){
					if(walkCnt < 0)
					{
						initStand();
					}
				}
			}
		}
		//---------------------------------- ATTACK STATE
		else if(state == 2)
		{
			// At the end of an attack, unit type 5 makes one area hit with its ATK and then dies,
			// so it attacks only once. Other kinds go back to walking or standing.
			if(endState)
			{
				if(unitType == 5)
				{
					if(id == 41)
						gc.rectChk(this, null, 100, 100, (byte)1, ATK);
					else if(id == 59)
						gc.rectChk(this, null, 50, 100, (byte)3, ATK);
					else
						gc.rectChk(this, null, 100, 100, (byte)3, ATK);

					initDie();
				}
				else if(unitType == 7)
				{
					if(id == 67)
						initStand();
					else
						initWalk((byte)1);
				}
				else if(unitType == 4)
				{
					initWalk(dir);
				}
				else if(id == 77)
				{
					if(aggroFlag)
						initStand();
					else
					{
						int mVal = MMain.getRandomInt(5);

						if(mVal < 2)
							initStand();
					}
				}
				else if(id == 80)
				{
					disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
					if(disRange > range1)
						initAttack();
					else
						initStand();
				}
				else
					initStand();
			}
			else
			{
				if(unitType == 3)
				{
					// Ranged units (unit type 3) fire only on the atkFrm frame, and what they fire
					// depends on the id or the missile slot's type.
					if(frmIdx == atkFrm)
					{
						if(id == 35)
						{
							if(gc.rectChk(this, null, 20, 50, (byte)1, curAtk)==false)
							{
								int i=0;
								for(i=0; i<totMsl; i++)
								{
									if(msl[i].live == false)
										msl[i].create(getX(), getY(), dir_right);
								}
							}
							gc.setVib((byte)3);
						}
						else if(id == 68)
						{
							// Id 68 picks a missile slot by remaining HP. With HP 1000, curHp 800
							// gives slot 0, 600 gives slot 1, 400 gives slot 0 and 200 gives slot
							// 2.
							int mslIdx;
							if(curHp < HP / 4)
								mslIdx = 2;
							else if(curHp < HP / 2)
								mslIdx = 0;
							else if(curHp < (HP * 7 /10))
								mslIdx = 1;
							else
								mslIdx = 0;
							if(msl[mslIdx].live == false)
							{
								msl[mslIdx].create(getX(), getY(), dir_right);
							}
						}
						else if(id == 73)
						{
							if(msl[2].live == false)
							{
								int randPos = MMain.getRandomInt(5);
								msl[2].create(getX() - 50 + randPos*20, getY(), dir_right);
								msl[2].speedY = 30 + (randPos * 2);
							}
						}
						else if(id == 104)
						{
							if(msl[0].live == false)
							{
								msl[0].create(getX() - disRange - 50, 0, dir_right);
							}
						}
						else
						{
							// Slots of type 1, type 21 for id 80, and the default type launch only
							// the first idle missile and stop. Types 13, 3 and 14, and type 21 for
							// other ids, keep going and launch every idle slot at spread offsets.
							int i = 0;
							for(i=0; i<totMsl; i++)
							{
								if(msl[i].live == false)
								{
									if(msl[i].type == 13)
									{
										msl[i].create(getX() - (i*30), getY() + (MMain.getRandomInt(5)*5), dir_right);
									}
									else if(msl[i].type == 3 ||
											msl[i].type == 14)
									{
										// Types 3 and 14 start above the screen at a random
										// negative height. Their x steps back 160 per slot, so
										// slot 0 is at getX() + 100 and slot 1 at getX() - 60.
										msl[i].create(getX() + 100 - (i*160), -(MMain.getRandomInt(5)*120), dir_right);
									}
									else if(msl[i].type == 1)
									{
										// A type 1 missile gets its travel distance from the last
										// disRange plus 30 before launch.
										msl[i].setDis(disRange + 30);
										msl[i].create(getX(), getY(), dir_right);
										break;
									}
									else if(msl[i].type == 21)
									{
										if(this.id == 80)
										{
											msl[i].create(getX()+50, getY(), dir_right);
											break;
										}
										else
											msl[i].create(getX()+(i*100), getY()+30+((i%2)*20), dir_right);
									}
									else
									{
										msl[i].create(getX(), getY(), dir_right);
										break;
									}
								}
							}
						}
					}
					// This check sits outside the atkFrm test, so during its attack id 73 also
					// drops one of slots 0 or 1 on every fifth frame, with a random x and downward
					// speed.
					if(id == 73 && (frmIdx%5 == 0))
					{
						int i = 0;
						for(i=0; i<2; i++)
						{
							if(msl[i].live == false)
							{
								int randPos = MMain.getRandomInt(5);
								msl[i].create(getX() - 50 + randPos*20, getY(), dir_right);
								msl[i].speedY = 30 + (randPos * 4);
								break;
							}
						}
					}
				}
				else if(unitType == 6)
				{
					// Unit type 6 heals. On every pass after atkFrm until the animation ends, it
					// makes an area check and adds its ATK to the current hit target's HP. It also
					// clears the target's fear and shows effect 2 above its head.
					if(frmIdx > atkFrm)
					{
						gc.rectChk(this, null, range2, 100, (byte)1, curAtk);
						if(tempEnemy != null)
						{
							if (tempEnemy.live)
							{
								tempEnemy.addHP(ATK);
								if(tempEnemy.fearFlag)
									tempEnemy.setFear(false, 0);

								if (eff[2].live == false)
								{
									eff[2].create2(tempEnemy.getX(), tempEnemy.getY() - tempEnemy.SIZE - 50);
								}
							}
						}
					}
				}
				else if(unitType == 1)
				{
					if(frmIdx == atkFrm)
					{
						// Melee bosses in this list make a wider hit, 50, and shake the screen. Id
						// 56 also rains its idle missiles while runCnt % 1000 is between 901 and
						// 949.
						if(id == 30 ||
								id == 32 ||
								id == 33 ||
								id == 35 ||
								id == 56 ||
								id == 57){
							gc.rectChk(this, null, 50, 50, (byte)3, curAtk);
							gc.setVib((byte)3);
							if(id == 56){
								if(900 < (runCnt%1000) && (runCnt%1000) < 950)
								{
									GameCanvas.sndPlayer.playSound(25, false);
									for(int i=0; i<totMsl; i++)
									{
										if(msl[i].live == false)
										{
											msl[i].create(
												getX() - MCanvas.getAdtVal(100) + MCanvas.getAdtVal(80) * i,
													-MMain.getRandomInt(5) * 40, dir_right);
										}
									}
								}
							}else if(id == 58){
								gc.createEnemy((byte)45, 30, gc.enemyTowerX, MCanvas.adtY, -1);
							}
							if(atkSnd != -1)
								GameCanvas.sndPlayer.playSound(atkSnd, MMain.getRealVol(getX()));
						}else if(id == 55){
							gc.rectChk(this, null, range1, 50, (byte)1, curAtk);
							gc.setVib((byte)0);

							// For id 55, one roll decides two things. A roll below 2 frightens the
							// current hit partner for 60 when its id is below 17, and a roll above
							// 16 launches all idle missiles with a stronger shake.
							int atkGo = MMain.getRandomInt(20);
							Partner selPartner = gc.curHitPartner;
							if(selPartner != null)
							{
								if(selPartner.id < 17)
								{
									if(atkGo < 2)
									{
										selPartner.setFear(true, 60);
									}
								}
							}
							if(atkGo > 16){
								for(int i=0; i<totMsl; i++)
								{
									if(msl[i].live == false)
									{
										msl[i].create(getX(), getY(), dir_right);
									}
								}
								gc.setVib((byte)3);
							}
							if(atkSnd != -1)
								GameCanvas.sndPlayer.playSound(atkSnd, MMain.getRealVol(getX()));
						}
						else if(id == 77){
							GameCanvas.sndPlayer.playSound(atkSnd, MMain.getRealVol(getX()));
							// Id 77 summons id 76 50 units ahead in its facing direction, only
							// when getRandomInt(15) returns 0.
							int val = MMain.getRandomInt(15);
							if(val < 1){
								int xPos = 50;
								if(dir_right == false)
									xPos = -50;
								gc.createEnemy((byte)76, 61, xPos, CONST.TOWER_Y, -1);
								gc.createFloorEff(xPos, CONST.TOWER_Y, (byte)0);
								gc.setVib((byte)1);
							}
						}
						else if(gc.rectChk(this, null, 0, 50, (byte)1, curAtk)){
							if(atkSnd != -1)
								GameCanvas.sndPlayer.playSound(atkSnd, MMain.getRealVol(getX()));
						}
					}
				}
				else if(unitType == 7)
				{
					if(frmIdx == atkFrm)
					{
						if(id == 67)
						{
							gc.rectChk(this, null, 50, 50, (byte)1, curAtk);
							GameCanvas.sndPlayer.playSound(24, false);
						}
                        else
						{
							// Unit type 7 units other than id 67 hit for five times curAtk.
							gc.rectChk(this, null, 50, 50, (byte)1, curAtk * 5);
							GameCanvas.sndPlayer.playSound(16, false);
						}
					}
				}
				else
				{
					if(id == 45)
					{
						if(eff[2].live == false)
							eff[2].create2(getX(), getY());
						// Id 45 keeps checking for contact through its attack and dies on the
						// first hit, playing sound 23.
						if(gc.rectChk(this, null, 100, 100, (byte)1, curAtk))
						{
							GameCanvas.sndPlayer.playSound(23, false);
							initDie();
						}
					}
					else if(id == 79)
					{
						if(frmIdx == atkFrm)
						{
							int i = 0;
							for(i=0; i<3; i++)
							{
								if(msl[i].live == false)
								{
									msl[i].create(getX(), getY(), dir_right);
									break;
								}
							}
						}
					}
				}
			}
		}
		//---------------------------------------------------- SPECIAL STATE
		else if(state == 3)
		{
			// Special attacks return to standing when the animation ends.
			if(endState)
			{

				initStand();
			}
			else
			{
				if (id == 73)
				{
					if (frmIdx == atkFrm)
					{
						int xPos = getX() - 300 - MMain.getRandomInt(5) * 150;
						gc.createEnemy((byte) 72, 57, xPos, CONST.TOWER_Y, -1);
						gc.createFloorEff(xPos, CONST.TOWER_Y, (byte) 3);
						gc.createFloorEff(gc.curBattleX, getY(), (byte) 4);
						// After summoning id 72 to its left, id 73 also makes an area check of
						// width 300 centred on gc.curBattleX for its side.
						gc.rectChk(gc.curBattleX, 300, (byte) 4, monOwn);

						GameCanvas.sndPlayer.playSound(38, false);
					}
				}
				else if (id == 75)
				{
					// Id 75 hits a 500-wide area on every odd frame of this state, not only on
					// atkFrm.
					if (frmIdx % 2 == 1)
					{
						gc.rectChk(this, null, 500, 50, (byte) 3, ATK);
						GameCanvas.sndPlayer.playSound(19, false);
					}
				}
				else if (frmIdx == atkFrm)
				{
					if(id == 64)
					{
						gc.rectChk(this, null, range2, 50, (byte)3, ATK);

						Partner selPartner = gc.curHitPartner;
						if(selPartner != null)
						{
							if(selPartner.live)
								eff[2].create(selPartner.getX(), selPartner.getY() - selPartner.SIZE - 50);
						}
					}else if(id == 68){
						int xPos = gc.myTowerX + 500 + MMain.getRandomInt(10) * 100;
						gc.createEnemy((byte)71, 7, xPos, getY(), 15);
						gc.createFloorEff(xPos, getY(), (byte)3);
					}
					else if(id == 57)
					{
						// Id 57 launches one or two missiles whose distances scale with its gap to
						// gc.myTowerX. For example, a gap of 1000 gives xPosHochi 100. A random 3
						// then gives 3 % 2 + 1 = 2 missiles, with distances 400 + 300 = 700 and
						// 400 + 400 = 800.
						int xPosHochi = (getX() - gc.myTowerX)/10;
						int numHochi = MMain.getRandomInt(5);
						for(int i=0; i<numHochi%2 + 1; i++)
						{
							if(msl[i].live == false)
							{
								msl[i].setDis((xPosHochi * 4) + ((numHochi+i) * xPosHochi));
								msl[i].create(getX()-MCanvas.getAdtVal(100), getY()-MCanvas.getAdtVal(50), dir_right);
								GameCanvas.sndPlayer.playSound(24, false);
							}
						}
					}
				}
			}
		}
		else if(state == 4)
		{
			// State 4 only waits for its animation to end and then walks with direction 1.
			if(endState)
			{
				initWalk((byte)1);
			}
		}
	}

	/**
	 * The decision pass used for the PvP side. It covers a different set of ids and has no blood
	 * countdown: death plays in state 7 and ends by clearing live. Unlike Run, it reads tempEnemy
	 * before endState.
	 */
	public void RunPvp()
	{
		super.Run();

		if(sternFlag || frozenFlag)
			return;

		Enemy tempEnemy = gc.curHitEnemy;

		endState = ar_frm[state].length-2 == frmIdx;

		if(state == 0)
		{
			if(endState)
			{
				// Id 17 first attacks if anything is in reach. It then follows the current hit
				// target, excluding ids 17, 103 and 104, when that target is hurt or afraid, so a
				// later init call in the same pass can replace the first choice.
				if(id == 17)
				{
					disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
					if(disRange > range1)
						initAttack();
					if(tempEnemy != null)
					{
						if(tempEnemy.live)
						{
							if(tempEnemy.id != 17 &&
								tempEnemy.id != 103 &&
								tempEnemy.id != 104)
							{
								if (Math.abs(tempEnemy.getX() - getX()) < range2)
								{
									if (tempEnemy.curHp < tempEnemy.HP)
									{
										initAttack();
									}
									else if(tempEnemy.fearFlag)
										initAttack();
								}
								else
								{
									if (tempEnemy.curHp < tempEnemy.HP ||
										tempEnemy.fearFlag){
										int mVal = tempEnemy.getX() - getX();
										if(mVal > 0)
											initWalk((byte)0);
										else
											initWalk((byte)1);
									}
								}
							}
						}
						else if(disRange > range1)
							initAttack();
						else
							initStand();
					}
					else{
						if(disRange > range1)
							initAttack();
						else
							initStand();
					}
				}
				else if(id == 106)
				{
					// Id 106 facing direction 0 attacks on contact. Otherwise it probes the
					// opposite side with negative ranges to choose its walking direction. Facing
					// the other way, it checks with direction byte 0.
					if(dir == 0)
					{
						disRange = gc.disChk(getX(), (byte)1, id, 0, 0);
						if(disRange > range1)
							initAttack();
						else
						{
							disRange = gc.disChk(getX(), (byte) 1, id, -200, -range1);
							if(disRange > range1)
								initWalk((byte) 0);
							else
								initWalk((byte) 1);
						}
					}
					else{
						disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
						if(disRange > range1)
							initAttack();
						else
							initWalk((byte)1);
					}
				}
				else if(id == 69)
				{
					// Id 69 turns around and walks when getRandomInt(10) returns below 2.
					int mVal = MMain.getRandomInt(10);

					if(mVal < 2)
					{
						if(dir == 1)
							initWalk((byte) 0);
						else
							initWalk((byte) 1);
					}
				}
				else if(unitType == 4)
				{
					initWalk(dir);
				}
				else
				{
					// Id 19 measures distance from 20 units further along. Unit type 2 never
					// attacks here, and id 105 uses its second attack when getRandomInt(10)
					// returns below 2.
					int worker_x = getX();
					if(id == 19)
						worker_x += 20;
                    disRange = gc.disChk(worker_x, (byte)1, id, range1, range2);
					if(disRange > range1)
					{
						if(unitType != 2)
						{
							if(id == 105)
							{
								if(MMain.getRandomInt(10) < 2)
									initAttack2();
								else
									initAttack();
							}
							else
								initAttack();
						}
					}
					else if(ani.unSeen == false)
					{
						initWalk((byte) 1);
					}
				}
				frmIdx = 0;
				// Id 105 gains HP through addHP2 at the end of every stand loop.
				if(id == 105)
					addHP2();
			}
		}
		else if(state == 1)
		{
			if(dir == 0)
			{
				if(unitType == 0)
				{
					if(gc.gameState == 3)
						setDir((byte) 1);
					else if(getX() >= gc.enemyTowerX + 30 + 240)
						setDir((byte) 1);
				}
				else if(unitType == 6)
				{
					if(tempEnemy != null)
					{
						if(tempEnemy.live &&
							tempEnemy.id != 17 &&
							tempEnemy.id != 103 &&
							tempEnemy.id != 104)
						{
							if (Math.abs(tempEnemy.getX() - getX()) < range2)
							{
								if (tempEnemy.getX() - getX() > 0)
									setDir((byte)0);
                                else
									setDir((byte)1);
								initAttack();
							}
						}
					}
				}
				else if(unitType == 4)
				{
					// Unit type 4 patrols from gc.myTowerX up to gc.enemyTowerX, or scrW * 2 - 320
					// if that is reached first, turning at each bound.
					if(getX() >= gc.enemyTowerX)
						setDir((byte)1);
					else if(getX() >= (MMain.scrW * 2 - 320))
						setDir((byte)1);
				}
				else if(id == 106){
					disRange = gc.disChk(getX(), (byte)1, id, 0, 0);
					if(disRange > range1)
						initAttack();
				}
			}
			else if(dir == 1)
			{
				if(unitType == 0)
				{
					if(gc.gameState == 2)
					{
						if(getX() <= gc.enemyTowerX + 30)
						{
							gc.totEnemyFood += gc.MON_YIELD;
							setDir((byte) 0);
						}
					}
				}
				else if(unitType == 6)
				{
					// Here unit type 6 checks with direction byte 0. It attacks in reach, stops
					// once within range2 of gc.myTowerX, and also attacks when a hurt target is
					// within range2.
					disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
					if(disRange > range1)
						initAttack();
					else
					{
						if(getX() < gc.myTowerX + range2)
							initStand();
					}
					if(tempEnemy != null)
					{
						if (Math.abs(tempEnemy.getX() - getX()) < range2)
						{
							if (tempEnemy.curHp < tempEnemy.HP)
							{
								initAttack();
							}
						}
					}
				}
				else if(unitType == 4)
				{
					if(getX() <= gc.myTowerX)
						setDir((byte)0);
				}
				else if(id == 69){
				}
				else
				{
					disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
					if(disRange > range1)
					{
						if(unitType == 2)
						{
							initStand();
						}
						else
						{
							initAttack();
						}
					}
					// When rectChk with mode 5 reports contact, ids 3, 5 and 8 stop and become
					// unseen, like ids 23, 26 and 27 in Run.
					if(id == 3 || id == 5 || id == 8)
					{
						if(gc.rectChk(this, null, 0, 50, (byte)5, 0))
						{
							initStand();
							ani.setUnseen(true);
						}
					}
				}
			}
			if(endState)
			{
				frmIdx = 0;
				if(id == 69){
					initStand();
				}
			}
			// Id 103 plays sound 59 on walk frames 1 and 7, with volume set by its x.
			if(id == 103){
				if(frmIdx == 1 ||
					frmIdx == 7)
					GameCanvas.sndPlayer.playSound(59, MMain.getRealVol(getX()));
			}
		}
		else if(state == 2)
		{
			if(endState)
			{
				if(unitType == 4)
				{
					// At the end of its attack, unit type 4 places a mine and keeps walking the
					// same way. Id 11 uses the first free slot of three. Id 13 always reuses slot
					// 0 at MCanvas.adtY. Each placement lowers gc.totEnemyMine.
					if(id == 11)
					{
						int i = 0;
						for(i=0; i<3; i++)
						{
							if(msl[i].live == false)
							{
								msl[i].create(getX(), getY(), true);
								gc.totEnemyMine--;
								break;
							}
						}
					}
					else if(id == 13){
						msl[0].create(getX(), MCanvas.adtY, true);
						eff[2].create(getX(), getY());
						gc.totEnemyMine--;
					}
					initWalk(dir);
				}
				else
					initStand();
			}
			else
			{
				if(unitType == 3)
				{
					if(frmIdx == atkFrm)
					{
						int i = 0;
						for(i=0; i<totMsl; i++)
						{
							if(msl[i].live == false)
							{
								if(msl[i].type == 3 || msl[i].type == 14)
								{
									disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
									// Types 3 and 14 fall from above, aimed a third of disRange
									// back, with 100 more offset per slot. Type 17 lands near
									// gc.curBattleX. Type 19 lands at the far end of disRange.
									msl[i].create(getX()-(disRange/3)-(i*100),
											-(MMain.getRandomInt(5)*120), dir_right);
								}
								else if(msl[i].type == 17)
								{
									int randVal = MMain.getRandomInt(5);
									msl[i].create(gc.curBattleX + 50 - (randVal*50),
											0,
											dir_right);
									break;
								}
								else if(msl[i].type == 19)
								{
									msl[i].create(getX() - disRange - 50,
											0,
											dir_right);
								}
                                else
								{
									if(msl[i].type == 1)
										msl[i].setDis(disRange + 30);
									msl[i].create(getX(), getY(), dir_right);
									break;
								}
							}
						}
					}
				}
				else if(unitType == 6)
				{
					// As in Run, healing repeats on every pass after atkFrm, but here the target's
					// live flag is not checked. Frame 1 shows the effect and, only when dungeon
					// item 0 is owned and outside game mode 5, can also drop one missile near
					// gc.curBattleX.
					if(frmIdx > atkFrm)
					{
						gc.rectChk(this, null, range2, 100, (byte)1, curAtk);
						if(tempEnemy != null)
						{
							tempEnemy.addHP(ATK);
							if(tempEnemy.fearFlag)
								tempEnemy.setFear(false, 0);
						}
					}
					else if(frmIdx == 1)
					{
						eff[2].create2(getX(), getY() - SIZE - 50);

						if(Data.dungeonItem[0] == 1 &&
							MMain.getRandomInt(10) < 1 &&
								gc.gameMode != 5)
						{
							int i=0;
							for(i=0; i<totMsl; i++)
							{
								if(msl[i].live == false)
								{
									int randVal = MMain.getRandomInt(5);
									msl[i].create(gc.curBattleX + 50 - (randVal*50),
											0,
											dir_right);
									break;
								}
							}
						}
					}
				}
				else if(unitType == 1)
				{
					if(id == 102)
					{
						// Id 102 hits three times per attack, on frames 4, 8 and 12.
						if(frmIdx == 4 ||
							frmIdx == 8 ||
							frmIdx == 12)
						{
							if(gc.rectChk(this, null, range1, 50, (byte)3, curAtk))
							{
								if(atkSnd != -1)
									GameCanvas.sndPlayer.playSound(atkSnd, MMain.getRealVol(getX()));
							}
						}
					}
					else
					{
						if(frmIdx == atkFrm)
						{
							if (gc.rectChk(this, null, range1, 50, (byte) 1, curAtk))
							{
								if(id == 19)
								{
									// After a hit, id 19 fires a bonus missile when
									// getRandomInt(10) exceeds 8, or 7 with dungeon item 1. It
									// also needs MMain.unitLv[19] above 0. Without the bonus it
									// uses the lighter shake.
									if(MMain.getRandomInt(10) > 8 + (Data.dungeonItem[1] == 1?-1:0))
									{
										if(MMain.unitLv[id] > 0)
										{
											int i = 0;
											for (i = 0; i < totMsl; i++)
											{
												if (msl[i].live == false)
												{
													msl[i].create(getX(), getY(), dir_right);
													break;
												}
											}
											gc.setVib((byte) 3);
										}else{
											gc.setVib((byte)0);
										}
									}else{
										gc.setVib((byte)0);
									}
								}

								if (atkSnd != -1)
									GameCanvas.sndPlayer.playSound(atkSnd, MMain.getRealVol(getX()));
							}
						}
					}
				}
			}
		}
		else if(state == 3)
		{
			if(endState)
			{
				initStand();
			}
			else
			{
				if(id == 105)
				{
					if(frmIdx == atkFrm)
					{
						int i=0;
						for(i=0; i<totMsl; i++)
						{
							if(msl[i].live == false)
							{
								int randVal = MMain.getRandomInt(5);
								msl[i].create(getX() - randVal * 30, 50, dir_right);
								break;
							}
						}
					}
				}
				else if(id == 101){
					// Id 101 fires one missile on each of frames 7, 14 and 21 of its special
					// attack.
					if(frmIdx == 7 ||
						frmIdx == 14 ||
						frmIdx == 21)
					{
						int i = 0;
						for(i=0; i<totMsl; i++)
						{
							if(msl[i].live == false)
							{
								msl[i].create(getX(), getY(), dir_right);
								break;
							}
						}
					}
				}
			}
		}
		else if(state == 7)
		{
			// In state 7, the unit stays for ten more passes before being marked not live.
			dieCnt++;
			if(dieCnt > 10)
				setLive(false);
		}
	}

	/**
	 * Draws a 3-pixel health bar centred on x, 10 pixels above the animation's height. The fill is
	 * drawn first so the black outline stays visible on top.
	 */
	public void drawHP(Canvas g)
	{
		int barW = 30;

		if(boss)
			barW = 50;

		// The outline always uses the full width, while the fill uses curThick computed from
		// curHp and HP. The bar is 30 px wide, or 50 for a boss.
		int curThick = MMain.getPercent(barW, curHp, HP);

		if(barW > 0)
		{
			MDraw.fillRect(g, getX()-(barW/2), getY()-ani.aniHeight-10, curThick, 3, MDraw.RED);
			MDraw.drawRect(g, getX()-(barW/2), getY()-ani.aniHeight-10, barW, 3, MDraw.BLACK);
		}
	}
}
