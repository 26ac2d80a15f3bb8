package com.daldavel.wrapper;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.SparseArray;

/**
 * Keeps the game's playing tracks by id: the current background music and the current effect.
 * Nothing in this program starts a track yet, so until one does every id reads -1.
 */
public class SoundManager {

	public static final int STATE_PLAYING = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_NONE = -1;

	private static SoundManager soundManager = new SoundManager();

	private Activity activity = null;
	private final SparseArray<MediaPlayer> players = new SparseArray<MediaPlayer>();
	private int currentBGM = -1;
	private int currentEffect = -1;

	public static SoundManager getInstance() {
		return soundManager;
	}

	public void setActivity(Activity _activity) {
		activity = _activity;
	}

	/**
	 * @param isBGM the background music when true, else the current effect
	 * @return the track's id, or -1 when none plays
	 */
	public int GetCurrentPlaying(boolean isBGM) {
		return isBGM ? currentBGM : currentEffect;
	}

	public int GetCurrentState(int id) {
		MediaPlayer player = players.get(id);
		if (player == null)
			return STATE_NONE;
		return player.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
	}

	public void SoundPause(int id) {
		MediaPlayer player = players.get(id);
		if (player != null && player.isPlaying())
			player.pause();
	}

	public void SoundResume(int id) {
		MediaPlayer player = players.get(id);
		if (player != null && !player.isPlaying())
			player.start();
	}

	public void StopCurrent(boolean isBGM) {
		int id = GetCurrentPlaying(isBGM);
		if (id != -1)
			stop(id, true);
	}

	/**
	 * @param release also frees the players, as when the activity ends
	 */
	public void StopAll(boolean release) {
		for (int i = players.size() - 1; i >= 0; i--)
			stop(players.keyAt(i), release);
	}

	private void stop(int id, boolean release) {
		MediaPlayer player = players.get(id);
		player.stop();
		if (release) {
			player.release();
			players.remove(id);
			if (currentBGM == id)
				currentBGM = -1;
			if (currentEffect == id)
				currentEffect = -1;
		}
	}
}
