/*
 * Checks that SequenceSupport.asSequence turns an iterator into a Sequence that can be iterated
 * only once, with a second iterator() call throwing IllegalStateException. It also checks that
 * SequencesKt.toList collects the items in order for several, one and no items.
 */
package sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SequencesTest {

    @Test
    public void asSequenceCanBeIteratedOnlyOnce() {
        Sequence<String> sequence = SequenceSupport.asSequence(Arrays.asList("a", "b").iterator());
        List<Object> seen = new ArrayList<>();
        // SequenceIterable lets the for-each loop use the Sequence, and the loop consumes its
        // single iteration.
        for (Object item : new SequenceIterable(sequence)) {
            seen.add(item);
        }
        assertEquals(Arrays.asList("a", "b"), seen);
        assertThrows(IllegalStateException.class, sequence::iterator);
    }

    @Test
    public void toListDrainsTheSequence() {
        assertEquals(Arrays.asList(1, 2, 3),
                SequencesKt.toList(SequenceSupport.asSequence(Arrays.asList(1, 2, 3).iterator())));
        assertEquals(Arrays.asList(7),
                SequencesKt.toList(SequenceSupport.asSequence(Arrays.asList(7).iterator())));
        assertEquals(0, SequencesKt.toList(SequenceSupport.asSequence(new ArrayList<>().iterator())).size());
    }
}
