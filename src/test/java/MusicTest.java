import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job 21: the opening music of the intro, the level music chosen by map number and restarted when
 * it stops, and stopAll. The players are MicroEmulator's own: without a sound device its MIDI
 * player keeps its states but plays nothing, and its WAV and AMR players are null.
 */
public class MusicTest {
	static GameCanvas c;

	@Test
	public void openingThenLevelMusicByMapRestartedWhenStopped() {
		c = Phone.toMainMenu();
		SoundManager sm = c.gameLoop.mediaController;
		Phone.press(Phone.OK);
		Phone.waitForPlayerState(sm.openingPlayer, Player.STARTED);
		// OK skips the intro, which stops its music; map 1 has no track.
		Phone.press(Phone.OK);
		Phone.waitForStart(c);
		assertFalse(sm.openingPlayer.getState() == Player.STARTED);
		assertFalse(sm.labyrinthPlayer.getState() == Player.STARTED);

		// the stairs of maps 1 and 2 lead to map 18, whose track is the labyrinth music
		Phone.walkToMap18(c);
		Phone.waitForPlayerState(sm.labyrinthPlayer, Player.STARTED);
		assertFalse(sm.lastPlayer.getState() == Player.STARTED);
		assertFalse(sm.scarePlayer.getState() == Player.STARTED);

		sm.stopAll();
		Phone.waitForPlayerState(sm.labyrinthPlayer, Player.STARTED);
	}

	/** A player whose load failed is null; stopAll must still stop the players after it. */
	@Test
	public void stopAllStopsEveryPlayerPastAFailedLoad() {
		SoundManager sm = new SoundManager();
		sm.logoPlayer = null;
		sm.startOpening();
		sm.startLabyrinth();
		sm.stopAll();
		assertFalse(sm.openingPlayer.getState() == Player.STARTED);
		assertFalse(sm.labyrinthPlayer.getState() == Player.STARTED);
	}

	/**
	 * An event sound closes the one before it; one that fails to load (MicroEmulator gives no AMR
	 * player), also the first, plays nothing.
	 */
	@Test
	public void anEventSoundClosesTheLastOneAndOneThatFailsPlaysNothing() {
		SoundManager sm = new SoundManager();
		sm.playEvent("over.amr");
		sm.playEvent("logo.mid");
		Player first = sm.eventPlayer;
		Phone.waitForPlayerState(first, Player.STARTED);
		sm.playEvent("over.amr");
		assertEquals(Player.CLOSED, first.getState());
	}
}
