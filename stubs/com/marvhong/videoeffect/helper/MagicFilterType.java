/*
 * Replacement for the videoeffect library's filter list (not served): the video filters the app
 * offers, NONE first.
 */
package com.marvhong.videoeffect.helper;

public enum MagicFilterType {
    NONE,
    INVERT,
    SEPIA,
    BLACKANDWHITE,
    TEMPERATURE,
    OVERLAY,
    BARRELBLUR,
    POSTERIZE,
    CONTRAST,
    GAMMA,
    HUE,
    CROSSPROCESS,
    GRAYSCALE,
    CGACOLORSPACE
}
