import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.app.Config;

/** Job 3: the volume bars of Options, saved to the record store "soundsave" or discarded by Back. */
public class OptionsTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/** "--rms file" keeps the record stores under MicroEmulator's folder, fixed here to a fresh one. */
	@BeforeClass
	public static void recordStoresInATemporaryFolder() {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getRoot().getPath());
		Config.getConfigPath();
		System.setProperty("user.home", userHome);
	}

	@Test
	public void savedVolumesComeBackAfterARestart() {
		final GameCanvas c = Phone.toMainMenu("--rms", "file");
		SoundManager sound = c.actor.mediaController;
		openOptions(c);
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

		while (c.drawMode != 5)
			Phone.press(Phone.UP);
		Phone.press(Phone.OK);
		Phone.waitFor("the MIDlet to end", new Phone.Condition() {
			public boolean holds() {
				return !c.actor.isAlive();
			}
		}, 5000);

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
		openOptions(c);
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

	static void openOptions(GameCanvas c) {
		while (c.drawMode != 2)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.OK);
		Phone.waitForScreen(c, 7);
	}
}
