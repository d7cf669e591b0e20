import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that runs scene script commands: moving the camera, the player and events,
 * changing event animations, showing dialogue, changing stats and granting items.
 */
public class GameCanvas extends FullCanvas
{
	int screenWidth = this.getWidth();
	int screenHeight = this.getHeight();
	public static final int STATE_IDLE = 1;
	public static final int GRID_SIZE = 3;

	Image imgBackground;
	Image frameImage2;
	Image backImage;
	Image backgroundImage4;
	int displayMode = 1;
	int blinkTick = 0;
	public int moveMode = 1;
	public int hudState;

	int jumpSpeed = 4;
	public int mapId = 16;

	public int fixedView;
	public int cameraX2, cameraY2;
	public BoxEntity currentEntity = new BoxEntity();
	public Item currentAction;
	public static Vector allEffects = new Vector();
	public Vector pendingHits = new Vector();
	public static BoxEntity[] allEvents;
	public Item[] itemSlots = new Item[20];
	public Item[] itemTemplates = new Item[20];
	public Sprite[] sprites;
	public Animation[] animDefs;

	boolean dialogFlag = false;
	boolean cameraMoving = false;
	int lensX = 0;
	int lensY = 0;
	public int sceneType;
	int dialogPage = 0;
	String dialogText = "";
	StringBuffer[] lines = new StringBuffer[dialogLineCount];

	public static Actor player = new Actor(1, "/Leyi.act");

	int itemCountA = 0;
	int itemCountB = 0;
	int itemCountC = 0;

	public static final int MAX_SCORE = 38;
	public static final int CODE_VALUE = 2222;
	int blockInput;
	int pendingX;
	int pendingY;
	int pendingZ;
	int cameraDepth;
	public int endingPhase = 0;
	int dlgStart;
	int delayCounter;
	int dlgSlotA;
	int dlgSlotB;
	boolean dirty2;

	/**
	 * 解析脚本
	 *
	 * @param pic
	 *            AnimPicture
	 * @param from
	 *            int
	 */
	public void processScriptLine(AnimPicture pic, int from)
	{
		String script = pic.scriptText;
		int open = script.indexOf("(", from);
		if (open != -1)
		{
			int next = script.indexOf("(", open + 1);
			if (next == -1)
			{
				next = script.length();
			}
			String call = script.substring(open, next);
			if (call.indexOf(keywords[0]) == -1)
			{
				if (call.indexOf(keywords[1]) != -1)
				{
					System.out.println("改变坐标 " + pic.id);
					int close = call.indexOf(")");
					int colon = call.indexOf(":");
					int semi = call.indexOf(";");
					if (close >= 0 && colon >= 0 && semi >= 0)
					{
						String arg1 = call.substring(close + 1, colon);
						String arg2 = call.substring(colon + 1, semi);
						// A cycled move lists its targets as "<k>value" tags, and the last "<n>"
						// gives the cycle limit. When pic.cycle passes the limit it wraps back to
						// 1.
						if (call.indexOf("<") != -1)
						{
							String prefix = arg2.substring(0, arg2.indexOf(",") + 1);
							int limit = parseIntOrZero(arg2.substring(arg2.lastIndexOf('<') + 1, arg2.lastIndexOf('>')));
							if (pic.cycle > limit)
							{
								pic.cycle = 1;
							}
							int k;
							// Searches from the current cycle down to 1 for the first tag whose
							// value is not ",,,". For example, with cycle 3 and tag <3> holding
							// ",,,", tag <2> is used. The spec becomes the first field plus "F3,"
							// plus that value.
							for (k = pic.cycle; k > 0; k--)
							{
								int tagOpen = arg2.indexOf("<" + k + ">");
								if (tagOpen != -1)
								{
									int start = arg2.indexOf(">", tagOpen) + 1;
									int nextTag = arg2.indexOf("<", start);
									if (nextTag == -1)
									{
										nextTag = arg2.length();
									}
									String value = arg2.substring(start, nextTag);
									if (!value.equals(",,,"))
									{
										arg2 = prefix + "F3," + value;
										break;
									}
								}
							}
							// k reaches 0 only when no usable tag was found. In that case nothing
							// moves and the cycle does not advance.
							if (k > 0)
							{
								pic.cycle++;
								applyTransform(arg1, arg2);
							}
						}
						else
						{
							applyTransform(arg1, arg2);
						}
					}
				}
				else if (call.indexOf(keywords[2]) != -1)
				{
					System.out.println("here dialog " + pic.id);
					int close = call.indexOf(")");
					int semi = call.indexOf(";");
					if (close >= 0 && semi >= 0)
					{
						moveMode = 0;
						// The dialogue timers start from the blink counter modulo 20. For example,
						// blinkTick 47 gives 7 and 4. The "- 3" fields range from -3 to 16.
						dlgStart = blinkTick % 20;
						delayCounter = blinkTick % 20 - 3;
						dlgSlotA = blinkTick % 20;
						dlgSlotB = blinkTick % 20 - 3;
						// The single character after ')' selects the dialogue mode. Only "0"
						// clears dialogFlag, and the text runs from the next character up to ';'.
						if (call.substring(close + 1, close + 2).equals("0"))
						{
							dialogFlag = false;
						}
						else
						{
							dialogFlag = true;
						}
						dialogText = call.substring(close + 2, semi);
						dialogPage = 0;
						if (dialogFlag)
						{
							jumpSpeed = 2;
						}
						else
						{
							jumpSpeed = 3;
						}
						System.out.println("here before1 split");
						splitDialogue();
						System.out.println("here after1 split");
						resetInputFlags();
					}
				}
				else if (call.indexOf(keywords[3]) != -1)
				{
					resetInputFlags();
				}
				else if (call.indexOf(keywords[4]) != -1)
				{
					System.out.println("here before2 split");
					splitDialogue();
					System.out.println("here after2 split");
					resetInputFlags();
				}
				else if (call.indexOf(keywords[7]) != -1)
				{
					// Each "KEY:amount" pair must end with a comma. Without one, indexOf returns
					// -1 and substring throws.
					String pairs = call.substring(call.indexOf(")") + 1, call.indexOf(";"));
					while (pairs.length() > 0)
					{
						int colon = pairs.indexOf(":");
						int comma = pairs.indexOf(",");
						String key = pairs.substring(0, colon);
						int amount = parseIntOrZero(pairs.substring(colon + 1, comma));
						pairs = pairs.substring(comma + 1);
						if (key.equals("HP"))
						{
							System.out.println("here -HP");
							// An HP amount of 0 starts the ending instead of changing HP. Other
							// amounts are added without clamping to maxHp.
							if (amount == 0)
							{
								endingPhase = 1;
							}
							else
							{
								player.hp += amount;
								if (player.hp >= player.maxHp)
								{
									player.state = 5;
								}
								else
								{
									player.state = 6;
								}
							}
						}
						else if (key.equals("MP"))
						{
							System.out.println("here -MP " + amount);
							// Only these MP codes have an effect. Any other amount is ignored.
							switch (amount)
							{
								case -103:
									player.mpLevel = 3;
									break;

								case -102:
									player.mpLevel = 1;
									break;

								case -101:
									player.mpLevel = 2;
									break;

								case -100:
									player.mpLevel = 0;
									break;

								case -28:
									dirty2 = true;
							}
						}
					}
				}
				else if (call.indexOf(keywords[11]) != -1)
				{
					System.out.println("改变动画");
					int close = call.indexOf(")");
					int comma1 = call.indexOf(",", close + 1);
					int comma2 = call.indexOf(",", comma1 + 1);
					int comma3 = call.indexOf(",", comma2 + 1);
					int comma4 = call.indexOf(",", comma3 + 1);
					int semi = call.indexOf(";", comma4 + 1);
					int flag = 0;
					// The field order is flag,map,id,mode,arg. Only a flag of exactly "1" sets
					// hold.
					if (call.substring(close + 1, comma1).equals("1"))
					{
						flag = 1;
					}
					if (close >= 0 && comma2 >= 0 && comma3 >= 0 && comma4 >= 0 && semi >= 0)
					{
						String mapText = call.substring(comma1 + 1, comma2);
						String idText = call.substring(comma2 + 1, comma3);
						changeAnimation(mapText, idText, call.substring(comma3 + 1, comma4), call.substring(comma4 + 1,
								semi), flag);
						pic.value = parseIntOrZero(idText);
						System.out.println("chg evt " + pic.id + " " + pic.tag + pic.value);
					}
				}
				else if (call.indexOf(keywords[12]) != -1)
				{
					// Each loot entry reads "id x amount <chance/...>" and ends with a comma. The
					// chance is out of 1000 (see rollChance). A malformed entry stops the loop.
					while (call.length() > 1)
					{
						int comma = call.indexOf(",");
						String entry = call.substring(0, comma);
						call = call.substring(comma + 1);
						// Only the first entry contains ')'. In later entries indexOf gives -1, so
						// start becomes 0 and parsing begins at the start of the entry.
						int start = entry.indexOf(")") + 1;
						int xPos = entry.indexOf("x");
						int lt = entry.indexOf("<", start);
						int slash = entry.indexOf("/");
						int gt = entry.indexOf(">", start);
						if (start == -1 || xPos == -1 || lt == -1 || slash == -1 || gt == -1)
						{
							break;
						}
						int itemId = parseIntOrZero(entry.substring(start, xPos).trim());
						int amount = parseIntOrZero(entry.substring(xPos + 1, lt).trim());
						if (rollChance(parseIntOrZero(entry.substring(lt + 1, slash).trim())))
						{
							if (!grantItem(itemId, amount))
							{
								System.out.println("full item 道具栏已满");
							}
						}
					}
				}
				else if (call.indexOf(keywords[14]) != -1)
				{
				}
			}
			processScriptLine(pic, next);
		}
	}

	/**
	 * 改变动画
	 *
	 * @param mapText
	 *            String
	 * @param idText
	 *            String
	 * @param modeText
	 *            String
	 * @param argText
	 *            String
	 * @param hold
	 *            int
	 */
	public void changeAnimation(String mapText, String idText, String modeText, String argText, int hold)
	{
		System.out.println("call chanfeaAniu " + hold);
		EventCommand cmd = new EventCommand();
		cmd.targetMap = parseIntOrZero(mapText);
		cmd.targetId = parseIntOrZero(idText);
		cmd.mode = parseIntOrZero(modeText);
		cmd.arg = parseIntOrZero(argText);
		int spare = 0;
		if (mapId == cmd.targetMap)
		{
			// Only the first matching event is changed, and done is set so a later call skips it.
			// Modes other than 1 and 2 change nothing.
			for (int idx = 0; idx < allEvents.length && allEvents[idx] != null; idx++)
			{
				if (!allEvents[idx].done && allEvents[idx].id == cmd.targetId && allEvents[idx].state != 3)
				{
					int one ;
					if (cmd.mode == 1)
					{
						one = 1;
						allEvents[idx].state = 1;
						allEvents[idx].param = cmd.arg;
						allEvents[idx].hold = hold;
						// Mode 1 swaps the sprite, taking it from currentEntity.param rather than
						// from cmd.arg.
						allEvents[idx].sprite = sprites[currentEntity.param];
						allEvents[idx].done = true;
						allEvents[idx].frame = 1;
						upsertEntry(allEvents[idx]);
						System.out.println("here2 del " + allEvents[idx].id + " " + allEvents[idx].tag + " "
								+ allEvents[idx].frame);
						if (allEvents[idx].hold == 1)
						{
							allEvents[idx].frame = 1;
						}
						// frame is set to 1 and then clamped to the animation length. An animation
						// with 0 frames therefore ends at frame 0.
						if (allEvents[idx].frame > animDefs[allEvents[idx].animIndex].frameCount)
						{
							allEvents[idx].frame = animDefs[allEvents[idx].animIndex].frameCount;
						}
						return;
					}
					if (cmd.mode == 2)
					{
						one = 1;
						allEvents[idx].state = 2;
						allEvents[idx].animIndex = cmd.arg;
						allEvents[idx].hold = hold;
						// Mode 2 switches to animDefs[cmd.arg], so arg must be a valid index into
						// animDefs.
						allEvents[idx].anim = animDefs[allEvents[idx].animIndex];
						allEvents[idx].timer = 0;
						allEvents[idx].done = true;
						allEvents[idx].frame = 1;
						upsertEntry(allEvents[idx]);
						System.out.println("here1 del " + allEvents[idx].id + " " + allEvents[idx].tag + " "
								+ allEvents[idx].frame);
						if (allEvents[idx].hold == 1)
						{
							allEvents[idx].frame = 1;
						}
						if (allEvents[idx].frame > animDefs[allEvents[idx].animIndex].frameCount)
						{
							allEvents[idx].frame = animDefs[allEvents[idx].animIndex].frameCount;
						}
						return;
					}
				}
			}
		}
	}
	/**
	 * 相对移动实体（仅输出日志）
	 *
	 * @param box
	 *            BoxEntity
	 * @param dx
	 *            int
	 * @param dy
	 *            int
	 * @param dz
	 *            int
	 * @return boolean 总是 false
	 */
	public boolean tryMove(BoxEntity box, int dx, int dy, int dz)
	{
		System.out.println("here " + dx + " " + dy + " " + dz);
		return false;
	}

	/**
	 * 移动视野
	 *
	 * @param box
	 *            BoxEntity
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param z
	 *            int
	 */
	public void moveView(BoxEntity box, int x, int y, int z)
	{
		System.out.println("1 " + x + " " + y + " " + z);
		// With no entity the camera is centred on x/y. For example, x = 200 on a 176-wide screen
		// gives cameraX2 = 112. A value of 0 leaves that axis unchanged, so 0 cannot be a target.
		if (box == null)
		{
			if (x != 0)
			{
				cameraX2 = x - (screenWidth >> 1);
			}
			if (y != 0)
			{
				cameraY2 = y - (screenHeight >> 1);
			}
			System.out.println("移动镜头到 " + cameraX2 + " " + cameraY2);
			return;
		}
		// entity移动
		if (box.kind == 4)
		{
			System.out.println("2 " + x + " " + y + " " + z + " " + fixedView);
			if (x != 0)
			{
				if (fixedView != 0)
				{
					pendingX = x;
				}
				else
				{
					player.posX = x;
				}
			}
			if (y != 0)
			{
				if (fixedView != 0)
				{
					pendingY = y;
				}
				else
				{
					player.posY = y;
				}
			}
			if (z != 0)
			{
				if (fixedView != 0)
				{
					pendingZ = z;
				}
				else
				{
					// Setting z re-places the player at the current posX/posY and rebuilds the
					// camera. applyTransform applies x and y before z, so the placement uses the
					// new values.
					player.posZ = z;
					placeActor(player, player.posX, player.posY);
					initCamera();
					collectActiveEvents();
				}
			}
		}
	}

	/**
	 * 改变坐标
	 *
	 * @param target
	 *            String
	 * @param spec
	 *            String
	 */
	public void applyTransform(String target, String spec)
	{
		// Scene types 1 and 2 ignore coordinate changes.
		if (sceneType == 1 || sceneType == 2)
		{
			return;
		}
		int comma = target.indexOf(",");
		String typeName = target.substring(0, comma);
		String idName = target.substring(comma + 1);
		int lens = 0;
		// The target "镜头" addresses the camera. Any other target must match an event's groupId and
		// id, written as "group,id".
		if (typeName.equals("镜头"))
		{
			lens = 1;
			cameraMoving = true;
		}
		int idx = 0;
		while (true)
		{
			if (idx >= allEvents.length && lens == 0 || allEvents[idx] == null)
			{
				return;
			}
			if (lens != 0 || typeName.equals(allEvents[idx].groupId + "")
					&& idName.equals(allEvents[idx].id + ""))
			{
				break;
			}
			idx++;
		}
		// The spec is read as head,flags,x,y,z, with a comma after every field, z included.
		int comma1 = spec.indexOf(",");
		int comma2 = spec.indexOf(",", comma1 + 1);
		int comma3 = spec.indexOf(",", comma2 + 1);
		int comma4 = spec.indexOf(",", comma3 + 1);
		int comma5 = spec.indexOf(",", comma4 + 1);
		if (comma2 >= 0 && comma3 >= 0)
		{
			String head = spec.substring(0, comma1);
			String flags = spec.substring(comma1 + 1, comma2);
			String[] parts = new String[3];
			parts[0] = spec.substring(comma2 + 1, comma3);
			parts[1] = spec.substring(comma3 + 1, comma4);
			parts[2] = spec.substring(comma4 + 1, comma5);
			int spare1 = 0;
			int spare2 = 0;
			int spare3 = 0;
			// A head other than "n" is parsed into fixedView. A non-numeric head leaves fixedView
			// unchanged, but input is still blocked and the player is reset to idle.
			if (!head.equals("n"))
			{
				try
				{
					fixedView = Integer.parseInt(head);
				}
				catch (Exception ex)
				{
				}
				System.out.println("change map to " + mapId);
				blockInput = 1;
				player.state = 0;
				hudState =0;
				setIdleAnimation();
			}
			if (sceneType == 0)
			{
				// An "A" in flags queues {event id or -1, number after the flag letter, x, y, z}
				// in pendingHits and returns. For example, "A12" gives 12. Camera coordinates are
				// stored minus half the screen size.
				if (flags.indexOf("A") >= 0)
				{
					int[] coords =
					{
							-1, parseIntOrZero(flags.substring(1)),
							parseIntOrZero(parts[0]), parseIntOrZero(parts[1]),
							parseIntOrZero(parts[2])
					};
					if (lens == 0)
					{
						coords[0] = allEvents[idx].id;
					}
					else
					{
						coords[2] -= screenWidth / 2;
						coords[3] -= screenHeight / 2;
					}
					System.out.println("move spider0 " + coords[0]);
					pendingHits.addElement(coords);
					moveMode = 4;
					return;
				}
				for (int part = 0; part < parts.length; part++)
				{
					if (parts[part] != null && parts[part].length() > 0)
					{
						int spare4 = 0;
						int relative = 0;
						// A trailing v/V writes the value straight into the position before the
						// move call.
						if (parts[part].charAt(parts[part].length() - 1) == 'v'
								|| parts[part].charAt(parts[part].length() - 1) == 'V')
						{
							relative = 1;
							parts[part] = parts[part].substring(0,
									parts[part].length() - 1);
						}
						int spare5 = 0;
						int mode;
						int amount;
						// A leading '+' or '-' gives a signed relative amount sent to tryMove. A
						// bare number goes to moveView.
						if (parts[part].charAt(0) == '+')
						{
							mode = 1;
							parts[part] = parts[part].substring(1,
									parts[part].length());
							amount = parseIntOrZero(parts[part]);
						}
						else if (parts[part].charAt(0) == '-')
						{
							mode = 2;
							parts[part] = parts[part].substring(1,
									parts[part].length());
							amount = parseIntOrZero(parts[part]) * -1;
						}
						else
						{
							mode = 0;
							amount = parseIntOrZero(parts[part]);
						}
						switch (part)
						{
							case 0:
							{
								if (lens != 0)
								{
									System.out.println("镜头瞬移x");
									if (relative != 0)
									{
										lensX = amount;
									}
									if (flags.indexOf("A") >= 0)
									{
										break;
									}
									if (mode == 0)
									{
										moveView( null, amount, 0, 0);
									}
									else
									{
										tryMove((BoxEntity) null, amount, 0, 0);
									}
									break;
								}
								if (relative != 0)
								{
									allEvents[idx].posX = amount;
								}
								if (flags.indexOf("A") >= 0)
								{
									break;
								}
								if (mode == 0)
								{
									moveView( allEvents[idx], amount, 0, 0);
								}
								else
								{
									tryMove(allEvents[idx], amount, 0, 0);
								}
								break;
							}

							case 1:
							{
								if (lens != 0)
								{
									System.out.println("镜头瞬移y");
									if (relative != 0)
									{
										lensY = amount;
									}
									if (flags.indexOf("A") >= 0)
									{
										break;
									}
									if (mode == 0)
									{
										moveView( null, 0, amount, 0);
									}
									else
									{
										tryMove((BoxEntity) null, 0, amount, 0);
									}
									break;
								}
								if (relative != 0)
								{
									allEvents[idx].posY = amount;
								}
								if (flags.indexOf("A") >= 0)
								{
									break;
								}
								if (mode == 0)
								{
									moveView( allEvents[idx], 0, amount, 0);
								}
								else
								{
									tryMove(allEvents[idx], 0, amount, 0);
								}
								break;
							}

							case 2:
							{
								if (lens != 0)
								{
									System.out.println("镜头瞬移z");
									if (relative != 0)
									{
										lensY = amount;
									}
									if (flags.indexOf("A") >= 0)
									{
										break;
									}
									if (mode == 0)
									{
										moveView( null, 0, 0, amount);
									}
									else
									{
										tryMove((BoxEntity) null, 0, 0, amount);
									}
									break;
								}
								if (relative != 0)
								{
									allEvents[idx].posZ = amount;
								}
								if (flags.indexOf("A") >= 0)
								{
									break;
								}
								if (mode == 0)
								{
									moveView( allEvents[idx], 0, 0, amount);
								}
								else
								{
									tryMove(allEvents[idx], 0, 0, amount);
								}
								break;
							}
						}
					}
				}
				return;
			}
		}
	}	/**
	 * 随机机会
	 *
	 * @param chance
	 *            int
	 * @return boolean
	 */
	public boolean rollChance(int chance)
	{
		// True for roughly chance in 1000 calls, based on the millisecond clock. For example, 250
		// means about 25%. A chance of 1000 or more always succeeds, and 0 or less never does.
		if (System.currentTimeMillis() % 1000L < (long) chance)
		{
			return true;
		}
		return false;
	}

	/**
	 * 获得道具
	 *
	 * @param itemId
	 *            int
	 * @param amount
	 *            int
	 * @return boolean
	 */
	public boolean grantItem(int itemId, int amount)
	{
		System.out.println("here1 " + itemId);
		boolean granted = false;
		// Item 40 is coins, capped at 99.
		if (itemId == 40)
		{
			player.coins += amount;
			if (player.coins > 99)
			{
				player.coins = 99;
			}
			granted = true;
		}
		else
		{
			currentAction = new Item();
			// The scan stops at the first null template and continues past a match. granted is
			// true whenever any template matched, even if every slot is occupied. It is false only
			// when no template has this id.
			for (int idx = 0; idx < itemTemplates.length
					&& itemTemplates[idx] != null; idx++)
			{
				if (itemTemplates[idx].itemId != itemId)
				{
					continue;
				}
				System.out.println("here1 " + itemId + " "
						+ itemTemplates[idx].category);
				currentAction.itemId = itemTemplates[idx].itemId;
				currentAction.amount = amount;
				currentAction.iconId = itemTemplates[idx].iconId;
				currentAction.category = itemTemplates[idx].category;
				currentAction.value = itemTemplates[idx].value;
				currentAction.level = itemTemplates[idx].level;
				currentAction.cost = itemTemplates[idx].cost;
				currentAction.spriteId = itemTemplates[idx].spriteId;
				currentAction.category = itemTemplates[idx].category;
				currentAction.extra = itemTemplates[idx].extra;
				currentAction.flag = itemTemplates[idx].flag;
				currentAction.slot = itemTemplates[idx].slot;
				currentAction.quantity = itemTemplates[idx].quantity;
				switch (currentAction.category)
				{
					case 0:
						itemCountA++;
						break;

					case 1:
						itemCountB++;
						break;

					case 2:
						itemCountC++;
						break;
				}
				try
				{
					// The sprite image is loaded once, from "/" plus the sprite id. A load failure
					// is only logged, and the item is still added.
					if (sprites[currentAction.spriteId].image == null)
					{
						sprites[currentAction.spriteId].image = Image
								.createImage("/" + currentAction.spriteId);
						sprites[currentAction.spriteId].load();
					}
				}
				catch (Exception ex)
				{
					System.out.println("no item");
				}
				// The item goes into the first empty slot.
				for (int slot = 0; slot < itemSlots.length; slot++)
				{
					if (itemSlots[slot] != null)
					{
						continue;
					}
					itemSlots[slot] = currentAction;
					System.out.println("add item " + itemSlots[slot].itemId
							+ " " + itemSlots[slot].label);
					break;
				}
				granted = true;
			}
			logItemIndexes();
		}
		System.out.println(itemSlots.length + " " + itemCountA + " "
				+ itemCountB + " " + itemCountC);
		// The log loop stops at the first empty slot.
		for (int idx = 0; idx < itemSlots.length && itemSlots[idx] != null; idx++)
		{
			if (itemSlots[idx].category == 1)
			{
				System.out.println("草 " + itemSlots[idx].itemId + " "
						+ itemSlots[idx].label);
			}
		}
		return granted;
	}
}
