/*
 * Builds the HTTP request for a search against an ads reporting API. A native query is posted as
 * given, after its column metadata has been loaded. Otherwise the code works out which client
 * customer to query. Several customers ("All" or a comma list) and date ranges from the WHERE
 * clause are fanned out into a queue of "id" or "id|range" entries, kept in state under
 * ClientCustomerId. initialize removes entries from this queue between pages, and
 * resolveCustomerIds reads its head without removing it. buildRequest relies on the customer id,
 * page token and limit clause that prepare put on the query.
 */
package CalroZa;

import java.util.ArrayList;

public class GoogleAdsQuery2 extends AbstractQuery2 {

    /**
     * Replaced by resolveCustomerIds with the date ranges that the query builder found in the
     * WHERE clause.
     */
    ArrayList<DateRange> dateRanges = new ArrayList<DateRange>();

    public GoogleAdsQuery2() {
        super();
    }

    @Override
    public void initialize(SessionContext context) throws ApiException {
        // For non-native queries on the first page with no next-page token, the head of the queue
        // is removed and pageReference cleared. When no page is in progress, the new head becomes
        // the current customer. For example, a queue [A, B, C] becomes [B, C], with B current.
        super.initialize(context);

        if (!PropertyUtil.isNativeQuery(scriptContext)) {
            if (firstPage && Strings.isNullOrEmpty(pageState.getNextPage())) {
                // we might arrive here multiple times - use first customerId
                popCustomerId(true);
                pageReference = null;
            }

            if (Strings.isNullOrEmpty(pageReference)) {
                currentCustomer.setValue(popCustomerId(false));
            }
        }
    }

    @Override
    public void prepare() throws ApiException {
        // Dashes are removed, so "123-456-7890" becomes "1234567890"; an empty value leaves the
        // query's customer id unset.
        String clientCustomerIds = stripDashes(params.get("ClientCustomerId"));
        if (!Strings.isNullOrEmpty(clientCustomerIds)) {
            ((GoogleAdsQuery) query).setCustomerId(clientCustomerIds);
        }

        ((GoogleAdsQuery) query).setPageToken(params.get("rows@next"));

        String queryClause = statement.getSql();
        String options = "";
        // Keeps everything from the space before PARAMETERS (in any case) to the end, so "... WHERE
        // x PARAMETERS a=b" yields " PARAMETERS a=b". Without such a clause the limit clause is the
        // empty string.
        if (Strings.contains(queryClause, " PARAMETERS ", true)) {
            options = queryClause.split("(?i)(?= PARAMETERS )", 2)[1];
        }

        ((GoogleAdsQuery) query).setLimitClause(options);
        // The schema is looked up for this table before super.prepare runs, so the base
        // preparation sees a fully configured query.
        query.setSchema(PropertyUtil.getTableSchema(scriptContext, tableName, true));

        if (PropertyUtil.isDistinct(connectionProperties)) {
            ((GoogleAdsQuery) query).setDistinct(true);
        }

        super.prepare();
    }

    @Override
    public void buildRequest() throws ApiException {
        // Reset on every call, because the customers-list branch switches the method to get.
        httpMethod = "post";

        if (PropertyUtil.isNativeQuery(scriptContext)) {
            setupPostRequest();
        } else  {
            resolveCustomerIds();
        }
    }

    private void resolveCustomerIds() throws ApiException {
        repeatElementXPath = scriptContext.getString("repeatelementxpath");

        // An id already on the query takes precedence over the ClientCustomerId parameter.
        String clientCustomerIds =
            stripDashes(Strings.firstNonEmpty(((GoogleAdsQuery) query).getCustomerId(), params.get("ClientCustomerId")));

        // check for dates in WHERE clause
        dateRanges = ((GoogleAdsQuery) query).getQueryBuilder().getDateRanges();

        // check if we need to fanout by date ranges
        if (dateRanges.size() != 0 && Strings.isNullOrEmpty(popCustomerId(false)) && !Strings.isEqual("All", clientCustomerIds)) {
            // date range extended CustomerId filter (create date range filter for each ID)
            // check for single ID filter
            if (!Strings.contains(clientCustomerIds, ",", false)) {
                ArrayList<String> ids = new ArrayList<String>();
                ids.add(clientCustomerIds);

                // A single id is crossed with the date ranges; "123" with two ranges becomes
                // ["123|range1", "123|range2"], which then becomes the stored queue.
                ArrayList<String> dateRangeIds = crossWithDateRanges(ids, dateRanges);
                PropertyUtil.setValue(PropertyUtil.getState(scriptContext), "ClientCustomerId", dateRangeIds);
            }
        }

        // check for side channel IDs
        String clientId = popCustomerId(false);
        if (!Strings.isNullOrEmpty(clientId)) {
            clientCustomerIds = clientId;

            // drop the page token left from the previous call
            if (Strings.isEqual(clientId, pageReference)) {
                ((GoogleAdsQuery) query).setPageToken(null);
            }
        }

        // forward the managerId
        if (!Strings.isNullOrEmpty(((GoogleAdsQuery) query).getManagerId())) {
            params.set("ManagerId", ((GoogleAdsQuery) query).getManagerId());
        }

        // The check looks at the query's customer id, not at the local value that the queue may
        // have replaced.
        if (Strings.isNullOrEmpty(((GoogleAdsQuery) query).getCustomerId()) && !((GoogleAdsQuery) query).isCustomersList()) {
            throw new ApiException("500", "ClientCustomerId must be set as a connection property or " +
                "specified in the WHERE clause of the query (e.g. WHERE CustomerId='1234567890') " +
                "to request data from Google Ads.");
        } else if (((GoogleAdsQuery) query).isCustomersList()) {
            // Listing customers uses a get request with no body and a single column read from the
            // resource names array.
            repeatElementXPath = "/json/resourceNames";
            httpMethod = "get";
            requestUrl = baseUrl + query.getPath();

            opSettings.setBody(null);
            opSettings.addColumn("CustomerResourceName", "/json/resourceNames");
        } else if (Strings.isEqual("All", clientCustomerIds) || Strings.contains(clientCustomerIds, ",", false)) {
            // This branch only stores the fanned-out queue and sets firstPage to false; it sets no
            // request URL or body.
            ArrayList<String> customersList = new ArrayList<String>();

            if (Strings.isEqual("All", clientCustomerIds)) {
                ResultRecord[] records = QueryExecutor.execute(
                    "SELECT CustomerResourceName FROM Customer", connectionProperties);
                for (ResultRecord record:records) {
                    // Each resource name is split on "/" and its second part kept, so
                    // "customers/123" gives "123".
                    customersList.add((Strings.split(
                        record.getValue("CustomerResourceName"), "/"))[1]);
                }
            } else {
                Strings.addAll(customersList, Strings.tokenize(clientCustomerIds, true, ","));
            }

            if (dateRanges.size() != 0) {
                customersList = crossWithDateRanges(customersList, dateRanges);
            }

            // store the customers list for the following calls
            PropertyUtil.setValue(PropertyUtil.getState(scriptContext), "ClientCustomerId", customersList);
            firstPage = false;
        } else {
            // check if we have a pipe, which indicates a date range
            if (Strings.contains(clientCustomerIds, "|", false)) {
                // An "id|range" entry is reduced to its id, and its range is set on the query
                // builder.
                clientCustomerIds = splitPipeValue(clientCustomerIds);
            }
            requestUrl = baseUrl + GoogleAdsQuery.buildSearchEndpoint(clientCustomerIds);
            opSettings.setBody(((GoogleAdsQuery) query).getRequestBody());
        }
    }

    private String splitPipeValue(String clientCustomerIds) {
        // The caller makes sure a "|" is present, so idPair has at least two entries.
        String[] idPair = Strings.tokenize(clientCustomerIds, true, "|");
        clientCustomerIds = idPair[0];
        String dateRangeValue = idPair[1];

        ((GoogleAdsQuery) query).getQueryBuilder().setDateRange(dateRangeValue);
        return clientCustomerIds;
    }

    private ArrayList<String> crossWithDateRanges(
            ArrayList<String> customerIds, ArrayList<DateRange> dateRanges) {
        // The result holds (ids × ranges) entries in customer-major order: [A|r1, A|r2, B|r1,
        // B|r2].
        ArrayList<String> customerIdsWithDate = new ArrayList<String>();

        for (String customerId:customerIds) {
            for (DateRange dateRange:dateRanges) {
                customerIdsWithDate.add(customerId + "|" + dateRange.format("yyyy-MM-dd"));
            }
        }

        return customerIdsWithDate;
    }

    private void setupPostRequest() throws ApiException {
        opSettings.setMethod(httpMethod);
        repeatElementXPath = "/json/results/";
        opSettings.setRepeatElement(repeatElementXPath);
        // opSettings is published in the script context before loadSchema runs its metadata query.
        // loadSchema changes its URL and body, and the lines at the end of this method set the
        // search body again.
        scriptContext.put("OpSettings", opSettings);

        String clientCustomerIds = stripDashes(params.get("ClientCustomerId"));
        if (Strings.isNullOrEmpty(clientCustomerIds)) {
            throw new ApiException("500", "ClientCustomerId must be set as a connection property or " +
                "specified in the WHERE clause of the query (e.g. WHERE CustomerId='1234567890') " +
                "to request data from Google Ads.");
        }

        NativeQuery modifiableQuery = (NativeQuery) scriptContext.get("query");

        // Column metadata is loaded only for the first page, when no page reference is held yet.
        if (Strings.isNullOrEmpty(pageReference)) {
            loadSchema(modifiableQuery);
        }

        requestUrl = baseUrl + GoogleAdsQuery.buildSearchEndpoint(clientCustomerIds);
        opSettings.setBody(GoogleAdsQuery.buildRequestBody(modifiableQuery.getQuery(), params.get("rows@next")));
    }

    private void loadSchema(NativeQuery modifiableQuery) throws ApiException {
        StringBuilder projectionBuilder = new StringBuilder();
        ResultMetadata md = modifiableQuery.getMetadata();
        if (md == null) {
            throw ErrorFactory.create("400", "Error retrieving metadata for the specified native query!");
        }

        for (ColumnOperand selectField:md.getColumns()) {
            if (projectionBuilder.length() > 0) {
                projectionBuilder.append(",");
            }

            String tableAlias = null;
            if (selectField.getTable() != null) {
                tableAlias = selectField.getTableAlias();
            }

            String columnName = (Strings.isNullOrEmpty(tableAlias) ? "" : (tableAlias + ".")) + selectField.getColumnName();
            // Quotes are written escaped because the list is placed inside a JSON string. Columns
            // c.id and name give \"c.id\",\"name\".
            projectionBuilder.append("\\\"").append(columnName).append("\\\"");
        }

        opSettings.setUrl(baseUrl + "googleAdsFields:search");
        opSettings.setBody(Strings.replace("{\"query\": \"SELECT name, data_type, category WHERE name IN ({projection})\"}",
            "{projection}", projectionBuilder.toString()));

        // Runs the field metadata search with the URL and body just set; an empty answer is an
        // error.
        ResultRecord[] records = scriptContext.runQuery(new MetadataQuery(), params);
        if (records.length == 0) {
            throw ErrorFactory.create("500", "Error retrieving metadata for the specified native query!");
        }

        for (ResultRecord record:records) {
            String dataType = record.getValue("dataType");
            String columnName = record.getValue("name");

            if (Strings.isNullOrEmpty(columnName) || Strings.isEqual("MESSAGE", dataType)) {
                // skip over columns that didn't resolve
                continue;
            }

            // Underscores are dropped, so "metrics.cost_micros" becomes "metrics.costmicros".
            columnName = Strings.replace(columnName, "_", "");

            // Each pushed output is a schema row flagged @isschema, the marker that
            // AbstractPageProvider uses to split schema rows from data rows.
            scriptContext.setOutput("@isschema", "true");
            scriptContext.setOutput("TableName", tableName);
            scriptContext.setOutput("DataTypeName", dataType);
            scriptContext.setOutput("ColumnName", columnName);
            scriptContext.setOutput("IsKey", "false");
            scriptContext.pushOutput();
        }
    }

    private String popCustomerId(boolean pop) throws ApiException {
        ArrayList<String> customerIds =
            (ArrayList<String>) PropertyUtil.getValue(PropertyUtil.getState(scriptContext), "ClientCustomerId");
        String customerId = null;
        // Returns null when the queue is missing or empty. With pop true, the returned head is
        // also removed from the stored list.
        if (customerIds != null && customerIds.size() > 0) {
            customerId = customerIds.get(0);
            if (pop) {
                customerIds.remove(0);
            }
        }
        return customerId;
    }

    @Override
    public void mapColumn(SelectField column) throws ApiException {
        // skip pseudo columns, columns without a select name and temporary mirror columns
        if (!Strings.toBoolean(column.getAttribute("isPseudoColumn"), false)
                && !Strings.isNullOrEmpty(column.getAttribute("OTHER:SELECTNAME"))
                && !Strings.toBoolean(column.getAttribute("other:mirror"), false)) {
            // The column path is the repeat element path followed by the converted select name, so
            // it depends on repeatElementXPath being set first.
            opSettings.addColumn(column.getName(), repeatElementXPath + toPath(column.getAttribute("OTHER:SELECTNAME")));
        }
    }

    private static String stripDashes(String value) {
        return Strings.replace(value, "-", "");
    }

}
