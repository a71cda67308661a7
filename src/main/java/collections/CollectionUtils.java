package collections;

public final class CollectionUtils {
    /** Thrown when an index counted past Integer.MAX_VALUE. */
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
