/*
 * Loads one class-path audio resource into a Clip that can then be looped, stopped or released. If
 * the resource is missing or cannot be opened, clip stays null and every method does nothing.
 */
package com.fenvifen.gui;

import com.fenvifen.session.SessionState;
import com.fenvifen.util.AppLog;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

public class SoundPlayer {

	protected Clip clip = null;

	public SoundPlayer(String resourceName) {
		try {
			AudioInputStream audioInputStream = null;
			DataLine.Info info = null;

			URL url = SoundPlayer.class.getClassLoader().getResource(resourceName);
			if (url != null) {
				audioInputStream = AudioSystem.getAudioInputStream(url);
				// The stream is closed whether opening the clip succeeds or fails.
				try {
					info = new DataLine.Info(Clip.class, audioInputStream.getFormat());
					clip = (Clip) AudioSystem.getLine(info);
					clip.open(audioInputStream);
				} finally {
					audioInputStream.close();
				}
			}

		} catch (Exception e) {
			if (SessionState.isDebugMode()) {
				e.printStackTrace();
				AppLog.log(e.getMessage()+"\n", false, true, false);
			}
		}
	}

	/**
	 * Does nothing while the clip is running; otherwise rewinds and loops, where the count is
	 * extra repeats after the first play, so 2 plays three times.
	 */
	public void playLooped(int iterations) {
		if (clip != null) {
			if ( !clip.isRunning() ) {
			   clip.setFramePosition(0);
			   clip.loop(iterations);
			   clip.start();
			}
		}
	}
	
	public void stop() {
		if (clip != null) clip.stop();
	}
	
	public void release() {
		if (clip != null)
		{
			clip.stop();
			clip.flush();
			clip.close();
			// Nulling clip makes later calls no-ops; a new SoundPlayer is needed to play again.
			clip = null;
		}
	}
}
