/*
 * Plays the game's music and effect clips through the MIDP media API, keeping one Player per clip
 * in a field. The constructor preloads logo, opening, last, labyrinth, scare, adaFoot, cage,
 * caidan and ok; walk, itemGet, itemFail, pickaxe, slingshot, box, itemSuccess and over exist only
 * after their load method runs, and calls before that only log a caught exception. Each load sets
 * musicVolume or effectVolume once through the player's VolumeControl, and changeVolume reapplies
 * levels to part of the preloaded set. Effect plays check muteMode, music starts check only
 * soundEnabled and forceSound.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {
	/**
	 * Every play and start method sounds only when soundEnabled or forceSound is true, so
	 * forceSound overrides a false soundEnabled.
	 */
	boolean soundEnabled = true;
	boolean forceSound = false;
	boolean muted = false;
	/**
	 * Passed straight to VolumeControl.setLevel, whose scale is 0 to 100; musicVolume goes to
	 * opening, last, labyrinth and scare, effectVolume to every other player, logo included.
	 */
	int musicVolume = 100;
	int effectVolume = 100;
	/**
	 * Which level the options screens last changed: true for musicVolume, false for effectVolume.
	 */
	boolean musicChannel = false;
	/**
	 * Scratch reference overwritten by every load method and by changeVolume; it holds only the
	 * control fetched last, so reading it says nothing about a particular player.
	 */
	VolumeControl volumeControl = null;
	Player walkPlayer;
	Player itemGetPlayer;
	Player itemFailPlayer;
	Player pickaxePlayer;
	Player slingshotPlayer;
	Player logoPlayer;
	Player openingPlayer;
	Player adaFootPlayer;
	Player boxPlayer;
	Player cagePlayer;
	Player caidanPlayer;
	Player itemSuccessPlayer;
	Player okPlayer;
	Player overPlayer;
	Player lastPlayer;
	Player labyrinthPlayer;
	Player scarePlayer;
	/**
	 * Set to 0 when the walk player is loaded and when stopWalk stops it.
	 */
	int walkStatus;
	/**
	 * Replaced by each loadEvent call; unlike the fixed clips it is rebuilt for every play.
	 */
	Player eventPlayer;
	/**
	 * 1 when the last event name to reach the check was level0.amr through level7.amr, otherwise
	 * 0.
	 */
	int eventLevelFlag;
	/**
	 * Only MODE_OFF, the default 0, lets the play methods run; any other value silences them,
	 * while the logo and music start methods ignore it.
	 */
	int muteMode;
	public static final int MODE_OFF=0;
	public static final int MODE_ON=1;
	int counter;
	
	/**
	 * Overwritten with a short label when a logo or music load fails, when startLogo,
	 * startOpening, startLast or startLabyrinth fails, or when stopAll fails; effect failures only
	 * print.
	 */
	public String errorMessage="no error";
	
	/**
	 * Tracks the level tracks: "prepare" after loading labyrinth or scare, "prefetch" and "start"
	 * as they are started ("start" also for last), and "stopped" after stopAll.
	 */
	public String statusText = "";
	public int progress = 0;
	String lastText = "";

	/**
	 * Every preloaded player is ready before any start call. A load that fails at createPlayer
	 * leaves its field null, which later shows up as a caught exception in its start or play
	 * method.
	 */
	public SoundManager() {
		initAll();
	}

	/**
	 * Each load has its own try, so a missing resource loses only that clip and the rest still
	 * load.
	 */
	public void initAll() {
		loadLogo();
		loadOpening();
		loadLast();
		loadLabyrinth();
		loadScare();
		loadAdaFoot();
		loadCage();
		loadCaidan();
		loadOk();
	}

	public void loadEvent(String fileName) {
		try {
			System.out.println("here1");
			// The type comes from the last three characters: "level3.amr" gives "amr" and so
			// audio/amr, "mid" maps to audio/midi, and any other suffix passes on unchanged, so
			// "ok.wav" would give "wav". A name under three characters throws here, before the old
			// event player is closed.
			String contentType = fileName.substring(fileName.length() - 3);
			if (contentType.equals("mid"))
				contentType = "audio/midi";
			if (contentType.equals("amr"))
				contentType = "audio/amr";
			// The leading slash makes getResourceAsStream look from the root of the application's
			// resources instead of this class's package.
			String resourcePath = "/" + fileName;
			System.out.println("here2 " + resourcePath);
			// level tunes are flagged separately from ordinary event sounds
			if (fileName.equals("level0.amr") || fileName.equals("level1.amr")
					|| fileName.equals("level2.amr")
					|| fileName.equals("level3.amr")
					|| fileName.equals("level4.amr")
					|| fileName.equals("level5.amr")
					|| fileName.equals("level6.amr") || fileName.equals("level7.amr"))
				eventLevelFlag = 1;
			else
				eventLevelFlag = 0;

			InputStream eventInputStream = getClass()
					.getResourceAsStream(resourcePath);

			System.out.println("here3 " + contentType);
			// getResourceAsStream returns null for a missing file and createPlayer then throws. The
			// last event sound is closed first, so it is freed and a failed load plays nothing.
			if (eventPlayer != null)
				eventPlayer.close();
			eventPlayer = Manager.createPlayer(eventInputStream, contentType);

			System.out.println("here4 " + eventPlayer);
			// Realized and prefetched here so playEvent's state check passes and start needs no
			// further loading.
			eventPlayer.realize();
			System.out.println("here5");
			eventPlayer.prefetch();
			System.out.println("here6");
			// The new player gets effectVolume now; changeVolume never touches eventPlayer, so a
			// later level change reaches events only when the next one is loaded.
			volumeControl = (VolumeControl) eventPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
			System.out.println("here7");
		} catch (Exception e) {
			System.out.println("prepare Event error");
			e.printStackTrace();
		}
	}

	/**
	 * Not called by the constructor, so walkPlayer stays null until this runs.
	 */
	public void loadWalk() {
		try {
			InputStream walkInputStream = getClass().getResourceAsStream(
					"/walk.amr");

			walkPlayer = Manager.createPlayer(walkInputStream, "audio/amr");
			walkPlayer.realize();
			walkPlayer.prefetch();
			walkStatus = 0;
			// Loop count -1 repeats the clip without end, so the footstep sound lasts until
			// stopWalk stops it.
			walkPlayer.setLoopCount(-1);
			volumeControl = (VolumeControl) walkPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare walk error");
			e.printStackTrace();
		}
	}

	/**
	 * Not preloaded by the constructor; playItemGet needs this call first, and each call builds a
	 * new player in place of the old one.
	 */
	public void loadItemGet() {
		try {
			InputStream itemInputStream = getClass().getResourceAsStream(
					"/daojuhuode.mid");

			itemGetPlayer = Manager
					.createPlayer(itemInputStream, "audio/midi");
			itemGetPlayer.realize();
			itemGetPlayer.prefetch();
			volumeControl = (VolumeControl) itemGetPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare itemget error");
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as loadItemGet, needed before playItemFail.
	 */
	public void loadItemFail() {
		try {
			InputStream itemInputStream = getClass().getResourceAsStream(
					"/daojushibai.mid");

			itemFailPlayer = Manager
					.createPlayer(itemInputStream, "audio/midi");
			itemFailPlayer.realize();
			itemFailPlayer.prefetch();
			volumeControl = (VolumeControl) itemFailPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare ItemFail error");
			e.printStackTrace();
		}
	}

	/**
	 * Needed before playPickaxe; loadSlingshot below plays the same role for playSlingshot.
	 */
	public void loadPickaxe() {
		try {
			InputStream pickInputStream = getClass().getResourceAsStream(
					"/pick.amr");

			pickaxePlayer = Manager.createPlayer(pickInputStream, "audio/amr");
			pickaxePlayer.realize();
			pickaxePlayer.prefetch();
			volumeControl = (VolumeControl) pickaxePlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare Pickaxe error");
			e.printStackTrace();
		}
	}

	public void loadSlingshot() {
		try {
			InputStream slingshotInputStream = getClass().getResourceAsStream(
					"/slingshot.amr");

			slingshotPlayer = Manager
					.createPlayer(slingshotInputStream, "audio/amr");
			slingshotPlayer.realize();
			slingshotPlayer.prefetch();
			volumeControl = (VolumeControl) slingshotPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare Slingshot error");
			e.printStackTrace();
		}
	}

	/**
	 * The logo clip takes effectVolume, here and in changeVolume, although it is started like the
	 * music tracks.
	 */
	public void loadLogo() {
		try {
			InputStream logoInputStream = getClass().getResourceAsStream(
					"/logo.mid");
			logoPlayer = Manager.createPlayer(logoInputStream, "audio/midi");
			logoPlayer.realize();
			logoPlayer.prefetch();
			volumeControl = (VolumeControl) logoPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			errorMessage="prepare Logo error";
			System.out.println("prepare Logo error");
			e.printStackTrace();
		}
	}

	public void loadOpening() {
		try {
			InputStream openingInputStream = getClass().getResourceAsStream(
					"/opening.mid");
			openingPlayer = Manager.createPlayer(openingInputStream,
					"audio/midi");
			openingPlayer.realize();
			openingPlayer.prefetch();
			volumeControl = (VolumeControl) openingPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(musicVolume);
		} catch (Exception e) {
			errorMessage="prepare Opening error";
			System.out.println("prepare Opening error");
			e.printStackTrace();
		}
	}
	
	/**
	 * Only realized, not prefetched: startLast prefetches on demand in its REALIZED branch, as do
	 * the labyrinth and scare starts.
	 */
	public void loadLast() {
		try {
			InputStream lastInputStream = getClass().getResourceAsStream(
					"/last.mid");
			lastPlayer = Manager.createPlayer(lastInputStream, "audio/midi");
			lastPlayer.realize();
			volumeControl = (VolumeControl) lastPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(musicVolume);
		} catch (Exception e) {
			errorMessage="prepare Last error";
			System.out.println("prepare Last error");
			e.printStackTrace();
		}
	}

	public void loadLabyrinth() {
		try {
			InputStream labyrinthInputStream = getClass().getResourceAsStream(
					"/labyrinth.mid");
			labyrinthPlayer = Manager.createPlayer(labyrinthInputStream,
					"audio/midi");
			labyrinthPlayer.realize();
			volumeControl = (VolumeControl) labyrinthPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(musicVolume);
			// Set only after createPlayer, realize and the volume step succeed; loadScare, run
			// next in initAll, sets the same value again.
			statusText="prepare";
		} catch (Exception e) {
			errorMessage="prepare Labyrinth error";
			System.out.println("prepare Labyrinth error");
			e.printStackTrace();
		}
	}

	public void loadScare() {
		try {
			InputStream scareInputStream = getClass().getResourceAsStream(
					"/scare.mid");
			scarePlayer = Manager.createPlayer(scareInputStream,
					"audio/midi");
			scarePlayer.realize();
			volumeControl = (VolumeControl) scarePlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(musicVolume);
			statusText="prepare";
		} catch (Exception e) {
			errorMessage="prepare Labyrinth error";
			System.out.println("prepare Labyrinth error");
			e.printStackTrace();
		}
	}

	public void loadAdaFoot() {
		try {
			InputStream adaFootInputStream = getClass().getResourceAsStream(
					"/adafoot.amr");

			adaFootPlayer = Manager.createPlayer(adaFootInputStream, "audio/amr");
			adaFootPlayer.realize();
			adaFootPlayer.prefetch();
			volumeControl = (VolumeControl) adaFootPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare AdaFoot error");
			e.printStackTrace();
		}
	}

	/**
	 * Needed before playBox; like the other effects outside initAll, it is created on demand.
	 */
	public void loadBox() {
		try {
			InputStream boxInputStream = getClass().getResourceAsStream(
					"/xiangzihuadong.amr");

			boxPlayer = Manager.createPlayer(boxInputStream, "audio/amr");
			boxPlayer.realize();
			boxPlayer.prefetch();
			volumeControl = (VolumeControl) boxPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare Box error");
			e.printStackTrace();
		}
	}

	public void loadCage() {
		try {
			InputStream cageInputStream = getClass().getResourceAsStream(
					"/cage.amr");
			cagePlayer = Manager.createPlayer(cageInputStream, "audio/amr");
			cagePlayer.realize();
			cagePlayer.prefetch();
			volumeControl = (VolumeControl) cagePlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare Cage error");
			e.printStackTrace();
		}
	}

	/**
	 * Like loadOk, only realizes the WAV player and leaves prefetching to its play method.
	 */
	public void loadCaidan() {
		try {
			InputStream caidanInputStream = getClass().getResourceAsStream(
					"/caidan.wav");
			caidanPlayer = Manager.createPlayer(caidanInputStream, "audio/x-wav");
			caidanPlayer.realize();
			volumeControl = (VolumeControl) caidanPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare Caidan error");
			e.printStackTrace();
		}
	}

	public void loadItemSuccess() {
		try {
			InputStream itemSuccessInputStream = getClass()
					.getResourceAsStream("/daojuchenggong.mid");

			itemSuccessPlayer = Manager.createPlayer(itemSuccessInputStream,
					"audio/midi");
			itemSuccessPlayer.realize();
			itemSuccessPlayer.prefetch();
			volumeControl = (VolumeControl) itemSuccessPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare ItemSuccess error");
			e.printStackTrace();
		}
	}

	public void loadOk() {
		try {
			InputStream okInputStream = getClass().getResourceAsStream(
					"/ok.wav");
			okPlayer = Manager.createPlayer(okInputStream, "audio/x-wav");
			okPlayer.realize();
			volumeControl = (VolumeControl) okPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare OK error");
			e.printStackTrace();
		}
	}
	
	/**
	 * Needed before playOver.
	 */
	public void loadOver() {
		try {
			InputStream overInputStream = getClass().getResourceAsStream(
					"/over.amr");

			overPlayer = Manager.createPlayer(overInputStream, "audio/amr");
			overPlayer.realize();
			overPlayer.prefetch();
			volumeControl = (VolumeControl) overPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("prepare Over error");
			e.printStackTrace();
		}
	}

	/**
	 * stopAll runs first, so music and preloaded effects fall silent and statusText reads
	 * "stopped" before the event is loaded anew from its resource on every call.
	 */
	public void playEvent(String fileName) {
		if (muteMode == MODE_OFF) {
			stopAll();
			loadEvent(fileName);
			try {
				// The state check skips start when loadEvent failed: a player left CLOSED by that
				// failure matches neither state, and a null eventPlayer throws and is caught
				// below.
				if ((soundEnabled || forceSound)
						&& ((eventPlayer.getState() == Player.REALIZED) || (eventPlayer
								.getState() == Player.PREFETCHED))) {
					System.out.println("sound Event " + effectVolume);
					System.out.println("setted media time");
					// Starting from REALIZED also prefetches implicitly under the Player state
					// model.
					eventPlayer.start();
					System.out.println("started event sound");
				}
			} catch (Exception e) {
				System.out.println("start Event error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * A STARTED player matches neither state, so a call while the clip is still playing does
	 * nothing; the same holds for every play method with this check.
	 */
	public void playItemGet() {
		if (muteMode == MODE_OFF) {
			try {
				if ((soundEnabled || forceSound)
						&& ((itemGetPlayer.getState() == Player.REALIZED) || (itemGetPlayer
								.getState() == Player.PREFETCHED))) {
					System.out.println("sound ItemGet " + effectVolume);
					itemGetPlayer.start();
				}
			} catch (Exception e) {
				System.out.println("start ItemGet error");
				e.printStackTrace();
			}
		}
	}

	public void playItemFail() {
		if (muteMode == MODE_OFF) {
			try {
				if ((soundEnabled || forceSound)
						&& ((itemFailPlayer.getState() == Player.REALIZED) || (itemFailPlayer
								.getState() == Player.PREFETCHED))) {
					System.out.println("sound ItemFail " + effectVolume);
					itemFailPlayer.start();
				}
			} catch (Exception e) {
				System.out.println("start ItemFail error");
				e.printStackTrace();
			}
		}
	}

	public void playPickaxe() {
		if (muteMode == MODE_OFF) {
			try {
				if ((soundEnabled || forceSound)
						&& ((pickaxePlayer.getState() == Player.REALIZED) || (pickaxePlayer
								.getState() == Player.PREFETCHED))) {
					System.out.println("sound Pickaxe " + effectVolume);
					pickaxePlayer.start();
				}
			} catch (Exception e) {
				System.out.println("start Pickaxe error");
				e.printStackTrace();
			}
		}
	}

	public void playSlingshot() {
		if (muteMode == MODE_OFF) {
			try {
				if ((soundEnabled || forceSound)
						&& ((slingshotPlayer.getState() == Player.REALIZED) || (slingshotPlayer
								.getState() == Player.PREFETCHED))) {
					System.out.println("sound Slingshot " + effectVolume);
					slingshotPlayer.start();
				}
			} catch (Exception e) {
				System.out.println("start Slingshot error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Music starts depend only on soundEnabled and forceSound, not on muteMode.
	 */
	public void startLogo() {
		// A REALIZED player is prefetched first so the next check can start it in the same call; a
		// STARTED player matches neither branch and keeps playing.
		try {
			if (soundEnabled || forceSound) {
				if (logoPlayer.getState() == Player.REALIZED) {
					logoPlayer.prefetch();
				}
				if (logoPlayer.getState() == Player.PREFETCHED) {
					System.out.println("sound Logo " + effectVolume);
					logoPlayer.start();
				}
			}
		} catch (Exception e) {
			errorMessage="start Logo error";
			System.out.println("start Logo error");
			e.printStackTrace();
		}
	}

	public void startOpening() {
		try {
			if (soundEnabled || forceSound) {
				if (openingPlayer.getState() == Player.REALIZED) {
					openingPlayer.prefetch();
				}
				if (openingPlayer.getState() == Player.PREFETCHED) {
					System.out.println("sound Opening " + musicVolume);
					openingPlayer.start();
				}
			}
		} catch (Exception e) {
			errorMessage="start Opening error";
			System.out.println("start Opening error");
			e.printStackTrace();
		}
	}

	public void startLast() {
		try {
			if (soundEnabled || forceSound) {
				if (lastPlayer.getState() == Player.REALIZED) {
					lastPlayer.prefetch();
				}
				if (lastPlayer.getState() == Player.PREFETCHED) {
					System.out.println("sound Last " + musicVolume);
					// Loop count -1 keeps the track repeating until stopAll; statusText changes
					// only once start returns.
					lastPlayer.setLoopCount(-1);
					lastPlayer.start();
					statusText="start";
				}
			}
		} catch (Exception e) {
			errorMessage="start Last error";
			System.out.println("start Last error");
			e.printStackTrace();
		}
	}

	/**
	 * Trace: after loadLabyrinth statusText is "prepare"; a first call moves it to "prefetch" and
	 * then "start"; after stopAll the player is PREFETCHED, so a call skips the first branch and
	 * sets "start" again; a call while playing leaves it alone.
	 */
	public void startLabyrinth() {
		try {
			if (soundEnabled || forceSound) {
				if (labyrinthPlayer.getState() == Player.REALIZED) {
					labyrinthPlayer.prefetch();
					statusText="prefetch";
				}
				if (labyrinthPlayer.getState() == Player.PREFETCHED) {
					System.out.println("sound Labyrinth " + musicVolume);
					labyrinthPlayer.setLoopCount(-1);
					labyrinthPlayer.start();
					statusText="start";
				}
			}
		} catch (Exception e) {
			errorMessage="start Labyrinth error";
			System.out.println("start Labyrinth error");
			e.printStackTrace();
		}
	}

	/**
	 * Follows startLabyrinth step for step, but a failure only prints a stack trace and leaves
	 * errorMessage unchanged.
	 */
	public void startScare() {
		try {
			if (soundEnabled || forceSound) {
				if (scarePlayer.getState() == Player.REALIZED) {
					scarePlayer.prefetch();
					statusText="prefetch";
				}
				if (scarePlayer.getState() == Player.PREFETCHED) {
					System.out.println("sound Labyrinth " + musicVolume);
					scarePlayer.setLoopCount(-1);
					scarePlayer.start();
					statusText="start";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the plain effect plays, prefetches a REALIZED player on demand, as the music starts
	 * do, while keeping the muteMode gate.
	 */
	public void playAdaFoot() {
		if (muteMode == MODE_OFF) {
			try {
				if (soundEnabled || forceSound) {
					if (adaFootPlayer.getState() == Player.REALIZED) {
						adaFootPlayer.prefetch();
					}
					if (adaFootPlayer.getState() == Player.PREFETCHED) {
						System.out.println("sound Logo " + effectVolume);
						adaFootPlayer.start();
					}
				}
			} catch (Exception e) {
				System.out.println("start AdaFoot error");
				e.printStackTrace();
			}
		}
	}

	public void playBox() {
		if (muteMode == MODE_OFF) {
			try {
				if ((soundEnabled || forceSound)
						&& ((boxPlayer.getState() == Player.REALIZED) || (boxPlayer
								.getState() == Player.PREFETCHED))) {
					System.out.println("sound Box " + effectVolume);
					boxPlayer.start();
				}
			} catch (Exception e) {
				System.out.println("start Box error");
				e.printStackTrace();
			}
		}
	}

	public void playCage() {
		if (muteMode == MODE_OFF) {
			try {
				if (soundEnabled || forceSound) {
					if (cagePlayer.getState() == Player.REALIZED) {
						cagePlayer.prefetch();
					}
					if (cagePlayer.getState() == Player.PREFETCHED) {
						System.out.println("sound Logo " + effectVolume);
						cagePlayer.start();
					}
				}
			} catch (Exception e) {
				System.out.println("start Cage error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * caidan is only realized at load, so its first call takes the prefetch branch.
	 */
	public void playCaidan() {
		if (muteMode == MODE_OFF) {
			try {
				if (soundEnabled || forceSound) {
					if (caidanPlayer.getState() == Player.REALIZED) {
						caidanPlayer.prefetch();
					}
					if (caidanPlayer.getState() == Player.PREFETCHED) {
						System.out.println("sound Logo " + effectVolume);
						caidanPlayer.start();
					}
				}
			} catch (Exception e) {
				System.out.println("start Caidan error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires loadItemSuccess first.
	 */
	public void playItemSuccess() {
		if (muteMode == MODE_OFF) {
			try {
				if ((soundEnabled || forceSound)
						&& ((itemSuccessPlayer.getState() == Player.REALIZED) || (itemSuccessPlayer
								.getState() == Player.PREFETCHED))) {
					System.out.println("sound ItemSuccess " + effectVolume);
					itemSuccessPlayer.start();
				}
			} catch (Exception e) {
				System.out.println("start ItemSuccess error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same on-demand prefetch as playCaidan, for the ok clip.
	 */
	public void playOk() {
		if (muteMode == MODE_OFF) {
			try {
				if (soundEnabled || forceSound) {
					if (okPlayer.getState() == Player.REALIZED) {
						okPlayer.prefetch();
					}
					if (okPlayer.getState() == Player.PREFETCHED) {
						System.out.println("sound Logo " + effectVolume);
						okPlayer.start();
					}
				}
			} catch (Exception e) {
				System.out.println("start OK error");
				e.printStackTrace();
			}
		}
	}
	
	public void playOver() {
		if (muteMode == MODE_OFF) {
			try {
				if ((soundEnabled || forceSound)
						&& ((overPlayer.getState() == Player.REALIZED) || (overPlayer
								.getState() == Player.PREFETCHED))) {
					System.out.println("sound Over " + effectVolume);
					overPlayer.start();
				}
			} catch (Exception e) {
				System.out.println("start Over error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the preloaded set first, then sets logo, caidan and ok to effectVolume and opening,
	 * last, labyrinth and scare to musicVolume. With musicVolume 40 and effectVolume 100,
	 * labyrinth plays at 40 and ok at 100 on their next start, while adaFoot, cage, the event
	 * player and all on-demand effects keep the level they were loaded with.
	 */
	public void changeVolume() {
		stopAll();
		try {
			// All calls share one try, so a null player from a failed load throws and skips every
			// setLevel after it.
			volumeControl = (VolumeControl) logoPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
			volumeControl = (VolumeControl) openingPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(musicVolume);
			volumeControl = (VolumeControl) lastPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(musicVolume);
			volumeControl = (VolumeControl) labyrinthPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(musicVolume);
			volumeControl = (VolumeControl) scarePlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(musicVolume);
			volumeControl = (VolumeControl) caidanPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
			volumeControl = (VolumeControl) okPlayer.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(effectVolume);
		} catch (Exception e) {
			System.out.println("change volume error");
			e.printStackTrace();
		}
	}

	/**
	 * Only a STARTED walk player is stopped; without a prior loadWalk the null field throws and
	 * the error is printed.
	 */
	public void stopWalk() {
		try {
			if (walkPlayer.getState() == Player.STARTED) {
				walkPlayer.stop();
				walkStatus = 0;
			}
		} catch (Exception e) {
			System.out.println("stop walk error");
			e.printStackTrace();
		}
	}
	
	/**
	 * A null player from a failed load is skipped. The walk, event and on-demand effect players
	 * are not stopped here. "stopped" lets GameLoop.syncMediaState restart the level track.
	 */
	public void stopAll() {
		// All stops share one try, so an exception from one leaves the later players untouched and
		// statusText unchanged.
		try {
			if (logoPlayer != null) logoPlayer.stop();
			if (openingPlayer != null) openingPlayer.stop();
			if (lastPlayer != null) lastPlayer.stop();
			if (labyrinthPlayer != null) labyrinthPlayer.stop();
			if (scarePlayer != null) scarePlayer.stop();
			if (adaFootPlayer != null) adaFootPlayer.stop();
			if (cagePlayer != null) cagePlayer.stop();
			if (caidanPlayer != null) caidanPlayer.stop();
			if (okPlayer != null) okPlayer.stop();
			statusText = "stopped";
		} catch (Exception e) {
			errorMessage="stop error";
			System.out.println("stop error");
			e.printStackTrace();
		}
	}
		
	/**
	 * Empty: a call changes no player or field.
	 */
	public void idle()
	{
	}
}
