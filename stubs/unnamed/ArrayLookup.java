/*
 * Stand-in for the language runtime's array helpers that give null instead of throwing when an
 * index is out of range.
 */
package unnamed;

public final class ArrayLookup {
    private ArrayLookup() {
    }

    public static <T> T getOrNull(int index, T[] array) {
        return index >= 0 && index < array.length ? array[index] : null;
    }

    public static <T> T firstOrNull(T[] array) {
        return getOrNull(0, array);
    }
}
