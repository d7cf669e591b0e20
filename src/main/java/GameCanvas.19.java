import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

	int screenWidth = getWidth();
	int screenHeight = getHeight();

	public int cameraX2;
	public int cameraY2;
	public boolean needsUpdate;
	public int frameDelay = 5;
	public Item currentAction;

	public int hudOffset;

	boolean cameraMoving = false;
	/**
	 * Static, so every canvas shares this player.
	 */
	public static Actor player = new Actor(1, "/Leyi.act");
	public static final int MAX_ITEMS = 25;

	public static Vector activeBlocks = new Vector();
	Actor activeActor;
	short[] frameTable;

	int cameraX;
	int cameraY;
	int cameraDepth;
	public int shakeTimer;
	public int flashTimer;

	public int animTimer = 0;

	/**
	 * Indexed by effect slot.
	 */
	public int[] pictureTimes = new int[200];

	public void applyStateFlags(BoxEntity entity) {
		for (int i = 0; i < activeBlocks.size(); i++) {
			activeActor = ((Actor) activeBlocks.elementAt(i));
			// Only actors attached to entity.id are handled. Unless moveMode is 1, they must also
			// be in state 6.
			if ((activeActor.state != 6) && (moveMode != 1))
				continue;
			if (activeActor.targetId != entity.id)
				continue;
			// shiftX and shiftY choose which axes advanceActors moves by the frame offset delta.
			// Animation indexes not listed keep their previous flags.
			switch (activeActor.state) {
			case 1:
				switch (activeActor.animIndex) {
				case 0:
				case 2:
				case 4:
				case 6:
				case 9:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				case 1:
				case 3:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				case 5:
				case 7:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				}
				switch (activeActor.animIndex) {
				case 0:
				case 2:
				case 4:
				case 6:
					activeActor.stepFlag = 0;
					break;
				case 1:
				case 3:
				case 5:
				case 7:
				case 9:
					activeActor.stepFlag = 1;
				}

				break;
			case 2:
				switch (activeActor.animIndex) {
				case 0:
				case 1:
				case 5:
				case 6:
					activeActor.shiftX = false;
					activeActor.shiftY = true;
					break;
				case 2:
				case 7:
				case 8:
				case 9:
					activeActor.shiftX = true;
					activeActor.shiftY = false;
					break;
				case 3:
				case 4:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
				}

				switch (activeActor.animIndex) {
				case 0:
				case 1:
				case 2:
				case 7:
				case 14:
				case 15:
				case 16:
				case 17:
					activeActor.stepFlag = 0;
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					activeActor.stepFlag = 1;
				}
				break;
			case 3:
				switch (activeActor.animIndex) {
				case 0:
				case 2:
				case 3:
				case 5:
				case 6:
				case 8:
				case 9:
				case 11:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				case 1:
				case 4:
					activeActor.shiftX = true;
					activeActor.shiftY = false;
					break;
				case 7:
				case 10:
					activeActor.shiftX = false;
					activeActor.shiftY = true;
				}
				break;
			case 4:
				switch (activeActor.animIndex) {
				case 0:
				case 2:
				case 8:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				case 6:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
				}

				switch (activeActor.animIndex) {
				case 0:
				case 2:
					activeActor.stepFlag = 0;
					break;
				case 6:
				case 8:
					activeActor.stepFlag = 1;
				}
				break;
			case 5:
				activeActor.shiftX = false;
				activeActor.shiftY = false;
				activeActor.stepFlag = 0;
				break;
			case 6:
				activeActor.shiftX = false;
				activeActor.shiftY = false;
				activeActor.stepFlag = 0;
			}
		}

	}

	public void advanceActors(BoxEntity entity) {
		for (int i = 0; i < activeBlocks.size(); i++) {
			int deltaX = 0;
			int deltaY = 0;
			int someXShift = 0;
			int someYShift = 0;
			activeActor = ((Actor) activeBlocks.elementAt(i));
			if (activeActor.targetId != entity.id)
				continue;
			// Velocity is zeroed every tick, so only values set during this pass are added to the
			// position below.
			activeActor.velY = (activeActor.velX = 0);
			activeActor.sequence = ((Hud) activeActor.sequences
					.elementAt(activeActor.animIndex));
			// A new sequence restarts at frame 0. Reaching the last index of the same sequence
			// stores that frame in currentFrame and wraps to 0 before it is drawn, so a 4-frame
			// sequence draws 0, 1, 2, 0, 1, 2.
			if (activeActor.sequence.id != activeActor.lastSequence.id)
				activeActor.frameIndex = 0;
			else if (activeActor.frameIndex == activeActor.sequence.frames
					.size() - 1) {
				activeActor.currentFrame = ((Frame) activeActor.sequence.frames
						.elementAt(activeActor.frameIndex));
				activeActor.frameIndex = 0;
			}
			// A stepFlag of 1 is cleared once playback reaches the second-to-last frame, e.g.
			// frame 2 of a 4-frame sequence.
			if ((activeActor.stepFlag == 1)
					&& (activeActor.frameIndex == activeActor.sequence.frames
							.size() - 2)) {
				activeActor.stepFlag = 0;
			}
			activeActor.frame = ((Frame) activeActor.sequence.frames
					.elementAt(activeActor.frameIndex));
			// On the first frame of a new sequence the delta stays zero, so switching sequence
			// never jumps the actor. Otherwise the delta is the change in frame offset since the
			// last drawn frame.
			if (activeActor.sequence.id != activeActor.lastSequence.id) {
				deltaX = 0;
				deltaY = 0;
			} else {
				someXShift = activeActor.frame.offX;
				someYShift = activeActor.frame.offY;
				// A frame with useOwnOffset 0 measures from currentFrame, the frame kept when the
				// sequence last wrapped, instead of from its own offsets.
				if (activeActor.frame.useOwnOffset == 0) {
					someXShift = activeActor.currentFrame.offX;
					someYShift = activeActor.currentFrame.offY;
				}
				deltaX = someXShift - activeActor.lastFrame.offX;
				deltaY = someYShift - activeActor.lastFrame.offY;
			}
			initHitBox(activeActor);
			// The hit box is placed at the delta-shifted position before moveActor runs. It is
			// placed again at the end once velX and velY are added.
			placeActor(
					activeActor,
					activeActor.shiftX ? activeActor.posX + deltaX
							: activeActor.posX,
					activeActor.shiftY ? activeActor.posY + deltaY
							: activeActor.posY);
			moveActor(activeActor);
			if (activeActor.shiftX)
				activeActor.posX += deltaX;
			if (activeActor.shiftY)
				activeActor.posY += deltaY;
			// In state 4 with mode 4, upward offset motion raises height instead, e.g. a deltaY of
			// -3 adds 3. Height never goes below 0.
			if ((activeActor.state == 4) && (activeActor.mode == 4)) {
				activeActor.height -= deltaY;
				if (activeActor.height < 0) {
					activeActor.height = 0;
				}
			}
			activeActor.posX += activeActor.velX;
			activeActor.posY += activeActor.velY;
			entity.x = activeActor.posX;
			entity.y = activeActor.posY;
			placeActor(activeActor, activeActor.posX, activeActor.posY);
		}
	}

	public void initHitBox(Actor actor) {
		int left = actor.hitX;
		int top = actor.hitY;
		int right = left + actor.hitW;
		int bottom = top + actor.hitH;
		int[] vertices = new int[6];
		int counter1 = 0;
		int counter2 = 0;
		int counter3 = 0;
		int counter4 = 0;
		int counter5 = 0;

		int playerHeight = actor.height;
	}

	public void drawActors(Graphics g, BoxEntity entity) {
		updateStage(entity);
		processStage(entity);
		DirectGraphics dgx = DirectUtils.getDirectGraphics(g);
		for (int i = 0; i < activeBlocks.size(); i++) {
			activeActor = ((Actor) activeBlocks.elementAt(i));
			if (activeActor.targetId != entity.id)
				continue;
			for (int j = 0; j < activeActor.frame.clipRegions.size(); j++) {
				currentClip = ((ClipRegion) activeActor.frame.clipRegions
						.elementAt(j));
				// The screen position is the region origin, less the frame offset, plus the
				// actor's position relative to the camera. E.g. clip.x 30, offX 16, posX 120,
				// cameraX2 100 gives 34. Height lifts the sprite upward.
				g.setClip(
						currentClip.x
								- (activeActor.frame.offX - (activeActor.posX - cameraX2)),
						currentClip.y
								- (activeActor.frame.offY - (activeActor.posY - cameraY2))
								- activeActor.height, currentClip.width,
						currentClip.height);
				// Anchor 20 is TOP | LEFT. The clip exposes only this region of the sheet, which
				// is drawn shifted back by ox and oy.
				if (currentClip.mirror == 0)
					g.drawImage(
							activeActor.sprite,
							currentClip.x
									- currentClip.ox
									- (activeActor.frame.offX - (activeActor.posX - cameraX2)),
							currentClip.y
									- currentClip.oy
									- (activeActor.frame.offY - (activeActor.posY - cameraY2))
									- activeActor.height, 20);
				else {
					// 8192 draws the region flipped horizontally
					dgx.drawImage(
							activeActor.sprite,
							currentClip.x
									- (activeActor.displayWidth
											- currentClip.ox - currentClip.width)
									- (activeActor.frame.offX - (activeActor.posX - cameraX2)),
							currentClip.y
									- currentClip.oy
									- (activeActor.frame.offY - (activeActor.posY - cameraY2))
									- activeActor.height, 20, 8192);
				}
			}

			switch (activeActor.state) {
			case 2:
				activeActor.spawnX = (activeActor.posX - 50);
				activeActor.spawnY = (activeActor.posY - 50);
				break;
			case 4:
				activeActor.spawnX = (activeActor.posX - 70);
				activeActor.spawnY = (activeActor.posY - 70);
			}

			// The frame, sequence and hit position are saved after drawing because advanceActors
			// diffs against them on the next tick. frameIndex only advances when holdFrame is
			// false.
			activeActor.prevHitX = activeActor.hitX;
			activeActor.prevHitY = activeActor.hitY;
			activeActor.lastFrame = activeActor.frame;
			activeActor.lastSequence = activeActor.sequence;
			if (!holdFrame)
				activeActor.frameIndex += 1;
		}
	}

	int frameCount;

	public int blinkTimer;
	public int blinkPeriod = 10;

	protected boolean holdFrame = false;
	public int moveMode = 1;

	public static final int ANY_STAGE = -3;
	public static final int GRID_SIZE = 3;
	public static final int MAX_SCORE = 38;
	public static final int CODE_VALUE = 2222;
	public static BoxEntity[] allEvents;
	/**
	 * processAnimations treats the first null here as the end of the list.
	 */
	public static BoxEntity[] activeEvents = new BoxEntity[70];
	public BoxEntity playerBox = new BoxEntity();

	public AnimPicture[] effects = new AnimPicture[35];

	public Animation[] animDefs;
	int eventCount;
	int pendingAction = 2;
	public ClipRegion currentClip;

	ActorController actor;
	Image frameImage2;
	Image backgroundImage2;

	Image shadowImage;

	int delayFrames = 30;
	public int mapId = 16;

	public int animationStep = 0;

	public void paintPlayer(Graphics g) {
		drawShadow(g);
		drawActor(g, player);
	}

	public void updatePlayerFlags() {
		switch (player.animIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 12:
		case 15:
		case 18:
		case 21:
		case 24:
		case 25:
		case 26:
		case 27:
		case 36:
		case 38:
		case 40:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 2222:
		case 2223:
		case 2226:
		case 2227:
		case 22211:
		case 22214:
		case 22215:
		case 22222:
			player.shiftX = false;
			player.shiftY = false;
			break;
		case 8:
		case 11:
		case 13:
		case 14:
		case 22:
		case 23:
		case 37:
		case 43:

			player.shiftX = false;
			player.shiftY = true;
			break;
		case 9:
		case 10:
		case 16:
		case 17:
		case 19:
		case 20:
		case 39:
		case 41:
			player.shiftX = true;
			player.shiftY = false;
			break;
		}
		switch (player.animIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 16:
		case 17:
		case 19:
		case 20:
		case 22:
		case 23:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			player.stepFlag = 0;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 12:
		case 15:
		case 18:
		case 21:
		case 24:
		case 25:
		case 26:
		case 27:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 2222:
		case 2223:
		case 2226:
		case 2227:
		case 22211:
		case 22214:
		case 22215:
		case 22222:
			player.stepFlag = 1;
		}
		// isCrouching and alerted are only set true here. Nothing in this method clears them.
		switch (player.animIndex) {
		case 4:
		case 5:
		case 6:
		case 7:
			isCrouching = true;
			break;
		}
		switch (player.animIndex) {
		case 24:
		case 25:
		case 26:
		case 27:
			alerted = true;
			break;
		}

		player.lastKey = player.keyCode;
		player.displayImage = player.image;
		Actor first = player;
		Actor second = player;
		player.displayWidth = player.sourceWidth;
		first.sequences = Actor.DEFAULT_SEQUENCES;
		// moveMode 4 overrides the table and stops offset movement on both axes.
		if (moveMode == 4) {
			player.shiftX = false;
			player.shiftY = false;
		}
	}

	boolean isCrouching;

	boolean alerted;

	public void drawShadow(Graphics g) {
		// The shadow sits 12 left of and 15 above the player's camera-relative point. The clip is
		// reset because actor drawing leaves it on the last region.
		cameraX = (player.posX - cameraX2 - 12);
		cameraY = (player.posY - cameraY2 - 15);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(shadowImage, cameraX, cameraY - cameraDepth, 20);
	}

	public void drawActor(Graphics g, Actor actor) {
		DirectGraphics dgx = DirectUtils.getDirectGraphics(g);
		for (int i = 0; i < actor.frame.clipRegions.size(); i++) {
			currentClip = ((ClipRegion) actor.frame.clipRegions.elementAt(i));
			g.setClip(
					currentClip.x
							- (actor.frame.offX - (actor.posX - cameraX2)),
					currentClip.y
							- (actor.frame.offY - (actor.posY - cameraY2))
							- actor.height, currentClip.width,
					currentClip.height);
			if (currentClip.mirror == 0)
				g.drawImage(actor.displayImage, currentClip.x - currentClip.ox
						- (actor.frame.offX - (actor.posX - cameraX2)),
						currentClip.y
								- currentClip.oy
								- (actor.frame.offY - (actor.posY - cameraY2))
								- actor.height, 20);
			else {
				// A mirrored region measures ox from the right edge of the displayWidth-wide
				// image. E.g. displayWidth 64, ox 10, width 20 shifts by 34 instead of 10.
				dgx.drawImage(
						actor.displayImage,
						currentClip.x
								- (actor.displayWidth - currentClip.ox - currentClip.width)
								- (actor.frame.offX - (actor.posX - cameraX2)),
						currentClip.y
								- currentClip.oy
								- (actor.frame.offY - (actor.posY - cameraY2))
								- actor.height, 20, 8192);
			}
		}

		actor.prevHitX = actor.hitX;
		actor.prevHitY = actor.hitY;
		actor.lastFrame = actor.frame;
		actor.lastSequence = actor.sequence;
		pendingAction = actor.actionCode;
		if (!holdFrame)
			actor.frameIndex += 1;
	}

	public void placeActor(Actor actor, int x, int y) {
		switch (actor.state) {
		case 0:
			// The hit box is centred horizontally on x with its bottom edge at y. E.g. x 100, y 80
			// gives a 24x16 box at 88,64 with centre 100,72. Only state 0 sets the centre and
			// floorY.
			actor.hitX = (x - 12);
			actor.hitY = (y - 16);
			actor.hitW = 24;
			actor.hitH = 16;
			actor.bodyCode = 68;
			actor.centerX = (actor.hitX + (actor.hitW >> 1));
			actor.centerY = (actor.hitY + (actor.hitH >> 1));
			actor.floorY = player.height;
			break;
		case 1:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.hitW = 20;
			actor.hitH = 15;
			actor.bodyCode = 50;
			break;
		case 2:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.hitW = 20;
			actor.hitH = 15;
			actor.bodyCode = 5;
			break;
		case 3:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.hitW = 20;
			actor.hitH = 15;
			actor.bodyCode = 50;
			break;
		case 4:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.hitW = 20;
			actor.hitH = 15;
			actor.bodyCode = 50;
			break;
		case 5:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.hitW = 20;
			actor.hitH = 15;
			actor.bodyCode = 50;
			break;
		case 6:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.hitW = 20;
			actor.hitH = 15;
			actor.bodyCode = 60;
		}
	}

	public void updateTimers() {
		// onTimerExpired fires once, on the tick countdown goes from 1 to 0. A zero or negative
		// countdown never fires.
		if (actor.target.countdown > 0) {
			actor.target.countdown -= 1;
			if (actor.target.countdown == 0) {
				actor.onTimerExpired();
			}
		}

		// offsetX moves 2 per tick toward targetOffset and snaps once within 2, so it never
		// overshoots: 7, 5, 3, 1, 0.
		if (Math.abs(player.offsetX - player.targetOffset) < 2)
			player.offsetX = player.targetOffset;
		if (player.offsetX > player.targetOffset)
			player.offsetX -= 2;
		if (player.offsetX < player.targetOffset)
			player.offsetX += 2;
		// frameDelay drops by one each tick without an update but never goes below 5.
		if (!needsUpdate)
			frameDelay -= 1;
		if (frameDelay < 5)
			frameDelay = 5;
		if (shakeTimer > 0)
			shakeTimer -= 1;
		if (shakeTimer < 0)
			shakeTimer = 0;
		if (flashTimer > 0)
			flashTimer -= 1;
		if (flashTimer < 0)
			flashTimer = 0;
		// These counters only run once set nonzero elsewhere. blinkTimer shows 1 to blinkPeriod
		// and then returns to 0. animTimer does the same up to 20, and animationStep up to 4.
		if (blinkTimer > 0)
			blinkTimer += 1;
		if (blinkTimer > blinkPeriod)
			blinkTimer = 0;
		if (animTimer > 0)
			animTimer += 1;
		if (animTimer > 20)
			animTimer = 0;
		if (animationStep > 0)
			animationStep += 1;
		if (animationStep > 4)
			animationStep = 0;

		for (int i = 0; i < activeBlocks.size(); i++) {
			activeActor = ((Actor) activeBlocks.elementAt(i));
			if (activeActor.invulnTimer > 0)
				activeActor.invulnTimer -= 1;
			if (activeActor.invulnTimer < 0)
				activeActor.invulnTimer = 0;
			if (activeActor.cooldownTimer > 0)
				activeActor.cooldownTimer -= 1;
			if (activeActor.cooldownTimer < 0)
				activeActor.cooldownTimer = 0;
			if (activeActor.deadTimer > 0)
				activeActor.deadTimer -= 1;
			if (activeActor.deadTimer < 0)
				activeActor.deadTimer = 0;
		}
	}

	public void processAnimations() {
		// Both loops stop at the first null, relying on collectActiveEvents packing entries from
		// index 0.
		for (int count = 0; (count < activeEvents.length)
				&& (activeEvents[count] != null); count++) {
			if ((activeEvents[count].kind == 1) && activeEvents[count].active) {
				for (int count2 = 0; (count2 < effects.length)
						&& (effects[count2] != null); count2++) {
					System.out.println("chg evt in ani pic0"
							+ effects[count2].itemId + " "
							+ activeEvents[count].code);
					if (effects[count2].itemId != activeEvents[count].id)
						continue;
					// Clearing itemId keeps this effect from matching again. Its count is stored
					// in pictureTimes by slot, so slot must stay below 200.
					effects[count2].active = false;
					effects[count2].count += 1;
					pictureTimes[effects[count2].slot] = effects[count2].count;
					effects[count2].itemId = 0;
					activeEvents[count].active = false;
					cameraMoving = false;
					System.out.println("chg evt in ani pic"
							+ effects[count2].slot + " "
							+ effects[count2].count);
				}

			}

			if (activeEvents[count].kind == 2) {
				// frameNo runs from 1 to frameCount. Each full pass adds one to frameIndex, and
				// frameNo restarts at 1 while loops remain or loopCount is -1. With loopCount 2
				// and frameCount 3 it runs 1, 2, 3, 1, 2, 3 and then holds at 3.
				if (activeEvents[count].frameNo >= animDefs[activeEvents[count].typeId].frameCount) {
					activeEvents[count].frameIndex += 1;
					if ((animDefs[activeEvents[count].typeId].loopCount == -1)
							|| (animDefs[activeEvents[count].typeId].loopCount > activeEvents[count].frameIndex))
						activeEvents[count].frameNo = 1;
				} else {
					if ((animDefs[activeEvents[count].typeId].loopCount == -1)
							|| (animDefs[activeEvents[count].typeId].loopCount > activeEvents[count].frameIndex))
						activeEvents[count].frameNo += 1;

				}

				// A finished event with loopFlag 1 is marked removed 1, which keeps it out of
				// collectActiveEvents afterwards.
				if ((activeEvents[count].frameIndex >= animDefs[activeEvents[count].typeId].loopCount)
						&& (animDefs[activeEvents[count].typeId].loopCount != -1)
						&& (activeEvents[count].loopFlag == 1)) {
					System.out.println("delete arrayRightSpr[i]");
					activeEvents[count].removed = 1;
				}

				if (activeEvents[count].active) {
					System.out.println(activeEvents[count].frameIndex
							+ " chg evt in ani 19kk "
							+ animDefs[activeEvents[count].typeId].loopCount);
					if (animDefs[activeEvents[count].typeId].loopCount != -1) {
						if (activeEvents[count].frameIndex >= animDefs[activeEvents[count].typeId].loopCount) {
							for (int count2 = 0; (count2 < effects.length)
									&& (effects[count2] != null); count2++) {
								if (effects[count2].itemId != activeEvents[count].id)
									continue;
								effects[count2].active = false;
								effects[count2].count += 1;
								pictureTimes[effects[count2].slot] = effects[count2].count;
								effects[count2].itemId = 0;
								System.out.println("chg evt in ani 1 "
										+ effects[count2].slot + " "
										+ effects[count2].count);
								activeEvents[count].active = false;
								activeEvents[count].frameIndex = 0;
								cameraMoving = false;
							}
						}
					} else {
						System.out
								.println("chg evt in ani 20 "
										+ activeEvents[count].frameIndex
										+ " "
										+ animDefs[activeEvents[count].typeId].loopCount);
						if (activeEvents[count].frameIndex >= animDefs[activeEvents[count].typeId].loopCount)
							for (int count2 = 0; (count2 < effects.length)
									&& (effects[count2] != null); count2++) {
								if (effects[count2].itemId != activeEvents[count].id)
									continue;
								effects[count2].active = false;
								effects[count2].count += 1;
								pictureTimes[effects[count2].slot] = effects[count2].count;
								effects[count2].itemId = 0;
								System.out.println("chg evt in ani 2 "
										+ effects[count2].slot + " "
										+ effects[count2].count + " "
										+ effects[count2].itemId);
								activeEvents[count].active = false;
								activeEvents[count].frameIndex = 0;
								cameraMoving = false;
							}
					}
					System.out.println("改变完动画kkk");
				}
			}
		}
	}

	public void collectActiveEvents() {
		// Clearing the whole array first means the first null marks the end of the packed entries.
		// More than 70 selected events throws ArrayIndexOutOfBoundsException.
		for (int count = 0; count < activeEvents.length; count++)
			activeEvents[count] = null;
		int actorCount = 0;
		for (int count = 0; count < eventCount; count++)
			if (allEvents[count].kind == 3) {
				// Subtype 4 is always included and becomes playerBox. Subtype 5 needs removed
				// other than 1, and either visibility or removed 2.
				if (allEvents[count].subtype == 4) {
					playerBox = allEvents[count];
					activeEvents[actorCount] = allEvents[count];
					actorCount++;
				} else if ((allEvents[count].removed != 1)
						&& ((isSpriteVisible(allEvents[count])) || (allEvents[count].removed == 2)))
					if (allEvents[count].subtype == 5) {
						activeEvents[actorCount] = allEvents[count];
						actorCount++;
					}
			} else if (allEvents[count].removed == 0) {
				// The map rules add an event regardless of visibility. An event matching one of
				// them that is also visible is stored twice.
				if ((mapId == 48)
						&& ((allEvents[count].typeId == 101) || (allEvents[count].code == 454))) {
					activeEvents[actorCount] = allEvents[count];
					actorCount++;
				}
				if ((mapId == 32) && (allEvents[count].code == 400)) {
					activeEvents[actorCount] = allEvents[count];
					actorCount++;
				}
				if ((mapId == 19) && (allEvents[count].typeId == 291)) {
					activeEvents[actorCount] = allEvents[count];
					actorCount++;
				}

				if ((isSpriteVisible(allEvents[count]))
						|| (allEvents[count].frameNo > 1)) {
					activeEvents[actorCount] = allEvents[count];
					if (activeEvents[actorCount].active)
						cameraMoving = true;
					// cameraMoving follows scan order: an active event sets it and type 641 or 649
					// clears it, so the last such event scanned decides.
					if ((activeEvents[actorCount].typeId == 641)
							|| (activeEvents[actorCount].typeId == 649))
						cameraMoving = false;
					actorCount++;
				}
			}
	}

}
