package app.mainmenu;

import KGame.Image;
import KGame.KGraphics;

/**
 * Draws one cell of a digit strip: 0-9, then '+', then '-'.
 */
public final class DigitFont {
    public static void drawDigit(Image strip, KGraphics g, int digit, int x, int y, int w, int h) {
        int cell = digit;
        if (digit == '+' - 48)
            cell = 10;
        else if (digit == '-' - 48)
            cell = 11;
        g.drawRegion(strip, cell * w, 0, w, h, x, y, 20);
    }
}
