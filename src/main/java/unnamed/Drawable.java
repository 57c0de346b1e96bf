package unnamed;

import javax.microedition.lcdui.Font;

/** UI font and text metrics shared by the screens. */
public interface Drawable {
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int fontHeight = font.getHeight();
    int FONT_HEIGHT = fontHeight;
    /** Width of one wide character (column headers are centred over 5 of them). */
    int charWidth = font.charWidth('\u0428');
    int columnWidth = charWidth;
    /** Horizontal padding of the message box. */
    int textMargin = 16;
}
