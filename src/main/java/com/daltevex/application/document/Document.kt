/*
 * Common type of every document the framework shows.
 */
package com.daltevex.application.document

interface Document {
    val documentState: DocumentState?
}
