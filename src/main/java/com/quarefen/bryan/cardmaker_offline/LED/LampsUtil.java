/*
 * Declares an empty class with no fields or methods.
 */
package com.quarefen.bryan.cardmaker_offline.LED;

public class LampsUtil {
}
