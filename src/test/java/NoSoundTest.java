import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class NoSoundTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-No-Sound: true");
    }

    @Test
    public void theSoundMenuIsSkippedAndTheSplashComesFirst() throws Exception {
        assertEquals(5, QuizCanvas.state);
        assertFalse(GameCanvas.optionFlags[0]);
        Phone.toProfileMenu();
        assertEquals(3, Phone.screen().items.length);
    }
}
