/*
 * A base game View that drives a timer-paced game loop, buffers key input, coordinates repaints
 * with the UI thread, and persists player progress as byte records. scheduleTask starts a
 * java.util.Timer whose ticks call mRun and then run2. run2 waits for the first real paint, drains
 * the key ring buffer that onKeyDown and onKeyUp fill, requests a repaint and spins until onDraw
 * reports it finished, then sleeps out the rest of timerDelay. The static fields hold images,
 * localized strings, popup and help state, and sound state. The save and load pairs pack MMain and
 * Data fields into big-endian byte arrays stored through MyGame under record ids 0 (progress), 1
 * (options) and 2 (extra data).
 */
package com.melnetix.nakedkingH;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.icu.util.Calendar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MCanvas extends View{
    public static MyGame ma;
    public static final boolean JAVA_STD_REPAINT = true;
    public static boolean IS_CONNECTING;
    public static byte LINK_TYPE;
    public static String CON_RESULT;
    public static int connect_cnt;
    
    Paint p = new Paint();
    protected boolean runThread = true;
    public boolean inited = false;
    public boolean disabled = true;
    public boolean notPainted = true;
    
    /**
     * Written by onDraw on the UI thread and polled by run2 on the timer thread, which is why it
     * is volatile; false means a posted repaint has not yet been drawn.
     */
    private volatile boolean repaintComplete = true;
    private boolean needRepaint = false;
    
    public static int ADT_W;
    public static int ADT_H;
    
    public static int refX, refY;
    public static float dispW, dispH;
    public static int midX, midY, adtX, adtY, stdX, stdY;

    public static Bitmap[] globalImg;
    public static Bitmap[] imgMap;
    public static Bitmap[] imgPotion;
    public static Bitmap[] optionImg;
    public static Bitmap imgFace;
    public static Bitmap[] imgUiIcon;
    public static Bitmap[] imgShopItem;
    public static Item[] itemCoin;

    
    public static String[] strGlobal, strInfo, strBuf, strPopup, strMsg, strKingHelp, strGameHelp, strMonHelp;
    public static String[] strHeroHelp, strHeroName;
    public static String[] strDialog1, strDialog2;
    public static String[] str_thanks, str_unitDlg;
    public static String[] strUnitName, strUnitHelp;
    public static String[] strMonName;
    public static String[] str_Tip;
    public static String[] str_UnitTip;
    public static String[] str_mission, str_itemHelp, str_coinHelp;
    public static String[] strBossName, strBossDlg, strKingsItem, strDungeonItem, strShopItem, strShopItemHelp;
    public static String[] strStageName;
    public static String[] strLoadHelp, strOption, strEvent;
    public static String[] strPost;
    public static String[] strMenu, strMenuName;
    public static String[] strTutorial;
    
    public static Thread myThread;
    
    /**
     * The ring buffer shared by the UI thread (bufferKey) and the timer thread (keyProcess); one
     * slot always stays empty to tell full from empty, so it holds at most three pending keys.
     */
    protected static int[] keyBuffer = new int[4];
    private static final int MAX_KEY_BUFFER = 4;
    /**
     * Start is advanced only by keyProcess and end only by bufferKey; volatile makes each side's
     * update visible to the other thread.
     */
    protected static volatile int keyBufferStart;
    protected static volatile int keyBufferEnd;
    protected static int state;
    
    private static final boolean KEY_SYNCH = true;
    private static final int KEY_PRESSED = 0;
    private static final int KEY_RELEASED = 1;
    
    
    public static int offGKind;
    public static boolean onPopup, onHelp;
    public static boolean showKingHelp;
    public static int popupId, popupType, popupCnt;
    public static int onHelpCnt, helpId;
    
    public static char[] charPopup;
    public static char[] charHelp;
    
    public static int rectPointRate;
    static long stime;
    
    static int smogStrCnt, smogX, smogY, smogSpd;
    static String strSmog;
    
    public static int curVolume = 2;
    public static int maxVolume = 5;
    
    public static String sndName;
    public static boolean curLoop;
    
    
    protected void initBackBuf(int size) {
	}
    
    Timer timer;
    TimerTask myTask;
    
    public static SndPlayer sndPlayer;
    public static boolean isFold;
    /**
     * The pending dirty rectangle as inclusive corners; beginRepaint resets it to an inverted
     * empty box so the next union in setRepaint starts from the first area added.
     */
    private int paintX1, paintY1, paintX2, paintY2;
    
    public Path mPath = new Path();
    
    /**
     * sndPlayer is static, so only the first MCanvas creates it and later instances reuse it.
     */
    public MCanvas(Context context){
        super(context);
        if(sndPlayer == null) sndPlayer = new SndPlayer(context);

        strVersion = MyGame.getCurVersion(context);
        curVerCode =  MyGame.getVersionCode(context);
    }
    
    public static int TIMER_SLEEP = 60;
    /**
     * The target length in milliseconds of one run2 pass; run2 sleeps for whatever part of it the
     * work did not use.
     */
    public static int timerDelay = 20;
    String strVersion;
    int curVerCode;
    String strMissionVal;
    String strSecond;
    String strTip;
    
    public void init(int width, int height) {
        
	}
    
    public static void classLoad() {
        
	}
    
    /**
     * Fills the static image and string tables from resources; it must run before anything that
     * reads them, such as setKingHelp (strKingHelp) or createCoin (itemCoin).
     */
    public void setResource(){
    	globalImg = MMain.loadImages(RES.idResGlobalImg);
    	optionImg = MMain.loadImages(RES.idOpt);
    	
    	imgFace = MMain.loadImage("md");
    	imgMap = MMain.loadImages(RES.idUi_map);
    	imgPotion = MMain.loadImages(RES.idPotion);
    	imgUiIcon = MMain.loadImages("ui", 8);
    	imgShopItem = MMain.loadImages("sitem", 8);

    	
    	strGlobal = getResources().getStringArray(R.array.strGlobal);
        strInfo = getResources().getStringArray(R.array.strInfo);
        strBuf = getResources().getStringArray(R.array.strBuf);
        
        strPopup = getResources().getStringArray(R.array.popup_messages);
        strMsg = getResources().getStringArray(R.array.shot_messages);

        strKingHelp = getResources().getStringArray(R.array.king_help);
        strGameHelp = getResources().getStringArray(R.array.str_gameHelp);
        strTutorial = getResources().getStringArray(R.array.str_tutorial);

        strMonHelp = getResources().getStringArray(R.array.strMonHelp);
        strHeroHelp = getResources().getStringArray(R.array.strHeroHelp);
        strHeroName = getResources().getStringArray(R.array.strHeroName);
        
        strDialog1 = getResources().getStringArray(R.array.strDialog_1);
        strDialog2 = getResources().getStringArray(R.array.strDialog_2);
       
        str_thanks = getResources().getStringArray(R.array.str_thanks);
        str_unitDlg = getResources().getStringArray(R.array.str_unitDlg);
        
        strUnitName = getResources().getStringArray(R.array.strUnitName);
        strUnitHelp = getResources().getStringArray(R.array.strUnitHelp);
        
        strMonName = getResources().getStringArray(R.array.strMonName);
        str_UnitTip = getResources().getStringArray(R.array.str_UnitTip);
        
        str_mission = getResources().getStringArray(R.array.str_mission);
        str_itemHelp = getResources().getStringArray(R.array.str_itemHelp);
        str_coinHelp = getResources().getStringArray(R.array.str_coinHelp);

        strBossDlg = getResources().getStringArray(R.array.strBossDlg);
        strBossName = getResources().getStringArray(R.array.strBossName);
        strKingsItem = getResources().getStringArray(R.array.strKingsItem);
        strDungeonItem = getResources().getStringArray(R.array.strDungeonItem);
        strShopItem = getResources().getStringArray(R.array.strShopItem);
        strShopItemHelp = getResources().getStringArray(R.array.strShopItemHelp);
        
        strStageName = getResources().getStringArray(R.array.strStageName);
        str_Tip = getResources().getStringArray(R.array.strTip);        
        
        strLoadHelp = getResources().getStringArray(R.array.strLoadHelp);
        
        strOption = getResources().getStringArray(R.array.strOption);
        strEvent = getResources().getStringArray(R.array.strEvent);
        
        strPost = getResources().getStringArray(R.array.strPost);
        strMenu = getResources().getStringArray(R.array.strMenu);
        strMenuName = getResources().getStringArray(R.array.strMenuName);
        
        // Twenty coin items are built, and all of them are given the same bitmap array from the
        // item image set.
        itemCoin = new Item[20];
        Bitmap[] bm = MMain.loadImages(RES.idItem[4]);
        for(int i=0; i<itemCoin.length; i++)    itemCoin[i] = new Item(bm);
    }
    
    public void initiate() {
	}
    
    public void destroy(){
        
    }
    
    /**
     * Marks the whole logical screen, from 0,0 to scrW-1,scrH-1, as dirty and asks the UI thread
     * to redraw.
     */
    protected synchronized void setRepaint(View mView) {
        paintX1 = 0;
        paintY1 = 0;
        paintX2 = MMain.scrW - 1;
        paintY2 = MMain.scrH - 1;
        needRepaint = true;
        mView.postInvalidate();
    }
    
    /**
     * Grows the dirty rectangle to include the new area. For example, after a reset to (scrW,
     * scrH, 0, 0), a call with x=10, y=20, w=30, h=40 gives corners (10, 20) and (39, 59).
     */
    protected synchronized void setRepaint(View mView, int x, int y, int w, int h) {
        paintX1 = Math.min(x, paintX1);
        paintY1 = Math.min(y, paintY1);
        paintX2 = Math.max(x + w - 1, paintX2);
        paintY2 = Math.max(y + h - 1, paintY2);
        needRepaint = true;
        mView.postInvalidate();
    }

    /**
     * Turns the sprite's reference point into its top-left corner by subtracting refX and refY,
     * then marks the image's full size.
     */
    protected void setRepaint(View mView, int x, int y, Sprite spr) {
        setRepaint(mView, x - spr.refX, y - spr.refY, spr.img.getWidth(), spr.img.getHeight());
    }
    
    /**
     * Posts an invalidate for the rectangle collected so far by passing it back through
     * setRepaint, whose union with itself leaves it unchanged. It then resets the bounds so later
     * setRepaint calls collect the next frame's area.
     */
    protected synchronized void beginRepaint(View mView) {
        needRepaint = false;
        repaintComplete = false;
        int X1 = paintX1;
        int Y1 = paintY1;
        setRepaint(mView, X1, Y1, paintX2 - X1 + 1, paintY2 - Y1 + 1);
        paintX1 = MMain.scrW;
        paintY1 = MMain.scrH;
        paintX2 = 0;
        paintY2 = 0;
    }
    
    /**
     * Runs on the timer thread from run2, so mKeyPressed and mKeyReleased run in step with the
     * game loop and not on the UI thread.
     */
    private void keyProcess() {
        while (keyBufferStart != keyBufferEnd) {
            int key = keyBuffer[keyBufferStart];
            keyBufferStart = (keyBufferStart + 1) % keyBuffer.length;
            // released keys are buffered with an offset of 1000
            if (key >= 800) {
                key -= 1000;
                mKeyReleased(key);
            } else {
                mKeyPressed(key);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Drawing code works in logical coordinates; this scale maps them onto the real view size.
    	canvas.scale(dispW, dispH);
		canvas.save();
		
    	realPaint(canvas);
    	
    	repaintComplete = true;
    }
    
    protected void drawPopup(Canvas canvas) {
		
	}
    
    
    /**
     * Draws a frame for onDraw. Only a frame drawn after init clears notPainted, which is what
     * releases run2's startup wait.
     */
    private void realPaint(Canvas canvas) {
        // Until initialization is done, the frame is only a black fill of the logical screen, and
        // notPainted stays true.
        if (!inited) {
        	p.setColor(Color.rgb(0, 0, 0));
    		canvas.drawRect(new RectF(0, 0, MMain.scrW, MMain.scrH), p);
            return;
        }
        
        mPaint(canvas);
        drawPopup(canvas);
        
        notPainted = false;
    }

    protected void mPaint(Canvas canvas) {
	}
    
    public void mRun() {
	}
    
    /**
     * One tick of the game loop, called from the timer task after mRun.
     */
    public void run2() {
        if (myThread == null) {
            myThread = Thread.currentThread();
        }
        try {
            // Blocks the first ticks until realPaint has drawn an initialized frame; stop sets
            // notPainted again, so the wait repeats after a restart.
            while (notPainted) {
                Thread.sleep(10);
            }
        } catch (Exception e) { }
        // Key events are ignored by onKeyDown and onKeyUp until this point, which prevents input
        // from being buffered before the first frame.
        disabled = false;
        mRun0();
        // The frame's start time is taken after mRun0, so only key handling and the repaint wait
        // count against timerDelay.
        stime = System.currentTimeMillis();
        keyProcess();
        // Waits for onDraw to set repaintComplete so the next tick does not change state while the
        // UI thread is still drawing this frame.
        if (needRepaint) {
            needRepaint = false;
            beginRepaint(this);
            while (!repaintComplete) {
                Thread.yield();
            }
        }
        long ctime = System.currentTimeMillis();
        // For example, with timerDelay 20 and 12 ms spent since stime, it sleeps 8 ms; if 25 ms
        // were spent, the value is negative and it only yields.
        long sleepTime = timerDelay + stime - ctime;
        try {
            if (sleepTime > 0) {
                stime = ctime + sleepTime;
                Thread.sleep(sleepTime);
            } else {
                stime = ctime;
                Thread.yield();
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
        // Counts ticks since the last setState or scheduleTask, which gives states a frame
        // counter.
        stateCount++;
    }
    
    public void mRun0() {
    }
    
    protected void initState(int newState) {
	}
    
    public static int stateCount;
    /**
     * initState runs before state changes, so it can still read the old state; the tick counter
     * then restarts from zero.
     */
    protected void setState(int newState) {
    	this.initState(newState);
    	stateCount = 0;
    	state = newState;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("mCanvas onKeyDown "+disabled, keyCode+"");
		// The key is still reported as handled while disabled, so the event does not pass on to
		// other handlers.
		if (disabled) return true;
		
		bufferKey(keyCode);
		return true;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("mCanvas onKeyUp "+disabled, keyCode+"");
		if (disabled) return true;
		
		// Releases go into the same buffer with 1000 added to the key code, so keyProcess can tell
		// them apart from presses.
		bufferKey(keyCode + 1000);
		return true;
    }
    
    /** Adds a key to the ring buffer that mRun empties; a key that finds it full is dropped. */
    private static void bufferKey(int key) {
		// For example, with start 0 and end 3, (3+1)%4 equals start, so the buffer is full and the
		// key is not stored.
		if ((keyBufferEnd + 1) % keyBuffer.length == keyBufferStart) return;
		keyBuffer[keyBufferEnd] = key;
		keyBufferEnd = (keyBufferEnd + 1) % keyBuffer.length;
    }
    
    protected void mKeyReleased(int keyCode) {
	}
    
    protected void mKeyPressed(int keyCode) {
	}
    

    
    public static int getAdtVal(int val) {
		return val;
	}

    
    /**
     * Replaces any running timer with a new one that calls mRun and then run2 every delay
     * milliseconds. java.util.Timer runs tasks on a single background thread, so run2's own sleep
     * also delays the next tick.
     */
    public void scheduleTask(int delay) {
    	runThread = true;
    	stateCount = 0;
    	if (myTask != null) {
    		myTask.cancel();
    		myTask = null;
    	}
    	if (timer != null) {
    		timer.cancel();
    		timer = null;
    	}
        try {
            timer = new Timer();
            myTask = new TimerTask() {
				public void run() {
				    mRun();
					run2();
				}
			};
            // Schedules the first run at once and repeats with a fixed delay between runs.
            timer.schedule(myTask, 0, delay);
        } catch (NullPointerException e) {
        	e.printStackTrace();
            System.out.println("timer::"+timer);
            System.out.println("myTask::"+myTask);
        }
    }
    
    /**
     * Restarts the loop with the new period only while a timer exists, so after stop it does not
     * start the loop again.
     */
    public void setTimerSleep(int timerSleep){
    	if (timer != null) scheduleTask(timerSleep);
    }
    
    
    /**
     * Halts the loop and sound. notPainted is set to true so that a later scheduleTask waits again
     * for a fresh initialized paint.
     */
    public void stop() {
        disabled = true;
        notPainted = true;
        runThread = false;
        if (myTask != null) {
    		myTask.cancel();
    		myTask = null;
    	}
        if (timer != null) {
    		timer.cancel();
    		timer = null;
    	}
        sndPlayer.stop();
    }
    
    /**
     * Changes only run2's pacing target, not the Timer period set by scheduleTask.
     */
    public void setTimer(int delay) {
        timerDelay = delay;
    }
    
    /**
     * The name and loop flag are stored before the volume check, so they are recorded even when
     * the volume is zero and nothing plays.
     */
    public static void PlaySound(String sndName, boolean loop) {
    	MCanvas.sndName = sndName;
    	curLoop = loop; 
    	if(curVolume==0) return;
    	
		if(sndPlayer != null) sndPlayer.stop();
		try {
			sndPlayer.play(null, curLoop);
		} catch(Exception e){}
    }
    
    /**
     * Has no null check, so it needs an MCanvas to have been constructed so that sndPlayer exists.
     */
    public static int getVol(){
    	return sndPlayer.getVolume();
    }
    
    public static void StopSound() {
    	if(sndPlayer!=null) {
    		sndPlayer.pause();
    	}
    }
    
    public static void restartSound() {
    	if(sndPlayer!=null) {
    		sndPlayer.restart();
    	}
    }
    
    
    public static void saveOptData() {saveOptData(true);}
    
    /**
     * Option record 1 is three bytes: locale type, then effects on (1 or 0), then background off
     * (1 or 0). isUpdate chooses between updating the record and creating it.
     */
    public static void saveOptData(boolean isUpdate){
        byte[] data = null;
        try {
            data = new byte[3];
            data[0] = MMain.LOCALE_TYPE;
            data[1] = (byte)(MMain.onEff ? 1 : 0);
            data[2] = (byte)(MMain.offBg ? 1 : 0);
            
            if(isUpdate)    MyGame.updateDB(1, data, (byte)0);
            else                MyGame.createDB(1, data, (byte)0);
        }catch(Exception e) {
            System.out.println(e);
        }finally{
            // Closes the shared database handle after each save, whether or not it succeeded.
            if(MyGame.db != null) MyGame.db.close();
        }
    }
    
    /**
     * If reading fails for any reason, including a record shorter than three bytes, the options
     * are reset to effects on, background on and locale type 1, and a new record is created with
     * them.
     */
    public static void loadOptData(){
        byte[] data = null;
        try{
            data = MyGame.selectDB(1, (byte)0);
            MMain.LOCALE_TYPE = data[0];
            MMain.onEff = (data[1] ==  1 ? true : false);
            MMain.offBg = (data[2] ==  1 ? true : false);
        } catch(Exception e){
            MMain.onEff = true;
            MMain.offBg = false;
            MMain.LOCALE_TYPE = 1;
            saveOptData(false);
        } finally{
            if(MyGame.db != null) MyGame.db.close();
        }
    }
    
    public static void saveGameData(){
        saveGameData(true);
    }
    
    /**
     * Record 0 is sized from the current array lengths. For example, with 9 units, 30 stages and
     * 10 entries each for items, levels and experience: 25 + 9 + 30 + 40 + 40 + 40 = 184 bytes.
     */
    public static void saveGameData(boolean isUpdate){
        byte[] data = null;
        int idx = 0;
        
        int arr1Len = MMain.ar_getUnit.length;
        int arr2Len = 4*MMain.itemData.length;
        int arr3Len = 4*MMain.unitLv.length;
        int arr4Len = 4*MMain.unitExp.length;
        int arr5Len = MMain.stageClear.length;
        
        // The header is 25 bytes: five single-byte fields followed by five 4-byte ints (5 + 5*4 =
        // 25). The five arrays are written after it, and the int arrays take 4 bytes per element.
        int totLen = 25+arr1Len+arr2Len+arr3Len+arr4Len+arr5Len;
        
        try {
            data = new byte[totLen];
            
            data[idx++] = MMain.MAP_NO;
            data[idx++] = MMain.BUILD_STEP;
            
            data[idx++] = MMain.DUNGEON_STAGE;
            data[idx++] = MMain.LEVEL_MODE;
            data[idx++] = MMain.DUNGEON_CLEAR;
            
            int2byte(data, idx, MMain.HIGH_SCORE);idx+=4;
            int2byte(data, idx, MMain.TOT_STAR);idx+=4;
            int2byte(data, idx, MMain.BEST_KILL);idx+=4;
            int2byte(data, idx, MMain.CASTLE_EXP);idx+=4;
            int2byte(data, idx, MMain.HIGH_SCORE2);idx+=4;
            MMain.LOG("SCORE=========3================="+MMain.HIGH_SCORE2);
            
            // The write order here (unit bytes, stage bytes, then item, level and experience ints)
            // must match the read order in loadGameData byte for byte.
            for(int i=0;i<MMain.ar_getUnit.length;i++){
                data[idx] = MMain.ar_getUnit[i]; idx++;
            }

            for(int i=0;i<MMain.stageClear.length;i++){
                data[idx] = MMain.stageClear[i]; idx++;
            }
            
            for(int i=0;i<MMain.itemData.length;i++){
                int2byte(data, idx, MMain.itemData[i]);idx+=4;
            }
            
            for(int i=0;i<MMain.unitLv.length;i++){
                int2byte(data, idx, MMain.unitLv[i]);idx+=4;
            }
            
            for(int i=0;i<MMain.unitExp.length;i++){
                int2byte(data, idx, MMain.unitExp[i]);idx+=4;
            }
            
            
            if(isUpdate)    MyGame.updateDB(0, data, (byte)0);
            else                MyGame.createDB(0, data, (byte)0);
        }catch(Exception e){
            MMain.LOG("SAVE DATA EXCEPTION.." + "=============================================="+e);
        }finally{
            if(MyGame.db != null) MyGame.db.close();
        }
    }
    
    
    /**
     * Reads record 0 in the same order saveGameData wrote it; any array whose length has changed
     * since the save shifts every field after it.
     */
    public static void loadGameData(){
        byte[] data = null;
        

        try{
            data = MyGame.selectDB(0, (byte)0);
            int idx = 0;
            MMain.MAP_NO = data[idx++];
            MMain.BUILD_STEP = data[idx++];
            
            MMain.DUNGEON_STAGE = data[idx++];
            MMain.LEVEL_MODE = data[idx++];
            MMain.DUNGEON_CLEAR = data[idx++];
            
            MMain.HIGH_SCORE = byte2int(data, idx);idx+=4;
            MMain.TOT_STAR = byte2int(data, idx);idx+=4;
            MMain.BEST_KILL = byte2int(data, idx);idx+=4;
            MMain.CASTLE_EXP = byte2int(data, idx);idx+=4;
            MMain.HIGH_SCORE2 = byte2int(data, idx);idx+=4;
            MMain.LOG("SCORE=========================="+MMain.HIGH_SCORE2);
            
            for(int i=0;i<MMain.ar_getUnit.length;i++){
                MMain.ar_getUnit[i] = data[idx];idx++;
            }
            
            for(int i=0;i<MMain.stageClear.length;i++){
                MMain.stageClear[i] = data[idx];idx++;
            }
            
            for(int i=0;i<MMain.itemData.length;i++){
                MMain.itemData[i] = byte2int(data, idx);idx+=4;
            }
            
            for(int i=0;i<MMain.unitLv.length;i++){
                MMain.unitLv[i] = byte2int(data, idx);idx+=4;
            }
            
            for(int i=0;i<MMain.unitExp.length;i++){
                MMain.unitExp[i] = byte2int(data, idx);idx+=4;
            }
            
        } catch(Exception e){
            MMain.LOG("LOAD DATA EXCEPTION.....================================================================..: " + e);
            MMain.itemData[4] = 99999999;
            saveGameData(false);
        } finally{
            if(MyGame.db != null) MyGame.db.close();
        }
    }

    /**
     * Record 2 has the layout: trophy int, saved dungeon byte, dungeon item bytes, event bytes,
     * potion ints, post-unit bytes, hero bytes, hero level bytes, hero experience ints, post hero
     * id, the no-ads flag, the current star int, item ints, then auto flags as 1 or 0.
     */
    public static void saveEtcData(boolean isUpdate){
        byte[] data = null;
        int idx = 0;
 
        try{
            // The buffer is a fixed 500 bytes and any unused tail stays zero. If the fields need
            // more than that, the index error is caught and logged, and nothing is stored.
            data = new byte[500];
            int2byte(data, idx, MMain.TOT_TROPHY);
            idx+=4;
            data[idx++] = MMain.SAVED_DUNGEON;
            
            for(int i=0;i<Data.dungeonItem.length;i++){
                data[idx] = Data.dungeonItem[i];idx++;
            }
            
            for(int i=0;i<Data.eventData.length;i++){
                data[idx] = Data.eventData[i];idx++;
            }
            
            for(int i=0;i<MMain.potionData.length;i++){
                int2byte(data, idx, MMain.potionData[i]);idx+=4;
            }
            
            for(int i=0;i<MMain.postUnitInfo.length;i++){
                data[idx] = MMain.postUnitInfo[i];idx++;
            }
            
            for(int i=0;i<MMain.ar_getHero.length;i++){
                data[idx] = MMain.ar_getHero[i];idx++;
            }
            
            for(int i=0;i<MMain.heroLv.length;i++){
                data[idx] = MMain.heroLv[i];idx++;
            }
            
            for(int i=0;i<MMain.heroExp.length;i++){
                int2byte(data, idx, MMain.heroExp[i]);idx+=4;
            }
            
            data[idx++] = MMain.postHeroId;
            data[idx++] = (byte)(MMain.NO_ADS ? 1 : 0);
            int2byte(data, idx, MMain.CUR_STAR);idx+=4;
            
            
            for(int i=0;i<MMain.itemData2.length;i++){
                int2byte(data, idx, MMain.itemData2[i]);idx+=4;
            }
            
            for(int i=0;i<MMain.itemAuto.length;i++){
                data[idx++] = (byte)(MMain.itemAuto[i] ? 1 : 0);
            }
            
            
            if(isUpdate)    MyGame.updateDB(2, data, (byte)0);
            else                MyGame.createDB(2, data, (byte)0);
        }catch(Exception e){
            MMain.LOG("SAVE ETC DATA EXCEPTION.................." + e);
        }finally{
            if(MyGame.db != null) MyGame.db.close();
        }
    }
    
    /**
     * Must read the fields in exactly the order saveEtcData writes them; the zero tail of the
     * 500-byte record is never read.
     */
    public static void loadEtcData(){
        byte[] data = null;

        try{
            data = MyGame.selectDB(2, (byte)0);
            int idx = 0;
            MMain.TOT_TROPHY = byte2int(data, idx);
            idx+=4;
            MMain.SAVED_DUNGEON = data[idx++];
            
            for(int i=0;i<Data.dungeonItem.length;i++){
                Data.dungeonItem[i] = data[idx];idx++;
            }
            
            for(int i=0;i<Data.eventData.length;i++){
                Data.eventData[i] = data[idx];idx++;
            }
            
            for(int i=0;i<MMain.potionData.length;i++){
                MMain.potionData[i] = byte2int(data, idx);idx+=4;
            }
            
            for(int i=0;i<MMain.postUnitInfo.length;i++){
                MMain.postUnitInfo[i] = data[idx];idx++;
            }
            
            for(int i=0;i<MMain.ar_getHero.length;i++){
                MMain.ar_getHero[i] = data[idx];idx++;
            }
            
            for(int i=0;i<MMain.heroLv.length;i++){
                MMain.heroLv[i] = data[idx];idx++;
            }
            for(int i=0;i<MMain.heroExp.length;i++){
                MMain.heroExp[i] = byte2int(data, idx);idx+=4;
            }
            
            MMain.postHeroId = data[idx++];
            MMain.NO_ADS = data[idx++] == 1 ? true : false;
            MMain.CUR_STAR = byte2int(data, idx);idx+=4;
            
            for(int i=0;i<MMain.itemData2.length;i++){
                MMain.itemData2[i] = byte2int(data, idx);idx+=4;
            }
            for(int i=0;i<MMain.itemAuto.length;i++){
                MMain.itemAuto[i] = data[idx++] == 1;
            }
            
            
        } catch(Exception e){
            MMain.LOG("LOAD ETC DATA EXCEPTION.................." + e);
            MMain.SAVED_DUNGEON = 0;
            for(int i=0;i<MMain.potionData.length;i++)   MMain.potionData[i] = 3;
            MMain.itemData2[6] = 30;
            saveEtcData(false);
        } finally{
            if(MyGame.db != null) MyGame.db.close();
        }
    }
    
    /**
     * Applies an int array according to the mode in data[0] and saves record 0. Any exception
     * returns false, but fields already changed stay changed.
     */
    public static boolean dataRestore(int[] data){
        try{
            int input_num = data[0];
            // Mode 120 marks every stage cleared and restores only the dungeon values; it is
            // checked before the general branch, so 120 never sets a map number.
            if(input_num ==120){
                for(int i=0;i<MMain.stageClear.length;i++)  MMain.stageClear[i] = 1;
                // data[20] packs two values in base 20; for example, 45 gives DUNGEON_CLEAR 2 and
                // SAVED_DUNGEON 5.
                MMain.DUNGEON_CLEAR = (byte)(data[20]/20);
                MMain.SAVED_DUNGEON = (byte)(data[20]%20);
                saveEtcData(true);
            }else if(input_num ==0) {
                if(!unitRestore(data)) return false;
            }else{
                // Any other value is the map number. data[2..10] give the unit kinds for slots 0
                // to 8, and data[11..19] give their levels, stored by unit kind rather than by
                // slot.
                MMain.MAP_NO = (byte)input_num;
                MMain.BUILD_STEP = (byte)data[1];
                for(int i=0;i<9;i++){
                    byte unit_kind = (byte)data[i+2];
                    // The byte cast makes kinds 128 to 255 negative, so those slots are skipped
                    // along with 0.
                    if(unit_kind > 0){
                        MMain.ar_getUnit[i] = unit_kind;
                        MMain.unitLv[unit_kind] = data[i+11];
                    }
                }
                
                if(data[0] >99){
                    for(int i=0;i<MMain.stageClear.length;i++)  MMain.stageClear[i] = 1;
                    MMain.DUNGEON_CLEAR = (byte)(data[20]/20);
                    MMain.SAVED_DUNGEON = (byte)(data[20]%20);
                    saveEtcData(true);
                }else{
                    // Below map 100, every seventh entry of ar_mapData gives the number of leading
                    // stages to mark cleared; for example, map 3 reads index 21.
                    byte stage_val = Data.ar_mapData[data[0]*7];
                    for(int i=0;i<stage_val;i++)    MMain.stageClear[i] = 1;
                }
                
                // data[21..30] overwrite the first ten dungeon item bytes.
                for(int i=0;i<10;i++)   Data.dungeonItem[i] = (byte)data[i+21];
            }
            
            saveGameData();
            return true;
        } catch(Exception e){
            return false;
        }
    }
    
    /**
     * Uses the same layout as the general restore branch for data[0..20]. data[21] gives the
     * stars, data[22..27] the hero kinds for slots 0 to 5, and data[28..33] their levels, stored
     * by hero kind. Post-unit info is then cleared and both records are saved.
     */
    public static boolean dataSave(int[] data){
        try{
            MMain.MAP_NO = (byte)data[0];
            MMain.BUILD_STEP = (byte)data[1];
            for(int i=0;i<9;i++){
                byte unit_kind = (byte)data[i+2];
                if(unit_kind > 0){
                    MMain.ar_getUnit[i] = unit_kind;
                    MMain.unitLv[unit_kind] = data[i+11];
                }
            }
            
            if(data[0] >99){
                for(int i=0;i<MMain.stageClear.length;i++)  MMain.stageClear[i] = 1;
                MMain.DUNGEON_CLEAR = (byte)(data[20]/20);
                MMain.SAVED_DUNGEON = (byte)(data[20]%20);
                saveEtcData(true);
            }else{
                byte stage_val = Data.ar_mapData[data[0]*7];
                for(int i=0;i<stage_val;i++)    MMain.stageClear[i] = 1;
            }
            
            // The star total comes from MMain.getStar applied to data[21], not from data[21]
            // itself.
            MMain.TOT_STAR = MMain.getStar(data[21]);
            for(int i=0;i<6;i++){
                byte hero_kind = (byte)data[i+22];
                if(hero_kind > 0){
                    MMain.ar_getHero[i] = hero_kind;
                    MMain.heroLv[hero_kind] = (byte)data[i+28];
                }
            }
            
            for(int i=0;i<MMain.postUnitInfo.length;i++)    MMain.postUnitInfo[i] = 0;
            saveGameData();
            saveEtcData(true);
        } catch(Exception e){
            return false;
        }
        return true;
    }
    
    /**
     * data[1] is the unit slot, data[2] the kind placed in it, and data[3] the level stored for
     * that kind; a bad index is caught and returns false before anything is saved.
     */
    public static boolean unitRestore(int[] data){
        try{
            byte unit_idx = (byte)data[1];
            byte unit_kind = (byte)data[2];
            byte unit_lv = (byte)data[3];

            MMain.ar_getUnit[unit_idx] = unit_kind;
            MMain.unitLv[unit_kind] = unit_lv;
            saveGameData();
        } catch(Exception e){
            return false;
        }
        return true;
    }
    
    /**
     * Builds the id from the two-digit month and day, then a number from 0 to 9999 that is not
     * zero-padded.
     */
    public static String getUserId(){
        Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat day = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat month = new SimpleDateFormat("MM", Locale.getDefault());
        
        // Truncating the tenth-second count to int can make it negative, and abs keeps the suffix
        // non-negative; for example, 1234567 ms gives 12345 and then 2345.
        int tenths = (int)(System.currentTimeMillis() / 100);
        tenths = Math.abs(tenths % 10000);
        return month.format(curDate)+day.format(curDate)+Integer.toString(tenths);
    }
    
    /**
     * Resets progress fields in memory only; it does not save, and it leaves options, potions,
     * itemData, itemData2 and event data unchanged.
     */
    public static void dataInit(){
        MMain.MAP_NO = 0;
        MMain.BUILD_STEP = 0;
        MMain.HIGH_SCORE = 0;
        MMain.HIGH_SCORE2 = 0;
        MMain.TOT_STAR = 0;
        MMain.BEST_KILL = 0;
        MMain.CASTLE_EXP = 0;
        MMain.DUNGEON_CLEAR = 0;
        
        MMain.TOT_TROPHY = 0;
        MMain.DUNGEON_CLEAR = 0;
        MMain.SAVED_DUNGEON = 0;

        for(int i=0;i<MMain.ar_getUnit.length;i++){
            // Slot 0 gets unit kind 1 and every other slot is emptied.
            if(i == 0)  MMain.ar_getUnit[i] = 1;
            else        MMain.ar_getUnit[i] = 0;
        }
        
        for(int i=0;i<MMain.stageClear.length;i++)  MMain.stageClear[i] = 0;
        
        for(int i=0;i<MMain.unitLv.length;i++)  MMain.unitLv[i] = 0;
        for(int i=0;i<MMain.unitExp.length;i++)  MMain.unitExp[i] = 0;
        for(int i=0;i<Data.dungeonItem.length;i++)  Data.dungeonItem[i] = 0;
        

        for(int i=0;i<MMain.postUnitInfo.length;i++)  MMain.postUnitInfo[i] = 0;
        
        for(int i=0;i<MMain.ar_getHero.length;i++){
            // Hero entries equal to 2 survive the reset; all others become 0.
            if(MMain.ar_getHero[i] != 2)    MMain.ar_getHero[i] = 0;
        }
        for(int i=0;i<MMain.heroLv.length;i++)  MMain.heroLv[i] = 0;
        for(int i=0;i<MMain.heroExp.length;i++)  MMain.heroExp[i] = 0;
    }
    
    /**
     * Writes val big-endian into four bytes starting at idx; for example, 300 becomes 0, 0, 1, 44.
     */
    public static void int2byte(byte[] data, int idx, int val){
        data[idx] = (byte)((val >> 24) & 0xFF);
        data[idx+1] = (byte)((val >> 16) & 0xFF);
        data[idx+2] = (byte)((val >> 8) & 0xFF);
        data[idx+3] = (byte)((val) & 0xFF);
    }
    
    /**
     * Masking each byte with 0xFF stops sign extension; for example, bytes 0, 0, 1, 44 give 256 +
     * 44 = 300, and a byte of -1 adds 255, not -1.
     */
    public static int byte2int(byte[] data, int idx){
        return (data[idx] & 0xFF)<<24
               | (data[idx+1] & 0xFF)<<16
               | (data[idx+2] & 0xFF)<<8
               | (data[idx+3] & 0xFF);
    }
    
    /**
     * Opens a popup and restarts its frame counter.
     */
    public static void setPopup(int id, byte type) {
        onPopup = true;
        MCanvas.popupId = id;
        MCanvas.popupType = type;
        MCanvas.popupCnt = 0;
    }
    
    /**
     * Starts the floating-text effect with its counter at 1 and a speed of 10.
     */
    public static void setSmogString(String str, int x, int y) {
        smogStrCnt = 1;
        MCanvas.strSmog = str;
        MCanvas.smogX = x;
        MCanvas.smogY = y;
        MCanvas.smogSpd = 10;
    }
    
    /**
     * Turns the chosen king help text into a char array; setResource must have run so that
     * strKingHelp is loaded.
     */
    public static void setKingHelp(int id) {
        onHelp = true;
        showKingHelp = true;
        onHelpCnt = 0;
        helpId = id;
        
        charHelp = null;
        System.gc();
        charHelp = strKingHelp[helpId].toCharArray();
    }
    
    /**
     * Revives only dead coins, so live coins keep their positions.
     */
    public static void createCoin(){
        for(int i=0;i<itemCoin.length;i++){
            // Places coins in rows of five, 10 px apart and 20 px between rows; for example, coin
            // 7 goes to midX, midY + 20.
            if(!itemCoin[i].live)    itemCoin[i].create2(midX-20+(i%5)*10, midY+((i/5)*20));  
        }
    }

}
