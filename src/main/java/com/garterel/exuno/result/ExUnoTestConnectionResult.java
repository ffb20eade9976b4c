/*
 * Gathers connection-test outcomes in two lists, critical and non-critical, in the order they are
 * added. passed() looks only at the critical list: it is true when none of its results failed. So
 * an empty critical list passes, and a failed non-critical result never changes the outcome.
 */
package com.garterel.exuno.result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExUnoTestConnectionResult implements ITestConnectionResult {

    private final List<ITestResult> criticalResults = new ArrayList<>();
    private final List<ITestResult> nonCriticalResults = new ArrayList<>();

    public void addCriticalResults(Collection<? extends ITestResult> results) {
        criticalResults.addAll(results);
    }

    public void addCriticalResult(ITestResult result) {
        criticalResults.add(result);
    }

    public void addNonCriticalResult(ITestResult result) {
        nonCriticalResults.add(result);
    }

    @Override
    public boolean passed() {
        return criticalResults.stream().noneMatch(ITestResult::failed);
    }

    @Override
    public List<ITestResult> getCriticalResults() {
        return criticalResults;
    }

    @Override
    public List<ITestResult> getNonCriticalResults() {
        return nonCriticalResults;
    }
}
