/*
 * Draws a scrolling, single-selection list of Translation entries. currentIndex is the selected
 * entry, screenIndex its row on screen, and indexStart the first entry shown. moveCursorUp and
 * moveCursorDown keep these three in step, and drawList paints the visible rows, the highlight and
 * a fixed frame sized for a 240x320 screen.
 */
package zalmedor;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WordList
{
	
	
	private int x;			// Start to draw X coordinate
	private int y;			// Start to draw Y coordinate
	private int width;
	private int height;
	
	private int currentIndex;	// Current item selected
	private int screenIndex;  // index of Item on screen 
	private int numItem;	//Items in list
	private Vector list;	// stored list of elements
	private int maxItemsShown;	//max Items to be Shown on screen at a time
	private int indexStart;	//index of first Item on the screen
	private int leftIndent = 2;
	
	private int scrollBarWidth = 5;
	private int scrollStep;
	private int adScrollStep;
	private int itemHeight = 26;

	private int Screen_width;
	private int Screen_height;
	
		
	/**
	 * Whatever is passed, the stored width is 240-28 = 212 and the stored height is 100. The
	 * height argument only sets the row count: 130/26 gives 5 rows, capped at the list size.
	 */
	public WordList(Vector list, int x,int y, int width, int height)
	{

		Screen_width = 240;
		Screen_height = 320;

		this.x = x;
		this.y = y;
		this.width = Screen_width - 28;
		this.height = 100;
		
		this.list = list;
		
		maxItemsShown = height/itemHeight;
		if(maxItemsShown > list.size())
			maxItemsShown = list.size();
				
		// With height 100, 19 items give (100-5)/19 = 5; 200 items give 0.
		scrollStep = (this.height -scrollBarWidth)/list.size();
		
		
	}

	
	/**
	 * When scrollStep is 0, this returns 0 on nine calls and 1 on every tenth, then resets the
	 * counter.
	 */
	private int getScrollStep()
	{
		if(scrollStep < 1)
		{
			adScrollStep++;
			if(adScrollStep >= 10)	// default: move scrollbar by one pixel
			{	
				adScrollStep = 0;
				return 1;
			}
		}
		
		return scrollStep;
	}
	
	/**
	 * screenIndex moves down until the last visible row; after that the window slides by raising
	 * indexStart, without going past the end of the list.
	 */
	public void moveCursorDown()
	{
		if(currentIndex + 1 < list.size())
			currentIndex ++;
			
		if(screenIndex + 1 < maxItemsShown)
			screenIndex++;
		else if(indexStart + maxItemsShown + 1 <= list.size())	
			indexStart ++;
	}
	
	public void moveCursorUp()
	{
		if(currentIndex - 1 >= 0)
			currentIndex --;
		
		if(screenIndex - 1 >= 0)
			screenIndex --;
		else if(indexStart -1 >= 0)
			indexStart --;
	}
	
	
	private void drawScrollBar(Graphics g)
	{
		int lastColor = g.getColor();
		
		g.setColor(0xFF6666);
		// The marker is drawn at x equal to width, offset from y by getScrollStep rather than by
		// the selection.
		g.fillRect(width, y+getScrollStep(), scrollBarWidth, scrollBarWidth);
		
		g.setColor(lastColor);
	}
	
	
	
	public void drawList(Graphics g)
	{
		
		int lastColor = g.getColor();
		Font lastFont = g.getFont(); // save last font
		
		g.setColor(0x1E83AF);
		g.fillRect(0, 0, Screen_width, Screen_height);
		
		
		if(list != null)
		{
				g.setColor(0xFFFFFF);
				
				// Draws entries indexStart to indexStart+maxItemsShown-1, then fills the highlight
				// over row screenIndex and redraws the selected word on top of it.
				for(int i=0; i<maxItemsShown; i++)
				{
					
					g.drawString(((Translation)list.elementAt(indexStart+i)).word, x+leftIndent + 2, y + i*itemHeight + 2, Graphics.TOP | Graphics.LEFT);
				}
				
				g.setColor(0xCCCCFF); 
				g.fillRect(x+1, y + (screenIndex*itemHeight)+1, width-2, itemHeight - 2);
				
				g.setColor(0xFFFFFF);
				g.drawString(((Translation)list.elementAt(currentIndex)).word, x+leftIndent + 2, y+ (screenIndex*itemHeight) + 2, Graphics.TOP | Graphics.LEFT);
				
				
				g.setColor(0x000000);
				g.drawRect(5,35, Screen_width - 13, Screen_height-75);
				
				g.setColor(0xFFFFFF);
				g.drawRect(5+1,35+1, Screen_width - 13 - 2, Screen_height-75-2);
				
				g.setColor(lastColor);
				g.setFont(lastFont);	// restore used font
		}
	}
	
	public int getSelectedIndex()
	{
		return currentIndex;
	}

}
