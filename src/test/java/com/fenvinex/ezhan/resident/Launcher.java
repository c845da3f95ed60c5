package com.fenvinex.ezhan.resident;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * Starts the app for a person, outside the pass/fail run: the backend stand-in on the configured port, then the
 * launcher activity as Android would start it. Prints the visible texts and writes a screenshot.
 *
 * mvn -q test -Dtest=Launcher [-Dlauncher.type=phoneEditText=13800000001,...] [-Dlauncher.click=loginButton,...]
 *     [-Dlauncher.qualifiers=w411dp-h891dp-xxhdpi] [-Dlauncher.out=target/launcher/screenshot.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("launcher.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        BackendServer server = new BackendServer().start(app.getResources().getInteger(R.integer.application_cloud_port));
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("launching " + cls.getName() + " (application " + app.getClass().getName() + ")");
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            settle();
            for (String pair : System.getProperty("launcher.type", "").split(",")) {
                if (pair.contains("=")) {
                    String[] kv = pair.split("=", 2);
                    View view = find(current(controller), kv[0]);
                    System.out.println("type @id/" + kv[0] + " <- " + (view instanceof EditText));
                    if (view instanceof EditText) {
                        ((EditText) view).setText(kv[1]);
                    }
                }
            }
            for (String name : System.getProperty("launcher.click", "").split(",")) {
                if (!name.isEmpty()) {
                    View view = find(current(controller), name);
                    System.out.println("click @id/" + name + " -> " + (view != null && view.performClick()));
                    settle();
                }
            }
            Activity shown = current(controller);
            System.out.println("shown: " + shown.getClass().getName());
            System.out.println("visible text views:");
            View root = shown.getWindow().getDecorView();
            print(root);
            File out = new File(System.getProperty("launcher.out", "target/launcher/screenshot.png"));
            out.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + out);
        } finally {
            server.stop();
        }
    }

    /** The activity on top: the one the last started intent opened, if any, else the launched one. */
    private static Activity current(ActivityController<? extends Activity> controller) throws InterruptedException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity activity = controller.get();
        while (next != null && next.getComponent() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                System.out.println("started " + cls.getName());
                settle();
            } catch (ClassNotFoundException e) {
                break;
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        return activity;
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? "@" + safeName(view) : "";
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "?";
        }
    }
}
