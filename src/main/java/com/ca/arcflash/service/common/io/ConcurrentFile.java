/*
 * Wraps one file path with a read-write lock so that streams opened on it coordinate readers and
 * writers. getInputStream takes the read lock and getOutputStream takes the write lock, and each
 * lock is given back when the returned stream is closed, so callers must close every stream they
 * open. The nested stream classes reach back into their holder for its path and its lock. isExist
 * records whether the file was on disk at the last check, and it is refreshed after creation or
 * deletion.
 */
package com.ca.arcflash.service.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class ConcurrentFile
{
    private final static Logger logger = Logger
            .getLogger(ConcurrentFile.class);
    private Path path;
    /**
     * This is a cached flag, not a live check; it is refreshed only by checkExist, which runs in
     * the constructor, after createFile and after removeFile.
     */
    private boolean isExist;
    /**
     * This lock is shared with every stream handed out, and the streams release it on close.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public boolean isExist()
    {
        return isExist;
    }

    /**
     * The underlying file is opened only on the first write, so a stream closed without writing
     * leaves the existing contents untouched.
     */
    private static class ConcurrentOutputStream extends OutputStream
    {
        OutputStream out = null;
        boolean isClosed = false;
        ConcurrentFile holder;

        public ConcurrentOutputStream(ConcurrentFile file) throws IOException
        {
            holder = file;
        }

        @Override
        public void close() throws IOException
        {
            // A second close returns here, so the lock is not released twice.
            if (isClosed)
            {
                return;
            }
            if (out != null)
            {
                out.close();
            }
            // The unlock happens only when the closing thread holds the write lock, so a close
            // from another thread leaves the lock held.
            if (holder.lock.isWriteLockedByCurrentThread())
            {
                holder.lock.writeLock().unlock();
            }
            logger.debug("release write lock "
                    + holder.lock.getWriteHoldCount());
            isClosed = true;

        }

        @Override
        public void flush() throws IOException
        {
            if (out != null)
            {
                out.flush();
            }
        }

        @Override
        public void write(int b) throws IOException
        {
            if (out == null)
            {
                // Files.newOutputStream with no options creates the file or truncates it, so the
                // first byte written replaces the old contents.
                out = Files.newOutputStream(holder.path);
            }
            out.write(b);
        }
    }

    /**
     * The file is opened right away in the constructor, and the caller must already hold the read
     * lock when it constructs this stream.
     */
    private static class ConcurrentInputStream extends InputStream
    {
        InputStream in;
        boolean isClosed = false;
        ConcurrentFile holder;

        /**
         * If opening fails here, the caller gives back the read lock it took.
         */
        public ConcurrentInputStream(ConcurrentFile file) throws IOException
        {
            in = Files.newInputStream(file.path);
            holder = file;
        }

        @Override
        public int read() throws IOException
        {
            return in.read();
        }

        @Override
        public int available() throws IOException
        {
            return in.available();
        }

        @Override
        public void close() throws IOException
        {
            if (isClosed)
            {
                return;
            }
            if (in != null)
            {
                in.close();
            }
            // Closing releases one read hold taken in getInputStream, and the isClosed check above
            // keeps a repeated close from releasing another.
            holder.lock.readLock().unlock();
            logger.debug("release read lock "
                    + holder.lock.getWriteHoldCount());
            isClosed = true;
        }

        @Override
        public synchronized void mark(int readlimit)
        {
            in.mark(readlimit);
        }

        @Override
        public synchronized void reset() throws IOException
        {
            in.reset();
        }

        @Override
        public boolean markSupported()
        {
            return in.markSupported();
        }
    }

    public static ConcurrentFile newInstance(Path path)
    {
        return new ConcurrentFile(path);
    }

    private ConcurrentFile(Path path)
    {
        this(path, false);
    }

    /**
     * newInstance always passes false, so a new instance only records whether the file exists and
     * never creates it.
     */
    private ConcurrentFile(Path path, boolean createIfNotExist)
    {
        this.path = path;
        checkExist();
        if (createIfNotExist && !isExist)
        {
            createFile();
        }
    }

    private void checkExist()
    {
        isExist = Files.exists(this.path);
    }

    /**
     * The parent directories are created first, then the file is created under a class-wide
     * monitor so that two instances do not race on the same path. Errors are swallowed here, and
     * the final checkExist shows whether creation succeeded.
     */
    private void createFile()
    {
        try
        {
            Path parent = path.getParent();
            if (!Files.exists(parent))
            {
                Files.createDirectories(parent);
            }
            synchronized (ConcurrentFile.class)
            {
                if (!Files.exists(path))
                {
                    Files.createFile(path);
                }
            }
        }
        catch (IOException e)
        {
            // ignored; existence is re-checked below
        }
        checkExist();
    }

    /**
     * When the cached flag already says the file is missing, this returns true without touching
     * the disk. Otherwise it waits on the write lock until open streams are closed, and it returns
     * whether the file is gone afterwards.
     */
    public boolean removeFile()
    {
        if (!isExist)
        {
            return true;
        }
        lock.writeLock().lock();
        try
        {
            Files.delete(this.path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            lock.writeLock().unlock();
            checkExist();
        }
        return !isExist;
    }

    /**
     * A missing file is created empty first, so reading a new file gives end of stream rather than
     * failing.
     */
    public InputStream getInputStream() throws IOException
    {
        if (!isExist)
        {
            createFile();
        }
        lock.readLock().lock();
        logger.debug("get read lock " + path + ":"
                + lock.getReadHoldCount());
        try
        {
            return new ConcurrentInputStream(this);
        }
        catch (IOException e)
        {
            lock.readLock().unlock();
            throw e;
        }
    }

    public OutputStream getOutputStream() throws IOException
    {
        // ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so a thread still
        // holding reads would block forever at the next line; the read hold count is per thread,
        // and this check turns that case into an exception.
        if (lock.getReadHoldCount() != 0)
        {
            throw new IOException("The file + " + path + " is still in read by "
                    + lock.getReadHoldCount() + " Reader(s)");
        }
        lock.writeLock().lock();
        if (!isExist)
        {
            createFile();
        }
        logger.debug("get write lock " + path + ":"
                + lock.getWriteHoldCount());
        // The write lock stays held after return until the caller closes this stream.
        return new ConcurrentOutputStream(this);
    }
}
