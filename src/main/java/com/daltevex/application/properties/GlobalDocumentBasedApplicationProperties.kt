package com.daltevex.application.properties

/**
 * The properties that the whole application shares.
 */
class GlobalDocumentBasedApplicationProperties : DocumentBasedApplicationProperties
