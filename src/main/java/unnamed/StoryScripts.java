package unnamed;

/** 对话：每行 5 项 {头像表 | 0x400 画在右边（-1 无头像）, 头像帧, 文字, 做动作的人物（-1 无）, 动作} */
public final class StoryScripts {
    /**
     * Rows come in groups of five: the first row has four lines, the second has two.
     */
    public static final short[][] scripts = {
            {0x400 | 1, 2, 100, 1, 0, 0, 0, 101, -1, 0, 0x400 | 1, 2, 102, -1, 0, 0, 0, 103, -1, 0},
            {5, 3, 104, -1, 0, 0x400, 0, 105, -1, 0}
    };
}
