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
	GameCanvas c;

	@After
	public void stopGame() {
		c.running = false;
	}

	@Test
	public void theMapItemAndKey0OpenTheMiniMap() {
		c = Phone.newGame();
		Phone.walkToMap18(c);

		Phone.useItem(c, 6);
		assertEquals(6, c.moveMode);
		Phone.waitFor("the mini map", new Phone.Condition() {
			public boolean holds() {
				return c.animationStep == 0;
			}
		}, 20000);
		Phone.Screen s = new Phone.Screen();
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
