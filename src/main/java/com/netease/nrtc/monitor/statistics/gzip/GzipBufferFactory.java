/*
 * Keeps byte records gzip-compressed in memory, each framed as a four-byte length followed by its
 * bytes, and returns them in write order once sealed. Callers write records, call seal once to
 * finish the stream and open a reader, then call readBuffer until it returns null. Reading the
 * last record resets the queue. Every read reuses one ByteBuffer sized to the largest record, so
 * each read overwrites the previous one's contents.
 */
package com.netease.nrtc.monitor.statistics.gzip;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 基于Gzip流压缩的缓冲区
 * 调用seal之后才可以读取到数据
 * <p>
 * Byte缓冲区，内部会为每一块缓冲区分配额外4byte用于记录这块内容的长度
 */
public class GzipBufferFactory {
    private static final String TAG = "GzipImpl";

    public static GzipQueue create() {
        return new GzipQueueImpl();
    }

    public interface GzipQueue {
        void write(byte[] data);

        /**
         * 队列为空时返回null
         */
        ByteBuffer readBuffer();

        /**
         * @return 该队列实际的数据量
         */
        int seal();

        boolean isEmpty();

        void reset();
    }

    private static class GzipQueueImpl implements GzipQueue {
        private ExposedByteArrayStream rawBytes = new ExposedByteArrayStream();

        private DataOutputStream writer;

        private DataInputStream reader;

        /**
         * Largest record length since the last reset; seal sizes the shared read buffer from it so
         * that any record fits.
         */
        private int maxItemSize = 0;

        private int pendingCount = 0;

        private ByteBuffer buffer;

        @Override
        public void write(byte[] data) {
            try {
                maxItemSize = Math.max(data.length, maxItemSize);
                if (writer == null) {
                    writer = new DataOutputStream(newGzipStream(rawBytes));
                }
                writer.writeInt(data.length);
                writer.write(data);
                // Flushes after every sixth pending record, for example the 6th and the 12th, and
                // lets the gzip stream buffer in between.
                if (++pendingCount % 6 == 0) {
                    writer.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, e);
            }
        }

        @Override
        public ByteBuffer readBuffer() {
            try {
                // Relies on seal having set reader and buffer. Without a seal, the resulting
                // exception is logged and null is returned.
                if (!isEmpty()) {
                    int size = reader.readInt();
                    ((Buffer) buffer).clear();
                    // Loops because a single read may return fewer bytes than requested, for
                    // example a 10-byte record arriving as 6 then 4. An early end of stream
                    // returns null.
                    for (int read = 0; size - read > 0; ) {
                        int b = reader.read(buffer.array(), buffer.arrayOffset() + read, size - read);
                        if (b < 0) {
                            return null;
                        }
                        read += b;
                    }
                    ((Buffer) buffer).position(size);
                    ((Buffer) buffer).flip();
                    --pendingCount;
                    // After the last record is read, the queue resets and clears rawBytes. The
                    // returned buffer still holds that record.
                    if (pendingCount == 0) {
                        reset();
                    }
                    return buffer;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, e);
            }
            return null;
        }

        @Override
        public int seal() {
            if (!isEmpty()) {
                // Closing the writer writes the gzip trailer, so rawBytes holds a complete stream
                // before the reader opens it.
                closeWriter();
                int fileSize = rawBytes.size();
                buffer = ByteBuffer.allocate(maxItemSize);
                try {
                    reader = new DataInputStream(new GZIPInputStream(
                            new ByteArrayInputStream(rawBytes.getBytes(), 0, fileSize)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, e);
                }
                return fileSize;
            }
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return pendingCount == 0;
        }

        private void closeReader() {
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, e);
            }
        }

        private void closeWriter() {
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                    writer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, e);
            }
        }

        public void reset() {
            this.closeReader();
            this.closeWriter();
            rawBytes.reset();
            pendingCount = 0;
            maxItemSize = 0;
        }

        static GZIPOutputStream newGzipStream(OutputStream underlying) {
            try {
                // The constructor taking syncFlush exists only from API 19 on. In both branches,
                // 256 is the compressor's buffer size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return new GZIPOutputStream(underlying, 256, true);
                } else {
                    return new GZIPOutputStream(underlying, 256);
                }
            } catch (Throwable e) {
                throw rethrowUnchecked(e);
            }
        }

        /**
         * Throws any Throwable without declaring it by casting it to the inferred type parameter.
         * The RuntimeException return type lets callers write throw rethrowUnchecked(e).
         */
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Exposes the protected buf so seal can read the compressed bytes without a copy. Only the
     * first size() bytes are valid.
     */
    private static class ExposedByteArrayStream extends ByteArrayOutputStream {
        public byte[] getBytes() {
            return buf;
        }
    }
}
