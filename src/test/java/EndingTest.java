import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 19: a new game, the stairs of map 1, then the light of map 2, whose event 11 runs
 * `(修改属性)HP:0,`: the screen fades to black, the ending text is laid out and scrolls up, after 800
 * ticks the main menu fades in, and a new game from there starts afresh.
 */
public class EndingTest {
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
	public void theLightFadesToTheScrollingTextThenTheMenuFromWhichANewGameStartsAfresh() {
		Phone.walkTo(true, 440);
		Phone.walkToMap(c, Phone.DOWN, 2);
		Phone.walkTo(true, 250);
		int hp = GameCanvas.player.health;
		final int[] seen = new int[3]; // the darkest fade-out alpha; fade-in steps seen; last alpha
		Phone.display().keyPressed(Phone.DOWN);
		Phone.waitFor("the ending", new Phone.Condition() {
			public boolean holds() {
				return c.endingPhase != 0;
			}
		}, 20000);
		Phone.release(Phone.DOWN);
		assertEquals("HP:0 ends the game, it does not change HP", hp, GameCanvas.player.health);
		assertEquals("the light's event runs once", 1, c.flags[11]);

		Phone.waitFor("the text laid out", new Phone.Condition() {
			public boolean holds() {
				if (c.endingPhase == 1)
					seen[0] = Math.max(seen[0], c.fadeAlpha >>> 24);
				return c.endingPhase == 2;
			}
		}, 20000);
		assertTrue("faded to black, alpha " + seen[0], seen[0] >= 200);
		assertTrue(c.pageLines[0].startsWith("Wind intermittent"));
		assertTrue("the text runs past the screen", c.lineCount > 7);
		final int t = c.phaseTimer;
		Phone.waitFor("the text to scroll", new Phone.Condition() {
			public boolean holds() {
				return c.phaseTimer > t + 5;
			}
		}, 20000);
		assertEquals("the play stands still under the text", 2, c.mapId);

		Phone.waitFor("the main menu", new Phone.Condition() {
			public boolean holds() {
				return c.currentScreen == 3;
			}
		}, 60000);
		assertEquals("the menu's cursor on Start", 0, c.mainMenuIndex);
		assertTrue("the next new game rewinds the events", c.active);
		seen[2] = -1;
		Phone.waitFor("the fade-in", new Phone.Condition() {
			public boolean holds() {
				if (c.endingPhase == 3 && c.fadeAlpha != seen[2]) {
					seen[1]++;
					seen[2] = c.fadeAlpha;
				}
				return c.endingPhase == 0;
			}
		}, 20000);
		assertTrue("the menu fades in, steps seen: " + seen[1], seen[1] >= 3);

		Phone.startNewGame(c);
		assertFalse(c.active);
		assertEquals(1, c.mapId);
		assertEquals(120, GameCanvas.player.posX);
		assertEquals(160, GameCanvas.player.posY);
		assertEquals(100, GameCanvas.player.health);
		assertEquals("the light's event rewound", 0, c.flags[11]);
	}
}
