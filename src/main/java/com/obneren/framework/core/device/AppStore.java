/*
 * The app stores that an installation can be attributed to.
 */
package com.obneren.framework.core.device;

public enum AppStore {
    AmazonAppStore,
    GooglePlayStore,
    Unknown;

    private AppStore() {
    }
}
