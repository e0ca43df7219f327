package com.millennialmedia.internal.playlist;

import com.millennialmedia.internal.AdPlaylist;

/**
 * Callback that receives the result of a playlist request.
 */
public interface PlaylistCallback {
    /**
     * Called when a playlist has been received.
     *
     * @param playlist The received playlist.
     */
    void onPlaylistReady(AdPlaylist playlist);

    /**
     * Called when there was an error getting a playlist.
     *
     * @param throwable The error.
     */
    void onError(Throwable throwable);
}
