/*
 * Forwards listener events to a PlaylistCallback: loaded playlists go to onPlaylistReady and load
 * failures go unchanged to onError.
 */
package com.millennialmedia.internal.playlist;

import com.millennialmedia.internal.AdPlaylist;

final class PlaylistCallbackAdapter implements PlaylistListener {
    final PlaylistCallback callback;

    PlaylistCallbackAdapter(PlaylistCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPlaylistLoaded(AdPlaylist playlist) {
        // A null playlist is turned into an error, so onPlaylistReady is never called with null
        // from here.
        if(playlist != null) {
            callback.onPlaylistReady(playlist);
        } else {
            callback.onError(new RuntimeException("Playlist provided by adapter is null"));
        }
    }

    @Override
    public void onLoadFailed(Throwable exception) {
        callback.onError(exception);
    }
}
