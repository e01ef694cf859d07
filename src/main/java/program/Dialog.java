/*
 * Keeps wrapped text lines and draws them in a box, either all at once shifted by a pixel scroll,
 * or one page of rows starting at scrollY. setBounds must come before setText, since wrapping uses
 * width minus padding on both sides. scrollY counts pixels in scroll mode and lines in page mode;
 * advance and isComplete serve pages, and scroll serves the pixel mode.
 */
package program;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** 文字框：在边界内按宽度折行；scrollMode 为真时整段显示并可滚动，否则逐页显示 */
class Dialog {
    /** 行高 */
    int lineHeight;
    /** 一页的高度（像素） */
    int pageHeight;
    /** 为真时整段显示、可上下滚动；为假时逐页显示 */
    boolean scrollMode;

    int x;
    int y;
    int width;
    int height;
    int padding;
    int anchor = Graphics.TOP | Graphics.LEFT;
    final Font font;
    /** 最多保留的行数 */
    final int maxLines;
    String[] lines = new String[0];
    /** 整段显示时的滚动位置，逐页显示时的首行 */
    int scrollY;

    Dialog(int maxLines, int lineGap, Font font) {
        this.maxLines = maxLines;
        this.font = font;
        lineHeight = font.getHeight() + lineGap;
        // Starts in scroll mode with no text.
        reset();
    }

    void setBounds(int x, int y, int width, int height, int padding) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /** 清空文字，回到整段显示、左对齐 */
    void reset() {
        lines = new String[0];
        scrollY = 0;
        pageHeight = 0;
        scrollMode = true;
        anchor = Graphics.TOP | Graphics.LEFT;
    }

    /** 设置文字；append 为真时接在原有文字后面 */
    void setText(String text, boolean append) {
        String[] wrapped = GameBase.wrapText(text, width - (padding << 1), font);
        // The total is capped at maxLines and the tail is dropped: with maxLines 5, 3 old lines
        // and 4 new ones, only the first 2 new lines are kept.
        String[] all = new String[Math.min(maxLines, (append ? lines.length : 0) + wrapped.length)];
        int n = append ? Math.min(lines.length, all.length) : 0;
        System.arraycopy(lines, 0, all, 0, n);
        System.arraycopy(wrapped, 0, all, n, all.length - n);
        lines = all;
        if (!append) {
            scrollY = 0;
        }
    }

    /** 一页的行数 */
    int pageLines() {
        // Uses pageHeight if set, else the inner height; height 100, padding 10 and lineHeight 20
        // give 4, never less than 1.
        return Math.max(1, (pageHeight > 0 ? pageHeight : height - (padding << 1)) / lineHeight);
    }

    /** 最后一页已显示 */
    boolean isComplete() {
        // Scroll mode always counts as complete.
        return scrollMode || scrollY + pageLines() >= lines.length;
    }

    /** 向后翻 pages 页 */
    void advance(int pages) {
        // Capped at the last line index, so a page always shows at least one line.
        scrollY = Math.min(scrollY + pages * pageLines(), Math.max(0, lines.length - 1));
    }

    /** 整段显示时滚动 dy 像素 */
    void scroll(int dy) {
        // The upper bound is content height minus inner height; for short text it is negative and
        // the max gives 0.
        scrollY = Math.max(0, Math.min(scrollY + dy, lines.length * lineHeight - height + (padding << 1)));
    }

    /** 选中行，文字框没有选中行 */
    int selectedIndex() {
        return -1;
    }

    int valueAt(int row, int column) {
        return -1;
    }

    /** 画文字；clip 为真时只画在边界之内 */
    void draw(Graphics g, boolean clip) {
        if (clip) {
            g.setClip(x, y, width, height);
        }
        g.setFont(font);
        // With the HCENTER bit, lines are centred on the box middle; otherwise they start at the
        // left padding.
        int tx = (anchor & Graphics.HCENTER) != 0 ? x + (width >> 1) : x + padding;
        int first = scrollMode ? 0 : scrollY;
        // In page mode only one page is drawn, and fewer rows near the end of the text.
        int count = scrollMode ? lines.length : Math.min(pageLines(), lines.length - first);
        int ty = y + padding - (scrollMode ? scrollY : 0);
        for (int i = 0; i < count; i++) {
            g.drawString(lines[first + i], tx, ty + i * lineHeight, (anchor & Graphics.HCENTER) != 0 ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT);
        }
        if (clip) {
            // Restores the full-screen clip, not whatever clip was set before.
            GameCanvas.resetClip(g);
        }
    }
}
