/*
 * Empty common supertype for the event classes that extend it; it holds no state.
 */
package com.prirenia.mobile.data.base;

public class BaseEvent {
}
