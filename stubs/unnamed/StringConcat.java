/*
 * Stand-in for the language runtime's string concatenation helper.
 */
package unnamed;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
