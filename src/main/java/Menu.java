/*
 * A list screen used for menus, answer lists and scrolling messages. setup or an init method fills
 * it, show makes it the active menu of QuizCanvas.gameScreens, handleKey only stores an action,
 * and tick acts on it and animates the items. render lays out title, list and softkeys each frame.
 * A selection reaches the listener's handleEvent with code 0 and the focused item's index and
 * first line, and back arrives with code 1 and index -1.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu extends Screen {

    /** A softkey of the menu: its label, drawn as text when style is 1, else as an icon */
    public static final class Entry {

        public String label;

        public int style = 0;
    }

    public String title;

    public String subtitle;

    public ListItem[] items = new ListItem[0];

    public Entry[] entries;

    /** The lozenge drawn above the list when customTop is set */
    public ListItem lozenge;

    String[] messageLines;

    public int selectedIndex = 0;

    public int scrollOffset = 0;

    /**
     * Index 0 is the select softkey and 1 is back; a softkey acts and is drawn only while both its
     * visible and enabled flags are set, and back also needs flags[1].
     */
    public boolean[] softkeyVisible = new boolean[] {true, true};

    public boolean[] keyEnabled = new boolean[] {true, true};

    /** 0: play the items' appear animation when shown; 1: back allowed */
    public boolean[] flags = new boolean[] {true, true};

    public boolean cancellable = false;

    /** A form to read: up/down scroll it, no item is focused */
    public boolean readOnly = false;

    public boolean customTop = false;

    public int topY;

    public boolean dialogShown = false;

    public boolean suspended = false;

    public Menu parent;

    private Screen listener;

    /**
     * Last action from handleKey, 0 when none; a newer key before the next tick replaces it.
     */
    private int pendingAction = 0;

    public Menu(QuizCanvas game) {
        super(game);
    }

    /**
     * Replaces the items with one per label, all sharing one alignment and listener; selectable
     * switches the select softkey, while the back softkey's flags are left as they were.
     */
    public void setup(String title, String subtitle, String[] labels, boolean selectable, int alignment, Screen listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.listener = listener;
        items = new ListItem[labels.length];
        for (int i = 0; i < labels.length; i++) {
            items[i] = new ListItem(null, labels[i], 0, 0, alignment, (byte) 0, 0, listener);
        }
        softkeyVisible[0] = selectable;
        keyEnabled[0] = selectable;
    }

    public void initList(String title, String[] labels, String[] controls, boolean selectable, int alignment, Screen listener) {
        setup(title, null, labels, selectable, alignment, listener);
        entries = new Entry[controls.length];
        for (int i = 0; i < controls.length; i++) {
            entries[i] = new Entry();
            entries[i].label = controls[i];
        }
    }

    /**
     * A message has no items: the text is wrapped to the width less 8 pixels, and the back softkey
     * is hidden, so only select closes it.
     */
    public void initMessage(String title, String text, Screen listener) {
        setup(title, null, new String[0], true, 0, listener);
        messageLines = QuizCanvas.wrapText(text, width - 8, 4);
        softkeyVisible[1] = false;
    }

    public void setParent(Menu parent, QuizCanvas game) {
        this.parent = parent;
    }

    public void show() {
        QuizCanvas.gameScreens.activeMenu = this;
        for (int i = 0; i < items.length; i++) {
            items[i].setState(flags[0] ? (byte) 0 : (byte) 1);
        }
    }

    /** Acts on the last key pressed, animates the items, and shows the focus once they have appeared */
    public void tick() {
        // The action is taken and cleared first, so each key is acted on at most once, even when
        // dialogShown drops it.
        int action = pendingAction;
        pendingAction = 0;
        if (action != 0 && !dialogShown) {
            act(action);
        }
        if (lozenge != null) {
            lozenge.tick();
        }
        for (int i = 0; i < items.length; i++) {
            ListItem item = items[i];
            item.tick();
            // Only items in state 1 or 2 have appeared; the selected one is set to 2 and the rest
            // to 1, so the focus follows selectedIndex, while readOnly keeps all of them at 1.
            if (item.state == 1 || item.state == 2) {
                byte focus = (i == selectedIndex && !readOnly) ? (byte) 2 : (byte) 1;
                if (item.state != focus) {
                    item.setState(focus);
                }
            }
        }
    }

    private boolean softkeyActive(int side) {
        return softkeyVisible[side] && keyEnabled[side] && (side == 0 || flags[1]);
    }

    private int listTop() {
        int y = 2;
        if (title != null) {
            y += BitmapFont.getLineHeight(4) + 2;
        }
        if (subtitle != null) {
            y += BitmapFont.getLineHeight(4) + 2;
        }
        return customTop ? topY : y;
    }

    private int visibleRows() {
        // A row is a text line for a message, otherwise an item sprite plus 2 pixels; 14 pixels
        // are left out at the bottom. Example: height 160 and listTop 20 with 14-pixel rows gives
        // (160-14-20)/14 = 9 rows.
        int rowHeight = messageLines != null ? BitmapFont.getLineHeight(4) : ListItem.defaultSprite.getHeight() + 2;
        return (height - 14 - listTop()) / rowHeight;
    }

    /** Keeps the key's action for the game loop, which acts on it in tick() */
    public void handleKey(int action) {
        pendingAction = action;
    }

    private void act(int action) {
        if (action == 1 || action == 2) {
            move(action == 1 ? -1 : 1);
        } else if ((action == 16 || action == 64) && softkeyActive(0)) {
            listener.handleEvent(this, 0, items.length > 0 ? items[selectedIndex].lines[0] : null, (byte) selectedIndex);
        } else if (action == 128 && softkeyActive(1)) {
            listener.handleEvent(this, 1, null, (byte) -1);
        }
    }

    private void move(int step) {
        int rows = visibleRows();
        // Scrolling is clamped so the last page stays full: 12 lines in 9 rows allow offsets 0 to
        // 3, and with fewer lines than rows max keeps the offset at 0.
        if (readOnly || messageLines != null) {
            int count = messageLines != null ? messageLines.length : items.length;
            scrollOffset = Math.max(0, Math.min(scrollOffset + step, count - rows));
            return;
        }
        int next = selectedIndex;
        // Disabled items are skipped in the step's direction; running off either end leaves the
        // selection where it was, so it never wraps.
        do {
            next += step;
        } while (next >= 0 && next < items.length && items[next].disabled);
        if (next >= 0 && next < items.length) {
            selectedIndex = next;
        }
        if (selectedIndex < scrollOffset) {
            scrollOffset = selectedIndex;
        } else if (selectedIndex >= scrollOffset + rows) {
            scrollOffset = selectedIndex - rows + 1;
        }
    }

    public void render(Graphics g) {
        dialogShown = false;
        if (QuizGame.backgroundPicture != null) {
            QuizGame.backgroundPicture.draw(g, 0, 0);
        } else {
            QuizCanvas.fillScreen(g, 0);
        }

        int lineHeight = BitmapFont.getLineHeight(4);
        if (title != null) {
            BitmapFont.drawText(4, g, title, centerX, 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (subtitle != null) {
            BitmapFont.drawText(4, g, subtitle, centerX, lineHeight + 4, Graphics.TOP | Graphics.HCENTER);
        }
        if (customTop && lozenge != null) {
            lozenge.paint(g);
        }

        int y = listTop();
        int rows = visibleRows();
        if (messageLines != null) {
            for (int i = scrollOffset; i < messageLines.length && i < scrollOffset + rows; i++) {
                BitmapFont.drawText(4, g, messageLines[i], centerX, y, Graphics.TOP | Graphics.HCENTER);
                y += lineHeight;
            }
        }
        for (int i = scrollOffset; i < items.length && i < scrollOffset + rows; i++) {
            ListItem item = items[i];
            item.setPosition((width - item.getItemWidth()) >> 1, y);
            item.paint(g);
            y += item.getItemHeight() + 2;
        }

        for (int side = 0; side < 2; side++) {
            if (softkeyActive(side)) {
                if (entries != null && entries[side].style == 1) {
                    // A text label goes on the left for select and the right for back, swapped
                    // when softkeysReversed is set; other styles use drawSoftKeys with 8 for
                    // select and 1 for back.
                    boolean left = (side == 0) != QuizCanvas.softkeysReversed;
                    BitmapFont.drawText(4, g, entries[side].label, left ? 1 : width - 1, height - 1,
                            Graphics.BOTTOM | (left ? Graphics.LEFT : Graphics.RIGHT));
                } else {
                    QuizCanvas.drawSoftKeys(g, side == 0 ? 8 : 1);
                }
            }
        }
    }
}
