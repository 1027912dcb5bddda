/*
 * Hands out the app's three text faces, each built by Typeface.create from a system family name
 * and a style, so every screen uses the same look.
 */
package com.nornefen.passenger.reusables;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text faces: the system sans-serif regular, light and bold (no font files are bundled).
 */
public class LoadFonts {
    public static Typeface mregular(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface mlight(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface mbold(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }
}
