/*
 * Plays one MIDI resource at a time through MMAPI: each play closes the previous player first,
 * play does nothing while sound is off, and turning sound off stops and closes what is playing.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Sound {
	private static boolean enabled;
	private static Player player;

	public static void setEnabled(final boolean enabled) {
		Sound.enabled = enabled;
		if (!enabled) {
			stop();
		}
	}

	public static boolean isEnabled() {
		return Sound.enabled;
	}

	// Machines may have no sound device: a failing player is ignored.
	public static void play(final int id, final int loops) {
		if (!Sound.enabled) {
			return;
		}
		stop();
		try {
			Sound.player = Manager.createPlayer(new ByteArrayInputStream(Resources.bytes(id)), "audio/midi");
			// Per MMAPI, -1 loops without end.
			Sound.player.setLoopCount(loops);
			Sound.player.start();
		} catch (Exception ex) {
		}
	}

	public static void pause() {
		try {
			if (Sound.player != null) {
				Sound.player.stop();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Closing and clearing the player means the next play always builds a new one.
	 */
	public static void stop() {
		pause();
		if (Sound.player != null) {
			Sound.player.close();
			Sound.player = null;
		}
	}
}
