/*
 * Plays whole games as one named player and checks prizes, statistics, saves, the cheat profile
 * and the question data files. play starts a game from the main menu's first entry, and
 * answerRight and Phone.answer give right or wrong answers. endsWithMoney checks the closing
 * message and returns to the main menu. Statistics add up across tests, so NAME_ASCENDING order
 * matters: each test's totals include the games before it.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.toProfileMenu();
        Phone.nameSlot("2", "66", "2");
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
    }

    private static QuizGame game() {
        return QuizCanvas.gameScreens;
    }

    private static void play() throws InterruptedException {
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> QuizGame.inQuestion);
    }

    /** Answers right this many times, going on to the next question after each message */
    private static void answerRight(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Phone.answer(true);
            // After the answer that reaches maxLevel, the message is left up for endsWithMoney to
            // check and dismiss.
            if (game().heldLevel < QuizGame.maxLevel) {
                Phone.press(Phone.FIRE);
            }
        }
    }

    private static String message() {
        return String.join(" ", Phone.screen().messageLines);
    }

    private static void endsWithMoney(int level) throws InterruptedException {
        assertFalse(QuizGame.inQuestion);
        String money = " " + QuizGame.levelNames[level];
        // The prize is the last word of the message, followed by "." or "!".
        assertTrue(message(), message().endsWith(money + ".") || message().endsWith(money + "!"));
        Phone.press(Phone.FIRE);
        assertEquals(QuizGame.mainMenu, QuizCanvas.currentScreen);
    }

    @Test
    public void a_playsAGameAndKeepsTheCheckpointPrizeAfterAWrongAnswer() throws Exception {
        // Starting a game bumps the save counter and writes it as the first int of the record
        // store.
        int played = QuizCanvas.saveCounter;
        play();
        assertEquals(played + 1, QuizCanvas.saveCounter);
        assertEquals(played + 1, new DataInputStream(new ByteArrayInputStream(QuizCanvas.readRecordStore("WWTBAM2010"))).readInt());

        Menu question = Phone.screen();
        assertEquals("Q1 for \u00a3100", question.title);
        assertEquals(game().question.question, String.join(" ", question.lozenge.lines));
        assertEquals(4, question.items.length);
        assertEquals("B: " + Question.options[1], question.items[1].lines[0]);
        // The answers begin below the lozenge that holds the question.
        assertTrue(question.topY > question.lozenge.posY + question.lozenge.getItemHeight());

        Phone.answer(true);
        assertFalse(QuizGame.inQuestion);
        assertEquals(1, game().heldLevel);
        assertTrue(message(), message().endsWith(" \u00a3100."));
        Phone.press(Phone.FIRE);
        assertEquals("Q2 for \u00a3200", Phone.screen().title);
        answerRight(4);
        // Five right answers hold level 5, so the wrong sixth answer keeps levelNames[5]. The
        // moneyWon of 1000 shows that this prize is £1000.
        Phone.answer(false);
        endsWithMoney(5);

        assertEquals(1, ProfileSlots.gamesPlayed[0]);
        assertEquals(1000, ProfileSlots.moneyWon[0]);
        assertEquals(5, ProfileSlots.rightAnswers[0]);
        assertEquals(1, ProfileSlots.checkpointsPassed[0]);
        assertEquals(1, ProfileSlots.wrongAnswers[0]);
        assertEquals(1000, ProfileSlots.bestWinnings[0]);
        // Reloading from the record store keeps the totals.
        ProfileSlots.resetAll();
        ProfileSlots.loadProfiles();
        assertEquals(1000, ProfileSlots.moneyWon[0]);
    }

    @Test
    public void b_aWrongAnswerBeforeTheFirstCheckpointKeepsNothing() throws Exception {
        play();
        answerRight(4);
        // Only level 4 is held when this wrong answer comes, so the prize is levelNames[0] and
        // moneyWon stays 1000.
        Phone.answer(false);
        endsWithMoney(0);
        assertEquals(1000, ProfileSlots.moneyWon[0]);
        assertEquals(2, ProfileSlots.wrongAnswers[0]);
    }

    @Test
    public void c_walkingAwayKeepsThePrizeHeld() throws Exception {
        play();
        answerRight(3);
        // Walking away after level 3 keeps its prize, and 1300 - 1000 shows that prize is £300.
        Phone.press(Phone.RIGHT_SOFTKEY);
        endsWithMoney(3);
        assertEquals(1300, ProfileSlots.moneyWon[0]);
        assertEquals(1, ProfileSlots.walkAways[0]);
        assertEquals(3, ProfileSlots.gamesPlayed[0]);
    }

    @Test
    public void d_answeringTheLastLevelWinsTheTopPrize() throws Exception {
        play();
        answerRight(15);
        endsWithMoney(15);
        assertEquals(1, ProfileSlots.topPrizesWon[0]);
        assertEquals(1000000, ProfileSlots.bestWinnings[0]);
        // The 1300 from earlier games plus 1,000,000.
        assertEquals(1001300, ProfileSlots.moneyWon[0]);
    }

    @Test
    public void e_theCheatProfileShowsTheRightAnswerOverTheQuestion() throws Exception {
        play();
        assertFalse(QuizCanvas.cheatsEnabled);
        assertFalse(redOnTop());
        // Walks away and dismisses the message, which leaves the game on the main menu.
        Phone.press(Phone.RIGHT_SOFTKEY, Phone.FIRE);

        // Opens change player, moves down one slot and names it on the keypad: C, H, E, A, T.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN);
        Phone.nameSlot("222", "44", "33", "2", "8");
        Phone.waitFor(() -> QuizCanvas.currentScreen == QuizGame.mainMenu);
        assertTrue(ProfileSlots.isCheatActive());
        play();
        assertTrue(QuizCanvas.cheatsEnabled);
        assertTrue(QuizGame.debugOutput);
        // The overlay text names the right answer's letter, for example A for index 0.
        assertEquals("Answer: " + (char) ('A' + game().question.answerIndex), Question.answerText);
        assertTrue(redOnTop());
    }

    /** Looks for the cheat overlay's red text */
    private static boolean redOnTop() {
        int[] pixels = Phone.paint(0, 0, 128, 15);
        for (int i = 0; i < pixels.length; i++) {
            // Looks for red above 200 with green and blue below 80. Shifting alone isolates red
            // because Phone.paint cleared the alpha.
            if ((pixels[i] >> 16) > 200 && ((pixels[i] >> 8) & 0xFF) < 80 && (pixels[i] & 0xFF) < 80) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void f_theQuestionFilesHoldTwoQuestionsALevelThatFitTheScreen() throws Exception {
        // Each file holds one entry per level, and extractEntry(15) returning null shows there are
        // exactly 15.
        String[] files = {"q_uk.dat", "q_fr.dat"};
        for (int f = 0; f < files.length; f++) {
            byte[] data = PackedResources.getBytes(files[f]);
            for (int level = 0; level < 15; level++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(QuizCanvas.extractEntry(level, data)));
                int count = in.readByte();
                assertTrue(count >= 2);
                for (int q = 0; q < count; q++) {
                    String text = in.readUTF();
                    // Question text must wrap into four lines or fewer at width 116 in font 4.
                    assertTrue(text, QuizCanvas.wrapText(text, 116, 4).length <= 4);
                    for (int a = 0; a < 4; a++) {
                        // Each answer is measured with a "D: " prefix and must fit in 104 pixels.
                        String label = "D: " + in.readUTF();
                        assertTrue(label, BitmapFont.textWidth(4, label) <= 104);
                    }
                    int right = in.readByte();
                    assertTrue(right >= 0 && right < 4);
                }
            }
            assertNull(QuizCanvas.extractEntry(15, data));
        }
    }
}
