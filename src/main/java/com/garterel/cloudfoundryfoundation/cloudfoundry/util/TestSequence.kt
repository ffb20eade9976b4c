package com.garterel.cloudfoundryfoundation.cloudfoundry.util

import com.garterel.exuno.result.ITestResult

/**
 * A convenience function that runs tests until one fails.
 *
 * Each function will be lazily executed in order, where the result of that execution is added to the list.
 * The list will be returned once an [ITestResult] is considered a failure [ITestResult.failed] or when there are
 * no more tests to run.
 *
 * Examples
 *
 * ```
 * testSequence(
 *  { test1() },
 *  { test2() },
 *  { test3() }
 * )
 * ```
 *
 * @param tests The tests to run.
 */
fun testSequence(vararg tests: () -> ITestResult): List<ITestResult> {
    val results = mutableListOf<ITestResult>()

    for (test: () -> ITestResult in tests) {
        val result = test.invoke()
        results.add(result)
        // The failing result is kept as the last element; later tests are never invoked.
        if (result.failed()) return results
    }

    // Reached only if nothing failed; no tests gives an empty list.
    return results
}
