/*
 * Holds the game's shared state in static fields and switches screens between MCanvas views.
 * onCreate stores the activity in static fields, runs the subclass init, loads canvas classes and
 * starts this object as a worker thread before mStartApp. setMode records the next canvas and two
 * parameters under the activity's lock and wakes the worker. The worker then swaps the current and
 * previous canvases, initializes the new one if needed, shows it from the UI thread and runs its
 * loop. Static helpers load PNG assets into bitmaps and sprites, scale coordinates, test touches
 * and compute scores and times.
 */
package com.melnetix.nakedkingH;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;
import java.util.Random;

/**
 * Subclasses supply init, mStartApp and mDestroyApp; the activity itself is the Runnable that the
 * screen worker thread runs.
 */
public abstract class MMain extends Activity implements Runnable{

	static Typeface font;
	public static final boolean DEBUG = true;
	
	public static boolean ON_PAID;
	public static boolean ON_LINK = false;	
	public static boolean LANGUAGE_KR = false;
	public static boolean VRF_LICENCE = false;	
	static int EVENT_DOUBLE = 1;
	static boolean EVENT_WEEK = false;
	public static boolean SIZE_320 = false;
	
	public static int scrW;
	public static int scrH;
	
	public static byte LOCALE_TYPE = 0;

	public static int scrRW;
	public static int scrWW;
	public static int scrW2;
	public static int scrH2;
	
	MCanvas mc; 
	private int param;
	private int param2;

	public static int GAME_VER = 0;	
	
	/**
	 * The canvas whose run2 loop the worker runs, and the one shown by setContentView.
	 */
	public static MCanvas curr = null; 
	/**
	 * Kept after a switch so that setMode with a null canvas can bring this screen back.
	 */
	private MCanvas prev = null; 
	/**
	 * True while the worker waits; only _setMode clears it, and the worker sets it again after
	 * each switch.
	 */
	private boolean idle = true;
 
	public static Vibrator vib = null;
	static boolean doVib = true;

	/**
	 * Clearing this in destroyApp is what stops the worker loop in run.
	 */
	private static MMain main;
	static Context mContext;	
	public static MyGame mgame;
	/**
	 * Set in onCreate; the String[][] loaders use it as is, while the other loaders fetch it again
	 * first.
	 */
	static AssetManager assetsmanager;
	
	public static String INPUT_ID;  
	public static String USER_ID;
	public static String USER_NAME;

	static final byte MAX_LEN = 7;

	///////////////////// PVP
	public static String PVP_USERNAME;
	public static int[] pvpData = {0,0,0,0,0,0,0,0,};
	
	public static byte[] postUnitInfo = {0,0,0,0,0};
	public static byte   postHeroId;
	
	public static byte[] ar_getUnit = {1,0,0,0,0,0,0,0,0};
	public static byte[] ar_getHero = {0,0,0,0,0,0,};
	
	public static byte[] ar_unitTree = 
		{7,9,9,7,8,6,       10,4,6,4,        12,14,    16,17,-1,-1,       15,15, 14,12,13,7,
		 -1,-1,-1,-1,-1,    -1,-1,-1,-1,-1,  -1,-1,    20,4,-1,-1,        -1,-1,}; 
	
	public static boolean doPrologue = false;
	/////////////////////
	
	public static int CUR_STAR = 0;
	public static int TOT_STAR = 0;		//연전 누적 star
	public static int TOT_TROPHY = 0;	//보물

	public static int HIGH_SCORE = 0;
	public static int HIGH_SCORE2 = 0;
	 
	public static byte  MAP_NO = 0;		
	public static int   CASTLE_EXP;	//성 Lv

	public static byte  LEVEL_MODE  = 0;	//생존0, 일반1, 보스2	
	public static byte  SURVIVAL_NO;	
	 
	/////////////////  DUNGEON (station)
	public static byte  DUNGEON_STAGE;  //최근 stage clear번호
	public static byte  DUNGEON_CLEAR = 0;  //최근 clear된 상급 stage번호
	public static byte  BUILD_STEP = 0;		//건축 끝난 stage번호

	public static int itemData[] ={0,0,0,0,0,0}; 
	public static boolean itemAuto[] ={false,false,false,false,false,false,false,false}; 
	public static int potionData[] ={0,0,0,0}; 

	public static int BEST_TIME;
	public static int BEST_KILL = 0;	
	/////////////////////////////
	
	public static int itemData2[] ={0,0,0,0,0,0,0,0}; 

	public static int unitLv[] ={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}; 
	public static int unitExp[] ={0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}; 

	public static byte[] heroLv = {0,0,0,0,0,0};
	public static int[]  heroExp = {0,0,0,0,0,0};
	
	public static byte[] stageClear =
	{0,0,0,0,0,0,0};
	
	public static byte[] mapData;
	/**
	 * Created in onCreate and cleared in destroyApp, so getRandomInt only works between them.
	 */
	private static Random random;
	
	public static byte SAVED_DUNGEON = 0;	//저장된 노말던전은 1
    
	static boolean offBg = false;
	static boolean onEff;
	
	static Locale systemLocale;

	/**
	 * One rectangle reused by both touch tests, overwritten on every call.
	 */
	public static RectF rTou = new RectF();
	
	static Runtime rt = Runtime.getRuntime();
	
	static boolean NO_ADS = false;
	
	static String strEvent;
	
	
////////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		main = this;
		assetsmanager = getAssets();

		// init runs before MCanvas.classLoad and before the worker starts.
		init();
		
		System.gc();
		MCanvas.classLoad();

		random = new Random();
		
		// The worker blocks in run until the first setMode.
		Thread th = new Thread(this);
		th.start();
		
		font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Maple_Bold.ttf");

		mStartApp();
    }
	
	public void destroyApp(boolean b) {
		mDestroyApp();
		random = null;
		main = null;
		MCanvas.ma = null;
		// Wakes a worker blocked in wait so it sees main as null and leaves its loop.
		synchronized( this ) { notify(); }
		System.gc();
	}

	public void exit() {		
		destroyApp(true);
	}
 
	///////////////////////////////////////////////////////////////
	
	public void run() {
		// The worker sleeps until _setMode clears idle, swaps screens under the lock, then runs
		// the current canvas's own loop outside it. Clearing main in destroyApp, which also wakes a
		// waiting worker, ends this loop at its next pass.
		while( main != null ) {
			synchronized( this ) {
				try{
					while( idle && main != null ) wait();
				} catch ( Exception e ) {}
				// Reached when destroyApp, not setMode, woke the worker.
				if( main == null ) break;
				// mc, param and param2 were written by _setMode under this same lock.
				_changeMode(mc, param, param2);
				idle = true;
			}
			// Runs outside the lock so _setMode can take it, stop this canvas and queue the next
			// while the loop is running.
			curr.run2();  //현재의 canvas thread
		}
	}
	 

	 /**
	  * main must be set, so this only works after onCreate and before destroyApp; a null canvas
	  * asks for a rollback to the previous screen.
	  */
	 public static void setMode( MCanvas mc, int param, int param2 ) { main._setMode( mc, param, param2 ); }

	 private synchronized void _setMode( MCanvas mc, int param, int param2 ) {
		 // The running canvas is stopped before the worker is woken.
		 if (curr != null) curr.stop();
		 this.mc = mc;
		 this.param = param;
		 this.param2 = param2;
		 idle = false;
		 notify();	//대기중인 쓰레드 하나를 깨움
	 }

//////////////////////////////////////////////////////////////////
	 
	private void _changeMode(final MCanvas mc, int param, int param2) {
		if (mc == null) {
			MCanvas tmp = curr;
			curr = prev;
			prev = tmp;
			param = -1; // rollback
		} else {
			prev = curr;
			curr = mc;
		}
			// Clearing inited means init runs again if this canvas ever becomes current again.
			if (prev != null) {
				prev.inited = false;
				prev.stop();
				prev.destroy();
				System.gc();
			}
			if (!curr.inited) {
				curr.init(param, param2);
				curr.inited = true;
			}

			// View changes must happen on the UI thread, so they are posted through runOnUiThread
			// from a short-lived thread.
			Thread thChange = new Thread(new Runnable(){
			public void run() {
			MMain.this.runOnUiThread(new Runnable(){
			public void run() {
				MMain.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
				MMain.main.setContentView(MMain.curr);   
				MMain.curr.requestFocus();
				MMain.curr.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                    );	
			}});
			}});

			thChange.start ();  
			if (curr != null) {
				// The new canvas is scheduled with TIMER_SLEEP.
				curr.scheduleTask(MCanvas.TIMER_SLEEP);
			}
	 }
	 
////////////////////////////////////////////////////////////////////////////////////////////////
	 
	public static byte[] getMapData(int s, int type) {
		
		// Each map record is 7 bytes, so s = 2 copies bytes 14 to 20. type 0 reads ar_mapData, any
		// other type ar_mapData2. The returned array is the shared static one, replaced on each
		// call.
		mapData = null;
		System.gc();
		mapData = new byte[7];
		if (type==0) {
			System.arraycopy(Data.ar_mapData, 7*s, mapData, 0, 7);
		}
		else {
			System.arraycopy(Data.ar_mapData2, 7*s, mapData, 0, 7);
		}
		
		return mapData; 
	}

	public static int getRandomInt(int n) { 
		// The unsigned shift clears the sign bit, so the result is in 0..n-1; n = 0 throws
		// ArithmeticException.
		return (random.nextInt() >>> 1) % n; //이것을 쓰면 음수 안나옴
	}
	
	public abstract void init();
	public abstract void mStartApp();
	public void pauseApp(){};
	public void resumeApp(){};
	public abstract void mDestroyApp();

	/**
	 * Returns null if the asset cannot be opened.
	 */
	public static Bitmap loadImage(String file ) {
		Bitmap img = null;
		assetsmanager = mContext.getResources().getAssets();
		
		try {
			InputStream is;
			is=assetsmanager.open(file+".png");
			img = BitmapFactory.decodeStream(is);
			is.close();
			is = null;
		} catch (Exception e) {
			System.out.println("loadImage excep !!! ---> " + file);
		}
		
		return img;
	}

	/**
	 * Each entry of ar indexes file, and a negative entry leaves a null slot. Any failure discards
	 * the whole array and returns null.
	 */
	public static Bitmap[] loadImages(String[] file, byte[] ar ) {
		Bitmap[] res = null;
		InputStream is=null;
		assetsmanager = mContext.getResources().getAssets();
		int len = ar.length;
		res = new Bitmap[len];
		
		int i = 0;
		try {
			for (i=0; i<len; i++) {
				if (ar[i]>=0) {
					is = assetsmanager.open(file[ar[i]]+".png");
					res[i] = BitmapFactory.decodeStream(is);
					is.close();
				}
				else res[i] = null;
			}
		} catch (Exception e) {  res = null;
			System.out.println("loadImages(int[] file, byte[] ar) excep !!!");
		}
		
		return res;
	}
	
	/**
	 * Loads file[s] through file[s+len-1]; a failure returns null.
	 */
	public static Bitmap[] loadImages(String[] file, int s, int len ) {
		Bitmap[] res = null;
		InputStream is;
		assetsmanager = mContext.getResources().getAssets();
		res = new Bitmap[len];
		int i = 0;
		
		try {
			for (i=0; i<len; i++) {
				is=assetsmanager.open(file[s+i]+".png");
				res[i] = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {  res = null;
			System.out.println("loadImages excep !!!");
		}
		
		return res;
	}

	public static Bitmap[] loadImages2(String[] file, int s) {
		Bitmap[] res = null;
		InputStream is;
		assetsmanager = mContext.getResources().getAssets();
		// Loads every name from index s to the end of file.
		int len = file.length - s;
		res = new Bitmap[len];
		int i = 0;
		
		try {
			for (i=0; i<len; i++) {
				is=assetsmanager.open(file[s+i]+".png");
				res[i] = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {  res = null;
			System.out.println("loadImages excep !!!");
		}
		
		return res;
	}
	
	public static Bitmap[] loadImages(String[] file ) {
		
		int len = file.length;
		Bitmap[] res = null;
		InputStream is;
		assetsmanager = mContext.getResources().getAssets();
		res = new Bitmap[len];
		int i = 0;
		
		try {
			for (i=0; i<len; i++) {
				is=assetsmanager.open(file[i]+".png");
				res[i] = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {  res = null;
			System.out.println("loadImages(int[] file) excep 8888888888888888888888888888888888888888!!!" + e);
		}
		
		return res;
	}
	
	/**
	 * Builds names from a numeric suffix: "bg" with len 3 opens bg0.png, bg1.png and bg2.png.
	 */
	public static Bitmap[] loadImages(String file, int len) {  ////// 0부터 len-1 까지
		
		Bitmap[] res = null;
		InputStream is;
		assetsmanager=mContext.getResources().getAssets();
		res = new Bitmap[len];
		int i = 0;
		
		try {
			for (i=0; i<len; i++) {
				is=assetsmanager.open(file+i+".png");
				res[i] = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {  res = null;
			System.out.println("loadImages excep !!! ---> " + file);
		}
		
		return res;
	}

	/**
	 * Uses only the first column of each row from pos onward.
	 */
	public static Bitmap[] loadImages2(String[][] file, int pos, int len ) {
		
		Bitmap[] res = null;
		InputStream is;
		res = new Bitmap[len];
		int i = 0;
		
		try {
			for (i=0; i<len; i++) {
				is=assetsmanager.open(file[pos+i][0]+".png");
				res[i] = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {  res = null;
			System.out.println("loadImages2(int[][] file, byte ar[]) excep 2 !!!");
		}
		
		return res;
	}
	
	public static Bitmap[] loadImages2(String[][] file, byte[] ar ) {
		
		Bitmap[] res = null;
		InputStream is;
		int len = ar.length;
		res = new Bitmap[len];
		int i = 0;
		
		try {
			for (i=0; i<len; i++) {
				if (ar[i]>=0) {
					is=assetsmanager.open(file[ar[i]][0]+".png");
					res[i] = BitmapFactory.decodeStream(is);
					is.close();
				}
				else res[i] = null;
			}
		} catch (Exception e) {  res = null;
			System.out.println("loadImages2(int[][] file, byte ar[]) excep 2 !!!");
		}
		
		return res;
	}
	
////////////////////////// Sprite //////////////////////////////////////// 
	
	public static Sprite[] createSprite(String file) {
		// The anchor centers the image: a 100x60 bitmap gets offsets -50 and -30. On failure the
		// single slot stays null.
		Sprite[] move = new Sprite[1];
		InputStream is;
		Bitmap img;

		assetsmanager = mContext.getResources().getAssets();
		try {
			is = assetsmanager.open(file+".png");
			img = BitmapFactory.decodeStream(is);
			is.close();
			move[0] = new Sprite(img, -img.getWidth()/2, -img.getHeight()/2);
		} catch (Exception e) { System.out.println("createSprite(int file) exception!!!");}
		
		return move;
	}

	/**
	 * Images come from the unit folder; sprite i uses offset[2*i] and offset[2*i+1], negated.
	 * After a failure the array is still returned, with the remaining slots null.
	 */
	public static Sprite[] createSprites(String[] file, int[] offset, byte cnt) {
		Sprite[] move;
		InputStream is;
		assetsmanager = mContext.getResources().getAssets();

		Bitmap[] img = new Bitmap[cnt];
		move = new Sprite[cnt];
		
		try {
			for (int i=0; i<cnt; i++) {
				is = assetsmanager.open("unit/"+file[i]+".png");
				img[i] = BitmapFactory.decodeStream(is);
				is.close();
				move[i] = new Sprite(img[i], -offset[2*i], -offset[2*i+1]);
			}
		} catch (Exception e) { System.out.println("createSprites(MONSTER) excep !!!----> "+offset[0]); }
		
		return move;
	}
	
	/**
	 * Names are read from index s, but offsets are always read from index 0.
	 */
	public static Sprite[] createSprites(String[] file, int[] offset, int s, int len) {
		Sprite[] move;
		InputStream is;
		assetsmanager = mContext.getResources().getAssets();
		
		Bitmap[] img = new Bitmap[len];
		move = new Sprite[len];
		
		try {
			for (int i=0; i<len; i++) {
				is = assetsmanager.open("unit/"+file[i+s]+".png");
				img[i] = BitmapFactory.decodeStream(is);
				is.close();
				move[i] = new Sprite(img[i], -offset[2*i], -offset[2*i+1]);
			}
		} catch (Exception e) { System.out.println("createSprites(MONSTER) excep !!!----> "+offset[0]); }
		
		return move;
	}
	
	public static Sprite[] createSprite2(String file) {
		Sprite[] move = new Sprite[1];
		InputStream is;
		Bitmap img;

		assetsmanager = mContext.getResources().getAssets();
		try {
			is = assetsmanager.open(file+".png");
			img = BitmapFactory.decodeStream(is);
			is.close();
			// Same as createSprite with the y offset moved by 50 more: a 100x60 bitmap gets -50
			// and -80.
			move[0] = new Sprite(img, -img.getWidth()/2, -img.getHeight()/2-50);

		} catch (Exception e) { System.out.println("createSprite(int file) exception!!!");}
		
		return move;
	}
	
	
	public static int getCrtPix(int pix) {	//320 기준 좌표를 화면 높이에 맞춤
		// Example: with scrH 720, pix 160 becomes 160 * 720 / 320 = 360.
		return pix * scrH / 320;
	}
    
	public static void vibration(int n) {
		if (doVib && vib != null) {
			// Cancelling first lets a new vibration replace one already running; the length is n/4
			// ms, so 200 gives 50.
			vib.cancel();
			vib.vibrate(n/4);
		}
	}
	     	
    public static byte[] getFileToBytes(String path) {
        byte[] data = null;
        try {
        	InputStream is = main.getClass().getResourceAsStream(path);
            // The extra byte keeps the buffer from being full once the available bytes are read,
            // so the loop normally ends on -1 without growing. The returned array is longer than
            // the content, with zero bytes after it.
            data = new byte[is.available()+1];

            int offset = 0;
            while(true){
            	int len = is.read(data, offset, data.length-offset);
            	if ( len == -1) { // done
            		break;
            	}
            	offset += len;
            	
            	// When a read fills the buffer, it grows by 4096 bytes and the read goes on.
            	if ( offset == data.length ) {
            		// 버퍼가 가득 차면 4096 바이트 늘림
            		byte[] bb = new byte[data.length + 4096];
            		System.arraycopy(data, 0, bb, 0, offset);
            		data = bb;
            	}
            }
            is.close();
            is = null;

        } catch (Exception e) {
            System.out.println(e);
        }
        return data;        
    }
    
	public static char[] loadChar( String str) {
		System.gc();
        // Characters fill this 500-char buffer from the start; slots not read stay '\0', and any
        // exception just returns what was read.
        char  tmp[] = new char[500];
        
        try (InputStream is = main.getClass().getResourceAsStream( str);
			Reader fis = new InputStreamReader( is)) {
			int i = 0, x;
			while( ( x = fis.read()) != -1 ) { tmp[ i] = (char)x; i++;}
		} catch( Exception e ) { }
        
        return tmp;
	}

	public static boolean isTouch(int[] ar, float x, float y) {
		// A null rectangle counts as a hit.
		if (ar==null) return true;
		
		// ar holds x and y offsets from the canvas midpoint, then width and height. With midX 400,
		// midY 240 and ar {-50, 20, 100, 40}, the box spans x 350..450 and y 260..300.
		int sx = MCanvas.midX + ar[0];
		int sy = MCanvas.midY + ar[1];
		int ex = sx + ar[2];
		int ey = sy + ar[3];
		
		rTou.set(sx, sy, ex, ey);
		
		return rTou.contains(x, y);
	}
	
	/**
	 * Same test, but ar holds absolute screen coordinates.
	 */
	public static boolean isTouchNoAdt(int[] ar, float x, float y) {
		
		int sx = ar[0];
		int sy = ar[1];
		int ex = sx + ar[2];
		int ey = sy + ar[3];
		
		rTou.set(sx, sy, ex, ey);
		
		return rTou.contains(x, y); 
	}

	public void ShowToast(Context app, String str) {
		Toast.makeText(app, str, Toast.LENGTH_LONG).show();
	}
		
	public void setMyGame(MyGame mygame) {
		mgame = mygame;
	}
	
	/**
	 * Volume is 0.3 for x from 0 to scrWW and lower off screen, floored at 0.12. With ww 800, x =
	 * -100 gives 500/800 = 0 in integer division, so 0.3. x = -200 gives 1, so 0.3 - 1 falls below
	 * the floor and 0.12 is returned.
	 */
	public static float getRealVol(int x){
        float vol = 0.3f;
        final float minVol = 0.12f;
        int ww = MMain.scrWW;
                
        if(x < 0){            
            vol = 0.30f - (-x*5)/ww;
            if(vol < minVol)return minVol;
        }else if(x > ww){
            vol = 0.30f- (x*5-ww)/ww;
            if(vol < minVol)return minVol;
        }
        return vol;
    }
	
///////////////////////////////////////////////////////////////

	public static int getPercent(int achieve, int scale, int chk) {
		
		// A zero or negative chk returns 0 instead of dividing; achieve 3, scale 100, chk 4 gives
		// 75.
		if (chk>0)
			return (achieve * scale)/chk;
		else return 0;
	}
	
	public static int getScore() {
		// Each star is worth 30, 50 or 70 points for LEVEL_MODE 0, 1 or 2.
		return TOT_STAR * (30+20*LEVEL_MODE);
	}
	
	public static int getStar(int s) {
		// Inverse of getScore with integer division: in mode 1, 260 gives 5.
		return s / (30+20*LEVEL_MODE);
	}
	
	public static int getCurTime() {
		// Seconds since the epoch, cut to an int.
		return (int)(System.currentTimeMillis()/1000);
	}
	
	public static void chkWeek() {
		
		Calendar cal = Calendar.getInstance();
		int sw = cal.get(Calendar.DAY_OF_WEEK); 

		// Reset first so the flag clears on weekdays; only Saturday and Sunday set it.
		EVENT_WEEK = false;
		if ( sw == Calendar.SUNDAY || sw == Calendar.SATURDAY) {
			EVENT_WEEK = true;
		}
	}

	public static int getRemainTime(int rw, int ws, int cur) {
		// rw is a duration, ws a start time and cur the current time: 600, 1000 and 1250 give 350.
		// A non-positive cur or an expired time gives 0.
		rw = rw - (cur - ws);
		if (cur<=0||rw<=0) rw = 0; 
		return rw;
	}
	
	public static void printMemory(Canvas g) {
		long free = rt.freeMemory();
		long total = rt.totalMemory();
		
		// Draws free and total heap bytes at x 100, y 0.
		MDraw.drawString(g, 100,0, free+"/"+total, Color.BLACK, 0);
	}
	
	public static void printMemory(String s) {
		System.gc();
	}

	public static void LOG(int n) {
		System.out.println("LOG CHECK ["+n+"]");
	}
	
	public static void LOG(String s) {
		System.out.println(s);
	}
	
	public static void pause(int time) {
	}

}
