import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 8 and 9 on map 1, one walk of the hero from the start (120,160) (see tools/gen_data.py):
 * walking with the camera following, the depth order against Bob, the rock that blocks, a jump
 * onto the rock and the fall from it, with the shadow on the ground below him.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalkTest {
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
	public void a_rightArrowWalksHimRightAndTheCameraFollows() {
		assertEquals(120, hero.posX);
		int camera = c.cameraX;
		Phone.hold(Phone.RIGHT);
		Phone.waitFor("the walk to the right", new Phone.Condition() {
			public boolean holds() {
				return hero.animId == 10 && hero.posX >= 180;
			}
		}, 5000);
		Phone.release(Phone.RIGHT);
		assertEquals(160, hero.posY);
		assertEquals(3, hero.direction);
		Phone.sleep(300);
		assertEquals("standing, facing right", 2, hero.animId);
		assertTrue("the camera followed", c.cameraX > camera + 30);
	}

	@Test
	public void b_theHeroIsDrawnBehindBobNorthOfHimAndInFrontSouthOfHim() {
		final BoxEntity bob = c.findActorById(20);
		assertTrue("hero south of Bob, drawn after him", order(c.playerBox) > order(bob));
		walk(Phone.UP, new Phone.Condition() {
			public boolean holds() {
				return hero.posY <= 108;
			}
		});
		assertTrue("hero north of Bob, drawn before him", order(c.playerBox) < order(bob));
		walk(Phone.DOWN, new Phone.Condition() {
			public boolean holds() {
				return hero.posY >= 160;
			}
		});
	}

	@Test
	public void c_theRockStopsHim() {
		walk(Phone.LEFT, null);
		// the rock's box ends at x 72, the hero's is 24 wide around his x
		assertEquals(84, hero.posX);
		assertEquals(0, hero.height);
	}

	@Test
	public void d_aJumpTakesHimOntoTheRock() {
		final int[] top = new int[1];
		Thread watch = new Thread() {
			public void run() {
				while (!isInterrupted())
					top[0] = Math.max(top[0], hero.height);
			}
		};
		watch.start();
		Phone.press('1');
		Phone.waitFor("the landing", new Phone.Condition() {
			public boolean holds() {
				return top[0] > 0 && hero.state == 0 && hero.height == 24;
			}
		}, 3000);
		watch.interrupt();
		assertTrue("he rose above the rock, " + top[0], top[0] > 24);
		assertEquals("he landed on the rock", 24, hero.height);
		assertTrue("forward, over the rock", hero.posX < 72);
		Phone.sleep(200);
		assertEquals("the shadow on the rock", 24, c.shadowHeight);
	}

	@Test
	public void e_walkingOffTheRockHeFallsWithHisShadowOnTheGround() {
		final boolean[] fell = new boolean[1];
		walk(Phone.RIGHT, new Phone.Condition() {
			public boolean holds() {
				fell[0] |= hero.state == 2 && hero.height > 0 && c.shadowHeight == 0;
				return hero.posX > 110 && hero.height == 0;
			}
		});
		assertTrue("he fell, the shadow on the ground below him", fell[0]);
		assertEquals(0, hero.height);
		assertEquals(0, c.shadowHeight);
	}

	@Test
	public void f_theTorchsFramesStandRightOfItsXAndSoDoesItsBox() {
		// the torch at x 92 draws its frames 8 to the right: their box is x 100..116, y 72..84
		Phone.walkTo(true, 120);
		walk(Phone.UP, null);
		assertTrue(hero.posX >= 120 && hero.posX < 128);
		assertEquals(84 + 16, hero.posY);
		// the one box that boxes, enemies and the drawing order meet
		int[] box = c.getEntityHitbox(c.findActorById(26));
		assertEquals(100, box[0]);
		assertEquals(116, box[2]);
	}

	/** Holds the key until the condition holds, or (with none) until the hero stops. */
	static void walk(int key, final Phone.Condition until) {
		Phone.hold(key);
		long end = System.currentTimeMillis() + 5000;
		int x = -1, y = -1;
		while (System.currentTimeMillis() < end) {
			if (until != null ? until.holds() : hero.posX == x && hero.posY == y)
				break;
			x = hero.posX;
			y = hero.posY;
			Phone.sleep(until != null ? 10 : 400);
		}
		Phone.release(key);
		if (until != null)
			assertTrue("walked", until.holds());
	}

	static int order(BoxEntity e) {
		for (int i = 0; i < c.activeEvents.length && c.activeEvents[i] != null; i++)
			if (c.activeEvents[i] == e)
				return i;
		throw new AssertionError("not in the draw list: " + e.id);
	}
}
