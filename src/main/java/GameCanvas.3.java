import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas  {
/**
 * Size is read once when the canvas is built. Every layout below branches on these cached values.
 */
int screenWidth = getWidth();
    int screenHeight = getHeight();
    public static final int GRID_SIZE = 3;
    int selectedSide = 0;
    int cooldown = 0;
    Image logoImage,
			backgroundImage3,
            frameImage,
            titleImage,
            footerImage,
            arrowImage,
            cursorImage3,
            tileImage,
            topButtonImage,
            bottomButtonImage,
            softkeyImage,
            imageNew,
            scrollThumbImage,
            imgPublisher,
			switchIconImage,
			itemImage,
			optionLabelImage,
			optionArrowImage,
			optionButtonImage,
			imageAttack;
	
    DataInputStream inputStream;
    int frameIndex2;
    int progressTicks = 0;
    int phase = 1;
    int maxProgress = 0;
    int blinkTick = 0;
    int pageIndex = 0;
    protected boolean debugFlag = false;
    protected boolean holdFrame = false;
    protected boolean active = false;
	
	 public void resetProgress() {
        debugFlag = false;
        active = true;
        holdFrame = false;
        // phase divides 200 with integer division: phase 1 gives 200 and phase 3 gives 66. A phase
        // of 0 throws ArithmeticException.
        maxProgress = 200 / phase;
        progressTicks = 0;
    }
	
	public static final int ACTION_GAP = 10;
	public static final int LINE_SPACING = 15;
	public static final int ANY_STAGE = -3;
	public static final int BUTTON_GAP = 12;
	public static final int MAX_ITEMS = 25;
    public static final int MAX_SCORE = 38;
	public static final int CODE_VALUE = 2222;
	 Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, 
                 Font.SIZE_SMALL);
    int fontHeight =font.getHeight();
    int fontHeight2 = font.getHeight();
	public int currentSlot;
    String[] recordNames = {
        "01",
        "02",
        "03",
        "04",
        "05",
        "06",
        "07",
        "08",
        "09",
        "10"
    };
    String[] dateStrings = {
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00"
    };
	
	     public int currentDateIndex;
	  short[] frameTable;
	  boolean needReload;
	  int popupState;
	  boolean dying;
    int editCountA;
    int editCountB;
    int choiceIndex;
    int[] stateValues = new int[18];
    int timer;
    int step;
    boolean toggled;
    public int[] dataBuffer = new int[200];
	
	 protected void paintSplash(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, (screenHeight - logoImage.getHeight()) / 2, screenWidth, 55);
        if (pageIndex > 10) {
            graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, 20);
        }
        // The lower 40-px strip of the logo is revealed 10 px per pageIndex, for example 50 px
        // wide at pageIndex 5. The top 55 rows appear only once pageIndex passes 10.
        graphics.setClip((screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2 + 55, pageIndex * 10, 40);
        graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, 20);
    }

    protected void paintBackground(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(backgroundImage3, (screenWidth - backgroundImage3.getWidth()) / 2, (screenHeight - backgroundImage3.getHeight()) / 2, 20);
    }

    protected void paintTitle(Graphics graphics) {
        graphics.setColor(0);
        // Widths other than 128, 176 and 240 draw no title or footer.
        switch (screenWidth) {
            case 128:
      graphics.drawImage(titleImage, (screenWidth - titleImage.getWidth()) / 2, 29, 20);
      graphics.drawImage(footerImage, (screenWidth - footerImage.getWidth()) / 2, screenHeight - 35, 20);
                break;
            case 176:
        graphics.drawImage(titleImage, (screenWidth - titleImage.getWidth()) / 2, 49, 20);
         graphics.drawImage(footerImage, (screenWidth - footerImage.getWidth()) / 2, screenHeight - 35, 20);
                break;
            case 240:
            graphics.drawImage(titleImage, (screenWidth - titleImage.getWidth()) / 2, 79, 20);
            graphics.drawImage(footerImage, (screenWidth - footerImage.getWidth()) / 2, screenHeight - 55, 20);
                break;
            default:
                break;
        }
    }

    protected void paintLoadingBar(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(imageAttack, (screenWidth - imageAttack.getWidth()) / 2, (screenHeight - imageAttack.getHeight()) / 2, 20);
        // Placed 17 px above the top of imageAttack, using imageAttack's height rather than its
        // own.
        graphics.drawImage(imgPublisher, (screenWidth - imgPublisher.getWidth()) / 2, (screenHeight - imageAttack.getHeight()) / 2 - 17, 20);
        graphics.setColor(16056320);
        // The bar grows 2 px per pageIndex up to 96 px at 48. From 49 on it is drawn at a fixed
        // 109 px.
        if (pageIndex <= 48) {
            graphics.fillRect((screenWidth - imageAttack.getWidth()) / 2 + 4, (screenHeight - imageAttack.getHeight()) / 2 + 4, pageIndex * 2, 4);
        } else {
            graphics.fillRect((screenWidth - imageAttack.getWidth()) / 2 + 4, (screenHeight - imageAttack.getHeight()) / 2 + 4, 109, 4);
        }
    }

    protected void paintMenuButtons(Graphics graphics) {
        drawTopImage(graphics);
       // The 240 layout uses fixed y positions. Other widths anchor the buttons to the bottom
       // edge.
       graphics.drawImage(topButtonImage, (screenWidth - topButtonImage.getWidth()) / 2, screenWidth == 240 ? 63 : screenHeight - 166, 20);
        graphics.drawImage(softkeyImage, (screenWidth - softkeyImage.getWidth()) / 2, screenHeight - 17, 20);
        graphics.drawImage(bottomButtonImage, (screenWidth - bottomButtonImage.getWidth()) / 2, screenWidth == 240 ? 218 : screenHeight - 54, 20);
    }

   protected void paintMyMenu(Graphics graphics) {
    // This screen always fills a fixed 176x220 area, whatever the real screen size.
    graphics.setClip(0, 0, 176, 220);
       graphics.setColor(6375469);
    graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(5059866);
	   // In Java, >> binds looser than -, so this is (screenWidth - textWidth) / 2. The outer band
	   // extends 30 px past the text on each side and the inner band 27 px, which leaves a 3-px
	   // edge.
	   graphics.fillRect((screenWidth - font.stringWidth("My menu") >> 1) - 30, 0, font
            .stringWidth("My menu") + 60, 220);
        graphics.setColor(8019777);
	   graphics.fillRect((screenWidth - font.stringWidth("My menu") >> 1) - 27, 0, font
            .stringWidth("My menu") + 54, 220);
    drawMenuList(graphics);
    }

    protected void paintSlotScreen(Graphics graphics) {
      drawTopImage(graphics);
      paintSlotList(graphics);
    }

public void paintSlotList(Graphics graphics) {
       DirectGraphics directGraphics = DirectUtils.
                                       getDirectGraphics(graphics);
       graphics.setClip(0, 0, screenWidth, screenHeight);
 

       if (screenWidth == 176) {
           fillQuad(graphics,(screenWidth - 105 >> 1), 34, 105, 16, 
                        1342177280);
           fillQuad(graphics,(screenWidth - 170 >> 1), (screenHeight - 86 >> 1), screenWidth == 176 ? 170:190, 86, 1342177280);
       }

        // A slot whose date is "0000/00/00" counts as empty. Its thumbnail is replaced by a
        // "Select" box, and the OK label is left out.
        if (!dateStrings[currentDateIndex].equals("0000/00/00")) {
    if (frameTable != null) {
       if (screenWidth == 176) {
          // DirectGraphics.drawPixels takes the scanlength (44) and the width (44) from the same
          // value, so frameTable needs at least 44 * 52 = 2288 shorts on the 176 layout and 48 *
          // 64 = 3072 on the 240 layout. Format 4444 packs 4 bits each of alpha, red, green and
          // blue into each short.
          directGraphics.drawPixels(frameTable, true, 0, 44, (screenWidth - 170 >> 1) + 8
        , (screenHeight - 86 >> 1) + 10, 44, 52, 0, 4444);
       } else if (screenWidth == 240) {
          directGraphics.drawPixels(frameTable, true, 0, 48, (screenWidth - 190 >> 1) + 8
        , (screenHeight - 86 >> 1) + 10, 48, 64, 0, 4444);
	       }
      }
        }

        if (dateStrings[currentDateIndex].equals("0000/00/00")) {
       if (screenWidth == 176) {
          fillQuad(graphics, (screenWidth - 170 >> 1) + 8
        , (screenHeight - 86 >> 1) + 10, 44, 52, 1342177280);
           graphics.setColor(16777215);
          graphics.drawString("Select", (screenWidth - 170 >> 1) + 8 + ((44 - font.charWidth('空')) >> 1)
        , (screenHeight - 86 >> 1) + 10 + ((52 - fontHeight) >> 1)
        , 20);
       } else if (screenWidth == 240) {
          fillQuad(graphics, (screenWidth - 190 >> 1) + 8
        , (screenHeight - 86 >> 1) + 10, 48, 64, 1342177280);
          graphics.setColor(16777215);
          graphics.drawString("Select", (screenWidth - 190 >> 1) + 8 + ((48 - font.charWidth('空')) >> 1)
        , (screenHeight - 86 >> 1) + 10 + ((64 - fontHeight) >> 1)
        , 20);
	       }

    }
	
       if (screenWidth == 176) {
          // Below slot 5 the highlight sits on row index * 17. From slot 5 on, it stays on the
          // last visible row (y offset 68) while the list scrolls under it.
          fillQuad(graphics,(screenWidth - 170 >> 1) + 63, (screenHeight - 86 >> 1) + 1 + ((currentDateIndex < 5 
        ? (currentDateIndex*17) 
        : 68)), screenWidth == 176 ? 99:114, 17, 1358954495);
				
		if (currentDateIndex < 5) {      	
       for (int a = 0; a < 5; a++) {
            graphics.setColor(16707233);
            graphics.drawString(recordNames[a], (screenWidth - 170 >> 1) + 66, (screenHeight - 86 >> 1) + 2 + a * 17, 20);
          graphics.drawString(dateStrings[a]
        , (screenWidth - 170 >> 1) + 89, (screenHeight - 86 >> 1) + 2 + (a * 17)
        , 20);
       }
		} else {
			// The five-row window ends on the selected slot. For example, index 7 shows slots 3 to
			// 7 and index 9 shows slots 5 to 9. currentDateIndex must stay within 0..9, the length
			// of recordNames and dateStrings.
			int ts = currentDateIndex-4;
			for (int a = ts; a <= currentDateIndex; a++) {
            graphics.setColor(16707233);
            graphics.drawString(recordNames[
        a], (screenWidth - 170 >> 1) + 66, (screenHeight - 86 >> 1) + 2 + ((a - ts) * 17)
        , 20);
          graphics.drawString(dateStrings[
        a], (screenWidth - 170 >> 1) + 89, (screenHeight - 86 >> 1) + 2 + ((a - ts) * 17)
        , 20);

       }
		}
		
          // The thumb moves 6 px per slot past slot 4, so slot 9 puts it 30 px lower.
          graphics.drawImage(scrollThumbImage, (screenWidth - 170 >> 1) + (screenWidth == 176 ? 167:181)
        , (screenHeight - 86 >> 1) + 9 + (currentDateIndex > 4 ? (currentDateIndex-4)*6 : 0), 20);

          // scroll arrows: a different frame of the strip is shown at the first and last slot
          graphics.setClip((screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180), (screenHeight - 86 >> 1) + 1, 7, 8);

        // The arrow strip is cut into 7-px frames shown through a 7x8 clip. The top arrow uses
        // frame 0, or frame 1 (-7) on slot 0. The bottom arrow uses frame 2 (-14), or frame 3
        // (-21) on slot 9.
        if (currentDateIndex == 0) {
          graphics.drawImage(imageNew, ((screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180))-7, (screenHeight - 86 >> 1) + 1, 20);
        } else {
          graphics.drawImage(imageNew, (screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180), (screenHeight - 86 >> 1) + 1, 20);
    }

          graphics.setClip((screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180), (screenHeight - 86 >> 1) + 74, 7, 8);

        if (currentDateIndex == 9) {
          graphics.drawImage(imageNew, (screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180)
        - 21
	, (screenHeight - 86 >> 1) + 74, 20);
        } else {
          graphics.drawImage(imageNew, (screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180)
        - 14
	, (screenHeight - 86 >> 1) + 74, 20);
    }
     } else {
       // The 240 layout lists all ten rows at 17 px each (170 px in a 172-px panel), so nothing
       // scrolls. The highlight tracks index * 17 directly.
       fillQuad(graphics,(screenWidth - 190  >> 1) + 63, (screenHeight - 172  >> 1)+1 +  (currentDateIndex*17), screenWidth == 176 ? 99:114,17, 1358954495);	
			for (int iteams = 0; iteams < recordNames.length; iteams++) {
            graphics.setColor(16707233);
            graphics.drawString(recordNames[iteams]
        , (screenWidth - 190 >> 1) + 66, (screenHeight - 172 >> 1) + 2 + ((iteams) * 17)
        , 20);
          graphics.drawString(dateStrings[iteams]
        , (screenWidth - 190 >> 1) + 89, (screenHeight - 172 >> 1) + 2 + (iteams * 17)
        , 20);
       }
	   

       
          // Here the thumb moves 14 px per slot, so slot 9 is 126 px below the top position.
          graphics.drawImage(scrollThumbImage, (screenWidth - 190 >> 1) + (screenWidth == 176 ? 167:181)
        , ((screenHeight - 172 >> 1) + 9 + (currentDateIndex)*14), 20);

          graphics.setClip((screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180), (screenHeight - 172 >> 1) + 1, 7, 8);

        if (currentDateIndex == 0) {
          graphics.drawImage(imageNew, ((screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180))-7
        , (screenHeight - 172 >> 1) + 1, 20);
        } else {
          graphics.drawImage(imageNew
        , (screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180)
	, (screenHeight - 172 >> 1) + 1, 20);
    }

          graphics.setClip((screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180)
        , (screenHeight - 172 >> 1) + 164, 7, 8);

        if (currentDateIndex == 9) {
          graphics.drawImage(imageNew, (screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180)
        - 21
	, (screenHeight - 172 >> 1) + 164
, 20);
        } else {
          graphics.drawImage(imageNew
        , ((screenWidth - 190 >> 1) +(screenWidth == 176 ? 165:180)
	- 14), (screenHeight - 172 >> 1) + 164, 20);
        }
		
     }
        if (needReload) {
       if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
          graphics.drawString("Save game", screenWidth - font.stringWidth("Save game")>> 1, 34, 20);
       }
        } else {
       if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
          // This is centred on the width of "Save game". Both strings are 9 characters in a
          // monospace font, so the widths match.
          graphics.drawString("Load game", screenWidth - font.stringWidth("Save game")>> 1, 34, 20);
         }

    }
        // OK is offered only on a slot that has a date.
        if (!dateStrings[currentDateIndex].equals("0000/00/00")) {
            drawOkLabel(graphics);
        }
		
        drawBackLabel(graphics);
    }

protected void paintAbout(Graphics graphics) {
       drawTopImage(graphics);

       if (screenWidth == 176) {
          fillQuad(graphics,(screenWidth - 105 >> 1), 34, 105, 16, 1342177280);
       }

       if (screenWidth == 176) {
          fillQuad(graphics,10, 55, 156, 120, 1342177280);
       }

       if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
            graphics.setColor(16777215);
graphics.drawString("About", (screenWidth - font.stringWidth("About"))/2, 34, 
                                Graphics.LEFT | Graphics.TOP);
	   }
		  	
        // The text moves up by scrollSpeed on every paint. Once it passes -1000 (176 layout) or
        // -1200 (others), it restarts lower down at speed 1.
        drawCenteredLines(graphics, (screenWidth - 51) >> 1, aboutScrollY);
       aboutScrollY -= scrollSpeed;

       if (screenWidth == 176) {
		   
          if (aboutScrollY < -1000) {

                aboutScrollY = 70;
                scrollSpeed = 1;
          }
       } else if (aboutScrollY < -1200) {
       	aboutScrollY = 140;
        scrollSpeed = 1;
    }
		
		System.out.println("pos " + aboutScrollY);
        drawBackLabel(graphics);
	}

    int aboutScrollY;
    int scrollSpeed;

  protected void paintHelp(Graphics graphics) {

       drawTopImage(graphics);

       if (screenWidth == 176) {
          fillQuad(graphics,(screenWidth - 105 >> 1), 34, 105, 16, 1342177280);
       }

       if (screenWidth == 176) {
          fillQuad(graphics,10, 55, 156, 125, 1342177280);
       } else {
  fillQuad(graphics,30, 75, 180, 170, 1342177280);
       }
  
       if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
            graphics.setColor(16777215);
graphics.drawString("Help", (screenWidth - font.stringWidth("About"))/2, 34, 
                                Graphics.LEFT | Graphics.TOP);
	   }
		
		
       graphics.setColor(16777215);

       if (screenWidth == 176) {
          drawPage(graphics, 20, 60);
        drawBackLabel(graphics);

        // The arrows blink, showing only when blinkTick is even. The down arrow is drawn 5 px
        // above its clip, so it shows cursorImage3 from row 5 down, while the up arrow shows it
        // from row 0.
        if (this.canScrollUp() && blinkTick % 2 == 0) {

        	graphics.setClip(85, 53, 7, 6);
          graphics.drawImage(cursorImage3, 85, 53, 20);
           }

       if (this.canScrollDown() && blinkTick % 2 == 0) {
            graphics.setClip(85, 178, 7, 6);
            graphics.drawImage(cursorImage3, 85, 173, 20);
        }

        } else {
       drawPage(graphics, 51, 78);
        drawBackLabel(graphics);

        if (this.canScrollUp() && blinkTick % 2 == 0) {

        	graphics.setClip((screenWidth - cursorImage3.getWidth()) >> 1, 65, 7, 6);
          graphics.drawImage(cursorImage3, (screenWidth - cursorImage3.getWidth()) >> 1, 65, 20);
           }

       if (this.canScrollDown() && blinkTick % 2 == 0) {
            graphics.setClip((screenWidth - cursorImage3.getWidth()) >> 1, 250, 7, 6);
            graphics.drawImage(cursorImage3, (screenWidth - cursorImage3.getWidth()) >> 1, 245, 20);
        }

        }
    }

    protected void paintStyle(Graphics graphics) {
          drawTopImage(graphics);
          drawStartPanel(graphics);

	      int labelY = (screenHeight - fontHeight2 - 8) / 2;
          drawLabel(graphics,999, labelY, "第 " + (cooldown+1) + "Style", 0,0);

	      int rand = ((screenHeight - fontHeight2 - 8) / 2)+3;
          // The pair spans 67 + 16 + 20 + 17 = 120 px. On a 176 screen, pos = 28 and pos2 = 176 -
          // 28 - 17 = 131. On a 240 screen they are 60 and 163.
          int pos = (screenWidth - (67 + 16 + 20 +17)) / 2;
          int pos2 = (screenWidth - pos) - 17;
                    
		  if(selectedSide == 1){
             // This expects pageIndex in 0..5 and gives offsets of 0 to 3 px. Above 6 the offset
             // turns negative, for example pageIndex 7 gives -1.
             pos -= pageIndex < 4 ? pageIndex : 6 - pageIndex;
          }else if(selectedSide == 2){
	         pos2 += pageIndex < 4 ? pageIndex : 6 - pageIndex;
	       }
		   
		   graphics.setClip(pos, rand, 17, 15);
		   graphics.drawImage(arrowImage, pos, rand, 20);
		   
		   graphics.setClip(pos2, rand, 17, 15);
		   // Drawn 17 px left of the clip so the second arrow frame appears.
		   graphics.drawImage(arrowImage, pos2 - 17, rand, 20);
		   
		   drawBackLabel(graphics);
		   drawOkLabel(graphics);
    }
	
    protected void paintOptionsScreen(Graphics graphics) {
        drawTopImage(graphics);
        paintOptions(graphics);
    }

	public void paintOptions(Graphics graphics) {

       graphics.setClip(0, 0, screenWidth, screenHeight);
 


       if (screenWidth == 176) {
           fillQuad(graphics,(screenWidth - 105 >> 1), 34, 105, 16, 1342177280);
		   
           // The dying flag decides which of the two rows gets the 1358954495 fill. The top row
           // gets it when dying is false, the bottom row when it is true.
           fillQuad(graphics,(screenWidth - 144) / 2, (screenHeight - 82) / 2, 144, 40,dying ? 1342177280 : 1358954495);
       	   fillQuad(graphics,(screenWidth - 144) / 2, (screenHeight - 82) / 2 + 42, 144, 40, dying ? 1358954495 : 1342177280);
		   
		   graphics.setColor(16777215);
		   // The bars grow 3 px per step. editCountB drives the top row and editCountA the bottom,
		   // so a count of 10 draws 30 px.
		   graphics.fillRect((screenWidth - 144) / 2 + 41, (screenHeight - 82) / 2 + 28, 3 * editCountB, 4);
		   graphics.fillRect((screenWidth - 144) / 2 + 41, (screenHeight - 82) / 2 + 28 + 42, 3 * editCountA, 4);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 24, 21, 12);
		   graphics.drawImage(optionButtonImage, (screenWidth - 144) / 2 + 7 - (dying ? 46 : 0), (screenHeight - 82) / 2 + 24, 20);

		   graphics.setClip((screenWidth - 144) / 2 + 112, (screenHeight - 82) / 2 + 24, 24, 12);
		   graphics.drawImage(optionButtonImage, (screenWidth - 144) / 2 + 112 - 21 - (dying ? 46 : 0), (screenHeight - 82) / 2 + 24, 20);

		   graphics.setClip((screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 24 + 42, 21, 12);
		   graphics.drawImage(optionButtonImage, (screenWidth - 144) / 2 + 7 - (dying ? 0 : 46), (screenHeight - 82) / 2 + 24 + 42, 20);

		   graphics.setClip((screenWidth - 144) / 2 + 112, (screenHeight - 82) / 2 + 24 + 42, 24, 12);
		   graphics.drawImage(optionButtonImage, (screenWidth - 144) / 2 + 112 - 21 - (dying ? 0 : 46), (screenHeight - 82) / 2 + 24 + 42, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 6, 27, 16);
		   graphics.drawImage(switchIconImage, (screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 6 - (dying ? 16 : 0), 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 42 + 6, 27, 16);
		   graphics.drawImage(switchIconImage, (screenWidth - 144) / 2 + 7 - 27, (screenHeight - 82) / 2 + 42 + 6 - (dying ? 0 : 16), 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 38, (screenHeight - 82) / 2 + 25, 65, 10);
		   graphics.drawImage(optionLabelImage, (screenWidth - 144) / 2 + 38, (screenHeight - 82) / 2 + 25 - (dying ? 10 : 0),  20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 38, (screenHeight - 82) / 2 + 42 + 25, 65, 10);
		   graphics.drawImage(optionLabelImage, (screenWidth - 144) / 2 + 38, (screenHeight - 82) / 2 + 42 + 25 - (dying ? 0 : 10), 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 29, (screenHeight - 82) / 2 + 25, 8, 10);
		   // optionArrowImage is a strip of 8-px frames. Inactive-row arrows are shifted by 32. On
		   // the active row the arrow matching choiceIndex (1 left, 2 right) is shifted by 16.
		   // Right arrows take a further 8, so the right arrow of the active row with choiceIndex
		   // 2 shows the frame at 24.
		   graphics.drawImage(optionArrowImage, (screenWidth - 144) / 2 + 29 - (dying ? 32 : 0) - (dying ? 0 : (choiceIndex == 1 ? 16 : 0)), (screenHeight - 82) / 2 + 25, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 104, (screenHeight - 82) / 2 + 25, 8, 10);
		   graphics.drawImage(optionArrowImage, (screenWidth - 144) / 2 + 104 - 8 - (dying ? 32 : 0) - (dying ? 0 : (choiceIndex == 2 ? 16 : 0)), (screenHeight - 82) / 2 + 25, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 29, (screenHeight - 82) / 2 + 42 + 25, 8, 10);
		   graphics.drawImage(optionArrowImage, (screenWidth - 144) / 2 + 29 - (dying ? 0 : 32) - (dying ? (choiceIndex == 1 ? 16 : 0) : 0), (screenHeight - 82) / 2 + 42 + 25, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 104, (screenHeight - 82) / 2 + 42 + 25, 8, 10);
		   graphics.drawImage(optionArrowImage, (screenWidth - 144) / 2 + 104 - 8 - (dying ? 0 : 32) - (dying ? (choiceIndex == 2 ? 16 : 0) : 0), (screenHeight - 82) / 2 + 42 + 25, 20);
		   
		   // The 4-px knob follows the bar end at 40 + 3 * count. Its frame is shifted by 4 on the
		   // row that dying does not favour.
		   graphics.setClip((screenWidth - 144) / 2 + 40 + 3 * editCountB, (screenHeight - 82) / 2 + 24, 4, 12);
		   graphics.drawImage(itemImage, (screenWidth - 144) / 2 - (dying ? 4 : 0) + 40 + 3 * editCountB, (screenHeight - 82) / 2 + 24, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 40 + 3 * editCountA, (screenHeight - 82) / 2 + 42 + 24, 4, 12);
		   graphics.drawImage(itemImage, (screenWidth - 144) / 2 - (dying ? 0 : 4) + 40 + 3 * editCountA, (screenHeight - 82) / 2 + 42 + 24, 20);
		   
       }

        if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
          graphics.drawString("Options", (screenWidth - font.stringWidth("About"))/2, 34, 
                                Graphics.LEFT | Graphics.TOP);
	   }
 

        drawBackLabel(graphics);
        drawOkLabel(graphics);
	}
	
    protected void paintOpening(Graphics graphics) {
          drawTopImage(graphics);
          drawStartPanel(graphics);

          int rand = (screenHeight - fontHeight2 - 8) / 2;
          int[] pos = {40, 104};
		  // This overwrites the shared pageIndex field with a 0..5 cycle, which also changes what
		  // other screens that read pageIndex draw afterwards.
		  pageIndex = blinkTick % 6;
		  // cooldown indexes pos, so it must be 0 or 1. The nudge for pageIndex 0..5 runs
		  // 0,1,2,3,2,1 px, a back-and-forth bounce.
		  int arrowX = pos[cooldown] - (pageIndex < 4 ? pageIndex : 6 - pageIndex);
 
		  // The arrow is drawn 17 px left of its clip, so the second 17-px frame of arrowImage
		  // shows, the same frame as the right arrow in paintStyle.
		  graphics.setClip(arrowX-20, rand + 2, 17, 15);
		  graphics.drawImage(arrowImage, arrowX-20 - 17, rand + 2, 20);
		  
		  drawLabel(graphics,pos[0], rand, "Opening", 0, cooldown == 0 ? 1 :0);
		  drawLabel(graphics,pos[1], rand, "Pass", 0, cooldown == 1 ? 1 :0);

          drawBackLabel(graphics);
          drawOkLabel(graphics);
 
    }


}
