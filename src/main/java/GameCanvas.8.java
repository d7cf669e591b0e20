import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
   public static final int DEFAULT_SPEED = 3;
   Image bufferImage;
   public int hudState;
   public static final int ANY_STAGE = -3;
   public int mapId = 16;
   /**
    * 是否需要更新
    */
   public boolean needsUpdate;
   /**
    * 当前精灵
    */
   public Animation currentSprite;
   /**
    * 当前帧
    */
   public AnimationFrame currentFrame;
   /**
    * 地图物体
    */
   public static BoxEntity[] allEvents;
   /**
    * 场景上的物体
    */
   public static BoxEntity[] activeEvents = new BoxEntity[70];
   public AnimPicture[] effects = new AnimPicture[35];
   /**
    * 物体动画
    */
   public Animation[] animDefs;
   public BoxEntity blocker;
   public boolean canEscape = true;
   /**
    * 主角对象
    */
   public static Actor player = new Actor(1, "/Leyi.act");
   public int fallCount = 0;
   public int jumpTicks = 0;
   /**
    * 初始跳速
    */
   public int jumpSpeed2 = 15;
   public int attackTimer = 0;
   /**
    * 重力加速度
    */
   public int gravity = 5;
   public static final int CODE_VALUE = 2222;
   int cameraDepth;

   /**
    * 碰撞系统
    * @param actor
    */
   public void collideWithBlocks(Actor actor) {
      int oldLeft = actor.prevX;
      int oldTop = actor.prevY;
      int oldRight = oldLeft + actor.width;
      int oldBottom = oldTop + actor.height;
      int newLeft = actor.x;
      int newTop = actor.y;
      int newRight = newLeft + actor.width;
      int newBottom = newTop + actor.height;
      int[] scratch = new int[6];
      int boundsX = 0;
      int boundsY = 0;
      int boundsWidth = 0;
      int boundsHeight = 0;
      int topEdge = 0;
      int bottomEdge = 0;
      l1:
      for (int idx = 0; idx < activeEvents.length && activeEvents[idx] != null; ++idx) {
         if (activeEvents[idx].kind == 1) {
            int[] bounds = getSpriteBounds(activeEvents[idx]);
            //碰到方块了
            if (newRight > bounds[0] && newBottom > bounds[1] && newLeft < bounds[2] && newTop < bounds[3]) {
               // Height test: the next height posY + velY must be below the block top (bounds[4] +
               // bounds[5]), and that height plus stepHeight must reach the base bounds[4]. Boxes
               // that overlap on screen but differ in height do not block.
               if (actor.posY + actor.velY < bounds[4] + bounds[5] && actor.posY + actor.velY + actor.stepHeight >= bounds[4]) {
                  actor.hitState = 2;
                  actor.hitFlag = true;
                  System.out.println(new StringBuffer().append("").append(actor.posY).append(" ").append(actor.velY).append(" ").append(bounds[4]).append(" ").append(bounds[5]).toString());
                  System.out.println(new StringBuffer().append("图片 blocked ").append(activeEvents[idx].label).toString());
                  // The last argument is how far the actor must rise to stand on the block. With a
                  // top of 40, posY 30 and velY 2 it is 8, which is within the step-up limit of
                  // 10.
                  this.applyCollisionResponse(actor, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom, bounds[0], bounds[1], bounds[2], bounds[3], bounds[4] + bounds[5] - (actor.posY + actor.velY));
                  // In stages 11 and 12, hitting the blocker while canEscape is set also cancels
                  // all movement this tick.
                  if ((player.stage == 11 || player.stage == 12) && activeEvents[idx] == this.blocker && this.canEscape) {
                     actor.moveY = 0;
                     actor.moveX = 0;
                  }
                  // The first blocking image ends the whole scan, so later entries are not tested
                  // this tick.
                  return;
               }
            } else {
               // hitState is overwritten with 0 by any later entry that does not overlap, while
               // hitFlag stays true once set.
               actor.hitState = 0;
            }
         }
         if (activeEvents[idx].kind == 2) {
            int frameStart;
            int frameLeft;
            int frameTop;
            int frameRight;
            int frameBottom;

            if (!this.animDefs[activeEvents[idx].animIndex].noFrames) {
               // each frame group holds 32 frames
               frameStart = (activeEvents[idx].frameGroup - 1) << 5;
               for (int k = 0; k < 32; ++k) {
                  this.currentFrame = this.animDefs[activeEvents[idx].animIndex].frames[frameStart + k];
                  if (this.currentFrame == null) {
                     // A null frame ends this group early and moves on to the next entity.
                     continue l1;
                  }
                  frameLeft = activeEvents[idx].x + this.currentFrame.offsetX + this.currentFrame.blockX;
                  frameTop = activeEvents[idx].y + this.currentFrame.offsetY + this.currentFrame.blockY;
                  frameRight = frameLeft + this.currentFrame.frameWidth;
                  frameBottom = frameTop + this.currentFrame.frameHeight;
                  if (newRight > frameLeft && newBottom > frameTop && newLeft < frameRight && newTop < frameBottom) {
                     if (actor.posY + actor.velY < activeEvents[idx].baseHeight + this.currentFrame.collisionLeft && actor.posY + actor.velY + actor.stepHeight >= activeEvents[idx].baseHeight) {
                        System.out.println(new StringBuffer().append("动画 blocked ").append(activeEvents[idx].animIndex).toString());
                        actor.hitState = 2;
                        actor.hitFlag = true;
                        this.applyCollisionResponse(actor, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom, frameLeft, frameTop, frameRight, frameBottom, activeEvents[idx].baseHeight + this.currentFrame.collisionLeft - (actor.posY + actor.velY));
                        if ((player.stage == 11 || player.stage == 12) && activeEvents[idx] == this.blocker && this.canEscape) {
                           actor.moveY = 0;
                           actor.moveX = 0;
                        }
                        // A blocking frame moves on to the next entity instead of returning, so
                        // several entities can push the actor in one tick.
                        continue l1;
                     }
                  } else {
                     actor.hitState = 0;
                  }
               }
            } else {
               this.currentSprite = this.animDefs[activeEvents[idx].animIndex];
               frameLeft = activeEvents[idx].x;
               // For frameless sprites the block starts spriteHeight below the entity's y and is
               // blockHeight tall. spriteHeight also serves as the block's height for the height
               // test.
               frameTop = activeEvents[idx].y + this.currentSprite.spriteHeight;
               frameRight = frameLeft + this.currentSprite.spriteWidth;
               frameBottom = frameTop + this.currentSprite.blockHeight;
               if (newRight > frameLeft && newBottom > frameTop && newLeft < frameRight && newTop < frameBottom) {
                  if (actor.posY + actor.velY < activeEvents[idx].baseHeight + this.currentSprite.spriteHeight && actor.posY + actor.velY + actor.stepHeight >= activeEvents[idx].baseHeight) {
                     System.out.println(new StringBuffer().append("动画 blocked2222 ").append(activeEvents[idx].animIndex).toString());
                     actor.hitState = 2;
                     actor.hitFlag = true;
                     this.applyCollisionResponse(actor, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom, frameLeft, frameTop, frameRight, frameBottom, activeEvents[idx].baseHeight + this.currentSprite.spriteHeight - (actor.posY + actor.velY));
                     if ((player.stage == 11 || player.stage == 12) && activeEvents[idx] == this.blocker && this.canEscape) {
                        actor.moveY = 0;
                        actor.moveX = 0;
                     }
                     return;
                  }
               } else {
                  actor.hitState = 0;
               }
            }
         }
      }
   }

   /**
    * Only the current position is tested, so the old and new boxes passed to
    * applyCollisionResponse are the same. Image blocks and framed animations only set the hit
    * flags; only frameless sprites push back.
    */
   public void collideWithEnemies(Actor actor) {
      int leftX = actor.x;
      int leftY = actor.y;
      int leftEndX = leftX + actor.width;
      int leftEndY = leftY + actor.height;
      int rightX = actor.x;
      int rightY = actor.y;
      int rightEndX = rightX + actor.width;
      int rightEndY = rightY + actor.height;
      int[] bounds = new int[6];
      int minX = 0;
      int maxX = 0;
      int minY = 0;
      int maxY = 0;
      int maxY2 = 0;

      l1:
      for (int idx = 0; idx < allEvents.length && allEvents[idx] != null; ++idx) {
         if (isSpriteNearActor(actor, allEvents[idx])) {
            if (allEvents[idx].kind == 1) {
               bounds = getSpriteBounds(allEvents[idx]);
               if (rightEndX > bounds[0] && rightEndY > bounds[1] && rightX < bounds[2] && rightY < bounds[3]
                     && actor.posY + actor.velY < bounds[4] + bounds[5] && actor.posY + actor.velY + actor.stepHeight >= bounds[4]) {
                  System.out.println("敌人 碰撞 图片");
                  actor.hitState = 2;
                  actor.hitFlag = true;
                  return;
               }
            }

            if (allEvents[idx].kind == 2) {
               int frameLeft;
               int frameTop;
               int frameRight;
               int frameBottom;
               if (!this.animDefs[allEvents[idx].animIndex].noFrames) {
                  // each frame group holds 32 frames
                  int frameStart = (allEvents[idx].frameGroup - 1) << 5;

                  for (int i = 0; i < 32; ++i) {
                     this.currentFrame = this.animDefs[allEvents[idx].animIndex].frames[frameStart + i];
                     if (this.currentFrame == null) {
                        continue l1;
                     }
                     frameLeft = allEvents[idx].x + this.currentFrame.offsetX + this.currentFrame.blockX;
                     frameTop = allEvents[idx].y + this.currentFrame.offsetY + this.currentFrame.blockY;
                     frameRight = frameLeft + this.currentFrame.frameWidth;
                     frameBottom = frameTop + this.currentFrame.frameHeight;
                     if (rightEndX > frameLeft && rightEndY > frameTop && rightX < frameRight && rightY < frameBottom) {
                        if (actor.mode == 5) {
                           System.out.println(new StringBuffer().append("敌人 碰撞 动画kkk").append(allEvents[idx].animIndex).toString());
                        }

                        if (actor.posY + actor.velY < allEvents[idx].baseHeight + this.currentFrame.collisionLeft && actor.posY + actor.velY + actor.stepHeight >= allEvents[idx].baseHeight) {
                           System.out.println("敌人 碰撞 动画");
                           actor.hitState = 2;
                           actor.hitFlag = true;
                           continue l1;
                        }
                     }
                  }
               } else {
                  this.currentSprite = this.animDefs[allEvents[idx].animIndex];
                  frameLeft = allEvents[idx].x;
                  frameTop = allEvents[idx].y + this.currentSprite.spriteHeight;
                  frameRight = frameLeft + this.currentSprite.spriteWidth;
                  frameBottom = frameTop + this.currentSprite.blockHeight;
                  if (rightEndX > frameLeft && rightEndY > frameTop && rightX < frameRight && rightY < frameBottom) {
                     if (actor.posY + actor.velY < allEvents[idx].baseHeight + this.currentSprite.spriteHeight && actor.posY + actor.velY + actor.stepHeight >= allEvents[idx].baseHeight) {
                        actor.hitState = 2;
                        actor.hitFlag = true;
                        this.applyCollisionResponse(actor, leftX, leftY, leftEndX, leftEndY, rightX, rightY, rightEndX, rightEndY, frameLeft, frameTop, frameRight, frameBottom, allEvents[idx].baseHeight + this.currentSprite.spriteHeight - (actor.posY + actor.velY));
                        if ((player.stage == 11 || player.stage == 12) && allEvents[idx] == this.blocker && this.canEscape) {
                           actor.moveY = 0;
                           actor.moveX = 0;
                        }
                        return;
                     }
                     // An overlap that misses in height skips the reset below, keeping the
                     // previous hitState.
                     continue;
                  }

                  actor.hitState = 0;
               }
            }
         }
      }

   }

   /**
    * 翻转随机状态
    * @param actor
    */
   public void flipRandomState(Actor actor) {
      // States 0 and 1 switch to 2 or 3, and states 2 and 3 switch to 0 or 1. The parity of the
      // millisecond clock decides which; other states are unchanged.
      switch (actor.animState) {
         case 0:
            actor.animState = System.currentTimeMillis() % 2L == 0L ? 2 : 3;
            break;
         case 1:
            actor.animState = System.currentTimeMillis() % 2L == 0L ? 2 : 3;
            break;
         case 2:
            actor.animState = System.currentTimeMillis() % 2L == 0L ? 0 : 1;
            break;
         case 3:
            actor.animState = System.currentTimeMillis() % 2L == 0L ? 0 : 1;
            break;
         default:
            break;
      }
   }
   /**
    * 主角减血
    * @param amount
    */
   public void reduceHealth(int amount) {
      // Health is not clamped here and can drop below zero.
      player.health -= amount;
   }
   public void updateJumpPhysics(Actor actor) {
      int left = actor.x;
      int top = actor.y;
      int right = left + actor.width;
      int bottom = top + actor.height;
      int[] scratch = new int[6];
      int boundsX = 0;
      int boundsY = 0;
      int boundsWidth = 0;
      int boundsHeight = 0;
      int groundHeight = 0;
      // On map 2 the floor starts at 72. An active type-32 effect (remaining > 0) lowers it to 0.
      if (this.mapId == 2) {
         groundHeight = 72;
         for (int idx = 0; idx < this.effects.length && this.effects[idx] != null; ++idx) {
            if (this.effects[idx].effectType == 32 && this.effects[idx].remaining > 0) {
               groundHeight = 0;
               break;
            }
         }
      }
      int startHeight = actor.posY;
      int topEdge = 0;
      int bottomEdge = 0;
      l2:
      for (int idx = 0; idx < activeEvents.length && activeEvents[idx] != null; ++idx) {
         if (activeEvents[idx].kind == 1) {
            int[] bounds = this.getSpriteBounds(activeEvents[idx]);
            // Ground becomes the highest block top under the actor's box that is not above the
            // actor's current height.
            if (right > bounds[0] && bottom > bounds[1] && left < bounds[2] && top < bounds[3] && bounds[4] + bounds[5] > groundHeight && actor.posY >= bounds[4] + bounds[5]) {
               groundHeight = bounds[4] + bounds[5];
            }
         }
         if (activeEvents[idx].kind == 2) {
            int frameLeft;
            int frameTop;
            int frameRight;
            int frameBottom;
            if (!this.animDefs[activeEvents[idx].animIndex].noFrames) {
               // each frame group holds 32 frames
               int frameStart = (activeEvents[idx].frameGroup - 1) << 5;
               for (int k = 0; k < 32; ++k) {
                  this.currentFrame = this.animDefs[activeEvents[idx].animIndex].frames[frameStart + k];
                  if (this.currentFrame == null) {
                     continue l2;
                  }
                  frameLeft = activeEvents[idx].x + this.currentFrame.offsetX + this.currentFrame.blockX;
                  frameTop = activeEvents[idx].y + this.currentFrame.offsetY + this.currentFrame.blockY;
                  frameRight = frameLeft + this.currentFrame.frameWidth;
                  frameBottom = frameTop + this.currentFrame.frameHeight;
                  if (right > frameLeft && bottom > frameTop && left < frameRight && top < frameBottom && activeEvents[idx].baseHeight + this.currentFrame.collisionLeft > groundHeight && actor.posY >= activeEvents[idx].baseHeight + this.currentFrame.collisionLeft) {
                     groundHeight = activeEvents[idx].baseHeight + this.currentFrame.collisionLeft;
                  }
               }
            } else {
               this.currentSprite = this.animDefs[activeEvents[idx].animIndex];
               frameLeft = activeEvents[idx].x;
               frameTop = activeEvents[idx].y + this.currentSprite.spriteHeight;
               frameRight = frameLeft + this.currentSprite.spriteWidth;
               frameBottom = frameTop + this.currentSprite.blockHeight;
               if (right > frameLeft && bottom > frameTop && left < frameRight && top < frameBottom && activeEvents[idx].baseHeight + this.currentSprite.spriteHeight > groundHeight && actor.posY >= activeEvents[idx].baseHeight + this.currentSprite.spriteHeight) {
                  groundHeight = activeEvents[idx].baseHeight + this.currentSprite.spriteHeight;
               }
            }
         }
      }
      
      cameraDepth = groundHeight;
      
      // A standing actor up to 10 above the ground snaps down in one tick. For example, start 48
      // and ground 40 give velY = -8. A larger drop starts a fall.
      if (actor.stage == 0 && startHeight >= groundHeight) {
          // With hudState 11 and the player's animCounter at 5, the standing actor is left as is.
          if (this.hudState == 11 && player.animCounter == 5) {
              System.out.println(actor.name + " block " + actor.hitState);
              
          } else if (startHeight - groundHeight <= 10) {
              actor.velY = groundHeight - startHeight;
              if (startHeight > groundHeight) {
                  this.needsUpdate = true;
              }
          } else {
              this.jumpTicks = 1;
              this.hudState = 12;
              actor.stage = 2;
          }
      }
      if (actor.stage == 2) {
          // The fall speed grows linearly. With gravity 5, ticks 1, 2 and 3 give -5, -10 and -15.
          int fallStep = -this.gravity * this.jumpTicks;
          ++this.jumpTicks;
          // On landing, velY is set to reach the ground exactly. Stage 3 and hudState 13 mark the
          // landing.
          if (actor.posY + fallStep <= groundHeight) {
              if (actor.stopX > 0) {
                  // If the recorded peak stopX is below the ground, the actor stays in stage 2 and
                  // velY keeps its previous value.
                  if (actor.stopX < groundHeight) {
                     attackTimer = 0;
                     System.out.println("hspeed2 " + this.attackTimer);
                     
                  } else {
                      actor.velY = groundHeight - actor.posY;
                      this.hudState = 13;
                      actor.stage = 3;
                      this.attackTimer = 0;
                      this.jumpTicks = 0;
                      System.out.println("hspeed3 " + this.attackTimer);
                  }
              } else {
                  actor.velY = groundHeight - actor.posY;
                  this.hudState = 13;
                  actor.stage = 3;
                  this.attackTimer = 0;
                  this.jumpTicks = 0;
                  System.out.println("hspeed4 " + this.attackTimer);
              }
          } else {
              actor.velY = fallStep;
          }
      }
      // While rising, the speed drops by gravity times the tick count. Starting at 15, velY is 15
      // and then 10, after which jumpSpeed2 reaches 0.
      if (actor.stage == 4 && actor.cooldown == 0) {
          actor.velY = this.jumpSpeed2;
          this.fallCount++;
          this.jumpSpeed2 = this.jumpSpeed2 - this.gravity * this.fallCount;
          // The switch to falling happens only when hudState is 12. Otherwise jumpSpeed2 keeps
          // falling below zero.
          if (jumpSpeed2 <= 0 && hudState == 12) {
              actor.stage = 2;
              // This value must match the field's initial jumpSpeed2 so every jump starts equally
              // fast.
              this.jumpSpeed2 = 15;
              this.fallCount = 0;
              // stopX records the height reached at the peak, which the fall branch checks against
              // the ground.
              actor.stopX = actor.posY + actor.velY;
              System.out.println("到头");
          }
      }
   }
   /**
    * 人物和物体碰撞位置不对 往回退
    * @param actor
    * @param oldLeft 旧左边界
    * @param oldTop 旧上边界
    * @param oldRight 旧右边界
    * @param oldBottom 旧下边界
    * @param newLeft 新左边界
    * @param newTop 新上边界
    * @param newRight 新右边界
    * @param newBottom 新下边界
    * @param blockLeft 物体左边界
    * @param blockTop 物体上边界
    * @param blockRight 物体右边界
    * @param blockBottom 物体下边界
    * @param climbHeight 需要抬升的高度
    */
   public void applyCollisionResponse(Actor actor, int oldLeft, int oldTop, int oldRight, int oldBottom, int newLeft, int newTop, int newRight, int newBottom, int blockLeft, int blockTop, int blockRight, int blockBottom, int climbHeight) {
      // Every collision response resets attackTimer.
      this.attackTimer = 0;
      System.out.println("hspeed5 " + this.attackTimer);
      // The old box is shrunk by 5 on every side, so an actor that only grazed the block edge by
      // up to 5 pixels is not counted as being on that side.
      oldLeft += 5;
      oldTop += 5;
      oldRight -= 5;
      oldBottom -= 5;
      if (actor.blockedLeft) {
         if (oldBottom <= blockTop) {
            actor.direction = 1;
         }
         if (oldTop >= blockBottom) {
            actor.direction = 0;
         }
      }
      if (actor.blockedRight) {
         if (oldLeft >= blockRight) {
            actor.direction = 2;
         }
         if (oldRight <= blockLeft) {
            actor.direction = 3;
         }
      }
      
      // Attack animations 37, 39, 41 and 43 at animCounter 5 are always pushed back and never step
      // up, however low the block is.
      if ((actor.animId == 37 || actor.animId == 43 || actor.animId == 39 || actor.animId == 41) && (actor.animCounter == 5)) {//如果攻击中 碰撞类型 不变
         switch (actor.direction) {
            case 0:
               actor.moveX = blockBottom - newTop;
               break;
            case 1:
               actor.moveX = blockTop - newBottom;
               break;
            case 2:
               actor.moveY = blockRight - newLeft;
               break;
            case 3:
               actor.moveY = blockLeft - newRight;
               break;
            default:
               break;
         }
      } else if (climbHeight <= 10) {
         // This branch tests player.stage, not actor.stage, even when actor is another actor. On
         // map 41 in stage 11 or 12 the actor is lifted and then also pushed back, since stage 0
         // is false.
         if (player.stage == 11 || player.stage == 12) {
            if (mapId == 41) {
               actor.velY = actor.velY + climbHeight;
               System.out.println("up le0 " + actor.name);
            }
         }
         // Step-up happens only while the player stands in stage 0. Otherwise even a low block
         // pushes the actor back.
         if (player.stage == 0) {
            
            actor.velY = actor.velY + climbHeight;
            actor.onGround = true;
            System.out.println("up le " + actor.name);

            this.needsUpdate = true;
         } else {
            // Directions 0 and 1 use the block's top and bottom edges but write moveX, while 2 and
            // 3 use left and right edges and write moveY. For example, blockTop 100 and newBottom
            // 104 give moveX = -4.
            switch (actor.direction) {
               case 0:
                  actor.moveX = blockBottom - newTop;
                  break;
               case 1:
                  actor.moveX = blockTop - newBottom;
                  break;
               case 2:
                  actor.moveY = blockRight - newLeft;
                  break;
               case 3:
                  actor.moveY = blockLeft - newRight;
                  break;
               default:
                  break;
            }
         }
      } else {
         switch (actor.direction) {
            case 0:
               actor.moveX = blockBottom - newTop;
               break;
            case 1:
               actor.moveX = blockTop - newBottom;
               break;
            case 2:
               actor.moveY = blockRight - newLeft;
               break;
            case 3:
               actor.moveY = blockLeft - newRight;
               break;
            default:
               break;
         }
      }
   }
}
