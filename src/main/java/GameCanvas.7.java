import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas{
	    
	int screenWidth=getWidth();
	public static final int GRID_SIZE=3;
	public static final int FRAME_LIMIT=13;
	
	boolean blinkOn=true;
	
	
	
	Image imgBackground;
	Image tileImage;
	Image frameImage2;

	Image imageStand; 
	Image imageRun;
	
	Image imageJump;
	Image buttonImage;
	Image imageHurt;
	Image imageAttack;
	Image backImage;
	Image backgroundImage2;
	Image imageCrouch;
	Image imageLand;
	Image edgeImage;
	
	
	int leftHeld;
	int rightHeld;
	int upHeld;
	int downHeld;
	int jumpHeld;
	
	int flagEvent2;
	int actionFlagA; 
	int flagEvent4;
	int flagEvent6;
	 
	
	int frameCounter;
	
	int jumpFlag;
	int attackFlag;
	int actionFlagD;
	int eventCounter11; 
	int stageThree;
	int crouchFlag;
	
	int phase=1;
	

	protected boolean paused2 = false;
	
	protected boolean active = false; 
	
	public int moveMode = 1;
	
	public int actionCode;
	public int moveX;
	public int moveY;
	public int animationIndex;
	
	public static final int MODE_HELP = 6;
	

	public static final int STATE_DEAD = 8;
	public int hudState;
	 
	public static final int MODE_QUIT = 11;
	public int currentSlot;
	
	int speedStep=1;
	int jumpSpeed=GRID_SIZE+1;
	
	int fontHeight=font.getHeight();
	
	public Animation currentSprite;
	public AnimationFrame currentFrame;
	public AnimPicture currentBinding;
	/**
	 * These are static, so they are shared by every GameCanvas instance.
	 */
	public static Vector allEffects=new Vector();
	public static Vector bindings=new Vector();
	public static BoxEntity[] activeEvents=new BoxEntity[70];
	public Item[] itemSlots= new Item[20];


	public Animation[] animDefs;
	public BoxEntity playerBox=new BoxEntity();
	public BoxEntity blocker;
	
	public boolean resetPending = false;
	
	public Hud currentGroup;
	/**
	 * Static, and loaded from the "/Leyi.act" resource when the class is first initialised.
	 */
	public static Actor player=new Actor(1, "/Leyi.act");

	
	public int attackTimer=0;
	
	
	public int animTimer=0; 

	boolean dirty;
	
	boolean isEventStopped;
	int combineA;

	public static final int MAX_SCORE = 38;

	public static final int CODE_VALUE =2222;
	
	
	boolean pending;
	int delayCounter;
	boolean dying;
	public int flashTimer;
	
	public  int timeLeft=80;
	
	int score;
	
	boolean dirty2;

	public void updateAnimationState(){
		// Priority here is left, right, up, down: the first held direction wins and later ones are
		// not looked at. Each switch picks animationIndex from the old facing. When the old facing
		// equals the new one, no case matches and animationIndex keeps its current value.
		if (leftHeld == 0 && flagEvent4 == 0 && rightHeld == 0 && flagEvent6 == 0) {
			// Only the left/right inputs clear moveY, and only the up/down inputs clear moveX.
			moveY = 0;
		}
		if (upHeld == 0 && flagEvent2 == 0 && downHeld == 0 && actionFlagA == 0) {
			moveX = 0;
		}
		if (leftHeld == 0 && flagEvent4 == 0 && rightHeld == 0 && flagEvent6 == 0 && upHeld == 0 && flagEvent2 == 0 && downHeld == 0 && actionFlagA == 0) 
		{
			actionCode = 0;
			animationIndex = 0;

		}
		if (player.motion == 0) {
			animationIndex = 0;
		}
		
		if (leftHeld == 1 || flagEvent4 == 1) {
			switch (player.direction) {
					case 0:
						animationIndex = 5;
						break;
					case 1:
						animationIndex = 7;
						break;
					case 3:
						animationIndex = 13;
						break;
			}
			actionCode = 3;
			setDirection(2);
			resetInputFlags();
		} else {
			if (rightHeld != 1 && flagEvent6 != 1) {
					if (upHeld != 1&&flagEvent2!=1) {
						if (downHeld == 1|| actionFlagA == 1) {
							switch (player.direction) {
								case 0:
									animationIndex = 15;
									break;
								case 2:
									animationIndex = 7;
									break;
								case 3:
									animationIndex = 8;
									break;

							}
							actionCode = 2;
										
							setDirection(1);
							resetInputFlags();
							}
						} else {
							switch (player.direction) {
								case 1:
									animationIndex = 16;
									break;
								case 2:
									animationIndex = 5;
									break;
								case 3:
									animationIndex = 6;
									break;

							}
							actionCode = 1;
							
							setDirection(0);
							resetInputFlags();
						}
			} else {
				switch (player.direction) {
					case 0:
						animationIndex = 6;
						break;
					case 1:
						animationIndex = 8;
						break;
					case 2:
						animationIndex = 14;
						break;

				}
				actionCode = 4;
				setDirection(3);
				resetInputFlags();
			}
		}
	}

	 
	/**
	 * Facing only changes while the player is in state 0. In any other state, input still sets
	 * actionCode but the facing is kept.
	 */
	public void setDirection( int direction) { 
		if(player.state == 0)
			player.direction= direction;
		 
	}
	
	
		 
	
	/**
	 * Unlike updateAnimationState, these checks are independent. When several inputs are still
	 * set, the last match wins: right over left over down over up.
	 */
	public void updateStateFlags(){
		 
		if (leftHeld == 0 && flagEvent4 == 0 && rightHeld == 0 && flagEvent6 == 0) 
			moveY = 0;

		if (upHeld == 0 && flagEvent2 == 0 && downHeld == 0 && actionFlagA == 0) 
			moveX = 0;
		
	
		//停止运动状态
		if (leftHeld == 0 && flagEvent4 == 0 && rightHeld == 0 && flagEvent6 == 0 && upHeld == 0 &&
 flagEvent2 == 0 && downHeld == 0 && actionFlagA == 0) 
			actionCode = 0;

		
		if (upHeld == 1 || flagEvent2 == 1 ) 
		{

			actionCode = 1;
			resetInputFlags();
		} 
		  
		if (downHeld == 1 || actionFlagA == 1) 
		{
				actionCode = 2;

				resetInputFlags();
		}
		 
		if (leftHeld == 1 || flagEvent4 == 1) 
		{
			
				actionCode = 3;
				resetInputFlags();
		}
		 
		if (rightHeld == 1 || flagEvent6 == 1) 
		{
			
				actionCode = 4;
				resetInputFlags();
		}
	}

		/**
		 * Runs once per pending reset. It puts the player in state 0 with the idle pose and
		 * rewinds every binding's playback fields, then clears resetPending. updateActionState
		 * sets that flag in state 9.
		 */
		public void resetEnemies(){
			if (resetPending) {
				player.state = 0;
				hudState= 0;
				
				setIdleAnimation();	 

				
				for (int i = 0; i < bindings.size(); i++) {
					currentBinding=(AnimPicture)bindings.elementAt(i);
					currentBinding.frame = 0;
					currentBinding.playing = false;
					currentBinding.counter = 0;
					currentBinding.done = false; 
					currentBinding.looped = false;
					currentBinding.triggered = false;
				} 
				resetPending = false;
			}
		}
		
		
	/**
	 * Order of the state checks below matters, because each check only sees changes made by the
	 * checks above it. State 8 becomes 9 here, but the state 9 branch has already run, so hudState
	 * 19 and resetPending follow on the next call. Likewise, state 5 becomes 6 after the state 6
	 * check, so death or recovery is decided one call later.
	 */
	public void updateActionState() {
		//自动恢复为常规状态
		if (jumpFlag == 0 && attackFlag == 0 && actionFlagD == 0
				&& eventCounter11 == 0 && stageThree == 0 && crouchFlag == 0 && player.state == 0) {
			hudState = 0;
		}
		
		// With no input, states 11 and 12 drop back to 10, and hudState 2 selects the run
		// animation set.
		if(actionCode == 0)
			if(player.state == 11|| player.state == 12)
			{
				player.state = 10;
				hudState = 2;
			}

		if (player.state == 1) {
			hudState = STATE_DEAD;
		}
		if (player.state== 2) {
			hudState = 12;
		}
		if (player.state == 3) {
			hudState = 13;
			player.state = 0;
		}
		
		if (player.state == 4) {
			hudState = 12;
			
			System.out.println("hspeed1 "+ attackTimer);
		} 
		
		if (player.state == 9) {
			hudState = 19;
			
			paused2 = true;
			
			resetPending = true;
			
			blinkOn=true;
		}
		if (player.state == 7) {
			hudState = 17;
			player.state = 0;
			
			animTimer=1;
			
		}
		if (player.state == 8) {
			hudState = 18;
			player.state = 9;
		}

		if (player.state == 6) {
			hudState = 16;
			// Health above zero recovers to state 0. Otherwise the player goes to state 9, which
			// starts the reset sequence on the next call.
			if (player.health > 0) {
				player.state = 0;
			} else {
				player.state = 9;
			}
		}

		if (player.state == 5) {
			System.out.println("hurt");
			hudState = 15;
			// Compares against minHealth, not zero. At or below it, the hurt state turns into
			// state 6.
			if (player.health > player.minHealth) {
				player.state = 0;
			} else {
				player.state = 6;
			}
		}

		

		if (jumpFlag == 1) {
			System.out.println("here jump0 "+ player.state);
			// Jumping starts only from state 0 or 10. hudState 11 makes updateState call
			// setJumpAnimation, which moves the player to state 4.
			if(player.state == 0 || player.state == 10)
			{	
				System.out.println("here jump1");
				hudState = 11;
				player.state = 0;
			}
			
			resetInputFlags();
		} else if (attackFlag == 1) {

			if (player.motion== 0) {
				hudState = 0;
			}

			resetInputFlags();
			
		} else if (actionFlagD == 1) {
			 
			// Switches into and out of state 10. From state 0 it enters 10 when findLadderHit
			// succeeds, and otherwise only sets hudState 1. From 10 it returns to 0, and state 1
			// is left alone. actionFlagD is cleared directly here instead of through
			// resetInputFlags.
			if(!isEventStopped)
			{
				if(player.state == 0)	
				{
					if(findLadderHit())
					{
						hudState = 2;
						player.state = 10;
					}
					else
						hudState = 1;
				}
				else if(player.state == 1)
					;
				else if(player.state == 10){
					hudState = 0;
					player.state = 0;
				}
			}
			
			actionFlagD = 0;
		} else if (eventCounter11 == 1) {
			 
			// itemSlots is filled from index 0, and the scan stops at the first null, so an item
			// after a gap is never seen. Any kind 1 item sets hudState 6, but only in state 0.
			if(player.state == 0)
				for(int i=0;i<itemSlots.length;i++)
				{
					if(itemSlots[i] == null)
						break;
					if(itemSlots[i].kind == 1)
					{
						hudState = 6;
					}
				}
			// Each use costs 20 from timeLeft, and a result below zero becomes 1. Starting from 80
			// it goes 60, 40, 20, 0, then 1, and it stays at 1 after that.
			timeLeft -= 20;
			if (timeLeft < 0)
				timeLeft = 1;

			resetInputFlags();
		} else if (stageThree == 1) {
		
			if(player.state == 0)
			for(int i=0;i<itemSlots.length;i++)
			{
				if(itemSlots[i] == null)
					break;
				if(itemSlots[i].kind == 6)
					moveMode = 6;
			}
			
			if(player.motion== 0)
			{
				hudState = 0;
			}
			
			resetInputFlags();
			 
		} else if (crouchFlag == 1) {
			
			if(player.motion== 0)
			{
				hudState = 0;
			}
			
			resetInputFlags();
		}
	}
	
	/**
	 * Returns true for the first type 15 box on the player's layer that the player touches and
	 * whose destination spot is clear, and moves the player there. blocker is left pointing at the
	 * last touched box even when the result is false.
	 */
	public boolean findLadderHit(){
		boolean isHit = false; 
		// activeEvents is filled from index 0, and the first null ends every scan over it.
		for(int i= 0;i<activeEvents.length;i++)
		{
			if(activeEvents[i] == null)
				break;
			if(activeEvents[i].type== 15)
			if(player.layer== activeEvents[i].layer)
			if(checkHit(playerBox, activeEvents[i],0,0,0,false))
			{
				blocker=activeEvents[i];
				
				if(!collidesWithBox(blocker))
				{
					isHit = true;
					alignPlayerToBox(blocker);
					break;
				}
			}
			
		}
		
		return isHit;
	}
	
	/**
	 * Works out where alignPlayerToBox would put the player and tests that spot against every
	 * solid box. Returns true when the spot is blocked. The position formulas must match
	 * alignPlayerToBox case for case.
	 */
	public boolean collidesWithBox(BoxEntity other) {
		boolean flag=false;  
		int[] _tmp = getSpriteBounds(other);
		int cx=0, cy=0;
		switch (player.direction) {

		case 0:
			cx = _tmp[0] + ((_tmp[2]-_tmp[0]) >> 1);
			cy = _tmp[3] + player.height;
			break;
		case 1:
			cx = _tmp[0] + ((_tmp[2]-_tmp[0]) >> 1);
			cy = _tmp[1];
			break;
			
		case 2:
			cx = _tmp[2] + (player.width >> 1);
			cy = _tmp[1] + ((_tmp[3]-_tmp[1]) >> 1) + (player.height >> 1)+3;
			break;
		case 3:
			cx = _tmp[0] - (player.width >> 1);
			cy = _tmp[1]  + ((_tmp[3]-_tmp[1]) >> 1) + (player.height >> 1)+3;
			break;
		}
		// 玩家移到目标位置后的矩形,再与其它箱子检测重叠
		int x=cx - (player.width >> 1);
		// The player's y is its bottom edge, so the rectangle runs from cy - height to cy. Here w
		// and h are the right and bottom edges, not sizes. Example: box 10..30 by 40..60, player
		// 16 wide and 24 high, direction 2: cx = 30+8 = 38, cy = 40+10+12+3 = 65, giving the
		// rectangle 30..46 by 41..65.
		int y=cy - player.height;
		int w=x+player.width;
		int h=cy;
		int j=0;
		int nx1=0;
		int ny1=0;
		int nx2=0;
		int ny2=0;
		int[] aint=new int[6];

		for (j = 0; j < activeEvents.length; j++) {
			if(activeEvents[j] == null)
				break;
			if(activeEvents[j].type == 453)
				continue;
 

			if (activeEvents[j].collisionMode == 1) {  
			
				aint=getSpriteBounds(activeEvents[j]);

				nx1 = aint[0];
				ny1 = aint[1];
				nx2 = aint[2];
				ny2 = aint[3];
				// The comparisons are strict, so a rectangle that only touches an edge does not
				// count as overlap.
				if (w > nx1 && h > ny1 && x < nx2 && y< ny2) 
				{
					
				// aint[4] and aint[5] act as the start and span of the box's layer range. The
				// player's upper layer bound is inclusive.
				if(player.layer < aint[4]+aint[5]&&player.layer+ player.layerSpan >= aint[4])
				{

					System.out.println("抓箱子碰撞 "+activeEvents[j].type );
					System.out.println(x+" "+y+" "+w+" "+h);
					System.out.println(nx1+" "+ny1+" "+nx2+" "+ny2);
					
					
					flag = true;
					break;
				}
				}

			}
			if (activeEvents[j].collisionMode == 2) {
		
				int btmp=0;
				if(!animDefs[activeEvents[j].animIndex].singleBox)
				{
					// Frames are stored in blocks of 32 per frame number, and the frame number
					// starts at 1. Frame 3 reads entries 64 to 95 and stops at the first null.
					btmp= ((activeEvents[j].frame - 1)<<5);
					for(int bi=0;bi<32;bi++)
					{
						currentFrame=animDefs[activeEvents[j].animIndex].frames[btmp+bi];
	
						if(currentFrame==null)
							break;
						
						
					 
						nx1 = activeEvents[j].x + currentFrame.offsetX
								+ currentFrame.boxX;
						ny1 = activeEvents[j].y + currentFrame.offsetY
								+ currentFrame.boxY;
						nx2 = nx1 + currentFrame.width;
						ny2 = ny1 + currentFrame.height;
						 
						if (w > nx1 && h > ny1 && x < nx2 && y < ny2) 
						{
						if(player.layer < activeEvents[j].layer+ currentFrame.depth&&player.layer+ player.layerSpan >= activeEvents[j].layer)
						{
							flag = true;
							System.out.println("抓箱子碰撞2 "+activeEvents[j].id +" "+ currentFrame.id);
							
							// This break leaves only the frame loop. The scan over boxes goes on,
							// but flag is never cleared once set.
							break;
						}
						}
						
						
					}
				}
				else{
					currentSprite=animDefs[activeEvents[j].animIndex];

			 
					nx1 = activeEvents[j].x;
					ny1 = activeEvents[j].y + currentSprite.top;
					nx2 = nx1 + currentSprite.width;
					ny2 = ny1 + currentSprite.height;
					
					if (w >nx1 && h > ny1 && x < nx2 && y < ny2) 
					{
					if(player.layer < activeEvents[j].layer+ currentSprite.top&&player.layer+ player.layerSpan >= activeEvents[j].layer)
					{
						flag = true;
						break;
					}
					}
					}
			}
		
	}
	return flag;
	}
	
	/**
	 * Moves the player against the given box according to facing. Facing 0 puts the player below
	 * the box, 1 on its top edge, 2 to its right and 3 to its left, centred on the other axis. The
	 * sideways cases shift y down by 3, and unknown facings leave the player where it is.
	 */
	public void alignPlayerToBox(BoxEntity other){
		int[] _tmp = getSpriteBounds(other);
		switch (player.direction) {

		case 0:
			player.x= _tmp[0] + ((_tmp[2]-_tmp[0]) >> 1);
			player.y= _tmp[3] + player.height;
			break;
		case 1:
			player.x= _tmp[0] + ((_tmp[2]-_tmp[0]) >> 1);
			player.y= _tmp[1];
			break;
			
		case 2:
			player.x= _tmp[2] + (player.width >> 1);
			player.y= _tmp[1] + ((_tmp[3]-_tmp[1]) >> 1) + (player.height >> 1)+3;
			break;
		case 3:
			player.x= _tmp[0] - (player.width >> 1);
			player.y= _tmp[1]  + ((_tmp[3]-_tmp[1]) >> 1) + (player.height >> 1)+3;
			break;
		default:
			break;
		}
		
	}

	 
			/**
			 * Works in two passes. First actionCode picks an animation and may change state and
			 * hudState, then hudState picks the animation. hudState 3 and 4 have no case, so the
			 * animation chosen in the first pass stays.
			 */
			public void updateState() {
				switch (actionCode) {
					case 1:
						updateAttack();
						break;
					case 2:
						updateWalk();
						break;
					case 3:
						updateJump();
						break;
					case 4:
						updateFall();
						break;
					case 9:
						setStateIdle();
						break;
					case 10:
						setStateIdleAlt();
						break;
					case 11:
						setStateIdleB();
						break;
					case 12:
						setStateIdleC();
						break;
					default:
						break;
				}
			
				if (player.state == 0)

				{
				}
				switch (hudState) {
				case 0:
					if (actionCode == 0) {
						 setIdleAnimation();
					}
					break;
				case 1:
					 setWalkAnimation();
					break;
				case 2:
					setRunAnimation();
					break;
				case 6:
					 setAttackAnimation();
					break;
				case 11:
					 setJumpAnimation();
					break;
				case 12:
					 setFallAnimation(); 
					break;
				case 13:
					setLandAnimation();
					break;
				case 14:
					setStandAnimation();
					break;
				case 15:
					setHurtAnimation();
					break;
				case 16:
					setDeathAnimation();
					break;
				case 17:
					setSpecialAnimation();
					break;
				case 18:
					setSpecialAnimation2();
					break;
				case 19: 
					setCrouchAnimation();
					break;
				}
			
				// Group 1 ids 8 to 11 are the ids setStandAnimation uses, and the ones
				// updateAttack, updateWalk, updateJump and updateFall set in state 0. hudState 14
				// makes the next call pick the stand pose for the current facing.
				if(player.animGroup == 1)
				if(player.animId == 8||player.animId == 9||player.animId == 10||player.animId == 11)
				{
					hudState = 14;
				}
				 
			}
			public void setIdleAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 1;
					player.animId = 3;
					break;
				case 1:
					player.animGroup = 1;
					player.animId = 0;
					break;
				case 2:
					player.animGroup = 1;
					player.animId = 1;
					break;
				case 3:
					player.animGroup = 1;
					player.animId = 2;
					break;
				}
			}
			
			public void setAttackAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 1;
					player.animId = 27;
					break;
				case 1:
					player.animGroup = 1;
					player.animId = 24;
					break;
				case 2:
					player.animGroup = 1;
					player.animId = 25;
					break;
				case 3:
					player.animGroup = 1;
					player.animId = 26;
					break;
			
				}
			}
			public void setWalkAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 1;
					player.animId = 7;
					break;
				case 1:
					player.animGroup = 1;
					player.animId = 4;
					break;
				case 2:
					player.animGroup = 1;
					player.animId = 5;
					break;
				case 3:
					player.animGroup = 1;
					player.animId = 6;
					break;
				
				}
			}
			
			/**
			 * Uses the same ids as setLandAnimation. The difference is that this also sets state 4
			 * and attackTimer 9.
			 */
			public void setJumpAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 5;
					player.animId = 42;
					player.state = 4;
					break;
				case 1:
					player.animGroup = 5;
					player.animId = 36;
					player.state = 4;
					break;
				case 2:
					player.animGroup = 5;
					player.animId = 38;
					player.state = 4;
					break;
				case 3:
					player.animGroup = 5;
					player.animId = 40;
					player.state = 4;
					break;
			
				}
				attackTimer = 9;
				System.out.println("here jump2 "+ player.state );
			}
			
			public void setFallAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 5;
					player.animId = 43;
					break;
				case 1:
					player.animGroup = 5;
					player.animId = 37;
					break;
				case 2:
					player.animGroup = 5;
					player.animId = 39;
					break;
				case 3:
					player.animGroup = 5;
					player.animId = 41;
					break;
				
				}
			}
			
			public void setLandAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 5; 
					player.animId = 42;
					break;
				case 1:
					player.animGroup = 5;
					player.animId = 36;
					break;
				case 2:
					player.animGroup = 5;
					player.animId = 38;
					break;
				case 3:
					player.animGroup = 5;
					player.animId = 40;
					break;
				
				}
			}
			
			
			
			public void setHurtAnimation() {
				System.out.println("hurt indeed");
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 47;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 44;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 45;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 46;
					break;
				
				}
			}
			
			public void setDeathAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 54;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 48;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 50;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 52;
					break;
				
				}
			}
			
			public void setSpecialAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 2226;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 2222;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 22222;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 22214;
					break;
				
				}
			}

			public void setSpecialAnimation2() {
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 2227;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 2223;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 22211;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 22215;
					break;
				
				}
			}
			
			public void setCrouchAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 55;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 49;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 51;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 53;
					break;
			
				}
			}
			
			
			public void setRunAnimation() {
				switch (player.direction) {
				case 0:

					player.animGroup = 3;
					player.animId = 21;
					break;
				case 1:
					player.animGroup = 3;
					player.animId = 12;
					break;
				case 2:
					player.animGroup = 3;
					player.animId = 15;
					break;
				case 3:
					player.animGroup = 3;
					player.animId = 18;
					break;
				
				}
			}
			
			 
			
			public void setStandAnimation() {
				switch (player.direction) {
				case 0:

					player.animGroup = 1;
					player.animId = 11;
					break;
				case 1:
					player.animGroup = 1;
					player.animId = 8;
					break;
				case 2:
					player.animGroup = 1;
					player.animId = 9;
					break;
				case 3:
					player.animGroup = 1;
					player.animId = 10;
					break;
				}
			}
			/**
			 * In state 10, facings 0 and 1 enter states 11 and 12 with hudState 3 or 4, while
			 * facings 2 and 3 leave to state 0. From 11 or 12, facing 0 has no case and changes
			 * nothing.
			 */
			public void updateAttack() {
			
				if (player.state == 0) {

					player.animGroup = 1;
					player.animId = 11;
				} else {
					if (player.state== 10)
					{
						switch (player.direction) {
						 
						case 0:
							player.animGroup = 3;
							player.animId = 23;
							player.state = 11;
							hudState = 3;
							break;	
						case 1:
							player.animGroup = 3;
							player.animId = 13;
							player.state = 12;
							hudState = 4;;
							break;	
						case 2:
							player.state = 0;
							break;
						case 3:
							player.state = 0;
							break;
						}
						 

					} else if (player.state== 11 || player.state== 12) {

						switch (player.direction) {

						 
						case 1:
							player.animGroup = 3;
							player.animId = 13;
							player.state = 12;
							hudState = 4;
							break;	
						case 2:
							player.state = 0;
							break;
						case 3:
							player.state = 0;
							break;
						}
					}
				}

			}

			public void updateWalk() {

				if (player.state== 0) {

					player.animGroup = 1;
					player.animId = 8;
				} else {
					if (player.state== 10 || player.state == 11 || player.state== 12) {
						switch (player.direction) {
						
						case 0:
							player.animGroup = 3;
							player.animId = 22;
							player.state = 12;
							hudState = 4;
							break;
						case 1:
							player.animGroup = 3;
							player.animId = 14;
							player.state = 11;
							hudState = 3;
							break;
						case 2:
							player.state = 0;
							break;
						case 3:
							player.state = 0;
							break;
						}
					}
				}
			}

			public void updateJump() {

				if (player.state== 0) {

					player.animGroup = 1;
					player.animId = 9;
				} else {
				 
					if (player.state==10 || player.state == 11 || player.state==12) {
						switch (player.direction) {

						 
						case 0:
							player.state = 0;
							break;
						case 1:
							player.state = 0;
							break;
						case 2:
							player.animGroup = 3;
							player.animId = 17;
							player.state = 11;
							hudState = 3;
							break;
						case 3:
							player.animGroup = 3;
							player.animId = 19;
							player.state = 12;
							hudState = 4;
							break;
						}
						 
					}
				}
			}

			public void updateFall() {

				if (player.state == 0) {

					player.animGroup = 1;
					player.animId = 10;
				} else {
					if (player.state== 10 || player.state == 11 || player.state== 12) {
						switch (player.direction) {
						 
						case 0:
							player.state = 0;
							break;
						case 1:
							player.state = 0;
							break;
						case 2:
							player.animGroup = 3;
							player.animId = 16;
							player.state = 12;
							hudState = 4;
							break;
						case 3:
							player.animGroup = 3;
							player.animId = 20;
							player.state = 11;
							hudState = 3;
							break;
						}
					}
				}
			}

		 

			public void setStateIdle() {
				player.animGroup = 1;
			}

			public void setStateIdleAlt() {
				player.animGroup = 1;
			}

			public void setStateIdleB() {
				player.animGroup = 1;
			}

			public void setStateIdleC() {
				player.animGroup = 1;
			}

			 

			public void setStateReady() {
				player.animGroup = 2;
			}

			public void setStateReadyAlt() {
				player.animGroup = 2;
			}

			 

			public void setStateReadyB() {
				player.animGroup = 2;
			}

			public void setStateReadyC() {
				player.animGroup = 2;
			}

			 

			public void setStateReadyD() {
				player.animGroup = 2;
			}

			public void setStateReadyE() {
				player.animGroup = 2;
			}

			 

			public void setStateReadyF() {
				player.animGroup = 2;
			}

			 

			public void setStateReadyG() {
				player.animGroup = 2;
			}
			 

			

			 
			public void stopAll() {

			}

	
public boolean canMoveLeft()
{
	return true;
}
public boolean canMoveRight()
{
	return true;
}
public boolean canJump()
{
	return true;
}
public boolean canCrouch()
{
	return true;
}

public void onPlayerStep(Actor actor){
	 
	
}
 
}
