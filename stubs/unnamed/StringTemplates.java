/*
 * Stand-in for the language runtime's string template helper: a builder that already holds the
 * given parts, to which the caller appends the rest.
 */
package unnamed;

public final class StringTemplates {
    private StringTemplates() {
    }

    public static StringBuilder builder(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
