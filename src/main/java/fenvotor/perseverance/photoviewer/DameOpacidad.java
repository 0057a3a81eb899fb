/*
 * Scales a color's alpha by a percentage.
 */
package fenvotor.perseverance.photoviewer;

import android.graphics.Color;

class DameOpacidad {

    /**
     * Opacity 25 on opaque white gives alpha round(255 × 0.25) = 64, and the RGB values stay the
     * same.
     */
    public int set(int original, int opacity){//de 0 a 100
        if(opacity==100)return original;
        float backAlpha = Color.alpha(original);
        float targetAlpha=(float)opacity/100;
        return Color.argb(Math.round(backAlpha*targetAlpha), Color.red(original), Color.green(original), Color.blue(original));
    }
}
