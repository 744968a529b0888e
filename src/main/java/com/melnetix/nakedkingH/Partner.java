/*
 * Partner is a player-side unit built on Monster. The constructor reads its ranges, kind, group,
 * attack frame, grade and sound from one data row, and create places it with an opening state
 * chosen by id. Each Run call picks the next action from the current state (0 stand, 1 walk, 2
 * attack, 3 special attack, 7 dying), mostly once an animation reaches its last frame. Targets are
 * found with gc.disChk against range1/range2, missiles are fired from free msl slots on set
 * frames, and initDie clears shared GameCanvas fields such as minerId and heroId.
 */
package com.melnetix.nakedkingH;

import android.graphics.Bitmap;

public class Partner extends Monster
{
	/**
	 * Static, so every partner shares one value; create sets it to -20 minus
	 * (stateCnt+number)%5*5, for example stateCnt+number = 7 gives 7%5 = 2 and -20-10 = -30.
	 */
	static int atkPoint;//用来确定攻击点
	/**
	 * Recomputed at the start of each Run; true when frmIdx equals the frame count of the current
	 * state minus 2, so with 10 entries it is true at frame 8.
	 */
	boolean endState;
	byte grade;
	/**
	 * The data row is read by index: [2] non-negative means the unit has missiles, [6] and [7] are
	 * the ranges in hundreds, [10] is unitType, [11] the attack frame, [12] grade, [15] group and
	 * [16] the attack sound (-1 for none).
	 */
	public Partner(GameCanvas gc, Ani ani, byte[][] ar_frm, Bitmap[] bloodBmp, byte id, byte[] monData, int number, int Level)
	{
		super();
		blood = new Blood[3];

		this.gc = gc;
		this.ar_frm = ar_frm;
		this.ani = ani;
		imgTot = ani.spr.length;
		this.id = id;//怪物id号
		
		this.number = number;
		this.Level = Level;
		bufIdx = -1;
		invin = false;
		getBufImg = false;
		
		this.monData = monData;
		monOwn = 0;
		get_msl = this.monData[2] >= 0 ? true : false;
		
		// Both ranges are offset by number%3 so units of one kind stagger; with monData[6]=1,
		// monData[7]=3 and number=5, 5%3=2 gives range1=104 and range2=330.
		range1 = (this.monData[6]) * 100 +(number % 3) * 2;
		range2 = (this.monData[7]) * 100 +(number % 3) * 15;
		
		unitType = this.monData[10];
		unitGroup = this.monData[15];
		atkFrm = this.monData[11];
		grade = this.monData[12];
		atkSnd = this.monData[16];
		SIZE = ani.aniHeight;
		
		for(int i=0; i<3; i++)
			blood[i] = new Blood(bloodBmp);
	}
	/**
	 * Clears buffs and invincibility and sets the opening state by id: id 0 walks in dir 1 facing
	 * left, 17 stands, 69 stands in smoke with a buff preset, 106 starts hidden and turned, and
	 * the rest walk forward.
	 */
	public void create(int x, int y, byte figIdx)
	{
		bufIdx = -1;
		invin = false;
		getBufImg = false;
		dir_right = true;
		
		if(id == 0)//军队
		{
			dir_right = false;
			initWalk((byte)1);
		} else if(id == 17)//工兵
		{
			initStand();
		} else if(id == 69)//工兵
		{
			initStand();
			gc.createSmogEff(x,y,(byte)2);//烟雾特效
			
			bufCnt = 1;
			bufIdx2 = 4;
			
		} else if(id == 106)//隐形武僧
		{
			initStand();
			setHiden(true, 200);
			setDir((byte)1);
		}else
		{
			initWalk((byte)0);
			// Units in group 5 or 8 start hidden; id 13 stays hidden for 900 when
			// Data.dungeonItem[4] is set, otherwise 600, and the others for 400.
			if(unitGroup == 5 || unitGroup == 8)
			{
				if(id == 13)
					setHiden(true, Data.dungeonItem[4] == 0 ? 600 : 900);
				else
					setHiden(true, 400);
			}
		}
		atkPoint = -20 - (gc.stateCnt + number) % 5 * 5;
		
		super.create(x, y, figIdx);
	}
	/**
	 * This overload sets facing, position and id; it skips the id-specific setup and the atkPoint
	 * update.
	 */
	public void create(byte figIdx, int x, int y, boolean dir_right)
	{
		this.dir_right = dir_right;
		
		super.create(x, y, figIdx);
	}
	/**
	 * Reports the death to gc first, then counts every id except 0 in totLivePartnerSoldier.
	 */
	public void initDie()
	{
		gc.setPartnerDie(id);
		super.initDie();
		
		if ( id != 0 )
		{
			gc.totLivePartnerSoldier++;
		}
		
		invin = false;
		if( id == 11 || id == 13 )//矿工
		{
			gc.minerId = -1;
			if(id == 11)//炸弹人
			{
				// Marks all three missiles of id 11 with bombCnt 1, so msl must hold at least
				// three entries.
				for(int i=0; i<3; i++)
				{
					msl[i].bombCnt = 1;//是否爆炸
				}
			}
		} else if( 100 <= id && id < 106)//英雄
		{
			gc.heroId = -1;
		}

		// If this unit is the partner gc tracks as hit, it is set not live at once.
		if(gc.curHitPartner == this)
			gc.curHitPartner.setLive(false);
	}
	public void Run()
	{
		super.Run();
		// A stunned or frozen partner runs the base update but makes no decisions, including the
		// dying count.
		if(sternFlag || frozenFlag)
			return;
		//把最近的友方傀儡指定给自己的索敌函式
		Partner tmpPartner = gc.curHitPartner;

		// Most choices below are taken only on this last frame, so a state always plays through
		// once before it changes.
		endState = (ar_frm[state].length - 2 == frmIdx ? true : false);
		if(state == 0)//站立
		{
			if( endState )
			{
				if( id == 5)//骑兵
				{
					// Id 5 first probes behind it with the negated window; a result over range1
					// turns it to dir 1 and attacks, otherwise it faces forward and probes ahead.
					disRange = gc.disChk(getX(), (byte)0, id, -range2, -range1);
					if( disRange > range1 )
					{
						setDir((byte)1);
						initAttack();
					} else
					{
						setDir((byte)0);
						disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
						if( disRange > range1 )
						{
							// unitType 2 never attacks by itself; it only stands when a target is
							// in reach.
							if(unitType == 2)
								initStand();
							else
								initAttack();
						} else if(!ani.unSeen)
							initWalk((byte)0);
					}
				} else if(id == 106)//隐士
				{
					// Facing dir 1, id 106 attacks on a zero-width probe at its own x, otherwise
					// probes -200..-60 to choose its walk direction.
					if(dir == 1)
					{
						disRange = gc.disChk(getX(), (byte)0, id, 0, 0);
						if( disRange > range1 )
							initAttack();
						else
						{
							disRange = gc.disChk(getX(), (byte)0, id, -200, -60);
							if( disRange > range1 )
								initWalk((byte)1);
							else initWalk((byte)0);
						}
					} else//自动攻击的兵种OK
					{
						disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
						if( disRange > range1 )
							initAttack();
						else
							initWalk((byte)0);
					}
				} else if(id == 17)//工兵
				{
					// Id 17 may call initAttack here and again below in the same pass.
					disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
					if( disRange > range1 )
					{
						initAttack();
					}
					if( (tmpPartner != null) && tmpPartner.live)
					{
						// Ids 17, 103 and 104 are never tended.
						if(tmpPartner.id == 17 || tmpPartner.id == 103 || tmpPartner.id == 104)
							;
						else if( Math.abs(tmpPartner.getX()-getX()) < range2 )//距离小于范围
						{
							if( tmpPartner.curHp < tmpPartner.HP )//受伤
								initAttack();
							else if( tmpPartner.fearFlag )//士兵恐惧
								initAttack();
						} else if( tmpPartner != this )//不是自己纠结
						{
							// A hurt or afraid partner out of range2 draws this unit toward it:
							// dir 0 when the target has a larger x.
							if( tmpPartner.curHp < tmpPartner.HP || tmpPartner.fearFlag )
							{
								if(tmpPartner.getX()-getX() > 0)
									initWalk((byte)0);
								else
									initWalk((byte)1);
							}
						}
					} else if( disRange > range1 )
					{
						initAttack();
					} else
						initStand();
				} else if(id == 69)//工兵
				{
					// When getRandomInt(10) gives below 2 the unit walks in the reverse of its
					// facing; otherwise it keeps standing.
					if( MMain.getRandomInt(10) < 2 )
					{
						if( dir == 1 )
						{
							initWalk((byte)0);
						} else
						{
							initWalk((byte)1);
						}
					}
				} else if(id == 101)//蚊香侠
				{
					disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
					if( disRange > range1 )
					{
						if(MMain.getRandomInt(10) < 2)
							initAttack2();
						else
							initAttack();
					} else
						initWalk((byte)0);
				} else if(unitType == 4)//徘徊怪
				{
					initWalk(dir);
				} else
				{
					int x = getX();
					if(id==19)//炸弹人
					{
						// Id 19 measures from 20 ahead of its own x.
						x+=20;
					}
					disRange = gc.disChk(x, (byte)0, id, range1, range2);
					if( disRange > range1 )
					{
						if( unitType != 2 )//自动设定攻击
						{
							if(id==105)//孤猿
							{
								if(MMain.getRandomInt(10)<2)
									initAttack2();
								else
									initAttack();
							} else
								initAttack();
						}
					} else if( !ani.unSeen )
						initWalk((byte)0);
					if(id==105)//孤猿
						addHP2();
				}
				// Restarts the stand animation whatever was chosen above.
				frmIdx = 0;
			}
		} else if(state == 1)//移动
		{
			if(dir == 1)
			{
				if(unitType == 0)//运输机
				{
					// unitType 0 turns forward in gameState 3 or once back at myTowerX-270.
					if(gc.gameState == 3)
					{
						setDir((byte)0);
					} else if( getX() <= gc.myTowerX - 270 )
					{
						setDir((byte)0);
					}
				} else if(unitType == 6)//随从
				{
					if( (tmpPartner != null) && tmpPartner.live && 
						tmpPartner.id != 17 && tmpPartner.id != 103 && tmpPartner.id != 104 && 
						Math.abs(tmpPartner.getX()-getX()) < range2 )//距离小于范围
					{
						if( tmpPartner.getX()-getX() > 0 )
							setDir((byte)0);
						else
							setDir((byte)1);
						initAttack();
					}
					// disRange is not recomputed in this branch, so this test uses the value left
					// by the last disChk.
					if( disRange > range1 )//攻击范围2被攻击
					{
						initAttack();
					}
				} else if(unitType == 4)//漫游怪
				{
					if( getX() <= gc.myTowerX )
					{
						setDir((byte)0);
					}
				} else if(id == 8)//移形魔
				{
					if( endState )
					{
						// Id 8 counts down walkCnt once per finished walk cycle and stands facing
						// forward when it reaches 0.
						walkCnt--;
						
						if(walkCnt <= 0)
						{
							initStand();
							setDir((byte)0);
						}
					}
				} else if(id == 106)//僧人遇怪不上
				{
					disRange = gc.disChk(getX(), (byte)0, id, 0, 0);
					if( disRange > range1 )
					{
						initAttack();
					}
				}
			}
			else if(dir == 0)
			{
				// In gameState 2, unitType 0 walks forward to myTowerX-30, adds MY_YIELD food, and
				// turns back; with the turn at myTowerX-270 it shuttles between the two points.
				if(unitType == 0)//运输机
				{
					if( gc.gameState == 2 )
					{
						if( getX() >= gc.myTowerX - 30 )//怪物已经到达我方城楼
						{
							gc.totMyFood += gc.MY_YIELD;//粮食收入
							gc.popInt = true;//粮食增长
							setDir((byte)1);
						}
					}
				} else if(unitType == 6)//随从
				{
					disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
					if( disRange > range1 )//攻击范围2被攻击
					{
						initAttack();
					} else if( getX() > gc.enemyTowerX - range2 )//地方即将到来PK
					{
						initStand();
					}
					if( (tmpPartner != null) && tmpPartner.live && 
						tmpPartner.id != 17 && tmpPartner.id != 103 && tmpPartner.id != 104 && 
						Math.abs(tmpPartner.getX()-getX()) < range2 && tmpPartner.curHp < tmpPartner.HP)//距离小于范围
					{
						initAttack();
					}
				} else if(unitType == 4)//漫游怪
				{
					// unitType 4 turns back at the enemy tower or at scrW*2-320, whichever comes
					// first.
					if( getX() >= gc.enemyTowerX )
					{
						setDir((byte)1);
					} else if( getX() >= MMain.scrW * 2 - 320 )
					{
						setDir((byte)1);
					}
				} else if(id != 69)//工兵除外
				{
					if(id == 5)//骑兵
					{
						disRange = gc.disChk(getX(), (byte)0, id, -range2, -range1);
						if( disRange > range1 )
						{
							if( gc.gameState == 2 )
							{
								setDir((byte)1);
								initAttack();
							}
						} else
						{
							setDir((byte)0);
							disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
							if( disRange > range1 && gc.gameState == 2 )
							{
								if(unitType == 2)
									initStand();
								else
									initAttack();
							}
						}
					} else{
						disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
						if( disRange > range1 )//攻击范围2被攻击
						{
							if( unitType == 2 )
								initStand();
							else
								initAttack();
						}
					}
					if( id == 3 || id == 5 || id == 8 )
					{
						// When rectChk in mode 4 succeeds, ids 3, 5 and 8 stand and become unseen,
						// which also stops the stand state from walking them on.
						if( gc.rectChk(this, null, 0, 50, (byte)4, 0) )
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
				// Id 69 walks only one cycle before standing again.
				if(id == 69)//工兵
				{
					initStand();
				}
			}
			// Id 103 plays sound 59 on frames 1 and 7, with volume from its x.
			if(id == 103 && (frmIdx==1 || frmIdx==7) )
				gc.sndPlayer.playSound(59, MMain.getRealVol(getX()));
		} else if(state == 2)//攻击
		{
			if(endState)
			{
				// unitType 4 lays a mine at the end of the attack: id 11 uses its first free slot
				// of three, id 13 always reuses msl[0] at MCanvas.adtY; both lower gc.totMine
				// before walking on.
				if( unitType == 4 )
				{
					for(int i=0; i<3; i++)
					{
						if(id == 11)//炸弹人
						{
							if(msl[i].live == false)
							{
								msl[i].create(getX(), getY(), true);
								gc.totMine--;
								gc.setNetData(120);
								break;
							}
						} else if(id == 13)//抛石车
						{
							msl[0].create(getX(), MCanvas.adtY, true);
							eff[2].create(getX(), getY());
							gc.totMine--;
							break;
						}
					}
					initWalk(dir);
				} else
					initStand();
			} else
			{
				if(unitType == 3)//射手
				{
					if( frmIdx == atkFrm )//攻击帧
					{
						for(int i=0; i<totMsl; i++)
						{
							if(!msl[i].live)
							{
								// Types 3, 14 and 19 have no break, so every free slot fires in
								// one frame; outside gameMode 5 slot 2 of type 3 starts 240 ahead
								// at a height of 0 down to -600 in steps of 150.
								if(msl[i].type == 3 || msl[i].type == 14)//八方弹幕
								{
									if( gc.gameMode == 5 )
									{
										disRange = gc.disChk(getX(), (byte)0, id, range1, range2);
										msl[i].create(getX()+disRange/3+i*100, -MMain.getRandomInt(5)*120, dir_right);
									}else
										msl[i].create(getX()+i*120, -MMain.getRandomInt(5)*150, dir_right);
								} else if(msl[i].type == 17)//高空突刺
								{
									int tmp = MMain.getRandomInt(5);
									msl[i].create(gc.curBattleX-50+tmp*50, 0, dir_right);
									break;
								} else if(msl[i].type == 19)//地震波
								{
									msl[i].create(getX() + disRange+50, 0, dir_right);
								} else 
								{
									if(msl[i].type == 1)
									{
										// Type 1 is given the target distance plus 30 before it is
										// created.
										msl[i].setDis(disRange+30);
									}
									msl[i].create(getX(), getY(), dir_right);
									break;
								}
							}
						}
					}
				} else if(unitType == 6)//随从
				{
					// After the attack frame, every frame hits the area and heals the tracked
					// partner by ATK, also clearing its fear; only null is checked here.
					if(frmIdx > atkFrm)
					{
						gc.rectChk(this, null, range2, 100, (byte)0, curAtk);
						if(tmpPartner != null)
						{
							tmpPartner.addHP(ATK);//回血
							if(tmpPartner.fearFlag)//恢复
							{
								tmpPartner.setFear(false, 0);
							}
						}
					} else if(frmIdx == 1)//地震特效
					{
						eff[2].create2(getX(), getY()-SIZE-50);
						// Outside gameMode 5 and with Data.dungeonItem[0] set, getRandomInt(10)
						// below 1 drops one extra strike near curBattleX.
						if(gc.gameMode != 5 && Data.dungeonItem[0] == 1 && 
							MMain.getRandomInt(10) < 1)
						{
							for(int i=0; i<totMsl; i++)
							{
								if(msl[i].live == false)
								{
									int tmp = MMain.getRandomInt(5);
									msl[i].create(gc.curBattleX-50+tmp*50, 0, dir_right);
									break;
								} 
							}
						}
					}
				} else if(unitType == 1)//普攻
				{
					if(id==102)
					{
						//火螺旋
						if((frmIdx == 4) || (frmIdx == 8) || (frmIdx == 12))
						{
							if( gc.rectChk(this, null, range1, 50, (byte)2, curAtk) && atkSnd != -1 )
								gc.sndPlayer.playSound(atkSnd, MMain.getRealVol(getX()));
						}
					} else if( frmIdx == atkFrm )//攻击帧
					{
						if( gc.rectChk(this, null, range1, 100, (byte)0, curAtk) )
						{
							if(id == 19)//炸弹人
							{
								// One roll r from getRandomInt(20) drives both fear (r<3) and the
								// bonus missile (r<bound), so with r=2 and bound 2 the enemy may
								// be feared but no missile fires.
								int r = MMain.getRandomInt(20);
								
								if(gc.gameMode != 5)//使敌人恐惧
								{
									Enemy tmpEnemy = gc.curHitEnemy;
									if(tmpEnemy != null && !tmpEnemy.boss)
									{
										// Bosses and enemies 46, 52 and 55 are never feared.
										if( (tmpEnemy.id != 46 && tmpEnemy.id != 52 && tmpEnemy.id != 55) && r<3)
											tmpEnemy.setFear(true, 60);
									}
								}
								{
									// bound is 1 in gameMode 5, 3 with Data.dungeonItem[1] set,
									// else 2; the missile also needs MMain.unitLv[id] above 0 and
									// brings vibration level 3 instead of 0.
									int bound = 2;//10%
									if(gc.gameMode == 5)
										bound = 1;
									else if(Data.dungeonItem[1] == 1)
										bound = 3;
									
									if( r < bound && MMain.unitLv[id] > 0)
									{
										for(int i=0; i<totMsl; i++)
										{
											if( msl[i].live == false)
											{
												msl[i].create(getX(), getY(), dir_right);
												break;
											}
										}
										gc.setVib((byte)3);
									} else
										gc.setVib((byte)0);
								}
							}
							
							// The attack sound plays only after rectChk reports a hit.
							if(atkSnd != -1)
								gc.sndPlayer.playSound(atkSnd, MMain.getRealVol(getX()));
						}
					}
				}
			}
		} else if(state == 3)//特殊攻击
		{
			if(endState)
				initStand();
			else
			{
				if(id == 105)//孤猿
				{
					if( frmIdx == atkFrm )//攻击帧
					{
						for(int i=0; i<totMsl; i++)
						{
							if(!msl[i].live)
							{
								int tmp = MMain.getRandomInt(5);
								// Id 105 drops one missile at x plus 0 to 120 in steps of 30, at
								// height 50.
								msl[i].create(getX()+tmp*30, 50, dir_right);
								break;
							} 
						}
					}
				} else if(id == 101)//蚊香侠
				{
					// Id 101 fires one missile per listed frame, three across the animation.
					if( frmIdx == 7 || frmIdx == 14 || frmIdx == 21)//攻击帧
					{
						for(int i=0; i<totMsl; i++)
						{
							if(!msl[i].live)
							{
								msl[i].create(getX(), getY(), dir_right);
								break;
							} 
						}
					}
				}
			}
		} else if(state == 7)//死亡
		{
			dieCnt++;
			
			// The body stays 11 Run calls after dying before it is set not live.
			if(dieCnt > 10)
			{
				setLive(false);
			}
		}
	}
}
