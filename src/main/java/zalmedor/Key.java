package zalmedor;

import javax.microedition.lcdui.Canvas;

/**
 * A utility class holding the keys currently being pressed,
 * so that they can be checked anywhere as booleans.
 *
 * Call Key.pressed(keyCode) from keyPressed() and
 * Key.released(keyCode) from keyReleased().
 */

public class Key
{
    /**
     * The flags are static and shared by every screen, and each stays true until released() is
     * called with the same code.
     */
    static boolean UP;
    static boolean DOWN;
    static boolean LEFT;
    static boolean RIGHT;
    static boolean SOFTKEY1;                // s1
    static boolean SOFTKEY2;                // s2
    static boolean SOFTKEY3;                // center
    static boolean SEND;                    // call
    static boolean DELETE;                  // clear
    /**
     * Indexed by digit: key codes KEY_NUM0 to KEY_NUM9 map to 0 to 9.
     */
    static boolean[] NUMBER = new boolean[Integer.parseInt("10")];
    static boolean POUND;                   // #
    static boolean STAR;                    // *

    // all number keys start released
    static
    {
        for(int i = 0; i < Integer.parseInt("10"); i++)
        {
            NUMBER[i] = false;
        }
    }

    // keycodes may vary by manufacturer
    public static void pressed(int keyCode)
    {
        switch(keyCode)
        {
            //check up
            case -1:
                UP = true;
                break;
            //check down
            case -2:
                DOWN = true;
                break;
            //check left
            case -3:
                LEFT = true;
                break;
            //check right
            case -4:
                RIGHT = true;
                break;
            //check left soft key
            case -6:
                SOFTKEY1 = true;
                break;
            //check right soft key
            case -7:
                SOFTKEY2 = true;
                break;
            //check center soft key
            case -5:
                SOFTKEY3 = true;
                break;
            //check send key
            case -10:
                SEND = true;
                break;
            //check delete key
            case -8:
                DELETE = true;
                break;
            //check pound key
            case Canvas.KEY_POUND:
                POUND = true;
                break;
            //check star key
            case Canvas.KEY_STAR:
                STAR = true;
                break;
            //check numeric keypad branch
            default:
                // Codes outside every listed case and the digit range are ignored.
                if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
                {
                    NUMBER[keyCode - Canvas.KEY_NUM0] = true;
                }
        }
    }

    /**
     * Must mirror the mapping in pressed() exactly, or a flag can stay set. Screens also call it
     * directly before switching away.
     */
    public static void released(int keyCode)
    {
        switch(keyCode)
        {
            //check up
            case -1:
                UP = false;
                break;
            //check down
            case -2:
                DOWN = false;
                break;
            //check left
            case -3:
                LEFT = false;
                break;
            //check right
            case -4:
                RIGHT = false;
                break;
            //check left soft key
            case -6:
                SOFTKEY1 = false;
                break;
            //check right soft key
            case -7:
                SOFTKEY2 = false;
                break;
            //check center soft key
            case -5:
                SOFTKEY3 = false;
                break;
            //check send key
            case -10:
                SEND = false;
                break;
            //check delete key
            case -8:
                DELETE = false;
                break;
            //check pound key
            case Canvas.KEY_POUND:
                POUND = false;
                break;
            //check star key
            case Canvas.KEY_STAR:
                STAR = false;
                break;
            //check numeric keypad branch
            default:
                if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
                {
                    NUMBER[keyCode - Canvas.KEY_NUM0] = false;
                }
        }
    }

}
