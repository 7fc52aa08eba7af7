/*
 * Declares an empty final class with no fields or methods.
 */
package com.telmenex.lordshellnotification.ui;

public final class ViewPagerTransformerZoomOutKt {
}
