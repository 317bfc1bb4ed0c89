/*
 * Runs a MIDP quiz game on a background thread that the constructor starts. The thread calls tick
 * about every 50 ms and then repaints synchronously. A static state integer selects both what tick
 * does and what paint draws. Startup runs in state 0: it reads application properties, loads
 * fonts, saved data and language texts, then opens a sound menu or goes to the splash (state 5),
 * then a loading screen (state 2), then screen-driven play (state 100), where a Screen object
 * ticks and renders. Key events become bitmasks that tick and the screens consume. Record-store
 * persistence, text lookup and wrapping, and PNG palette replacement are shared static helpers.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class QuizCanvas extends GameCanvas implements Runnable, CommandListener {
    /**
     * Raised when idle detection fires; while it stays true, each tick polls soundCommand(2) until
     * that call returns nonzero.
     */
    private boolean idle = false;
    /**
     * Consumed at the top of each run loop. Unless the state is 11, it clears input, refreshes the
     * screens and, when texts are loaded, parks the game in state 4 with the old state saved.
     */
    public static boolean stateChanged;
    /**
     * One-shot suppression of idle detection. initGame arms it so the first detection is
     * swallowed; finishLoading clears it while the loading screen waits.
     */
    public static boolean idleBlocked;
    private static boolean sceneReady = false;
    public static boolean running;
    /**
     * When true, run skips tick but keeps sleeping; showLoadingScreen resets it to false.
     */
    public static boolean suspended = false;
    public static boolean paused = false;
    public static boolean wasInterrupted = false;
    private long lastTickTime;
    /**
     * When not -1, leaving state 4 passes this value to soundCommand(3, ...).
     */
    public static int pendingCommand = -1;
    /**
     * Stored in the save record; initGame seeds it from vibrationAllowed before loadSaveData may
     * overwrite it.
     */
    private static boolean vibrationOn = true;
    public static boolean soundOn = true;

    public static Display display;
    public static Main midlet;
    /**
     * The single canvas. Static helpers repaint through it, and loadTextResource loads resources
     * through its class.
     */
    private static QuizCanvas instance;
    /**
     * Used by randomIndex. randomInt uses seededRandom instead, so reseeding through setRandomSeed
     * does not affect this one.
     */
    private static Random random = new Random();
    public static int frameCount;
    private int lastSplashTime;

    public static ImageRegion[] buttonSprites;
    public static ImageRegion[] extraSprites;
    /**
     * States handled here: 0 init, 2 loading screen waiting for a key, 3 and 200 plain loading
     * message, 4 key prompt after an interruption, 5 splash, 11 message from texts[126], 30 demo
     * painting, 40 demo check, 100 screen-driven. Other values only advance frameCount.
     */
    public static int state = -1;
    /**
     * The state that a key press in state 4 returns to.
     */
    public static int previousState;

    private static boolean isFrench = false;

    /**
     * Set from a property. paint then draws into backBuffer, which is created lazily at screen
     * size, and copies it to the real Graphics at the end.
     */
    private static boolean doubleBuffer = false;
    private Image backBuffer;
    public static Screen currentScreen;
    private static int tickCount = 0;
    private int spare;
    public static boolean cheatsEnabled = false;
    public static boolean vibrationAllowed;
    public static boolean soundAllowed;
    public static int soundVolume;
    public static int rightKeyCode = -1;
    public static int leftKeyCode = -1;
    public static boolean keyTransEnabled = false;
    /**
     * A gap between ticks, in milliseconds, longer than this counts as an interruption; 0 disables
     * detection.
     */
    public static int idleThreshold = 0;
    public static int clockSpeed = 0;
    /**
     * Extra milliseconds slept after each frame, taken from a property; 0 adds nothing.
     */
    private static int tickSleep = 0;

    /**
     * Number in the next brandN.png that showSplash loads; only 0 and 1 are tried.
     */
    private static int splashStage;
    private static ImageRegion brandSprite;
    private static ImageRegion tflSprite;
    private static ImageRegion presentsSprite;
    /**
     * True only for the first splash image. showSplash clears it once a previous brand image
     * existed, so later images are drawn on black.
     */
    private boolean whiteSplash;

    private ImageRegion logoSprite;
    private ImageRegion stripSprite;
    private ListItem loadingLabel;
    private String[] menuItems;
    static QuizGame gameScreens;
    public static boolean softkeysReversed;
    private static String playerName = "";
    public static int saveCounter;
    private static Random seededRandom = new Random(System.currentTimeMillis());
    public static String[] texts;
    private static String langFile;
    /**
     * Action bits of keys currently held: set on press, cleared on release.
     */
    private static int pressedKeys;
    /**
     * Action bits gathered since the last consume. Consuming clears it entirely, so a press is
     * seen even after its release.
     */
    public static int keyBuffer;
    public static int lastKeyCode;
    /**
     * Defaults to 50 zeros and is replaced only by a valid Glu-Key-Trans list parsed in initGame.
     */
    public static int[] keyTranslation = new int[50];
    private static boolean initFlag = false;
    /**
     * Strings carried in the save record between the player name and saveExtra.
     */
    public static Vector saveList = new Vector();
    public static String saveExtra = "";
    public static byte[] rawData;

    /**
     * Makes the canvas current and starts the game thread. run sets state 0, so all loading
     * happens in the first tick on that thread rather than on the UI thread.
     */
    public QuizCanvas(Main midlet) {
        super(midlet);
        this.whiteSplash = true;
        this.spare = 0;
        this.backBuffer = null;

        QuizCanvas.midlet = midlet;
        instance = this;
        sceneReady = false;

        display = Display.getDisplay(midlet);
        display.setCurrent(this);

        Thread t = new Thread(this);
        t.start();

    }

    /**
     * running must be set before the loop test, because stopRunning clears it to end the loop.
     * After the loop, sound is stopped and the midlet is destroyed.
     */
    public final void run() {
        running = true;
        state = 0;

        try {
            // Game loop
            while (running) {
                long start = System.currentTimeMillis();

                try {
                    // The stop command runs only when entering state 4 for the first time. If
                    // texts is still null, the state is left as is, because state 4 paints
                    // texts[43].
                    if (stateChanged) {
                        stateChanged = false;
                        if (state != 11) {
                            clearInput();
                            sceneReady = false;

                            if (gameScreens != null) {
                                gameScreens.refresh();
                            }

                            if (state != 4) {
                                GameCanvas.soundCommand(1);
                                if (texts != null) {
                                    previousState = state;
                                    state = 4;
                                }
                            }
                        }
                    }

                    // If a tick takes 30 ms, the sleep adds 20 ms for a 50 ms frame. At 45 ms or
                    // more, a fixed 5 ms sleep still yields to the UI thread.
                    if (!suspended) {
                        this.tick();
                    }

                    long elapsed = System.currentTimeMillis() - start;
                    if (elapsed < 45L) {
                        Thread.sleep(50L - elapsed);
                    } else {
                        Thread.sleep(5L);
                    }

                    if (tickSleep > 0) {
                        Thread.sleep(tickSleep);
                    }
                } catch (Exception exc) {
                }
            }

            GameCanvas.soundCommand(1);
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        } catch (Exception exc) {
        }
    }

    // One frame of game logic followed by an immediate repaint
    private void tick() {
        try {
            // Example with threshold 1000: if the thread was stopped and the next tick comes 1500
            // ms later, stateChanged is raised. States 0, 3 and 4 are exempt. lastTickTime is
            // refreshed on every tick either way.
            if (idleThreshold > 0) {
                long time = System.currentTimeMillis();
                if (!stateChanged && state != 3 && state != 4 && state != 0) {
                    stateChanged = time - lastTickTime > idleThreshold;
                    idle = stateChanged;
                    // An armed idleBlocked cancels exactly one detection and disarms itself.
                    if (idleBlocked && stateChanged) {
                        stateChanged = false;
                        idle = false;
                        idleBlocked = false;
                    }
                }

                lastTickTime = time;
            }

            // Outside states 3 and 4 this poll can run twice in one tick, and idle stays true
            // until soundCommand(2) returns nonzero.
            if (idle && state != 3 && state != 4) {
                idle = GameCanvas.soundCommand(2) == 0;
            }

            if (idle) {
                idle = GameCanvas.soundCommand(2) == 0;
            }

            switch (state) {
                case 0:
                    this.initGame();
                    frameCount++;
                    break;
                case 2:
                    finishLoading();
                    frameCount++;
                    break;
                case 3:
                case 30:
                default:
                    frameCount++;
                    break;
                case 4:
                    // Any key resumes the saved state, replays pendingCommand if set, and clears
                    // input so that key does nothing in the resumed state.
                    if (consumeKeyPress()) {
                        state = previousState;
                        if (pendingCommand != -1) {
                            GameCanvas.soundCommand(3, pendingCommand);
                        }

                        clearInput();
                        if (gameScreens != null) {
                            gameScreens.refresh();
                            gameScreens.needsRepaint = true;
                        }
                    }

                    frameCount++;
                    break;
                case 5:
                    showSplash(false);
                    frameCount++;
                    break;
                // In demo mode it shows the loading message and moves DemoScreen on while the
                // canvas state stays 40. Otherwise it switches to state 10, which only counts
                // frames.
                case 40:
                    if (DemoScreen.isDemo()) {
                        showLoadingScreen();
                        DemoScreen.setState(3);
                        frameCount++;
                    } else {
                        state = 10;
                        frameCount++;
                    }
                    break;
                case 100:
                    if (currentScreen != null) {
                        currentScreen.tick();
                        // A finished text entry is handled after the screen's tick. A name that
                        // matches an existing profile opens the exit menu. The break there leaves
                        // the whole state switch, so Dialog.reset and frameCount++ are skipped for
                        // that tick. Input type 0 stores the name in the current slot, saves
                        // profiles and returns to the main menu.
                        if (Dialog.inputType != -1 && (playerName = Dialog.getInputText()) != null) {
                            if (ProfileSlots.hasProfileNamed(playerName)) {
                                gameScreens.showExitMenu();
                                break;
                            }

                            switch (Dialog.inputType) {
                                case 0:
                                    ProfileSlots.profileNames[ProfileSlots.currentSlot] = playerName;
                                    ProfileSlots.saveProfiles();
                                    setScreen(QuizGame.mainMenu);
                                    break;
                                default:
                                    break;
                            }

                            Dialog.reset();
                        }
                    }

                    frameCount++;
            }
        } catch (Exception exc) {
        }

        // Runs even if the switch threw, so every tick ends with a completed paint.
        repaintNow();
    }

    public final void paint(Graphics graphics) {
        Graphics target;

        // The back buffer is drawn into only when the double-buffer property was true.
        if (doubleBuffer) {
            if (backBuffer == null) {
                backBuffer = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            target = backBuffer.getGraphics();
        } else {
            target = graphics;
        }

        try {
            switch (state) {
                default:
                    break;
                case 2:
                    // Subtraction binds tighter than the shift, so screenWidth - w >> 1 centres.
                    // For example, width 176 and a logo 100 wide give x = 38. The strip sits flush
                    // with the bottom edge.
                    if (QuizGame.backgroundPicture != null) {
                        QuizGame.backgroundPicture.draw(target, 0, 0);
                        if (stripSprite != null) {
                            stripSprite.draw(target, 0, GameCanvas.screenHeight - stripSprite.height);
                        }

                        logoSprite.draw(target, GameCanvas.screenWidth - logoSprite.width >> 1, 22);
                        loadingLabel.paint(target);
                    } else {
                        fillScreen(target, 20333);
                        if (stripSprite != null) {
                            stripSprite.draw(target, 0, GameCanvas.screenHeight - stripSprite.height);
                        }

                        logoSprite.draw(target, GameCanvas.screenWidth - logoSprite.width >> 1, 22);
                        loadingLabel.paint(target);
                    }

                    int height = BitmapFont.getLineHeight(0);
                    // frameCount & 4 flips every four frames, so at 50 ms per frame the prompt
                    // blinks roughly every 200 ms, and only while the label is in state 1.
                    if ((loadingLabel.state == 1) && ((frameCount & 4) != 0)) {
                        BitmapFont.drawTextCentered(target, texts[43], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - (height << 1) + 3, 17);
                    }

                    if (DemoScreen.isDemo()) {
                        BitmapFont.drawText(0, target, texts[125], GameCanvas.screenWidth >> 1, 120, 17);
                    }
                    break;
                case 3:
                case 200:
                case 40:
                    fillScreen(target, 0);
                    BitmapFont.loadFont(4);
                    // texts is still null during the first loading paints, so "..." is drawn
                    // instead of texts[41].
                    BitmapFont.drawText(4, target, texts == null ? "..." : texts[41], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - BitmapFont.lineHeight[0] >> 1, 17);
                    break;

                case 4:
                    fillScreen(target, 0);
                    // Without bitmap fonts, font 1 is drawn after setting the colour to white
                    // explicitly.
                    if (!GameCanvas.bitmapFontsEnabled) {
                        target.setColor(16777215);
                        BitmapFont.drawText(1, target, texts[43], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - BitmapFont.lineHeight[0] >> 1, 17);
                    } else {
                        BitmapFont.drawText(4, target, texts[43], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - BitmapFont.lineHeight[0] >> 1, 17);
                    }
                    break;
                case 5:
                    if (whiteSplash) {
                        fillScreen(target, 16777215);
                    } else {
                        fillScreen(target, 0);
                    }

                    // On the first French splash image the three sprites are stacked and centred
                    // together. With height 220, tfl 40, brand 60 and presents 20, the top is
                    // (220-60-40-10)>>1 = 55, brand starts at 95, and presents starts at 95+60+10
                    // = 165.
                    if (isFrench && splashStage == 1) {
                        if ((brandSprite != null) && (tflSprite != null) && (presentsSprite != null)) {
                            height = (GameCanvas.screenHeight - brandSprite.height - tflSprite.height - (presentsSprite.height >> 1)) >> 1;
                            tflSprite.draw(target, GameCanvas.screenWidth - tflSprite.width >> 1, height);
                            height += tflSprite.height;
                            brandSprite.draw(target, GameCanvas.screenWidth - brandSprite.width >> 1, height);
                            height += brandSprite.height + (presentsSprite.height >> 1);
                            presentsSprite.draw(target, GameCanvas.screenWidth - presentsSprite.width >> 1, height);
                        }
                    } else if (brandSprite != null) {
                        brandSprite.draw(target, GameCanvas.screenWidth - brandSprite.width >> 1, GameCanvas.screenHeight - brandSprite.height >> 1);
                    }

                    // Bit 8 makes drawSoftKeys draw buttonSprites[6] on the left, or on the right
                    // when softkeysReversed.
                    drawSoftKeys(target, 8);

                    break;
                case 11:
                    fillScreen(target, 0);
                    BitmapFont.drawText(4, target, texts[126], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - BitmapFont.lineHeight[0] >> 1, 17);
                    break;
                case 100:
                    if (currentScreen != null) {
                        currentScreen.render(target);
                        // While a text input is open, the active menu is flagged and the dialog is
                        // drawn 80 pixels below the vertical centre.
                        if (Dialog.inputType != -1) {
                            gameScreens.activeMenu.dialogShown = true;
                            Dialog.paint(target, GameCanvas.centerY + 80);
                        }
                    }
                    break;
                case 30:
                    DemoScreen.paint(target);
                    break;
            }

            // Only when the Glu-Cheats-Enable property is "true" are the answer and each option
            // drawn in red at the top left, 15 pixels apart, over any question.
            if (cheatsEnabled && QuizGame.inQuestion && (Question.answerText != null) && (Question.questionText != null)) {
                target.setColor(0xFF0000);
                target.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                target.drawString(Question.answerText, 0, 0, 0);

                for (int i = 0; i < Question.options.length; i++) {
                    target.drawString(Question.options[i], 0, (i + 1) * 15, 0);
                }
            }
        } catch (Exception e) {
        }

        // The base class paints after the state drawing, so its output lies on top. Anchor 20 is
        // TOP|LEFT for the final copy.
        super.paint(target);
        if (doubleBuffer) {
            graphics.drawImage(backBuffer, 0, 0, 20);
        }
    }

    // GAME INIT
    private void initGame() {
        // The property is a signed pixel adjustment applied to all three height fields. Because -1
        // means absent, a variance of exactly -1 is ignored.
        int resVariance = getIntProperty("Glu-Canvas-Variance");
        if (resVariance != -1) {
            int newHeight = GameCanvas.screenHeight + resVariance;
            GameCanvas.screenHeight = newHeight;
            GameCanvas.viewHeight = newHeight;
            GameCanvas.drawHeight = newHeight;
        }

        showLoadingScreen();

        // After split(9), drawSoftKeys reads indices 0, 1, 2, 6 and 7 of this array.
        buttonSprites = new ImageRegion(PackedResources.getBytesById(65583)).split(9);

        // Loads font ids 0 through 15 up front.
        for (int i = 0; i < 0x10; i++) {
            BitmapFont.loadFont(i);
        }

        if (getIntProperty("Glu-Right-Key-Code") != -1) {
            rightKeyCode = getIntProperty("Glu-Right-Key-Code");
        }

        if (getIntProperty("Glu-Left-Key-Code") != -1) {
            leftKeyCode = getIntProperty("Glu-Left-Key-Code");
        }

        getIntProperty("Glu-Back-Key-Code");

        // The value is split at each single space and must hold an even count of integers. For
        // example, "-6 1 -7 2" becomes [-6, 1, -7, 2]. An odd count keeps the default table. A
        // double space or a non-number throws inside the try, which also keeps the default table,
        // yet keyTransEnabled stays true.
        String keyTrans = getStringProperty("Glu-Key-Trans");
        if ((keyTrans != null) && !keyTrans.equals("")) {
            keyTransEnabled = true;

            try {
                Vector data = new Vector();
                int pos = 0;

                while (true) {
                    int pos2 = keyTrans.indexOf(' ', pos);
                    if (pos2 == -1) {
                        break;
                    }

                    data.addElement(keyTrans.substring(pos, pos2));
                    pos = pos2 + 1;
                }

                data.addElement(keyTrans.substring(pos));
                String[] parts = new String[data.size()];
                data.copyInto(parts);

                if ((parts.length & 1) == 0) {
                    int[] numbers = new int[parts.length];

                    for (int j = 0; j < numbers.length; j++) {
                        numbers[j] = Integer.parseInt(parts[j]);
                    }

                    keyTranslation = numbers;
                }
            } catch (Exception exc) {
            }
        }

        keyTrans = getStringProperty("Glu-Softkey-Reverse");
        if (keyTrans != null) {
            softkeysReversed = keyTrans.equals("true");
        }

        keyTrans = getStringProperty("Glu-Cheats-Enable");
        if ((keyTrans != null) && keyTrans.equals("true")) {
            cheatsEnabled = true;
        }

        keyTrans = getStringProperty("Glu-Use-Double-Buffer");
        if ((keyTrans != null) && keyTrans.equals("true")) {
            doubleBuffer = true;
        }

        // Only a positive value enables idle detection.
        if (getIntProperty("Glu-Idle-Threshold") > 0) {
            idleThreshold = getIntProperty("Glu-Idle-Threshold");
        }

        // An absent property reads as -1, which is nonzero, so clockSpeed becomes -1 in that case.
        if (getIntProperty("Glu-Clock-Speed") != 0) {
            clockSpeed = getIntProperty("Glu-Clock-Speed");
        }

        tickSleep = 0;
        if (getIntProperty("Glu-Tick-Sleep") > 0) {
            tickSleep = getIntProperty("Glu-Tick-Sleep");
        }

        keyTrans = getStringProperty("Glu-Ignore-Notify");
        if ((keyTrans != null) && keyTrans.equals("true")) {
            GameCanvas.ignoreNotify = true;
        }

        keyTrans = getStringProperty("Glu-Suport-Camera");
        if ((keyTrans != null) && keyTrans.equals("true")) {
        } else if ((keyTrans == null) ? true : keyTrans.equals("false")) {
        }

        // Only the exact value "true" disables vibration; any other value, or no value, allows it.
        // The sound property below follows the same rule.
        keyTrans = getStringProperty("Glu-No-Vibration");
        if ((keyTrans != null) && keyTrans.equals("true")) {
            vibrationAllowed = false;
        } else {
            if (keyTrans != null) {
                keyTrans.equals("false");
            }

            vibrationAllowed = true;
        }

        vibrationOn = vibrationAllowed;

        keyTrans = getStringProperty("Glu-No-Sound");
        if ((keyTrans != null) && keyTrans.equals("true")) {
            soundAllowed = false;
        } else {
            if (keyTrans != null) {
                keyTrans.equals("false");
            }

            soundAllowed = true;
        }

        soundOn = soundAllowed;

        // The volume defaults to 100 when the property is absent.
        if (getIntProperty("Glu-Sound-Volume-Initial") != -1) {
            soundVolume = getIntProperty("Glu-Sound-Volume-Initial");
        } else {
            soundVolume = 100;
        }

        keyTrans = getStringProperty("Glu-Suport-3D");
        if (((keyTrans == null) ? false : (keyTrans.equals("false") ? false : (keyTrans != null ? true : true))) && (keyTrans != null)) {
            keyTrans.equals("true");
        }

        keyTrans = getStringProperty("Glu-Release-All-Keys");
        if (keyTrans != null) {
            keyTrans.equals("true");
        }

        // Saved data is read before the screens are built, so playerName, saveList and vibrationOn
        // are in place when they run.
        loadSaveData(0);

        try {
            gameScreens = new QuizGame(instance);
            gameScreens.loadBackground();
            gameScreens.initialize();
            state = 100;
        } catch (Exception exc) {
        }

        // An absent locale or "uk" selects lang.dat; any other value, such as "fr", selects
        // fr.dat.
        String locale = getStringProperty("Glu-Locale");
        langFile = "lang.dat";
        if ((locale != null) && !locale.equals("uk")) {
            langFile = (new StringBuffer()).append(locale).append(".dat").toString();
        }

        // Texts must load before loadGameData, which reads texts[0] to texts[5]. startGame comes
        // last because the splash and menus draw texts.
        loadLanguage(langFile);
        loadGameData();
        startGame();

        // The next tick's gap includes all of this loading, so idleBlocked is armed to swallow
        // that one detection.
        if (idleThreshold > 0) {
            idleBlocked = true;
        }
    }

    public final void startSplash() {
        // Resetting the stage and timestamp before the first showSplash makes brand0.png load at
        // once.
        splashStage = 0;
        clearInput();
        state = 5;
        lastTickTime = System.currentTimeMillis();
        showSplash(true);
    }

    private void showSplash(boolean firstCall) {
        boolean skip = false;

        // Key bit 64 skips the splash at any time after the first call. Otherwise a new image
        // loads when more than 2000 ms have passed. Both times are truncated to int the same way,
        // so short differences stay correct.
        if (!firstCall && consumeKey(64)) {
            skip = true;
        } else if (((int) System.currentTimeMillis() - lastSplashTime) > 2000 || firstCall) {
            try {
                if (brandSprite != null) {
                    whiteSplash = false;
                }

                brandSprite = null;
                byte[] data;

                // Only brand0 and brand1 are tried. At stage 2 data is null, brandSprite stays
                // null, and skip ends the splash, so without a key it lasts about 4 seconds.
                if (splashStage < 2) {
                    data = PackedResources.getBytes((new StringBuffer()).append("brand").append(splashStage).append(".png").toString());
                } else {
                    data = null;
                }

                if (data != null) {
                    brandSprite = new ImageRegion(data);
                }

                if (isFrench && splashStage == 0) {
                    byte[] tflData;
                    if ((tflData = PackedResources.getBytes("tfl.png")) != null) {
                        tflSprite = new ImageRegion(tflData);
                    }

                    byte[] presentsData;
                    if ((presentsData = PackedResources.getBytes("presents.png")) != null) {
                        presentsSprite = new ImageRegion(presentsData);
                    }
                }

                if (brandSprite == null) {
                    skip = true;
                }

                splashStage++;
                lastSplashTime = (int) System.currentTimeMillis();
            } catch (Exception exc) {
                skip = true;
            }
        }

        // Leaving the splash frees its images, paints the loading message and sends
        // soundCommand(3, 0). It then loads the strip and the logo: logo.png for language code
        // "uk", otherwise logo_<code>.png. Finally it enters state 2, where finishLoading waits
        // for a key.
        if (skip) {
            brandSprite = null;
            if (isFrench && splashStage > 0) {
                tflSprite = null;
                presentsSprite = null;
            }

            System.gc();
            state = 3;
            showLoadingScreen();
            GameCanvas.soundCommand(3, 0);
            clearInput();

            byte[] bs;
            if (isFrench) {
                bs = PackedResources.getBytes("splash_glu_strip_fr.png");
            } else {
                bs = PackedResources.getBytes("splash_glu_strip.png");
            }

            if (bs != null) {
                stripSprite = new ImageRegion(bs);
            }

            byte[] bs1;
            if (texts[102].equals("uk")) {
                bs1 = PackedResources.getBytes("logo.png");
            } else {
                bs1 = PackedResources.getBytes((new StringBuffer()).append("logo_").append(texts[102]).append(".png").toString());
            }

            logoSprite = new ImageRegion(bs1);
            loadingLabel = new ListItem(null, texts[166], 0, 100, 0, (byte) 0, 0, gameScreens);

            // On screens 160 pixels wide or narrower, any language other than "en" gets rowOffset
            // 1 on the label.
            if (GameCanvas.screenWidth <= 160 && !texts[102].equals("en")) {
                loadingLabel.rowOffset = 1;
            }

            // Setting the label to state 2 and then 1 leaves it in state 1, which is the condition
            // paint uses to blink the prompt.
            loadingLabel.setState((byte) 2);
            loadingLabel.setState((byte) 1);
            state = 2;
        }
    }

    public static void fillScreen(Graphics graphics, int colour) {
        graphics.setColor(colour);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void startGame() {
        // When sound may play, the sound menu is opened in state 100. When it may not, that menu
        // is skipped and the splash starts straight away.
        if (soundAllowed) {
            state = 100;
            gameScreens.openSoundMenu();
        } else {
            state = 100;

            try {
                gameScreens.skipSoundMenu();
            } catch (Exception exc) {
            }

            startSplash();
        }
    }

    private void finishLoading() {
        // Any key leaves the loading screen: its images are dropped, the splash-done hook runs, a
        // missing background is retried, and the profile menu opens with the main menu as its
        // parent.
        if (consumeKeyPress()) {
            logoSprite = null;
            loadingLabel = null;
            stripSprite = null;
            System.gc();
            state = 3;
            showLoadingScreen();

            gameScreens.onSplashDone();
            if (QuizGame.backgroundPicture == null) {
                try {
                    gameScreens.loadBackground();
                } catch (Exception exc) {
                }
            }

            clearInput();
            openMenu(-1, QuizGame.mainMenu, texts[170]);
            state = 100;
            showLoadingScreen();
            System.gc();
            state = 100;
            return;
        }

        // Until a key arrives, idleBlocked is cleared on every tick, so idle detection is fully
        // active while this screen waits.
        if (idleThreshold > 0) {
            idleBlocked = false;
        }
    }

    private static void loadLanguage(String langFile) {
        // Texts are reloaded before dialog and profile state is reset, so profile loading sees the
        // current language.
        showLoadingScreen();
        loadTextResource((new StringBuffer()).append("/").append(langFile).toString());
        Dialog.reset();
        ProfileSlots.resetAll();
        ProfileSlots.loadProfiles();

        try {
            // texts[90] gives the top level, and both arrays get that many plus one entries. With
            // 15, prizes come from texts[70] to texts[85]. Any parse failure silently skips the
            // rest of this block.
            QuizGame.maxLevel = Integer.parseInt(texts[90]);
            QuizGame.levelPrizes = new int[QuizGame.maxLevel + 1];
            QuizGame.levelNames = new String[QuizGame.maxLevel + 1];
            QuizGame.checkpoints[0] = Integer.parseInt(texts[91]);
            QuizGame.checkpoints[1] = Integer.parseInt(texts[92]);
            QuizGame.checkpoints[2] = Integer.parseInt(texts[93]);

            ListItem.defaultSprite = null;
            gameScreens.applyTexts();
            setScreen(gameScreens);

            for (int i = 0; i < QuizGame.levelPrizes.length; i++) {
                QuizGame.levelPrizes[i] = Integer.parseInt(texts[i + 70]);
            }
        } catch (Exception exc) {
        }

        try {
            GameCanvas.runStringCommand(1, texts[164]);
        } catch (Exception exc) {
        }

        // The language code in texts[102] sets isFrench only when it is "fr"; nothing here clears
        // the flag again.
        DemoScreen.setState(1);
        if (texts[102].equals("fr")) {
            isFrench = true;
        }
    }

    public static void drawSoftKeys(Graphics graphics, int keys) {
        // rightX keeps the button one pixel in from the right edge, for example 176 - 20 - 1 =
        // 155. bottomY lets the sprite hang one pixel past the bottom edge.
        int rightX = GameCanvas.screenWidth - buttonSprites[0].width - 1;
        int bottomY = GameCanvas.screenHeight - buttonSprites[0].height + 1;

        // Bits 1 and 0x10 put frame 1 of the softkey background on the right side; bits 8 and 2
        // put frame 0 on the left. softkeysReversed swaps the sides.
        if (((keys & 1) != 0) || ((keys & 0x10) != 0)) {
            if (gameScreens != null) {
                if (!softkeysReversed) {
                    QuizGame.softkeyImages.paintFrame(graphics, 1, GameCanvas.screenWidth - QuizGame.softkeyImages.getWidth(), GameCanvas.screenHeight - QuizGame.softkeyImages.getHeight());
                } else {
                    QuizGame.softkeyImages.paintFrame(graphics, 0, 0, GameCanvas.screenHeight - QuizGame.softkeyImages.getHeight());
                }
            }
        } else if (((keys & 0x8) != 0) || ((keys & 0x2) != 0)) {
            if (softkeysReversed) {
                QuizGame.softkeyImages.paintFrame(graphics, 1, GameCanvas.screenWidth - QuizGame.softkeyImages.getWidth(), GameCanvas.screenHeight - QuizGame.softkeyImages.getHeight());
            } else {
                QuizGame.softkeyImages.paintFrame(graphics, 0, 0, GameCanvas.screenHeight - QuizGame.softkeyImages.getHeight());
            }
        }

        // On the confirm side, bit 1 takes priority over bit 4. On the other side, bit 2 draws the
        // back icon and takes priority over bit 8.
        if ((keys & 1) != 0) {
            buttonSprites[1].draw(graphics, softkeysReversed ? 1 : rightX, bottomY);
        } else if ((keys & 4) != 0) {
            buttonSprites[2].draw(graphics, softkeysReversed ? 1 : rightX, bottomY);
        }

        if ((keys & 2) != 0) {
            QuizGame.drawIcon(graphics, 64, QuizGame.backIcon);
        } else if ((keys & 8) != 0) {
            buttonSprites[6].draw(graphics, softkeysReversed ? rightX : 1, bottomY);
        }

        if ((keys & 0x10) != 0) {
            buttonSprites[7].draw(graphics, softkeysReversed ? 1 : rightX, bottomY);
        }
    }

    // Paints the loading screen once, then restores the current state
    public static void showLoadingScreen() {
        // The state is swapped to 3 only for one synchronous paint. Because repaintNow waits for
        // paint to finish, the caller's state is back before anything else runs.
        suspended = false;
        stateChanged = false;
        int savedState = state;
        state = 3;
        repaintNow();
        state = savedState;
    }

    public final void resetGame(int mode) {
        // Reloads texts and data, drops cached menu items and restarts the sound-menu or splash
        // sequence.
        loadLanguage(langFile);
        loadGameData();
        menuItems = null;
        gameScreens.cachedItems = null;
        startGame();
    }

    public final void commandAction(Command cmd, Displayable dispble) {
    }

    private static void loadSaveData(int unused) {
        DataInputStream dataInput = null;

        String storeName = "WWTBAM2010";

        try {
            // Record 1 holds, in order: int saveCounter, boolean vibrationOn, UTF playerName, int
            // count, that many UTF strings, then UTF saveExtra. This order must match
            // saveGameData. A count of 0 keeps the current saveList. An error part way keeps the
            // fields read so far.
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);

                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                dataInput = new DataInputStream(bais);

                saveCounter = dataInput.readInt();

                vibrationOn = dataInput.readBoolean();

                playerName = dataInput.readUTF();
                int size = dataInput.readInt();

                if (size > 0) {
                    saveList = new Vector();
                    for (int i = 0; i < size; i++) {
                        saveList.addElement(dataInput.readUTF());
                    }
                }

                saveExtra = dataInput.readUTF();

                dataInput.close();
                bais.close();
            }
            store.closeRecordStore();
        } catch (Exception exc) {
        }
    }

    public static boolean saveGameData(int mode) {
        boolean success = false;
        String storeName = "WWTBAM2010";
        RecordStore store = null;

        try {
            // Writes the same layout loadSaveData reads. The first save adds the record, and later
            // saves overwrite record 1. The method returns true only when the write completed, and
            // the store is closed in every case.
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(baos);
            dataOutput.writeInt(saveCounter);
            dataOutput.writeBoolean(vibrationOn);
            dataOutput.writeUTF(playerName);
            dataOutput.writeInt(saveList.size());

            if (saveList.size() != 0) {
                for (int i = 0; i < saveList.size(); i++) {
                    dataOutput.writeUTF((String) saveList.elementAt(i));
                }
            }

            dataOutput.writeUTF(saveExtra);
            byte[]  buffer = baos.toByteArray();
            dataOutput.close();
            baos.close();

            if (store.getNumRecords() <= 0) {
                store.addRecord(buffer, 0, buffer.length);
            } else {
                store.setRecord(1, buffer, 0, buffer.length);
            }

            success = true;
        } catch (Exception exc) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception exc) {
            }
        }

        return success;
    }

    public static void setRandomSeed(long longseed) {
        seededRandom.setSeed(longseed);
    }

    public static int randomInt(int bounds) {
        // The remainder has the dividend's sign, and abs makes it lie in 0 to bounds-1. For
        // example, -17 % 5 = -2, which gives 2. A bounds of 0 returns 0 without dividing.
        if (bounds == 0) {
            return 0;
        }

        return Math.abs(seededRandom.nextInt() % bounds);
    }

    public static void setDrawColor(Graphics graphics, int attr) {
        graphics.setColor(attr);
    }

    public static void deleteStore(String s) {
        try {
            RecordStore.deleteRecordStore(s);
        } catch (Exception exc) {
        }
    }

    /**
     * Deleting the store first means the new store normally starts empty, so the data becomes its
     * only record, with id 1.
     */
    public static void writeRecordStore(String key, byte[] data) throws RecordStoreException {
        try {
            RecordStore.deleteRecordStore(key);
        } catch (Exception exc) {
        }

        RecordStore store = RecordStore.openRecordStore(key, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public static byte[] readRecordStore(String key) throws RecordStoreException {
        // The store is opened without creating it, so a missing store or record throws
        // RecordStoreException to the caller.
        RecordStore store = RecordStore.openRecordStore(key, false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    public static byte[] readRecord(String key, int index) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(key, false);
        // The index is zero-based, so index 0 reads record id 1.
        byte[] record = store.getRecord(index + 1);
        store.closeRecordStore();
        return record;
    }

    public static void writeRecord(String key, int index, byte[] data) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(key, true);
        try {
            int count = store.getNumRecords();

            // For example, with 1 record and index 3, empty records 2 and 3 are added, and the
            // data becomes record 4.
            if (count <= index) {
                // pad with empty records so the data lands at record id index + 1
                for (int i = count; i < index; i++) {
                    store.addRecord(null, 0, 0);
                }

                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(index + 1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    private static void loadTextResource(String path) {
        try {
            // The resource is an int count followed by that many UTF strings. If reading fails,
            // texts stays as it was or is left partly filled.
            DataInputStream dataInput = new DataInputStream(instance.getClass().getResourceAsStream(path));
            int count = dataInput.readInt();
            texts = new String[count];

            for (int i = 0; i < texts.length; i++) {
                texts[i] = dataInput.readUTF();
            }
            dataInput.close();
        } catch (Exception exc) {
        }
    }

    public static String getText(int index) {
        // An index past the end yields "No text: N" instead of throwing; a negative index still
        // throws.
        if (index < texts.length) {
            return texts[index];
        }

        return (new StringBuffer()).append("No text: ").append(index).toString();
    }

    public static String formatText(int index, String[] args) {
        String result = new String(getText(index));

        // Each argument replaces the first %U still present, in order. For example, "Win %U of %U"
        // with ["100", "500"] becomes "Win 100 of 500". Arguments left over once no %U remains
        // change nothing.
        if (args.length == 1) {
            result = replacePlaceholder(result, "%U", args[0]);
        } else {
            for (int j = 0; j < args.length; j++) {
                result = replacePlaceholder(result, "%U", args[j]);
            }
        }

        return result;
    }

    private static String replacePlaceholder(String text, String placeholder, String value) {
        String result;
        // Only the first occurrence is replaced; text without the placeholder is returned
        // unchanged.
        int pos = text.indexOf(placeholder);

        if (pos != -1) {
            result = (new StringBuffer()).append(text.substring(0, pos)).append(value).append(text.substring(pos + placeholder.length())).toString();
        } else {
            result = text;
        }

        return result;
    }


    public static String[] wrapText(String text, int maxWidth, int fontId) {
        // Greedy wrapping: the line grows one break unit at a time from findBreak, and when it
        // gets too wide it falls back to the previous unit. Tracing "one two three" where only
        // "one two" fits: breaks come at 4, 8 and 13. At 13 the line is too wide, so it falls back
        // to 8 and emits "one two". It then emits "three" and returns.
        Vector lines = new Vector();
        int start = 0;
        int length = text.length();
        String line = null;

        while (true) {
            int breakPos = start;
            int nl = text.indexOf('\n', breakPos);

            while (true) {
                int prevBreak = breakPos;
                String prevLine = line;
                breakPos = findBreak(text, breakPos);
                // A newline before the next break cuts the line there. It is stepped over
                // afterwards, so it never starts the next line.
                if (nl > -1 && nl < breakPos) {
                    breakPos = nl;
                }

                line = text.substring(start, breakPos).trim();

                if (BitmapFont.textWidth(fontId, line) > maxWidth) {
                    if (prevBreak == start) {
                        // a single word is too wide: cut it to the longest prefix that fits
                        for (int i = line.length() - 1; i > 0; i--) {
                            String truncated = line.substring(0, i);
                            if (BitmapFont.textWidth(fontId, truncated) <= maxWidth) {
                                breakPos = prevBreak + i;
                                line = truncated;
                                break;
                            }
                        }
                    } else {
                        breakPos = prevBreak;
                        line = prevLine;
                    }
                } else if (breakPos == nl) {
                    breakPos++;
                } else if (breakPos < length) {
                    continue;
                }

                lines.addElement(line);
                start = breakPos;
                if (breakPos < length) {
                    break;
                }

                String[] result = new String[lines.size()];
                lines.copyInto(result);
                return result;
            }
        }
    }

    private static int findBreak(String text, int start) {
        // A wide character is a break unit by itself. Otherwise the unit runs to just past the
        // next space, or to the end of the text. A space at index 0 is skipped, and a wide
        // character inside a word ends the unit just before it.
        char c = text.charAt(start);

        if (isWideChar(c)) {
            return start + 1;
        }

        int spacePos;
        for (; (spacePos = text.indexOf(' ', start)) == 0; start++) {
        }

        int endPos = spacePos;
        if (endPos == -1) {
            endPos = text.length();
        } else {
            endPos++;
        }

        for (int i = start + 1; i < endPos; i++) {
            if (isWideChar(text.charAt(i))) {
                return i;
            }
        }

        return endPos;
    }

    private static boolean isWideChar(int ch) {
        // These are the CJK and fullwidth ranges: 0x2E80 to 0xABFF, 0xF900 to 0xFAFF, and 0xFF00
        // to 0xFFDF. Text in them is wrapped per character, since such text has no spaces.
        if (((ch >= 0x2e80 && ch < 0xac00) || (ch >= 0xf900 && ch < 0xfb00) || (ch >= 0xff00 && ch < 0xffe0)))
        {
            return true;
        }
        return false;
    }

    public static String getStringProperty(String key) {
        String value = midlet.getAppProperty(key);
        // Property values are trimmed; an absent key gives null.
        return value != null ? value.trim() : null;
    }

    private static int getIntProperty(String key) {
        String value = midlet.getAppProperty(key);
        // An absent key gives -1, so callers cannot tell it from a real -1. A non-numeric value
        // throws NumberFormatException to the caller.
        return value != null ? Integer.parseInt(value.trim()) : -1;
    }

    public static int randomIndex(int bounds) {
        // Same range as randomInt, but there is no zero guard: a bounds of 0 throws
        // ArithmeticException.
        return Math.abs(random.nextInt() % bounds);
    }

    public static boolean isKeyHeld(int keyMask) {
        if ((pressedKeys & keyMask) != 0) {
            return true;
        }
        return false;
    }

    public static boolean consumeKey(int mask) {
        // If any bit of the mask is buffered, the whole buffer is cleared, which also drops any
        // other keys buffered since the last consume.
        if ((keyBuffer & mask) != 0) {
            keyBuffer = 0;
            return true;
        } else {
            return false;
        }
    }

    public static boolean consumeKeyPress() {
        // Any buffered key counts, and the whole buffer is cleared.
        if (keyBuffer != 0) {
            keyBuffer = 0;
            return true;
        } else {
            return false;
        }
    }

    public static void clearInput() {
        lastKeyCode = 0;
        keyBuffer = 0;
    }

    public synchronized final void keyPressed(int keyCode) {
        int action;

        // The clear key sets action bit 0x80 directly. It is not translated and is not forwarded
        // to the game screens.
        if (keyCode == GameCanvas.clearKeyCode) {
            action = 0x80;
            pressedKeys |= action;
            keyBuffer |= action;
            lastKeyCode = keyCode;
            return;
        }

        try {
            // The clear key has already returned above, so in practice this path drops the back
            // key and wipes buffered input.
            if (GameCanvas.ignoreBackAndClear && ((keyCode == GameCanvas.backKeyCode) || (keyCode == GameCanvas.clearKeyCode))) {
                clearInput();
                return;
            }

            action = keyToAction(keyCode);
            pressedKeys |= action;
            keyBuffer |= action;
            lastKeyCode = keyCode;

            // Only in state 100 does the key also reach the game screens, as both the raw code and
            // the action bits.
            if (state == 100 && (gameScreens != null)) {
                gameScreens.handleKey(keyCode, action);
            }
        } catch (Exception exc) {
        }
    }

    public synchronized final void keyReleased(int keyCode) {
        try {
            if (GameCanvas.ignoreBackAndClear && ((keyCode == GameCanvas.backKeyCode) || (keyCode == GameCanvas.clearKeyCode))) {
                clearInput();
                return;
            }

            int action = keyToAction(keyCode);
            // XOR with all ones is bitwise NOT, so only the held bits are cleared. keyBuffer keeps
            // the press so a later consume still sees it.
            pressedKeys &= (action ^ 0xffffffff);
        } catch (Exception exc) {
        }
    }

    private static void repaintNow() {
        // serviceRepaints blocks until paint has run, so each frame is fully drawn before the game
        // thread continues.
        instance.repaint();
        instance.serviceRepaints();
    }

    // Replaces embedded PNG palette (PLTE) with new one
    public static byte[] replacePngPalette(byte[] oldPng, byte[] newPalette) {
        // Scan for the "PLTE" chunk type
        int palIdx = 37; // fallback if not found
        // newPalette must be a complete chunk (length, type, data and CRC) because it replaces the
        // whole old chunk. For example, old palette data of 48 bytes means 60 bytes are removed,
        // so the result is 60 bytes shorter plus newPalette.length. The fallback 37 is the type
        // offset of the chunk after a standard IHDR: 8 signature, 25 IHDR and 4 length bytes.
        for (int i = 0; i < oldPng.length - 4; i++) {
            if (oldPng[i] == 'P' && oldPng[i + 1] == 'L' && oldPng[i + 2] == 'T' && oldPng[i + 3] == 'E') {
                palIdx = i;
                break;
            }
        }
        // palIdx-4 is position of the chunk length
        int oldChunkLen = ((oldPng[palIdx - 4] & 0xFF) << 24) | ((oldPng[palIdx - 3] & 0xFF) << 16)
                | ((oldPng[palIdx - 2] & 0xFF) << 8) | (oldPng[palIdx - 1] & 0xFF);
        int oldChunkTotal = 12 + oldChunkLen; // 4-length + 4-type + data + 4-CRC
        byte[] result = new byte[oldPng.length - oldChunkTotal + newPalette.length];
        // Copy PNG header and pre-palette chunks
        System.arraycopy(oldPng, 0, result, 0, palIdx - 4);
        // Write new palette chunk
        System.arraycopy(newPalette, 0, result, palIdx - 4, newPalette.length);
        // Write rest of PNG (from after old palette chunk)
        System.arraycopy(oldPng, palIdx - 4 + oldChunkTotal, result, palIdx - 4 + newPalette.length, oldPng.length - (palIdx - 4 + oldChunkTotal));
        return result;
    }

    public static int percentOfHeight(int percent) {
        // Integer percentage that rounds down; for example, 25 percent of 220 gives 55.
        return (percent * GameCanvas.screenHeight) / 100;
    }

    public static void stopRunning() {
        // A paused demo adds one to saveCounter before the loop is told to stop. run then finishes
        // its current iteration and destroys the midlet.
        if (DemoScreen.demoPaused) {
            saveCounter++;
            DemoScreen.demoPaused = false;
        }

        running = false;
    }

    public static void setScreen(Screen screen) {
        // Setting the screen already shown does nothing at all, not even clearing input. Otherwise
        // the old screen is deactivated first, the main and options menus get their selection
        // reset, and input is cleared so the key that caused the switch does not reach the new
        // screen.
        if (currentScreen != screen) {
            if (currentScreen != null) {
                currentScreen.setActive(false);
            }

            if (screen == QuizGame.mainMenu) {
                selectStartItem();
                gameScreens.prepareMainMenu();
                System.gc();
            } else if (screen == gameScreens.optionsMenu) {
                gameScreens.optionsMenu.selectedIndex = 0;
            }

            screen.show();
            currentScreen = screen;

            clearInput();
        }
    }

    public static void selectStartItem() {
        if (DemoScreen.isDemo()) {
            // In demo mode the last item whose first line equals texts[256] is selected, since the
            // loop does not stop at a match.
            for (int i = 0; i < QuizGame.mainMenu.items.length; i++) {
                if (QuizGame.mainMenu.items[i].lines[0].equals(texts[256])) {
                    QuizGame.mainMenu.selectedIndex = i;
                }
            }
        } else {
            QuizGame.mainMenu.selectedIndex = 0;
        }

        QuizGame.mainMenu.scrollOffset = 0;
        QuizGame.mainMenu.flags[0] = true;
    }

    public static void drawWhiteText(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setColor(16777215);
        BitmapFont.drawText(13, graphics, text, x, y, 33);
    }

    public static byte[] extractEntry(int idx, byte[] data) {
        byte[] buffer = null;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(bais);

            // data holds up to 16 entries, each an int size followed by that many bytes. For
            // example, index 2 skips entries 0 and 1 and reads the third. The result is null for
            // an index outside 0 to 15, or when the data ends early.
            for (int i = 0; i < 16; i++) {
                int entrySize = dataInput.readInt();
                if (idx == i) {
                    buffer = new byte[entrySize];
                    dataInput.read(buffer, 0, buffer.length);
                    break;
                } else {
                    dataInput.skip(entrySize);
                }

                buffer = null;
            }

            bais.close();
        } catch (Exception exc) {
        }

        return buffer;
    }

    public static byte[] loadLocalizedFile(String fileId) {
        try {
            // The store name is the language code from texts[102] followed by fileId. Any failure,
            // including a missing store, returns null.
            return readRecordStore((new StringBuffer()).append(texts[102]).append(fileId).toString());
        } catch (Exception exc) {
            return null;
        }
    }

    public static void openMenu(int mode, Menu menu, String headerText) {
        // A new profile menu is built on each call from freshly loaded profile names, with menu as
        // its parent. profileMenuFlag is handed over once and then cleared.
        gameScreens.menuMode = mode;
        gameScreens.profileMenu = new Menu(instance);
        ProfileSlots.loadProfiles();
        gameScreens.profileMenu.setup(headerText, null, ProfileSlots.profileNames, true, 0, gameScreens);
        gameScreens.profileMenu.setParent(menu, instance);
        gameScreens.profileMenu.flags[1] = QuizGame.profileMenuFlag;
        QuizGame.profileMenuFlag = false;
        setScreen(gameScreens.profileMenu);
    }

    public static int percentOfWidth(int percent) {
        return (percent * GameCanvas.screenWidth) / 100;
    }

    private static void loadGameData() {
        try {
            QuizGame.backgroundPicture = null;
            gameScreens.loadBackground();
        } catch (Exception exc) {
        }

        // When texts[0] is "0", texts[1] to texts[5] are parsed as integers for frame images 2 to
        // 6; for example, texts[1] goes to frame 2.
        if (texts[0].equals("0")) {
            for (int i = 0; i < 5; i++) {
                String val = getText(i + 1);
                int colorVal = Integer.parseInt(val);
                ListItem.setFrameImage(i + 2, colorVal);
            }
        }

        System.gc();
    }


    public static int getPaletteColor(int index) {
        Integer.parseInt(getText(1));

        // index must be 0 to 5, or the array access throws.
        int[] colors = new int[] { 0, 11259189, 16298259, 36820, 18571, 3942758 };

        return colors[index];
    }
}
