import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class GameLoop extends Thread {
    private Player player;
    private VideoControl videoControl;
    private boolean paused = false;
    public int frameCount;
    public boolean needsRedraw;
    GameCanvas canvas = null;
    Game game = null;
    long lastFrameTime;
    long currentTime;
    SoundManager mediaController;
    public static final int baseStep = 1;
    public int savedWidth;
    public int savedHeight;

    public GameLoop(GameCanvas canvas, Game game) {
        this.canvas = canvas;
        this.game = game;
        mediaController = new SoundManager();
    }

    public void checkPhase() {
        if (canvas.actionTimer == 14) {
        }
    }

    public void updateMedia() {
        if (canvas.levelId == 16) {
            mediaController.playLast();
        } else if (canvas.levelId == 18) {
            mediaController.playLabyrinth();
        } else if (canvas.levelId == 19) {
            mediaController.playScare();
        } else if (canvas.levelId == 20) {
            mediaController.playLabyrinth();
        } else if (canvas.levelId == 52) {
            mediaController.playLabyrinth();
        } else if (canvas.levelId == 53) {
            mediaController.playLast();
        } else if (canvas.levelId == 54) {
            mediaController.playScare();
        } else if (canvas.levelId == 55) {
            mediaController.playLabyrinth();
        } else if (canvas.levelId == 56) {
            mediaController.playScare();
        } else if (canvas.levelId == 57) {
            mediaController.playLabyrinth();
        } else if (canvas.levelId == 58) {
            mediaController.playScare();
        }
    }

    public void syncMediaState() {
        if (canvas.introPhase == 3) {
            if (mediaController.status.equals("stopped")) {
                mediaController.changeVolume();
                mediaController.playOpening();
            }
        }
        // restart the level track once it has stopped
        if (canvas.levelId == 18 || canvas.levelId == 52
                || canvas.levelId == 55 || canvas.levelId == 57) {
            if (mediaController.status.equals("stopped") && mediaController.unusedState == 0) {
                mediaController.changeVolume();
                mediaController.playLabyrinth();
            }
        } else if (canvas.levelId == 16 || canvas.levelId == 53) {
            if (mediaController.status.equals("stopped") && mediaController.unusedState == 0) {
                mediaController.changeVolume();
                mediaController.playLast();
            }
        } else {
            if (canvas.levelId == 54 || canvas.levelId == 56
                    || canvas.levelId == 58) {
                if (mediaController.status.equals("stopped") && mediaController.unusedState == 0) {
                    mediaController.changeVolume();
                    mediaController.playScare();
                }
            }
        }
    }

    public void sleepMillis(long millis) {
        try {
            Thread.currentThread();
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void throttleFrame() {
        currentTime = System.currentTimeMillis();
        int i = 0;
        if (currentTime - lastFrameTime > 1) {
            i = 1;
        } else {
            i = 1 - (int) (currentTime - lastFrameTime);
        }
        try {
            Thread.currentThread();
            Thread.sleep(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastFrameTime = currentTime;
    }

    public void handleTransition() {
        int[] speeds = {8, 5, 33, 16, 8, 16, 32, 32};
        int[] scales = {1, 1, 4, 1, 1, 1, 1, 1};

        if (this.canvas.overlayMode == 3) {
            this.mediaController.stopAll();
        } else if (this.canvas.overlayMode == 2) {
            this.canvas.overlayMode--;
            if (this.canvas.lastKeyCode == 0) {
                SoundManager mediaController = this.mediaController;
                this.mediaController.volume = 50;
                mediaController.eventVolume = 50;
                GameCanvas canvas = this.canvas;
                this.canvas.leftCount = 10;
                canvas.firstCount = 10;
                this.canvas.releaseResources();
                this.mediaController.changeVolume();
                if (this.canvas.firstCount == 0 && this.canvas.leftCount == 0) {
                    this.mediaController.soundEnabled = false;
                    this.mediaController.musicEnabled = false;
                }
            } else if (this.canvas.lastKeyCode == 1) {
                if (!this.canvas.pendingFlag) {
                    this.canvas.resetAnimation();
                }
                this.canvas.releaseMenuImages();
                this.canvas.loadGameImages();
            } else if (this.canvas.lastKeyCode == 3) {
                this.mediaController.stopAll();
                if (this.canvas.pendingFlag) {
                    this.canvas.releaseGameImages();
                    this.canvas.loadMenuImages();
                }
            } else if (this.canvas.lastKeyCode == 1) {
                this.canvas.cursor = 0;
                this.canvas.drawMode = 0;
            } else if (this.canvas.lastKeyCode == 6) {
                this.canvas.currentStyle = this.canvas.transitionType;
            } else if (this.canvas.lastKeyCode == 7) {
                this.canvas.currentStyle = this.canvas.speed;
                savedWidth = this.mediaController.eventVolume;
                savedHeight = this.mediaController.volume;
            } else if (this.canvas.lastKeyCode == 8) {
                this.canvas.dialogState = 7;
                this.canvas.alignMode = 5;
                this.canvas.canMix(this.canvas.dialogLine, 136);
            } else if (this.canvas.lastKeyCode == 9) {
                this.canvas.dialogState = 7;
            } else if (this.canvas.lastKeyCode == 13) {
                this.canvas.dialogState = 7;
                this.canvas.canMix(this.canvas.helpLine, 136);
                if (this.canvas.screenWidth == 176) {
                    this.canvas.cooldown = 70;
                } else {
                    this.canvas.cooldown = 140;
                }
                this.canvas.creditSpeed = 1;
            } else if (this.canvas.lastKeyCode == 10) {
                if (this.mediaController.soundEnabled) {
                    this.canvas.currentStyle = 0;
                } else {
                    this.canvas.currentStyle = 1;
                }
            } else if (this.canvas.lastKeyCode == 11) {
            }
            this.canvas.pendingMode = this.canvas.lastKeyCode;//进入下一个状态
            this.canvas.lastKeyCode = -99;//将默认键值设为-99
            this.canvas.frame = 0;
        } else if (this.canvas.overlayMode == 1) {
        }
    }

    public void run() {
        while (this.canvas.running) {
            if (this.canvas.loadStage == 2) {
                this.canvas.loadStage = 3;
                try {
                    this.canvas.loadMap(Integer.parseInt(this.canvas.mapText));
                } catch (Exception e) {
                    System.out.println("read map error");
                }
                this.canvas.loadStage = 0;
            }

            if (this.canvas.debugEnabled) {
                System.out.println("runStatus" + " = " + this.canvas.pendingMode);
                System.out.println("intChangeStep" + " = " + this.canvas.frame);
            }

            this.canvas.animTick++;
            if (this.canvas.animTick > 9999) {
                this.canvas.animTick = 0;
            }

            // frame pacing depends on the current mode
            if (this.canvas.pendingMode == -3 || this.canvas.pendingMode == -2 || this.canvas.pendingMode == -1) {
                sleepMillis(60L);
            } else if (this.canvas.pendingMode == 1) {
                throttleFrame();
            } else if (this.canvas.introPhase != 0) {
                sleepMillis(50L);
            } else {
                sleepMillis(1L);
            }

            if (this.canvas.paused2) {
                if (this.canvas.cancelKey == 1 || this.canvas.confirmKey == 1) {
                    if (this.canvas.pendingMode == 1 && mediaController.unusedState == 0) {
                        updateMedia();
                    }
                    this.canvas.paused2 = false;
                    this.canvas.resetCounters();
                }
            } else if (this.canvas.overlayMode != 0) {
                handleTransition();
            } else if (this.canvas.introPhase != 0) {
                if (this.canvas.confirmKey == 1) {
                    this.canvas.fadeAlpha = -16777216;
                    this.canvas.introPhase = 0;
                    this.canvas.confirmFlag = 1;
                    this.canvas.fadeTicks = 6;
                    this.canvas.startNewGame();
                    this.canvas.loadGameImages();
                    this.canvas.loadProgress();
                    mediaController.stopAll();
                    this.canvas.pendingMode = 1;
                    this.canvas.resetCounters();
                }
            } else {
                if (this.canvas.pendingMode == 99) {
                    this.canvas.running = false;
                    mediaController.stopAll();
                    this.game.quit();
                    return;
                }
                if (this.canvas.pendingMode == -3) {
                    this.canvas.bounceOffset++;
                    if (this.canvas.bounceOffset > 20) {
                        this.canvas.pendingMode = -2;
                        this.canvas.bounceOffset = 0;
                    }
                } else if (this.canvas.pendingMode == -2) {
                    this.canvas.bounceOffset++;
                    if (this.canvas.bounceOffset > 10) {
                        this.canvas.pendingMode = -1;
                        this.canvas.bounceOffset = 0;
                        this.canvas.releaseResources();
                        mediaController.changeVolume();
                    }
                } else if (this.canvas.pendingMode == -1) {
                    this.canvas.bounceOffset++;
                    this.canvas.waitCount++;
                    if (this.canvas.bounceOffset == 3) {
                    }
                    if (this.canvas.bounceOffset > 15) {
                        this.canvas.lastKeyCode = 0;
                        this.canvas.bounceOffset = 0;
                        this.canvas.overlayMode = 3;
                    }
                } else if (this.canvas.pendingMode == 0) {
                    this.canvas.bounceOffset++;
                    this.canvas.setScreen(this.canvas.bounceOffset);
                    if (this.canvas.bounceOffset >= 52) {
                        this.canvas.lastKeyCode = 2;
                        this.canvas.overlayMode = 3;
                    }
                    this.canvas.resetCounters();
                } else if (this.canvas.pendingMode == 2) {
                    if (this.canvas.countB == 1 || this.canvas.confirmKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.bounceOffset = 0;
                        this.canvas.overlayMode = 3;
                        mediaController.playOk();
                        this.canvas.resetCounters();
                    }
                } else if (this.canvas.pendingMode == 3) {
                    // 处于主菜单
                    if (this.canvas.introPhase == 0) {
                        if (this.canvas.cursor > 0) {
                            this.canvas.bounceOffset++;
                        }
                        if (this.canvas.bounceOffset > 6) {
                            this.canvas.bounceOffset = 0;
                            this.canvas.cursor = 0;
                        }
                        if (this.canvas.eventFlag2 == 1 || this.canvas.eventFlag4 == 1) {
                            mediaController.playCaidan();
                            this.canvas.drawMode--;
                            this.canvas.cursor = 1;
                            this.canvas.bounceOffset = 0;
                            if (this.canvas.pendingFlag) {
                            }
                            if (this.canvas.drawMode < 0) {
                                this.canvas.drawMode = 5;
                            }
                            this.canvas.resetCounters();
                        } else if (this.canvas.downKey == 1 || this.canvas.eventFlag6 == 1) {
                            mediaController.playCaidan();
                            this.canvas.drawMode++;
                            this.canvas.cursor = 2;
                            this.canvas.bounceOffset = 0;
                            if (this.canvas.pendingFlag) {
                            }
                            if (this.canvas.drawMode > 5) {
                                this.canvas.drawMode = 0;
                            }
                            this.canvas.resetCounters();
                        } else if (this.canvas.countB == 1 || this.canvas.confirmKey == 1) {
                            mediaController.playOk();
                            if (this.canvas.drawMode == 0) {
                                this.canvas.introPhase = 1;
                                this.canvas.flagC = true;
                            } else if (this.canvas.drawMode == 1) {
                                this.canvas.lastKeyCode = 12;
                                this.canvas.overlayMode = 3;
                                this.canvas.airborne = true;
                                this.canvas.readSaveSlots();
                                this.canvas.airborne = false;
                                this.canvas.slotIndex = 0;
                            } else if (this.canvas.drawMode == 2) {
                                this.canvas.lastKeyCode = 7;
                                this.canvas.overlayMode = 3;
                            } else if (this.canvas.drawMode == 3) {
                                this.canvas.lastKeyCode = 8;
                                this.canvas.overlayMode = 3;
                            } else if (this.canvas.drawMode == 4) {
                                this.canvas.lastKeyCode = 13;
                                this.canvas.overlayMode = 3;
                            } else if (this.canvas.drawMode == 5) {
                                this.canvas.lastKeyCode = 99;
                                this.canvas.overlayMode = 3;
                            } else if (this.canvas.drawMode == 6) {
                                this.canvas.lastKeyCode = 9;
                                this.canvas.overlayMode = 3;
                            } else if (this.canvas.drawMode == 7) {
                                this.canvas.pendingMode = 99;
                            }
                            this.canvas.resetCounters();
                        } else if (this.canvas.pendingFlag && this.canvas.cancelKey == 1) {
                        }
                    }
                } else if (this.canvas.pendingMode == 8 || this.canvas.pendingMode == 9) {
                    if (this.canvas.eventFlag2 == 1) {
                        this.canvas.scrollUp();
                        this.canvas.resetCounters();
                    } else if (this.canvas.downKey == 1) {
                        this.canvas.scrollDown();
                        this.canvas.resetCounters();
                    } else if (this.canvas.cancelKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetCounters();
                    }
                } else if (this.canvas.pendingMode == 10) {
                    if (this.canvas.eventFlag4 == 1 || this.canvas.eventFlag6 == 1) {
                        this.canvas.currentStyle = ++this.canvas.currentStyle % 2;
                        if (this.canvas.currentStyle == 0) {
                            mediaController.musicEnabled = true;
                            mediaController.musicEnabled = false;
                        }
                        this.canvas.resetCounters();
                    }
                    if (this.canvas.cancelKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetCounters();
                    } else if (this.canvas.countB == 1 || this.canvas.countA == 1) {
                        mediaController.playOk();
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        if (this.canvas.currentStyle == 0) {
                            mediaController.soundEnabled = true;
                        } else {
                            mediaController.soundEnabled = false;
                        }
                        this.canvas.resetCounters();
                    }
                } else if (this.canvas.pendingMode == 6) {
                    if (this.canvas.cursor > 0) {
                        this.canvas.bounceOffset++;
                    }
                    if (this.canvas.bounceOffset > 6) {
                        this.canvas.bounceOffset = 0;
                        this.canvas.cursor = 0;
                    }
                    if (this.canvas.eventFlag4 == 1) {
                        this.canvas.currentStyle = Math.max(--this.canvas.currentStyle, 0);
                        this.canvas.cursor = 1;
                        this.canvas.resetCounters();
                    } else if (this.canvas.eventFlag6 == 1) {
                        this.canvas.currentStyle = Math.min(++this.canvas.currentStyle, 7);
                        this.canvas.cursor = 2;
                        this.canvas.resetCounters();
                    } else if (this.canvas.cancelKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetCounters();
                    } else if (this.canvas.countB == 1 || this.canvas.countA == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.transitionType = this.canvas.currentStyle;
                        this.canvas.resetCounters();
                    }
                } else if (this.canvas.pendingMode == 12) {
                    if (this.canvas.confirmFlag == 0) {
                        if (this.canvas.eventFlag2 == 1) {
                            this.canvas.slotIndex--;
                            if (this.canvas.slotIndex < 0) {
                                this.canvas.slotIndex = 0;
                            }
                            this.canvas.airborne = true;
                            this.canvas.readSaveSlots();
                            this.canvas.airborne = false;
                            this.canvas.resetCounters();
                        } else if (this.canvas.downKey == 1) {
                            this.canvas.slotIndex++;
                            if (this.canvas.slotIndex > 9) {
                                this.canvas.slotIndex = 9;
                            }
                            this.canvas.airborne = true;
                            this.canvas.readSaveSlots();
                            this.canvas.airborne = false;
                            this.canvas.resetCounters();
                        } else if (this.canvas.cancelKey == 1) {
                            this.canvas.lastKeyCode = 3;
                            this.canvas.overlayMode = 3;
                            this.canvas.resetCounters();
                        } else if (this.canvas.countB == 1 || this.canvas.confirmKey == 1) {
                            // empty slots carry the placeholder date
                            if (!this.canvas.dateStrings[this.canvas.slotIndex].equals("0000/00/00")) {
                                this.canvas.confirmFlag = 1;
                                this.canvas.flagC = false;
                            }
                            this.canvas.resetCounters();
                        }
                    }
                } else if (this.canvas.pendingMode == 13) {
                    if (this.canvas.eventFlag2 == 1) {
                        this.canvas.creditSpeed--;
                        if (this.canvas.creditSpeed < 0) {
                            this.canvas.creditSpeed = 0;
                        }
                        this.canvas.resetCounters();
                    } else if (this.canvas.downKey == 1) {
                        this.canvas.creditSpeed++;
                        if (this.canvas.creditSpeed > 10) {
                            this.canvas.creditSpeed = 10;
                        }
                        this.canvas.resetCounters();
                    } else if (this.canvas.cancelKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetCounters();
                    }
                } else if (this.canvas.pendingMode == 7) {
                    this.canvas.adjustState = 0;
                    if (this.canvas.eventFlag2 == 1) {
                        this.canvas.swapped = !this.canvas.swapped;
                        this.canvas.resetCounters();
                    } else if (this.canvas.downKey == 1) {
                        this.canvas.swapped = !this.canvas.swapped;
                        this.canvas.resetCounters();
                    } else if (this.canvas.eventFlag4 == 1 || this.canvas.key4Held == 1) {
                        if (this.canvas.swapped) {
                            this.canvas.firstCount--;
                            this.canvas.adjustState = 1;
                            if (this.canvas.firstCount < 0) {
                                this.canvas.firstCount = 0;
                                this.canvas.adjustState = 0;
                            }
                            mediaController.eventVolume = this.canvas.firstCount * 5;
                            mediaController.eventVolumeSelected = true;
                            mediaController.changeVolume();
                            mediaController.playOpening();
                        } else {
                            this.canvas.leftCount--;
                            this.canvas.adjustState = 1;
                            if (this.canvas.leftCount < 0) {
                                this.canvas.leftCount = 0;
                                this.canvas.adjustState = 0;
                            }
                            mediaController.volume = this.canvas.leftCount * 5;
                            mediaController.eventVolumeSelected = false;
                            mediaController.changeVolume();
                            mediaController.playCaidan();
                        }
                        this.canvas.resetCounters();
                    } else
                        if (this.canvas.eventFlag6 == 1 || this.canvas.key6Held == 1) {
                            if (this.canvas.swapped) {
                                this.canvas.firstCount++;
                                this.canvas.adjustState = 2;
                                if (this.canvas.firstCount > 20) {
                                    this.canvas.firstCount = 20; // 最大音量100
                                    this.canvas.adjustState = 0;
                                }
                                mediaController.eventVolume = this.canvas.firstCount * 5;
                                mediaController.eventVolumeSelected = true;
                                mediaController.changeVolume();
                                mediaController.playOpening();
                            } else {
                                this.canvas.leftCount++;
                                this.canvas.adjustState = 2;
                                if (this.canvas.leftCount > 20) {
                                    this.canvas.leftCount = 20; //最大音量100
                                    this.canvas.adjustState = 0;
                                }
                                mediaController.volume = this.canvas.leftCount * 5;
                                mediaController.eventVolumeSelected = false;
                                mediaController.changeVolume();
                                mediaController.playCaidan();
                            }
                            this.canvas.resetCounters();
                        } else
                            if (this.canvas.cancelKey == 1) {
                                this.canvas.lastKeyCode = 3;
                                this.canvas.overlayMode = 3;
                                mediaController.eventVolume = savedWidth;
                                mediaController.volume = savedHeight;
                                this.canvas.firstCount = mediaController.eventVolume / 5;
                                this.canvas.leftCount = mediaController.volume / 5;
                                this.canvas.resetCounters();
                            } else if (this.canvas.countB == 1 || this.canvas.confirmKey == 1) {
                                mediaController.playOk();
                                this.canvas.lastKeyCode = 3;
                                this.canvas.overlayMode = 3;
                                this.canvas.resetKeyCodes();
                                this.canvas.resetCounters();
                            }
                    if (this.canvas.firstCount > 0 || this.canvas.leftCount > 0) {
                        mediaController.soundEnabled = true;
                    }
                    if (this.canvas.firstCount == 0 && this.canvas.leftCount == 0) {
                        mediaController.soundEnabled = false;
                        mediaController.musicEnabled = false;
                    }
                } else if (this.canvas.pendingMode == 11) {
                    if (this.canvas.cancelKey == 1) {
                        this.canvas.cancelKey = 0;
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetCounters();
                    }
                } else if (this.canvas.pendingMode == 1) {
                    if (this.canvas.paused) {
                        if (this.canvas.fadeTicks > 35) {
                            if (this.canvas.eventFlag2 == 1 || this.canvas.eventFlag4 == 1 || this.canvas.downKey == 1 || this.canvas.eventFlag6 == 1) {
                                if (this.canvas.arrowFlip) {
                                    this.canvas.arrowFlip = false;
                                } else {
                                    this.canvas.arrowFlip = true;
                                }
                                this.canvas.resetCounters();
                            } else if (this.canvas.cancelKey == 1) {
                                this.canvas.arrowFlip = false;
                                this.canvas.lastKeyCode = 3;
                                this.canvas.overlayMode = 3;
                                this.canvas.pendingFlag = true;
                                this.canvas.paused = false;
                                this.canvas.resetCounters();
                            } else if (this.canvas.countB == 1 || this.canvas.confirmKey == 1) {
                                if (this.canvas.arrowFlip) {
                                    if (this.canvas.lastSlot == -1) {
                                        this.canvas.lastKeyCode = 3;
                                        this.canvas.overlayMode = 3;
                                        this.canvas.arrowFlip = false;
                                        this.canvas.pendingFlag = true;
                                    } else {
                                        this.canvas.slotIndex = this.canvas.lastSlot;
                                        this.canvas.confirmFlag = 1;
                                        this.canvas.flagC = false;
                                    }
                                } else {
                                    this.canvas.lastKeyCode = 3;
                                    this.canvas.overlayMode = 3;
                                    this.canvas.arrowFlip = false;
                                    this.canvas.pendingFlag = true;
                                }
                                this.canvas.paused = false;
                                this.canvas.resetCounters();
                            }
                        } else {
                            this.canvas.resetCounters();
                        }
                    } else if (!this.canvas.done) {
                        if (this.canvas.cancelKey == 1 && !this.canvas.paused2) {
                            if (this.canvas.state == 1) {
                                if (this.canvas.actionTimer == 0) {
                                    this.canvas.state = 5;
                                    this.canvas.menuIndex = 0;
                                } else if (this.canvas.actionTimer == 8 || this.canvas.actionTimer == 2) {
                                    if (this.canvas.actionTimer == 8) {
                                        this.canvas.actionTimer = 10;
                                        GameCanvas canvas = this.canvas;
                                        canvas.hero.owner = 0;
                                        if (canvas.hero.state == 4 || this.canvas.hero.state == 6) {
                                            canvas.hero.state = 0;
                                        } else {
                                            if (canvas.hero.state == 5) {
                                                canvas.hero.state = 1;
                                            } else {
                                                if (canvas.hero.state == 7) {
                                                    canvas.hero.state = 1;
                                                }
                                            }
                                        }
                                    }
                                    this.canvas.state = 5;
                                    this.canvas.menuIndex = 0;
                                }
                                this.canvas.resetCounters();
                            } else if (this.canvas.state == 5) {
                                if (this.canvas.flagA) {
                                    this.canvas.flagA = false;
                                } else if (this.canvas.dataLoaded) {
                                    this.canvas.dataLoaded = false;
                                } else if (this.canvas.inItemMenu) {
                                    this.canvas.inItemMenu = false;
                                    mediaController.eventVolume = savedWidth;
                                    mediaController.volume = savedHeight;
                                    this.canvas.firstCount = mediaController.eventVolume / 5;
                                    this.canvas.leftCount = mediaController.volume / 5;
                                    mediaController.changeVolume();
                                    updateMedia();
                                } else if (!this.canvas.fading) {
                                    this.canvas.state = 1;
                                }
                                this.canvas.resetCounters();
                            }
                        } else if (this.canvas.countB == 1 && this.canvas.state == 1) {
                            if (this.canvas.actionTimer == 0 && this.canvas.choiceState == 0) {
                                this.canvas.state = 3;
                                this.canvas.selecting = true;
                                this.canvas.cursorY = 0;
                                this.canvas.page = 0;
                                this.canvas.cursorPos = 0;
                                // nine items per page
                                this.canvas.pageCount = this.canvas.itemCountType0 / 9 + (this.canvas.itemCountType0 % 9 != 0 ? 1 : 0);
                                this.canvas.refreshInfo();
                                this.canvas.frameTick = 1;
                                this.canvas.countB = 0;
                            } else if (this.canvas.actionTimer == 8 || this.canvas.actionTimer == 2) {
                                if (this.canvas.actionTimer == 8) {
                                    this.canvas.actionTimer = 10;
                                    GameCanvas canvas = this.canvas;
                                    canvas.hero.owner = 0;
                                }
                                this.canvas.state = 3;
                                this.canvas.selecting = true;
                                this.canvas.cursorY = 0;
                                this.canvas.page = 0;
                                this.canvas.cursorPos = 0;
                                this.canvas.pageCount = this.canvas.itemCountType0 / 9 + (this.canvas.itemCountType0 % 9 != 0 ? 1 : 0);
                                this.canvas.refreshInfo();
                                this.canvas.frameTick = 1;
                                this.canvas.countB = 0;
                            }
                            this.canvas.resetCounters();
                        }
                        syncMediaState();
                        this.canvas.updateState();
                    }
                }
            }
            this.canvas.eventPhase = 0;
            ((Canvas) this.canvas).repaint();
            ((Canvas) this.canvas).serviceRepaints();
            if (this.canvas.debugEnabled) {
                System.out.println("runFinish");
            }
            this.canvas.renderCount++;
            this.canvas.frameFlag = 0;
            this.canvas.drawCount = 0;
        }
    }
}
