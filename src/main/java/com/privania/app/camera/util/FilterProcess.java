/*
 * Declares an empty public class with no fields or methods.
 */
package com.privania.app.camera.util;

public class FilterProcess {
}
