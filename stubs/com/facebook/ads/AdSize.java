// Stand-in for Facebook Audience Network (an ad service, not rebuilt): the banner sizes asked for.
package com.facebook.ads;

/**
 * The library's AdSize is a class with more sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
