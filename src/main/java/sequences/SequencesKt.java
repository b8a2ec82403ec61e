/*
 * Drains a sequence into an ArrayList by calling iterator() once and copying every element in
 * order, then returns whatever ListSupport.optimizeList makes of that list.
 */
package sequences;

import collections.ListSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends SequenceSupport {
    public static final <T> List<T> toList(Sequence<? extends T> sequence) {
        Collection result = new ArrayList();
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            result.add(it.next());
        }
        return ListSupport.optimizeList((List) result);
    }
}
