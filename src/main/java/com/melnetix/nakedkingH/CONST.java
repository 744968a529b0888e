package com.melnetix.nakedkingH;

public class CONST {
	/** The ground line, in logical pixels, that castles and units stand on. */
	public static final int TOWER_Y = 540;
}
