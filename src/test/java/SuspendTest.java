import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 20: when the phone hides the game it shows "The game suspends" and stops; OK or Back
 * continues and restarts the level music; startApp shows the canvas again.
 */
public class SuspendTest {
	static GameCanvas c;
	static Player labyrinth;

	/** A new game, then the stairs of maps 1 and 2 to map 18, whose track is the labyrinth music. */
	@BeforeClass
	public static void playOnMap18() {
		c = Phone.newGame();
		Phone.walkToMap18(c);
		labyrinth = c.gameLoop.mediaController.labyrinthPlayer;
		Phone.waitForPlayerState(labyrinth, Player.STARTED);
	}

	static void waitForSuspend(final boolean on) {
		Phone.waitFor("suspended " + on, new Phone.Condition() {
			public boolean holds() {
				return c.suspended == on;
			}
		}, 5000);
	}

	/** startApp shows the canvas again (the display switches on the emulator's event thread). */
	static void waitForCanvas() {
		Phone.waitFor("the canvas shown", new Phone.Condition() {
			public boolean holds() {
				return Display.getDisplay(Phone.midlet()).getCurrent() == c && c.isShown();
			}
		}, 5000);
	}

	@Test
	public void pauseAppSuspendsAndOkContinuesWithTheMusic() throws Exception {
		MIDletBridge.getMIDletAccess().pauseApp();
		assertTrue(c.suspended);
		assertFalse(labyrinth.getState() == Player.STARTED);
		// The game stands still: a key other than OK or Back is ignored while suspended.
		int x = c.player.posX;
		Phone.hold(Phone.RIGHT);
		Phone.sleep(300);
		Phone.release(Phone.RIGHT);
		assertEquals(x, c.player.posX);
		assertTrue(c.suspended);

		MIDletBridge.getMIDletAccess().startApp();
		waitForCanvas();
		Phone.press(Phone.OK);
		waitForSuspend(false);
		Phone.waitForPlayerState(labyrinth, Player.STARTED);
	}

	@Test
	public void hidingTheCanvasSuspendsAndBackContinues() throws Exception {
		Display display = Display.getDisplay(Phone.midlet());
		display.setCurrent(new Form("call"));
		waitForSuspend(true);
		MIDletBridge.getMIDletAccess().startApp();
		waitForCanvas();
		assertTrue(c.suspended);
		// Back ends the suspend and does not open the pause menu.
		Phone.press(Phone.RIGHT_SOFT);
		waitForSuspend(false);
		assertEquals(1, c.moveMode);
		Phone.waitForPlayerState(labyrinth, Player.STARTED);
	}
}
