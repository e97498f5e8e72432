package com.welbelix.fusionsdk.inf;

/**
 * Marks the helper that takes the game activity's events.
 */
public interface IFusionActivitySDK {
}
