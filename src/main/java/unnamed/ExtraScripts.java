/*
 * Interface extending ParseTable2 whose scripts constant is an empty array.
 */
package unnamed;

public interface ExtraScripts extends ParseTable2 {
   short[][] scripts = new short[0][];
}
