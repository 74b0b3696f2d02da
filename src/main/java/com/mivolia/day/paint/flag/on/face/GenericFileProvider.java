/*
 * Subclasses the support-library FileProvider without adding or overriding any behavior.
 */
package com.mivolia.day.paint.flag.on.face;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
