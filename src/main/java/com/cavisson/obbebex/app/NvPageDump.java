/*
 * Renders an activity's whole window into an ARGB bitmap and, if asked, covers each blacked-out
 * view with a black rectangle. It then writes the result as a PNG, a lossless format for which the
 * quality argument has no effect. The view ids come from the monitor's shared blackout set.
 */
package com.cavisson.obbebex.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.obbebex.api.rum.ObbeBex;

import java.io.FileOutputStream;

public class NvPageDump {
    private static final String TAG = "NvPageDump";

    // Writes the activity's window as a PNG at path, painting black over blacked-out views
    public void savePageDump(Activity activity, String path, boolean blackout) {
        if (ObbeBex.logLevel >= 4)
            Log.d(TAG, "savePageDump called");

        // The file is opened before drawing, so a later failure can leave an empty or partial file
        // at path.
        try (FileOutputStream out = new FileOutputStream(path)) {
            View root = activity.getWindow().getDecorView();
            // createBitmap throws when the window has zero width or height, as before layout; the
            // catch below logs this and writes nothing.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            if (blackout) {
                // Ids not found in this window are skipped, so the set may hold ids from other
                // activities.
                for (int id : NvCapture.getActivityMonitor().blackoutList) {
                    View view = root.findViewById(id);
                    if (view == null)
                        continue;
                    int[] pos = new int[2];
                    // Window coordinates match the bitmap's space because the bitmap is the decor
                    // view. A 100×100 view at (0, 63) is covered by the rect (0, 63)–(100, 163).
                    view.getLocationInWindow(pos);
                    canvas.drawRect(new Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight()), paint);
                }
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ex) {
            if (ObbeBex.logLevel >= 1)
                Log.e(TAG, "Exception occurred: " + ex);
        }
    }
}
