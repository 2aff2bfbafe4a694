/*
 * Stand-in for the photo movie library's LutMovieFilter (GL colour lookup tables): each LutType
 * is a colour grade given as saturation, channel scales and channel offsets.
 */
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

public class LutMovieFilter implements IMovieFilter {

    private final LutType lutType;

    public LutMovieFilter(LutType lutType) {
        this.lutType = lutType;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        return IMovieFilter.look(lutType.saturation, lutType.red, lutType.green, lutType.blue,
                lutType.redOffset, lutType.greenOffset, lutType.blueOffset);
    }

    public enum LutType {
        /** Sepia, faded. */
        A(0f, 1f, 0.88f, 0.68f, 30, 18, 5),
        /** Milky blue. */
        B(0.8f, 0.88f, 0.93f, 1f, 20, 28, 45),
        /** Warm and vivid. */
        C(1.25f, 1.08f, 1f, 0.85f, 12, 4, 0),
        /** Contrasty teal. */
        D(1.1f, 1.1f, 1.2f, 1.3f, -30, -20, -20),
        /** Low-contrast mist. */
        E(0.7f, 0.75f, 0.78f, 0.8f, 55, 55, 55);

        final float saturation;
        final float red;
        final float green;
        final float blue;
        final float redOffset;
        final float greenOffset;
        final float blueOffset;

        LutType(float saturation, float red, float green, float blue,
                float redOffset, float greenOffset, float blueOffset) {
            this.saturation = saturation;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.redOffset = redOffset;
            this.greenOffset = greenOffset;
            this.blueOffset = blueOffset;
        }
    }
}
