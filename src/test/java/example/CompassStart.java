/*
 * launch resolves the launcher activity through the package manager and builds it with
 * Robolectric. It then takes the intent that activity started and builds MainActivity from it, so
 * the app's own hand-off decides what MainActivity receives. turn pushes later readings through
 * the sensor shadow. The other tests call launch and turn as helpers, while start runs on its own
 * to print the screen and write target/compass-start.png. The sensor is added before any activity
 * is built, and launch(null) leaves it out, which is how the tests reach the not-supported dialog.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.compass.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start: plays the Android host's part under Robolectric and no more. It starts the app from
 * its launcher entry as a phone does, gives the phone an orientation sensor and its reading when
 * -Dheading is set, then prints what the screen shows and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassStart {

    /** Starts the app from its launcher entry; a heading gives the phone a sensor with that reading. */
    public static MainActivity launch(Float heading) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        if (heading != null) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        }
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // Takes the first match; get(0) throws IndexOutOfBoundsException if the manifest declares
        // no launcher entry.
        ActivityInfo entry = application.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setClassName(entry.packageName, entry.name);
        // targetActivity is read because the launcher entry is an activity-alias. For a plain
        // activity it would be null, and Class.forName would throw.
        Class<? extends Activity> splash = Class.forName(entry.targetActivity).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(splash, launcher).setup().get();
        // MainActivity is built from the intent the splash started, not from a new one, so any
        // extras it set are kept. Nothing checks that this intent names MainActivity.
        Intent next = shadowOf(started).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The reading is sent only after MainActivity is set up, because
        // sendSensorEventToListeners reaches only listeners already registered.
        if (heading != null) {
            turn(heading);
        }
        // Drains posted main-thread work, such as ad-load answers, before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Sends the orientation sensor's reading of the heading. */
    public static void turn(float heading) {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees; the other two axes are sent
        // as 0.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {heading, 0f, 0f})
                .setTimestamp(System.nanoTime())
                .build());
    }

    @Test
    public void start() throws Exception {
        // An unset or empty -Dheading means no sensor. A non-numeric value makes Float.valueOf
        // throw NumberFormatException.
        String heading = System.getProperty("heading");
        MainActivity main = launch(heading == null || heading.isEmpty() ? null : Float.valueOf(heading));
        System.out.println("Launched: " + main.getComponentName().getClassName());
        System.out.println("Heading: " + main.degreeText.getText());
        System.out.println("Direction: " + main.directionText.getText());
        System.out.println("Ad slot native_main_top: " + slot(main.adLayout));
        // A dismissed dialog is still returned by ShadowDialog, so it is drawn only while it is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            StringBuilder texts = new StringBuilder();
            collectTexts(dialogView, texts);
            System.out.println("Dialog:" + texts);
        }
        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes the bitmap hold real pixels; the decor view is drawn at its
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogView != null) {
            // A black wash at alpha 150 of 255 dims the screen, and the dialog is then drawn
            // centred. For example, a 1080 px screen and an 800 px dialog give an x offset of
            // (1080 - 800) / 2 = 140.
            canvas.drawColor(Color.argb(150, 0, 0, 0));
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The target folder must already exist; otherwise FileOutputStream throws
        // FileNotFoundException.
        File file = new File("target", "compass-start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static String slot(ViewGroup container) {
        // Reports the class of the first child only, or "empty" when the container has no
        // children.
        return container.getChildCount() > 0 ? "holds " + container.getChildAt(0).getClass().getSimpleName() : "empty";
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Walks depth-first in child order. Buttons are TextViews too, so their labels are
        // collected. isShown also skips views whose ancestors are hidden.
        if (view instanceof TextView && view.isShown()) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
