// Stand-in for com.pili.pldroid.player.PLOnVideoSizeChangedListener (PLDroidPlayer, not served by any
// registry): receives the video's width and height.
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
