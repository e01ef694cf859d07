/*
 * MIDlet entry point. The first startApp builds the canvas, shows it and starts its frame thread;
 * later startApp calls do nothing because the canvas already exists. quit stops the music through
 * destroyApp, then calls notifyDestroyed.
 */
package program;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** 刀剑风云录：建立画布并启动帧循环 */
public final class GameMIDlet extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        // Stops a resume after pause from creating a second canvas and loop thread.
        if (canvas == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameBase.stopMusic();
    }

    void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
