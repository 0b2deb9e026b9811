/*
 * Finds the launcher activity through the package manager and runs it through its lifecycle with
 * Robolectric. It waits for the activity's server calls with settle, then walks the visible view
 * tree and prints its text. Last, it renders the window offscreen to a PNG at a fixed phone-sized
 * resolution.
 */
package com.bravatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: opens the manifest's launcher activity as Android does, against the
 * stand-in shop server, lets its calls finish, prints the text the first screen shows and writes a
 * screenshot to target/start-screen.png. Not one of the tests (run it with -Dtest=StartApp).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestCase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Stand-in shop server on " + server.url() + ", launching " + launch.getComponent().getClassName());
        // The class is loaded by name, so the run follows whichever activity the manifest marks as
        // launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, handing
        // it the launch intent as a real start would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        settle();
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("--- " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // The tree is measured and laid out at exactly 1080 by 1920, the same size as the bitmap,
        // so every view has its position before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so a quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden panels
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
