/*
 * Checks the start-up screens through to the profile menu, and separately the text wrapper, packed
 * resource lookup, the bitmap font and a WAV resource. Only the first test drives the game; the
 * other two call static code and need no particular screen.
 */
import java.io.BufferedInputStream;

import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void startsThroughSoundMenuSplashAndLoadingToTheProfileMenu() throws Exception {
        // The first screen is the sound menu, whose subtitle is texts[270].
        assertEquals(QuizCanvas.texts[270], Phone.screen().subtitle);
        // DOWN then UP returns to the first entry, which turns sound on.
        Phone.press(Phone.DOWN, Phone.UP, Phone.FIRE);
        assertTrue(GameCanvas.optionFlags[0]);
        Phone.waitFor(() -> QuizCanvas.state == 5);
        Phone.press(Phone.LEFT_SOFTKEY);
        Phone.waitFor(() -> QuizCanvas.state == 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizCanvas.gameScreens.profileMenu);

        Menu profiles = Phone.screen();
        assertEquals(QuizCanvas.texts[170], profiles.title);
        assertEquals(3, profiles.items.length);
        for (int i = 0; i < 3; i++) {
            // Every empty slot shows the texts[169] label.
            assertEquals(QuizCanvas.texts[169], profiles.items[i].lines[0]);
        }
        Phone.press(Phone.DOWN);
        assertEquals(1, profiles.selectedIndex);
        // Item states update over frames, so this waits for slot 1 to reach state 2 and slot 0 to
        // reach state 1.
        Phone.waitFor(() -> profiles.items[1].state == 2 && profiles.items[0].state == 1);
    }

    @Test
    public void wrapTextBreaksAtSpacesAndNewLinesAndCutsWordsTooWide() {
        String text = "Which ocean lies between Europe and North America?";
        String[] lines = QuizCanvas.wrapText(text, 60, 4);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], BitmapFont.textWidth(4, lines[i]) <= 60);
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        // Joining with single spaces restores the text, so each break consumes exactly one space.
        assertEquals(text, joined.toString());

        // Two newlines in a row give an empty line.
        assertArrayEquals(new String[] {"One", "", "Two"}, QuizCanvas.wrapText("One\n\nTwo", 100, 4));

        String[] cut = QuizCanvas.wrapText("Supercalifragilistic", 30, 4);
        assertTrue(cut.length > 1);
        assertTrue(BitmapFont.textWidth(4, cut[0]) <= 30);
        // A word wider than 30 pixels is cut into pieces that join back together without spaces.
        assertEquals("Supercalifragilistic", String.join("", cut));
    }

    @Test
    public void resourcesAreFoundByNameAndByIdAcrossPacks() throws Exception {
        // The image stored under id 65583 is 12 pixels high and splits into 9 regions.
        assertEquals(9, new ImageRegion(PackedResources.getBytesById(65583)).split(9).length);
        assertEquals(128, new ImageRegion("line.png").width);
        assertEquals(160, new ImageRegion("background.png").height);
        assertEquals(12, new ImageRegion(PackedResources.getBytesById(65583)).height);
        assertNull(PackedResources.getBytesByName("missing.png"));

        // BitmapFont line height 0 matches the height of fonts[4].
        assertEquals(GameCanvas.fonts[4].getHeight(), BitmapFont.getLineHeight(0));
        assertTrue(AudioSystem.getAudioInputStream(new BufferedInputStream(getClass().getResourceAsStream("/sound0.wav"))).getFrameLength() > 0);
    }
}
