/*
 * Static helpers that draw game graphics onto an Android Canvas: bitmaps with anchoring, alpha,
 * scaling, mirroring, tinting and greyscale; sprites offset by their reference point; aligned,
 * shadowed, outlined and multi-line text; numbers and timers made from digit images; clipped stat
 * bars; and layered rounded-rectangle panels. Almost every method reuses the shared static objects
 * defaultPaint, paint, fpaint, matrix and rClip, so drawing from several threads at once would
 * make them interfere. Text methods draw through fpaint, whose size, alignment and typeface
 * persist between calls, so the size-less drawString uses whatever size the last caller set.
 * Anchor codes differ by family: for images 0 centres, 2 aligns right or bottom and anything else
 * leaves the point at the top-left, while drawString uses 0 left, 1 right, 2 centre.
 */
package com.melnetix.nakedkingH;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class MDraw {

	public static final int BLACK = 0xff000000;
	public static final int WHITE = 0xffffffff;
	public static final int RED = 0xffff0000;
	public static final int YELLOW = 0xffffff00;
	public static final int CYAN = 0xff00ffff;
	public static final int BLUE = 0xff0000ff;
	public static final int GREEN = 0xff00ff00;
	public static final int DARK_GRAY = 0xff555555;
	public static final int LIGHT_GRAY = 0xffAAAAAA;
	public static final int TRANSPARENT = 0xffffffff;
	public static final int SKYBLUE = 0xffCAFEFF;
	/**
	 * Added to the text baseline by drawString and drawBoldString, so all such text moves together
	 * when it is changed; at 0 text sits exactly on the given y.
	 */
	public static int FONT_OFFSET=0;

	public MDraw()
	{
	}

	/**
	 * Used for plain bitmap draws and drawRect; drawRect's colour and drawMirrorImage's bitmap
	 * filtering stay set on it and carry into later draws.
	 */
	private static Paint defaultPaint = new Paint();
	static final int NO_SIZE[] = {12,10,7,9};
	/**
	 * Scratch paint for alpha, tint and rectangle draws; most users reset it afterwards so
	 * settings do not leak into the next call.
	 */
	static Paint paint = new Paint();
	/**
	 * Text paint whose size, typeface, alignment and colour persist between calls.
	 */
	static Paint fpaint = new Paint();
	/**
	 * Reused by the mirror methods; each rebuilds it with reset or setScale before use.
	 */
	static Matrix matrix = new Matrix();
	/**
	 * Reused by setClip, fillRect and drawRoundRect; the canvas call consumes it before the next
	 * method overwrites it.
	 */
	static RectF rClip = new RectF();
	/**
	 * The canvas argument is not used; Paint.setColor also sets defaultPaint's alpha from the
	 * colour's top byte, and Canvas.drawBitmap honours paint alpha, so a translucent colour here
	 * also affects later default-paint image draws.
	 */
	private static void setColor(Canvas g,int c){
		defaultPaint.setColor(c);
	}

	public static void drawImage(Canvas g ,int x,int y,Bitmap bitmap){
		// Null or recycled bitmaps are skipped, because Canvas.drawBitmap throws on a recycled
		// bitmap.
		if(bitmap!=null && !bitmap.isRecycled()){
			g.drawBitmap(bitmap,x,y,defaultPaint);
		}
	}

	public static void drawImage(Canvas g ,int x,int y,Bitmap bitmap,int alpha){
		// Reset first so a colour filter or alpha from an earlier call on the shared paint is not
		// applied; alpha runs 0 to 255.
		paint.reset();
		paint.setDither(true);
		paint.setAlpha(alpha);
		if(bitmap!=null && !bitmap.isRecycled()){
			g.drawBitmap(bitmap,x,y,paint);
		}
	}

	// anchor 0 centres the image on the point, anchor 2 puts the point at its right/bottom edge
	public static void drawImage(Canvas g,int x,int y,Bitmap bitmap,int anchor_x,int anchor_y){

		// Any exception thrown while drawing is printed and swallowed, so it does not reach the
		// caller.
		try{
		
		if(bitmap!=null && !bitmap.isRecycled()){
		
			// Example: a 100-pixel-wide bitmap at x=200 starts at 150 with anchor 0, at 100 with
			// anchor 2, and at 200 with any other value.
			if(anchor_x==0){
				int w =bitmap.getWidth();
				x-=w/2;
			}else if(anchor_x==2){
				int w =bitmap.getWidth();
				x-=w;
			}

			if(anchor_y==0){
				int h =bitmap.getHeight();
				y-=h/2;
			}else if(anchor_y==2){
				int h =bitmap.getHeight();
				y-=h;
			}
			g.drawBitmap(bitmap,x,y,defaultPaint);
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void drawImage(Canvas g,int x,int y,Bitmap bitmap,int anchor_x,int anchor_y,int alpha){

		if(bitmap!=null && !bitmap.isRecycled()){
			paint.reset();
			paint.setDither(true);
			paint.setAlpha(alpha);


			if(anchor_x==0){
				int w =bitmap.getWidth();
				x-=w/2;
			}else if(anchor_x==2){
				int w =bitmap.getWidth();
				x-=w;
			}

			if(anchor_y==0){
				int h =bitmap.getHeight();
				y-=h/2;
			}else if(anchor_y==2){
				int h =bitmap.getHeight();
				y-=h;
			}
			// An alpha of 0 or less skips the draw entirely rather than drawing an invisible
			// bitmap.
			if(alpha>0)g.drawBitmap(bitmap,x,y,paint);

		}
	}

	public static void drawFilterImage(Canvas g, int x, int y, Bitmap bitmap,  int color, int alpha){
		if(bitmap!=null && !bitmap.isRecycled()){
			g.save();
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// LightingColorFilter computes each channel as src*mul/255 + add; with mul and add
			// both set to color, a channel where color is 0 becomes 0 and one where it is 255
			// saturates, so RED turns the bitmap into a solid red shape that keeps its own alpha.
			paint.setColorFilter(new LightingColorFilter(color,color));
			paint.setDither(true);
			paint.setAlpha(alpha);
			g.drawBitmap(bitmap,x,y,paint);
			paint.reset();
			g.restore();
		}
	}

	public static void drawScaleImage(Canvas g,int x,int y,Bitmap bitmap,float scale,int anchor_x,int anchor_y){
		if(bitmap!=null){
			g.save();
			Paint paint = new Paint();
			// Scaling pivots on (x,y), so the anchor offsets below, given in bitmap pixels, are
			// multiplied by scale on screen and the anchor still lands on the point: a 100-pixel
			// bitmap at scale 2 with anchor 0 is drawn at 150 and spans 100 to 300 around x=200.
			g.scale(scale,scale,x,y);
			paint.setDither(true);


			if(anchor_x==0){
				// getScaledWidth(Canvas) adjusts for bitmap versus canvas density, not for the
				// canvas scale, and equals getWidth when the densities match.
				int w =bitmap.getScaledWidth(g)/2;
				x-=w;
			}else if(anchor_x==2){
				int w =bitmap.getScaledWidth(g);
				x-=w;
			}

			if(anchor_y==0){
				int h =bitmap.getScaledHeight(g)/2;
				y-=h;
			}else if(anchor_y==2){
				int h =bitmap.getScaledHeight(g);
				y-=h;
			}

			g.drawBitmap(bitmap,x,y,paint);
			paint.reset();
			g.restore();





		}
	}

	/**
	 * Always centres the scaled bitmap on (x,y), using the same pivot arithmetic as the anchored
	 * version.
	 */
	public static void drawScaleImage(Canvas g,int x,int y,Bitmap bitmap,float scale,int alpha){
		if(bitmap!=null){
			g.save();
			g.scale(scale,scale,x,y);
			paint.setDither(true);
			paint.setAlpha(alpha);

			g.drawBitmap(bitmap,x-bitmap.getScaledWidth(g)/2,y-bitmap.getScaledHeight(g)/2,paint);
			paint.reset();
			g.restore();
		}
	}
	
	/**
	 * Horizontally centred with its bottom edge at y; because scaling pivots on that point, a
	 * larger scale grows the image upward and outward.
	 */
	public static void drawScaleImageBottom(Canvas g,int x,int y,Bitmap bitmap,float scale,int alpha){
		if(bitmap!=null){
			g.save();
			g.scale(scale,scale,x,y);
			paint.setDither(true);
			paint.setAlpha(alpha);

			g.drawBitmap(bitmap,x-bitmap.getScaledWidth(g)/2,y-bitmap.getScaledHeight(g),paint);
			paint.reset();
			g.restore();
		}
	}

	public static void drawScaleSatuImage(Canvas g,int x,int y,Bitmap bitmap,float scale,int anchor_x,int anchor_y){
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps every pixel to grey; the paint.reset() after the draw removes the
		// filter from the shared paint.
		cm.setSaturation(0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		g.save();
		g.scale(scale,scale,x,y);
		paint.setDither(true);

		if(anchor_x==0){
			int w =bitmap.getScaledWidth(g)/2;
			x-=w;
		}else if(anchor_x==2){
			int w =bitmap.getScaledWidth(g);
			x-=w;
		}

		if(anchor_y==0){
			int h =bitmap.getScaledHeight(g)/2;
			y-=h;
		}else if(anchor_y==2){
			int h =bitmap.getScaledHeight(g);
			y-=h;
		}

		g.drawBitmap(bitmap,x,y,paint);
		paint.reset();
		g.restore();




	}

	public static void drawMirrorImage(Canvas g ,int x,int y,Bitmap bitmap){
		if(bitmap!=null && !bitmap.isRecycled()){
			int w = bitmap.getWidth();
			g.save();
			matrix.reset();
			// Scaling by -1 flips the image into -w..0; translating by x+w moves it back to
			// x..x+w, the same box drawImage would use but mirrored. Example: w=64, x=10 gives the
			// span 10 to 74.
			matrix.setScale(-1,1);
			matrix.postTranslate(x+w,y);
			defaultPaint.setFilterBitmap(true);
			g.drawBitmap(bitmap,matrix,defaultPaint);
			g.restore();
		}
	}

	public static void drawMirrorImage(Canvas g, int x, int y, Bitmap bitmap, int alpha
			){

		if(bitmap!=null && bitmap.isRecycled()==false){

			int w = bitmap.getWidth();
			g.save();

			paint.reset();
			paint.setDither(true);
			paint.setAlpha(alpha);

			matrix.reset();
			matrix.setScale(-1,1);
			matrix.postTranslate(x+w,y);
			defaultPaint.setFilterBitmap(true);
			g.drawBitmap(bitmap,matrix,paint);
			g.restore();

		}
	}

	public static void drawSprite(Canvas g ,int x,int y,Sprite sprite){
		// refX and refY are offsets from the given point to the image's top-left corner.
		if(sprite!=null && sprite.img!=null && !sprite.img.isRecycled()){
			drawImage(g,x+sprite.refX,y+sprite.refY,sprite.img);
		}
	}

	public static void drawSprite(Canvas g ,int x,int y,Sprite sprite,int alpha){
		if(sprite!=null && sprite.img!=null && !sprite.img.isRecycled()){
			drawImage(g,x+sprite.refX,y+sprite.refY,sprite.img,alpha);
		}
	}
	public static void drawFilterSprite(Canvas g ,int x,int y,Sprite sprite,int color,int alpha){
		// The bitmap null and recycled checks happen inside drawFilterImage; the sprite itself
		// must not be null.
		drawFilterImage(g,x+sprite.refX,y+sprite.refY,sprite.img,color,alpha);
	}

	public static void drawMirrorSprite(Canvas g,int x,int y,Sprite sprite){

		if(sprite!=null && sprite.img!=null && !sprite.img.isRecycled()){
			int w = sprite.img.getWidth();
			g.save();
			g.save();
			matrix.reset();
			matrix.setScale(-1,1);
			matrix.postTranslate(x+w,y);
			matrix.setScale(-1,1);
			// The resulting image is the reflection of drawSprite's placement about the vertical
			// line through x: it spans x-refX-w to x-refX. Example: refX=-20, w=40, x=100 gives 80
			// to 120 both unflipped and flipped.
			matrix.postTranslate(x+w-(w+sprite.refX),y+sprite.refY);
			Paint paint = new Paint();
			paint.setAntiAlias(true); 
			paint.setFilterBitmap(true); 
			g.drawBitmap(sprite.img,matrix,paint);
			g.restore();
			g.restore();
		}

	}

	public static void drawMirrorSprite(Canvas g,int x,int y,Sprite sprite, int alpha ){

		if(sprite!=null && sprite.img!=null && !sprite.img.isRecycled()){
			int w = sprite.img.getWidth();
			g.save();
			g.save();
			matrix.reset();
			matrix.setScale(-1,1);
			matrix.postTranslate(x+w,y);
			matrix.setScale(-1,1);
			matrix.postTranslate(x+w-(w+sprite.refX),y+sprite.refY);
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			paint.setAntiAlias(true); 
			paint.setFilterBitmap(true); 
			g.drawBitmap(sprite.img,matrix,paint);
			g.restore();
			g.restore();
		}

	}
	/**
	 * Draws the mirrored sprite as a tinted silhouette at a fixed alpha of 150, using the same
	 * transform as drawMirrorSprite.
	 */
	public static void drawMirrorFilterSprite(Canvas g,int x,int y,Sprite sprite,int color){

		if(sprite!=null && sprite.img!=null && sprite.img.isRecycled()!=true){
			int w = sprite.img.getWidth();
			g.save();
			matrix.reset();
			matrix.setScale(-1,1);
			matrix.postTranslate(x+w,y);
			matrix.setScale(-1,1);
			matrix.postTranslate(x+w-(w+sprite.refX),y+sprite.refY);
			Paint paint = new Paint();
			paint.setAntiAlias(true); 
			paint.setFilterBitmap(true); 
			paint.setColorFilter(new LightingColorFilter(color,color));
			paint.setDither(true);
			paint.setAlpha(150);
			g.drawBitmap(sprite.img,matrix,paint);
			paint.reset();
			g.restore();
		}

	}

	public static void drawInBox(Canvas g, int x, int y, int w, int h, int in_color, boolean select){
		// x arrives as the box centre; the three layers are a faint white back, a black or gold
		// border 3 pixels shorter so the white shows below it, and the fill inset 3 pixels on
		// every side.
		x -=(w/2);
		int side = 3;

		drawRoundRect(g,x,y,w,h,10,WHITE, 50);
		drawRoundRect(g,x,y,w,h-side,10,select?0xFFFCDB00:BLACK ,250 );
		drawRoundRect(g,x+side,y+side,w-side*2,h-side*2,10,in_color,255);
	}

	public static void drawOutBox(Canvas g, int x, int y, int w, int h, int shadow_color){
		int size;
		// The outer black margin grows with width: w=250 gives 3 pixels, w=90 gives 1.
		size = (w)/100 +1;
		x -=(w/2);
		int side = 3;
		drawRoundRect(g, x-size, y-size, w+size*2, h+size*2, 10, BLACK, 250);
		drawRoundRect(g, x,y,w,h,10, WHITE ,150);
		drawRoundRect(g, x,y+side,w,h-side,10,BLACK, 200);
		drawRoundRect(g, x,y+side,w,h-10,10,shadow_color,255);
		// A translucent black layer over the lower half darkens it for a shaded look.
		drawRoundRect(g, x, y+side+h/2-10, w,h/2,10 ,BLACK,55);


	}	
	public static void drawString(Canvas g, int x,int y, String str,int color,int size,int anchor_y)
	{
		// Sets fpaint's size and then uses the size-less drawString, which reads it.
		if(str == null) return;
		fpaint.setTextSize(size);
		drawString(g, x, y, str, color, anchor_y);
	}

	public static void drawLoadString(Canvas g, int x, int y, int count)
	{
		String msgLoading = "Loading ";
		// The dots cycle every 10 counts: 0 to 9 show one dot, 10 to 19 two, 20 to 29 three, then
		// the cycle repeats; the text is centred 50 pixels above the screen bottom at whatever
		// size fpaint currently has.
		switch (count/10%3) {
		case 0:
			msgLoading+= ".";
			break;
		case 1:
			msgLoading+= "..";
			break;
		case 2:
			msgLoading+= "...";
			break;
		}
		drawString(g, MCanvas.midX, MMain.scrH-50, msgLoading, WHITE, 2);
	}

	

	


	public static void drawLineString(Canvas g,String str,float x, float y,int size,int color)
	{
		
		// A private Paint, so the shared paints are not disturbed.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(MMain.font);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(color);
		paint.setTextSize(size);

		String[] sTemp = str.split("\n");

		int nLines = sTemp.length;
		// Line pitch is ascent plus descent plus a 10% gap; the first baseline is moved up by half
		// the total so the block is centred on y. Example: 3 lines with a 30-pixel pitch put
		// baselines at y-30, y and y+30.
		float lineHeight = -paint.ascent() + paint.descent();
		float lineGap = lineHeight * 0.1f;
		lineHeight += lineGap;

		y -=lineHeight * (nLines-1) / 2.0f;

		for(int i=0; i<sTemp.length; i++) {
			g.drawText(sTemp[i], x, y + i*lineHeight, paint);
		}
	}

	public static void drawLineStringCenter(Canvas g,String str,float x, float y,int size,int color)
	{
		



		g.save();
		fpaint.setTypeface(MMain.font);
		fpaint.setAntiAlias(true);
		fpaint.setTextSize(size);
		fpaint.setColor(color);
		if(str!=null){
			String sTemp[]= str.split("\n");
			if(sTemp.length>0){
				// Integer spacing: size 22 gives linespace 29 and half-spacing 14, so three lines
				// get baselines at y-17, y+12 and y+41.
				int linespace = size+size/3;
				int first_y = (int) y + size/2- (linespace/2) * (sTemp.length-1) ;
				for(int i=0;i<sTemp.length;i++){
					drawString(g,(int)x,first_y+linespace*i,sTemp[i],color,2);
				}
			}
		}
		g.restore();
	}

	public static void drawBoldString( Canvas g,int x, int y, String str, int size, int color, int anchor)
	{





		// This method's anchor codes are 0 centre, 1 left, 2 right, unlike drawString; any other
		// value keeps fpaint's previous alignment.
		g.save();
		fpaint.setTextSize(size);
		fpaint.setAntiAlias(true);	
		fpaint.setTypeface(MMain.font);
		switch( anchor )
		{
		case 0:			fpaint.setTextAlign(Paint.Align.CENTER);
		break;
		case 1:			fpaint.setTextAlign(Paint.Align.LEFT);
		break;
		case 2:			fpaint.setTextAlign(Paint.Align.RIGHT);
		break;
		}
		// A dark grey copy at y, then the coloured copy size/10 pixels higher, leaves a shadow
		// edge under the text.
		fpaint.setColor(0xff4b4b4b);

		if(str!=null)g.drawText(str,x,y+FONT_OFFSET,fpaint);	
		fpaint.setColor(color);
		if(str!=null)g.drawText(str,x,y-(size/10)+FONT_OFFSET,fpaint);	
		g.restore();

	}


	public static void drawShadowString(Canvas g, float x, float y, String str ,int color,int size,int anchor){
		if(str == null) return;
		int offset;
		// The outline offset is size/10 clamped to 2..5: size 12 gives 2, size 30 gives 3, size 80
		// gives 5. Four black copies shifted in four directions are drawn before the coloured text
		// on top.
		offset = (size/10); 

		if(offset<2){
			offset = 2;
		}else if(offset>5){
			offset = 5;
		}
		drawString(g,x,y+offset,str,BLACK,size,anchor);
		drawString(g,x,y-offset,str,BLACK,size,anchor);
		drawString(g,x-offset,y,str,BLACK,size,anchor);
		drawString(g,x+offset,y,str,BLACK,size,anchor);
		drawString(g,x,y,str,color,size,anchor);

	}

	public static void setFontSize(int size){
		int t_sz;
		t_sz = size;
		// On the SIZE_320 flag the size becomes two thirds, truncated: 30 becomes 20 and 25
		// becomes 16.
		if(MMain.SIZE_320){
			t_sz *=2;
			t_sz /=3;
		}
		fpaint.setTextSize(t_sz);
	}

	/**
	 * Draws at fpaint's current text size, so a size must have been set first; anchor values other
	 * than 0, 1 or 2 keep the previous alignment.
	 */
	public static void drawString(Canvas g,int x, int y, String str, int color, int anchor )
	{
		g.save();
		fpaint.setTypeface(MMain.font);
		fpaint.setAntiAlias(true);
		switch( anchor )
		{
		case 0:			fpaint.setTextAlign(Paint.Align.LEFT);
		break;
		case 1:			fpaint.setTextAlign(Paint.Align.RIGHT);
		break;
		case 2:			fpaint.setTextAlign(Paint.Align.CENTER);
		break;
		}

		fpaint.setColor(color);
		if(str!=null)g.drawText(str,x,y+FONT_OFFSET,fpaint);				
		g.restore();

	}
	public static void drawString(Canvas g,float x, float y, String str, int color,int size, int anchor )
	{
		g.save();
		fpaint.setTextSize(size);
		fpaint.setTypeface(MMain.font);
		fpaint.setAntiAlias(true);
		switch( anchor )
		{
		case 0:			fpaint.setTextAlign(Paint.Align.LEFT);
		break;
		case 1:			fpaint.setTextAlign(Paint.Align.RIGHT);
		break;
		case 2:			fpaint.setTextAlign(Paint.Align.CENTER);
		break;
		}

		fpaint.setColor(color);
		if(str!=null)g.drawText(str,x,y+FONT_OFFSET,fpaint);				
		g.restore();

	}
	public static void drawCommaString(Canvas g, int x, int y, String moneyval,int color,int size, int align) {
		if(moneyval == null) return;
		fpaint.setTextSize(size);
		StringBuilder moneystrb;

		moneystrb = new StringBuilder(moneyval);
		// thousands separators, every three digits from the right
		for(int i=moneystrb.length()-3; i>0; i-=3) moneystrb.insert(i,',');
		drawString(g, x, y, moneystrb.toString(), color, align);
	}

public static void drawAlphaString(Canvas g, int x, int y, String str,int color,int size,int alpha)
{
	fpaint.setTextSize(size);
	fpaint.setTextAlign(Paint.Align.CENTER);
	fpaint.setColor(color);
	// The alpha stays on fpaint until the next setColor call, which every other text method here
	// makes before drawing.
	fpaint.setAlpha(alpha);
	fpaint.setTypeface(MMain.font);
	g.drawText(str,x,y,fpaint);				
}

public static void drawWidthString(Canvas g,int x ,int y, String str, int size, int width,int color){
	int len = str.length();
	int l = MMain.getPercent(width, 140, 100);
	// Each character is estimated at size pixels wide. When size*len exceeds the limit from
	// MMain.getPercent, the size is halved and then raised one step at a time until size*len
	// reaches the limit.
	if(size * len > l )
	{
		size /= 2;
		while( size * len < l ) size ++;
	}
	fpaint.setTextSize(size);
	fpaint.setTextAlign(Paint.Align.CENTER);
	fpaint.setColor(color);
	fpaint.setTypeface(MMain.font);
	g.drawText(str,x,y,fpaint);
}

public static void drawTimer(Canvas g, int x, int y, int t, float scale , int lineColor){
	int sx=0;
	int h;
	// For an hour or more, h becomes the minutes within the hour and the hours are drawn 40*scale
	// to the left, followed by a separator image; below an hour, h holds the total minutes.
	if(t>=3600){
		h = t%3600/60;
		int tx = x - (int)(40*scale);
		drawInt(g, tx, y, t/3600, lineColor, scale, (byte)2);
		drawScaleImage( g, tx, y, MCanvas.globalImg[41], scale+0.2f, 0,0);
	}else h = t/60; 
	// Two-digit minutes take two 40*scale slots; a single digit is padded with a leading 0 glyph.
	// Example: t=3725 draws 1, separator, 0, 2, separator, 0, 5.
	if(h>9){
		
		drawInt(g, x, y, h, lineColor, scale, (byte)1);
		sx+= 80*scale;
	}else{
		drawInt(g, x, y, 0, lineColor, scale, (byte)1);
		drawInt(g, x+(int)(40*scale), y, h, lineColor, scale, (byte)1);
		sx+=  (int)(40*scale);
		sx+= (int)(40*scale);
	}
	drawScaleImage( g, x + sx, y, MCanvas.globalImg[41], scale+0.2f, 0,0);
	sx+=  (int)(40*scale);




	// Seconds below 10, including 0, are zero-padded; 10 and above are drawn as two left-aligned
	// digits.
	int m = t%60;
	if(m==0){
		drawInt(g, x+sx, y, 0, lineColor, scale, (byte)1);
		drawInt(g, x+(sx+ (int)(40*scale)), y, 0, lineColor, scale, (byte)1);
	}
	else if(m < 10){
		drawInt(g, x+sx, y, 0, lineColor, scale, (byte)1);
		drawInt(g, x+(sx+ (int)(40*scale)), y, m, lineColor, scale, (byte)1);
	}else
		drawInt(g, x+sx, y, m, lineColor, scale, (byte)1);

}



public static void drawTime(Canvas g, float x, float y, int t, int size , int color){
	// Minutes are not wrapped into hours, so t=3725 shows "62:05"; anchor 0 draws it left-aligned.
	int m = t/60;
	int s = t%60;
	String time = String.format("%02d:%02d", m,s);
	drawString( g, x, y, time, color,  size, 0);
}

public static void drawStat(Canvas g, int x, int y, Bitmap bar, Bitmap stat, int width){
	// Anchor 1 means top-left; the bar is drawn in full, and the fill image is clipped to width
	// pixels starting 4 pixels in, so width sets how full the bar looks.
	if(bar!=null)drawImage(g,x,y,bar,1,1);
	g.save();
	// The save before the clip and the restore after it remove the clip once the fill is drawn.
	setClip(g,x+4,y+4,width,18);
	if(stat!=null)drawImage(g,x,y+4,stat,1,1);
	g.restore();
}

public static void drawStat(Canvas g, int x, int y, Bitmap bar, Bitmap stat, int width, float scale){
	if(bar!=null)drawScaleImage(g,x,y,bar,scale,1,1);
	int gap =(int) (6 * scale);
	// Compound assignment truncates the scaled width back to an int.
	width *=scale;
	int h = (int) (18 *scale);
	g.save();
	setClip(g,x+gap,y+gap,width,h);
	if(stat!=null)drawScaleImage(g,x+6,y+6,stat,scale,1,1);
	g.restore();
}

public static void drawStat(Canvas g, int x, int y,int width,byte type, int ratio){
	// type selects a pair of consecutive images, at 57+2*type and 58+2*type, for the frame and the
	// fill; ratio is drawn in digit block 0 at scale 0.4.
	drawImage(g, x, y, MCanvas.globalImg[57 + (type*2)], 1, 1);
	g.save();
	setClip(g, x+18, y+5,width,8);
	drawImage(g, x+18, y+5, MCanvas.globalImg[58 + (type*2)], 1, 1);
	g.restore();
	drawInt( g,  x+12, y+10, ratio, 0, (float)0.4,(byte) 0);
}

public static void drawStat2(Canvas g, int x, int y, Bitmap bar, Bitmap stat, int width){
	try{
		if(bar!=null)drawImage(g,x-65,y,bar,1,1);
		g.save();
		setClip(g,x-65+MCanvas.getAdtVal(12),y+8,width,16);
		if(stat!=null)drawImage(g,x-65+MCanvas.getAdtVal(12),y+8,stat,1,1);
	}catch(NullPointerException e){
		e.printStackTrace();
		System.out.println("Canvas is :" + g);
		System.out.println("bar is :" + bar);
		System.out.println("stat is :" + stat);
	}
	finally{
		// The finally block undoes the clip set after save.
		g.restore();
	}
}

public static void drawStat(Canvas g, int x, int y, int w, int h, int color, int width){
	// x arrives as the bar centre; the black frame extends 4 pixels past the full width w, while
	// the coloured part is only width pixels wide from the left edge.
	x-=w/2;


	drawRoundRect(g,x-4,y-4,w+8,h+8,10,BLACK,100);
	drawRoundRect(g,x,y,width,h,10,color,250);
}

public static void drawFinger(Canvas g, int x, int y, Bitmap pos1, Bitmap pos2){
	// Shows pos1 for 8 counts out of every 10 and pos2 for the other 2, anchored horizontally
	// centred with its bottom at the point.
	if(MCanvas.stateCount%10 <8){
		drawImage(g,x,y,pos1,0,2);
	}else
		drawImage(g,x,y,pos2,0,2);
}

public static void drawPopup(Canvas g){

	if(MCanvas.globalImg==null)return;
	try{
		int popw = 540;
		int poph = 340;
		// popupCnt advances on each call, so the box grows by 5 pixels per frame for the first
		// five frames, from 540x340 up to 560x360, then holds at 550x350.
		int popup_p =MCanvas.popupCnt++;

		if(popup_p<5){
			int s = popup_p*5;
			popw+=s;
			poph+=s;
		}else{
			popw = 550;
			poph = 350;
		}

		float popup_x = MCanvas.midX-popw/2;
		float popup_y = MCanvas.midY-50-poph/2;


		drawPopUIBox(g, MCanvas.midX,popup_y,popw,poph,0xFFC5AF90);
		drawRoundRect(g, popup_x+ 15, popup_y+ 15, popw-30,poph-120,10,BLACK,170);



		// The message is centred on the screen with its lines spread around 100 pixels below the
		// box top.
		drawLineStringCenter(g, MCanvas.strPopup[MCanvas.popupId],MCanvas.midX,popup_y+100,22, 0xFF9E8574);

		// Buttons appear only from the sixth call on: type 1 shows two buttons 150 pixels either
		// side of centre, any other type shows one centred button, and the language flag picks
		// which pair of images is used.
		if(popup_p>4){
			switch(MCanvas.popupType)
			{
			case 1:
				drawImage(g,MCanvas.midX-150,MCanvas.midY+110,MCanvas.globalImg[(MMain.LANGUAGE_KR)?49:47],0,2);
				drawImage(g,MCanvas.midX+150,MCanvas.midY+110,MCanvas.globalImg[(MMain.LANGUAGE_KR)?50:48],0,2);
				break;
			default:
				drawImage(g,MCanvas.midX,MCanvas.midY+110,MCanvas.globalImg[(MMain.LANGUAGE_KR)?49:47],0,2);
				break;
			}
		}



	}catch(NullPointerException e){
		e.printStackTrace();
		System.out.println("mDraw.drawPopup()");
		if(MCanvas.charPopup ==null)System.out.println("MCanvas.charPopup = null !!!!");
	}
}

public static void drawPopUIBox(Canvas g, float popupx, float popupy, int w, int h, int color){
	// popupx is the box centre and popupy its top.
	float px = popupx - (w/2);
	drawRoundRect(g, px, popupy, w, h, 10, BLACK, 200);
	drawRoundRect(g, px+2, popupy+2, w-5, h-10, 10, WHITE, 250);
	drawRoundRect(g, px+3, popupy+7, w-7, h-10, 10,color, 250);
}


/**
 * Java picks this overload only when the coordinates are floats; int coordinates select the other
 * drawOutBox, which has a different layout.
 */
public static void drawOutBox(Canvas g, float popupx, float popupy, int w, int h, int color){
	float px = popupx - (w/2);	
	drawRoundRect(g, px-2, popupy-2,w+4,h+4,15,BLACK,250);
	drawRoundRect(g, px, popupy,w,h,15,0xFFCBC0B6,255);
	drawRoundRect(g, px+3, popupy+4, w-4,h-5,15,BLACK,170);
	drawRoundRect(g, px+6, popupy+7, w-15,h-16,15,color,255);
}

public static void drawKingHelp(Canvas g,int x, int y){
	if(MCanvas.charHelp==null)return;
	drawScaleImage(g,x,y,MCanvas.globalImg[45],1,0,1);
	// Help text starts 160 pixels left of x and wraps after passing 400 pixels.
	drawChar( g,MCanvas.charHelp,
			MCanvas.charHelp.length,
			x-160,
			y+70,
			400,
			30,
			WHITE );
}

public static void drawFace(Canvas g,int fidx ,int x, int y, float scale,boolean grey){
	int size =(int) (100*scale);
	g.save();
	setClip(g,x-size/2,y,size,size);
	
	// The face sheet is a grid 10 cells wide of 100-pixel cells at scale 1: fidx 23 is column 3,
	// row 2. The sheet is placed so the chosen cell lands in the clip window; at scale 0.5, column
	// 3 starts 150 screen pixels into the sheet, exactly at the window's left edge.
	int face_x =fidx%10 * size;
	int face_y =fidx/10 * size;
	if(grey){
		drawScaleSatuImage(g,x-face_x-size/2,y-face_y,MCanvas.imgFace,scale,1,1);
	}else{
		drawScaleImage(g,x-face_x-size/2,y-face_y,MCanvas.imgFace,scale,1,1);
	}
	g.restore();

}

public static void drawRotate(Canvas g,int x , int y , int degree, float scale,int alpha, Bitmap bitmap,boolean plus_minus) {
	g.save();
	// Canvas rotation is clockwise for positive degrees, so plus_minus true turns the image the
	// other way; the rotation pivots on the point the image is centred on.
	g.rotate(plus_minus?-degree:degree,x,y);
	drawScaleImage(g,x,y,bitmap,scale,alpha);
	g.restore();
}

// position 1 draws the digits from x to the right, 2 ends them at x, anything else centres them on x
public static void drawInt(Canvas g, int x, int y, int val, int type, byte position,int alpha)
{
	int t_x=0;
	int m = 1000000;
    int w =30;
	int int_len=6;
	paint.reset();

	// Counts digits up to six: for 4052, m runs 100000, 10000, 1000 and stops at 1000 with int_len
	// 4.
	for(int_len=6;int_len>0;int_len--){
		m /=10;
		if((val/m)>0)break;
	}
	// Zero needs its own case because the count loop ends with int_len 0; the glyph for digit d of
	// block type is globalImg[type*10+d].
	if(val==0){
		t_x = x;
		if(position == 2){
			t_x -= w;
		}else if(position != 1){
			t_x -=w/2;
		}

		if(MCanvas.globalImg!=null)g.drawBitmap(MCanvas.globalImg[type*10],t_x, y,paint);
	}else{
        m = 10;
		for(int i = 0 ; i< int_len ; i++)
		{
            // Digits are taken from the units upward: with m=10 the first idx is val%10, and the
            // next is (val%100)/10.
            int idx = (val%m) / (m/10);
            m*=10;
            // Positions for 4052 with w=30 and x=100: position 1 places units at 190 and the
            // leading 4 at 100, position 2 ends the digits at x, and centring places them at 130,
            // 100, 70 and 40, spanning 40 to 160.
            if(position == 1){
            	t_x = x + w*int_len - w -(w*i);
            }else if(position == 2){
            	t_x = x - w -(w*i);
            }else{
                t_x = x + (w*int_len)/2 - w -(w*i);
            }
            // An alpha of -1 draws with the freshly reset, opaque paint.
            if(alpha==-1){
                if(MCanvas.globalImg!=null)g.drawBitmap(MCanvas.globalImg[(type*10)+idx],t_x, y,paint);
    	}
    	else{
    		paint.setDither(true);
    		paint.setAlpha(alpha);
                if(MCanvas.globalImg!=null)g.drawBitmap(MCanvas.globalImg[(type*10)+idx],t_x, y,paint);
    	}
           
        }   
    }

}
public static void drawInt(Canvas g, int x, int y, int val, int type, float scale, byte position ) {
	// Uses full opacity, 255.
	drawInt(g, x,y,val, type, position, 255, scale);
}
/**
 * Handles up to seven digits with a slot width of 30*scale, drawing each glyph through
 * drawScaleImage, which centres the glyph on its slot position.
 */
public static void drawInt(Canvas g, int x, int y, int val, int type,  byte position, int alpha, float scale) {

	int t_x=0;
	int m = 10000000;
	int w =(int)(30*scale);
	int int_len;

	paint.reset();

	for(int_len=7;int_len>0;int_len--){
		m /=10;
		if((val/m)>0)break;
	}


	if(val==0){
		t_x = x;
		if(position == 2){
			t_x -= w;
		}else if(position != 1){
			t_x -=w/2;
		}
		drawScaleImage(g, t_x, y, MCanvas.globalImg[type*10], scale, alpha);
	}else{
        m = 10;
		for(int i = 0 ; i< int_len ; i++)
		{
            int idx = (val%m) / (m/10);
            m*=10;
            if(position == 1){
            	t_x = x + w*int_len - w -(w*i);
            }else if(position == 2){
            	t_x = x - w -(w*i);
            }else{
                t_x = x + (w*int_len)/2 - w -(w*i);
            }
            if(alpha!=-1){
        		paint.setDither(true);
        		paint.setAlpha(alpha);
            }
                if(MCanvas.globalImg!=null)drawScaleImage(g, t_x, y, MCanvas.globalImg[(type*10)+idx], scale, alpha);
        }
            

    }
	if(alpha!=-1){
        paint.reset();	
	}
}

/**
 * Draws only the first len characters, one at a time, advancing by each measured width. A line
 * breaks after the character that reaches endx, so it can run past endx by one character; the line
 * pitch is size+size/4, so size 30 gives 37.
 */
public static void drawChar(Canvas g,char[] s, int len, int x ,int y, int endx, int size, int color){
	try{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setTextSize(size);
		p.setTypeface(MMain.font);


		int px = 0;
		int py = 0;


		if(s!=null)
			for(int i = 0 ; i < s.length; i++)
			{

				if(i < len)
				{

					char t = s[i];
					g.drawText(String.valueOf(t), x+px, y+py, p);

					px+= (int)p.measureText(String.valueOf(t));
					if(px >= endx)
					{
						py+= size/4+size ;
						px = 0;
					}
				}
			}
	}catch(NullPointerException e){
		e.printStackTrace();
		if(s==null)System.out.println("drawChar null");
	}
}	
/**
 * '@', '#' and '^' switch to start_color, end_color and default_color, and '\n' moves down size+5
 * pixels. These markers are not drawn and take no width. Widths for the whole array are measured
 * in one call and indexed like s. There is no wrapping, and the paint's default typeface is used.
 */
public static void drawColorChar(Canvas g,char[] s,int x ,int y, int size,int default_color,int start_color, int end_color ){
	try{
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(default_color);
		p.setTextSize(size);


		int px = 0;
		int py = 0;


		if(s!=null){
			float[] widths = new float[s.length]; 
			p.getTextWidths(s,0,s.length,widths);
			for(int i = 0 ; i < s.length; i++)
			{

				char t = s[i];
				if(t=='@'){
					p.setColor(start_color);
					continue;
				}else if(t=='#'){
					p.setColor(end_color);
					continue;
				}else if(t=='^'){
					p.setColor(default_color);
					continue;
				}else if(t=='\n'){
					py+= size +5;
					px = 0;
					continue;
				}else{
					g.drawText(""+s[i], x+px, y+py,p);

					px+=widths[i];
				}

			}
		}
	}catch(NullPointerException e){
		e.printStackTrace();
		if(s==null)System.out.println("drawChar null");
	}

}


public static void drawRect( Canvas g,int x, int y, int w, int h, int c)
{

	setColor(g,c);
	// Right and bottom are one pixel short of x+w and y+h; a new Paint's style is fill, so the
	// rectangle is filled.
	g.drawRect(new RectF(x,y,x+w-1,y+h-1),defaultPaint);

}

public static void setClip(Canvas g, int x, int y, int w, int h){
	rClip.set(x,y,x+w,y+h);
	// clipRect intersects with the current clip and cannot widen it; callers wrap it in save and
	// restore to undo it.
	g.clipRect(rClip);
}


public static void fillRect(Canvas g,int x, int y, int w, int h, int color)
{
	fillRect(g,x,y,w,h,color,255);
}

public static void fillRect(Canvas g, int x, int y, int w, int h, int color,int alpha)
{
	g.save();
	paint.setDither(true);
	paint.setColor(color);
	// Alpha is set after the colour because setColor overwrites alpha with the colour's own top
	// byte.
	paint.setAlpha(alpha);
	rClip.set(x,y,x+w,y+h);
	g.drawRect(rClip, paint);
	g.restore();
	paint.reset();
}
public static void drawRoundRect(Canvas g, float x, float y, int w, int h, float r, int color, int alpha){
	g.save();
	paint.setDither(true);
	paint.setColor(color);
	paint.setAlpha(alpha);
	// r is used as both corner radii; like fillRect, the paint is reset afterwards.
	rClip.set(x,y,w+x,h+y);
	g.drawRoundRect(rClip,r,r, paint);
	g.restore();
	paint.reset();
}

public static void drawTutorial(Canvas g, float x, float y, String s, int len){
	int w = 300;
	int h = 100;
	// Boxes for len below 4 are shrunk by percentages from MMain.getPercent that grow with len;
	// text is drawn only when len is above 2.
	if(len <4)
	{
		w = MMain.getPercent(300, 60+len*15,100);
		h = MMain.getPercent(100, 60+len*5,100);
	}
	float px = x-w/2;
	float py = y+50-h/2;
	drawRoundRect(g, px,py,w,h,20,BLACK,50);
	// Drawn 5 pixels up and left of the faint black layer, which then shows as a shadow to the
	// bottom-right.
	drawRoundRect(g, px-5,py-5,w,h,20,WHITE,200);
	if(len > 2)
	{
		drawLineString(g,s ,x,y+60,25,BLACK  );
	}
}

public static void drawArc(Canvas g,int tx,int ty,int length , int startangle, int angle, int color){

		Paint paint = new Paint();
		paint.setColor(color);
		int t = length/2;
		// Fills a pie wedge (useCenter true) of a circle with diameter length centred on (tx,ty);
		// angles are in degrees from 3 o'clock, sweeping clockwise.
		g.drawArc(new RectF(tx-t, ty-t,tx+t,ty+t), startangle, angle, true, paint);
}

public static void classLoad(){}

/**
 * Packs the channels as 0xRRGGBB with a zero alpha byte: RGB(255,128,0) is 0xFF8000; channels are
 * expected to be 0 to 255.
 */
public static int RGB( int r, int g, int b ){ return ( r << 16 | g << 8 | b ); }

}
