// Stand-in for com.pili.pldroid.player.PLOnCompletionListener (PLDroidPlayer, not served by any registry):
// told when PLVideoTextureView has played its video to the end.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
