/*
 * Only holds a string consumer; callers call receiver themselves.
 */
package app.tasks;

import java.util.function.Consumer;

public class StringRelay {
    /** Where the strings handed to it go. */
    public Consumer<String> receiver;
}
