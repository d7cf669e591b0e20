import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Job 14: the mini map, from the map item that event 15 grants on arriving on map 18, the data's
 * first map with a mini map picture ("/lv18.png"; the loader reads "/lv<map>.png" for maps >= 3):
 * Use of the map item, or key 0 while holding it; Back, or key 0 again, closes it.
 */
public class MiniMapTest {
	@After
	public void stopGame() {
		ItemTest.c.running = false;
	}

	@Test
	public void theMapItemAndKey0OpenTheMiniMap() {
		ItemTest.newGame();
		final GameCanvas c = ItemTest.c;
		ItemTest.walkToMap18();

		ItemTest.useItem(6);
		assertEquals(6, c.moveMode);
		ItemTest.waitFor("the mini map", new Phone.Condition() {
			public boolean holds() {
				return c.animationStep == 0;
			}
		});
		ItemTest.Screen s = new ItemTest.Screen();
		c.drawMiniMap(s);
		assertTrue(s.images.contains(c.miniMapImage));
		assertTrue(s.images.contains(c.pointerImage));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, c.moveMode);

		Phone.press(48);
		assertEquals(6, c.moveMode);
		Phone.press(48);
		assertEquals(1, c.moveMode);
	}
}
