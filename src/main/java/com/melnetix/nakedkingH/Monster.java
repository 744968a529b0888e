/*
 * Monster is one combat unit: it holds the unit's stats, timed status effects and animation, and
 * moves it each game tick. Position lives in the shared Ani object, so getX and getY are the real
 * coordinates. Run is the per-tick entry point: it handles freezing, counts down the status
 * timers, then either holds a stun or calls RunAI to move the unit, and finally picks an animation
 * frame from ar_frm[state][frmIdx]. The status setters share bufIdx and getBufImg (the active
 * status image) and bufIdx2 and bufCnt (the floating label that drawBuf shows for about 30 ticks).
 * monOwn picks the side: side 0 advances with dir 0 (facing right) and side 1 advances with dir 1.
 */
package com.melnetix.nakedkingH;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Monster {

	MCanvas cvs;
	GameCanvas gc;
	
	int number;
	public int Level;
	
	protected boolean live;
	protected byte id;

	protected byte state;
	
	byte monOwn;
	
	protected int unitType;
	protected int unitGroup;
	
	protected int unitX;
	protected int unitY;
	protected int unitW;
	protected int unitH;
	protected int SIZE;
	protected int WIDTH;
	static final int SPEEDY = 3;

	protected byte dir;
	protected boolean dir_right;
	
	protected int frmIdx;

	
	protected  boolean startAtk;
	protected  int curAtk;
	protected  int curDmg;

	protected int standFrm;
	protected int atkFrm;
	protected int atkSnd;
	protected int walkCnt;
	protected int sternCnt;
	

	protected int atkCnt;
	protected int delayTime;
	protected int disRange;
	protected int traceRange;
	protected int range1;
	protected int range2;
	
	protected boolean	boss;
	protected int dieCnt;
	
	
	byte bufIdx;
	boolean getBufImg;
	
	byte bufIdx2;
	int bufCnt;
	protected int totEff;
	Effect[] eff;
	protected int totMsl;
	Missile[] msl;
	Sprite[] sprite;
	Ani ani;
	Item[] item;
	protected int imgTot;
	protected boolean onHit;
	protected int hitCnt;
	protected int curHp;
	protected byte [] monData ;

	protected int shadowX, shadowY;
	
	protected int HP, ATK,DEF,SPEEDX;
	boolean fearFlag;
	int fearCnt;
	/**
	 * Fear turns the unit around so it retreats, and sets a random speed of 1 + base speed +
	 * getRandomInt(5). It also costs HP through desHP, which is a share of max HP, not of current
	 * HP. A second call while already afraid changes nothing, not even fearCnt. Clearing restores
	 * the base speed and the side's forward walk.
	 */
	public void setFear(boolean flag, int cnt){
		if(flag){
			if(SPEEDX>0 && id!=0 && bufIdx!=1 && bufIdx!=6 && unitType!=2 &&
					unitType!=6 && id!=76
					&& id!=103 && id!=104 && !frozenFlag ) {
						// these units only become afraid in game mode 5
						if((id==19 || id==101 || id==105 || id==102) && gc.gameMode!=5) {return;}
					if(!fearFlag){
						bufIdx = 3; getBufImg = true;
						fearFlag = true; fearCnt =  cnt;
						SPEEDX = 1+monData[4]+MMain.getRandomInt(5);
						if(monOwn==0) initWalk((byte)1);
						else  initWalk((byte)0);
						
						desHP(20);
						GameCanvas.sndPlayer.playSound(10, false);
						ani.setFilter(true,(byte)3);
						// The floating label restarts only when a different label is showing; the
						// same label keeps its running count.
						if(bufIdx2!=2){
							bufIdx2=2; bufCnt=1;
						}
					}
			}
		}else{
			fearFlag = false; fearCnt =  0;
			bufIdx = -1; getBufImg = false;
			SPEEDX = monData[4];
			if(monOwn==0) initWalk((byte)0);
			else  initWalk((byte)1);
			ani.setFilter(false,(byte)-1);
		}
	}
	
	boolean helpFlag;
	
	boolean curseFlag;
	int curseCnt;
	public void setCurse(boolean flag) {
		if(flag)  {
			if(id==69 || id==76 ||
					bufIdx==1
					|| hideFlag || frozenFlag || unitType==2 ) return;
			if(!curseFlag){
				// An invinCnt of -1 ends any invincibility on the next Run, because --invinCnt
				// goes below zero.
				invinCnt = -1;
				curseFlag = true; bufIdx = 5; getBufImg = true; 
				int tempVal = MMain.getRandomInt(3);
				// With a roll of 0 the curse count is 40, so it lasts 41 Run ticks, and each tick
				// calls desHP(5).
				curseCnt = 40+tempVal*5;
				SPEEDX = 2+tempVal+MCanvas.getAdtVal(monData[4]);
				if(monOwn==0) initWalk((byte)1);
				else  initWalk((byte)0);
				GameCanvas.sndPlayer.playSound(10, false);
				ani.setFilter(true, (byte)4);
				if(bufIdx2!=3) {
					bufIdx2 = 3;
					bufCnt = 1;
				}
			}
		}else {
			curseFlag = false; curseCnt = 0;
			bufIdx = -1; getBufImg = false;
			SPEEDX = monData[4];
			ani.setFilter(false, (byte)-1);
			if(monOwn==0) initWalk((byte)0);
			else  initWalk((byte)1);
		}
	}
	
	/**
	 * Replaces this unit with a partner of id 69 at the same x, under the same exclusions as
	 * setCurse minus unitType 2.
	 */
	public void setMutant() {
		if(bufIdx==1 || id==69 || id==76
				|| hideFlag || frozenFlag) return;
		
		initDie();
		gc.createPartner((byte)69, (byte)-1, getX());
	}

	Bitmap imgEff;
	/**
	 * Each Effect takes the newest Ani, gc.ani[gc.aniCnt-1], so every CreateAni must come just
	 * before its Effect. Slot 0 is the hit effect used by initHit and slot 1 the heal used by
	 * addHP. Slot 2 exists only when monData[14] >= 0. This must run before initHit or addHP,
	 * which read eff.
	 */
	public void setEffect() {
		int idx = 0;
		totEff = (monData[14]>=0)?3:2;
		eff = new Effect[totEff];
		sprite = MMain.createSprite2("ef13");
		gc.CreateAni(sprite, 0, false, false, 80);
		eff[idx++]  = new Effect(gc, gc.ani[gc.aniCnt-1],(byte)13);
		
		sprite = MMain.createSprite2("ef26");
		gc.CreateAni(sprite, 0, false, false, 20);
		eff[idx++]  = new Effect(gc, gc.ani[gc.aniCnt-1],(byte)26);
		
		if(monData[14]>=0){
			sprite = MMain.createSprite( RES.idEf[monData[14]]);
			gc.CreateAni(sprite, 0, false, false, 30);
			eff[idx++]  = new Effect(gc, gc.ani[gc.aniCnt-1],monData[14]);
		}
		
		sprite = null;
		System.gc();
	}
	
	boolean sternFlag;
	int sternTime;
	public void setStern(boolean flag,int st) {
		if(flag)  {
			// Carriers (unitType 0) are spared, as setFrozen spares them: their frames don't wrap
			// while a stun skips RunAI.
			if(bufIdx!=1 && bufIdx!=6 && bufIdx!=3  &&
					unitType!=0 && unitType!=2 && unitType!=7
					&& !frozenFlag  && 
					id!=32 && id!=76) {
				
				// A boss ignores the stun when v < 4. The stun length is (st+v)*5 ticks: st 3 and
				// v 2 gives 25, counted up by sternCnt in Run.
				int v = MMain.getRandomInt(5);
				if(boss && v<4) return;
				else{
					sternFlag = true;
					bufIdx = 6; getBufImg = true;sternCnt = 1;
					sternTime = (st+v)*5 ;
					initStand();
				}
			}
		}else {
			sternFlag = false;
			bufIdx = -1; getBufImg = false;sternCnt = 0;

			// Group 5 units go back to walking in their current direction; the others only turn to
			// face their side's forward direction, without changing state.
			if(unitGroup==5) initWalk(dir);
			else if(monOwn==0) setDir((byte)0);
			else  setDir((byte)1);
		}
	}
	boolean graceFlag;
	int graceCnt;
	boolean angryFlag;
	int angryCnt;
	public void setAngry(boolean flag) {
		if(flag)  {
			// Fear is cleared and anger then applies; being frozen, already angry, or id 0 blocks
			// it.
			if(fearFlag) setFear(false, 0);
			else if(frozenFlag)  return;
			else if(angryFlag || id==0) return;
			
			angryCnt = 100; angryFlag = true; bufIdx = 0; getBufImg = true;
			SPEEDX = monData[4]+5;
			ani.setFilter(true, (byte)1);
			if(bufIdx2!=0) {
				bufIdx2 = 0;
				bufCnt = 1;
			}
			// gc.firstAngryUnitX keeps the largest x of any angry side-0 unit.
			if(this.monOwn==0 && gc.firstAngryUnitX<getX()) gc.firstAngryUnitX = getX();
		}else {
			angryCnt = 0; angryFlag = false; bufIdx = -1; getBufImg = false;
			SPEEDX = monData[4];
			ani.setFilter(false, (byte)-1);
		}
	}
	boolean frozenFlag;
	int frozenTime;
	int frozenSetTime;
	public void setFrozen(boolean flag,int st) {
		if(flag)  {
			if(bufIdx==1
				|| unitGroup==1 || unitType==0) return;
			// Id 76 can be frozen again while already frozen, unless it is in state 4; other units
			// can't be frozen twice and bosses can't be frozen at all.
			if(id==76) {
				if(state==4) return;
			}
			else if(frozenFlag || boss) return;
			
			// Worked example: st 4 gives 60, and with frozenSetTime 12 Run thaws the unit after 49
			// ticks. On the way it calls desHP(5) at 50, 40, 30 and 20.
			frozenTime = st*15;
			frozenFlag = true;
			frozenSetTime = MMain.getRandomInt(5)+10;
			ani.setFilter(true, (byte)2);
			
			if(hideFlag) setHiden(false, 0);
			if(bufIdx2!=1) {
				bufIdx2 = 1;
				bufCnt = 1;
			}
		}else {
			frozenFlag = false;
			frozenTime = 0;
			ani.setFilter(false, (byte)-1);
			if(unitGroup==5) initWalk(dir);
			else if(monOwn==0) setDir((byte)0);
			else  setDir((byte)1);
		}
	}
	
	boolean invin;
	int invinCnt;
	
	boolean hideFlag;
	int hideCnt;
	
	public void setHiden(boolean flag, int cnt) {
		if(flag) {
			if(!hideFlag) {
				hideFlag = true;
				ani.setAlpha(true);
			}
		}else {
			hideFlag = false;
			ani.setAlpha(false);
		}
		// hideCnt is set even when clearing. A repeat call while hidden only refreshes the count.
		hideCnt = cnt;
	}
	
	public void addHP(int val) {
		curHp += val;
		if(curHp>HP) curHp = HP;
		graceFlag = true;
		graceCnt = 0;
		// The heal effect starts only if it isn't already playing; the value added is capped at
		// HP.
		if(!eff[1].live) eff[1].create2(getX(), getY()-SIZE/2);
		gc.createEtcEff(getX(), getY()-SIZE/2, (byte)0, 120);
	}
	
	// heals 5% of max HP and removes fear
	public void addHP2() {
		// Integer twentieth: HP 430 heals 21.
		curHp += HP/20;
		if(curHp>HP) curHp = HP;
		if(!eff[1].live) eff[1].create2(getX(), getY()-SIZE/2);
		gc.createEtcEff(getX(), getY()-SIZE/2, (byte)0, 120);
		if(fearFlag) setFear(false, 0);
	}
	
	public void setLive(boolean live) {
		this.live = live;
		ani.setLive(live);
	}
	
	public void setDir(byte dir) {
		this.dir = dir;
		this.dir_right = (dir==0);
		ani.setDir(this.dir_right);
	}

	public void setFrame(int frame) {
		ani.frame = frame;
	}

	/**
	 * setX and setY write both unitX/unitY and ani, but moveX and moveY move only ani. So unitX
	 * and unitY can be stale; read position with getX and getY.
	 */
	public void setX(int x) {
		this.unitX = x;
		ani.setX(x);
	}
	public void setY(int y) {
		this.unitY = y;
		ani.setY(y);
	}

	public void moveX(int pix) {
		ani.moveX(pix);
	}
	public void moveY(int pix){
		ani.moveY(pix);
	}
	
	public int getX() {
		return ani.getX();
	}
	
	public int getY() {
		return ani.getY();
	}

	
	public void initStand(){
		this.state = 0;
		this.frmIdx = 0;
		// Angry units start their stand cycle at frame index 2, or 5 for a boss.
		if(angryFlag) frmIdx = (boss)?5:2;
		shadowY = getY()-2;
	}
	public void initWalk(byte dir){
		this.state = 1;
		this.setDir(dir);
		// Only the listed ids reset walkCnt; other ids keep their old value. For id 46 at warStage
		// 35 it is 15-3 = 12.
		if(id==42) walkCnt = 30*4;
		else if(id==44) walkCnt = 30+MMain.getRandomInt(20);
		else if(id==46) walkCnt = (15-gc.warStage/10);
		else if(id==47) walkCnt = 100;
		else if(id==45) walkCnt = 3+MMain.getRandomInt(5);
		else if(id==58) walkCnt = 20;
		else if(id==67)	walkCnt = 3;
		else if(
				id==65 || id==66 || id==69 || id==70 || 
				id==71 || id==72
				) walkCnt = 10+MMain.getRandomInt(3);
		else if(id==59 || id==80) walkCnt = 2+MMain.getRandomInt(5);
		
		frmIdx = 0;
	}
	
	public void initAttack(){
		this.state = 2;
		// curAtk copies ATK at the start of each attack.
		this.curAtk = this.ATK;
		this.frmIdx = 0;
		if(this.id==67) GameCanvas.sndPlayer.playSound(24, false);
		else if(id==18 || id==20 || id==31 || id==34) {
			eff[2].create(getX(), getY()-SIZE-50);
		}
		else if(id==100) {
			// summons every 20th attack
			if( (++atkCnt)%20==1) {
				summon();
			}
		}
		
	}
	public void summon() {
		if(id==100) {
			// Side 0 places three partners at x+range2-120, -40 and +40. The enemy side places
			// them at x-range2-80, +20 and +120, with y offsets of -5, 0 and +5.
			for (int i = 0; i < 3; i++) {
				if(monOwn==0) {
				gc.createPartner((byte)106, (byte)-1, getX()+range2-120+i*80);
				}else{
					gc.createEnemy((byte)106, -1, getX()-range2-80+i*100,getY()-5+i*5,-1);
				}
			}
			if(monOwn==0) gc.createFloorEff(getX()+range2, getY(), (byte)3);
			else gc.createFloorEff(getX()-range2, getY(), (byte)3);
		}
		
		
	}
	
	public void initAttack2(){
		// Returning early stops a repeat call from restarting the frames and the effect.
		if(this.state==3) return;
		this.state = 3;
		this.frmIdx = 0;
		
		if(id==64 || id==73){
			eff[2].create2(getX(), getY()-SIZE-50);
		}
		
	}
	public void initStern(){
		this.state = 8;
		this.sternCnt = 0;
	}
	
	protected int dmgStrX,dmgStrY;
	protected int mslTot;
	protected boolean get_msl;
	
	protected int runCnt;

	int jumpPix[];
	public void initJump(){
		this.state = 4;
		this.sternCnt = 0;
		// RunAI state 4 reads jumpPix[frmIdx] as each tick's vertical step.
		jumpPix = Data.ar_jumpPix[MMain.getRandomInt(3)];
	}
	
	protected int mslSpeed;
	protected int mxDis;
	
	public void initHit( int power, int blood_tot ){
		onHit = true;
		this.hitCnt = 0;
		dmgStrX = getX(); dmgStrY = getY()-SIZE;
		
		// Damage is power-DEF plus a random bonus, or 0 with no bonus when DEF is larger. For
		// example, power 40 and DEF 5 gives 35 plus the roll. Id 46 takes a third while walking.
		curDmg = (power-DEF < 0)?0:(power-DEF)+MMain.getRandomInt(3);
		if(id==46 && state==1) { curDmg /=3;}
		
		eff[0].create(getX(), getY()+1);
		
		if( curHp-curDmg <=0 ) {
			curHp = 0;
			// A boss isn't killed here; only dieCnt is set to 1, and only if it is still 0.
			if(boss) {
				if(dieCnt==0) dieCnt = 1;
				
			}else {
				createBlood(blood_tot);
				initDie();
				return;
			}
		}
		else {
			curHp = curHp-curDmg;
			
			createBlood(blood_tot);
			
			if(boss && !helpFlag ) {
				
				// The help call fires once, below a tenth of HP (HP 430 means below 43). Below
				// half HP, the boss music starts unless it is already on.
				if(curHp<HP/10){
					MCanvas.setKingHelp(11);
					helpFlag = true;
					GameCanvas.sndPlayer.playBgSound(40, false,(float)0.7);
					
					
				}else if(curHp<(HP/2)){
					if(!gc.onBossBg){
						gc.playBgSound(1);
					}
				}
			}

		}
		// these units step back when hit near the enemy tower
		if(id==31 || id==34 ) {
			if(state!=1) {
				int dd = MMain.getRandomInt(2)+3;
					// The test uses the world x (screen x plus gc.objRefX). The unit walks in dir
					// 0 for dd*2 ticks of walkCnt.
					if(getX()+gc.objRefX<gc.enemyTowerX-MCanvas.ADT_W/4+40) {
						initWalk((byte)0);
						walkCnt = dd*2;
					}
			}
		}else if(id==26 || id==27 || id==39) {
			if(state!=1) {
				int dd = MMain.getRandomInt(2)+5;
				if(getX()+gc.objRefX<gc.enemyTowerX-MCanvas.ADT_W/4) {
					initWalk((byte)0);
					walkCnt = dd*2;
				}
			}			
		}
		else if(id == 77) {
			if(!aggroFlag) aggroFlag = true;
		}	
	}
	boolean aggroFlag;
	
	public void initDie(){
		onHit = false;
		this.dieCnt = 0;
		this.frmIdx = 0;
		
		// The flag is cleared both here and in ani, so drawing and logic agree.
		live = false; ani.setLive(live);
		createBlood(3);
		
		getBufImg = false; bufIdx = -1;
		bufIdx2 = -1;
		
		graceFlag = false;
		graceCnt = 0;
		
		fearFlag = false; fearCnt = 0;
		curseFlag = false; curseCnt = 0;
		
	}
	
	Blood blood[];
	Bitmap bloodImg[];
	
	/**
	 * Each drop picks one of blood slots 0 to 2 and is skipped if that slot is busy, so tot is an
	 * upper bound on drops.
	 */
	public void createBlood(int tot){
		for (int i = 0; i < tot; i++) {
			int r = MMain.getRandomInt(5)%3;
			if(!blood[r].live){
				blood[r].create(getX(), getY()-20, (byte)0, (byte)i);
				blood[r].setIdx((byte)r);
			}
		}
	}
	


	public void Run()
	{
		// A frozen unit returns before frmIdx++, so its animation and every other timer stop.
		if(frozenFlag)
		{
			if(--frozenTime<frozenSetTime){
				setFrozen(false, -1);
			}else{
				if(frozenTime%10==0) desHP(5);
				if(curHp<=0) {
					initDie();
				}
			}
			return;
		}
		
		frmIdx++;
		
		if(bufCnt>0){
			if((++bufCnt)>30) bufCnt = 0;
		}
		
		if(invin) {
			if((--invinCnt)<0) {
				invin = false;
				getBufImg = false; 
				ani.setAlpha(false);
			}
			// While invincible, a sparkle appears every 10 ticks.
			if(invinCnt%10==0)gc.createEtcEff(this.getX(), this.getY()-SIZE/3, (byte)2,120);
		}

		if(fearFlag) {
			if((--fearCnt)<0){
				setFear(false, 0);
			}
		}

		if(angryFlag){
			if(--angryCnt<0){
				setAngry(false);
			}
		}	
		if(curseFlag){
			--curseCnt;
			desHP(5);
			if(curseCnt<0){
				setCurse(false);
			}
		}
		
		if(hideFlag) {
			if((--hideCnt)<=0){
				setHiden(false, 0);
			}
		}
				
		// A stun replaces RunAI entirely, so movement, onHit timing and runCnt pause with it.
		if(sternFlag){
			if((++sternCnt)>sternTime){
				setStern(false,0);
			}else{
				if(curHp<=0) {
					initDie();
				}
			}
			
		}else{
			RunAI();
		}
		
		// Carriers use mirrored frames 2 apart. Side 0 facing right adds 2; side 1 adds 2 when
		// facing left.
		if(unitType==0){
			if(monOwn==0){
				if(dir_right)	setFrame(ar_frm[state][frmIdx]+2);
				else setFrame(ar_frm[state][frmIdx]);
			}else{
				if(dir_right)	setFrame(ar_frm[state][frmIdx]);
				else setFrame(ar_frm[state][frmIdx]+2);
			}
		}else{
			if(id==75){
				if(sternFlag) {
					// The id 75 standing frame shows HP: frame 0 at half HP or more, frame 1 below
					// half.
					setFrame((curHp>=HP/2)?0:1);
				}else{
					if(frmIdx>ar_frm[state].length-1) {
						frmIdx=0;
					}else{
						if(state==0) setFrame((curHp>=HP/2)?0:1);
						else setFrame(ar_frm[state][frmIdx]);
					}
				}
			}
			else {
				if(sternFlag) setFrame(0);
				else {
					// On overrun, frmIdx resets without setting a frame, so the last frame stays
					// one extra tick.
					if(frmIdx>ar_frm[state].length-1) frmIdx=0;
					else setFrame(ar_frm[state][frmIdx]);
				}
			}
		}
		
		ani.setDir(dir_right);
		
	}
	
	protected byte ar_frm[][];
	protected static byte AI_LV;
	
	public void RunAI()
	{
		runCnt++;
		
		if(id==56){
			// runCnt drives a hint at tick 850 of every 1000 for id 56, and at tick 550 of every
			// 700 for id 57.
			if(runCnt%1000==850) {
				GameCanvas.setKingHelp(13);
			}
		}else if(id==57){
			if(runCnt%700==550) {
				GameCanvas.setKingHelp(14);
			}
		}
		
		if(onHit){
			// onHit ends on the 11th RunAI tick after a hit.
			if((++hitCnt)>10) {
				onHit = false;
				hitCnt = 0;
			}
		}

		switch(state){
		case 0:
			break;
		case 1:
			if(dir==0){
				// Walking in dir 0 is allowed in gameState 2 or 3, but dir 1 only in gameState 2.
				// UnitType 2 units other than id 69 step only on frame 1.
				if((gc.gameState==2 || gc.gameState==3)) {
					if(unitType==2 && id!= 69) {
						if(frmIdx==1) moveX(SPEEDX);
					}
					else moveX(SPEEDX);
				}
			}else if(dir==1) {
				if(gc.gameState==2){
					if(unitType==2) {
						if(id==69) moveX(-SPEEDX);
						else {
							if(frmIdx==1) moveX(-SPEEDX);
						}
					}
					else{
						if(id==43) {
							if(frmIdx==3) moveX(-SPEEDX);
						}
						else if(id==35) {
							if(frmIdx>8) moveX(-SPEEDX);
						}
						else if(id==32 ) {
							// leaps up and lands with a screen shake
							if(6<=frmIdx && frmIdx<=10) {
								if(frmIdx==10) {
									if(getX()<gc.myTowerX+200) moveX(10*SPEEDX);
									else moveX(-3*SPEEDX);
								}
								moveY(-300);
							}else if(11<=frmIdx && frmIdx<=15) {
								if(frmIdx==15) {
									gc.setVib((byte)3);
									GameCanvas.sndPlayer.playSound(17, false);
								}
								moveY(300);
							}
						}
						else if(id==58) {
						}
						else {
							moveX(-SPEEDX);
						}
					}
					
						
				}
			}
			
			// The trail effect spawns every 5 ticks on the side behind the unit's facing.
			if(monData[14]==1 && runCnt%5==0){
				if(dir_right) {
					eff[2].create(getX()-MCanvas.getAdtVal(15), getY()-MCanvas.getAdtVal(10));
				}
				else  {
					eff[2].create(getX()+MCanvas.getAdtVal(15), getY()-MCanvas.getAdtVal(10));
				}
			}
			
			break;
			
		case 2:
			if(id == 45 ) {
				// Case 2 falls through into case 3's break; id 45 sinks by TOWER_Y/5 on each
				// attack tick.
				moveY(CONST.TOWER_Y/5);
			}
		case 3:
			break;
		case 4:
			if(dir==0) moveX(SPEEDX);
			else if(dir==1) moveX(-SPEEDX);	
			
			int jumpDy = jumpPix[frmIdx];
			// TOWER_Y is the ground line; a jump reaching it snaps there instead of moving.
			if(getY()>=CONST.TOWER_Y) setY(CONST.TOWER_Y);
			else moveY( jumpDy );
			break;
		case 5:
			if(dir==0) {
				moveX(2*SPEEDX);
			}
			else if(dir==1) {
				moveX(-2*SPEEDX);
			}
			break;
		case 6:
			break;
		case 7:
			frmIdx = 0;
			break;
		case 8:
			// State 8 is a separate stun from sternFlag and ends in stand after 100 ticks.
			if((++sternCnt)>100) {
				initStand();
			}
			break;
		case 9:
			break;
		}
	}
	
	public void setAggro() {
		aggroFlag = true;
		SPEEDX = monData[4]+5;
	}
	
	/**
	 * Only per-spawn flags are reset here; stats come from setStat.
	 */
	public void create(int unitX, int unitY, byte figIdx)
	{
		this.setLive(true);
		
		this.setX(unitX);
		this.setY(unitY);
		
		
		this.id = figIdx;
		
		onHit = false;
		helpFlag = false;
		aggroFlag = false;
		hitCnt = 0; runCnt=0;
		atkCnt=0;
		frozenFlag = false; frozenTime = 0;
		bufCnt=0; bufIdx2=-1;
		ani.setFilter(false, (byte)-1);
	}
	
	
	public void createMsl(Sprite[] mspr, byte mslData[], int mslMvY[], Bitmap mslImg[]){
		// Each missile gets its own Ani and receives ATK as a copied int, so setStat must run
		// first.
		msl = new Missile[totMsl = mslData[3]];
		
		for (int i = 0; i < totMsl; i++) {
			gc.CreateAni(mspr, 0, false, true,0);
			msl[i] = new Missile(gc, gc.ani[gc.aniCnt-1], mslData, mslMvY, mslImg, ATK, monOwn);
		}
	}
	
	public void createMsl(int bossSet){
		if(bossSet==0){
			totMsl = 3;
			msl = new Missile[totMsl];
			// Boss set 0 makes three missiles, each of its own type from ar_bossMsl[0][i].
			for (int i = 0; i < totMsl; i++) {
				int idm = Data.ar_bossMsl[bossSet][i];
				byte mslData[] = Data.ar_mslData[idm];
				gc.CreateAni(MMain.createSprite("msl"+idm), 0, false, true, 0);
				
				msl[i] = new Missile(gc, gc.ani[gc.aniCnt-1],
						mslData, Data.ar_mslMvY[idm], 
						gc.getChip(Data.ar_mslData[idm][5]), ATK, monOwn);
			}
			
		}else if(bossSet==1){
			// Six missiles: the first three use ar_bossMsl[1][0] and the rest [1][1]. Other bossSet
			// values leave msl unchanged.
			totMsl = 6;
			msl = new Missile[totMsl];
			for (int i = 0; i < totMsl; i++) {
				int idm;
				if(i<3) idm = Data.ar_bossMsl[bossSet][0];
				else  idm = Data.ar_bossMsl[bossSet][1];
				
				byte mslData[] = Data.ar_mslData[idm];
				gc.CreateAni(MMain.createSprite("msl"+idm), 0, false, true, 0);
				msl[i] = new Missile(gc, gc.ani[gc.aniCnt-1],
						mslData, Data.ar_mslMvY[idm], 
						gc.getChip(Data.ar_mslData[idm][5]), ATK, monOwn);
			}
		}
	}
	
	public void setStat(byte bufIdx){
		this.bufIdx = bufIdx;
		
		// Worked example: monData[0] of 10 gives HP 400 and monData[3] of 4 gives ATK 25. Buff 0
		// raises ATK to 45 and speed by 2; buff 2 grants 400 ticks of invincibility.
		HP = 100+(monData[0])*30;
		ATK = 5+(monData[3])*5;
		DEF = monData[5];
		SPEEDX = monData[4];
		
		if(bufIdx>= 0 && bufIdx<=2) { getBufImg = true;
			if(bufIdx==0) {
				ATK = 5+(monData[3])*5*2;
				SPEEDX += 2;
				
			}
			else if(bufIdx==1) {
				HP = 100+(monData[0])*30;
				HP += MMain.getPercent(HP,30, 100);
				DEF = monData[5]+4;
			}
			else if(bufIdx==2) {
				invinCnt = 400; invin = true;
			}
			
		}
		
		// A speed of 1 is raised to 2.
		if(SPEEDX==1) SPEEDX++;
		// Ids 21 to 99 skip level scaling. Modes 2 and 4 raise HP and ATK by Level percent, and
		// mode 5 raises HP by twice that. Other modes add a flat Level*2 HP, so Level 7 adds 14.
		if( !(id>=21 && id<100) 

				) {
			// scale stats by level depending on game mode
			if(gc.gameMode==2 || gc.gameMode==4) {
				HP += MMain.getPercent(HP, Level, 100);
				
				ATK += MMain.getPercent(ATK, Level, 100);
			}
			else if(gc.gameMode==5) {
				if(id!=103 && unitType!=6){
					HP += MMain.getPercent(HP, Level*2, 100);
					ATK += MMain.getPercent(ATK, Level, 100);
				}
					
			}
			else {
				HP += Level*2;
			}
			if(this.gc.gameMode!=5){
				if(id==15 && Data.dungeonItem[2]==1) {
					if(!invin) {
						invinCnt = 5*30;
						invin = true;
					}
				}
				else if (id==19 && Data.dungeonItem[1]==1)  {
					ATK += MMain.getPercent(ATK, 10, 100);
				}
			}
		}
		// Every call ends at full health.
		curHp = HP;
		
		 
	}
	

		
	
	public void desHP(int percent){
		// The cut is a share of max HP and can push curHp below zero; Run checks curHp <= 0 only
		// while frozen or stunned.
		curHp -= MMain.getPercent(HP, percent, 100);
	}
	
	public void drawBuf(Canvas g){
		if(bufIdx2==-1) return;
		
		int wave = bufCnt;
		int alpha = 250;
		
		// Alpha holds at 250 up to wave 20 and then drops 15 per tick, reaching 100 at wave 30.
		// The label rises to 32 px and then jumps to 50.
		if(wave>=20) {
			alpha -= (wave-20)*15;
		}
		int fontSize, shadowCor = 2;
		// The text grows from 30 to 62 over waves 0 to 4, holds at 40 from 5 to 20, then starts
		// at 49 and shrinks by one per tick: 45 at wave 25.
		fontSize = (wave<5)?30+wave*8:(wave>20)?40+10-(wave-20):40;
		int ylen = (wave<5)?wave*8:50;
		
		// black shadow first, then the red text on top
		MDraw.drawAlphaString(g, getX()+shadowCor, getY()-SIZE-ylen+shadowCor,
				MCanvas.strBuf[bufIdx2], MDraw.BLACK, fontSize, alpha);
		MDraw.drawAlphaString(g, getX(), getY()-SIZE-ylen,
				MCanvas.strBuf[bufIdx2], MDraw.RED, fontSize, alpha);
	}
	
	/**
	 * After this the Bitmaps are recycled and eff is null, so addHP and initHit must not be called
	 * again.
	 */
	public void destroy(){
		eff = null;
		
		if(msl!=null) {
			for (int i = 0; i < totMsl; i++) {
				if(msl[i]!=null){
					msl[i].destroy();
					msl[i] = null;
				}
			}
		}

		if(bloodImg!=null){
			for (int i = 0; i < bloodImg.length; i++) {
				if(bloodImg[i]!=null) { bloodImg[i].recycle(); bloodImg[i] = null; }
			}
			bloodImg = null;
		}
		
		if(imgEff!=null) {
			imgEff.recycle();
		}
		imgEff = null;
		
		
		System.gc();
	}
	
}
