/*
 * Helpers for screen code: building a sprite straight from resource paths and drawing wrapped,
 * vertically centred text.
 */
package app.mainmenu;

import KGame.KGraphics;
import KGame.Sprite;
import java.util.Vector;
import javax.microedition.lcdui.Font;

public final class GameUtil {

    public static Sprite loadSprite(String spritePath, String imagePath) {
        return new Sprite(spritePath, imagePath, null, null);
    }

    /**
     * Breaks the text at the two characters "/n" and wherever a line would pass width, then draws
     * the lines with the anchor, centred as a block on y.
     */
    public static void drawWrappedText(KGraphics g, String text, int x, int y, int width, int anchor) {
        // The same small system font KGraphics sets, so measured widths match what is drawn.
        Font font = Font.getFont(0, 0, 8);
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.startsWith("/n", i)) {
                lines.addElement(text.substring(start, i));
                start = i + 2;
                lineWidth = 0;
                i++;
                continue;
            }
            int charWidth = font.charWidth(text.charAt(i));
            // The i > start test keeps at least one character per line, even one wider than width.
            if (lineWidth + charWidth > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += charWidth;
        }
        // The rest is always added, so empty text or a trailing "/n" gives an empty last line.
        lines.addElement(text.substring(start));
        int lineHeight = font.getHeight() + 2;
        int count = lines.size();
        for (int i = 0; i < count; i++) {
            // With 3 lines of height 14, the offsets from y are -14, 0 and +14.
            g.drawString((String) lines.elementAt(i), x, y + (2 * i - count + 1) * lineHeight / 2, anchor);
        }
    }
}
