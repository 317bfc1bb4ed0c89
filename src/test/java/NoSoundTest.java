/*
 * Starts with sound off, a canvas height variance of -10 and double buffering. It then checks that
 * start-up skips the sound menu, that options lose the sound toggle, and that only the height
 * changes. Tests share one game in NAME_ASCENDING order.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoSoundTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-No-Sound: true", "Glu-Canvas-Variance: -10", "Glu-Use-Double-Buffer: true");
    }

    @Test
    public void a_theSoundMenuIsSkippedAndTheSplashComesFirst() throws Exception {
        assertEquals(5, QuizCanvas.state);
        assertFalse(GameCanvas.optionFlags[0]);
        // State is 5, not 100, so toProfileMenu skips its first FIRE.
        Phone.toProfileMenu();
        assertEquals(3, Phone.screen().items.length);
    }

    @Test
    public void b_optionsLeaveOutSound() throws Exception {
        Phone.nameSlot("2", "66", "2");
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Menu options = QuizCanvas.gameScreens.optionsMenu;
        assertEquals(1, options.items.length);
        assertEquals("Vibration: On", options.items[0].lines[0]);
    }

    @Test
    public void c_theCanvasVarianceChangesItsHeightOnly() {
        // 160 - 10 = 150, while the width stays 128 and half of 128 is 64.
        assertEquals(150, GameCanvas.screenHeight);
        assertEquals(150, GameCanvas.viewHeight);
        assertEquals(150, GameCanvas.drawHeight);
        assertEquals(128, GameCanvas.viewWidth);
        assertEquals(128, GameCanvas.drawWidth);
        assertEquals(64, QuizCanvas.percentOfWidth(50));
    }
}
