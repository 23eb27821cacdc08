package com.zenvalin.magazine.utils.events;

/**
 * Posted when the reader signed in or out.
 */
public class UserSessionChangedEvent {
}
