/*
 * One shared mutable map from flag name to value, filled in by Flags.initialize.
 */
package app.tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * The current values of the ads flags.
 */
public class FlagConfig {
    public static final FlagConfig instance = new FlagConfig();
    public final Map<String, Boolean> values = new HashMap<>();
}
