package unnamed;

public interface ShortTableMarker extends ParseTable2 {
   short[][] emptyTable = new short[0][];
}
