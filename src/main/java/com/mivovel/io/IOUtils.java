/*
 * Static helpers that read a whole file as UTF-8 text and create a file together with its missing
 * parent directories.
 */
package com.mivovel.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写工具
 */
public class IOUtils
{
    public static String readString(String path) throws IOException
    {
        InputStream in = new FileInputStream(path);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4KB chunks until the end of the stream; the stream is closed in finally
            // even when reading or decoding fails.
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
            return out.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }

    /** 创建文件及其父目录（已存在则不变） */
    public static void newFile(String path) throws IOException
    {
        File file = new File(path);
        File parent = file.getParentFile();
        // Throws IOException when a missing parent directory cannot be created, before any attempt
        // is made on the file itself.
        if (parent != null && !parent.exists() && !parent.mkdirs())
            throw new IOException("Cannot create " + parent);
        if (!file.exists() && !file.createNewFile())
            throw new IOException("Cannot create " + file);
    }
}
