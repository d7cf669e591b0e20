import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 17: the pause menu on the right soft key in play: Continues, the Save and Load slot lists,
 * Options (the in-game volumes) and Quit to the main menu with Yes/No.
 */
public class PauseTest {
	GameCanvas c;

	/** Starts a new game and waits until event 1 has placed the hero. */
	@Before
	public void play() {
		c = Phone.newGame();
	}

	/** Stops the game's loop, so that it does not run on beside the next test's game (the hero is shared). */
	@After
	public void stopGame() {
		c.running = false;
	}

	@Test
	public void quitWithYesReturnsToTheMainMenuWhereANewGameStartsAfreshAndNoStays() {
		Phone.pauseMenu(c, 4);
		assertTrue(c.quitConfirmOpen);
		if (c.yesSelected)
			Phone.press(Phone.LEFT); // No
		Phone.press(Phone.OK);
		assertFalse(c.quitConfirmOpen);
		assertEquals(5, c.moveMode);
		assertEquals(1, c.currentScreen);

		Phone.press(Phone.OK); // Quit again
		Phone.press(Phone.RIGHT); // Yes
		assertTrue(c.yesSelected);
		Phone.press(Phone.OK);
		Phone.waitForScreen(c, 3);

		// A new game from there starts afresh: event 1 places the hero again.
		c.player.posX = 0;
		Phone.startNewGame(c);
		assertEquals("the hero placed by the new game's event", 120, c.player.posX);
		assertEquals(160, c.player.posY);
	}

	@Test
	public void backLeavesEachSubScreenForThePauseMenuAndContinuesResumes() {
		Phone.pauseMenu(c, 1);
		assertTrue(c.saveMenu);
		back();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK);
		assertTrue(c.loadMenu);
		back();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.OK);
		assertTrue(c.volumeMenu);
		back();
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.playing(c));

		Phone.pauseMenu(c, 0);
		assertTrue(Phone.playing(c));
	}

	@Test
	public void optionsChangeTheVolumeBackRestoresItAndOkSavesIt() throws Exception {
		SoundManager sound = c.gameLoop.mediaController;
		int effect = sound.effectVolume;
		Phone.pauseMenu(c, 3);
		assertFalse(c.musicRowSelected); // the sound effects row
		Phone.press(Phone.RIGHT);
		assertEquals(effect + 5, sound.effectVolume);
		back();
		assertEquals(effect, sound.effectVolume);

		Phone.press(Phone.OK);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.OK);
		assertFalse(c.volumeMenu);
		assertEquals(effect + 5, sound.effectVolume);
		RecordStore store = RecordStore.openRecordStore("soundsave", false);
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(store
				.enumerateRecords(null, null, false).nextRecordId())));
		store.closeRecordStore();
		assertEquals(effect + 5, saved.readInt());
		assertEquals(sound.musicVolume, saved.readInt());
	}

	/** Back on a sub-screen: the pause menu again, with no sub-screen open. */
	void back() {
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(5, c.moveMode);
		assertFalse(c.saveMenu || c.loadMenu || c.volumeMenu || c.quitConfirmOpen);
	}
}
