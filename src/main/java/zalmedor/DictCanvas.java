/*
 * Implements the dictionary's main screen: a text field, a list of matching words and two soft-key
 * labels. The constructor reads each language's index resource into a sorted volume table. Lookups
 * binary-search that table to pick which volume resource to load into the shared buffer, then
 * decode its prefix-compressed records in order. getSelection turns matching records into
 * Translation entries, and getTranslation follows their indices into the other language's volumes.
 * Each key press updates the static Key flags, then the text field, then either reruns the search
 * or moves the list cursor.
 */
package zalmedor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class DictCanvas extends GameCanvas {

    private WordList wordList;
    private TextField2 keyWord;
    private String leftLabel = "Exit";
    private String midLabel;
    private String rightLabel = "Delete";
    private Image background;
    private boolean optionShowed;
    static final int ENG = 0;
    static final int KHM = 1;
    static final String[] LANGUAGE = {"eng", "khm"};
    // The dictionary files and the Khmer font use one byte per character.
    static final String CHARSET = "ISO-8859-1";
    static final int MAX_LENGTH = 32;
    static final int MAX_FILE_SIZE = 16 * Integer.parseInt("1024");
    static final int SELECTION_LIMIT = Integer.parseInt("32");

    /**
     * One index entry per volume resource: the last word stored in it and the global record index
     * of that last word, so a volume covers the indices just after the previous entry's index up
     * to its own.
     */
    class Volume {

        String last;
        int index;
    }
    /**
     * volumes[lang] is ascending both by last word and by index, and nVolumes[lang] is its length;
     * both are filled by buildIndex.
     */
    Volume[][] volumes;
    int[] nVolumes;

    /**
     * Lower-bound binary search for the first volume whose last word is not less than word, the
     * only volume that can hold it. With last words "cat" and "dog", "cow" gives 1, and anything
     * after "dog" gives nVolumes[lang].
     */
    int findVolume(int lang, String word) {
        int l = 0, r = nVolumes[lang];
        while (l < r) {
            int m = (l + r) >> 1;
            if (word.compareTo(volumes[lang][m].last) > 0) {
                l = m + 1;
            } else {
                r = m;
            }
        }
        return r;
    }

    /**
     * Same lower bound by index: with last indices 99 and 199, index 150 gives 1 and index 99
     * gives 0.
     */
    int findVolume(int lang, int index) {
        int l = 0, r = nVolumes[lang];
        while (l < r) {
            int m = (l + r) >> 1;
            if (index > volumes[lang][m].index) {
                l = m + 1;
            } else {
                r = m;
            }
        }
        return r;
    }

    /**
     * Big-endian read of four bytes; the low three are masked to 0..255 so sign extension cannot
     * spill into higher bits. Bytes 00 00 01 02 give 258.
     */
    static int unpackInt(byte[] bytes, int offs) {
        return (bytes[offs] << 24)
                | ((bytes[offs + 1] & 0xFF) << 16)
                | ((bytes[offs + 2] & 0xFF) << 8)
                | (bytes[offs + 3] & 0xFF);
    }

    /**
     * ISO-8859-1 maps each byte to exactly one char, so len bytes give a string of len chars,
     * which the prefix arithmetic in the decoders relies on.
     */
    static String unpackString(byte[] bytes, int offs, int len) throws UnsupportedEncodingException {
        return new String(bytes, offs, len, CHARSET);
    }
    
    static String unpackString(byte[] bytes) throws UnsupportedEncodingException {
        return unpackString(bytes, 0, bytes.length);
    }
    /**
     * Scratch buffer of 16384 bytes shared by getTranslation and getSelection; each volume load
     * overwrites it.
     */
    byte[] buf = new byte[MAX_FILE_SIZE];
    private WordList options;

    /**
     * Each record is a length byte, that many bytes of word, then a four-byte index. The loop ends
     * only through EOFException, and that handler is where the table and its count are stored.
     */
    private void buildIndex(int lang, String resource) throws IOException {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resource));
        Vector volumesList = new Vector();
        try {
            while (true) {
                int len = in.readByte();
                byte[] bytes = new byte[len];
                in.read(bytes);
                Volume v = new Volume();
                v.last = unpackString(bytes);
                v.index = in.readInt();
                volumesList.addElement(v);
            }
        } catch (EOFException x) {
            in.close();
            int size = volumesList.size();
            volumes[lang] = new Volume[size];
            for (int i = 0; i < size; i++) {
                volumes[lang][i] = (Volume) volumesList.elementAt(i);
            }
            nVolumes[lang] = size;
        }
    }

    /**
     * trans.lang is the language of the looked-up word, so its indices point into the other
     * language. Records are prefix-compressed and must be decoded one by one from the start of a
     * volume. For that reason the previous volume's last word seeds prevWord. The global index is
     * also made local: with a previous last index of 99, index 102 becomes 2, and the loop decodes
     * three records, keeping the third.
     */
    public String getTranslation(Translation trans) {
        try {
            int lang = 1 - trans.lang;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < trans.index.length; i++) {
                int index = trans.index[i];
                int v = findVolume(lang, index);
                InputStream in = getClass().getResourceAsStream(LANGUAGE[lang] + '.' + (v + 1));
                in.read(buf);
                in.close();
                String prevWord = null;
                if (v > 0) {
                    index -= volumes[lang][v - 1].index + 1;
                    prevWord = volumes[lang][v - 1].last;
                }
                int offs = 0;
                do {
                    // Record layout: an unsigned length byte, the word bytes, then a four-byte
                    // index that is skipped here by the extra 4.
                    int len = buf[offs++] & 0xFF;
                    int firstChar=buf[offs] & 0xFF;
                    String word = unpackString(buf, offs, len);
                    offs += len+4;
                    // a leading byte <= 32 is the length of the prefix shared with the previous word
                    if (len>0 && firstChar<=32) word = prevWord.substring(0, firstChar) + word.substring(1);
                    prevWord = word;
                } while (--index >= 0);
                // A single index returns the bare word; several build numbered lines such as "1.
                // word\n".
                if (trans.index.length == 1) {
                    return prevWord;
                } else {
                    sb.append(Integer.toString(i+1));
                    sb.append(". ");
                    sb.append(prevWord);
                    sb.append('\n');
                }
            }
            return sb.toString();
        } catch (IOException x) {
            x.printStackTrace();
        }
        return null;
    }

    /**
     * Any character after 'z' makes Khmer the first language tried; otherwise English. If that
     * gives no entries, the other language is searched.
     */
    public Vector getSelection(String prefix) {
        int lang = 0;
        int i = prefix.length();
        while (--i >= 0) {
            if (prefix.charAt(i) > 'z') {
                lang = 1;
                break;
            }
        }
        Vector v = getSelection(prefix, lang);
        if (v.size() == 0) {
            v = getSelection(prefix, 1 - lang);
        }
        return v;
    }

    /**
     * Starts at the volume findVolume picks and continues into later volumes until it returns.
     * Words before prefix are skipped. Once a word with the prefix has been seen, the first word
     * without it ends the scan. If none has the prefix, the words that sort after it are collected
     * instead, up to the limit.
     */
    private Vector getSelection(String prefix, int lang) {
        Vector selection = new Vector();
        try {
            Translation trans = null;
            for (int v = findVolume(lang, prefix); v < nVolumes[lang]; v++) {
                InputStream in = getClass().getResourceAsStream(LANGUAGE[lang] + '.' + (v + 1));
                int size = in.read(buf);
                in.close();
                String prevWord = v > 0 ? volumes[lang][v - 1].last : null;
                int offs = 0;
                boolean found = false;
                while (offs < size) {
                    int len = buf[offs++] & 0xFF;
                    int firstChar=buf[offs] & 0xFF;
                    String word = unpackString(buf, offs, len);
                    offs += len;
                    int index = unpackInt(buf, offs);
                    offs += 4;

                    if (len>0 && firstChar<=32) word = prevWord.substring(0, firstChar) + word.substring(1);
                    
                    if (word.compareTo(prefix) >= 0) {
                        if (word.startsWith(prefix)) {
                            found = true;
                        } else if (found) {
                            return selection;
                        }
                        // Equal words are adjacent in the sorted data, so a repeat is merged into
                        // the last entry as an extra index rather than added as a new entry.
                        if (word.equals(prevWord)) {
                            // different translations of the same word
                            int[] indices = new int[trans.index.length + 1];
                            System.arraycopy(trans.index, 0, indices, 0, trans.index.length);
                            indices[indices.length - 1] = index;
                            trans.index = indices;
                        } else {
                            // The limit of 32 counts distinct words only; a repeat of the last
                            // word can still add an index after the limit is reached.
                            if (selection.size() == SELECTION_LIMIT) {
                                return selection;
                            }
                            trans = new Translation(word, new int[]{index}, lang);
                            selection.addElement(trans);
                        }
                    }
                    prevWord = word;
                }
            }
            return selection;

        } catch (IOException x) {
            x.printStackTrace();
        }
        return selection;
    }
    private int opx = 2;
    private int opy = 111;
    private int opw = 65;
    private int oph = 72;
    private int encryptKey = Integer.parseInt("437657");

    /* IS REGISTERED ?------------------------------------------------------*/
    static public boolean registered;

    /**
     * Builds a value from the digits of the platform property and part of the SMS centre property.
     * It compares a key derived from that value and the stored name with the stored serial. Any
     * exception inside the try, including having fewer than five digits, gives false.
     */
    private boolean isReg() {
        String getAdd = System.getProperty("microedition.platform");
        int length = getAdd.length();
        String newAdd = "";
        for (int k = 0; k < length; k++) {
            if (getAdd.charAt(k) == '0' || getAdd.charAt(k) == '1' || getAdd.charAt(k) == '2'
                    || getAdd.charAt(k) == '3' || getAdd.charAt(k) == '4' || getAdd.charAt(k) == '5'
                    || getAdd.charAt(k) == '6' || getAdd.charAt(k) == '7' || getAdd.charAt(k) == '8'
                    || getAdd.charAt(k) == '9') {
                newAdd = newAdd + getAdd.charAt(k);
            }
        }
        String getPhh = System.getProperty("wireless.messaging.sms.smsc").substring(1, 8).trim();
        try {
            RecordStore rs = RecordStore.openRecordStore("NdicS40", true);
            ByteArrayInputStream bIn = new ByteArrayInputStream(rs.getRecord(1));
            DataInputStream dIn = new DataInputStream(bIn);
            String name = Utils.decryptString(dIn.readUTF(), Utils.KEY_ENCRYPTION);
            String serial = Utils.decryptString(dIn.readUTF(), Utils.KEY_ENCRYPTION);
            dIn.close();
            bIn.close();
            rs.closeRecordStore();
            String btAddress = getPhh + newAdd.substring(0, 5);
            if (Long.parseLong(btAddress, Integer.parseInt("16")) == 0) {
                return false;
            }
            // The parsed hexadecimal value is rewritten in decimal and padded to 17 characters,
            // and then its first two characters are replaced.
            btAddress = Long.parseLong(btAddress, Integer.parseInt("16")) + "";
            btAddress = Utils.fillWithLeadingZero(btAddress, 17);
            char[] tmpC = btAddress.toCharArray();
            tmpC[0] = '3';
            tmpC[1] = '5';
            btAddress = new String(tmpC);
            String keyEnc = Utils.generateKey(name, btAddress);
            if (serial.equals(keyEnc)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }
    private Translation searchOption = new Translation("Select", new int[0], ENG);
    Vector translations;
    private String lastLabelName;
    private String lastRightName;

    /**
     * The volume arrays must exist before buildIndex fills them, and both indexes must be built
     * before getSelection("a") fills the initial list with words starting with "a".
     */
    public DictCanvas() throws IOException {
        super(false);
        volumes = new Volume[2][];
        nVolumes = new int[2];
        buildIndex(ENG, "eng.idx");
        buildIndex(KHM, "khm.idx");
        setFullScreenMode(true);
        keyWord = new TextField2(20, Font.getDefaultFont(), 5, 5, getWidth() - 12, 25);
        keyWord.keyPressed(KEY_NUM2);
        translations = getSelection("a");
        wordList = new WordList(translations, 5, 35, getWidth() - 20, getHeight() - 80);
        Vector optionLabels = new Vector();
        optionLabels.addElement(searchOption);
        registered = isReg();
    }

     /**
      * Switches to the Register screen whenever the canvas is shown while registered is true.
      */
     public void showNotify() {
        if (registered) {
            DictMIDlet.activateDisplayable(new Register());
        }
    }
    public void paint(Graphics g) {
        g.setColor(0x1E83AF);
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFF0);
        g.setFont(Font.getDefaultFont());
        wordList.drawList(g);
        keyWord.drawTextField(g);
        g.setColor(0);
        g.setFont(Font.getDefaultFont());
        g.drawString(leftLabel, 2, getHeight() - 30, Graphics.TOP | Graphics.LEFT);
        g.drawString(rightLabel, getWidth()-rightLabel.length() , getHeight() - 30, Graphics.TOP | Graphics.RIGHT);

        if (optionShowed) {
            options.drawList(g);
        }
    }
    /**
     * Set by digit and right soft key presses: true makes search run a new lookup, and false makes
     * it open the highlighted entry.
     */
    private boolean typed = false;

    /**
     * A lookup with no matches keeps the current list. One exact match opens its translation at
     * once, while one non-exact match falls through to default and replaces the list.
     */
    private void search(int keyCode) {
        if (typed && keyWord.getString().length() != 0) {
            searchOption.word = "Select";
            typed = false;
            String key = keyWord.getString().toLowerCase();
            if (key.length() != 0) {
                final Vector selection = getSelection(key);
                switch (selection.size()) {
                    case 0:
                        break;
                    case 1:
                        final Translation t = (Translation) selection.firstElement();
                        if (t.word.equals(key)) {
                            // The flag is cleared here because the matching release event will go
                            // to the new screen, not to this canvas.
                            Key.released(keyCode);
                            DictMIDlet.display.setCurrent(new TranslationKh(this, t));
                            break;
                        }
                    default:
                        translations = selection;
                        wordList = new WordList(selection, 5, 35, getWidth() - 20, getHeight() - 80);
                }
            }
        } else {
            if (!typed && translations != null) {
                Key.released(keyCode);
                DictMIDlet.display.setCurrent(new TranslationKh(this, (Translation) translations.elementAt(wordList.getSelectedIndex())));
            }
        }
    }

    /**
     * Key.pressed must run first so that the flag checks below see this key. The one-character
     * reset to "a" words happens before the text field handles the key.
     */
    protected void keyPressed(int keyCode) {
        Key.pressed(keyCode);
        if(Key.SOFTKEY2 && keyWord.getString().length() == 1){
            translations = getSelection("a");
            wordList = new WordList(translations, 5, 35, getWidth() - 20, getHeight() - 80);
        }
        if (Key.SOFTKEY1) {
            Key.released(keyCode);
            DictMIDlet.quitApp();
        }
        keyWord.keyPressed(keyCode);
        if (Key.NUMBER[0] || Key.NUMBER[1] || Key.NUMBER[2] || Key.NUMBER[3]
                || Key.NUMBER[4] || Key.NUMBER[5] || Key.NUMBER[6]
                || Key.NUMBER[7] || Key.NUMBER[8] || Key.NUMBER[9]
                || Key.SOFTKEY2) {
            typed = true;
            search(keyCode);
            repaint();
        } else {
            if(Key.SOFTKEY2 && keyWord.getString().length() != 0){
                final String key = keyWord.getString().toLowerCase();
                if (key.length() != 0) {
                    final Vector selection = getSelection(key);
                    switch (selection.size()) {
                        case 0:
                            break;
                        case 1:
                            final Translation t = (Translation) selection.firstElement();
                            if (t.word.equals(key)) {
                                Key.released(keyCode);
                                DictMIDlet.display.setCurrent(new TranslationKh(this, t));
                                break;
                            }
                        default:
                            translations = selection;
                            wordList = new WordList(selection, 5, 50, 165, 144);
                    }
                }
            }
            // SEND calls search with whatever typed holds, so after a lookup it opens the
            // highlighted entry.
            if (Key.SEND) {
                search(keyCode);
            } else if (Key.UP) {
                wordList.moveCursorUp();
            } else if (Key.DOWN) {
                wordList.moveCursorDown();
            } else if (Key.SOFTKEY3 && translations != null) {
                Key.released(keyCode);
                DictMIDlet.display.setCurrent(new TranslationKh(this, (Translation) translations.elementAt(wordList.getSelectedIndex())));
            }
            repaint();
        }
    }

    protected void keyReleased(int keyCode) {
        Key.released(keyCode);
    }
}
