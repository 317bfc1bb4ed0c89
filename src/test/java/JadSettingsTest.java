/*
 * Checks four JAD settings on one running game: reversed softkeys, translated keys, options
 * without vibration, and the idle threshold. The game starts once, so NAME_ASCENDING order makes
 * each test begin on the main menu where the previous one ended.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JadSettingsTest {

    @BeforeClass
    public static void start() throws Exception {
        // 35 and 42 are the character codes of '#' and '*', the keys that test b presses.
        Phone.start("Glu-Softkey-Reverse: true", "Glu-Key-Trans: 35 50 42 56", "Glu-No-Vibration: true", "Glu-Idle-Threshold: 3000");
    }

    private static boolean greenAt(int x, int y) {
        return Phone.paint(x, y, 1, 1)[0] == 0x33AA33;
    }

    @Test
    public void a_reversedSoftkeysSwapRolesAndDrawings() throws Exception {
        // With the softkeys reversed, the right one does the left one's work, moving from the
        // sound menu to state 5 and from the splash to state 2.
        Phone.press(Phone.RIGHT_SOFTKEY);
        Phone.waitFor(() -> QuizCanvas.state == 5);
        Phone.press(Phone.RIGHT_SOFTKEY);
        Phone.waitFor(() -> QuizCanvas.state == 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizCanvas.gameScreens.profileMenu);
        // The softkey drawing follows the swap: green near the right corner, none at the left.
        assertTrue(greenAt(121, 154));
        assertFalse(greenAt(6, 154));

        Phone.press(Phone.RIGHT_SOFTKEY);
        Phone.waitFor(() -> Dialog.inputType == 0);
        // The last "2" comes after the multi-tap pause and appends a second A, giving ANAA. The
        // left softkey, now the delete key, trims it to ANA.
        Phone.type("2", "66", "2", "2");
        Phone.press(Phone.LEFT_SOFTKEY);
        assertEquals("ANA", Dialog.name.toString());
        Phone.press(Phone.RIGHT_SOFTKEY);
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
        assertEquals("ANA", ProfileSlots.profileNames[0]);
    }

    @Test
    public void b_translatedKeysMoveInMenus() throws Exception {
        Phone.press('*');
        assertEquals(1, QuizGame.mainMenu.selectedIndex);
        Phone.press('#');
        assertEquals(0, QuizGame.mainMenu.selectedIndex);
    }

    @Test
    public void c_optionsLeaveOutVibration() throws Exception {
        // Three presses move the selection from 0 to 3, the options entry.
        Phone.press('*', '*', '*', Phone.FIRE);
        Menu options = QuizCanvas.gameScreens.optionsMenu;
        assertEquals(options, QuizCanvas.currentScreen);
        assertEquals(1, options.items.length);
        assertEquals("Sound: On", options.items[0].lines[0]);
        Phone.press(Phone.LEFT_SOFTKEY);
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
    }

    @Test
    public void d_aStallShowsPressAnyKeyAndAKeyResumes() throws Exception {
        Phone.press('*');
        QuizCanvas.suspended = true;
        // A 3300 ms stall passes the 3000 ms threshold, so the loop moves to state 4 and remembers
        // state 100 to return to.
        Thread.sleep(3300);
        QuizCanvas.suspended = false;
        Phone.waitFor(() -> QuizCanvas.state == 4);
        assertEquals(100, QuizCanvas.previousState);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> QuizCanvas.state == 100);
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
        assertEquals(1, QuizGame.mainMenu.selectedIndex);
    }
}
