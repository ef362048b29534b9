/*
 * Turns a question into ranked candidate segmentations whose terms carry resources.
 * analyseQuestion runs the language analyzer, collects whole-sentence matches from the rules, then
 * walks the spliter's spans and asks token rules for resources, recording each hit in chainInfo as
 * a start offset mapped to inclusive end offsets. findNext chains those spans depth-first into
 * complete sentences, filling gaps with unknown resources, and createCandidateSentance keeps the
 * best few. Resources are stored once with an integer id and linked to terms through
 * "term/startOffset" keys; nothing here resets these maps or the id counters between calls on one
 * instance.
 */
package ai.syrovia.nlu.semantic;

import ai.syrovia.nlu.conf.ConfigManager;
import ai.syrovia.nlu.conf.NluConfig;
import ai.syrovia.nlu.model.AbsSemanticTerm;
import ai.syrovia.nlu.model.Analysis;
import ai.syrovia.nlu.model.MergedSemanticTerm;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticSentence;
import ai.syrovia.nlu.model.SemanticTerm;
import ai.syrovia.nlu.rules.MatchingInfo;
import ai.syrovia.nlu.rules.ResourceSpotRule;
import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.TimeTerminator;
import ai.syrovia.nlu.util.nlp.AnalyzerFactory;
import ai.syrovia.nlu.util.nlp.CandidateToken;
import ai.syrovia.nlu.util.nlp.LanguageAnalyzer;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.lucene.util.PriorityQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SemanticAnalyzer {

	private static final Logger LOGGER = LoggerFactory.getLogger(SemanticAnalyzer.class);
	/**
	 * Key is token text + "/" + start offset, for example "seoul/3"; value holds resource ids in
	 * insertion order. Filled by addResource, read by setResource and getResource.
	 */
	private Map<String, Set<Integer>> tokensAnalysis = new HashMap<String, Set<Integer>>();
	/**
	 * Equal resources share one id, since lookup goes through equals and hashCode; the reverse map
	 * turns ids back into Resource objects.
	 */
	private Map<Resource, Integer> resourceMap = new LinkedHashMap<Resource, Integer>();
	private Map<Integer, Resource> resourceReverseMap = new LinkedHashMap<Integer, Resource>();

	/**
	 * Resource ids start at 1 because incrementAndGet runs before first use.
	 */
	private AtomicInteger resid = new AtomicInteger();
	private String spliterClassName;
	private SentenceSpliter sentenceSpliter;
	private final Map<String, ResourceSpotRule> rules;
	private CustomProcess customProcesser;
	private LanguageAnalyzer larunner;
	/** mergeTermWindowSize with space count */
	private final int mergeTermWindowSize;
	private String domain;
	private NluConfig config;
	/**
	 * Time budget checked in the span loop and the sentence loop; constructors without
	 * remainMillis never expire it.
	 */
	private final TimeTerminator bomb;

	public SemanticAnalyzer(NluConfig config) {
		this.config = config;
		this.spliterClassName = config.getSpliterClassName();
		this.domain = config.getDomain();
		this.rules = config.getResourceSpotRules();
		this.customProcesser = config.getCustomProcesser();
		this.mergeTermWindowSize = config.getMergeTermWindowSize();
		this.larunner = AnalyzerFactory.getinstance().getAnalyzer(config.getAnalyzerClassName());
		this.bomb = TimeTerminator.infiniteTerminator();
	}

	/**
	 * The clock starts here, so any delay before analyseQuestion uses up part of remainMillis.
	 */
	public SemanticAnalyzer(NluConfig config, long remainMillis) {
		this.config = config;
		this.spliterClassName = config.getSpliterClassName();
		this.domain = config.getDomain();
		this.rules = config.getResourceSpotRules();
		this.customProcesser = config.getCustomProcesser();
		this.mergeTermWindowSize = config.getMergeTermWindowSize();
		this.larunner = AnalyzerFactory.getinstance().getAnalyzer(config.getAnalyzerClassName());
		this.bomb = new TimeTerminator(System.currentTimeMillis(), remainMillis);
	}

	/**
	 * Sets only the rules, processor, window size and time budget.
	 */
	public SemanticAnalyzer(Map<String, ResourceSpotRule> rules,
			CustomProcess customProcesser, int mergeTermWindowSize) {
		this.rules = rules;
		this.customProcesser = customProcesser;
		this.mergeTermWindowSize = mergeTermWindowSize;
		this.bomb = TimeTerminator.infiniteTerminator();
	}

	public SemanticAnalyzer(Map<String, ResourceSpotRule> rules,
			CustomProcess customProcesser, int mergeTermWindowSize,
			long remainMillis) {
		this.rules = rules;
		this.customProcesser = customProcesser;
		this.mergeTermWindowSize = mergeTermWindowSize;
		this.bomb = new TimeTerminator(System.currentTimeMillis(), remainMillis);
	}

	public void setCustomProcesser(CustomProcess customProcesser) {
		this.customProcesser = customProcesser;
	}

	public <T> T getConfig(Class<T> configClass) {
		return ConfigManager.typeToken(config, configClass);
	}

	/**
	 * Keeps at most 2 candidate sentences.
	 */
	public Analysis analyseQuestion(String message) {
		return analyseQuestion(message, 2, null);
	}

	public Analysis analyseQuestion(String message, int size) {
		return analyseQuestion(message, size, null);
	}

	public Analysis analyseQuestion(String message,
			Map<String, String> privateParams) {
		return analyseQuestion(message, 2, privateParams);
	}

	/**
	 * Null or blank input returns an empty Analysis without running any step.
	 */
	public Analysis analyseQuestion(String message, int size,
			Map<String, String> privateParams) {
		long now = System.currentTimeMillis();

		Analysis analysis = new Analysis();
		String question = message;
		if (question == null)
			return analysis;

		question = question.trim();
		if (question.length() == 0)
			return analysis;

		// Init the custom processor and let it rewrite the question
		if (customProcesser != null) {
			// The field is replaced by a clone before init receives this call's parameters, and
			// the rewritten question is what the NLP step analyzes.
			customProcesser = customProcesser.clone();
			customProcesser.init(config, privateParams);
			question = customProcesser.rwrite(question);
		}

		// 1.NLP
		MorphTokenManager tokenManager = new MorphTokenManager(larunner.analyze(question));
		analysis.setNlp(tokenManager.getAnalysis());
		// The token manager's question replaces the input, so every offset below refers to this
		// text.
		question = tokenManager.getQuestion();
		analysis.setQuestion(question);
		analysis.setDomain(domain);
		// 2.sentence spliter
		sentenceSpliter = createSentenceSpliterInstance(spliterClassName, tokenManager);

		// Rules always receive a map, never null.
		if (privateParams == null) {
			privateParams = new HashMap<String, String>();
		}
		Map<String, Object> privateResourcesMap = getPrivateResources(privateParams);

		/*-
		 * 3.1. Make resources from whole sentence
		 */
		List<MatchingInfo> matchlist = getResourceWithSentence(tokenManager,
				privateResourcesMap);

		/*-
		 * 3.2.
		 * Make resources from term in sentence
		 * And
		 * Make resource-index from sentence(correct chain)
		 */
		Map<Integer, Set<Integer>> chainInfo = findAllResource(matchlist,
				tokenManager, privateResourcesMap, analysis);

		// Rewrite some information to original resources
		if (customProcesser != null)
			customProcesser.rewriteResource(resourceMap);

		// 4. make candidate sentences
		List<SemanticSentence> sentlist = createCandidateSentance(tokenManager, chainInfo, size);

		// 5. set Resource objects into terms
		setResource(sentlist);
		// Sentences get their resources before the processor's final rewrite, so rewrite sees the
		// filled terms.
		analysis.setSentences(sentlist);

		// 6. run custom process
		if (customProcesser != null)
			analysis = customProcesser.rewrite(analysis);

		long end = System.currentTimeMillis();
		LOGGER.info("SemanticAnalyzer.analyseQuestion tooked {} ms.", (end - now));
		analysis.setRunTime(end - now);
		return analysis;
	}

	/**
	 * Terms inside merged terms receive resources as well as plain terms.
	 */
	private void setResource(List<SemanticSentence> sentlist) {
		for (SemanticSentence sent : sentlist) {
			for (int i = 0; i < sent.size(); i++) {
				AbsSemanticTerm aterm = sent.getAbsSemanticTerm(i);
				if (aterm instanceof SemanticTerm) {
					SemanticTerm term = (SemanticTerm) aterm;
					setResource(term);
				} else if (aterm instanceof MergedSemanticTerm) {
					MergedSemanticTerm term = (MergedSemanticTerm) aterm;
					List<SemanticTerm> termlist = term.getAllSemanticTerm();
					for (SemanticTerm trm : termlist) {
						setResource(trm);
					}
				}
			}
		}
	}

	/**
	 * Each resource is deep-copied, so setting term and score on a copy leaves the shared entry in
	 * resourceReverseMap unchanged; NaN or infinite scores become 0.
	 */
	private void setResource(SemanticTerm term) {
		Set<Integer> resourceIds = tokensAnalysis.get(term.getTerm() + "/" + term.getStartOffset());
		List<Resource> reslist = new ArrayList<Resource>();
		for (int id : resourceIds) {
			Resource res = resourceReverseMap.get(id).deepCopy();
			res.setTerm(term.getTerm());
			res.setScore(validScoreFloat(res.getScore()));
			reslist.add(res);
		}
		term.setResourceList(reslist);
	}

	/**
	 * Resource from user parameter for internal processing.
	 */
	private Map<String, Object> getPrivateResources(
			Map<String, String> privateParams) {
		// Keyed by rule name; a rule returning null gets no entry, so later lookups give it null.
		Map<String, Object> privateResourcesMap = new HashMap<String, Object>();
		for (Map.Entry<String, ResourceSpotRule> entry : rules.entrySet()) {
			ResourceSpotRule ruler = entry.getValue();
			Object privateResourceObject = ruler
					.getPrivteResources(privateParams);
			if (privateResourceObject != null)
				privateResourcesMap.put(entry.getKey(),
						privateResourceObject);
		}
		return privateResourcesMap;
	}

	/**
	 * Resource from all sentence.
	 */
	private List<MatchingInfo> getResourceWithSentence(
			MorphTokenManager tokenManager,
			Map<String, Object> privateResourceMap) {
		List<MatchingInfo> matchlist = new ArrayList<MatchingInfo>();
		for (Map.Entry<String, ResourceSpotRule> entry : rules.entrySet()) {
			ResourceSpotRule ruler = entry.getValue();
			// Spot cases form a bit mask, so one rule may take part in both the sentence pass and
			// the token pass.
			if ((ruler.getSpotRuleCase() & ResourceSpotRule.SPOT_SENTENCE) > 0) {
				Object privateResources = privateResourceMap.get(entry
						.getKey());
				List<MatchingInfo> mlist = ruler
						.getResourcesWithSentence(tokenManager,
								privateResources);
				if (mlist != null)
					matchlist.addAll(mlist);
			}
		}
		return matchlist;
	}

	/**
	 * True only when every offset from sp to ep inclusive was marked 1 by addpreMatchingInfo.
	 */
	private boolean isFoundTerm(int[] foundOffset, int sp, int ep) {
		for (int i = sp; i <= ep; i++) {
			if (foundOffset[i] != 1)
				return false;
		}
		return true;
	}

	/**
	 * Resource from term,
	 */
	private Map<Integer, Set<Integer>> findAllResource(List<MatchingInfo> matchlist,
			MorphTokenManager tokenManager,
			Map<String, Object> privateResourcesMap,
			Analysis analysis) {
		Map<Integer, Set<Integer>> chainInfo = new HashMap<Integer, Set<Integer>>();

		// Sentence matches go first, so their spans are already in chainInfo and marked in
		// foundOffset before token spotting.
		int[] foundOffset = addpreMatchingInfo(chainInfo, matchlist, tokenManager);

		boolean find = false;
		while (sentenceSpliter.hasNext()) {
			if (bomb.isTerminated())
				break;

			SimpleEntry<Integer, Integer> entry = sentenceSpliter.next();
			int sp = entry.getKey();
			int ep = entry.getValue();

			// if sentence resources only is set, skip spans already covered by sentence matches
			if (config.isSentenceResourceOnly() && isFoundTerm(foundOffset, sp, ep))
				continue;

			CandidateToken token = tokenManager.getToken(sp, ep);

			// A span with more spaces than the window is skipped; with window 1, a three-word span
			// with two spaces gets no lookup.
			if (token.getSpaceCount() > mergeTermWindowSize)
				continue;
			// A hit records ep under sp; several ends per start are kept, giving findNext
			// alternative segmentations.
			find = spotResources(token, privateResourcesMap, analysis);
			if (find) {
				// choose greed mode
				Set<Integer> oset = chainInfo.get(sp);
				if (oset == null) {
					oset = new HashSet<Integer>();
					chainInfo.put(sp, oset);
				}
				oset.add(ep);
			}
		}
		return chainInfo;
	}

	/**
	 * A configured class must have a public constructor taking MorphTokenManager and extend
	 * SentenceSpliter; otherwise, or on any exception, the default MorphManagerSpliter is used.
	 */
	private SentenceSpliter createSentenceSpliterInstance(String className, final MorphTokenManager morphTokenManager) {
		if (className == null)
			return new MorphManagerSpliter(morphTokenManager);

		try {
			Class<?> clsObject = Class.forName(className);
			Constructor<?> ct = clsObject.getConstructor(MorphTokenManager.class);
			if (ct.newInstance(morphTokenManager) instanceof SentenceSpliter) {
				return (SentenceSpliter) ct.newInstance(morphTokenManager);
			}
			return new MorphManagerSpliter(morphTokenManager);
		} catch (Exception ce) {
			ce.printStackTrace();
			return new MorphManagerSpliter(morphTokenManager);
		}
	}

	private int[] addpreMatchingInfo(Map<Integer, Set<Integer>> chainInfo, List<MatchingInfo> matchlist, MorphTokenManager tokenManager) {
		// One flag per character offset; a 1 marks an offset covered by a sentence match.
		int[] matchidx = new int[tokenManager.getMorphCharacterList().size() - 1];

		if (matchlist == null)
			return matchidx;

		for (MatchingInfo minfo : matchlist) {
			List<Resource> reslist = minfo.getResourceList();
			// Matches without resources neither mark offsets nor add chain entries.
			if (reslist == null || reslist.isEmpty())
				continue;

			// MatchingInfo ends are exclusive: start 2, end 5 marks offsets 2, 3 and 4 and stores
			// 2 → {4} in chainInfo.
			int sp = minfo.getStart();
			int ep = minfo.getEnd();
			for (int i = sp; i < ep; i++)
				matchidx[i] = 1;

			// To allow non space located matching
			Set<Integer> oset = chainInfo.get(sp);
			if (oset == null) {
				oset = new HashSet<Integer>();
				chainInfo.put(sp, oset);
			}

			String token = tokenManager.getNonSpaceToken(sp, ep - 1);
			oset.add(ep - 1);
			addResource(token, sp, reslist);
		}
		return matchidx;
	}

	/**
	 * Creating resources for unknown token whose resources do not
	 * exist.
	 */
	private void createUnknownResource(MorphTokenManager tokenManager,
			Map<Integer, Set<Integer>> chainInfo, int offset) {
		// Scans forward to the next offset that starts a known span and ends the unknown span just
		// before it, or at the last character. Example: offset 3 with a chain at 6 gives an
		// unknown span 3..5 and chainInfo 3 → {5}.
		int idx = offset;
		boolean findChain = false;
		int lastCharOffset = tokenManager.getLastCharOffset();
		while (idx <= lastCharOffset) {
			if (chainInfo.containsKey(idx)) {
				idx--;
				findChain = true;
				break;
			} else {
				if (idx == lastCharOffset) {
					findChain = true;
					break;
				}
			}
			idx++;
		}
		if (findChain) {
			createResourcesUnknown(tokenManager.getNonSpaceToken(offset, idx),
					offset);
			Set<Integer> oset = new HashSet<Integer>();
			chainInfo.put(offset, oset);
			oset.add(idx);
		}
	}

	private float validScoreFloat(float score) {
		if (Float.isNaN(score) || Float.isInfinite(score))
			return 0f;
		return score;
	}

	/**
	 * make sentences from connected resources
	 */
	public List<SemanticSentence> createCandidateSentance(
			MorphTokenManager tokenManager, Map<Integer, Set<Integer>> chainInfo,
			int size) {
		Map<Integer, List<SimpleEntry<Integer, Integer>>> sentMap = new HashMap<Integer, List<SimpleEntry<Integer, Integer>>>();
		// The stop flag is reset per call, but ids keeps counting, so sentence ids are never
		// reused.
		stopSentenceCombination.set(false);
		findNext(createId(), 0, chainInfo, sentMap, tokenManager);

		// lessThan treats the higher compareTo side as lesser, so insertWithOverflow evicts the
		// sentence ordered last by compareTo and keeps the size that come first.
		PriorityQueue<SemanticSentence> scoreQueue = new PriorityQueue<SemanticSentence>(
				size) {
			@Override
			protected boolean lessThan(SemanticSentence arg0,
					SemanticSentence arg1) {
				if (arg0.compareTo(arg1) >= 0)
					return true;
				else
					return false;
			}
		};

		// Only chains whose last span ends at the last character are complete; branches findNext
		// abandoned earlier are skipped.
		for (Map.Entry<Integer, List<SimpleEntry<Integer, Integer>>> entry : sentMap.entrySet()) {
			List<SimpleEntry<Integer, Integer>> offinfo = entry.getValue();
			// valiadate complete sentance
			if (offinfo.get(offinfo.size() - 1).getValue() != tokenManager.getLastCharOffset())
				continue;

			SemanticSentence semantic = new SemanticSentence();
			for (SimpleEntry<Integer, Integer> o : offinfo) {
				CandidateToken termInfo = tokenManager.getToken(o.getKey(), o.getValue());
				String term = termInfo.getNonSpaceToken();
				SemanticTerm terminfo = new SemanticTerm();
				terminfo.setTerm(term);
				// Chain ends are inclusive, but the term offset gets an exclusive end, hence the
				// +1.
				terminfo.setOffset(o.getKey(), o.getValue() + 1);
				semantic.add(terminfo);
			}

			// Without a custom processor every complete sentence is accepted.
			if (validateSentence(semantic, tokenManager, this)) {
				scoreQueue.insertWithOverflow(semantic);
			}

			// On timeout the sentences queued so far are still returned.
			if (bomb.isTerminated())
				break;

		}
		List<SemanticSentence> sentlist = new ArrayList<SemanticSentence>();
		SemanticSentence ent;
		// pop yields the worst kept sentence first; adding each at index 0 leaves the list in
		// ascending compareTo order.
		while ((ent = scoreQueue.pop()) != null) {
			sentlist.add(0, ent);
		}
		return sentlist;
	}

	/**
	 * Unlike setResource, returns the shared stored objects, not copies.
	 */
	public List<Resource> getResource(String term, int startoffset) {
		Set<Integer> ids = tokensAnalysis.get(term + "/" + startoffset);
		List<Resource> reslist = new ArrayList<Resource>();
		for (int id : ids)
			reslist.add(resourceReverseMap.get(id));
		return reslist;
	}

	public boolean validateSentence(SemanticSentence sentence,
			MorphTokenManager tokenManager, SemanticAnalyzer analyzer) {
		if (customProcesser != null)
			return customProcesser.validateSentence(sentence, tokenManager, analyzer);
		else
			return true;
	}

	final private AtomicInteger ids = new AtomicInteger();

	private int createId() {
		return ids.incrementAndGet();
	}

	final private AtomicBoolean stopSentenceCombination = new AtomicBoolean();
	/**
	 * Once more than 5000 chains exist, the next branch that runs past the end sets the stop flag
	 * and all pending recursion returns.
	 */
	final private int maxCombination = 5000;

	/**
	 * Depth-first walk over chainInfo: each reachable end from findOffset either starts, extends
	 * or forks a chain in sentMap, then recursion continues at ep + 1.
	 */
	private void findNext(int id, int findOffset,
			Map<Integer, Set<Integer>> chainInfo,
			Map<Integer, List<SimpleEntry<Integer, Integer>>> sentMap,
			MorphTokenManager tokenManager) {

		// Unknown resources from earlier calls stay in chainInfo, so later branches reuse them.
		if (stopSentenceCombination.get())
			return;

		// skip space character
		if (tokenManager.getLastCharOffset() >= findOffset && tokenManager.getMorphCharacter(findOffset).isSpace)
			findOffset++;

		// A single space before findOffset is stepped over so spans never start on it.
		Set<Integer> epset = chainInfo.get(findOffset);
		if (epset == null) {
			// Past the last character the branch is finished and its chain is left as built.
			if (tokenManager.getLastCharOffset() < findOffset) {
				if (sentMap.size() > maxCombination)
					stopSentenceCombination.set(true);

				return;
			}
			// taking unknown resource
			createUnknownResource(tokenManager, chainInfo, findOffset);
			// Still null only when no span could be formed, which ends this branch.
			epset = chainInfo.get(findOffset);
			if (epset == null)
				return;
		}

		// Longest spans are tried first, so the first chain built is the greedy segmentation.
		List<Integer> eps = new ArrayList<Integer>(epset);
		Collections.sort(eps, Collections.reverseOrder());
		for (Integer ep : eps) {
			List<SimpleEntry<Integer, Integer>> psent = sentMap.get(id);
			// Only happens for a fresh id; after recursing, the next end starts again with a new
			// id.
			if (psent == null) {
				psent = new ArrayList<SimpleEntry<Integer, Integer>>();
				sentMap.put(id, psent);
				psent.add(new SimpleEntry<Integer, Integer>(findOffset, ep));
				findNext(id, ep + 1, chainInfo, sentMap, tokenManager);
				id = createId();
				continue;
			} else if (psent.get(psent.size() - 1).getValue() == tokenManager.getLastCharOffset()) {
				List<SimpleEntry<Integer, Integer>> npsent = new ArrayList<SimpleEntry<Integer, Integer>>();
				for (SimpleEntry<Integer, Integer> to : psent) {
					if (to.getKey() == findOffset)
						break;
					npsent.add(to);
				}
				npsent.add(new SimpleEntry<Integer, Integer>(findOffset, ep));
				id = createId();
				sentMap.put(id, npsent);
				findNext(id, ep + 1, chainInfo, sentMap, tokenManager);
				continue;
			} else {
				psent.add(new SimpleEntry<Integer, Integer>(findOffset, ep));
				findNext(id, ep + 1, chainInfo, sentMap, tokenManager);
			}
		}
	}

	/**
	 * this method check if there's resource for current token.
	 * if resource is found, function return true
	 */
	private boolean spotResources(CandidateToken tokenInfo,
			Map<String, Object> privateResourcesMap, Analysis analysis) {
		// Rules run in map order; after a hit, notFoundOnly rules are skipped and a findAndBreak
		// rule stops the loop.
		boolean find = false;
		for (Map.Entry<String, ResourceSpotRule> entry : rules.entrySet()) {
			ResourceSpotRule ruler = entry.getValue();
			if ((ruler.getSpotRuleCase() & ResourceSpotRule.SPOT_TOKEN) > 0) {
				if (find)
					if (ruler.notFoundOnly())
						continue;

				Object privateResource = privateResourcesMap
						.get(entry.getKey());
				List<Resource> reslist = ruler
						.getResorcesWithToken(tokenInfo,
								privateResource, analysis);
				if (reslist == null || reslist.isEmpty())
					continue;

				String token = tokenInfo.getNonSpaceToken();
				addResource(token, tokenInfo.getStartOffset(), reslist);

				find = true;
				if (ruler.findAndBreak())
					break;
			}
		}
		return find;
	}

	/**
	 * Generates objects for resources that are not in
	 * Local Resource.
	 */
	private void createResourcesUnknown(String token, int startoffset) {
		// The processor may supply its own unknown resource; otherwise the default from
		// CustomProcess is used.
		Resource unknown;
		if (customProcesser != null)
			unknown = customProcesser.createUnknownResource();
		else
			unknown = CustomProcess.defaultUnknownResource();
		addResource(token, startoffset, unknown);
	}

	private void addResource(String token, int startoffset, List<Resource> reslist) {
		Set<Integer> analysisResult = exist(token, startoffset);
		for (Resource res : reslist) {
			addResource(analysisResult, token, res);
		}
	}

	private void addResource(String token, int startoffset, Resource res) {
		addResource(exist(token, startoffset), token, res);
	}

	/**
	 * The term is set before the lookup; if an equal resource is already stored, its existing id
	 * is reused and the new object is dropped.
	 */
	private void addResource(Set<Integer> analysisResult, String token, Resource res) {
		res.setTerm(token);

		Integer id = resourceMap.get(res);
		if (id == null) {
			id = resid.incrementAndGet();
			resourceMap.put(res, id);
			resourceReverseMap.put(id, res);
		}
		analysisResult.add(id);
	}

	/**
	 * Gets or creates the id set for this token and offset, so repeated hits on one span share one
	 * set.
	 */
	private Set<Integer> exist(String token, int startoffset) {
		String key = token + "/" + startoffset;
		Set<Integer> analysisResult = tokensAnalysis.get(key);
		if (analysisResult == null) {
			analysisResult = new LinkedHashSet<Integer>();
			tokensAnalysis.put(key, analysisResult);
		}
		return analysisResult;
	}
}
