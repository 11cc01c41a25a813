/*
 * Stand-in for the language runtime's constructor marker: a type that only tells constructors
 * apart and is only ever passed as null.
 */
package unnamed;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
