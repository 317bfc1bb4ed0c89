/*
 * Runs the game with the French locale property through a first start, with the sound question,
 * splash, profile creation, main menu and a first question, checking the French texts on the way.
 * A second test reads both text files directly and checks that menu labels fit 104 pixels; the
 * tests run in name order.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrenchTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Locale: fr");
    }

    /**
     * True when any pixel equals the colour exactly.
     */
    private static boolean shows(int colour, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == colour) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_playsInFrench() throws Exception {
        assertEquals("fr", QuizCanvas.texts[102]);
        assertEquals("Activer le son\u00a0?", Phone.screen().subtitle);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> QuizCanvas.state == 5);
        // The splash is recognised by three colours appearing anywhere on the 128 by 160 screen.
        int[] splash = Phone.paint(0, 0, 128, 160);
        assertTrue(shows(0x3366CC, splash) && shows(0x666666, splash) && shows(0x0055AA, splash));
        Phone.press(Phone.LEFT_SOFTKEY);
        Phone.waitFor(() -> QuizCanvas.state == 2);
        assertTrue(shows(0xE0A000, Phone.paint(64, 40, 1, 1)));
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizCanvas.gameScreens.profileMenu);
        assertEquals("Choisissez un joueur", Phone.screen().title);
        assertEquals("- Vide -", Phone.screen().items[0].lines[0]);

        Phone.nameSlot("2", "66", "2");
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
        // Naming the slot writes the profiles to a record store named after the language.
        assertNotNull(QuizCanvas.readRecordStore("frprofiles"));
        assertEquals("Jouer", QuizGame.mainMenu.items[0].lines[0]);
        Phone.press(Phone.FIRE);
        // Starting a game loads q_fr.dat whole; backing out of the question walks away with level
        // 0's prize.
        assertEquals("Q1 pour 100\u00a0\u20ac", Phone.screen().title);
        assertTrue(Arrays.equals(PackedResources.getBytes("q_fr.dat"), QuizCanvas.rawData));
        Phone.press(Phone.RIGHT_SOFTKEY);
        assertEquals("Vous repartez avec 0\u00a0\u20ac.", String.join(" ", Phone.screen().messageLines));
    }

    @Test
    public void b_menuLabelsFitTheirLozengesInBothLanguages() throws Exception {
        String[] files = {"lang.dat", "fr.dat"};
        int[] labels = {166, 169, 181, 182, 183, 185, 186, 187, 188, 189, 190, 256, 271, 272, 273, 274, 275, 276, 277};
        for (int f = 0; f < files.length; f++) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(PackedResources.getBytes(files[f])));
            // Each text file holds a count and then that many UTF strings.
            String[] texts = new String[in.readInt()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = in.readUTF();
            }
            for (int i = 0; i < labels.length; i++) {
                assertTrue(texts[labels[i]], BitmapFont.textWidth(4, texts[labels[i]]) <= 104);
            }
            for (int option = 287; option <= 288; option++) {
                // Option labels are measured with the longer of texts 289 and 290 in place of %U,
                // the widest the label can become.
                String longest = texts[option].replace("%U", texts[289].length() > texts[290].length() ? texts[289] : texts[290]);
                assertTrue(longest, BitmapFont.textWidth(4, longest) <= 104);
            }
        }
    }
}
