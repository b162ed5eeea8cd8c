/*
 * Starting from the launch intent, each activity is built and set up in turn. A screen with a skip
 * view is skipped by a click, and the loop stops at MainActivity. The home tab is then laid out at
 * 720x1280, drawn into a bitmap and saved as a PNG.
 */
package com.dravelor.xiaqihui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dravelor.xiaqihui.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric, the app's host here, starts the launcher activity that
 * the manifest names against the backend stand-in, follows each screen the app opens until
 * MainActivity shows its home tab, and writes a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // A screen without a skip view has to start the next activity on its own; otherwise
        // nextStarted times out.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("started " + activity.getClass().getSimpleName());
            if (activity instanceof MainActivity) {
                break;
            }
            if (activity.findViewById(R.id.tv_skip) != null) {
                // Runs one looper round before the tap, so that anything the screen posted on
                // start has run.
                waitFor(() -> true);
                activity.findViewById(R.id.tv_skip).performClick();
            }
            intent = nextStarted();
        }
        Activity main = activity;
        // The home list gets its adapter only after its reply is handled, and the extra round
        // after it lets pending posts land before drawing.
        waitFor(() -> ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.service_recyclerview)).getAdapter() != null);
        waitFor(() -> true);

        View decor = main.getWindow().getDecorView();
        // Measuring and laying out at exactly 720x1280 gives every view a size, so the drawing
        // fills a bitmap of the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        assertEquals(MainActivity.class, main.getClass());
    }
}
