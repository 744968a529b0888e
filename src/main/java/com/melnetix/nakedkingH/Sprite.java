package com.melnetix.nakedkingH;

import android.graphics.Bitmap;

/**
 * One image with the offset at which it is drawn: MDraw.drawSprite puts the image's top-left at
 * x+refX, y+refY.
 */
public class Sprite {
	Bitmap img;
	int refX, refY;

	public Sprite(Bitmap img, int refX, int refY) {
		this.img = img;
		this.refX = refX;
		this.refY = refY;
	}
}
