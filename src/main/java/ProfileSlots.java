import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

final class ProfileSlots {

    static String[] profileNames = new String[3];
    private static String[] profileTags = new String[3];

    public static int[] scores = new int[3];
    public static int[] bonuses = new int[3];
    public static int[] elapsedTimes = new int[3];
    public static int[] moveCounts = new int[3];
    public static int[] levelsCleared = new int[3];
    public static int[] coinCounts = new int[3];
    public static int[] rowsFilled = new int[3];
    public static int[] ratios = new int[3];
    public static int[] maxRatios = new int[3];
    public static int[] extraCounts = new int[3];
    public static int[] unlockCounts = new int[3];
    public static int[] flags = new int[3];
    public static int[] lastValues = new int[3];

    public static int currentSlot = 0;
    public static Menu currentForm = null;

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

    private static void readSlots(DataInputStream stream) {
        try {
            currentSlot = stream.readInt();

            for (int slot = 0; slot < 3; ++slot) {
                profileNames[slot] = stream.readUTF();
                profileTags[slot] = stream.readUTF();
                scores[slot] = stream.readInt();
                bonuses[slot] = stream.readInt();
                elapsedTimes[slot] = stream.readInt();
                moveCounts[slot] = stream.readInt();
                levelsCleared[slot] = stream.readInt();
                coinCounts[slot] = stream.readInt();
                rowsFilled[slot] = stream.readInt();
                ratios[slot] = stream.readInt();
                maxRatios[slot] = stream.readInt();
                extraCounts[slot] = stream.readInt();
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
                try {
                    stream.writeUTF(profileNames[slot]);
                    stream.writeUTF(profileTags[slot]);
                    stream.writeInt(scores[slot]);
                    stream.writeInt(bonuses[slot]);
                    stream.writeInt(elapsedTimes[slot]);
                    stream.writeInt(moveCounts[slot]);
                    stream.writeInt(levelsCleared[slot]);
                    stream.writeInt(coinCounts[slot]);
                    stream.writeInt(rowsFilled[slot]);
                    // recompute the average before storing it
                    if (scores[slot] != 0) {
                        ratios[slot] = elapsedTimes[slot] / scores[slot];
                    }

                    stream.writeInt(ratios[slot]);
                    stream.writeInt(maxRatios[slot]);
                    stream.writeInt(extraCounts[slot]);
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

    public static void resetAll() {
        currentSlot = 0;
        for (int slot = 0; slot < 3; ++slot) {
            resetSlot(slot);
        }
    }

    public static void resetSlot(int index) {
        currentSlot = index;
        QuizCanvas.deleteStore(QuizCanvas.texts[102] + "save" + profileNames[currentSlot]);
        profileNames[currentSlot] = QuizCanvas.texts[169];
        profileTags[currentSlot] = "";
        scores[currentSlot] = 0;
        bonuses[currentSlot] = 0;
        elapsedTimes[currentSlot] = 0;
        levelsCleared[currentSlot] = 0;
        coinCounts[currentSlot] = 0;
        ratios[currentSlot] = 0;
        extraCounts[currentSlot] = 0;
        rowsFilled[currentSlot] = 0;
        maxRatios[currentSlot] = 0;
        unlockCounts[currentSlot] = 0;
        moveCounts[currentSlot] = 0;
        lastValues[currentSlot] = 0;
        flags[currentSlot] = 0;
    }

    public static void showSlotDetails(int index) {
        currentForm = new Menu(Main.instance.canvas);
        currentForm.cancellable = true;

        String[] lines = new String[]{
                QuizCanvas.texts[181], scores[currentSlot] + "",
                QuizCanvas.texts[182], bonuses[currentSlot] + "",
                QuizCanvas.texts[183], "" + QuizGame.formatLevel(elapsedTimes[currentSlot]),
                QuizCanvas.texts[185], levelsCleared[currentSlot] + "",
                QuizCanvas.texts[186], coinCounts[currentSlot] + "",
                QuizCanvas.texts[187], rowsFilled[currentSlot] + "",
                QuizCanvas.texts[188], QuizGame.formatLevel(ratios[currentSlot]),
                QuizCanvas.texts[189], QuizGame.formatLevel(maxRatios[currentSlot]),
                QuizCanvas.texts[190], extraCounts[currentSlot] + ""};
        currentForm.readOnly = true;
        currentForm.setup(profileNames[index], null, lines, false, 0, QuizCanvas.gameScreens);

        for (int item = 1; item < 18; item += 2) {
            currentForm.items[item].disabled = true;
            currentForm.items[item].selected = true;
        }

        currentForm.keyEnabled[0] = false;
        currentForm.keyEnabled[1] = true;
        QuizCanvas.setScreen(currentForm);
    }

    public static boolean hasProfileNamed(String name) {
        for (int slot = 0; slot < 3; ++slot) {
            if (name.equals(profileNames[slot])) {
                return true;
            }
        }

        return false;
    }

    public static boolean isCheatActive() {
        String name = profileNames[currentSlot];
        if (name.equals("CHEAT")) {
            return true;
        }
        return false;
    }
}
