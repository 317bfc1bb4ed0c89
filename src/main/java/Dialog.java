/*
 * Collects a player name by multi-tap: handleKey edits one shared buffer, paint draws it with a
 * blinking cursor, and getInputText hands it over once after a confirm. All state is static, so
 * one entry exists at a time; reset empties it and closes it by setting inputType to -1.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Dialog {

    /** -1 closed, 0 naming the profile slot ProfileSlots.currentSlot */
    public static int inputType = -1;

    private static final String[] keyLetters = new String[] {"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};

    private static final int maxLength = 10;

    /**
     * Milliseconds within which a repeat of the same key changes the last letter instead of adding
     * one.
     */
    private static final int tapDelay = 1000;

    static StringBuffer name = new StringBuffer();

    private static int lastKey = -1;

    private static long lastTapTime;

    private static boolean confirmed = false;

    /** Returns the confirmed name once, else null */
    public static String getInputText() {
        if (confirmed) {
            confirmed = false;
            return name.toString();
        }
        return null;
    }

    public static void reset() {
        inputType = -1;
        name.setLength(0);
        lastKey = -1;
        confirmed = false;
    }

    /** Multi-tap letters on 2-9, the right softkey deletes, the left softkey or fire confirms */
    public static void handleKey(int keyCode, int action) {
        long now = System.currentTimeMillis();
        int length = name.length();

        if (keyCode >= Canvas.KEY_NUM2 && keyCode <= Canvas.KEY_NUM9) {
            String letters = keyLetters[keyCode - Canvas.KEY_NUM2];
            // Example: a quick second tap of 2 with last letter B gives indexOf 1 and next 2, so B
            // becomes C; one more tap wraps C back to A.
            if (keyCode == lastKey && now - lastTapTime < tapDelay && length > 0) {
                int next = (letters.indexOf(name.charAt(length - 1)) + 1) % letters.length();
                name.setCharAt(length - 1, letters.charAt(next));
            } else if (length < maxLength) {
                name.append(letters.charAt(0));
            } else {
                // A full name drops the letter and forgets the key, so a quick retap also adds
                // nothing.
                lastKey = -1;
                return;
            }
            lastKey = keyCode;
            lastTapTime = now;
            return;
        }

        // Any other key ends the multi-tap, so the next digit starts a new letter.
        lastKey = -1;
        if (action == 128) {
            if (length > 0) {
                name.setLength(length - 1);
            }
        } else if ((action == 64 || action == 16) && length > 0) {
            confirmed = true;
        }
    }

    public static void paint(Graphics g, int y) {
        int lineHeight = BitmapFont.getLineHeight(4);
        int boxWidth = GameCanvas.screenWidth - 8;
        g.setColor(0x000033);
        // The box is two lines plus 8 pixels tall; drawRect is one pixel smaller each way so its
        // outline lands on the fill's edge.
        g.fillRect(4, y, boxWidth, (lineHeight << 1) + 8);
        g.setColor(0xF2BC0E);
        g.drawRect(4, y, boxWidth - 1, (lineHeight << 1) + 7);

        BitmapFont.drawText(4, g, QuizCanvas.getText(278), GameCanvas.screenWidth >> 1, y + 3, Graphics.TOP | Graphics.HCENTER);
        String text = name.toString();
        BitmapFont.drawText(4, g, text, 8, y + 4 + lineHeight, Graphics.TOP | Graphics.LEFT);
        // Bit 2 of frameCount makes the cursor blink, four frames on and four off.
        if ((QuizCanvas.frameCount & 4) != 0) {
            int cursorX = 9 + BitmapFont.textWidth(4, text);
            g.setColor(0xFFFFFF);
            g.drawLine(cursorX, y + 5 + lineHeight, cursorX, y + 2 + (lineHeight << 1));
        }
    }
}
