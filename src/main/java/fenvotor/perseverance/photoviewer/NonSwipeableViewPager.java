package fenvotor.perseverance.photoviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages when swiped, but leaves the drag to the photo while the photo shown is
 * zoomed in, so that the drag pans it.
 */
public class NonSwipeableViewPager extends ViewPager {
    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !zoom() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !zoom() && super.onTouchEvent(ev);
    }

    /** A page can only be left unzoomed, so a zoomed photo among the pages is the one shown. */
    private boolean zoom() {
        for (int i = 0; i < getChildCount(); i++) {
            View imagen = getChildAt(i).findViewById(R.id.imagen);
            if (imagen instanceof ZoomableImageView && ((ZoomableImageView) imagen).isZoomed()) return true;
        }
        return false;
    }
}
