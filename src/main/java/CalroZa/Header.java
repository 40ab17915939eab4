package CalroZa;

/**
 * The header of a PayloadMessage: the message id as a 4-byte integer.
 */
class Header {
   int id;
   boolean complete;

   public void writeTo(ByteWriter writer) {
      writer.writeInt(id);
   }

   /** Reads the id; returns offset unchanged, not complete, while fewer than 4 bytes are there. */
   public int read(byte[] buffer, int offset) {
      complete = buffer.length - offset >= 4;
      if (!complete) {
         return offset;
      }
      id = Message.readInt(buffer, offset);
      return offset + 4;
   }
}
