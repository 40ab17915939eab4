/*
 * Passes reads through to a wrapped stream and copies every byte actually read to a TrafficLogger
 * under a channel name, after logging a header once at construction.
 */
package CalroZa;

import java.io.IOException;
import java.io.InputStream;

class LoggingInputStream extends InputStream  {
	private String channelName = "";
	private TrafficLogger logger = null;
	private InputStream inputStream = null;

	public LoggingInputStream(InputStream input, TrafficLogger logger, String channelName, String header) {
		inputStream = input;
		this.logger = logger;
		// A null channel name is stored as empty.
		if(channelName == null) {
		    channelName = "";
        }
		this.channelName = channelName;
		writeHeader(header);
	}

	@Override
	public int available() throws IOException {
		return inputStream.available();
	}

	@Override
	public int read() throws IOException {
		int result = inputStream.read();
		// End of stream, -1, is returned without logging.
		if(result != -1) { 
			byte[] buf = new byte[1];
			buf[0] = (byte)(result & 0xff);
			logBytes(buf, 0, 1);
		}
		return result;
	}

	@Override
	public int read(byte[] data, int offset, int length) throws IOException {
		int result = inputStream.read(data, offset, length);
		// Only the count actually read is logged, which may be fewer than length; 0 or -1 logs
		// nothing.
		if(result > 0) {
			logBytes(data, offset, result);
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		inputStream.close();
	}

	////////////Helper Functions//////////

	private void writeHeader(String header) {
		String fullHeader = header;
		if(logger != null && logger.isEnabled()) {
			if(fullHeader == null || fullHeader.length() == 0) { return; }
			// The header is made to end in a blank line: abc becomes abc\r\n\r\n, and abc\r\n
			// gains one more \r\n.
			if(!fullHeader.endsWith("\r\n\r\n")) {
				if(fullHeader.endsWith("\r\n")) {
					fullHeader += "\r\n";
				} else {
					fullHeader += "\r\n\r\n";
				}
			}
			byte[] headBuf = ByteUtils.toBytes(fullHeader);
			logger.log(channelName, headBuf, 0, headBuf.length);
		}
	}

	private void logBytes(byte[] data, int offset, int length) {
		if(logger != null && logger.isEnabled()) {
			logger.log(channelName, data, offset, length);
		}
	}
}
