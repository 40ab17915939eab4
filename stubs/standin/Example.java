package standin;

import CalroZa.ofc;
import cdata.jdbc.googleads.GoogleAdsStatement;

import java.sql.ResultSet;
import java.util.Properties;

/**
 * The README example: starts the Google Ads stand-in on a free port of 127.0.0.1, runs a SELECT
 * through GoogleAdsStatement against it, prints the rows and stops the stand-in.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        GoogleAdsStandIn server = new GoogleAdsStandIn(0);
        server.start();
        try {
            Properties properties = new Properties();
            properties.setProperty("URL", server.getUrl());
            properties.setProperty("DeveloperToken", "example-token");
            String sql = "SELECT CampaignId, CampaignName, Clicks FROM Campaign WHERE CustomerId = '123-456-7890' "
                         + "AND CampaignStatus = 'ENABLED' ORDER BY Clicks DESC LIMIT 5";
            ResultSet rows = new GoogleAdsStatement(new ofc(properties), ResultSet.TYPE_FORWARD_ONLY,
                                                    ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT)
                .executeQuery(sql);
            System.out.println(sql);
            while (rows.next())
                System.out.println(rows.getString("CampaignId") + "  " + rows.getString("CampaignName") + "  "
                                   + rows.getString("Clicks"));
        } finally {
            server.stop();
        }
    }
}
