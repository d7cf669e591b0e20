import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Job 13 in one new game on map 1: the item view (left soft key in play) with its slide-in, tabs,
 * cursor, name and description, on the items that the chest's event 3 grants; Use of a healing
 * item, Combination of 3 and 4, a wrong use with its message, and the key that the door's event 8
 * takes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemTest {
	static GameCanvas c;

	@BeforeClass
	public static void start() {
		newGame();
	}

	@AfterClass
	public static void stopGame() {
		c.running = false;
	}

	@Test
	public void a_anEmptyTabKeepsTheCursorInTheGridAndOneItemHasNoPartner() {
		// a new game has only the lamp, in tab 2
		openItems();
		assertEquals(0, c.itemCountA);
		Phone.press(Phone.RIGHT);
		assertEquals(0, c.cursor);
		Phone.press(Phone.DOWN);
		assertEquals(0, c.cursor);
		Phone.press(Phone.OK);
		assertFalse(c.showMenu);
		assertTrue(c.dirty);
		closeItems();

		// one item in tab 0 (and the lamp in tab 2): nothing to combine it with
		c.grantItem(5, 1);
		openItems();
		Phone.press(Phone.OK);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK); // Combination
		assertFalse(c.quickUseMode);
		assertTrue(c.showMessage);
		assertTrue(c.combineFailed);
		Phone.press(Phone.OK);
		closeItems();
	}

	@Test
	public void b_aHealingItemRaisesHpAndIsUsedUp() {
		walk(true, 84); // the rock: HP -10
		Phone.press(Phone.OK);
		closeDialogue();
		assertEquals(90, GameCanvas.player.health);
		openChest();

		openItems();
		Phone.press(48); // key 0: tab 1
		assertEquals(1, c.currentTab);
		Screen s = new Screen();
		c.drawScreen(s);
		assertTrue(s.text, s.text.indexOf("Bandage\n") >= 0);
		assertTrue(s.text, s.text.indexOf("Heals 30.") >= 0);
		int bandages = count(39), inTab = c.itemCountB;
		Phone.press(Phone.OK);
		assertTrue(c.showMenu);
		Phone.press(Phone.OK); // Use
		assertEquals(100, GameCanvas.player.health);
		assertEquals(bandages - 1, count(39));
		assertEquals(inTab - 1, c.itemCountB);
		assertEquals(1, c.moveMode);
		waitFor("the slide-out", new Phone.Condition() {
			public boolean holds() {
				return playing() && c.animationStep == 0;
			}
		});
	}

	@Test
	public void c_ropeAndHookCombineIntoHookAndGrapple() {
		openItems();
		toCell(cellOf(3));
		Phone.press(Phone.OK);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK); // Combination
		assertTrue(c.quickUseMode);
		assertEquals(cellOf(4), c.cellFocus);
		int inTab = c.itemCountA;
		Phone.press(Phone.OK);
		assertTrue(c.showMessage);
		assertFalse(c.combineFailed);
		assertEquals(0, count(3));
		assertEquals(1, count(4));
		assertEquals(2, count(5)); // one from the first test
		assertEquals(inTab, c.itemCountA);
		Phone.press(Phone.OK);
		assertTrue(c.dirty);

		// any other pair gives nothing
		toCell(cellOf(1));
		Phone.press(Phone.OK);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK);
		Phone.press(Phone.OK);
		assertTrue(c.showMessage);
		assertTrue(c.combineFailed);
		assertEquals(1, count(1));
		Phone.press(Phone.OK);
		closeItems();
	}

	@Test
	public void d_theKeyStaysWhereNoEventWantsItAndTheDoorTakesIt() {
		// at the chest no event waits for the key: its message shows and the key is kept
		useItem(2);
		waitFor("the wrong-use message", new Phone.Condition() {
			public boolean holds() {
				return c.moveMode == 0 && c.isEventStopped;
			}
		});
		Screen s = new Screen();
		c.drawDialog(s);
		assertTrue(s.text, s.text.replace("\n", "").indexOf("Oh! It is not good!") >= 0);
		assertEquals(1, count(2));
		Phone.press(Phone.OK);
		assertEquals(1, c.moveMode);

		walk(true, 396);
		walk(false, 105);
		int inTab = c.itemCountA;
		useItem(2);
		waitFor("the door's event", new Phone.Condition() {
			public boolean holds() {
				return c.flags[8] != 0;
			}
		});
		assertEquals(0, count(2));
		assertEquals(inTab - 1, c.itemCountA);
		assertFalse(c.isEventStopped);
	}

	// ---------------------------------------------------------------------------------------------

	/** Starts the MIDlet, starts a game, skips the intro and waits until event 1 has placed the hero. */
	static void newGame() {
		c = Phone.toMainMenu();
		Phone.press(Phone.OK);
		Phone.press(Phone.OK);
		waitForStart();
	}

	/** Waits until event 1 has placed the hero on map 1 and the game plays. */
	static void waitForStart() {
		waitFor("play", new Phone.Condition() {
			public boolean holds() {
				return c.flags[1] != 0 && playing();
			}
		});
	}

	static boolean playing() {
		return c.pendingMode == 1 && c.overlayMode == 0 && c.blockInput == 0 && c.moveMode == 1;
	}

	/** Walks with the arrow key until the hero's x (or y) has reached the value. */
	static void walk(final boolean x, final int to) {
		final int from = x ? GameCanvas.player.posX : GameCanvas.player.posY;
		int key = x ? (to > from ? Phone.RIGHT : Phone.LEFT) : (to > from ? Phone.DOWN : Phone.UP);
		display().keyPressed(key);
		waitFor("the hero at " + to, new Phone.Condition() {
			public boolean holds() {
				int v = x ? GameCanvas.player.posX : GameCanvas.player.posY;
				return to > from ? v >= to : v <= to;
			}
		});
		Phone.release(key);
	}

	/**
	 * Walks with the arrow key until the map has changed to the one given and its loading has ended
	 * (play, or a dialogue that an arrival event opens).
	 */
	static void walkToMap(int key, final int map) {
		display().keyPressed(key);
		waitFor("map " + map, new Phone.Condition() {
			public boolean holds() {
				return c.mapId == map;
			}
		});
		Phone.release(key);
		waitFor("play on map " + map, new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 1 && c.overlayMode == 0 && c.blockInput == 0 && c.moveMode <= 1;
			}
		});
	}

	/** From the start: the stairs of map 1, those of map 2 to map 18, where event 15 gives the map item. */
	static void walkToMap18() {
		walk(true, 440);
		walkToMap(Phone.DOWN, 2);
		walkToMap(Phone.RIGHT, 18);
		waitFor("the dialogue of event 15", new Phone.Condition() {
			public boolean holds() {
				return c.moveMode == 0;
			}
		});
		assertEquals(1, count(6));
		// the script clears the keys after it opens the dialogue: an OK in that tick is lost
		final int tick = c.renderCount;
		waitFor("the dialogue drawn", new Phone.Condition() {
			public boolean holds() {
				return c.renderCount > tick + 1;
			}
		});
		closeDialogue();
	}

	/** From the start, OK at the chest of map 1 (event 3 grants the items), then closes its dialogue. */
	static void openChest() {
		walk(true, 312);
		walk(false, 145);
		Phone.press(Phone.OK);
		assertEquals(1, count(2));
		closeDialogue();
	}

	static void closeDialogue() {
		assertEquals(0, c.moveMode);
		Phone.press(Phone.OK);
		waitFor("the dialogue closed", new Phone.Condition() {
			public boolean holds() {
				return playing();
			}
		});
	}

	/** The left soft key in play: the item view opens on tab 0 with its slide-in. */
	static void openItems() {
		display().keyPressed(Phone.LEFT_SOFT);
		waitFor("the slide-in", new Phone.Condition() {
			public boolean holds() {
				return c.moveMode == 3 && c.animationStep > 0;
			}
		});
		Phone.release(Phone.LEFT_SOFT);
		waitFor("the item view", new Phone.Condition() {
			public boolean holds() {
				return c.animationStep == 0;
			}
		});
		assertEquals(0, c.currentTab);
		assertEquals(0, c.cursor);
	}

	static void closeItems() {
		Phone.press(Phone.RIGHT_SOFT);
		waitFor("play", new Phone.Condition() {
			public boolean holds() {
				return playing() && c.animationStep == 0;
			}
		});
	}

	/** Opens the item view, picks the tab and cell of the item and uses it. */
	static void useItem(int id) {
		openItems();
		Item item = item(id);
		Phone.press(new int[] {42, 48, 35}[item.category]); // *, 0, #
		toCell(item.slot);
		Phone.press(Phone.OK);
		Phone.press(Phone.OK); // Use
	}

	/** Moves the cursor along a page to the cell. */
	static void toCell(int cell) {
		while (c.cursor < cell)
			Phone.press(Phone.RIGHT);
		while (c.cursor > cell)
			Phone.press(Phone.LEFT);
		assertEquals(cell, c.cursor);
	}

	static Item item(int id) {
		for (int i = 0; i < c.itemSlots.length; i++)
			if (c.itemSlots[i] != null && c.itemSlots[i].itemId == id)
				return c.itemSlots[i];
		throw new AssertionError("no item " + id);
	}

	static int cellOf(int id) {
		return item(id).slot;
	}

	static int count(int id) {
		int n = 0;
		for (int i = 0; i < c.itemSlots.length; i++)
			if (c.itemSlots[i] != null && c.itemSlots[i].itemId == id)
				n++;
		return n;
	}

	static void waitFor(String what, Phone.Condition condition) {
		Phone.waitFor(what, condition, 20000);
	}

	static org.microemu.DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** A screen that keeps what is drawn on it: the strings, one a line, and the images. */
	static class Screen extends Graphics {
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
