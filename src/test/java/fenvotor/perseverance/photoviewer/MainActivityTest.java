package fenvotor.perseverance.photoviewer;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void dayListShowsTheServersDaysForPerseverance() throws Exception {
        MainActivity activity = launch();
        RecyclerView rv = activity.findViewById(R.id.rv);

        assertEquals("Photo Viewer", ((TextView) activity.findViewById(R.id.titulo)).getText().toString());
        Spinner rover = activity.findViewById(R.id.rover);
        assertEquals(View.VISIBLE, rover.getVisibility());
        assertEquals("Perseverance", rover.getSelectedItem());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("370", ((TextView) in(rv, 0, R.id.tv_sol)).getText().toString());
        assertEquals("3", ((TextView) in(rv, 0, R.id.tv_numero)).getText().toString());
        assertEquals("2022-03-05", ((TextView) in(rv, 0, R.id.tv_dia)).getText().toString());
        final ImageView thumbnail = in(rv, 0, R.id.imagendia);
        waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(new DameWH().getWidth(activity), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());
    }
}
