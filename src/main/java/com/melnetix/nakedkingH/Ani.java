package com.melnetix.nakedkingH;

import android.graphics.Canvas;

/**
 * A drawable figure: a list of sprite frames, a foot point (x, y) and a facing. The art faces
 * right, so a figure facing left is drawn mirrored. A new Ani is live; GameCanvas.CreateAni makes
 * its figures dead until their owner creates them.
 */
public class Ani {
	/** Tints for setFilter kinds 1 angry, 2 frozen, 3 fear, 4 curse. */
	static final int[] FILTER_COLOR = {0, 0xffff3030, 0xff40c0ff, 0xff9040ff, 0xff40ff40};

	Sprite[] spr;
	int frame;
	boolean dirR;
	int aniHeight;
	boolean unSeen;
	boolean live = true;
	/** drawn after the other figures */
	boolean top;
	/** ticks an Effect on this figure stays up */
	int life;
	int alpha = 255;
	float scale = 1f;
	byte filter;
	int x, y;

	public Ani(Sprite[] spr, boolean dirR) {
		this.spr = spr;
		this.dirR = dirR;
		if(spr.length > 0 && spr[0] != null && spr[0].img != null) aniHeight = spr[0].img.getHeight();
	}

	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public int getX() { return x; }
	public int getY() { return y; }
	public void moveX(int pix) { x += pix; }
	public void moveY(int pix) { y += pix; }
	public void setFrame(int frame) { this.frame = frame; }
	public void setDir(boolean dirR) { this.dirR = dirR; }
	public void setLive(boolean live) { this.live = live; }
	public void setUnseen(boolean unSeen) { this.unSeen = unSeen; }

	public void setFilter(boolean on, byte kind) {
		filter = on ? kind : 0;
	}

	/** A hidden figure is drawn faint. */
	public void setAlpha(boolean hidden) {
		alpha = hidden ? 100 : 255;
	}

	public void draw(Canvas g) {
		if(!live || unSeen || frame < 0 || frame >= spr.length) return;
		Sprite s = spr[frame];
		if(s == null || s.img == null) return;
		if(scale != 1f) MDraw.drawScaleImage(g, x, y, s.img, scale, alpha);
		else if(filter > 0 && dirR) MDraw.drawFilterSprite(g, x, y, s, FILTER_COLOR[filter], 150);
		else if(filter > 0) MDraw.drawMirrorFilterSprite(g, x, y, s, FILTER_COLOR[filter]);
		else if(dirR) MDraw.drawSprite(g, x, y, s, alpha);
		else MDraw.drawMirrorSprite(g, x, y, s, alpha);
	}
}
