/*
 * Wraps a MultiAnalyzer for Korean text, configured from the RSC, THREAD and MODE parameters; init
 * must run before any analysis, since the analyzer field stays null until then. analyze(String)
 * goes through analyzeSentence, analyze and modifyAnalyze, then returns the first sentence of the
 * result. With modify set, text not ending in '.', '?' or '!' is analyzed with a '?' appended.
 * modify and its helpers then cut that character back out of the last sentence's text, morphs,
 * words and dependency.
 */
package ai.syrovia.nlu.util.nlp.kor;

import ai.syrovia.nlu.util.nlp.LanguageAnalyzer;

import com.knu.lea.api.MultiAnalyzer;
import com.knu.lea.api.util.Tag.Analysis;
import com.knu.lea.api.util.Tag.Dependency;
import com.knu.lea.api.util.Tag.Morph;
import com.knu.lea.api.util.Tag.Sentence;
import com.knu.lea.api.util.Tag.Word;

import java.util.List;
import java.util.Map;

public class LeaRunner extends LanguageAnalyzer {

  /**
   * Thread count passed to MultiAnalyzer when the THREAD parameter is absent.
   */
  private static final int MAX_THREAD = 100;
  public static final long DP_MODE = 65536L;
  public static final long MORPH_MODE = 4096L;
  private MultiAnalyzer analyzer;

  public LeaRunner(Map<String, String> params) {
    super(params);
  }

  /**
   * Default for calls made before init; init overwrites it from MODE.
   */
  private long currMode = DP_MODE;

  @Override
  public void init() throws Exception {
    String rsc = params.get("RSC");
    String thread = params.get("THREAD");
    // An absent MODE becomes POS (MORPH_MODE); any value other than DP or POS falls back to
    // DP_MODE.
    String mode = params.get("MODE");
    if (mode == null) {
      mode = "POS";
    }
    if ("DP".equals(mode)) {
      currMode = DP_MODE;
    }
    else if ("POS".equals(mode)) {
      currMode = MORPH_MODE;
    }
    else {
      currMode = DP_MODE;
    }
    
    // A non-numeric THREAD makes parseInt throw NumberFormatException out of init.
    int threadCount = (thread != null) ? Integer.parseInt(thread) : MAX_THREAD;
    // DP loading also loads morphology, as the OR of both flags: 65536 | 4096 = 69632. POS loads
    // only 4096.
    long loadMode = (currMode == DP_MODE) ? (DP_MODE | MORPH_MODE) : MORPH_MODE;
    analyzer = MultiAnalyzer.getInstance(loadMode, threadCount, rsc);
    /* 로딩시 한번 돌려버리기 */
    analyzer.getAnalyzedObject("오늘 하루도 무사히", currMode);
  }  
  
  public Analysis analyze(String content, Long customMode, boolean modify) {
    // A null customMode means the mode chosen in init.
    long mode = (customMode != null) ? customMode : currMode ;
    return mergeSentence(modifyAnalyze(content, mode, modify));
  }

  @Override
  public Sentence analyze(String sentence) {
    return analyzeSentence(sentence, null, true);
  }

  /**
   * Skips the modify step and always uses MORPH_MODE, returning every sentence.
   */
  public Analysis analyzeSentence(String sentence) {
    return analyzer.getAnalyzedObject(sentence, MORPH_MODE);
  }

  public Sentence analyzeSentence(String sentence, Long customMode, boolean modify) {
    Analysis anal = analyze(sentence, customMode, modify);
    // Returns null both for a null Analysis and for one with no sentences.
    if (anal != null && !anal.sentence.isEmpty()) {
      return anal.sentence.get(0);
    }
    else {
      return null;
    }
  }
  
  private Analysis mergeSentence(Analysis anal) {
    if (anal != null && anal.sentence.size() > 1) {
      return anal;
    }
    else {
      return anal;
    }
  }
  
  private Analysis modifyAnalyze(String content, Long customMode, boolean modify) {
    if (!modify) {
      return analyzer.getAnalyzedObject(content, customMode);
    }
    // Precondition: with modify true, content must be non-empty, or charAt(-1) throws.
    char ch = content.charAt(content.length() - 1);
    if ((ch == '.') || (ch == '?') || (ch == '!')) {
      return analyzer.getAnalyzedObject(content, customMode);
    }
    else {
      // Text without final '.', '?' or '!' is analyzed with '?' appended; modify strips that
      // character from the last sentence again.
      Analysis anal = analyzer.getAnalyzedObject(content + "?", customMode);
      return modify(anal);
    }
  }
  
  /**
   * Returns null for a null or empty result. Expects the appended '?' as the last morph and last
   * character of the last sentence's text, word and dependency text.
   */
  private Analysis modify(Analysis anal) {
    if ((anal == null) || anal.sentence.isEmpty()) {
      return null;
    }
    // Only the last sentence is edited, because the '?' was appended at the very end of the text.
    Sentence sent = anal.sentence.get(anal.sentence.size() - 1);
    sent.text = sent.text.substring(0, sent.text.length() - 1);
    List<Morph> morphlist = sent.morp;
    // The morph list is expected to be non-empty here and has no emptiness check, unlike morp_r
    // below.
    morphlist.remove(morphlist.size() - 1);
    morphlist = sent.morp_r;
    if (!morphlist.isEmpty()) {
      morphlist.remove(morphlist.size() - 1);
    }
    
    // Throws if the sentence has no words.
    modifyWordText(sent.word.get(sent.word.size() - 1));
    if (!sent.word_r.isEmpty()) {
      modifyWordText(sent.word_r.get(sent.word_r.size() - 1));
    }

    if (!sent.dependency.isEmpty()) {
      modifyDependencyText(sent.dependency.get(sent.dependency.size() - 1));
    }
    return anal;
  }
  
  private void modifyWordText(Word word) {
    word.text = word.text.substring(0, word.text.length() - 1);
    // end moves back by one to stay consistent with the shortened text.
    word.end--;
    // Drops everything from the last space, so tagged text "x y" becomes "x". Text with no space
    // is kept as is.
    int idx = word.tagged_text.lastIndexOf(' ');
    if (idx != -1) { /* 공백으로 구분되는 형태소가 여러개있는 경우 */
      word.tagged_text = word.tagged_text.substring(0, idx);
    }
  }
  
  private void modifyDependencyText(Dependency dep) {
    dep.text = dep.text.substring(0, dep.text.length() - 1);
  }
}
