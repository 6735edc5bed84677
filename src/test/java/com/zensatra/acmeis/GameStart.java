/*
 * Launches the game activity the way its host would and saves a picture of the first screen to
 * target/screen.png. The ad and pay clients are first pointed at a StubServer, on the port in the
 * stubserver.port system property or 0 when it is unset. After the main looper idles, the decor
 * view is drawn into an ARGB bitmap and written as PNG. Native graphics mode makes that drawing
 * produce real pixels. The test asserts nothing.
 */
package com.zensatra.acmeis;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obbedex.services.external.hex.PayApiClient;
import com.zensatra.statistics.ad.JAdManagerHelper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The start (mvn -B test -Pstart): launches the game as its host would and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stubserver.port", 0));
        JAdManagerHelper.getInstance().setBaseUrl(server.url());
        PayApiClient.getInstance().setBaseUrl(server.url());
        // Builds the activity only after both clients have the server's URL, so its startup
        // requests go to that server.
        AcmeisGameActivity game = Robolectric.buildActivity(AcmeisGameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = game.getWindow().getDecorView();
        // The bitmap is the decor view's laid-out size.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
