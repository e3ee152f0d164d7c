package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;

public final class TextEditor implements Runnable {
    private static short longPressTime;

    private final char[] symbolChars;

    private StringBuffer text;

    private long lastKeyTime;

    private boolean cursorVisible;

    private long cursorBlinkTime;

    private int lastKey;

    private boolean shiftActive;

    private byte inputMode;

    private byte charIndex;

    private byte symbolCursor;

    private boolean textMode;

    private char pendingChar;

    private int caretPos;

    private int scrollOffset;

    private int textStartX;

    private static Font font;
    private static int fontHeight;

    private Hashtable keyMap;

    private TextHost host;

    private TimerTask cursorTask;

    private static char[] recentChars;
    private Keypad keypad;
    private final Callback callback;
    private final StringBuffer composing;
    private final String[] pendingText;
    private final Vector candidates;
    private Object pendingEvent;
    private final Object lock;
    private final Vector letterSlots;
    private boolean unknownWord;
    private CandidateBar candidateBar;
    public static boolean showHints;
    private static int symbolPanelWidth;
    private static int symbolPanelHeight;
    private static Dictionary dictionary;
    private static boolean active;

    static {
        TextEditor.longPressTime = 700;
        TextEditor.showHints = true;
        TextEditor.symbolPanelWidth = 0;
        TextEditor.symbolPanelHeight = 0;
        TextEditor.active = false;
    }

    { // Initialize inline fields
        this.cursorVisible = true;
        this.cursorBlinkTime = 0l;
        this.inputMode = 1;
        this.shiftActive = false;
        this.lastKey = 0;
        this.symbolChars = new char[]{'.', ',', '\'', '?', '!', '\"', '-', '(', ')', '@', '/', ':', '_', ';', '+', '&', '%', '*', '=', '<', '>', '£', '€', '$', '¥', '¤', '[', ']', '{', '}', '\\', '~', '^', '¿', '§', '#', '|', '\n', '`'};
        this.callback = new EditorCallback(this);
        this.composing = new StringBuffer();
        this.pendingText = new String[1];
        this.candidates = new Vector();
        this.lock = new Object();
        this.letterSlots = new Vector();
    }

    public TextEditor(final TextHost host) {
        this.charIndex = 0;
        this.symbolCursor = 0;
        this.textMode = true;
        this.pendingChar = '\0';
        this.caretPos = 0;
        this.scrollOffset = 0;
        this.textStartX = 0;
        this.host = host;
        this.loadKeyMap();
        if (TextEditor.recentChars == null) {
            TextEditor.recentChars = new char[6];
            for (int i = 0; i < 6; ++i) {
                TextEditor.recentChars[i] = this.symbolChars[i];
            }
        }
        if (TextEditor.font == null) {
            TextEditor.fontHeight = EditorScreen.getFontHeight(TextEditor.font = Font.getFont(Font.FACE_PROPORTIONAL, EditorScreen.getFontStyle(), EditorScreen.getFontSize()));
        }
        this.text = new StringBuffer();
        this.lastKeyTime = System.currentTimeMillis();
        if (TextEditor.symbolPanelHeight == 0 && TextEditor.symbolPanelWidth == 0) {
            TextEditor.symbolPanelWidth = TextEditor.font.getHeight() * 6 + 4;
            TextEditor.symbolPanelHeight = TextEditor.font.getHeight() * 7 + 4;
        }
        if (Settings.isFlagSet(238, 4)) {
            this.toggleActive();
        }
    }

    // Parses lines of the form "<key>=<chars> [<shifted chars>]", "TIMEOUT=<ms>" and "C..." option lines
    private void loadKeyMap() {
        if (this.keyMap != null) {
            return;
        }
        this.keyMap = new Hashtable();
        String keymap = Settings.getString(19).trim();
        try {
            String[] parsed_lines;
            for (int line_count = (parsed_lines = TextUtil.split(keymap, '\n')).length, line_idx = 0; line_idx < line_count; ++line_idx) {
                String parsed_line = parsed_lines[line_idx] + ' ';
                if (!parsed_line.trim().startsWith("//") && parsed_line.trim().length() != 0) {
                    int state = 0;
                    int newkey = 0;
                    int keyname = 0;
                    int int_val = 0;
                    int line_len = parsed_line.length();
                    int stack_ptr = 0;
                    String sh_none = null;
                    int char_idx = 0;
                    while (char_idx < line_len) {
                        char cur_char = parsed_line.charAt(char_idx);
                        switch (state) {
                            case 0: {
                                if (cur_char == '=') {
                                    try {
                                        newkey = Integer.parseInt(parsed_line.substring(stack_ptr, char_idx).trim());
                                    }
                                    catch (Exception ex) {
                                    }
                                    if (newkey == 0 && !parsed_line.substring(Math.max(0, stack_ptr - 7), char_idx).trim().equals("TIMEOUT")) {
                                        throw new Exception("Line(" + (line_idx + 1) + ") syntax error (keychars.txt): " + parsed_line.substring(stack_ptr, char_idx));
                                    }
                                    stack_ptr = char_idx + 1;
                                    state = 1;
                                    break;
                                }
                                if (cur_char == 'C') {
                                    state = 2;
                                    break;
                                }
                                if ((cur_char >= '0' && cur_char <= '9') || cur_char == '-') {
                                    break;
                                }
                                ++stack_ptr;
                                break;
                            }
                            case 1: {
                                if (cur_char != ' ' && cur_char != '\n' && cur_char != '\r' && char_idx != line_len - 1) {
                                    if (cur_char == '/' && ++keyname > 1) {
                                        if (sh_none == null) {
                                            throw new Exception("Line(" + (line_idx + 1) + ") syntax error (keychars.txt): " + parsed_line.substring(stack_ptr, char_idx));
                                        }
                                        this.keyMap.put(new Integer(newkey), new String[]{sh_none});
                                        char_idx = line_len;
                                    }
                                    break;
                                }
                                if (char_idx == line_len - 1) {
                                    ++char_idx;
                                }
                                if (stack_ptr == char_idx) {
                                    throw new Exception("Line(" + (line_idx + 1) + "): syntax error (keychars.txt)");
                                }
                                if (newkey == 0) {
                                    try {
                                        TextEditor.longPressTime = Short.parseShort(parsed_line.substring(stack_ptr, char_idx).trim());
                                        char_idx = line_len;
                                    }
                                    catch (Exception ex2) {
                                        throw new Exception("Line(" + (line_idx + 1) + ") syntax error (keychars.txt): " + parsed_line.substring(stack_ptr, char_idx));
                                    }
                                    break;
                                }
                                if (int_val == 0) {
                                    sh_none = expandKeyNames(parsed_line.substring(stack_ptr, char_idx));
                                    stack_ptr = char_idx + 1;
                                    int_val = 1;
                                    break;
                                }
                                if (int_val == 1) {
                                    if (sh_none == null) {
                                        throw new Exception("Line(" + (line_idx + 1) + ") syntax error (keychars.txt): " + parsed_line.substring(stack_ptr, char_idx));
                                    }
                                    String sh_any = expandKeyNames(parsed_line.substring(stack_ptr, char_idx));
                                    this.keyMap.put(new Integer(newkey), new String[]{sh_none, sh_any});
                                    char_idx = line_len;
                                }
                                break;
                            }
                            case 2: {
                                if (cur_char == '0') {
                                    TextEditor.showHints = false;
                                    char_idx = line_len;
                                    break;
                                }
                                if (cur_char == '/' && ++keyname > 1) {
                                    char_idx = line_len;
                                    break;
                                }
                                break;
                            }
                        }
                        ++char_idx;
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public static Dictionary getDictionary() {
        return TextEditor.dictionary;
    }

    private void updateCandidates(final String s) {
        if (s == null) {
            return;
        }
        String first_letters = null;
        int cur_len = this.composing.length();

        this.letterSlots.setSize(Math.max(cur_len - 1, 0));
        if (s.length() > 0) {
            this.letterSlots.addElement(s);
            first_letters = (String) this.letterSlots.elementAt(0);
        }
        if (cur_len > 0) {
            this.unknownWord = true;

            synchronized (this.candidates) {
                int letter_count = first_letters.length();

                short mismatch = 0;
                for (int j = 0; j < letter_count; ++j) {
                    Object[] words;
                    if ((words = TextEditor.dictionary.findWords(first_letters.charAt(j), cur_len)) != null) {
                        for (int i = words.length, idx = 0; idx < i; ++idx) {
                            String word;
                            int len = (word = TextUtil.decode((byte[]) words[idx])).length();

                            for (int k = 0; k < len; ++k) {
                                if (((String) this.letterSlots.elementAt(k)).indexOf(word.charAt(k)) == -1) {
                                    mismatch = 1;
                                    break;
                                }
                            }
                            if (mismatch != 0) {
                                mismatch = 0;
                            } else {
                                if (this.unknownWord) {
                                    this.unknownWord = false;
                                    this.candidates.removeAllElements();
                                }
                                this.candidates.addElement(words[idx]);
                            }
                        }
                    }
                }
            }
            if (this.unknownWord && this.pendingEvent instanceof String) {
                int final_len = s.length();
                String final_prefix = CaseUtil.toLowerCase(this.composing.toString()).substring(0, cur_len - 1);
                this.candidates.removeAllElements();
                for (int m = 0; m < final_len; ++m) {
                    this.candidates.addElement(TextUtil.encode(final_prefix + s.charAt(m)));
                }
            }
        }
        this.candidateBar = null;
        if (this.candidates.size() > 0) {
            this.setComposing(TextUtil.decode((byte[]) this.candidates.elementAt(0)));
            if (Settings.isFlagSet(238, 2)) {
                Object[] candidate_arr = new Object[this.candidates.size()];
                this.candidates.copyInto(candidate_arr);
                this.candidateBar = new CandidateBar(candidate_arr, this.host.getSoftKeyHeight() + TextEditor.fontHeight + 4, this.textStartX);
            }
        }
        if ((this.inputMode == 0 || this.inputMode == 2) && cur_len > 0) {
            this.composing.setCharAt(0, CaseUtil.toUpper(this.composing.charAt(0)));
            if (this.inputMode == 0) {
                this.composing.setCharAt(cur_len - 1, CaseUtil.toUpper(this.composing.charAt(cur_len - 1)));
            }
        }
    }

    private void cycleCandidate(final int delta) {
        int candidate_count;
        if ((candidate_count = this.candidates.size()) > 0) {
            if (this.candidateBar != null) {
                this.candidateBar.handleKey((delta > 0) ? Canvas.DOWN : Canvas.UP, 1);
            }
            int idx = -1;
            byte[] comp_bytes = TextUtil.encode(CaseUtil.toLowerCase(this.composing.toString()));
            for (int m = candidate_count - 1; m >= 0; --m) {
                byte[] cand_bytes = (byte[]) this.candidates.elementAt(m);
                boolean eq = false;
                if (cand_bytes.length == comp_bytes.length) {
                    int n = cand_bytes.length - 1;
                    while (n >= 0 && cand_bytes[n] == comp_bytes[n]) {
                        --n;
                    }
                    eq = (n < 0);
                }
                if (eq) {
                    idx = m;
                    break;
                }
            }
            if (idx >= 0) {
                int new_idx;
                if ((new_idx = idx + delta) < 0) {
                    new_idx = candidate_count - 1;
                } else {
                    new_idx %= candidate_count;
                }
                this.setComposing(TextUtil.decode((byte[]) this.candidates.elementAt(new_idx)));
            }
        }
    }

    private boolean reopenWord(final int direction) {
        if ((this.caretPos == 0 && direction > 0) || direction == 0) {
            return true;
        }
        if (!isLetter(this.text.charAt(this.caretPos - Math.max(0, direction)))) {
            return true;
        }
        synchronized (this.text) {
            String prefix = this.text.toString();
            if (direction > 0) {
                int text_len = this.text.length();
                int scan_pos = this.caretPos;
                for (int i = this.caretPos, k = text_len; i < k && isLetter(prefix.charAt(i)); ++i) {
                    scan_pos = i + 1;
                }
                this.text.setLength(0);
                this.text.append(prefix.substring(0, this.caretPos - 1));
                if (scan_pos < text_len) {
                    this.text.append(prefix.substring(scan_pos));
                }
                try {
                    this.setComposing(prefix.substring(this.caretPos - 1, scan_pos));
                }
                catch (Exception ex) {
                }
            } else {
                int scan_back_pos = this.caretPos;
                for (int j = this.caretPos - 1; j >= 0 && isLetter(prefix.charAt(j)); --j) {
                    scan_back_pos = j;
                }
                this.text.setLength(0);
                if (scan_back_pos > 0) {
                    this.text.append(prefix.substring(0, scan_back_pos));
                }
                if (this.caretPos + 1 < prefix.length()) {
                    this.text.append(prefix.substring(this.caretPos + 1));
                }
                try {
                    this.setComposing(prefix.substring(scan_back_pos, this.caretPos + 1));
                }
                catch (Exception ex2) {
                }
            }
            int comp_len;
            if ((comp_len = this.composing.length()) > 0) {
                if (direction < 0) {
                    this.caretPos -= comp_len;
                }
                this.caretPos -= direction;
            }
            this.caretPos = Math.max(0, Math.min(this.text.length(), this.caretPos));
            this.queueWord(this.composing.toString());
            this.updateScroll();
            this.refreshCandidates();
        }
        return false;
    }

    private void refreshCandidates() {
        if (this.composing.length() == 0) {
            return;
        }
        synchronized (this.letterSlots) {
            this.letterSlots.removeAllElements();
            int shift = (!this.shiftActive) ? 0 : 1;
            int comp_length = this.composing.length();
            String last_letters = null;
            this.letterSlots.setSize(comp_length);
            Enumeration keys;
            boolean has_more = (keys = this.keyMap.elements()).hasMoreElements();
            while (has_more) {
                String[] key_strs = (String[]) keys.nextElement();
                has_more = keys.hasMoreElements();
                String available_chars = key_strs[Math.min(shift, key_strs.length - 1)];
                for (int i = comp_length - 2; i >= 0; --i) {
                    char comp_char = this.composing.charAt(i);
                    if (this.letterSlots.elementAt(i) == null) {
                        this.letterSlots.setElementAt(matchLetter(comp_char, available_chars), i);
                    }
                }
                if (last_letters == null) {
                    last_letters = matchLetter(this.composing.charAt(comp_length - 1), available_chars);
                }
            }
            int j;
            while ((j = this.letterSlots.indexOf(null)) != comp_length - 1) {
                this.letterSlots.setElementAt(new Character(this.composing.charAt(j)).toString(), j);
            }
            if (last_letters == null) {
                last_letters = new Character(this.composing.charAt(comp_length - 1)).toString();
            }
            this.updateCandidates(last_letters);
        }
    }

    private static String matchLetter(final char comp_char, final String available_chars) {
        if (available_chars.indexOf(CaseUtil.toLower(comp_char)) != -1) {
            return available_chars;
        }
        return null;
    }

    private void commitComposing() {
        if (!TextEditor.active) {
            return;
        }
        String comp_str;
        if ((comp_str = this.composing.toString()).length() != 0) {
            this.composing.setLength(0);
            if (this.text.length() == 0 && !this.host.getTarget().typing) {
                this.host.getTarget().setTyping(true);
            }
            this.insertText(comp_str);
            if (this.unknownWord) {
                this.queueWord(comp_str);
            }
            this.unknownWord = false;
            this.updateCase(comp_str.charAt(0));
        }
        this.candidates.removeAllElements();
        this.postEvent(new String());
        this.updateScroll();
    }

    private void queueWord(final String word) {
        if (Settings.isFlagSet(238, 1) && isLetter(word.charAt(word.length() - 1))) {
            this.pendingText[0] = CaseUtil.toLowerCase(word);
            Scheduler.post(this.callback);
        }
    }

    public static int getToggleTextId() {
        if (TextEditor.active) {
            return 54;
        }
        return 53;
    }

    public final void toggleActive() {
        if (TextEditor.active = !TextEditor.active) {
            new Thread(this).start();
        } else {
            this.deactivate();
        }
        final boolean hints_shown = TextEditor.showHints;
        TextEditor.showHints |= (this.keypad != null);
        this.host.updateSoftKeys(false, hints_shown);
    }

    public final void deactivate() {
        TextEditor.active = false;
        TextEditor.dictionary = null;
        this.composing.setLength(0);
        this.candidates.removeAllElements();
        this.postEvent(null);
    }

    private void setComposing(final String text) {
        if (this.composing.length() == 0) {
            this.composing.append(text);
        } else if (this.composing.length() == 1 && text.length() == 1) {
            char k;
            if (this.inputMode != 2 && this.inputMode != 0) {
                k = text.charAt(0);
            } else {
                k = CaseUtil.toUpper(text.charAt(0));
            }
            this.composing.setCharAt(0, k);
        } else {
            char old_char;
            int k = 0;
            k = text.length();
            this.composing.setLength(k);
            for (int i = 0; i < k; ++i) {
                old_char = this.composing.charAt(i);
                if (old_char != CaseUtil.toLower(old_char)) {
                    this.composing.setCharAt(i, CaseUtil.toUpper(text.charAt(i)));
                } else {
                    this.composing.setCharAt(i, text.charAt(i));
                }
            }
        }
        this.updateScroll();
    }

    public final void run() {
        TextEditor.dictionary = new Dictionary();
        while (TextEditor.active) {
            try {
                while (this.pendingEvent == null) {
                    if (!TextEditor.active) {
                        return;
                    }
                    try {
                        synchronized (this.lock) {
                            if (this.pendingEvent == null) {
                                this.lock.wait();
                            }
                        }
                    }
                    catch (Exception ex) {
                    }
                }
                // The event stays pending while it is handled (updateCandidates reads it); one
                // posted meanwhile replaces it and is kept.
                final Object event = this.pendingEvent;
                try {
                    if (event instanceof String) {
                        this.updateCandidates((String) event);
                    } else if (event instanceof Integer) {
                        this.reopenWord((Integer) event);
                    } else {
                        this.refreshCandidates();
                    }
                } finally {
                    synchronized (this.lock) {
                        if (this.pendingEvent == event) {
                            this.pendingEvent = null;
                        }
                    }
                }
            }
            catch (Exception ex2) {
            }
            catch (OutOfMemoryError e) {
                TextEditor.active = false;
            }
        }
    }

    private void postEvent(final Object event) {
        try {
            synchronized (this.lock) {
                this.pendingEvent = event;
                this.lock.notify();
            }
        }
        catch (Exception ex) {
        }
    }

    private static String expandKeyNames(final String key_name) {
        return CaseUtil.replace(CaseUtil.replace(CaseUtil.replace(CaseUtil.replace(CaseUtil.replace(key_name.trim(), "SPACE", " "), "SYMBOLS", new Character('\t').toString()), "ALTWIN", new Character('\u000b').toString()), "SMILES", new Character('\f').toString()), "SHIFT", new Character('\n').toString());
    }

    public final void setHost(final TextHost new_host) {
        this.host = new_host;
    }

    public final TextHost getHost() {
        return this.host;
    }

    public final void open() {
        this.host.updateSoftKeys(false, TextEditor.showHints);
        this.cursorTask = new CursorBlinkTask(this);
        Jimm.getTimer().schedule(this.cursorTask, 0L, 250L);
        this.updateScroll();
        if (Settings.getBoolean(131)) {
            this.inputMode = 2;
        }
        if (this.text.length() != 0 && !this.host.getTarget().typing) {
            this.host.getTarget().setTyping(true);
        }
        if (Settings.isFlagSet(238, 8)) {
            this.showKeypad();
        }
        ((ScreenCanvas) this.host).setSoftBarVisible(this.keypad == null);
        this.updateLayout();
    }

    public final void showKeypad() {
        if (this.keypad != null) {
            return;
        }
        this.host.updateSoftKeys(false, true);
        this.keypad = new Keypad(this);
        this.updateLayout();
    }

    public final void close() {
        ((ScreenCanvas) this.host).setSoftBarVisible(true);
        if (this.textMode) {
            this.host.focused = false;
            this.host.endEditing();
            if (this.cursorTask != null) {
                this.cursorTask.cancel();
            }
            this.cursorTask = null;
        } else {
            this.textMode = true;
            this.host.updateSoftKeys(false, TextEditor.showHints);
        }
        this.commitComposing();
        this.host.requestRepaint();
        if (this.host.getTarget().typing) {
            this.host.getTarget().setTyping(false);
        }
        this.host.applyText(this.text.toString());
        this.host.setInputArea(-1, -1);
        this.keypad = null;
    }

    public final boolean isKeypadClosed() {
        if (this.keypad == null) {
            return true;
        }
        return false;
    }

    public final void tickCursor() {
        final long time;
        if (this.cursorBlinkTime + 500L < (time = System.currentTimeMillis())) {
            this.cursorVisible = !this.cursorVisible;
            this.cursorBlinkTime = time;
        }
        if (this.pendingChar != '\0' && time - this.lastKeyTime > TextEditor.longPressTime && !TextEditor.active) {
            this.charIndex = 0;
            this.commitPending();
        }
    }

    private void updateScroll() {
        final int panel_w = Display.getScreenWidth();
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(this.text.toString().substring(0, this.caretPos));
        if (!TextEditor.active && this.pendingChar != '\0') {
            buffer.append(this.pendingChar);
        }
        final int prev_offset;
        if ((prev_offset = (this.textStartX = EditorScreen.getStringWidth(TextEditor.font, buffer.toString())) + EditorScreen.getStringWidth(TextEditor.font, this.composing.toString())) + this.scrollOffset <= 0) {
            if (this.scrollOffset < 0) {
                while (prev_offset + this.scrollOffset <= 0) {
                    this.scrollOffset += panel_w;
                }
            }
        } else if (prev_offset + this.scrollOffset >= panel_w) {
            this.scrollOffset = panel_w - 1 - prev_offset;
        } else if (prev_offset != this.textStartX && this.textStartX + this.scrollOffset < 0 && prev_offset + this.scrollOffset < panel_w && prev_offset - this.textStartX < panel_w) {
            this.scrollOffset = panel_w - prev_offset;
        }
        this.scrollOffset = Math.min(0, this.scrollOffset);
    }

    public final boolean onPointerPressed(final int tap_x, final int tap_y) {
        final int caret_y = this.getPanelY();
        if (tap_y < caret_y) {
            return false;
        }
        if (tap_y > caret_y + TextEditor.fontHeight) {
            if (this.keypad == null) {
                return false;
            }
            final Keypad active_keypad = this.keypad;
            final int canvas_w = Display.getWidth();
            final int canvas_h = Display.getHeight();
            KeyRow tapped_row = null;
            int y_pos = canvas_h;
            int row_idx = active_keypad.rows.length - 1;
            while (row_idx >= 0) {
                tapped_row = active_keypad.rows[row_idx];
                y_pos -= active_keypad.rowHeight;
                if (Keypad.hitTest(tap_x, tap_y, 0, canvas_w, y_pos, active_keypad.rowHeight)) {
                    break;
                }
                tapped_row = null;
                --row_idx;
            }
            if (tapped_row != null) {
                int x_start = tapped_row.offset;
                for (int key_idx = 0, buttons = tapped_row.cells.length; key_idx < buttons; ++key_idx) {
                    final KeyButton tapped_button = tapped_row.cells[key_idx];
                    if (Keypad.hitTest(tap_x, tap_y, x_start, tapped_button.width, tap_y, 0)) {
                        final String key_label = CaseUtil.toLowerCase(tapped_button.label);
                        final boolean was_selected = tapped_button.pressed;
                        if (key_label.equals("lng")) {
                            Keypad.language = (Keypad.language.equals("ru") ? "en" : "ru");
                            if (active_keypad.layout != active_keypad.symbolKeys) {
                                active_keypad.setLanguage(Keypad.language);
                            }
                        } else if (key_label.equals("123".toLowerCase())) {
                            if (tapped_button.pressed) {
                                tapped_button.pressed = false;
                                active_keypad.setLanguage(Keypad.language);
                            } else {
                                tapped_button.pressed = true;
                                active_keypad.selectLayout((byte) 2);
                            }
                        } else if (key_label.equals("SHT".toLowerCase())) {
                            if (active_keypad.shiftState == 0 || active_keypad.shiftState == 1) {
                                tapped_button.pressed = !tapped_button.pressed;
                                active_keypad.shiftState = ((byte) (tapped_button.pressed ? 2 : 0));
                            } else {
                                active_keypad.shiftState = 1;
                            }
                        } else if (key_label.equals("BKSP".toLowerCase())) {
                            active_keypad.editor.onKeyEvent(0, 1, 0x100004);
                            final String composing_text;
                            final int input_len = (composing_text = active_keypad.editor.getText()).length();
                            active_keypad.onCharTyped((input_len == 0) ? ' ' : composing_text.charAt(input_len - 1), input_len == 0);
                        } else if (key_label.equals("ETR".toLowerCase())) {
                            active_keypad.editor.insertText("\n");
                        } else if (key_label.equals("SPC".toLowerCase())) {
                            active_keypad.editor.insertText(" ");
                            active_keypad.onCharTyped(' ', false);
                            if (active_keypad.layout == active_keypad.symbolKeys) {
                                active_keypad.setLanguage(Keypad.language);
                            }
                            Keypad.setKeyHighlight("123", active_keypad.controlRows[1], false);
                        } else if (key_label.equals(":)".toLowerCase())) {
                            active_keypad.editor.openMenu();
                        } else if (key_label.equals("RGT".toLowerCase())) {
                            active_keypad.editor.host.fireRightCommand();
                        } else if (key_label.equals("LFT".toLowerCase())) {
                            active_keypad.editor.host.fireLeftCommand();
                        } else if (key_label.equals("<-".toLowerCase())) {
                            active_keypad.editor.onKeyEvent(0, 1, Canvas.LEFT);
                        } else if (key_label.equals("->".toLowerCase())) {
                            active_keypad.editor.onKeyEvent(0, 1, Canvas.RIGHT);
                        } else if (key_label.equals("MDL".toLowerCase())) {
                            active_keypad.editor.caretPos = 0;
                            active_keypad.editor.text.setLength(0);
                            active_keypad.editor.close();
                        } else {
                            active_keypad.editor.insertText(active_keypad.applyShift(key_label));
                            if (active_keypad.shiftState == 2) {
                                active_keypad.shiftState = 0;
                                Keypad.setKeyHighlight("SHT", active_keypad.controlRows[1], false);
                            }
                        }
                        if (!tapped_button.pressed && !was_selected) {
                            if (active_keypad.lastPressed != null) {
                                active_keypad.lastPressed.pressed = false;
                            }
                            active_keypad.lastPressed = tapped_button;
                            tapped_button.pressed = true;
                            final DelayedRepeatTask task = new DelayedRepeatTask(active_keypad);
                            Jimm.getTimer().schedule(task, 100L);
                        }
                        active_keypad.editor.host.requestRepaint();
                        break;
                    }
                    x_start += tapped_button.width;
                }
            }
            return true;
        }
        int click_offset = tap_x;
        if ((click_offset -= this.textStartX + this.scrollOffset) != 0) {
            int search_pos = this.caretPos;
            final int dir;
            int step = (dir = click_offset / Math.abs(click_offset)) * 3;
            final int text_len = this.text.length();
            final String full_text = this.text.toString();
            int prev_diff = 0;
            // Step through the text, halving in on the tapped position
            while (true) {
                if ((search_pos += step) < 0 || search_pos > text_len) {
                    search_pos -= step;
                    if ((step -= dir) == 0) {
                        break;
                    }
                }
                final int diff;
                if ((diff = tap_x - (EditorScreen.getStringWidth(TextEditor.font, full_text.substring(0, search_pos)) + this.scrollOffset)) == 0) {
                    break;
                }
                if (click_offset * diff >= 0) {
                    continue;
                }
                search_pos -= step;
                if ((step -= dir) == 0) {
                    search_pos += (prev_diff < diff) ? dir : 0;
                    break;
                }
                prev_diff = diff;
            }
            if (tap_x <= 3) {
                search_pos = Math.max(0, search_pos - 1);
            } else if (tap_x >= Display.getScreenWidth() - 3) {
                search_pos = Math.min(text_len, search_pos + 1);
            }
            this.caretPos = search_pos;
            this.updateScroll();
        }
        return true;
    }

    // Line breaks are kept as '\u206f' inside the edit buffer
    public final void setText(final String content) {
        this.text.setLength(0);
        this.text.append(content.replace('\n', '\u206f'));
        this.caretPos = this.text.toString().length();
        this.charIndex = 0;
        this.pendingChar = '\0';
        this.updateScroll();
    }

    public final String getText() {
        return this.text.toString().replace('\u206f', '\n');
    }

    public final String getModeLabel() {
        if (this.inputMode == 3) {
            return "123";
        }
        final StringBuffer buffer = new StringBuffer();
        if (this.shiftActive) {
            if (this.inputMode == 1) {
                buffer.append(" abc");
            } else if (this.inputMode == 0) {
                buffer.append(" ABC");
            } else if (this.inputMode == 2) {
                buffer.append(" Abc");
            }
        } else if (this.inputMode == 1) {
            buffer.append(' ').append('\u0430').append('\u0431').append('\u0432');
        } else if (this.inputMode == 0) {
            buffer.append(' ').append(CaseUtil.toUpper('\u0430')).append(CaseUtil.toUpper('\u0431')).append(CaseUtil.toUpper('\u0432'));
        } else if (this.inputMode == 2) {
            buffer.append(' ').append(CaseUtil.toUpper('\u0430')).append('\u0431').append('\u0432');
        }
        return buffer.toString();
    }

    public final void insertText(final String new_text) {
        if (!TextEditor.active) {
            this.commitPending();
        }
        if (new_text.length() > 0) {
            this.text.insert(this.caretPos, new_text.replace('\n', '\u206f'));
            this.caretPos += new_text.length();
        }
        this.updateScroll();
        if (!this.host.getTarget().typing) {
            this.host.getTarget().setTyping(true);
        }
    }

    private int getPanelY() {
        int panel_y = Display.getHeight() - TextEditor.fontHeight - 4;
        if (this.keypad != null) {
            panel_y -= this.keypad.rowsHeight;
        } else {
            panel_y -= this.host.getSoftKeyHeight();
        }
        return panel_y;
    }

    private void openMenu() {
        MenuOpener.open(this, this.host);
    }

    public final void paint(final Graphics graphics) {
        if (this.keypad != null) {
            final Keypad active_keypad = this.keypad;
            final int canvas_w = Display.getWidth();
            int y_pos;
            final int canvas_h = y_pos = Display.getHeight();
            graphics.setFont(active_keypad.font);
            if (active_keypad.background != null) {
                graphics.drawImage(active_keypad.background, 0, canvas_h, Graphics.BOTTOM | Graphics.LEFT);
            }
            int row_idx = active_keypad.rows.length - 1;
            while (row_idx >= 0) {
                final KeyRow current_row = active_keypad.rows[row_idx];
                y_pos -= active_keypad.rowHeight;
                int current_x = canvas_w - current_row.offset;
                int key_idx = current_row.cells.length - 1;
                while (key_idx >= 0) {
                    final KeyButton current_button = current_row.cells[key_idx];
                    current_x -= current_button.width;
                    final int center_x = ((current_x << 1) + current_button.width) / 2;
                    final int center_y = ((y_pos << 1) + active_keypad.rowHeight) / 2;
                    if (active_keypad.background == null) {
                        final int fill_color = current_button.pressed ? active_keypad.colors[3] : active_keypad.colors[2];
                        EditorScreen.drawGradientPanel(graphics, fill_color, current_x, y_pos, current_x + current_button.width - 1, y_pos + active_keypad.rowHeight - 1);
                    }
                    graphics.setColor(current_button.pressed ? active_keypad.colors[1] : active_keypad.colors[0]);
                    if (active_keypad.background == null) {
                        graphics.drawRect(current_x, y_pos, current_button.width - 1, active_keypad.rowHeight - 1);
                    }
                    final String current_key_label;
                    if (!(current_key_label = current_button.label).equals("SPC")) {
                        if (current_key_label.equals("SHT")) {
                            if (active_keypad.shiftState == 1) {
                                active_keypad.drawShiftArrow(graphics, center_x - 5, y_pos);
                                active_keypad.drawShiftArrow(graphics, center_x + 5, y_pos);
                            } else {
                                active_keypad.drawShiftArrow(graphics, center_x, y_pos);
                            }
                        } else if (current_key_label.equals("BKSP")) {
                            graphics.fillTriangle(current_x + 6, center_y, current_x + 6 + 4, center_y + 4, current_x + 6 + 4, center_y - 4);
                            graphics.fillRect(current_x + 6 + 4, center_y - 1, current_button.width - 16, 3);
                        } else if (current_key_label.equals("ETR")) {
                            graphics.fillTriangle(current_x + 6, center_y, current_x + 6 + 4, center_y + 4, current_x + 6 + 4, center_y - 4);
                            graphics.fillRect(current_x + 6 + 4, center_y - 1, current_button.width - 16, 3);
                            graphics.fillRect(current_x + 6 + 4 + current_button.width - 16 - 3, center_y - 6, 3, 5);
                        } else if (current_key_label.equals("<-")) {
                            graphics.fillTriangle(center_x - 2, center_y, center_x - 2 + 4, center_y + 4, center_x - 2 + 4, center_y - 4);
                        } else if (current_key_label.equals("->")) {
                            graphics.fillTriangle(center_x + 2, center_y, center_x + 2 - 4, center_y + 4, center_x + 2 - 4, center_y - 4);
                        } else if (current_key_label.equals("MDL")) {
                            graphics.drawLine(center_x - 4 + 1, center_y - 4 - 1, center_x + 4 + 1, center_y + 4 - 1);
                            graphics.drawLine(center_x - 4 + 1, center_y - 4, center_x + 4, center_y + 4 - 1);
                            graphics.drawLine(center_x - 4, center_y - 4, center_x + 4, center_y + 4);
                            graphics.drawLine(center_x - 4 - 1, center_y - 4 + 1, center_x + 4 - 1, center_y + 4 + 1);
                            graphics.drawLine(center_x - 4, center_y - 4 + 1, center_x + 4 - 1, center_y + 4);
                            graphics.drawLine(center_x + 4 + 1, center_y - 4 + 1, center_x - 4 + 1, center_y + 4 + 1);
                            graphics.drawLine(center_x + 4, center_y - 4 + 1, center_x - 4 + 1, center_y + 4);
                            graphics.drawLine(center_x + 4, center_y - 4, center_x - 4, center_y + 4);
                            graphics.drawLine(center_x + 4 - 1, center_y - 4 - 1, center_x - 4 - 1, center_y + 4 - 1);
                            graphics.drawLine(center_x + 4 - 1, center_y - 4, center_x - 4, center_y + 4 - 1);
                        } else {
                            String key_label_text = current_key_label;
                            if (current_key_label.equals("LNG")) {
                                key_label_text = Keypad.language;
                            } else if (current_key_label.equals("RGT")) {
                                key_label_text = active_keypad.rightLabel;
                            } else if (current_key_label.equals("LFT")) {
                                key_label_text = active_keypad.leftLabel;
                            }
                            if (current_row != active_keypad.controlRows[0]) {
                                key_label_text = active_keypad.applyShift(key_label_text);
                            }
                            EditorScreen.drawString(graphics, key_label_text, center_x, ((y_pos << 1) + active_keypad.rowHeight - EditorScreen.getFontHeight(active_keypad.font)) / 2, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    --key_idx;
                }
                --row_idx;
            }
        }
        final int panel_w = Display.getScreenWidth();
        if (this.candidateBar != null) {
            this.candidateBar.paint(graphics);
        }
        final int screen_h = Display.getHeight();
        final int panel_y = this.getPanelY();
        final int clip_x = graphics.getClipX();
        final int clip_y = graphics.getClipY();
        final int clip_w = graphics.getClipWidth();
        final int clip_h = graphics.getClipHeight();
        graphics.setFont(TextEditor.font);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, panel_y, panel_w, TextEditor.fontHeight + 4);
        graphics.setColor(0);
        graphics.setClip(0, panel_y, panel_w, TextEditor.fontHeight + 4);
        graphics.translate(this.scrollOffset, 0);
        if (this.text.length() > 0) {
            String before_caret = this.text.toString().substring(0, this.caretPos);
            String after_caret = this.text.toString().substring(this.caretPos);
            EditorScreen.drawString(graphics, before_caret, 0, panel_y + 2 + TextEditor.fontHeight, Graphics.BOTTOM | Graphics.LEFT);
            if (after_caret.length() > 0) {
                EditorScreen.drawString(graphics, after_caret, TextEditor.active ? (this.textStartX + EditorScreen.getStringWidth(TextEditor.font, this.composing.toString())) : this.textStartX, panel_y + 2 + TextEditor.fontHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (TextEditor.active) {
            if (this.composing.length() > 0) {
                graphics.drawLine(this.textStartX, panel_y + 2 + TextEditor.fontHeight, this.textStartX + EditorScreen.getStringWidth(TextEditor.font, this.composing.toString()), panel_y + 2 + TextEditor.fontHeight);
                EditorScreen.drawString(graphics, this.composing.toString(), this.textStartX, panel_y + 2 + TextEditor.fontHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (this.pendingChar != '\0') {
            graphics.setColor(0x0000FF);
            EditorScreen.drawString(graphics, new Character(this.pendingChar).toString(), this.textStartX, panel_y + 2 + TextEditor.fontHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (this.composing.length() == 0 && this.cursorVisible && this.host.focused && this.pendingChar == '\0') {
            graphics.drawLine((this.caretPos > 0) ? this.textStartX : 1, panel_y + 2, (this.caretPos > 0) ? this.textStartX : 1, panel_y + 2 + TextEditor.fontHeight);
        }
        graphics.translate(-this.scrollOffset, 0);
        graphics.setClip(clip_x, clip_y, clip_w, clip_h);
        if (!this.textMode) {
            final int char_size = TextEditor.font.getHeight();
            int panel_draw_x = panel_w - TextEditor.symbolPanelWidth + 2;
            final int panel_draw_y = screen_h - this.host.getSoftKeyHeight() - TextEditor.symbolPanelHeight - char_size + 2;
            graphics.setColor(0x646464);
            graphics.fillRect(panel_draw_x - 2, panel_draw_y - 2, TextEditor.symbolPanelWidth, TextEditor.symbolPanelHeight + char_size);
            graphics.setColor(0);
            graphics.drawRect(panel_draw_x - 2, panel_draw_y - 2, TextEditor.symbolPanelWidth, TextEditor.symbolPanelHeight + char_size);
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(panel_draw_x, panel_draw_y + char_size, TextEditor.symbolPanelWidth - 4, TextEditor.symbolPanelHeight - 4);
            // Top line: recently used symbols
            int i = 0;
            while (true) {
                final char panel_char = TextEditor.recentChars[i];
                if (i == this.symbolCursor) {
                    graphics.setColor(0x303030);
                    graphics.fillRect(panel_draw_x, panel_draw_y, char_size, char_size - 1);
                    graphics.setColor(0xFFFFFF);
                }
                drawKey(graphics, panel_draw_x, panel_draw_y, panel_char, char_size);
                if (i == 5) {
                    break;
                }
                panel_draw_x += char_size;
                graphics.drawLine(panel_draw_x, panel_draw_y + char_size, panel_draw_x, panel_draw_y + char_size + TextEditor.symbolPanelHeight - 4);
                ++i;
            }
            // Grid of all symbols, six per row
            int line_x1 = panel_w - TextEditor.symbolPanelWidth + 2;
            int line_y2 = panel_draw_y + char_size;
            graphics.drawLine(line_x1, line_y2, panel_w - 3, line_y2);
            int l = 0;
            while (l < this.symbolChars.length) {
                final char panel_char = this.symbolChars[l];
                if (l == this.symbolCursor - 6) {
                    graphics.setColor(0x303030);
                    graphics.fillRect(line_x1 + 1, line_y2 + 1, char_size - 1, char_size - 1);
                    graphics.setColor(0xFFFFFF);
                }
                drawKey(graphics, line_x1, line_y2, panel_char, char_size);
                ++l;
                if (l % 6 == 0) {
                    line_x1 = panel_w - TextEditor.symbolPanelWidth + 2;
                    line_y2 += char_size;
                    graphics.drawLine(line_x1, line_y2, panel_w - 3, line_y2);
                    continue;
                }
                line_x1 += char_size;
            }
        }
    }

    private static void drawKey(final Graphics graphics, final int x, int y, final char symbol_char, final int font_size) {
        if (symbol_char == '\n') {
            y += 2;
            graphics.drawLine(x + font_size - 2, y + 2, x + font_size - 2, y + 7);
            graphics.drawLine(x + 2, y + 7, x + font_size - 2, y + 7);
            graphics.drawLine(x + 2, y + 7, x + 5, y + 9);
            graphics.drawLine(x + 2, y + 7, x + 5, y + 5);
        } else {
            graphics.drawString(new Character(symbol_char).toString(), x + font_size / 2, y + font_size, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public final void refresh() {
        this.host.requestRepaint();
    }

    public final void updateKeypad() {
        if (this.keypad != null) {
            this.keypad.rebuild();
        }
        this.updateLayout();
    }

    public final void updateLayout() {
        this.host.setInputArea(-1, Display.getScreenHeight() - (TextEditor.fontHeight + 4 + ((this.keypad != null) ? this.keypad.rowsHeight : this.host.getSoftKeyHeight())));
    }

    private static boolean isDigit(final int keycode) {
        if (keycode >= Canvas.KEY_NUM0 && keycode <= Canvas.KEY_NUM9) {
            return true;
        }
        return false;
    }

    private void updateCase(final char key_char) {
        if (this.inputMode == 2) {
            if (isLetter(key_char)) {
                this.inputMode = 1;
            }
        } else if (Settings.getBoolean(131) && this.isAfterSentenceEnd(key_char) && 3 != this.inputMode) {
            this.inputMode = 2;
        }
    }

    public final boolean isAfterSentenceEnd(final char key_char) {
        if (this.caretPos > 1 && isSentenceEnd(this.text.charAt(this.caretPos - 2)) && key_char == ' ') {
            return true;
        }
        return false;
    }

    public final boolean onKeyEvent(final int keycode, final int event_type, final int game_action) {
        boolean stop_repeat = false;
        if (event_type == 1) {
            if (game_action == 0x100001 || game_action == 0x100000) {
                this.commitPending();
                this.host.onSoftKey(game_action);
            } else if (game_action == 0x100003) {
                this.commitPending();
                this.close();
            } else if (this.textMode) {
                if (this.inputMode == 3 && isDigit(keycode)) {
                    this.pendingChar = (char) keycode;
                    this.commitPending();
                    this.lastKeyTime = System.currentTimeMillis();
                    this.lastKey = 0;
                    this.host.requestRepaint();
                    return false;
                }
                if (!TextEditor.active) {
                    if (keycode == this.lastKey && System.currentTimeMillis() - this.lastKeyTime < TextEditor.longPressTime) {
                        ++this.charIndex;
                    } else {
                        this.charIndex = 0;
                        if (this.pendingChar != '\0') {
                            this.commitPending();
                            stop_repeat = true;
                        }
                        this.updateScroll();
                    }
                }
                this.lastKey = keycode;
                boolean continue_input = true;
                if (this.composing.length() > 0 && (keycode == Canvas.KEY_STAR || keycode == Canvas.KEY_POUND)) {
                    boolean key_types = true;
                    int cycle_delta = 0;
                    if (CaseUtil.normalize(this.getKeyLabel(keycode)).indexOf(' ') < 0) {
                        cycle_delta = ((keycode == Canvas.KEY_STAR) ? 1 : -1);
                        key_types = false;
                    }
                    continue_input = key_types;
                    if (!continue_input) {
                        this.cycleCandidate(cycle_delta);
                    }
                }
                if (continue_input) {
                    int key_action = 0;
                    this.lastKeyTime = System.currentTimeMillis();
                    char input_char = '\0';
                    String k_label;
                    if ((k_label = this.getKeyLabel(keycode)) == null) {
                        final String keyName;
                        if ((keyName = Display.getKeyName(keycode)).length() == 1 && keycode > 0 && keycode >> 16 == 0) {
                            input_char = CaseUtil.toLower(keyName.charAt(0));
                            key_action = 4;
                        }
                    } else {
                        if (this.charIndex >= k_label.length()) {
                            this.charIndex = 0;
                        }
                        switch (input_char = k_label.charAt(this.charIndex)) {
                            case '\t': {
                                key_action = 2;
                                break;
                            }
                            case '\n': {
                                key_action = 1;
                                break;
                            }
                            case '\u000b': {
                                key_action = 5;
                                break;
                            }
                            case '\f': {
                                key_action = 6;
                                break;
                            }
                            default: {
                                key_action = 4;
                                break;
                            }
                        }
                    }
                    switch (key_action) {
                        case 0: {
                            continue_input = false;
                            break;
                        }
                        case 1: {
                            if (this.inputMode == 1) {
                                this.inputMode = 2;
                                this.pendingChar = CaseUtil.toUpper(this.pendingChar);
                            } else if (this.inputMode == 2) {
                                this.inputMode = 0;
                            } else if (this.inputMode == 3) {
                                this.inputMode = 1;
                            } else if (this.keyMap.size() > 2) {
                                if (this.shiftActive) {
                                    this.inputMode = 3;
                                    this.shiftActive = false;
                                } else {
                                    this.inputMode = 1;
                                    this.shiftActive = true;
                                }
                                this.commitPending();
                            } else if (this.inputMode == 0) {
                                this.inputMode = 3;
                            }
                            break;
                        }
                        case 2: {
                            this.textMode = false;
                            this.host.updateSoftKeys(true, TextEditor.showHints);
                            this.pendingChar = '\0';
                            break;
                        }
                        case 4: {
                            this.pendingChar = input_char;
                            if (this.inputMode == 0 || this.inputMode == 2) {
                                this.pendingChar = CaseUtil.toUpper(this.pendingChar);
                            }
                            this.updateScroll();
                            if (TextEditor.active) {
                                final boolean is_space = this.pendingChar == ' ';
                                this.commitPending();
                                if (is_space) {
                                    this.commitComposing();
                                } else {
                                    String key_chars;
                                    if ((key_chars = this.getKeyLabel(keycode)) == null) {
                                        key_chars = new Character(CaseUtil.toLower(this.composing.charAt(this.composing.length() - 1))).toString();
                                    }
                                    this.postEvent(CaseUtil.toLowerCase(key_chars));
                                }
                                this.updateScroll();
                                break;
                            }
                            break;
                        }
                        case 5: {
                            this.host.switchWindow();
                            break;
                        }
                        case 6: {
                            this.openMenu();
                            break;
                        }
                    }
                }
                if (continue_input) {
                    this.host.requestRepaint();
                    return false;
                }
            }
        }
        if (event_type != 3) {
            if (game_action == 0x100004) {
                this.charIndex = 0;
                if (this.composing.length() == 0) {
                    this.commitPending();
                    if (this.text.length() > 0 && this.caretPos > 0) {
                        this.text.deleteCharAt(this.caretPos - 1);
                        --this.caretPos;
                        if (Settings.getBoolean(131)) {
                            boolean next_disp_is_upper = this.caretPos == 0;
                            if (this.caretPos > 1) {
                                next_disp_is_upper |= (this.text.charAt(this.caretPos - 1) == ' ' && isSentenceEnd(this.text.charAt(this.caretPos - 2)));
                            }
                            if (next_disp_is_upper && this.inputMode != 3) {
                                this.inputMode = 2;
                            }
                        }
                    }
                } else {
                    this.backspaceComposing();
                }
                this.updateScroll();
            } else if (keycode == -10) {
                this.openMenu();
            } else if (isDigit(keycode) && this.textMode) {
                if (this.lastKey == keycode && System.currentTimeMillis() - this.lastKeyTime >= 500L) {
                    this.pendingChar = (char) keycode;
                    if (this.composing.length() > 0) {
                        this.backspaceComposing();
                    }
                    this.commitPending();
                    if (TextEditor.active) {
                        this.postEvent("" + (char) keycode);
                    }
                    this.lastKeyTime = System.currentTimeMillis();
                    this.lastKey = 0;
                }
            } else if (game_action == Canvas.LEFT) {
                if (!this.textMode) {
                    if (--this.symbolCursor < 0) {
                        this.symbolCursor = (byte)(this.symbolChars.length + 5);
                    }
                } else {
                    if (this.caretPos > 0 && !stop_repeat && this.composing.length() == 0) {
                        --this.caretPos;
                        if (TextEditor.active) {
                            this.postEvent(new Integer(-1));
                        }
                    } else if (this.composing.length() > 0) {
                        final int last_len = this.composing.length();
                        this.commitComposing();
                        this.caretPos -= last_len;
                    }
                    this.updateScroll();
                }
            } else if (game_action == Canvas.RIGHT) {
                if (!this.textMode) {
                    if (++this.symbolCursor >= this.symbolChars.length + 6) {
                        this.symbolCursor = 0;
                    }
                } else {
                    if (this.composing.length() > 0) {
                        this.commitComposing();
                    } else if (!stop_repeat) {
                        final int cur_len = this.text.length();
                        if (this.caretPos < cur_len) {
                            ++this.caretPos;
                            if (TextEditor.active) {
                                this.postEvent(new Integer(1));
                            }
                        } else if (TextEditor.active && this.caretPos == cur_len && cur_len > 0 && this.text.charAt(cur_len - 1) != ' ') {
                            this.insertText(" ");
                        }
                    }
                    this.updateScroll();
                }
            } else if (game_action == Canvas.FIRE) {
                if (event_type == 1) {
                    if (this.textMode) {
                        if (this.candidateBar == null || this.composing.length() <= 0) {
                            this.commitPending();
                            try {
                                TextSaver.save(this.getText(), this.host.getTarget());
                            }
                            catch (Exception ex) {}
                            this.setText(new String());
                            this.close();
                        } else {
                            this.commitComposing();
                            this.candidateBar = null;
                        }
                    } else {
                        if (this.symbolCursor > 5) {
                            this.pendingChar = this.symbolChars[this.symbolCursor - 6];
                        } else {
                            this.pendingChar = TextEditor.recentChars[this.symbolCursor];
                        }
                        // Move the chosen symbol to the front of the recent list
                        int char_idx = TextEditor.recentChars.length - 1;
                        int scan_idx = TextEditor.recentChars.length - 1;
                        while (scan_idx >= 0) {
                            if (TextEditor.recentChars[scan_idx] == this.pendingChar) {
                                char_idx = scan_idx;
                            }
                            --scan_idx;
                        }
                        for (int j = char_idx; j > 0; --j) {
                            TextEditor.recentChars[j] = TextEditor.recentChars[j - 1];
                        }
                        TextEditor.recentChars[0] = this.pendingChar;
                        if (this.pendingChar == '\n') {
                            this.pendingChar = '\u206f';
                        }
                        this.commitComposing();
                        this.commitPending();
                        this.textMode = true;
                        this.host.updateSoftKeys(false, TextEditor.showHints);
                        this.symbolCursor = 0;
                    }
                    this.updateScroll();
                }
            } else if (game_action == Canvas.UP) {
                if (!this.textMode) {
                    if (this.symbolCursor > 5) {
                        this.symbolCursor -= 6;
                    } else {
                        this.symbolCursor += 42;
                    }
                    while (this.symbolCursor >= this.symbolChars.length + 6) {
                        --this.symbolCursor;
                    }
                } else if (this.composing.length() > 0) {
                    this.cycleCandidate(-1);
                } else {
                    this.caretPos = 0;
                    this.updateScroll();
                }
            } else if (game_action == Canvas.DOWN) {
                if (!this.textMode) {
                    if (this.symbolCursor < 42) {
                        this.symbolCursor += 6;
                    } else {
                        this.symbolCursor -= 42;
                    }
                    while (this.symbolCursor >= this.symbolChars.length + 6) {
                        --this.symbolCursor;
                    }
                } else if (this.composing.length() > 0) {
                    this.cycleCandidate(1);
                } else {
                    this.caretPos = this.text.length();
                    this.updateScroll();
                }
            }
        }
        this.host.requestRepaint();
        return false;
    }

    private synchronized void backspaceComposing() {
        this.composing.setLength(this.composing.length() - 1);
        if (this.composing.length() > 0) {
            this.postEvent(this.letterSlots.elementAt(Math.max(this.letterSlots.size() - 2, 0)));
            return;
        }
        this.letterSlots.removeAllElements();
        this.candidates.removeAllElements();
        this.candidateBar = null;
    }

    private String getKeyLabel(final int keycode) {
        final Object[] key_data;
        if ((key_data = (Object[]) this.keyMap.get(new Integer(keycode))) == null) {
            return null;
        }
        int shift = (!this.shiftActive) ? 0 : 1;
        return (String) key_data[Math.min(shift, key_data.length - 1)];
    }

    private void commitPending() {
        if (this.pendingChar == '\0') {
            if (this.composing.length() > 0) {
                this.commitComposing();
            }
            return;
        }
        if (this.composing.length() <= 0 && !TextEditor.active) {
            if (this.text.length() == 0 && !this.host.getTarget().typing) {
                this.host.getTarget().setTyping(true);
            }
            this.text.insert(this.caretPos, this.pendingChar);
            ++this.caretPos;
            this.updateCase(this.pendingChar);
            this.pendingChar = '\0';
            this.updateScroll();
            return;
        }
        this.composing.append(CaseUtil.toLower(this.pendingChar));
        this.pendingChar = '\0';
    }

    private static boolean isLetter(final char char_val) {
        final char lower_char;
        if ((lower_char = CaseUtil.toLower(char_val)) >= 'a' && lower_char <= 'z') {
            return true;
        }
        if (lower_char >= '\u0430' && lower_char <= '\u0451') {
            return true;
        }
        if (lower_char == '\u0451') {
            return true;
        }
        return false;
    }

    private static boolean isSentenceEnd(final char cur_char) {
        if (cur_char != '.' && cur_char != '!' && cur_char != '?') {
            return false;
        }
        return true;
    }

    static String[] getPendingText(final TextEditor editor) {
        return editor.pendingText;
    }

    static void learnWord(final String text) {
        TextEditor.dictionary.addWord(text);
    }
}
