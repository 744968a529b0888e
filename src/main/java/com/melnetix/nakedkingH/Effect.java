package com.melnetix.nakedkingH;

/**
 * A short-lived picture on one figure of GameCanvas.ani: hit sparks, heal marks, smoke, fire. It
 * stays up for the figure's life in ticks; create2 shows it faint.
 */
public class Effect {
	GameCanvas gc;
	Ani ani;
	byte type;
	boolean live;
	int cnt;

	public Effect(GameCanvas gc, Ani ani, byte type) {
		this.gc = gc;
		this.ani = ani;
		this.type = type;
	}

	public void create(int x, int y) {
		live = true;
		cnt = 0;
		ani.setX(x);
		ani.setY(y);
		ani.setAlpha(false);
		ani.setLive(true);
	}

	public void create2(int x, int y) {
		create(x, y);
		ani.setAlpha(true);
	}

	public void move(int dx, int dy) {
		ani.moveX(dx);
		ani.moveY(dy);
	}

	public void Run() {
		if(live && ++cnt > ani.life) {
			live = false;
			ani.setLive(false);
		}
	}
}
