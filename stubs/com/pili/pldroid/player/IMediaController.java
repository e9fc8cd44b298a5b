// Stand-in for com.pili.pldroid.player.IMediaController (PLDroidPlayer, not served by any registry): the
// controller that PLVideoTextureView.setMediaController() takes; it is handed the player to drive.
package com.pili.pldroid.player;

import android.widget.MediaController;

public interface IMediaController {
    void setMediaPlayer(MediaController.MediaPlayerControl player);
}
