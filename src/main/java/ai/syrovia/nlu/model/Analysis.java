/*
 * Carries the full result of analysing one question: domain, question text, per-sentence semantic
 * results, run time, the analyzer's Sentence and a free-form map of user values. Sentences are
 * exposed only as a read-only view and are copied in on set. Morph token managers are built from
 * the stored analyzer Sentence.
 */
package ai.syrovia.nlu.model;

import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import com.knu.lea.api.util.Tag.Sentence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 자연어 분석 결과를 관리하는 클래스
 */

public class Analysis implements Serializable {

    private static final long serialVersionUID = -7870683280773510173L;

    private String domain;
    /**
     * 사용자 정의 객체
     */
    private Map<String, Object> userDefineInfo=new HashMap<String, Object>();
    /**
     * 질의어
     */
    private String question;
    /**
     * 문장별 분석 정보
     */
    private List<SemanticSentence> sentences=new ArrayList<SemanticSentence>();
    /**
     * 수행시간
     */
    private long runTime;
    private Sentence nlp;

    public Analysis(){

    }
    public void setNlp(Sentence nlp) {
        this.nlp=nlp;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public Sentence getNlp() {
        return nlp;
    }

    public void setUserDefineInfo(String key, Object value) {
        this.userDefineInfo.put(key, value);
    }

    public Map<String, Object> getUserDefineInfo() {
        return this.userDefineInfo;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<SemanticSentence> getSentences() {
        // The view wraps the live list, so it reflects later setSentences calls.
        return Collections.unmodifiableList(this.sentences);
    }

    public void setSentences(List<SemanticSentence> sentences) {
        // Because the list is cleared before copying, passing this object's own getSentences()
        // view leaves it empty.
        this.sentences.clear();
        this.sentences.addAll(sentences);
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public long getRunTime() {
        return this.runTime;
    }

    public MorphTokenManager createMorphTokenManager(){
        // Wraps whatever nlp holds at call time, so setNlp should run first.
        return new MorphTokenManager(nlp);
    }

    public static MorphTokenManager createMorphTokenManager(Analysis analysis){
        return new MorphTokenManager(analysis.nlp);
    }

    @Override
    public String toString() {
        StringBuilder result=new StringBuilder();
        // One header line "Question:..." followed by one line per sentence.
        result.append("Question:").append(question).append("\n");
        for(SemanticSentence sent : sentences) {
            result.append(sent).append("\n");
        }
        return result.toString();
    }

}
