/*
 * Drives the game in an emulator with demo mode on, a play limit of 2 and a game limit of 3,
 * recording every message the emulator shows so requests for the buy URL can be counted. The tests
 * run in name order and share state: each starts where the last left off, with one profile named
 * in setup.
 */
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoTest {

    static final Vector<String> requests = new Vector<String>();

    @BeforeClass
    public static void start() throws Exception {
        org.microemu.app.ui.Message.addListener((level, title, text, thrown) -> requests.add(text));
        Phone.start("Glu-Demo-Enabled: true", "Glu-Demo-URL: http://localhost/buy", "Glu-Demo-Play-Limit: 2", "Glu-Demo-Game-Limit: 3");
        Phone.toProfileMenu();
        Phone.nameSlot("2", "66", "2");
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
    }

    /**
     * Waits until exactly count messages have arrived, then checks that the latest names the buy
     * URL and that the main menu is showing again.
     */
    static void requested(int count) throws InterruptedException {
        Phone.waitFor(() -> requests.size() == count);
        assertTrue(requests.lastElement(), requests.lastElement().endsWith("http://localhost/buy"));
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
    }

    /** Starts a demo game from the main menu and answers right until the demo stops it at the buy screen */
    static void playToTheBuyScreen(int played, int questions) throws InterruptedException {
        // The demo main menu opens with row 1 selected, so UP reaches row 0, which starts a game.
        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals(DemoScreen.messageDialog, QuizCanvas.currentScreen);
        assertEquals(5, DemoScreen.state);
        Phone.press(Phone.FIRE);
        assertEquals(played, QuizCanvas.saveCounter);
        // FIRE closes each right answer's message; the game limit ends the game after the third.
        for (int i = 0; i < questions; i++) {
            assertTrue(QuizGame.inQuestion);
            Phone.answer(true);
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor(() -> QuizCanvas.currentScreen == DemoScreen.buyMenu);
        assertEquals(3, DemoScreen.state);
        assertEquals(DemoScreen.lozenge, DemoScreen.buyMenu.lozenge);
    }

    @Test
    public void a_theMainMenuSaysDemoAndOffersTheFullGame() throws Exception {
        assertEquals("Demo Millionaire", QuizGame.mainMenu.title);
        assertEquals(1, QuizGame.mainMenu.selectedIndex);
        assertEquals(QuizCanvas.texts[256], QuizGame.mainMenu.items[1].lines[0]);
        Phone.press(Phone.FIRE);
        requested(1);
    }

    @Test
    public void b_eachGameStopsAtTheBuyScreenAndTheThirdPlayIsRefused() throws Exception {
        // The buy screen's second entry returns to the main menu without a request.
        playToTheBuyScreen(1, 3);
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
        assertEquals(1, requests.size());

        playToTheBuyScreen(2, 3);
        Phone.press(Phone.FIRE);
        requested(2);

        // saveCounter now equals the play limit, so the third try shows the state 6 message
        // without counting a game, and its OK asks for the buy URL.
        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals(6, DemoScreen.state);
        assertEquals(DemoScreen.messageDialog, QuizCanvas.currentScreen);
        assertEquals(2, QuizCanvas.saveCounter);
        Phone.press(Phone.FIRE);
        requested(3);
        assertTrue(DemoScreen.isDemo());
    }

    @Test
    public void c_aResetReloadsTheTextsOnce() throws Exception {
        Main.instance.canvas.resetGame(0);
        assertEquals("Demo Millionaire", QuizCanvas.texts[107]);
    }
}
