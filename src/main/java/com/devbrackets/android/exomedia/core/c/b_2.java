/*
 * Holds three ints and an ab.b_2 reference, each assigned once by the sole constructor and exposed
 * as public final fields.
 */
package com.devbrackets.android.exomedia.core.c;

import com.google.android.a.ab;

public class b_2 {
    public final int a;
    public final int b;
    public final int c;
    public final ab.b_2 d;

    public b_2(int a, int b, int c, ab.b_2 d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
