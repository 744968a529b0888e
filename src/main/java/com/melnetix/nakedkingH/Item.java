package com.melnetix.nakedkingH;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A coin or a dropped item: it pops up from where it is made, falls back, turns through its images
 * and is gone after LIFE ticks.
 */
public class Item {
	static final int LIFE = 100;
	Bitmap[] img;
	boolean live;
	int x, y, y0, vy, cnt;

	public Item(Bitmap[] img) {
		this.img = img;
	}

	public void create2(int x, int y) {
		live = true;
		this.x = x;
		this.y = y0 = y;
		vy = -14;
		cnt = 0;
	}

	public void Run2() {
		if(!live) return;
		if(vy != 0 || y < y0) {
			y += vy;
			vy += 2;
			if(y >= y0) { y = y0; vy = 0; }
		}
		if(++cnt > LIFE) live = false;
	}

	public void draw(Canvas g) {
		if(live && img != null) MDraw.drawImage(g, x, y, img[cnt / 3 % img.length], 0, 2);
	}
}
