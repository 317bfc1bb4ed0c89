/*
 * Provides the game's full-screen canvas, which reports a fixed 128 by 160 size, and static
 * helpers that other classes call. keyToAction turns device key codes into single-bit action
 * flags, and soundCommand passes numbered sound requests to SoundPlayer. vibrate2 handles
 * vibration, and runStringCommand handles the bitmap-font switch and platform requests. Show and
 * hide notifications resume or pause QuizCanvas, and hiding also stops sound. The static tables
 * describe sixteen fonts by index, and paint draws nothing.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Colors {

    /**
     * The constructor fills these from the overridden getWidth and getHeight, so after
     * construction they hold 128 and 160.
     */
    public static int screenWidth;
	public static int screenHeight;

	/** Off when the language's texts[164] is not "1": the system fonts draw all text */
	public static boolean bitmapFontsEnabled = true;

	/**
	 * Sixteen entries, one per font index, the same count as fontKinds and fontTypes; every entry
	 * is the same small plain system font.
	 */
	public static final Font[] fonts = new Font[] {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)};

	/**
	 * Sixteen pairs: every even index holds -1 and every odd index holds 0.
	 */
	public static final int[] keyPairs = new int[32];

	static {
		keyPairs[0] = -1;
		keyPairs[1] = 0;
		keyPairs[2] = -1;
		keyPairs[3] = 0;
		keyPairs[4] = -1;
		keyPairs[5] = 0;
		keyPairs[6] = -1;
		keyPairs[7] = 0;
		keyPairs[8] = -1;
		keyPairs[9] = 0;
		keyPairs[10] = -1;
		keyPairs[11] = 0;
		keyPairs[12] = -1;
		keyPairs[13] = 0;
		keyPairs[14] = -1;
		keyPairs[15] = 0;
		keyPairs[16] = -1;
		keyPairs[17] = 0;
		keyPairs[18] = -1;
		keyPairs[19] = 0;
		keyPairs[20] = -1;
		keyPairs[21] = 0;
		keyPairs[22] = -1;
		keyPairs[23] = 0;
		keyPairs[24] = -1;
		keyPairs[25] = 0;
		keyPairs[26] = -1;
		keyPairs[27] = 0;
		keyPairs[28] = -1;
		keyPairs[29] = 0;
		keyPairs[30] = -1;
		keyPairs[31] = 0;
	}

	/** Per font: 1 a system font, 0 bitmap glyphs, -1 none */
	public static int[] fontKinds = new int[] {1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1,
		1};
	/** Per font: the font whose metrics and glyphs draw it */
	public static int[] fontTypes = new int[] {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 11, 11, 13, 4,
		4};

	/** Per glyph set: the resource ids of its atlas and of its metrics */
	public static final int[] glyphSetResources = new int[] {-1, -1, -1, -1, -1, -1, -1, -1, 131072, 131073, -1,
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 131072, 131073, 131072, 131073, 131072, 131073, -1, -1,
		-1, -1};

	/** Per font: its system font or glyph set, and the resource id of its palette or -1 */
	public static final int[] fontSources = new int[] {0, -1, 1, -1, 2, -1, 3, -1, 4, -1, 5, -1, 6, -1, 7, -1,
		8, -1, 9, -1, 10, -1, 11, 131081, 12, 131077, 13, 131079, 14, -1, 15, -1};

	/** Height of the lozenge in each frame of its animation */
	public static final byte[] lozengeFrameHeights = new byte[] {5, 11, 17, 17, 17, 17};

	/**
	 * The constructor starts drawWidth, drawHeight, viewWidth and viewHeight equal to the screen
	 * size.
	 */
	public static int drawWidth;

    public static int drawHeight;
	public static int viewWidth;
    public static int viewHeight;
	/**
	 * Index 0 gates playback in soundCommand id 3 and index 1 gates vibrate2; the other two are
	 * not read in this class.
	 */
	public static boolean[] optionFlags = new boolean[] {true, true, true, true};

	public static String[] menuLabels;

	public static Main app;

	public static final int centerY = GameCanvas.screenHeight / 2 + 7;
	/**
	 * While true, showNotify and hideNotify return at once, so the game is neither paused nor
	 * resumed and sound is not stopped.
	 */
	public static boolean ignoreNotify = false;

	public static int backKeyCode = -11;
	public static int clearKeyCode = -8;

	public static boolean ignoreBackAndClear = true;

	static {
		String[] digits = new String[] {
			"2", "8", "4", "6", "1", "3", "7", "9"};
	}

	/**
	 * Stores the window in the static app, then copies the fixed screen size into every width and
	 * height field.
	 */
	public GameCanvas(Main window) {
		setFullScreenMode(true);

        app = window;
		screenWidth = getWidth();
		screenHeight = getHeight();
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		drawHeight = viewHeight;
		drawWidth = viewWidth;
	}

	
    /**
     * Returns a constant whatever the real display is, so all sizes derived here assume a
     * 128-pixel width.
     */
    @Override
	public int getWidth() {
		return 128;
	}

	
    @Override
	public int getHeight() {
		return 160;
	}

	/**
	 * Ignores null and calls setCurrent only when next is not already shown.
	 */
	public final void setDisplay(Displayable next) {
		if (next == null) {
			return;
		}
		Display d = Display.getDisplay(Main.instance);
		Displayable current = d.getCurrent();

		if (current != next) {
			d.setCurrent(next);
		}
	}

    /**
     * Shows the current QuizCanvas screen again, if there is one, before clearing the pause flag.
     */
    @Override
	public void showNotify() {
		if (ignoreNotify) {
			return;
		}

		if (QuizCanvas.currentScreen != null) {
            QuizCanvas.currentScreen.show();
        }

        QuizCanvas.paused = false;
	}

    /**
     * Stops the sound with command 1 and sets both interrupted and paused so the game can resume
     * later.
     */
    @Override
	protected void hideNotify() {
		if (!ignoreNotify) {
			soundCommand(1, 0);
            QuizCanvas.wasInterrupted = true;
            QuizCanvas.paused = true;
		}
	}
    
    @Override
	public void paint(Graphics graphics) {
	}
    
    
	/**
	 * Vibrates only when QuizCanvas.vibrationAllowed and optionFlags[1] are both true; any
	 * exception from the display is swallowed.
	 */
	public static void vibrate2(int duration) {

		try {
			if (QuizCanvas.vibrationAllowed && optionFlags[1]) {
				Display.getDisplay(Main.instance).vibrate(duration);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Same as soundCommand(id, 0).
	 */
	public static int soundCommand(int id) {
		return soundCommand(id, 0);
	}

	/** 0 plays the last sound again, 1 stops it, 2 answers 1 while one plays, 3 plays sound value when sound is on */
	public static int soundCommand(int id, int value) {
		// When sound is not allowed, every id returns 0 without touching SoundPlayer; unknown ids
		// also return 0.
		if (QuizCanvas.soundAllowed) {
			switch (id) {
				case 2:
					return SoundPlayer.isPlaying() ? 1 : 0;
				case 0:
					SoundPlayer.start();
					return 0;
				case 1:
					SoundPlayer.stop();
					return 0;
				case 3:
					if (optionFlags[0]) {
                        SoundPlayer.play(value);
                    }
					return 0;
				default:
					return 0;
			}
		}
		return 0;
	}

	/**
	 * Id 1 turns bitmap fonts on only for the exact string "1", id 0 passes value to
	 * platformRequest, other ids do nothing; the result is always 0.
	 */
	public static int runStringCommand(int id, String value) throws ConnectionNotFoundException {

		switch (id) {
			case 1:
				bitmapFontsEnabled = value.equals("1");
				break;
			case 0:
				QuizCanvas.midlet.platformRequest(value);
				break;
		}
		return 0;
	}

    /**
     * Returns one bit per action: up 1, down 2, left 4, right 8, fire 16, left soft key 64, right
     * soft key 128, keys 1, 3, 7, 9 and star 256 to 4096, and 8192 for any other key.
     */
    public final int keyToAction(int keyCode) {
        // map alternative soft key codes onto the standard ones
        if (keyCode == 6) {
            keyCode = -6;
        } else if (keyCode == 7) {
            keyCode = -7;
        }

        // Key 5 is tested before translation, so it always gives fire; a key translated to
        // KEY_NUM5 is not caught here and falls through to getGameAction.
        if (keyCode == KEY_NUM5) {
            return 16;
        } else if (keyCode == -6
                || (QuizCanvas.leftKeyCode != -1 && keyCode == QuizCanvas.leftKeyCode)) {
            // A custom soft key code of -1 means none is set; softkeysReversed swaps the two soft
            // key results.
            return QuizCanvas.softkeysReversed ? 128 : 64; 

        } else if (keyCode == -7
                || (QuizCanvas.rightKeyCode != -1 && keyCode == QuizCanvas.rightKeyCode)) {
            return QuizCanvas.softkeysReversed ? 64 : 128;

        } else if (QuizCanvas.keyTransEnabled) {

            // keyTranslation holds flat pairs of from and to codes and the first match wins; a
            // pair of code k and KEY_NUM6 makes key k return 8 below.
            for (int i = 0; i < QuizCanvas.keyTranslation.length; i += 2) {
                if (QuizCanvas.keyTranslation[i] == keyCode) {
                    keyCode = QuizCanvas.keyTranslation[i + 1];
                    break;
                }
            }
        }

        // Digit keys are tested before getGameAction, so a keypad digit gives its fixed bit even
        // if the device also maps it to a game action.
        if (keyCode == KEY_NUM2) {
            return 1;

        } else if (keyCode == KEY_NUM8) {
            return 2;

        } else if (keyCode == KEY_NUM4) {
            return 4;

        } else if (keyCode == KEY_NUM6) {
            return 8;

        } else if (keyCode == KEY_NUM1) {
            return 256;

        } else if (keyCode == KEY_NUM3) {
            return 512;

        } else if (keyCode == KEY_NUM7) {
            return 1024;

        } else if (keyCode == KEY_NUM9) {
            return 2048;

        } else if (keyCode == KEY_STAR) {
            return 4096;
        }
        // Remaining keys fall back to the device's game action mapping, which uses the same bits
        // as keys 2, 8, 4, 6 and 5.
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16;
        }
        return 8192;
	}
}
