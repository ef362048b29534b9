/*
 * Runs the semantic analyzer once on a fixed Korean question and prints the result. It loads the
 * log4j settings and the NLU config, then prints each sentence of the analysis term by term. Each
 * term line shows the text it covers and its start and end offsets, and each sentence ends with
 * its score and its terms joined by spaces.
 */
package ai.syrovia.nlu.test;

import ai.syrovia.nlu.conf.ConfigManager;
import ai.syrovia.nlu.conf.NluConfig;
import ai.syrovia.nlu.model.Analysis;
import ai.syrovia.nlu.model.SemanticSentence;
import ai.syrovia.nlu.model.SemanticTerm;
import ai.syrovia.nlu.semantic.SemanticAnalyzer;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

public class SimpleTest {

	public static void main(String[] args) throws Exception {

		PropertyConfigurator.configure("conf/log4j_testnlu.properties");

		NluConfig config = ConfigManager.getinstance().loadConfig("adam", new File("conf/nlu.ini"), NluConfig.class);
		
		String question = "가입신청이 취소되었어요?";

		System.out.println(question.length());
		
		SemanticAnalyzer runner = new SemanticAnalyzer(config);
		Analysis analysis = runner.analyseQuestion(question.trim(), 10);

		System.out.println(question);
		// Term offsets are read against the question text that the analysis returns, not the input
		// string.
		question = analysis.getQuestion();

		for (SemanticSentence sentence : analysis.getSentences()) {

			StringBuilder buf = new StringBuilder();

			for (int i = 0; i < sentence.size(); i++) {

				SemanticTerm termInfo = sentence.getSemanticTerm(i);

				if (buf.length() > 0)
					buf.append(' ');
				buf.append(termInfo.getTerm());

				System.out.println(question.substring(termInfo.getStartOffset(), termInfo.getEndOffset()) + "\t" + termInfo.getStartOffset() + "\t" + termInfo.getEndOffset());
			}

			System.out.println("\t" + sentence.getScore() + "\t" + buf.toString() + "\n");

		}

	}

}
