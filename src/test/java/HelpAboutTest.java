/*
 * Runs Help and About on one main-menu canvas that is started once for the whole class. Each test
 * opens its screen by menu entry and screen number, then presses keys and reads the canvas fields
 * that paging and credit scrolling change. Each test ends with the right soft key and a wait for
 * screen 3, because the next test, whichever runs next, expects to begin on the main menu.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4 and 5: Help and About, each opened from the main menu and left with Back. */
public class HelpAboutTest {
	static GameCanvas c;

	@BeforeClass
	public static void toMainMenu() {
		c = Phone.toMainMenu();
	}

	@Test
	public void helpPagesForwardAndBackAndStopsAtTheEnds() {
		Phone.openFromMainMenu(c, 3, 8); // Help
		// lastPage is the first line of the last page, floored by integer division: 25 lines at 10
		// a page give 24 / 10 * 10 = 20.
		int perPage = c.linesPerPage, lastPage = (c.lineCount - 1) / perPage * perPage;
		assertTrue("more than one page", lastPage > 0);
		assertEquals(0, c.firstLine);
		Phone.press(Phone.UP);
		assertEquals("stays on the first page", 0, c.firstLine);
		// Each DOWN must move firstLine on by exactly one page until the last page.
		for (int page = perPage; page <= lastPage; page += perPage) {
			Phone.press(Phone.DOWN);
			assertEquals(page, c.firstLine);
		}
		Phone.press(Phone.DOWN);
		assertEquals("stays on the last page", lastPage, c.firstLine);
		Phone.press(Phone.UP);
		assertEquals(lastPage - perPage, c.firstLine);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(c, 3);
	}

	@Test
	public void aboutScrollsWithTheSpeedThatUpAndDownChange() {
		Phone.openFromMainMenu(c, 4, 13); // About
		assertEquals(1, c.creditSpeed);
		final int y = c.aboutScrollY;
		assertTrue("the credits start below the title, at " + y, y > 0 && y <= 70);
		// Gives the credits two seconds to move up from their first position.
		Phone.waitFor("the credits to scroll up", new Phone.Condition() {
			public boolean holds() {
				return c.aboutScrollY < y;
			}
		}, 2000);
		Phone.press(Phone.DOWN);
		assertEquals(2, c.creditSpeed);
		Phone.press(Phone.UP);
		// Three UPs from speed 2 must end at 0, so the speed stops at 0 and does not go negative.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals(0, c.creditSpeed);
		int stopped = c.aboutScrollY;
		Phone.sleep(300);
		assertEquals("speed 0 stops the credits", stopped, c.aboutScrollY);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(c, 3);
	}
}
