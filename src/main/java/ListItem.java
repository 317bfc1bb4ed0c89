/*
 * Draws one row of a menu list: either an animated lozenge sprite, or a coloured bar between two
 * lines, with a colon-suffixed label and body text that is wrapped, or marquee-scrolled when it is
 * too wide. initSprites must load the shared static sprites before any item is constructed,
 * because the constructor copies defaultSprite and measures iconSprite. setState picks a frame
 * sequence from stateFrames. tick advances the sequence and drives the appear and disappear
 * countdown. paint reads the current frame number to choose colours and, through fontFor and
 * styleFont, fonts. setText decides how many wrapped rows a tall item shows and where they sit.
 */
import javax.microedition.lcdui.Graphics;

/**
  * Represents a list item, formed by a graphic and a text label.
  */
public final class ListItem implements Colors {
	
	/** States */
	public byte state = 7;

	/** Animator */
	public Sprite animator;

	static {
		// Longer frame sequences, not used
		byte[][] longFrames = {
			{ 0, 1, 2 }, { 2 }, { 5 }, { 4 }, { 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2 }, { 3 }, { 0, 1, 2 }, { 0 },
			{ 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2 }, { 4 }
		};
	}

	/**
	 * Indexed by state. Each entry is the sequence given to the animator, and its values are frame
	 * numbers. Those numbers also index selectedColors, stateColors, stateIcons and
	 * GameCanvas.lozengeFrameHeights, so they must stay within 0 to 5.
	 */
	private static byte[][] stateFrames = {
		/* 0 */ { 0, 1, 2 },               // appear animation
		/* 1 */ { 2 },                     // appear finished
		/* 2 */ { 5 },                     // focused
		/* 3 */ { 4 },                     // pressed
		/* 4 */ { 3, 3, 2, 2 },
		/* 5 */ { 3 },
		/* 6 */ { 0, 1, 2 },               // disappear animation
		/* 7 */ { 0 },                     // disappeared
		/* 8 */ { 4, 4, 2, 2 },
		/* 9 */ { 4 },
	};

	/** State labels colors */
	private static int[] stateColors = {
		0xFFFFFF, 
		0xFFFFFF, 
		0xFFFFFF, 
		0x0,  // pressed state color 
		0x0, 
		0xFFFFFF
	};

	/** Selected item colors */
	private static int[] selectedColors = {
		0xF2BC0E, 
		0xF2BC0E, 
		0xF2BC0E, 
		0xFFFFFF, // pressed state color
		0xFFFFFF,
		0xF2BC0E
	};

	/**
	 * Every entry is 0, so the icon is drawn with frame 0 whatever the lozenge frame.
	 */
	private static byte[] stateIcons =
	{
		0, 0, 0, 0, 0, 0
	};
	
	/** Lozenge rows display calculation */
	public int visibleCount;
	/**
	 * paint draws lines[firstVisible] up to lines[firstVisible + visibleCount - 1], stopping early
	 * at the end of lines.
	 */
	public int firstVisible;
	private int itemWidth;
	public int itemHeight;
	private int lozengeSpacing;
	private int lozengeOffsetY;
	public int alignment;
	private byte kind;
	public boolean selected;

	/** Text label */
	public String text;
	public String[] lines;
	private String displayText;
	public int rowOffset = 0;
	
	/** General imagery */
	public static Sprite defaultSprite;
	public static Sprite iconSprite;
	private static ImageRegion lineImage;
	/**
	 * Counts up from 0 during the appear animation and down from 9 during the disappear animation.
	 * While it is between 1 and 6, paint draws the growing or shrinking centre line.
	 */
	private int frameCounter; // Animation step counter
	public int scrollOffset;
	public int posX;
	public int posY;
	private boolean scrolls;
	public boolean noIcon;
	public boolean disabled;
	public boolean checked;
	/**
	 * A 12-pixel margin, then the icon width, then a 4-pixel gap.
	 */
	private int textStartX; // Local X where the label text starts

	public boolean iconHideFlag = false;
	
	/**
	  * Creates a new list item of the given kind.
	  */
	public ListItem(
		String text,      // text label
		String subText,   // subtext (optional)
		int x,            // unused, items start at column 0
		int y,            // list item initial Y position
		int alignment,    // label alignment
		byte kind,        // item kind (lozenge, text list or divider)
		int lozengeHeight,
		Screen targetScreen)
	{
		/* Store some initial information */
		this.alignment = alignment;
		this.kind = kind;	
				
		/* Create animator from the static list item data */
		animator = new Sprite(defaultSprite);
		// Kind 1 spans the full draw width at the caller's height. Other kinds take the sprite's
		// size and show a single row.
		if (kind == 1)
		{
			this.itemWidth = GameCanvas.drawWidth;
			this.itemHeight = lozengeHeight;
		}
		else
		{
			this.visibleCount = 1;
			this.itemWidth = animator.getWidth();
			this.itemHeight = animator.getHeight();
		}
		/* Set item labels and position. */
		setText(text, subText, 0);
		// setText must run after the size is set, because kind 1 wraps and lays out text from
		// itemWidth and itemHeight. setText never reads its third argument.
		setPosition(0, y);
				
		// Needs iconSprite, so initSprites must have run first.
		textStartX = 12 + iconSprite.getWidth() + 4; 
	}

	/**
	  * Initializes the item sprites. Can used to dynamically load
	  * list item sprites when the game needs.
	  */
	public static void initSprites() {
		// Loads only once; later calls change nothing, even if the texts have changed since.
		if (defaultSprite == null) {
			if (QuizCanvas.texts == null) { // No texts loaded
				defaultSprite = new Sprite("lozenge_classic"); 
				QuizGame.lozengeStyle = 1;
			}
			else if(QuizCanvas.texts[0].equals("0"))
			{
				defaultSprite = new Sprite("lozenge");
				QuizGame.lozengeStyle = 0;
				// Java evaluates the right-hand side before assigning, so clearing the slot first
				// lets the old image be collected while the new one is decoded.
				defaultSprite.frames[2] = null;  //Clean before load
				defaultSprite.frames[2] = new ImageRegion(QuizCanvas.replacePngPalette(PackedResources.getBytesById(65573),PackedResources.getBytesById(65585)));
				defaultSprite.frames[3] = null; //Clean before load
				defaultSprite.frames[3] = new ImageRegion(QuizCanvas.replacePngPalette(PackedResources.getBytesById(65573),PackedResources.getBytesById(65586)));
				defaultSprite.frames[4] = new ImageRegion(PackedResources.getBytesById(65573));
				defaultSprite.frames[5] = null;//Clean before load
				defaultSprite.frames[5] = new ImageRegion(QuizCanvas.replacePngPalette(PackedResources.getBytesById(65573),PackedResources.getBytesById(65588)));
				defaultSprite.frames[6] = null;//Clean before load
				defaultSprite.frames[6] = new ImageRegion(QuizCanvas.replacePngPalette(PackedResources.getBytesById(65577),PackedResources.getBytesById(65589)));
				QuizGame.lozengeStyle = 0;
			} else {
				defaultSprite = new Sprite("lozenge_classic");
				QuizGame.lozengeStyle = 1;
			}
			
			lineImage     = new ImageRegion("line.png");
			iconSprite    = new Sprite("icon");
		}
	}

	/** Replaces a frame image of the default lozenge sprite */
	public static void setFrameImage(int frame, int type) {
		// Each type picks one resource combination for the given frame; any other type leaves the
		// frame as it was. defaultSprite must already be loaded.
		switch (type)
		{
		case 0:
			defaultSprite.frames[frame] = new ImageRegion(QuizCanvas.replacePngPalette(PackedResources.getBytesById(65573),PackedResources.getBytesById(65585)));
			break;
		case 1:
			defaultSprite.frames[frame] = new ImageRegion(QuizCanvas.replacePngPalette(PackedResources.getBytesById(65577),PackedResources.getBytesById(65586)));
			break;
		case 2:
			defaultSprite.frames[frame] = new ImageRegion(PackedResources.getBytesById(65577));
			break;
		case 3:
			defaultSprite.frames[frame] = new ImageRegion(QuizCanvas.replacePngPalette(PackedResources.getBytesById(65573),PackedResources.getBytesById(65588)));
			break;
		case 4:
			defaultSprite.frames[frame] = new ImageRegion(QuizCanvas.replacePngPalette(PackedResources.getBytesById(65573),PackedResources.getBytesById(65587)));
			break;
		default:
			break;
		}

	}

	/**
	  * Sets this list item position.
	  */
	public final void setPosition(int posX, int posY)
	{
		this.posX = posX;
		this.posY = posY;
		// The sprite offsets are shorts, so positions outside the short range wrap around.
		this.animator.offsetX = (short) posX;
		this.animator.offsetY = (short) posY;
	}

	/**
	  * Label
	  */
	public final void setText(String label, String body, int lozengeHeight)
	{
		this.text = label;
		
		// When text 102 is "fr", the colon gets spaces, giving " : ". A null label leaves
		// displayText null, and paint then skips both the label and the icon.
		displayText = label;
		if (displayText != null)
		{
			if (QuizCanvas.texts != null && QuizCanvas.texts[102].equals("fr")) {
				displayText += " : ";
			}
			else {
				displayText += ":";
			}
		}
		// A null body clears the rows and returns before any layout, so visibleCount and scrolls
		// keep their earlier values.
		if (null == body) {
			lines = null;
			return;
		}
		if (kind == 1)
		{
			/* Calculate how many text rows fit the item height */
			int availableHeight = this.itemHeight;
			lozengeSpacing = 6;
			lozengeSpacing -= 4;
			// With a height of 40 and a baseline of 10, the spacing is 2, so (40 - 2) / 12 gives 3
			// rows.
			this.visibleCount = (availableHeight - lozengeSpacing) / (BitmapFont.getBaseline(4) + lozengeSpacing);
			// The height left over after the rows is shared among visibleCount + 1 gaps: (40 - 30)
			// / 4 = 2.
			lozengeSpacing = (availableHeight - visibleCount * BitmapFont.getBaseline(4)) / (this.visibleCount + 1);

			if (QuizCanvas.gameScreens.dialog != null && QuizCanvas.gameScreens.dialog.suspended)
			{
				// While a dialog is suspended, the wrap width loses twice extraSprites[0].offsetY
				// plus 20 more pixels.
				this.lines = QuizCanvas.wrapText(body, itemWidth - 12 - (QuizCanvas.extraSprites[0].offsetY << 1) - 20, 4);
			} 
			else this.lines = QuizCanvas.wrapText(body, itemWidth - 12, 4);

			// Fewer wrapped lines than rows shrinks the row count, but the spacing keeps its
			// earlier value.
			if (this.lines.length < visibleCount) this.visibleCount = lines.length;

			// Centres the text block vertically. Two rows with baseline 10 and spacing 2 in a
			// height of 40 give (40 - 24 + 2) / 2 = 9.
			this.lozengeOffsetY = (availableHeight - visibleCount 
					* (BitmapFont.getBaseline(4) + lozengeSpacing) + lozengeSpacing) / 2;
		}
		else
		{
			this.lines = new String[1];
			this.lines[0] = body;

			// The text scrolls when it is wider than the item minus a 12-pixel margin on each
			// side. scrolls is never set back to false here.
			if (BitmapFont.textWidth(0, this.lines[0]) > itemWidth - 24)
			{
				scrolls = true;
			}
		}
	}

	/**
	  * Lozenge state handling
	  */
	public final void resetState(byte from) {
		// The argument is ignored; the item is always forced into state 9 at its first frame.
		state = 9;
		animator.setSequence(stateFrames[state]);
		animator.setFrame(0);
	}

	/**
	  * Lozenge state handling
	  */
	public final void setState(byte newState) {
		// A disappeared item does not start the disappear animation
		if (state == 7 && newState == 6) return;
		state = newState;
		animator.setSequence(stateFrames[state]);
		animator.setFrame(0);
		// An item that is hidden or about to appear starts invisible with the counter at 0. tick
		// makes it visible once the counter reaches 6.
		if(state == 0 || state == 7) {
			frameCounter = 0;
			animator.visible = false;
		} else {
			if (state == 6)
			{
				// Disappearing starts the counter at 9 and shows the last frame, so the sequence
				// runs backwards from there.
				frameCounter = 6 + stateFrames[6].length;
				animator.setFrame(stateFrames[6].length - 1);
			}
		}
	}

	public final int getItemWidth() {
		return itemWidth;
	}

	public final int getItemHeight() {
		return itemHeight;
	}

	public final void tick()
	{
		// Every tick cycles the frame index through the current sequence. States 0 and 6 then
		// override the frame with setFrame.
		animator.frameIndex++;
		if (animator.frameIndex >= animator.frameSequence.length) {
			animator.frameIndex = 0;
		}

		int frameStart = 6;

		switch (state)
		{
		// Counter values 1 to 5 give a negative index, so the sprite stays hidden while paint
		// grows the line. At 6 the sprite appears on frame 0, at 7 it shows frame 1, and at 8 the
		// index reaches 2 and the state becomes 1.
		case 0:
			frameCounter++;
			int index = frameCounter - frameStart;
			if (index == 0) {
				animator.visible = true;
			}
			if (index >= stateFrames[0].length - 1)
			{
				setState((byte) 1);
				return;
			} else {
				if (index >= 0) {
					animator.setFrame(index);
				}
			}
			break;

		// From 9 the counter falls to 8, 7 and 6, showing frames 2, 1 and 0. At 5 the sprite is
		// hidden, and once the counter goes below 0 the state becomes 7.
		case 6:
			frameCounter--;
			index = frameCounter - frameStart;
			if(index == -1) {
				animator.visible = false;
			} else {
				if (index >= 0) {
					animator.setFrame(index);
				}
			}
			if (frameCounter < 0) {
				setState((byte) 7);
				return;
			}
			break;
		}
	}

	public final void paint(Graphics g)
	{
		int targetY = posY + (itemHeight >> 1);
		int fy = stateFrames[state][animator.frameIndex];
		int divY = GameCanvas.lozengeFrameHeights[fy];
		if (state == 0 || state == 6) {
			// The line is clipped to 1 pixel high and centred horizontally. With itemWidth 120 and
			// a counter of 3, it is 60 pixels wide and starts at posX + 30.
			if (frameCounter > 0 && frameCounter <= 6) {
				int divWidth = (itemWidth * frameCounter) / 6;
				g.setClip(posX + ((itemWidth - divWidth) / 2), targetY, divWidth, 1);
				lineImage.draw(g, posX, targetY);
				g.setClip(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);
			}
		}

		QuizCanvas.setDrawColor(g, 0xFFFFFF);

		if (animator.visible)
		{
			// Disabled lozenges skip the sprite but still get their text. In the plain style, a
			// selected lozenge is drawn with frame 5.
			if (kind == 0) {
				if (!disabled) {
					if (selected && QuizGame.lozengeStyle == 0) {
						animator.paintFrame(g, 5, 0, 0);
					} else {
						animator.paint(g, 0, 0);
					}
				}
			} else {
				// The bar height scales with the current frame's height relative to frame 2, so it
				// grows during the animation. divX holds the bar's top Y.
				divY = (divY * itemHeight) / GameCanvas.lozengeFrameHeights[2];
				int divX = posY + ((itemHeight - divY) / 2);
				if (kind == 2) {
					QuizCanvas.setDrawColor(g, 0x0);
				} else {
					if (state == 2) {
						QuizCanvas.setDrawColor(g, 0x2880B8); // highlight color
					} else if (state == 3) {
						QuizCanvas.setDrawColor(g, 0xEFA400);
					} else {
						g.setColor(QuizCanvas.getPaletteColor(Integer.parseInt(QuizCanvas.getText(1))));
					}

				}
				// Normally fills the bar, draws lines on its top and bottom edges and clips the
				// text to the bar. Otherwise only the two lines are drawn, at fixed Y positions.
				if (!iconHideFlag)
				{
					g.fillRect(posX, divX, itemWidth, divY);
					lineImage.draw(g, posX, divX);
					lineImage.draw(g, posX, divX + divY);
					g.setClip(posX, posY + ((itemHeight - divY) / 2), itemWidth, divY);
				}
				else {
					lineImage.draw(g, posX, 19);
					lineImage.draw(g,posX, 20 + QuizGame.borderLozenge.height);
				}
			}
			int textX = posX;
			int textY = 0;
			// Kind 1 starts at the centred block offset; other kinds centre one row on targetY.
			if (kind == 1){
				textY = this.posY + this.lozengeOffsetY;}
			else {
				textY = targetY - (BitmapFont.getBaseline(4) / 2) + 1;
			}

			int alignmentFlags;
			if (alignment == 0) {
				textX += itemWidth / 2;
				alignmentFlags = Graphics.HCENTER | Graphics.TOP;
			}
			else {
				textX += textStartX; // Width do line + left align  
				alignmentFlags = Graphics.LEFT | Graphics.TOP;
			}
			if (kind == 2) {
				QuizGame.borderLozenge.draw(g, textX, targetY);
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			}

			// No text is drawn while the item is appearing or disappearing.
			if (state != 0 && state != 6)
			{
				if (displayText != null)
				{
					byte frame = stateFrames[state][animator.frameIndex];
					if (!noIcon)
					{
						iconSprite.paintFrame(
								g, 
								stateIcons[frame], 
								posX + 12, 
								this.posY + (this.itemHeight - iconSprite.getHeight()) / 2 + 1);
					}

					// The label is always left-aligned at textStartX, in the selected colour and
					// the label font, whatever the alignment.
					QuizCanvas.setDrawColor(g, selectedColors[frame]);
					int fontId = fontFor(frame, true);
					BitmapFont.drawText(fontId, g, displayText, posX + textStartX, textY + rowOffset, Graphics.LEFT | Graphics.TOP);

					// With alignment 1, the body starts after the label's width plus 4 pixels.
					if (alignment == 1)
					{
						textX += BitmapFont.textWidth(4, displayText) + 4;
					}
				}

				if (lines != null)
				{
					int i = 0;
					int frame = stateFrames[state][animator.frameIndex];
					QuizCanvas.setDrawColor(g, stateColors[frame]);
					int font = fontFor(frame, false);
					// Selected items use the frame-6 style font; kind 1 always uses font 4.
					if (selected) {
						font = fontFor(6, false);
					}
					if (kind == 1) {
						font = 4;
					}
					i = firstVisible;

					for (int k = firstVisible + visibleCount; i < k; i++) {
						if (i >= lines.length) { break; }
						// Marquee scrolling applies only while ProfileSlots.currentForm is set. A
						// scrolling item that is not selected, or is disabled, draws no body text
						// in that case.
						if (ProfileSlots.currentForm != null) {
							if (selected && !disabled && scrolls) {
								// Moves 3 pixels per paint and wraps at twice the text width minus
								// 3, so a 100-pixel text resets at 197.
								scrollOffset += 3;
								if (scrollOffset >= (BitmapFont.textWidth(0, lines[0]) << 1) - 6 + 3) {
									scrollOffset = 0;
								}
								g.setClip(12, textY - 1, itemWidth - 24, divY);

								BitmapFont.drawText(font, g, lines[i], GameCanvas.screenWidth - 12 - scrollOffset, textY + rowOffset, Graphics.LEFT | Graphics.TOP);
								
							} else if (!scrolls) 
								BitmapFont.drawText(font, g, lines[i], textX, textY + rowOffset, alignmentFlags);
						} else BitmapFont.drawText(font, g, lines[i], textX, textY + rowOffset, alignmentFlags);
						
						// Each row moves down by the baseline plus the spacing computed in
						// setText.
						textY += BitmapFont.getBaseline(4) + lozengeSpacing;
					}
				}
			}
			// Restores the full-view clip that the bar and marquee narrowed.
			g.setClip(0, 0, GameCanvas.viewWidth, GameCanvas.viewHeight);

		}
	}

	public final int currentFont() {
		return fontFor(stateFrames[state][animator.frameIndex], false);
	}

	/**
	 * Without bitmap fonts the result is always 4, and the classic style also gives 4. With no
	 * texts loaded, a fixed table applies, and unlisted frames give 0. Otherwise frames 0 to 6
	 * read a style id from texts 1 to 5, and any other frame gives 0.
	 */
	private int fontFor(int frame, boolean label) {
		if (GameCanvas.bitmapFontsEnabled) {
			int fontId = 0;

			if (QuizCanvas.texts == null) {
				switch (frame) {
				case 0:
					fontId = 4;
					break;
				case 1:
					fontId = 4;
					break;
				case 2:
					fontId = 4;
					break;
				case 3:
					fontId = 6;
					break;
				case 4:
					fontId = 5;
					break;
				case 5:
					fontId = 4;
					break;
				}
				return fontId;
			} else if (QuizGame.lozengeStyle == 1) return 4; // Return if is classic style
			int classicID = 0;
			switch (frame)
			{
			case 0: classicID = Integer.parseInt(QuizCanvas.getText(1)); break;
			case 1: classicID = Integer.parseInt(QuizCanvas.getText(1)); break;
			case 2: classicID = Integer.parseInt(QuizCanvas.getText(1)); break;
			case 3: classicID = Integer.parseInt(QuizCanvas.getText(2)); break;
			case 4: classicID = Integer.parseInt(QuizCanvas.getText(3)); break;
			case 5: classicID = Integer.parseInt(QuizCanvas.getText(4)); break;
			case 6: classicID = Integer.parseInt(QuizCanvas.getText(5)); break;
			default: return 0;
			}
			return styleFont(classicID, label);

		}

		return 4;

	}

	/**
	 * Labels use the second table. Unknown style ids, and disabled bitmap fonts, fall back to 4.
	 */
	private static int styleFont(int styleId, boolean label)
	{
		int fontId = 4;
		if (GameCanvas.bitmapFontsEnabled) {
			if (!label) {
				switch (styleId) {
				case 0: return fontId = 4;
				case 1: return fontId = 6;
				case 2: return fontId = 5;
				case 3: return fontId = 7; 
				case 4: return fontId = 7;
				case 5: return fontId = 15;
				}
			} else {
				switch (styleId) {
				case 0: return fontId = 8;
				case 1: return fontId = 10;
				case 2: return fontId = 9;
				case 3: return fontId = 7;
				case 4: return fontId = 7;
				case 5: return fontId = 15;
				}
			}
		}
		return fontId;
	}

}
