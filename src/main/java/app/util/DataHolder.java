/*
 * Wraps a single object in the target field, chosen by the kind code or by which constructor is
 * used, and implements many callback and storage interfaces by casting that object to the type
 * each method needs. The types include a SQLiteDatabase for download and connection rows, a
 * URLConnection for transfers, a ContentInfo, a big-endian ByteBuffer reader, menu helpers, a
 * GaloisField and maps for font bookkeeping. Database writes build ContentValues and go through
 * updateById, insert or delete keyed by record id, and reads turn cursor rows into DownloadRecord
 * or ConnectionRecord objects. Calling a method on a holder whose target has a different type
 * fails with ClassCastException.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.tencent.smtt.sdk.DownloadListener;

import app.browser.TaskRunner;
import app.init.Strings;
import app.init.WebPageActivity;
import app.task.ActionMenuHelper;
import app.task.Attachment;
import app.task.DispatchTask;
import app.task.MenuClickAdapter;
import app.task.MenuHoverListener;
import app.task.MenuItemClickListener;
import app.task.ViewCallback;
import common.TaggedValue;
import config.AppConfig;
import config.ConnectionFactory;
import config.TextUtil;
import connection.DownloadConnection;
import database.DatabaseMaintainer;
import database.DatabaseOpenHelper;
import database.DownloadDatabase;
import database.RecordMaintainer;
import defaults.DefaultValues;
import ecc.DecodeException;
import ecc.GaloisField;
import events.Subscriber;
import files.TempFiles;
import fontprovider.FontInfo;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import inputcontent.InputContentApi25;
import inputcontent.InputContentBase;
import util.PageUtils;
import menu.CascadingPopup;
import menu.HoverRunnable;
import menu.MenuCallback;
import menu.MenuInfo;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.PresenterCallback;
import menu.SubMenuModel;
import model.ConnectionRecord;
import model.DownloadRecord;
import polynomial.FieldPolynomial;
import text.TextViewHelper;
import typeface.FontSelector;
import typeface.TypefaceHelper;
import viewcompat.ContentInfoSource;
import viewcompat.InsetsBuilderApi29;
import viewcompat.InsetsBuilderApi30;
import viewcompat.InsetsBuilderBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Which interface methods work depends on the target type: database methods need kind 24,
 * removeListener needs kind 26, createTypefaceCached needs kind 8, and correctErrors needs a
 * GaloisField passed through the two-argument constructor.
 */
public class DataHolder implements ViewCallback, PresenterCallback, MenuCallback, MenuHoverListener,
        ContentInfoSource, ConnectionFactory, DownloadConnection, DownloadDatabase, DownloadListener {
    /**
     * Set once by every constructor; toString reads it, and kind 10 prints the wrapped
     * ContentInfo.
     */
    public int kind;
    /**
     * Never reassigned after construction, so a holder's role is fixed when it is built.
     */
    public final Object target;

    // The kind decides which object this holder creates and wraps.
    public DataHolder(int kind) {
        this.kind = kind;
        // Mapping taken by the nested checks: 8 gives a ConcurrentHashMap, 11 an insets builder,
        // 18 a HashMap, 21 DefaultValues.DEFAULT, 22 and 25 null, 24 a writable database, 26 a
        // LinkedHashSet, and any other value an ArrayDeque. Kind 23 passed here also yields an
        // ArrayDeque; only the URL constructor wraps a connection.
        if (kind != 8) {
            if (kind != 11) {
                if (kind != 18) {
                    if (kind != 21) {
                        if (kind != 22) {
                            switch (kind) {
                                case 24:
                                    // Opens the database at construction, so creating a kind-24
                                    // holder can throw if the database cannot be opened or
                                    // upgraded.
                                    target = new DatabaseOpenHelper(AppConfig.appContext).getWritableDatabase();
                                    emptyTag();
                                    return;
                                case 25:
                                    target = null;
                                    emptyTag();
                                    return;
                                case 26:
                                    target = new LinkedHashSet<>();
                                    emptyTag();
                                    return;
                                default:
                                    target = new ArrayDeque<>();
                                    emptyTag();
                                    return;
                            }
                        } else {
                            target = null;
                            emptyTag();
                            return;
                        }
                    } else {
                        target = DefaultValues.DEFAULT;
                        emptyTag();
                        return;
                    }
                } else {
                    target = new HashMap<>();
                    emptyTag();
                    return;
                }
            }
            // Reached only for kind 11. The builder follows the running SDK: R or newer, Q, or the
            // base version for anything older.
            int sdk = Build.VERSION.SDK_INT;
            target = sdk >= Build.VERSION_CODES.R ? new InsetsBuilderApi30() : sdk >= Build.VERSION_CODES.Q ? new InsetsBuilderApi29() : new InsetsBuilderBase();
            emptyTag();
            return;
        }
        target = new ConcurrentHashMap<>();
        emptyTag();
    }

    public DataHolder(int kind, Object obj) {
        this.kind = kind;
        target = obj;
        emptyTag();
    }

    /**
     * Picks the API 25 input-content wrapper on N_MR1 and newer, and the base wrapper otherwise.
     */
    public DataHolder(Uri uri, ClipDescription clipDescription, Uri uri2) {
        kind = 13;
        target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? new InputContentApi25(uri, clipDescription, uri2)
                : new InputContentBase(uri, clipDescription, uri2);
        emptyTag();
    }

    public DataHolder(ContentInfo contentInfo) {
        this.kind = 10;
        // getClass() throws NullPointerException on a null argument, so no holder is ever built
        // around a null ContentInfo.
        contentInfo.getClass();
        this.target = contentInfo;
        emptyTag();
    }

    public DataHolder(TextView textView) {
        this.kind = 17;
        // Fails fast with NullPointerException, so target always holds a TextViewHelper when the
        // constructor returns.
        if (textView == null) {
            emptyTag();
            ignore("", "");
            throw new NullPointerException(Strings.decodeText(decodeBase64Fragment("")));
        }
        this.target = new TextViewHelper(textView);
        emptyTag();
    }

    public DataHolder(Attachment attachment) {
        this.kind = 7;
        this.target = attachment;
        emptyTag();
    }

    /**
     * A malformed string throws MalformedURLException, which is an IOException, before any holder
     * exists.
     */
    public DataHolder(String str) throws IOException {
        this(new URL(str));
        emptyTag();
    }

    public DataHolder(URL url) throws IOException {
        this.kind = 23;
        // URL.openConnection only creates the connection object. Headers can be added through
        // addHeader until connect, openStream or getResponseCode opens the link.
        this.target = url.openConnection();
        emptyTag();
    }

    public DataHolder(ByteBuffer byteBuffer) {
        kind = 16;
        target = byteBuffer;
        // Changes the byte order of the caller's buffer, not of a copy, so readUnsignedInt always
        // reads big-endian.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        emptyTag();
    }

    public DataHolder(WebPageActivity webPageActivity) {
        this(27, webPageActivity);
        emptyTag();
    }

    /**
     * Returns a TaggedValue with tag 18 and no value; newSecondHolder differs only in using tag
     * 19.
     */
    public static TaggedValue newFirstHolder() {
        TaggedValue value = new TaggedValue(18, null);
        emptyTag();
        return value;
    }

    public static TaggedValue newSecondHolder() {
        TaggedValue value = new TaggedValue(19, null);
        emptyTag();
        return value;
    }

    /**
     * Fills a DownloadRecord from the cursor's current row, so the caller must already have moved
     * the cursor onto a row. findRecordById does this right after moveToNext.
     */
    public static DownloadRecord readRecord(Cursor cursor) {
        DownloadRecord record = new DownloadRecord();
        emptyTag();
        ignore("", "");
        record.id = cursor.getInt(cursor.getColumnIndex(""));
        emptyTag();
        ignore("url", "url");
        record.url = cursor.getString(cursor.getColumnIndex("url"));
        emptyTag();
        ignore("", "");
        String string = cursor.getString(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
        emptyTag();
        ignore("", "");
        // Only a stored value of exactly 1 counts as a directory, so 0, 2 or any other number
        // gives false.
        boolean isDirectory = cursor.getShort(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))))
                == 1;
        record.path = string;
        record.pathAsDirectory = isDirectory;
        emptyTag();
        ignore("", "");
        // The stored short is narrowed to a byte, so only values in the range -128 to 127 survive
        // unchanged.
        record.setStatus((byte) cursor.getShort(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment("")))));
        emptyTag();
        ignore("", "");
        record.setSoFar(cursor.getLong(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment("")))));
        emptyTag();
        Runtime.getRuntime();
        record.setTotal(cursor.getLong(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment("")))));
        emptyTag();
        record.errorMessage = cursor.getString(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
        emptyTag();
        ignore("", "");
        record.etag = cursor.getString(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
        emptyTag();
        Collections.emptyList();
        record.fileName = cursor.getString(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
        emptyTag();
        ignore("", "");
        record.connectionCount = cursor.getInt(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
        emptyTag();
        return record;
    }

    // Picks the candidate whose weight and italic flag are closest to the requested style.
    public static Object selectBest(Object[] candidates, int style, FontSelector selector) {
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object candidate : candidates) {
            // The selector's kind decides how each candidate is read: 0 means FontInfo and any
            // other value means FontFileEntry. A mismatched array throws ClassCastException.
            int mode = selector.kind;
            int weight = mode == 0 ? ((FontInfo) candidate).weight : ((FontFileEntry) candidate).weight;
            int score = Math.abs(weight - targetWeight) * 2;
            boolean candidateItalic = mode == 0 ? ((FontInfo) candidate).italic : ((FontFileEntry) candidate).italic;
            score += candidateItalic == italic ? 0 : 1;
            // The strict comparison keeps the earliest candidate when scores tie. An empty array
            // leaves best null.
            if (best == null || bestScore > score) {
                best = candidate;
                bestScore = score;
            }
        }
        emptyTag();
        return best;
    }

    /**
     * Does nothing with either argument.
     */
    public static void ignore(String decodedText, String value) {
    }

    // Returns the input unchanged when it cannot be decoded.
    public static String decodeBase64Fragment(String base64) {
        String fragment;
        try {
            SystemClock.uptimeMillis();
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String text = new String(decode);
            emptyTag();
            Collections.emptySet();
            // Indexing element 1 throws ArrayIndexOutOfBoundsException when the split yields one
            // piece. The catch below turns that into the unchanged-input return.
            fragment = text.split("")[1];
        } catch (Exception e) {
            emptyTag();
            return base64;
        }
        emptyTag();
        Thread.currentThread();
        emptyTag();
        ignore("", "");
        String replace = fragment.replace("", "");
        System.nanoTime();
        emptyTag();
        Thread.yield();
        emptyTag();
        ignore("\n", "\n");
        String replace2 = replace.replace("", "\n");
        emptyTag();
        ignore("", "");
        emptyTag();
        ignore("", "");
        String replace3 = replace2.replace("", "");
        Locale.getDefault();
        emptyTag();
        return replace3;
    }

    /**
     * Always returns the same constant, and every caller in this class discards the result.
     */
    public static String emptyTag() {
        return "";
    }

    @Override
    public final void insertSession(int id, long value, String sessionData, String sessionData2) {
        ContentValues contentValues = new ContentValues();
        Byte status = (byte) 2;
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), status);
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Long.valueOf(value));
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), sessionData);
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), sessionData2);
        updateById(id, contentValues);
        emptyTag();
    }

    @Override
    public final void cancelPending(MenuModel menu, MenuItem menuItem) {
        ((CascadingPopup) target).handler.removeCallbacksAndMessages(menu);
        emptyTag();
    }

    @Override
    public final void addHeader(String name, String value) {
        ((URLConnection) target).addRequestProperty(name, value);
        emptyTag();
    }

    @Override
    public final ArrayList queryRecordsByType(int id) {
        // Returns one ConnectionRecord per matching row, in cursor order. When no rows match, the
        // list is empty rather than null.
        ArrayList<ConnectionRecord> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = (SQLiteDatabase) target;
            emptyTag();
            String sql = Strings.decodeText(decodeBase64Fragment(""));
            Object[] args = new Object[2];
            emptyTag();
            ignore("", "");
            args[0] = Strings.decodeText(decodeBase64Fragment(""));
            emptyTag();
            ignore("", "");
            args[1] = "";
            // The formatted SQL takes the id as a bound "?" argument instead of splicing it into
            // the text.
            cursor = database.rawQuery(TextUtil.format(sql, args), new String[]{Integer.toString(id)});
            while (cursor.moveToNext()) {
                ConnectionRecord record = new ConnectionRecord();
                // The id comes from the argument, not from a column, so every record in the list
                // carries the same id.
                record.id = id;
                emptyTag();
                ignore("", "");
                record.index = cursor.getInt(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
                emptyTag();
                ignore("", "");
                record.startOffset = cursor.getLong(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
                emptyTag();
                ignore("", "");
                record.currentOffset = cursor.getLong(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
                emptyTag();
                System.nanoTime();
                record.endOffset = cursor.getLong(cursor.getColumnIndex(Strings.decodeText(decodeBase64Fragment(""))));
                arrayList.add(record);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        emptyTag();
        return arrayList;
    }

    @Override
    public final boolean dispatchMenuItem(MenuModel menu, MenuItem menuItem) {
        MenuItemClickListener listener = ((ActionMenuView) target).menuItemClickListener;
        if (listener != null) {
            Iterator it = ((MenuClickAdapter) listener).host.menuHostHelper.menuProviders.iterator();
            if (it.hasNext()) {
                Unused.discard(it.next());
                throw null;
            }
        }
        return false;
    }

    @Override
    public final void insertEntry(ConnectionRecord record) {
        // Passes null as the null-column hack, so an empty ContentValues from the record would
        // make the insert fail rather than add a blank row.
        SQLiteDatabase database = (SQLiteDatabase) target;
        ContentValues values = record.toContentValues();
        emptyTag();
        ignore("", "");
        database.insert(Strings.decodeText(decodeBase64Fragment("")), null, values);
        emptyTag();
    }

    @Override
    public final void connect() throws IOException {
        ((URLConnection) target).connect();
        emptyTag();
    }

    @Override
    public final boolean setHttpMethod() throws ProtocolException {
        URLConnection connection = (URLConnection) target;
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            emptyTag();
            ignore("", "");
            httpURLConnection.setRequestMethod(Strings.decodeText(decodeBase64Fragment("")));
            return true;
        }
        return false;
    }

    @Override
    public final DownloadRecord findRecordById(int id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = (SQLiteDatabase) target;
            emptyTag();
            TimeUnit.values();
            String sql = Strings.decodeText(decodeBase64Fragment(""));
            Object[] args = new Object[2];
            emptyTag();
            Runtime.getRuntime();
            args[0] = Strings.decodeText(decodeBase64Fragment(""));
            emptyTag();
            Resources.getSystem();
            args[1] = "";
            cursor = database.rawQuery(TextUtil.format(sql, args), new String[]{Integer.toString(id)});
            if (cursor.moveToNext()) {
                return readRecord(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        emptyTag();
        return null;
    }

    @Override
    public final String getHeaderField(String name) {
        String headerField = ((URLConnection) target).getHeaderField(name);
        emptyTag();
        return headerField;
    }

    @Override
    public final DownloadConnection openConnection(String url) throws IOException {
        Unused.discard(target);
        DataHolder dataHolder = new DataHolder(url);
        emptyTag();
        return dataHolder;
    }

    @Override
    public final void updateValue(int id, int count) {
        ContentValues contentValues = new ContentValues();
        emptyTag();
        Parcel.obtain();
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Integer.valueOf(count));
        SQLiteDatabase database = (SQLiteDatabase) target;
        String[] args = {Integer.toString(id)};
        emptyTag();
        Resources.getSystem();
        String table = Strings.decodeText(decodeBase64Fragment(""));
        emptyTag();
        database.update(table, contentValues, Strings.decodeText(decodeBase64Fragment("")), args);
        emptyTag();
    }

    @Override
    public final void updateLongValue(int id, long value) {
        ContentValues contentValues = new ContentValues();
        Byte status = (byte) -2;
        emptyTag();
        SystemClock.uptimeMillis();
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), status);
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Long.valueOf(value));
        updateById(id, contentValues);
        emptyTag();
    }

    @Override
    public final void recordFailure(int id, long value, Exception error) {
        ContentValues contentValues = new ContentValues();
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), error.toString());
        Byte status = (byte) -1;
        emptyTag();
        Runtime.getRuntime();
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), status);
        emptyTag();
        System.nanoTime();
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Long.valueOf(value));
        updateById(id, contentValues);
        emptyTag();
    }

    /**
     * Locks on this holder while removing, so other code that changes the set must lock on the
     * same holder to avoid concurrent modification.
     */
    public final void removeListener(Subscriber subscriber) {
        synchronized (this) {
            ((Set) target).remove(subscriber);
        }
        emptyTag();
    }

    /**
     * Chooses the closest FontFileEntry, builds the typeface, and caches it under a key built from
     * resources, id, file name, 0 and style. Then reads a long from a Typeface field by
     * reflection. A nonzero value is mapped to the family in the kind-8 target map.
     */
    public Typeface createTypefaceCached(Context context, FontFamilyEntry family, Resources resources, int style) {
        FontSelector selector = new FontSelector(1);
        FontFileEntry entry = (FontFileEntry) selectBest(family.entries, style, selector);
        // An empty entries array makes selectBest return null, so nothing is created or cached.
        if (entry == null) {
            emptyTag();
            return null;
        }
        int resourceId = entry.resourceId;
        String fileName = entry.fileName;
        Typeface typeface = TypefaceHelper.impl.createFromResources(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            String key = TypefaceHelper.cacheKey(resources, resourceId, fileName, 0, style);
            TypefaceHelper.cache.put(key, typeface);
        }
        emptyTag();
        ignore("", "");
        String message = Strings.decodeText(decodeBase64Fragment(""));
        emptyTag();
        Resources.getSystem();
        String tag = Strings.decodeText(decodeBase64Fragment(""));
        long handle;
        if (typeface != null) {
            try {
                emptyTag();
                ignore("", "");
                Field declaredField = Typeface.class.getDeclaredField(Strings.decodeText(decodeBase64Fragment("")));
                declaredField.setAccessible(true);
                handle = ((Number) declaredField.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e(tag, message, e);
                handle = 0L;
            }
        } else {
            handle = 0L;
        }
        if (handle != 0L) {
            ((ConcurrentHashMap) target).put(handle, family);
        }
        emptyTag();
        return typeface;
    }

    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        InputStream stream = null;
        // An empty array returns null before selection, because selectBest would give null and the
        // uri read would throw.
        if (fonts.length < 1) {
            emptyTag();
            return null;
        }
        FontInfo closest = selectClosest(style, fonts);
        Typeface typeface;
        try {
            // Opening the resolver stream can throw FileNotFoundException, an IOException, which
            // returns null. The finally block still closes whatever stream was opened.
            stream = context.getContentResolver().openInputStream(closest.uri);
            typeface = createFromStream(context, stream);
        } catch (IOException e) {
            emptyTag();
            return null;
        } finally {
            TempFiles.closeQuietly(stream);
        }
        emptyTag();
        return typeface;
    }

    /**
     * Typeface.createFromFile needs a path, so the stream is first copied into a temporary file.
     * That file is deleted in finally on every path, including success, after the typeface has
     * been built.
     */
    public Typeface createFromStream(Context context, InputStream inputStream) {
        File file = TempFiles.createTempFile(context);
        if (file == null) {
            emptyTag();
            return null;
        }
        try {
            if (!TempFiles.copyStreamToFile(file, inputStream)) {
                emptyTag();
                return null;
            }
            Typeface typeface = Typeface.createFromFile(file.getPath());
            emptyTag();
            return typeface;
        } catch (RuntimeException e) {
            emptyTag();
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same temporary-file route as createFromStream, except the bytes come from the raw resource
     * id.
     */
    public Typeface createFromResources(Context context, Resources resources, int resourceId, String filePath, int style) {
        File file = TempFiles.createTempFile(context);
        if (file == null) {
            emptyTag();
            return null;
        }
        try {
            if (!TempFiles.copyResourceToFile(file, resources, resourceId)) {
                emptyTag();
                return null;
            }
            Typeface typeface = Typeface.createFromFile(file.getPath());
            emptyTag();
            return typeface;
        } catch (RuntimeException e) {
            emptyTag();
            return null;
        } finally {
            file.delete();
        }
    }

    // Reed-Solomon decoding: corrects the received code words in place.
    public final void correctErrors(int[] received, int twoS) throws DecodeException {
        int[] coefficients = received;
        GaloisField field = (GaloisField) target;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // Leading zeros are high-degree terms, so dropping them keeps the polynomial's value. For
        // example {0,0,5,3} becomes {5,3}, and an all-zero input becomes {0}. received itself is
        // not trimmed, so later positions still count from its full length.
        if (length > 1 && received[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int remaining = length - firstNonZero;
                coefficients = new int[remaining];
                System.arraycopy(received, firstNonZero, coefficients, 0, remaining);
            }
        }
        // Syndrome i is the received polynomial evaluated at expTable[generatorBase + i], stored
        // in reverse order so the last syndrome becomes the leading coefficient.
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        for (int i = 0; i < twoS; i++) {
            int point = field.expTable[field.generatorBase + i];
            int evaluation;
            if (point == 0) {
                // At 0 only the constant term, the last coefficient, remains. At 1 every power is
                // 1, so the value is the XOR of all coefficients.
                evaluation = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                evaluation = 0;
                for (int coefficient : coefficients) {
                    evaluation ^= coefficient;
                }
            } else {
                // Horner evaluation where XOR is field addition. For {5,3} at point p the result
                // is p·5 XOR 3.
                evaluation = coefficients[0];
                for (int j = 1; j < coefficients.length; j++) {
                    evaluation = field.multiply(point, evaluation) ^ coefficients[j];
                }
            }
            syndromeCoefficients[twoS - 1 - i] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        // All syndromes zero means the word is already a codeword, so received is left unchanged.
        if (noError) {
            emptyTag();
            return;
        }
        FieldPolynomial r = new FieldPolynomial(field, syndromeCoefficients);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // rLast starts as x to the power twoS, written as twoS+1 coefficients with 1 first. The
        // swap keeps the higher-degree polynomial as the dividend.
        int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;
        FieldPolynomial rLast = new FieldPolynomial(field, monomialCoefficients);
        if (rLast.degree() < r.degree()) {
            FieldPolynomial swap = rLast;
            rLast = r;
            r = swap;
        }
        FieldPolynomial tLast = field.zero;
        FieldPolynomial t = field.one;
        // Extended Euclidean algorithm: divide until the remainder's degree falls below twoS/2. t
        // tracks the multiplier whose normalized form is the error locator. For twoS 4 the loop
        // ends once r has degree 1 or less.
        while (r.degree() * 2 >= twoS) {
            // A zero remainder before the degree target is reached means the errors cannot be
            // located, so decoding stops.
            if (r.isZero()) {
                emptyTag();
                ignore("", "");
                throw new DecodeException(Strings.decodeText(decodeBase64Fragment("")));
            }
            FieldPolynomial zero = field.zero;
            int dltInverse = field.inverse(r.getCoefficient(r.degree()));
            FieldPolynomial q = zero;
            FieldPolynomial shifted;
            // Long division: each pass cancels rLast's leading term with r scaled by scale and
            // shifted by degreeDiff places, and adds the matching monomial to the quotient q.
            for (; rLast.degree() >= r.degree() && !rLast.isZero(); rLast = rLast.addOrSubtract(shifted)) {
                int degreeDiff = rLast.degree() - r.degree();
                int scale = field.multiply(rLast.getCoefficient(rLast.degree()), dltInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                FieldPolynomial monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    int[] monomialTerms = new int[degreeDiff + 1];
                    monomialTerms[0] = scale;
                    monomial = new FieldPolynomial(field, monomialTerms);
                }
                q = q.addOrSubtract(monomial);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                if (scale == 0) {
                    shifted = r.field.zero;
                } else {
                    int size = r.coefficients.length;
                    // Highest degree comes first, so placing r's scaled coefficients at the front
                    // of a longer array multiplies by x to the power degreeDiff. Trailing zero
                    // slots are the new low-degree terms.
                    int[] product = new int[degreeDiff + size];
                    for (int k = 0; k < size; k++) {
                        product[k] = r.field.multiply(r.coefficients[k], scale);
                    }
                    shifted = new FieldPolynomial(r.field, product);
                }
            }
            if (!q.field.equals(t.field)) {
                emptyTag();
                ignore("", "");
                throw new IllegalArgumentException(Strings.decodeText(decodeBase64Fragment("")));
            }
            FieldPolynomial qTimesT;
            // Schoolbook product where each term pair is multiplied in the field and accumulated
            // with XOR. A zero on either side yields the zero polynomial.
            if (!q.isZero() && !t.isZero()) {
                int[] qCoefficients = q.coefficients;
                int qLength = qCoefficients.length;
                int[] tCoefficients = t.coefficients;
                int tLength = tCoefficients.length;
                int[] product = new int[qLength + tLength - 1];
                for (int i = 0; i < qLength; i++) {
                    int qCoefficient = qCoefficients[i];
                    for (int j = 0; j < tLength; j++) {
                        product[i + j] ^= q.field.multiply(qCoefficient, tCoefficients[j]);
                    }
                }
                qTimesT = new FieldPolynomial(q.field, product);
            } else {
                qTimesT = q.field.zero;
            }
            // Subtraction and addition are both XOR in this field, so the new t is q·t plus tLast.
            FieldPolynomial newT = qTimesT.addOrSubtract(tLast);
            // After division the remainder must have a lower degree than r. Then the pair shifts
            // one step: the old r becomes the dividend and the remainder becomes r.
            if (rLast.degree() < r.degree()) {
                tLast = t;
                t = newT;
                FieldPolynomial swap = rLast;
                rLast = r;
                r = swap;
                continue;
            }
            emptyTag();
            Locale.getDefault();
            StringBuilder sb = new StringBuilder(Strings.decodeText(decodeBase64Fragment(""))).append(rLast);
            emptyTag();
            ignore("", "");
            String message = sb.append(Strings.decodeText(decodeBase64Fragment(""))).append(r).toString();
            throw new IllegalStateException(message);
        }
        // Both t and r are divided by t(0) so the locator sigma has constant term 1. A zero there
        // cannot be inverted, so decoding fails.
        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            emptyTag();
            TimeUnit.values();
            throw new DecodeException(Strings.decodeText(decodeBase64Fragment("")));
        }
        int inverse = field.inverse(sigmaTildeAtZero);
        FieldPolynomial sigma = t.multiplyScalar(inverse);
        FieldPolynomial omega = r.multiplyScalar(inverse);
        int numErrors = sigma.degree();
        int[] errorLocations;
        // A degree-1 locator has a single root, read directly from its linear coefficient. Higher
        // degrees are searched over every nonzero field element.
        if (numErrors == 1) {
            errorLocations = new int[]{sigma.getCoefficient(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Chien search: each nonzero element i with sigma(i) equal to 0 gives an error
            // location equal to the inverse of i. The search stops early once degree-many roots
            // are found.
            for (int i = 1; i < field.size && found < numErrors; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            // Fewer roots than the locator's degree means more errors than the code can fix.
            if (found != numErrors) {
                emptyTag();
                throw new DecodeException(Strings.decodeText(decodeBase64Fragment("")));
            }
        }
        int errorCount = errorLocations.length;
        int[] errorMagnitudes = new int[errorCount];
        for (int i = 0; i < errorCount; i++) {
            int xiInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < errorCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], xiInverse);
                    // Forney's formula: the denominator multiplies 1 + Xj·Xi⁻¹ over all other
                    // locations. Adding 1 in a binary field flips only the lowest bit, so 6
                    // becomes 7 and 7 becomes 6.
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            int magnitude = errorMagnitudes[i] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator));
            // With a nonzero generator base the magnitude gets one more factor of Xi⁻¹.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
            }
        }
        int i = 0;
        while (i < errorLocations.length) {
            int lastIndex = received.length - 1;
            int location = errorLocations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // A location's log is its degree, and coefficients run highest first, so the index is
            // length-1 minus that log. With length 10 and log 3 the fix lands at index 6. A log
            // larger than the last index means the location lies outside the word.
            int position = lastIndex - field.logTable[location];
            if (position < 0) {
                emptyTag();
                System.nanoTime();
                throw new DecodeException(Strings.decodeText(decodeBase64Fragment("")));
            }
            received[position] ^= errorMagnitudes[i];
            i++;
        }
        emptyTag();
    }

    /**
     * Selector kind 0 makes selectBest read FontInfo weight and italic fields.
     */
    public FontInfo selectClosest(int style, FontInfo[] fonts) {
        FontInfo closest = (FontInfo) selectBest(fonts, style, new FontSelector(0));
        emptyTag();
        return closest;
    }

    public final long readUnsignedInt() {
        // Advances the buffer position by 4 and masks away sign extension. With bytes FF FF FF FE,
        // getInt gives -2 and the result is 4294967294.
        long j = ((ByteBuffer) target).getInt() & 4294967295L;
        emptyTag();
        return j;
    }

    @Override
    public final void onMenuVisibility(MenuModel menu, boolean closeAll) {
        // For a submenu the whole menu tree is closed from its root before the callback is told.
        if (menu instanceof SubMenuModel) {
            menu.getRootMenu().close(false);
        }
        PresenterCallback callback = ((ActionMenuHelper) target).callback;
        if (callback != null) {
            callback.onMenuVisibility(menu, closeAll);
        }
        emptyTag();
    }

    public final void skipBytes(int count) {
        ByteBuffer buffer = (ByteBuffer) target;
        ((Buffer) buffer).position(buffer.position() + count);
        emptyTag();
    }

    @Override
    public final void onIndexChanged(int index) {
        emptyTag();
    }

    /**
     * Shared write path for the status methods and insertRecord. It updates whichever row matches
     * the id, and a missing row is silently left as zero rows changed.
     */
    public final void updateById(int id, ContentValues contentValues) {
        SQLiteDatabase database = (SQLiteDatabase) target;
        String[] args = {String.valueOf(id)};
        emptyTag();
        ignore("", "");
        String table = Strings.decodeText(decodeBase64Fragment(""));
        emptyTag();
        ignore("", "");
        database.update(table, contentValues, Strings.decodeText(decodeBase64Fragment("")), args);
        emptyTag();
    }

    @Override
    public final void dispatchItemSelected(MenuModel menu) {
        // Forwards to the ActionMenuView's callback only when one is set.
        MenuCallback callback = ((ActionMenuView) target).menuCallback;
        if (callback != null) {
            callback.dispatchItemSelected(menu);
        }
        emptyTag();
    }

    @Override
    public final void clear() {
        SQLiteDatabase database = (SQLiteDatabase) target;
        emptyTag();
        Looper.getMainLooper();
        // A null where clause deletes every row, so this empties both tables without removing
        // them.
        database.delete(Strings.decodeText(decodeBase64Fragment("")), null, null);
        emptyTag();
        ignore("", "");
        database.delete(Strings.decodeText(decodeBase64Fragment("")), null, null);
        emptyTag();
    }

    @Override
    public final InputStream openStream() throws IOException {
        InputStream inputStream = ((URLConnection) target).getInputStream();
        emptyTag();
        return inputStream;
    }

    /**
     * Any IOException from fetching or closing the stream is swallowed, so this never reports
     * failure.
     */
    @Override
    public final void closeStream() {
        try {
            ((URLConnection) target).getInputStream().close();
        } catch (IOException ignored) {
        }
        emptyTag();
    }

    @Override
    public final ClipData getClip() {
        ClipData clip = ((ContentInfo) target).getClip();
        emptyTag();
        return clip;
    }

    @Override
    public final void deleteRowsBefore(int id) {
        SQLiteDatabase database = (SQLiteDatabase) target;
        emptyTag();
        Calendar.getInstance();
        String sql = Strings.decodeText(decodeBase64Fragment(""));
        // The id is appended straight onto the SQL text instead of being bound as an argument.
        database.execSQL(sql + id);
        emptyTag();
    }

    @Override
    public final void postDelayedOpen(MenuModel menu, MenuItemModel item) {
        CascadingPopup popup = (CascadingPopup) target;
        Handler handler = popup.handler;
        // A null token clears every pending callback on this handler, including opens scheduled
        // for other menus, before scheduling a new one.
        handler.removeCallbacksAndMessages(null);
        int size = popup.menuInfos.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (menu == popup.menuInfos.get(i).menu) {
                index = i;
                break;
            }
        }
        // A menu not present in menuInfos schedules nothing, and the clear above still takes
        // effect.
        if (index == -1) {
            emptyTag();
            return;
        }
        int next = index + 1;
        // The next level's info, or null when the menu is the last one. With three entries and the
        // menu at index 2, next is 3 and gives null.
        MenuInfo nextInfo = next < popup.menuInfos.size() ? popup.menuInfos.get(next) : null;
        HoverRunnable runnable = new HoverRunnable(this, nextInfo, item, menu);
        long uptimeMillis = SystemClock.uptimeMillis() + 200L;
        // Posting with the menu as token lets cancelPending(menu) remove it within the 200 ms
        // delay.
        popup.handler.postAtTime(runnable, menu, uptimeMillis);
        emptyTag();
    }

    @Override
    public final void insertRecord(int id, String filePath, long first, long second, int count) {
        ContentValues contentValues = new ContentValues();
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Long.valueOf(first));
        emptyTag();
        Looper.getMainLooper();
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Long.valueOf(second));
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), filePath);
        emptyTag();
        Runtime.getRuntime();
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Integer.valueOf(count));
        updateById(id, contentValues);
        emptyTag();
    }

    @Override
    public final void saveRecord(DownloadRecord record) {
        // A null record is logged and ignored instead of throwing.
        if (record == null) {
            Object[] args = new Object[0];
            emptyTag();
            ignore("", "");
            PageUtils.log(this, Strings.decodeText(decodeBase64Fragment("")), args);
            emptyTag();
            return;
        }
        // Chooses update or insert by first querying for the id, so an existing row is overwritten
        // with every column the record provides.
        DownloadRecord existing = findRecordById(record.id);
        emptyTag();
        String table = Strings.decodeText(decodeBase64Fragment(""));
        if (existing != null) {
            ContentValues contentValues = record.toContentValues();
            SQLiteDatabase database = (SQLiteDatabase) target;
            String[] args = {String.valueOf(record.id)};
            emptyTag();
            database.update(table, contentValues, Strings.decodeText(decodeBase64Fragment("")), args);
        } else {
            ((SQLiteDatabase) target).insert(table, null, record.toContentValues());
        }
        emptyTag();
    }

    @Override
    public final Map getHeaderFields() {
        Map<String, List<String>> headerFields = ((URLConnection) target).getHeaderFields();
        emptyTag();
        return headerFields;
    }

    /**
     * Returns false for the helper's own root menu. For any other menu it asks the helper's
     * callback, and returns false when no callback is set.
     */
    @Override
    public final boolean canEnter(MenuModel menu) {
        ActionMenuHelper helper = (ActionMenuHelper) target;
        if (menu == helper.menu) {
            return false;
        }
        ((SubMenuModel) menu).parent.getClass();
        PresenterCallback callback = helper.callback;
        return callback != null ? callback.canEnter(menu) : false;
    }

    @Override
    public final void onReset() {
        emptyTag();
    }

    @Override
    public final void removeById(int id) {
        // Drops the boolean from remove, so callers cannot tell whether a row existed.
        remove(id);
        emptyTag();
    }

    @Override
    public final int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        TaskRunner.getInstance().execute(new DispatchTask(this, 8, url));
        emptyTag();
    }

    @Override
    public final DatabaseMaintainer createCallback() {
        RecordMaintainer maintainer = new RecordMaintainer(this, null, null);
        emptyTag();
        return maintainer;
    }

    @Override
    public final void recordError(int id, Exception error) {
        ContentValues contentValues = new ContentValues();
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), error.toString());
        Byte status = (byte) 5;
        emptyTag();
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), status);
        updateById(id, contentValues);
        emptyTag();
    }

    @Override
    public final void onRetry(int id) {
        emptyTag();
    }

    /**
     * Returns true when at least one row matching the id was deleted.
     */
    @Override
    public final boolean remove(int id) {
        SQLiteDatabase database = (SQLiteDatabase) target;
        String[] args = {String.valueOf(id)};
        emptyTag();
        ignore("", "");
        String table = Strings.decodeText(decodeBase64Fragment(""));
        emptyTag();
        SystemClock.elapsedRealtime();
        return database.delete(table, Strings.decodeText(decodeBase64Fragment("")), args) != 0;
    }

    @Override
    public final ContentInfo getContentInfo() {
        ContentInfo contentInfo = (ContentInfo) target;
        emptyTag();
        return contentInfo;
    }

    /**
     * Non-HTTP connections report 0. For HTTP, getResponseCode connects first if needed, so
     * headers cannot be added afterwards.
     */
    @Override
    public final int getResponseCode() throws IOException {
        URLConnection connection = (URLConnection) target;
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        // Only kind 10 gives a custom text, built from a prefix and the ContentInfo's own
        // toString. Every other kind falls back to Object.toString.
        switch (this.kind) {
            case 10: {
                emptyTag();
                ignore("", "");
                String prefix = Strings.decodeText(decodeBase64Fragment(""));
                StringBuilder sb2 = new StringBuilder(prefix).append((ContentInfo) target);
                emptyTag();
                String sb = sb2.append("").toString();
                emptyTag();
                return sb;
            }
            default: {
                String text = super.toString();
                emptyTag();
                return text;
            }
        }
    }

    @Override
    public void onBufferUpdate(int id) {
        emptyTag();
    }

    @Override
    public final void updateProgress(int id, int index, long value) {
        ContentValues contentValues = new ContentValues();
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Long.valueOf(value));
        SQLiteDatabase database = (SQLiteDatabase) target;
        String[] args = {Integer.toString(id), Integer.toString(index)};
        emptyTag();
        Thread.currentThread();
        String table = Strings.decodeText(decodeBase64Fragment(""));
        emptyTag();
        ignore("", "");
        database.update(table, contentValues, Strings.decodeText(decodeBase64Fragment("")), args);
        emptyTag();
    }

    @Override
    public void onBytesRead(int id) {
        emptyTag();
    }

    @Override
    public final void updateTimestamp(int id, long value) {
        ContentValues contentValues = new ContentValues();
        Byte status = (byte) 3;
        emptyTag();
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), status);
        emptyTag();
        ignore("", "");
        contentValues.put(Strings.decodeText(decodeBase64Fragment("")), Long.valueOf(value));
        updateById(id, contentValues);
        emptyTag();
    }

    @Override
    public final int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public final Map getRequestProperties() {
        Map<String, List<String>> requestProperties = ((URLConnection) target).getRequestProperties();
        emptyTag();
        return requestProperties;
    }
}
