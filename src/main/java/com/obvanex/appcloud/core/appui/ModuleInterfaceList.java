/*
 * Registry of modules keyed by name in a HashMap, with helpers that render its contents as
 * hand-built JSON-like strings. add keys a module by its own getModuleName(), while put accepts
 * any key, so a key and its module's name can differ; getCreations shows both.
 */
package com.obvanex.appcloud.core.appui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ModuleInterfaceList {

	private final HashMap<String, ModuleInterface> creations = new HashMap<String, ModuleInterface>();

	public String get() {

		String rtn = "";
		// Order follows HashMap iteration and is unspecified, so modules named a and b give
		// ["a","b"] or ["b","a"]; an empty map gives [].
		for (int i = 0; i < creations.size(); i++) {
			if (i > 0) {
				rtn += ",";
			}
			rtn += "\""
					+ ((ModuleInterface) creations.values().toArray()[i])
							.getModuleName() + "\"";
		}
		return "[" + rtn + "]";
	}

	public ModuleInterface get(String interfaceName) {
		ModuleInterface mModule = creations.get(interfaceName);
		if (mModule == null) {
			mModule = null;
		}
		return mModule;
	}

	public void add(ModuleInterface moduleInterface) {
		creations.put(moduleInterface.getModuleName(), moduleInterface);
	}

	public void put(String moduleName, ModuleInterface module) {
		creations.put(moduleName, module);
	}

	public void remove(String interfaceName) {
		ModuleInterface face = get(interfaceName);
		if (face != null) {
			creations.remove(interfaceName);
		}

	}

	public void clear() {
		creations.clear();
	}

	public int sizeOfCreations() {
		return creations.size();
	}

	public String getCreations() {

		Set<String> keys = creations.keySet();

		Iterator<String> iterator = keys.iterator();

		String rtn = "";
		while (iterator.hasNext()) {
			if (!rtn.equals("")) {
				rtn += ",";
			}
			String key = iterator.next();
			rtn += ("\"" + key + "\":\"" + creations.get(key).getModuleName() + "\"");
		}

		return "{" + rtn + "}";

	}

}
