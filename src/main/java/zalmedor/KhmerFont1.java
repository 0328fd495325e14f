/*
 * Declares accessors for a Khmer font's height, glyph offsets, bounding-box data, widths and
 * identifying names.
 */
package zalmedor;

interface KhmerFont1 {

    int get_font_height();

    int[] get_font_offset();

    int[] get_font_offset_y();

    String get_font_name();

    String get_font_id();

    String get_font_filename();

    int get_font_top2bbx();

    byte[] get_font_bbx();

    byte[] get_font_width();
}
