/*
 * Stand-in for the language runtime's failure when a switch over every case meets none of them.
 */
package unnamed;

public final class Exhaustive {
    private Exhaustive() {
    }

    public static void fail() {
        throw new IllegalStateException("No branch matched");
    }
}
