/*
 * The categories an error definition can carry through the withCategory call on the error
 * definition builders.
 */
package com.garterel.exuno.common;

public enum ExUnoErrorCategory {
    CONFIGURATION, UNDEFINED
}
