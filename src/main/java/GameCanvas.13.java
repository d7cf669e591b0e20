import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
	/**
	 * Read once when the canvas is built, so the camera math uses this size for the whole game.
	 */
	int screenWidth = this.getWidth();
	int screenHeight = this.getHeight();
    
    public static final int GRID_SIZE=3;
	
    Image tileImage;
    Image batImage;
    Image bgImage;
    Image itemImage;		
    Image cachedImage;
    Image backgroundImage4;
    
    int gameState = 1;
    
    protected boolean active = false;
    public static final int MAX_STEPS = 4;
    
    public int mapId = 16;    	//地图id
    public int cameraX2;    	//摄像头坐标
    public int cameraY2;
    
    public int scrollSpeedX = 5;		//镜头滚动速度
    public int frameDelay = 5;      	 

    public int mapVersion;    	//地图版本
    public int mapWidth;    	//地图宽度
    public int mapHeight;    	//地图高度
    public int spriteCount;
    
    public BoxEntity currentEntity=new BoxEntity();
	public AnimationFrame currentFrame;
    public Item currentItem;
    
    public static Vector allEffects = new Vector();
    public static BoxEntity[] allEvents; 			//事件列表
    /**
     * Visible events are kept packed from index 0 with nulls after them. The loops here stop at
     * the first null.
     */
    public static BoxEntity[] activeEvents  = new BoxEntity[70]; 		//视野内事件列表
	public Item[] itemSlots = new Item[20]; //东西格子
	public Item[] itemTemplates = new Item[20]; //道具表
	
	public Sprite[] sprites;//场景元素
	public Animation[] animDefs;//动画资源
	int eventCount;//事件总数
	//主角碰撞值
	public BoxEntity playerBox = new BoxEntity();

	//主角
	public static Actor player = new Actor(1,"/Leyi.act");
    
	public static final int MAX_SCORE = 38;
	public static final int CODE_VALUE = 2222;
	public static Vector activeBlocks = new Vector();
	Actor batSprite;
	boolean directionsEnabled;
	int pendingX;
	int pendingY;
	int pendingZ;
	int dlgStart;
    
    int errorCount = 0;
    public int[] actions = new int[200];

    public void printMapIds(){
		InputStream in;
		DataInputStream data;
		int mapID;
		String name = "";
		int nameLen=0;
		Vector pid=new Vector();
		// Scans maps 16 to 18 and prints every distinct sprite index their events use, largest
		// first. It overwrites allEvents and the map header fields on the way.
		for(mapID=16;mapID<=18;mapID++){
		try {
			in = this.getClass().getResourceAsStream("/"+mapID+".map");
			data = new DataInputStream(in);
			if (data != null) {
				mapVersion = data.readInt();
				nameLen=data.readByte();
				name = "";
				for (int j = 0; j < nameLen; j++) {
					name = name + data.readChar();
				} 				
				mapWidth = data.readInt();
				mapHeight = data.readInt();
				data.readBoolean();
				//事件数据读取
				spriteCount=data.readInt();
				eventCount = spriteCount ;
				if (allEvents != null) {
		            for (int j = 0; j < allEvents.length; j++) {
		                allEvents[j] = null;
		            }
		            allEvents = null;
		            System.gc();
		        }
				allEvents = new BoxEntity[eventCount];
				for (int j = 0; j < allEvents.length; j++) {
					allEvents[j] = new BoxEntity();
				}				
				for(int j=0;j<spriteCount;j++){
					allEvents[j].id=data.readInt();
					allEvents[j].type = data.readInt();
					allEvents[j].x = data.readInt();
					allEvents[j].y = data.readInt();										
					allEvents[j].z = data.readInt();					
					allEvents[j].mapVersion = mapVersion;				
					allEvents[j].param = data.readInt();
					if(allEvents[j].type == 1) {//场景元素
                    allEvents[j].spriteIndex = data.readInt();
                    if(pid.isEmpty()){
                    	pid.addElement(""+allEvents[j].spriteIndex);
                    }else{
                 	   // A match breaks out early. The index is appended only after the last entry
                 	   // has been compared without a match.
                 	   for (int k=0; k<pid.size();k++) {
                    	if(Integer.parseInt((String) pid.elementAt(k))==allEvents[j].spriteIndex){
                        	break;
                        }
						if(k==pid.size()-1){
                        	pid.addElement(""+allEvents[j].spriteIndex);
                        }
                      }                       
                    }
              }else if(allEvents[j].type==2){//动画属性
                    allEvents[j].animIndex=data.readInt();//动画帧索引号
                    allEvents[j].animation=animDefs[allEvents[j].animIndex];
						for (int k = 0; k< allEvents[j].animation.frames.length; k++) {
							currentFrame = allEvents[j].animation.frames[k];
							if (currentFrame == null) {
								continue;
							}				
					        if(pid.isEmpty()){
					        	pid.addElement(""+currentFrame.spriteIndex);
					        }else{
							for(int l=0;l<pid.size();l++){
								if(Integer.parseInt((String) pid.elementAt(l))==currentFrame.spriteIndex){
									break;
								}
								if(l==pid.size()-1){
									pid.addElement(""+currentFrame.spriteIndex);
								}
							}
					        }
						}
					}else if(allEvents[j].type==3){
                    allEvents[j].effect=data.readInt();
              }
				}
			} else {
				System.out.println("读取文件失败");
			}
			data.close();
		}catch (Exception e) {
			System.out.println("noMap "+mapID+" "+e.toString());
		}
		}
        
        System.out.println("pid id size "+pid.size());
		// Bubble sort on the parsed numbers with a less-than swap, giving descending order, e.g.
		// 3,10,7 becomes 10,7,3.
		for(int i=pid.size(); i>1; i--){		//冒泡排序
            for(int j=0; j<i-1; j++){
                if(Integer.parseInt((String) pid.elementAt(j))<Integer.parseInt((String) pid.elementAt(j+1))){
                    String temp=(String)pid.elementAt(j);
                    pid.setElementAt(pid.elementAt(j+1), j);
                    pid.setElementAt(temp, j+1);                     
                }                                
            }
		}
        
        for(int k=0;k<pid.size();k++){//遍历
        	String temp3=(String) pid.elementAt(k);
        	System.out.println(temp3);
        }
    } 
    
    /**
     * Only map ids 1, 2, 4 and 10 load an image here. Other ids do nothing, and errors are
     * ignored.
     */
    public void loadTileSet(int mapID){                 //按地图id加载场景元素
    	try{
    		switch(mapID){
    		case 1:
    			sprites[2].image=Image.createImage("/2");
                break;
    		case 2:
    			sprites[1].image=Image.createImage("/1");
                break;
    		case 4:
    			sprites[1].image=Image.createImage("/1");
                break;
    		case 10:
    			sprites[1].image=Image.createImage("/1");
                break;
    		}
    	}catch(Exception e){
    	}
    }
	public void loadMap(int mapID){
		clearSpriteCache();
        activeBlocks.removeAllElements();        
        updateCollisionBoxes(mapID);
		InputStream in;
		DataInputStream data;
		String name = "";
		int nameLen=0;
		
		try {
			in = this.getClass().getResourceAsStream("/"+mapID+".map");
			data = new DataInputStream(in);
			if (data != null) {
				mapVersion = data.readInt();
				nameLen=data.readByte();
				name = "";
				for (int j = 0; j < nameLen; j++) {
					name = name + data.readChar();
				} 				
				mapWidth = data.readInt();
				mapHeight = data.readInt();
				data.readBoolean();

				//事件数据读取
				spriteCount=data.readInt();
				eventCount = spriteCount ;
				//清空上一个
		        if (allEvents != null) {
		            for (int i = 0; i < allEvents.length; i++) {
		                allEvents[i] = null;
		            }
		            allEvents = null;
		            System.gc();
		        }
				allEvents = new BoxEntity[eventCount];
				for (int i = 0; i < allEvents.length; i++) {
					allEvents[i] = new BoxEntity();
				}				
				// Each record is id, type, x, y, z and param, then one extra int for types 1, 2
				// and 3. Any other type has no extra field, so the read order here must match the
				// file exactly or every later record shifts.
				for(int i=0;i<spriteCount;i++){
					allEvents[i].id=data.readInt();//事件id
					allEvents[i].type = data.readInt();//事件类型
					allEvents[i].x = data.readInt();
					allEvents[i].y = data.readInt();										
					allEvents[i].z = data.readInt();					
					allEvents[i].mapVersion = mapVersion;				
					allEvents[i].param = data.readInt();
                    if(allEvents[i].type == 1) {//场景元素
                        allEvents[i].spriteIndex = data.readInt();
                        allEvents[i].sprite=sprites[allEvents[i].spriteIndex];
                        // An image is created only while its slot is still null, so a sprite
                        // shared by many events or frames is loaded once per map.
                        if(sprites[allEvents[i].spriteIndex].image==null){
                            sprites[allEvents[i].spriteIndex].image=Image.createImage("/"+allEvents[i].spriteIndex);
                            sprites[allEvents[i].spriteIndex].load();
                        }
                    }else if(allEvents[i].type==2){//动画属性 加载动画帧
                        allEvents[i].animIndex=data.readInt();//动画帧索引号
                        allEvents[i].animation=animDefs[allEvents[i].animIndex];
						// Frames are looked up through animDefs, which must already be filled
						// before a map with type 2 events is read. Null frames are skipped.
						for (int j = 0; j< allEvents[i].animation.frames.length; j++) {
							currentFrame = allEvents[i].animation.frames[j];
                            if(currentFrame==null){
                                continue;
                            }
                            if(sprites[currentFrame.spriteIndex].image==null){
                                sprites[currentFrame.spriteIndex].image=Image.createImage("/"+currentFrame.spriteIndex);
                                sprites[currentFrame.spriteIndex].load();
                            }
						}
					}else if(allEvents[i].type==3){
                        allEvents[i].effect=data.readInt();
                        if(allEvents[i].effect==4){
                            if(directionsEnabled){
                        	    // Effect 4 places the player on map entry. A non-zero pending
                        	    // position is used once and then reset to zero, so (0,0,0) itself
                        	    // reads as "nothing pending" and falls through to the default spot
                        	    // at 269,381 with the event's z.
                        	    if(pendingX!=0 || pendingY!=0 || pendingZ!=0){
                        	    	player.x=pendingX;
                        	    	player.y=pendingY;
                        	    	player.z=pendingZ;
                        	    	pendingX=0;
                        	    	pendingY=0;
                        	    	pendingZ=0;
                                    System.out.println("skip map "+player.x+" "+player.y+" "+player.z);
                        	    }else{
                        	    	player.x=269;
                        	    	player.y=381;
                        	    	player.z=allEvents[i].z;
                        	    }
                		 		// The collision box must match the player before the camera and
                		 		// the visible-event list are built from it, so keep these steps in
                		 		// this order.
                		 		playerBox.x = player.x;
                                playerBox.y = player.y;
                                playerBox.z = player.z;
            					System.out.println("here dir "+mapID+" "+player.direction);
                		 		initCamera();
                		 		collectActiveEvents();
                		        active = false;
                                System.out.println("here 111");
                            }
                        }
                        if(allEvents[i].effect==5){ //蝙蝠 BOSS
                            // 加载独有图片
                            if(batImage == null){ 
                                batImage =  Image.createImage("/bat.png");
                            } 
                            batSprite = new Actor("/bat.act", 4);                                                
                            loadHero(batSprite, batImage);
                            // Only the field is cleared after loadHero, so every bat event creates
                            // the image again from the resource.
                            batImage = null;

                            batSprite.id = allEvents[i].id;
                            batSprite.x = allEvents[i].x;
                            batSprite.y = allEvents[i].y;
                            batSprite.z = allEvents[i].z;
                            batSprite.startX = allEvents[i].x;
                            batSprite.startY = allEvents[i].y;
                            batSprite.startZ = allEvents[i].z;
                            batSprite.state=0;
                            layoutHero(batSprite);
                        
                            System.out.println("add bat "+batSprite.x+" "+batSprite.y);
                            activeBlocks.addElement(batSprite);
                        }
                        System.out.println("here12");
                    }
				}
			} else {
				System.out.println("读取文件失败");
			}
			data.close();   
			System.out.println("here 111222");
			//初始化物品图片
			for (int i = 0; i < itemSlots.length; i++) {
                if (itemSlots[i] == null) {
                    break;
                }
                if (sprites[itemSlots[i].type].image == null) {
                    sprites[itemSlots[i].type].image = Image.createImage("/" + itemSlots[i].type);
                    sprites[itemSlots[i].type].load();
                }
			}
			System.out.println("here 111333 ");
			// This uses the field mapId, not the mapID argument, so the level image follows
			// whatever map id was set before the call.
			if(mapId>=3){
				cachedImage=Image.createImage("/lv"+mapId+".png");
			}
			System.out.println("here 111444");
		} catch (Exception e) {
			System.out.println("readMap "+e.toString());
		}
	}
	/**
	 * Maps a move from one tile id to the next onto a facing of 0 to 3. Any pair not listed gives
	 * 0.
	 */
	public void setDirection(int currentTile, int nextTile) {
        int direction = 0;
        switch (currentTile) {
            case 1:
                if (nextTile == 2) {
                    direction = 1;
                }
                break;
            case 2:
                if (nextTile == 1) {
                    direction = 2;
                }
                break;
            case 4:
            	if(nextTile==10){
            		direction=2;
            	}else if (nextTile == 5) {
            		direction = 3;
                }
                break;
            case 5:
            	if(nextTile==4){
            		direction=2;
            	}
            	else if (nextTile == 6) {
                    direction = 0;
                }else if (nextTile == 7) {
                    direction = 1;
                }else if (nextTile == 8) {
                    direction = 1;
                }
                break;
            case 6:
            	if(nextTile==5){
            		direction=1;
            	}
                break;
            case 7:
            	if(nextTile==5){
            		direction=0;
            	}
                break;
            case 8:
            	if(nextTile==5){
            		direction=0;
            	}else if(nextTile==9){
            		direction=3;
            	}
                break;
            case 9:
            	if(nextTile==8){
            		direction=2;
            	}else if(nextTile==9){
            		direction=3;
            	}
                break;
            case 10:
            	if(nextTile==2){
            		direction=1;
            	}
            	else if(nextTile==4){
            		direction=3;
            	}
                break;
            }
        
        player.direction = direction;
		System.out.println("the direct "+currentTile+" "+nextTile+" "+player.direction);
    }
	public void loadItemTable() {
    // The table is cleared first, so entries from an earlier load cannot remain past the new ones.
    for (int i = 0; i < itemTemplates.length; i++) {
        itemTemplates[i] = null;
    }
    DataInputStream dis;
    Item item;
    int ii = 0;
    int len;
    try {
        dis = new DataInputStream(this.getClass().getResourceAsStream("/Item"));
        if (dis != null) {
            // 读到文件尾时由异常结束
            while(true) {
                item = new Item();
                item.id = dis.readInt();   //物品表中id编号 
                len = dis.readByte();

                for (int i = 0; i < len; i++) {
                    item.name = item.name + dis.readChar();
                }
                item.kind = dis.readByte();				//kind
                item.count = dis.readInt();				//数量
                item.quality = dis.readByte();			//quality
                item.type = dis.readInt();
                item.order = dis.readInt();
                len = dis.readByte();
                for (int i = 0; i < len; i++) {
                    item.detail = item.detail + dis.readChar();
                }
                item.value = dis.readInt();
                item.icon = dis.readInt();
				len = dis.readByte();
				for (int i = 0; i < len; i++) {
					item.hint = item.hint + dis.readChar();
				}				
                itemTemplates[ii] = item;
                ii++;                
            } 
        } else {
            System.out.println("读取文件失败");
        }
    } catch (Exception e) {
        System.out.println("readJItem "+e.toString());
    }
}
	public void sortItemSlots() {
		Item temp1;
		// First pass moves every null to the end, one step per sweep, e.g. [null, A, null, B]
		// becomes [A, B, null, null].
		for (int k = itemSlots.length; k > 1; k--) {
			for (int i = 0; i < k - 1; i++) {
				if (itemSlots[i] == null) {
					itemSlots[i] = itemSlots[i+1];
					itemSlots[i+1] = null;
				}
			}	
		}//把数组完全的往左移		
		
		//按order排序
		for (int k = itemSlots.length; k > 1; k--) {
			for (int i = 0; i < k - 1; i++) {
				if (itemSlots[i+1] == null) {
					break;
				}
				if(itemSlots[i+1].order<itemSlots[i].order){
					temp1 = itemSlots[i];
	                itemSlots[i] = itemSlots[i+1];
	                itemSlots[i+1] = temp1;
				}
			}	
		}
		//同序号者按索引号重排序
		for (int k = itemSlots.length; k > 1; k--) {
			for (int i = 0; i < k - 1; i++) {
				if (itemSlots[i+1] == null) {
					break;
				}
				if(itemSlots[i+1].order==itemSlots[i].order
						&& itemSlots[i+1].index<itemSlots[i].index){
					temp1 = itemSlots[i];
	                itemSlots[i] = itemSlots[i+1];
	                itemSlots[i+1] = temp1;
				}
			}	
		}
	}
	public void logItemIndexes() { //验证
		for (int i = 0; i < itemSlots.length; i++) {
			if (itemSlots[i] == null) {
				break;
			}
			if(itemSlots[i].order == 1 ) {
				System.out.println("\u83490 "+itemSlots[i].id+" "+itemSlots[i].index);
			}
		}
        // Renumbers index from 0 separately for orders 0, 1 and 2 in array order, e.g. orders
        // 0,1,0,1 get indexes 0,0,1,1. Items with any other order keep their index.
        int order0P = 0;
        int order1Pos = 0;
        int order2Pos = 0;
		for (int i = 0; i < itemSlots.length; i++) {
			if (itemSlots[i] == null) {
				break;
			}		
			switch (itemSlots[i].order)
			{
			case 0:
				itemSlots[i].index = order0P;
				order0P ++;
				break;
			case 1:
				itemSlots[i].index = order1Pos;
				System.out.println("\u83493 "+itemSlots[i].id+" "+itemSlots[i].index);
				order1Pos ++;
				break;
			case 2:
				itemSlots[i].index = order2Pos;
				order2Pos ++;
				break;
			}
			if(itemSlots[i].order == 1 ) {
				System.out.println("\u83492 "+itemSlots[i].id+" "+itemSlots[i].index);
			}
		}
		for (int i = 0; i < itemSlots.length; i++) {
			if (itemSlots[i] == null) {
				break;
			}
			if(itemSlots[i].order == 1 ) {
				System.out.println("\u83491 "+itemSlots[i].id+" "+itemSlots[i].index);
			}
		}
	}
	public void updateCamera() {
        // The speed is chosen in steps, and each later match overrides the earlier ones. Player
        // type 4 or 2 beats 11 or 12, and map 10 with full hp and type 2 changes only frameDelay,
        // to 25.
        if (this.mapId == 16 && this.player.x > 218&& this.player.x < 376&& this.player.y > 305 && this.player.y < 366) {
            this.scrollSpeedX = 4;
            this.frameDelay = 4;
        } else if (this.mapId == 19 && this.player.x > 188&& this.player.x < 335&& this.player.y > 280 && this.player.y < 338) {
            this.scrollSpeedX = 3;
            this.frameDelay = 3;
        }
        else {
            this.scrollSpeedX = 5;
            this.frameDelay = 5;
        }
        if (this.player.type == 11 || this.player.type == 12) {
            this.scrollSpeedX = 3;
            this.frameDelay = 3;
        }
        if (this.player.type == 4 || this.player.type == 2) {
            this.scrollSpeedX = 6;
            this.frameDelay = 6;
        }
        if (this.mapId == 10 && this.player.hp==100&& this.player.type == 2) {
        	System.out.println("掉落调整");
            this.frameDelay = 25;
        }
        
        // Each axis moves only when it is more than 4 pixels from its target, then by one fixed
        // step. z is subtracted from y, so a raised player pulls the camera up. The upper bound is
        // applied after the lower one, so it wins on a map smaller than the screen.
        switch (this.player.direction) {
            case 0: {
                // Facing 0 keeps the player 52 pixels below the screen centre, facing 1 keeps them
                // 12 above it, and both scroll vertically at frameDelay.
                if (this.cameraY2 < this.player.y - this.player.z - (this.screenHeight >> 1) - 52 - 4 || this.cameraY2 > this.player.y - this.player.z - (this.screenHeight >> 1) - 52 + 4) {
                    this.cameraY2 += ((this.cameraY2 < this.player.y - this.player.z - (this.screenHeight >> 1) - 52) ? this.frameDelay : (-this.frameDelay));
                }
                if (this.cameraY2 < 0) {
                    this.cameraY2 = 0;
                }
                if (this.cameraY2 > this.mapHeight - this.screenHeight) {
                    this.cameraY2 = this.mapHeight - this.screenHeight;
                }
                if (this.cameraX2 < this.player.x - (this.screenWidth >> 1) - 4 || this.cameraX2 > this.player.x - (this.screenWidth >> 1) + 4) {
                    this.cameraX2 += ((this.cameraX2 < this.player.x - (this.screenWidth >> 1)) ? 3 : -3);
                }
                if (this.cameraX2 < 0) {
                    this.cameraX2 = 0;
                }
                if (this.cameraX2 > this.mapWidth - this.screenWidth) {
                    this.cameraX2 = this.mapWidth - this.screenWidth;
                    break;
                }
                break;
            }
            case 1: {
                if (this.cameraY2 < this.player.y - this.player.z - (this.screenHeight >> 1) - -12 - 4 || this.cameraY2 > this.player.y - this.player.z - (this.screenHeight >> 1) - -12 + 4) {
                    this.cameraY2 += ((this.cameraY2 < this.player.y - this.player.z - (this.screenHeight >> 1) - -12) ? this.frameDelay : (-this.frameDelay));
                }
                if (this.cameraY2 < 0) {
                    this.cameraY2 = 0;
                }
                if (this.cameraY2 > this.mapHeight - this.screenHeight) {
                    this.cameraY2 = this.mapHeight - this.screenHeight;
                }
                if (this.cameraX2 < this.player.x - (this.screenWidth >> 1) - 4 || this.cameraX2 > this.player.x - (this.screenWidth >> 1) + 4) {
                    this.cameraX2 += ((this.cameraX2 < this.player.x - (this.screenWidth >> 1)) ? 3 : -3);
                }
                if (this.cameraX2 < 0) {
                    this.cameraX2 = 0;
                }
                if (this.cameraX2 > this.mapWidth - this.screenWidth) {
                    this.cameraX2 = this.mapWidth - this.screenWidth;
                    break;
                }
                break;
            }
            case 3: {
                // Facing 3 keeps the player a quarter of the width from the left edge, e.g. x-44
                // on a 176-pixel screen, and scrolls horizontally at scrollSpeedX.
                if (this.cameraX2 < this.player.x - (this.screenWidth >> 2) - 4 || this.cameraX2 > this.player.x - (this.screenWidth >> 2) + 4) {
                    this.cameraX2 += ((this.cameraX2 < this.player.x - (this.screenWidth >> 2)) ? this.scrollSpeedX : (-this.scrollSpeedX));
                }
                if (this.cameraX2 < 0) {
                    this.cameraX2 = 0;
                }
                if (this.cameraX2 > this.mapWidth - this.screenWidth) {
                    this.cameraX2 = this.mapWidth - this.screenWidth;
                }
                if (this.cameraY2 < this.player.y - this.player.z - (this.screenHeight >> 1) - 30 - 4 || this.cameraY2 > this.player.y - this.player.z - (this.screenHeight >> 1) - 30 + 4) {
                    this.cameraY2 += ((this.cameraY2 < this.player.y - this.player.z - (this.screenHeight >> 1) - 30) ? 3 : -3);
                }
                if (this.cameraY2 < 0) {
                    this.cameraY2 = 0;
                }
                if (this.cameraY2 > this.mapHeight - this.screenHeight) {
                    this.cameraY2 = this.mapHeight - this.screenHeight;
                    break;
                }
                break;
            }
            case 2: {
                // Facing 2 keeps the player three quarters across, e.g. x-132 on a 176-pixel
                // screen.
                if (this.cameraX2 < this.player.x - (this.screenWidth >> 2) - (this.screenWidth >> 2) - (this.screenWidth >> 2) - 4 || this.cameraX2 > this.player.x - (this.screenWidth >> 2) - (this.screenWidth >> 2) - (this.screenWidth >> 2) + 4) {
                    this.cameraX2 += ((this.cameraX2 < this.player.x - (this.screenWidth >> 2) - (this.screenWidth >> 2) - (this.screenWidth >> 2)) ? this.scrollSpeedX : (-this.scrollSpeedX));
                }
                if (this.cameraX2 < 0) {
                    this.cameraX2 = 0;
                }
                if (this.cameraX2 > this.mapWidth - this.screenWidth) {
                    this.cameraX2 = this.mapWidth - this.screenWidth;
                }
                if (this.cameraY2 < this.player.y - this.player.z - (this.screenHeight >> 1) - 30 - 4 || this.cameraY2 > this.player.y - this.player.z - (this.screenHeight >> 1) - 30 + 4) {
                    this.cameraY2 += ((this.cameraY2 < this.player.y - this.player.z - (this.screenHeight >> 1) - 30) ? 3 : -3);
                }
                if (this.cameraY2 < 0) {
                    this.cameraY2 = 0;
                }
                if (this.cameraY2 > this.mapHeight - this.screenHeight) {
                    this.cameraY2 = this.mapHeight - this.screenHeight;
                    break;
                }
                break;
            }
        }
    }
	
	/**
	 * Snaps straight to the same targets updateCamera eases towards, with no dead zone. Only the
	 * bounds written in each case are applied here, and updateCamera clamps both axes on its next
	 * pass. A facing outside 0 to 3 leaves the camera unchanged.
	 */
	public void initCamera() {
        System.out.println("1st off "+this.player.x+" "+this.player.y+" "+this.player.z);
        switch (this.player.direction) {
            case 0: {
                this.cameraY2 = this.player.y - this.player.z - (this.screenHeight >> 1) - 52;
                if (this.cameraY2 < 0) {
                    this.cameraY2 = 0;
                }
                this.cameraX2 = this.player.x - (this.screenWidth >> 1);
                if (this.cameraX2 < 0) {
                    this.cameraX2 = 0;
                }
                if (this.cameraX2 > this.mapWidth - this.screenWidth) {
                    this.cameraX2 = this.mapWidth - this.screenWidth;
                    break;
                }
                break;
            }
            case 1: {
                this.cameraY2 = this.player.y - this.player.z - (this.screenHeight >> 1) - -12;
                if (this.cameraY2 > this.mapHeight - this.screenHeight) {
                    this.cameraY2 = this.mapHeight - this.screenHeight;
                }
                this.cameraX2 = this.player.x - (this.screenWidth >> 1);
                if (this.cameraX2 < 0) {
                    this.cameraX2 = 0;
                }
                if (this.cameraX2 > this.mapWidth - this.screenWidth) {
                    this.cameraX2 = this.mapWidth - this.screenWidth;
                    break;
                }
                break;
            }
            case 3: {
                this.cameraX2 = this.player.x - (this.screenWidth >> 2);
                if (this.cameraX2 > this.mapWidth - this.screenWidth) {
                    this.cameraX2 = this.mapWidth - this.screenWidth;
                }
                this.cameraY2 = this.player.y - this.player.z - (this.screenHeight >> 1) - 30;
                if (this.cameraY2 < 0) {
                    this.cameraY2 = 0;
                }
                if (this.cameraY2 > this.mapHeight - this.screenHeight) {
                    this.cameraY2 = this.mapHeight - this.screenHeight;
                    break;
                }
                break;
            }
            case 2: {
                this.cameraX2 = this.player.x - (this.screenWidth >> 2) - (this.screenWidth >> 2) - (this.screenWidth >> 2);
                if (this.cameraX2 < 0) {
                    this.cameraX2 = 0;
                }
                this.cameraY2 = this.player.y - this.player.z - (this.screenHeight >> 1) - 30;
                if (this.cameraY2 < 0) {
                    this.cameraY2 = 0;
                }
                if (this.cameraY2 > this.mapHeight - this.screenHeight) {
                    this.cameraY2 = this.mapHeight - this.screenHeight;
                    break;
                }
                break;
            }
        }
        System.out.println("1st offset "+this.cameraX2+" "+this.cameraY2);
    }
	/**
	 * Insertion sort of activeEvents into drawing order. It runs until the first null, so the
	 * visible list must be packed from index 0.
	 */
	public void sortSprites() {//透视算法
		
		int aei1[];
		
	  if(activeEvents!=null){
          for (int i = 1; i < activeEvents.length&&activeEvents[i]!=null; i++) {
              aei1 = getEntityBounds(activeEvents[i]);
              int i1;
              // 向前找到应画在其前面的元素为止
              for (i1 = i - 1; i1 >= 0 && activeEvents[i1] != null; i1--) {
              	int[] edp = getEntityBounds(activeEvents[i1]);
                  if (aei1[1] >= edp[3]
                          || aei1[1] < edp[3] && aei1[3] > edp[1]
                          && (aei1[4] > edp[4] || aei1[4] == edp[4] && aei1[5] > 0 && edp[5] == 0)
                          || aei1[4] == edp[4] && aei1[5] == 0 && edp[5] == 0) {
                      break;
                  }
              }
              // The entries between that predecessor and i shift right by one, and element i goes
              // into the gap. An element already in place does not move.
              if(i1!=i-1){
                  currentEntity=activeEvents[i];
                  for (int i2 = i - 1; i2 >= i1 + 1; i2--) {
                      activeEvents[i2 + 1] = activeEvents[i2];
                  }
                  activeEvents[i1 + 1] = currentEntity;//坐标排序 画图
              }
          }
       }

}
	
}
