/*
 * Writes a header, a body and the type value (48, set by the constructor) as one buffered packet.
 * Reading parses the header, then the body, then a trailer, and stops at the first part that is
 * not complete.
 */
package CalroZa;

class PayloadMessage extends Message {
   Header header = new Header();
   Body body = new Body();

   public PayloadMessage() {
      this.type = 48;
   }

   @Override
   public void writeTo(ByteWriter writer) throws DecodeException {
      ByteWriter packet = new ByteWriter();
      this.header.writeTo(packet);
      this.body.writeTo(packet);
      packet.writeInt(this.type);
      writer.write(packet.toBytes());
   }

   @Override
   protected int readFrom(byte[] buffer, int crtOffset) {
      int offset = this.header.read(buffer, crtOffset);
      if (!this.header.complete) {
         return offset;
      } else {
         offset = this.body.read(buffer, offset);
         // While the body is incomplete, the offset it reached is returned. The trailer is read
         // only after the header and body are both complete.
         return !this.body.complete ? offset : this.readTrailer(buffer, offset);
      }
   }
}
