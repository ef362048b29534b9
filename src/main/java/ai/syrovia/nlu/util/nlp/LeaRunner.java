/*
 * Adapts the lea MultiAnalyzer to LanguageAnalyzer. init builds the analyzer from the RSC
 * parameter with both mode flags set. Every analysis goes through modifyAnalyze: in DP_MODE, a
 * sentence without an end mark is analyzed with an added '?', and modify then strips its traces
 * from the result. Callers that take a single sentence get only the first sentence of the
 * analysis.
 */
package ai.syrovia.nlu.util.nlp;

import com.knu.lea.api.MultiAnalyzer;
import com.knu.lea.api.util.Tag.Analysis;
import com.knu.lea.api.util.Tag.Dependency;
import com.knu.lea.api.util.Tag.Morph;
import com.knu.lea.api.util.Tag.Sentence;
import com.knu.lea.api.util.Tag.Word;

import java.util.List;
import java.util.Map;

public class LeaRunner extends LanguageAnalyzer{
	private static final int MAX_THREAD = 100;
	/**
	 * Both modes are single-bit flags, 65536 and 4096; init ORs them to 69632, and DP_MODE alone
	 * is the default per-call mode.
	 */
	public static final long DP_MODE = 0x01 << 0x10;
	public static final long MORPH_MODE = 0x01 << 0x0C;

	private MultiAnalyzer analyzer;

	public LeaRunner(Map<String, String> params) {
		super(params);
	}
	
	@Override
	public void init() throws Exception {

		String rsc=params.get("RSC");
		long mode = DP_MODE | MORPH_MODE;
		analyzer = MultiAnalyzer.getInstance(mode, MAX_THREAD, rsc);
		// Analyzes one fixed sample sentence right after creation and discards the result.
		analyzer.getAnalyzedObject("오늘 하루도 무사히", DP_MODE);
	}

	public Analysis analyzeSentence(String content) {
		return this.analyze(content, null);
	}

	public Analysis analyze(String content, Long customMode) {
		// A null mode falls back to DP_MODE, the only mode that gets end-mark handling in
		// modifyAnalyze.
		long mode = customMode != null ? customMode : DP_MODE;

		return mergeSentence(modifyAnalyze(content, mode));
	}

	@Override
	public Sentence analyze(String sentence) {
		// Returns null when the analysis is null or empty, and drops every sentence after the
		// first.
		return this.analyzeSentence(sentence, null);
	}

	/*
	 * 여러 문장으로 나뉜 결과도 그대로 반환한다.
	 */
	private Analysis mergeSentence(Analysis anal) {
		if (anal != null && anal.sentence.size() > 1) {
			return anal;
		}
		return anal;
	}

	private Sentence merge(List<Sentence> sentlist) {
		Sentence sent = sentlist.get(0);
		for (int i = 1; i < sentlist.size(); i++) {
			int morphIdx = sent.morp.get(i - 1).id + 1;
			int morphrIdx = sent.morp_r.get(i - 1).id + 1;
			int wordIdx = sent.word.get(i - 1).id + 1;
			int wordrIdx = sent.word_r.get(i - 1).id + 1;
			int depIdx = sent.dependency.get(i - 1).id + 1;
			for (Morph morph : sentlist.get(i).morp) {
				morph.id += morphIdx;
				sent.morp.add(morph);
			}
			for (Word word : sentlist.get(i).word) {
				word.id += wordIdx;
				word.begin += morphIdx;
				word.end += morphIdx;
				sent.word.add(word);
			}
			for (Morph morph : sentlist.get(i).morp_r) {
				morph.id += morphrIdx;
				sent.morp_r.add(morph);
			}
			for (Word word : sentlist.get(i).word_r) {
				word.id += wordrIdx;
				word.begin += morphrIdx;
				word.end += morphrIdx;
				sent.word_r.add(word);
			}
			for (Dependency dep : sentlist.get(i).dependency) {
				dep.id += depIdx;
				if (dep.head != -1)
					dep.head += depIdx;
				sent.dependency.add(dep);
			}
		}
		return sent;
	}

	public Sentence analyzeSentence(String sentence, Long customMode) {
		Analysis anal = this.analyze(sentence, customMode);
		if (anal == null || anal.sentence.isEmpty())
			return null;
		return anal.sentence.get(0);
	}

	/*
	 * endmark가 있으면 그냥 분석하고 없으면 '?'를 붙여서 분석한 후 삭제한다.
	 */
	private Analysis modifyAnalyze(String content, Long customMode) {

		// customMode is unboxed for this comparison, so it must not be null; analyze always passes
		// a resolved value.
		if (customMode != DP_MODE) {
			return analyzer.getAnalyzedObject(content, customMode);
		}
		// Requires non-empty content, or charAt(-1) throws. For example, "hello" is analyzed as
		// "hello?" and then cleaned, while "hello." passes through unchanged.
		char ch = content.charAt(content.length() - 1);
		if (ch != '.' && ch != '?' && ch != '!') {
			Analysis anal = analyzer.getAnalyzedObject(content + "?", customMode);
			return modify(anal);
		} else {
			return analyzer.getAnalyzedObject(content, customMode);
		}
	}

	/*
	 * analysis에서 prediction 문자를 삭제한다.
	 * 
	 * @see #modifyAnalyze(String, Long)
	 */
	private Analysis modify(Analysis anal) {
		// Assumes the added '?' became the last character, morph, word end and dependency text of
		// the last sentence.
		if (anal == null || anal.sentence.isEmpty())
			return null;
		Sentence sent = anal.sentence.get(anal.sentence.size() - 1); // 마지막 문장
		sent.text = sent.text.substring(0, sent.text.length() - 1); // 문장 text 삭제
		List<Morph> morphlist = sent.morp;
		// The last morph is removed without a check, but the restored lists are checked first
		// because they can be empty.
		morphlist.remove(morphlist.size() - 1); // 기호 삭제
		morphlist = sent.morp_r;
		if (!morphlist.isEmpty())
			morphlist.remove(morphlist.size() - 1); // 기호 삭제
		modifyWordText(sent.word.get(sent.word.size() - 1)); // 기호처리
		if (!sent.word_r.isEmpty())
			modifyWordText(sent.word_r.get(sent.word_r.size() - 1)); // 기호처리
		modifyDependencyText(sent.dependency.get(sent.dependency.size() - 1));

		return anal;

	}

	/*
	 * @see #modify(Analysis)
	 */
	private void modifyWordText(Word word) {
		// Trims one character from the word text and lowers its end morph index by one.
		// tagged_text is cut at its last space, or left as it is when it has no space.
		word.text = word.text.substring(0, word.text.length() - 1);
		word.end--;
		int idx = word.tagged_text.lastIndexOf(' ');
		if (idx != -1) {
			word.tagged_text = word.tagged_text.substring(0, idx);

		}
	}

	/*
	 * @see #modify(Analysis)
	 */
	private void modifyDependencyText(Dependency dep) {
		dep.text = dep.text.substring(0, dep.text.length() - 1);
	}
}
