package com.melnetix.nakedkingH;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Plays the game's sounds through Android's audio classes: effect N from assets snd/eN.wav through
 * a SoundPool, music N from snd/bN.wav through a MediaPlayer. The shipped files are silent
 * placeholders. A sound that can't be played is skipped.
 */
public class SndPlayer {
	static AudioManager am;
	Context context;
	SoundPool pool;
	int[] sndId = new int[60];
	MediaPlayer bg;
	float bgVol = 1f;

	public SndPlayer(Context context) {
		this.context = context;
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		pool = new SoundPool.Builder().setMaxStreams(8).build();
	}

	public static AudioManager getAudioManager() {
		return am;
	}

	public void playSound(int idx, boolean loop) {
		playSound(idx, loop ? -1 : 0, 1f);
	}

	public void playSound(int idx, float vol) {
		playSound(idx, 0, vol);
	}

	private void playSound(int idx, int loop, float vol) {
		if(idx < 0 || idx >= sndId.length) return;
		try {
			if(sndId[idx] == 0) {
				AssetFileDescriptor fd = context.getAssets().openFd("snd/e" + idx + ".wav");
				sndId[idx] = pool.load(fd, 1);
				fd.close();
			}
			pool.play(sndId[idx], vol, vol, 1, loop, 1f);
		} catch(Exception e) {}
	}

	public void playBgSound(int idx, boolean loop, float vol) {
		bgVol = vol;
		MCanvas.sndName = "snd/b" + idx + ".wav";
		play(null, loop);
	}

	/** Starts music from an asset file; null plays MCanvas.sndName. */
	public void play(String name, boolean loop) {
		stop();
		MediaPlayer mp = new MediaPlayer();
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(name == null ? MCanvas.sndName : name);
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mp.setLooping(loop);
			mp.setVolume(bgVol, bgVol);
			mp.prepare();
			mp.start();
			bg = mp;
		} catch(Exception e) {
			mp.release();
		}
	}

	public synchronized void stop() {
		if(bg != null) {
			bg.release();
			bg = null;
		}
	}

	public synchronized void pause() {
		if(bg != null && bg.isPlaying()) bg.pause();
	}

	public synchronized void restart() {
		if(bg != null) bg.start();
	}

	public int getVolume() {
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
