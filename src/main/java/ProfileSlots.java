/*
 * Keeps three player profile slots in parallel static arrays indexed by slot, plus the index of
 * the active slot. loadProfiles and saveProfiles move all slots to and from one record whose name
 * is texts[102] followed by "profiles". The record holds the active index and then, per slot, two
 * UTF strings and twelve ints, written and read in the same field order. Failures are caught and
 * ignored, so a missing or short record leaves fields with their earlier values. resetSlot clears
 * a slot and its saved game, and showSlotDetails shows the active slot's statistics as a read-only
 * menu.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

final class ProfileSlots {

    /**
     * Every array here has one entry per slot, indexes 0 to 2.
     */
    static String[] profileNames = new String[3];
    private static String[] profileTags = new String[3];

    public static int[] gamesPlayed = new int[3];
    public static int[] topPrizesWon = new int[3];
    public static int[] moneyWon = new int[3];
    public static int[] moveCounts = new int[3];
    public static int[] rightAnswers = new int[3];
    public static int[] checkpointsPassed = new int[3];
    public static int[] wrongAnswers = new int[3];
    public static int[] averageWinnings = new int[3];
    public static int[] bestWinnings = new int[3];
    public static int[] walkAways = new int[3];
    public static int[] unlockCounts = new int[3];
    public static int[] flags = new int[3];
    public static int[] lastValues = new int[3];

    /**
     * The active slot, stored as the record's first int; resetSlot also moves it to the slot it
     * clears.
     */
    public static int currentSlot = 0;
    public static Menu currentForm = null;

    /**
     * A missing record makes the read throw and be ignored; because readSlots catches its own
     * errors, a truncated record updates only the fields read before the end.
     */
    public static void loadProfiles() {
        try {
            byte[] data = QuizCanvas.readRecordStore(QuizCanvas.texts[102] + "profiles");
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(input);
            readSlots(dataInput);
            dataInput.close();
            input.close();
        } catch (Exception e) {
        }
    }

    /**
     * DataOutputStream writes straight through to the byte array without buffering, so toByteArray
     * already holds every byte before the streams are closed.
     */
    public static void saveProfiles() {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(output);
            writeSlots(dataOutput);
            QuizCanvas.writeRecordStore(QuizCanvas.texts[102] + "profiles", output.toByteArray());
            dataOutput.close();
            output.close();
        } catch (Exception e) {
        }
    }

    /**
     * Field order must match writeSlots exactly: the active index, then per slot name, tag, and
     * twelve ints from gamesPlayed to lastValues.
     */
    private static void readSlots(DataInputStream stream) {
        try {
            currentSlot = stream.readInt();

            for (int slot = 0; slot < 3; ++slot) {
                profileNames[slot] = stream.readUTF();
                profileTags[slot] = stream.readUTF();
                gamesPlayed[slot] = stream.readInt();
                topPrizesWon[slot] = stream.readInt();
                moneyWon[slot] = stream.readInt();
                moveCounts[slot] = stream.readInt();
                rightAnswers[slot] = stream.readInt();
                checkpointsPassed[slot] = stream.readInt();
                wrongAnswers[slot] = stream.readInt();
                averageWinnings[slot] = stream.readInt();
                bestWinnings[slot] = stream.readInt();
                walkAways[slot] = stream.readInt();
                flags[slot] = stream.readInt();
                lastValues[slot] = stream.readInt();
            }
        } catch (Exception e) {
        }
    }

    private static void writeSlots(DataOutputStream stream) {
        try {
            stream.writeInt(currentSlot);
            for (int slot = 0; slot < 3; ++slot) {
                // An error inside one slot is caught here, and writing goes on with the next slot.
                try {
                    stream.writeUTF(profileNames[slot]);
                    stream.writeUTF(profileTags[slot]);
                    stream.writeInt(gamesPlayed[slot]);
                    stream.writeInt(topPrizesWon[slot]);
                    stream.writeInt(moneyWon[slot]);
                    stream.writeInt(moveCounts[slot]);
                    stream.writeInt(rightAnswers[slot]);
                    stream.writeInt(checkpointsPassed[slot]);
                    stream.writeInt(wrongAnswers[slot]);
                    // recompute the average before storing it
                    if (gamesPlayed[slot] != 0) {
                        averageWinnings[slot] = moneyWon[slot] / gamesPlayed[slot];
                    }

                    stream.writeInt(averageWinnings[slot]);
                    stream.writeInt(bestWinnings[slot]);
                    stream.writeInt(walkAways[slot]);
                    stream.writeInt(flags[slot]);
                    stream.writeInt(lastValues[slot]);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    public static String getCurrentName() {
        return profileNames[currentSlot];
    }

    /**
     * Clears slots 0, 1 and 2 in turn through resetSlot.
     */
    public static void resetAll() {
        currentSlot = 0;
        for (int slot = 0; slot < 3; ++slot) {
            resetSlot(slot);
        }
    }

    /**
     * The saved game store is deleted while the slot still has its old name, because that name is
     * part of the store name; the slot then takes the default name texts[169], an empty tag and
     * zero counters.
     */
    public static void resetSlot(int index) {
        currentSlot = index;
        QuizCanvas.deleteStore(QuizCanvas.texts[102] + "save" + profileNames[currentSlot]);
        profileNames[currentSlot] = QuizCanvas.texts[169];
        profileTags[currentSlot] = "";
        gamesPlayed[currentSlot] = 0;
        topPrizesWon[currentSlot] = 0;
        moneyWon[currentSlot] = 0;
        rightAnswers[currentSlot] = 0;
        checkpointsPassed[currentSlot] = 0;
        averageWinnings[currentSlot] = 0;
        walkAways[currentSlot] = 0;
        wrongAnswers[currentSlot] = 0;
        bestWinnings[currentSlot] = 0;
        unlockCounts[currentSlot] = 0;
        moveCounts[currentSlot] = 0;
        lastValues[currentSlot] = 0;
        flags[currentSlot] = 0;
    }

    /**
     * Builds 18 lines of label and value pairs, so labels are at even indices and the nine values
     * at odd indices.
     */
    public static void showSlotDetails(int index) {
        currentForm = new Menu(Main.instance.canvas);
        currentForm.cancellable = true;

        String[] lines = new String[]{
                QuizCanvas.texts[181], gamesPlayed[currentSlot] + "",
                QuizCanvas.texts[182], topPrizesWon[currentSlot] + "",
                QuizCanvas.texts[183], "" + QuizGame.formatMoney(moneyWon[currentSlot]),
                QuizCanvas.texts[185], rightAnswers[currentSlot] + "",
                QuizCanvas.texts[186], checkpointsPassed[currentSlot] + "",
                QuizCanvas.texts[187], wrongAnswers[currentSlot] + "",
                QuizCanvas.texts[188], QuizGame.formatMoney(averageWinnings[currentSlot]),
                QuizCanvas.texts[189], QuizGame.formatMoney(bestWinnings[currentSlot]),
                QuizCanvas.texts[190], walkAways[currentSlot] + ""};
        currentForm.readOnly = true;
        currentForm.setup(profileNames[index], null, lines, false, 0, QuizCanvas.gameScreens);

        // Items 1, 3, up to 17 match the odd indices of lines, so the nine value rows are disabled
        // and marked selected.
        for (int item = 1; item < 18; item += 2) {
            currentForm.items[item].disabled = true;
            currentForm.items[item].selected = true;
        }

        currentForm.keyEnabled[0] = false;
        currentForm.keyEnabled[1] = true;
        QuizCanvas.setScreen(currentForm);
    }

    /**
     * Matching is exact and case-sensitive; slots whose name is null never match.
     */
    public static boolean hasProfileNamed(String name) {
        for (int slot = 0; slot < 3; ++slot) {
            if (name.equals(profileNames[slot])) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the active slot's name is exactly "CHEAT", case included.
     */
    public static boolean isCheatActive() {
        String name = profileNames[currentSlot];
        if (name.equals("CHEAT")) {
            return true;
        }
        return false;
    }
}
