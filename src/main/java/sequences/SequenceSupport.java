/*
 * Wraps a single Iterator as a Sequence whose iterator() returns that same iterator on every call,
 * so it can be walked only once, then wraps that in ConstrainedSequence.
 */
package sequences;

import common.SupportBase;

import java.util.Iterator;

public class SequenceSupport extends SupportBase {

    public static final <T> Sequence<T> asSequence(Iterator<? extends T> iterator) {
        Sequence sequence = new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) iterator;
            }
        };
        return sequence instanceof ConstrainedSequence ? sequence : new ConstrainedSequence<>(sequence);
    }
}
