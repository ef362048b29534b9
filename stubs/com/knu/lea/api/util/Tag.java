/*
 * Stand-in for the result model of the LEA Korean morphological and dependency analyser
 * (com.knu.lea.api), which no registry serves: only the classes and fields this project reads.
 */
package com.knu.lea.api.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tag {

    public static class Analysis implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<Sentence> sentence = new ArrayList<Sentence>();
    }

    public static class Sentence implements Serializable {
        private static final long serialVersionUID = 1L;
        public String text;
        public List<Morph> morp = new ArrayList<Morph>();
        public List<Morph> morp_r = new ArrayList<Morph>();
        public List<Word> word = new ArrayList<Word>();
        public List<Word> word_r = new ArrayList<Word>();
        public List<Dependency> dependency = new ArrayList<Dependency>();
    }

    public static class Morph implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        public String lemma;
        public String type;
    }

    public static class Word implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        public String text;
        /** ids of the word's first and last morph */
        public int begin;
        public int end;
        public String tagged_text;
    }

    public static class Dependency implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        public String text;
        /** id of the head word, -1 for the root */
        public int head;
    }
}
