/*
 * Wraps a java.io.File for the framework's open and save calls.
 */
package com.daltevex.common.file

import java.io.File

class CPFile(val file: File)
