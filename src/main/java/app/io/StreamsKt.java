/*
 * Exposes stream helpers as static methods, each forwarding unchanged to JvmStreams or
 * RealStreams. File, socket and stream adapters come from JvmStreams, while the blackhole sink and
 * the buffering wrappers come from RealStreams. Checked exceptions declared by the targets, such
 * as FileNotFoundException and IOException, are redeclared here and pass straight to the caller.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class StreamsKt {
    public static final Sink appendingFileSink(File file, boolean z) throws FileNotFoundException {
        return JvmStreams.appendingFileSink(file, z);
    }

    /**
     * Passes all four arguments, including the extra int and Object, straight to the matching
     * JvmStreams overload without interpreting them.
     */
    public static Sink appendingFileSink$default(File file, boolean z, int i, Object obj) throws FileNotFoundException {
        return JvmStreams.appendingFileSink(file, z, i, obj);
    }

    public static final Sink blackholeSink() {
        return RealStreams.blackholeSink();
    }

    public static final BufferedSink bufferSink(Sink sink) {
        return RealStreams.bufferSink(sink);
    }

    public static final BufferedSource bufferSource(Source source) {
        return RealStreams.bufferSource(source);
    }

    public static final Sink fileSink(File file) throws FileNotFoundException {
        return JvmStreams.fileSink(file);
    }

    public static final Source fileSource(File file) {
        return JvmStreams.fileSource(file);
    }

    public static final boolean isAndroidSocketNameError(AssertionError assertionError) {
        return JvmStreams.isAndroidSocketNameError(assertionError);
    }

    public static final Sink outputStreamSink(OutputStream outputStream) {
        return JvmStreams.outputStreamSink(outputStream);
    }

    public static final Sink socketSink(Socket socket) throws IOException {
        return JvmStreams.socketSink(socket);
    }

    public static final Source socketSource(Socket socket) throws IOException {
        return JvmStreams.socketSource(socket);
    }

    public static final Source inputStreamSource(InputStream inputStream) {
        return JvmStreams.inputStreamSource(inputStream);
    }
}
