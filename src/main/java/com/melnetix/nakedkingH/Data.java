package com.melnetix.nakedkingH;

/**
 * The game's tables: unit kinds, missiles, buildings, campaign and dungeon maps, item prices and the
 * saved dungeon and event bytes.
 */
public class Data {

	/**
	 * The 17 bytes of each unit kind by id (null where RES.idMon_m lists no images): [0] HP, [1] cost
	 * in fives of food, [2] missile (a row of ar_mslData; -2 and -3 take the boss sets 0 and 1 of
	 * ar_bossMsl; -1 none), [3] attack, [4] speed, [5] defence, [6]/[7] ranges in hundreds, [8] the
	 * status a hit brings (GameCanvas.setStatus) and [9] its chance in tenths, [10] unit type,
	 * [11] attack frame, [12] grade, [13] boss, [14] effect (RES.idEf) or -1, [15] group,
	 * [16] attack sound or -1. Ids 0..20 are the player's kinds, 21..81 the enemy's, 100..105
	 * heroes and 106 the monks that hero 100 summons.
	 */
	static byte[][] monData = new byte[107][];
	static {
		byte[][] d = {
		/*0*/	{5,0,-1,0,4,0,0,0,0,0, 0,0,0,0,-1,1,-1},
				{10,10,-1,4,4,2,0,1,0,0, 1,8,0,0,-1,0,0},
				{6,14,0,3,4,0,0,4,0,0, 3,8,0,0,-1,0,1},
				{7,12,-1,3,6,1,0,1,7,5, 1,8,0,0,-1,0,0},
				{12,16,-1,5,4,3,0,1,0,0, 1,8,1,0,-1,0,0},
				{14,24,-1,6,7,3,0,1,0,0, 1,8,1,0,-1,0,2},
				{6,20,3,3,3,0,0,4,0,0, 3,8,1,0,-1,0,3},
				{8,24,1,5,3,1,0,5,0,0, 3,8,1,0,-1,0,4},
				{10,18,-1,5,5,2,0,1,6,1, 1,8,1,0,-1,0,0},
				{25,30,-1,8,3,6,0,1,5,2, 1,8,2,0,-1,0,2},
		/*10*/	{7,28,9,3,3,0,0,5,0,0, 3,8,2,0,-1,0,3},
				{6,20,4,0,5,0,0,0,0,0, 4,8,1,0,-1,0,-1},
				{16,22,-1,6,4,4,0,1,0,0, 1,8,1,0,-1,0,0},
				{10,30,13,6,3,2,0,0,0,0, 4,8,2,0,8,5,4},
				{8,26,-1,8,6,1,0,1,0,0, 1,8,2,0,-1,8,0},
				{18,30,-1,6,4,6,0,1,0,0, 1,8,2,0,-1,0,0},
				{8,24,7,2,3,1,0,2,0,0, 6,8,2,0,9,0,5},
				{10,20,-1,2,3,2,0,2,0,0, 6,8,1,0,10,1,5},
				{14,28,-1,7,5,2,0,1,0,0, 1,8,2,0,11,0,0},
				{12,26,12,6,5,2,0,1,0,0, 1,8,2,0,-1,0,2},
		/*20*/	{20,40,-1,9,4,5,0,1,5,2, 1,8,3,0,12,0,2},
				{4,0,-1,0,4,0,0,0,0,0, 0,0,0,0,-1,1,-1},
				{3,6,-1,3,4,0,0,1,0,0, 1,8,0,0,-1,0,0},
				{3,6,-1,3,5,0,0,1,0,0, 1,8,0,0,-1,0,0},
				{5,8,-1,4,3,1,0,1,0,0, 1,8,0,0,-1,0,0},
				{3,8,0,3,3,0,0,4,0,0, 3,8,0,0,-1,0,1},
				{6,10,-1,5,3,2,0,1,1,2, 1,8,0,0,-1,0,0},
				{8,12,-1,5,3,2,0,1,0,0, 1,8,0,0,-1,0,0},
				{5,10,-1,5,6,1,0,1,0,0, 1,8,0,0,-1,0,2},
				{4,8,-1,4,4,1,0,1,0,0, 1,8,0,0,-1,0,0},
		/*30*/	{10,0,-1,8,3,4,0,1,5,2, 1,8,1,1,-1,1,2},
				{12,30,-1,7,3,3,0,1,0,0, 1,8,1,0,13,0,2},
				{10,0,-1,8,4,4,0,1,5,3, 1,8,1,1,-1,1,2},
				{9,0,14,7,3,3,0,2,0,0, 1,8,1,1,-1,0,2},
				{14,34,-1,8,3,4,0,1,0,0, 1,8,1,0,14,0,2},
				{12,0,2,7,2,5,0,3,0,0, 3,8,1,1,-1,1,4},
				{4,10,0,4,3,0,0,4,0,0, 3,8,0,0,-1,0,1},
				{2,4,-1,3,5,0,0,1,0,0, 1,8,0,0,-1,0,0},
				{2,4,-1,3,5,0,0,1,0,0, 1,8,0,0,-1,0,0},
				{3,5,-1,3,4,0,0,1,0,0, 1,8,0,0,-1,0,0},
		/*40*/	{3,5,-1,3,4,0,0,1,0,0, 1,8,0,0,-1,0,0},
				{2,8,-1,8,6,0,0,1,0,0, 5,8,0,0,-1,0,-1},
				{8,12,-1,4,2,4,0,1,0,0, 1,8,0,0,-1,0,0},
				{3,8,-1,6,5,0,0,1,0,0, 5,8,0,0,-1,0,-1},
				{3,10,2,3,4,0,0,3,0,0, 3,8,0,0,-1,0,1},
				{2,0,-1,6,3,0,0,1,0,0, 5,8,0,0,15,1,-1},
				{10,12,-1,4,2,5,0,1,0,0, 1,8,0,0,-1,0,0},
				{8,12,-1,6,3,3,0,1,0,0, 1,8,0,0,-1,0,0},
				{10,0,-1,3,3,2,0,1,0,0, 1,8,0,0,-1,0,0},
				{5,10,-1,5,4,1,0,1,0,0, 1,8,0,0,-1,0,0},
		/*50*/	{6,12,-1,5,3,2,0,1,0,0, 1,8,0,0,-1,0,0},
				{5,10,11,4,4,1,0,4,0,0, 3,8,0,0,-1,0,1},
				{12,16,-1,7,3,4,0,1,5,2, 1,8,0,0,-1,0,2},
				{4,12,12,4,3,0,0,4,0,0, 3,8,0,0,-1,0,3},
				{5,12,-1,2,3,1,0,2,0,0, 6,8,0,0,16,0,5},
				{10,18,15,7,3,3,0,1,0,0, 1,8,0,0,-1,0,2},
				{14,0,2,9,3,5,0,1,0,0, 1,8,2,1,-1,1,2},
				{14,0,1,9,3,5,0,1,0,0, 1,8,2,1,-1,1,2},
				{4,8,-1,3,3,0,0,1,0,0, 1,8,0,0,-1,0,0},
				{3,0,-1,7,4,0,0,0,0,0, 5,8,0,0,-1,0,-1},
		/*60*/	{5,10,0,3,2,2,0,4,0,0, 3,8,0,0,-1,0,1},
				{5,10,3,3,2,2,0,4,0,0, 3,8,0,0,-1,0,3},
				{5,10,10,3,2,2,0,4,0,0, 3,8,0,0,-1,0,3},
				{5,10,11,3,2,2,0,4,0,0, 3,8,0,0,-1,0,1},
				{10,18,10,6,3,3,0,2,0,0, 1,8,1,0,17,0,2},
				{5,10,-1,5,5,1,0,1,0,0, 1,8,0,0,-1,0,0},
				{4,10,0,4,4,0,0,4,0,0, 3,8,0,0,-1,0,1},
				{16,0,-1,8,4,6,0,1,5,3, 7,8,2,1,-1,1,-1},
				{16,0,-2,8,2,6,0,5,0,0, 3,8,2,1,-1,1,4},
				{6,0,-1,3,3,0,0,1,0,0, 1,8,0,0,-1,0,0},
		/*70*/	{6,12,-1,5,5,2,0,1,0,0, 7,8,0,0,-1,0,0},
				{4,10,-1,5,5,1,0,1,0,0, 1,8,0,0,-1,0,0},
				{6,14,-1,6,4,2,0,1,0,0, 1,8,0,0,-1,0,0},
				{18,0,-2,9,2,6,0,5,0,0, 3,8,3,1,18,1,4},
				null,
				{20,0,-1,10,2,7,0,1,2,3, 1,8,3,1,-1,1,2},
				{3,0,-1,5,4,0,0,1,0,0, 1,8,0,0,-1,0,0},
				null,
				{8,14,-1,6,4,3,0,1,0,0, 1,8,0,0,-1,0,0},
				{5,14,0,4,4,1,0,4,0,0, 3,8,0,0,-1,0,1},
		/*80*/	{5,12,11,4,4,1,0,4,0,0, 3,8,0,0,-1,0,1},
				{3,6,-1,4,4,0,0,1,0,0, 1,8,0,0,-1,0,0},
		};
		byte[][] hero = {
		/*100*/	{15,0,-1,6,3,3,0,2,0,0, 1,8,3,0,-1,0,2},
				{12,0,0,6,4,2,0,4,0,0, 1,8,3,0,-1,0,1},
				{14,0,-1,7,4,3,0,1,0,0, 1,8,3,0,-1,0,2},
				{16,0,-1,7,3,4,0,1,0,0, 1,8,3,0,-1,0,2},
				{10,0,7,6,3,2,0,4,0,0, 3,8,3,0,-1,0,3},
				{16,0,13,7,4,3,0,1,0,0, 1,8,3,0,-1,0,2},
				{8,0,-1,5,4,2,0,1,0,0, 1,8,1,0,-1,8,0},
		};
		System.arraycopy(d, 0, monData, 0, d.length);
		System.arraycopy(hero, 0, monData, 100, hero.length);
	}

	/** kinds drawn twice as big as the others */
	static final byte[] BIG = {30,31,32,33,34,35,56,57,64,67,68,73,75};

	/** For each kind, the foot point (x, y) of each image, subtracted so it lands on the unit's position. */
	static int[][] ar_refXY = new int[RES.idMon_m.length][];
	static {
		for(int id=0; id<ar_refXY.length; id++) {
			int s = 1;
			for(int b : BIG) if(b == id) s = 2;
			ar_refXY[id] = new int[RES.idMon_m[id].length * 2];
			for(int i=0; i<ar_refXY[id].length; i+=2) {
				ar_refXY[id][i] = 30 * s;
				ar_refXY[id][i+1] = 80 * s;
			}
		}
	}

	/**
	 * The frame lists of a kind with n images, one a state: 0 stand, 1 walk, 2 attack, 3 second
	 * attack, 4 jump, 5..8 as stand. The last entry of a list is never shown.
	 */
	static byte[][] getFrm(int n) {
		byte[][] f = new byte[9][];
		int a = (n > 2) ? 2 : n-1;
		for(int s=0; s<9; s++) {
			boolean walk = (s == 1 || s == 4);
			f[s] = new byte[walk ? 18 : (s == 2) ? 16 : (s == 3) ? 24 : 6];
			for(int k=0; k<f[s].length-2; k++) {
				if(walk) f[s][k] = (byte)(k % 2);
				else if(s == 2 || s == 3) f[s][k] = (byte)(a + (k/3) % (n-a));
			}
		}
		return f;
	}

	/** vertical steps of a jump, by frame */
	static int[][] ar_jumpPix = {
		{-20,-16,-12,-8,-4,0,4,8,12,16,20,0,0,0,0,0,0,0},
		{-24,-18,-12,-6,-2,0,2,6,12,18,24,0,0,0,0,0,0,0},
		{-16,-12,-8,-6,-4,0,4,6,8,12,16,0,0,0,0,0,0,0},
	};

	/**
	 * Missiles: [0] type (see Missile), [1] speed, [2] power, [3] the count a unit carries,
	 * [4] status brought and [6] its chance in tenths, [5] chip images (GameCanvas.getChip).
	 */
	static byte[][] ar_mslData = {
		{0,14,0,3,0,2,0},	//0 arrow
		{1,0,2,2,0,1,0},	//1 rock
		{3,6,3,3,0,1,0},	//2 fireball
		{0,12,0,2,2,3,3},	//3 ice shard
		{5,0,6,3,0,1,0},	//4 mine
		{0,12,3,1,0,2,0},	//5 tower arrow
		{3,4,4,1,0,1,0},	//6 tower fireball
		{17,0,4,2,5,3,3},	//7 lightning strike
		{19,0,4,2,5,1,2},	//8 ground wave
		{14,2,1,5,0,3,0},	//9 rain
		{13,14,2,3,0,3,0},	//10 bolt
		{21,10,1,3,4,4,2},	//11 poison
		{0,12,1,3,3,4,3},	//12 dark shot
		{14,8,5,1,0,1,0},	//13 catapult stone
		{0,16,3,1,0,2,0},	//14 spear
		{0,12,1,2,0,1,0},	//15 bone
	};

	static final int[] ARC = {-14,-11,-8,-5,-3,-1,0,1,3,5,8,11,14};
	/** the vertical path of each missile, step by step */
	static int[][] ar_mslMvY = new int[ar_mslData.length][];
	static {
		for(int i=0; i<ar_mslMvY.length; i++) ar_mslMvY[i] = ARC;
	}

	/** the missiles of the boss sets: set 0 three kinds, set 1 two */
	static byte[][] ar_bossMsl = { {2, 7, 8}, {9, 10} };

	/** Buildings: type, own (1 the player's, 2 the enemy's), HP step, image (tower/bldN), missile or -1. */
	static byte[][] ar_bldData = {
		{0,1,0,0,-1},	//0 the player's castle
		{0,2,0,5,-1},	//1 the enemy's castle
		{1,2,4,10,-1},	//2 grave
		{2,2,4,11,5},	//3 missile tower
		{3,2,3,12,-1},	//4 tent
		{4,2,6,13,-1},	//5 gate
		{5,2,4,14,-1},	//6 nest
		{6,2,4,15,-1},	//7 nest
		{7,2,4,16,-1},	//8 nest
		{8,2,5,17,-1},	//9 nest
		{9,2,4,18,6},	//10 fire tower
	};
	/** The enemy's buildings of a map: the castle, then others further left. */
	static byte[][] ar_bldSet = { {1}, {1,3}, {1,2}, {1,4}, {1,3,2}, {1,5}, {1,6}, {1,7,3}, {1,8}, {1,9,10} };
	/** The kinds the enemy side sends, by area. */
	static byte[][] ar_enemySet = {
		{22,24,25},
		{22,26,27,36,41},
		{28,29,36,42,43,50},
		{46,47,49,50,55},
		{49,54,60,65,71},
		{58,61,66,72,78},
		{71,72,78,79,81},
	};

	/** the first campaign map of each area; the last entry is one past the campaign's end */
	static final byte[] AREA_START = {0, 10, 22, 37, 52, 67, 82, 100};
	static final byte[] AREA_BOSS = {31, 35, 34, 68, 68, 68, 68};
	static final byte[] DUNGEON_BOSS = {35, 67, 68, 68, 68, 68, 68};
	static final byte[][] AREA_BLD = { {0,0,1}, {1,2}, {2,3,4}, {2,4,5,6}, {6,7,1}, {2,8,4}, {9,7,4} };

	/**
	 * Maps, seven bytes each: area, stage in the area, background (a row of RES.idBg_map), enemy
	 * set (a row of ar_enemySet), boss id or 0, building set (a row of ar_bldSet), enemy level.
	 * ar_mapData holds the campaign's maps 0..99, ar_mapData2 the dungeon's, 20 a floor. A new
	 * player's army (the starting kind at level 0, sent as food allows) wins each of them.
	 */
	static byte[] ar_mapData = new byte[7 * 100];
	static byte[] ar_mapData2 = new byte[7 * 140];
	static {
		for(int a=0; a<7; a++) {
			for(int m=AREA_START[a]; m<AREA_START[a+1]; m++) {
				int st = m - AREA_START[a];
				setMap(ar_mapData, m, a, st, (m == AREA_START[a+1]-1) ? AREA_BOSS[a] : 0, AREA_BLD[a][st % AREA_BLD[a].length], m / 10);
			}
		}
		for(int s=0; s<140; s++)
			setMap(ar_mapData2, s, s/20, s%20, (s%20 == 19) ? DUNGEON_BOSS[s/20] : 0, s%9, s/14);
	}

	static void setMap(byte[] d, int i, int area, int stage, int boss, int bld, int level) {
		byte[] m = {(byte)area, (byte)stage, (byte)((area*2 + stage%2) % 15), (byte)area, (byte)boss, (byte)bld, (byte)level};
		System.arraycopy(m, 0, d, i*7, 7);
	}

	/** coin prices: four items, then four potions */
	static byte[] ar_itemPrice = {10, 20, 30, 40, 15, 15, 25, 35};

	static byte[] dungeonItem = new byte[10];
	static byte[] eventData = new byte[5];
}
