import javax.microedition.lcdui.Graphics;

/**
 * Base for game screens, with do-nothing hooks. Size is taken at construction, and each new screen
 * replaces the shared game reference.
 */
public class Screen {

    public static QuizCanvas game;

    public int width;

    public int height;

    public int centerX;

    public int centerY;

    public Screen(QuizCanvas game) {
        Screen.game = game;
        width = GameCanvas.screenWidth;
        height = GameCanvas.screenHeight;
        centerX = width >> 1;
        centerY = height >> 1;
    }

    /** The screen is shown, or shown again after an interruption */
    public void show() {
    }

    public void setActive(boolean active) {
    }

    /** One frame of the game loop while the screen is shown */
    public void tick() {
    }

    public void render(Graphics g) {
    }

    public void handleEvent(Menu invoker, int eventCode, String arg0, byte eventId) {
    }
}
