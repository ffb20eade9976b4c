/*
 * Lets any value, null included, call Repr.repr as an extension function, written x.repr().
 */
package com.garterel.kotluno

import com.garterel.reprlib.Repr

fun Any?.repr(): String = Repr.repr(this)
