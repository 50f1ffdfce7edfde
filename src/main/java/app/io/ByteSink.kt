/*
 * Discards each write by skipping the bytes from the source buffer; flushing and closing do
 * nothing.
 */
package app.io

internal class ByteSink : Sink {
    override fun write(source: Buffer, byteCount: Long) = source.skip(byteCount)
    override fun flush() { }
    override fun timeout(): Timeout = Timeout.NONE
    override fun close() { }
}
