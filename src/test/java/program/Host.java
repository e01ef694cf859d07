/*
 * Boots a headless MicroEmulator once per process, with a J2SE device, an in-memory record store
 * and resources read from the test classpath. It then builds the game's MIDlet and canvas and
 * paints into a 240×320 off-screen image. Tests drive the game only through these static methods:
 * frame() reads keys and draws one frame, press() and the helpers built on it feed key events, and
 * pixel(), ink() and tab() read the drawn image back. All state is static and shared, so start()
 * must run before anything else, and each call sees whatever screen the previous calls left.
 */
package program;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** 测试用的宿主：装上 MicroEmulator 的 J2SE 设备与内存记录库，建立游戏画布，一帧一帧地驱动 */
final class Host {
    /**
     * Key codes as passed to keyPressed: negative values for the directions, fire and the two soft
     * keys. Tests pass keys such as '7', '9' or '*' directly as their char values.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Set by the emulator's notifyDestroyed callback and never reset here.
     */
    static boolean destroyed;
    static GameMIDlet midlet;
    static GameCanvas canvas;
    /**
     * Every frame draws into this image, and pixel() reads it back. Its 240×320 size is what all
     * the test coordinates assume.
     */
    static Image screen;
    static Graphics g;

    /** 每个测试类一个进程（见 pom），这里只装一次 */
    static void start() throws Exception {
        // canvas doubles as the started flag. A second call returns at once, so the game's static
        // state carries over from one call to the next within the same process.
        if (canvas != null) {
            return;
        }
        // Record stores live only in memory for the life of the process. This is why SaveLoadTest
        // can reread a save after the game's own copy of the slot text is wiped.
        final MemoryRecordStoreManager records = new MemoryRecordStoreManager();
        // MIDletBridge sends the MIDP API's record store, resource and lifecycle requests to this
        // anonymous emulator.
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return records;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                return Host.class.getResourceAsStream(name);
            }

            public void notifyDestroyed(MIDletContext context) {
                destroyed = true;
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            // Every permission request is answered with 1.
            public int checkPermission(String permission) {
                return 1;
            }

            public boolean platformRequest(String url) {
                return false;
            }
        });
        EmulatorContext context = new EmulatorContext() {
            private DeviceDisplay display;
            private final FontManager fonts = new J2SEFontManager();
            private final InputMethod input = new J2SEInputMethod();

            public DisplayComponent getDisplayComponent() {
                return null;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                // The display is created on first request and kept, and it is built with this same
                // context.
                if (display == null) {
                    display = new J2SEDeviceDisplay(this);
                }
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return Host.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        // The device description is loaded through Host's class loader, initialised, and installed
        // with setDevice before the MIDlet, canvas and image are created, so all of them are built
        // against this device.
        DeviceImpl device = DeviceImpl.create(context, Host.class.getClassLoader(), "org/microemu/device/large/device.xml", J2SEDevice.class);
        device.init();
        DeviceFactory.setDevice(device);
        midlet = new GameMIDlet();
        canvas = new GameCanvas(midlet);
        screen = Image.createImage(240, 320);
        g = screen.getGraphics();
    }

    /** 跑一帧：先读按键，再画 */
    static void frame() {
        // Key state is read before drawing, so a key sent just before frame() takes effect in that
        // same frame.
        GameCanvas.readKeys();
        // The single Graphics object persists between frames, so its font is set from
        // GameCanvas.currentFont before every draw.
        g.setFont(GameCanvas.currentFont);
        GameCanvas.screen.drawFrame(g);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** 按一下键（按下又松开），跑一帧 */
    static void press(int keyCode) {
        // Both the press and the release are sent before the frame runs, so the screen only learns
        // of the key through readKeys.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        frame();
    }

    /** 主菜单 */
    static void mainMenu() throws Exception {
        start();
        // Jumps straight to screen 4, the main menu, skipping the logo and the music prompt that
        // StartTest walks through.
        EquipmentScreen.setScreen(4);
        frame();
    }

    /** 主菜单上往右走 n 项 */
    static void select(int n) {
        for (int i = 0; i < n; i++) {
            press(RIGHT);
        }
    }

    /** 主菜单上选新游戏，一直到地图出现 */
    static void newGame() throws Exception {
        mainMenu();
        press(FIRE);
        // Waits at most 40 frames for state 6, the map. If it never arrives, the loop simply ends
        // and the caller's assertions fail instead of hanging. One more frame then draws the map
        // once.
        for (int i = 0; i < 40 && EquipmentScreen.currentState != 6; i++) {
            frame();
        }
        frame();
    }

    /** 按一下方向键，等这一格走完 */
    static void walk(int keyCode) {
        press(keyCode);
        // Four frames are taken as enough for one tile step to finish.
        frames(4);
    }

    /** 新游戏后就地开战，敌人按模板 templates（见 CodeTables.units）站在左边 */
    static void battle(int[] templates) throws Exception {
        newGame();
        fight(templates);
    }

    /** 在主角站的地方开战 */
    static void fight(int[] templates) {
        Controller.startBattle(0);
        // The enemy side (side 1) that startBattle set up is disposed and emptied, so only the
        // template enemies remain.
        for (int i = 0; i < Player.unitCounts[1]; i++) {
            Player.getUnit(1, i).dispose(true);
            Player.units[1][i] = null;
        }
        Player.unitCounts[1] = 0;
        // Example: with two templates, both enemies stand at scrollX + 55, at scrollY + 90 and
        // scrollY + 140, one column 50 pixels apart near the left of the view.
        for (int i = 0; i < templates.length; i++) {
            Player foe = new Player(templates[i], 1);
            Player.join(foe);
            foe.moveX = Controller.scrollX + 55;
            foe.moveY = Controller.scrollY + 90 + i * 50;
            foe.setPosition(foe.moveX, foe.moveY);
        }
        frame();
    }

    /** 打开战斗指令十字，按方向键 key（0 为不动：攻击）选指令再确定 */
    static void command(int key) {
        // The first FIRE opens the cross, the optional direction picks a command, and the second
        // FIRE confirms. With key 0 no direction is sent, so the attack command stays chosen.
        press(FIRE);
        if (key != 0) {
            press(key);
        }
        press(FIRE);
        frame();
    }

    /** 跑到战斗状态为 state 为止 */
    static void untilBattleState(int state) {
        // Capped at 300 frames, so a state that never arrives ends the loop rather than hanging.
        for (int i = 0; i < 300 && EquipmentScreen.battleState != state; i++) {
            frame();
        }
    }

    /** 游戏菜单高亮的页签，没有打开为 -1 */
    static int tab() {
        // The six tabs are probed 35 pixels apart from x = 16 on row 11, and the first one whose
        // pixel has the highlight colour wins. Example: tab 3 is probed at (121, 11).
        for (int i = 0; i < 6; i++) {
            if (pixel(16 + i * 35, 11) == 0xEEDF94) {
                return i;
            }
        }
        return -1;
    }

    /** 在地图上打开游戏菜单并翻到第 n 页 */
    static void openTab(int n) {
        // The menu opens on tab 0, then RIGHT is pressed up to six times until tab n is
        // highlighted. The extra frame after each press makes tab() read the new drawing.
        press(LEFT_SOFT);
        frame();
        for (int i = 0; i < 6 && tab() != n; i++) {
            press(RIGHT);
            frame();
        }
    }

    /** 区域内深色像素的分布，用来比较两次画的字是否相同 */
    static String ink(int x0, int y0, int x1, int y1) {
        StringBuffer sb = new StringBuffer();
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int c = pixel(x, y);
                // A pixel counts as ink when its three channels sum to less than 150; for example
                // 0x303030 sums to 144 and gives '#'. x1 and y1 are exclusive and rows are not
                // separated, so only regions of the same size can be compared.
                sb.append((c >> 16) + (c >> 8 & 0xFF) + (c & 0xFF) < 150 ? '#' : '.');
            }
        }
        return sb.toString();
    }

    static int pixel(int x, int y) {
        // Alpha is masked off so the result compares directly with 0xRRGGBB constants.
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
