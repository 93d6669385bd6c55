/*
 * Computes the discrete Fourier transform of a Complex array. It splits the input into even and
 * odd samples, transforms each half recursively, and combines the two with twiddle factors into a
 * new array.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.fft;

/**
 * 快速傅里叶变换 (基2 Cooley-Tukey, 递归), 点数必须是 2 的幂
 */
public class FFT {

    public static Complex[] fft(Complex[] x) {
        int n = x.length;
        if (n == 1) {
            return new Complex[]{x[0]};
        }
        // This check runs at every level of the recursion, so an odd length anywhere throws. For
        // example, 6 splits to 3 and fails, while 8 reaches 1.
        if (n % 2 != 0) {
            throw new IllegalArgumentException("n is not a power of 2");
        }
        // 偶数点、奇数点分别变换
        Complex[] half = new Complex[n / 2];
        for (int k = 0; k < n / 2; k++) {
            half[k] = x[2 * k];
        }
        Complex[] even = fft(half);
        for (int k = 0; k < n / 2; k++) {
            // The half array is refilled with the odd samples. even is not disturbed because fft
            // always returns a newly built array rather than its input.
            half[k] = x[2 * k + 1];
        }
        Complex[] odd = fft(half);

        // 合并: y[k] = even[k] + w^k * odd[k], y[k + n/2] = even[k] - w^k * odd[k], w = e^(-2πi/n)
        Complex[] y = new Complex[n];
        for (int k = 0; k < n / 2; k++) {
            // For n = 4 and k = 1 the angle is -π/2, so w = (0, -1) and t is odd[1] rotated by -90
            // degrees.
            double angle = -2 * k * Math.PI / n;
            double wr = Math.cos(angle);
            double wi = Math.sin(angle);
            double tr = wr * odd[k].re() - wi * odd[k].im();
            double ti = wr * odd[k].im() + wi * odd[k].re();
            y[k] = new Complex(even[k].re() + tr, even[k].im() + ti);
            y[k + n / 2] = new Complex(even[k].re() - tr, even[k].im() - ti);
        }
        return y;
    }
}
