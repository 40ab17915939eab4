/*
 * Decodes PPMd-compressed input as a step-driven state machine. State 0 reads a 16-bit property
 * word, checks the model order and memory size, allocates a `PpmdModel` and falls into state 1.
 * State 1 decodes through the model until it reports 1, which moves to state 7, the finished
 * state. `finish` sets state 14, which restarts the model, runs one last decode and then moves to
 * state 7.
 */
package CalroZa;

class PpmdDecoder extends BaseDecoder
{
	private PpmdModel model;
	
	private long inputSize = 0;
	
	public PpmdDecoder( long size )
	{
		inputSize = size;
	}
	
	@Override
	protected boolean decodeStep()
	{
		try
		{
			switch( state )
			{
				case 0:
				{
					int props = input.readBits( 16 );
					if( props == -1 )
					{
						// Code 130 is caught below and returns false with state still 0, so a
						// later call tries the header again.
						throw new DecodeException( 130, "Out of input." );
					}
					
					// Low 4 bits give the order minus one and the next 8 bits give the memory size
					// minus one; for example, props 0x0A5 gives order 6 and memory 11. An order of
					// 1 (low nibble 0) is rejected.
					int order = ( props & 0xF ) + 1;
					int mem = ( ( props >> 4 ) & 0xFF ) + 1;
					if( order < 2 || order > 16 )
					{
						throw new DecodeException( 101, "Bad model order." );
					}
					else if( mem < 1 || mem > 256 )
					{
						throw new DecodeException( 101, "Bad allocation size." );
					}
					model = new PpmdModel( order, mem );
					if( !model.allocate( inputSize - 2 ) )
					{
						throw new DecodeException( 153, "Memory allocation for PPMd failed!" );
					}
					state = 1;
					// falls through: decoding starts right after initialisation
				}
				
				case 1:
				{
					int result = model.decode( input, output );
					// Only result 1 advances; every other result returns false and leaves state at
					// 1 for the next call.
					switch( result )
					{
						case 0:
						{
							return( false );
						}
						
						case 1:
						{
							state = 7;
							return( true );
						}
						
						case 2:
						{
							return( false );
						}
						
						default:
						{
							return( false );
						}
					}
				}
	
				case 7:
				{
					return( false );
				}
				
				case 14:
				{
					model.restart( 0 );
					model.decode( input, output );
					state = 7;
					return( true );
				}
				
				default:
				{
					throw new DecodeException( 199, "End of case statement!" );
				}
			}
		}
		catch( DecodeException de )
		{
			if( de.getCode() == 130 )
            {
                // Not really an error: more data is required to continue
                // decoding.
                return( false );
            }
            throw( de );
		}
		catch( Exception ex )
		{
			// Any other failure is reported as code 101 and the original exception is not
			// attached.
			throw( new DecodeException( 101, "Error decoding compressed data." ) );
		}
	}
	
	@Override
	public void finish()
	{
		state = 14;
	}
}
