/*
 * Checks the two Options volume bars. Each level sets a volume of level times 5 in the
 * SoundManager. The first test uses file record stores in a temporary folder, saves a change with
 * OK, quits, and restarts the MIDlet in the same JVM to see the levels come back. The second test
 * uses the emulator's default store: it changes both bars and then leaves with Back, which must
 * restore the levels and volumes that were there before.
 */
import static org.junit.Assert.*;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/** Job 3: the volume bars of Options, saved to the record store "soundsave" or discarded by Back. */
public class OptionsTest {
	@ClassRule
	public static TestRule home = Phone.recordStoresInATemporaryFolder();

	@Test
	public void savedVolumesComeBackAfterARestart() {
		// With "--rms file", the store "soundsave" outlives the quit, so the second start can read
		// it.
		final GameCanvas c = Phone.toMainMenu("--rms", "file");
		SoundManager sound = c.gameLoop.mediaController;
		Phone.openFromMainMenu(c, 2, 7); // Options
		assertFalse("the top row (effects) is active first", c.musicRowSelected);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		assertTrue(c.musicRowSelected);
		Phone.press(Phone.LEFT);
		int music = c.musicLevel, effects = c.effectLevel;
		// The effects bar, raised, must be above 10, and the music bar, lowered, must be below 10.
		assertTrue(effects > 10 && music < 10);
		assertEquals(effects * 5, sound.effectVolume);
		assertEquals(music * 5, sound.musicVolume);
		Phone.press(Phone.OK);
		Phone.waitForScreen(c, 3);

		// Quit destroys the MIDlet, so the next toMainMenu builds a new canvas that loads the
		// saved levels.
		Phone.quitFromMainMenu(c);

		GameCanvas again = Phone.toMainMenu("--rms", "file");
		assertNotSame(c, again);
		assertEquals(music, again.musicLevel);
		assertEquals(effects, again.effectLevel);
		assertEquals(music * 5, again.gameLoop.mediaController.musicVolume);
		assertEquals(effects * 5, again.gameLoop.mediaController.effectVolume);
	}

	@Test
	public void backDiscardsAnUnsavedChange() {
		GameCanvas c = Phone.toMainMenu();
		SoundManager sound = c.gameLoop.mediaController;
		Phone.openFromMainMenu(c, 2, 7); // Options
		int music = c.musicLevel, effects = c.effectLevel;
		Phone.press(Phone.RIGHT);
		assertTrue("a tap moves the bar a step or a few, not to its end", c.effectLevel > effects && c.effectLevel < effects + 6);
		// A change is applied to the player volume right away, before it is saved.
		assertEquals("previewed", c.effectLevel * 5, sound.effectVolume);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		assertTrue(c.musicLevel > music);
		// Back must undo both the level and the volume that was already applied.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(c, 3);
		assertEquals(music, c.musicLevel);
		assertEquals(effects, c.effectLevel);
		assertEquals(music * 5, sound.musicVolume);
		assertEquals(effects * 5, sound.effectVolume);
	}
}
