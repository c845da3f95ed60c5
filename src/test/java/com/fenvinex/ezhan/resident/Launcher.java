/*
 * Starts the app so a person can look at it, with no pass or fail. It starts a local BackendServer
 * on the port from R.integer.application_cloud_port, then the activity named by the package's
 * launch intent. Steps from launcher.do run in order against whatever screen is on top. current
 * replays each activity the app has asked to start, keeping its own stack and map of controllers,
 * and settle runs the main looper between steps. At the end it prints the visible texts of the top
 * activity and any showing dialog, and draws both into a PNG.
 */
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
 * mvn -q test -Dtest=Launcher [-Dlauncher.do=loginButton,phoneEditText=13800000001,...] (in order: an id name
 *     clicks that view, id=text types into it) [-Dlauncher.qualifiers=w411dp-h891dp-xxhdpi]
 *     [-Dlauncher.out=target/launcher/screenshot.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // An empty launcher.qualifiers keeps Robolectric's default device configuration.
        String qualifiers = System.getProperty("launcher.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own integer resource rather than being a free port.
        BackendServer server = new BackendServer().start(app.getResources().getInteger(R.integer.application_cloud_port));
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launch intent's component names the activity class, and asSubclass checks that
            // it is an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("launching " + cls.getName() + " (application " + app.getClass().getName() + ")");
            // setup takes the activity through create, start, resume and visible, as Android does
            // when it starts one.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            settle();
            // An empty property splits into one empty step, which the checks below skip.
            for (String step : System.getProperty("launcher.do", "").split(",")) {
                // For "phoneEditText=13800000001" the id name is the part before the first "=";
                // current is called first so each step acts on the activity now on top.
                View view = step.isEmpty() ? null : find(current(controller), step.split("=", 2)[0]);
                if (step.contains("=")) {
                    // The printed boolean shows whether the id found an EditText; any other view,
                    // or none, gets no text.
                    System.out.println("type @id/" + step + " -> " + (view instanceof EditText));
                    if (view instanceof EditText) {
                        ((EditText) view).setText(step.split("=", 2)[1]);
                    }
                } else if (!step.isEmpty()) {
                    // performClick runs only when the view was found; the line shows false for a
                    // missing id or for a view with no click listener.
                    System.out.println("click @id/" + step + " -> " + (view != null && view.performClick()));
                    // Typing does not settle but each click does, so activities and dialogs that a
                    // click opens are up before the next step.
                    settle();
                }
            }
            Activity shown = current(controller);
            System.out.println("shown: " + shown.getClass().getName());
            System.out.println("visible text views:");
            View root = shown.getWindow().getDecorView();
            print(root);
            View dialog = dialogView();
            if (dialog != null) {
                System.out.println("dialog:");
                print(dialog);
            }
            File out = new File(System.getProperty("launcher.out", "target/launcher/screenshot.png"));
            out.getParentFile().mkdirs();
            // Math.max(1, ...) stops createBitmap from getting a zero size, which it rejects, when
            // the decor view was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                // The dialog is drawn centred over the activity; for a 480 by 800 root and a 400
                // by 300 dialog the canvas moves by 40 and 250.
                canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
            }
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + out);
        } finally {
            // The server is stopped even when launching or a step throws.
            server.stop();
        }
    }

    /** The activities started, the one on top last. */
    private static final java.util.List<Activity> stack = new java.util.ArrayList<>();
    /**
     * Maps each activity class to its latest controller, so a second start of the same class can
     * be delivered as a new intent.
     */
    private static final java.util.Map<Class<?>, ActivityController<? extends Activity>> started = new java.util.HashMap<>();

    /** The activity on top, after starting those the app has asked for since. */
    private static Activity current(ActivityController<? extends Activity> controller) throws InterruptedException {
        // Robolectric queues the intents the app passes to startActivity, and peeking leaves each
        // one there until it is handled.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (stack.isEmpty()) {
            // The first call seeds the stack with the launcher activity, which was built outside
            // this method.
            stack.add(controller.get());
        }
        Activity activity = controller.get();
        while (next != null && next.getComponent() != null) {
            // The intent is taken off the queue before it is handled, so it is not replayed; the
            // loop then peeks at whatever the new activity started.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> running = started.get(cls);
                // A class whose last instance is finishing is started afresh.
                if (running != null && !running.get().isFinishing()) {
                    // An activity that is already running takes the intent as Android gives it to a single-task one,
                    // and the activities above it close.
                    int at = stack.indexOf(running.get());
                    // For a stack A, B, C where A receives the intent, B and C are finished and A
                    // gets it through newIntent; the finished ones stay in the list.
                    for (Activity above : stack.subList(at + 1, stack.size())) {
                        above.finish();
                    }
                    activity = running.newIntent(next).get();
                    System.out.println("new intent to " + cls.getName());
                } else {
                    running = Robolectric.buildActivity(cls, next).setup();
                    started.put(cls, running);
                    activity = running.get();
                    stack.add(activity);
                    System.out.println("started " + cls.getName());
                }
                settle();
            } catch (ClassNotFoundException e) {
                // An intent naming a class that is not on the classpath ends the replay, after it
                // has been taken off the queue.
                break;
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        // The last activity in the stack that is not finishing is the one on top, so finishing one
        // falls back to the one below it.
        for (Activity a : stack) {
            if (!a.isFinishing()) {
                activity = a;
            }
        }
        return activity;
    }

    /** A view of the shown dialog, if any, else of the activity. */
    private static View find(Activity activity, String idName) {
        // getIdentifier returns 0 for an unknown id name, and then both branches below give null.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View dialog = dialogView();
        View view = id == 0 || dialog == null ? null : dialog.findViewById(id);
        // A match in the showing dialog wins; only when there is none is the activity's window
        // searched.
        return id == 0 || view != null ? view : activity.getWindow().getDecorView().findViewById(id);
    }

    private static View dialogView() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** Runs the main looper for about four seconds, so that the start screen's wait is over. */
    private static void settle() throws InterruptedException {
        // 80 rounds of 50 ms move the looper's clock 4 seconds ahead, and the 10 ms sleep in each
        // round lets work on other threads move on in real time.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A view with no id (View.NO_ID is -1) prints with no name.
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
            // getResourceEntryName throws a Resources.NotFoundException, which is a
            // RuntimeException, for ids that are not resources, such as those from
            // View.generateViewId.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "?";
        }
    }
}
