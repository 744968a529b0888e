/*
 * Models one battlefield building. The constructor reads the type, owner and missile index from a
 * data array, sets hit points from the stage and mode values on GameCanvas, and preallocates
 * debris chips, smoke, fire and explosion effects. Each frame, Run advances frmCnt, which paces
 * missile launches, delayed enemy spawning, a staged collapse, HP recovery, smoke and shaking.
 * draw renders the building with the current shake offset, an HP bar and, for spawners, a timer
 * ring. initHit applies damage, and createMsl must run before Run for types 2 and 9, since Run
 * dereferences msl for those types.
 */
package com.melnetix.nakedkingH;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Building {
	byte type;
	int buildId;
	byte own;
	byte mslIdx;
	byte idx;

	Sprite[] sprite;
	byte[] bldData;
	Missile msl;
	Bitmap buildImg, mslImg,crtImg;
	Blood[] chip;
	Effect[] smoke;
	Effect fireEff, boomEff;

	GameCanvas gc;
	int buildX, buildY, buildW, buildH,vibY,vibX;
	int smokeGap, HP, frmCnt, curHP, fireGap, fireCnt, graveOpenTime,crtEffX,crtEffY;
	byte vibType;
	boolean live,onCrt;

	final static byte TOT_SMOKE = 3;
	
	/**
	 * Each row is a shake pattern of x,y offset pairs, one pair per frame, selected by vibType and
	 * stepped through by vibCnt.
	 */
	final static byte[][] ar_vib = {
		{2,0,-2,0,0,0,0,0},
		{3,0,-3,0,2,0,-2,0,0,0,0,0},
		{4,2,-4,-2,0,0,0,0,3,0,-3,0,0,0,0,0,4,-2,-4,2,2,0,-2,0,0,0,0,0,3,2,-3,-2,2,
			-2,-2,2,0,0,0,0,5,4,-5,-4,-4,-5,4,5,5,4,-5,-4,-4,-5,4,5}
	};
	/**
	 * Holds x,y pairs indexed by buildId*2, used only for type 0 to place crtImg relative to the
	 * building, so buildId must stay within 0..9 for that type.
	 */
	final static int[] ar_crtEffXY = {0,35,0,32,0,34,0,30,0,42,0,38,0,37,0,38,0,44,0,41};
	int totLimit;

	public Building(GameCanvas gc, Bitmap img, byte[] dat, int x, Bitmap[] chips, byte idx) {
		this.gc = gc;
		this.buildImg = img;
		bldData = dat;
		buildId = idx;
		type = bldData[0];
		own = bldData[1];
		mslIdx = bldData[4];
		// Type 3 buildings sit 150 units left of the requested x.
		buildX = (type == 3) ? x - 150 : x;
		buildY = CONST.TOWER_Y - 30;
		buildW = img.getWidth();
		buildH = img.getHeight();
		if (type == 0) {
			if(own == 1 ){
				// For example, buildStep 2 gives 3000 + 2000 = 5000 HP.
				HP = curHP = 3000 + gc.buildStep*1000;
				crtImg = MMain.loadImage("ef17");
			}else{
				if(gc.gameMode == 5 )
					HP = curHP = 3000 + gc.buildStep*500;
				else if (gc.gameMode == 0){
					HP = curHP = 1500 + gc.actNo*500;
				}else{
					// Integer division groups stages by tens: warStage 25 gives 3000 + 2*200 -
					// 1000 = 2400.
					HP = curHP = 3000 + (gc.warStage/10)*200-1000;
				}
				crtImg = MMain.loadImage("ef18");
			}
			crtEffX = -MCanvas.getAdtVal(ar_crtEffXY[buildId*2]);
			crtEffY = -buildH + MCanvas.getAdtVal(ar_crtEffXY[buildId*2+1]);
		} else {
			if (type == 1){
				crtImg = MMain.loadImage("ef18");
				crtEffX = 0;
				crtEffY = -buildH/2;
			}
			else if(type == 4){
				buildX += MCanvas.getAdtVal(165);
			}
			// For example, bldData[2] of 4 at warStage 12 gives 1000 + 30*2 = 1060.
			HP = curHP = 250 * bldData[2] + (30 * (gc.warStage/5));
		}
		totLimit = 0;
		fireCnt = 0;
		live = true;
		int tot = 4;
		chip = new Blood[tot];
		// A fixed pool of four chips; createChip only revives idle ones, so at most four fly at
		// once.
		for (int j = 0; j < tot; j++) {
			chip[j] = new Blood(chips);
		}
		smoke = new Effect[TOT_SMOKE];
		smokeGap = -1;
		sprite = MMain.createSprite("ef38");

		for (int s = 0; s < TOT_SMOKE; s++) {
			// Each Effect takes the animation that CreateAni just appended, so every CreateAni
			// must be followed directly by its Effect before another animation is created.
			gc.CreateAni(sprite, 0, false, false, 20);
			smoke[s] = new Effect(gc, gc.ani[gc.aniCnt - 1], (byte) 3);
		}
		sprite = MMain.createSprite("ef5");
		gc.CreateAni(sprite, 0, false, false, 50 );
		fireEff = new Effect(gc, gc.ani[gc.aniCnt - 1], (byte) 5);
		sprite = null;
		System.gc();

		int r = MMain.getRandomInt(5);
		if (type == 2) {
			if(gc.warStage > 50){
				fireGap = 20+r;
			}else fireGap = 40 - (gc.warStage/5)+r;
		}else if (type == 9) {
			fireGap = 40+r;
		}else if (type == 1) {
			if(gc.actNo == 3 ){
				// For example, warStage 40 gives fireGap 600 - 30 = 570 frames and graveOpenTime
				// 50 - 1 = 49.
				fireGap = 600-( gc.warStage-37)*10;
				graveOpenTime = 50 - (gc.warStage-37)/2;
			}else if(gc.actNo == 5 ){
				fireGap = 500-( gc.warStage-67)*10;
				graveOpenTime = 60 - (gc.warStage-67);
			}else{
				fireGap = 300;
				graveOpenTime = 30;
			}
			// Random stagger so several spawners of the same type don't fire on the same frame; r
			// of 2 adds 100 frames.
			fireGap +=  r*50; 
		}else if (type == 5) {
			fireGap = 400 + (r*15);
			graveOpenTime = 40;
		}else if (type == 8) {
			fireGap = 400 + (r*15);
			graveOpenTime = 40;
		}else if (type == 6 || type == 7) {
			fireGap = 300 + (r*15);
			graveOpenTime = 40;
		}else if (type == 0) {	//Explosion
			sprite = MMain.createSprite("ef6");
			gc.CreateAni(sprite, 0, false, false, 10 );
			boomEff = new Effect(gc, gc.ani[gc.aniCnt - 1], (byte) 6);
			sprite = null;
			System.gc();
		}
		vibType = -1;
	}

	public void createMsl(Sprite[] spr, byte[] mslData, int[] mslMvY, Bitmap[] chips) {
		gc.CreateAni(spr, 0, false, true, 0);
		this.msl = new Missile(gc, gc.ani[gc.aniCnt - 1], mslData, mslMvY, chips, 0,
				(byte) 1);
	}

	public void initHit(int d, int turn) {
		// Adds a small jitter of 0 to 4 taken from the global state counter.
		d += (MCanvas.stateCount % 5);
		curHP -= d;
		byte setVib = 1;
		if (curHP <= 0) {
			if (type == 0) {
				if(own == 2){
					if(!gc.bossMap)
						gc.initState(3);
				}
				else if(own == 1)
					gc.initState(6);
				// fireCnt starts the collapse sequence in Run only once, so later hits on a dead
				// type 0 building don't restart it.
				if (fireCnt == 0) {
					fireCnt = 1;
					createChip(4);
					fireEff.create(buildX, buildY - buildH / 2);

					GameCanvas.sndPlayer.playSound(8, false);
					vibType = 2;
					gc.createBoomEff(buildX, buildY - buildH / 2,0,1f);
				}
			} else if(type == 4){
				gc.initState(3);
				live = false;
				createChip(4);
				fireEff.create(buildX, buildY - buildH / 2);
				GameCanvas.sndPlayer.playSound(23, false);
				GameCanvas.sndPlayer.playSound(57, false);
			}else {
				live = false;
				createChip(4);
				fireEff.create(buildX, buildY - buildH / 2);
				if(type == 3)gc.setUnitSeen(own);
				GameCanvas.sndPlayer.playSound(23, false);
				GameCanvas.sndPlayer.playSound(57, false);
				gc.createBoomEff(buildX, buildY - buildH / 2,0,1f);
			}
		} else {
			if (curHP < HP) {
				if (type == 0 || type == 4){
					if(type == 0 && own == 2){
						gc.emergency = true;
						if(!gc.bossMap){
							// Integer math: for HP 3000 the threshold is 300*3 = 900.
							if(curHP < HP/10*3 && !MCanvas.showKingHelp ){
								MCanvas.setKingHelp(0);
							}
						}
						gc.AI_LEVEL = 10-MMain.getPercent(10, curHP, HP);
					}else if(type == 4){
						gc.emergency = true;
						if(!gc.bossMap){
							if(curHP < HP/10*3 && !MCanvas.showKingHelp ){
								MCanvas.setKingHelp(15);
								
							}
						}
					}else{
						// The thunder hint fires once, below 40% HP, because onThunder is cleared
						// afterwards.
						if(gc.onThunder && curHP < (HP/10*4) ){
							gc.thunderGage = 1;
							MCanvas.setKingHelp((gc.bgNo==0||gc.bgNo==2)? 1 : (gc.bgNo==1||gc.bgNo==3)? 2 : 3);
							gc.onThunder = false;
						}
						gc.myTowerHPer = MMain.getPercent(100, curHP, HP);
					}
				}
				// Lower HP means more frequent smoke. With HP 3000 and curHP 1000, the 600 and 900
				// checks fail and the 1200 check passes, so smoke appears every 20 frames.
				if (curHP < HP / 10 * 2) {
					smokeGap = 5;
				} else if (curHP < HP / 10 * 3) {
					smokeGap = 10;
				} else if (curHP < HP / 10 * 4) {
					smokeGap = 20;
				} else if (curHP < HP / 10 * 5) {
					smokeGap = 30;
				} else if (curHP < HP / 10 * 8) {
					smokeGap = 40;
				} else
					smokeGap = -1;
			}
			// Alternates between one and two chips and between two shake strengths based on HP
			// parity.
			createChip((curHP % 2) + 1);
			gc.setVib((byte)(curHP % 2));
			// Damage of 22 or less after jitter uses the light shake row 0, and heavier hits use
			// row 1.
			if(d <= 22)setVib = 0;
			vibType = setVib;
		}
	}

	public void createChip(int tot) {
		int t = 0;
		int r;
		// Makes at most four random picks, so fewer than tot chips appear when the picked slots
		// are already live.
		for (int i = 0; i < 4; i++) {
			r = MMain.getRandomInt(5) % 4;
			if (!chip[r].live) {
				// Chips spawn at the building's mid height from the tower baseline, and i is
				// passed along as the attempt index.
				chip[r].create(buildX, CONST.TOWER_Y - buildH / 2,(byte) 1, (byte)i);
				chip[r].setIdx((byte) r);
				t++;
				if (t >= tot)
					break;
			}
		}
	}

	public void createSmoke(int x, int y) {
		for (int s = 0; s < TOT_SMOKE; s++) {
			// Uses the first idle slot; when all three are live, the request is dropped.
			if (!smoke[s].live) {
				smoke[s].create2(x, y);
				break;
			}
		}
	}

	/**
	 * Shifts the building and its live smoke together, so the smoke stays attached while the view
	 * scrolls.
	 */
	public void moveX(int x) {
		buildX += x;
		for (int s = 0; s < TOT_SMOKE; s++) {
			if (smoke[s].live)
				smoke[s].move(x, 0);
		}
	}

	/**
	 * Only HP changes here, so curHP keeps its old value until recovery or damage updates it.
	 */
	public void buildUp(Bitmap buildImg) {
		this.buildImg = buildImg;
		HP = 3000 + gc.buildStep*500;

	}

	public void Run() {
		frmCnt++;
		if (type == 2 || type == 9) { // Missile
			// fireGap is set for these types in the constructor, so the modulo never divides by
			// zero here.
			if ((frmCnt) % fireGap == 0) {
				msl.create(buildX, buildY, false);
			}
			if (msl.live)
				msl.Run();
		} else if (type == 1) {
			// Spawning waits until realSpendTime passes graveOpenTime, then repeats every fireGap
			// frames. The y offset of (totEnemy % 5) * 5 staggers units by 0 to 20.
			if(gc.realSpendTime > graveOpenTime && frmCnt % fireGap == 0){
				onCrt = true;
				gc.createEnemy((byte) 81, 7, buildX, buildY + (gc.totEnemy % 5) * 5,  15);
				gc.createFloorEff(buildX, buildY, (byte) 3);
			}
		}else if (type == 5) {
			if(gc.realSpendTime > graveOpenTime && frmCnt % fireGap == 0){
				onCrt = true;
				gc.createEnemy((byte) 27, 7, buildX, buildY + (gc.totEnemy % 5) * 5,  -1);
				gc.createFloorEff(buildX, buildY, (byte) 3);
			}
		}else if (type == 6) {
			if(gc.realSpendTime > graveOpenTime && frmCnt % fireGap == 0){
				onCrt = true;
				gc.createEnemy((byte) 40, 7, buildX, buildY + (gc.totEnemy % 5) * 5,  -1);
				gc.createFloorEff(buildX, buildY, (byte) 3);
			}
		}else if (type == 7) {
			if(gc.realSpendTime > graveOpenTime && frmCnt % fireGap == 0){
				onCrt = true;
				gc.createEnemy((byte) 72, 7, buildX, buildY,  -1);
				gc.createFloorEff(buildX, buildY, (byte) 3);
			}
		}else if (type == 8) {
			if(gc.realSpendTime > graveOpenTime && frmCnt % fireGap == 0){
				onCrt = true;
				if(MMain.getRandomInt(5) < 2){
					gc.createEnemy((byte) 79, 7, buildX, buildY + (gc.totEnemy % 5) * 5, 300);
				}else
					gc.createEnemy((byte) 80, 7, buildX, buildY + (gc.totEnemy % 5) * 5, -1);
				gc.createFloorEff(buildX, buildY, (byte) 3);
			}
		}else {
			// Collapse timeline after initHit sets fireCnt to 1. Every fifth frame up to 30 adds
			// an explosion at a random offset, with a sound at 20 and removal at 30. Frames 23 and
			// 28 add chip bursts, and frame 28 plays boomEff, which only type 0 creates.
			if (fireCnt > 0) {
				fireCnt++;
				if (fireCnt <= 30) {
					if (fireCnt % 5 == 0) {
						int r = MMain.getRandomInt(5);
						gc.createBoomEff(buildX - buildW / 2 + buildW / 4 * r,
								buildY - buildH / 2 - buildH / 5 * r,0,1+(r*0.1f));
						if (fireCnt == 30) {
							live = false;
							createChip(4);
							GameCanvas.sndPlayer.playSound(8, false);
						} else  if (fireCnt == 20) {
							GameCanvas.sndPlayer.playSound(23, false);
						} else
							createChip(2);
					} else {
						if (fireCnt == 23) {
							createChip(4);
						} else if (fireCnt == 28) {
							createChip(4);
							GameCanvas.sndPlayer.playSound(57, false);
							boomEff.create(buildX, buildY);
						}
					}
				}
			}
			// While the repair item is on during play, HP grows by 50 per frame up to recHp, then
			// clamps and clears the item. curHP follows HP, so the tower is fully healed
			// meanwhile.
			if(type == 0 && own == 1 && gc.itemOn[0] && gc.gameState == 2){
				int hp = 3000 + gc.buildStep*1000;
				int recHp = MMain.getPercent(hp, 130, 100);
				if(HP < recHp){
					HP += 50;
				}else{
					HP = recHp;
					gc.itemOn[0] = false;
				}
				curHP = HP;
			}
		}
		// A smokeGap of -1 disables smoke.
		if (smokeGap != -1)	//Smoke
			if (frmCnt % smokeGap == 0) {
				int r = MMain.getRandomInt(5);
				createSmoke(buildX - buildW / 2 + buildW / 4 * r, buildY - buildH / 4- buildH / 10 * r);
			}
		for (int s = 0; s < TOT_SMOKE; s++) {
			if (smoke[s].live) {
				smoke[s].Run();
				// Live smoke rises 5 units per frame.
				smoke[s].move(0, -5);
				
			}
		}
		if(vibType != -1)	{
			vibCnt++;
			// vibCnt counts offset pairs, so the shake ends once every pair of the row has been
			// used.
			if(vibType < 3 && vibCnt >= ar_vib[vibType].length/2){
				vibCnt = 0;
				vibType = -1;
			}
			
		}
	}
	/**
	 * Index of the current offset pair within the active ar_vib row.
	 */
	int vibCnt;
	public void draw(Canvas g) {
		if(buildImg == null)return;
		try{
			if (vibType != -1) {
				// The offsets also shift the crt image drawn in the finally block.
				if(vibType < 3)vibX =  ar_vib[vibType][vibCnt * 2] ;
				if(vibType < 3)vibY = ar_vib[vibType][vibCnt * 2 + 1] ;
			}
			MDraw.drawImage(g, buildX + vibX, buildY + vibY, buildImg, 0,
					2);
			int by = buildY - buildImg.getScaledHeight(g) / 2 - 100;
			int per = MMain.getPercent(130, curHP, HP);
			MDraw.drawStat2(g, buildX, by, gc.uiImg[0],	gc.uiImg[1], per);
			if(type == 0)
				MDraw.drawInt(g, buildX , by-13 , this.curHP, 0, 0.6f, (byte)0);
			if(type == 1 || type == 6 || type == 7
					|| type == 5 || type == 8 ){
				int p,c;
				// Before graveOpenTime the gray ring fills toward the first spawn. Afterwards the
				// red ring shows progress through the current fireGap cycle, and the translucent
				// arc covers the remaining 360 - p degrees, starting at 270 + p.
				if(gc.realSpendTime > graveOpenTime){
					p = MMain.getPercent(360, frmCnt%fireGap, fireGap);
					c = MDraw.RED;
				}else{
					p = MMain.getPercent(360, gc.realSpendTime, graveOpenTime);
					c = 0xff727272;
				}
				MDraw.drawArc(g, buildX-80, by+15, 42, 270, 360, MDraw.BLACK);
				MDraw.drawArc(g, buildX-80, by+15, 40, 270, 360, MDraw.WHITE);
				MDraw.drawArc(g, buildX-80, by+15, 36, 270, 360, c);
				MDraw.drawArc(g, buildX-80, by+15, 36, (270+p)%360,360-p, 0xaf000000);
			}
		}catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			System.out.println("Building draw Array Exception");
			System.out.println("vibType::" +vibType);
		}finally {
			
			// Runs even after a caught draw error. The flash alpha climbs 50 per frame within each
			// ten-frame cycle: frmCnt%10 of 3 gives 150, and 5 or more caps at 250.
			if(onCrt ){
				int a = frmCnt%10 * 50;
				if(a > 250){
					a = 250;
				}
				// Only type 1 ends its flash on reaching full alpha, and the other types leave
				// onCrt set.
				if(type == 1  && a == 250){
					onCrt = false;
				}
				if(crtImg != null)
					MDraw.drawImage(g, buildX + crtEffX + vibX, buildY + crtEffY + vibY, crtImg, 0,
							0, a);
			}
		}
	}

	/**
	 * Recycles the owned bitmaps and destroys the missile, logging any exception. The finally
	 * block requests garbage collection either way.
	 */
	public void destroy() {
		try{
		chip = null;
		smoke = null;
		fireEff = null;
		if (boomEff != null)
			boomEff = null;
		if (msl != null) {
			msl.destroy();
			msl = null;
		}
		if (buildImg != null)
			buildImg.recycle();
		if (mslImg != null)
			mslImg.recycle();
		if(crtImg != null)
			crtImg.recycle();
		buildImg = null;
		mslImg = null;
		crtImg = null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			System.gc();
		}
	}

}
