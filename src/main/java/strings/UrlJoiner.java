/*
 * Appends part then suffix to the caller's builder, which keeps them, and returns the whole.
 */
package strings;

public class UrlJoiner {
    public static String join(StringBuilder base, String part, String suffix) {
        return base.append(part).append(suffix).toString();
    }
}
