/*
 * Walks the main menu of one named player: the profile menu, statistics, change player, options
 * toggles, pausing on hide and show, and exit. choose presses DOWN from the top entry, so each
 * test must leave the game on the main menu at selection 0. NAME_ASCENDING order keeps exit last.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.toProfileMenu();
    }

    private static void choose(int entry) throws InterruptedException {
        // Fails early if an earlier test left another screen up, since the DOWN count assumes the
        // main menu.
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
        for (int i = 0; i < entry; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void a_theFirstProfileMenuHasNoWayBack() throws Exception {
        // With no player named yet, the right softkey leaves the profile menu in place.
        Phone.press(Phone.RIGHT_SOFTKEY);
        assertEquals(QuizCanvas.gameScreens.profileMenu, QuizCanvas.currentScreen);
        Phone.nameSlot("2", "66", "2");
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
        assertEquals("ANA", QuizGame.mainMenu.subtitle);
    }

    @Test
    public void b_statisticsShowTheFiguresAndBackReturns() throws Exception {
        // This is set before the form opens, so the form shows it: 1300 appears as £1300 in item
        // 5.
        ProfileSlots.moneyWon[0] = 1300;
        choose(1);
        Menu form = Phone.screen();
        assertEquals(ProfileSlots.currentForm, form);
        assertEquals("ANA", form.title);
        assertEquals(18, form.items.length);
        assertEquals(QuizCanvas.texts[183], form.items[4].lines[0]);
        assertEquals("\u00a31300", form.items[5].lines[0]);
        // Two DOWNs scroll the form by 2, and FIRE leaves the form showing.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(2, form.scrollOffset);
        assertEquals(form, QuizCanvas.currentScreen);
        Phone.press(Phone.RIGHT_SOFTKEY);
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
    }

    @Test
    public void c_changePlayerGoesBackToTheMainMenu() throws Exception {
        choose(2);
        assertEquals(QuizCanvas.gameScreens.profileMenu, QuizCanvas.currentScreen);
        // Now that a player exists, the right softkey does go back, unlike in test a.
        Phone.press(Phone.RIGHT_SOFTKEY);
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
    }

    @Test
    public void d_optionsTurnSoundAndVibrationOffAndOn() throws Exception {
        choose(3);
        Menu options = QuizCanvas.gameScreens.optionsMenu;
        assertEquals(options, QuizCanvas.currentScreen);
        assertEquals("Sound: On", options.items[0].lines[0]);
        assertEquals("Vibration: On", options.items[1].lines[0]);
        // FIRE flips the focused toggle and rewrites its label. The second FIRE turns sound back
        // on before DOWN reaches vibration.
        Phone.press(Phone.FIRE);
        assertFalse(GameCanvas.optionFlags[0]);
        assertEquals("Sound: Off", options.items[0].lines[0]);
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertTrue(GameCanvas.optionFlags[0]);
        assertFalse(GameCanvas.optionFlags[1]);
        assertEquals("Vibration: Off", options.items[1].lines[0]);
        Phone.press(Phone.RIGHT_SOFTKEY);
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
    }

    @Test
    public void e_hidingAndShowingTheGamePausesAndComesBack() throws Exception {
        Main.instance.canvas.hideNotify();
        assertTrue(QuizCanvas.paused);
        assertTrue(QuizCanvas.wasInterrupted);
        Main.instance.canvas.showNotify();
        assertFalse(QuizCanvas.paused);
        assertEquals(QuizGame.mainMenu, QuizCanvas.gameScreens.activeMenu);
    }

    @Test
    public void f_exitEndsTheLoopAndTheMidlet() throws Exception {
        choose(4);
        // Phone.press also stops waiting once running is false, so this press returns even though
        // frames stop.
        assertFalse(QuizCanvas.running);
        Phone.waitFor(() -> org.microemu.MIDletBridge.getMIDletContext(Main.instance) == null);
    }
}
