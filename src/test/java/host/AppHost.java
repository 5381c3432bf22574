/*
 * Reads the steps file line by line, splits each line into at most three words and hands them to
 * step(). After every step, settle() plays the device's part. It drains the main looper, and
 * device() starts queued services, launches in-app activities and drops finished ones. show() then
 * prints the front screen, any new toasts and any new AppLog lines. The head of the activity deque
 * is the front activity. frontDialog() and frontRoot() choose the window a step acts on, with a
 * showing dialog ahead of its activity. An exception from a step is printed and the run goes on.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.service.vpn.MainActivity;
import com.service.vpn.MainHotspot;
import com.service.vpn.MainSettingsActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The app's host: runs MainActivity under Robolectric and lets a person drive it from a steps
 * file (-Dsteps=/path), doing the device's part. Not a test. Steps, one a line (# comments):
 *   tap ID|TEXT          tap a view of the front window (dialogs first) by id name or text
 *   type TEXT            type into the front window's text field
 *   pick ID N            select item N of a spinner
 *   open hotspot|settings    launch MainHotspot or MainSettingsActivity
 *   back                 press back in the front window
 *   result ok|cancel     answer the front activity's pending request for a result
 *   broadcast ACTION     send a broadcast
 *   wait N               wait N seconds of real time, idling the main looper
 *   advance N            move the device clock N seconds ahead
 *   png FILE             save the front window as a PNG
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Stack of running activities with the front one at the head: launch pushes, device() pops
     * finished ones.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * One controller per service class name, so repeated starts go to the same instance, as on a
     * device.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Adapters whose rows were already printed in full, compared by identity rather than equals.
     */
    private final java.util.Set<Adapter> listed = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /**
     * Toasts already reported, compared against ShadowToast's running total.
     */
    private int toasts;
    /**
     * Index of the next AppLog buffer line to print.
     */
    private int logLines;
    /**
     * Increases with each delivered start, giving every startCommand its own id starting at 1.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        // A fresh device has not yet given this app VPN consent.
        ShadowVpnService.setPrepareResult(new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"));
        System.out.println("== start");
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle();
        show();
        String stepsFile = System.getProperty("steps");
        // Without a steps file only the start screen is printed.
        List<String> steps = stepsFile == null || stepsFile.isEmpty() ? List.of() : Files.readAllLines(Paths.get(stepsFile));
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The header comes first, so what the step starts or throws is printed under it.
            System.out.println("== " + line);
            try {
                // The limit of three keeps multi-word text together: "tap Connect now please"
                // gives w[1] = "Connect" and w[2] = "now please", and the tap step joins them back
                // with one space.
                step(line.split("\\s+", 3));
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // Runs after failed steps too, so whatever the step started still gets played and
            // printed.
            settle();
            show();
        }
    }

    private void step(String[] w) throws Exception {
        switch (w[0]) {
            case "tap" -> {
                View view = find(frontRoot(), w.length > 2 ? w[1] + " " + w[2] : w[1]);
                if (view == null) {
                    throw new IllegalArgumentException("no view " + w[1]);
                }
                // A row of a list is tapped through its list.
                View row = view;
                // Climbs to the ancestor that sits directly in a list. Its item listener fires
                // only through performItemClick, not through a click on the row's own view.
                while (row.getParent() instanceof View parent && !(parent instanceof AdapterView)) {
                    row = parent;
                }
                if (row.getParent() instanceof AdapterView<?> list) {
                    // Position and id come from the list, as a real tap on the row would supply
                    // them.
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
            }
            // Replaces the text of the first EditText in depth-first order.
            case "type" -> ((android.widget.EditText) first(frontRoot(), android.widget.EditText.class)).setText(w.length > 2 ? w[1] + " " + w[2] : w[1]);
            case "pick" -> {
                // The view is found by id name or text; anything that isn't an AdapterView fails
                // the cast, which is printed. Its selection listener runs in the settle that
                // follows.
                AdapterView<?> spinner = (AdapterView<?>) find(frontRoot(), w[1]);
                spinner.setSelection(Integer.parseInt(w[2]));
            }
            // Any word other than hotspot opens the settings screen.
            case "open" -> launch(new Intent(RuntimeEnvironment.getApplication(), w[1].equals("hotspot") ? MainHotspot.class : MainSettingsActivity.class));
            case "back" -> {
                // A showing dialog takes the back press before its activity does.
                Dialog dialog = frontDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    ActivityController<? extends Activity> front = activities.peek();
                    front.get().onBackPressed();
                }
            }
            case "result" -> {
                // Takes the oldest pending request of the front activity off its queue.
                ShadowActivity front = shadowOf(activities.peek().get());
                ShadowActivity.IntentForResult request = front.getNextStartedActivityForResult();
                boolean ok = w[1].equals("ok");
                // Only an accepted VPN consent request clears the prepare result, so later prepare
                // calls find consent already given. A request with no component never matches.
                if (ok && "com.android.vpndialogs".equals(request.intent.getComponent() == null ? null : request.intent.getComponent().getPackageName())) {
                    ShadowVpnService.setPrepareResult(null);
                }
                front.receiveResult(request.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            }
            case "broadcast" -> RuntimeEnvironment.getApplication().sendBroadcast(new Intent(w[1]));
            case "wait" -> {
                // Fractions are allowed: wait 1.5 gives 1500 ms. Each 50 ms of real sleep also
                // moves the fake clock 50 ms and plays device(), so background threads get real
                // time while posted timers keep pace.
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    device();
                }
            }
            // Runs every task that falls due within the jump. Started services and activities are
            // handled by the settle after the step.
            case "advance" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
            case "png" -> {
                View root = frontRoot();
                // Uses the root's laid-out size.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    // PNG is lossless, so the quality value has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            default -> throw new IllegalArgumentException("unknown step " + w[0]);
        }
    }

    private void launch(Intent intent) throws Exception {
        // The component names a class on this classpath, so only in-app activities can be
        // launched.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the new activity to resumed, and it becomes the front.
        activities.push(Robolectric.buildActivity(cls, intent).setup());
    }

    // The device's part: idles the main looper, creates services, launches activities, drops
    // finished ones.
    private void settle() throws Exception {
        // Several rounds, because a service or activity handled in one round can post work or
        // start others that the next round picks up.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            device();
        }
    }

    private void device() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // Created on first start and kept, so later intents reach the same instance.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (ActivityController<? extends Activity> controller : activities) {
            while ((intent = shadowOf(controller.get()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    // Pushing changes the deque being iterated, so the scan stops here; the next
                    // settle round handles any remaining requests.
                    launch(intent);
                    return;
                }
                // Activities outside the app are only printed and dropped.
                System.out.println("  (activity outside the app: " + intent + ")");
            }
        }
        // Pops only from the head, so a finishing activity under a live one stays until it comes
        // to the front.
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
        }
    }

    // The latest dialog that is showing and belongs to the front activity.
    private Dialog frontDialog() {
        // Walks from the newest dialog back. Shown dialogs can since have been dismissed, hence
        // the isShowing check.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.content.Context context = dialogs.get(i).getContext();
            // Unwraps wrapper contexts such as a themed one down to the activity the dialog was
            // built for.
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == activities.peek().get()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View frontRoot() {
        Dialog dialog = frontDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        // Needs a live front activity.
        return activities.peek().get().getWindow().getDecorView();
    }

    /**
     * Depth-first and returns the first match: a view whose id's entry name equals the key, or
     * whose text or content description equals it ignoring case.
     */
    private View find(View root, String key) {
        // Views without an id carry View.NO_ID (-1). Generated ids have no resource entry, and the
        // lookup's exception is ignored.
        if (root.getId() > 0) {
            try {
                if (root.getResources().getResourceEntryName(root.getId()).equals(key)) {
                    return root;
                }
            } catch (Exception ignored) {
            }
        }
        // && binds tighter than ||, so the content description is compared for every view, not
        // only text views.
        if (root instanceof TextView && key.equalsIgnoreCase(((TextView) root).getText().toString()) || key.equalsIgnoreCase(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view of the given type, the root included.
     */
    private View first(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup group && i < group.getChildCount(); i++) {
            View found = first(group.getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void show() {
        if (activities.isEmpty()) {
            System.out.println("  (no activity: the app is closed)");
        } else {
            Activity front = activities.peek().get();
            System.out.println("  [" + front.getClass().getSimpleName() + "] " + front.getTitle());
            ArrayList<String> texts = new ArrayList<>();
            collect(front.getWindow().getDecorView(), texts);
            Dialog dialog = frontDialog();
            if (dialog != null) {
                texts.add("| dialog:");
                collect(dialog.getWindow().getDecorView(), texts);
            }
            texts.forEach(t -> System.out.println("  " + t));
        }
        // Only the latest toast's text is available. With three new toasts the line shows the last
        // text and "(after 2 more)".
        int shown = ShadowToast.shownToastCount();
        if (shown > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast() + (shown - toasts > 1 ? " (after " + (shown - toasts - 1) + " more)" : ""));
            toasts = shown;
        }
        synchronized (AppLog.class) {
            // A buffer shorter than the printed count was cleared, so printing starts again from
            // its first line.
            if (logLines > AppLog.logBuffer.size()) {
                logLines = 0;
            }
            for (; logLines < AppLog.logBuffer.size(); logLines++) {
                System.out.println("  log: " + AppLog.logBuffer.get(logLines));
            }
        }
    }

    private void collect(View view, List<String> out) {
        // An invisible view hides its whole subtree, so nothing under it is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (Exception ignored) {
            }
        }
        if (view instanceof AdapterView<?> list) {
            Adapter adapter = list.getAdapter();
            // Rows are listed once a list; after that only its selected row.
            if (!listed.add(adapter) && list.getSelectedView() != null) {
                ArrayList<String> row = new ArrayList<>();
                collect(list.getSelectedView(), row);
                out.add(id + "* " + String.join(" | ", row));
                return;
            }
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                ArrayList<String> row = new ArrayList<>();
                // A null convertView makes the adapter build a fresh row just for printing.
                collect(adapter.getView(i, null, (ViewGroup) list), row);
                out.add(id + (i == list.getSelectedItemPosition() ? "* " : "  ") + String.join(" | ", row));
            }
            return;
        }
        if (view instanceof TextView text && text.getText().length() > 0) {
            // Switches and checkboxes get their on/off state after their text.
            String state = view instanceof android.widget.CompoundButton button ? (button.isChecked() ? " [on]" : " [off]") : "";
            String shown = text.getText().toString().replace("\n", " / ");
            // Text over 100 characters keeps only its last 97 behind "...", so a 250-character log
            // line shows its tail, 100 characters in all.
            out.add(id + (shown.length() > 100 ? "..." + shown.substring(shown.length() - 97) : shown) + state);
        } else if (view instanceof android.widget.CompoundButton button) {
            // A compound button without text still shows its state.
            out.add(id + (button.isChecked() ? "[on]" : "[off]"));
        }
        // Children are listed after their parent, in layout order.
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
