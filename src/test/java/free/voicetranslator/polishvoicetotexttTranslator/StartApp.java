/*
 * Boots the app the way its launcher would: the launch intent comes from the package manager, so
 * the activity under test is whichever one the manifest marks as launcher. Before that, the three
 * translator URL properties are pointed at a local TranslationServer. Afterwards the decor view is
 * drawn into a bitmap and saved as PNG, and the visible texts are printed depth first.
 */
package free.voicetranslator.polishvoicetotexttTranslator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import translation.TranslationServer;

/**
 * Starts the app as its launcher would, under Robolectric, with the translation services' stand-in
 * up; saves a picture of the first screen to target/main-screen.png and prints the texts on it.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TranslationServer server = TranslationServer.start();
        // Set before the activity is built, so they are in place from its first lifecycle
        // callback.
        System.setProperty("translator.google.url", server.url());
        System.setProperty("translator.googleapis.url", server.url());
        System.setProperty("translator.mymemory.url", server.url());

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the lifecycle through resume and makes the window visible, so the decor
        // view has been measured; a zero width or height would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/main-screen.png");
        // PNG is lossless, so the quality argument has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Started " + launcher.getSimpleName() + "; picture saved to target/main-screen.png");
        printTexts(screen);
        server.stop();
    }

    private static void printTexts(View view) {
        // A TextView prints its text, and any other visible view prints its content description in
        // brackets; children are visited whether or not the parent printed anything.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null && view.isShown()) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
