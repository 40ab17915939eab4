package CalroZa;

import java.util.Hashtable;

public class ManagedCustomerPager extends GoogleAdsQuery2 {

	private PageProvider pageProvider;

	@Override
	public void prepare() throws ApiException {
		super.prepare();
		// Must be in the context under "pageprovider"; onCustomer calls fetch on it when recursing
		// into children.
		pageProvider=(PageProvider)context.get("pageprovider");

		// The fields read from every record are asked for whatever the statement selects, each once
		GoogleAdsQuery search=(GoogleAdsQuery)query;
		for(String name:new String[]{"resourceName","clientCustomer","status"}){
			boolean selected=search.getQueryBuilder().isSelectAll();
			for(ColumnOperand column:search.query.getColumns())
				selected|=Strings.equalsIgnoreCase(column.getName(), name);
			if(!selected)
				search.getQueryBuilder().addSelectField(search.schema.getColumn(name));
		}

		// Use the manager id as customer id unless the query already filters on a customer
		if(!Strings.isNullOrEmpty(params.get("ManagerId")) 
				&& ((GoogleAdsQuery)query).hasCustomerFilter()==false){ 
			((GoogleAdsQuery)query).setCustomerId(params.get("ManagerId"));
		}

		// Continue from the next-page link when one was passed in
		if(!Strings.isNullOrEmpty(params.get("rows@next"))
				&& Strings.startsWith(params.get("rows@next"),"http",true))
		{
			nextUrl=params.get("rows@next");
		}else{
			nextUrl=baseUrl+query.getEndpoint();
		}
	}

	@Override
	public void execute() throws ApiException{
		try{
			super.execute();
		}catch(ApiException e){
			// A disabled customer's message or an HTTP 403 answer is swallowed and execute returns
			// normally.
			if(Strings.contains(Strings.getMessage(e),
					"The customer can't be used because it isn't enabled.", true)
				||Strings.isEqual(e.getCode(),"403")
				){
				// disabled or forbidden customers are ignored
			}
			else
				throw e;
		}
	}	

	@Override
	public void onCustomer(ResultRecord record) throws ApiException {

		boolean isActive = Strings.equals(record.get("status"), "Active");
		if (!Strings.isNullOrEmpty(record.get("clientCustomer")) && isActive) {

			// Takes the second '/'-separated segment, so the value needs at least one '/'.
			String id = Strings.split(record.get("clientCustomer"), "/")[1];
			record.put("clientCustomerId", id);

			// Optionally fetch the children of this customer as well
			if(Strings.toBoolean(config.get("RecurseChildren"), true)){

				String newUrl=baseUrl+"customers/"+id+"/googleAds:search";

				// The tracker sits in the context's property store, so ids are remembered across
				// pages and calls. It is created on first use.
				if(PropertyUtil.store(context).get("CustomerIds") == null){
					PropertyUtil.store(context).set("CustomerIds", new CustomerIdTracker());
				}		

				// Skip customers already fetched and the manager itself
				if(((CustomerIdTracker)PropertyUtil.store(context).get("CustomerIds")).getCustomerIds().containsKey(id) 
						|| Strings.equals(id, params.get("ManagerId"))){

					record.put("shouldSkip", "true");
				}else{
					// Each id is fetched at most once per tracker, until reset() clears it.
					pageProvider.fetch(newUrl);
					((CustomerIdTracker)PropertyUtil.store(context).get("CustomerIds")).getCustomerIds().put(id, "");
				}

			}
		}
	}

	@Override 
	public void onRecord(ResultRecord record) throws ApiException
	{	
		// Records marked in onCustomer and any record that isn't Active are never committed.
		if(Strings.toBoolean(record.get("shouldSkip"),false) || !Strings.equals(record.get("status"), "Active")) 
			return;
		
        if (!Strings.isNullOrEmpty(record.get("resourceName"))) {

            String linkedCustomerId = Strings.split(record.get("resourceName"), "/")[1];

            if (!Strings.isNullOrEmpty(linkedCustomerId)) {

                record.put("LinkedManagerId", linkedCustomerId);

            }
        }

		context.commit();
	}
	
	/**
	 * Hashtable used as a set of customer ids; every value stored is an empty string.
	 */
	class CustomerIdTracker implements Resettable
	{
		private Hashtable<String, String> customerIds;
		
		public CustomerIdTracker()
		{
			customerIds = new Hashtable<>();
		}

		public Hashtable<String, String> getCustomerIds()
		{
			return customerIds;
		}

		@Override
		public void reset() throws Exception
		{	
			customerIds.clear();
		}
		
	}
}
