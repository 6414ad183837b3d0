/*
 * Saves the payload of a data URL as a file, run as a Runnable with a context, a requested file
 * name and the URL. run first asks for storage permission where needed. It builds a random name
 * from the URL's MIME type when none was given, strips the URL down to its Base64 part, and checks
 * that the target path stays inside the save folder. It then writes the file through
 * AppConfig.writeBase64File and tells the user and the media scanner. Failed checks and caught
 * exceptions end in a message shown through BrowserUtil.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import webshell.app.R;

import app.browser.BrowserUtil;

import app.init.Strings;
import app.init.WebPageActivity;

import permission.PermissionHelper;
import media.MediaScanner;
import files.FileNameResolver;
import config.AppConfig;

/**
 * Clase que ejecuta la descarga del contenido de un enlace tipo data URL.
 */
public final class DownloadTask implements Runnable {
    public final int mode;
    public final Context context;
    public final String fileName;
    public final String dataUrl;

    public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
    }

    /**
     * Base64-decodes the input, splits it, and keeps the second part. Any exception returns the
     * input unchanged.
     */
    public static String decodeLabel(String encoded) {
        String regex = "";

        String decoded;
        try {
            String decodedBytes = new String(Base64.decode(encoded, Base64.DEFAULT));
            String[] parts = decodedBytes.split(regex);
            decoded = parts[1];
        } catch (Exception e) {
            return encoded;
        }

        decoded = decoded.replace("\\'", "'");
        decoded = decoded.replace("", "\n");
        decoded = decoded.replace("", "");
        return decoded;
    }

    /**
     * Resolves both paths canonically, so ".." segments and links cannot lead outside the folder.
     * For example, with a prefix of /sdcard/Download/, a name of ../a.txt resolves to
     * /sdcard/a.txt and is rejected.
     */
    private static boolean isInsideFolder(String prefix, String path) throws IOException {
        // Appending a character makes getParentFile return the prefix's own folder when the prefix
        // ends in a separator.
        File base = new File(prefix + "x").getParentFile();
        if (base == null) {
            base = new File(".");
        }
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps a sibling such as /sdcard/Download2 from matching
        // /sdcard/Download.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(basePath);
    }

    @Override
    public final void run() {
        final String alphabet = Strings.decodeText(decodeLabel(""));
        final String namePrefix = Strings.decodeText(decodeLabel(""));
        final String pathPrefix = Strings.decodeText(decodeLabel(""));
        final String outOfMemoryMessage = Strings.decodeText(decodeLabel(""));
        final String saveDirPath = Strings.decodeText(decodeLabel(""));
        String dataUrl = this.dataUrl;
        final String invalidNameMessage = Strings.decodeText(decodeLabel(""));
        final String firstPermission = Strings.decodeText(decodeLabel(""));
        String fileName = this.fileName;
        final String errorMessage = Strings.decodeText(decodeLabel(""));
        Context context = this.context;
        final String requiredPermission = Strings.decodeText(decodeLabel(""));
        final String placeholderSuffix = Strings.decodeText(decodeLabel(""));

        try {
            // The request does not wait for the user's answer, so the check below decides whether
            // this run saves anything.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionHelper.check(context, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.request((Activity)context, new String[]{firstPermission, requiredPermission});
            }

            if (((WebPageActivity)context).checkStoragePermission()) {
                if (fileName.equals("")) {
                    // Takes the MIME type between ':' and ';'. The indices found in dataUrl also
                    // fit mType, since mType is its prefix. For example,
                    // "data:image/png;base64,AAA" gives "data:image/png", then "image/png", then
                    // the extension "png".
                    String mType = dataUrl.substring(0, dataUrl.indexOf(";"));
                    mType = mType.substring(dataUrl.indexOf(":") + 1);
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mType);
                    if (extension == null) {
                        BrowserUtil.showMessage(context, invalidNameMessage);
                        return;
                    }

                    Random random = new Random();
                    StringBuilder randomPart = new StringBuilder(4);

                    for(int i = 0; i < 4; ++i) {
                        // nextInt(36) picks from the first 36 characters, so the alphabet needs at
                        // least that many.
                        char character = alphabet.charAt(random.nextInt(36));
                        randomPart.append(character);
                    }

                    String generatedName = (new StringBuilder(namePrefix)).append(randomPart).toString();
                    generatedName = (new StringBuilder(generatedName)).append(".").append(extension).toString();
                    fileName = generatedName;
                }

                // A name without a dot is rejected with the invalid-name message.
                if (fileName.contains(".")) {
                    if (dataUrl.contains(",")) {
                        try {
                            // OutOfMemoryError is an Error, not an Exception, so the outer catch
                            // would not see it.
                            dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                        } catch (OutOfMemoryError oom) {
                            BrowserUtil.showMessage(context, outOfMemoryMessage);
                            return;
                        }
                    }

                    File saveDir = new File(saveDirPath);
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }

                    String filePath = pathPrefix + fileName;
                    // The joined path is checked before writing, so a supplied name cannot escape
                    // the save folder.
                    if (!isInsideFolder(pathPrefix, filePath)) {
                        BrowserUtil.showMessage(context, invalidNameMessage);
                        return;
                    }
                    AppConfig.writeBase64File(dataUrl, filePath);
                    // A path ending in the placeholder suffix is renamed with the extension that
                    // FileNameResolver reads from the written file.
                    if (filePath.endsWith(placeholderSuffix)) {
                        new FileNameResolver(context);
                        String renamedPath = filePath.replace(placeholderSuffix, "." + FileNameResolver.getExtension(new File(filePath)));
                        new File(filePath).renameTo(new File(renamedPath));
                        filePath = renamedPath;
                    }

                    BrowserUtil.showMessage(context, String.format(context.getString(R.string.file_saved_to), filePath));
                    MediaScanner.scan(context, new File(filePath));
                } else {
                    BrowserUtil.showMessage(context, invalidNameMessage);
                }
            }
        } catch (Exception e) {
            // Any exception from permission handling, parsing or writing ends in the generic error
            // message.
            BrowserUtil.showMessage(context, errorMessage);
        }
    }
}
