import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws the current map: tiles, black mask rectangles, and the entities of
 * activeEvents in array order. It also answers box and visibility queries in map coordinates.
 */
public class GameCanvas extends FullCanvas
{
  //Screen size
  int screenWidth  = getWidth();
  int screenHeight = getHeight();

  public static final int GRID_SIZE = 3;

  Image frameImage;
  Image cursorImage;
  Image buttonImage;
  Image imageNew;
  Image cachedImage;
  Image imageMenu2;
  Image imageB1;

  int            actionHeld;
  int            phase         = 1;
  int            delayFrames   = 30;

  public int  moveMode = 1;
  //Current presented map
  public int  mapId    = 16;
  public int fixedView;
  public int cameraX2;
  public int cameraY2;
  public int mapWidth;
  public int mapHeight;
  boolean clipDirty = true;

  public Animation           currentSprite;
  public AnimationFrame      currentFrame;
  /**
   * Filled from index 0 with no gaps. Every scan stops at the first null, so a null in the middle
   * hides everything after it.
   */
  public static BoxEntity[] activeEvents           = new BoxEntity[70];
  /**
   * Scanned only up to the first null, like activeEvents.
   */
  public AnimPicture[]       effects         = new AnimPicture[35];
  public Sprite[]            sprites;
  public  Animation[] animDefs;
public boolean nearHazard;

int             timeCounter;
  boolean cameraMoving = false;
public Hud currentGroup;
public static Actor player=new Actor(1,"/Leyi.act"); 
public static final int MAX_SCORE =38;
public static final int CODE_VALUE = 2222;
public static Vector activeBlocks=new Vector();
  Actor activeActor;
  short[] tinyBuffer;
  boolean drawOverlay;
  boolean alerted;
  int             idx;

  // Player collision box cached by paintSprites
  int boxLeft;
  int boxTop;
  int boxRight;
  int boxBottom;
  int boxZ;
  int boxDepth;

  /**
   * Returns six ints per box: left, top, right, bottom, z, and a sixth value taken from the
   * sprite, frame or actor. Any type other than 1, 2 or player-type 3 gets one box of zeros.
   */
  public int[] getSpriteHitbox(BoxEntity spr)
  {
    if(spr==null)
			System.out.println("spr == null");
    int[] bounds = new int[6];
    // Left, Top, Right, Bottom, Layer, Span/Perspective or metadata
    if (spr.entityType == 1)
    {
      bounds[0] = spr.x + sprites[spr.spriteIndex].offsetX;
      bounds[1] = spr.y + sprites[spr.spriteIndex].offsetY;
      bounds[2] = bounds[0] + sprites[spr.spriteIndex].width;
      bounds[3] = bounds[1] + sprites[spr.spriteIndex].height;
      bounds[4] = spr.z;
      bounds[5] = sprites[spr.spriteIndex].pivot;
    }
    else 
    	if (spr.entityType == 2)
    	{
      		int spriteIdx = 0;
      		// Each group owns 32 frame slots, so group 1 starts at slot 0 and group 3 at slot 64.
      		int groupBase = (spr.group - 1) << 5;
      		// Counts frames up to the first empty slot, capped at 32.
      		for (; spriteIdx < 32 && animDefs[spr.animIndex].frames[groupBase + spriteIdx] != null; spriteIdx++);

      		// Six ints per frame, so 5 frames give a 30-int array. A group with no frames gives an
      		// empty array.
      		bounds = new int[(spriteIdx << 2) + (spriteIdx << 1)];
      		for (int k = 0; k < bounds.length / 6; k++)
      		{
      			currentFrame = animDefs[spr.animIndex].frames[groupBase + k];

        		if (currentFrame == null)
					return bounds;
        		bounds[(k << 2) + (k << 1) + 0] = spr.x + currentFrame.frameX + currentFrame.frameDx;
        		bounds[(k << 2) + (k << 1) + 1] = spr.y + currentFrame.frameY + currentFrame.frameDy;
        		bounds[(k << 2) + (k << 1) + 2] = bounds[0] + currentFrame.frameW;
        		bounds[(k << 2) + (k << 1) + 3] = bounds[1] + currentFrame.frameH;
        		bounds[(k << 2) + (k << 1) + 4] = spr.z;
        		bounds[(k << 2) + (k << 1) + 5] = currentFrame.frameIndex;
      		}

      		return bounds;
    	}
    else 
    	if ((spr.entityType == 3) && (spr.entitySubType == 4))
    	{
      		bounds[0] = player.x;
			bounds[1] = player.y;
			bounds[2] = bounds[0] + player.width;
			bounds[3] = bounds[1] + player.height;
			bounds[4] = player.z;
			bounds[5] = player.depth;
    	}
    return bounds;
  }

  /**
   * Like getSpriteHitbox, but a type 2 entity gets one merged box from getGroupBounds. A type 3
   * entity that is not the player is matched in activeBlocks by id.
   */
  public int[] getSpriteHitboxA(BoxEntity spr)
  {
  	if(spr==null)
		System.out.println("spr == null");
  	int[] bounds = new int[6];
  	// Left, Top, Right, Bottom, Layer, Span/Perspective or metadata
  	if (spr.entityType == 1)
    {bounds[0] = spr.x + sprites[spr.spriteIndex].offsetX;
     bounds[1] = spr.y + sprites[spr.spriteIndex].offsetY;
     bounds[2] = bounds[0] + sprites[spr.spriteIndex].width;
     bounds[3] = bounds[1] + sprites[spr.spriteIndex].height;
     bounds[4] = spr.z;
     bounds[5] = sprites[spr.spriteIndex].pivot;
    }
    else if (spr.entityType == 2)
    	bounds = getGroupBounds(spr);
    	else if (spr.entityType == 3)
    	{
      		if(spr.entitySubType != 4)
	      		for(int a=0;a<activeBlocks.size(); a++)
	      		{
		      		activeActor=(Actor)activeBlocks.elementAt(a);
					if(activeActor.id==spr.fileStreamID)
			  		{
	        			bounds[0] = activeActor.x;
				    	bounds[1] = activeActor.y;
				    	bounds[2] = bounds[0] + activeActor.width;
				    	bounds[3] = bounds[1] + activeActor.height;
			    		bounds[4] = activeActor.z;
				    	bounds[5] = activeActor.depth;
			    		return bounds;
			  		}
		      	}
      	else {
      		bounds[0] = player.x;
			bounds[1] = player.y;
			bounds[2] = bounds[0] + player.width;
			bounds[3] = bounds[1] + player.height;
			bounds[4] = player.z;
			bounds[5] = player.depth;
    	}
    }
    return bounds;
  }

  /**
   * Merges the frame boxes of one group into a single six-int box.
   */
  public int[] getGroupBounds(BoxEntity e)
  {
  	int[] bounds = new int[6];
  	if (!animDefs[e.animIndex].groupMode)
	{
    	// Start values lie beyond any expected coordinate, so the first counted frame replaces
    	// them.
    	int minX=9999,minY=9999,maxX=-9999,maxY=-9999,layerMin=9999,spanMax=-9999,layerMax=-9999;
    	int groupBase = (e.group - 1) << 5;
    	for (int k = 0; k < 32; k++)
    	{
	      	currentFrame = animDefs[e.animIndex].frames[groupBase+k];
	        // A null slot ends the group and returns the box built so far.
	        if (currentFrame == null)
					return bounds;
	        // Frames with an empty box do not count
	        if ((currentFrame.frameDx != 0)||(currentFrame.frameDy != 0)||(currentFrame.frameW != 0)||(currentFrame.frameH != 0))
	        {
	        //Find sprite bounds
	        if (currentFrame.frameX + currentFrame.frameDx < minX)
	          {bounds[0] = e.x + currentFrame.frameDx;
	           minX=currentFrame.frameX + currentFrame.frameDx;}
	        if (currentFrame.frameY + currentFrame.frameDy < minY)
	          {bounds[1] = e.y + currentFrame.frameY + currentFrame.frameDy;
	           minY=currentFrame.frameY + currentFrame.frameDy;}             
	        if (currentFrame.frameX + currentFrame.frameDx + currentFrame.frameW > maxX)
	          {bounds[2] = e.x + currentFrame.frameDx + currentFrame.frameW;
	           maxX=currentFrame.frameX + currentFrame.frameDx + currentFrame.frameW;}
	        if (currentFrame.frameY + currentFrame.frameDy + currentFrame.frameH > maxY)
	          {bounds[3] = e.y + currentFrame.frameY + currentFrame.frameDy + currentFrame.frameH;
	           maxY=currentFrame.frameY + currentFrame.frameDy + currentFrame.frameH;}
	        bounds[4] = e.z;
		  // The sixth value is the largest frameIndex among the counted frames.
		  if (currentFrame.frameIndex > spanMax)
	          {bounds[5] = currentFrame.frameIndex;
	           spanMax=currentFrame.frameIndex;}
	        }
      }
      // If no frame had a non-empty box, all six values stay zero.
      return bounds;
      
	}
      // In group mode the box comes from the animation's overall size, with its top shifted down
      // by span.
      currentSprite = animDefs[e.animIndex];
        bounds[0] = e.x;
        bounds[1] = e.y + currentSprite.span;
        bounds[2] = bounds[0] + currentSprite.groupWidth;
        bounds[3] = bounds[1] + currentSprite.groupHeight;
        bounds[4] = e.z;
        bounds[5] = currentSprite.span;
    return bounds;
  }

  /**
   * Always returns four zeros; the argument is not used.
   */
  public int[] getZeroBounds(int dummy)
  {
    int[] bounds = new int[4];
    return bounds;
  }

  /**
   * Tests overlap with the window running 176 by 220 from cameraX2, cameraY2, using y - z as the
   * drawn top.
   */
  public boolean isSpriteVisible(BoxEntity e)
  {
    boolean visible = false;
    int     sx = e.x;
    int     sy = e.y;
    int     sz = e.z;

    switch (e.entityType)
    {
      case 1:
        int w = sprites[e.spriteIndex].hitWidth;
        int h = sprites[e.spriteIndex].hitHeight;
        // The right edge is padded by 30, so a sprite up to 30 pixels left of the window still
        // counts.
        visible = (((sx + w + 30) - cameraX2 >= 0) && (sx - cameraX2 <= 176) && ((sy - sz + h) - cameraY2 >= 0)
                   && (sy - sz - cameraY2 <= 220));

        break;
      case 2:
        int g = e.group;
        int a = e.animIndex;
        int cnt = (g - 1) << 5;

        // Visible as soon as any frame overlaps, with frame bottoms padded by 50. A null slot ends
        // the scan with false.
        for (int j = 0; j < 32; j++)
        {
          currentFrame = animDefs[a].frames[cnt + j];
          if (currentFrame == null)
					return visible;

          int fx = currentFrame.frameX;
          int fy = currentFrame.frameY;

          w = currentFrame.spriteW;
          h = currentFrame.spriteH;

          if ((sx + fx + w - cameraX2 >= 0) && (sx + fx - cameraX2 <= 176) && ((sy - sz + fy + h + 50) - cameraY2 >= 0)
                    && ((sy - sz + fy) - cameraY2 <= 220))
          {
            visible = true;
            return visible;
          }
          visible = false;
        }
        return visible;
      case 3:
        // The player (subtype 4) is never reported visible here. Other actors use a fixed window
        // with margins.
        if(e.entitySubType != 4)
        	visible = (sx - cameraX2 > -30) && (sx - cameraX2 < 240) && (sy - sz - cameraY2 > -60)
                && (sy - sz - cameraY2 < 320);
                
        break;
      default:
        break;
    }
    return visible;
  }

/**
 * The box from getZeroBounds is all zeros and i is ignored. So this is true only when centerX is
 * less than 50 from cameraX2 and feetY is less than 50 from cameraY2. Example: with cameraX2 =
 * 100, centerX = 130 passes and centerX = 150 does not.
 */
public boolean isNearActor(Actor act, int i)
  {
    boolean locked = false;
    int[] spr = getZeroBounds(i);
    int sx=spr[0];
    int sy=spr[1];
      sx += spr[2];//w
      sy += spr[3];//ht
      if (sx > act.centerX - 50 - cameraX2 && spr[0] < act.centerX + 50 - cameraX2&&
      sy > act.feetY -50 - cameraY2 && spr[1] < act.feetY + 50 - cameraY2)
      locked = true;
    return locked;
  }
  //Is sprite close to the actor?
  public boolean isSpriteNearActor(Actor act, BoxEntity a)
{
    int w=0;
    int sx = a.x;
    int sy = a.y;
    int sz = a.z;
    boolean locked;
    // Both sides subtract their z, so the vertical test is on drawn height, within 50 pixels
    // inclusive.
    if ((sx >= act.centerX - 50) && (sx <= act.centerX + 50) && (sy - sz >= act.feetY - act.z - 50)
        && (sy - sz <= act.feetY - act.z + 50))
      locked = true;
    else
      locked = false;
    return locked;
  }

  /**
   * Paints black rectangles over parts of certain maps, in map coordinates. The clip is widened
   * first, because a clip left narrowed by a frame draw would cut them off.
   */
  public void paintClipRegions(Graphics gG)
  {
    gG.setColor(0);
    switch (mapId)
    {
       case 2:
        gG.setClip(0 ,0 ,176 ,220);
        gG.fillRect(180-cameraX2, 169-cameraY2, 179, 96);
        break;
      case 4:
        gG.setClip(0 ,0 ,176 ,220);
        gG.fillRect(0-cameraX2, 146-cameraY2, 151, 143);
        gG.fillRect(480-cameraX2, 0-cameraY2, 60, 360);
        break;
      case 5:
        gG.setClip(0 ,0 ,176 ,220);
        gG.fillRect(0-cameraX2, 188-cameraY2, 150, 409);
        gG.fillRect(300-cameraX2, 430-cameraY2, 420, 270);
        gG.fillRect(690-cameraX2, 48-cameraY2, 30, 240);
        break;
      case 6:
        gG.setClip(0 ,0 ,176 ,220);
        gG.fillRect(150-cameraX2, 0-cameraY2, 358, 120);
        gG.fillRect(150-cameraX2, 117-cameraY2, 60, 52);
        break;
     
      case 10:
        gG.setClip(0 ,0 ,176 ,220);
        gG.fillRect(330-cameraX2, 433-cameraY2, 90, 144);
        gG.fillRect(0-cameraX2, 577-cameraY2, 30, 200);
        break;
      default:
        break;
    }
  }

  /**
   * Covers each map with a 60 by 48 image. Anchor 20 is TOP | LEFT. A missing image is loaded on
   * first use; if the load fails it stays null and is tried again at the next tile.
   */
  public void paintTiles(Graphics gG)
  {
  	int w,h;
  	int tx = 0;
    int ty = 0;
    gG.setClip(0 ,0 , screenWidth, screenHeight);
    switch (mapId)
    {
      case 1:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          for (ty = 0; ty < mapHeight; ty = ty + h)
          {
            // The lower test subtracts h, so rows starting up to 48 pixels past 208 also pass.
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176) && (ty + h - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              
              if(sprites[2].image==null)
              {
              	try{
              		sprites[2].image = Image.createImage("/2");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[2].image,tx - cameraX2,
                                      ty - cameraY2,
                                      20);
            }
          }
        }
        
        break;
      case 2:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          for (ty = 0; ty < mapHeight; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176) && (ty + h - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              // The tile slot at (60, 96) is left undrawn on this map.
              if((tx!=60)||(ty!=96))
              {
            	if(sprites[1].image==null)
            	{
              		try
              		{
              			sprites[1].image = Image.createImage("/1");
              		}catch(Exception e){}
            	}
              gG.drawImage(sprites[1].image,tx - cameraX2, ty - cameraY2,
                                      20);
              }
            }
          }
        }
        break;
      case 4:
      case 7:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          for (ty = 0; ty < mapHeight; ty = ty + h)
          {

            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176) && (ty + h - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2, ty - cameraY2,
                                      20);
            }
          }
        }
        break;
      case 5:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          // Rows start at y = 60 here instead of 0.
          for (ty = 60; ty < mapHeight; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176) && ((ty + h) - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2, ty - cameraY2,
                                      20);
            }
          }
        }
        break;
      case 6:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          for (ty = 0; ty < mapHeight; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176)
                && ((ty + h) - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2, ty - cameraY2,
                                      20);
            }
          }
        }
        break;
      case 9:
        w = 60;
        h = 48;
        // Map 9 is tiled in four fixed areas rather than by map size. This area gives columns 0
        // and 60 and rows 78, 126, 174 and 222.
        for (tx = 0; tx < 88; tx = tx + w)
        {
          for (ty = 78; ty < 240; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176)
                && (ty + h - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2, ty - cameraY2,
                                      20);
            }
          }
        }

        for (tx = 121; tx < 210; tx = tx + w)
        {
          for (ty = 263; ty < 477; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176)
                && (ty + h - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2,
                                      ty - cameraY2,
                                      20);
            }
          }
        }

        for (tx = 90; tx < 329; tx = tx + w)
        {
          for (ty = 479; ty < 648; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176)
                && (ty + h - cameraY2 >= 0)
                   && ((ty - h) - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2,
                                      ty - cameraY2,
                                      20);
            }
          }
        }

        for (tx = 330; tx < 477; tx = tx + w)
        {
          for (ty = 624; ty < 648; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176)
                && (ty + h - cameraY2 >= 0)
                   && ((ty - h) - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2,
                                      ty - cameraY2,
                                      20);
            }
          }
        }
        break;
      case 8:
        w = 60;
        h = 48;
        for (tx = 120; tx < 569; tx = tx + w)
        {
          for (ty = 91; ty < 335; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176)
                && (ty + h - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2,
                                      ty - cameraY2,
                                      20);
            }
          }
        }
        break;
      case 10:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          // Only rows from y = 480 downward are tiled.
          for (ty = 480; ty < mapHeight; ty = ty + h)
          {
            if (((tx + w - cameraX2 >= 0) && (tx - cameraX2 <= 176)
                && (ty + h - cameraY2 >= 0)
                   && (ty - h - cameraY2 <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              gG.drawImage(sprites[1].image, tx - cameraX2, ty - cameraY2,
                                      20);
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Draws entities in activeEvents order, so later entries cover earlier ones. Once the player has
   * been drawn, any later entity that overlaps the player box sets nearHazard.
   */
  public void paintSprites(Graphics gG)
  {
    Image       spriteImage;

    // In move mode 3 nothing is drawn and nearHazard keeps its last value.
    if (moveMode==3)
		return;

    if (((mapId == 31) || (mapId == 44) || (mapId == 39)) && cameraMoving)
    {
      cameraMoving = false;
    }
    int  groupSpan=0;
    boolean playerDrawn = false;
    nearHazard = false;

    // The player box is 8 pixels wide, starting 8 right of x, and runs from feetY - depth down to
    // feetY. Example: x = 40, feetY = 100 and depth = 20 give 48..56 by 80..100.
    int pfx1=player.x + 8;
    int pfy1=player.feetY - player.depth;
    int pfx2=pfx1 + 8;
    int pfy2=player.feetY;
    int pfx3=player.z;
    int pfx4=player.depth;
    boxLeft = pfx1;
    boxTop = pfy1;
    boxRight = pfx2;
    boxBottom = pfy2;
    boxZ = pfx3;
    boxDepth = pfx4;
    DirectGraphics dg = DirectUtils.getDirectGraphics(gG);
    respawnPlayer();
    outer:
    for (int p = 0; (p < activeEvents.length) && (activeEvents[p] != null); p++)
    {
      int sx = activeEvents[p].x;
      int sy = activeEvents[p].y;
      int sz = activeEvents[p].z;
      // These are read for every entity type, so each entity needs a valid spriteIndex even when
      // it is not type 1.
      int w = sprites[activeEvents[p].spriteIndex].hitWidth;
      int h = sprites[activeEvents[p].spriteIndex].hitHeight;

      switch(activeEvents[p].entityType)
      {
        case 1:

          spriteImage = sprites[activeEvents[p].spriteIndex].image;
          resetClip(gG);
          if(spriteImage==null)
          {
            System.out.println("no image 1");
            try
            {
              spriteImage = Image.createImage("/" + activeEvents[p].spriteIndex);
              sprites[activeEvents[p].spriteIndex].image = spriteImage;
            }
            catch (Exception e)
            {System.out.println("no image indeed 1");
		 }
          }

          gG.drawImage(spriteImage,activeEvents[p].x - cameraX2,
                                         activeEvents[p].y-activeEvents[p].z-cameraY2, 0|20);
          // Counts only when the entity's top (y - z) is at or above the player's top, and never
          // for sprite index 439 or 724.
          if(playerDrawn)
            if((sx < pfx2)&&((sx+sprites[activeEvents[p].spriteIndex].hitWidth)>pfx1)&&
            ((sy-sz) < (pfy2-pfx3))&&
            (((sy+sprites[activeEvents[p].spriteIndex].hitHeight)-sz)>(pfy1-pfx3))&&
            ((sy-sz)<=(pfy1-pfx3))&&(activeEvents[p].spriteIndex!=439)&&(activeEvents[p].spriteIndex!=724))
              nearHazard = true;
          break;
        case 2:
          
          int base=(activeEvents[p].group - 1) << 5;
          int tci=0, spy=0, py=0, mx=0, my=0, sx3=0, sy3=0, sx2=0, sy2=0;
          Object act2=null;
          for(int k=0;k<32;k++)
          {
            currentFrame = animDefs[activeEvents[p].animIndex].frames[base+k];
            // A null slot ends this group and moves on to the next entity.
            if (currentFrame == null)
		continue outer;
            int fr = currentFrame.frameX;
            int by = currentFrame.pivotX;
            int a = currentFrame.frameY;
            int z = currentFrame.pivotY;
            int cw = currentFrame.clipW;
            int ch = currentFrame.clipH;
            int m = currentFrame.spriteW;
            int n = currentFrame.spriteH;
            int px = currentFrame.flip;
            spriteImage=sprites[currentFrame.imageIndex].image;
            if(spriteImage==null)
            {
              try
              {
                spriteImage=Image.createImage("/" + currentFrame.imageIndex);
                sprites[currentFrame.imageIndex].image=spriteImage;
              }catch(Exception e){}
            }
            // A frame with no clip area, or lying wholly off screen, is not drawn but still takes
            // part in the hazard test below.
            if (!((cw <= 0) || (ch <= 0)
                  || ((sx + fr + cw - cameraX2 < 0) || (sx + fr - cameraX2 > screenWidth)
                       || ((sy - sz + a + ch) - cameraY2 < 0)
                       || (sy - sz + a - cameraY2 > screenHeight))))
            {
              // When the clip size equals the sprite size, the whole image is drawn. Otherwise the
              // clip cuts a cw by ch part out of an image shifted back by the pivot.
              if((m == cw) && (n == ch))
              {
                resetClip(gG);
              }
              else
              {
                // This narrowed clip stays in force for later draws until it is reset.
                gG.setClip(sx + fr - cameraX2, sy - sz + a - cameraY2, cw, ch);
                clipDirty = false;
              }
              // A non-zero flip draws the image mirrored horizontally through DirectGraphics.
              if(px==0)
                gG.drawImage(spriteImage,sx + fr -by- cameraX2,sy- sz + a -z- cameraY2,0|20);
              else dg.drawImage(spriteImage,sx + fr -by- cameraX2,sy- sz + a -z- cameraY2,0|20,
	                                              DirectGraphics.FLIP_HORIZONTAL);
            }
            if(playerDrawn)
            {
              int fx = sx + fr;
              int fy = sy + a;
              if((fx < pfx2)&&((fx+cw) > pfx1)&&
              ((fy-sz) < (pfy2-pfx3))&&
              ((fy+ch-sz) > (pfy1-pfx3))&&((fy-sz)<=(pfy1-pfx3))
          &&(currentFrame.imageIndex!=724))
                nearHazard = true;
            }
          }

          break;
        case 3:
          if(activeEvents[p].entitySubType==4)
          {
          	// On map 2 with fixedView 10 the player is not drawn, but later entities are still
          	// tested against its box.
          	if((mapId!=2)||(fixedView!=10))
          	  paintPlayer(gG);
            gG.setClip(0,0, screenWidth, screenHeight);
				if(mapId==2)
				{
					for(int k=0;(k<effects.length)
						&&(effects[k]!=null);k++)
					{
						// Only the first effect of kind 32 is checked. While its timer is
						// positive, two tiles are drawn again over the player.
						if(effects[k].kind==32)
						{
               				if (effects[k].timer > 0)
                {
                gG.drawImage(sprites[1].image, 60 - cameraX2, 144 - cameraY2, 20);
                gG.drawImage(sprites[1].image,60-cameraX2,192-cameraY2,20);
                }
break;
						}

					}
				}
            // Every entity drawn after this point is tested for overlap with the player box.
            playerDrawn = true;
          }else if(!activeBlocks.isEmpty())
          {
          	drawActors(gG, activeEvents[p]);
          	gG.setClip(0, 0, screenWidth, screenHeight);
          }
          break;
      }
    }
    // Runs only after every entity has been drawn.
    if (drawOverlay)
    {
      capturePixels(gG);
    }
  }


}
