/*
 * Concatenates the three parts; a null part becomes the text "null".
 */
package text;

public class StringHelper {
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
