/*
 * Shows one dictionary entry on a full-screen canvas. The entry text is split at ':' into a
 * headword and an optional part of speech, and the translation comes from the parent DictCanvas.
 * Each byte of the translation is drawn as a glyph from a bitmap font sheet, using metric tables
 * copied from KhmerFont4. Soft keys go back to the parent screen or quit the app. UP and DOWN
 * change scrollY, which shifts every text line drawn by paint.
 */
package zalmedor;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class TranslationKh extends GameCanvas
{

	
	private Image background;
	
	
	private String leftLabel = "Back"; 
	private String rightLabel = "Exit";
	
	private boolean optionShowed; 
	private WordList options;

	private Translation translation;
	
	private int opx = 125;
	private int opy = 148;
	private int opw = 50;
	private int oph = 48;
	 
	
	
	
	String KhmerString;
	int KhmerLen = 0;
    int maxwidth = 0;
    int maxheight = 0;
    int startX = 0;
    int startY = 0;
    int leftMargin	= 5;
    int scrollY = 0;
    
    static Command BACK_CMD = new Command("Back", Command.BACK, 2);

    static final byte[] emptyByteArray = new byte[0];
    
    String EngString;
     
    private Font wordFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    
    
 	int font_offset[] = null;
    int font_offset_y[] = null;
    byte font_bbx[] = null;
    byte font_width[] = null;
    int font_top2bbx = 0;
    int font_height = 0;
    String font_id = null;
    private static Image myFont = null;
    
    Displayable parent;
    
    private String partOfSpeech;
    private String lastLabelName;
    private String lastRightName;
   
    
	/** Creates a new instance of TranslationKh */
	TranslationKh(Displayable parent, Translation trans) 
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased instead of
		// suppressing them.
		super(false);
		
		setFullScreenMode(true);
		
		this.parent = parent;
		// DrawKhmer wraps a line when the next glyph would reach maxwidth, and stops drawing once
		// y passes maxheight.
		maxwidth = parent.getWidth() - 5;
		maxheight = parent.getHeight();
		// Must run before the first paint, because DrawKhmer indexes the metric arrays and draws
		// from myFont.
		loadFont(0);
		try {
		 // Only a colon after position 0 splits the text: "run:v" gives EngString "run" and
		 // partOfSpeech "v". With no colon, or a colon at index 0, the whole text is the headword
		 // and partOfSpeech stays null, so paint skips the bracketed line.
		 int  i = trans.word.indexOf(':');
		 if(i > 0)
		 {
		    EngString = trans.word.substring(0,i);
		    partOfSpeech = trans.word.substring(i+1);
		 }
		 else
		 {
		    EngString = trans.word;
		 }
		 
		
        }
        catch(Exception e)
        {
            EngString = trans.word;
        }
		
		KhmerString = ((DictCanvas)parent).getTranslation(trans);
		// KhmerLen counts characters, yet DrawKhmer uses it as the number of bytes to read from
		// the encoded string.
		KhmerLen = KhmerString.length();
		                   
	   
	   
		repaint();
    } 
    
    
    /**
     * Each byte becomes a glyph index e-32. Its advance is font_width[e], and it has four bbx
     * bytes at e*4: box width, box height, x offset and y offset. A newline moves x back to
     * leftMargin and y down by font_height.
     */
    void DrawKhmer(Graphics g,byte[] instr,int len,int x,int y)
    {
        
        
        int i;
        int e;
        for (i= 0; i < len; i++) 
        {
            e = instr[i];
            // Java bytes are signed, so adding 256 maps -1 to 255 and lets codes above 127 reach
            // the upper half of the tables.
            if(e < 0)
            	e += 256;
            if(e == '\n')
            {
               x = leftMargin;
               y += font_height;
               if (y > maxheight)
      		
                return;
            }
            
              // Control bytes below 32, other than newline, draw nothing and leave x unchanged.
              if (e >= 32) 
            {
                e -= 32;

              
                int table_offset = e;
                // Four bbx entries per glyph: the byte 'A' (65) gives glyph 33 and bbx_offset 132.
                int bbx_offset = (table_offset << 2);
                if ((e & 0x80) != 0) {
                    // strip the high bit
                    e -= 128;
               
                }
                // Check for line break
                if (x + font_width[table_offset] >= maxwidth) {
                    x = leftMargin;
                    y += font_height;
                    // Check for last line
                    if (y > maxheight)
                    	return;
                   
                }
                // Do draw
                int draw_x = x + font_bbx[bbx_offset+2];
                // Places the box top so the glyph sits relative to the line's baseline: the
                // baseline is y + font_top2bbx, minus the glyph's y offset and height.
                int draw_y = y + font_top2bbx - font_bbx[bbx_offset+3] - font_bbx[bbx_offset+1];
               
                // The clip limits drawing to one glyph box. The whole sheet is then drawn shifted
                // by that glyph's position in it (font_offset, font_offset_y), so only that glyph
                // appears.
                g.setClip(draw_x,draw_y,font_bbx[bbx_offset],font_bbx[bbx_offset+1]);
                g.drawImage(myFont,draw_x-font_offset[table_offset],draw_y-font_offset_y[table_offset],Graphics.TOP | Graphics.LEFT);
                
               x += font_width[table_offset];
                
            }
           
            
        }
        
    }

    
	/**
	 * The headword's baseline is at scrollY plus the large font height, and the part of speech and
	 * translation start 32 pixels below it. A negative scrollY moves all three up, while the
	 * soft-key labels stay fixed near the bottom.
	 */
	public void paint(Graphics g)
	{
		g.setColor(0x1E83AF);
		g.fillRect(0, 0, getWidth(), getHeight());

		// draw translation label
		
		Font def = Font.getDefaultFont(); 
		g.setFont(wordFont);
		
		g.setColor(0xFFFFFF);
		g.drawString(EngString, leftMargin, scrollY+wordFont.getHeight(), Graphics.LEFT | Graphics.BASELINE );
		
		g.setFont(def);
		g.setColor(0xC6);
		if(partOfSpeech != null)
		{
		    g.drawString("(", leftMargin, scrollY+32+wordFont.getHeight(), Graphics.LEFT | Graphics.BASELINE);
		    g.setColor(0xFF0000);
		    g.drawString(partOfSpeech, leftMargin+ def.stringWidth("( "), scrollY+32+wordFont.getHeight(), Graphics.LEFT | Graphics.BASELINE);
		    g.setColor(0xC6);
		    g.drawString(")", leftMargin + def.stringWidth(partOfSpeech+"() "), scrollY+32+wordFont.getHeight(), Graphics.LEFT | Graphics.BASELINE);
		}
		try {
			// If the encoding is unsupported, the translation is simply not drawn; the labels
			// below are still painted.
			DrawKhmer(g,KhmerString.getBytes(DictCanvas.CHARSET),KhmerLen,leftMargin,scrollY+32+wordFont.getHeight());
		} catch (UnsupportedEncodingException e) {
		}
		
		// clear the clipping zone
		g.setClip(0, 0, getWidth(), getHeight());
		
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	
		g.setFont(def);
		
		// draw left label
		g.drawString(leftLabel, 2, getHeight()-30, Graphics.TOP | Graphics.LEFT);
		// draw right label
		g.drawString(rightLabel, getWidth()-rightLabel.length(), getHeight()-30, Graphics.TOP | Graphics.RIGHT);		

	}
	
	   
	/**
	 * Only f == 0 selects a font class. The metrics are copied into fields, and the sheet image is
	 * loaded by resource name into the static myFont. A failed load keeps whatever image myFont
	 * held before.
	 */
	private void loadFont(int f)
    { 
		KhmerFont4 kf = null;
        
        // get font class  
        switch (f) 
        {
        case 0:
            kf = new KhmerFont4();
            break;
        default:
            break;
        
        }
        font_offset = kf.get_font_offset();
        font_offset_y = kf.get_font_offset_y();
        font_bbx = kf.get_font_bbx();
        font_width = kf.get_font_width();
        font_height = kf.get_font_height();
        font_top2bbx = kf.get_font_top2bbx();
        font_id = kf.get_font_id();
        String ffname = kf.get_font_filename();
    
        try {
            myFont = Image.createImage(ffname);
        } catch (Exception ex) {
         
        }
    }

	protected void keyPressed(int keyCode) {

	    
	    // Key.pressed updates the shared Key flags tested below. Each soft-key branch calls
	    // Key.released itself before leaving this screen.
	    Key.pressed(keyCode);
		
		if(Key.SOFTKEY3)
		{			            
            Key.released(keyCode);
            DictMIDlet.display.setCurrent(parent);
            return;
        }
		
		if(Key.SOFTKEY2)
	    { 
           Key.released(keyCode);
	       DictMIDlet.quitApp();
	    }
		
		if(Key.SOFTKEY1)
		{			            
            Key.released(keyCode);
            DictMIDlet.display.setCurrent(parent);
            return;
        }
		
        
		// Scrolling is handled only while optionShowed is false.
		if(! optionShowed) 
		{
			switch(getGameAction(keyCode))
			{
			case UP:
			   // The vertical scroll offset is clamped to -40..0, so two DOWN presses
			   // cannot scroll past -40.
			   scrollY += 20;
			   break;
			case DOWN:
			   scrollY -= 40;
			   break;
			}
			
			  // Clamps to -40..0. From 0, DOWN gives -40; UP then gives -20, and UP again gives 0.
			  if(scrollY > 0 || scrollY == 0)
				  scrollY = 0;
			  if(scrollY < -40)
				  scrollY = -40;

			// Repaints only the area below the top 28 pixels.
			repaint(0, 28, getWidth(), getHeight());
		 
		}
	}
	
	protected void keyReleased(int keyCode) 
	{
	    Key.released(keyCode);
	}
	 
	/**
	 * Reads a resource into a 1024-byte buffer that doubles whenever it fills (1024 bytes read
	 * makes it 2048), then trims the result to the exact size read. Any exception returns the
	 * shared emptyByteArray.
	 */
	public byte[] loadFromFile(String fn) {
        try {
            InputStream is = this.getClass().getResourceAsStream(fn);

            byte[] data = new byte[1024];
            int read = 0;
            int cursize = 0;
            // read returns -1 at end of stream, which ends the loop; each call asks only for the
            // room left in the buffer.
            while ((read = is.read(data, cursize, data.length - cursize)) >= 0) {
                cursize += read;
                if (cursize >= data.length) {
                    byte[] _tmp_data = new byte[data.length * 2];
                    System.arraycopy(data, 0, _tmp_data, 0, data.length);
                    data = _tmp_data;
                    _tmp_data = null;
                    System.gc();
                }
            }
            is.close();
            byte[] _tmp_data = new byte[cursize];
            System.arraycopy(data, 0, _tmp_data, 0, cursize);
            data = _tmp_data;
            _tmp_data = null;
            return data;
        }
        catch (Exception ex) 
        {
        }
                return emptyByteArray;
    }

}
