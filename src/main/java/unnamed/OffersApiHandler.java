/*
 * Merges the offers_api asset's subflow JSON, keyed by flow name, into the current flow configs.
 * An asset update parses the asset's "offers" object and, once configs exist, clears each flow's
 * subflows and writes a combined events, flows and subflows document to the ConfigSource.
 * setConfigs copies the given configs and writes each matching subflow object into that flow's own
 * store. Construction and asset updates check they run on the background queue's worker thread.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*Used to load offers to be placed in events*/
public final class OffersApiHandler implements AssetManager.AssetUpdateListener
{
	private ConfigSource dataStore;
	private AssetManager cache;
	/**
	 * Maps event id to a FlowsConfig copy owned by this handler; null until setConfigs is called.
	 */
	private HashMap configs;
	/**
	 * The parsed "offers" object, keyed by flow name; null until a parse succeeds, and a failed
	 * parse keeps the previous value.
	 */
	private JSONObject subflows; 
	
	private Logger5 logger = Logger5.getRoot().forObject(this);

	/**
	 * The offers_api asset's updatedOn value from the last successful parse, or -1 when unknown.
	 */
	private long offersTimestamp = -1;

	@Override
	public final void onAssetUpdated(String assetName)
	{
		BackgroundTaskQueue.getInstance().checkThread();

		logger.debug("on updated " + this);
		//update offers
		if ( cache.readAsset(assetName) != null )
		{
			String raw = new String( cache.readAsset(assetName) );
			try {
				//check raw data
				JSONObject res = new JSONObject( raw );
				logger.logKeyValue("offersApiResult(parsed)", res);    
				JSONObject jobj = res.optJSONObject( "offers" );

				Long tmp = null;
				if (cache.assets != null)
				{
					AssetConfig asset = (AssetConfig) cache.assets.get("offers_api");
					if (asset != null)
						tmp = asset.getUpdatedOn();
				}
					
				offersTimestamp = tmp == null ? -1 : tmp;
			
				if(jobj == null)
				{
					logger.debug("no subflows");
					// A missing "offers" object becomes empty, so the rebuild below treats every
					// flow as having no subflows.
					jobj = new JSONObject();
				}

				subflows = jobj;
				//end: check raw data

			} catch (JSONException e) {
				logger.error( "parsing failed" );
				e.getMessage();
			}
		} else
			logger.verbose( "empty" );
		
		if(configs != null && subflows != null)
		{
			//do subflows hack here
			logger.debug("Rebuilding offers api scope, reset configuration scope");
			try 
			{
				// Result shape: {"events":{oid:{"flows":{vic:{"subflows":sf}}}}}. It lists each
				// config with a non-null value, but only the flows that exist and have an entry in
				// subflows.
				JSONObject hackedConfig = new JSONObject();
				JSONObject eventsObj = new JSONObject();
				hackedConfig.put("events", eventsObj);
				Iterator<String> iter = configs.keySet().iterator();    
				while (iter.hasNext()) 
				{
					//oid - config mapping exists
					String oid =iter.next();

					FlowsConfig currentCfg = (FlowsConfig) configs.get(oid);
					if(currentCfg != null)
					{
						JSONObject eventObj = new JSONObject();
						JSONObject vicObj = new JSONObject();
						eventsObj.put(oid, eventObj);
						eventObj.put("flows", vicObj);
						Iterator<String> iterFlows = currentCfg.flows.keySet().iterator();    
						while (iterFlows.hasNext()) 
						{
							String vic = iterFlows.next();
							JSONObject vicItemObj = new JSONObject();
							JSONObject sf = subflows.optJSONObject(vic);
							if(currentCfg.getFlow(vic) != null)
							{
								// Every existing flow loses its subflows here, including flows
								// that are then listed with new ones.
								currentCfg.getFlow(vic).clearSubflows();
								if(sf != null)
								{
									logger.debug(" * " + oid + ", vic: " + vic +  ", subflows : " + sf.names());
									vicObj.put(vic,  vicItemObj);
									vicItemObj.put("subflows", sf);
								}
								else
									logger.debug(" * " + oid + ", vic: " + vic +  ", NO SUBFLOWS");
							}
						}
					}
				}	
				//Push hacked config to the data store
				dataStore.setConfig(ConfigSource.ConfigKey.OFFERS_API_CONFIG, hackedConfig);
			} 
			catch (JSONException e) 
			{
				e.getMessage();
			}
		}
		
	}

	private void syncWithConfig()
	{
		if(configs != null && subflows != null)
		{
			//do subflows hack here
			logger.debug("syncWithConfig");
			Iterator<?> iter = configs.entrySet().iterator();    
			while (iter.hasNext()) 
			{
				Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iter.next();
				FlowsConfig currentCfg = (FlowsConfig) entry.getValue();
				Iterator<?> iterFlows = currentCfg.flows.keySet().iterator();    
				while (iterFlows.hasNext()) 
				{
					String vic = (String) iterFlows.next();
					// Unlike the asset path, a flow with an entry gets the JSON written into its
					// store and an emptied subflow map; a flow without one is cleared.
					JSONObject sf = subflows.optJSONObject(vic);

					if(sf != null)
					{
						if(currentCfg != null && currentCfg.getFlow(vic) != null)
						{
							ContainerConfig flow = currentCfg.getFlow(vic);
							BackgroundTaskQueue.getInstance().checkThread();
							flow.store.putJson( "subflows", sf );
							flow.subflows = new HashMap();
						}
					}
					else
					{
						if(currentCfg != null && currentCfg.getFlow(vic) != null)
						{
							//Clean subflow that does not require anymore load
							ContainerConfig flow = currentCfg.getFlow(vic);
							flow.clearSubflows();
						}
					}
				}
			}	
		}
	}

	public OffersApiHandler(ConfigSource storage, AssetManager manager )
	{
		BackgroundTaskQueue.getInstance().checkThread();

		dataStore = storage;
		cache = manager;
		logger.debug("created");
		
		cache.subscribeOnAssetUpdated("offers_api", this);
		// Processes whatever asset is already cached; configs is still null here, so only subflows
		// and the timestamp are set.
		onAssetUpdated("offers_api");
	}
	
	public final void setConfigs(HashMap newConfigs)
	{
		configs = new HashMap<String, FlowsConfig>();
		Iterator<?> iter = newConfigs.entrySet().iterator();    
		while (iter.hasNext()) 
		{
			Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iter.next();
			
			// Stores each config's copy() result, so later subflow edits land on the copies rather
			// than the caller's objects.
			configs.put(entry.getKey(), ((FlowsConfig) entry.getValue()).copy());
		}

		syncWithConfig();
	}
}
