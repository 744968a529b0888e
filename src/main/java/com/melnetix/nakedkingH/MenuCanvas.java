/*
 * Runs the title screen, the main menu and the prologue and ending cut scenes as one state machine
 * keyed on state, with mRun as the per-frame driver. init loads bitmaps, builds the walking title
 * units and sets the title state. After that, mRun advances runCnt, animates units, polls pending
 * server results, steps the cut-scene script through actState, and grows or shrinks the menu paper
 * through openState. When the paper finishes closing, mRun reads menuSel and mainState to pick the
 * level screen, the prologue or a game mode through MMain.setMode. onTouchEvent turns taps into
 * the key codes 8, 9, MENU and BACK and passes them to mKeyPressed, so touch and keys share one
 * path, and mPaint draws whatever the shared counters describe.
 */
package com.melnetix.nakedkingH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuCanvas extends MCanvas
{
    // state
    static final byte MENU_TITLE=0;
    /**
     * Values of state. Title and main share the background, logo and walking units in mPaint and
     * mRun, while prologue and ending each run their own actState script.
     */
    static final byte MENU_MAIN=1;
    static final byte MENU_PROLOGUE=2;
    static final byte MENU_ENDING=3;
    static final byte MENU_MINIGAME=4;
    
    GameCanvas gc;
    
    byte gameState;
    
    byte state;
    /**
     * subState picks an overlay panel on top of the title or main screen; SUB_NONE means none, and
     * BACK returns to SUB_NONE. actState is the step index of the running cut scene.
     */
    byte subState;
    byte actState;
    byte playState;
    byte runState;
    
    /**
     * Values of subState. In this class only SUB_NONE, SUB_MAP and SUB_BUILD change behaviour:
     * BACK handling and the per-frame build upgrade counter.
     */
    static final byte SUB_NONE=-1;    
    static final byte SUB_SETTING=0;
    static final byte SUB_MAILBOX=1;
    static final byte SUB_RANKING=2;
    static final byte SUB_EVENT=3;
    static final byte SUB_MAP=4;
    static final byte SUB_BUILD=5;
    static final byte SUB_HELP=6;
    static final byte SUB_SHOP=7;
    
    // selState
    static final byte SEL_NEWGAME=0;
    /**
     * Compared against menuSel when the paper finishes closing: new game goes to the level screen
     * and then the prologue, load resumes saved progress, and survival and arena call
     * MMain.setMode directly.
     */
    static final byte SEL_LOADGAME=1;
    static final byte SEL_SURVIVAL=2;
    static final byte SEL_ARENA=3;
    // shopType
    static final byte SHOP_COIN=0;
    static final byte SHOP_POTION=1;
    static final byte SHOP_SPELL=2;
    byte shopType;
    
    //mailBox State
    static final byte POST_REWARD_COIN=0;
    static final byte POST_REWARD_POTION=1;
    static final byte POST_REWARD_STAR=2;
    // data select
    static final byte DATA_SEL_UPLOAD=0;
    static final byte DATA_SEL_DOWNLOAD=1;
    static final byte DATA_SEL_SAVE=2;
    static final byte DATA_SEL_NONE=-1;
    
    // menuState
    static final byte OPTION_DATA=0;
    /**
     * When optionState is OPTION_DATA and state is not MENU_MAIN, mPaint draws the progress and
     * unit summary panel; init resets it to OPTION_NONE.
     */
    static final byte OPTION_NONE=-1;
    
    // 메인메뉴
    byte mainState;
    /**
     * mainState selects what the main-menu paper shows: the menu rows, the mode rows, or the
     * difficulty rows; closing the paper on the new-game row moves it from MAIN_NONE to
     * MAIN_LEVEL.
     */
    static final byte MAIN_NONE=0;
    static final byte MAIN_MODE=1;
    static final byte MAIN_LEVEL=2;
    
    // 건설
    static final byte BSTATE_SHOW=0;
    /**
     * While buildState is BSTATE_UPGRADE, mRun counts buildCnt to 100 frames and then applies the
     * upgrade and returns to BSTATE_SHOW.
     */
    static final byte BSTATE_UPGRADE=1;
    byte buildState;
    
    // 노드타입
    static final byte MAP_WAR=0;
    /**
     * initMenuMap picks MAP_DUNGEON whenever MMain.MAP_NO is above 99, the same threshold the menu
     * uses elsewhere to treat a save as dungeon progress.
     */
    static final byte MAP_DUNGEON=1;
    
    byte selState;
    int selStageId;
    byte mapType;
    int totClearStage;
    
    // 런
    int runCnt;
    // 배경
    Bitmap []imgBg;
    /**
     * imgBg holds two layers: layer 0 is anchored at adtY and layer 1 at adtY+ADT_H, and each is
     * drawn twice at scale 2 with different anchor arguments.
     */
    Bitmap imgCastle;
    Bitmap imgSoldier;
    // 타이틀
    int titleCnt;
    Bitmap []imgTitle;
    
    /**
     * dy records the raw touch Y on ACTION_DOWN. dirR is scratch facing data used while init
     * builds the title units.
     */
    float dy;
    boolean dirR;    
    // 타이틀 유닛정보
    Sprite [] sprite;
    /**
     * ani holds the units that walk across the title and main screens, or the cut-scene actors
     * after initMenuPrologue. aniId and aniX are scratch values used while each unit is built.
     */
    Ani [] ani;
    int aniId;
    int aniX;
    
    boolean advDown;
    
    // 메인화면
    int menuSel;    
    
    // 랭킹데이터
    int raceGrade[]={0, 0, 0};
    /**
     * Flat per-entry values sized for three entries; none of the methods here read or write them.
     */
    int bestNo[]={0, 0, 0};
    // 메뉴ui
    int curPaperH;    
    // 메뉴데이터
    Bitmap []imgMenuUi;
    
    /**
     * Set to 400 by init. It is the full paper height and also divides the difficulty screen into
     * MAX_MODE rows: 400/3 gives a 133-pixel gap.
     */
    int PAPER_SIZE;
    
    boolean popUp;
    String strInfo=null;
    
    /**
     * Paper animation flag read by mRun: 0 grows curPaperH, 1 shrinks it and then dispatches the
     * chosen action, and -1 is idle. The byte default of 0 means the paper starts opening on the
     * first frames unless something sets it first.
     */
    byte openState;
    // market    
    int curSelItem;
    
    /**
     * modeSel is the mode row last tapped. levelSel starts from the saved MMain.LEVEL_MODE in init
     * and is reset to 1 each time the level screen opens; tapping the row already selected
     * confirms it.
     */
    int modeSel;
    int levelSel;
    
    Bitmap []imgMode;
    
    /**
     * Number of walking units built by init for the title background.
     */
    static final int TOT_ANI=6;
    /**
     * Number of cut-scene actors: 6 for the prologue and 2 for the ending, set by initMenuPrologue
     * and used as the loop bound in mPaint and mRun.
     */
    int totAni;
    
    static final int TOT_EFF=30;
    
    /**
     * Cut-scene steps. Dialog runs in ACT_1 and ACT_4, the fade out in ACT_2, the fade back in
     * ACT_3, and ACT_5 and ACT_6 end the scene; mRun and the MENU key move between them.
     */
    static final byte ACT_0=0;
    static final byte ACT_1=1;
    static final byte ACT_2=2;
    static final byte ACT_3=3;
    static final byte ACT_4=4;
    static final byte ACT_5=5;
    static final byte ACT_6=6;

    
    /* 건설노드 */
    byte buildStep;
    /**
     * buildCnt counts upgrade frames. buildStep and buildExp are working copies of
     * MMain.BUILD_STEP and MMain.CASTLE_EXP that are written back once an upgrade completes.
     */
    int buildCnt;
    /* 강화노드 */
    int buildExp;
    Bitmap []imgBuild;
    
    /* 유닛노드 */
    // 스테이지선택 노드
    boolean flag_selStage;
    // select node
    int curSel;
    
    // select a mode
    byte optionState;
    
    /* Data object */
    byte []data;
    /**
     * Filled from server replies with 31 ints for a restore or 34 for a load; initMenuSetting
     * clears it.
     */
    int []restoreData;
    byte dataState;
    
    String strVender="Copyright(c)2011~2020.SAMPLESOFT. All rights reserved.";

    // ranking scroll
    int lastRankScrY;
        
    // part
    Partner []partner;
    // aid
    Missile missile;
    Missile []msl;
    // item    
    Item item;
    
    /**
     * dlgCnt is how many characters of charDlg are shown and grows by one each frame in the dialog
     * acts. dlgStep indexes the current line in strDialog1 or strDialog2.
     */
    int dlgCnt, dlgStep;
    char []charDlg;
    Bitmap []imgDlgBox;

    /**
     * Fade counter for the cut scenes. mPaint darkens the screen with alpha closeCnt*12, capped at
     * 255 once closeCnt exceeds 20; zero or negative values draw no fade.
     */
    int closeCnt;    

    int pdorY;

    boolean isRestoreData;
    
    // 우편함
    int postNum, postReward, postType, postMount, curChkPost;
    /**
     * Mailbox entries built from the server's flat array; curChkPost is the entry whose claim
     * reply, LINK_TYPE 11, marks it checked.
     */
    Post []mPost;
    
    // 팝업
    char []charMonHelp;
    
    static final byte []ar_menuIdx={0, 1, 3, 4};
    /**
     * MAX_MODE, set to 3 by init, bounds both the mode rows and the difficulty rows in drawing and
     * in touch tests.
     */
    int MAX_BUILD, MAX_MODE;
    
    static final int TOT_HELP=6;
    int helpCnt, helpCnt2, maxHelp;
    byte helpType;
    Bitmap []imgHelp;
    
    Bitmap []imgEtc;
    Bitmap []imgFace;
    Bitmap []imgGameBox;
    Bitmap []imgGameUi;
    Bitmap []imgStartCnt;
    
    int ty=0;
    
    byte selLocaleType;
    
    byte pscrYdir;
    
    int MAX_MENU;
    /**
     * One-hot highlight flags parallel to the main-menu rows. Only the first MAX_MENU (3) of the 4
     * entries are drawn or touched.
     */
    boolean []selMainState=new boolean[]{true, false, false, false};
    boolean []selMiniState=new boolean[]{true, false, false, false};
    boolean []selMiniCharState=new boolean[]{true, false, false};
    
    /**
     * True only while onTouchEvent is processing an event.
     */
    boolean touchTurn=false;
    
    Bitmap imgLabel;

    int rand;
    
    // ranking
    int rankScrY;
    /**
     * The ranking reply is a flat list of strings with three per entry, so totRank is the list
     * length divided by 3.
     */
    static final int TOT_RANK=50;
    ArrayList<String> rankList;
    
    int totRank;
    
    int totPost;
    
    /**
     * When isPvpNet is set, a successful name check starts the pvpStartCnt countdown instead of
     * task 2. pvpStartCnt counts frames down to zero and then starts the pvp task.
     */
    boolean isPvpNet;
    int pvpStartCnt;
    // pvp
    ArrayList<String> pvpList;
    int scrMoveX;
    
    /**
     * Only passes the context up; all setup happens in init.
     */
    public MenuCanvas(Context c){super(c);}
    
    /**
     * Resets menu flags, loads the shared bitmaps, and builds six walking units. menuSel becomes
     * idx. s of -1 then loads saved game data and extra data, s of 0 jumps straight into the
     * ending scene (initMenuPrologue with 1), and any other s only shows the title. Lobby music
     * starts last on every path.
     */
    @Override
    public void init(int s, int idx)
    {
        // 메뉴 세팅
        for(int i=0;i<selMainState.length;i++)
            selMainState[i]=false;
        
        // Only three main-menu rows are drawn and touchable, and three mode or level rows.
        MAX_MENU=3;
        MAX_MODE=3;
        MAX_BUILD=4;

        optionState=OPTION_NONE;
        
        // Starts the difficulty cursor on the saved level so the level screen opens on it unless
        // mRun resets it.
        levelSel=MMain.LEVEL_MODE;
        
        subState=SUB_NONE;
        
        pvpStartCnt=0;
        
        // image entry //////////////
         if(imgMenuUi==null)
            imgMenuUi=MMain.loadImages(RES.idUi_mui);
        
        // The title bitmaps are loaded only while null; initMenuPrologue nulls them, so they
        // reload on the next init.
        if(imgTitle==null)
            imgTitle=MMain.loadImages(RES.idTitle, 0, 3);

        // A fresh save (MAP_NO 0) always uses background row 0; otherwise the row is
        // MMain.getRandomInt(5), and each index a selects layer a of that row in RES.idBg_map.
        int bgNo=0;
        
        if(MMain.MAP_NO==0)
            bgNo=0;
        else
            bgNo=MMain.getRandomInt(5);

        // A new pair is loaded on every init, independent of any earlier background.
        imgBg=new Bitmap[2];
        for(int a=0;a<imgBg.length;a++)
            imgBg[a]=MMain.loadImage("bg/"+RES.idBg_map[bgNo][a]);

        if(imgMenuUi==null)
            imgMenuUi=MMain.loadImages(RES.idUi_mui);

        // title state //////////////
        state=MENU_TITLE;
        // Starts on the menu list; runCnt 0 restarts the logo drop and walking intro, and
        // curPaperH 0 starts the paper closed.
        mainState=MAIN_NONE;
        
        runCnt=0;
        curPaperH=0;
        PAPER_SIZE=400;
        
        // newgame도
        imgMode=MMain.loadImages(RES.idUi_mode);
        
        sprite=MMain.createSprites(RES.idMon_m[aniId], Data.ar_refXY[aniId], 0, 2);
        
        ani=new Ani[TOT_ANI];
        // Unit 0 is monster 22 standing at midX facing left. Units 1 to 5 are random monsters from
        // getRandomInt(20) placed at i*150-900, for example -750 for i=1 and -150 for i=5, so they
        // start off the left edge facing right. All stand at midY+160.
        for(int i=0;i<TOT_ANI;i++)
        {
            if(i==0)
            {
                aniId=22;
                aniX=midX;
                dirR=false;
            }
            else
            {
                aniId=MMain.getRandomInt(20);
                aniX=i*150-900;
                dirR=true;
            }
            
            sprite=MMain.createSprites(RES.idMon_m[aniId], Data.ar_refXY[aniId], 0, 2);
            ani[i]=new Ani(sprite, dirR);
            ani[i].setX(aniX);
            ani[i].setY(midY+160);
            
            // The sprite set belongs to the new Ani; dropping the field reference and calling
            // System.gc after each unit keeps only one unbound sprite set alive at a time.
            sprite=null;
            System.gc();
        }
        
        // menuSel is the row that initMenuMain later highlights after the title tap.
        menuSel=idx;
        // -1 is the cold-start path that reads saved progress before any menu decision uses
        // MMain.MAP_NO and related values.
        if(s==-1)
        {
            /* load data */
            loadGameData();
            /* load etc data */
            loadEtcData();
        }
        else if(s==0)
            initMenuPrologue((byte) 1);
        
        // 로비음악재생
        sndPlayer.playBgSound(0, true, 0.5f);        
    }
    
    protected void initState(int idx){}
    /**
     * Shows the main-menu list with row idx highlighted. idx must be 0 to 3, the size of
     * selMainState. openState is left untouched, so the caller decides whether the paper opens.
     */
    public void initMenuMain(int idx)
    {
        state=MENU_MAIN;
        mainState=MAIN_NONE;
        
        menuSel=idx;
        
        for(int i=0;i<selMainState.length;i++)
            selMainState[i]=false;

        selMainState[menuSel]=true;
    }

    /**
     * helpCnt starts at page 0 and maxHelp is the number of help bitmaps loaded.
     */
    public void initMenuHelp()
    {
        subState=SUB_HELP;
        helpCnt=0;
        helpType=0;
        
        imgHelp=MMain.loadImages(RES.idHelp);
        maxHelp=imgHelp.length;
    }
    
    // 보상&미션
    // server post data
    private void initMenuMailBox()
    {
        // postNum stays -1 if the "getpost" array is missing or empty, because the exception fires
        // before the first read.
        postNum=-1;
        subState=SUB_MAILBOX;
        
        mPost=null;        
        
        // parse received data
        try
        {
            // The reply is a flat int array with four values per post. For example, 8 values give
            // totPost 2, and post i reads elements 4i to 4i+3. The first quadruple is also copied
            // into postNum, postType, postReward and postMount. Extra values that do not fill a
            // full quadruple are dropped by the integer division.
            JSONObject jo = new JSONObject(CON_RESULT);
            JSONArray ja = jo.getJSONArray("getpost");
            
            postNum=ja.getInt(0);
            postType=ja.getInt(1);
            postReward=ja.getInt(2);
            postMount=ja.getInt(3);
            
            totPost=ja.length()/4;
            if(totPost>0)
            {
                mPost=new Post[totPost];
                for(int i=0;i<totPost;i++)
                    mPost[i]=new Post(
                            ja.getInt(i*4), 
                            ja.getInt(i*4+1), 
                            ja.getInt(i*4+2), 
                            ja.getInt(i*4+3), 
                            i);
            }
        }
        catch(Exception e){System.out.println(e);}
    }
    
    /**
     * Clearing restoreData discards any earlier restore or load reply before the settings panel
     * shows.
     */
    private void initMenuSetting()
    {
        subState=SUB_SETTING;
        // restoreData is refilled by setDataRestore or setDataLoad when a server reply arrives.
        restoreData=null;
    }

    private void initMenuEvent()
    {
        subState=SUB_EVENT;
    }

    /**
     * Resets the stage cursor and counts the stages that have any nonzero clear value; for
     * example, stageClear {1,0,2} gives totClearStage 2.
     */
    public void initMenuMap()
    {
        subState=SUB_MAP;
        // map type//////////////
        mapType=(MMain.MAP_NO>99)?MAP_DUNGEON:MAP_WAR;
        
        // 설정
        selStageId=0;
        curSel=0;
        flag_selStage=false;

        // 진행도 표시//////////////
        totClearStage=0;
        for(int i=0;i<MMain.stageClear.length;i++)
        {
            if(MMain.stageClear[i]!=0)
                ++totClearStage;
        }


    }
    
    // 건설
    public void initMenuBuild()
    {
        // Takes working copies of the saved build step and castle exp; the bitmaps are loaded once
        // and kept.
        subState=SUB_BUILD;
        
        buildState=BSTATE_SHOW;
        
        buildCnt=0;
        buildStep=MMain.BUILD_STEP;
        buildExp=MMain.CASTLE_EXP;
        
        if(imgBuild==null)
            imgBuild=MMain.loadImages(RES.idUi_bld);
    }
    
    /* market node */
    public void initMenuShop()
    {
        // Opens the shop with the first item selected.
        subState=SUB_SHOP;
        curSelItem=0;
    }
    
    // init ranking info //////////////
    public void initMenuRank()
    {
        // Resets the scroll and the list before parsing. On any parse failure the list stays
        // empty, totRank stays 0 and lastRankScrY is not updated.
        subState=SUB_RANKING;
        
        // scroll pos    
        rankScrY=0;
                
        totRank=0;
        
        /* reset rank list */
        rankList=null;
        
        rankList=new ArrayList<String>();
        
        try
        {
            JSONObject obj=new JSONObject(CON_RESULT);
            JSONArray jarr=obj.getJSONArray("rank");
                                
            // add values
            for(int i=0;i<jarr.length();i++)
                rankList.add(jarr.getString(i));
            
            // For example, 9 strings give 3 entries; a leftover string or two is not counted.
            totRank=jarr.length()/3;
            
            // A fixed scroll limit is set only after the list parses successfully.
            lastRankScrY=3220;
        }
        catch(Exception e){System.out.println(e);}
    }
    
    /**
     * Charges coins from itemData[4] and adds one item. Type 0 uses the price at idx and other
     * types the price at idx+4; for example, price 30 with 100 coins leaves 70. Prices are read
     * into a byte, so table values must fit in -128 to 127. Without enough coins, a floating
     * message appears at screen centre and nothing changes.
     */
    private void buyItem(byte idx, byte type)
    {
        byte price;
                
        if(type==0)
            price=Data.ar_itemPrice[idx];
        else
            price=Data.ar_itemPrice[idx+4];
        
        int totCoin=MMain.itemData[4];
        if(totCoin>=price)
        {
            MMain.itemData[4]=totCoin-price;
            
            // Type 0 items live in itemData and are saved with the game data; the other types
            // raise potionData and are saved with the extra data.
            if(type==0)
            {
                MMain.itemData[idx]++;
                
                saveGameData();
            }
            else
            {
                // update data
                MMain.potionData[idx]++;
                
                saveEtcData(true);
            }
            
            sndPlayer.playSound(13, false);
        }
        else
            setSmogString(strPopup[11], midX, midY);
    }
    
    /*********************************************
     * server data
     *********************************************/
    
    /***
     * restore code
     */
    private void setDataRestore()
    {
        // Copies the "restore" array into a 31-slot buffer in order. Fewer values leave trailing
        // zeros; more than 31 throw inside the loop, the exception is printed, and the first 31
        // are kept.
        try
        {
            restoreData=new int[31];
            
            JSONObject obj=new JSONObject(CON_RESULT);
            
            JSONArray jarr=obj.getJSONArray("restore");
                                
            for(int i=0;i<jarr.length();i++)
               restoreData[i]=jarr.getInt(i);
        }
        catch(Exception e){System.out.println(e);}
    }
    
    /**
     * Same as setDataRestore, but reads the "load" array into 34 slots.
     */
    private void setDataLoad()
    {
        try
        {
            restoreData=new int[34];
            
            JSONObject obj=new JSONObject(CON_RESULT);
            
            JSONArray jarr=obj.getJSONArray("load");
                                
            for(int i=0;i<jarr.length();i++)
                restoreData[i]=jarr.getInt(i);
        }
        catch(Exception e){System.out.println(e);}
    }
    
    /**
     * Rebuilds pvpList from the "pvp" string array. Element 0 becomes the opponent name and the
     * next MMain.pvpData.length elements are parsed as ints: j runs one ahead of i, so
     * ["x","5","7"] with a two-slot pvpData gives {5,7}. A short list or non-numeric text stops
     * the loop with earlier slots already written.
     */
    private void setPvpData()
    {
        pvpList=null;
        pvpList=new ArrayList<String>();
        try
        {
            JSONObject obj=new JSONObject(CON_RESULT);
            JSONArray jarr=obj.getJSONArray("pvp");
            
            for(int i=0;i<jarr.length();i++)
                pvpList.add(jarr.getString(i));

            MMain.PVP_USERNAME=pvpList.get(0);
            
            for(int i=0, j=1;i<MMain.pvpData.length;i++, j++)
               MMain.pvpData[i]=Integer.parseInt(pvpList.get(j));
        }
        catch(Exception e){System.out.println(e);}
    }
    // prologue(0) or ending(1)
    public void initMenuPrologue(byte s)
    {
        // s of 0 sets up the prologue with 6 actors and s of 1 the ending with 2. Other values
        // leave state and totAni unchanged.
        if(s==0)
        {
            state=MENU_PROLOGUE;
            totAni=6;
        }
        else if(s==1)
        {
            state=MENU_ENDING;
            totAni=2;
        }

        // Resetting actState, dlgStep, closeCnt and runCnt makes the mRun script start from ACT_0
        // with no fade.
        actState=ACT_0;

        dlgStep=0;
        closeCnt=0;

        // Title bitmaps and units are released before the cut-scene assets load, which is why init
        // reloads imgTitle when it is null.
        ani=null;
        sprite=null;
        imgTitle=null;
        System.gc();

        runCnt=0;
        // Cut scenes always use background row 0, regardless of the random row picked in init.
        imgBg=new Bitmap[2];
        for(int a=0;a<imgBg.length;a++)
            imgBg[a]=MMain.loadImage("bg/"+RES.idBg_map[0][a]);

        // unit entry
        ani=new Ani[totAni];

        // Monster 48 is the leading actor. The prologue builds it with arguments 2 and 1; the
        // ending uses 0 and 2 and also loads the single soldier image drawn in a row later.
        if(s==0)
            sprite=MMain.createSprites(RES.idMon_m[48], Data.ar_refXY[48], 2, 1);
        else
        {
            sprite=MMain.createSprites(RES.idMon_m[48], Data.ar_refXY[48], 0, 2);
            imgSoldier=MMain.loadImage("unit/"+RES.idMon_m[1][1]);
        }

        // The leader faces right at a third of the way across the adapted screen, 20 pixels below
        // the tower line.
        ani[0]=new Ani(sprite, true);
        ani[0].setFrame(0);
        ani[0].setX(adtX+ADT_W/3);
        ani[0].setY(CONST.TOWER_Y+20);
        
        // 전투유닛
        sprite=MMain.createSprites(RES.idMon_m[1], Data.ar_refXY[1], 0, 2);
        // All soldiers share one sprite set. Unit 1 stands at midX+ADT_W/4 facing left; the others
        // stand at 400-i*60, for example 280 for i=2 and 100 for i=5, facing right.
        for(int i=1;i<totAni;i++)
        {
            if(i==1)
            {
                aniX=midX+ADT_W/4;
                ani[i]=new Ani(sprite, false);
            }
            else
            {
                aniX=400-i*60;
                ani[i]=new Ani(sprite, true);
            }

            ani[i].setFrame(1);
            ani[i].setX(aniX);
            ani[i].setY(CONST.TOWER_Y);
        }

        sprite=null;
        System.gc();

        // The castle is drawn three times until ACT_3; from ACT_3 the ending draws it five times.
        imgCastle=MMain.loadImage("tower/bld4");
        
        imgDlgBox=MMain.loadImages(RES.idUi_dlg, 0, 2);
    }

    /**
     * Draws the current state. The popup, the floating message, coin effects and the pvp waiting
     * box are drawn after the state branch, on top of every state.
     */
    @Override
    public void mPaint(Canvas g)
    {
        // Background first, then the logo from runCnt 6, then the title parts from runCnt 11, then
        // the units, so later layers cover earlier ones.
        if(state==MENU_TITLE || state==MENU_MAIN)
        {
                // bg              
                MDraw.drawScaleImage(g, midX, adtY, imgBg[0], 2.0f, 2, 1);
                MDraw.drawScaleImage(g, midX, adtY, imgBg[0], 2.0f, 1, 1);
                MDraw.drawScaleImage(g, midX, adtY+ADT_H, imgBg[1], 2.0f, 2, 2);
                MDraw.drawScaleImage(g, midX, adtY+ADT_H, imgBg[1], 2.0f, 1, 2);
            
            // title logo
            if(runCnt>5)
            {
                // runCnt/5%3 and runCnt/4%3 shift the logo by 0 to 2 pixels, a small shake that
                // repeats every few frames.
                if(imgTitle!=null)
                    MDraw.drawImage(g, midX+runCnt/5%3, midY-180+runCnt/4%3, imgTitle[1], 0, 1);
            }

            // yy drops the title parts in: frame 11 gives -ADT_H/2, 12 gives 0, 13 gives -30, 14
            // gives -20, 15 gives +10, and 16 to 20 give 0. After frame 20, yy alternates -1 and
            // +1 every five frames, a slow bob.
            if(runCnt>10)
            {
                int yy=0;
                
                if(runCnt==11)
                    yy=-ADT_H/2;
                else if(runCnt==12)
                    yy=0;
                else if(runCnt==13)
                    yy=-30;
                else if(runCnt==14)
                    yy=-20;
                else if(runCnt==15)
                    yy=+10;
                
                if(runCnt>20)
                {
                    if(runCnt%10<5)
                        --yy; else ++yy;
                }
                
                if(imgTitle!=null)
                {
                    MDraw.drawImage(g, midX-runCnt/5%3, midY-80-runCnt/4%3+yy, imgTitle[0], 0, 1);
                    MDraw.drawImage(g, midX, midY-300+yy, imgTitle[2], 0, 1);
                }
            }
            
            // unit draw(배경에서만)
            if(ani!=null)
            {
                for(int i=0;i<ani.length;i++)
                {
                    if(ani[i]!=null)
                        ani[i].draw(g);
                }
            }
            
            // The paper is clipped to a 500-wide band of height curPaperH centred on midY, so it
            // unrolls from the middle as mRun changes curPaperH. A negative height leaves nothing
            // visible inside the clip.
            if(state==MENU_MAIN)
            {
                g.save();
                MDraw.setClip(g, midX-250, midY-curPaperH/2, 500, curPaperH);
                
                // image draw
                if(imgMenuUi!=null)
                    MDraw.drawImage(g, midX, midY, imgMenuUi[0], 0, 0);
                // menu draw
                
                // main
                if(mainState==MAIN_NONE)
                {
                    // Rows sit 100 pixels apart from midY-140. Each row owns an image pair: 3+i*2
                    // unselected and 4+i*2 selected, for example 5 and 6 for row 1. Arrows 13 and
                    // 14 sit 240 pixels either side and move inward by runCnt%5.
                    for(int i=0;i<MAX_MENU;i++)
                    {
                        if(selMainState[i])
                        {
                            // draw cursor 2
                            MDraw.drawImage(g, midX, midY-140+i*100, imgMenuUi[3+1+i*2], 0, 0);
                            MDraw.drawImage(g, midX-250+10+runCnt%5, midY-140+i*100, imgMenuUi[13], 1, 0);
                            MDraw.drawImage(g, midX+250-10-runCnt%5, midY-140+i*100, imgMenuUi[14], 2, 0);
                        }
                        else
                            MDraw.drawImage(g, midX, midY-140+i*100, imgMenuUi[3+i*2], 0, 0);
                    }
                }
                // select mode
                else if(mainState==MAIN_MODE)
                {
                    // Mode rows sit at midY-100, midY and midY+100. Row 1 switches to imgMode[4]
                    // once MAP_NO reaches 21, and row 2 to imgMode[5] for dungeon saves above 99,
                    // the same thresholds onTouchEvent uses to allow those modes.
                    for(int i=0;i<MAX_MODE;i++)
                    {
                        if(i==0)
                            MDraw.drawImage(g, midX, midY-100, imgMode[3], 0, 0);
                        else if(i==1)
                        {
                            if(MMain.MAP_NO>=21)
                                MDraw.drawImage(g, midX, midY, imgMode[4], 0, 0);
                            else
                                MDraw.drawImage(g, midX, midY, imgMode[1], 0, 0);
                        }
                        else if(i==2)
                        {
                            if(MMain.MAP_NO>99)
                                MDraw.drawImage(g, midX, midY+100, imgMode[5], 0, 0);
                            else
                                MDraw.drawImage(g, midX, midY+100, imgMode[2], 0, 0);
                        }

                        if(modeSel==i)
                        {
                            // draw cursor
                            if(imgMenuUi!=null)
                            {
                                MDraw.drawImage(g, midX-250+10+runCnt%5, midY-100+i*100, imgMenuUi[13], 1, 0);
                                MDraw.drawImage(g, midX+250-10-runCnt%5, midY-100+i*100, imgMenuUi[14], 2, 0);
                            }
                        }
                    }
                }
                // userlevel
                else if(mainState==MAIN_LEVEL)
                {
                    // With PAPER_SIZE 400, gap is 133 and rows sit at midY-133, midY and midY+133.
                    // The selected row uses imgMode[9+i] and the others imgMode[6+i].
                    int gap=PAPER_SIZE/MAX_MODE;
                    for(int i=0;i<MAX_MODE;i++)
                    {
                        if(levelSel==i)
                        {
                            // font draw
                            MDraw.drawImage(g, midX, midY-gap+gap*i, imgMode[9+i], 0, 0);
                            MDraw.drawImage(g, midX-250+10+runCnt%5, midY-gap+gap*i, imgMenuUi[13], 1, 0);
                            MDraw.drawImage(g, midX+250-10-runCnt%5, midY-gap+gap*i, imgMenuUi[14], 2, 0);
                        }
                        else
                            MDraw.drawImage(g, midX, midY-gap+gap*i, imgMode[6+i], 0, 0);
                    } 
                }
                
                g.restore();
                
                // The paper's top and bottom edges are drawn after restore, outside the clip, at
                // ±curPaperH/2, so they track the unrolling band.
                if(imgMenuUi!=null)
                {
                    MDraw.drawImage(g, midX, midY-curPaperH/2, imgMenuUi[1], 0, 2);
                    MDraw.drawImage(g, midX, midY+curPaperH/2, imgMenuUi[2], 0, 1);
                }
            } // main menu end
            // option menu
            else if(optionState==OPTION_DATA)
            {
                // This panel draws only when state is MENU_TITLE, because the main state is
                // handled in the branch above.
                MDraw.drawScaleImage(g, midX, midY, imgMenuUi[0], 1.2f, 0, 0);

                MDraw.setFontSize(26);
                // upload data info
                MDraw.drawString(g, midX, midY-200, strOption[0], 0xff36160c, 2);
                // Dungeon saves above 99 read map row 99. Each map has 7 values in
                // Data.ar_mapData, the first two being area and stage, shown 1-based: area 0 and
                // stage 2 print as 1-3.
                int tMap=(MMain.MAP_NO>99)?99:MMain.MAP_NO;
                int area=Data.ar_mapData[tMap*7];
                int stage=Data.ar_mapData[tMap*7+1];
                MDraw.drawString(g, midX-220, midY-140, strOption[1]+(area+1)+"-"+(stage+1), 0xff542d20, 0);
                MDraw.drawString(g, midX+20, midY-140, strOption[2]+(MMain.BUILD_STEP+1), 0xff542d20, 0);
                
                // get unit list & values
                for(int i=0;i<9;i++)
                {
                    // Nine units in two columns, 240 apart, with rows 40 pixels apart: i=8 lands
                    // in the left column, fifth row, at midY+60. Levels are shown 1-based.
                    int x=midX-220+(i%2)*240;
                    int y=midY-100+(i/2)*40;
                    
                    int lv=MMain.unitLv[i];
                    
                    MDraw.drawString(g, x, y, strUnitName[i]+" Lv."+(lv+1), 0xff36160c, 0);
                }
                
                // buttons                
                MDraw.drawScaleImage(g, midX, midY+200, imgMenuUi[16], 1.0f, 0, 0);
                MDraw.drawString(g, midX, midY+220, strOption[3], MDraw.WHITE, 28, 0);                
            }
            
            // The user id appears only once MMain.USER_ID is set; the version shows in the top
            // right.
            if(MMain.USER_ID!=null)
                MDraw.drawString(g, midX-600, 30, "UID : "+MMain.USER_ID, 0xff363636, 25, 0); 
            MDraw.drawString(g, midX+600, 30, "ver."+strVersion, 0xff363636, 25, 1);
            
            // draw vendor
            MDraw.drawString(g, midX, MMain.scrH-20, "Copyright 2025. SAMPLESOFT INC.All rights reserved.", 0xffc8c8c8, 20, 2);
        }
        else if(state==MENU_PROLOGUE)
        {
            // bg              
            if(imgBg!=null)
            {
                MDraw.drawScaleImage(g, midX, adtY, imgBg[0], 2.0f, 2, 1);
                MDraw.drawScaleImage(g, midX, adtY, imgBg[0], 2.0f, 1, 1);
                MDraw.drawScaleImage(g, midX, adtY+ADT_H, imgBg[1], 2.0f, 2, 2);
                MDraw.drawScaleImage(g, midX, adtY+ADT_H, imgBg[1], 2.0f, 1, 2);
            }
            
            // Letterbox bars 100 pixels tall at the top and ending at midY+360, framing the scene.
            MDraw.fillRect(g, 0, 0, MMain.scrW2, 100, MDraw.BLACK);
            MDraw.fillRect(g, 0, midY+360-100, MMain.scrW2, 100, MDraw.BLACK);
            
            // The castle row shows only before the scene change at ACT_3.
            if(actState<ACT_3)
            {
                for(int i=0;i<3;i++)
                    MDraw.drawImage(g, 200+i*300, CONST.TOWER_Y-50, imgCastle, 0, 2);
            }
            
            for(int i=0;i<totAni;i++)
            {
                if(ani!=null)
                {
                    if(ani[i]!=null)
                        ani[i].draw(g);
                }
            }

            // The dialog box follows the speaker: ani[0] in ACT_1 and ani[1] in ACT_4. drawChar
            // reveals the first dlgCnt characters, which gives the typing effect.
            if(actState==ACT_1 || actState==ACT_4)
            {
                int ax=(actState==ACT_1)?ani[0].getX():ani[1].getX();
                MDraw.drawImage(g, ax, adtY+150+160, imgDlgBox[1], 0, 1);
                MDraw.drawImage(g, ax, adtY+150, imgDlgBox[0], 0, 1);
                MDraw.drawChar(g, charDlg, dlgCnt, ax-160+10, adtY+150+50, 280, 26, MDraw.BLACK);
            }
            
            g.restore();
            if(closeCnt>0)
            {
                // Alpha climbs 12 per frame, for example 120 at closeCnt 10 and 240 at 20, then
                // jumps to 255 above 20.
                int alpha = (closeCnt>20)?255:closeCnt*12;
                if(alpha > 0 && alpha <= 255) MDraw.fillRect(g, 0, 0, MMain.scrW2, MMain.scrH2, MDraw.BLACK, alpha);
            }
            
            // The caption shows dialog 1 for acts 0 to 2 and dialog 2 for acts 3 to 5; ACT_6 shows
            // neither.
            if(actState>=ACT_0 && actState<=ACT_2)
                MDraw.drawBoldString(g, midX, 50, getResources().getString(R.string.prologue_dlg1), 30, MDraw.WHITE, 0);
            else if(ACT_3<=actState && actState<=ACT_5)
                MDraw.drawBoldString(g, midX, 50, getResources().getString(R.string.prologue_dlg2), 30, MDraw.WHITE, 0);
            
            MDraw.setFontSize(32);
            MDraw.drawString(g, midX+620, midY+580, MCanvas.strInfo[10], MDraw.WHITE, 1);
        }
        else if(state==MENU_ENDING)
        {
            // bg              
            if(imgBg!=null)
            {
                MDraw.drawScaleImage(g, midX, adtY, imgBg[0], 2.0f, 2, 1);
                MDraw.drawScaleImage(g, midX, adtY, imgBg[0], 2.0f, 1, 1);
                MDraw.drawScaleImage(g, midX, adtY+ADT_H, imgBg[1], 2.0f, 2, 2);
                MDraw.drawScaleImage(g, midX, adtY+ADT_H, imgBg[1], 2.0f, 1, 2);
            }
                
            MDraw.fillRect(g, 0, 0, MMain.scrW2, 100, MDraw.BLACK);
            MDraw.fillRect(g, 0, midY+360-100, MMain.scrW2, 100, MDraw.BLACK);
            
            // From ACT_3 the ending shows five castles 300 pixels apart and ten soldiers 100
            // pixels apart from adtX, a changed scene after the fade.
            if(imgCastle!=null)
            {
                if(actState<ACT_3)
                {
                    for(int i=0;i<3;i++)
                        MDraw.drawImage(g, 200+i*300, CONST.TOWER_Y, imgCastle, 0, 2);
                }
                else
                {
                    for(int i=0;i<5;i++)
                        MDraw.drawImage(g, 100+i*300, CONST.TOWER_Y, imgCastle, 0, 2);
                    for(int i=0;i<10;i++)
                        MDraw.drawImage(g, i*100+adtX, CONST.TOWER_Y+15, imgSoldier, 0, 2);  
                }
            }
            
            // Both ending actors are drawn with no null check; initMenuPrologue always fills
            // ani[0] and ani[1] for the ending.
            for(int i=0;i<totAni;i++)
                ani[i].draw(g);
            
            if(actState==ACT_1)
            {
                int ax=ani[0].getX();
                MDraw.drawImage(g, ax, adtY+150+160, imgDlgBox[1], 0, 1);
                MDraw.drawImage(g, ax, adtY+150, imgDlgBox[0], 0, 1);
                MDraw.drawChar(g, charDlg, dlgCnt, ax-160+10, adtY+150+50, 280, 26, MDraw.BLACK);
            }
            
            if(closeCnt>0)
            {
                int alpha = (closeCnt>20)?255:closeCnt*12;
                if(alpha > 0 && alpha <= 255) MDraw.fillRect(g, 0, 0, MMain.scrW2, MMain.scrH2, MDraw.BLACK, alpha);
            }
            
            // In ACT_4 the ending dialog types along the bottom edge instead of in a box.
            if(actState==ACT_4)
                MDraw.drawChar(g, charDlg, dlgCnt, midX-300, MMain.scrH-80, MMain.scrW, 30, MDraw.WHITE);
            else if(actState==ACT_6)
            {
                MDraw.setFontSize(24);
                // Text alpha rises 10 per frame past closeCnt 20: 100 at 30, 250 at 45, and 255
                // from 46.
                int alpha=((closeCnt-20)*10>250)?255:(closeCnt-20)*10;
                MDraw.drawAlphaString(g, midX, midY, getResources().getString(R.string.ending_dlg), MDraw.WHITE, 28, alpha);
            }
        }

        // draw popup
        if(onPopup)
            MDraw.drawPopup(g);
        // smogStrCnt advances here, once per paint. The text rises one pixel per frame, holds
        // alpha 250 until 15, then fades by 15 per frame (175 at 20, 25 at 30), and resets to 0
        // after 30.
        if(smogStrCnt>0)
        {
            ++smogStrCnt;
            if(smogStrCnt>30)
                smogStrCnt=0;
            else
            {
                int alpha = (smogStrCnt<15)?250:250-(smogStrCnt-15)*15;
                MDraw.drawAlphaString(g, smogX, smogY-smogStrCnt, strSmog, MDraw.WHITE, 24, alpha);
            }
        }
        
        // Reads coin slots 0 to 19, so itemCoin must hold at least 20 entries; mRun moves the same
        // 20.
        for(int i=0;i<20;i++)
        {
            if(itemCoin[i].live)
                itemCoin[i].draw(g);
        }
        
        // draw starting pvp
        if(pvpStartCnt>0)
        {
            // The pvp waiting box shows 0 to 3 dots from (pvpStartCnt/3)%4; for example, 20 gives
            // 6%4, so 2 dots.
            MDraw.fillRect(g, midX-150, midY-50, 300, 100, 0xaf000000);

            MDraw.setFontSize(24);
            MDraw.drawString(g, midX, midY+30, strGlobal[6], MDraw.WHITE, 1);
            
            // While pvpStartCnt is above 0, mRun returns early, so this box is the only thing that
            // changes on screen.
            int dotCnt=(pvpStartCnt/3)%4;
            for(int i=0;i<dotCnt;i++)
                MDraw.drawString(g, midX+30+i*30, midY+30, ".", MDraw.WHITE, 0);
        }
    }

    /*********************************************
     * key function
     *********************************************/
    @Override
    public void mKeyPressed(int keyCode)
    {
        // Volume keys step the music stream by one within 0 and its maximum and show the system
        // volume UI. All other codes go through popup handling and then the BACK and MENU handling
        // below.
        if(keyCode==KeyEvent.KEYCODE_VOLUME_UP)
        {
            int cvolume = SndPlayer.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (cvolume < maxVolume)
                cvolume++;
            SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, cvolume, AudioManager.FLAG_SHOW_UI);
        }
        else if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            int cvolume = SndPlayer.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            if (cvolume > 0)
                cvolume--;
            SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, cvolume, AudioManager.FLAG_SHOW_UI);
        }
        else
        {
            // 8: confirm, 9: cancel
            if(onPopup)
            {
                // Codes 8 and 9 are confirm and cancel, as sent by onTouchEvent from the popup
                // buttons. Confirming popup 2 or 36 stops the canvas, finishes the activity and
                // ends the process.
                if(popupId==2 || popupId==36)
                {
                    if(keyCode==8)
                    {
                        onPopup=false;
                        stop();
                        ((Activity) MMain.mContext).finish();
                        System.exit(0);
                    }
                    else if(keyCode==9)
                        onPopup=false;
                }
                else if(popupId==21)
                {
                    // Confirming popup 21 stops all sound before applying selLocaleType through
                    // ma.setLocale.
                    if(keyCode==8)
                    {
                        onPopup=false;
                        sndPlayer.stop();

                        ma.setLocale(selLocaleType, true);
                    }
                    else if(keyCode==9)
                        onPopup=false;
                }
                else if(popupId==12)
                {
                    // Confirming popup 12 opens a web page with an ACTION_VIEW intent from the
                    // current activity.
                    if(keyCode==8)
                    {
                        onPopup=false;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://community.example/board"));
                        ((Activity)MMain.mContext).startActivity(intent);
                    }
                    else if(keyCode==9)
                        onPopup=false;

                }
                else if(popupId==25)
                {
                    // 입력
                    if(keyCode==8)
                    {
                        // Confirming popup 25 opens the text input with strPopup[25] as its
                        // prompt.
                        onPopup=false;
                        ma.setTextInputPop(strPopup[25], (byte) 0);
                    }
                    else if(keyCode==9)
                        onPopup=false;
                }
                else if(popupId==28)
                {
                    // 입력
                    if(keyCode == 8)
                    {
                        // Confirming popup 28 starts task 7 with no arguments.
                        onPopup = false;
                        ma.startTask((byte) 7, null, null, null);
                    }
                    else if(keyCode == 9)
                    {
                        // Cancelling popup 28 clears the typed id and asks for a new one instead
                        // of just closing.
                        onPopup = false;
                        MMain.INPUT_ID = null;
                        ma.setTextInputPop(strPopup[25], (byte) 0);
                    }
                }
                else if(MCanvas.popupId==37)
                {
                    // Confirming popup 37 starts mode 4 at index selStageId*20+19; for example,
                    // selStageId 2 gives 59.
                    if(keyCode==8)
                    {
                        onPopup=false;
                        MMain.setMode(ma.gameCanvas, 4, selStageId*20+19);
                    }
                    else if(keyCode==9)
                        onPopup=false;
                }
                else
                {
                    if(keyCode==8)
                    {
                        // Among the remaining popups, only confirming popup 1 does something: it
                        // resets all data, saves both stores, and closes the paper so mRun
                        // continues into the new-game flow.
                        if(popupId==1)
                        {
                            openState=1;
                            onPopup=false;

                            // reset data
                            dataInit();
                            saveEtcData(true);
                            // save data
                            saveGameData();
                        }
                    }
                    else if(keyCode==9)
                    {
                        // Cancel closes only popups 1 and 14; the other remaining ids ignore it.
                        if(popupId==1 || popupId==14)
                            onPopup=false;
                    }
                    else if(keyCode==KeyEvent.KEYCODE_MENU || keyCode==KeyEvent.KEYCODE_BACK)
                    {
                        // MENU or BACK closes any remaining popup. Popup 17 then closes the paper,
                        // and popup 33 marks the event used, adds 3000 coins, saves both stores
                        // and shows the coin effect.
                        onPopup=false;

                        if (popupId == 17) {
                            openState = 1;
                        } else if (popupId == 33) {
                            Data.eventData[0] = -1;

                            // 이벤트 골드
                            MMain.itemData[4] += 3000;

                            saveEtcData(true);
                            saveGameData(true);

                            createCoin();
                        }
                        // Returning here keeps the same BACK press from also reaching the
                        // screen-level BACK handling below.
                        return;
                    }
                }
            }

            // BACK with no panel open leaves the level screen for the menu list; from any other
            // title or main screen it raises popup 36, whose confirm exits. With a panel open it
            // closes the panel, and on the map panel it first leaves stage selection.
            if(keyCode==KeyEvent.KEYCODE_BACK)
            {
                if(subState==SUB_NONE)
                {
                    if(state==MENU_TITLE)
                    {
                        setPopup(36, (byte) 1);
                    }
                    else if(state==MENU_MAIN)
                    {
                        if(mainState==MAIN_LEVEL)
                            mainState=MAIN_NONE;
                        else
                        {
                            setPopup(36, (byte) 1);
                        }
                    }
                }
                else if(subState==SUB_MAP)
                {
                    if(flag_selStage)
                        flag_selStage=false;
                    else
                        subState=SUB_NONE;
                }
                else
                    subState=SUB_NONE;
            }
            // advance dialog on prologue or ending
            else if(keyCode==KeyEvent.KEYCODE_MENU)
            {
                if(state==MENU_PROLOGUE)
                {
                    if(actState==ACT_1 || actState==ACT_4)
                    {
                        int max=(actState==ACT_1)?5:strDialog1.length-1;

                        if(dlgStep==0)
                        {
                            ani[0].dirR=false;
                        }
                        else if(dlgStep==2)
                            ani[0].dirR=true;

                        if(dlgStep==max)
                        {
                            if(dlgCnt>=charDlg.length)
                            {
                                charDlg=null;
                                System.gc();

                                ++actState;
                                ++dlgStep;
                                closeCnt=0;
                            }
                        }
                        else
                        {
                            // On other lines, a press while typing shows the whole line, and the
                            // next press loads the following line.
                            if(dlgCnt>=charDlg.length)
                            {
                                ++dlgStep;
                                dlgCnt=0;
                                charDlg=null;
                                System.gc();

                                charDlg=strDialog1[dlgStep].toCharArray();
                            }
                            else
                                dlgCnt=charDlg.length;
                        }
                    }
                }
                else if(state==MENU_ENDING)
                {
                    if(actState==ACT_1 || actState==ACT_4)
                    {
                        int max=(actState==ACT_1)?3:strDialog2.length-1;

                        if(dlgStep==max)
                        {
                            if(dlgCnt>=charDlg.length)
                            {
                                charDlg=null;
                                System.gc();

                                ++actState;
                                runCnt=0;
                                closeCnt=0;
                            }
                        }
                        else
                        {
                            if(dlgCnt>=charDlg.length)
                            {
                                ++dlgStep;
                                dlgCnt=0;
                                charDlg=null;
                                System.gc();

                                charDlg=strDialog2[dlgStep].toCharArray();
                            }
                            else
                                dlgCnt=charDlg.length;
                        }
                    }
                    else if(actState==ACT_6)
                    {
                        // The final MENU press is accepted only after closeCnt passes 60, about 40
                        // frames after the text starts fading in. It then frees the castle, shows
                        // the main menu on row 1 and raises popup 15.
                        if(closeCnt>60)
                        {
                            imgCastle=null;
                            System.gc();
                            
                            initMenuMain(1);
                            
                            setPopup(15, (byte) 0);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void mKeyReleased(int keyCode){}
        
    /**
     * Handles only ACTION_DOWN and ignores touches before the first paint. Every tap is either
     * routed as a key code to mKeyPressed or changes menu state directly.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int i;
        if(notPainted)
            return true;

        touchTurn=true;

        // Both axes use one factor, scrW/scrW2 when folded and scrH/scrH2 otherwise, so touches
        // map to layout coordinates without stretching; for example, a factor of 0.5 turns
        // (1000,600) into (500,300).
        float px=(isFold)?event.getX()*MMain.scrW/MMain.scrW2:event.getX()*MMain.scrH/MMain.scrH2;
        float py=(isFold)?event.getY()*MMain.scrW/MMain.scrW2:event.getY()*MMain.scrH/MMain.scrH2;

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                dy=event.getY();
                
                // With a popup open, the three button rects become confirm, cancel and MENU, and
                // any other tap is swallowed.
                if(onPopup)
                {
                    if(MMain.isTouch(RES.rRect[52], px, py))
                        mKeyPressed(8);
                    else if(MMain.isTouch(RES.rRect[53], px, py))
                        mKeyPressed(9);
                    else if(MMain.isTouch(RES.rRect[54], px, py))
                        mKeyPressed(KeyEvent.KEYCODE_MENU);
                    return true;
                }

                // Title taps are ignored for the first 20 frames so the logo drop plays; after
                // that a tap opens the main menu and starts the paper opening.
                if(state==MENU_TITLE && subState==SUB_NONE)
                {
                    // pass load data
                    if(runCnt>20)
                    {
                        state=MENU_MAIN;
                        openState=0;

                        initMenuMain(menuSel);
                    }
                    return true;
                }
                
                if(state==MENU_TITLE || state==MENU_MAIN)
                {
                    if(subState==SUB_NONE)
                    {
                        if(mainState==MAIN_NONE)
                        {
                            // One hit rect is tested per row by shifting py up by i*100, matching
                            // the 100-pixel row spacing in mPaint. The first tap on a row only
                            // highlights it; a tap on the row already highlighted acts.
                            for(i=0;i<MAX_MENU;i++)
                            {
                                if(MMain.isTouch(RES.rRect[74], px, py-i*100))
                                {
                                    if(selMainState[i])
                                    {
                                        // New game on a fresh save closes the paper at once; with
                                        // progress present it asks through popup 1, whose confirm
                                        // resets data.
                                        if(i==0)
                                        {
                                            if(MMain.MAP_NO==0)
                                                openState=1;
                                            else
                                                setPopup(1, (byte) 1);
                                        }
                                        else if(i==1)
                                        {
                                            // Load with no save shows a message. A dungeon save
                                            // above 99 raises popup 17, which closes the paper on
                                            // MENU or BACK; otherwise the paper closes and mRun
                                            // resumes the save.
                                            if(MMain.MAP_NO==0)
                                                setSmogString(strMsg[7], midX, midY);
                                            else
                                            {
                                                if(MMain.MAP_NO>99)
                                                    setPopup(17, (byte) 0);
                                                else
                                                    openState=1;
                                            }
                                        }
                                        else if(i==2)
                                        {
                                            // The third row needs MAP_NO 22 or more; below that
                                            // popup 14 appears.
                                            if(MMain.MAP_NO<22)
                                                setPopup(14, (byte) 0);
                                            else
                                                openState=1;
                                        }
                                    }

                                    menuSel=i;

                                    for(int j=0;j<selMainState.length;j++)
                                        selMainState[j]=false;

                                    selMainState[menuSel]=true;
                                }
                            } // for menu
                        } // main menu
                        else if(mainState==MAIN_MODE)
                        {
                            // Mode rows act on the first tap, using the same MAP_NO thresholds
                            // that mPaint uses to swap their images.
                            for(i=0;i<MAX_MODE;i++)
                            {
                                if(MMain.isTouch(RES.rRect[55], px, py-i*100))
                                {
                                    modeSel=i;

                                    if(i==0)
                                    {
                                        if(MMain.MAP_NO==0)
                                            openState=1;
                                        else
                                            setPopup(1, (byte) 1);
                                    }
                                    else if(i==1)
                                    {
                                        if(MMain.MAP_NO>=21)
                                            openState=1;
                                        else
                                            setPopup(0, (byte) 0);
                                    }
                                    else if(i==2)
                                    {
                                        if(MMain.MAP_NO>99)
                                            setPopup(14, (byte) 1);
                                        else
                                            setPopup(4, (byte) 0);
                                    }
                                }
                            } // for mode
                        }
                        else if(mainState==MAIN_LEVEL)
                        {
                            for(i=0;i<MAX_MODE;i++)
                            {
                                // Rows are tested at offsets of (i-1)*133 plus 100, following the
                                // gap spacing in mPaint. Tapping the row already selected saves it
                                // as LEVEL_MODE and closes the paper, and mRun then starts the
                                // prologue.
                                if(MMain.isTouch(RES.rRect[55], px, py-(i-1)*(PAPER_SIZE/MAX_MODE)-100))
                                {
                                    if(levelSel==i)
                                    {
                                        openState=1;
                                        MMain.LEVEL_MODE=(byte)i;
                                        saveGameData(true);
                                    }
                                    levelSel=i;
                                }
                            }
                        }

                        // Rect 48 behaves like the BACK key.
                        if(MMain.isTouch(RES.rRect[48], px, py))
                            mKeyPressed(KeyEvent.KEYCODE_BACK);
                    } // sub null end
                } // state menu
                else if(state==MENU_PROLOGUE || state==MENU_ENDING)
                {
                    // prologue or ending
                    mKeyPressed(KeyEvent.KEYCODE_MENU);
                }
                
                break;
        }

        touchTurn=false;

        return true;
    }
    
    /*********************************************
     * runs
     *********************************************/
    @Override
    public void mRun()
    {
        // While a request is pending and no result has arrived, the listed link types fail with
        // popup 19 after 31 frames, and type 12 gives up silently after 11. Other types have no
        // frame limit here.
        if(IS_CONNECTING)
        {
            // waiting for response
            if(CON_RESULT==null)
            {
                switch(LINK_TYPE)
                {
                    case 8:
                    case 13:
                    case 10:
                    case 2:
                    case 11:
                    case 6:
                    case 1:
                        ++connect_cnt;
                        if(connect_cnt>30)
                        {
                            IS_CONNECTING=false;
                            CON_RESULT=null;
                            connect_cnt=0; 
                            
                            setPopup(19, (byte) 0);
                        }
                        break;
                    case 12:
                        ++connect_cnt;
                        if(connect_cnt>10)
                        {
                            IS_CONNECTING=false;
                            CON_RESULT=null;
                            connect_cnt=0;
                        }
                        break;
                }
            }
            else
            {
                // Once a result is present, it is dispatched by LINK_TYPE. A reply of "0" mostly
                // means failure and raises a popup; other replies are parsed into menu data.
                IS_CONNECTING = false;
                
                if(LINK_TYPE==8)
                {
                    if(CON_RESULT.equals("0"))
                        setPopup(22, (byte) 0);
                    else
                        setDataRestore();
                }
                else if(LINK_TYPE==13)
                {
                    if(CON_RESULT==null)
                        setPopup(19, (byte) 0);
                    else if(CON_RESULT.equals("0"))
				        setPopup(32, (byte) 0);
                    else
				        setDataLoad();
                }
                else if(LINK_TYPE==10)
                {
                    // A mailbox reply of "0" shows a message in the lower left; anything else is
                    // parsed into posts.
                    if(CON_RESULT.equals("0"))
                        setSmogString(strMsg[1], midX-500, midY+270);
                    else
                        initMenuMailBox();
                }
                else if(LINK_TYPE==11)        // 보상개봉(서버)
                {
                    // "1" confirms the claim of post curChkPost and marks it checked locally.
                    if(CON_RESULT.equals("1"))
                    {
                        mPost[curChkPost].chkPost();

                        sndPlayer.playSound(13, false);
                    }
                    else if(CON_RESULT.equals("0"))
                        setPopup(19, (byte) 0);
                }
                else if(LINK_TYPE==15)        // 출석체크
                {
                    // Attendance: "0" counts the check-in in eventData[0] and saves it, while "44"
                    // and "1" only raise their popups.
                    if(CON_RESULT.equals("0"))
                    {
                        Data.eventData[0]++;
                        // 출석완료 → 이벤트 저장
                        saveEtcData(true);
                        // 출석완료 팝업
                        setPopup(34, (byte) 0);
                    }
                    else if(CON_RESULT.equals("44"))
                        setPopup(35, (byte) 0);
                    else if(CON_RESULT.equals("1"))
                        setPopup(33, (byte) 0);
                }
                else if(LINK_TYPE==6)
                {
                    if(CON_RESULT.equals("1"))
                        setPopup(28, (byte) 1);
                    else
                        setPopup(27, (byte) 0);
                }
                else if(LINK_TYPE==7)
                {
                    // Name check. On the first success, while USER_NAME is still null, the typed
                    // id becomes USER_NAME and is stored under "username". A failure clears the
                    // typed id so the prompt starts empty. Later checks skip the storing.
                    if(MMain.USER_NAME==null)
                    {
                        // 상대전
                        if(CON_RESULT.equals("1"))
                        {
                            MMain.USER_NAME=MMain.INPUT_ID;
                            ma.saveString("username", MMain.INPUT_ID);
                            
                            // A random 15 to 34 frame wait (getRandomInt(20)+15) is shown before
                            // the pvp task starts; otherwise task 2 runs at once.
                            if(isPvpNet)
                                pvpStartCnt=MMain.getRandomInt(20)+15;
                            else
                                ma.startTask((byte) 2, null, null, null);
                        }
                        else
                        {
                            MMain.INPUT_ID=null;
                            setPopup(29, (byte) 0);
                        }
                    }
                    else
                    {
                        if(CON_RESULT.equals("1"))
                        {
                            if(isPvpNet)
                                pvpStartCnt=MMain.getRandomInt(20)+15;
                            else
                                ma.startTask((byte) 2, null, null, null);
                        }
                        else
                            setPopup(29, (byte) 0);
                    }
                }
                else if(LINK_TYPE==1)
                {
                    // A pvp reply fills the opponent data, then closes the paper.
                    if(CON_RESULT.equals("0"))
                        setPopup(29, (byte) 0);
                    else
                    {
                        // get pvp info
                        setPvpData();

                        openState=1;
                    }
                }
                else if(LINK_TYPE==2)
                {
                    // A ranking reply opens the ranking panel from CON_RESULT.
                    if(CON_RESULT.equals("0"))
                        setPopup(29, (byte) 0);
                    else
                        initMenuRank();        // 랭킹 setting                                
                }
                
                // The frame counter restarts for the next request whatever the outcome.
                connect_cnt=0;            
            }
        }
        
        // While the pvp countdown runs, mRun returns early. Animation, the paper and the coin
        // effect are skipped until the count reaches zero and the pvp task is started; only the
        // waiting box is repainted.
        if(pvpStartCnt>0)
        {
            --pvpStartCnt;
            
            if(pvpStartCnt<=0)
            {
                // goto pvp
                ma.startTask((byte) 1, "id="+MMain.USER_ID, "map="+MMain.MAP_NO, null);
            }
            
            setRepaint(this);
            return;
        }
        
        // picture run
        ++runCnt;
        
        // Frames 1 to 29 walk unit 0 left 10 pixels per frame, frame 30 holds a still pose, and
        // frame 50 turns it right. From frame 51 every unit walks.
        if(state==MENU_TITLE || state==MENU_MAIN)
        {
            // units walk back and forth
            if(runCnt>50)
            {
                // Units step 10 pixels right, or getAdtVal(-10) left, and turn when they pass
                // adtX+1.5*ADT_W or adtX-ADT_W/2, so they pace just beyond both screen edges. The
                // frame flips every three ticks.
                if(ani!=null)
                {
                    for(int i=0; i<ani.length;i++)
                    {
                        if(ani[i]!=null)
                        {
                            if(ani[i].dirR)
                            {
                                ani[i].moveX(+10);
                                if(ani[i].getX()>adtX+ADT_W+ADT_W/2)
                                    ani[i].dirR=false;
                            }
                            else
                            {
                                ani[i].moveX(getAdtVal(-10));
                                if(ani[i].getX()<adtX-ADT_W/2)
                                    ani[i].dirR=true;
                            }

                            ani[i].setFrame(runCnt/3%2);
                        }
                    }
                }
            }
            else
            {
                if(runCnt==50)
                {
                    if(ani!=null)
                    {
                        if(ani[0]!=null)
                            ani[0].dirR=true;
                    }
                    titleCnt=1;
                }
                else if(runCnt==30)
                {
                    if(ani!=null)
                    {
                        if(ani[0]!=null)
                            ani[0].setFrame(1);
                    }
                }
                else if(runCnt<30)
                {
                    if(ani!=null)
                    {
                        if(ani[0]!=null)
                        {
                            ani[0].moveX(-10);
                            ani[0].setFrame(runCnt/3%2);
                        }
                    }
                }
            }
            
            // The upgrade runs 100 frames and then charges 400+300*step coins and 150+50*step exp;
            // for example, step 2 costs 1000 coins and 250 exp and becomes step 3. Saving and
            // reloading refreshes the shared values.
            if(subState==SUB_BUILD)
            {
                if(buildState==BSTATE_UPGRADE)
                {
                    ++buildCnt;
                    
                    if(buildCnt>=100)
                    {
                        // reset vals
                        buildCnt=0;
                        buildState=BSTATE_SHOW;
                        
                        // pay build cost
                        MMain.itemData[4]-=(400+(buildStep*300));
                        
                        // castle exp
                        buildExp-=(150+(buildStep*50));
                        buildStep++;
                        
                        sndPlayer.playSound(22, false);
                        
                        // save
                        MMain.BUILD_STEP=buildStep;
                        MMain.CASTLE_EXP=buildExp;
                        saveGameData();
                        loadGameData();
                    }
                }
            }
        }
        else if(state==MENU_PROLOGUE)
        {
            // The prologue script: walk in, dialog, fade out, scene change, second dialog, march
            // off into the game.
            switch(actState)
            {
                // Unit 1 walks left 5 pixels per frame until runCnt reaches 20, then the first
                // line loads at dlgStep 0.
                case ACT_0:
                    if(runCnt<20)
                    {
                        ani[1].setFrame(runCnt/2%2);
                        ani[1].moveX(-5);
                    }
                    else
                    {
                        actState=ACT_1;
                        charDlg=strDialog1[dlgStep].toCharArray();                        
                    }
                    break;
                    
                case ACT_1:
                    ++dlgCnt;
                    break;
                    
                // closeCnt drives the fade while unit 1 walks off right. On the frame after 20,
                // the leader is parked at -500, and the soldiers line up 80 pixels apart left of
                // midX, facing right.
                case ACT_2:
                    ++closeCnt;
                    ani[1].setFrame(runCnt/2%2);
                    ani[1].moveX(+6);
                    ani[1].dirR=true;
                    
                    if(closeCnt>20)
                    {
                        actState=ACT_3;
                        runCnt=0;
                        ani[0].setX(-500);
                        
                        for(int i=1;i<totAni;i++)
                        {
                            ani[i].setX(midX-80*i);
                            ani[i].setDir(true);
                        }
                    }
                    break;
                    
                // closeCnt counts back down to fade in and goes negative, which mPaint treats as
                // no fade. Soldiers march until frame 40, unit 1 turns at 45, and the second
                // dialog starts after frame 50.
                case ACT_3:
                    --closeCnt;
                    
                    if(runCnt>50)
                    {
                        actState=ACT_4;
                        dlgCnt=0;
                        charDlg=strDialog1[dlgStep].toCharArray();
                    }
                    else if(runCnt==45)
                        ani[1].dirR=false;
                    else if(runCnt<40)
                    {
                        // 유닛
                        for(int i=1;i<totAni;i++)
                        {
                            ani[i].setFrame(runCnt/2%2);
                            ani[i].moveX(+5);
                        }
                    }
                    break;
                    
                // 대화종료
                case ACT_4:
                    ++dlgCnt;
                    break;
                    
                // Soldiers march right; once unit 1 passes midX+ADT_W/3, the current map is loaded
                // as a war map and mode 0 starts.
                case ACT_5:
                    ++closeCnt;
                    ani[1].dirR=true;
                    
                    for(int i=1;i<totAni;i++)
                    {
                        ani[i].setFrame(runCnt/2%2);
                        ani[i].moveX(+5);
                    }
                    
                    if(ani[1].getX()>midX+ADT_W/3)
                    {
                        imgDlgBox=null;
                        System.gc();
                        
                        MMain.getMapData(MMain.MAP_NO, MAP_WAR);
                        MMain.setMode(ma.gameCanvas, 0, 0);
                    }
                    break;
            }
        }
        else if(state==MENU_ENDING)
        {
            // The ending script mirrors the prologue, but with a return to the main menu at the
            // end.
            switch(actState)
            {
                // Unit 1 walks in for 20 frames, then the first ending line loads.
                case ACT_0:
                    if(runCnt<20)
                    {
                        ani[1].setFrame(runCnt/2%2);
                        ani[1].moveX(-5);
                    }
                    else
                    {
                        actState=ACT_1;
                        charDlg=strDialog2[dlgStep].toCharArray();                        
                    }
                    break;
                    
                case ACT_1:
                    ++dlgCnt;
                    break;
                    
                // The leader walks off left as the screen darkens. At exactly closeCnt 20 it
                // reappears past the right edge and lower down, and unit 1 is parked at -1000.
                case ACT_2:
                    ++closeCnt;
                    // left
                    ani[0].setFrame(runCnt/2%2);
                    ani[0].moveX(-5);
                    ani[0].dirR=false;
                    
                    if(closeCnt==20)
                    {
                        actState=ACT_3;
                        
                        ani[0].setX(MMain.scrW+10);
                        ani[0].setY(CONST.TOWER_Y+getAdtVal(50));
                        
                        ani[1].setX(-1000);
                    }
                    break;
                    
                case ACT_3:
                    // appear next
                    --closeCnt;
                    
                    if(closeCnt<0)
                    {
                        actState=ACT_4;
                        runCnt=0;
                        
                        dlgCnt=0;
                        dlgStep=4;
                        
                        charDlg=strDialog2[dlgStep].toCharArray();
                    }
                    break;
                    
                // 대화종료
                case ACT_4:
                    // The leader keeps walking left 4 pixels per frame while its line types along
                    // the bottom.
                    ani[0].setFrame(runCnt/2%2);
                    ani[0].moveX(-4);
                    
                    ++dlgCnt;
                    break;

                // The leader walks on while closeCnt rises. Above 20 the act becomes ACT_6, which
                // shows the closing text and lets MENU return once closeCnt passes 60.
                case ACT_5:
                case ACT_6:
                    ani[0].setFrame(runCnt/2%2);
                    ani[0].moveX(-4);
                    
                    ++closeCnt;
                    if(closeCnt>20)
                        actState=ACT_6;
                    break;
            }
        }
        
        /* paper open */
        if(openState==0)
        {
            // Opening grows the paper 80 pixels per frame at PAPER_SIZE 400, reaching full height
            // on the fifth frame.
            curPaperH+=(PAPER_SIZE/5);
            if(curPaperH>=PAPER_SIZE)
            {
                curPaperH=PAPER_SIZE;
                openState=-1;
            }
        }
        /* paper close */
        else if(openState==1)
        {
            // Closing shrinks it 200 per frame, 400 to 200 to 0 to -200, and clamps at -100 on the
            // third frame. Only then does the chosen action run.
            curPaperH-=(PAPER_SIZE/2);
            if(curPaperH<=PAPER_SIZE/(-4))
            {
                curPaperH=PAPER_SIZE/(-4);
                openState=-1;
                
                // New game first swaps the paper to the level screen, reopening it with the middle
                // row selected, and only after a confirmed level starts the prologue.
                if(menuSel==SEL_NEWGAME)
                {
                    // 선택모드
                    if(mainState==MAIN_NONE)
                    {
                        mainState=MAIN_LEVEL;

                        openState=0;
                        levelSel=1;
                    }
                    // start prologue
                    else if(mainState==MAIN_LEVEL)
                    {
                        initMenuPrologue((byte) 0);
                    }
                }
                else if(menuSel==SEL_LOADGAME)
                {
                    // -1000 keeps the paper hidden while the game canvas takes over.
                    curPaperH=-1000;

                    // Dungeon saves resume at DUNGEON_CLEAR*20 plus SAVED_DUNGEON%20, with the
                    // clear count capped at 6; for example, 3 and 47 give 67.
                    if(MMain.MAP_NO>99)
                    {
                        // clamp dungeon clear //////////////
                        if(MMain.DUNGEON_CLEAR>=6)
                            MMain.DUNGEON_CLEAR=6;

                        MMain.setMode(ma.gameCanvas, 2, MMain.DUNGEON_CLEAR*20+(MMain.SAVED_DUNGEON%20));
                    }
                    else
                        MMain.setMode(ma.gameCanvas, 0, MMain.MAP_NO);
                }
                else if(menuSel==SEL_SURVIVAL)
                {
                    // survival mode
                    MMain.setMode(ma.gameCanvas, 1, 0);
                }
                else if(menuSel==SEL_ARENA)
                {
                    // Survival starts mode 1 at index 0 and arena starts mode 5 at index 100.
                    MMain.setMode(ma.gameCanvas, 5, 100);
                }
            }
        }

        // 코인 효과
        for(int i=0;i<20;i++)
        {
            // Coin effects advance in the same 20 slots that mPaint draws.
            if(itemCoin[i].live)
                itemCoin[i].Run2();
        }
        
        // 화면갱신
        setRepaint(this);        
    }

    /**
     * Drops the unit and sprite references and recycles the title, castle, dialog-box and
     * background bitmaps. imgMenuUi, imgMode, imgBuild and the other image arrays are not touched
     * here.
     */
    @Override
    public void destroy()
    {
        // Slots are nulled rather than the arrays, so ani and sprite keep their lengths.
        if(ani!=null)
        {
            for(int i=0;i<ani.length;i++)
            {
                if(ani[i]!=null)
                    ani[i]=null;
            }
        }

        if(sprite!=null)
        {
            for(int i=0;i<sprite.length;i++)
            {
                if(sprite[i]!=null)
                    sprite[i]=null;
            }
        }

        // Each bitmap is recycled before its slot is nulled.
        if(imgTitle!=null)
        {
            for(int i=0;i<imgTitle.length;i++)
            {
                if(imgTitle[i]!=null)
                {
                    imgTitle[i].recycle();
                    imgTitle[i]=null;
                }
            }
        }
        if(imgCastle!=null)
            imgCastle.recycle();

        if(imgDlgBox!=null)
        {
            for(int i=0;i<imgDlgBox.length;i++)
            {
                if(imgDlgBox[i]!=null)
                {
                    imgDlgBox[i].recycle();
                    imgDlgBox[i]=null;
                }
            }
        }

        if(imgBg!=null)
        {
            for (int i=0;i<imgBg.length;i++)
            {
                if(imgBg[i]!=null)
                {
                    imgBg[i].recycle();
                    imgBg[i]=null;
                }
            }
        }

        // imgLabel is only dropped, not recycled, before the final collection request.
        if(imgLabel!=null)
            imgLabel=null;
        System.gc();
    }    
}
