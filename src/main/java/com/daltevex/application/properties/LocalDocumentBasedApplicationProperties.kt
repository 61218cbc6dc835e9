package com.daltevex.application.properties

/**
 * The properties of one window, over the application's global ones.
 */
class LocalDocumentBasedApplicationProperties(val globalProperties: DocumentBasedApplicationProperties) : DocumentBasedApplicationProperties
