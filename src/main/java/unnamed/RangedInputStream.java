/*
 * An InputStream over an HTTP resource that fetches it in consecutive 50 KiB Range requests from a
 * given offset, each on a new connection. open() must be called before any read. It requests the
 * first range, follows 302 replies, and takes the total length from Content-Range or
 * Content-Length. read(byte[], int, int) serves bytes from the current range through readFully,
 * and when a request crosses the range end it fetches the next range and recurses. bytesRead is
 * the absolute position of the next byte, rangeEnd is the last byte of the current window, and
 * rangeStart reaching totalLength marks the end of the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带有下载起始偏移量的输入流
 */
public class RangedInputStream extends InputStream {

    private URL url = null; // 资源 URL
    private HttpURLConnection connection = null; // 资源请求连接
    private final int connectTimeout = 20 * 1000; // 连接超时

    /**
     * Stays 0 until open(); being an int parsed with Integer.parseInt, it cannot hold a size above
     * Integer.MAX_VALUE.
     */
    private int totalLength = 0; // 远程资源总大小
    private String contentType = null; // 远程资源类型
    private int responseCode = 0; // 请求结果响应码

    private InputStream stream = null; // 远程资源的输入流
    /**
     * Absolute position, set to the start offset by open() and advanced only by readFully.
     */
    private long bytesRead = 0; // 已读字节
    private long rangeStart = 0; // 偏移量区间起始值
    private long rangeEnd = 0; // 偏移量区间结束值
    /**
     * 51,200 bytes per request.
     */
    private final long chunkSize = 50 * 1024;      //划分块的大小

    /**
     * Reset by open() and used only in the log line.
     */
    private int requestCount = 0;


    /**
     * 创建可指定初始偏移的输入流
     *
     * @param url         文件下载 URL
     * @param rangeOffset 偏移量
     */
    public RangedInputStream(URL url, long rangeOffset) {
        this.url = url;
        rangeStart = rangeOffset;
    }

    private void openRange(long start, long end) throws IOException {
        // Each call replaces connection and stream; the caller must close the old stream first, as
        // fetchNextRange and the redirect loop do.
        requestCount ++;

        Logger.log(".....第 "+ String.valueOf(requestCount) +" 次网络请求, 请求区间为:" + String.valueOf(start) +" / "+ String.valueOf(end));

        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setRequestProperty("Connection", "close"); // 禁止使用 Keep-Alive 保持连接
        // Both ends are inclusive: start 0 and end 51199 ask for exactly 51,200 bytes.
        connection.setRequestProperty("RANGE", "bytes=" + start + "-" + end);
        if(SoMusicApp.getInstance().getProxyAuth() != null) {
            connection.setRequestProperty("Proxy-Authorization", " Basic "+ SoMusicApp.getInstance().getProxyAuth());
        }

        connection.connect();

        // HttpURLConnection throws here for an error status of 400 or above, so open() fails
        // before the response code is read.
        stream = connection.getInputStream();
    }

    /**
     * Reads until the array is full. A stream that ends first has lost part of its window, so
     * that is an IOException rather than a short array.
     */
    private synchronized void readFully(byte[] content) throws IOException {
        int offset = 0;
        int bytesPerRead = 0;
        final int bytesToRead = content.length;
        bytesPerRead = bytesToRead;
        int bytes = 0;
        while (offset < bytesToRead && bytes != -1 && stream != null) {
            bytes = stream.read(content, offset, bytesPerRead);
            if (bytes == -1) {
                throw new IOException("connection ended " + (bytesToRead - offset) + " bytes before the end of its range");
            }
            offset += bytes;
            bytesPerRead = bytesToRead - offset;
        }
        // Advancing by what was copied keeps bytesRead equal to the absolute position of the next
        // byte.
        bytesRead += offset;
    }

    /**
     * Example with 120,000 bytes: after 0-51199 comes 51200-102399, then 102400-119999, clamped to
     * the last byte; after that, rangeStart is pinned to totalLength and no request is sent.
     */
    private void fetchNextRange() throws IOException {
        closeStream();
        rangeStart = rangeEnd + 1;
        if (rangeStart >= totalLength && rangeStart != 0) {
            rangeStart = totalLength;
            return;
        }
        rangeEnd = rangeStart + chunkSize - 1;
        if (rangeEnd >= totalLength) {
            rangeEnd = totalLength - 1;
        }
        openRange(rangeStart, rangeEnd);
    }

    /**
     * Opens URL for reading. Once opened you may read.
     *
     * @throws java.io.IOException
     */
    public void open() throws IOException {
        Logger.log("..........请求的URL地址 :"+ url.toString()   +"....");

        requestCount = 0;

        // The total is not known yet, so the first request always asks for a full chunk.
        openRange(rangeStart, rangeStart + chunkSize - 1);

        responseCode = connection.getResponseCode();

        // HttpURLConnection already follows same-protocol redirects by default, so this loop
        // handles 302 replies it leaves alone; each pass re-requests the same range, and the
        // number of passes is not limited.
        while (responseCode ==  302) {     // 302 重定向，改用新地址
            url = new URL(connection.getHeaderField("Location"));
            Logger.log("....download real url:"+ url.toString());

            closeStream();
            openRange(rangeStart, rangeStart + chunkSize - 1);
            responseCode = connection.getResponseCode();
        }
        String contentRange = connection.getHeaderField("Content-Range");
        if (contentRange == null) {
            totalLength = connection.getContentLength();
        } else {
            // Same parse as in probe(): "bytes 0-51199/348160" gives 348160.
            totalLength = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));
        }
        contentType = connection.getContentType();

        Logger.log("..........文件总大小为:"+ String.valueOf(totalLength));
        Logger.log("..........请求返回码为:" + String.valueOf(responseCode));
        Logger.log("..........文件返回类型为:"+ contentType);


        // Example: offset 0 and a total of 30,000 give rangeEnd 29,999, because the file ends
        // inside the first chunk.
        bytesRead = rangeStart;
        if (totalLength > rangeStart + chunkSize) {
            rangeEnd = rangeStart + chunkSize - 1;
        } else {
            rangeEnd = totalLength - 1;
        }
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#available()
	 */
    public int available() throws IOException {
        // InputStream's default returns 0, so callers cannot use this to size their reads.
        return super.available();
    }

    /**
     * @return Content type of resource being downloaded.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @return Total length of resource being downloaded.
     */
    public int getTotalLength() {
        return totalLength;
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#close()
	 */
    public void close() throws IOException {
        // Closes only the body stream; the connection object stays as it is.
        closeStream();
    }

    /**
     * @return HTTP Response code.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Exposes the close functionality in a forced way.
     *
     * @throws IOException
     */
    public void closeStream() throws IOException {
        // Nulling the stream makes a second close harmless and stops readFully's loop.
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#mark(int)
	 */
    public void mark(int mark) {
        super.mark(mark);
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#markSupported()
	 */
    public boolean markSupported() {
        // Returns InputStream's default of false, and reset() then throws IOException.
        return super.markSupported();
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#read()
	 */
    public int read() throws IOException {
        // Single-byte reads do not advance bytesRead, while array reads use bytesRead to find the
        // range end, so the two should not be mixed.
        if (rangeStart >= totalLength) {
            return -1;
        }
        int data = stream.read(); // Returns the next byte of data, or -1 if the end of the stream is reached.
        if (data == -1) {
            fetchNextRange();
            return read();
        } else {
            return data;
        }
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#read(byte[])
	 */
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // read starts as the bytes left in this range; for example, bytesRead 51,000 and rangeEnd
        // 51,199 leave 200, so a 5,120-byte request copies those 200, opens the next range and
        // recurses for the other 4,920.
        int read = (int) (rangeEnd - bytesRead + 1);
        if (rangeStart >= totalLength) {
            read = -1;
        } else if (read >= length) {
            byte[] data = new byte[length];
            readFully(data);
            System.arraycopy(data, 0, buffer, offset, length);
            read = length;
        } else {
            byte[] data = new byte[read];
            readFully(data);
            System.arraycopy(data, 0, buffer, offset, read);

            fetchNextRange();
            int bytes = 0;
            bytes = read(buffer, offset + read, length - read);
            // At the end of the resource the recursive call returns -1, so the bytes already
            // copied come back as a short count.
            if (bytes != -1) {
                read += bytes;
            }
        }
        return read;
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#reset()
	 */
    public synchronized void reset() throws IOException {
        super.reset();
    }

    /*
     * (non-Javadoc)
	 *
	 * @see java.io.InputStream#skip(long)
	 */
    public long skip(long byteCount) throws IOException {
        // InputStream's default skip reads and discards through this class's read methods, so
        // skipped bytes are still downloaded.
        return super.skip(byteCount);
    }
}
