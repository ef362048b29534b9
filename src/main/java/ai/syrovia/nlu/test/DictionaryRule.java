/*
 * Token rule that maps a term to a uri using a file read on reload. It looks up each candidate
 * token's non-space form in that map and returns a one-element list holding a DictionaryResource
 * with the uri, or null when the token is not in the map. The map starts empty, so the rule spots
 * nothing until reload has read the file.
 */
package ai.syrovia.nlu.test;

import ai.syrovia.nlu.model.Analysis;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.rules.ResourceSpotRule;
import ai.syrovia.nlu.util.nlp.CandidateToken;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Example token rule: spots the terms of the tab-separated "term<TAB>uri" file named by the dic
 * param.
 */
public class DictionaryRule extends ResourceSpotRule {

	private Map<String, String> dictionary = new HashMap<String, String>();

	public DictionaryRule(Map<String, String> params) {
		super(params);
	}

	@Override
	public void reload() throws Exception {
		Map<String, String> dic = new HashMap<String, String>();
		// A missing or unreadable file throws out of reload before the swap below, so the previous
		// dictionary stays in use.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(params.get("dic")), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				// Lines that do not split into exactly two fields are skipped, and a repeated term
				// keeps the uri from its last line.
				if (fields.length == 2) {
					dic.put(fields[0].trim(), fields[1].trim());
				}
			}
		}
		// The map is filled locally and swapped in only at the end, so get never sees a half-read
		// dictionary.
		dictionary = dic;
	}

	@Override
	public void reload(String key) throws Exception {
		// The key is ignored, and every call rereads the whole file.
		reload();
	}

	@Override
	public List<Resource> get(CandidateToken tokenInfo, Analysis analysis) {
		String uri = dictionary.get(tokenInfo.getNonSpaceToken());
		if (uri == null) {
			return null;
		}
		DictionaryResource res = new DictionaryResource();
		// Only the uri is set here; term and score keep their defaults.
		res.setUri(uri);
		List<Resource> reslist = new ArrayList<Resource>();
		reslist.add(res);
		return reslist;
	}

}
