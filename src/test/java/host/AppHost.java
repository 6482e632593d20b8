package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.speedtest.SpeedTestServer;
import standin.stream.StreamServer;
import testing.StreamRule;

/**
 * The start command (README "Start"): starts the stand-ins on this machine and runs the app under
 * Robolectric, its host here, as Android would: the Application from the manifest, then the launcher,
 * the main looper running, each activity the app starts started in turn, dialogs shown. It prints the
 * screen whenever it changes, and reads the touchscreen and keyboard as lines from standard input:
 * tap, type, back, wait, shot. A tool, not a test: surefire does not pick it up by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StreamRule.Surfaces.class)
public class AppHost {

    public static void main(String[] args) throws Exception {
        BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        StreamServer.start();
        SpeedTestServer.start();
        // The device hosts' HTTP services (screen image, WeChat unlock) reach the backend stand-in.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("http.nonProxyHosts", "");
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final long SLICE = 50; // ms of the main looper per step
    private static final String END = new String("end of input");

    /** An activity the host has started, and who started it for a result. */
    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Started caller;
        final Intent request;
        final int requestCode;
        boolean paused, stopped;

        Started(ActivityController<? extends Activity> controller, Started caller, Intent request, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.request = request;
            this.requestCode = requestCode;
        }
    }

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Started> stack = new ArrayList<>();
    private Activity lastStarted;
    private Intent permission; // the request the permission dialog shows
    private Started permissionAsker;
    private String shownScreen = "";
    private int toasts;
    private Bitmap frame; // what the last changed window was drawn into
    private final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<>());

    @Test
    public void run() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        // The host's decoders, with buffers the size of a device's, passing the data through.
        ShadowMediaCodec.CodecConfig codec = new ShadowMediaCodec.CodecConfig(64 << 10, 64 << 10, (in, o) -> o.put(in));
        ShadowMediaCodec.addDecoder("video/avc", codec);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", codec);
        // Android hands back each installed package's icon (or the default one).
        PackageManager pm = app.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) shadowOf(pm).setApplicationIcon(info.packageName, info.applicationInfo.loadIcon(pm));
        Intent launcher = pm.getLaunchIntentForPackage(app.getPackageName());
        open(launcher, -1);
        while (true) {
            String line = lines.poll(SLICE, TimeUnit.MILLISECONDS);
            step(SLICE);
            if (line == END) break;
            if (line == null || line.trim().isEmpty()) continue;
            out.println("> " + line.trim());
            command(line.trim());
        }
        out.println("(end of input: stopped)");
    }

    private void command(String line) throws Exception {
        String[] word = line.split(" ", 3);
        String rest = line.substring(word[0].length()).trim();
        if (word[0].equals("tap") && rest.matches("[0-9]{1,5} [0-9]{1,5}")) tapAt(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
        else if (word[0].equals("tap") && !rest.isEmpty()) tap(rest);
        else if (word[0].equals("type") && word.length == 3) type(word[1], word[2]);
        else if (word[0].equals("back") && rest.isEmpty()) back();
        else if (word[0].equals("wait") && rest.matches("[0-9]{1,9}")) {
            for (long end = SystemClock.uptimeMillis() + Long.parseLong(rest); SystemClock.uptimeMillis() < end; ) {
                Thread.sleep(SLICE);
                step(SLICE);
            }
        } else if (word[0].equals("shot") && !rest.isEmpty()) shot(rest);
        else out.println("commands: tap <visible text or view id name>, tap <x> <y>, type <view id name> <text>, back, wait <ms>, shot <file>");
    }

    // ---- the main looper and the activities it starts

    /** Runs the main looper for ms, then starts and finishes the activities the app asked for, then prints. */
    private void step(long ms) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(ms, TimeUnit.MILLISECONDS);
        do {
            looper.idle();
        } while (startNext() || finishNext());
        for (View window : windows()) {
            createSurfaces(window);
            frame(window);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            View view = ShadowToast.getLatestToast().getView();
            StringBuilder text = new StringBuilder();
            if (view != null) toastText(view, text);
            else text.append(' ').append(ShadowToast.getTextOfLatestToast());
            out.println("[toast]" + text);
        }
        String screen = describe();
        if (!screen.equals(shownScreen)) out.print(shownScreen = screen);
    }

    /** Draws a changed window, as the screen's next frame would: scrolls and animations that move on in draw (a ViewPager's page change) go on. */
    private void frame(View window) {
        if (!window.isDirty() || window.getWidth() == 0 || window.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
            frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        }
        window.draw(new Canvas(frame));
    }

    /** The window gives each laid-out SurfaceView its surface, once. */
    private void createSurfaces(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof SurfaceView && view.getWidth() > 0 && surfaces.add((SurfaceView) view)) {
            StreamRule.Surfaces.create((SurfaceView) view, view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private boolean startNext() throws Exception {
        ShadowActivity.IntentForResult next = lastStarted == null ? null : shadowOf(lastStarted).getNextStartedActivityForResult();
        if (next == null) return false;
        open(next.intent, next.requestCode);
        return true;
    }

    /** Starts an activity of the app over the top one, as its intent's flags and launch mode say. */
    private void open(Intent intent, int requestCode) throws Exception {
        Started top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && top != null) {
            background(top, false);
            permission = intent;
            permissionAsker = top;
            for (String name : intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
                if (app.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) return;
            }
            answer(true); // all held already: no dialog
            return;
        }
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            out.println("[outside the app] " + intent + (requestCode >= 0 && top != null ? ": back with RESULT_CANCELED" : ""));
            if (requestCode >= 0 && top != null) {
                background(top, true);
                foreground(top, intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) destroy(stack.get(stack.size() - 1));
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK) {
            int found = stack.size() - 1;
            while (found >= 0 && !stack.get(found).activity.getClass().getName().equals(component.getClassName())) found--;
            while (found >= 0 && stack.size() - 1 > found) destroy(stack.get(stack.size() - 1));
            if (found >= 0 && !singleTop) destroy(stack.get(found));
        }
        top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && singleTop && top.activity.getClass().getName().equals(component.getClassName())) {
            background(top, false);
            top.controller.newIntent(intent);
            foreground(top, null, 0, null);
            return;
        }
        if (top != null) background(top, false);
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        Started started = new Started(Robolectric.buildActivity(type, intent), top, intent, requestCode);
        stack.add(started);
        lastStarted = started.activity;
        started.controller.setup();
        if (top != null && !started.activity.getWindow().isFloating()) background(top, true);
    }

    /** Ends the first finishing activity from the top; the one below comes back, with its result. */
    private boolean finishNext() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Started done = stack.get(i);
            if (!done.activity.isFinishing()) continue;
            if (i == stack.size() - 1 && i > 0) {
                background(done, false);
                Started below = stack.get(i - 1);
                if (done.caller == below && done.requestCode >= 0) {
                    ShadowActivity result = shadowOf(done.activity);
                    foreground(below, done.request, result.getResultCode(), result.getResultIntent());
                } else {
                    foreground(below, null, 0, null);
                }
            }
            destroy(done);
            return true;
        }
        return false;
    }

    private void background(Started started, boolean stop) {
        if (!started.paused) started.controller.pause();
        started.paused = true;
        if (stop && !started.stopped) started.controller.stop();
        started.stopped |= stop;
    }

    /** Brings an activity back; a request it made gets its result between start and resume. */
    private void foreground(Started started, Intent request, int resultCode, Intent data) {
        if (started.stopped) started.controller.restart();
        if (request != null) shadowOf(started.activity).receiveResult(request, resultCode, data);
        if (started.paused) started.controller.resume();
        started.paused = started.stopped = false;
    }

    private void destroy(Started started) {
        background(started, true);
        started.controller.destroy();
        stack.remove(started);
    }

    // ---- permissions: the host's own dialog, over the activity that asks

    private void answer(boolean allow) {
        String[] names = permission.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(names);
        else shadowOf(app).denyPermissions(names);
        Intent request = permission;
        permission = null;
        foreground(permissionAsker, request, Activity.RESULT_OK, new Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    // ---- what the screen shows

    /** The windows on screen, bottom first: the top activities' windows down to one that fills the screen. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        int base = stack.size() - 1;
        while (base > 0 && stack.get(base).activity.getWindow().isFloating()) base--;
        for (int i = Math.max(base, 0); i < stack.size(); i++) {
            Activity activity = stack.get(i).activity;
            View decor = activity.getWindow().getDecorView();
            windows.add(decor);
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (root != decor && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == activity) windows.add(root);
            }
        }
        return windows;
    }

    private View topWindow() {
        List<View> windows = windows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private String describe() {
        StringBuilder screen = new StringBuilder(stack.isEmpty() ? "--- screen: no activity left\n" : "--- screen\n");
        for (View root : windows()) {
            screen.append(windowName(root)).append('\n');
            StringBuilder texts = new StringBuilder(), taps = new StringBuilder(), edits = new StringBuilder();
            collect(root, texts, taps, edits);
            if (texts.length() > 0) screen.append("  text: ").append(texts.substring(3)).append('\n');
            if (taps.length() > 0) screen.append("  tap:").append(taps).append('\n');
            if (edits.length() > 0) screen.append("  type:").append(edits).append('\n');
        }
        if (permission != null) {
            screen.append("permission dialog: ").append(String.join(" ", permission.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))).append("\n  tap: Allow Deny\n");
        }
        return screen.toString();
    }

    private String windowName(View root) {
        for (Started started : stack) {
            if (started.activity.getWindow().getDecorView() == root) return "activity " + name(started.activity);
        }
        Activity owner = activityOf(root.getContext());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() == null || dialog.getWindow().peekDecorView() != root) continue;
            Fragment fragment = owner instanceof FragmentActivity ? dialogFragment(((FragmentActivity) owner).getSupportFragmentManager(), dialog) : null;
            return "dialog " + name(fragment != null ? fragment : dialog);
        }
        return "popup";
    }

    private static String name(Object object) {
        String name = object.getClass().getSimpleName();
        return name.isEmpty() ? object.getClass().getName() : name;
    }

    private static Fragment dialogFragment(FragmentManager manager, Dialog dialog) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) return fragment;
            Fragment inner = fragment.isAdded() ? dialogFragment(fragment.getChildFragmentManager(), dialog) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static void collect(View view, StringBuilder texts, StringBuilder taps, StringBuilder edits) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getGlobalVisibleRect(new Rect())) {
            String id = idName(view);
            if (id != null && (view instanceof EditText || boxes(view, new ArrayList<>()).size() > 0)) edits.append(' ').append(id);
            else if (id != null && view.isClickable()) taps.append(' ').append(id).append(view.isEnabled() ? "" : "(off)");
            if (view instanceof TextView) {
                String text = shownText((TextView) view);
                if (!text.isEmpty()) texts.append(" | ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, taps, edits);
        }
    }

    /** The texts of a toast's own view. */
    private static void toastText(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(' ').append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) toastText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static String shownText(TextView view) {
        CharSequence text = view.getText();
        if (text.length() == 0) return view.getHint() == null ? "" : "[" + view.getHint() + "]";
        String shown = view.getTransformationMethod() instanceof PasswordTransformationMethod
            ? "•".repeat(text.length()) : text.toString().replace('\n', ' ').trim();
        return view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + shown : shown;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() >>> 24 == 0) return null; // none, or not a resource
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first shown view in the window whose id name (or, unless byId, text) is what; one on screen first. */
    private static View find(View root, String what, boolean byId) {
        List<View> found = new ArrayList<>();
        search(root, what, byId, found);
        for (View view : found) if (view.getGlobalVisibleRect(new Rect())) return view;
        return found.isEmpty() ? null : found.get(0);
    }

    private static void search(View view, String what, boolean byId, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (what.equals(idName(view)) || !byId && view instanceof TextView && what.equals(((TextView) view).getText().toString().trim())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) search(((ViewGroup) view).getChildAt(i), what, byId, found);
        }
    }

    // ---- the touchscreen and keys

    /** A touch on the middle of the view's part on screen; a view off screen is clicked (or its clickable parent). */
    private void tap(String what) {
        if (permission != null) {
            if (what.equals("Allow") || what.equals("Deny")) answer(what.equals("Allow"));
            else out.println("the permission dialog is up: tap Allow or tap Deny");
            return;
        }
        View root = topWindow();
        View view = root == null ? null : find(root, what, false);
        if (view == null) {
            out.println("nothing on the top window shows " + what);
            return;
        }
        Rect rect = new Rect();
        if (view.getGlobalVisibleRect(rect)) {
            touch(root, rect.exactCenterX(), rect.exactCenterY());
            return;
        }
        while (view != null && !view.isClickable()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (view != null) view.performClick();
    }

    /** A touch at a point of the screen, as shot saves it: on the top window, where that window stands. */
    private void tapAt(int x, int y) {
        List<View> windows = windows();
        if (permission != null || windows.isEmpty()) {
            out.println(permission != null ? "the permission dialog is up: tap Allow or tap Deny" : "nothing on screen");
            return;
        }
        View root = windows.get(windows.size() - 1);
        Rect at = position(root, windows.get(0));
        touch(root, x - at.left, y - at.top);
    }

    private static void touch(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void type(String id, String text) {
        View field = topWindow() == null ? null : find(topWindow(), id, true);
        List<EditText> boxes = field == null ? new ArrayList<>() : boxes(field, new ArrayList<>());
        if (field instanceof EditText) {
            field.requestFocus();
            ((EditText) field).setText(text);
            ((EditText) field).setSelection(text.length());
        } else if (!boxes.isEmpty()) {
            // A code entry of one box a character: each character goes to the next empty box.
            for (char c : text.toCharArray()) {
                for (EditText box : boxes) {
                    if (box.length() > 0) continue;
                    box.requestFocus();
                    box.append(String.valueOf(c));
                    break;
                }
            }
        } else {
            out.println("no editable view " + id + " on the top window");
        }
    }

    /** The unnamed fields inside a named view (such as the boxes of a code entry). */
    private static List<EditText> boxes(View view, List<EditText> found) {
        if (view instanceof EditText && view.getId() == View.NO_ID) found.add((EditText) view);
        if (view instanceof ViewGroup && !(view instanceof EditText)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) boxes(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private void back() {
        if (permission != null) {
            answer(false);
            return;
        }
        View root = topWindow();
        if (root == null) return;
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Where a window stands on the screen (the bottom window's area), as its gravity and offsets place it. */
    private static Rect position(View window, View base) {
        Rect screen = new Rect(0, 0, base.getWidth(), base.getHeight());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect at = new Rect(screen);
        if (window != base && params != null) Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, at);
        return at;
    }

    /** Draws the windows on screen into a PNG: each over the one below, dimmed where its window dims. */
    private void shot(String file) {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            out.println("nothing on screen");
            return;
        }
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != base && params != null && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = position(window, base);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            out.println("saved " + file);
        } catch (IOException e) {
            out.println("cannot save " + file + ": " + e.getMessage());
        }
    }
}
