/*
 * Saves a fixed table of report resources as rows in a shared install context, one row per
 * resource, each tagged with the catalog and schema of the current connection. execute first calls
 * prepare with the writer, then reads the connection and the customer id from the context, appends
 * the customer id to output and finishes it, and only then hands the catalog and schema to
 * registerResources. registerResources makes one addResourceSchema call per resource, and each
 * call overwrites the same seven context keys before calling saveRow, so rows are saved in the
 * order the calls are listed. Because the context is shared mutable state, each call sets all
 * seven keys again rather than relying on earlier values.
 */
package CalroZa;

/**
 * The class uses context, output and clientCustomerId without declaring them, so they come from
 * AbstractInstallStep or a type above it. context serves both as the source of inputs read in
 * execute and as the buffer that each saved row is built from.
 */
public class ResourceSchemaInstaller extends AbstractInstallStep implements InstallStep {

    /**
     * Returns null, so a caller asking this step for its description receives null rather than any
     * text.
     */
    @Override
    public String getDescription() {
        return null;
    }


    /**
     * The step runs in a fixed order: prepare, read connection details, resolve and emit the
     * customer id, finish the output, then save the resource rows. Because rows are written after
     * output.finish(), a failure while saving a row happens after the customer id has already been
     * written and the output finished.
     */
    @Override
    public void execute(ResourceWriter resourceWriter) throws InstallException {
        // prepare runs before anything here touches context or output, so whatever it sets up from
        // the writer is in place for every line below.
        prepare(resourceWriter);
        // The connection is looked up under the literal key "connection" and cast. A value of
        // another type fails here with ClassCastException; if the lookup yields null, the cast
        // succeeds and the getSchema call on the next line throws NullPointerException.
        ConnectionInfo connection = (ConnectionInfo) context.get("connection");
        // Schema and catalog are read once here and passed unchanged into every row, so all rows
        // of one run carry the same BaseSchemaName and BaseCatalogName values.
        String baseSchema = connection.getSchema();
        // These are read schema first, but registerResources and addResourceSchema both take the
        // catalog first. A new call site must pass baseCatalog before baseSchema; swapping them
        // compiles, since both are String, but stores each value under the other key.
        String baseCatalog = connection.getCatalog();
        // The customer id is resolved through PropertyUtil from the same context, using the
        // inherited clientCustomerId as the property to read. It goes only to output; no row below
        // stores it.
        String customerId = PropertyUtil.getValue(context, clientCustomerId, true);
        // The customer id is the only value this class appends to output.
        output.append(customerId);
        // finish is called before any row is saved, so nothing written by registerResources
        // reaches output through this step.
        output.finish();

        // Registration comes last and receives only the two base names; every other row value is a
        // literal in registerResources.
        registerResources(baseCatalog, baseSchema);
    }

    /**
     * Each call below registers one resource. After the two base names come, in order: the report
     * name in upper camel case, the resource name in lower snake case, the attribute resource
     * list, the segmenting resource list and the description. Lists are comma-separated names with
     * no spaces, written alphabetically, as in "billing_setup,customer"; an empty string stands
     * for an empty list. Adding a resource in this class means adding one call here.
     */
    private void registerResources(String baseCatalog, String baseSchema) throws InstallException {

        // Shown here is a common row shape: a single attribute resource, "customer", and "" for
        // the segmenting list. The resource name is the report name split at each capital and
        // joined with underscores in lower case: AccessibleBiddingStrategy gives
        // accessible_bidding_strategy. Nothing computes this; the literal is stored as written, so
        // a typo goes into the row unchanged.
        addResourceSchema(baseCatalog, baseSchema, "AccessibleBiddingStrategy", "accessible_bidding_strategy", "customer", "", "Represents a view of BiddingStrategies owned by and shared with the customer. In contrast to BiddingStrategy, this resource includes strategies owned by managers of the customer and shared with this customer - in addition to strategies owned by this customer. This resource does not provide metrics and only exposes a limited subset of the BiddingStrategy attributes.");
        // Descriptions are stored exactly as written, including entity-escaped apostrophes such as
        // &apos;. Nothing here unescapes them, so new text should use the same escaping so that
        // all rows stay consistent.
        addResourceSchema(baseCatalog, baseSchema, "AccountBudget", "account_budget", "billing_setup,customer", "", "An account-level budget. It contains information about the budget itself, as well as the most recently approved changes to the budget and proposed changes that are pending approval. The proposed changes that are pending approval, if any, are found in &apos;pending_proposal&apos;. Effective details about the budget are found in fields prefixed &apos;approved_&apos;, &apos;adjusted_&apos; and those without a prefix. Since some effective details may differ from what the user had originally requested (for example, spending limit), these differences are juxtaposed through &apos;proposed_&apos;, &apos;approved_&apos;, and possibly &apos;adjusted_&apos; fields. This resource is mutated using AccountBudgetProposal and cannot be mutated directly. A budget may have at most one pending proposal at any given time. It is read through pending_proposal. Once approved, a budget may be subject to adjustments, such as credit adjustments. Adjustments create differences between the &apos;approved&apos; and &apos;adjusted&apos; fields, which would otherwise be identical.");
        // Two attribute resources are joined by a comma: "billing_setup,customer". Both names are
        // registered as resource names by their own rows in this table, BillingSetup and Customer.
        addResourceSchema(baseCatalog, baseSchema, "AccountBudgetProposal", "account_budget_proposal", "billing_setup,customer", "", "An account-level budget proposal. All fields prefixed with &apos;proposed&apos; may not necessarily be applied directly. For example, proposed spending limits may be adjusted before their application. This is true if the &apos;proposed&apos; field has an &apos;approved&apos; counterpart, for example, spending limits. Note that the proposal type (proposal_type) changes which fields are required and which must remain empty.");
        // The resource name "account_link" is referenced as an attribute by the
        // ThirdPartyAppAnalyticsLink row, so renaming it here without changing that list would
        // leave the list naming a resource that no row registers.
        addResourceSchema(baseCatalog, baseSchema, "AccountLink", "account_link", "customer", "", "Represents the data sharing connection between a Google Ads account and another account");
        // "accessible_bidding_strategy" and "bidding_strategy" are separate entries in the list;
        // each has its own row, so both stay listed.
        addResourceSchema(baseCatalog, baseSchema, "AdGroup", "ad_group", "accessible_bidding_strategy,bidding_strategy,campaign,customer", "", "An ad group.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupAd", "ad_group_ad", "ad_group,campaign,customer", "", "An ad group ad.");
        // A longer name follows the same split rule: AdGroupAdAssetCombinationView becomes
        // ad_group_ad_asset_combination_view, one underscore before each capital after the first.
        addResourceSchema(baseCatalog, baseSchema, "AdGroupAdAssetCombinationView", "ad_group_ad_asset_combination_view", "ad_group,ad_group_ad,campaign,customer", "", "A view on the usage of ad group ad asset combination. Now we only support AdGroupAdAssetCombinationView for Responsive Search Ads, with more ad types planned for the future.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupAdAssetView", "ad_group_ad_asset_view", "ad_group,ad_group_ad,asset,campaign,customer", "", "A link between an AdGroupAd and an Asset. Currently we only support AdGroupAdAssetView for AppAds and Responsive Search Ads.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupAdLabel", "ad_group_ad_label", "ad_group,ad_group_ad,campaign,customer,label", "", "A relationship between an ad group ad and a label.");
        // Both lists are filled here: attributes "asset,customer" and segmenting
        // "ad_group,campaign". They are passed as separate arguments and stored under separate
        // keys, never merged into one list.
        addResourceSchema(baseCatalog, baseSchema, "AdGroupAsset", "ad_group_asset", "asset,customer", "ad_group,campaign", "A link between an ad group and an asset.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupAssetSet", "ad_group_asset_set", "ad_group,asset_set,campaign,customer", "", "AdGroupAssetSet is the linkage between an ad group and an asset set. Creating an AdGroupAssetSet links an asset set with an ad group.");
        // Four attribute resources are paired with two segmenting ones,
        // "bidding_strategy,user_list"; user_list and bidding_strategy are each registered by
        // their own rows.
        addResourceSchema(baseCatalog, baseSchema, "AdGroupAudienceView", "ad_group_audience_view", "ad_group,ad_group_criterion,campaign,customer", "bidding_strategy,user_list", "An ad group audience view. Includes performance data from interests and remarketing lists for Display Network and YouTube Network ads, and remarketing lists for search ads (RLSA), aggregated at the audience level.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupBidModifier", "ad_group_bid_modifier", "ad_group,campaign,customer", "", "Represents an ad group bid modifier.");
        // Eight attribute names are listed here. The string is handed whole to context.put as one
        // value; this class never splits it, so the comma format is kept only by writing it
        // consistently.
        addResourceSchema(baseCatalog, baseSchema, "AdGroupCriterion", "ad_group_criterion", "ad_group,campaign,customer,language_constant,mobile_app_category_constant,topic_constant,user_interest,user_list", "", "An ad group criterion.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupCriterionCustomizer", "ad_group_criterion_customizer", "ad_group,ad_group_criterion,campaign,customer,customizer_attribute", "", "A customizer value for the associated CustomizerAttribute at the AdGroupCriterion level.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupCriterionLabel", "ad_group_criterion_label", "ad_group,ad_group_criterion,campaign,customer,label", "", "A relationship between an ad group criterion and a label.");
        // The numbered list inside this description is plain text within one string literal; no
        // line breaks are inserted, and the text is passed through unchanged.
        addResourceSchema(baseCatalog, baseSchema, "AdGroupCriterionSimulation", "ad_group_criterion_simulation", "ad_group,ad_group_criterion,campaign,customer", "", "An ad group criterion simulation. Supported combinations of advertising channel type, criterion type, simulation type, and simulation modification method are detailed below respectively. Hotel AdGroupCriterion simulation operations starting in V5. 1. DISPLAY - KEYWORD - CPC_BID - UNIFORM 2. SEARCH - KEYWORD - CPC_BID - UNIFORM 3. SHOPPING - LISTING_GROUP - CPC_BID - UNIFORM 4. HOTEL - LISTING_GROUP - CPC_BID - UNIFORM 5. HOTEL - LISTING_GROUP - PERCENT_CPC_BID - UNIFORM");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupCustomizer", "ad_group_customizer", "ad_group,campaign,customer,customizer_attribute", "", "A customizer value for the associated CustomizerAttribute at the AdGroup level.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupExtensionSetting", "ad_group_extension_setting", "ad_group,campaign,customer", "", "An ad group extension setting.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupFeed", "ad_group_feed", "ad_group,campaign,customer,feed", "", "An ad group feed.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupLabel", "ad_group_label", "ad_group,campaign,customer,label", "", "A relationship between an ad group and a label.");
        addResourceSchema(baseCatalog, baseSchema, "AdGroupSimulation", "ad_group_simulation", "ad_group,campaign,customer", "", "An ad group simulation. Supported combinations of advertising channel type, simulation type and simulation modification method is detailed below respectively. 1. SEARCH - CPC_BID - DEFAULT 2. SEARCH - CPC_BID - UNIFORM 3. SEARCH - TARGET_CPA - UNIFORM 4. SEARCH - TARGET_ROAS - UNIFORM 5. DISPLAY - CPC_BID - DEFAULT 6. DISPLAY - CPC_BID - UNIFORM 7. DISPLAY - TARGET_CPA - UNIFORM");
        // Braces and the dollar sign in this description are ordinary characters in a Java string
        // literal and reach the context as written; only apostrophes are entity-escaped.
        addResourceSchema(baseCatalog, baseSchema, "AdParameter", "ad_parameter", "ad_group,ad_group_criterion,campaign,customer", "", "An ad parameter that is used to update numeric values (such as prices or inventory levels) in any text line of an ad (including URLs). There can be a maximum of two AdParameters per ad group criterion. (One with parameter_index = 1 and one with parameter_index = 2.) In the ad the parameters are referenced by a placeholder of the form &apos;{param#:value}&apos;. For example, &apos;{param1:$17}&apos;");
        addResourceSchema(baseCatalog, baseSchema, "AdScheduleView", "ad_schedule_view", "campaign,campaign_criterion,customer", "", "An ad schedule view summarizes the performance of campaigns by AdSchedule criteria.");
        // Six attribute resources appear here, including both bidding strategy forms; the same
        // list is repeated in the KeywordView and ParentalStatusView rows.
        addResourceSchema(baseCatalog, baseSchema, "AgeRangeView", "age_range_view", "accessible_bidding_strategy,ad_group,ad_group_criterion,bidding_strategy,campaign,customer", "", "An age range view.");
        addResourceSchema(baseCatalog, baseSchema, "AndroidPrivacySharedKeyGoogleAdGroup", "android_privacy_shared_key_google_ad_group", "customer", "", "An Android privacy shared key view for Google ad group key.");
        addResourceSchema(baseCatalog, baseSchema, "AndroidPrivacySharedKeyGoogleCampaign", "android_privacy_shared_key_google_campaign", "customer", "", "An Android privacy shared key view for Google campaign key.");
        addResourceSchema(baseCatalog, baseSchema, "AndroidPrivacySharedKeyGoogleNetworkType", "android_privacy_shared_key_google_network_type", "customer", "", "An Android privacy shared key view for Google network type key.");
        // Asset registers the resource name "asset" that the AdGroupAsset, CampaignAsset and
        // CustomerAsset rows list as an attribute.
        addResourceSchema(baseCatalog, baseSchema, "Asset", "asset", "customer", "", "Asset is a part of an ad which can be shared across multiple ads. It can be an image (ImageAsset), a video (YoutubeVideoAsset), etc. Assets are immutable and cannot be removed. To stop an asset from serving, remove the asset from the entity that is using it.");
        // The attribute list holds only "customer" while segmenting holds "ad_group,campaign", so
        // a view can name more segmenting resources than attribute resources.
        addResourceSchema(baseCatalog, baseSchema, "AssetFieldTypeView", "asset_field_type_view", "customer", "ad_group,campaign", "An asset field type view. This view reports non-overcounted metrics for each asset field type when the asset is used as extension.");
        // AssetGroup has one segmenting resource, "campaign", written without a comma; a one-name
        // list is just the bare name.
        addResourceSchema(baseCatalog, baseSchema, "AssetGroup", "asset_group", "customer", "campaign", "An asset group. AssetGroupAsset is used to link an asset to the asset group. AssetGroupSignal is used to associate a signal to an asset group.");
        addResourceSchema(baseCatalog, baseSchema, "AssetGroupAsset", "asset_group_asset", "asset,asset_group,campaign,customer", "", "AssetGroupAsset is the link between an asset and an asset group. Adding an AssetGroupAsset links an asset with an asset group.");
        // The resource name asset_group registered by the AssetGroup row appears here as an
        // attribute, together with campaign and customer.
        addResourceSchema(baseCatalog, baseSchema, "AssetGroupListingGroupFilter", "asset_group_listing_group_filter", "asset_group,campaign,customer", "", "AssetGroupListingGroupFilter represents a listing group filter tree node in an asset group.");
        addResourceSchema(baseCatalog, baseSchema, "AssetGroupSignal", "asset_group_signal", "asset_group,campaign,customer", "", "AssetGroupSignal represents a signal in an asset group. The existence of a signal tells the performance max campaign who&apos;s most likely to convert. Performance Max uses the signal to look for new people with similar or stronger intent to find conversions across Search, Display, Video, and more.");
        addResourceSchema(baseCatalog, baseSchema, "AssetGroupTopCombinationView", "asset_group_top_combination_view", "asset_group,campaign,customer", "", "A view on the usage of ad group ad asset combination.");
        addResourceSchema(baseCatalog, baseSchema, "AssetSet", "asset_set", "customer", "", "An asset set representing a collection of assets. Use AssetSetAsset to link an asset to the asset set.");
        addResourceSchema(baseCatalog, baseSchema, "AssetSetAsset", "asset_set_asset", "asset,asset_set,customer", "ad_group,campaign", "AssetSetAsset is the link between an asset and an asset set. Adding an AssetSetAsset links an asset with an asset set.");
        addResourceSchema(baseCatalog, baseSchema, "AssetSetTypeView", "asset_set_type_view", "customer", "ad_group,campaign", "An asset set type view. This view reports non-overcounted metrics for each asset set type. Child asset set types are not included in this report. Their stats are aggregated under the parent asset set type.");
        addResourceSchema(baseCatalog, baseSchema, "Audience", "audience", "asset_group,customer", "", "Audience is an effective targeting option that lets you intersect different segment attributes, such as detailed demographics and affinities, to create audiences that represent sections of your target segments.");
        addResourceSchema(baseCatalog, baseSchema, "BatchJob", "batch_job", "customer", "", "A list of mutates being processed asynchronously. The mutates are uploaded by the user. The mutates themselves aren&apos;t readable and the results of the job can only be read using BatchJobService.ListBatchJobResults.");
        addResourceSchema(baseCatalog, baseSchema, "BiddingDataExclusion", "bidding_data_exclusion", "customer", "", "Represents a bidding data exclusion. See &apos;About data exclusions&apos; at https://support.google.com/google-ads/answer/10370710.");
        addResourceSchema(baseCatalog, baseSchema, "BiddingSeasonalityAdjustment", "bidding_seasonality_adjustment", "customer", "", "Represents a bidding seasonality adjustment. See &apos;About seasonality adjustments&apos; at https://support.google.com/google-ads/answer/10369906.");
        addResourceSchema(baseCatalog, baseSchema, "BiddingStrategy", "bidding_strategy", "customer", "", "A bidding strategy.");
        addResourceSchema(baseCatalog, baseSchema, "BiddingStrategySimulation", "bidding_strategy_simulation", "bidding_strategy,customer", "", "A bidding strategy simulation. Supported combinations of simulation type and simulation modification method are detailed below respectively. 1. TARGET_CPA - UNIFORM 2. TARGET_ROAS - UNIFORM");
        addResourceSchema(baseCatalog, baseSchema, "BillingSetup", "billing_setup", "customer", "", "A billing setup, which associates a payments account and an advertiser. A billing setup is specific to one advertiser.");
        addResourceSchema(baseCatalog, baseSchema, "CallView", "call_view", "ad_group,campaign,customer", "", "A call view that includes data for call tracking of call-only ads or call extensions.");
        // Campaign's attributes include "campaign_budget" and "campaign_group", which are
        // registered by the CampaignBudget and CampaignGroup rows.
        addResourceSchema(baseCatalog, baseSchema, "Campaign", "campaign", "accessible_bidding_strategy,bidding_strategy,campaign_budget,campaign_group,customer", "", "A campaign.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignAsset", "campaign_asset", "asset,customer", "ad_group,campaign", "A link between a Campaign and an Asset.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignAssetSet", "campaign_asset_set", "asset_set,campaign,customer", "", "CampaignAssetSet is the linkage between a campaign and an asset set. Adding a CampaignAssetSet links an asset set with a campaign.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignAudienceView", "campaign_audience_view", "campaign,campaign_criterion,customer", "bidding_strategy,user_list", "A campaign audience view. Includes performance data from interests and remarketing lists for Display Network and YouTube Network ads, and remarketing lists for search ads (RLSA), aggregated by campaign and audience criterion. This view only includes audiences attached at the campaign level.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignBidModifier", "campaign_bid_modifier", "campaign,customer", "", "Represents a bid-modifiable only criterion at the campaign level.");
        // CampaignBudget and Campaign name each other: Campaign lists campaign_budget as an
        // attribute and CampaignBudget lists campaign as a segmenting resource. Nothing here
        // checks such references, and each row is saved on its own.
        addResourceSchema(baseCatalog, baseSchema, "CampaignBudget", "campaign_budget", "customer", "campaign", "A campaign budget shared amongst various budget recommendation types.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignConversionGoal", "campaign_conversion_goal", "campaign,customer", "", "The biddability setting for the specified campaign only for all conversion actions with a matching category and origin.");
        // Twelve attribute names are listed here, several of them constant resources such as
        // carrier_constant and topic_constant, which have their own rows with both lists empty.
        addResourceSchema(baseCatalog, baseSchema, "CampaignCriterion", "campaign_criterion", "campaign,carrier_constant,customer,feed,language_constant,mobile_app_category_constant,mobile_device_constant,operating_system_version_constant,shared_set,topic_constant,user_interest,user_list", "", "A campaign criterion.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignCustomizer", "campaign_customizer", "campaign,customer,customizer_attribute", "", "A customizer value for the associated CustomizerAttribute at the Campaign level.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignDraft", "campaign_draft", "campaign,customer", "", "A campaign draft.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignExtensionSetting", "campaign_extension_setting", "campaign,customer", "", "A campaign extension setting.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignFeed", "campaign_feed", "campaign,customer,feed", "", "A campaign feed.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignGroup", "campaign_group", "customer", "", "A campaign group.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignLabel", "campaign_label", "campaign,customer,label", "", "Represents a relationship between a campaign and a label.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignLifecycleGoal", "campaign_lifecycle_goal", "customer", "", "Campaign level customer lifecycle goal settings.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignSearchTermInsight", "campaign_search_term_insight", "campaign,customer", "", "A Campaign search term view. Historical data is available starting March 2023.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignSharedSet", "campaign_shared_set", "campaign,customer,shared_set", "", "CampaignSharedSets are used for managing the shared sets associated with a campaign.");
        addResourceSchema(baseCatalog, baseSchema, "CampaignSimulation", "campaign_simulation", "campaign,customer", "", "A campaign simulation. Supported combinations of advertising channel type, simulation type and simulation modification method is detailed below respectively. * SEARCH - CPC_BID - UNIFORM * SEARCH - CPC_BID - SCALING * SEARCH - TARGET_CPA - UNIFORM * SEARCH - TARGET_CPA - SCALING * SEARCH - TARGET_ROAS - UNIFORM * SEARCH - TARGET_IMPRESSION_SHARE - UNIFORM * SEARCH - BUDGET - UNIFORM * SHOPPING - BUDGET - UNIFORM * SHOPPING - TARGET_ROAS - UNIFORM * MULTI_CHANNEL - TARGET_CPA - UNIFORM * DISCOVERY - TARGET_CPA - DEFAULT * DISPLAY - TARGET_CPA - UNIFORM * PERFORMANCE_MAX - TARGET_CPA - UNIFORM * PERFORMANCE_MAX - TARGET_ROAS - UNIFORM * PERFORMANCE_MAX - BUDGET - UNIFORM");
        // Both lists are "" here, the shape also used by rows such as CurrencyConstant,
        // GeoTargetConstant and LanguageConstant. Every call in this table passes string literals,
        // so no list argument is ever null.
        addResourceSchema(baseCatalog, baseSchema, "CarrierConstant", "carrier_constant", "", "", "A carrier criterion that can be used in campaign targeting.");
        // The attribute list includes "feed_item", registered by the FeedItem row; the counts in
        // the description are plain text and are not used by any code.
        addResourceSchema(baseCatalog, baseSchema, "ChangeEvent", "change_event", "ad_group,asset,campaign,customer,feed,feed_item", "", "Describes the granular change of returned resources of certain resource types. Changes made through the UI or API in the past 30 days are included. Previous and new values of the changed fields are shown. ChangeEvent could have up to 3 minutes delay to reflect a new change.");
        // Eight attribute names here, among them combined_audience and shared_set, both registered
        // by their own rows.
        addResourceSchema(baseCatalog, baseSchema, "ChangeStatus", "change_status", "ad_group,asset,campaign,combined_audience,customer,feed,feed_item,shared_set", "", "Describes the status of returned resource. ChangeStatus could have up to 3 minutes delay to reflect a new change.");
        addResourceSchema(baseCatalog, baseSchema, "ClickView", "click_view", "customer", "ad_group,campaign", "A click view with metrics aggregated at each click level, including both valid and invalid clicks. For non-Search campaigns, metrics.clicks represents the number of valid and invalid interactions. Queries including ClickView must have a filter limiting the results to one day and can be requested for dates back to 90 days before the time of the request.");
        addResourceSchema(baseCatalog, baseSchema, "CombinedAudience", "combined_audience", "customer", "", "Describe a resource for combined audiences which includes different audiences.");
        addResourceSchema(baseCatalog, baseSchema, "ConversionAction", "conversion_action", "customer", "", "A conversion action.");
        addResourceSchema(baseCatalog, baseSchema, "ConversionCustomVariable", "conversion_custom_variable", "customer", "", "A conversion custom variable See &apos;About custom variables for conversions&apos; at https://support.google.com/google-ads/answer/9964350");
        addResourceSchema(baseCatalog, baseSchema, "ConversionGoalCampaignConfig", "conversion_goal_campaign_config", "campaign,custom_conversion_goal,customer", "", "Conversion goal settings for a Campaign.");
        addResourceSchema(baseCatalog, baseSchema, "ConversionValueRule", "conversion_value_rule", "customer", "", "A conversion value rule");
        addResourceSchema(baseCatalog, baseSchema, "ConversionValueRuleSet", "conversion_value_rule_set", "customer", "", "A conversion value rule set");
        addResourceSchema(baseCatalog, baseSchema, "CurrencyConstant", "currency_constant", "", "", "A currency constant.");
        addResourceSchema(baseCatalog, baseSchema, "CustomAudience", "custom_audience", "customer", "", "A custom audience. This is a list of users by interest.");
        addResourceSchema(baseCatalog, baseSchema, "CustomConversionGoal", "custom_conversion_goal", "customer", "", "Custom conversion goal that can make arbitrary conversion actions biddable.");
        addResourceSchema(baseCatalog, baseSchema, "CustomInterest", "custom_interest", "customer", "", "A custom interest. This is a list of users by interest.");
        // Both lists are empty for Customer, although most other rows name "customer" as an
        // attribute; Customer does not list itself.
        addResourceSchema(baseCatalog, baseSchema, "Customer", "customer", "", "", "A customer.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerAsset", "customer_asset", "asset,customer", "ad_group,campaign", "A link between a customer and an asset.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerAssetSet", "customer_asset_set", "asset_set,customer", "", "CustomerAssetSet is the linkage between a customer and an asset set. Adding a CustomerAssetSet links an asset set with a customer.");
        // The same resource name "customer" is used both as this row's attribute and as the name
        // registered by the Customer row; the lists refer to resources only by these snake case
        // names.
        addResourceSchema(baseCatalog, baseSchema, "CustomerClient", "customer_client", "customer", "", "A link between the given customer and a client customer. CustomerClients only exist for manager customers. All direct and indirect client customers are included, as well as the manager itself.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerConversionGoal", "customer_conversion_goal", "customer", "", "Biddability control for conversion actions with a matching category and origin.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerCustomizer", "customer_customizer", "customer,customizer_attribute", "", "A customizer value for the associated CustomizerAttribute at the Customer level.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerExtensionSetting", "customer_extension_setting", "customer", "", "A customer extension setting.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerFeed", "customer_feed", "customer,feed", "", "A customer feed.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerLabel", "customer_label", "customer", "", "Represents a relationship between a customer and a label. This customer may not have access to all the labels attached to it. Additional CustomerLabels may be returned by increasing permissions with login-customer-id.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerLifecycleGoal", "customer_lifecycle_goal", "customer", "", "Account level customer lifecycle goal settings.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerManagerLink", "customer_manager_link", "customer", "", "Represents customer-manager link relationship.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerNegativeCriterion", "customer_negative_criterion", "customer,mobile_app_category_constant,shared_set", "", "A negative criterion for exclusions at the customer level.");
        // Both lists are empty here, unlike the CampaignSearchTermInsight row, which lists
        // "campaign,customer"; each row is saved exactly as given, with no checking between rows.
        addResourceSchema(baseCatalog, baseSchema, "CustomerSearchTermInsight", "customer_search_term_insight", "", "", "A Customer search term view. Historical data is available starting March 2023.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerUserAccess", "customer_user_access", "customer", "", "Represents the permission of a single user onto a single customer.");
        addResourceSchema(baseCatalog, baseSchema, "CustomerUserAccessInvitation", "customer_user_access_invitation", "customer", "", "Represent an invitation to a new user on this customer account.");
        addResourceSchema(baseCatalog, baseSchema, "CustomizerAttribute", "customizer_attribute", "customer", "", "A customizer attribute. Use CustomerCustomizer, CampaignCustomizer, AdGroupCustomizer, or AdGroupCriterionCustomizer to associate a customizer attribute and set its value at the customer, campaign, ad group, or ad group criterion level, respectively.");
        addResourceSchema(baseCatalog, baseSchema, "DetailPlacementView", "detail_placement_view", "ad_group,campaign,customer", "", "A view with metrics aggregated by ad group and URL or YouTube video.");
        addResourceSchema(baseCatalog, baseSchema, "DetailedDemographic", "detailed_demographic", "customer", "", "A detailed demographic: a particular interest-based vertical to be targeted to reach users based on long-term life facts.");
        addResourceSchema(baseCatalog, baseSchema, "DisplayKeywordView", "display_keyword_view", "ad_group,ad_group_criterion,campaign,customer", "bidding_strategy", "A display keyword view.");
        addResourceSchema(baseCatalog, baseSchema, "DistanceView", "distance_view", "customer", "campaign", "A distance view with metrics aggregated by the user&apos;s distance from an advertiser&apos;s location extensions. Each DistanceBucket includes all impressions that fall within its distance and a single impression will contribute to the metrics for all DistanceBuckets that include the user&apos;s distance.");
        addResourceSchema(baseCatalog, baseSchema, "DomainCategory", "domain_category", "campaign,customer", "", "A category generated automatically by crawling a domain. If a campaign uses the DynamicSearchAdsSetting, then domain categories will be generated for the domain. The categories can be targeted using WebpageConditionInfo. See: https://support.google.com/google-ads/answer/2471185");
        addResourceSchema(baseCatalog, baseSchema, "DynamicSearchAdsSearchTermView", "dynamic_search_ads_search_term_view", "ad_group,campaign,customer", "", "A dynamic search ads search term view.");
        // ExpandedLandingPageView and LandingPageView name each other in their segmenting lists:
        // "landing_page_view" here, "expanded_landing_page_view" in the other row.
        addResourceSchema(baseCatalog, baseSchema, "ExpandedLandingPageView", "expanded_landing_page_view", "customer", "ad_group,campaign,landing_page_view", "A landing page view with metrics aggregated at the expanded final URL level.");
        addResourceSchema(baseCatalog, baseSchema, "Experiment", "experiment", "customer", "", "A Google ads experiment for users to experiment changes on multiple campaigns, compare the performance, and apply the effective changes.");
        addResourceSchema(baseCatalog, baseSchema, "ExperimentArm", "experiment_arm", "customer,experiment", "", "A Google ads experiment for users to experiment changes on multiple campaigns, compare the performance, and apply the effective changes.");
        addResourceSchema(baseCatalog, baseSchema, "ExtensionFeedItem", "extension_feed_item", "customer", "ad_group,campaign", "An extension feed item.");
        addResourceSchema(baseCatalog, baseSchema, "Feed", "feed", "customer", "", "A feed.");
        // Three segmenting names, "ad_group,ad_group_ad,campaign", appear with two attributes;
        // FeedPlaceholderView and Video use the same segmenting list.
        addResourceSchema(baseCatalog, baseSchema, "FeedItem", "feed_item", "customer,feed", "ad_group,ad_group_ad,campaign", "A feed item.");
        addResourceSchema(baseCatalog, baseSchema, "FeedItemSet", "feed_item_set", "customer,feed", "", "Represents a set of feed items. The set can be used and shared among certain feed item features. For instance, the set can be referenced within the matching functions of CustomerFeed, CampaignFeed, and AdGroupFeed.");
        addResourceSchema(baseCatalog, baseSchema, "FeedItemSetLink", "feed_item_set_link", "customer,feed,feed_item,feed_item_set", "", "Represents a link between a FeedItem and a FeedItemSet.");
        addResourceSchema(baseCatalog, baseSchema, "FeedItemTarget", "feed_item_target", "ad_group,campaign,customer,feed,feed_item", "", "A feed item target.");
        addResourceSchema(baseCatalog, baseSchema, "FeedMapping", "feed_mapping", "customer,feed", "", "A feed mapping.");
        addResourceSchema(baseCatalog, baseSchema, "FeedPlaceholderView", "feed_placeholder_view", "customer", "ad_group,ad_group_ad,campaign", "A feed placeholder view.");
        addResourceSchema(baseCatalog, baseSchema, "GenderView", "gender_view", "ad_group,ad_group_criterion,campaign,customer", "bidding_strategy", "A gender view.");
        addResourceSchema(baseCatalog, baseSchema, "GeoTargetConstant", "geo_target_constant", "", "", "A geo target constant.");
        addResourceSchema(baseCatalog, baseSchema, "GeographicView", "geographic_view", "customer", "ad_group,campaign", "A geographic view. Geographic View includes all metrics aggregated at the country level, one row per country. It reports metrics at either actual physical location of the user or an area of interest. If other segment fields are used, you may get more than one row per country.");
        addResourceSchema(baseCatalog, baseSchema, "GroupPlacementView", "group_placement_view", "ad_group,campaign,customer", "", "A group placement view.");
        addResourceSchema(baseCatalog, baseSchema, "HotelGroupView", "hotel_group_view", "ad_group,ad_group_criterion,campaign,customer", "", "A hotel group view.");
        // The attribute list is empty but the segmenting list is "ad_group,campaign"; the two
        // arguments are independent, so either may be empty on its own.
        // TravelActivityPerformanceView has the same shape.
        addResourceSchema(baseCatalog, baseSchema, "HotelPerformanceView", "hotel_performance_view", "", "ad_group,campaign", "A hotel performance view.");
        addResourceSchema(baseCatalog, baseSchema, "HotelReconciliation", "hotel_reconciliation", "campaign,customer", "", "A hotel reconciliation. It contains conversion information from Hotel bookings to reconcile with advertiser records. These rows may be updated or canceled before billing through Bulk Uploads.");
        addResourceSchema(baseCatalog, baseSchema, "IncomeRangeView", "income_range_view", "ad_group,ad_group_criterion,campaign,customer", "", "An income range view.");
        addResourceSchema(baseCatalog, baseSchema, "KeywordPlan", "keyword_plan", "customer", "", "A Keyword Planner plan. Max number of saved keyword plans: 10000. It&apos;s possible to remove plans if limit is reached.");
        addResourceSchema(baseCatalog, baseSchema, "KeywordPlanAdGroup", "keyword_plan_ad_group", "customer,keyword_plan,keyword_plan_campaign", "", "A Keyword Planner ad group. Max number of keyword plan ad groups per plan: 200.");
        // The keyword plan rows form a chain: this row lists keyword_plan, keyword_plan_ad_group
        // and keyword_plan_campaign, each registered by an earlier or later row in this group.
        addResourceSchema(baseCatalog, baseSchema, "KeywordPlanAdGroupKeyword", "keyword_plan_ad_group_keyword", "customer,keyword_plan,keyword_plan_ad_group,keyword_plan_campaign", "", "A Keyword Plan ad group keyword. Max number of keyword plan keywords per plan: 10000.");
        addResourceSchema(baseCatalog, baseSchema, "KeywordPlanCampaign", "keyword_plan_campaign", "customer,keyword_plan", "", "A Keyword Plan campaign. Max number of keyword plan campaigns per plan allowed: 1.");
        addResourceSchema(baseCatalog, baseSchema, "KeywordPlanCampaignKeyword", "keyword_plan_campaign_keyword", "customer,keyword_plan,keyword_plan_campaign", "", "A Keyword Plan Campaign keyword. Only negative keywords are supported for Campaign Keyword.");
        addResourceSchema(baseCatalog, baseSchema, "KeywordThemeConstant", "keyword_theme_constant", "", "", "A Smart Campaign keyword theme constant.");
        addResourceSchema(baseCatalog, baseSchema, "KeywordView", "keyword_view", "accessible_bidding_strategy,ad_group,ad_group_criterion,bidding_strategy,campaign,customer", "", "A keyword view.");
        addResourceSchema(baseCatalog, baseSchema, "Label", "label", "customer", "", "A label.");
        addResourceSchema(baseCatalog, baseSchema, "LandingPageView", "landing_page_view", "customer", "ad_group,campaign,expanded_landing_page_view", "A landing page view with metrics aggregated at the unexpanded final URL level.");
        addResourceSchema(baseCatalog, baseSchema, "LanguageConstant", "language_constant", "", "", "A language.");
        addResourceSchema(baseCatalog, baseSchema, "LeadFormSubmissionData", "lead_form_submission_data", "ad_group,ad_group_ad,asset,campaign,customer", "", "Data from lead form submissions.");
        addResourceSchema(baseCatalog, baseSchema, "LifeEvent", "life_event", "", "", "A life event: a particular interest-based vertical to be targeted to reach users when they are in the midst of important life milestones.");
        addResourceSchema(baseCatalog, baseSchema, "LocalServicesLead", "local_services_lead", "customer", "", "Data from Local Services Lead. Contains details of Lead which is generated when user calls, messages or books service from advertiser. More info: https://ads.google.com/local-services-ads");
        addResourceSchema(baseCatalog, baseSchema, "LocalServicesLeadConversation", "local_services_lead_conversation", "customer,local_services_lead", "", "Data from Local Services Lead Conversation. Contains details of Lead Conversation which is generated when user calls, messages or books service from advertiser. These are appended to a Lead. More info: https://ads.google.com/local-services-ads");
        addResourceSchema(baseCatalog, baseSchema, "LocalServicesVerificationArtifact", "local_services_verification_artifact", "customer", "", "A local services verification resource.");
        addResourceSchema(baseCatalog, baseSchema, "LocationView", "location_view", "campaign,campaign_criterion,customer", "", "A location view summarizes the performance of campaigns by Location criteria.");
        addResourceSchema(baseCatalog, baseSchema, "ManagedPlacementView", "managed_placement_view", "ad_group,ad_group_criterion,campaign,customer", "bidding_strategy", "A managed placement view.");
        addResourceSchema(baseCatalog, baseSchema, "MediaFile", "media_file", "customer", "", "A media file.");
        addResourceSchema(baseCatalog, baseSchema, "MobileAppCategoryConstant", "mobile_app_category_constant", "", "", "A mobile application category constant.");
        addResourceSchema(baseCatalog, baseSchema, "MobileDeviceConstant", "mobile_device_constant", "", "", "A mobile device constant.");
        addResourceSchema(baseCatalog, baseSchema, "OfflineConversionUploadClientSummary", "offline_conversion_upload_client_summary", "customer", "", "Offline conversion upload client summary.");
        // Two attributes, "customer,user_list"; user_list is registered by the UserList row.
        addResourceSchema(baseCatalog, baseSchema, "OfflineUserDataJob", "offline_user_data_job", "customer,user_list", "", "A job containing offline user data of store visitors, or user list members that will be processed asynchronously. The uploaded data isn&apos;t readable and the processing results of the job can only be read using GoogleAdsService.Search/SearchStream.");
        addResourceSchema(baseCatalog, baseSchema, "OperatingSystemVersionConstant", "operating_system_version_constant", "", "", "A mobile operating system version or a range of versions, depending on operator_type. List of available mobile platforms at https://developers.google.com/google-ads/api/reference/data/codes-formats#mobile-platforms");
        addResourceSchema(baseCatalog, baseSchema, "PaidOrganicSearchTermView", "paid_organic_search_term_view", "ad_group,campaign,customer", "", "A paid organic search term view providing a view of search stats across ads and organic listings aggregated by search term at the ad group level.");
        addResourceSchema(baseCatalog, baseSchema, "ParentalStatusView", "parental_status_view", "accessible_bidding_strategy,ad_group,ad_group_criterion,bidding_strategy,campaign,customer", "", "A parental status view.");
        // Only "campaign" is segmenting here, with "customer" as the single attribute.
        addResourceSchema(baseCatalog, baseSchema, "PerStoreView", "per_store_view", "customer", "campaign", "A per store view. This view provides per store impression reach and local action conversion stats for advertisers.");
        addResourceSchema(baseCatalog, baseSchema, "ProductCategoryConstant", "product_category_constant", "", "", "A Product Category.");
        addResourceSchema(baseCatalog, baseSchema, "ProductGroupView", "product_group_view", "ad_group,ad_group_criterion,campaign,customer", "", "A product group view.");
        addResourceSchema(baseCatalog, baseSchema, "ProductLink", "product_link", "customer", "", "Represents the data sharing connection between a Google Ads customer and another product.");
        addResourceSchema(baseCatalog, baseSchema, "ProductLinkInvitation", "product_link_invitation", "customer", "", "Represents an invitation for data sharing connection between a Google Ads account and another account.");
        addResourceSchema(baseCatalog, baseSchema, "QualifyingQuestion", "qualifying_question", "", "", "Qualifying Questions for Lead Form.");
        addResourceSchema(baseCatalog, baseSchema, "Recommendation", "recommendation", "ad_group,campaign,campaign_budget,customer", "", "A recommendation.");
        addResourceSchema(baseCatalog, baseSchema, "RecommendationSubscription", "recommendation_subscription", "customer", "", "Recommendation Subscription resource");
        addResourceSchema(baseCatalog, baseSchema, "RemarketingAction", "remarketing_action", "customer", "", "A remarketing action. A snippet of JavaScript code that will collect the product id and the type of page people visited (product page, shopping cart page, purchase page, general site visit) on an advertiser&apos;s website.");
        // The segmenting list is the single name "ad_group_ad", registered by the AdGroupAd row.
        addResourceSchema(baseCatalog, baseSchema, "SearchTermView", "search_term_view", "ad_group,campaign,customer", "ad_group_ad", "A search term view with metrics aggregated by search term at the ad group level.");
        addResourceSchema(baseCatalog, baseSchema, "SharedCriterion", "shared_criterion", "customer,mobile_app_category_constant,shared_set", "", "A criterion belonging to a shared set.");
        // The segmenting list "campaign,campaign_shared_set" names the resource registered by the
        // CampaignSharedSet row.
        addResourceSchema(baseCatalog, baseSchema, "SharedSet", "shared_set", "customer", "campaign,campaign_shared_set", "SharedSets are used for sharing criterion exclusions across multiple campaigns.");
        addResourceSchema(baseCatalog, baseSchema, "ShoppingPerformanceView", "shopping_performance_view", "customer", "ad_group,campaign", "Shopping performance view. Provides Shopping campaign statistics aggregated at several product dimension levels. Product dimension values from Merchant Center such as brand, category, custom attributes, product condition and product type will reflect the state of each dimension as of the date and time when the corresponding event was recorded.");
        addResourceSchema(baseCatalog, baseSchema, "SmartCampaignSearchTermView", "smart_campaign_search_term_view", "campaign,customer", "", "A Smart campaign search term view.");
        addResourceSchema(baseCatalog, baseSchema, "SmartCampaignSetting", "smart_campaign_setting", "campaign,customer", "", "Settings for configuring Smart campaigns.");
        addResourceSchema(baseCatalog, baseSchema, "ThirdPartyAppAnalyticsLink", "third_party_app_analytics_link", "account_link,customer", "", "A data sharing connection, allowing the import of third party app analytics into a Google Ads Customer.");
        // This description also contains &amp; as well as &apos;, so ampersands follow the same
        // entity escaping as apostrophes.
        addResourceSchema(baseCatalog, baseSchema, "TopicConstant", "topic_constant", "", "", "Use topics to target or exclude placements in the Google Display Network based on the category into which the placement falls (for example, &apos;Pets &amp; Animals/Pets/Dogs&apos;).");
        addResourceSchema(baseCatalog, baseSchema, "TopicView", "topic_view", "ad_group,ad_group_criterion,campaign,customer", "bidding_strategy", "A topic view.");
        addResourceSchema(baseCatalog, baseSchema, "TravelActivityGroupView", "travel_activity_group_view", "ad_group,ad_group_criterion,campaign,customer", "", "A travel activity group view.");
        addResourceSchema(baseCatalog, baseSchema, "TravelActivityPerformanceView", "travel_activity_performance_view", "", "ad_group,campaign", "A travel activity performance view.");
        addResourceSchema(baseCatalog, baseSchema, "UserInterest", "user_interest", "", "", "A user interest: a particular interest-based vertical to be targeted.");
        addResourceSchema(baseCatalog, baseSchema, "UserList", "user_list", "customer", "", "A user list. This is a list of users a customer may target.");
        addResourceSchema(baseCatalog, baseSchema, "UserLocationView", "user_location_view", "customer", "ad_group,campaign", "A user location view. User Location View includes all metrics aggregated at the country level, one row per country. It reports metrics at the actual physical location of the user by targeted or not targeted location. If other segment fields are used, you may get more than one row per country.");
        addResourceSchema(baseCatalog, baseSchema, "Video", "video", "customer", "ad_group,ad_group_ad,campaign", "A video.");
        // This is the last row; registerResources returns right after it, so when execute ends
        // normally every row above has been passed to saveRow.
        addResourceSchema(baseCatalog, baseSchema, "WebpageView", "webpage_view", "ad_group,ad_group_criterion,campaign,customer", "", "A webpage view.");
    }

    /**
     * Stores one resource as a row: puts the seven values into the shared context under fixed
     * keys, then calls saveRow. The keys are overwritten on each call, not cleared, and because
     * every call sets all seven, no value from the previous resource carries into the next row.
     * The key strings differ from the parameter names, for example ReportName for reportName.
     */
    private void addResourceSchema(String baseCatalog, String baseSchema, String reportName, String resourceName, String attributeResources, String segmentingResources, String description) throws InstallException {
        // The puts can run in any order among themselves; what matters is that all seven come
        // before saveRow.
        context.put("ReportName", reportName);
        context.put("ResourceName", resourceName);
        context.put("AttributeResources",attributeResources);
        context.put("SegmentingResources",segmentingResources);
        context.put("Description",description);
        // These two values are identical in every call of one run, since execute reads them once
        // and passes them down unchanged.
        context.put("BaseSchemaName",baseSchema);
        context.put("BaseCatalogName",baseCatalog);
        // saveRow takes no arguments, so the row's content is whatever the context holds at this
        // moment. An InstallException thrown here propagates out of registerResources and execute,
        // and the rows after this one are not attempted.
        context.saveRow();
    }
}
