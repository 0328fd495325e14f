/*
 * Drives the dictionary MIDlet end to end in MicroEmulator's headless runner, by feeding key codes
 * through the display and then inspecting the shown Displayable and the canvas's translations
 * list. Each test starts a fresh app through start, which is the @Before method and is also called
 * again inside some tests. press and settle make every keystroke synchronous: a key is pressed and
 * released, then settle queues a marker with callSerially and waits until the event thread has run
 * it. Codes 48 to 57 are the MIDP number keys '0' to '9'.
 */
package zalmedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator on the Nokia stand-in of stubs/, as the phone does, and
 * presses the phone's keys on whatever screen is shown.
 */
public class DictMIDletTest {

    /**
     * The negative codes the device sends for its soft, centre, arrow and send keys; press hands
     * them to the display unchanged.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, CENTRE = -5, UP = -1, DOWN = -2, LEFT = -3,
            SEND = -10;
    /**
     * The words the list shows right after emptyDictionary, in order; tests compare against it
     * after deleting back to that state.
     */
    static final String[] FROM_A = {"a:art", "able:adj", "about:prep", "air:n", "and:conj",
            "animal:n", "apple:n", "arm:n"};

    /**
     * Replaced on each start; settle treats a null context for it as the sign that the app has
     * ended.
     */
    MIDlet midlet;

    @Before
    public void start() throws InterruptedException {
        // Loading the MIDlet from stubs/ with the system class loader puts it in the test's own
        // classes, so the test reads statics such as DictMIDlet.display and DictCanvas.registered
        // directly.
        Headless.main(new String[] {"--classpath", "file:stubs/", "--device", "nokia/device.xml",
                "--rms", "memory", "--appclassloader", "system", "zalmedor.DictMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // Waits until the splash is up before the first assertion.
        settle();
    }

    /** Presses and releases each key, and waits until the phone has handled it. */
    void press(int... keys) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
            // Settling after every key, not once at the end, means a screen change caused by one
            // key is in place before the next key arrives.
            settle();
        }
    }

    /**
     * Waits, round after round, for the events that the handled ones posted, such as a new screen,
     * or until the app has ended.
     */
    void settle() throws InterruptedException {
        // A marker queued in one round runs after the events already queued, and events those post
        // are caught in later rounds; the loop stops early once the app has ended, since its
        // display would not run the marker.
        for (int round = 0; round < 4 && MIDletBridge.getMIDletContext(midlet) != null; round++) {
            final CountDownLatch handled = new CountDownLatch(1);
            DictMIDlet.display.callSerially(new Runnable() {
                public void run() {
                    handled.countDown();
                }
            });
            // Polls in 20 ms steps so the wait can stop as soon as the app ends; the assertion
            // fails the test after 250 steps, about five seconds.
            for (int wait = 0; !handled.await(20, TimeUnit.MILLISECONDS)
                    && MIDletBridge.getMIDletContext(midlet) != null; wait++) {
                assertTrue(wait < 250);
            }
        }
    }

    Displayable shown() {
        return DictMIDlet.display.getCurrent();
    }

    /** Skips the splash with a key and clears the "a" the field starts with. */
    DictCanvas emptyDictionary() throws InterruptedException {
        // Key 5 skips the splash, and the right soft key then deletes from the search field.
        press(53, SOFT_RIGHT);
        return (DictCanvas) shown();
    }

    /**
     * Copies each entry's word in list order, so assertArrayEquals also checks the order; every
     * element must be a Translation.
     */
    static String[] words(Vector list) {
        String[] words = new String[list.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = ((Translation) list.elementAt(i)).word;
        }
        return words;
    }

    /** The strings a screen draws. */
    static String drawn(TranslationKh page) {
        final StringBuffer text = new StringBuffer();
        // Keeps only text: each drawString appends its string and '|', each drawImage appends '#',
        // and the other calls do nothing, so a glyph drawn as an image counts as one '#'.
        page.paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('|');
            }
            public void setColor(int rgb) {
            }
            public void setFont(Font font) {
            }
            public void setClip(int x, int y, int w, int h) {
            }
            public void fillRect(int x, int y, int w, int h) {
            }
            public void drawImage(Image image, int x, int y, int anchor) {
                text.append('#');
            }
        });
        return text.toString();
    }

    @Test
    public void splashGivesWayToDictionaryOnKeyOrAfterThreeSeconds() throws Exception {
        assertTrue(shown() instanceof Startup);
        press(53);
        assertTrue(shown() instanceof DictCanvas);

        // Relaunches without a key and polls for up to six seconds; at least 2500 ms must pass
        // before the dictionary appears.
        start();
        long started = System.currentTimeMillis();
        while (!(shown() instanceof DictCanvas) && System.currentTimeMillis() - started < 6000) {
            Thread.sleep(50);
        }
        assertTrue(shown() instanceof DictCanvas);
        assertTrue(System.currentTimeMillis() - started >= 2500);
    }

    @Test
    public void splashQuitsOnAnotherPlatform() throws Exception {
        // With this platform value set, the key on the splash ends the app instead of opening the
        // dictionary.
        System.setProperty("microedition.platform", "SonyEricssonK750/R1AA");
        press(53);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void typingListsMatchingWordsAcrossVolumes() throws Exception {
        DictCanvas dictionary = emptyDictionary();
        assertArrayEquals(FROM_A, words(dictionary.translations));
        // Two quick taps of key 2 give "b" under multi-tap.
        press(50, 50);
        assertArrayEquals(new String[] {"baby:n", "bad:adj", "big:adj", "bird:n", "boat:n",
                "book:n", "boy:n"}, words(dictionary.translations));
        // Three taps of key 6 add "o", narrowing the list to words starting "bo".
        press(54, 54, 54);
        assertArrayEquals(new String[] {"boat:n", "book:n", "boy:n"}, words(dictionary.translations));
        // "book" has two entries in its index; two deletes then restore FROM_A.
        assertEquals(2, ((Translation) dictionary.translations.elementAt(1)).index.length);
        press(SOFT_RIGHT, SOFT_RIGHT);
        assertArrayEquals(FROM_A, words(dictionary.translations));
    }

    @Test
    public void multiTapStartsANewLetterAfterTheDelayAndDeleteTakesTheOneBeforeTheCursor()
            throws Exception {
        DictCanvas dictionary = emptyDictionary();
        press(50, 50);
        // Waiting past the multi-tap delay makes the next tap of key 2 start a new letter, "a",
        // giving "ba".
        Thread.sleep(1300);
        press(50);
        assertArrayEquals(new String[] {"baby:n", "bad:adj"}, words(dictionary.translations));
        press(SOFT_RIGHT, 50);
        assertArrayEquals(new String[] {"baby:n", "bad:adj"}, words(dictionary.translations));
        // LEFT puts the cursor between the two letters, so the delete removes the one before it.
        press(LEFT, SOFT_RIGHT);
        assertArrayEquals(FROM_A, words(dictionary.translations));
    }

    @Test
    public void prefixPastEnglishListsKhmerAndKhmerFindsKhmer() throws Exception {
        DictCanvas dictionary = emptyDictionary();
        // Four taps of key 9 give "z"; the list then holds 32 entries, and the fourth is tagged
        // Khmer.
        press(57, 57, 57, 57);
        assertEquals(32, dictionary.translations.size());
        String khmer = ((Translation) dictionary.translations.elementAt(3)).word;
        assertEquals(DictCanvas.KHM, ((Translation) dictionary.translations.elementAt(3)).lang);
        Vector found = dictionary.getSelection(khmer);
        assertEquals(khmer, ((Translation) found.firstElement()).word);
        assertEquals(DictCanvas.KHM, ((Translation) found.firstElement()).lang);
    }

    @Test
    public void arrowsMoveTheHighlightWithinTheList() throws Exception {
        DictCanvas dictionary = emptyDictionary();
        // The highlight starts on the first entry; three downs and one up leave it on index 2,
        // "about".
        press(DOWN, DOWN, DOWN, UP, CENTRE);
        assertEquals("about", ((TranslationKh) shown()).EngString);
        // Back on the list, three ups stop at the top and ten downs stop at the last entry, index
        // 7, so the highlight does not wrap.
        press(CENTRE, UP, UP, UP);
        for (int i = 0; i < 10; i++) {
            press(DOWN);
        }
        press(CENTRE);
        assertEquals("arm", ((TranslationKh) shown()).EngString);
    }

    @Test
    public void sendOpensAWordWithTwoTranslationsNumbered() throws Exception {
        emptyDictionary();
        // From the "b" list, five downs reach index 5, "book", and SEND opens it.
        press(50, 50, DOWN, DOWN, DOWN, DOWN, DOWN, SEND);
        TranslationKh page = (TranslationKh) shown();
        assertEquals("book", page.EngString);
        assertTrue(page.KhmerString.startsWith("1. "));
        assertTrue(page.KhmerString.indexOf("\n2. ") > 0);
        int glyphs = 0;
        for (int i = 0; i < page.KhmerString.length(); i++) {
            // Every character is below 0xE0, and each one at or above ' ' must be drawn as exactly
            // one image, as the '#' count checks.
            assertTrue(page.KhmerString.charAt(i) < 0xE0);
            glyphs += page.KhmerString.charAt(i) >= ' ' ? 1 : 0;
        }
        String drawn = drawn(page);
        assertEquals(glyphs, drawn.length() - drawn.replace("#", "").length());
    }

    @Test
    public void anOnlyExactMatchOpensAtOnceWithoutParentheses() throws Exception {
        DictCanvas dictionary = emptyDictionary();
        // Taps spell "y", "e", "s"; "yes" as the only exact match opens its page with no further
        // key.
        press(57, 57, 57, 51, 51, 55, 55, 55, 55);
        TranslationKh page = (TranslationKh) shown();
        assertEquals("yes", page.EngString);
        assertFalse(drawn(page).indexOf('(') >= 0);
        press(SOFT_LEFT, 56, SOFT_RIGHT, SOFT_LEFT, DOWN, CENTRE);
        assertEquals(((Translation) dictionary.translations.elementAt(1)).word,
                ((TranslationKh) shown()).EngString);
    }

    @Test
    public void translationShowsPartOfSpeechScrollsAndGoesBack() throws Exception {
        DictCanvas dictionary = emptyDictionary();
        press(DOWN, DOWN, CENTRE);
        TranslationKh page = (TranslationKh) shown();
        // The word, "(", the part of speech and ")" are separate drawString calls.
        assertTrue(drawn(page).startsWith("about|(|prep|)|"));
        press(DOWN, DOWN);
        // Each DOWN moves scrollY by 20 pixels, downward scrolling being negative.
        assertEquals(-40, page.scrollY);
        press(UP);
        assertEquals(-20, page.scrollY);
        press(SOFT_LEFT);
        assertSame(dictionary, shown());
        // CENTRE on the list opens a page and CENTRE on the page returns to the same canvas
        // instance.
        press(CENTRE);
        press(CENTRE);
        assertSame(dictionary, shown());
    }

    @Test
    public void everyEntryTranslatesBothWays() throws Exception {
        DictCanvas dictionary = emptyDictionary();
        // getSelection("0") yields the 31 English entries that the loop walks.
        Vector english = dictionary.getSelection("0");
        assertEquals(31, english.size());
        for (int i = 0; i < english.size(); i++) {
            Translation word = (Translation) english.elementAt(i);
            for (int j = 0; j < word.index.length; j++) {
                // Each index of a word is translated on its own; the first hit for that Khmer text
                // must be the text itself and must translate back to the English word.
                String khmer = dictionary.getTranslation(
                        new Translation(word.word, new int[] {word.index[j]}, DictCanvas.ENG));
                Translation back = (Translation) dictionary.getSelection(khmer).firstElement();
                assertEquals(khmer, back.word);
                assertEquals(word.word, dictionary.getTranslation(back));
            }
        }
    }

    @Test
    public void exitEndsTheAppFromEveryScreen() throws Exception {
        emptyDictionary();
        // Exit is checked from the dictionary, from a translation page and from the Register
        // form's Exit command with a null Displayable.
        press(SOFT_LEFT);
        assertNull(MIDletBridge.getMIDletContext(midlet));

        start();
        press(53, CENTRE, SOFT_RIGHT);
        assertNull(MIDletBridge.getMIDletContext(midlet));

        start();
        press(53);
        new Register().commandAction(new Command("Exit", Command.EXIT, 1), null);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void registerStoresOnlyFilledFormsWithThePassword() throws Exception {
        press(53);
        Register form = new Register();
        assertEquals(4, form.size());
        // The form's first item is a 17-character code starting "35"; items 1 to 3 are the name,
        // serial and password fields.
        String code = ((StringItem) form.get(0)).getText();
        assertEquals(17, code.length());
        assertTrue(code.startsWith("35"));
        Command ok = new Command("OK", Command.OK, 1);
        TextField name = (TextField) form.get(1);
        TextField serial = (TextField) form.get(2);
        TextField password = (TextField) form.get(3);

        name.setString("Dara");
        password.setString("mk2007");
        // Neither the form without a serial nor the one with the other password adds a record, as
        // the count of zero shows.
        form.commandAction(ok, form);
        serial.setString("1234567");
        password.setString("mk2008");
        form.commandAction(ok, form);
        assertEquals(0, RecordStore.openRecordStore("NdicS40", false).getNumRecords());

        password.setString("mk2007");
        form.commandAction(ok, form);
        RecordStore store = RecordStore.openRecordStore("NdicS40", false);
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        // The record holds two UTF strings, name then serial, each shifted by encryptString with
        // KEY_ENCRYPTION; decryptString subtracts the same per-position step.
        assertEquals("Dara", Utils.decryptString(record.readUTF(), Utils.KEY_ENCRYPTION));
        assertEquals("1234567", Utils.decryptString(record.readUTF(), Utils.KEY_ENCRYPTION));
        store.closeRecordStore();
        assertTrue(DictCanvas.registered);
        new DictCanvas();
        // Constructing a new DictCanvas with this record sets registered back to false.
        assertFalse(DictCanvas.registered);
    }

    @Test
    public void loadFromFileReturnsAResourceWholeOrNothing() throws Exception {
        press(53, CENTRE);
        TranslationKh page = (TranslationKh) shown();
        // loadFromFile reads a classpath resource whole: 23275 bytes, whose second byte is the 'P'
        // of the PNG signature.
        byte[] skin = page.loadFromFile("/org/microemu/device/large/normal.png");
        assertEquals(23275, skin.length);
        assertEquals('P', skin[1]);
        // A missing resource gives an empty array, not null.
        assertEquals(0, page.loadFromFile("no.such").length);
    }
}
