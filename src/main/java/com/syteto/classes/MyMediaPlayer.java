package com.syteto.classes;

import android.media.MediaPlayer;

/**
 * The one music player that the screens share.
 */
public class MyMediaPlayer {

	private static MyMediaPlayer instance;
	public MediaPlayer mp;

	public static MyMediaPlayer getInstance() {
		if (instance == null) {
			instance = new MyMediaPlayer();
		}
		return instance;
	}
}
