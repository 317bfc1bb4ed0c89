/*
 * Checks the demo's 2-second limit: one right answer within it, then after a 2-second pause the
 * next right answer's OK meets the limit, leading to the buy screen with heldLevel 2 and one game
 * counted.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DemoTimeTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Demo-Enabled: true", "Glu-Demo-URL: http://localhost/buy", "Glu-Demo-Time-Limit: 2");
        Phone.toProfileMenu();
        Phone.nameSlot("2", "66", "2");
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
    }

    @Test
    public void aGameStopsAtTheBuyScreenOnceItsTimeIsUp() throws Exception {
        // FIRE twice starts the game and closes the demo message.
        Phone.press(Phone.UP, Phone.FIRE, Phone.FIRE);
        assertTrue(QuizGame.inQuestion);
        Phone.answer(true);
        Phone.press(Phone.FIRE);
        assertTrue(QuizGame.inQuestion);

        Thread.sleep(2000);
        Phone.answer(true);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> QuizCanvas.currentScreen == DemoScreen.buyMenu);
        assertEquals(2, QuizCanvas.gameScreens.heldLevel);
        assertEquals(1, QuizCanvas.saveCounter);
    }
}
