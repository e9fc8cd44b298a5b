// Stand-in for com.pili.pldroid.player.PLOnErrorListener (PLDroidPlayer, not served by any registry):
// told the error code when PLVideoTextureView cannot play; returns whether it handled the error.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
