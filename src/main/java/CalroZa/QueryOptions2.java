/*
 * Holds the settings for a query, with defaults set in the field initialisers and only getters
 * exposed, apart from a bounded `setMaxRows`. The constructor seeds the join-type list with INNER
 * and RIGHT. `clone` delegates to `copy`, which returns null here, so subclasses are expected to
 * override `copy`.
 */
package CalroZa;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryOptions2 
{
	/**
	 * Shared instance created once when the class loads.
	 */
	public static final QueryOptions2	DEFAULT = new NullOptions();
	
	private boolean					distinct = false;
	private int						maxRows = 150000;
	private boolean					summarized = false;
	private int						depth = 0;
	private String					alias = null;
	private List<JoinType>				joinTypes = new ArrayList<JoinType>();
	private boolean					enabled = true;
	private boolean					sorted = false;
	private int						pageSize = 10;
	private boolean					cached = false;
	private boolean					verified = false;
	private boolean					strict = false;
	
	public QueryOptions2()
	{
		super();
		joinTypes.add( JoinType.INNER );
		joinTypes.add( JoinType.RIGHT );
	}
	
	public QueryOptions2 copy()
	{
		return( null );
	}
	
	public boolean isDistinct()
	{
		return( distinct );
	}
	
	public boolean isSummarized()
	{
		return( summarized );
	}
	
	public int getDepth()
	{
		return( depth );
	}
	
	public String getAlias()
	{
		return( alias );
	}
	
	/**
	 * Returns the live list, so a caller's changes alter these options.
	 */
	public List<JoinType> getJoinTypes()
	{
		return( joinTypes );
	}
	
	public void setMaxRows( int maxRows )
	{
		// Values outside 1–149999 are ignored and the previous value is kept, so the 150000
		// default cannot be raised.
		if( maxRows > 0 && maxRows < 150000 )
		{
			this.maxRows = maxRows;
		}
	}
	
	public int getMaxRows()
	{
		return( maxRows );
	}
	
	public boolean isEnabled()
	{
		return( enabled );
	}
	
	public boolean isSorted()
	{
		return( sorted );
	}
	
	public int getPageSize()
	{
		return( pageSize );
	}
	
	public boolean isCached()
	{
		return( cached );
	}

	public boolean isVerified()
	{
		return( verified );
	}

	public boolean isStrict()
	{
		return( strict );
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Yields null unless a subclass overrides `copy`.
		return( copy() );
	}
}
