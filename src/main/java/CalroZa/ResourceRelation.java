/*
 * Parses a "|"-separated relation spec into `ResourceRelation` entries and prints one back. Each
 * token has the form `[*][@]name(schema.table)`. For example, `*@orders(sales.order)` gives mode
 * 0, optional true, name "orders", schema "sales" and table "order", and `toString` rebuilds that
 * same text.
 */
package CalroZa;

import java.util.Vector;

public class ResourceRelation {

	public String	name="";
	public int		mode; 		//0 when marked with '*', otherwise 1
	public boolean	optional; 
	public String	alias="";
	public String 	schema="";
	public String	table="";
    
	@Override
	public String toString(){
		StringBuilder str=new StringBuilder();
		if(mode==0)
			str.append("*");
		
		if(optional)
			str.append("@");
		
		str.append(name).append("(");
		str.append(schema).append(".").append(table);
		str.append(")");
		return str.toString();
	}
	
	public static Vector<ResourceRelation> parse(String spec) throws ApiException {
		if(Strings.isNullOrEmpty(spec)){
			throw new ApiException("Parse", "The relationship can not be empty");
		}
		
		Vector<ResourceRelation> lst=null;		
		String[] tokens=Strings.split(spec, true, "|");
		if(tokens!=null && tokens.length>0)
		{
			lst=new Vector<ResourceRelation>();
			
			for(String token: tokens){
				int p1=token.indexOf("(");
				int p2=token.indexOf(")");
				// Tokens lacking a "(" after the first character, or a ")" after the "(", are
				// skipped without error.
				if(p1>0 && p2>p1){
					ResourceRelation rel=new ResourceRelation();
					
					String name="";
					int mode=1;
					String tableDef="";
					
					
					// The "*" must come before "@": in "@*x", "*" is not seen and the name becomes
					// "*x".
					if(token.startsWith("*")){
						mode=0;
						name=token.substring(1,p1);
					}
					else{
						mode=1;
						name=token.substring(0,p1);
					}
					if (name.startsWith("@")) {
						rel.optional=true;
						name = name.substring(1);
					}

					rel.name=name;
					rel.mode=mode;
					tableDef=token.substring(p1+1,p2);
					if(!Strings.isNullOrEmpty(tableDef)){
						String[] d=Strings.split(tableDef, true, ".");
						// A table part without exactly one "." leaves schema and table as empty
						// strings.
						if(d.length==2){
							rel.schema=d[0];
							rel.table=d[1];
						}
					}
					lst.add(rel);
				}
			}
		}
		
		// Null when the split yields no tokens; otherwise a list that may be empty if every token
		// was skipped.
		return lst;
	}	
}
