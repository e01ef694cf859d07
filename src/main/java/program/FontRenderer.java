/*
 * Draws text in one fixed colour and font, anchored at the bottom edge, and restores the Graphics
 * colour and font afterwards. Both drawing and width measuring replace 'a' with '-' and 'j' with
 * '+', so measured widths match what appears.
 */
package program;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** 文字绘制：用 lcdui 字体以自身颜色绘制；y 为文字底边；'a' 画作 '-'，'j' 画作 '+'（伤害与加血数字） */
final class FontRenderer {
    private final Font font;
    private final int color;

    FontRenderer(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    int getHeight() {
        return font.getHeight();
    }

    int stringWidth(String text) {
        return font.stringWidth(glyphs(text));
    }

    /** anchor 的水平位决定对齐；带 VCENTER 时 y 为文字中线，否则为底边 */
    void drawString(String text, Graphics g, int x, int y, int anchor) {
        int oldColor = g.getColor();
        Font oldFont = g.getFont();
        // Only the horizontal bits are kept; with none set the text is left-aligned.
        int h = anchor & (Graphics.HCENTER | Graphics.RIGHT);
        if ((anchor & Graphics.VCENTER) != 0) {
            // Moves y down half the font height before drawing with BOTTOM, so with height 16 and
            // y 100 the text spans 92 to 108, centred on y.
            y += font.getHeight() >> 1;
        }
        g.setColor(color);
        g.setFont(font);
        g.drawString(glyphs(text), x, y, (h == 0 ? Graphics.LEFT : h) | Graphics.BOTTOM);
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    private static String glyphs(String text) {
        // Every 'a' and 'j' in the string is replaced, not only those in numbers.
        return text.replace('a', '-').replace('j', '+');
    }
}
