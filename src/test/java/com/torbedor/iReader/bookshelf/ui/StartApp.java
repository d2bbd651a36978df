/*
 * Starts StubServer, sets up BookshelfActivity under Robolectric and idles the main looper until
 * the server's replies have changed the screen. It then prints every visible text of the window
 * and draws it into target/start.png. The wait ends 1 s after two things hold: the digest title
 * differs from the one the layout shipped with, and SignController has sign info. Otherwise it
 * ends after 8 s. The print helper walks the view tree depth-first and puts each horizontal
 * LinearLayout on one line.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -q -Dtest=StartApp test), not a test: the server stand-in, then the
 * bookshelf launcher under Robolectric; prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Loads the native graphics on this thread before the image workers decode anything.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        StubServer.ensureStarted();
        ActivityController<BookshelfActivity> controller = Robolectric.buildActivity(BookshelfActivity.class).setup();
        BookshelfActivity activity = controller.get();
        TextView title = (TextView) activity.findViewById(R.id.digest_title);
        // The title as inflated, before any reply; a different text later shows the digest reply
        // has been applied.
        String shipped = title.getText().toString();
        // Lets the server's replies (digests, sign data, reading time, then the images) arrive.
        long end = System.currentTimeMillis() + 8000;
        // Long.MAX_VALUE means "not yet settled", so Math.min keeps only the 8 s deadline until
        // both conditions first hold.
        long settle = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, settle)) {
            // Replies produced on worker threads reach the views only when the main looper runs
            // its queued work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (settle == Long.MAX_VALUE && !shipped.equals(title.getText().toString())
                    && SignController.getInstance().getSignInfo() != null) {
                // Set once only. For example, if both hold at 2.3 s, the loop ends at 3.3 s,
                // leaving time for the images.
                settle = System.currentTimeMillis() + 1000;
            }
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        print(root, out);
        // The heading shows the ireader.server system property, or its default when it is unset.
        System.out.println("---- bookshelf (" + System.getProperty("ireader.server", "http://localhost:8093") + ") ----");
        System.out.print(out);
        // Sized to the laid-out decor view; Bitmap.createBitmap throws if either size is zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        FileOutputStream file = new FileOutputStream("target/start.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, file);
        file.close();
        System.out.println("---- screen written to target/start.png ----");
        // Runs the rest of the lifecycle so the activity is released before the run ends.
        controller.pause().stop().destroy();
    }

    /** One line per text; a horizontal row is one line. */
    private static void print(View v, StringBuilder out) {
        // Anything not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so they print their label here rather than being walked as
        // groups.
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (!text.isEmpty()) {
                out.append(text).append('\n');
            }
        } else if (v instanceof LinearLayout && ((LinearLayout) v).getOrientation() == LinearLayout.HORIZONTAL) {
            // Children of a horizontal row go into their own buffer, one text per line, and are
            // joined below into a single line.
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), row);
            }
            String line = row.toString().trim();
            // Single digits (the reading minutes) join up; other parts are spaced.
            line = line.replaceAll("(?<=\\d)\n(?=\\d)", "").replace('\n', ' ');
            if (!line.isEmpty()) {
                out.append(line).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            // Other groups write straight into out, so a vertical layout gives one line per text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
