/*
 * Carries only a Context; the class has no behaviour of its own.
 */
package app.tasks;

public class ShareDialog {
    /** The context the share chooser starts from. */
    public android.content.Context context;
}
