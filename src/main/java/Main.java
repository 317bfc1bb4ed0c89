/*
 * MIDlet entry point: it records itself in instance and builds its QuizCanvas on the first
 * startApp only.
 */
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

    public static Main instance;

    public QuizCanvas canvas;

    public Main() {
        instance = this;
    }

    public void startApp() {
        if (canvas == null) {
            canvas = new QuizCanvas(this);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
