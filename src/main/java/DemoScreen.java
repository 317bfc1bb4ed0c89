/*
 * Drives the demo-mode screens. setState reads the demo properties at state 1; for later states it
 * builds either the buy menu or a message dialog and hands it to QuizCanvas.setScreen. The demo
 * limits and the demo flag live in public static fields, and isDemo reports whether demoMode is
 * nonzero. paint draws the background, the wrapped text 165 and two softkey labels chosen by the
 * current state.
 */
import javax.microedition.lcdui.Graphics;

public final class DemoScreen {

    /**
     * Current demo state as set by setState: 1 reads configuration, 2 and 6 show single messages,
     * 3 and 4 show the buy menu, and 5 shows the limits summary.
     */
    public static int state;

    private static ImageRegion demoImage;

    private static String[] demoTextLines;

    public static Menu buyMenu;

    public static ListItem lozenge;

    public static int demoMode;

    /**
     * -1 means no play limit; state 5 then omits the remaining-plays line and never switches to
     * state 6.
     */
    public static int demoPlayLimit = -1;

    /**
     * 0 means no game limit.
     */
    public static int demoGameLimit = 0;

    /**
     * -1 means no time limit.
     */
    public static long demoTimeLimit = -1;

    public static long demoStartTime = 0;

    public static long demoElapsed = 0;

    public static boolean demoPaused = false;

    /**
     * Wrapped lines of text 165, built on the first paint and kept afterwards; clearCache does not
     * reset them.
     */
    private static String[] messageLines;

    public static Menu messageDialog;

    /**
     * Shows a four-entry menu labelled A to D, with softkey texts 134 and 135 under a lozenge
     * header, and makes it the current screen. It then deletes the store named from text 102,
     * "save" and the current profile name, and calls saveGameData(0) with saveExtra set to "-1".
     */
    private static void buildMenu() {
        String[] controls = new String[]{QuizCanvas.texts[134], QuizCanvas.texts[135]};
        buyMenu = new Menu(Main.instance.canvas);
        String[] items = new String[4];
        for (int i = 0; i < 4; i++) {
            StringBuffer sb;
            (sb = new StringBuffer()).append((char) ('A' + i));
            items[i] = sb.toString();
        }
        buyMenu.initList(null, items, controls, true, 0, QuizCanvas.gameScreens);
        // Only the first two entries, one per control text, get style 1.
        for (int i = 0; i < controls.length; i++) {
            buyMenu.entries[i].style = 1;
        }
        buyMenu.setParent(QuizGame.mainMenu, Main.instance.canvas);
        buyMenu.softkeyVisible[0] = true;
        buyMenu.softkeyVisible[1] = true;
        buyMenu.selectedIndex = 0;

        lozenge = new ListItem(null, null, 0, 2, 0, (byte) 1, 55, QuizCanvas.gameScreens);
        lozenge.setState((byte) 0);
        lozenge.setText(null, QuizCanvas.texts[203], 0);
        buyMenu.lozenge = lozenge;
        buyMenu.customTop = true;
        // The list starts two pixels below the lozenge's bottom edge.
        buyMenu.topY = lozenge.posY + lozenge.getItemHeight() + 2;
        QuizCanvas.setScreen(buyMenu);
        QuizCanvas.state = 100;

        QuizCanvas.deleteStore(QuizCanvas.texts[102] + "save" + ProfileSlots.getCurrentName());
        QuizCanvas.saveExtra = "-1";
        QuizCanvas.saveGameData(0);
    }

    /**
     * State 1 only loads configuration and returns without changing the screen. Every other state
     * builds a message, and all except 3 and 4 show it in a new message dialog; a state without a
     * branch here shows a dialog with a null message.
     */
    public static void setState(int demoState) {
        state = demoState;

        if (state == 1) {
            String enabled;
            // Demo mode stays off unless the enabled property is exactly "true". If the URL
            // property is missing, demoMode returns to 0, but the limits below are still parsed.
            if ((enabled = QuizCanvas.getStringProperty("Glu-Demo-Enabled")) != null && enabled.equals("true")) {
                demoMode = 2;
                System.out.println("INIT:");
                QuizCanvas.texts[165] = "Demo " + QuizCanvas.getText(165);
                QuizCanvas.texts[107] = "Demo " + QuizCanvas.getText(107);

                // limits
                String demoUrl;
                if ((demoUrl = QuizCanvas.getStringProperty("Glu-Demo-URL")) == null) demoMode = 0;

                String limit1 = QuizCanvas.getStringProperty("Glu-Demo-Time-Limit");
                String limit2 = QuizCanvas.getStringProperty("Glu-Demo-Game-Limit");
                String limit3 = QuizCanvas.getStringProperty("Glu-Demo-Play-Limit");
                // Limit properties must hold plain integers; Integer.parseInt throws
                // NumberFormatException otherwise.
                if (limit1 != null) demoTimeLimit = Integer.parseInt(limit1);
                if (limit2 != null) demoGameLimit = Integer.parseInt(limit2);
                if (limit3 != null) demoPlayLimit = Integer.parseInt(limit3);
            }
            return;
        }
        String message = null;
        if (state == 2) {
            demoImage = null;
            message = "" + QuizCanvas.texts[253];
        } else if (state == 3 || state == 4) {
            message = QuizCanvas.texts[254] + "\n\n";
            message += QuizCanvas.texts[255];
            buildMenu();
        } else if (state == 5) {
            // A play limit of 3 with saveCounter 1 gives 2 remaining plays, shown with text 258; 1
            // or fewer uses text 259, and a negative count is shown as 0.
            int playLimit_ = demoPlayLimit - QuizCanvas.saveCounter;
            String pStr = playLimit_ + "";
            if (playLimit_ < 0) pStr = "" + 0;
            // When saveCounter exceeds a set play limit, the screen switches to state 6 instead.
            if (playLimit_ < 0 && demoPlayLimit != -1) {
                setState(6);
                return;
            }
            message = "" + QuizCanvas.getText(257);
            if (demoPlayLimit != -1)
                message += "\n\n" + QuizCanvas.formatText(playLimit_ <= 1 ? 259 : 258, new String[]{pStr});

            if (demoGameLimit != 0)
                message += "\n\n" + QuizCanvas.formatText(demoGameLimit == 1 ? 261 : 260, new String[]{"" + demoGameLimit});

            if (demoTimeLimit != -1) message += "\n\n" + QuizCanvas.formatText(262, new String[]{"" + demoTimeLimit});
        } else if (state == 6) message = "" + QuizCanvas.texts[263];

        if (state != 3 && state != 4) {
            messageDialog = new Menu(Main.instance.canvas);
            messageDialog.initMessage(QuizCanvas.texts[125], message, QuizCanvas.gameScreens);
            messageDialog.softkeyVisible[0] = true;
            messageDialog.softkeyVisible[1] = true;
            QuizCanvas.setScreen(messageDialog);
        }
    }

    public static void clearCache(boolean forceClear) {
        demoImage = null;
        demoTextLines = null;
    }

    public static boolean isDemo() {
        return demoMode != 0;
    }

    public static Object getMessage(int i) {
        return QuizCanvas.texts[254];
    }

    /**
     * Ignores its argument and passes the demo URL property to QuizGame.showError on every call.
     */
    public static void onTick(int param) {
        openDemoUrl();
    }

    public static void paint(Graphics g) {
        if (QuizGame.backgroundPicture == null) {
            g.setColor(0x131216);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else QuizGame.backgroundPicture.draw(g, 0, 0);

        // Text starts 8 percent of the screen height from the top: 5 percent plus a 3 percent
        // margin.
        int margin = QuizCanvas.percentOfHeight(3);
        int startY = 0 + QuizCanvas.percentOfHeight(5) + margin;

        int diffY = BitmapFont.getLineHeight(0);

        int y = startY;
        g.setColor(0xffffff);

        if (messageLines == null)
            messageLines = QuizCanvas.wrapText(QuizCanvas.texts[165], GameCanvas.screenWidth - 10, 0);

        // Page content
        y -= diffY;
        // State 5 draws no text lines, only the footer.
        if (state != 5) {
            for (int i = 0; i < messageLines.length; i++) {
                y += diffY;
                BitmapFont.drawText(0, g, messageLines[i], GameCanvas.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // Each state picks a pair of text indices for the left and right softkey labels.
        if (state == 2)
            paintFooter(g, 265, 267);
        else if (state == 5)
            paintFooter(g, 134, 135);
        else if (state == 6)
            paintFooter(g, 134, 135);
        else
            paintFooter(g, 264, 266);
    }

    /**
     * Draws two labels on the bottom line, left-aligned at x 1 and right-aligned at the screen's
     * right edge; softkeysReversed swaps which text goes on which side.
     */
    private static void paintFooter(Graphics g, int keyA, int keyB) {
        BitmapFont.drawText(0, g, QuizCanvas.texts[!QuizCanvas.softkeysReversed ? keyA : keyB], 1, GameCanvas.screenHeight - BitmapFont.getLineHeight(0) - 1, Graphics.TOP | Graphics.LEFT);
        BitmapFont.drawText(0, g, QuizCanvas.texts[!QuizCanvas.softkeysReversed ? keyB : keyA], GameCanvas.screenWidth - 1, GameCanvas.screenHeight - BitmapFont.getLineHeight(0) - 1, Graphics.TOP | Graphics.RIGHT);
    }

    public static void openDemoUrl() {
        QuizGame.showError(QuizCanvas.getStringProperty("Glu-Demo-URL"));
    }
}
