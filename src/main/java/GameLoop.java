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
    public int savedMusicVolume;
    public int savedEffectVolume;

    public GameLoop(GameCanvas canvas, Game game) {
        this.canvas = canvas;
        this.game = game;
        mediaController = new SoundManager();
    }

    public void checkPhase() {
        if (canvas.hudState == 14) {
        }
    }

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

    public void syncMediaState() {
        if (canvas.popupState == 3) {
            if (mediaController.statusText.equals("stopped")) {
                mediaController.changeVolume();
                mediaController.startOpening();
            }
        }
        // restart the level track once it has stopped
        if (canvas.mapId == 18 || canvas.mapId == 52
                || canvas.mapId == 55 || canvas.mapId == 57) {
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

    public void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        lastFrameTime = System.currentTimeMillis();
    }

    public void handleTransition() {
        if (this.canvas.overlayMode == 3) {
            this.mediaController.stopAll();
        } else if (this.canvas.overlayMode == 2) {
            this.canvas.overlayMode--;
            if (this.canvas.lastKeyCode == 0) {
                this.mediaController.effectVolume = 50;
                this.mediaController.musicVolume = 50;
                this.canvas.leftCount = 10;
                this.canvas.firstCount = 10;
                this.canvas.releaseResources();
                this.mediaController.changeVolume();
                if (this.canvas.firstCount == 0 && this.canvas.leftCount == 0) {
                    this.mediaController.soundEnabled = false;
                    this.mediaController.forceSound = false;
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
                    // The game was left for the menu: the next new game rewinds the events.
                    this.canvas.active = true;
                }
            } else if (this.canvas.lastKeyCode == 1) {
                this.canvas.selectedSide = 0;
                this.canvas.drawMode = 0;
            } else if (this.canvas.lastKeyCode == 6) {
                this.canvas.currentStyle = this.canvas.transitionType;
            } else if (this.canvas.lastKeyCode == 7) {
                this.canvas.currentStyle = this.canvas.speed;
                savedMusicVolume = this.mediaController.musicVolume;
                savedEffectVolume = this.mediaController.effectVolume;
            } else if (this.canvas.lastKeyCode == 8) {
                this.canvas.linesPerPage = 7;
                this.canvas.frameTick = 5;
                this.canvas.layoutText(this.canvas.helpText, 136);
            } else if (this.canvas.lastKeyCode == 9) {
                this.canvas.linesPerPage = 7;
            } else if (this.canvas.lastKeyCode == 13) {
                this.canvas.linesPerPage = 7;
                this.canvas.layoutText(this.canvas.creditsText, 136);
                if (this.canvas.screenWidth == 176) {
                    this.canvas.aboutScrollY = 70;
                } else {
                    this.canvas.aboutScrollY = 140;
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
            this.canvas.lastKeyCode = GameCanvas.NO_VALUE;
            this.canvas.step = 0;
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

            if (this.canvas.traceLog) {
                System.out.println("runStatus" + " = " + this.canvas.pendingMode);
                System.out.println("intChangeStep" + " = " + this.canvas.step);
            }

            this.canvas.blinkTick++;
            if (this.canvas.blinkTick > 9999) {
                this.canvas.blinkTick = 0;
            }

            // frame pacing depends on the current mode
            if (this.canvas.pendingMode == -3 || this.canvas.pendingMode == -2 || this.canvas.pendingMode == -1) {
                sleepMillis(60L);
            } else if (this.canvas.pendingMode == 1) {
                throttleFrame();
            } else if (this.canvas.popupState != 0) {
                sleepMillis(50L);
            } else {
                throttleFrame();
            }

            if (this.canvas.holdFrame) {
                if (this.canvas.cancelKey == 1 || this.canvas.actionFlagD == 1) {
                    if (this.canvas.pendingMode == 1 && mediaController.muteMode == SoundManager.MODE_OFF) {
                        updateMedia();
                    }
                    this.canvas.holdFrame = false;
                    this.canvas.resetInputFlags();
                }
            } else if (this.canvas.overlayMode != 0) {
                handleTransition();
            } else if (this.canvas.popupState != 0) {
                if (this.canvas.actionFlagD == 1) {
                    this.canvas.fadeAlpha = -16777216;
                    this.canvas.popupState = 0;
                    this.canvas.blockInput = 1;
                    this.canvas.endBannerTimer = 6;
                    this.canvas.startNewGame();
                    this.canvas.loadGameImages();
                    this.canvas.releaseIntroImages();
                    mediaController.stopAll();
                    this.canvas.pendingMode = 1;
                    this.canvas.resetInputFlags();
                }
            } else {
                if (this.canvas.pendingMode == 99) {
                    this.canvas.running = false;
                    mediaController.stopAll();
                    this.game.exitGame();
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
                    this.canvas.loadStageImages(this.canvas.bounceOffset);
                    if (this.canvas.bounceOffset >= 52) {
                        this.canvas.lastKeyCode = 2;
                        this.canvas.overlayMode = 3;
                    }
                    this.canvas.resetInputFlags();
                } else if (this.canvas.pendingMode == 2) {
                    if (this.canvas.countB == 1 || this.canvas.actionFlagD == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.bounceOffset = 0;
                        this.canvas.overlayMode = 3;
                        mediaController.playOk();
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.pendingMode == 3) {
                    // 处于主菜单
                    if (this.canvas.popupState == 0) {
                        if (this.canvas.selectedSide > 0) {
                            this.canvas.bounceOffset++;
                        }
                        if (this.canvas.bounceOffset > 6) {
                            this.canvas.bounceOffset = 0;
                            this.canvas.selectedSide = 0;
                        }
                        if (this.canvas.flagEvent2 == 1 || this.canvas.flagEvent4 == 1) {
                            mediaController.playCaidan();
                            this.canvas.drawMode--;
                            this.canvas.selectedSide = 1;
                            this.canvas.bounceOffset = 0;
                            if (this.canvas.pendingFlag) {
                            }
                            if (this.canvas.drawMode < 0) {
                                this.canvas.drawMode = 5;
                            }
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.actionFlagA == 1 || this.canvas.flagEvent6 == 1) {
                            mediaController.playCaidan();
                            this.canvas.drawMode++;
                            this.canvas.selectedSide = 2;
                            this.canvas.bounceOffset = 0;
                            if (this.canvas.pendingFlag) {
                            }
                            if (this.canvas.drawMode > 5) {
                                this.canvas.drawMode = 0;
                            }
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.countB == 1 || this.canvas.actionFlagD == 1) {
                            mediaController.playOk();
                            if (this.canvas.drawMode == 0) {
                                this.canvas.popupState = 1;
                                this.canvas.directionsEnabled = true;
                            } else if (this.canvas.drawMode == 1) {
                                this.canvas.lastKeyCode = 12;
                                this.canvas.overlayMode = 3;
                                this.canvas.currentDateIndex = 0;
                                this.canvas.listingSaves = true;
                                this.canvas.loadRmsData();
                                this.canvas.listingSaves = false;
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
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.pendingFlag && this.canvas.cancelKey == 1) {
                        }
                    }
                } else if (this.canvas.pendingMode == 8 || this.canvas.pendingMode == 9) {
                    if (this.canvas.flagEvent2 == 1) {
                        this.canvas.scrollPageBack();
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.actionFlagA == 1) {
                        this.canvas.scrollPageForward();
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.cancelKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.pendingMode == 10) {
                    if (this.canvas.flagEvent4 == 1 || this.canvas.flagEvent6 == 1) {
                        this.canvas.currentStyle = ++this.canvas.currentStyle % 2;
                        if (this.canvas.currentStyle == 0) {
                            mediaController.forceSound = true;
                        } else {
                            mediaController.forceSound = false;
                        }
                        this.canvas.resetInputFlags();
                    }
                    if (this.canvas.cancelKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.countB == 1 || this.canvas.flagEvent5Open == 1) {
                        mediaController.playOk();
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        if (this.canvas.currentStyle == 0) {
                            mediaController.soundEnabled = true;
                        } else {
                            mediaController.soundEnabled = false;
                        }
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.pendingMode == 6) {
                    if (this.canvas.selectedSide > 0) {
                        this.canvas.bounceOffset++;
                    }
                    if (this.canvas.bounceOffset > 6) {
                        this.canvas.bounceOffset = 0;
                        this.canvas.selectedSide = 0;
                    }
                    if (this.canvas.flagEvent4 == 1) {
                        this.canvas.currentStyle = Math.max(--this.canvas.currentStyle, 0);
                        this.canvas.selectedSide = 1;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.flagEvent6 == 1) {
                        this.canvas.currentStyle = Math.min(++this.canvas.currentStyle, 7);
                        this.canvas.selectedSide = 2;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.cancelKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.countB == 1 || this.canvas.flagEvent5Open == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.transitionType = this.canvas.currentStyle;
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.pendingMode == 12) {
                    if (this.canvas.blockInput == 0) {
                        if (this.canvas.flagEvent2 == 1) {
                            this.canvas.currentDateIndex--;
                            if (this.canvas.currentDateIndex < 0) {
                                this.canvas.currentDateIndex = 0;
                            }
                            this.canvas.listingSaves = true;
                            this.canvas.loadRmsData();
                            this.canvas.listingSaves = false;
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.actionFlagA == 1) {
                            this.canvas.currentDateIndex++;
                            if (this.canvas.currentDateIndex > 9) {
                                this.canvas.currentDateIndex = 9;
                            }
                            this.canvas.listingSaves = true;
                            this.canvas.loadRmsData();
                            this.canvas.listingSaves = false;
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.cancelKey == 1) {
                            this.canvas.lastKeyCode = 3;
                            this.canvas.overlayMode = 3;
                            this.canvas.resetInputFlags();
                        } else if (this.canvas.countB == 1 || this.canvas.actionFlagD == 1) {
                            // empty slots carry the placeholder date
                            if (!this.canvas.dateStrings[this.canvas.currentDateIndex].equals("0000/00/00")) {
                                this.canvas.blockInput = 1;
                                this.canvas.directionsEnabled = false;
                            }
                            this.canvas.resetInputFlags();
                        }
                    }
                } else if (this.canvas.pendingMode == 13) {
                    if (this.canvas.flagEvent2 == 1) {
                        this.canvas.creditSpeed--;
                        if (this.canvas.creditSpeed < 0) {
                            this.canvas.creditSpeed = 0;
                        }
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.actionFlagA == 1) {
                        this.canvas.creditSpeed++;
                        if (this.canvas.creditSpeed > 10) {
                            this.canvas.creditSpeed = 10;
                        }
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.cancelKey == 1) {
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.pendingMode == 7) {
                    this.canvas.volumeArrow = 0;
                    if (this.canvas.flagEvent2 == 1) {
                        this.canvas.dying = !this.canvas.dying;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.actionFlagA == 1) {
                        this.canvas.dying = !this.canvas.dying;
                        this.canvas.resetInputFlags();
                    } else if (this.canvas.flagEvent4 == 1 || this.canvas.leftHeld == 1) {
                        if (this.canvas.dying) {
                            this.canvas.firstCount--;
                            this.canvas.volumeArrow = 1;
                            if (this.canvas.firstCount < 0) {
                                this.canvas.firstCount = 0;
                                this.canvas.volumeArrow = 0;
                            }
                            mediaController.musicVolume = this.canvas.firstCount * 5;
                            mediaController.musicChannel = true;
                            mediaController.changeVolume();
                            mediaController.startOpening();
                        } else {
                            this.canvas.leftCount--;
                            this.canvas.volumeArrow = 1;
                            if (this.canvas.leftCount < 0) {
                                this.canvas.leftCount = 0;
                                this.canvas.volumeArrow = 0;
                            }
                            mediaController.effectVolume = this.canvas.leftCount * 5;
                            mediaController.musicChannel = false;
                            mediaController.changeVolume();
                            mediaController.playCaidan();
                        }
                        this.canvas.resetInputFlags();
                    } else
                        if (this.canvas.flagEvent6 == 1 || this.canvas.rightHeld == 1) {
                            if (this.canvas.dying) {
                                this.canvas.firstCount++;
                                this.canvas.volumeArrow = 2;
                                if (this.canvas.firstCount > 20) {
                                    this.canvas.firstCount = 20; // 最大音量100
                                    this.canvas.volumeArrow = 0;
                                }
                                mediaController.musicVolume = this.canvas.firstCount * 5;
                                mediaController.musicChannel = true;
                                mediaController.changeVolume();
                                mediaController.startOpening();
                            } else {
                                this.canvas.leftCount++;
                                this.canvas.volumeArrow = 2;
                                if (this.canvas.leftCount > 20) {
                                    this.canvas.leftCount = 20; //最大音量100
                                    this.canvas.volumeArrow = 0;
                                }
                                mediaController.effectVolume = this.canvas.leftCount * 5;
                                mediaController.musicChannel = false;
                                mediaController.changeVolume();
                                mediaController.playCaidan();
                            }
                            this.canvas.resetInputFlags();
                        } else
                            if (this.canvas.cancelKey == 1) {
                                this.canvas.lastKeyCode = 3;
                                this.canvas.overlayMode = 3;
                                mediaController.musicVolume = savedMusicVolume;
                                mediaController.effectVolume = savedEffectVolume;
                                this.canvas.firstCount = mediaController.musicVolume / 5;
                                this.canvas.leftCount = mediaController.effectVolume / 5;
                                mediaController.changeVolume();
                                this.canvas.resetInputFlags();
                            } else if (this.canvas.countB == 1 || this.canvas.actionFlagD == 1) {
                                mediaController.playOk();
                                this.canvas.lastKeyCode = 3;
                                this.canvas.overlayMode = 3;
                                this.canvas.saveVolume();
                                this.canvas.resetInputFlags();
                            }
                    if (this.canvas.firstCount > 0 || this.canvas.leftCount > 0) {
                        mediaController.soundEnabled = true;
                    }
                    if (this.canvas.firstCount == 0 && this.canvas.leftCount == 0) {
                        mediaController.soundEnabled = false;
                        mediaController.forceSound = false;
                    }
                } else if (this.canvas.pendingMode == 11) {
                    if (this.canvas.cancelKey == 1) {
                        this.canvas.cancelKey = 0;
                        this.canvas.lastKeyCode = 3;
                        this.canvas.overlayMode = 3;
                        this.canvas.resetInputFlags();
                    }
                } else if (this.canvas.pendingMode == 1) {
                    if (this.canvas.paused2) {
                        if (this.canvas.endBannerTimer > 35) {
                            if (this.canvas.flagEvent2 == 1 || this.canvas.flagEvent4 == 1 || this.canvas.actionFlagA == 1 || this.canvas.flagEvent6 == 1) {
                                if (this.canvas.blinkOn) {
                                    this.canvas.blinkOn = false;
                                } else {
                                    this.canvas.blinkOn = true;
                                }
                                this.canvas.resetInputFlags();
                            } else if (this.canvas.cancelKey == 1) {
                                this.canvas.blinkOn = false;
                                this.canvas.lastKeyCode = 3;
                                this.canvas.overlayMode = 3;
                                this.canvas.pendingFlag = true;
                                this.canvas.paused2 = false;
                                this.canvas.resetInputFlags();
                            } else if (this.canvas.countB == 1 || this.canvas.actionFlagD == 1) {
                                if (this.canvas.blinkOn) {
                                    if (this.canvas.lastTextId == -1) {
                                        this.canvas.lastKeyCode = 3;
                                        this.canvas.overlayMode = 3;
                                        this.canvas.blinkOn = false;
                                        this.canvas.pendingFlag = true;
                                    } else {
                                        this.canvas.currentDateIndex = this.canvas.lastTextId;
                                        this.canvas.blockInput = 1;
                                        this.canvas.directionsEnabled = false;
                                    }
                                } else {
                                    this.canvas.lastKeyCode = 3;
                                    this.canvas.overlayMode = 3;
                                    this.canvas.blinkOn = false;
                                    this.canvas.pendingFlag = true;
                                }
                                this.canvas.paused2 = false;
                                this.canvas.resetInputFlags();
                            }
                        } else {
                            this.canvas.resetInputFlags();
                        }
                    } else if (!this.canvas.done) {
                        if (this.canvas.cancelKey == 1 && !this.canvas.holdFrame) {
                            if (this.canvas.moveMode == 1) {
                                if (this.canvas.hudState == 0) {
                                    this.canvas.moveMode = 5;
                                    this.canvas.backupMode = 0;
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
                                    this.canvas.backupMode = 0;
                                }
                                this.canvas.resetInputFlags();
                            } else if (this.canvas.moveMode == 5) {
                                if (this.canvas.hasMatchEntity) {
                                    this.canvas.hasMatchEntity = false;
                                } else if (this.canvas.needReload || this.canvas.loadMenu) {
                                    this.canvas.needReload = false;
                                    this.canvas.loadMenu = false;
                                } else if (this.canvas.volumeMenu) {
                                    this.canvas.volumeMenu = false;
                                    mediaController.musicVolume = savedMusicVolume;
                                    mediaController.effectVolume = savedEffectVolume;
                                    this.canvas.firstCount = mediaController.musicVolume / 5;
                                    this.canvas.leftCount = mediaController.effectVolume / 5;
                                    mediaController.changeVolume();
                                    updateMedia();
                                } else if (!this.canvas.fading) {
                                    this.canvas.moveMode = 1;
                                }
                                this.canvas.resetInputFlags();
                            }
                        } else if (this.canvas.countB == 1 && this.canvas.moveMode == 1) {
                            if (this.canvas.hudState == 0 && this.canvas.animationStep == 0) {
                                this.canvas.moveMode = 3;
                                this.canvas.dirty = true;
                                this.canvas.currentTab = 0;
                                this.canvas.page = 0;
                                this.canvas.cursor = 0;
                                // nine items per page
                                this.canvas.pageCount = this.canvas.itemCountA / 9 + (this.canvas.itemCountA % 9 != 0 ? 1 : 0);
                                this.canvas.refreshInfo();
                                this.canvas.animationStep = 1;
                                this.canvas.countB = 0;
                            } else if (this.canvas.hudState == 8 || this.canvas.hudState == 2) {
                                if (this.canvas.hudState == 8) {
                                    this.canvas.hudState = 10;
                                    this.canvas.player.owner = 0;
                                }
                                this.canvas.moveMode = 3;
                                this.canvas.dirty = true;
                                this.canvas.currentTab = 0;
                                this.canvas.page = 0;
                                this.canvas.cursor = 0;
                                this.canvas.pageCount = this.canvas.itemCountA / 9 + (this.canvas.itemCountA % 9 != 0 ? 1 : 0);
                                this.canvas.refreshInfo();
                                this.canvas.animationStep = 1;
                                this.canvas.countB = 0;
                            }
                            this.canvas.resetInputFlags();
                        }
                        syncMediaState();
                        this.canvas.updateState2();
                    }
                }
            }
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
