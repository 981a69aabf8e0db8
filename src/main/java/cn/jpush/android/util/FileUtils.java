/*
 * Provides plain file helpers: reading trimmed non-blank lines from a stream, deleting directory
 * trees, writing strings or bytes over a file, and cutting names at a literal. The two writers
 * differ in how they fail. writeStringToFile reports failures as false, while writeBytesToFile
 * first ensures the external folders exist and rethrows I/O failures unchecked through
 * sneakyThrow. Charset names and messages come from the masked table unmasked by decode.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * File util
 */
public final class FileUtils extends FileUtilsBase {

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Undoes the XOR masking of the string constants
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Decodes with the charset named by strings[0] through a 2048-char buffer, trimming each line
     * and dropping blank ones. On any exception it prints the stack trace and returns the lines
     * read so far. The readers, and with them the given stream, are closed only on the success
     * path.
     */
    public static ArrayList<String> readLines(InputStream is) {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            InputStreamReader isr = new InputStreamReader(is, strings[0]);
            BufferedReader br = new BufferedReader(isr, 2048);
            String str;
            while ((str = br.readLine()) != null) {
                String line = str.trim();
                if (!"".equals(line)) {
                    lines.add(line);
                }
            }
            isr.close();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Works depth-first: each child is emptied and deleted before the directory itself. A missing
     * path does nothing, and delete failures are ignored.
     */
    public static void deleteRecursively(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteRecursively(f.getAbsolutePath());
                    f.delete();
                }
            }
            file.delete();
        }
    }

    // Write content to file
    public static boolean writeStringToFile(String fileName, String content, Context context)  {
        if (context == null) {
            throw new IllegalArgumentException(strings[3]);
        }

        new StringBuilder(strings[1]).append(fileName).append(strings[4]).append(content).toString();
        Logger.verbose();
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            return false;
        }

        FileOutputStream faos = null;

        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            faos = new FileOutputStream(file);
            faos.write(content.getBytes(strings[2]));
            faos.flush();
            return true;
        } catch (IOException e) {
            Logger.error();
            return false;
        } finally {
            try {
                if (faos != null) {
                    faos.close();
                }
            } catch (IOException e) {
                Logger.error();
                return false;
            }
        }
    }

    // Write content to file; I/O failures are rethrown unchecked
    public static boolean writeBytesToFile(String fileName, byte[] content, Context context)  {
        DirectoryManager.ensureExternalDirs(context);

        if (TextUtils.isEmpty(fileName) || content.length <= 0) {
            return false;
        }

        FileOutputStream faos = null;

        try {
            try {
                File file = new File(fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                faos = new FileOutputStream(file);
                faos.write(content);
                faos.flush();

                return true;
            } finally {
                if (faos != null) {
                    faos.close();
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Get the file type
    public static String getExtension(String fileName) {
        if (!StringUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf("");
            int totalLength = fileName.length();
            if (index > 0 && index + 1 != totalLength) {
                return fileName.substring(index, fileName.length());
            }
        }
        return "";
    }

    // Get the file name based on the path
    public static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        int index = filePath.lastIndexOf("");
        String fileName = filePath.substring(index + 1, filePath.length());
        return fileName;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
