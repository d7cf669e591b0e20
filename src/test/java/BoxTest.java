/*
 * Checks grabbing, pushing, pulling and releasing the box on map 1 through simulated key presses
 * on one shared game. The setup runs once, and NAME_ASCENDING makes test a run before b, so b
 * starts where a left the hero: free (state 0) beside the box. The helpers poll the game through
 * Phone.waitFor: waitState on the hero's state, ticks on renderCount, and move on state, animation
 * and distance. Box edges come from getEntityHitbox, read as left, top and right at indices 0, 1
 * and 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 12, boxes: on map 1 the hero walks right from his start and down onto the box (code 15),
 * which stops him facing down. OK grabs it, down pushes it, up pulls it, OK or a sideways key lets
 * go. Below the box a rock stops it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BoxTest {
	/**
	 * Static so that the one game and box found in setup carry over from test a to test b.
	 */
	static GameCanvas c;
	static BoxEntity box;

	@BeforeClass
	public static void walkOntoTheBox() {
		c = Phone.newGame();
		assertEquals("the hero on map 1", 1, c.mapId);
		assertEquals(120, GameCanvas.player.posX);
		Phone.walkTo(true, 312);
		// Scans up to the first null slot; if several entities have type 15, the last one found is
		// kept.
		for (int i = 0; i < GameCanvas.activeEvents.length && GameCanvas.activeEvents[i] != null; i++)
			if (GameCanvas.activeEvents[i].type == 15)
				box = GameCanvas.activeEvents[i];
		// Stops the walk once the hero's y equals the top edge of the box's hit box.
		Phone.walk(Phone.DOWN, new Phone.Condition() {
			public boolean holds() {
				return GameCanvas.player.posY == top(box);
			}
		});
	}

	@Test
	public void a_grabPushAndPullMoveTheBoxWithTheHero() {
		Actor hero = GameCanvas.player;
		Phone.press(Phone.OK);
		// State 10 is hold, per Actor's state comment.
		waitState(10);
		// Expects the midpoint of the box's left and right edges by integer division, e.g. left
		// 300 and right 324 give 312.
		assertEquals("the hero stands at the box", (left(box) + right(box)) / 2, hero.posX);
		assertEquals(top(box), hero.posY);
		assertEquals("grab pose facing down", 12, hero.animId);

		int[] before = positions();
		// State 11 is push. The hero must show animation 14 and move at least 8 down.
		move(Phone.DOWN, 11, 14, 8);
		int[] after = positions();
		assertTrue("pushed down", after[1] > before[1]);
		// Equal deltas for hero and box in x and y mean the box moved exactly with the hero.
		assertEquals("box moves as the hero (x)", after[0] - before[0], after[2] - before[2]);
		assertEquals("box moves as the hero (y)", after[1] - before[1], after[3] - before[3]);

		before = after;
		// State 12 is pull, with animation 13, and the hero must move at least 8 up (dy -8).
		move(Phone.UP, 12, 13, -8);
		after = positions();
		assertTrue("pulled up", after[1] < before[1]);
		assertEquals("box moves as the hero (x)", after[0] - before[0], after[2] - before[2]);
		assertEquals("box moves as the hero (y)", after[1] - before[1], after[3] - before[3]);
		boolean recorded = false;
		for (int i = 0; i < GameCanvas.changedEntities.size(); i++) {
			BoxEntity e = (BoxEntity) GameCanvas.changedEntities.elementAt(i);
			// id and groupId pick the entity, and the matching y shows that the recorded copy
			// holds the moved position.
			recorded |= e.id == box.id && e.groupId == box.groupId && e.y == box.y;
		}
		assertTrue("the moved box is kept for saving and revisits", recorded);

		Phone.press(Phone.OK);
		// Releasing leaves the hero free beside the box, the starting point test b relies on.
		waitState(0);
	}

	@Test
	public void b_aBoxAgainstABlockDoesNotMoveAndASidewaysKeyLetsGo() {
		final Actor hero = GameCanvas.player;
		Phone.press(Phone.OK);
		waitState(10);
		int y0 = box.y;
		Phone.hold(Phone.DOWN);
		// pushed until the rock below stops it, then it must stay put while the key is held
		Phone.waitFor("the box stopped", new Phone.Condition() {
			// Fields of the anonymous condition persist between polls: the last render seen, the
			// last box y and the count of unchanged renders.
			int tick = -1, y = -1, still = 0;

			public boolean holds() {
				// Only a new render is counted, so still counts frames rather than polls.
				if (c.renderCount == tick)
					return false;
				tick = c.renderCount;
				still = box.y == y ? still + 1 : 0;
				y = box.y;
				// Four renders in a row with the same box y, while the hero is still in push state
				// 11, count as stopped.
				return still >= 4 && hero.state == 11;
			}
		}, 10000);
		int[] stopped = positions();
		assertTrue("pushed before it stopped", stopped[3] > y0);
		// For ten more renders with the key still held, neither the hero's y nor the box's y may
		// change.
		for (int n = 0; n < 10; n++) {
			ticks(1);
			int[] now = positions();
			assertEquals("hero held by the blocked box", stopped[1], now[1]);
			assertEquals("box against the rock", stopped[3], now[3]);
		}
		Phone.release(Phone.DOWN);
		waitState(10);

		// A sideways key drops the hold, so the hero goes to free state 0 and the box is left
		// behind.
		Phone.hold(Phone.LEFT);
		waitState(0);
		final int x = hero.posX;
		Phone.waitFor("the hero walks away alone", new Phone.Condition() {
			public boolean holds() {
				return hero.posX <= x - 8;
			}
		}, 5000);
		Phone.release(Phone.LEFT);
		assertEquals("the box stays", stopped[2], box.x);
		assertEquals("the box stays", stopped[3], box.y);
	}

	/** Holds a key until the hero is in the state and animation and has moved dy, then lets it go. */
	static void move(int key, final int state, final int anim, final int dy) {
		final Actor hero = GameCanvas.player;
		// y0 is taken before the key goes down, so dy is measured from the position at the press.
		final int y0 = hero.posY;
		Phone.hold(key);
		Phone.waitFor("state " + state + " with animation " + anim, new Phone.Condition() {
			public boolean holds() {
				return hero.state == state && hero.animId == anim;
			}
		}, 3000);
		Phone.waitFor("a move of " + dy, new Phone.Condition() {
			public boolean holds() {
				// The sign of dy picks the comparison: dy 8 needs posY >= y0 + 8, dy -8 needs posY
				// <= y0 - 8.
				return dy > 0 ? hero.posY >= y0 + dy : hero.posY <= y0 + dy;
			}
		}, 5000);
		Phone.release(key);
		// After release the hero goes back to hold state 10, still holding the box.
		waitState(10);
	}

	static void waitState(final int state) {
		Phone.waitFor("state " + state, new Phone.Condition() {
			public boolean holds() {
				return GameCanvas.player.state == state;
			}
		}, 3000);
		// Lets two more renders pass before returning, so positions read next come from at least
		// two renders after the state change.
		ticks(2);
	}

	static void ticks(int n) {
		// The target is counted from renderCount at the call, so ticks(1) waits for exactly one
		// new render.
		final int end = c.renderCount + n;
		Phone.waitFor(n + " ticks", new Phone.Condition() {
			public boolean holds() {
				return c.renderCount >= end;
			}
		}, 3000);
	}

	static int[] positions() {
		// Order is hero x, hero y, box x, box y; the tests index this as 0 to 3.
		return new int[] {GameCanvas.player.posX, GameCanvas.player.posY, box.x, box.y};
	}

	static int left(BoxEntity b) {
		return c.getEntityHitbox(b)[0];
	}

	static int right(BoxEntity b) {
		return c.getEntityHitbox(b)[2];
	}

	static int top(BoxEntity b) {
		return c.getEntityHitbox(b)[1];
	}
}
