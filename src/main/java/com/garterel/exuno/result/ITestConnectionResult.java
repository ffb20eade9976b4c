package com.garterel.exuno.result;

import java.util.List;

public interface ITestConnectionResult {

    /**
     * True when no critical result failed.
     */
    boolean passed();

    List<ITestResult> getCriticalResults();

    List<ITestResult> getNonCriticalResults();
}
