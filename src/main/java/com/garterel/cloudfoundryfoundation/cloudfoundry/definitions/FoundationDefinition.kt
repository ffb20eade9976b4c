/*
 * Declares the top-level foundation resource, with only a key and display name and no metadata or
 * metrics.
 */
package com.garterel.cloudfoundryfoundation.cloudfoundry.definitions

import com.garterel.exuno.definition.ResourceDefinition

object FoundationDefinition : IResourceDefinitionHolder {
    override val DEFINITION = ResourceDefinition(
            "foundation",
            "Foundation"
    )
}
