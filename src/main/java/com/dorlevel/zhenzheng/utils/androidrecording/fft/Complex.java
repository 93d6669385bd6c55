/*
 * Holds an immutable complex number as two doubles, read through re() and im(). It has no
 * arithmetic of its own; FFT does that by hand.
 */
package com.dorlevel.zhenzheng.utils.androidrecording.fft;

/**
 * 复数 (不可变)
 */
public class Complex {
    private final double re;// 实部
    private final double im;// 虚部

    public Complex(double real, double imag) {
        re = real;
        im = imag;
    }

    public double re() {
        return re;
    }

    public double im() {
        return im;
    }
}
