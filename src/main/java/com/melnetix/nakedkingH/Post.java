/*
 * A mail entry that holds a reward kind and amount, draws itself as one row at position idx, and
 * through chkPost adds the reward to saved game data.
 */
package com.melnetix.nakedkingH;

import android.graphics.Canvas;

public class Post
{
	static final byte REWARD_COIN = 0, REWARD_POTION = 1, REWARD_STAR = 2;
	public int num;
	public String strType;
	public int type;
	public String strReward;
	public int reward;//奖励
	public int mount;//数量
	public int idx;//顺序
	/**
	 * Labels come from MCanvas.strPost: type+1 for the kind, reward+5 for the reward, so rewards 0
	 * to 2 read entries 5 to 7.
	 */
	public Post(int num, int type, int reward, int mount, int idx)
	{
		this.num = num;
		this.type = type;
		this.reward = reward;
		this.mount = mount;
		this.idx = idx;
		strType = MCanvas.strPost[type+1];
		strReward = MCanvas.strPost[reward+5];
	}
	boolean isGet = false;
	public void draw(Canvas g)
	{
		int col = isGet ? 0xffc0c0c0 : MDraw.WHITE; 
		// Rows sit 70 apart, so idx 2 draws at midY+74.
		MDraw.drawString(g, MCanvas.midX-300, MCanvas.midY-66+idx*70, strType, col, 0);
		
		MDraw.drawString(g, MCanvas.midX-20, MCanvas.midY-66+idx*70, strReward+" X "+mount, col, 0);
		
		if(isGet)
			MDraw.drawScaleSatuImage(g, MCanvas.midX+285, MCanvas.midY-70+idx*70, MCanvas.globalImg[46], 0.80f, 0, 2);
		else
			MDraw.drawScaleImage(g, MCanvas.midX+285, MCanvas.midY-70+idx*70, MCanvas.globalImg[46], 1.0f, 0, 2);
	}
	/**
	 * isGet is not checked, so each call adds the reward again and saves.
	 */
	public void chkPost()
	{
		isGet = true;
		if(reward == REWARD_COIN)
		{
			MMain.itemData[4] += mount;
			MCanvas.createCoin();
		} else if(reward == REWARD_POTION)
		{
			// A potion reward adds mount to each of item slots 0 to 3.
			for(int i=0; i<4; i++)
				MMain.itemData[i] += mount;
		} else if(reward == REWARD_STAR)
		{
			MMain.TOT_STAR += mount;
		}
		MCanvas.saveGameData(true);
	}
}
