/*
 * Callback interface that is handed the saved audio file as a string.
 */
package com.syteto.phototovideo;

public interface AudioMaker {

	public void onAudioSaved(String audiofile);
}
