package com.zenvalin.magazine.utils.events;

/**
 * Posted when the bundle has been downloaded to the cache file.
 */
public class DownloadBundleCompleteEvent {
}
