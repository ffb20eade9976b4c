/*
 * Immutable event holding the type from its event definition and the message it was created with.
 */
package com.garterel.exuno.result;

public class ExUnoEvent {

    private final String type;
    private final String message;

    public ExUnoEvent(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
