package com.garterel.cloudfoundryfoundation.cloudfoundry

import com.garterel.exuno.result.ExUnoResource

/*
  A lambda that sets the name of an ExUnoResource from its job and index. Note that the tile name will be used
  if it exists, but it will otherwise fall back to the job name.
  A 'Clarifier' is appended if one exists for the resource's type in TYPE_CLARIFIER_FOR_JOB,
  so the name is in the form "STRING - INDEX - optional STRING".
*/
internal class BoshMetricNameSetter(private val mutableResource: ExUnoResource, private val job: String): (String) -> Unit
{
    override fun invoke(index: String)
    {
        // Unmapped jobs keep their own name. For example, tile "T" with index "2" gives "T - 2".
        mutableResource.name = mutableListOf(
                TILE_NAME_FOR_JOB.getOrDefault(job, job),
                index
        ).apply {
            // The clarifier is keyed by resource type, not job, and adds " - C".
            TYPE_CLARIFIER_FOR_JOB[mutableResource.type]?.let(::add)
        }
            .joinToString(
                separator = " - "
            )
    }
}
