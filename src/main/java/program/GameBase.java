/*
 * Static services shared by the screens. The static block builds the fonts, colour renderers and
 * sprite sheets, and loads the text table when the class is first used. readLines serves both the
 * text table and the level files; sprite images load lazily and are released by identity or by id
 * range. Slot summaries live in one record store, and each game's data is record 1 of a store
 * named by its tag. saveGame first copies the hero's position into levelInfo, and loadGame reads
 * back the same fields in the same order.
 */
package program;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

import unnamed.GameConstants;

/** 界面的基类：字体、文字表、精灵表、声音、关卡载入与存档 */
abstract class GameBase {
    /** 0 正文，1 数字，2 伤害数字，3 加血数字 */
    static FontRenderer[] fontArray;
    /**
     * fonts[0] is the dialog font and fonts[1] a small system font; the renderers use these.
     */
    static Font[] fonts;
    /** 文字表：人名、物品与技能名、说明、对话、任务（/res/text.txt 一行一条） */
    static String[] texts;
    /** 全部精灵表，按 MenuItem.indexOf(资源编号) 取 */
    static SpriteSheet[] spriteSheets;
    /** 软键文字 */
    static String[] softKeys = {"菜单", "确定", "返回", "跳过", "继续"};
    /** 游戏菜单的页签 */
    static String[] menuEntries = {"角色", "内功", "装备", "物品", "任务", "系统"};
    /** 三个存档位的摘要，"null" 表示空 */
    static String[] saveSlots = {"null", "null", "null"};
    static int slotIndex;
    /** 最近读取的存档位 */
    static int tagIndex;
    /** 当前选中的队员 */
    static int unitIndex;
    /** 当前关卡 */
    static int levelIndex;
    static int levelCount = GameConstants.sceneNames.length;
    static boolean soundOn;
    static boolean landingBlocked;
    static boolean landingChosen;

    /** 当前的音乐 */
    private static javax.microedition.media.Player music;
    /**
     * The last requested track is remembered even with sound off, so startSound can replay it.
     */
    private static int musicTrack = 5;
    /** 存档摘要所在的记录库 */
    private static final String SLOT_LIST = "FENGMOJIE2_LIST";

    static {
        // Fonts are created before the renderers that wrap them; a failure reading the text file
        // surfaces from the first use of this class.
        fonts = new Font[]{GameCanvas.dialogFont, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)};
        fontArray = new FontRenderer[]{new FontRenderer(fonts[0], 0xC0561E), new FontRenderer(fonts[1], 0x1A237E),
                new FontRenderer(fonts[0], 0xFF2020), new FontRenderer(fonts[0], 0x20C040)};
        spriteSheets = SpriteSheet.createAll();
        Vector lines = readLines("/res/text.txt");
        texts = new String[lines.size()];
        lines.copyInto(texts);
    }

    /** 读出 UTF-8 文本资源的各行 */
    static Vector readLines(String path) {
        Vector lines = new Vector();
        try {
            // Any failure, including a missing resource, becomes a RuntimeException naming the
            // path.
            InputStreamReader reader = new InputStreamReader(GameBase.class.getResourceAsStream(path), "UTF-8");
            StringBuffer line = new StringBuffer();
            for (int c = reader.read(); c != -1; c = reader.read()) {
                // '\r' is dropped so CRLF and LF files both split cleanly. The last line is always
                // added, so "a\nb\n" gives "a", "b" and "".
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            lines.addElement(line.toString());
            reader.close();
        } catch (Exception e) {
            throw new RuntimeException(path + ": " + e);
        }
        return lines;
    }

    /** 装备类别 code 为 0 时人人可用，否则要与人物类别相同 */
    static boolean canEquip(int type, short code) {
        // canEquip(3, 0) and canEquip(3, 3) are true; canEquip(3, 2) is false.
        return code == 0 || code == type;
    }

    /** 载入精灵表的图 */
    static void loadSprite(int spriteId) {
        SpriteSheet sheet = spriteSheets[MenuItem.indexOf(spriteId)];
        // Loads only when no image is held, so repeated calls are cheap.
        if (sheet.data == null) {
            sheet.load();
        }
    }

    /** 释放精灵表的图 */
    static void releaseData(Image data) {
        for (int i = 0; i < spriteSheets.length; i++) {
            // Compared by reference, so every sheet holding this same Image is cleared.
            if (spriteSheets[i].data == data) {
                spriteSheets[i].data = null;
            }
        }
    }

    /** 换关前释放关卡角色的图（编号小于 150），界面的图留着 */
    static void clearCache() {
        for (int i = 0; i < spriteSheets.length; i++) {
            if (spriteSheets[i].spriteId < 150) {
                spriteSheets[i].data = null;
            }
        }
    }

    /** 关掉商城留下的提示（付费结果） */
    static void dismissPrompt() {
        GameState.stage = 0;
    }

    /** 按进度分几步建好关卡，返回新的进度，到 110 为止 */
    static int loadLevel(int level, int progress) {
        // Controller.load runs only when progress is exactly 0, and loadActors only when it is
        // exactly 50; each call adds 9, capped at 110.
        if (progress == 0) {
            Controller.load(level);
        } else if (progress == 50) {
            Controller.loadActors();
        }
        return Math.min(progress + 9, 110);
    }

    /** 开声音时播放音乐 track，loops 为 -1 时循环 */
    static void playMusic(int track, int loops) {
        musicTrack = track;
        if (!soundOn) {
            return;
        }
        // Any earlier player is closed before a new one is created.
        stopMusic();
        try {
            music = Manager.createPlayer(GameBase.class.getResourceAsStream("/res/m" + track + ".mid"), "audio/midi");
            // In MMAPI, -1 loops indefinitely.
            music.setLoopCount(loops);
            music.start();
        } catch (Exception e) {
            // 没有声音设备时不出声
            music = null;
        }
    }

    static void stopMusic() {
        if (music != null) {
            music.close();
            music = null;
        }
    }

    /** 重新播放最近的音乐 */
    static void startSound() {
        playMusic(musicTrack, -1);
    }

    static String[] wrapText(String text) {
        return wrapText(text, GameCanvas.screenWidth - 20, GameCanvas.dialogFont);
    }

    /** 按宽度折行，'\n' 处另起一行 */
    static String[] wrapText(String text, int width, Font font) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = font.charWidth(c);
            // Breaks before a character that would overflow, but only on a non-empty line, so one
            // wide character still fits. With width 30 and 12-pixel characters, "abc" becomes "ab"
            // and "c". '\n' always breaks and is dropped.
            if (c == '\n' || lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = c == '\n' ? i + 1 : i;
                lineWidth = c == '\n' ? 0 : w;
            } else {
                lineWidth += w;
            }
        }
        // A text ending in '\n' gives no trailing empty line, and empty text gives an empty array.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** 当前游戏的存档摘要：场景名与等级，'t' 之后是其余内容 */
    static String slotSummary() {
        Player hero = Player.getUnit(0, 0);
        // Built from the scene name, the text entry indexed by hero stat 8, stat 0 followed by 级,
        // then gold and party size after the 't' separator.
        return new StringBuffer(GameConstants.sceneNames[levelIndex]).append(" ").append(texts[hero.getStat(8)]).append(hero.getStat(0))
                .append("级t金钱").append(Player.gold).append(" 队员").append(Player.unitCounts[0]).append("人").toString();
    }

    /** 读出三个存档位的摘要 */
    static void loadSlotList() {
        try {
            RecordStore rs = RecordStore.openRecordStore(SLOT_LIST, true);
            for (int i = 0; i < saveSlots.length; i++) {
                // Record ids are 1-based, so slot i is record i + 1; slots beyond the stored count
                // read as "null".
                saveSlots[i] = i < rs.getNumRecords() ? new String(rs.getRecord(i + 1), "UTF-8") : "null";
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            throw new RuntimeException("save slots: " + e);
        }
    }

    /** 写入三个存档位的摘要 */
    static void saveSlotList() {
        try {
            // The whole store is deleted and rebuilt, so record ids 1 to 3 follow slot order; a
            // failed delete is ignored.
            RecordStore.deleteRecordStore(SLOT_LIST);
        } catch (Exception e) {
            // 还没有存过
        }
        try {
            RecordStore rs = RecordStore.openRecordStore(SLOT_LIST, true);
            for (int i = 0; i < saveSlots.length; i++) {
                byte[] b = saveSlots[i].getBytes("UTF-8");
                rs.addRecord(b, 0, b.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            throw new RuntimeException("save slots: " + e);
        }
    }

    /** 游戏记录（第 1 条）：关卡与位置、金钱、潜能点、等级上限、背包、任务记录 */
    static void saveGame(String tag) {
        // levelInfo[2..5] take level, pixel x, pixel y and facing, which start later uses for
        // placement.
        Player.levelInfo[2] = levelIndex;
        Player.levelInfo[3] = Player.hero.posX;
        Player.levelInfo[4] = Player.hero.posY;
        Player.levelInfo[5] = Player.hero.facing;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // loadGame must read these fields in this exact order and type; item counts are
            // written raw, so the array length must match on load.
            for (int i = 0; i < Player.levelInfo.length; i++) {
                out.writeShort(Player.levelInfo[i]);
            }
            out.writeInt(Player.gold);
            out.writeShort(Player.sharedPoints);
            out.writeShort(Player.levelCap);
            out.writeBoolean(Player.levelCapLocked);
            out.write(Player.itemCounts);
            // The quest count is written as one byte and each entry as a short parsed from its
            // string form.
            out.writeByte(Player.questLog.size());
            for (int i = 0; i < Player.questLog.size(); i++) {
                out.writeShort(Integer.parseInt(Player.questLog.elementAt(i).toString()));
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        writeRecord(tag, 1, bytes.toByteArray());
    }

    static void loadGame(String tag) {
        // The last matching name wins; with no match tagIndex keeps its old value.
        for (int i = 0; i < GameConstants.tagNames.length; i++) {
            if (GameConstants.tagNames[i].equals(tag)) {
                tagIndex = i;
            }
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(readRecord(tag, 1)));
        try {
            for (int i = 0; i < Player.levelInfo.length; i++) {
                Player.levelInfo[i] = in.readShort();
            }
            Player.gold = in.readInt();
            Player.sharedPoints = in.readShort();
            Player.levelCap = in.readShort();
            Player.levelCapLocked = in.readBoolean();
            in.readFully(Player.itemCounts);
            Player.questLog.removeAllElements();
            // readByte is signed, and the loop runs only while the count is positive.
            for (int n = in.readByte(); n > 0; n--) {
                Player.questLog.addElement(new Integer(in.readShort()));
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** 把 data 写成记录库 tag 的第 id 条，缺的记录先补上 */
    static void writeRecord(String tag, int id, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(tag, true);
            // Pads with empty records because setRecord needs the id to exist already.
            while (rs.getNumRecords() < id) {
                rs.addRecord(new byte[0], 0, 0);
            }
            rs.setRecord(id, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            throw new RuntimeException(tag + ": " + e);
        }
    }

    static byte[] readRecord(String tag, int id) {
        try {
            // Opens without creating, so a missing store becomes a RuntimeException.
            RecordStore rs = RecordStore.openRecordStore(tag, false);
            byte[] data = rs.getRecord(id);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            throw new RuntimeException(tag + ": " + e);
        }
    }
}
