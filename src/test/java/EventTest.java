import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 10 and 11 in one new game on map 1 (see tools/gen_data.py): OK/5 facing Bob runs event 2, a
 * dialogue that event 4 pages to its end; OK/5 facing the chest runs event 3, which grants items
 * and coins; the conditions these events rest on; the stairs' event 9 changes to map 2.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventTest {
	static GameCanvas c;
	static Actor hero;

	@BeforeClass
	public static void newGame() {
		c = Phone.newGame();
		hero = GameCanvas.player;
		waitPlay(1);
	}

	@AfterClass
	public static void stopGame() {
		c.running = false;
	}

	@Test
	public void a_okFacingBobShowsHisDialoguePageByPageToItsEnd() {
		Phone.walkTo(true, 204);
		Phone.walkTo(false, 150);
		Phone.press(Phone.OK);
		waitMode(0);
		assertEquals("event 2 ran", 1, event(2).stepCount);
		assertTrue(line(0), line(0).startsWith("Hello, traveller!"));
		String text = "";
		int presses = 0;
		while (c.moveMode == 0) {
			String page = line(0) + line(1) + line(2);
			text += page;
			Phone.press(Phone.OK);
			presses++;
			Phone.sleep(200);
			// one press turns one page: event 4 ran once for it, and not again while no key is pressed
			assertEquals("page turns", presses, event(4).stepCount);
			assertTrue("a new page or the end", c.moveMode == 1 || !page.equals(line(0) + line(1) + line(2)));
		}
		assertEquals("pages", 4, presses);
		assertTrue(text, text.startsWith("Hello, traveller! This island is old and full of secrets."));
		assertTrue(text, text.endsWith("the south-east corner.Thank you, Bob."));
		assertEquals("Bob's event ran once", 1, event(2).stepCount);
	}

	@Test
	public void b_theChestsScriptGrantsItemsWithTheirNamesAndCoins() {
		Phone.walkTo(true, 308);
		Phone.walkTo(false, 146);
		Phone.press(Phone.OK);
		waitMode(0);
		assertEquals("You found items and coins.", line(0));
		Item key = held(2);
		assertTrue("the key is among the hero's items", key != null);
		assertEquals("Key", key.label);
		assertEquals("Rope", held(3).label);
		assertEquals("Medicine", held(41).label);
		assertEquals("coins", 5, hero.coins);
		Phone.press(Phone.OK);
		waitMode(1);
	}

	@Test
	public void c_conditionsDecideWhichEventAnOkRuns() {
		int items = items();
		// the chest's event waits for its own state 0 ([未完成]3), and Bob's needs him in reach: so
		// nothing answers and the investigate falls back to event 145
		Phone.press(Phone.OK);
		waitMode(0);
		assertEquals("Nothing special.", line(0));
		assertEquals("the chest's event ran once", 1, event(3).stepCount);
		assertEquals(items, items());
		assertEquals(5, hero.coins);
		assertEquals("Bob's event", 1, event(2).stepCount);
		Phone.press(Phone.OK);
		waitMode(1);

		// on a map without event 145 the fallback finds nothing, and the game plays on
		int k = 0;
		while (c.effects[k].eventId != 145)
			k++;
		AnimPicture fallback = c.effects[k];
		c.effects[k] = null;
		Phone.press(Phone.OK);
		Phone.waitFor("the investigate's end", new Phone.Condition() {
			public boolean holds() {
				return hero.animId == 3 && !c.isCrouching;
			}
		}, 3000);
		final int frame = c.renderCount;
		Phone.waitFor("more frames", new Phone.Condition() {
			public boolean holds() {
				return c.renderCount > frame + 5;
			}
		}, 3000);
		assertEquals(1, c.moveMode);
		c.effects[k] = fallback;
	}

	@Test
	public void d_theStairsScriptChangesToMap2ThroughTheLoadingScreen() {
		Phone.walkTo(true, 440);
		final boolean[] loadingBar = new boolean[1];
		Phone.walk(Phone.DOWN, new Phone.Condition() {
			public boolean holds() {
				return c.loadingPhase != 0;
			}
		});
		Phone.waitFor("map 2", new Phone.Condition() {
			public boolean holds() {
				loadingBar[0] |= c.loadingPhase == 2;
				return c.mapId == 2 && c.loadingPhase == 0;
			}
		}, 10000);
		assertTrue("the loading screen was shown", loadingBar[0]);
		waitPlay(2);
		assertEquals("the pending position", 120, hero.posX);
		assertEquals(140, hero.posY);
		assertEquals(72, hero.height);
	}

	@Test
	public void e_theConditionParserKeepsTagsSideBySideAndReadsEachOperatorInItsTag() {
		AnimPicture e = new AnimPicture();
		e.script = ";[完成]2;[完成]3;[未完成]5;[未完成]6;[属性]1=2;(对话)1<Bob>Hi.;";
		c.parseEvent(e);
		assertEquals(2, e.completedCount);
		assertEquals(3, e.completedEvents[1]);
		assertEquals(2, e.incompleteCount);
		assertEquals(6, e.incompleteEvents[1]);
		assertEquals(1, e.attributeCount);
		assertEquals(1, e.attributeIds[0]);
		assertEquals(0, e.attributeCompare[0]);
		assertEquals(2, e.attributeValues[0]);
	}

	@Test
	public void f_aChangeOfAnimationToAPictureShowsThePictureAsked() {
		// on map 2: the light (picture 14) becomes the stairs' picture 13
		c.changeAnimation("2", "30", "1", "13", 0);
		BoxEntity light = null;
		for (int i = 0; i < c.eventCount; i++)
			if (GameCanvas.allEvents[i].id == 30)
				light = GameCanvas.allEvents[i];
		assertEquals(13, light.spriteIndex);
		assertTrue(light.picture == c.sprites[13]);
	}

	static void waitPlay(final int map) {
		Phone.waitFor("play on map " + map, new Phone.Condition() {
			public boolean holds() {
				return c.mapId == map && c.currentScreen == 1 && c.loadingPhase == 0 && c.moveMode == 1;
			}
		}, 10000);
	}

	static void waitMode(final int mode) {
		Phone.waitFor("moveMode " + mode, new Phone.Condition() {
			public boolean holds() {
				return c.moveMode == mode;
			}
		}, 3000);
	}

	static AnimPicture event(int id) {
		for (int i = 0; i < c.effects.length && c.effects[i] != null; i++)
			if (c.effects[i].eventId == id)
				return c.effects[i];
		throw new AssertionError("no event " + id);
	}

	static String line(int n) {
		return c.lines[n].toString();
	}

	static Item held(int id) {
		for (int i = 0; i < c.itemSlots.length && c.itemSlots[i] != null; i++)
			if (c.itemSlots[i].itemId == id)
				return c.itemSlots[i];
		return null;
	}

	static int items() {
		int n = 0;
		while (c.itemSlots[n] != null)
			n++;
		return n;
	}
}
