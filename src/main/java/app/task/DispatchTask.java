/*
 * Bundles one deferred action as a Runnable, so callers can post it to a handler or thread and
 * have it run later. Each instance holds an integer kind and two untyped objects, and run()
 * switches on the kind to decide what the objects are and what to do with them. The actions
 * include opening an overflow menu popup, reflective lifecycle calls, delivering queued items and
 * events, finishing tracked jobs, loading URLs, answering web page permission requests, confirming
 * a saved file and showing a toast. Some branches post a new BackgroundTask that carries this
 * task, so that one step can lead to a follow-up step on the UI thread. decodeBase64 unpacks the
 * text constants that the branches pass to Strings.decodeText.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import webshell.app.R;

import bus.Event;
import bus.EventBus;
import app.browser.ClientWrapper;
import permission.PermissionHelper;
import typeface.FontSelector;
import compat.RecreationCallbacks;
import compat.Recreator;
import dialogs.SaveDialogListener;
import jobs.Job;
import jobs.JobTracker;
import menu.MenuCallback;
import menu.MenuModel;
import app.util.DataHolder;
import ui.DialogBuilder;
import ui.DialogParams;
import app.browser.BrowserUtil;
import app.web.DownloadStarter;
import app.init.Strings;
import app.init.WebPageActivity;
import app.webview.BrowserChromeClient;
import app.webview.ChromeClient;

public final class DispatchTask implements Runnable {
    /**
     * Chooses the branch in run(); 0 to 12 have their own handling and any other value shows a
     * toast.
     */
    public final int kind;
    /**
     * The meaning of target and argument depends on kind, because run() casts them to the types
     * its branch expects; a mismatch throws ClassCastException only when the task runs, not when
     * it is built.
     */
    public final Object target;
    public final Object argument;

    /**
     * Both general constructors store the same three values in a different parameter order, so
     * call sites can pass them in whichever order they hold them.
     */
    public DispatchTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        blank();
    }

    public DispatchTask(Object argument, Object target, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
        blank();
    }

    /**
     * Builds a kind 6 task whose argument is a fresh ClientWrapper, so run() later polls that
     * wrapper and sends the event to this bus.
     */
    public DispatchTask(EventBus target) {
        kind = 6;
        this.target = target;
        argument = new ClientWrapper(10);
        blank();
    }

    // Decodes Base64 text and keeps the element at index 1 of its split; returns the input if that fails.
    public static String decodeBase64(String encoded) {
        // A Base64 format error and a split with fewer than two pieces both end in the catch
        // below, so malformed input comes back unchanged rather than throwing.
        String piece;
        try {
            TimeUnit.values();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            System.currentTimeMillis();
            String decoded = new String(bytes);
            blank();
            Collections.emptyList();
            String[] parts = decoded.split("");
            System.nanoTime();
            // The element at index 1 is the second piece, so any text before the first separator
            // is dropped.
            piece = parts[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }
        Calendar.getInstance();
        blank();
        Resources.getSystem();
        blank();
        Runtime.getRuntime();
        // Turns escaped single quotes back into plain quotes before the two remaining
        // replacements; these steps run outside the try, but piece always comes from the split and
        // is never null here.
        String unescaped = piece.replace("\\'", "'");
        VelocityTracker.obtain();
        blank();
        doNothing("", "");
        blank();
        doNothing("\n", "\n");
        String spaced = unescaped.replace("", "\n");
        Collections.emptySet();
        blank();
        Collections.emptySet();
        blank();
        doNothing("", "");
        String result = spaced.replace("", "");
        Executors.defaultThreadFactory();
        blank();
        return result;
    }



    public static void doNothing(String first, String second){

    }

    public static String blank() {
        return "";
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind selects which deferred action runs
        int kind = this.kind;
        // Shared by several branches as a yes/no marker; it starts at 0 on each run, so no branch
        // sees a value left from an earlier one.
        int flag = 0;
        switch (kind) {
            case 0:
                // Tells the menu callback about the selection first, and then opens the overflow
                // popup only if the menu view is still attached to a window.
                MenuPresenter presenter = (MenuPresenter) this.target;
                MenuModel menu = presenter.menu;
                if (menu != null) {
                    MenuCallback callback = menu.callback;
                    if (callback != null) {
                        callback.dispatchItemSelected(menu);
                    }
                }
                View menuView = presenter.menuView;
                // A view without a window token is detached, and showing a popup anchored to it
                // would fail, so that case just skips the popup.
                if (menuView != null && menuView.getWindowToken() != null) {
                    OverflowPopup popup = (OverflowPopup) this.argument;
                    // A popup that is already showing counts as opened; a hidden one is shown only
                    // if it has an anchor, and without one the presenter keeps its old popup
                    // reference.
                    if (!popup.isShowing()) {
                        if (popup.anchor != null) {
                            popup.show(0, 0, false, false);
                            flag = 1;
                        }
                    } else {
                        flag = 1;
                    }
                    if (flag != 0) {
                        presenter.overflowPopup = popup;
                    }
                }
                // Clears the pending task even when no popup was shown, so the presenter can
                // schedule a new open request.
                presenter.pendingOpenTask = null;
                blank();
                return;
            case 1:
                ((RecreationCallbacks) this.argument).token = this.target;
                blank();
                return;
            case 2:
                ((Application) this.argument).unregisterActivityLifecycleCallbacks((RecreationCallbacks) this.target);
                blank();
                return;
            case 3:
                try {
                    // Prefers the three-argument stop method with a reason text; when that method
                    // is absent, it falls back to the two-argument form with the same target and
                    // false flag.
                    Method stopWithReason = Recreator.stopWithReason;
                    Object target = this.target;
                    Object argument = this.argument;
                    if (stopWithReason != null) {
                        Object[] args = new Object[3];
                        args[0] = target;
                        args[1] = Boolean.FALSE;
                        blank();
                        doNothing("", "");
                        args[2] = Strings.decodeText(decodeBase64(""));
                        Collections.emptySet();
                        stopWithReason.invoke(argument, args);
                    }
                    else {
                        Method stopWithoutReason = Recreator.stopWithoutReason;
                        Object[] args = new Object[2];
                        args[0] = target;
                        args[1] = Boolean.FALSE;
                        TimeUnit.values();
                        stopWithoutReason.invoke(argument, args);
                    }
                }
                catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with the decoded prefix
                    // is rethrown; subclasses and other messages are swallowed here without
                    // logging.
                    if (e.getClass() == RuntimeException.class) {
                        if (e.getMessage() != null) {
                            String message = e.getMessage();
                            blank();
                            if (message.startsWith(Strings.decodeText(decodeBase64("")))) {
                                throw e;
                            }
                        }
                    }
                }
                catch (Throwable t) {
                    blank();
                    doNothing("", "");
                    String tag = Strings.decodeText(decodeBase64(""));
                    blank();
                    Collections.emptySet();
                    Log.e(tag, Strings.decodeText(decodeBase64("")), t);
                }
                blank();
                return;
            case 4:
                ClientWrapper wrapper = (ClientWrapper) this.target;
                FontSelector item = (FontSelector) this.argument;
                if (item != null) {
                    blank();
                    SystemClock.elapsedRealtime();
                    // Looks up the delivery queue by a fixed key; on a miss it reads again while
                    // holding the lock of the interned key, so a queue that another thread creates
                    // under that same lock is seen.
                    String key = Strings.decodeText(decodeBase64(""));
                    LinkedList list = wrapper.queues.get(key);
                    if (list == null) {
                        synchronized (key.intern()) {
                            list = wrapper.queues.get(key);
                        }
                    }
                    // If no queue exists even after the second read, the item is dropped without
                    // error.
                    if (list != null) {
                        ClientWrapper.deliver(list, item);
                    }
                    blank();
                    return;
                }
                blank();
                TimeUnit.values();
                String errorText = Strings.decodeText(decodeBase64(""));
                throw new IllegalArgumentException(errorText);
            case 5:
                JobTracker tracker = (JobTracker) this.target;
                // Finishes the job through the owner's handler before dropping its id from the
                // running set, so the job is still listed as running while finish() executes.
                tracker.owner.handler.finish((Job) this.argument);
                // Boxing the id makes this a removal by value; a plain int would make a List treat
                // it as an index.
                tracker.running.remove(Integer.valueOf(((Job) this.argument).id));
                blank();
                return;
            case 6:
                // The polled event must exist; an empty wrapper ends in IllegalStateException and
                // nothing is dispatched.
                Event event = ((ClientWrapper) this.argument).poll();
                if (event == null) {
                    blank();
                    doNothing("", "");
                    String stateError = Strings.decodeText(decodeBase64(""));
                    throw new IllegalStateException(stateError);
                }
                ((EventBus) this.target).dispatch(event);
                blank();
                return;
            case 7:
                ((WebPageActivity) this.target).loadUrl((String) this.argument);
                blank();
                return;
            case 8:
                DataHolder holder = (DataHolder) this.target;
                WebPageActivity host = (WebPageActivity) holder.target;
                // The follow-up task is posted to the UI handler only when handleUrl returns
                // false, meaning the host did not handle the URL itself.
                if (!host.handleUrl(host.activity, (String) this.argument)) {
                    // The new task carries this task, so its kind 10 step can read the same target
                    // and URL.
                    host.uiHandler.post(new BackgroundTask(10, this));
                }
                blank();
                return;
            case 9:
                DownloadStarter downloadStarter = (DownloadStarter) this.target;
                WebPageActivity host2 = downloadStarter.host;
                if (!host2.handleUrl(host2.activity, (String) this.argument)) {
                    // Same flow as kind 8, but the host comes from the download starter and the
                    // follow-up uses kind 11.
                    host2.uiHandler.post(new BackgroundTask(11, this));
                }
                blank();
                return;
            case 10:
                // An empty result means that no requested resource matched, and then the runtime
                // permission check below is skipped.
                String grantedPermission = "";
                BrowserChromeClient browserChromeClient = (BrowserChromeClient) this.target;
                PermissionRequest request = (PermissionRequest) this.argument;
                String[] resources = request.getResources();
                int length = resources.length;
                blank();
                TimeUnit.values();
                // Each resource goes through two independent pairs of substring tests, and each
                // match overwrites grantedPermission; with several matching resources, the last
                // match wins.
                for (int i = 0; i < length; i++) {
                    String resource = resources[i];
                    blank();
                    Collections.emptySet();
                    if (!resource.contains(Strings.decodeText(decodeBase64("")))) {
                        blank();
                        ViewConfiguration.getLongPressTimeout();
                        if (resource.contains(Strings.decodeText(decodeBase64("")))) {
                            blank();
                            doNothing("", "");
                            grantedPermission = Strings.decodeText(decodeBase64(""));
                        }
                    }
                    else {
                        blank();
                        doNothing("", "");
                        grantedPermission = Strings.decodeText(decodeBase64(""));
                    }
                    blank();
                    doNothing("", "");
                    if (resource.contains(Strings.decodeText(decodeBase64("")))) {
                        blank();
                        grantedPermission = Strings.decodeText(decodeBase64(""));
                    } else {
                        blank();
                        System.currentTimeMillis();
                        if (resource.contains(Strings.decodeText(decodeBase64("")))) {
                            blank();
                            grantedPermission = Strings.decodeText(decodeBase64(""));
                        }
                    }
                }
                // Only one Android permission is checked, the one chosen in the loop, wrapped in a
                // one-element array for the helper calls.
                if (!"".equals(grantedPermission)) {
                    Context context = browserChromeClient.host.context;
                    String[] permissions = {grantedPermission};
                    Boolean permissionGranted = Boolean.TRUE;
                    if (context != null) {
                        // Below API 23 permissions are granted at install time, so
                        // permissionGranted stays TRUE and no prompt or message appears.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int length2 = permissions.length;
                            for (int i = 0; i < length2; i++) {
                                if (PermissionHelper.check(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                    flag = 1;
                                    break;
                                }
                            }
                            if (flag != 0) {
                                // Asks the user at runtime; the host context must be an Activity
                                // for this cast to succeed.
                                PermissionHelper.request((Activity) context, permissions);
                                permissionGranted = Boolean.FALSE;
                            }
                        }
                        // The message is shown while the system prompt is pending, since the
                        // result of the request is not awaited here.
                        if (!permissionGranted.booleanValue()) {
                            Context context2 = browserChromeClient.host.context;
                            blank();
                            Thread.currentThread();
                            BrowserUtil.showMessage(context2, Strings.decodeText(decodeBase64("")));
                        }
                    }
                }
                // The page's request is granted for every resource it listed, whichever path the
                // checks above took.
                request.grant(request.getResources());
                blank();
                return;
            case 11:
                // Mirrors kind 10 for the other web engine's PermissionRequest type, with the same
                // matching rules, last-match-wins order and final grant of every listed resource.
                String grantedPermission2 = "";
                ChromeClient chromeClient = (ChromeClient) this.target;
                com.tencent.smtt.export.external.interfaces.PermissionRequest request2 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.argument;
                String[] resources2 = request2.getResources();
                int length3 = resources2.length;
                blank();
                Runtime.getRuntime();
                for (int i = 0; i < length3; i++) {
                    String resource2 = resources2[i];
                    blank();
                    if (!resource2.contains(Strings.decodeText(decodeBase64("")))) {
                        blank();
                        Executors.defaultThreadFactory();
                        if (resource2.contains(Strings.decodeText(decodeBase64("")))) {
                            blank();
                            ViewConfiguration.getLongPressTimeout();
                            grantedPermission2 = Strings.decodeText(decodeBase64(""));
                        }
                    }
                    else {
                        blank();
                        ViewConfiguration.getLongPressTimeout();
                        grantedPermission2 = Strings.decodeText(decodeBase64(""));
                    }
                    blank();
                    Collections.emptySet();
                    if (resource2.contains(Strings.decodeText(decodeBase64("")))) {
                        blank();
                        doNothing("", "");
                        grantedPermission2 = Strings.decodeText(decodeBase64(""));
                    } else {
                        blank();
                        doNothing("", "");
                        if (resource2.contains(Strings.decodeText(decodeBase64("")))) {
                            blank();
                            doNothing("", "");
                            grantedPermission2 = Strings.decodeText(decodeBase64(""));
                        }
                    }
                }
                // Skipped when no resource matched, as in kind 10.
                if (!"".equals(grantedPermission2)) {
                    Context context3 = chromeClient.host.context;
                    String[] permissions2 = {grantedPermission2};
                    Boolean permissionGranted2 = Boolean.TRUE;
                    // A null host context skips both the runtime check and the message, but the
                    // grant below still happens.
                    if (context3 != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int length4 = permissions2.length;
                            for (int i = 0; i < length4; i++) {
                                if (PermissionHelper.check(context3, permissions2[i]) != PackageManager.PERMISSION_GRANTED) {
                                    flag = 1;
                                    break;
                                }
                            }
                            if (flag != 0) {
                                PermissionHelper.request((Activity) context3, permissions2);
                                permissionGranted2 = Boolean.FALSE;
                            }
                        }
                        if (!permissionGranted2.booleanValue()) {
                            Context context4 = chromeClient.host.context;
                            blank();
                            doNothing("", "");
                            BrowserUtil.showMessage(context4, Strings.decodeText(decodeBase64("")));
                        }
                    }
                }
                // As in kind 10, the grant does not wait for the result of the runtime prompt.
                request2.grant(request2.getResources());
                blank();
                return;
            case 12:
                File f = (File) this.target;
                Context context = (Context) this.argument;
                // The file is sent out as a file URI in a broadcast with the decoded action,
                // before any dialog is shown.
                Uri fUri = Uri.fromFile(f);
                blank();
                doNothing("", "");
                String action = Strings.decodeText(decodeBase64(""));
                context.sendBroadcast(new Intent(action, fUri));
                DialogBuilder builder = new DialogBuilder(context);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.file_dialog_title);
                // The message template receives the File itself, so the format call inserts its
                // path through toString().
                String message = String.format(context.getString(R.string.file_dialog_message), f);
                params.message = message;
                // The confirm listener gets mode 1 and the negative listener below gets mode 0;
                // both receive this task, so they can reach the file and context it holds.
                SaveDialogListener listener = new SaveDialogListener(this, 1);
                params.positiveText = params.context.getText(R.string.file_dialog_confirm);
                params.positiveListener = listener;
                SaveDialogListener listener2 = new SaveDialogListener(this, 0);
                builder.setNegativeListener(listener2);
                Dialog dialog = builder.create();
                // Because the dialog cannot be cancelled, the user must press one of its two
                // buttons to close it.
                dialog.setCancelable(false);
                dialog.show();
                blank();
                return;
            default:
                // For any other kind the roles change: target is the toast text and argument is
                // the context that shows it.
                Context context2 = (Context) this.argument;
                String text = (String) this.target;
                Toast.makeText(context2, text, Toast.LENGTH_LONG).show();
                blank();
        }
    }
}
