/*
 * Builds runs of spaces for indenting text output.
 */
package com.garterel.exuno.common;

public final class ExUnoIndenter {

    private ExUnoIndenter() {
    }

    /**
     * A negative count is clamped to zero because String.repeat throws on one, so getIndent(-3)
     * gives an empty string.
     */
    public static String getIndent(int spaces) {
        return " ".repeat(Math.max(0, spaces));
    }
}
