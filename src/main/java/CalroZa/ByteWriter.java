package CalroZa;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes of a message. Integers are written as 4 bytes, most significant first.
 */
class ByteWriter {
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();

   public void writeInt(int value) {
      out.write(value >>> 24);
      out.write(value >>> 16);
      out.write(value >>> 8);
      out.write(value);
   }

   public void write(byte[] data) {
      out.writeBytes(data);
   }

   public byte[] toBytes() {
      return out.toByteArray();
   }
}
