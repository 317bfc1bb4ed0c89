/*
 * Drives the name dialog of the profile menu. It covers naming a slot and reading it back from the
 * record store, multi-tap entry, deleting, the length cap, refusing empty and duplicate names, and
 * choosing a slot that already has a name. Tests share one game in NAME_ASCENDING order, and each
 * relies on the slots the previous one filled.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NameTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.toProfileMenu();
    }

    private static void changePlayer() throws InterruptedException {
        // Two DOWNs from selection 0 reach the change-player entry.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizCanvas.gameScreens.profileMenu);
    }

    @Test
    public void a_namesAPlayerWhoIsKeptInTheRecordStore() throws Exception {
        Phone.nameSlot("2", "66", "2");
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
        assertEquals("ANA", ProfileSlots.profileNames[0]);
        assertEquals(-1, Dialog.inputType);

        // Clearing memory and loading again shows the name came back from the record store, while
        // slot 1 still shows the empty-slot text.
        ProfileSlots.resetAll();
        ProfileSlots.loadProfiles();
        assertEquals("ANA", ProfileSlots.profileNames[0]);
        assertEquals(QuizCanvas.texts[169], ProfileSlots.profileNames[1]);
    }

    @Test
    public void b_multiTapCyclesLettersMovesOnAndTheRightSoftkeyDeletes() throws Exception {
        changePlayer();
        // Slot 1 is empty, so choosing it opens the dialog.
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitFor(() -> Dialog.inputType == 0);

        Phone.press('2', '2', '2');
        assertEquals("C", Dialog.name.toString());
        // A fourth tap on the same key wraps from C back to A.
        Phone.press('2');
        assertEquals("A", Dialog.name.toString());
        Thread.sleep(1100);
        // After the pause, the first 2 starts a new A. A different key moves on at once, so 3
        // gives D and four 7s give S.
        Phone.press('2', '3', '7', '7', '7', '7');
        assertEquals("AADS", Dialog.name.toString());
        Phone.press(Phone.RIGHT_SOFTKEY);
        assertEquals("AAD", Dialog.name.toString());

        for (int i = 0; i < 12; i++) {
            Phone.press(i % 2 == 0 ? '4' : '5');
        }
        // Twelve alternating presses add only seven letters, because the name stops at ten
        // characters.
        assertEquals("AADGJGJGJG", Dialog.name.toString());
        for (int i = 0; i < 11; i++) {
            Phone.press(Phone.RIGHT_SOFTKEY);
        }
        // The eleventh delete, made on an already empty name, leaves it empty.
        assertEquals("", Dialog.name.toString());
    }

    @Test
    public void c_refusesAnEmptyNameAndANameAnotherSlotHas() throws Exception {
        Phone.press(Phone.LEFT_SOFTKEY);
        assertEquals(0, Dialog.inputType);
        assertEquals(QuizCanvas.texts[169], ProfileSlots.profileNames[1]);

        Phone.type("2", "66", "2");
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Dialog.inputType == -1);
        // ANA is slot 0's name, so a message screen titled texts[107] appears and slot 1 stays
        // unnamed.
        assertNotSame(QuizCanvas.gameScreens.profileMenu, QuizCanvas.currentScreen);
        assertEquals(QuizCanvas.texts[107], Phone.screen().title);
        assertEquals(QuizCanvas.texts[169], ProfileSlots.profileNames[1]);

        Phone.press(Phone.FIRE);
        assertEquals(QuizCanvas.gameScreens.profileMenu, QuizCanvas.currentScreen);
        assertEquals(0, Dialog.inputType);
        Phone.type("22", "666", "22");
        Phone.press(Phone.LEFT_SOFTKEY);
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
        assertEquals("BOB", ProfileSlots.profileNames[1]);
        assertEquals(1, ProfileSlots.currentSlot);
    }

    @Test
    public void d_choosingANamedSlotGoesStraightToTheMainMenu() throws Exception {
        changePlayer();
        // FIRE on slot 0, which already has a name, skips the dialog.
        Phone.press(Phone.FIRE);
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
        assertEquals(0, ProfileSlots.currentSlot);
        assertEquals(-1, Dialog.inputType);
    }
}
