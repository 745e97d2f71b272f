/*
 * Stand-in for Facebook's sharing SDK (not part of this repository): the outcome of a share.
 */
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here, with no post id as the SDK's result has.
     */
    class Result {
    }
}
