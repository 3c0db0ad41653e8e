/*
 * A complex number with public parts; Complex(re) leaves the imaginary part at zero.
 */
package com.telmemex.ilight.model;

public class Complex {
	public double re;
	public double im;

	public Complex() {
	}

	public Complex(double re) {
		this.re = re;
	}
}
