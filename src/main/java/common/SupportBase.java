/*
 * An empty base class with no fields or methods to inherit.
 */
package common;

public class SupportBase {
}
