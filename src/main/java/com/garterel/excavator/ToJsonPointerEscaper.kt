package com.garterel.excavator

/**
 * Encodes a segment of a JSON pointer and also escapes special characters.
 */
internal object ToJsonPointerEscaper: (String) -> String {

    /**
     * Escape "~" before "/" so the "~1" output isn't re-escaped; "a/b~c" becomes "a~1b~0c".
     */
    override fun invoke(component: String): String =
        component.replace("~", "~0").replace("/", "~1")
}
