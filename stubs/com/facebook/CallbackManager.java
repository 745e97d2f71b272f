/*
 * Stand-in for Facebook's SDK (not part of this repository). The login and the share dialog start an
 * activity for result under their own request code; the activity hands every result here, and the
 * callback registered for that code hears of it: cancelled -> onCancel, OK -> onSuccess with what the
 * result carries, anything else or an OK without what it needs -> onError.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public interface ResultReader<RESULT> {
        RESULT read(Intent data) throws FacebookException;
    }

    private final Map<Integer, Handler<?>> handlers = new HashMap<>();

    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
        handlers.put(requestCode, new Handler<>(callback, reader));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler<?> handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data);
        return true;
    }

    private static class Handler<RESULT> {
        final FacebookCallback<RESULT> callback;
        final ResultReader<RESULT> reader;

        Handler(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void handle(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                callback.onError(new FacebookException("result code " + resultCode));
                return;
            }
            RESULT result;
            try {
                result = reader.read(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }
    }

    /**
     * This stub builds the class itself, whereas in the Facebook SDK CallbackManager is an
     * interface and create() returns an implementation of it.
     */
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
