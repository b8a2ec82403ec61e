/*
 * Dense float array whose size is the product of the shape, e.g. {2, 3, 4} gives 24 values; an
 * empty shape gives 1.
 */
package tensor;

/**
 * Dense float tensor in row-major order.
 */
public class Tensor {
    public int[] shape;
    public float[] data;
    public int size;

    public Tensor(int[] shape) {
        int total = 1;
        for (int s : shape) {
            total *= s;
        }
        this.shape = shape;
        this.size = total;
        this.data = new float[total];
    }
}
