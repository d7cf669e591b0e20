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
		c = Phone.toMainMenu();
		Phone.press(Phone.OK);
		Phone.press(Phone.OK);
		Phone.waitFor("play", new Phone.Condition() {
			public boolean holds() {
				return c.flags[1] != 0 && playing();
			}
		}, 30000);
	}

	/** Stops the game's loop, so that it does not run on beside the next test's game (the hero is shared). */
	@After
	public void stopGame() {
		c.running = false;
	}

	@Test
	public void quitWithYesReturnsToTheMainMenuWhereANewGameStartsAfreshAndNoStays() {
		pauseMenu(4);
		assertTrue(c.hasMatchEntity);
		if (c.blinkOn)
			Phone.press(Phone.LEFT); // No
		Phone.press(Phone.OK);
		assertFalse(c.hasMatchEntity);
		assertEquals(5, c.moveMode);
		assertEquals(1, c.pendingMode);

		Phone.press(Phone.OK); // Quit again
		Phone.press(Phone.RIGHT); // Yes
		assertTrue(c.blinkOn);
		Phone.press(Phone.OK);
		Phone.waitFor("the main menu", new Phone.Condition() {
			public boolean holds() {
				return c.pendingMode == 3 && c.overlayMode == 0;
			}
		}, 10000);

		// A new game from there starts afresh: event 1 places the hero again.
		c.player.posX = 0;
		Phone.press(Phone.OK);
		Phone.press(Phone.OK);
		Phone.waitFor("the hero placed by the new game's event", new Phone.Condition() {
			public boolean holds() {
				return playing() && c.player.posX == 120 && c.player.posY == 160;
			}
		}, 30000);
	}

	@Test
	public void backLeavesEachSubScreenForThePauseMenuAndContinuesResumes() {
		pauseMenu(1);
		assertTrue(c.needReload);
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
		assertTrue(playing());

		pauseMenu(0);
		assertTrue(playing());
	}

	@Test
	public void optionsChangeTheVolumeBackRestoresItAndOkSavesIt() throws Exception {
		SoundManager sound = c.actor.mediaController;
		int effect = sound.effectVolume;
		pauseMenu(3);
		assertFalse(c.dying); // the sound effects row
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

	boolean playing() {
		return c.pendingMode == 1 && c.overlayMode == 0 && c.blockInput == 0 && c.moveMode == 1;
	}

	/** Opens the pause menu and the entry given (0 Continues, 1 Save game, 2 Load game, 3 Options, 4 Quit). */
	void pauseMenu(int entry) {
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(5, c.moveMode);
		for (int i = 0; i < entry; i++)
			Phone.press(Phone.DOWN);
		assertEquals(entry, c.backupMode);
		Phone.press(Phone.OK);
	}

	/** Back on a sub-screen: the pause menu again, with no sub-screen open. */
	void back() {
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(5, c.moveMode);
		assertFalse(c.needReload || c.loadMenu || c.volumeMenu || c.hasMatchEntity);
	}
}
