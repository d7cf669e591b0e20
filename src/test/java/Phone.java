import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet Game in MicroEmulator without a window, as a phone starts it, and presses its
 * keys through the emulator's display. Each test class runs in a JVM of its own (see pom.xml).
 */
public class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** options: emulator options put before the MIDlet's, e.g. "--rms", "file" (Headless's default is memory). */
	public static Game start(String... options) {
		String[] args = java.util.Arrays.copyOf(options, options.length + 3);
		System.arraycopy(new String[] {"--appclassloader", "system", "Game"}, 0, args, options.length, 3);
		Headless.main(args);
		return (Game) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game and waits for the main menu. */
	public static GameCanvas toMainMenu(String... options) {
		final GameCanvas c = start(options).core;
		waitFor("the press-key screen", new Condition() {
			public boolean holds() {
				return c.pendingMode == 2 && c.overlayMode == 0;
			}
		}, 30000);
		press(LEFT_SOFT);
		waitFor("the main menu", new Condition() {
			public boolean holds() {
				return c.pendingMode == 3 && c.overlayMode == 0;
			}
		}, 10000);
		return c;
	}

	/** Waits for a screen (pendingMode) with its transition finished. */
	public static void waitForScreen(final GameCanvas c, final int screen) {
		waitFor("screen " + screen, new Condition() {
			public boolean holds() {
				return c.pendingMode == screen && c.overlayMode == 0;
			}
		}, 10000);
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitFor(String what, Condition c, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(10);
		}
	}

	/** A key pressed and released, as the emulator delivers it, with time for the game to see it. */
	public static void press(int key) {
		hold(key);
		release(key);
	}

	public static void hold(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		sleep(150);
	}

	public static void release(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		sleep(150);
	}

	public static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
