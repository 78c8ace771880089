/*
 * Keeps a shared, lazily filled cache of FragmentModel objects keyed by string. getInstance
 * creates one instance on its first call. Each goto method looks up its fixed FragmentBuilder key;
 * on a miss, FragmentBuilder builds a new fragment wrapped in a FragmentModel, which is stored and
 * returned. Later calls for the same key therefore return the same model and fragment.
 * getFragmentModel and addFragmentModel read and write the same map directly.
 */
package caro.automation.setup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FragmentControlCenter {

	private static FragmentControlCenter instance;
	private Context mContext;

	private Map<String, FragmentModel> mFragmentModelMaps = new HashMap<String, FragmentModel>();

	private FragmentControlCenter(Context context) {
		mContext = context;
	}

	public static synchronized FragmentControlCenter getInstance(
			Context context) {
		if (instance == null) {
			// Only the Context from the first call is stored; later calls return the existing
			// instance unchanged.
			instance = new FragmentControlCenter(context);
		}
		return instance;
	}

	// -------------- goto Models ----------

	public FragmentModel gotoNetworkSetFragmentModel() {
		FragmentModel model = mFragmentModelMaps.get(FragmentBuilder.NETSET_FRAGMENT);
		// Example: the first call builds a NetworkSetFragment and caches it; a second call skips
		// this branch and returns that same model.
		if (model == null) {
			model = FragmentBuilder.getNetworkSetFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.NETSET_FRAGMENT, model);
		}

		return model;
	}

	public FragmentModel gotoLauguageFragmentModel() {
		FragmentModel model = mFragmentModelMaps.get(FragmentBuilder.LANGUAGE_FRAGMENT);
		if (model == null) {
			model = FragmentBuilder.getLaugeFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.LANGUAGE_FRAGMENT, model);
		}

		return model;
	}

	public FragmentModel gotoDatabaseFragmentModel() {
		FragmentModel model = mFragmentModelMaps.get(FragmentBuilder.DATABASE_FRAGMENT);
		if (model == null) {
			model = FragmentBuilder.getDatabaseSetModel();
			mFragmentModelMaps.put(FragmentBuilder.DATABASE_FRAGMENT, model);
		}

		return model;
	}

	public FragmentModel gotoZoneSetupFragmentModel() {
		FragmentModel model = mFragmentModelMaps.get(FragmentBuilder.ZONESET_FRAGMENT);
		if (model == null) {
			model = FragmentBuilder.getZoneSetFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.ZONESET_FRAGMENT, model);
		}

		return model;
	}
	
	

	

	/**
	 * Returns null for a key that was never built or added.
	 */
	public FragmentModel getFragmentModel(String key) {
		return mFragmentModelMaps.get(key);
	}
	
	/**
	 * 新增或跟新FragmentMode到HashMap
	 * @param mark
	 * @param model
	 */
	public void addFragmentModel(String mark, FragmentModel model){
		// Replaces any model under the same mark, including a builder key, so the matching goto
		// method will then return the replacement.
		mFragmentModelMaps.put(mark, model);
	}

	// -------------- FragmentFactory ----------
	public static class FragmentBuilder {
		
		/**
		 * These are cache keys only; each FragmentModel is built with its own separate name
		 * string.
		 */
		public static final String NETSET_FRAGMENT = "NETSET_FRAGMENT";
		public static final String LANGUAGE_FRAGMENT = "LANGUAGE_FRAGMENT";
		public static final String DATABASE_FRAGMENT = "DATABASE_FRAGMENT";
		public static final String ZONESET_FRAGMENT = "ZONESET_FRAGMENT";

		public static FragmentModel getNetworkSetFragmentModel() {
			NetworkSetFragment fragment = new NetworkSetFragment();
			return new FragmentModel("NetworkSet", fragment);
		}
		
		public static FragmentModel getLaugeFragmentModel() {
			Lauguage_SetFragment fragment = new Lauguage_SetFragment();
			return new FragmentModel("LauguageSet", fragment);
		}
		
		public static FragmentModel getDatabaseSetModel() {
			DatabaseDwnFragment fragment = new DatabaseDwnFragment();
			return new FragmentModel("DatabaseDwnSet", fragment);
		}
		
		public static FragmentModel getZoneSetFragmentModel() {
			Zone_setupFragment fragment = new Zone_setupFragment();
			return new FragmentModel("Zone_setup", fragment);
		}

	}

}
