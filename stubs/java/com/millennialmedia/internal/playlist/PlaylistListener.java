// Stand-in for the ad SDK's playlist listener: one result per request.
package com.millennialmedia.internal.playlist;

import com.millennialmedia.internal.AdPlaylist;

interface PlaylistListener {
    void onPlaylistLoaded(AdPlaylist playlist);

    void onLoadFailed(Throwable exception);
}
