package com.melnetix.nakedkingH;

import android.graphics.Canvas;
import android.graphics.Bitmap;

/**
 * A drop of blood (kind 0) or a chip of stone (kind 1) thrown up from a hit; it falls back to the
 * ground line and is gone. i spreads the drops of one hit, setIdx picks the image.
 */
public class Blood {
	Bitmap[] img;
	boolean live;
	byte kind, idx;
	int x, y, vx, vy, cnt;

	public Blood(Bitmap[] img) {
		this.img = img;
	}

	public void create(int x, int y, byte kind, byte i) {
		live = true;
		this.x = x;
		this.y = y;
		this.kind = kind;
		cnt = 0;
		vx = (i % 2 == 0 ? 1 : -1) * (2 + i * 2);
		vy = -8 - i * 3 - kind * 4;
	}

	public void setIdx(byte idx) {
		this.idx = idx;
	}

	public void Run() {
		if(!live) return;
		x += vx;
		y += vy;
		vy += 2;
		if(y > CONST.TOWER_Y || ++cnt > 30) live = false;
	}

	public void draw(Canvas g) {
		if(live && img != null) MDraw.drawImage(g, x, y, img[idx % img.length], 0, 0);
	}
}
