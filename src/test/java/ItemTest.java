import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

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
		c = Phone.newGame();
	}

	@AfterClass
	public static void stopGame() {
		c.running = false;
	}

	@Test
	public void a_anEmptyTabKeepsTheCursorInTheGridAndOneItemHasNoPartner() {
		// a new game has only the lamp, in tab 2
		Phone.openItems(c);
		assertEquals(0, c.itemCountA);
		Phone.press(Phone.RIGHT);
		assertEquals(0, c.cursor);
		Phone.press(Phone.DOWN);
		assertEquals(0, c.cursor);
		Phone.press(Phone.OK);
		assertFalse(c.showMenu);
		assertTrue(c.gridFocused);
		closeItems();

		// one item in tab 0 (and the lamp in tab 2): nothing to combine it with
		c.grantItem(5, 1);
		Phone.openItems(c);
		Phone.press(Phone.OK);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK); // Combination
		assertFalse(c.combineMode);
		assertTrue(c.showMessage);
		assertTrue(c.combineFailed);
		Phone.press(Phone.OK);
		closeItems();
	}

	@Test
	public void b_aHealingItemRaisesHpAndIsUsedUp() {
		Phone.walkTo(true, 84); // the rock: HP -10
		Phone.press(Phone.OK);
		Phone.closeDialogue(c);
		assertEquals(90, GameCanvas.player.health);
		openChest();

		Phone.openItems(c);
		Phone.press(48); // key 0: tab 1
		assertEquals(1, c.currentTab);
		Phone.Screen s = new Phone.Screen();
		c.drawItemScreen(s);
		assertTrue(s.text, s.text.indexOf("Bandage\n") >= 0);
		assertTrue(s.text, s.text.indexOf("Heals 30.") >= 0);
		int bandages = Phone.countOfItem(c, 39), inTab = c.itemCountB;
		Phone.press(Phone.OK);
		assertTrue(c.showMenu);
		Phone.press(Phone.OK); // Use
		assertEquals(100, GameCanvas.player.health);
		assertEquals(bandages - 1, Phone.countOfItem(c, 39));
		assertEquals(inTab - 1, c.itemCountB);
		assertEquals(1, c.moveMode);
		waitFor("the slide-out", new Phone.Condition() {
			public boolean holds() {
				return Phone.playing(c) && c.animationStep == 0;
			}
		});
	}

	@Test
	public void c_ropeAndHookCombineIntoHookAndGrapple() {
		Phone.openItems(c);
		Phone.moveCursorToCell(c, cellOf(3));
		Phone.press(Phone.OK);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK); // Combination
		assertTrue(c.combineMode);
		assertEquals(cellOf(4), c.combineTarget);
		int inTab = c.itemCountA;
		Phone.press(Phone.OK);
		assertTrue(c.showMessage);
		assertFalse(c.combineFailed);
		assertEquals(0, Phone.countOfItem(c, 3));
		assertEquals(1, Phone.countOfItem(c, 4));
		assertEquals(2, Phone.countOfItem(c, 5)); // one from the first test
		assertEquals(inTab, c.itemCountA);
		Phone.press(Phone.OK);
		assertTrue(c.gridFocused);

		// any other pair gives nothing
		Phone.moveCursorToCell(c, cellOf(1));
		Phone.press(Phone.OK);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK);
		Phone.press(Phone.OK);
		assertTrue(c.showMessage);
		assertTrue(c.combineFailed);
		assertEquals(1, Phone.countOfItem(c, 1));
		Phone.press(Phone.OK);
		closeItems();
	}

	@Test
	public void d_theKeyStaysWhereNoEventWantsItAndTheDoorTakesIt() {
		// at the chest no event waits for the key: its message shows and the key is kept
		Phone.useItem(c, 2);
		waitFor("the wrong-use message", new Phone.Condition() {
			public boolean holds() {
				return c.moveMode == 0 && c.isEventStopped;
			}
		});
		Phone.Screen s = new Phone.Screen();
		c.drawDialog(s);
		assertTrue(s.text, s.text.replace("\n", "").indexOf("Oh! It is not good!") >= 0);
		assertEquals(1, Phone.countOfItem(c, 2));
		Phone.press(Phone.OK);
		assertEquals(1, c.moveMode);

		Phone.walkTo(true, 396);
		Phone.walkTo(false, 105);
		int inTab = c.itemCountA;
		Phone.useItem(c, 2);
		waitFor("the door's event", new Phone.Condition() {
			public boolean holds() {
				return c.flags[8] != 0;
			}
		});
		assertEquals(0, Phone.countOfItem(c, 2));
		assertEquals(inTab - 1, c.itemCountA);
		assertFalse(c.isEventStopped);
	}

	@Test
	public void e_withEveryItemSlotTakenAGrantFailsAndNoTabCountRises() {
		while (c.itemSlots[c.itemSlots.length - 1] == null)
			assertTrue(c.grantItem(39, 1));
		int inTab = c.itemCountB;
		assertFalse(c.grantItem(39, 1));
		assertEquals(inTab, c.itemCountB);
		assertEquals(c.itemSlots.length, c.itemCountA + c.itemCountB + c.itemCountC);
	}

	// ---------------------------------------------------------------------------------------------

	/** From the start, OK at the chest of map 1 (event 3 grants the items), then closes its dialogue. */
	static void openChest() {
		Phone.walkTo(true, 312);
		Phone.walkTo(false, 145);
		Phone.press(Phone.OK);
		assertEquals(1, Phone.countOfItem(c, 2));
		Phone.closeDialogue(c);
	}

	static void closeItems() {
		Phone.press(Phone.RIGHT_SOFT);
		waitFor("play", new Phone.Condition() {
			public boolean holds() {
				return Phone.playing(c) && c.animationStep == 0;
			}
		});
	}

	static int cellOf(int id) {
		return Phone.heldItem(c, id).slot;
	}

	static void waitFor(String what, Phone.Condition condition) {
		Phone.waitFor(what, condition, 20000);
	}
}
