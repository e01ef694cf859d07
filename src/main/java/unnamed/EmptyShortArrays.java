package unnamed;

public final class EmptyShortArrays {
    public static final short[][] emptyTable = new short[0][];
}
