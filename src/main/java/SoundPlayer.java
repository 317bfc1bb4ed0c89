/*
 * Plays one WAV resource at a time: play closes the player before creating a new one and remembers
 * the index so start can replay it, and any failure leaves no player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {

    private static Player player;

    private static int lastSound = -1;

    /** Plays sound i from its resource, stopping the one before */
    public static void play(int i) {
        stop();
        lastSound = i;
        try {
            // The resource is /sound followed by the index and .wav, so index 3 plays /sound3.wav.
            player = Manager.createPlayer(QuizCanvas.midlet.getClass().getResourceAsStream("/sound" + i + ".wav"), "audio/x-wav");
            player.realize();
            player.prefetch();
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public static void stop() {
        try {
            if (player != null) {
                player.stop();
                player.close();
            }
        } catch (Exception e) {
        }
        player = null;
    }

    /** Plays the last sound again */
    public static void start() {
        if (lastSound != -1) {
            play(lastSound);
        }
    }

    public static boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }
}
