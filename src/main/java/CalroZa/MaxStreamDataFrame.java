/*
 * A frame of type 17 carrying a stream id and a maximum stream data value, both stored as
 * variable-length integers. write emits the type first, but read does not consume it, so the
 * buffer must already be past the type when read is called.
 */
package CalroZa;

class MaxStreamDataFrame extends Frame
{

    public long streamId;
    public long maxStreamData;

    public MaxStreamDataFrame()
    {
        type = 17;
    }

    public MaxStreamDataFrame(long streamId,
                              long maxStreamData)
    {
        type = 17;
        this.streamId = streamId;
        this.maxStreamData = maxStreamData;
    }

    @Override
    public void read(FrameBuffer buf)
    {
        streamId = buf.readVarLong();
        maxStreamData = buf.readVarLong();
    }

    @Override
    public void write(FrameBuffer buf)
    {
    	buf.writeVarInt(17);
    	buf.writeVarLong(streamId);
    	buf.writeVarLong(maxStreamData);
    }

    @Override
    public String toString()
    {
        return "MAX_STREAM_DATA: (StreamID: " + streamId + ", MaxStreamData: " + maxStreamData + ")";
    }

}
