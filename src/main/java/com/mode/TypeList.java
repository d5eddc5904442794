/*
 * Declares no fields or methods.
 */
package com.mode;

public class TypeList {
}
