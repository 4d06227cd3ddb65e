/*
 * Runs as a plain Java program. main hands the one test to JUnit, and the Robolectric runner then
 * launches AlarmClockActivity and idles the main looper. The test prints the visible view tree,
 * the options menu, the editor's time-label text and whether alarm 1 is on. The process exits with
 * 0 only if the test passed, and any failure traces are printed first.
 */
package com.melranor;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host: launches AlarmClockActivity, lets its frames run
 * and prints what the screen holds. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Set before JUnit starts the Robolectric runner, which then does not use its
        // pre-instrumented Android jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showMainScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
        // Runs the work the activity posted during setup before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The menu may be null. The check in the loop condition then skips the loop.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        // Reads private fields by reflection along the chain editor, then timeLabel, then
        // displayText.
        Object label = field(field(activity, "editor"), "timeLabel");
        System.out.println("scene time label: " + field(label, "displayText"));
        Alarm alarm = AlarmStore.getAlarm(RuntimeEnvironment.getApplication().getContentResolver(), 1);
        System.out.println("alarm 1: " + (alarm.enabled ? "enabled" : "disabled"));
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints one line per view: class, size in pixels, and the text for TextViews. Each level
        // adds two spaces of indent.
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only the fields of the exact class, so the loop walks up to the
        // superclasses. The first match wins, so a subclass field hides a superclass field of the
        // same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Thrown when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
