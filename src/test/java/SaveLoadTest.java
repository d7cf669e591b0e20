import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Jobs 17 and 18: saving a game from the pause menu into one of the ten slots, and loading it back
 * from the pause menu and from the main menu's Load, also after the emulator was restarted.
 */
public class SaveLoadTest {
	static final String EMPTY = "0000/00/00";

	GameCanvas c;
	static Game booted;

	/** The restart test keeps its record stores in files, as the emulator's window does: here, in a folder of its own. */
	@BeforeClass
	public static void ownHome() throws Exception {
		File home = File.createTempFile("saveload", "");
		home.delete();
		home.mkdir();
		System.setProperty("user.home", home.getPath());
	}

	/** Stops the game's loop, so that it does not run on beside the next test's game (the hero is shared). */
	@After
	public void stopGame() {
		if (c != null)
			c.running = false;
	}

	@Test
	public void aSavedGameComesBackFromThePauseMenu() {
		c = Phone.toMainMenu();
		newGame();
		// the game to save: hurt, one more item, event 3 done, the box pushed, the hero elsewhere
		GameCanvas.player.health = 70;
		c.grantItem(39, 2);
		binding(3).stepCount = 1;
		c.flags[3] = 1;
		BoxEntity box = event(24);
		box.x += 40;
		c.upsertEntry(box);
		teleport(200, 190);
		String items = items();
		saveToSlot(0);

		// the game changes: another map, HP, no items, event 3 undone
		teleport(440, 195);
		waitFor("map 2", new Phone.Condition() {
			public boolean holds() {
				return c.mapId == 2 && c.blockInput == 0;
			}
		});
		GameCanvas.player.health = 20;
		for (int i = 0; i < c.itemSlots.length; i++)
			c.itemSlots[i] = null;
		c.itemCountA = c.itemCountB = c.itemCountC = 0;
		c.flags[3] = 0;

		pauseMenu(2);
		load();
		assertEquals(1, c.mapId);
		assertEquals(200, GameCanvas.player.posX);
		assertEquals(190, GameCanvas.player.posY);
		assertEquals(70, GameCanvas.player.health);
		assertEquals(items, items());
		assertEquals(1, c.flags[3]);
		assertEquals(1, binding(3).stepCount);
		assertEquals(340, event(24).x);
	}

	@Test
	public void afterARestartTheSlotIsListedWithItsDateAndLoadsFromTheMainMenu() {
		c = bootWithFiles();
		newGame();
		GameCanvas.player.health = 70;
		teleport(200, 190);
		saveToSlot(2);
		String date = c.dateStrings[2];
		short[] thumbnail = c.frameTable;
		GameCanvas.player.health = 20;
		teleport(100, 300);

		pauseMenu(4); // "Returns main menu?"
		if (!c.blinkOn)
			Phone.press(Phone.LEFT); // Yes
		Phone.press(Phone.OK);
		waitFor("the main menu", new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 3 && c.overlayMode == 0;
			}
		});
		Phone.press(Phone.UP); // Quit
		Phone.press(Phone.OK);
		final Game game = booted;
		waitFor("the end of the MIDlet", new Phone.Condition() {
			public boolean holds() {
				return game.core == null;
			}
		});

		GameCanvas old = c;
		c = bootWithFiles();
		assertNotSame(old, c);
		assertEquals(date, c.dateStrings[2]);
		assertEquals(EMPTY, c.dateStrings[0]);
		Phone.press(Phone.DOWN); // Load
		Phone.press(Phone.OK);
		waitFor("the slot list", new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 12 && c.overlayMode == 0;
			}
		});
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals(2, c.currentDateIndex);
		assertArrayEquals(thumbnail, c.frameTable);
		load();
		assertEquals(1, c.mapId);
		assertEquals(200, GameCanvas.player.posX);
		assertEquals(190, GameCanvas.player.posY);
		assertEquals(70, GameCanvas.player.health);
	}

	@Test
	public void loadingAnEmptySlotIsRefused() {
		c = Phone.toMainMenu();
		Phone.press(Phone.DOWN); // Load
		Phone.press(Phone.OK);
		waitFor("the slot list", new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 12 && c.overlayMode == 0;
			}
		});
		assertEquals(EMPTY, c.dateStrings[0]);
		Phone.press(Phone.OK);
		Phone.sleep(300);
		assertEquals(0, c.blockInput);
		assertEquals(12, c.pendingMode);

		Phone.press(Phone.RIGHT_SOFT);
		waitFor("the main menu", new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 3 && c.overlayMode == 0;
			}
		});
		Phone.press(Phone.UP); // Start
		newGame();
		pauseMenu(2);
		Phone.press(Phone.OK);
		Phone.sleep(300);
		assertEquals(0, c.blockInput);
		assertTrue(c.loadMenu);
	}

	/** The list opens on slot 01 and must show slot 01's thumbnail, not that of the slot selected the time before. */
	@Test
	public void theSlotListShowsTheSelectedSlotsThumbnail() {
		c = Phone.toMainMenu();
		newGame();
		saveToSlot(0);
		short[] first = c.frameTable;
		teleport(100, 300);
		saveToSlot(1);
		short[] second = c.frameTable;
		assertFalse(java.util.Arrays.equals(first, second));

		pauseMenu(2);
		assertArrayEquals(first, c.frameTable);
		Phone.press(Phone.DOWN);
		assertArrayEquals(second, c.frameTable);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.OK); // Load game again
		assertEquals(0, c.currentDateIndex);
		assertArrayEquals(first, c.frameTable);
	}

	/** Starts the MIDlet as Phone.start() does, but with the record stores in files, and waits for the main menu. */
	static GameCanvas bootWithFiles() {
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "Game"});
		booted = (Game) MIDletBridge.getCurrentMIDlet();
		final GameCanvas c = booted.core;
		waitFor("the press-key screen", new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 2 && c.overlayMode == 0;
			}
		});
		Phone.press(Phone.LEFT_SOFT);
		waitFor("the main menu", new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 3 && c.overlayMode == 0;
			}
		});
		return c;
	}

	/** Start on the main menu, skip the intro, and wait until event 1 has placed the hero. */
	void newGame() {
		Phone.press(Phone.OK);
		Phone.press(Phone.OK);
		waitFor("play", new Phone.Condition() {
			public boolean holds() {
				return c.flags[1] != 0 && playing();
			}
		});
	}

	boolean playing() {
		return c.pendingMode == 1 && c.overlayMode == 0 && c.blockInput == 0 && c.moveMode == 1;
	}

	/** Opens the pause menu and the entry given (1 Save game, 2 Load game, 4 Quit). */
	void pauseMenu(int entry) {
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(5, c.moveMode);
		for (int i = 0; i < entry; i++)
			Phone.press(Phone.DOWN);
		assertEquals(entry, c.backupMode);
		Phone.press(Phone.OK);
	}

	void saveToSlot(final int slot) {
		pauseMenu(1);
		for (int i = 0; i < slot; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.OK);
		waitFor("the save", new Phone.Condition() {
			public boolean holds() {
				return c.lastTextId == slot && !c.drawOverlay;
			}
		});
		assertFalse(EMPTY.equals(c.dateStrings[slot]));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(playing());
	}

	/** OK on the selected slot of a slot list, then waits for the loading screen to end. */
	void load() {
		Phone.press(Phone.OK);
		waitFor("the loaded game", new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 1 && c.blockInput == 0 && !c.loadMenu;
			}
		});
		assertTrue(playing());
	}

	void teleport(int x, int y) {
		GameCanvas.player.posX = x;
		GameCanvas.player.posY = y;
		c.placeActor(GameCanvas.player, x, y);
		c.playerBox.x = x;
		c.playerBox.y = y;
	}

	/** The items held, in id order (a load sorts them by tab), with the count of each tab. */
	String items() {
		java.util.TreeSet held = new java.util.TreeSet();
		for (int i = 0; i < c.itemSlots.length; i++)
			if (c.itemSlots[i] != null)
				held.add(new Integer(c.itemSlots[i].itemId * 1000 + c.itemSlots[i].amount));
		return held + " " + c.itemCountA + "/" + c.itemCountB + "/" + c.itemCountC;
	}

	AnimPicture binding(int eventId) {
		for (int i = 0; i < GameCanvas.bindings.size(); i++)
			if (((AnimPicture) GameCanvas.bindings.elementAt(i)).eventId == eventId)
				return (AnimPicture) GameCanvas.bindings.elementAt(i);
		throw new AssertionError("no event " + eventId);
	}

	BoxEntity event(int id) {
		for (int i = 0; i < GameCanvas.allEvents.length; i++)
			if (GameCanvas.allEvents[i].id == id)
				return GameCanvas.allEvents[i];
		throw new AssertionError("no entity " + id);
	}

	static void waitFor(String what, Phone.Condition condition) {
		Phone.waitFor(what, condition, 30000);
	}
}
