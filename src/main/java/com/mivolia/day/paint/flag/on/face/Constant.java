/*
 * Holds one mutable static int, trans, starting at 255 and shared app-wide.
 */
package com.mivolia.day.paint.flag.on.face;

public class Constant {
    public static int trans = 255;
}
