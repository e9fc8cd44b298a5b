// Stand-in for com.google.android.a.ab (a shrunk ExoPlayer class, not served under this name by any registry):
// only its nested type ab.b_2 is named, as a field type of exomedia's com.devbrackets.android.exomedia.core.c.b_2;
// no member of it is called.
package com.google.android.a;

public interface ab {
    interface b_2 {
    }
}
