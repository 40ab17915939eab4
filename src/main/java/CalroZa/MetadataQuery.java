package CalroZa;

import java.util.ArrayList;
import java.util.List;

/**
 * The field-catalogue request (googleAdsFields:search) of a passthrough query: it sends the
 * OpSettings in the context (method, url, body) and keeps the name, dataType and category of each
 * field instead of committing them.
 */
class MetadataQuery extends AbstractQuery2 {
    final List<ResultRecord> records = new ArrayList<ResultRecord>();

    @Override
    public void buildRequest() throws ApiException {
        OpSettings settings = (OpSettings) scriptContext.get("OpSettings");
        httpMethod = settings.method;
        requestUrl = settings.url;
        repeatElementXPath = settings.repeatElement;
        opSettings.setBody(settings.body);
        for (String name : new String[] {"name", "dataType", "category"})
            opSettings.addColumn(name, repeatElementXPath + name);
    }

    /** Its columns are fixed (buildRequest). */
    @Override
    public void mapColumn(SelectField column) {
    }

    @Override
    public void onRecord(ResultRecord record) {
        records.add(record);
    }
}
