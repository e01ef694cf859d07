/*
 * Keeps a bounded list of rows, each a table record offset plus a count, and draws the visible
 * window of rows with the selected one highlighted. In text mode it instead rewraps a string and
 * hands it to the Dialog base for display and pixel scrolling. Callers clear the list, add rows,
 * then call finishBuild, which sets the row total and scroll-bar flag and pulls the selection back
 * inside the new list. Selection and firstRow move together: setSelected and scroll keep the
 * selected row inside the visibleRows window, and draw renders only rows from firstRow onward.
 */
package program;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.CodeTables;

/**
 * 物品、技能与商品列表：每行（记录偏移, 数量），带选中行与滚动条；
 * textMode 为真时改为显示一页文字（帮助与关于），以 setLineBreak 给出的字符分行。
 */
final class Inventory extends Dialog {
    /**
     * Set by finishBuild when the list has more rows than fit in the list area.
     */
    boolean hasScrollBar;
    /** 为真时显示文字而不是列表 */
    boolean textMode;
    /** 文字模式下每行最多的字数 */
    int textColumns;
    /** 列表的行数（滚动条的总长） */
    int totalRows;
    /**
     * -1 means no row is selected; finishBuild clamps it to rowCount - 1, which stays -1 for an
     * empty list.
     */
    int selectedIdx = -1;
    boolean showBackground;

    private final SpriteSheet sprites;
    private final FontRenderer digits;
    /** 每行的值（记录偏移）与数量；数量 -1 显示价格，-2 显示耗真气 */
    private final int[] values;
    private final int[] counts;
    private int rowCount;
    /** 列表的首个可见行 */
    private int firstRow;
    /** 右侧留给滚动条的宽度 */
    private int barWidth;
    private char separator;

    Inventory(int maxRows, SpriteSheet sprites, FontRenderer digits, Font font) {
        super(maxRows, 4, font);
        this.sprites = sprites;
        this.digits = digits;
        values = new int[maxRows];
        counts = new int[maxRows];
    }

    /** 列表区域 rect = {x, y, 宽, 高}，右侧留 barWidth 给滚动条 */
    void setListBounds(int[] rect, int barWidth) {
        setBounds(rect[0], rect[1], rect[2], rect[3], 4);
        this.barWidth = barWidth;
    }

    /** 清空列表，准备重新添加 */
    void clearList() {
        rowCount = 0;
        firstRow = 0;
        // The line-break character is zeroed too, so text mode needs setLineBreak again after a
        // clear.
        separator = 0;
        reset();
    }

    void addItem(int value, int count, boolean enabled) {
        // Rows with enabled false, and rows beyond the maxRows capacity, are dropped without
        // notice, so a row's index can differ from its place in the caller's source list.
        if (enabled && rowCount < values.length) {
            values[rowCount] = value;
            counts[rowCount] = count;
            rowCount++;
        }
    }

    /** 文字模式下把字符 c 当作换行 */
    void setLineBreak(char c) {
        separator = c;
    }

    /** 列表添加完毕 */
    void finishBuild() {
        totalRows = rowCount;
        // Example: 7 rows with 5 visible shows the bar; exactly 5 rows does not.
        hasScrollBar = rowCount > visibleRows();
        // Keeps an earlier selection valid after the list shrinks.
        if (selectedIdx >= rowCount) {
            selectedIdx = rowCount - 1;
        }
    }

    /** 文字模式：按分行字符与每行字数切开 */
    void setText(String text, boolean append) {
        if (!textMode) {
            super.setText(text, append);
            return;
        }
        StringBuffer all = new StringBuffer();
        int column = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A new line starts at each separator and whenever the line already holds textColumns
            // characters; the separator itself is not copied. Example: textColumns 3 and "abcde"
            // give "abc\nde".
            if (c == separator || column == textColumns) {
                all.append('\n');
                column = 0;
            }
            if (c != separator) {
                all.append(c);
                column++;
            }
        }
        super.setText(all.toString(), append);
    }

    int visibleRows() {
        // Box height minus top and bottom padding, divided by the line height, never below 1.
        // Example: height 100, padding 4, lineHeight 16 give 92 / 16 = 5.
        return Math.max(1, (height - (padding << 1)) / lineHeight);
    }

    int selectedIndex() {
        return selectedIdx;
    }

    int valueAt(int row, int column) {
        return column == 0 ? values[row] : counts[row];
    }

    /** 选中行第 column 列的值，没有选中行时为 -1 */
    int selectedId(int column) {
        return selectedIdx < 0 ? -1 : valueAt(selectedIdx, column);
    }

    void setSelected(int row) {
        // A row past the end is clamped to the last row, and the window moves only as far as
        // needed. Example: firstRow 0 with 5 visible rows and row 7 selected gives firstRow 3.
        selectedIdx = Math.min(row, rowCount - 1);
        if (selectedIdx < firstRow) {
            // Math.max keeps firstRow at 0 when the selection is -1 on an empty list.
            firstRow = Math.max(0, selectedIdx);
        } else if (selectedIdx >= firstRow + visibleRows()) {
            firstRow = selectedIdx - visibleRows() + 1;
        }
    }

    void setScroll(int y) {
        scrollY = y;
    }

    /** 文字模式滚动 dy 像素，列表模式移动选中行 dy 行 */
    void scroll(int dy) {
        if (textMode) {
            super.scroll(dy);
        } else if (rowCount > 0) {
            // The move is clamped at both ends rather than wrapping, and an empty list ignores it.
            setSelected(Math.max(0, Math.min(rowCount - 1, selectedIdx + dy)));
        }
    }

    void draw(Graphics g, boolean clip) {
        if (textMode) {
            super.draw(g, true);
            return;
        }
        if (showBackground) {
            g.setColor(0xEEDF94);
            g.fillRect(x, y, width, height);
        }
        g.setFont(font);
        // Right edge for the right-aligned count, leaving room for the scroll bar and the padding.
        int right = x + width - barWidth - padding;
        for (int i = 0; i < visibleRows() && firstRow + i < rowCount; i++) {
            int row = firstRow + i;
            int top = y + padding + i * lineHeight;
            if (row == selectedIdx) {
                g.setColor(0xEEDF94);
                g.fillRect(x + padding, top, width - barWidth - (padding << 1), lineHeight);
                // The selected row also gets frame 27 of the sprite sheet at its left edge, 3
                // pixels above the row's lower edge.
                sprites.drawFrame(g, 27, x + padding, top + lineHeight - 3, false);
            }
            g.setColor(0);
            // The row's name is the text index stored 4 entries into its record; it starts 12
            // pixels in, clear of the frame drawn on the selected row.
            g.drawString(GameBase.texts[CodeTables.shortTable[values[row] + 4]], x + padding + 12, top + 2, Graphics.TOP | Graphics.LEFT);
            // Non-negative counts show as "x" plus the count; the markers -1 and -2 instead show
            // the number stored 7 entries into the record, with no "x".
            int number = counts[row] >= 0 ? counts[row] : CodeTables.shortTable[values[row] + 7];
            digits.drawString((counts[row] >= 0 ? "x" : "") + number, g, right, top + lineHeight - 2, Graphics.RIGHT);
        }
    }
}
