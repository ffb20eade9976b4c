package com.garterel.reprlib

/**
 * Developer-readable text for log messages.
 */
object Repr {

    /**
     * A string is quoted, so "bbs" gives 'bbs'; anything else is its toString().
     */
    fun repr(value: Any?): String = if (value is String) "'" + value.replace("'", "\\'") + "'" else value.toString()

    /**
     * A count with its noun inflected: "1 try", "2 tries", "50 results".
     */
    fun repr(count: Number, noun: String): String = "$count " + when {
        count.toLong() == 1L -> noun
        noun.endsWith("y") && noun.dropLast(1).lastOrNull() !in listOf('a', 'e', 'i', 'o', 'u') -> noun.dropLast(1) + "ies"
        else -> noun + "s"
    }
}
