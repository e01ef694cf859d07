/*
 * Runs the walkable map. load parses a level text file into a tile array plus exit and actor
 * records, loadActors turns the actor records into Player sprites, and start places the hero and
 * unfreezes the map. Each frame, draw steps the hero through walk, moves the camera, and paints
 * tiles and actors; while Player.locked is set it instead updates and draws both battle sides.
 * When a step finishes, arrive either records an exit's destination in Player.levelInfo and starts
 * a transition, or may start a battle. All state is static, and every tile index is y * mapWidth +
 * x.
 */
package program;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.CodeTables;
import unnamed.GameConstants;

/**
 * 地图：格子（16 像素一格）、人物、镜头、主角走动、出口与遇敌。
 * 关卡数据 /res/level&lt;编号&gt;.txt：第一行宽与高，然后每行一排格子（'.' 地面，',' 小路，'#' 阻挡，'E' 出口），
 * 之后 "a 编号 模板 x y 朝向 对话" 为人物，"x 格x 格y 关卡 出场x 出场y 朝向" 为出口。
 */
final class Controller {
    /**
     * Pixel size of one tile; a pixel coordinate divided by TILE gives its tile coordinate.
     */
    static final int TILE = 16;
    /** 阻挡的格子 */
    static final int BLOCKED = 10;
    static boolean levelEnded;
    /**
     * arrive sets this from an exit record; nothing in this class clears it.
     */
    static int nextLevel = -1;
    /** 为假时地图冻结（上面有窗口、对话或转场） */
    static boolean mapActive;
    /**
     * Pixel offset of the screen's top-left corner within the map, kept in range by follow and
     * added to touch points by GameCanvas.
     */
    static int scrollX;
    static int scrollY;
    /** 主角在地图上的位置（战斗时记下） */
    static int heroX;
    static int heroY;

    private static int mapWidth;
    private static int mapHeight;
    /**
     * Row-major tile codes: 0 ground, 1 path, 2 exit marker, BLOCKED wall.
     */
    private static byte[] tiles = new byte[0];
    /** 出口：{格x, 格y, 关卡, 出场x, 出场y, 朝向} */
    private static Vector exits = new Vector();
    /** 人物：{编号, 模板, 格x, 格y, 朝向, 对话} */
    private static Vector actorData = new Vector();
    /**
     * Player objects built by loadActors; load does not empty this list, only reset does.
     */
    private static Vector actors = new Vector();
    /** 当前这一步还要走的帧数与方向 */
    private static int stepFrames;
    /**
     * Per-frame pixel deltas of the step in progress; stepFrames counts down from 4.
     */
    private static int stepX;
    private static int stepY;
    /** 遇敌区里走过的步数 */
    private static int steps;
    /** 屏幕的颜色遮罩，0 为没有 */
    private static int tintColor;

    /** 读入关卡 level 的格子、出口与人物 */
    static void load(int level) {
        // Only the records are cleared here; live actors from a previous level stay until reset.
        exits.removeAllElements();
        actorData.removeAllElements();
        Vector lines = GameBase.readLines("/res/level" + level + ".txt");
        // The first line holds width and height, e.g. "20 15" gives a 20 by 15 grid.
        int[] size = numbers((String) lines.elementAt(0));
        mapWidth = size[0];
        mapHeight = size[1];
        tiles = new byte[mapWidth * mapHeight];
        for (int y = 0; y < mapHeight; y++) {
            // Row y of the grid is text line y + 1, and each row needs at least mapWidth
            // characters or charAt throws.
            String row = (String) lines.elementAt(y + 1);
            for (int x = 0; x < mapWidth; x++) {
                char c = row.charAt(x);
                // Any character other than '#', ',' or 'E', including '.', becomes ground 0.
                tiles[y * mapWidth + x] = (byte) (c == '#' ? BLOCKED : c == ',' ? 1 : c == 'E' ? 2 : 0);
            }
        }
        // Lines after the grid that start with neither "a " nor "x ", such as blank lines, are
        // ignored.
        for (int i = mapHeight + 1; i < lines.size(); i++) {
            String l = (String) lines.elementAt(i);
            if (l.startsWith("a ")) {
                actorData.addElement(numbers(l.substring(2)));
            } else if (l.startsWith("x ")) {
                exits.addElement(numbers(l.substring(2)));
            }
        }
    }

    /**
     * Splits on spaces and parses each run of non-space characters, so "3 4 12" gives {3, 4, 12};
     * a non-numeric run makes parseInt throw NumberFormatException.
     */
    private static int[] numbers(String line) {
        Vector v = new Vector();
        int start = -1;
        // Running i up to line.length() treats the end of the line as a space, which closes the
        // last number.
        for (int i = 0; i <= line.length(); i++) {
            boolean digit = i < line.length() && line.charAt(i) != ' ';
            if (digit && start < 0) {
                start = i;
            } else if (!digit && start >= 0) {
                v.addElement(line.substring(start, i));
                start = -1;
            }
        }
        int[] n = new int[v.size()];
        for (int i = 0; i < n.length; i++) {
            n[i] = Integer.parseInt((String) v.elementAt(i));
        }
        return n;
    }

    /** 放上本关的人物，重新载入队员的图 */
    static void loadActors() {
        // Party sprite sheets are reloaded here; loadSprite skips sheets whose image is still in
        // memory.
        for (int i = 0; i < Player.unitCounts[0]; i++) {
            GameBase.loadSprite(Player.getUnit(0, i).sprite.spriteId);
        }
        for (int i = 0; i < actorData.size(); i++) {
            int[] a = (int[]) actorData.elementAt(i);
            Player p = new Player(a[1], 0);
            p.id = a[0];
            // The pixel position and the tile index must describe the same tile, since isOccupied
            // and actorAt compare only tile.
            p.setPosition(a[2] * TILE, a[3] * TILE, true);
            p.tile = a[3] * mapWidth + a[2];
            p.facing = a[4];
            p.setAnimation(a[4], 0);
            p.detail = a[5];
            actors.addElement(p);
        }
    }

    /** 关卡建好：主角站到 Player.levelInfo 给出的位置 */
    static void start() {
        // Re-applies every party member's slots once, then clears the flag so later starts skip
        // it.
        if (Player.refreshAll) {
            for (int i = 0; i < Player.unitCounts[0]; i++) {
                Player.getUnit(0, i).applySlots(true);
            }
            Player.refreshAll = false;
        }
        // levelInfo[3], [4] and [5] hold pixel x, pixel y and facing, as written by arrive or
        // restored from a save.
        placeHero(Player.levelInfo[3], Player.levelInfo[4], Player.levelInfo[5]);
        levelEnded = false;
        steps = 0;
        stepFrames = 0;
        mapActive = true;
        // draw runs walk only while Player.locked is false.
        setLocked(false);
    }

    static void placeHero(int x, int y, int facing) {
        Player hero = Player.hero;
        hero.setPosition(x, y, true);
        // For example, posX 40 and posY 63 on a 20-wide map give (63 / 16) * 20 + 40 / 16 = 62.
        hero.tile = (hero.posY / TILE) * mapWidth + hero.posX / TILE;
        hero.facing = facing;
        hero.setAnimation(facing, 0);
    }

    /** 离开关卡：人物退场，nextLevel 留给调用者 */
    static void reset() {
        // The target is cleared because it can point at one of the actors just disposed.
        for (int i = 0; i < actors.size(); i++) {
            ((Player) actors.elementAt(i)).dispose(true);
        }
        actors.removeAllElements();
        levelEnded = false;
        Player.target = null;
    }

    static void setLocked(boolean locked) {
        Player.locked = locked;
    }

    static int tileAt(int layer, int x, int y) {
        // The layer argument is not used.
        if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight) {
            return BLOCKED;
        }
        return tiles[y * mapWidth + x];
    }

    /** 有别的人物站在格子 tile 上 */
    static boolean isOccupied(int tile) {
        return actorAt(tile) != null;
    }

    /**
     * Linear scan returning the first actor on the tile; the hero is not in actors, so it is never
     * found here.
     */
    private static Player actorAt(int tile) {
        for (int i = 0; i < actors.size(); i++) {
            Player p = (Player) actors.elementAt(i);
            if (p.tile == tile) {
                return p;
            }
        }
        return null;
    }

    /** 全屏隔行蒙上一层颜色（灭字特效） */
    static void setTint(int color) {
        tintColor = color;
    }

    /** 去掉颜色遮罩，镜头回到主角 */
    static void resetScroll() {
        tintColor = 0;
        follow(Player.hero);
    }

    private static void follow(Player p) {
        // Centres the camera on p, clamped to the map. With a 320-pixel map, a 240-pixel screen
        // and hero x 300: min(300 - 120, 80) = 80. On a map narrower than the screen the min is
        // negative and max gives 0.
        scrollX = Math.max(0, Math.min(p.posX - GameCanvas.centerX, mapWidth * TILE - GameCanvas.screenWidth));
        scrollY = Math.max(0, Math.min(p.posY - GameCanvas.centerY, mapHeight * TILE - GameCanvas.screenHeight));
    }

    /** 每帧：主角走动，镜头，画地图与人物，战斗中的双方 */
    static void draw(Graphics g) {
        Player hero = Player.hero;
        if (mapActive && !Player.locked) {
            walk(hero);
            // Player.locked is read again after walk, so the camera does not follow once it is set
            // during this frame.
            if (!Player.locked) {
                follow(hero);
            }
        } else {
            // While frozen, no actor counts as faced.
            Player.target = null;
        }
        drawMap(g);
        for (int i = 0; i < actors.size(); i++) {
            ((Player) actors.elementAt(i)).draw(g, -scrollX, -scrollY);
        }
        if (!Player.locked) {
            hero.draw(g, -scrollX, -scrollY);
        } else {
            // Both battle sides come from Player.unitCounts; each unit is updated every frame but
            // drawn only while active.
            for (int s = 0; s < 2; s++) {
                for (int i = 0; i < Player.unitCounts[s]; i++) {
                    Player p = Player.getUnit(s, i);
                    p.update();
                    if (p.active) {
                        p.draw(g, -scrollX, -scrollY);
                    }
                }
            }
        }
        if (tintColor != 0) {
            g.setColor(tintColor);
            // The tint covers every third scanline, not the whole screen.
            for (int y = 0; y < GameCanvas.screenHeight; y += 3) {
                g.drawLine(0, y, GameCanvas.screenWidth, y);
            }
        }
    }

    /** 方向键走一格；走完一格后看出口与遇敌，再找面对的人 */
    private static void walk(Player hero) {
        // A step lasts four frames; on the last one the tile is recomputed and arrive runs once.
        if (stepFrames > 0) {
            hero.posX += stepX;
            hero.posY += stepY;
            if (--stepFrames == 0) {
                hero.tile = (hero.posY / TILE) * mapWidth + hero.posX / TILE;
                arrive(hero);
            }
        } else {
            for (int dir = 0; dir < 4; dir++) {
                // Held or newly pressed both count, and the break lets only the first direction in
                // order up, down, left, right act.
                if (GameCanvas.isHeld(32768 + dir) || GameCanvas.isPressed(32768 + dir)) {
                    hero.facing = dir;
                    hero.setAnimation(dir, 0);
                    int tx = hero.posX / TILE + (dir == 2 ? -1 : dir == 3 ? 1 : 0);
                    int ty = hero.posY / TILE + (dir == 0 ? -1 : dir == 1 ? 1 : 0);
                    // On a wall or occupied tile the hero only turns to face it.
                    if (tileAt(0, tx, ty) != BLOCKED && !isOccupied(ty * mapWidth + tx)) {
                        // The target point is the tile's horizontal centre (+8) and bottom pixel
                        // row (+15), split over 4 frames. From (40, 63) moving right to tile 3:
                        // stepX = (48 + 8 - 40) / 4 = 4, stepY = 0.
                        stepX = (tx * TILE + 8 - hero.posX) / 4;
                        stepY = (ty * TILE + 15 - hero.posY) / 4;
                        stepFrames = 4;
                    }
                    break;
                }
            }
        }
        int fx = hero.posX / TILE + (hero.facing == 2 ? -1 : hero.facing == 3 ? 1 : 0);
        int fy = hero.posY / TILE + (hero.facing == 0 ? -1 : hero.facing == 1 ? 1 : 0);
        // An actor counts as faced only while standing still and with the facing column inside the
        // map.
        Player.target = stepFrames == 0 && fx >= 0 && fx < mapWidth ? actorAt(fy * mapWidth + fx) : null;
    }

    /** 到了一格：出口就转场，遇敌区里不时遇到敌人 */
    private static void arrive(Player hero) {
        // Exits come from the "x" records, not from tile code 2; a matching exit returns before
        // any encounter roll.
        for (int i = 0; i < exits.size(); i++) {
            int[] e = (int[]) exits.elementAt(i);
            if (hero.tile == e[1] * mapWidth + e[0]) {
                nextLevel = e[2];
                Player.levelInfo[2] = e[2];
                Player.levelInfo[3] = e[3];
                Player.levelInfo[4] = e[4];
                Player.levelInfo[5] = e[5];
                EquipmentScreen.startTransition();
                return;
            }
        }
        // Levels with a negative entry roll no encounters and do not count steps. Otherwise steps
        // must exceed 5, then Player.random(100) < 15 starts a battle with group entry - 50.
        if (GameConstants.levelEncounters[GameBase.levelIndex] >= 0 && ++steps > 5 && Player.random(100) < 15) {
            steps = 0;
            startBattle(GameConstants.levelEncounters[GameBase.levelIndex] - 50);
        }
    }

    /** 遇敌：一到三个敌人站在左边，队员站在右边 */
    static void startBattle(int group) {
        Player hero = Player.hero;
        // The map position is kept because battle placement below moves the party's units.
        heroX = hero.posX;
        heroY = hero.posY;
        short[] kinds = CodeTables.groups[group];
        int n = 1 + Player.random(kinds.length);
        // Side 1 is emptied before join adds the new enemies.
        Player.unitCounts[1] = 0;
        for (int i = 0; i < n; i++) {
            // The enemies are the first n kinds of the group, in table order.
            Player.join(new Player(kinds[i], 1));
        }
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < Player.unitCounts[s]; i++) {
                Player p = Player.getUnit(s, i);
                // Side 0 stands at x scroll + 185 and side 1 at scroll + 55, in rows from scroll +
                // 90 spaced 50 pixels apart.
                p.moveX = scrollX + (s == 0 ? 185 : 55);
                p.moveY = scrollY + 90 + i * 50;
                p.setPosition(p.moveX, p.moveY);
                p.setAnimation(0, s == 1 ? 0x400 : 0);
                p.active = true;
            }
        }
        EquipmentScreen.setBattleActive(true, 0);
    }

    private static void drawMap(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Draws only visible tiles, plus one extra row and column for partly shown tiles; e.g.
        // scrollX 40 on a 240-wide screen draws columns 2 to 17.
        int x0 = scrollX / TILE;
        int y0 = scrollY / TILE;
        for (int y = y0; y <= y0 + GameCanvas.screenHeight / TILE && y < mapHeight; y++) {
            for (int x = x0; x <= x0 + GameCanvas.screenWidth / TILE && x < mapWidth; x++) {
                int t = tiles[y * mapWidth + x];
                g.setColor(t == BLOCKED ? 0x2F4F2F : t == 1 ? 0xC8A165 : t == 2 ? 0xE8D8A0 : 0x5E8C31);
                g.fillRect(x * TILE - scrollX, y * TILE - scrollY, TILE, TILE);
            }
        }
    }

    /** 降落：主角当作光标，方向键按格移动 */
    static void drawLanding(Graphics g) {
        Player hero = Player.hero;
        for (int dir = 0; dir < 4; dir++) {
            if (GameCanvas.isPressed(32768 + dir)) {
                // Landing moves one tile per press, clamped to the map, with no wall check; the
                // hero goes to the tile's top-left corner, not the centre-bottom point walk uses.
                int tx = Math.max(0, Math.min(mapWidth - 1, hero.posX / TILE + (dir == 2 ? -1 : dir == 3 ? 1 : 0)));
                int ty = Math.max(0, Math.min(mapHeight - 1, hero.posY / TILE + (dir == 0 ? -1 : dir == 1 ? 1 : 0)));
                placeHero(tx * TILE, ty * TILE, hero.facing);
            }
        }
        follow(hero);
        drawMap(g);
        for (int i = 0; i < actors.size(); i++) {
            ((Player) actors.elementAt(i)).draw(g, -scrollX, -scrollY);
        }
        hero.draw(g, -scrollX, -scrollY);
        g.setColor(0xFFFFFF);
        // A white frame outlines the hero's current tile as the cursor.
        g.drawRect((hero.posX / TILE) * TILE - scrollX, (hero.posY / TILE) * TILE - scrollY, TILE - 1, TILE - 1);
    }
}
