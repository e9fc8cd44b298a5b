// Stand-in for com.pili.pldroid.player.PLOnInfoListener (PLDroidPlayer, not served by any registry):
// receives the player's info events (what, extra).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
