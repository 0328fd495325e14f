/*
 * Draws a full-screen splash with coloured title and credit text, then moves on after a timed
 * delay or the first key press. Both paths cancel the timer, quit the application unless the
 * platform property starts with "Nokia", and choose the next screen from DictCanvas.registered.
 */
package zalmedor;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class Startup extends GameCanvas {

    private String titleText = "English-khmeR";
    private String subtitleText = "Dictionary";
    private String developedByText = "Developed by:";
    private String developerText = "Dara S";
    private String vendorText = "Ven: Sample Labs";
    private String versionText = "Ver. 3.2";
    
    /**
     * Delay in milliseconds, used as both the first delay and the period. The task cancels the
     * timer on its first run, so it fires once.
     */
    final static int SHOW_LOGO_DELAY = 3000;
    Timer logoTimer = new Timer();

    public Startup() {
        super(false);
        this.setFullScreenMode(true);
        logoTimer.scheduleAtFixedRate(new ShowLogoTask(this), SHOW_LOGO_DELAY,
                                      SHOW_LOGO_DELAY);
    }

    public void paint(Graphics g) {
        g.setColor(0x1E83AF);
        // Fills the whole canvas with the background colour; setClip then resets the clip to the
        // full canvas for the text.
        g.clipRect(0, 0, this.getWidth(), this.getHeight());

        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        
        g.setColor(0x00FFFFFF);
        g.setFont(Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_BOLD, Font.SIZE_LARGE));
        
        g.setColor(0x00FF00FF);
        g.drawString(titleText, this.getWidth()/2 - 80, 15, Graphics.LEFT | Graphics.TOP);
        
        g.setColor(0x00FFFF00);
        g.drawString(subtitleText, this.getWidth()/2 - 50, 45, Graphics.LEFT | Graphics.TOP);        
        
        g.setFont(Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        g.setColor(0x0000FFFF);
        // With a RIGHT anchor, x is the text's right edge. Subtracting the string length (a
        // character count, not pixels) only shifts it by a few pixels.
        g.drawString(developedByText, this.getWidth() - developedByText.length() + 5, this.getHeight()/2 + 80, Graphics.RIGHT | Graphics.TOP);
        
        g.setColor(0x0000FF00);
        g.drawString(developerText, this.getWidth() - developerText.length() - 30, this.getHeight()/2 + 100, Graphics.RIGHT | Graphics.TOP);
        
        g.setColor(0x00CC00EE);
        g.drawString(vendorText, this.getWidth() - vendorText.length() + 10, this.getHeight() - 40, Graphics.RIGHT | Graphics.TOP);
        
        g.setColor(0x00EE0000);
        g.drawString(versionText, this.getWidth() - versionText.length(), this.getHeight() - 20, Graphics.RIGHT | Graphics.TOP);


    }

    static class ShowLogoTask extends TimerTask {

        private final Startup owner;

        ShowLogoTask(Startup startup) {
            owner = startup;
        }

        public void run() {
            // Cancelling here stops the fixed-rate schedule from repeating.
            owner.logoTimer.cancel();

            owner.checkAvailability();

            if (!DictCanvas.registered) {
                DictMIDlet.showDictionaryForm();
            } else {
                DictMIDlet.activateDisplayable(new Register());
            }

        }
    }

    private void checkAvailability() {
        // Requires a platform string of at least five characters; a shorter one throws.
        String getG = System.getProperty("microedition.platform").substring(0, 5);
        getG = getG.trim();

        if (getG.compareTo("Nokia") != 0) {

            DictMIDlet.quitApp();
        }
    }

    /**
     * Any key skips the remaining delay and takes the same steps as ShowLogoTask.
     */
    protected void keyPressed(int keyCode) {
        logoTimer.cancel();

        checkAvailability();
        if (!DictCanvas.registered) {
            DictMIDlet.showDictionaryForm();
        } else {
            DictMIDlet.activateDisplayable(new Register());
        }

    }

}
