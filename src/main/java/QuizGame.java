/*
 * Runs the quiz and its menus: it builds the sound, main, options and question menus, takes every
 * selection and back event in handleEvent, and routes keys either to the name entry in Dialog or
 * to the active menu. startQuiz begins a game, nextQuestion reads a random question of the next
 * level from the language's packed question file, answer climbs a level or ends the game, and
 * endGame records the result in ProfileSlots. Prizes, level names and checkpoints are static
 * arrays shared with other screens, and onSplashDone needs levelPrizes and levelNames filled
 * before it runs.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class QuizGame extends Screen {

    public static Menu mainMenu;

    /** Lozenge style: 0 palette, 1 classic */
    public static int lozengeStyle;

    public static ImageRegion backgroundPicture;

    public static ImageRegion borderLozenge;

    public static ImageRegion backIcon;

    /** Two frames: the left and the right softkey backgrounds */
    public static Sprite softkeyImages;

    /**
     * Levels whose prize is kept after a wrong answer; answer keeps the last one in array order
     * that is not above heldLevel.
     */
    public static int[] checkpoints = new int[3];

    /**
     * Prize per level: index 0 pays a game with no right answer, and answer reads index maxLevel,
     * so the array needs maxLevel+1 entries.
     */
    public static int[] levelPrizes;

    public static String[] levelNames;

    public static int maxLevel;

    public static boolean debugOutput = false;

    public static boolean inQuestion = false;

    public static boolean profileMenuFlag = false;

    public Menu optionsMenu;

    public Menu profileMenu;

    public Menu activeMenu;

    /** The message shown during a game, or null */
    public Menu dialog;

    public int menuMode;

    public ListItem[] cachedItems;

    public boolean needsRepaint;

    private Menu soundMenu;

    private Menu exitMenu;

    private Menu questionMenu;

    /** Text ids of the main menu entries and of the options entries, in their order */
    private int[] mainEntries;

    private int[] optionEntries;

    Question question;

    /** Levels answered right in this game */
    int heldLevel;

    private boolean gameOver;

    public QuizGame(QuizCanvas game) {
        super(game);
    }

    public void loadBackground() {
        backgroundPicture = new ImageRegion("background.png");
    }

    /** Before the texts are loaded */
    public void initialize() {
        ListItem.initSprites();
        softkeyImages = new Sprite("softkeys");
    }

    /** After the texts are loaded */
    public void applyTexts() {
        ListItem.initSprites();
    }

    /**
     * Back is off, so one of the two answers must be picked; handleEvent then sets the sound flag
     * and starts the splash.
     */
    public void openSoundMenu() {
        soundMenu = new Menu(game);
        soundMenu.setup(QuizCanvas.texts[107], QuizCanvas.texts[270], new String[] {QuizCanvas.texts[271], QuizCanvas.texts[272]}, true, 0, this);
        soundMenu.flags[1] = false;
        QuizCanvas.setScreen(soundMenu);
    }

    public void skipSoundMenu() {
        GameCanvas.optionFlags[0] = false;
    }

    /** Builds the main menu once the language and the demo settings are known */
    public void onSplashDone() {
        for (int i = 0; i < levelNames.length; i++) {
            levelNames[i] = formatMoney(levelPrizes[i]);
        }
        // The demo puts text 256 second; handleEvent maps the chosen row back to a text id through
        // mainEntries, so both layouts share selectMainEntry.
        mainEntries = DemoScreen.isDemo() ? new int[] {273, 256, 274, 275, 276, 277} : new int[] {273, 274, 275, 276, 277};
        mainMenu = new Menu(game);
        mainMenu.setup(QuizCanvas.texts[107], null, textsOf(mainEntries), true, 0, this);
        mainMenu.flags[1] = false;
    }

    public void prepareMainMenu() {
        mainMenu.subtitle = ProfileSlots.getCurrentName();
    }

    public void refresh() {
        if (QuizCanvas.currentScreen != null) {
            QuizCanvas.currentScreen.show();
        }
    }

    /**
     * While a name is being entered, inputType not -1, every key goes to Dialog and none to the
     * menu.
     */
    public void handleKey(int keyCode, int action) {
        if (Dialog.inputType != -1) {
            Dialog.handleKey(keyCode, action);
        } else if (activeMenu != null) {
            activeMenu.handleKey(action);
        }
    }

    /** Tells the player that the name is taken; OK opens the name entry again */
    public void showExitMenu() {
        Dialog.reset();
        exitMenu = showMessage(QuizCanvas.texts[279]);
    }

    public static String formatMoney(int money) {
        return QuizCanvas.formatText(280, new String[] {"" + money});
    }

    /** Draws an icon where the softkey of that action is */
    public static void drawIcon(Graphics g, int softkeyAction, ImageRegion icon) {
        // The softkey of action 64 is on the left unless softkeysReversed is set; the icon sits 1
        // pixel in from that edge and reaches 1 pixel past the bottom.
        boolean left = (softkeyAction == 64) != QuizCanvas.softkeysReversed;
        icon.draw(g, left ? 1 : GameCanvas.screenWidth - icon.width - 1, GameCanvas.screenHeight - icon.height + 1);
    }

    /** Asks the phone to open the url, and tells the player when it can't */
    public static void showError(String url) {
        try {
            GameCanvas.runStringCommand(0, url);
        } catch (Exception e) {
            QuizCanvas.gameScreens.showMessage(QuizCanvas.formatText(291, new String[] {url}));
        }
    }

    /**
     * Every message goes through here with this object as listener, so its OK comes back to
     * handleEvent with the message as invoker.
     */
    private Menu showMessage(String text) {
        Menu message = new Menu(game);
        message.initMessage(QuizCanvas.texts[107], text, this);
        QuizCanvas.setScreen(message);
        return message;
    }

    private static String[] textsOf(int[] ids) {
        String[] labels = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            labels[i] = QuizCanvas.texts[ids[i]];
        }
        return labels;
    }

    /**
     * The order of the tests matters: the known menus are checked first, so their back events are
     * handled there; any other back returns to the invoker's parent or the main menu, and only
     * then come the demo screens and the fallback to the main menu.
     */
    public void handleEvent(Menu invoker, int eventCode, String arg0, byte eventId) {
        boolean back = eventCode == 1;

        if (invoker == soundMenu) {
            GameCanvas.optionFlags[0] = eventId == 0;
            game.startSplash();
        } else if (invoker == profileMenu && !back) {
            ProfileSlots.currentSlot = eventId;
            // A slot whose label equals text 169 opens name entry for it; any other slot becomes
            // current, the profiles are saved and the main menu follows.
            if (arg0.equals(QuizCanvas.texts[169])) {
                Dialog.inputType = 0;
            } else {
                ProfileSlots.saveProfiles();
                QuizCanvas.setScreen(mainMenu);
            }
        } else if (invoker == mainMenu) {
            // act sends back only when flags[1] is set, which the main menu clears, so eventId
            // here is always a row of mainEntries.
            selectMainEntry(mainEntries[eventId]);
        } else if (invoker == optionsMenu && !back) {
            toggleOption(eventId);
        } else if (invoker == questionMenu) {
            if (back) {
                ProfileSlots.walkAways[ProfileSlots.currentSlot]++;
                endGame(levelPrizes[heldLevel], QuizCanvas.formatText(285, new String[] {levelNames[heldLevel]}));
            } else {
                answer(eventId);
            }
        } else if (invoker == exitMenu) {
            QuizCanvas.setScreen(profileMenu);
            Dialog.inputType = 0;
        } else if (invoker == dialog && !gameOver) {
            nextQuestion();
        } else if (back) {
            QuizCanvas.setScreen(invoker.parent != null ? invoker.parent : mainMenu);
        } else if (invoker == DemoScreen.messageDialog && DemoScreen.state == 5) {
            startQuiz();
        } else if (invoker == DemoScreen.messageDialog || (invoker == DemoScreen.buyMenu && eventId == 0)) {
            QuizCanvas.setScreen(mainMenu);
            DemoScreen.openDemoUrl();
        } else {
            QuizCanvas.setScreen(mainMenu);
        }
    }

    private void selectMainEntry(int textId) {
        switch (textId) {
            // Outside the demo a game starts at once. In the demo, state 6 refuses it once
            // saveCounter reaches demoPlayLimit, -1 meaning no limit, and otherwise state 5 shows
            // the message whose OK starts it; with a limit of 2 the third try is refused.
            case 273:
                if (!DemoScreen.isDemo()) {
                    startQuiz();
                } else if (DemoScreen.demoPlayLimit != -1 && QuizCanvas.saveCounter >= DemoScreen.demoPlayLimit) {
                    DemoScreen.setState(6);
                } else {
                    DemoScreen.setState(5);
                }
                break;
            case 256:
                DemoScreen.openDemoUrl();
                break;
            case 274:
                ProfileSlots.showSlotDetails(ProfileSlots.currentSlot);
                break;
            case 275:
                profileMenuFlag = true;
                QuizCanvas.openMenu(0, mainMenu, QuizCanvas.texts[170]);
                break;
            case 276:
                showOptions();
                break;
            case 277:
                QuizCanvas.stopRunning();
                break;
        }
    }

    /** Sound and vibration, each left out when the JAD forbids it */
    private void showOptions() {
        if (QuizCanvas.soundAllowed) {
            // optionEntries maps each row to an option, 0 sound and 1 vibration, so toggleOption
            // still finds the right flag when one is left out.
            optionEntries = QuizCanvas.vibrationAllowed ? new int[] {0, 1} : new int[] {0};
        } else {
            optionEntries = QuizCanvas.vibrationAllowed ? new int[] {1} : new int[0];
        }
        String[] labels = new String[optionEntries.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = optionLabel(optionEntries[i]);
        }
        optionsMenu = new Menu(game);
        optionsMenu.setup(QuizCanvas.texts[276], null, labels, true, 0, this);
        optionsMenu.setParent(mainMenu, game);
        QuizCanvas.setScreen(optionsMenu);
    }

    private static String optionLabel(int option) {
        return QuizCanvas.formatText(287 + option, new String[] {QuizCanvas.texts[GameCanvas.optionFlags[option] ? 289 : 290]});
    }

    /** Sound on/off starts or stops the music; vibration on/off is read by vibrate2 */
    private void toggleOption(int index) {
        int option = optionEntries[index];
        // The flag flips first, so soundCommand and the new label both see the new value.
        GameCanvas.optionFlags[option] = !GameCanvas.optionFlags[option];
        if (option == 0) {
            GameCanvas.soundCommand(GameCanvas.optionFlags[0] ? 3 : 1, 0);
        }
        optionsMenu.items[index].setText(null, optionLabel(option), 0);
    }

    /** Starts a game: it counts as played at once */
    private void startQuiz() {
        // The game is counted and stored before any question, so one left midway still counts
        // toward demoPlayLimit.
        QuizCanvas.saveCounter++;
        QuizCanvas.saveGameData(0);
        debugOutput = ProfileSlots.isCheatActive() || "true".equals(QuizCanvas.getStringProperty("Glu-Cheats-Enable"));
        QuizCanvas.cheatsEnabled = debugOutput;
        // Text 102 is the language code, so the question file follows the current language.
        QuizCanvas.rawData = PackedResources.getBytes("q_" + QuizCanvas.texts[102] + ".dat");
        heldLevel = 0;
        gameOver = false;
        DemoScreen.demoStartTime = System.currentTimeMillis();
        nextQuestion();
    }

    /** Shows a question of the next level, picked at random from its pool */
    private void nextQuestion() {
        dialog = null;
        // In the demo, reaching demoGameLimit levels (0 means none) or passing demoTimeLimit
        // seconds (-1 means none) sets state 40 instead of asking; a game limit of 3 stops after
        // the third right answer.
        if (DemoScreen.isDemo() && ((DemoScreen.demoGameLimit != 0 && heldLevel >= DemoScreen.demoGameLimit)
                || (DemoScreen.demoTimeLimit != -1 && System.currentTimeMillis() - DemoScreen.demoStartTime > DemoScreen.demoTimeLimit * 1000))) {
            QuizCanvas.state = 40;
            return;
        }

        int level = heldLevel + 1;
        try {
            // Entry level-1 holds that level's pool: a byte that bounds the pick, then per
            // question its text, four options and the right index. Questions are read in order up
            // to the pick, each overwriting question, so the picked one stays.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(QuizCanvas.extractEntry(level - 1, QuizCanvas.rawData)));
            int pick = QuizCanvas.randomIndex(in.readByte());
            for (int i = 0; i <= pick; i++) {
                String text = in.readUTF();
                String[] options = new String[] {in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF()};
                question = new Question(text, options[0], options[1], options[2], options[3], in.readByte(), levelPrizes[level], 0);
            }
            in.close();
        } catch (Exception e) {
        }

        String[] answers = new String[4];
        for (int i = 0; i < 4; i++) {
            // Row i holds option i behind A: to D:, so answer can compare the row index with
            // answerIndex.
            answers[i] = (char) ('A' + i) + ": " + Question.options[i];
        }
        questionMenu = new Menu(game);
        questionMenu.initList(QuizCanvas.formatText(281, new String[] {"" + level, levelNames[level]}), answers,
                new String[] {QuizCanvas.texts[134], QuizCanvas.texts[282]}, true, 0, this);
        for (int i = 0; i < questionMenu.entries.length; i++) {
            questionMenu.entries[i].style = 1;
        }
        questionMenu.setParent(mainMenu, game);

        // The question text sits in a lozenge one title line down, and topY starts the answer rows
        // 2 pixels below it.
        ListItem box = new ListItem(null, null, 0, BitmapFont.getLineHeight(4) + 4, 0, (byte) 1, 55, this);
        box.setState((byte) 0);
        box.setText(null, question.question, 0);
        questionMenu.lozenge = box;
        questionMenu.customTop = true;
        questionMenu.topY = box.posY + box.getItemHeight() + 2;
        inQuestion = true;
        QuizCanvas.setScreen(questionMenu);
    }

    private void answer(int choice) {
        inQuestion = false;
        if (choice == question.answerIndex) {
            heldLevel++;
            // Reaching maxLevel wins the top prize and ends the game; any other right answer shows
            // a message whose OK leads to the next question.
            if (heldLevel == maxLevel) {
                ProfileSlots.topPrizesWon[ProfileSlots.currentSlot]++;
                endGame(levelPrizes[maxLevel], QuizCanvas.formatText(286, new String[] {levelNames[maxLevel]}));
            } else {
                dialog = showMessage(QuizCanvas.formatText(283, new String[] {levelNames[heldLevel]}));
            }
        } else {
            GameCanvas.vibrate2(500);
            // A wrong answer keeps level 0's prize unless a checkpoint is reached; with
            // checkpoints {5, 10, 15} and heldLevel 7 the prize of level 5 is kept.
            int kept = 0;
            for (int i = 0; i < checkpoints.length; i++) {
                if (checkpoints[i] <= heldLevel) {
                    kept = checkpoints[i];
                }
            }
            ProfileSlots.wrongAnswers[ProfileSlots.currentSlot]++;
            endGame(levelPrizes[kept], QuizCanvas.formatText(284, new String[] {questionMenu.items[question.answerIndex].lines[0], levelNames[kept]}));
        }
    }

    /** Updates the profile's statistics with the money won and tells the player */
    private void endGame(int money, String message) {
        // rightAnswers grows by heldLevel, and checkpointsPassed by each checkpoint at or below
        // it: checkpoints {5, 10, 15} and heldLevel 12 add 2. gameOver then makes the message's OK
        // leave the game.
        int slot = ProfileSlots.currentSlot;
        ProfileSlots.gamesPlayed[slot]++;
        ProfileSlots.moneyWon[slot] += money;
        ProfileSlots.rightAnswers[slot] += heldLevel;
        for (int i = 0; i < checkpoints.length; i++) {
            if (checkpoints[i] <= heldLevel) {
                ProfileSlots.checkpointsPassed[slot]++;
            }
        }
        ProfileSlots.bestWinnings[slot] = Math.max(ProfileSlots.bestWinnings[slot], money);
        ProfileSlots.saveProfiles();
        inQuestion = false;
        gameOver = true;
        dialog = showMessage(message);
    }
}
