package com.zenvalin.magazine.utils.events;

/**
 * Posted when the server confirmed the purchases sent to it.
 */
public class PurchaseVerifyCompleteEvent {
}
