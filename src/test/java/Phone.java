import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import static org.junit.Assert.fail;

/** Runs the real MIDlet in MicroEmulator's headless mode inside the test JVM, and presses its keys */
final class Phone {

    /**
     * Key codes passed straight to keyPressed; digit, '*' and '#' keys are passed as their chars.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int LEFT_SOFTKEY = -6;
    static final int RIGHT_SOFTKEY = -7;

    /** Starts the game with these JAD settings, and waits for its first screen */
    static void start(String... settings) throws Exception {
        File jad = File.createTempFile("millionaire", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // MIDlet-1 names class Main as the MIDlet; each setting follows on its own line.
        out.write("MIDlet-1: Millionaire, , Main\nMIDlet-Name: Millionaire\nMIDlet-Vendor: Millionaire\nMIDlet-Version: 1.0\n");
        for (String setting : settings) {
            out.write(setting + "\n");
        }
        out.close();
        // With the system class loader, the game's static fields are the ones the tests read. The
        // record store is kept in memory.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad.getPath(), "Main"});
        // The first screen is either the splash (state 5) or a menu, such as the sound menu.
        waitFor(() -> QuizCanvas.state == 5 || QuizCanvas.currentScreen instanceof Menu);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 tries of 20 ms give the game about ten seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the game did not get there; state " + QuizCanvas.state + ", screen " + QuizCanvas.currentScreen);
    }

    /** Presses and releases each key, and waits until the game loop has had two ticks to act on it */
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            // The frame count is taken before the key, so two more ticks guarantee at least one
            // whole tick after it.
            int frame = QuizCanvas.frameCount;
            Main.instance.canvas.keyPressed(key);
            Main.instance.canvas.keyReleased(key);
            // Exit stops the loop, so a stopped game also ends the wait.
            waitFor(() -> QuizCanvas.frameCount >= frame + 2 || !QuizCanvas.running);
        }
    }

    static Menu screen() {
        return (Menu) QuizCanvas.currentScreen;
    }

    /** From the sound menu (or the splash when sound is off) through the loading screen to the profile menu */
    static void toProfileMenu() throws InterruptedException {
        // State 100 is the sound menu; FIRE chooses its focused entry.
        if (QuizCanvas.state == 100) {
            press(FIRE);
        }
        waitFor(() -> QuizCanvas.state == 5);
        press(LEFT_SOFTKEY);
        waitFor(() -> QuizCanvas.state == 2);
        press(FIRE);
        waitFor(() -> QuizCanvas.currentScreen == QuizCanvas.gameScreens.profileMenu);
    }

    /** Types letters with the keypad: a digit string a letter, "222" is C; waits for multi-tap to move on between letters */
    static void type(String... letters) throws InterruptedException {
        for (String taps : letters) {
            for (int i = 0; i < taps.length(); i++) {
                press(taps.charAt(i));
            }
            // 1100 ms lets multi-tap commit the letter; an earlier tap of the same key would cycle
            // it instead.
            Thread.sleep(1100);
        }
    }

    /** Chooses the focused empty slot of the profile menu, names it and confirms */
    static void nameSlot(String... letters) throws InterruptedException {
        press(FIRE);
        waitFor(() -> Dialog.inputType == 0);
        type(letters);
        press(LEFT_SOFTKEY);
    }

    /** Moves to the right answer of the question shown, or to the one after it, and chooses it */
    static void answer(boolean right) throws InterruptedException {
        int choice = QuizCanvas.gameScreens.question.answerIndex;
        if (!right) {
            // The next answer round, e.g. right answer 3 gives 0, so it is always wrong.
            choice = (choice + 1) % 4;
        }
        // The downs are counted from answer A, so focus must start there.
        for (int i = 0; i < choice; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Paints the canvas into an image and returns the colours of that rectangle */
    static int[] paint(int x, int y, int width, int height) {
        // The whole 128 by 160 screen.
        Image image = Image.createImage(128, 160);
        Main.instance.canvas.paint(image.getGraphics());
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is dropped so pixels compare with 0xRRGGBB colours.
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }
}
