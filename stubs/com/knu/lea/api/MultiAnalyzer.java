/*
 * Stand-in for the LEA Korean morphological and dependency analyser (com.knu.lea.api), which no
 * registry serves. The morphology is handed on to open-korean-text; each word depends on the next
 * one. Resources (rsc) and threads are accepted and not needed.
 */
package com.knu.lea.api;

import com.knu.lea.api.util.Tag;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openkoreantext.processor.KoreanPosJava;
import org.openkoreantext.processor.KoreanTokenJava;
import org.openkoreantext.processor.OpenKoreanTextProcessorJava;

public class MultiAnalyzer {

    private static final long DP_MODE = 65536L;
    private static final Pattern WORD = Pattern.compile("\\S+");
    private static MultiAnalyzer instance;

    public static synchronized MultiAnalyzer getInstance(long mode, int threads, String rsc) {
        if (instance == null) {
            instance = new MultiAnalyzer();
        }
        return instance;
    }

    /**
     * One Sentence for each run of words that ends with a '.', '?' or '!' token, or with the text.
     */
    public Tag.Analysis getAnalyzedObject(String text, long mode) {
        List<KoreanTokenJava> tokens = OpenKoreanTextProcessorJava.tokensToJavaKoreanTokenList(
                OpenKoreanTextProcessorJava.tokenize(text));
        Tag.Analysis analysis = new Tag.Analysis();
        Tag.Sentence sent = null;
        int tidx = 0;
        int sentStart = 0;
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            if (sent == null) {
                sent = new Tag.Sentence();
                sentStart = m.start();
            }
            Tag.Word word = new Tag.Word();
            word.id = sent.word.size();
            word.text = m.group();
            word.begin = sent.morp.size();
            StringBuilder tagged = new StringBuilder();
            String last = "";
            for (; tidx < tokens.size() && tokens.get(tidx).getOffset() < m.end(); tidx++) {
                KoreanTokenJava token = tokens.get(tidx);
                if (token.getOffset() < m.start()) {
                    continue;
                }
                // A run of punctuation gives one morph per mark.
                String[] lemmas = token.getPos() == KoreanPosJava.Punctuation
                        ? token.getText().split("(?<=.)") : new String[] {token.getText()};
                for (String lemma : lemmas) {
                    Tag.Morph morph = new Tag.Morph();
                    morph.id = sent.morp.size();
                    morph.lemma = lemma;
                    morph.type = toTag(token);
                    sent.morp.add(morph);
                    if (tagged.length() > 0) {
                        tagged.append(' ');
                    }
                    tagged.append(morph.lemma).append('/').append(morph.type);
                    last = morph.lemma;
                }
            }
            word.end = sent.morp.size() - 1;
            word.tagged_text = tagged.toString();
            sent.word.add(word);
            if (last.equals(".") || last.equals("?") || last.equals("!")) {
                addSentence(analysis, sent, text.substring(sentStart, m.end()), mode);
                sent = null;
            }
        }
        if (sent != null) {
            addSentence(analysis, sent, text.substring(sentStart).trim(), mode);
        }
        return analysis;
    }

    private static void addSentence(Tag.Analysis analysis, Tag.Sentence sent, String text, long mode) {
        sent.text = text;
        if ((mode & DP_MODE) != 0) {
            for (Tag.Word word : sent.word) {
                Tag.Dependency dep = new Tag.Dependency();
                dep.id = word.id;
                dep.text = word.text;
                dep.head = (word.id + 1 < sent.word.size()) ? word.id + 1 : -1;
                sent.dependency.add(dep);
            }
        }
        analysis.sentence.add(sent);
    }

    /**
     * open-korean-text part of speech to a Sejong-style tag.
     */
    private static String toTag(KoreanTokenJava token) {
        switch (token.getPos()) {
            case Noun: return "NNG";
            case ProperNoun: return "NNP";
            case Verb: return "VV";
            case Adjective: return "VA";
            case Adverb: return "MAG";
            case Josa: return "JX";
            case Eomi: return "EF";
            case PreEomi: return "EP";
            case Number: return "SN";
            case Alpha: return "SL";
            case Foreign: return "SH";
            case Punctuation: return "SF";
            default: return "NA";
        }
    }
}
