package com.lanvolix.kryten.model.module

/**
 * Declared on the nullable type, so it can be called without a prior null check.
 */
fun GenericModule.Markdown?.isEmptyMarkdown(): Boolean {
    // This function returns true if 'this' is null or 'markdown' is null or 'markdown' is empty
    return this?.markdown.isNullOrEmpty()
}
