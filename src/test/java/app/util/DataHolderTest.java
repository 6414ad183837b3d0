/*
 * Tests DataHolder, whose constructor arguments decide the role it plays: HTTP or file connection,
 * record store, Reed-Solomon decoder, font loader, ContentInfo wrapper, byte reader, and menu or
 * popup callback adapter. Each test builds one holder and checks only that role. It uses a local
 * JDK HttpServer, ZXing's encoder as the reference for error correction, a font from Robolectric's
 * runtime, and Rec to record menu callbacks in order. The static EventBus instance is cleared
 * after each test because one test adds subscribers to it.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.ContentInfo;
import android.view.MenuItem;
import app.task.ActionMenuHelper;
import app.task.MenuClickAdapter;
import androidx.appcompat.widget.ActionMenuView;
import bus.EventBus;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.sun.net.httpserver.HttpServer;
import connection.DownloadConnection;
import ecc.DecodeException;
import ecc.GaloisField;
import events.Subscriber;
import fontprovider.FontInfo;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import menu.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import typeface.TypefaceHelper;

@RunWith(RobolectricTestRunner.class)
public class DataHolderTest {
    /**
     * Rec acts as a menu, its callback and a presenter callback at once, and logs each call in got
     * so tests can check order and arguments. dispatchMenuItem and canEnter always return true.
     */
    static class Rec extends MenuModel implements MenuCallback, PresenterCallback {
        List<Object> got = new ArrayList<>();
        /**
         * Logs "close" joined with the flag, so close(false) shows up as "closefalse".
         */
        public void close(boolean all) { got.add("close" + all); }
        public boolean dispatchMenuItem(MenuModel m, MenuItem i) { return true; }
        public void dispatchItemSelected(MenuModel m) { got.add(m); }
        public void onMenuVisibility(MenuModel m, boolean all) { got.add(all); }
        public boolean canEnter(MenuModel m) { return true; }
    }

    @After
    public void reset() {
        EventBus.instance = null;
    }

    @Test
    public void urlConnection() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back from getAddress() when the URL
        // is built.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // The server echoes the request's X-A header back as X-B, which proves the header set
            // through addHeader reached it.
            x.getResponseHeaders().add("X-B", x.getRequestHeaders().getFirst("X-A"));
            // Status 201 with length 5 matches the five body bytes written next.
            x.sendResponseHeaders(201, 5);
            x.getResponseBody().write("hello".getBytes());
            x.close();
        });
        s.start();
        try {
            DownloadConnection c = new DataHolder(25).openConnection("http://127.0.0.1:" + s.getAddress().getPort() + "/f");
            c.addHeader("X-A", "v1");
            assertEquals(List.of("v1"), c.getRequestProperties().get("X-A"));
            // On the HTTP connection setHttpMethod throws ProtocolException, while the file holder
            // below returns false instead.
            assertThrows(ProtocolException.class, c::setHttpMethod);
            c.connect();
            assertEquals(201, c.getResponseCode());
            // The lowercase name still finds X-B, so header lookup ignores case.
            assertEquals("v1", c.getHeaderField("x-b"));
            // The null key holds the status line, which is why its text contains 201.
            assertTrue(c.getHeaderFields().get(null).toString().contains("201"));
            InputStream in = c.openStream();
            assertEquals("hello", new String(in.readAllBytes()));
            c.closeStream();
            // After closeStream, the stream returned earlier fails to read with IOException.
            assertThrows(IOException.class, in::read);
        } finally {
            s.stop(0);
        }
        // A file URI selects the other constructor. pom.xml resolves against the working directory
        // the tests run in.
        DataHolder f = new DataHolder(new File("pom.xml").toURI().toString());
        // A holder that is not HTTP reports response code 0.
        assertEquals(0, f.getResponseCode());
        assertFalse(f.setHttpMethod());
    }

    // The store's CREATE statements and names are hidden strings: it stops there.
    @Test
    public void recordStoreStopsAtHiddenNames() {
        // Kind 24 with no database given opens its own store and fails there with SQLiteException.
        assertThrows(SQLiteException.class, () -> new DataHolder(24));
        // SQLiteDatabase.create(null) gives an empty in-memory database, so the holder runs
        // against a database that has none of its tables.
        DataHolder h = new DataHolder(24, SQLiteDatabase.create(null));
        // Saving null returns without throwing, while lookup and removal fail as asserted next.
        h.saveRecord(null);
        assertThrows(IllegalArgumentException.class, () -> h.findRecordById(1));
        assertThrows(SQLiteException.class, () -> h.remove(1));
        ((SQLiteDatabase) h.target).close();
    }

    /**
     * Encodes 18 message symbols with ZXing into a 28-symbol codeword with 10 parity symbols. It
     * then checks that DataHolder's decoder over the matching field repairs five errors and
     * rejects six.
     */
    void rs(GenericGF g, int primitive, int base) throws Exception {
        int[] m = new int[28];
        for (int i = 0; i < 18; i++) m[i] = "hello reed solomon".charAt(i);
        new ReedSolomonEncoder(g).encode(m, 10);
        int[] r = m.clone();
        // Flips symbols 0, 6, 12, 18 and 24 with distinct nonzero masks. Five errors is the most
        // that ten parity symbols can correct (10 / 2).
        for (int i = 0; i < 5; i++) r[i * 6] ^= 0x5A + i;
        // The field is built from the same primitive polynomial, size 256 and generator base as
        // the ZXing field passed in, so encoder and decoder share their arithmetic.
        DataHolder h = new DataHolder(0, new GaloisField(primitive, 256, base));
        // correctErrors repairs r in place, so afterwards the array must equal the original
        // codeword.
        h.correctErrors(r, 10);
        assertArrayEquals(m, r);
        // Six new errors at 1, 5, 9, 13, 17 and 21 exceed the limit of five, and the decoder must
        // report DecodeException rather than return a wrong word.
        for (int i = 0; i < 6; i++) r[i * 4 + 1] ^= 0x33 + i;
        assertThrows(DecodeException.class, () -> h.correctErrors(r, 10));
    }

    @Test
    public void reedSolomon() throws Exception {
        // Runs the same check over both 256-element fields, whose generator bases differ (0 and
        // 1).
        rs(GenericGF.QR_CODE_FIELD_256, 0x011D, 0);
        rs(GenericGF.DATA_MATRIX_FIELD_256, 0x012D, 1);
    }

    FontInfo font(int weight, boolean italic, Uri uri) {
        FontInfo f = new FontInfo();
        f.weight = weight;
        f.italic = italic;
        f.uri = uri;
        return f;
    }

    // A font of Robolectric's nativeruntime jar, there wherever the build runs.
    InputStream ttf() {
        return getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fonts() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        File file = new File(c.getCacheDir(), "f.ttf");
        // Copies the bundled font into the cache dir, so one entry points at a real file and the
        // other two at a missing one.
        Files.copy(ttf(), file.toPath());
        Uri none = Uri.fromFile(new File(c.getCacheDir(), "none"));
        FontInfo[] fs = {font(300, false, none), font(700, true, Uri.fromFile(file)), font(400, true, none)};
        DataHolder h = TypefaceHelper.impl;
        // Style 0 picks the weight-400 italic entry over the 300 upright one, and style 3 (bold
        // italic) picks the 700 italic entry.
        assertSame(fs[2], h.selectClosest(0, fs));
        assertSame(fs[1], h.selectClosest(3, fs));
        // Style 3 resolves to the entry backed by the copied file, so a typeface is built. Style 0
        // resolves to the missing file and yields null.
        assertNotNull(h.createFromFontInfo(c, fs, 3));
        assertNull(h.createFromFontInfo(c, fs, 0));
        // An empty stream holds no font and gives null.
        assertNull(h.createFromStream(c, new ByteArrayInputStream(new byte[0])));
        Resources r = c.getResources();
        // This Resources subclass returns the bundled font for any raw resource id, so the id used
        // below only has to exist.
        Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return ttf();
            }
        };
        FontFileEntry e = new FontFileEntry();
        e.resourceId = webshell.app.R.drawable.bd;
        e.fileName = "f";
        FontFamilyEntry family = new FontFamilyEntry();
        family.entries = new FontFileEntry[]{e};
        // createTypefaceCached keeps its result in TypefaceHelper.cache under the key cacheKey
        // builds from the same resources, id, file name and trailing arguments, and the next line
        // reads that entry back.
        Typeface t = h.createTypefaceCached(c, family, res, 0);
        assertNotNull(t);
        assertSame(t, TypefaceHelper.cache.get(TypefaceHelper.cacheKey(res, e.resourceId, "f", 0, 0)));
    }

    @Test
    public void contentInfoBufferAndSubscribers() {
        ClipData clip = ClipData.newPlainText("l", "t");
        ContentInfo ci = new ContentInfo.Builder(clip, ContentInfo.SOURCE_DRAG_AND_DROP)
                .setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        // Built from a ContentInfo, the holder passes clip, flags, source and toString through to
        // it.
        DataHolder h = new DataHolder(ci);
        assertSame(clip, h.getClip());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, h.getFlags());
        assertEquals(ContentInfo.SOURCE_DRAG_AND_DROP, h.getSource());
        assertSame(ci, h.getContentInfo());
        assertEquals(ci.toString(), h.toString());
        // The buffer is set little-endian, yet the expected values follow big-endian order. FF FF
        // FF FE reads as 0xFFFFFFFE, returned as a long so it stays positive, and after skipping
        // the two 9s, 00 00 01 00 reads as 256.
        byte[] b = {-1, -1, -1, -2, 9, 9, 0, 0, 1, 0};
        DataHolder buf = new DataHolder(ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals(0xFFFFFFFEL, buf.readUnsignedInt());
        buf.skipBytes(2);
        assertEquals(256, buf.readUnsignedInt());
        EventBus bus = EventBus.getInstance();
        Subscriber kept = e -> {}, gone = e -> {};
        Collections.addAll((Set) bus.subscribers.target, kept, gone);
        // removeListener drops only the given subscriber and leaves kept in the set.
        bus.subscribers.removeListener(gone);
        assertEquals(Set.of(kept), bus.subscribers.target);
    }

    @Test
    public void hoverOpensAfterDelayUnlessCancelled() {
        CascadingPopup p = new CascadingPopup();
        Rec a = new Rec(), b = new Rec();
        for (Rec m : new Rec[]{a, b}) {
            MenuInfo i = new MenuInfo();
            i.menu = m;
            p.menuInfos.add(i);
        }
        DataHolder h = new DataHolder(0, p);
        // The open is posted with a delay on the main looper. Nothing happens at 199 ms, and at
        // 200 ms b, the other menu info, gets close(false).
        h.postDelayedOpen(a, new MenuItemModel());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(List.of(), b.got);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("closefalse"), b.got);
        // A posting cancelled with the same menu, and a posting for a menu not in menuInfos, both
        // add nothing to b, so after a further second b still holds one entry.
        h.postDelayedOpen(a, null);
        h.cancelPending(a, null);
        h.postDelayedOpen(new Rec(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, b.got.size());
    }

    @Test
    public void menuCallbacks() {
        Rec root = new Rec();
        SubMenuModel sub = new SubMenuModel();
        sub.parent = root;
        ActionMenuHelper ah = new ActionMenuHelper();
        ah.menu = root;
        ah.callback = root;
        // In the ActionMenuHelper role, a submenu's visibility change first closes the root menu
        // with false and then tells the root callback.
        DataHolder h = new DataHolder(0, ah);
        // The submenu's parent is the root, so the root both records the close and receives the
        // visibility flag.
        h.onMenuVisibility(sub, true);
        assertEquals(List.of("closefalse", true), root.got);
        // canEnter refuses the root itself and accepts a submenu only while the helper has a
        // callback.
        assertFalse(h.canEnter(root));
        assertTrue(h.canEnter(sub));
        ah.callback = null;
        assertFalse(h.canEnter(sub));
        ActionMenuView v = new ActionMenuView();
        // With no click listener or callback set on the view, dispatchMenuItem returns false.
        DataHolder amv = new DataHolder(0, v);
        assertFalse(amv.dispatchMenuItem(sub, null));
        MenuClickAdapter ad = new MenuClickAdapter();
        ad.host = new MenuClickAdapter.Host();
        v.menuItemClickListener = ad;
        v.menuCallback = root;
        // Even with the adapter and callback in place, this dispatch with a null item still
        // returns false.
        assertFalse(amv.dispatchMenuItem(sub, null));
        amv.dispatchItemSelected(sub);
        // dispatchItemSelected reaches the view's menuCallback, so sub is third in root's log,
        // after the two entries from onMenuVisibility.
        assertSame(sub, root.got.get(2));
    }
}
