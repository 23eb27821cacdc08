package com.zenvalin.magazine.utils.events;

/**
 * Posted when the issue list has been loaded.
 */
public class IssueCollectionLoadedEvent {
}
