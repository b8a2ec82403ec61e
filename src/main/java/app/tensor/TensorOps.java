package app.tensor;

import tensor.Tensor;

/**
 * Tensor operation helper class for manipulating multi-dimensional arrays
 */
public class TensorOps {

    /**
     * Add bias vector to tensor in-place (broadcasts bias over the first two dimensions)
     * Efficient: reuses tensor memory instead of creating new copy
     */
    public static void addBroadcastInPlace(Tensor tensor, Tensor bias) {
        // Requires rank of at least 3 and at least d2 bias values. Dimensions beyond the third are
        // not covered.
        int d0 = tensor.shape[0],
            d1 = tensor.shape[1],
            d2 = tensor.shape[2];

        float[] tensorData = tensor.data;
        float[] biasData = bias.data;

        // Add bias to each element along the third dimension
        for (int i = 0; i < d0; i++) {
            for (int j = 0; j < d1; j++) {
                for (int k = 0; k < d2; k++) {
                    // Row-major index. For shape (2,3,4), element (1,2,3) is 1*12+2*4+3 = 23.
                    int idx = i * d1 * d2 + j * d2 + k;
                    // Indexing bias by k alone repeats it across dimensions 0 and 1.
                    tensorData[idx] += biasData[k];
                }
            }
        }
    }

    /**
     * 1D Valid Convolution: Slide kernel over input, compute dot products
     *
     * Input shape:  (N, L, C_in)
     * Kernel shape: (K, C_in, C_out)
     * Output shape: (N, L-K+1, C_out)
     */
    public static Tensor convolve(Tensor input, Tensor kernel) {
        // Requires K <= L and kernel.shape[1] == C_in. For example, L=10 and K=3 give L_out=8.
        int N = input.shape[0],
            L = input.shape[1],
            C_in = input.shape[2],
            K = kernel.shape[0],
            L_out = L - K + 1,
            C_out = kernel.shape[2];

        Tensor result = new Tensor(new int[]{N, L_out, C_out});

        float[] input_data = input.data;
        float[] output_data = result.data;
        float[] kernel_data = kernel.data;

        // Slide kernel over time dimension
        for (int n = 0; n < N; n++) {
            for (int out_ch = 0; out_ch < C_out; out_ch++) {
                for (int t = 0; t < L_out; t++) {
                    float sum = 0;

                    // Compute dot product: kernel over window starting at t
                    for (int k = 0; k < K; k++) {
                        for (int in_ch = 0; in_ch < C_in; in_ch++) {
                            // The largest t+k is (L_out-1)+(K-1) = L-1, so the window never passes
                            // the input's end.
                            int input_idx = n * L * C_in + (t + k) * C_in + in_ch;
                            // Row-major index into the (K, C_in, C_out) kernel.
                            int kernel_idx = k * C_in * C_out + in_ch * C_out + out_ch;

                            sum += input_data[input_idx] * kernel_data[kernel_idx];
                        }
                    }

                    int output_idx = n * L_out * C_out + t * C_out + out_ch;
                    output_data[output_idx] = sum;
                }
            }
        }

        return result;
    }

    /**
     * 1D Max Pooling: Select maximum value in each window
     *
     * The window slides with stride 1, so input (N, L_in, C) gives output (N, L_in - pool_size + 1, C)
     */
    public static Tensor maxPool1d(Tensor input, int pool_size) {
        // Stride 1 and no padding. For example, L_in=6 with pool_size=2 gives L_out=5. Requires 1
        // <= pool_size <= L_in.
        int N = input.shape[0],
            L_in = input.shape[1],
            C = input.shape[2],
            L_out = L_in - pool_size + 1;

        Tensor result = new Tensor(new int[]{N, L_out, C});

        float[] input_data = input.data;
        float[] output_data = result.data;

        // Max pooling: slide window over timesteps
        for (int n = 0; n < N; n++) {
            for (int ch = 0; ch < C; ch++) {
                for (int t = 0; t < L_out; t++) {
                    int output_idx = n * L_out * C + t * C + ch;
                    // Each step of k moves one timestep, that is C floats.
                    int input_base = n * L_in * C + t * C + ch;

                    // Find max in window
                    output_data[output_idx] = -Float.MAX_VALUE;
                    for (int k = 0; k < pool_size; k++) {
                        float val = input_data[input_base + k * C];
                        output_data[output_idx] = Math.max(output_data[output_idx], val);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Linear/Dense Forward: y = xW + b
     *
     * Input shape:  (N, in_features)
     * Weight shape: (in_features, out_features)
     * Bias shape:   (out_features,)
     * Output shape: (N, out_features)
     */
    public static Tensor linearForward(Tensor x, Tensor w, Tensor b) {
        int N = x.shape[0];
        // The inner size comes from w, so each row of x must hold exactly in_features values.
        int in_features = w.shape[0];
        int out_features = w.shape[1];
        int bias_features = b.shape[0];

        // Matrix multiply: x @ w
        Tensor result = new Tensor(new int[]{N, out_features});
        float[] x_data = x.data;
        float[] w_data = w.data;
        float[] result_data = result.data;

        for (int n = 0; n < N; n++) {
            for (int out = 0; out < out_features; out++) {
                int result_idx = n * out_features + out;
                // Set to zero because the loop below accumulates with +=.
                result_data[result_idx] = 0;

                for (int in = 0; in < in_features; in++) {
                    int x_idx = n * in_features + in;
                    int w_idx = in * out_features + out;
                    result_data[result_idx] += x_data[x_idx] * w_data[w_idx];
                }
            }
        }

        // Add bias
        float[] b_data = b.data;
        // Uses bias_features as the row stride, which matches the result layout only when
        // b.shape[0] equals out_features.
        for (int n = 0; n < N; n++) {
            for (int out = 0; out < bias_features; out++) {
                int idx = n * bias_features + out;
                result_data[idx] += b_data[out];
            }
        }

        return result;
    }

    /**
     * Flatten all dimensions from position 'dim' onwards into a single dimension at 'dim'
     *
     * Example:
     *   Input shape:  (N, 6, 8)
     *   dim=1:
     *     - Remaining dims to flatten: 6*8 = 48
     *     - Output shape: (N, 48)
     *
     * The data is copied into a newly allocated array of the new total size
     */
    public static void insertDimension(Tensor tensor, int dim) {
        // Despite its name, this flattens trailing dimensions and never adds one.
        int[] shape = tensor.shape;

        // If dim >= rank, the tensor is left untouched. If dim == rank-1, the shape is unchanged
        // but the data array is still replaced.
        if (dim >= shape.length) {
            // No dimensions to flatten
            return;
        }

        // Total size of the dimensions being flattened
        int flattenedSize = 1;
        for (int i = dim; i < shape.length; i++) {
            flattenedSize *= shape[i];
        }

        // Create new shape: [dims_before_dim, flattenedSize]
        int[] newShape = new int[dim + 1];
        for (int i = 0; i < dim; i++) {
            newShape[i] = shape[i];
        }
        newShape[dim] = flattenedSize;

        // The new total equals the old product, e.g. (2,6,8) at dim 1 gives (2,48) with 96 floats
        // both ways. The row-major order is kept, so copying as-is is enough.
        tensor.shape = newShape;

        int totalSize = 1;
        for (int s : newShape) {
            totalSize *= s;
        }

        float[] newData = new float[totalSize];
        System.arraycopy(tensor.data, 0, newData, 0, Math.min(tensor.size, totalSize));
        tensor.data = newData;
        tensor.size = totalSize;
    }

    /**
     * Apply ReLU activation in-place
     */
    public static void reluInPlace(Tensor tensor) {
        float[] data = tensor.data;
        // Goes by data.length rather than size. NaN and -0.0 fail the < 0 test and are kept.
        for (int i = 0; i < data.length; i++) {
            if (data[i] < 0) {
                data[i] = 0;
            }
        }
    }

    /**
     * Transpose 2D tensor: (M, N) → (N, M)
     */
    public static Tensor transpose2d(Tensor tensor) {
        int M = tensor.shape[0],
            N = tensor.shape[1];

        Tensor result = new Tensor(new int[]{N, M});
        float[] in_data = tensor.data;
        float[] out_data = result.data;

        // Transpose: out[j][i] = in[i][j]
        for (int i = 0; i < M; i++) {
            for (int j = 0; j < N; j++) {
                int in_idx = i * N + j;
                // For a 2x3 input, element (1,2) moves from 1*3+2 = 5 to 2*2+1 = 5.
                int out_idx = j * M + i;
                out_data[out_idx] = in_data[in_idx];
            }
        }

        return result;
    }

    /**
     * Permute 3D tensor: (M, N, P) → (P, N, M)
     */
    public static Tensor permute3d(Tensor tensor) {
        int M = tensor.shape[0],
            N = tensor.shape[1],
            P = tensor.shape[2];

        // Implements: out[p][n][m] = in[m][n][p]
        // which converts (M, N, P) -> (P, N, M)

        Tensor result = new Tensor(new int[]{P, N, M});
        float[] in_data = tensor.data;
        float[] out_data = result.data;

        // Permute: transpose dimensions 0 and 2
        for (int m = 0; m < M; m++) {
            for (int n = 0; n < N; n++) {
                for (int p = 0; p < P; p++) {
                    int in_idx = m * N * P + n * P + p;
                    // For shape (2,3,4), input (0,1,2) at index 6 goes to output (2,1,0) at index
                    // 2*6+1*2+0 = 14.
                    int out_idx = p * N * M + n * M + m;
                    out_data[out_idx] = in_data[in_idx];
                }
            }
        }

        return result;
    }

    // ======================== Math Utilities ========================

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        // Math.hypot avoids the overflow or underflow that squaring dx and dy directly can cause.
        return (float) Math.hypot(dx, dy);
    }

    public static float lerp(float start, float end, float amount) {
        // Returns start exactly at amount 0 and end exactly at 1. Amount is not clamped, so values
        // outside [0,1] extrapolate.
        return start * (1 - amount) + end * amount;
    }

    /**
     * Assumes min <= max. Otherwise a value below min returns min even when that exceeds max.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
