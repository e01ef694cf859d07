/*
 * Eleven per-level costs; levels 9 and 10 both need 10 points.
 */
package unnamed;

/** 经脉每层所需的点数，下标为当前层数（0-10） */
public final class LevelTable {
    public static final short[] pointsRequired = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10};
}
