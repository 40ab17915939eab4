/*
 * Holds one fixed-width exchange header and moves it between bytes and a `RecordWriter`. `reset`
 * sets the defaults, which `parse` applies first, so fields the input lacks keep them. `parse`
 * reads the fields at fixed offsets from a start offset, and `write` emits the same layout in the
 * same order. The small codes passed to the setters and returned by the getters are translated to
 * and from the stored header type and mode letter.
 */
package CalroZa;

class ExchangeHeader 
{
	private String	remoteSsid;
	private String	remotePassword;
	private String	userData;
	
	private String	sendFlag;
	private String	receiveFlag;
	private String	compressFlag;
	private String	sendReceiveMode;
	private String	creditFlag;
	
	/**
	 * Holds the stored type value 1, 2, 4 or 5, not the 0–3 code used by `setHeaderType` and
	 * `getHeaderCode`.
	 */
	private int headerType;	
	private int bufferSize;
	private int credit;	

	private byte[]	extraData;		

	public ExchangeHeader()
	{
		// Sets every field, so a new instance never has null flags or strings.
		reset();
	}
		
	public void reset()
	{
		remoteSsid = "";
		remotePassword = "";
		userData = "";
		
		sendFlag = "Y";
		receiveFlag = "N";
		compressFlag = "N";
		sendReceiveMode = "B";
		creditFlag = "N";
		
		headerType = 1;
		bufferSize = 2048;
		credit = 99;
		extraData = DefaultBytes.DEFAULT_EXTRA_DATA;
	}

	public String getRemoteSsid()
	{
		return( remoteSsid );
	}
	
	public String getRemotePassword()
	{
		return( remotePassword );
	}
	
	public String getSendFlag()
	{
		return( sendFlag );
	}

	/**
	 * Maps the mode letter to a code without regard to case: B→0, S→1, R→2, and any other letter
	 * also gives 0.
	 */
	public int getSendReceiveCode()
	{
		int code = 0;
		
		if( sendReceiveMode.equalsIgnoreCase( "B" ) )
		{
			code = 0;
		}
		else if( sendReceiveMode.equalsIgnoreCase( "S" ) )
		{
			code = 1;			
		}
		else if( sendReceiveMode.equalsIgnoreCase( "R" ) )
		{
			code = 2;			
		}
		else
		{
			code = 0;
		}
		return( code );
	}
	
	public int getBufferSize()
	{
		return( bufferSize );
	}
	
	public int getCredit()
	{
		return( credit );
	}

	/**
	 * Inverse of `setHeaderType`: stored 1, 2, 4 and 5 give codes 0, 1, 2 and 3, and any other
	 * stored value gives 3. For example, `setHeaderType(2)` stores 4, which reads back as 2.
	 */
	public int getHeaderCode()
	{
		int code = 0;
		
		switch( headerType )
		{
			case 1:
				code = 0;
				break;
				
			case 2:
				code = 1;
				break;
				
			case 4:
				code = 2;
				break;
				
			case 5:
				code = 3;
				break;
				
			default:
				code = 3;
				break;
		}
		return( code );
	}
	
	public boolean isCreditEnabled()
	{
		return( isYes( creditFlag ) );
	}
	
	public void setRemoteSsid( String subSystemId ) 
	{
		remoteSsid = subSystemId;
	}

	public void setRemotePassword( String remotePassword ) 
	{
		this.remotePassword = remotePassword;
	}

	public void setSendFlag( String sendFlag ) 
	{
		this.sendFlag = sendFlag;
	}
	
	public void setSendReceiveMode( int sendReceive )
	{
		// Codes 0, 1 and 2 become B, S and R; any other value falls back to B.
		if( sendReceive == 0 )
		{
			sendReceiveMode = "B";
		}
		else if( sendReceive == 2 )
		{
			sendReceiveMode = "R";
		}
		else if( sendReceive == 1 )
		{
			sendReceiveMode = "S";
		}
		else
		{
			sendReceiveMode = "B";
		}
	}

	public void setBufferSize( int bufferSize ) 
	{
		this.bufferSize = bufferSize;
	}
	
	public void setCredit( int credit ) 
	{
		this.credit = credit;
	}
	
	public void setHeaderType( int header )
	{
		// Codes 0–3 store 1, 2, 4 and 5; any other code stores 5.
		switch( header )
		{
			case 0:
				headerType = 1;
				break;
				
			case 2:
				headerType = 4;
				break;
				
			case 1:
				headerType = 2;
				break;
				
			case 3:
				headerType = 5;
				break;
				
			default:
				headerType = 5;
				break;
		}
	}
	
	public void setCreditFlag( boolean flag )
	{
		creditFlag = toFlag( flag );
	}
	
	private boolean isYes( String flag )
	{
		// Throws NullPointerException if the flag was set to null, for example by `parse` on a
		// short field.
		return( flag.equalsIgnoreCase( "Y" ) );
	}
	
	private String toFlag( boolean yesOrNo )
	{
		return( yesOrNo ? "Y" : "N" );
	}
	
	public boolean isExtended()
	{
		// True only for type 5 or higher with the credit flag set, which is the flag `write`
		// emits.
		return( headerType >= 5 && isYes( creditFlag ) );
	}
	
	public void parse( byte[] data, int offset )
	{
		// Clearing first leaves `creditFlag` at "N" for types below 5, whose header carries no
		// such byte.
		reset();
		
		// From offset 0: byte 0 is skipped, type is at 1, SSID at 2–26, password at 27–34, buffer
		// size at 35–39, mode at 40, then receive, send and compress flags at 41–43, credit at
		// 44–46 and the credit flag at 47. Numeric fields throw NumberFormatException if they are
		// not digits.
		headerType = Integer.parseInt( ByteUtils.getString( data, offset + 1, 1 ) );
		remoteSsid = ByteUtils.getString( data, offset + 2, 25 ).trim();
		remotePassword = ByteUtils.getString( data, offset + 27, 8 ).trim();
		bufferSize = Integer.parseInt( ByteUtils.getString( data, offset + 35, 5 ) );
		sendReceiveMode = ByteUtils.getString( data, offset + 40, 1 ).trim();
		receiveFlag = ByteUtils.getString( data, offset + 41, 1 ).trim();
		sendFlag = ByteUtils.getString( data, offset + 42, 1 ).trim();
		compressFlag = ByteUtils.getString( data, offset + 43, 1 ).trim();
		credit = Integer.parseInt( ByteUtils.getString( data, offset + 44, 3 ) );
		if( headerType >= 5 )
		{
			creditFlag = ByteUtils.getString( data, offset + 47, 1 ).trim();
		}
		// Bytes 48–51 are not read; user data sits at 52–59 and the extra byte at 60.
		userData =  ByteUtils.getString( data, offset + 52, 8 
				).trim();
		extraData = ByteUtils.getBytes( data, offset + 60, 1 
				);
	}
	
	public void write( RecordWriter writer )
	{
		// The fields written before user data total 1+1+25+8+5+1+1+1+1+3 = 47 bytes, and the
		// reserved or flag bytes below bring that to 52, matching the offset `parse` uses for user
		// data.
		writer.writeField( "X" );
		writer.writeField( "" + headerType );
		writer.writeField( remoteSsid, 25, "Remote SSID code" );
		writer.writeField( remotePassword, 8, "Remote Password" );
		writer.writeField( bufferSize, 5, "Data Exchange Buffer Size" );
		writer.writeField( sendReceiveMode, 1, "Send/Receive Capabilities" );
		writer.writeField( receiveFlag );
		writer.writeField( sendFlag );
		writer.writeField( compressFlag );
		writer.writeField( credit, 3, "Credit" );
		if( headerType < 5 )
		{
			writer.writeField( "", 5,"Reserved" );
		}
		else
		{
			writer.writeField( isExtended() ? "Y" : "N" );
			writer.writeField( "", 4,"Reserved" );
		}
		writer.writeField( userData, 8, "User Data" );
		writer.writeField( extraData );
	}

	public boolean isBatchMode()
	{
		// Both B and R count as batch; only S and other letters do not.
		return( sendReceiveMode.equalsIgnoreCase( "B" ) || sendReceiveMode.equalsIgnoreCase( "R" ) );
	}
}
