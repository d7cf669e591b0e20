import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Jobs 17 and 18: saving a game from the pause menu into one of the ten slots, and loading it back
 * from the pause menu and from the main menu's Load, also after the emulator was restarted.
 */
public class SaveLoadTest {
	GameCanvas c;

	/** The restart test keeps its record stores in files, as the emulator's window does: here, in a folder of its own. */
	@ClassRule
	public static TestRule home = Phone.recordStoresInATemporaryFolder();

	/** Stops the game's loop, so that it does not run on beside the next test's game (the hero is shared). */
	@After
	public void stopGame() {
		if (c != null)
			c.running = false;
	}

	@Test
	public void aSavedGameComesBackFromThePauseMenu() {
		c = Phone.newGame();
		// the game to save: hurt, one more item, event 3 done, the box pushed, the hero elsewhere
		GameCanvas.player.health = 70;
		c.grantItem(39, 2);
		binding(3).stepCount = 1;
		c.flags[3] = 1;
		BoxEntity box = event(24);
		box.x += 40;
		c.upsertEntry(box);
		Phone.teleport(c, 200, 190);
		String items = items();
		Phone.saveToSlot(c, 0);

		// the game changes: another map, HP, no items, event 3 undone
		Phone.teleport(c, 440, 195);
		waitFor("map 2", new Phone.Condition() {
			public boolean holds() {
				return c.mapId == 2 && c.loadingPhase == 0;
			}
		});
		GameCanvas.player.health = 20;
		for (int i = 0; i < c.itemSlots.length; i++)
			c.itemSlots[i] = null;
		c.itemCountA = c.itemCountB = c.itemCountC = 0;
		c.flags[3] = 0;

		Phone.pauseMenu(c, 2);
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
		c = Phone.toMainMenu("--rms", "file");
		Phone.startNewGame(c);
		GameCanvas.player.health = 70;
		Phone.teleport(c, 200, 190);
		Phone.saveToSlot(c, 2);
		String date = c.dateStrings[2];
		short[] thumbnail = c.thumbnailPixels;
		GameCanvas.player.health = 20;
		Phone.teleport(c, 100, 300);

		Phone.pauseMenu(c, 4); // "Returns main menu?"
		if (!c.yesSelected)
			Phone.press(Phone.LEFT); // Yes
		Phone.press(Phone.OK);
		Phone.waitForScreen(c, 3);
		final Game game = c.core;
		Phone.quitFromMainMenu(c);
		waitFor("the end of the MIDlet", new Phone.Condition() {
			public boolean holds() {
				return game.canvas == null;
			}
		});

		GameCanvas old = c;
		c = Phone.toMainMenu("--rms", "file");
		assertNotSame(old, c);
		assertEquals(date, c.dateStrings[2]);
		assertEquals(Phone.EMPTY_SLOT_DATE, c.dateStrings[0]);
		Phone.openFromMainMenu(c, 1, 12); // Load: the slot list
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		assertEquals(2, c.selectedSlot);
		assertArrayEquals(thumbnail, c.thumbnailPixels);
		load();
		assertEquals(1, c.mapId);
		assertEquals(200, GameCanvas.player.posX);
		assertEquals(190, GameCanvas.player.posY);
		assertEquals(70, GameCanvas.player.health);
	}

	@Test
	public void loadingAnEmptySlotIsRefused() {
		c = Phone.toMainMenu();
		Phone.openFromMainMenu(c, 1, 12); // Load: the slot list
		assertEquals(Phone.EMPTY_SLOT_DATE, c.dateStrings[0]);
		Phone.press(Phone.OK);
		Phone.sleep(300);
		assertEquals(0, c.loadingPhase);
		assertEquals(12, c.currentScreen);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(c, 3);
		Phone.press(Phone.UP); // Start
		Phone.startNewGame(c);
		Phone.pauseMenu(c, 2);
		Phone.press(Phone.OK);
		Phone.sleep(300);
		assertEquals(0, c.loadingPhase);
		assertTrue(c.loadMenu);
	}

	/** The list opens on slot 01 and must show slot 01's thumbnail, not that of the slot selected the time before. */
	@Test
	public void theSlotListShowsTheSelectedSlotsThumbnail() {
		c = Phone.newGame();
		Phone.saveToSlot(c, 0);
		short[] first = c.thumbnailPixels;
		Phone.teleport(c, 100, 300);
		Phone.saveToSlot(c, 1);
		short[] second = c.thumbnailPixels;
		assertFalse(java.util.Arrays.equals(first, second));

		Phone.pauseMenu(c, 2);
		assertArrayEquals(first, c.thumbnailPixels);
		Phone.press(Phone.DOWN);
		assertArrayEquals(second, c.thumbnailPixels);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.OK); // Load game again
		assertEquals(0, c.selectedSlot);
		assertArrayEquals(first, c.thumbnailPixels);
	}

	/** OK on the selected slot of a slot list, then waits for the loading screen to end. */
	void load() {
		Phone.press(Phone.OK);
		waitFor("the loaded game", new Phone.Condition() {
			public boolean holds() {
				return c.currentScreen == 1 && c.loadingPhase == 0 && !c.loadMenu;
			}
		});
		assertTrue(Phone.playing(c));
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
