/*
 * Checks the tensor helpers against small hand-worked cases: each test fills a tensor through the
 * tensor helper, calls one operation and compares the shape and flat data exactly. The first axis
 * is a batch of one, and the expected arrays spell out the row-major order each operation reads
 * and writes.
 */
package app.tensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import tensor.Tensor;

public class TensorOpsTest {

    /**
     * Copies the given values into the front of a new tensor's data; more values than the tensor
     * holds make System.arraycopy throw, and fewer leave the tail as allocated.
     */
    private static Tensor tensor(int[] shape, float... values) {
        Tensor t = new Tensor(shape);
        System.arraycopy(values, 0, t.data, 0, values.length);
        return t;
    }

    @Test
    public void convolveSlidesKernelOverTimeForEachOutputChannel() {
        Tensor input = tensor(new int[]{1, 3, 2}, 1, 2, 3, 4, 5, 6);
        // out0 = in[t][0] + in[t+1][1], out1 = in[t][1]
        Tensor kernel = tensor(new int[]{2, 2, 2}, 1, 0, 0, 1, 0, 0, 1, 0);
        // The output time length is 3 - 2 + 1 = 2; at t = 0 the kernel comment gives 1 + 4 = 5 and
        // 2, and at t = 1 it gives 3 + 6 = 9 and 4. These values fit a kernel laid out as tap,
        // input channel, output channel.
        Tensor out = TensorOps.convolve(input, kernel);
        assertArrayEquals(new int[]{1, 2, 2}, out.shape);
        assertArrayEquals(new float[]{5, 2, 9, 4}, out.data, 0f);
    }

    @Test
    public void maxPool1dTakesWindowMaximumPerChannelWithStrideOne() {
        Tensor input = tensor(new int[]{1, 4, 2}, 1, -8, 3, -2, 2, -5, 0, -1);
        // A window of 2 with stride 1 over 4 steps gives 3 outputs; the second channel is all
        // negative, so the expected -2 and -1 show the maximum is not seeded with zero.
        Tensor out = TensorOps.maxPool1d(input, 2);
        assertArrayEquals(new int[]{1, 3, 2}, out.shape);
        assertArrayEquals(new float[]{3, -2, 3, -2, 2, -1}, out.data, 0f);
    }

    @Test
    public void linearForwardMultipliesAndAddsBias() {
        Tensor x = tensor(new int[]{2, 2}, 1, 2, 3, 4);
        Tensor w = tensor(new int[]{2, 3}, 1, 0, 1, 0, 1, 1);
        Tensor b = tensor(new int[]{3}, 10, 20, 30);
        // The weight is input by output and is not transposed: row one gives 1*1 + 2*0 = 1, then 2
        // and 3, plus the bias 10, 20, 30 for 11, 22, 33.
        Tensor y = TensorOps.linearForward(x, w, b);
        assertArrayEquals(new int[]{2, 3}, y.shape);
        assertArrayEquals(new float[]{11, 22, 33, 13, 24, 37}, y.data, 0f);
    }

    @Test
    public void addBroadcastInPlaceRepeatsBiasAlongLastDimension() {
        Tensor t = tensor(new int[]{1, 2, 2}, 1, 2, 3, 4);
        TensorOps.addBroadcastInPlace(t, tensor(new int[]{2}, 10, 20));
        assertArrayEquals(new float[]{11, 22, 13, 24}, t.data, 0f);
    }

    @Test
    public void insertDimensionFlattensTrailingDimensionsAndIgnoresDimPastRank() {
        Tensor t = tensor(new int[]{2, 3, 2}, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        // Dimension 1 and every dimension after it fold into one of length 3 * 2 = 6, while the
        // size of 12 and the data order stay unchanged.
        TensorOps.insertDimension(t, 1);
        assertArrayEquals(new int[]{2, 6}, t.shape);
        assertEquals(12, t.size);
        assertArrayEquals(new float[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, t.data, 0f);

        float[] data = t.data;
        // A dimension index equal to the rank leaves the shape alone and keeps the very same data
        // array.
        TensorOps.insertDimension(t, 2);
        assertArrayEquals(new int[]{2, 6}, t.shape);
        assertSame(data, t.data);
    }

    @Test
    public void reluInPlaceZeroesNegativesOnly() {
        Tensor t = tensor(new int[]{4}, -1.5f, 2, -0.0f, Float.NaN);
        // NaN must stay NaN, because the zero-delta array check only equates NaN with NaN; that
        // same check treats -0.0 and 0 as equal, so the third element only proves a zero.
        TensorOps.reluInPlace(t);
        assertArrayEquals(new float[]{0, 2, -0.0f, Float.NaN}, t.data, 0f);
    }

    @Test
    public void transpose2dAndPermute3dMoveElements() {
        Tensor t = TensorOps.transpose2d(tensor(new int[]{2, 3}, 1, 2, 3, 4, 5, 6));
        assertArrayEquals(new int[]{3, 2}, t.shape);
        assertArrayEquals(new float[]{1, 4, 2, 5, 3, 6}, t.data, 0f);

        Tensor p = TensorOps.permute3d(tensor(new int[]{1, 2, 3}, 0, 1, 2, 3, 4, 5));
        assertArrayEquals(new int[]{3, 2, 1}, p.shape);
        // Reversing the three axes sends element [0][i][j], whose flat value is 3i + j, to flat
        // index 2j + i, which gives 0, 3, 1, 4, 2, 5.
        assertArrayEquals(new float[]{0, 3, 1, 4, 2, 5}, p.data, 0f);
    }

    @Test
    public void scalarHelpers() {
        // The distance from (1, 1) to (4, 5) is the square root of 9 + 16.
        assertEquals(5f, TensorOps.distance(1, 1, 4, 5), 0f);
        assertEquals(4f, TensorOps.lerp(2, 10, 0.25f), 0f);
        // A factor of 1.5 gives 0 + 10 * 1.5 = 15, so lerp does not clamp its factor to the 0 to 1
        // range.
        assertEquals(15f, TensorOps.lerp(0, 10, 1.5f), 0f);
        assertEquals(3, TensorOps.clamp(5, 0, 3));
        assertEquals(0, TensorOps.clamp(-1, 0, 3));
        assertEquals(2, TensorOps.clamp(2, 0, 3));
    }
}
