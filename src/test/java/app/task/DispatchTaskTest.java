/*
 * Exercises DispatchTask, a Runnable whose integer kind picks what it does with its arguments,
 * across its branches under Robolectric. Each test builds the objects one kind needs, runs the
 * task directly on the test thread, and checks the side effects. These include a menu popup shown
 * at an anchor, a token stored, lifecycle callbacks unregistered, an activity stopped, an item
 * queued, a job finished and a URL loaded. The static EventBus instance is cleared after every
 * test, because one test adds a subscriber to it.
 */
package app.task;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Binder;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import app.browser.ClientWrapper;
import app.init.WebPageActivity;
import bus.Event;
import bus.EventBus;
import compat.RecreationCallbacks;
import event.BrowserEvent;
import events.Subscriber;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import jobs.*;
import menu.MenuCallback;
import menu.MenuModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import typeface.FontSelector;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    @After
    public void reset() {
        // Clears the static bus so the subscriber added in the event test is not left on the bus a
        // later test uses.
        EventBus.instance = null;
    }

    Activity start() {
        // setup() drives the activity through create, start, postCreate, resume and visible, so a
        // view set as its content gets a real window.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void menuPresenterOpensOverflowAtAnchor() {
        Activity a = start();
        View anchor = new View(a);
        List<MenuModel> got = new ArrayList<>();
        MenuPresenter p = new MenuPresenter();
        p.menu = new MenuModel();
        p.menu.callback = new MenuCallback() {
            public boolean dispatchMenuItem(MenuModel m, MenuItem i) { return false; }
            public void dispatchItemSelected(MenuModel m) { got.add(m); }
        };
        OverflowPopup o = new OverflowPopup();
        o.setContentView(new View(a));
        o.anchor = anchor;
        p.menuView = anchor;
        // Kind 0 runs first while the anchor is in no window, and the presenter must end up
        // without a popup.
        new DispatchTask(p, 0, o).run();
        assertNull(p.overflowPopup);
        // Attaching the anchor gives it a window, and only after this does the same task show the
        // popup.
        a.setContentView(anchor);
        // The task is stored as pendingOpenTask first because the assertions below check that
        // running it clears that field.
        p.pendingOpenTask = new DispatchTask(p, 0, o);
        p.pendingOpenTask.run();
        assertTrue(o.isShowing());
        assertSame(o, p.overflowPopup);
        assertNull(p.pendingOpenTask);
        // The listener sees the menu twice, once per run, even though only the second run showed
        // the popup.
        assertEquals(List.of(p.menu, p.menu), got);
        // Idling the main looper lets the popup's window work finish, after which its content
        // shares the anchor's application window token.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(anchor.getApplicationWindowToken(), o.getContentView().getApplicationWindowToken());
    }

    @Test
    public void recreationSetsTokenUnregistersAndStops() throws Exception {
        Activity a = start();
        // Activity keeps getActivityToken out of the public API, so the binder token is fetched by
        // reflection.
        Object token = ReflectionHelpers.callInstanceMethod(a, "getActivityToken");
        RecreationCallbacks cb = new RecreationCallbacks();
        // Kind 1 stores its first argument as the callbacks' token.
        new DispatchTask(token, 1, cb).run();
        assertSame(token, cb.token);
        a.getApplication().registerActivityLifecycleCallbacks(cb);
        // Kind 2 takes the callbacks first and the Application second and unregisters them.
        // Application has no getter for the private list, so it is read directly.
        new DispatchTask(cb, 2, a.getApplication()).run();
        assertFalse(((List) ReflectionHelpers.getField(a.getApplication(), "mActivityLifecycleCallbacks")).contains(cb));
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        // Kind 3 with a Binder that belongs to no activity, and then with a plain string in place
        // of the ActivityThread, must both leave the activity running, as the mStopped check
        // shows.
        new DispatchTask(new Binder(), 3, thread).run();
        new DispatchTask(token, 3, "no thread").run();
        assertFalse(ReflectionHelpers.getField(a, "mStopped"));
        // Only the activity's own token together with the current ActivityThread stops it.
        new DispatchTask(token, 3, thread).run();
        assertTrue(ReflectionHelpers.getField(a, "mStopped"));
    }

    @Test
    public void queueDeliveryAndJobFinish() {
        ClientWrapper w = new ClientWrapper(0);
        LinkedList q = new LinkedList();
        w.queues.put("", q);
        FontSelector item = new FontSelector(1);
        // Kind 4 appends the item to the queue the test registered in the wrapper's queues map,
        // and a null item is rejected with IllegalArgumentException.
        new DispatchTask(w, 4, item).run();
        assertEquals(List.of(item), q);
        assertThrows(IllegalArgumentException.class, () -> new DispatchTask(w, 4, null).run());
        JobTracker.Owner owner = new JobTracker.Owner();
        List<Job> done = new ArrayList<>();
        // The cast makes the method reference a JobHandler, so every finished job lands in done.
        owner.handler = (JobHandler) done::add;
        JobTracker t = new JobTracker(owner);
        Job j = new Job();
        j.id = 4;
        // Ids 4 and 5 are both marked running, so the test can see that finishing job 4 removes
        // only its own id.
        Collections.addAll(t.running, 4, 5);
        // Kind 5 hands the job to the owner's handler and drops the job's id from the running set.
        new DispatchTask(t, 5, j).run();
        assertEquals(List.of(j), done);
        assertEquals(Set.of(5), t.running);
    }

    @Test
    public void eventBusDispatchesPostedEvent() throws Exception {
        EventBus bus = EventBus.getInstance();
        CountDownLatch latch = new CountDownLatch(1);
        Event[] got = {null};
        ((Set) bus.subscribers.target).add((Subscriber) e -> {
            got[0] = e;
            latch.countDown();
        });
        BrowserEvent e = new BrowserEvent(3);
        // Delivery need not happen on the test thread, so the latch bounds the wait to five
        // seconds before the captured event is compared.
        bus.post(e);
        assertTrue(latch.await(5, SECONDS));
        assertSame(e, got[0]);
        // A task built from the bus alone throws IllegalStateException when run directly.
        assertThrows(IllegalStateException.class, () -> new DispatchTask(bus).run());
    }

    @Test
    public void loadUrl() {
        WebPageActivity a = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        // Kind 7 loads the string in the activity's system WebView. The shadow only records the
        // last URL and fetches nothing, so the unreachable port does no harm.
        new DispatchTask(a, 7, "http://127.0.0.1:9/p").run();
        assertEquals("http://127.0.0.1:9/p", shadowOf(a.systemWebViewRef).getLastLoadedUrl());
    }
}
