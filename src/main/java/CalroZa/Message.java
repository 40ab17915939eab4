package CalroZa;

/**
 * A message of the wire protocol. Reading is incremental: readFrom takes what the buffer holds and
 * returns the offset it reached; a part that is cut short is left unread and its complete flag
 * stays false, so the caller can read again once more bytes have come. The message ends with its
 * type as a 4-byte trailer.
 */
abstract class Message {
   protected int type;
   boolean complete;

   public abstract void writeTo(ByteWriter writer) throws DecodeException;

   protected abstract int readFrom(byte[] buffer, int offset);

   /**
    * Reads the type trailer and completes the message. A trailer that differs from the type
    * throws DecodeException 101.
    */
   int readTrailer(byte[] buffer, int offset) {
      complete = buffer.length - offset >= 4;
      if (!complete) {
         return offset;
      }
      if (readInt(buffer, offset) != type) {
         throw new DecodeException(101, "Bad message type trailer.");
      }
      return offset + 4;
   }

   /** The 4-byte integer at offset, most significant byte first. */
   static int readInt(byte[] buffer, int offset) {
      return (buffer[offset] & 0xFF) << 24 | (buffer[offset + 1] & 0xFF) << 16
            | (buffer[offset + 2] & 0xFF) << 8 | (buffer[offset + 3] & 0xFF);
   }
}
