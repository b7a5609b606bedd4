package com.evvolia.vedio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evvolia.vedio.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: launches the LAUNCHER activity against the server stand-in as user 1,
 * prints the texts on the screen and writes target/app-start.png. Not part of the test run
 * (its name matches no test pattern); run it with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + server.baseUrl());
        MainActivity main = start(MainActivity.class, null);
        waitUntil(() -> text(main, R.id.ingnum).length() > 0 && text(main, R.id.num).length() > 0);
        idle(1000);
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        System.out.println(String.join("\n", texts(screen)));
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");
    }
}
