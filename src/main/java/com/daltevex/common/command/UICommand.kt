/*
 * Marks commands meant for the user interface; it adds no members.
 */
package com.daltevex.common.command

interface UICommand : Command
