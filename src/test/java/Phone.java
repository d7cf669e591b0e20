import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet Game in MicroEmulator without a window, as a phone starts it, and presses its
 * keys through the emulator's display. Each test class runs in a JVM of its own (see pom.xml).
 * Also the steps that several tests take: a new game, walks, the pause menu, the item view.
 */
public class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** The date an empty save slot shows. */
	public static final String EMPTY_SLOT_DATE = "0000/00/00";

	/** options: emulator options put before the MIDlet's, e.g. "--rms", "file" (Headless's default is memory). */
	public static Game start(String... options) {
		String[] args = java.util.Arrays.copyOf(options, options.length + 3);
		System.arraycopy(new String[] {"--appclassloader", "system", "Game"}, 0, args, options.length, 3);
		Headless.main(args);
		return (Game) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game and waits for the main menu. */
	public static GameCanvas toMainMenu(String... options) {
		final GameCanvas c = start(options).canvas;
		waitFor("the press-key screen", new Condition() {
			public boolean holds() {
				return c.currentScreen == 2 && c.transitionPhase == 0;
			}
		}, 30000);
		press(LEFT_SOFT);
		waitFor("the main menu", new Condition() {
			public boolean holds() {
				return c.currentScreen == 3 && c.transitionPhase == 0;
			}
		}, 10000);
		return c;
	}

	/** Waits for a screen (currentScreen) with its transition finished. */
	public static void waitForScreen(final GameCanvas c, final int screen) {
		waitFor("screen " + screen, new Condition() {
			public boolean holds() {
				return c.currentScreen == screen && c.transitionPhase == 0;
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
		display().keyPressed(key);
		sleep(150);
	}

	public static void release(int key) {
		display().keyReleased(key);
		sleep(150);
	}

	/** The emulator's display, to press a key without the pause that hold() gives after it. */
	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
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

	/**
	 * A class rule: "--rms file" keeps the record stores under MicroEmulator's folder, fixed here to
	 * a fresh one that is removed after the class.
	 */
	public static TestRule recordStoresInATemporaryFolder() {
		return new TemporaryFolder() {
			protected void before() throws Throwable {
				super.before();
				String userHome = System.getProperty("user.home");
				System.setProperty("user.home", getRoot().getPath());
				Config.getConfigPath();
				System.setProperty("user.home", userHome);
			}
		};
	}

	/** On the main menu: the cursor to the entry, OK, and waits for its screen. */
	public static void openFromMainMenu(GameCanvas c, int entry, int screen) {
		while (c.mainMenuIndex != entry)
			press(DOWN);
		press(OK);
		waitForScreen(c, screen);
	}

	/** On the main menu: Quit, and waits until the game's loop has ended. */
	public static void quitFromMainMenu(final GameCanvas c) {
		while (c.mainMenuIndex != 5)
			press(UP);
		press(OK);
		waitFor("the game loop to stop", new Condition() {
			public boolean holds() {
				return !c.gameLoop.isAlive();
			}
		}, 5000);
	}

	// ---- play -----------------------------------------------------------------------------------

	/** Starts the MIDlet and a new game: see startNewGame. */
	public static GameCanvas newGame() {
		GameCanvas c = toMainMenu();
		startNewGame(c);
		return c;
	}

	/** On the main menu: Start, OK skips the intro, then waits until event 1 has placed the hero. */
	public static void startNewGame(GameCanvas c) {
		press(OK);
		press(OK);
		waitForStart(c);
	}

	/** Waits until event 1 has placed the hero on map 1 and the game plays. */
	public static void waitForStart(final GameCanvas c) {
		waitFor("event 1 and play", new Condition() {
			public boolean holds() {
				return c.flags[1] == 1 && playing(c);
			}
		}, 20000);
	}

	/** The game screen with no transition and no loading, the hero free to move. */
	public static boolean playing(GameCanvas c) {
		return c.currentScreen == 1 && c.transitionPhase == 0 && c.loadingPhase == 0 && c.moveMode == 1;
	}

	/** Holds the key until the condition holds, then lets it go. */
	public static void walk(int key, Condition until) {
		hold(key);
		waitFor("the walk", until, 10000);
		release(key);
	}

	/** Walks with the arrow key until the hero's x (or y) has reached the value. */
	public static void walkTo(final boolean alongX, final int target) {
		final int from = alongX ? GameCanvas.player.posX : GameCanvas.player.posY;
		int key = alongX ? (target > from ? RIGHT : LEFT) : (target > from ? DOWN : UP);
		walk(key, new Condition() {
			public boolean holds() {
				int at = alongX ? GameCanvas.player.posX : GameCanvas.player.posY;
				return target > from ? at >= target : at <= target;
			}
		});
	}

	/**
	 * Walks with the arrow key until the map has changed to the one given and its loading has ended
	 * (play, or a dialogue that an arrival event opens).
	 */
	public static void walkToMap(final GameCanvas c, int key, final int map) {
		hold(key);
		waitFor("map " + map, new Condition() {
			public boolean holds() {
				return c.mapId == map;
			}
		}, 20000);
		release(key);
		waitFor("play on map " + map, new Condition() {
			public boolean holds() {
				return c.currentScreen == 1 && c.transitionPhase == 0 && c.loadingPhase == 0 && c.moveMode <= 1;
			}
		}, 20000);
	}

	/** From the start: the stairs of map 1, those of map 2 to map 18, where event 15 gives the map item. */
	public static void walkToMap18(final GameCanvas c) {
		walkTo(true, 440);
		walkToMap(c, DOWN, 2);
		walkToMap(c, RIGHT, 18);
		waitFor("the dialogue of event 15", new Condition() {
			public boolean holds() {
				return c.moveMode == 0;
			}
		}, 20000);
		assertEquals(1, countOfItem(c, 6));
		// the script clears the keys after it opens the dialogue: an OK in that tick is lost
		final int tick = c.renderCount;
		waitFor("the dialogue drawn", new Condition() {
			public boolean holds() {
				return c.renderCount > tick + 1;
			}
		}, 20000);
		closeDialogue(c);
	}

	/** Puts the hero, and his box, at the place given. */
	public static void teleport(GameCanvas c, int x, int y) {
		GameCanvas.player.posX = x;
		GameCanvas.player.posY = y;
		c.placeActor(GameCanvas.player, x, y);
		c.playerBox.x = x;
		c.playerBox.y = y;
	}

	public static void closeDialogue(final GameCanvas c) {
		assertEquals(0, c.moveMode);
		press(OK);
		waitFor("the dialogue closed", new Condition() {
			public boolean holds() {
				return playing(c);
			}
		}, 20000);
	}

	/** Waits until the music player is in the state. */
	public static void waitForPlayerState(final Player player, final int state) {
		waitFor("player state " + state, new Condition() {
			public boolean holds() {
				return player.getState() == state;
			}
		}, 5000);
	}

	// ---- pause menu -----------------------------------------------------------------------------

	/** Opens the pause menu and the entry given (0 Continues, 1 Save game, 2 Load game, 3 Options, 4 Quit). */
	public static void pauseMenu(GameCanvas c, int entry) {
		press(RIGHT_SOFT);
		assertEquals(5, c.moveMode);
		for (int i = 0; i < entry; i++)
			press(DOWN);
		assertEquals(entry, c.pauseMenuIndex);
		press(OK);
	}

	/** Saves through the pause menu into the slot (0 for slot 01) and goes back to play. */
	public static void saveToSlot(final GameCanvas c, final int slot) {
		pauseMenu(c, 1);
		for (int i = 0; i < slot; i++)
			press(DOWN);
		press(OK);
		waitFor("the save", new Condition() {
			public boolean holds() {
				return c.lastSavedSlot == slot && !c.saveRequested;
			}
		}, 5000);
		assertFalse(EMPTY_SLOT_DATE.equals(c.dateStrings[slot]));
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		assertTrue(playing(c));
	}

	// ---- items ----------------------------------------------------------------------------------

	/** The left soft key in play: the item view opens on tab 0 with its slide-in. */
	public static void openItems(final GameCanvas c) {
		display().keyPressed(LEFT_SOFT);
		waitFor("the slide-in", new Condition() {
			public boolean holds() {
				return c.moveMode == 3 && c.animationStep > 0;
			}
		}, 20000);
		release(LEFT_SOFT);
		waitFor("the item view", new Condition() {
			public boolean holds() {
				return c.animationStep == 0;
			}
		}, 20000);
		assertEquals(0, c.currentTab);
		assertEquals(0, c.cursor);
	}

	/** Opens the item view, picks the tab and cell of the item and uses it. */
	public static void useItem(GameCanvas c, int itemId) {
		openItems(c);
		Item item = heldItem(c, itemId);
		press(new int[] {42, 48, 35}[item.category]); // *, 0, #
		moveCursorToCell(c, item.slot);
		press(OK);
		press(OK); // Use
	}

	/** Moves the cursor of the item view along a page to the cell. */
	public static void moveCursorToCell(GameCanvas c, int cell) {
		while (c.cursor < cell)
			press(RIGHT);
		while (c.cursor > cell)
			press(LEFT);
		assertEquals(cell, c.cursor);
	}

	public static Item heldItem(GameCanvas c, int itemId) {
		for (int i = 0; i < c.itemSlots.length; i++)
			if (c.itemSlots[i] != null && c.itemSlots[i].itemId == itemId)
				return c.itemSlots[i];
		throw new AssertionError("no item " + itemId);
	}

	/** How many slots hold the item. */
	public static int countOfItem(GameCanvas c, int itemId) {
		int n = 0;
		for (int i = 0; i < c.itemSlots.length; i++)
			if (c.itemSlots[i] != null && c.itemSlots[i].itemId == itemId)
				n++;
		return n;
	}

	/** A screen that keeps what is drawn on it: the strings, one a line, and the images. */
	public static class Screen extends Graphics {
		String text = "";
		Vector images = new Vector();

		public void drawString(String s, int x, int y, int anchor) {
			text += s + "\n";
		}

		public void drawImage(Image img, int x, int y, int anchor) {
			images.addElement(img);
		}
	}
}
