/*
 * The builder itself is changed; after format it still holds the separator and age.
 */
package text;

/**
 * Appends the separator and the age, as in "Ana" + ", 25".
 */
public class AgeFormatter {
    public static String format(StringBuilder builder, int age, String separator) {
        return builder.append(separator).append(age).toString();
    }
}
