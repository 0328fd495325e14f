package zalmedor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Single-line text entry driven by phone digit keys using multi-tap: repeated presses of one key
 * cycle through that key's letters.
 */
public class TextField2 {

	private int x; // Start to draw X coordinate
	private int y; // Start to draw Y coordinate
	private int width;
	private int height;
	/**
	 * Pixel offset, not a character index: always the width of buff1 in the field font plus one.
	 */
	private int cursorPos; // cursor x coordinate
	private Font font; // font to draw text
	private int charDelay = 1100; // character delay (for switching to next character in a code);
	private long lastPressed; // last time key pressed
	private int maxChar; // maximum number of character (to prevent overflow)

	/**
	 * Text left of the cursor is in buff1 and text right of it is in buff2, so getString joins
	 * them in that order.
	 */
	private StringBuffer buff1 = new StringBuffer(); // buffer storing left part
														// of string
	private StringBuffer buff2 = new StringBuffer(); // buffer storing right part
														// of string

	private char charMap[][] = new char[][]{
										new char[] { '0', ' ' }, 
										new char[] { '1'}, 
										new char[] { 'a', 'b', 'c', '2' },
										new char[] { 'd', 'e', 'f', '3' },
										new char[] { 'g', 'h', 'i', '4' },
										new char[] { 'j', 'k', 'l', '5' },
										new char[] { 'm', 'n', 'o', '6' },
										new char[] { 'p', 'q', 'r', 's', '7' },
										new char[] { 't', 'u', 'v', '8' },
										new char[] { 'w', 'x', 'y', 'z', '9' },};

	private int lastKeyCode; // store last key code
	private int index; // index of character in char map
	private int numChar;

	public TextField2(int size, Font font, int x, int y, int width, int height) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.font = font;
		this.maxChar = size;
	}

	public String getString() {
		return buff1.toString()+buff2.toString();
	}
	
	/**
	 * Saves and restores clip, color and font because the caller's Graphics is shared with other
	 * drawing.
	 */
	public void drawTextField(Graphics g) {
		int lcx = g.getClipX();
		int lcy = g.getClipY();
		int lcw = g.getClipWidth();
		int lch = g.getClipHeight();
		int lastColor = g.getColor();
		Font lastFont = g.getFont();
		
		g.setFont(this.font); // set to text field font

		g.setClip(x, y, width, height);
		g.setColor(0x1E83AF);
		g.fillRect(x, y, width, height);
		g.setColor(0x000000);
		g.drawRect(x, y, width-1, height-1);
		g.setColor(0xFFFFFF);
		g.drawRect(x+1, y+1, width-3, height-3);
		
		g.setColor(0xFEF7F1);
		g.drawString(buff1.toString()+buff2.toString(), x+3, y+1, Graphics.LEFT
				| Graphics.TOP);

		// draw cursor
		g.setColor(0xFF0000);
		g.fillRect(x+cursorPos+2, y+2, 1, height-4);
	
		// restore graphics context
		g.setColor(lastColor);
		g.setClip(lcx, lcy, lcw, lch);
		g.setFont(lastFont);
	}

	private void moveCursorLeft() {
		if (cursorPos - 1 >= 0) { // prevent the cursor from exceeding the
									// left boundary

			String tmpStr1 = buff1.toString();
			// Moves the last character of buff1 to the front of buff2.
			if(tmpStr1.length()>=1) { // move last character of buff1 to buff2
				
				buff1 = null;
				buff1 = new StringBuffer();
				buff1.append(tmpStr1.substring(0, tmpStr1.length()-1));
				buff2 = new StringBuffer(tmpStr1.substring(tmpStr1.length()-1, tmpStr1.length())+buff2.toString()); 
			}

			cursorPos = font.stringWidth(buff1.toString())+1; //update cursor position
			
			System.out.println(buff1.toString()+":"+buff2.toString()); // DEBUG
		}
	}

	private void moveCursorRight() {
		
		String tmpStr1 = buff2.toString();
				
		if(tmpStr1.length() >=1) { // move first character of buff2 to the end of buff1
			buff1.append(tmpStr1.charAt(0));
			String s2 = buff2.toString();
			buff2 =  new StringBuffer(s2.substring(1));
		}
		cursorPos = font.stringWidth(buff1.toString())+1; // update cursor 
		System.out.println(buff1.toString()+":"+buff2.toString()); //DEBUG

	}

	public void keyPressed(int keyCode) {

		// Direction keys are read from the flags held by Key rather than from keyCode.
		if (Key.LEFT) {
			lastKeyCode = -1;
			moveCursorLeft();
			return;

		} else if (Key.RIGHT) {
			lastKeyCode = -1;
			moveCursorRight();
			return;
		}

		// Subtracting KEY_NUM0 gives the charMap row.
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) { // 0 - 9 digit key
			
			keyCode -= Canvas.KEY_NUM0;
			
			// On a repeat within charDelay ms, the previous letter is removed and the next one in
			// the row is appended. For example, key 2 pressed three times quickly gives 'a', then
			// 'b', then 'c'. A fifth press wraps to 'a' because index 4 % 4 is 0.
			if (keyCode == lastKeyCode) {
				index++;
				index %= charMap[keyCode].length;

				String tmpStr = buff1.toString();
				if ((tmpStr.length() >= 1)
						&& (System.currentTimeMillis() - lastPressed < charDelay)) {
					
					buff1 = null;
					buff1 = new StringBuffer();
					buff1.append(tmpStr.substring(0, tmpStr.length()-1));
					
				}else{
					
					// Same key after the delay starts a new character at the first letter of the
					// row.
					index = 0;
					lastKeyCode = keyCode;
					lastPressed = System.currentTimeMillis();

					if (buff1.toString().length()+buff2.toString().length() < maxChar) {
						buff1.append(charMap[keyCode][index]);
						cursorPos = font.stringWidth(buff1.toString())+1;
					}
					return;
				}

			} else {
				index = 0;
			}
			
			if (buff1.toString().length()+buff2.toString().length() < maxChar) {
				buff1.append(charMap[keyCode][index]);
				cursorPos = font.stringWidth(buff1.toString())+1;
			}
			
			lastKeyCode = keyCode;

		} else if (Key.SOFTKEY2) {
			lastKeyCode = -1;
			String tmpStr = buff1.toString();
			if (tmpStr.length() >= 1) {
				buff1 = null;
				buff1 = new StringBuffer();
				buff1.append(tmpStr.substring(0, tmpStr.length()-1));
			}
			
			cursorPos = font.stringWidth(buff1.toString())+1;
		}

		// Every path that reaches here restarts the multi-tap timer.
		lastPressed = System.currentTimeMillis();

	}

}
