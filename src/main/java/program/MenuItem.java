/*
 * Wraps one animated sprite instance: it loads a sheet by resource number and tracks its position,
 * current animation and frame step, and it can carry a second instance drawn over it as an effect.
 * Each instance built through init joins a static registry that find searches by id, until dispose
 * removes it. draw both renders and advances the step, so it runs once per frame, and an effect
 * marked once is disposed after it has played through.
 */
package program;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** 精灵表的一个动画实例：位置、当前动画与播放进度；关卡里的角色（Player）也是它 */
class MenuItem {
    /** 灭字特效正在收尾 */
    static boolean closing;
    /** 已创建、尚未释放的实例，供按编号查找 */
    private static final Vector items = new Vector();

    SpriteSheet sprite;
    /** 关卡里的角色编号，-1 表示没有 */
    int id = -1;
    /** 队伍中的位置 */
    int slot;
    int posX;
    int posY;
    /** 当前动画，-1 不画 */
    int animation = -1;
    /** 当前动画已播放的帧数 */
    int step;
    /** 当前动画已播完一遍 */
    boolean finished;
    boolean flip;
    /** 叠在上面播放的特效 */
    MenuItem effect;
    /** 作为特效时只播一遍 */
    boolean once;

    static MenuItem create(int resource, int animation, int x, int y) {
        MenuItem item = new MenuItem();
        item.init(resource, animation, x, y);
        return item;
    }

    void init(int resource, int animation, int x, int y) {
        // The sheet is loaded before the lookup; if no sheet has this resource number, indexOf
        // gives -1 and the array access throws.
        GameBase.loadSprite(resource);
        sprite = GameBase.spriteSheets[indexOf(resource)];
        setAnimation(animation, 0);
        setPosition(x, y);
        items.addElement(this);
    }

    /** 按角色编号查找 */
    static MenuItem find(int id) {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            // The first registered match wins; a search for -1 matches any instance still holding
            // the default id.
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** 资源编号在 GameBase.spriteSheets 中的下标 */
    static int indexOf(int resource) {
        for (int i = 0; i < GameBase.spriteSheets.length; i++) {
            if (GameBase.spriteSheets[i].spriteId == resource) {
                return i;
            }
        }
        return -1;
    }

    /** 换动画（同一动画不重播）；flags 的 0x400 位表示左右翻转 */
    void setAnimation(int animation, int flags) {
        // Only a different animation restarts step and finished; flip is reapplied on every call.
        if (animation != this.animation) {
            this.animation = animation;
            step = 0;
            finished = false;
        }
        flip = (flags & 0x400) != 0;
    }

    void setPosition(int x, int y) {
        setPosition(x, y, false);
    }

    /** snap 为真时对齐到地图格子（16 像素一格，站在格子底边中点） */
    void setPosition(int x, int y, boolean snap) {
        // Example: x 37 becomes 32 + 8 = 40 and y 37 becomes 32 + 15 = 47, the middle of the
        // cell's bottom row.
        posX = snap ? (x & ~15) + 8 : x;
        posY = snap ? (y & ~15) + 15 : y;
    }

    /** 在 (posX + x, posY + y) 画当前帧并前进一帧，再画叠加的特效 */
    void draw(Graphics g, int x, int y) {
        if (animation >= 0) {
            sprite.drawFrame(g, animation, posX + x, posY + y, flip);
        }
        // Every animation uses the sheet's ticks count; finished stays true until a different
        // animation is set.
        if (++step >= sprite.ticks) {
            finished = true;
        }
        if (effect != null) {
            // The effect follows its owner each frame before it is drawn.
            effect.setPosition(posX, posY);
            effect.draw(g, x, y);
            if (effect.finished && effect.once) {
                effect.dispose(true);
                effect = null;
            }
        }
    }

    /** 在自身位置叠加播放资源 resource 的动画 animation；flip 翻转，once 为真时播完一遍即去掉 */
    void playEffect(int resource, int animation, boolean flip, boolean once) {
        if (effect != null) {
            // The old effect is disposed first so it leaves the registry.
            effect.dispose(true);
        }
        effect = create(resource, animation, posX, posY);
        effect.flip = flip;
        effect.once = once;
    }

    /** 不再参与查找；clear 为真时连同特效一起释放 */
    void dispose(boolean clear) {
        items.removeElement(this);
        if (clear && effect != null) {
            effect.dispose(true);
            effect = null;
        }
    }
}
