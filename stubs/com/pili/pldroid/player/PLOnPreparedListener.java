// Stand-in for com.pili.pldroid.player.PLOnPreparedListener (PLDroidPlayer, not served by any registry):
// told when the video is ready to play, with the milliseconds preparing took.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
