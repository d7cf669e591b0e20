import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 15 on map 1, one game from the start (120,160) (see tools/gen_data.py): # does nothing
 * without the weapon; the chest gives it; the bat in the south-east corner (entity 25, 420,330,
 * z 20) sees the hero, chases and bites him and flies back; the hero's attack kills it and it is
 * removed from the map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnemyTest {
	static final int HASH = 35;
	static GameCanvas c;
	static Actor hero;

	@BeforeClass
	public static void newGame() {
		c = Phone.newGame();
		hero = GameCanvas.player;
	}

	@AfterClass
	public static void stopGame() {
		c.running = false;
	}

	@Test
	public void a_hashWithoutTheWeaponDoesNotAttack() {
		Phone.hold(HASH);
		for (int i = 0; i < 30; i++) {
			assertFalse("attack animation " + hero.animId, hero.animId >= 24 && hero.animId <= 27);
			Phone.sleep(10);
		}
		Phone.release(HASH);
	}

	@Test
	public void b_aBatSeesChasesAndBitesTheHeroAndFliesBack() {
		// the weapon first, from the chest, while the bat is far away
		Phone.walkTo(true, 312);
		Phone.walkTo(false, 140);
		Phone.press(Phone.OK);
		Phone.waitFor("the chest's dialogue", new Phone.Condition() {
			public boolean holds() {
				return c.moveMode == 0;
			}
		}, 5000);
		for (int i = 0; i < 10 && c.moveMode != 1; i++)
			Phone.press(Phone.OK);
		assertTrue("the weapon", holds(1));

		final Actor bat = bat();
		assertEquals(0, bat.state);
		Phone.walkTo(true, 400);
		Phone.walkTo(false, 262);
		Phone.waitFor("the chase", new Phone.Condition() {
			public boolean holds() {
				return bat.state == 5;
			}
		}, 3000);
		final int startY = bat.posY;
		Phone.waitFor("the bite", new Phone.Condition() {
			public boolean holds() {
				return hero.health < 100;
			}
		}, 5000);
		assertEquals(90, hero.health);
		assertTrue("the bat came closer", bat.posY < startY);
		Phone.waitFor("the hero's hurt animation", new Phone.Condition() {
			public boolean holds() {
				return hero.animId >= 44 && hero.animId <= 47;
			}
		}, 2000);
		Phone.waitFor("the bat flying back", new Phone.Condition() {
			public boolean holds() {
				return bat.state == 6;
			}
		}, 3000);
		assertTrue("the bat's wings move", frames(bat) > 1);
	}

	@Test
	public void c_theHerosAttackKillsTheBatAndItIsRemoved() {
		final BoxEntity entity = c.findActorById(25);
		assertTrue(entity != null);
		for (int i = 0; i < 40 && GameCanvas.activeEnemies.size() > 0; i++)
			Phone.press(HASH);
		assertEquals("no bat left", 0, GameCanvas.activeEnemies.size());
		assertEquals("entity 25 removed", 1, entity.state);
		final int health = hero.health;
		Phone.sleep(500);
		assertNull("no longer collected", c.findActorById(25));
		assertEquals("no more bites", health, hero.health);
	}

	static Actor bat() {
		assertEquals(1, GameCanvas.activeEnemies.size());
		Actor bat = (Actor) GameCanvas.activeEnemies.elementAt(0);
		assertEquals(4, bat.kind);
		assertEquals(25, bat.group);
		return bat;
	}

	/** The count of different frames the bat shows in a second. */
	static int frames(Actor bat) {
		java.util.HashSet seen = new java.util.HashSet();
		for (int i = 0; i < 20; i++) {
			seen.add(bat.frame);
			Phone.sleep(50);
		}
		return seen.size();
	}

	static boolean holds(int itemId) {
		for (int i = 0; i < c.itemSlots.length && c.itemSlots[i] != null; i++)
			if (c.itemSlots[i].itemId == itemId)
				return true;
		return false;
	}
}
