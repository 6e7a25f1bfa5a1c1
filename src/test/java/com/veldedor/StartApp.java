package com.veldedor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in, then the app from its launcher screen under
 * Robolectric; prints the screen it reaches and saves a screenshot to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + TestSupport.server().baseUrl());
        Activity screen = TestSupport.launch();
        // Idles the main looper once, so work the launch posted has run before the screen is named
        // and drawn.
        TestSupport.waitFor(() -> true);
        System.out.println("Reached screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no directories, so target/ must already exist in the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
