/*
 * Gives out one shared ConcurrentFile per absolute path, so every caller that opens the same file
 * uses the same lock. Entries live in a static map, and this class never removes them.
 */
package com.ca.arcflash.service.common.io;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentFileManager
{
    private static Map<Path, ConcurrentFile> cache = new ConcurrentHashMap<Path, ConcurrentFile>();
    private static final ConcurrentFileManager inst = new ConcurrentFileManager();

    private ConcurrentFileManager()
    {
    }

    public static ConcurrentFileManager getInstance()
    {
        return inst;
    }

    public ConcurrentFile getFile(Path path)
    {
        ConcurrentFile f;
        // Making the path absolute lets a relative path and its absolute form share one entry;
        // toAbsolutePath does not normalize, so a path containing ".." gets its own key.
        Path key = path.toAbsolutePath();
        // Read without the lock, which a ConcurrentHashMap allows; the second lookup under the lock
        // stops two instances being made for one key.
        f = cache.get(key);
        if (f == null)
        {
            synchronized (cache)
            {
                f = cache.get(key);
                if (f == null)
                {
                    f = ConcurrentFile.newInstance(key);
                    cache.put(key, f);
                }
            }
        }
        return f;
    }

    /**
     * Every newFileInstance overload goes through getFile, so despite its name it returns the
     * cached instance when one exists.
     */
    public ConcurrentFile newFileInstance(Path path)
    {
        return getFile(path);
    }

    public ConcurrentFile newFileInstance(String fileName)
    {
        return newFileInstance(Paths.get(fileName));
    }

    public ConcurrentFile newFileInstance(File file)
    {
        return newFileInstance(file.toPath());
    }
}
