/*
 * Polynomial whose sums are coefficient-wise XOR and whose products and evaluation go through
 * field.multiply. The constructor drops leading zeros, and isZero, degree and addOrSubtract rely
 * on that. A zero operand makes addOrSubtract return the other operand itself.
 */
package polynomial;

import ecc.GaloisField;

/** A polynomial over a GaloisField; coefficients run from the highest power down, without leading zeros. */
public final class FieldPolynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public FieldPolynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        // Keeps at least the last entry: {0,0,3,5} becomes {3,5}, and {0,0} becomes {0}. An array
        // without leading zeros is kept uncopied and must hold at least one entry.
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        if (first == 0) {
            this.coefficients = coefficients;
        } else {
            this.coefficients = new int[coefficients.length - first];
            System.arraycopy(coefficients, first, this.coefficients, 0, this.coefficients.length);
        }
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        return coefficients[0] == 0;
    }

    public int getCoefficient(int degree) {
        // Indexes from the end: for {3,5}, degree 0 gives 5 and degree 1 gives 3.
        return coefficients[coefficients.length - 1 - degree];
    }

    public int evaluateAt(int a) {
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            // Horner's rule: for {3,5} the result is field.multiply(a, 3) XOR 5.
            result = field.multiply(a, result) ^ coefficients[i];
        }
        return result;
    }

    public FieldPolynomial addOrSubtract(FieldPolynomial other) {
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] longer = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
        int[] shorter = longer == coefficients ? other.coefficients : coefficients;
        int[] sum = longer.clone();
        // Aligns lower powers at the tail: {1,2,3} plus {4,5} gives {1,2^4,3^5}; equal leading
        // terms cancel and the constructor trims them.
        int offset = longer.length - shorter.length;
        for (int i = 0; i < shorter.length; i++) {
            sum[offset + i] ^= shorter[i];
        }
        return new FieldPolynomial(field, sum);
    }

    public FieldPolynomial multiplyScalar(int scalar) {
        if (scalar == 0) {
            return field.zero;
        }
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new FieldPolynomial(field, product);
    }
}
