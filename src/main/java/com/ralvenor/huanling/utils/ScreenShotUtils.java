/*
 * An empty utility class that declares no fields or methods.
 */
package com.ralvenor.huanling.utils;

public class ScreenShotUtils {

}
