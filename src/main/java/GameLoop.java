/*
 * Runs the game's main loop on its own thread: each pass of run() loads any pending map, sleeps to
 * pace the frame, handles one state (suspended, screen transition, intro skip, or the current
 * screen's keys), then repaints and clears the per-frame counters. Nearly all state lives in
 * public GameCanvas fields that both this loop and the canvas read and write, while music and
 * effects go through the SoundManager this loop owns. Screens change in two steps: a handler sets
 * nextScreen and transitionPhase 3, and handleTransition(), on seeing phase 2, sets up the target
 * and commits it to currentScreen.
 */
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class GameLoop extends Thread {
    private Player player;
    private VideoControl videoControl;
    private boolean paused = false;
    public int frameCount;
    public boolean needsRedraw;
    /**
     * Screen whose public fields hold nearly all the state this loop reads and writes; set once by
     * the constructor and never replaced.
     */
    GameCanvas canvas = null;
    /**
     * Used only when screen 99 is reached, to call exitGame() after the loop has cleared running
     * and stopped all sound.
     */
    Game game = null;
    /**
     * Millisecond timestamps used only by throttleFrame(); lastFrameTime starts at 0, so the first
     * throttled frame sees a huge gap and sleeps just 1 ms.
     */
    long lastFrameTime;
    long currentTime;
    /**
     * Created in the constructor and owned by this loop; every music and effect command issued in
     * this class goes through it.
     */
    SoundManager mediaController;
    public static final int baseStep = 1;
    /**
     * Volumes captured when the options screen (7) is entered, on the same scale as musicVolume
     * (level times five); written back when that screen is cancelled with the right soft key or
     * when the in-game volume menu is closed.
     */
    public int savedMusicVolume;
    public int savedEffectVolume;

    /**
     * Keeps the canvas and game references and builds a fresh SoundManager; nothing runs until
     * start() invokes run() on the new thread.
     */
    public GameLoop(GameCanvas canvas, Game game) {
        this.canvas = canvas;
        this.game = game;
        mediaController = new SoundManager();
    }

    public void checkPhase() {
        if (canvas.hudState == 14) {
        }
    }

    /**
     * Picks the level track from canvas.mapId: maps 18, 20, 52, 55 and 57 get the labyrinth track,
     * 16 and 53 the last track, 19, 54, 56 and 58 the scare track, and any other map starts
     * nothing. Maps 19 and 20 appear here but not in syncMediaState(), so their track starts on
     * resume yet is not restarted when it stops.
     */
    public void updateMedia() {
        if (canvas.mapId == 16) {
            mediaController.startLast();
        } else if (canvas.mapId == 18) {
            mediaController.startLabyrinth();
        } else if (canvas.mapId == 19) {
            mediaController.startScare();
        } else if (canvas.mapId == 20) {
            mediaController.startLabyrinth();
        } else if (canvas.mapId == 52) {
            mediaController.startLabyrinth();
        } else if (canvas.mapId == 53) {
            mediaController.startLast();
        } else if (canvas.mapId == 54) {
            mediaController.startScare();
        } else if (canvas.mapId == 55) {
            mediaController.startLabyrinth();
        } else if (canvas.mapId == 56) {
            mediaController.startScare();
        } else if (canvas.mapId == 57) {
            mediaController.startLabyrinth();
        } else if (canvas.mapId == 58) {
            mediaController.startScare();
        }
    }

    /**
     * Called once per gameplay frame; it acts only when the SoundManager's statusText reads
     * "stopped", so each track is started again as soon as it ends, with changeVolume() called
     * before every restart.
     */
    public void syncMediaState() {
        // In intro phase 3 the opening track is restarted without checking muteMode; this test is
        // separate from the map tests below, so both restarts can fire in the same call.
        if (canvas.introPhase == 3) {
            if (mediaController.statusText.equals("stopped")) {
                mediaController.changeVolume();
                mediaController.startOpening();
            }
        }
        // restart the level track once it has stopped
        if (canvas.mapId == 18 || canvas.mapId == 52
                || canvas.mapId == 55 || canvas.mapId == 57) {
            // Level tracks restart only while muteMode is MODE_OFF; with any other mode a stopped
            // track stays stopped.
            if (mediaController.statusText.equals("stopped") && mediaController.muteMode == SoundManager.MODE_OFF) {
                mediaController.changeVolume();
                mediaController.startLabyrinth();
            }
        } else if (canvas.mapId == 16 || canvas.mapId == 53) {
            if (mediaController.statusText.equals("stopped") && mediaController.muteMode == SoundManager.MODE_OFF) {
                mediaController.changeVolume();
                mediaController.startLast();
            }
        } else {
            if (canvas.mapId == 54 || canvas.mapId == 56
                    || canvas.mapId == 58) {
                if (mediaController.statusText.equals("stopped") && mediaController.muteMode == SoundManager.MODE_OFF) {
                    mediaController.changeVolume();
                    mediaController.startScare();
                }
            }
        }
    }

    /**
     * Flat sleep used for the splash screens (60 ms) and the intro (50 ms); an interruption is
     * printed and the frame simply continues early.
     */
    public void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets one frame per 60 ms measured from the end of the previous throttled frame: after 20
     * ms of work it sleeps 40, at exactly 60 ms it sleeps 0, and past 60 ms it still sleeps 1 ms
     * so the thread always yields.
     */
    public void throttleFrame() {
        currentTime = System.currentTimeMillis();
        int delay;
        if (currentTime - lastFrameTime > 60) {
            delay = 1;
        } else {
            delay = 60 - (int) (currentTime - lastFrameTime);
        }
        try {
            Thread.sleep(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stamped after the sleep, so the next frame's budget covers all the event handling and
        // painting done in between.
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Acts only while transitionPhase is nonzero. Phase 3 stops all sound on every frame it is
     * seen and is never lowered here. At phase 2 the phase drops to 1, the setup for nextScreen
     * runs, and then nextScreen is committed to currentScreen, reset to GameCanvas.NO_VALUE and
     * step cleared, so the setup runs once per transition. Phase 1 does nothing here.
     */
    public void handleTransition() {
        if (this.canvas.transitionPhase == 3) {
            this.mediaController.stopAll();
        } else if (this.canvas.transitionPhase == 2) {
            this.canvas.transitionPhase--;
            // Entering screen 0 first sets both volumes to 50 and both levels to 10 as defaults
            // before loadVolume() runs; the zero test below can only pass if loadVolume() replaced
            // those levels, and then sound and forceSound are both switched off.
            if (this.canvas.nextScreen == 0) {
                this.mediaController.effectVolume = 50;
                this.mediaController.musicVolume = 50;
                this.canvas.effectLevel = 10;
                this.canvas.musicLevel = 10;
                this.canvas.loadVolume();
                this.mediaController.changeVolume();
                if (this.canvas.musicLevel == 0 && this.canvas.effectLevel == 0) {
                    this.mediaController.soundEnabled = false;
                    this.mediaController.forceSound = false;
                }
            } else if (this.canvas.nextScreen == 1) {
                if (!this.canvas.returnedFromGame) {
                    this.canvas.resetAnimation();
                }
                this.canvas.releaseMenuImages();
                this.canvas.loadGameImages();
            } else if (this.canvas.nextScreen == 3) {
                // Going back to the menu always stops sound; the image sets are swapped only when
                // returnedFromGame is set.
                this.mediaController.stopAll();
                if (this.canvas.returnedFromGame) {
                    this.canvas.releaseGameImages();
                    this.canvas.loadMenuImages();
                    // The game was left for the menu: the next new game rewinds the events.
                    this.canvas.active = true;
                }
            } else if (this.canvas.nextScreen == 1) {
                this.canvas.selectedSide = 0;
                this.canvas.mainMenuIndex = 0;
            } else if (this.canvas.nextScreen == 6) {
                // The style selector starts from the stored transitionType, so cancelling screen 6
                // leaves transitionType as it was and confirming copies currentStyle back.
                this.canvas.currentStyle = this.canvas.transitionType;
            } else if (this.canvas.nextScreen == 7) {
                this.canvas.currentStyle = this.canvas.speed;
                // The volume snapshot taken here is what the right soft key on screen 7 restores,
                // undoing every left/right change made there.
                savedMusicVolume = this.mediaController.musicVolume;
                savedEffectVolume = this.mediaController.effectVolume;
            } else if (this.canvas.nextScreen == 8) {
                // Help text is paged 7 lines at a time after layoutText() lays it out with 136 as
                // its second argument and text box type 5.
                this.canvas.linesPerPage = 7;
                this.canvas.textBoxType = 5;
                this.canvas.layoutText(this.canvas.helpText, 136);
            } else if (this.canvas.nextScreen == 9) {
                this.canvas.linesPerPage = 7;
            } else if (this.canvas.nextScreen == 13) {
                // Credits use the same paging and layout call; the scroll starts at 70 on a
                // 176-wide screen and at 140 otherwise, with speed 1, which screen 13's up and
                // down keys then adjust within 0..10.
                this.canvas.linesPerPage = 7;
                this.canvas.layoutText(this.canvas.creditsText, 136);
                if (this.canvas.screenWidth == 176) {
                    this.canvas.aboutScrollY = 70;
                } else {
                    this.canvas.aboutScrollY = 140;
                }
                this.canvas.creditSpeed = 1;
            } else if (this.canvas.nextScreen == 10) {
                // currentStyle mirrors soundEnabled as 0 for on and 1 for off, the same mapping
                // screen 10 uses to turn the choice back into soundEnabled on confirm.
                if (this.mediaController.soundEnabled) {
                    this.canvas.currentStyle = 0;
                } else {
                    this.canvas.currentStyle = 1;
                }
            } else if (this.canvas.nextScreen == 11) {
            }
            this.canvas.currentScreen = this.canvas.nextScreen;//进入下一个状态
            this.canvas.nextScreen = GameCanvas.NO_VALUE;
            this.canvas.step = 0;
        } else if (this.canvas.transitionPhase == 1) {
        }
    }

    /**
     * Each pass handles at most one of the suspended, transition, intro or per-screen branches, so
     * keys pressed on a screen are ignored while a transition is in progress; every pass that does
     * not exit ends with a repaint.
     */
    public void run() {
        while (this.canvas.running) {
            // A map requested by setting loadStage to 2 is loaded on this thread; stage 3 marks
            // the load as under way, and stage 0 is restored even when mapText does not parse or
            // loadMap() throws, so a bad map is not retried every frame.
            if (this.canvas.loadStage == 2) {
                this.canvas.loadStage = 3;
                try {
                    this.canvas.loadMap(Integer.parseInt(this.canvas.mapText));
                } catch (Exception e) {
                    System.out.println("read map error");
                }
                this.canvas.loadStage = 0;
            }

            if (this.canvas.traceLog) {
                System.out.println("runStatus" + " = " + this.canvas.currentScreen);
                System.out.println("intChangeStep" + " = " + this.canvas.step);
            }

            // blinkTick counts frames and wraps from 10000 back to 0, so it stays within 0..9999
            // after this step.
            this.canvas.blinkTick++;
            if (this.canvas.blinkTick > 9999) {
                this.canvas.blinkTick = 0;
            }

            // frame pacing depends on the current mode
            if (this.canvas.currentScreen == -3 || this.canvas.currentScreen == -2 || this.canvas.currentScreen == -1) {
                // Splash screens -3, -2 and -1 sleep a flat 60 ms on top of the frame's own work,
                // unlike throttleFrame(), which subtracts the time already spent.
                sleepMillis(60L);
            } else if (this.canvas.currentScreen == 1) {
                throttleFrame();
            } else if (this.canvas.introPhase != 0) {
                sleepMillis(50L);
            } else {
                throttleFrame();
            }

            // While suspended, only the right soft key or key 5 resumes. In gameplay with muteMode
            // off the level track is restarted through updateMedia(), and the input flags are
            // cleared so the resuming key does nothing else in later frames.
            if (this.canvas.suspended) {
                if (this.canvas.rightSoftHit == 1 || this.canvas.key5Hit == 1) {
                    if (this.canvas.currentScreen == 1 && mediaController.muteMode == SoundManager.MODE_OFF) {
                        updateMedia();
                    }
                    this.canvas.suspended = false;
                    this.canvas.resetInputFlags();
                }
            } else if (this.canvas.transitionPhase != 0) {
                // Transitions take priority over the intro and all screen input: while
                // transitionPhase is nonzero no branch below runs.
                handleTransition();
            } else if (this.canvas.introPhase != 0) {
                // Key 5 skips the intro: loadingPhase 1 and phaseTimer 6 are set before
                // startNewGame(), the game images replace the intro images, sound stops and
                // currentScreen jumps straight to 1 without a transition.
                if (this.canvas.key5Hit == 1) {
                    this.canvas.fadeAlpha = -16777216;
                    this.canvas.introPhase = 0;
                    this.canvas.loadingPhase = 1;
                    this.canvas.phaseTimer = 6;
                    this.canvas.startNewGame();
                    this.canvas.loadGameImages();
                    this.canvas.releaseIntroImages();
                    mediaController.stopAll();
                    this.canvas.currentScreen = 1;
                    this.canvas.resetInputFlags();
                }
            } else {
                // Screen 99, reached from main menu item 5 through a transition, ends the loop:
                // running is cleared, sound stopped, exitGame() called, and run() returns before
                // the repaint.
                if (this.canvas.currentScreen == 99) {
                    this.canvas.running = false;
                    mediaController.stopAll();
                    this.game.exitGame();
                    return;
                }
                // Counting screenTick from 0, screen -3 lasts 21 frames (it switches once the tick
                // exceeds 20), -2 lasts 11 frames, and -1 lasts 16 frames before requesting screen
                // 0 through a transition; at 60 ms plus work per frame that is a little over 3 s
                // in all.
                if (this.canvas.currentScreen == -3) {
                    this.canvas.screenTick++;
                    if (this.canvas.screenTick > 20) {
                        this.canvas.currentScreen = -2;
                        this.canvas.screenTick = 0;
                    }
                } else if (this.canvas.currentScreen == -2) {
                    this.canvas.screenTick++;
                    if (this.canvas.screenTick > 10) {
                        this.canvas.currentScreen = -1;
                        this.canvas.screenTick = 0;
                        // The stored volume is loaded and applied when leaving screen -2, before
                        // the later screens play any sound.
                        this.canvas.loadVolume();
                        mediaController.changeVolume();
                    }
                } else if (this.canvas.currentScreen == -1) {
                    this.canvas.screenTick++;
                    this.canvas.waitCount++;
                    if (this.canvas.screenTick == 3) {
                    }
                    if (this.canvas.screenTick > 15) {
                        this.canvas.nextScreen = 0;
                        this.canvas.screenTick = 0;
                        this.canvas.transitionPhase = 3;
                    }
                } else if (this.canvas.currentScreen == 0) {
                    this.canvas.screenTick++;
                    // Screen 0 loads stage images one step per frame, passing screenTick as the
                    // step; when the tick reaches 52 it requests screen 2. The tick is not reset
                    // here, and input is discarded every frame so keys pressed during loading do
                    // not carry over.
                    this.canvas.loadStageImages(this.canvas.screenTick);
                    if (this.canvas.screenTick >= 52) {
                        this.canvas.nextScreen = 2;
                        this.canvas.transitionPhase = 3;
                    }
                    this.canvas.resetInputFlags();
                } else if (this.canvas.currentScreen == 2) {
                    // Screen 2 waits for the left soft key or key 5, then plays the confirm sound,
                    // clears screenTick and heads to the main menu.
                    if (this.canvas.leftSoftHit == 1 || this.canvas.key5Hit == 1) {
                        this.canvas.nextScreen = 3;
                        this.canvas.screenTick = 0;
                        this.canvas.transitionPhase = 3;
                        mediaController.playOk();
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.currentScreen == 3) {
                    // 处于主菜单
                    if (this.canvas.introPhase == 0) {
                        // selectedSide records the last move direction (1 for up or left, 2 for
                        // down or right) and is cleared once screenTick passes 6, i.e. 7 frames
                        // after the move.
                        if (this.canvas.selectedSide > 0) {
                            this.canvas.screenTick++;
                        }
                        if (this.canvas.screenTick > 6) {
                            this.canvas.screenTick = 0;
                            this.canvas.selectedSide = 0;
                        }
                        if (this.canvas.upHit == 1 || this.canvas.leftHit == 1) {
                            mediaController.playCaidan();
                            this.canvas.mainMenuIndex--;
                            this.canvas.selectedSide = 1;
                            this.canvas.screenTick = 0;
                            if (this.canvas.returnedFromGame) {
                            }
                            // The index wraps over 0..5: up from 0 goes to 5 and down from 5 goes
                            // to 0.
                            if (this.canvas.mainMenuIndex < 0) {
                                this.canvas.mainMenuIndex = 5;
                            }
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.downHit == 1 || this.canvas.rightHit == 1) {
                            mediaController.playCaidan();
                            this.canvas.mainMenuIndex++;
                            this.canvas.selectedSide = 2;
                            this.canvas.screenTick = 0;
                            if (this.canvas.returnedFromGame) {
                            }
                            if (this.canvas.mainMenuIndex > 5) {
                                this.canvas.mainMenuIndex = 0;
                            }
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.leftSoftHit == 1 || this.canvas.key5Hit == 1) {
                            mediaController.playOk();
                            // Item 0 starts the intro (introPhase 1, freshStart) handled by the
                            // intro branch above; item 1 opens the save list with slot 0's data
                            // read; items 2, 3 and 4 open options, help and credits; item 5 exits
                            // through screen 99.
                            if (this.canvas.mainMenuIndex == 0) {
                                this.canvas.introPhase = 1;
                                this.canvas.freshStart = true;
                            } else if (this.canvas.mainMenuIndex == 1) {
                                this.canvas.nextScreen = 12;
                                this.canvas.transitionPhase = 3;
                                this.canvas.selectedSlot = 0;
                                // listingSaves is held true only across the loadRmsData() call.
                                this.canvas.listingSaves = true;
                                this.canvas.loadRmsData();
                                this.canvas.listingSaves = false;
                            } else if (this.canvas.mainMenuIndex == 2) {
                                this.canvas.nextScreen = 7;
                                this.canvas.transitionPhase = 3;
                            } else if (this.canvas.mainMenuIndex == 3) {
                                this.canvas.nextScreen = 8;
                                this.canvas.transitionPhase = 3;
                            } else if (this.canvas.mainMenuIndex == 4) {
                                this.canvas.nextScreen = 13;
                                this.canvas.transitionPhase = 3;
                            } else if (this.canvas.mainMenuIndex == 5) {
                                this.canvas.nextScreen = 99;
                                this.canvas.transitionPhase = 3;
                            } else if (this.canvas.mainMenuIndex == 6) {
                                this.canvas.nextScreen = 9;
                                this.canvas.transitionPhase = 3;
                            } else if (this.canvas.mainMenuIndex == 7) {
                                this.canvas.currentScreen = 99;
                            }
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.returnedFromGame && this.canvas.rightSoftHit == 1) {
                        }
                    }
                } else if (this.canvas.currentScreen == 8 || this.canvas.currentScreen == 9) {
                    // Help and screen 9 page with up and down and return to the main menu with the
                    // right soft key.
                    if (this.canvas.upHit == 1) {
                        this.canvas.scrollPageBack();
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.downHit == 1) {
                        this.canvas.scrollPageForward();
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.rightSoftHit == 1) {
                        this.canvas.nextScreen = 3;
                        this.canvas.transitionPhase = 3;
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.currentScreen == 10) {
                    if (this.canvas.leftHit == 1 || this.canvas.rightHit == 1) {
                        // Both left and right flip currentStyle between 0 and 1: 0 becomes 1 and 1
                        // becomes 0.
                        this.canvas.currentStyle = ++this.canvas.currentStyle % 2;
                        // forceSound follows each toggle at once, while soundEnabled changes only
                        // on confirm; the right soft key leaves soundEnabled as it was but keeps
                        // whatever forceSound the toggles set.
                        if (this.canvas.currentStyle == 0) {
                            mediaController.forceSound = true;
                        } else {
                            mediaController.forceSound = false;
                        }
                        this.canvas.resetInputFlags();
                    }
                    if (this.canvas.rightSoftHit == 1) {
                        this.canvas.nextScreen = 3;
                        this.canvas.transitionPhase = 3;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.leftSoftHit == 1 || this.canvas.flagEvent5Open == 1) {
                        mediaController.playOk();
                        this.canvas.nextScreen = 3;
                        this.canvas.transitionPhase = 3;
                        if (this.canvas.currentStyle == 0) {
                            mediaController.soundEnabled = true;
                        } else {
                            mediaController.soundEnabled = false;
                        }
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.currentScreen == 6) {
                    if (this.canvas.selectedSide > 0) {
                        this.canvas.screenTick++;
                    }
                    if (this.canvas.screenTick > 6) {
                        this.canvas.screenTick = 0;
                        this.canvas.selectedSide = 0;
                    }
                    if (this.canvas.leftHit == 1) {
                        // The style index is clamped to 0..7 rather than wrapped; confirming
                        // stores it in transitionType, cancelling discards it.
                        this.canvas.currentStyle = Math.max(--this.canvas.currentStyle, 0);
                        this.canvas.selectedSide = 1;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.rightHit == 1) {
                        this.canvas.currentStyle = Math.min(++this.canvas.currentStyle, 7);
                        this.canvas.selectedSide = 2;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.rightSoftHit == 1) {
                        this.canvas.nextScreen = 3;
                        this.canvas.transitionPhase = 3;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.leftSoftHit == 1 || this.canvas.flagEvent5Open == 1) {
                        this.canvas.nextScreen = 3;
                        this.canvas.transitionPhase = 3;
                        this.canvas.transitionType = this.canvas.currentStyle;
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.currentScreen == 12) {
                    // Save list keys are read only while loadingPhase is 0. Slot moves clamp to
                    // 0..9 and each move re-reads save data, so up on slot 0 still re-reads slot
                    // 0.
                    if (this.canvas.loadingPhase == 0) {
                        if (this.canvas.upHit == 1) {
                            this.canvas.selectedSlot--;
                            if (this.canvas.selectedSlot < 0) {
                                this.canvas.selectedSlot = 0;
                            }
                            this.canvas.listingSaves = true;
                            this.canvas.loadRmsData();
                            this.canvas.listingSaves = false;
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.downHit == 1) {
                            this.canvas.selectedSlot++;
                            if (this.canvas.selectedSlot > 9) {
                                this.canvas.selectedSlot = 9;
                            }
                            this.canvas.listingSaves = true;
                            this.canvas.loadRmsData();
                            this.canvas.listingSaves = false;
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.rightSoftHit == 1) {
                            this.canvas.nextScreen = 3;
                            this.canvas.transitionPhase = 3;
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.leftSoftHit == 1 || this.canvas.key5Hit == 1) {
                            // empty slots carry the placeholder date
                            if (!this.canvas.dateStrings[this.canvas.selectedSlot].equals("0000/00/00")) {
                                // A slot holding a real date starts loading with loadingPhase 1
                                // and freshStart false; on the placeholder date the key is
                                // consumed and nothing happens.
                                this.canvas.loadingPhase = 1;
                                this.canvas.freshStart = false;
                            }
                            this.canvas.resetInputFlags();
                        }
                    }
                } else if (this.canvas.currentScreen == 13) {
                    // Up lowers and down raises the credit scroll speed, clamped to 0..10.
                    if (this.canvas.upHit == 1) {
                        this.canvas.creditSpeed--;
                        if (this.canvas.creditSpeed < 0) {
                            this.canvas.creditSpeed = 0;
                        }
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.downHit == 1) {
                        this.canvas.creditSpeed++;
                        if (this.canvas.creditSpeed > 10) {
                            this.canvas.creditSpeed = 10;
                        }
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.rightSoftHit == 1) {
                        this.canvas.nextScreen = 3;
                        this.canvas.transitionPhase = 3;
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.currentScreen == 7) {
                    // volumeArrow is cleared at the start of every frame and set to 1 or 2 only on
                    // a frame in which a level actually moved; it stays 0 when the level was
                    // already at its limit.
                    this.canvas.volumeArrow = 0;
                    if (this.canvas.upHit == 1) {
                        // Up and down both flip the selected row, as there are only two rows.
                        this.canvas.musicRowSelected = !this.canvas.musicRowSelected;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.downHit == 1) {
                        this.canvas.musicRowSelected = !this.canvas.musicRowSelected;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.leftHit == 1 || this.canvas.leftHeld == 1) {
                        if (this.canvas.musicRowSelected) {
                            this.canvas.musicLevel--;
                            this.canvas.volumeArrow = 1;
                            if (this.canvas.musicLevel < 0) {
                                this.canvas.musicLevel = 0;
                                this.canvas.volumeArrow = 0;
                            }
                            // Levels 0..20 map to volumes 0..100 in steps of 5, e.g. level 13
                            // gives 65; musicChannel is set true for music and false for effects
                            // before changeVolume(), and a sample follows: the opening track for
                            // music, the menu sound for effects.
                            mediaController.musicVolume = this.canvas.musicLevel * 5;
                            mediaController.musicChannel = true;
                            mediaController.changeVolume();
                            mediaController.startOpening();
                        } else {
                            this.canvas.effectLevel--;
                            this.canvas.volumeArrow = 1;
                            if (this.canvas.effectLevel < 0) {
                                this.canvas.effectLevel = 0;
                                this.canvas.volumeArrow = 0;
                            }
                            mediaController.effectVolume = this.canvas.effectLevel * 5;
                            mediaController.musicChannel = false;
                            mediaController.changeVolume();
                            mediaController.playCaidan();
                        }
                        this.canvas.resetInputFlags();
                    } else
                        if (this.canvas.rightHit == 1 || this.canvas.rightHeld == 1) {
                            if (this.canvas.musicRowSelected) {
                                this.canvas.musicLevel++;
                                this.canvas.volumeArrow = 2;
                                if (this.canvas.musicLevel > 20) {
                                    this.canvas.musicLevel = 20; // 最大音量100
                                    this.canvas.volumeArrow = 0;
                                }
                                mediaController.musicVolume = this.canvas.musicLevel * 5;
                                mediaController.musicChannel = true;
                                mediaController.changeVolume();
                                mediaController.startOpening();
                            } else {
                                this.canvas.effectLevel++;
                                this.canvas.volumeArrow = 2;
                                if (this.canvas.effectLevel > 20) {
                                    this.canvas.effectLevel = 20; //最大音量100
                                    this.canvas.volumeArrow = 0;
                                }
                                mediaController.effectVolume = this.canvas.effectLevel * 5;
                                mediaController.musicChannel = false;
                                mediaController.changeVolume();
                                mediaController.playCaidan();
                            }
                            this.canvas.resetInputFlags();
                        } else
                            if (this.canvas.rightSoftHit == 1) {
                                // Cancel restores the snapshot taken on entering screen 7 and
                                // recomputes the levels by integer division, e.g. a saved volume
                                // of 50 gives level 10; saveVolume() is not called.
                                this.canvas.nextScreen = 3;
                                this.canvas.transitionPhase = 3;
                                mediaController.musicVolume = savedMusicVolume;
                                mediaController.effectVolume = savedEffectVolume;
                                this.canvas.musicLevel = mediaController.musicVolume / 5;
                                this.canvas.effectLevel = mediaController.effectVolume / 5;
                                mediaController.changeVolume();
                                this.canvas.resetInputFlags();
                            } else if (this.canvas.leftSoftHit == 1 || this.canvas.key5Hit == 1) {
                                // Confirm keeps the current levels and persists them through
                                // saveVolume().
                                mediaController.playOk();
                                this.canvas.nextScreen = 3;
                                this.canvas.transitionPhase = 3;
                                this.canvas.saveVolume();
                                this.canvas.resetInputFlags();
                            }
                    // Runs on every frame of screen 7, not only after a change: sound is on if
                    // either level is above 0, and fully off with forceSound cleared when both are
                    // 0.
                    if (this.canvas.musicLevel > 0 || this.canvas.effectLevel > 0) {
                        mediaController.soundEnabled = true;
                    }
                    if (this.canvas.musicLevel == 0 && this.canvas.effectLevel == 0) {
                        mediaController.soundEnabled = false;
                        mediaController.forceSound = false;
                    }
                } else if (this.canvas.currentScreen == 11) {
                    // Screen 11 only waits for the right soft key to return to the main menu.
                    if (this.canvas.rightSoftHit == 1) {
                        this.canvas.rightSoftHit = 0;
                        this.canvas.nextScreen = 3;
                        this.canvas.transitionPhase = 3;
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.currentScreen == 1) {
                    if (this.canvas.gameOver) {
                        // After game over, input is discarded until phaseTimer exceeds 35; after
                        // that any arrow flips the yes/no choice.
                        if (this.canvas.phaseTimer > 35) {
                            if (this.canvas.upHit == 1 || this.canvas.leftHit == 1 || this.canvas.downHit == 1 || this.canvas.rightHit == 1) {
                                if (this.canvas.yesSelected) {
                                    this.canvas.yesSelected = false;
                                } else {
                                    this.canvas.yesSelected = true;
                                }
                                this.canvas.resetInputFlags();
                            } else if (this.canvas.rightSoftHit == 1) {
                                // Right soft key leaves for the main menu with returnedFromGame
                                // set, whatever the current choice.
                                this.canvas.yesSelected = false;
                                this.canvas.nextScreen = 3;
                                this.canvas.transitionPhase = 3;
                                this.canvas.returnedFromGame = true;
                                this.canvas.gameOver = false;
                                this.canvas.resetInputFlags();
                            } else if (this.canvas.leftSoftHit == 1 || this.canvas.key5Hit == 1) {
                                if (this.canvas.yesSelected) {
                                    // Yes reloads lastSavedSlot with loadingPhase 1; when
                                    // lastSavedSlot is -1 it goes to the menu just as no does.
                                    // gameOver is cleared on either path.
                                    if (this.canvas.lastSavedSlot == -1) {
                                        this.canvas.nextScreen = 3;
                                        this.canvas.transitionPhase = 3;
                                        this.canvas.yesSelected = false;
                                        this.canvas.returnedFromGame = true;
                                    } else {
                                        this.canvas.selectedSlot = this.canvas.lastSavedSlot;
                                        this.canvas.loadingPhase = 1;
                                        this.canvas.freshStart = false;
                                    }
                                } else {
                                    this.canvas.nextScreen = 3;
                                    this.canvas.transitionPhase = 3;
                                    this.canvas.yesSelected = false;
                                    this.canvas.returnedFromGame = true;
                                }
                                this.canvas.gameOver = false;
                                this.canvas.resetInputFlags();
                            }
                        } else {
                            this.canvas.resetInputFlags();
                        }
                    } else if (!this.canvas.done) {
                        // Right soft key in moveMode 1 opens the pause menu at its first item.
                        // With hudState 8 it first sets hudState 10, clears player.owner and maps
                        // player states 4 and 6 to 0 and states 5 and 7 to 1; hudState values
                        // other than 0, 2 and 8 leave moveMode at 1.
                        if (this.canvas.rightSoftHit == 1 && !this.canvas.suspended) {
                            if (this.canvas.moveMode == 1) {
                                if (this.canvas.hudState == 0) {
                                    this.canvas.moveMode = 5;
                                    this.canvas.pauseMenuIndex = 0;
                                } else if (this.canvas.hudState == 8 || this.canvas.hudState == 2) {
                                    if (this.canvas.hudState == 8) {
                                        this.canvas.hudState = 10;
                                        this.canvas.player.owner = 0;
                                        if (this.canvas.player.state == 4 || this.canvas.player.state == 6) {
                                            this.canvas.player.state = 0;
                                        } else {
                                            if (this.canvas.player.state == 5) {
                                                this.canvas.player.state = 1;
                                            } else {
                                                if (this.canvas.player.state == 7) {
                                                    this.canvas.player.state = 1;
                                                }
                                            }
                                        }
                                    }
                                    this.canvas.moveMode = 5;
                                    this.canvas.pauseMenuIndex = 0;
                                }
                                this.canvas.resetInputFlags();
                            } else if (this.canvas.moveMode == 5) {
                                // In the pause menu the right soft key backs out one layer per
                                // press: quit confirm, then the save or load submenu, then the
                                // volume menu, which restores the saved volumes and restarts the
                                // map's track, and finally the pause menu itself unless fading.
                                if (this.canvas.quitConfirmOpen) {
                                    this.canvas.quitConfirmOpen = false;
                                } else if (this.canvas.saveMenu || this.canvas.loadMenu) {
                                    this.canvas.saveMenu = false;
                                    this.canvas.loadMenu = false;
                                } else if (this.canvas.volumeMenu) {
                                    this.canvas.volumeMenu = false;
                                    mediaController.musicVolume = savedMusicVolume;
                                    mediaController.effectVolume = savedEffectVolume;
                                    this.canvas.musicLevel = mediaController.musicVolume / 5;
                                    this.canvas.effectLevel = mediaController.effectVolume / 5;
                                    mediaController.changeVolume();
                                    updateMedia();
                                } else if (!this.canvas.fading) {
                                    this.canvas.moveMode = 1;
                                }
                                this.canvas.resetInputFlags();
                            }
                        } else if (this.canvas.leftSoftHit == 1 && this.canvas.moveMode == 1) {
                            // Left soft key in moveMode 1 opens the item grid (moveMode 3) on tab
                            // 0, page 0, cursor 0; with hudState 0 this happens only while
                            // animationStep is 0, and with hudState 8 hudState becomes 10 and
                            // player.owner is cleared first.
                            if (this.canvas.hudState == 0 && this.canvas.animationStep == 0) {
                                this.canvas.moveMode = 3;
                                this.canvas.gridFocused = true;
                                this.canvas.currentTab = 0;
                                this.canvas.page = 0;
                                this.canvas.cursor = 0;
                                // nine items per page
                                this.canvas.pageCount = this.canvas.itemCountA / 9 + (this.canvas.itemCountA % 9 != 0 ? 1 : 0);
                                this.canvas.refreshInfo();
                                this.canvas.animationStep = 1;
                                this.canvas.leftSoftHit = 0;
                            } else if (this.canvas.hudState == 8 || this.canvas.hudState == 2) {
                                if (this.canvas.hudState == 8) {
                                    this.canvas.hudState = 10;
                                    this.canvas.player.owner = 0;
                                }
                                this.canvas.moveMode = 3;
                                this.canvas.gridFocused = true;
                                this.canvas.currentTab = 0;
                                this.canvas.page = 0;
                                this.canvas.cursor = 0;
                                this.canvas.pageCount = this.canvas.itemCountA / 9 + (this.canvas.itemCountA % 9 != 0 ? 1 : 0);
                                this.canvas.refreshInfo();
                                this.canvas.animationStep = 1;
                                this.canvas.leftSoftHit = 0;
                            }
                            this.canvas.resetInputFlags();
                        }
                        // The track restart check and the play field update run on every frame of
                        // normal play, after key handling, including while the pause menu is open.
                        syncMediaState();
                        this.canvas.updatePlayField();
                    }
                }
            }
            // Every pass that reaches here repaints; serviceRepaints() blocks until the pending
            // paint has finished, so the per-frame counters below are reset only after drawing.
            this.canvas.eventState = 0;
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            if (this.canvas.traceLog) {
                System.out.println("runFinish");
            }
            this.canvas.renderCount++;
            this.canvas.frameFlag = 0;
            this.canvas.drawCount = 0;
        }
    }
}
