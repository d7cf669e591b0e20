import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Job 7: a new game from the main menu's Start, with the intro played to its end or skipped with
 * OK; either way map 1 loads behind the loading screen and its first event places the hero.
 */
public class NewGameTest {
	GameCanvas c;
	boolean introPlayed, loadingBar;

	/** Record stores in a folder of this test's own. */
	@ClassRule
	public static TestRule home = Phone.recordStoresInATemporaryFolder();

	/**
	 * Stops the game's loop, so that it does not run on beside the next test's game, and drops the
	 * static event list, which a phone starting the MIDlet afresh does not have.
	 */
	@After
	public void stopGame() {
		if (c != null)
			c.running = false;
		GameCanvas.bindings.removeAllElements();
	}

	@Test
	public void startPlaysTheIntroThenMap1LoadsAndEvent1PlacesTheHero() {
		c = Phone.toMainMenu();
		Phone.press(Phone.OK);
		waitForTheHeroPlaced(60000);
		assertTrue("the intro pictures were shown", introPlayed);
		assertTrue("the loading bar was shown", loadingBar);
		assertHeroPlacedOnMap1();
	}

	@Test
	public void skippingTheIntroAlsoStartsANewGameOnMap1() throws Exception {
		c = Phone.toMainMenu();
		// the save slot selected last (here slot 10) holds a game on map 2
		RecordStore store = RecordStore.openRecordStore("10", true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(2);
		store.addRecord(bytes.toByteArray(), 0, 4);
		store.closeRecordStore();
		c.selectedSlot = 9;

		Phone.press(Phone.OK);
		Phone.waitFor("the intro", new Phone.Condition() {
			public boolean holds() {
				return c.introPhase != 0;
			}
		}, 10000);
		Phone.press(Phone.OK);
		waitForTheHeroPlaced(20000);
		assertHeroPlacedOnMap1();
		assertEquals("the starting item", 11, c.itemSlots[0].itemId);
	}

	void waitForTheHeroPlaced(long millis) {
		Phone.waitFor("event 1", new Phone.Condition() {
			public boolean holds() {
				introPlayed |= c.introPhase == 3;
				loadingBar |= c.loadingPhase == 2;
				return c.flags[1] == 1;
			}
		}, millis);
		// event 1 reloads map 1 with the hero's place pending
		Phone.waitFor("play", new Phone.Condition() {
			public boolean holds() {
				return c.currentScreen == 1 && c.loadingPhase == 0;
			}
		}, 10000);
	}

	void assertHeroPlacedOnMap1() {
		assertEquals(1, c.mapId);
		assertEquals(120, GameCanvas.player.posX);
		assertEquals(160, GameCanvas.player.posY);
		assertEquals(0, GameCanvas.player.height);
		assertEquals(1, c.moveMode);
		assertEquals(100, GameCanvas.player.health);
	}
}
