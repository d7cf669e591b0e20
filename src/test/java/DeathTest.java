import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 16, three deaths in one session: the bat of map 1 (entity 25, 420,330, z 20) bites the hero
 * at 10 HP; he goes through hurt, dying and dead (states 5, 6, 9), the game waits on "The game
 * ended!" and the retry prompt, and its answers: No, or Yes without a save, go to the main menu,
 * from where a new game starts alive; Yes after a save loads it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathTest {
	static GameCanvas c;
	static Actor hero;

	@BeforeClass
	public static void boot() {
		c = Phone.toMainMenu();
		hero = GameCanvas.player;
	}

	@AfterClass
	public static void stopGame() {
		c.running = false;
	}

	@Test
	public void a_atZeroHpTheGameEndsWaitsForTheAnswerAndNoGoesToTheMenu() {
		newGame();
		dieByTheBat();
		assertTrue("Yes is lit first", c.yesSelected);
		Phone.press(Phone.RIGHT);
		assertFalse("No is lit", c.yesSelected);
		assertEquals("the arrow only moved the choice", 420, hero.posX);
		assertTrue(c.gameOver);
		assertEquals(1, c.currentScreen);
		Phone.press(Phone.OK);
		toTheMenu();
	}

	@Test
	public void b_yesWithoutASaveGoesToTheMenu() {
		newGame();
		dieByTheBat();
		Phone.press(Phone.OK);
		toTheMenu();
	}

	@Test
	public void c_yesLoadsTheLastSave() {
		newGame();
		// save in slot 02, through the pause menu
		final int x = hero.posX, y = hero.posY;
		Phone.saveToSlot(c, 1);

		dieByTheBat();
		Phone.press(Phone.OK);
		Phone.waitFor("the saved game", new Phone.Condition() {
			public boolean holds() {
				return Phone.playing(c) && hero.posX == x;
			}
		}, 15000);
		assertFalse(c.gameOver);
		assertEquals(1, c.mapId);
		assertEquals(y, hero.posY);
		assertEquals(100, hero.health);
		assertEquals(0, hero.state);
		Phone.hold(Phone.RIGHT);
		Phone.waitFor("a walk after the load", new Phone.Condition() {
			public boolean holds() {
				return hero.posX > x + 20;
			}
		}, 3000);
		Phone.release(Phone.RIGHT);
	}

	/** Start on the main menu, skip the intro, and wait for play with the hero alive. */
	static void newGame() {
		Phone.startNewGame(c);
		Phone.waitFor("play with the hero alive", new Phone.Condition() {
			public boolean holds() {
				return Phone.playing(c) && hero.health == 100 && hero.state == 0 && !c.gameOver;
			}
		}, 10000);
	}

	/**
	 * With 10 HP left, the hero is put north of the bat, which comes and bites; then his states
	 * run 5, 6, 9 and the retry prompt is up.
	 */
	static void dieByTheBat() {
		hero.health = 10;
		Phone.teleport(c, 420, 262);
		final int[] seen = new int[10];
		Phone.waitFor("the dead hero", new Phone.Condition() {
			public boolean holds() {
				seen[hero.state] = 1;
				return c.gameOver;
			}
		}, 10000);
		assertEquals(0, hero.health);
		assertEquals(9, hero.state);
		assertEquals("hurt and dying", 2, seen[5] + seen[6]);
		Phone.waitFor("the retry prompt", new Phone.Condition() {
			public boolean holds() {
				return c.phaseTimer > 35;
			}
		}, 5000);
	}

	static void toTheMenu() {
		Phone.waitForScreen(c, 3);
		assertFalse(c.gameOver);
	}
}
