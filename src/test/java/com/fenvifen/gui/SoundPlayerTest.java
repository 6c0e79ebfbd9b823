/*
 * Tests SoundPlayer: a WAV written to the root of the test class path loads into a clip that
 * plays, stops and is released to null, and a missing name leaves the clip null without playLooped
 * or release failing.
 */
package com.fenvifen.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class SoundPlayerTest {

	@Test
	public void aSoundOnTheClassPathPlaysStopsAndIsReleased() throws Exception {
		// half a second of silence, written beside the test classes
		AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
		byte[] samples = new byte[4000];
		// Written to the root of the test class output so SoundPlayer can find it by the bare name
		// beep.wav.
		File wav = new File(SoundPlayerTest.class.getResource("/").toURI().getPath(), "beep.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
				AudioFileFormat.Type.WAVE, wav);

		SoundPlayer player = new SoundPlayer("beep.wav");
		assertNotNull(player.clip);
		player.playLooped(2);
		// The clip may start a little after playLooped returns, so this polls up to 100 times at
		// 10 ms.
		for (int i = 0; i < 100 && !player.clip.isRunning(); i++) {
			Thread.sleep(10);
		}
		assertTrue(player.clip.isRunning());
		player.stop();
		assertFalse(player.clip.isRunning());
		player.release();
		assertNull(player.clip);
	}

	@Test
	public void aMissingSoundGivesNoClip() {
		SoundPlayer player = new SoundPlayer("no-such-sound.wav");
		assertNull(player.clip);
		player.playLooped(1);
		player.release();
	}
}
