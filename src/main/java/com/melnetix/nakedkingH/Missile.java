package com.melnetix.nakedkingH;

import android.graphics.Bitmap;

/**
 * A shot of a unit or a building, drawn through its figure in GameCanvas.ani. mslData (a row of
 * Data.ar_mslData) holds its type, speed, power, the count a unit carries, the status it brings,
 * its chip images and the chance of the status. By type it flies straight until it hits (0, 13,
 * 21), flies an arc setDis far and lands (1), falls from where it is made (3, 14, 17), shakes the
 * ground where it is made (19) or lies as a mine until touched or set off by bombCnt (5).
 */
public class Missile {
	GameCanvas gc;
	Ani ani;
	byte[] data;
	int[] mvY;
	byte own;
	int atk;
	boolean live, dirR;
	int type, speedY, bombCnt;
	int x, y, sx, dis, cnt;
	Blood chip;

	public Missile(GameCanvas gc, Ani ani, byte[] mslData, int[] mslMvY, Bitmap[] chips, int atk, byte own) {
		this.gc = gc;
		this.ani = ani;
		data = mslData;
		mvY = mslMvY;
		type = data[0];
		this.atk = atk + data[2] * 5;
		this.own = own;
		chip = new Blood(chips);
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public void create(int x, int y, boolean dirR) {
		live = true;
		this.dirR = dirR;
		this.x = sx = x;
		// straight and arcing shots leave from a unit's chest, not its feet
		this.y = (type == 19 || type == 5) ? CONST.TOWER_Y - 10 : (type == 3 || type == 14 || type == 17) ? y : y - 30;
		cnt = 0;
		bombCnt = 0;
		speedY = 20;
		ani.setDir(dirR);
		ani.setLive(true);
		move();
	}

	private void move() {
		ani.setX(x);
		ani.setY(y);
	}

	/** Hits once: a single target for straight shots, everything in the box otherwise. */
	private boolean hit(int w, boolean area) {
		return gc.rectChk(null, this, w, 60, (byte)(own == 0 ? (area ? 2 : 0) : (area ? 3 : 1)), atk);
	}

	private void end() {
		live = false;
		ani.setLive(false);
		chip.create(x, y, (byte)1, (byte)0);
		chip.setIdx((byte)MMain.getRandomInt(4));
	}

	public void Run() {
		if(!live) return;
		int d = dirR ? 1 : -1;
		cnt++;
		if(type == 1) {
			x = sx + d * dis * cnt / mvY.length;
			y += mvY[cnt - 1];
			if(cnt >= mvY.length) { hit(80, true); end(); }
		} else if(type == 3 || type == 14 || type == 17) {
			x += d * data[1];
			y += speedY;
			if(y >= CONST.TOWER_Y) { y = CONST.TOWER_Y; hit(80, true); end(); }
		} else if(type == 19) {
			if(cnt == 1) hit(120, true);
			if(cnt > 10) end();
		} else if(type == 5) {
			if(bombCnt > 0 || hit(40, true)) {
				if(bombCnt > 0) hit(80, true);
				end();
			}
		} else {
			x += d * data[1];
			if(hit(20, false) || x < 0 || x > MMain.scrW * 2) end();
		}
		move();
	}

	public void destroy() {
		live = false;
		ani.setLive(false);
	}
}
