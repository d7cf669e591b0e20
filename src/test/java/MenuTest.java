/*
 * Each test starts the MIDlet afresh through Phone. The first test follows the boot screens until
 * the press-key screen, checks what the loading stages read, and enters the main menu. The second
 * test checks that the main-menu cursor wraps at both ends. The third test quits and checks that
 * the MIDlet was destroyed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 1, 2 and 6: the start to the main menu, the menu cursor, Quit. */
public class MenuTest {

	@Test
	public void startShowsSplashesLoadingBarAndPressKeyThenMainMenu() {
		final GameCanvas c = Phone.start().canvas;
		final StringBuffer screens = new StringBuffer();
		Phone.waitFor("the press-key screen", new Phone.Condition() {
			// The start value 99 is not one of the screen numbers, so the first screen read is
			// always recorded; after that, a screen is appended only when it changes.
			int last = 99;

			public boolean holds() {
				if (c.currentScreen != last)
					screens.append(last = c.currentScreen).append(' ');
				return c.currentScreen == 2 && c.transitionPhase == 0;
			}
		}, 30000);
		// monternet, mbox, title, loading bar, press key
		assertEquals("-3 -2 -1 0 2 ", screens.toString());
		// the loading bar's stages read the data tables and the menus' images
		assertTrue(c.sprites.length > 1 && c.sprites.length == c.picCount);
		// These checks run after loading, so null here means a loading stage did not run.
		assertTrue(c.animDefs.length > 1);
		assertNotNull(c.itemTemplates[0]);
		assertNotNull(c.switchIconImage);
		assertNotNull(c.menuLogoImage);
		assertNotNull(c.pageArrowImage);
		assertNotNull(c.itemTabImage);
		assertNull("title images released", c.logoImage);

		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForScreen(c, 3);
		assertEquals(0, c.mainMenuIndex);
	}

	@Test
	public void cursorWrapsBothWays() {
		GameCanvas c = Phone.toMainMenu();
		Phone.press(Phone.UP);
		// The main-menu cursor runs from 0 (Start) to 5 (Quit).
		assertEquals("up from Start wraps to Quit", 5, c.mainMenuIndex);
		Phone.press(Phone.DOWN);
		assertEquals("down from Quit wraps to Start", 0, c.mainMenuIndex);
		// RIGHT moves the cursor forward, the same way DOWN does.
		Phone.press(Phone.RIGHT);
		assertEquals(1, c.mainMenuIndex);
	}

	@Test
	public void quitEndsTheMidlet() {
		final GameCanvas c = Phone.toMainMenu();
		final Game g = c.core;
		Phone.quitFromMainMenu(c);
		assertFalse(c.running);
		// destroyApp sets the MIDlet's canvas reference to null.
		assertNull("destroyApp ran", g.canvas);
		assertNotSame("the emulator no longer runs the MIDlet", g, Phone.midlet());
	}
}
