/*
 * Builds each sprite sheet as one image of solid-colour frames laid side by side, and draws single
 * frames from that image. Each sheet keeps a flat int array with four values per frame. load
 * renders that array into data. getFrameRect finds a frame's x offset by adding up the widths of
 * the frames before it. drawFrame turns the frame's anchor and flip flag into a top-left corner
 * for Graphics.drawRegion, so load must have run first.
 */
package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 一张图上的若干帧。美术缺失：每帧是一块纯色矩形（占位图），载入时画进整图。
 */
final class SpriteSheet {
    /** 资源编号 */
    final int spriteId;
    /** 载入后的整图，未载入为 null */
    Image data;
    /** 一个动画播放的帧数 */
    final int ticks;
    /** 每帧 {宽, 高, 颜色, 锚点}；锚点 0 左下角，1 底边中点，2 中心，3 左上角 */
    private final int[] frames;

    /**
     * Colours cycled by frame index for sheets built with color -1; the ninth frame wraps back to
     * the first entry.
     */
    private static final int[] PALETTE = {0xB03A2E, 0x2E86C1, 0x28B463, 0xD4AC0D, 0x8E44AD, 0xCA6F1E, 0x17A589, 0x7F8C8D};

    /**
     * frames is kept as passed in, four ints per frame, and getFrameRect and drawFrame index it at
     * frame * 4.
     */
    SpriteSheet(int spriteId, int ticks, int[] frames) {
        this.spriteId = spriteId;
        this.ticks = ticks;
        this.frames = frames;
    }

    /** count 帧同样大小、同一锚点；color 为 -1 时各帧按调色板取色 */
    SpriteSheet(int spriteId, int anchor, int ticks, int count, int w, int h, int color) {
        // Allocates count * 4 ints (9 frames give 36), then fills each group of four in the loop.
        this(spriteId, ticks, new int[count * 4]);
        for (int i = 0; i < count; i++) {
            frames[i * 4] = w;
            frames[i * 4 + 1] = h;
            // With -1, frame i takes PALETTE[i % 8], so each of the eight frames of sheets 173 to
            // 179 gets its own colour.
            frames[i * 4 + 2] = color == -1 ? PALETTE[i % PALETTE.length] : color;
            frames[i * 4 + 3] = anchor;
        }
    }

    /** 画出整图：各帧从左到右排成一行 */
    void load() {
        // The image is as wide as all frames together and as tall as the tallest, never under 1;
        // sheet 188's four 160×60 frames give 640×60.
        int width = 0;
        int height = 1;
        for (int i = 0; i < frames.length; i += 4) {
            width += frames[i];
            height = Math.max(height, frames[i + 1]);
        }
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        int x = 0;
        // Frames are painted left to right in array order, the same order getFrameRect adds widths
        // in, so each rectangle lands where that method looks for it.
        for (int i = 0; i < frames.length; i += 4) {
            g.setColor(frames[i + 2]);
            g.fillRect(x, 0, frames[i], frames[i + 1]);
            x += frames[i];
        }
        data = image;
    }

    /** out[0], out[1] 为帧在图中的位置，out[2] 宽，out[3] 高 */
    void getFrameRect(int[] out, int frame) {
        // y is always 0 because load puts every frame in one row; frame 2 of a 64-wide sheet
        // starts at x 128.
        out[0] = 0;
        for (int i = 0; i < frame; i++) {
            out[0] += frames[i * 4];
        }
        out[1] = 0;
        out[2] = frames[frame * 4];
        out[3] = frames[frame * 4 + 1];
    }

    /** 在 (x, y) 按锚点画一帧；flip 为真时左右翻转，锚点也随之翻到另一侧 */
    void drawFrame(Graphics g, int frame, int x, int y, boolean flip) {
        int[] r = new int[6];
        getFrameRect(r, frame);
        int anchor = frames[frame * 4 + 3];
        // Anchors 1 and 2 centre the frame on x; anchors 0 and 3 put x at the left edge, or at the
        // right edge when flipped, so a 64-wide anchor-0 frame at x 100 starts at 100, or at 36
        // flipped.
        int left = anchor == 1 || anchor == 2 ? x - (r[2] >> 1) : flip ? x - r[2] : x;
        // Anchor 2 centres on y, anchor 3 puts y at the top, and 0 and 1 put y at the bottom: a
        // 20×40 anchor-1 frame at (100, 200) has its corner at (90, 160).
        int top = anchor == 2 ? y - (r[3] >> 1) : anchor == 3 ? y : y - r[3];
        // left and top are already the top-left corner, hence TOP | LEFT; TRANS_MIRROR mirrors the
        // region within that same rectangle.
        g.drawRegion(data, r[0], r[1], r[2], r[3], flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, left, top, Graphics.TOP | Graphics.LEFT);
    }

    /** 全部精灵表（GameBase.spriteSheets）；编号小于 150 的是关卡里角色的图 */
    static SpriteSheet[] createAll() {
        // Sheets 190 and 189 give every frame its own size, colour and anchor; the rest use the
        // uniform constructor, whose arguments run id, anchor, ticks, count, width, height,
        // colour.
        int brown = 0x865011;
        return new SpriteSheet[]{
                // 界面：0-8 面板边框，9-16 标题栏边框，17 页签，18/19 下/上箭头，20 钱袋，21-24 滚动条，25 翻页标记，
                // 26/27 左/右箭头，31-33 经验/真气/血气条的一格，34-36 经脉层标记，37 经脉图，38-41 经脉高亮，42-45 选中框四角
                new SpriteSheet(190, 8, new int[]{
                        8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0,
                        8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0, 6, 6, 0xB96D2F, 0,
                        8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0,
                        8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0,
                        30, 20, 0xEEDF94, 0, 7, 8, 0xC0392B, 0, 7, 8, 0x27AE60, 0, 12, 12, 0xE0B000, 0,
                        6, 6, brown, 0, 6, 1, 0xC8B088, 0, 6, 6, brown, 0, 6, 10, 0x51210E, 0,
                        10, 6, 0x51210E, 0, 8, 10, 0xB96D2F, 0, 8, 10, 0xB96D2F, 0, 8, 8, brown, 0, 8, 8, brown, 0, 8, 8, brown, 0,
                        1, 3, 0xE0B000, 0, 1, 3, 0x2E86C1, 0, 1, 3, 0xE74C3C, 0,
                        8, 8, 0xE67E22, 2, 8, 8, 0x999999, 2, 8, 8, 0xC0392B, 2, 120, 120, 0xF3E2B8, 2,
                        24, 24, 0xE67E22, 2, 24, 24, 0xE67E22, 2, 24, 24, 0xE67E22, 2, 24, 24, 0xE67E22, 2,
                        6, 6, 0xB96D2F, 0, 6, 6, 0xB96D2F, 0, 6, 6, 0xB96D2F, 0, 6, 6, 0xB96D2F, 0}),
                // 战斗指令：0 空，1 十字底板，2 光标
                new SpriteSheet(189, 8, new int[]{40, 40, 0x51210E, 2, 150, 150, 0x8A5A3A, 2, 44, 24, 0xEEDF94, 2}),
                new SpriteSheet(188, 2, 15, 4, 160, 60, -1),
                new SpriteSheet(163, 2, 8, 12, 40, 40, -1),
                new SpriteSheet(166, 3, 8, 90, 14, 14, -1),
                new SpriteSheet(173, 0, 8, 8, 64, 80, -1),
                new SpriteSheet(174, 0, 8, 8, 64, 80, -1),
                new SpriteSheet(175, 0, 8, 8, 64, 80, -1),
                new SpriteSheet(176, 0, 8, 8, 64, 80, -1),
                new SpriteSheet(177, 0, 8, 8, 64, 80, -1),
                new SpriteSheet(178, 0, 8, 8, 64, 80, -1),
                new SpriteSheet(179, 0, 8, 8, 64, 80, -1),
                new SpriteSheet(156, 2, 10, 2, 30, 30, 0x58D68D),
                new SpriteSheet(159, 2, 10, 2, 60, 60, 0xE74C3C),
                new SpriteSheet(160, 2, 10, 1, 60, 60, 0xE74C3C),
                new SpriteSheet(167, 2, 12, 8, 24, 24, -1),
                new SpriteSheet(1, 1, 8, 9, 20, 40, 0x1F3A93),
                new SpriteSheet(2, 1, 8, 9, 20, 40, 0x8E44AD),
                new SpriteSheet(3, 1, 8, 9, 20, 40, 0x6E2C00),
                new SpriteSheet(4, 1, 8, 9, 20, 40, 0x117864),
                new SpriteSheet(5, 1, 8, 9, 32, 28, 0x5D6D7E),
                new SpriteSheet(6, 1, 8, 9, 22, 44, 0x641E16)
        };
    }
}
