/*
 * Swaps empty and one-element lists for immutable forms; for example, a list holding only x
 * becomes a singleton. Longer lists come back as the same object, so callers can't rely on whether
 * the result can be modified.
 */
package collections;

import java.util.Collections;
import java.util.List;

public class ListSupport {

    public static <T> List<T> optimizeList(List<T> list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}
