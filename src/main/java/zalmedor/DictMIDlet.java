/*
 * MIDlet entry point: field initialisation builds the dictionary canvas, and startApp first shows
 * the Startup screen. The static display and instance let other classes switch screens and quit.
 */
package zalmedor;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class DictMIDlet extends MIDlet {

    private DictCanvas dictCanvas = new DictCanvas();
    public static Display display;
    private static DictMIDlet instance;
    private static Displayable currentDisplay;

    public DictMIDlet() throws Exception {
        display = Display.getDisplay(this);
        instance = this;
        currentDisplay = new Startup();
    }

    public static void showDictionaryForm() {
        activateDisplayable(instance.dictCanvas);
    }

    /**
     * currentDisplay is updated only when setCurrent succeeds, so startApp after a pause shows the
     * last screen activated this way.
     */
    public static void activateDisplayable(Displayable ds) {
        try {
            display.setCurrent(ds);
            currentDisplay = ds;
        } catch (Exception ex) {
        }
    }

    protected void startApp() {
        display.setCurrent(currentDisplay);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
