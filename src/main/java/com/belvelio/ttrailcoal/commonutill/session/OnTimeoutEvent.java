package com.belvelio.ttrailcoal.commonutill.session;

/**
 * <h1>OnTimeoutEvent</h1>
 * Using a single event bus event for all timeout scenarios only if different types
 * of events require different reactions.
 * You may otherwise dispatch different events types or add extra information such as
 * the root cause for the timeout.
 */

public class OnTimeoutEvent {
}
