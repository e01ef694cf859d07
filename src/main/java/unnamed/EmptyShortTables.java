package unnamed;

public final class EmptyShortTables {
    public static final short[][] emptyTable = new short[0][];
}
