package zalmedor;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class Startup extends GameCanvas {

    private String lt = "English-khmeR";
    private String ld = "Dictionary";
    private String le = "Developed by:";
    private String ln = "Dara S";
    private String lc = "Ven: Sample Labs";
    private String lv = "Ver. 3.2";
    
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
        g.clipRect(0, 0, this.getWidth(), this.getHeight());

        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        
        g.setColor(0x00FFFFFF);
        g.setFont(Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_BOLD, Font.SIZE_LARGE));
        
        g.setColor(0x00FF00FF);
        g.drawString(lt, this.getWidth()/2 - 80, 15, Graphics.LEFT | Graphics.TOP);
        
        g.setColor(0x00FFFF00);
        g.drawString(ld, this.getWidth()/2 - 50, 45, Graphics.LEFT | Graphics.TOP);        
        
        g.setFont(Font.getFont(Font.FONT_STATIC_TEXT, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        g.setColor(0x0000FFFF);
        g.drawString(le, this.getWidth() - le.length() + 5, this.getHeight()/2 + 80, Graphics.RIGHT | Graphics.TOP);
        
        g.setColor(0x0000FF00);
        g.drawString(ln, this.getWidth() - ln.length() - 30, this.getHeight()/2 + 100, Graphics.RIGHT | Graphics.TOP);
        
        g.setColor(0x00CC00EE);
        g.drawString(lc, this.getWidth() - lc.length() + 10, this.getHeight() - 40, Graphics.RIGHT | Graphics.TOP);
        
        g.setColor(0x00EE0000);
        g.drawString(lv, this.getWidth() - lv.length(), this.getHeight() - 20, Graphics.RIGHT | Graphics.TOP);


    }

    static class ShowLogoTask extends TimerTask {

        private final Startup owner;

        ShowLogoTask(Startup startup) {
            owner = startup;
        }

        public void run() {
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
        String getG = System.getProperty("microedition.platform").substring(0, 5);
        getG = getG.trim();

        if (getG.compareTo("Nokia") != 0) {

            DictMIDlet.quitApp();
        }
    }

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
