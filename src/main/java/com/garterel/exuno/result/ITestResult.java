/*
 * Describes one test outcome: its type, its message and whether it failed.
 */
package com.garterel.exuno.result;

public interface ITestResult {

    String getType();

    String getMessage();

    boolean failed();
}
