package fenvotor.perseverance.photoviewer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * "Cube in" transition: each page turns about its edge nearest the centre, up to 90 degrees when
 * it is a whole page away.
 */
public class Zcubein implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position > 0 ? 0 : page.getWidth());
        page.setPivotY(0);
        page.setRotationY(-90f * position);
    }
}
