package com.bralavik.slsmlyzm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velretia.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part, under Robolectric: starts the stand-in game server, points the SDK at it,
 * launches the game's MainActivity (the manifest's FNCrashCatchApplication runs first) and saves
 * a screenshot of its screen to target/main-activity.png. Run it with `mvn -B -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(0).pointSdk();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("MainActivity started; screenshot in target/main-activity.png");
        } finally {
            server.stop();
        }
    }
}
