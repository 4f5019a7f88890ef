/*
 * IOException carrying an optional underlying cause in its own field, which getCause returns; the
 * message-only constructor leaves it null.
 */
package org.app.io.errors;

import java.io.IOException;

public class WrappedIOException extends IOException{
    private Throwable cause;

    public WrappedIOException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    public WrappedIOException(String message) {
        super(message);
    }

    @Override
    public Throwable getCause()
    {
        return this.cause;
    }
}
