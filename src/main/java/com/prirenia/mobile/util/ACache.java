package com.prirenia.mobile.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存: 每个键一个文件, 首行是过期时间(毫秒), 其后是内容
 */
public class ACache {
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        // The mkdirs result is not checked. If the folder is missing, later writes throw
        // IOException, which put only logs.
        mDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    /**
     * 保存字符串, saveTime 秒后过期
     */
    public void put(String key, String value, int saveTime) {
        // 1000L makes the product a long, so large saveTime values cannot overflow int. Example:
        // saveTime 60 gives now plus 60000 ms.
        long deadline = System.currentTimeMillis() + saveTime * 1000L;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            // Layout is deadline, newline, value. The value may contain newlines itself, because
            // reads split only on the first one.
            out.write((deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读取字符串, 不存在或已过期返回 null(过期的同时删除)
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] buf = new byte[(int) f.length()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) break;
                n += r;
            }
            String s = new String(buf, 0, n, StandardCharsets.UTF_8);
            int nl = s.indexOf('\n');
            // nl > 0 rejects a file with no header. The entry counts as live only while now is
            // before the deadline.
            if (nl > 0 && System.currentTimeMillis() < Long.parseLong(s.substring(0, nl))) {
                return s.substring(nl + 1);
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        // Reached for expired, malformed or unreadable files. They are removed, so the next read
        // returns null at once.
        f.delete();
        return null;
    }

    private File file(String key) {
        // Files are named by key.hashCode(), so two keys with equal hashes share one file.
        return new File(mDir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
