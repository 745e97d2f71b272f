/*
 * Stand-in for Facebook's SDK (not part of this repository): an error of a login or a share.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    /**
     * Only a message constructor exists here; the SDK's class also has no-argument and
     * cause-taking constructors.
     */
    public FacebookException(String message) {
        super(message);
    }
}
