package program;

import java.util.Random;

/** 随机数与光标的循环取值 */
final class RandomUtil {
    private static final Random random = new Random();

    /** lo 到 hi 之间的随机数（含两端） */
    static int range(int lo, int hi) {
        // hi must not be below lo; for example range(3, 5) returns 3, 4 or 5.
        return lo + random.nextInt(hi - lo + 1);
    }

    /** 循环取值：小于 lo 回到 hi-1，不小于 hi 回到 lo */
    static int wrap(int value, int lo, int hi) {
        if (value < lo) {
            return hi - 1;
        }
        if (value >= hi) {
            return lo;
        }
        return value;
    }
}
