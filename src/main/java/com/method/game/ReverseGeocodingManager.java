/*
 * stop does nothing, so callers may call it at any time.
 */
package com.method.game;

/**
 * Turns a location into an address. Nothing in the game starts one yet; AppActivity only stops it.
 */
public class ReverseGeocodingManager {
    public void stop() {
    }
}
