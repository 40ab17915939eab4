package CalroZa;

/**
 * The body of a PayloadMessage: its byte count as a 4-byte integer, then the bytes.
 */
class Body {
   byte[] data = new byte[0];
   boolean complete;

   public void writeTo(ByteWriter writer) {
      writer.writeInt(data.length);
      writer.write(data);
   }

   /** Reads the body; returns offset unchanged, not complete, until all its bytes are there. */
   public int read(byte[] buffer, int offset) {
      complete = buffer.length - offset >= 4 && buffer.length - offset - 4 >= Message.readInt(buffer, offset);
      if (!complete) {
         return offset;
      }
      data = ByteUtils.getBytes(buffer, offset + 4, Message.readInt(buffer, offset));
      return offset + 4 + data.length;
   }
}
