/*
 * Holds the program's lookup tables: static arrays of string names grouped by category, plus an
 * integer table of four-value rows. No code here computes anything. Other classes read an entry by
 * index, so each array's order is the contract, and inserting or removing an element shifts every
 * later index. Every field is package-private, static and non-final, so any class in the package
 * can replace an array or overwrite an element, and all readers see that change. Several strings
 * appear in more than one table, and the two-level tables are jagged, so row lengths must be read
 * rather than assumed. The integer table has 96 rows of four ints: the first two are signed (as
 * low as -640 and -360), the last two are always positive, and each row's trailing comment gives
 * its index.
 */
package com.melnetix.nakedkingH;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but every member is
 * static and is reached without an instance.
 */
public class RES {
	/**
	 * Sixty-three names, indices 0 to 62; for most positions the number after n equals the index,
	 * so index 10 reads n10.
	 */
	static String idResGlobalImg [] = {"n0", "n1","n2", "n3", "n4", "n5", "n6", "n7", "n8", "n9","n10",
		"n11", "n12", "n13", "n14", "n15", "n16", "n17", "n18", "n19","n20",
		"n21", "n22", "n23", "n24", "n25", "n26", "n27", "n28", "n29","n30",
		"n31", "n32", "n33", "n34", "n35", "n36", "n37", "n38", "n39","n40",
		"n41","n42","n43","n44","n45","n46", "n47", "n48", "n49", "n50",
		"n51","n52","n50","n50","n55","n56", "n57", "n58", "n59", "n60",
		"n61","n62"};


	/**
	 * Four names; the digit in each name matches its index.
	 */
	static String idPotion[] = {"potion0","potion1","potion2","potion3"};
	/**
	 * Four names numbered past the end of idEf (ef48 to ef51), so index 0 here reads ef48, not
	 * ef0.
	 */
	static String idSpell[] = {"ef48","ef49","ef50","ef51"};
	/**
	 * Same four strings in the same order as the first four elements of idUi_op, so idOpt[i]
	 * equals idUi_op[i] for i from 0 to 3; idUi_op adds a fifth, ui_op4.
	 */
	static String idOpt[] = {"ui_op0","ui_op1","ui_op2","ui_op3"};
	static String idLogo[] = {"logo0","logo1","logo2","logo3","logo4","logo5"};
	static String idGrade[] = {"gd0","gd1"};
	/**
	 * Twenty-six names; indices 0 to 19 map to nm1 to nm20, so the number is the index plus one
	 * (index 4 reads nm5). Indices 20 to 25 hold nmh names in the order 2, 1, 0, 3, 4, 5, not
	 * ascending.
	 */
	static String idName[] = {"nm1","nm2","nm3","nm4","nm5","nm6","nm7","nm8","nm9","nm10","nm11","nm12","nm13","nm14","nm15","nm16","nm17","nm18","nm19","nm20","nmh2","nmh1","nmh0","nmh3","nmh4","nmh5"};
	/**
	 * Parallel to idName, with the same length and order: nme replaces nm for the first twenty,
	 * and indices 20 to 25 hold the same six nmh strings. A lookup that switches between the two
	 * tables by index therefore lands on the matching entry.
	 */
	static String idNameEN[] = {"nme1","nme2","nme3","nme4","nme5","nme6","nme7","nme8","nme9","nme10","nme11","nme12","nme13","nme14","nme15","nme16","nme17","nme18","nme19","nme20","nmh2","nmh1","nmh0","nmh3","nmh4","nmh5"};
	static String idTitle[] = {"title0","title1","title2"};

	/**
	 * Thirty-five names, ef0 to ef34, each at the index equal to its number; several of these
	 * strings also appear in idFloorEff and idSmogEff, so one name can be reached through more
	 * than one table.
	 */
	static String idEf[] = {"ef0", "ef1", "ef2", "ef3", "ef4",	"ef5", "ef6", "ef7",  "ef8",  "ef9",  "ef10", "ef11", "ef12", "ef13", "ef14", "ef15", "ef16", "ef17", "ef18", "ef19", "ef20", "ef21", "ef22", "ef23", "ef24", "ef25", "ef26", "ef27", "ef28", "ef29", "ef30", "ef31", "ef32", "ef33", "ef34"
	};

	/**
	 * Eight names that mix numbers inside idEf's range (ef22, ef23, ef32, ef34) with numbers
	 * beyond it (ef35 and up); position and number differ, for example index 2 reads ef32.
	 */
	static String idFloorEff[] = {"ef22","ef23","ef32","ef34", "ef35", "ef36","ef44"
	,"ef52"
	};

	/**
	 * Three names, all also present in idEf at indices 24, 25 and 33.
	 */
	static String idSmogEff[] = {
			"ef24",  "ef25",
			"ef33"
	};

	/**
	 * Four names numbered past idEf's range; index 3 reads ef53.
	 */
	static String idEffEtc[] = {"ef45","ef46","ef47"
	,"ef53"
	};


	/**
	 * Six names, bef0 to bef5, each at its own index.
	 */
	static String idBoomEff[] = {"bef0", "bef1", "bef2", "bef3", "bef4", "bef5"};

	/**
	 * Seven names, help0 to help6, each at its own index.
	 */
	static String idHelp[] = {"help0","help1","help2","help3","help4","help5","help6"};


	/**
	 * Eleven names, ui_rui0 to ui_rui10 by index; ui_rui2 is also the first element of idUi2.
	 */
	static String idUi_rui[] = {"ui_rui0","ui_rui1","ui_rui2","ui_rui3","ui_rui4", "ui_rui5", "ui_rui6", "ui_rui7", "ui_rui8","ui_rui9", "ui_rui10"};
	/**
	 * Five names drawn from other tables: ui_rui2 from idUi_rui, ui_ui35 and ui_ui36 from idUi_ui,
	 * and ui_su12 and ui_su31 from idUi_su. Editing a string here does not change those tables,
	 * and editing it there does not change this one.
	 */
	static String idUi2[] = {"ui_rui2","ui_ui35", "ui_ui36","ui_su12","ui_su31"};
	/**
	 * Twelve names, ui_gd0 to ui_gd11, each at the index of its number.
	 */
	static String idUi_gd[] = {"ui_gd0","ui_gd1","ui_gd2","ui_gd3","ui_gd4","ui_gd5","ui_gd6","ui_gd7","ui_gd8","ui_gd9","ui_gd10","ui_gd11"};
	/**
	 * Twenty-one names, cp0 to cp20 by index.
	 */
	static String idCp[] = {"cp0","cp1","cp2","cp3","cp4","cp5","cp6","cp7","cp8","cp9","cp10","cp11","cp12","cp13","cp14","cp15","cp16","cp17","cp18","cp19","cp20"};
	/**
	 * Seven names, buf0 to buf6 by index.
	 */
	static String idBuf[] = {"buf0","buf1","buf2","buf3","buf4","buf5","buf6"};

	/**
	 * Forty names, ui_ui0 to ui_ui39, with index equal to number; indices 35 and 36 share their
	 * strings with idUi2.
	 */
	static String idUi_ui[] = {
		"ui_ui0","ui_ui1","ui_ui2","ui_ui3","ui_ui4","ui_ui5","ui_ui6","ui_ui7","ui_ui8","ui_ui9","ui_ui10","ui_ui11","ui_ui12","ui_ui13","ui_ui14","ui_ui15","ui_ui16","ui_ui17","ui_ui18","ui_ui19","ui_ui20","ui_ui21","ui_ui22","ui_ui23","ui_ui24","ui_ui25","ui_ui26","ui_ui27","ui_ui28","ui_ui29","ui_ui30","ui_ui31","ui_ui32","ui_ui33","ui_ui34","ui_ui35","ui_ui36", "ui_ui37", "ui_ui38", "ui_ui39"
	};

	/**
	 * Twelve names, ui_mode0 to ui_mode11 by index.
	 */
	static String idUi_mode[] = {"ui_mode0","ui_mode1","ui_mode2","ui_mode3","ui_mode4","ui_mode5","ui_mode6","ui_mode7","ui_mode8","ui_mode9", "ui_mode10", "ui_mode11"};

	/**
	 * Jagged: six rows, five of them with one name and row 4 with three. The trailing comma inside
	 * row 4 is legal Java and adds no element, so idItem[4].length is 3.
	 */
	static String idItem[][] = {{"item0_0"}, {"item1_0"}, {"item2_0"}, {"item3_0"}, {"item4_0","item4_1","item4_2",}, {"item5_0"} };
    /**
     * Seven names, kitem0 to kitem6 by index.
     */
    static String idKitem[] = {"kitem0","kitem1","kitem2","kitem3","kitem4","kitem5","kitem6"};
	/**
	 * Twenty names, bld0 to bld19 by index.
	 */
	static String idBld_bld[] = {"bld0","bld1","bld2","bld3","bld4","bld5","bld6","bld7","bld8","bld9","bld10","bld11","bld12","bld13","bld14","bld15","bld16","bld17","bld18","bld19"};

	/**
	 * Three rows whose lengths, 4, 6 and 3, match rows 17, 19 and 15 of idMon_m, the numbers that
	 * appear in these names. An element index valid in idMon_m[19] is therefore also valid in
	 * idMon_ms[1].
	 */
	static String idMon_ms[][] = { {"mon_m17s_0","mon_m17s_1","mon_m17s_2","mon_m17s_3"},{"mon_m19s_0","mon_m19s_1","mon_m19s_2","mon_m19s_3","mon_m19s_4","mon_m19s_5"},{"mon_m15s_0","mon_m15s_1","mon_m15s_2"}};

	/**
	 * Jagged table of 107 rows whose lengths run from zero to eleven, so loops must use each row's
	 * own length. Rows 0 to 81 sit at the index of the number in their names, except rows 74 and
	 * 77, which are empty. Rows 82 to 99 are empty. Row 100 holds the m102 names and row 102 the
	 * m100 names. An empty row has length zero, so reading element 0 of it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static String idMon_m[][] = { {"mon_m0_0","mon_m0_1","mon_m0_2","mon_m0_3"},
								{"mon_m1_0","mon_m1_1","mon_m1_2","mon_m1_3"},
								{"mon_m2_0","mon_m2_1","mon_m2_2"},
								{"mon_m3_0","mon_m3_1","mon_m3_2","mon_m3_3","mon_m3_4"},
								{"mon_m4_0","mon_m4_1","mon_m4_2","mon_m4_3"},
								{"mon_m5_0","mon_m5_1","mon_m5_2","mon_m5_3"},
								{"mon_m6_0","mon_m6_1","mon_m6_2","mon_m6_3"},
								{"mon_m7_0","mon_m7_1","mon_m7_2","mon_m7_3"},
								{"mon_m8_0","mon_m8_1","mon_m8_2","mon_m8_3"},
								{"mon_m9_0","mon_m9_1","mon_m9_2"}
								,{"mon_m10_0","mon_m10_1","mon_m10_2","mon_m10_3"}
								,{"mon_m11_0","mon_m11_1","mon_m11_2","mon_m11_3"}
								,{"mon_m12_0","mon_m12_1","mon_m12_2","mon_m12_3"}
								,{"mon_m13_0","mon_m13_1","mon_m13_2","mon_m13_3"}
								,{"mon_m14_0","mon_m14_1","mon_m14_2","mon_m14_3"}
								,{"mon_m15_0","mon_m15_1","mon_m15_2"}
								,{"mon_m16_0","mon_m16_1","mon_m16_2","mon_m16_3"}
								,{"mon_m17_0","mon_m17_1","mon_m17_2","mon_m17_3"}
								,{"mon_m18_0","mon_m18_1","mon_m18_2","mon_m18_3"}
								,{"mon_m19_0","mon_m19_1","mon_m19_2","mon_m19_3","mon_m19_4","mon_m19_5"}
								,{"mon_m20_0","mon_m20_1","mon_m20_2","mon_m20_3","mon_m20_4"}
								,{"mon_m21_0","mon_m21_1","mon_m21_2","mon_m21_3"}
								,{"mon_m22_0","mon_m22_1","mon_m22_2","mon_m22_3"}
								,{"mon_m23_0","mon_m23_1","mon_m23_2","mon_m23_3","mon_m23_4"}
								,{"mon_m24_0","mon_m24_1","mon_m24_2","mon_m24_3"}
								,{"mon_m25_0","mon_m25_1","mon_m25_2","mon_m25_3"}
								,{"mon_m26_0","mon_m26_1","mon_m26_2","mon_m26_3","mon_m26_4"}
								,{"mon_m27_0","mon_m27_1","mon_m27_2","mon_m27_3"}
								,{"mon_m28_0","mon_m28_1","mon_m28_2","mon_m28_3"}
								,{"mon_m29_0","mon_m29_1","mon_m29_2","mon_m29_3"}
								,{"mon_m30_0","mon_m30_1","mon_m30_2","mon_m30_3","mon_m30_4","mon_m30_5","mon_m30_6","mon_m30_7"}
								,{"mon_m31_0","mon_m31_1","mon_m31_2","mon_m31_3","mon_m31_4","mon_m31_5"}
								,{"mon_m32_0","mon_m32_1","mon_m32_2","mon_m32_3","mon_m32_4","mon_m32_5","mon_m32_6"}
								,{"mon_m33_0","mon_m33_1","mon_m33_2","mon_m33_3","mon_m33_4"}
								,{"mon_m34_0","mon_m34_1","mon_m34_2","mon_m34_3","mon_m34_4"}
								,{"mon_m35_0","mon_m35_1","mon_m35_2","mon_m35_3","mon_m35_4","mon_m35_5","mon_m35_6"}
								,{"mon_m36_0","mon_m36_1","mon_m36_2","mon_m36_3","mon_m36_4","mon_m36_5"}
								,{"mon_m37_0","mon_m37_1","mon_m37_2","mon_m37_3"}
								,{"mon_m38_0","mon_m38_1","mon_m38_2"}
								,{"mon_m39_0","mon_m39_1","mon_m39_2","mon_m39_3","mon_m39_4"}
								,{"mon_m40_0","mon_m40_1"}
								,{"mon_m41_0","mon_m41_1"}
								,{"mon_m42_0","mon_m42_1","mon_m42_2","mon_m42_3","mon_m42_4"}
								,{"mon_m43_0","mon_m43_1"}
								,{"mon_m44_0","mon_m44_1","mon_m44_2","mon_m44_3"}
								,{"mon_m45_0","mon_m45_1","mon_m45_2"}
								,{"mon_m46_0","mon_m46_1","mon_m46_2","mon_m46_3"}
								,{"mon_m47_0","mon_m47_1","mon_m47_2","mon_m47_3","mon_m47_4"}
								,{"mon_m48_0","mon_m48_1","mon_m48_2"}
								,{"mon_m49_0","mon_m49_1","mon_m49_2","mon_m49_3"}
								,{"mon_m50_0","mon_m50_1","mon_m50_2","mon_m50_3"}
								,{"mon_m51_0","mon_m51_1","mon_m51_2","mon_m51_3"}
								,{"mon_m52_0","mon_m52_1","mon_m52_2","mon_m52_3"}

								,{"mon_m53_0","mon_m53_1","mon_m53_2","mon_m53_3","mon_m53_4"}
								,{"mon_m54_0","mon_m54_1","mon_m54_2","mon_m54_3"}
								,{"mon_m55_0","mon_m55_1","mon_m55_2","mon_m55_3"}
								,{"mon_m56_0","mon_m56_1","mon_m56_2","mon_m56_3","mon_m56_4","mon_m56_5","mon_m56_6"}
								,{"mon_m57_0","mon_m57_1","mon_m57_2","mon_m57_3","mon_m57_4","mon_m57_5","mon_m57_6"}
								,{"mon_m58_0","mon_m58_1","mon_m58_2"}
								,{"mon_m59_0","mon_m59_1"}
								,{"mon_m60_0","mon_m60_1"}
								,{"mon_m61_0","mon_m61_1"}
								,{"mon_m62_0","mon_m62_1"}
								,{"mon_m63_0","mon_m63_1"}
								,{"mon_m64_0","mon_m64_1","mon_m64_2","mon_m64_3","mon_m64_4","mon_m64_5"}
								,{"mon_m65_0","mon_m65_1","mon_m65_2","mon_m65_3","mon_m65_4","mon_m65_5","mon_m65_6"}
								,{"mon_m66_0","mon_m66_1","mon_m66_2","mon_m66_3"}
								,{"mon_m67_0","mon_m67_1","mon_m67_2","mon_m67_3","mon_m67_4","mon_m67_5","mon_m67_6"}
								,{"mon_m68_0","mon_m68_1","mon_m68_2","mon_m68_3"}
								,{"mon_m69_0","mon_m69_1"}
								,{"mon_m70_0","mon_m70_1","mon_m70_2","mon_m70_3","mon_m70_4"}
								,{"mon_m71_0","mon_m71_1","mon_m71_2","mon_m71_3"}
								,{"mon_m72_0","mon_m72_1","mon_m72_2","mon_m72_3"}
								,{"mon_m73_0","mon_m73_1","mon_m73_2"}
								,{}
								,{"mon_m75_0","mon_m75_1","mon_m75_2","mon_m75_3","mon_m75_4","mon_m75_5"}
								,{"mon_m76_0","mon_m76_1","mon_m76_2"}
								,{}
								,{"mon_m78_0","mon_m78_1","mon_m78_2","mon_m78_3","mon_m78_4","mon_m78_5","mon_m78_6"}
								,{"mon_m79_0","mon_m79_1","mon_m79_2","mon_m79_3","mon_m79_4","mon_m79_5","mon_m79_6","mon_m79_7"}
								,{"mon_m80_0","mon_m80_1","mon_m80_2","mon_m80_3","mon_m80_4","mon_m80_5"}
								,{"mon_m81_0","mon_m81_1","mon_m81_2","mon_m81_3"}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}
								,{}

								//102, 101, 100, 103, 104, 105, 106
								,{"mon_m102_0","mon_m102_1","mon_m102_2","mon_m102_3","mon_m102_4","mon_m102_5","mon_m102_6"}
								,{"mon_m101_0","mon_m101_1","mon_m101_2","mon_m101_3","mon_m101_4","mon_m101_5","mon_m101_6"
																,"mon_m101_7","mon_m101_8","mon_m101_9"}
								,{"mon_m100_0","mon_m100_1","mon_m100_2","mon_m100_3","mon_m100_4","mon_m100_5","mon_m100_6"
																,"mon_m100_7","mon_m100_8"}
								,{"mon_m103_0","mon_m103_1","mon_m103_2","mon_m103_3","mon_m103_4","mon_m103_5","mon_m103_6"
										,"mon_m103_7","mon_m103_8","mon_m103_9","mon_m103_10"}
								,{"mon_m104_0","mon_m104_1","mon_m104_2"}
								,{"mon_m105_0","mon_m105_1","mon_m105_2","mon_m105_3","mon_m105_4","mon_m105_5","mon_m105_6"
										,"mon_m105_7","mon_m105_8"}
								,{"mon_m106_0","mon_m106_1","mon_m106_2","mon_m106_3","mon_m106_4","mon_m106_5"}

	};

	/**
	 * Two names, ui_dlg0 and ui_dlg1.
	 */
	static String idUi_dlg[] = {"ui_dlg0","ui_dlg1"};

	/**
	 * Thirty-nine names, ui_su0 to ui_su38, each at its own index; the strings at indices 12 and
	 * 31 are also used in idUi2.
	 */
	static String idUi_su[] = {"ui_su0","ui_su1","ui_su2","ui_su3","ui_su4","ui_su5","ui_su6","ui_su7","ui_su8","ui_su9"
								,"ui_su10"
								,"ui_su11","ui_su12","ui_su13","ui_su14","ui_su15","ui_su16","ui_su17","ui_su18","ui_su19","ui_su20"
								,"ui_su21","ui_su22","ui_su23","ui_su24","ui_su25","ui_su26","ui_su27","ui_su28","ui_su29","ui_su30"
								,"ui_su31","ui_su32","ui_su33","ui_su34","ui_su35","ui_su36","ui_su37","ui_su38"
	};

	/**
	 * Six names, cnt0 to cnt5 by index.
	 */
	static String idCnt[] = {"cnt0","cnt1","cnt2","cnt3","cnt4","cnt5"};

	/**
	 * Fifteen rows of two names each. Rows 0 to 12 carry the number of their index, but rows 13
	 * and 14 hold map numbers 15 and 16, so from row 13 on the number in the first name is the
	 * index plus two.
	 */
	static String idBg_map[][] = {  {"bg_map0_0","bg_map0_1"},
									{"bg_map1_0","bg_map1_1"},
									{"bg_map2_0","bg_map2_1"},
									{"bg_map3_0","bg_map3_1"},
									{"bg_map4_0","bg_map4_1"},
									{"bg_map5_0","bg_map5_1"},
									{"bg_map6_0","bg_map6_1"},
									{"bg_map7_0","bg_map7_1"},
									{"bg_map8_0","bg_map4_1"},
									{"bg_map9_0","bg_map9_1"},
									{"bg_map10_0","bg_map10_1"},
									{"bg_map11_0","bg_map11_1"},
									{"bg_map12_0","bg_map12_1"},
									{"bg_map15_0","bg_map5_1"},
									{"bg_map16_0","bg_map16_1"}
									};

	/**
	 * Eleven names parallel to idUi_gm. The first eight differ (ui_gm0 to ui_gm7 here, ui_gm8 to
	 * ui_gm15 there), and the last three are the same ui_mui0 to ui_mui2. So index 3 gives ui_gm3
	 * here and ui_gm11 there, while index 9 gives ui_mui1 in both.
	 */
	static String idUi_gmE[] = {"ui_gm0","ui_gm1","ui_gm2","ui_gm3","ui_gm4","ui_gm5","ui_gm6","ui_gm7", "ui_mui0","ui_mui1","ui_mui2"};
	static String idUi_gm[] = {"ui_gm8","ui_gm9","ui_gm10","ui_gm11","ui_gm12","ui_gm13","ui_gm14","ui_gm15","ui_mui0","ui_mui1","ui_mui2"};
	/**
	 * Twenty-two names, ui_mui0 to ui_mui21 by index; its first three strings also end both
	 * idUi_gmE and idUi_gm.
	 */
	static String idUi_mui[] = {"ui_mui0","ui_mui1","ui_mui2","ui_mui3","ui_mui4","ui_mui5","ui_mui6","ui_mui7","ui_mui8","ui_mui9","ui_mui10","ui_mui11"
								,"ui_mui12","ui_mui13","ui_mui14","ui_mui15","ui_mui16","ui_mui17","ui_mui18","ui_mui19","ui_mui20","ui_mui21"
	};
	/**
	 * Thirteen names, ui_map0 to ui_map12 by index.
	 */
	static String idUi_map[] = {"ui_map0","ui_map1","ui_map2","ui_map3","ui_map4","ui_map5","ui_map6","ui_map7", "ui_map8","ui_map9","ui_map10","ui_map11","ui_map12"};

	/**
	 * Five names, ui_op0 to ui_op4; the first four also make up idOpt.
	 */
	static String idUi_op[] = {"ui_op0","ui_op1","ui_op2","ui_op3", "ui_op4"};

	/**
	 * Sixteen names, ui_bld0 to ui_bld15 by index.
	 */
	static String idUi_bld[] = {"ui_bld0","ui_bld1","ui_bld2","ui_bld3","ui_bld4","ui_bld5","ui_bld6","ui_bld7",
								"ui_bld8","ui_bld9","ui_bld10","ui_bld11","ui_bld12","ui_bld13","ui_bld14","ui_bld15"};

	//버튼 rRect 값들
	static int rRect[][] = {
			{630,-360,100,100}, //0
			{500,-360,120,120},	//1
			{-640,-360,160,120},/*2*/		{430,-360,90,120},	//3
			{520,-360,100,120},	//4
			{-360,-220,180,90}, //5
/*6*/{-640,-300,400,600},
			{240,-300,400,600},	//7
			{100,-320,120,150},	//8
			{-560,-90,160,180}, //9
			{400,-90,160,180},	//10
			{-420,140,200,80},	//11
			{-430,250,220,100}, //12
			{-180,140,180,100}, //13
			{0,140,180,100},    //14
			{100,80,100,60},    //15
			{-560,-350,140,70}, //16
			{360,220,200,100}, //17
			{-560,220,200,100}, //18
			{-320,200,120,120},	//19
			{-410,-340,200,80}, //20
			{-200,-340,200,80}, //21
			{425,255,55,55}, //22
			{-180,60,200,100}, //23
			{-560,180,120,180}, //24
			{80,0,160,120}, //25
			{240,0,240,120}, //26
			{210,240,55,70}, //27
			{270,240,55,70}, //28
			{320,130,160,110}, //29
			{220,220,160,110}, //30
			{320,250,160,110}, //31
			{460,220,160,110}, //32
			{-370,200,50,50},  //33
			{-640,180,240,100}, //34
			{-440,-160,180,120},    //35
			{-440,70,180,120}, //36
			{120,110,240,80}, //37
			{120,190,240,80}, //38
			{-420,-250,170,120}, //39
			{330,230,140,130}, //40
			{-160,-220,320,80}, //41
			{360,-360,160,90}, //42
			{-120,100,240,180}, //43
			{40,-270,160,100}, //44
			{560,-360,100,100}, //45
			{-100,140,200,100}, //46
			{330,240,150,50}, //47
			{-640,-320,120,100}, //48
			{500,-350,120,120}, //49
			{500,-240,120,120}, //50
			{350,-320,100,150}, //51
			{-240,10,180,120}, //52
			{70,10,180,120}, //53
			{-80,10,160,120}, //54
			{-160,-140,320,90}, //55
			{-300,-180,600,400}, //56
			{80,110,200,70}, //57
			{-100,110,200,70}, //58
			{240,-120,80,70}, //59
			{300,110,55,55}, //60
			{240,110,55,55}, //61
			{210,170,100,55}, //62
			{76,84,40,50}, //63
			{142,92,40,50}, //64
			{172,39,40,50}, //65
			{262,39,40,50}, //66
			{262,112,40,50}, //67
			{381,134,40,50}, //68
			{406,64,40,50}, //69
			{320,230,74,50}, //70
			{400,230,74,50}, //71
			{240,120,320,240}, //72
			{-600,-200,2000,350}, //73
			{-160,-180,320,80}, //74
			{-200,-140,180,70}, //75
			{-240,110,200,70}, //76
			{80,110,200,70}, //77
			{10,10,100,50}, //78
			{180,80,60,50}, //79
			{290,80,60,50}, //80
			{-380,-250,150,150}, //81
			{240,50,160,120}, //82
			{270,220,200,100}, //83
			{-400,50,160,120}, //84
			{35,230,130,60}, //85
			{175,230,130,60}, //86
			{315,230,130,60}, //87
			{-240,-180,480,450}, //88
			{210,77,40,50}, //89
			{283,58,40,50}, //90
			{279,132,40,50}, //91
			{325,104,40,50}, //92
			{368,64,40,50}, //93
			{480,-260,150,90}, //94
			{-480,-360,150,90}, //95
	};
}
