/*
 * Converts a byte array to a string made of "0x" followed by the encoder's hex output. Null passes
 * through as null, and any other type causes an ApiException.
 */
package CalroZa;

class HexBytesCast implements ValueConverter
{

    @Override
    public Object convert(Object value, ConvertContext context) throws Exception
    {
        Object result;

        if(value == null)
        {
            result = null;
        }
        else if(value instanceof byte[])
        {
            try
            {
                result = "0x" + Hex.encoder.encode(value);
            }
            catch(Exception e)
            {
                // Encoder failures are rethrown as ApiException, keeping only the message.
                throw new ApiException("NumberValueCast", e.getMessage());
            }
        }
        else
        {
            throw new ApiException("NumberValueCast", "Could not cast the value to string with \"" + value.getClass().getName() + "\".");
        }

        return result;
    }

}
