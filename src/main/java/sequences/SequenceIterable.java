/*
 * Adapts a Sequence to Iterable so it can be used in for-each loops, with each iterator() call
 * passed straight to the sequence.
 */
package sequences;

import java.util.Iterator;

public final class SequenceIterable implements Iterable<Object> {
    public final Sequence sequence;

    public SequenceIterable(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Object> iterator() {
        return this.sequence.iterator();
    }
}
