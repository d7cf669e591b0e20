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
		final GameCanvas c = Phone.toMainMenu("--rms", "file");
		SoundManager sound = c.actor.mediaController;
		Phone.openFromMainMenu(c, 2, 7); // Options
		assertFalse("the top row (effects) is active first", c.dying);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		assertTrue(c.dying);
		Phone.press(Phone.LEFT);
		int music = c.firstCount, effects = c.leftCount;
		assertTrue(effects > 10 && music < 10);
		assertEquals(effects * 5, sound.effectVolume);
		assertEquals(music * 5, sound.musicVolume);
		Phone.press(Phone.OK);
		Phone.waitForScreen(c, 3);

		Phone.quitFromMainMenu(c);

		GameCanvas again = Phone.toMainMenu("--rms", "file");
		assertNotSame(c, again);
		assertEquals(music, again.firstCount);
		assertEquals(effects, again.leftCount);
		assertEquals(music * 5, again.actor.mediaController.musicVolume);
		assertEquals(effects * 5, again.actor.mediaController.effectVolume);
	}

	@Test
	public void backDiscardsAnUnsavedChange() {
		GameCanvas c = Phone.toMainMenu();
		SoundManager sound = c.actor.mediaController;
		Phone.openFromMainMenu(c, 2, 7); // Options
		int music = c.firstCount, effects = c.leftCount;
		Phone.press(Phone.RIGHT);
		assertTrue("a tap moves the bar a step or a few, not to its end", c.leftCount > effects && c.leftCount < effects + 6);
		assertEquals("previewed", c.leftCount * 5, sound.effectVolume);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		assertTrue(c.firstCount > music);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForScreen(c, 3);
		assertEquals(music, c.firstCount);
		assertEquals(effects, c.leftCount);
		assertEquals(music * 5, sound.musicVolume);
		assertEquals(effects * 5, sound.effectVolume);
	}
}
