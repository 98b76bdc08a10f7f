// Stand-in for the NiftyDialogEffects animation names: the ones the app picks from (not animated here).
package com.gitonway.lee.niftymodaldialogeffects.lib;

public enum Effectstype {
    Fadein,
    Slideleft,
    Slidetop,
    SlideBottom,
    Slideright,
    Fall,
    Newspager,
    Fliph,
    Flipv,
    RotateBottom,
    RotateLeft,
    Slit,
    Shake,
    Sidefill
}
