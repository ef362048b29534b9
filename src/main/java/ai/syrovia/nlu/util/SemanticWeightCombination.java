/*
 * Ranks the combinations of several sentences by the summed scores of their chosen resources and
 * hands them out best first. The constructor runs a SemanticCombination over each sentence. For
 * each combination it records the sentence number, the resource index per row and the score total
 * in a ScoreCombination, and queues it in a PriorityQueue. hasMoreCombination polls the next best
 * one into currSc. nextResource reads its rows in order through currRow, which getCurrSemanticTerm
 * uses to find the term just read.
 */
package ai.syrovia.nlu.util;

import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticSentence;
import ai.syrovia.nlu.model.SemanticTerm;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public class SemanticWeightCombination{
	
	PriorityQueue<ScoreCombination> scQueue ;
	private final List<SemanticSentence> sentences;
	private ScoreCombination currSc;
	private int currRow;
	/**
	 * Taken when the object is created, so the time spent enumerating in the constructor also
	 * counts against limitTime.
	 */
	private long startTime=System.currentTimeMillis();
	private int limitTime;
	private int maxSize;
	private int returnSize;
	
	public static class ScoreCombination implements Comparable<ScoreCombination>{
		
		private double totalScore;
		private short snum;
		/**
		 * Resource index chosen for each row, indexed by row.
		 */
		private short[] offsets;
		/**
		 * Read cursor over offsets, moved forward by next.
		 */
		private byte currIdx=0;

		public ScoreCombination(int snum, int col){
			this.snum=(short)snum;
			offsets = new short[col];
		}
		/**
		 * Called once per row, so after the last row totalScore holds the whole combination's sum.
		 */
		public void set(float score,int row,int col){
			totalScore+=score;
			offsets[row]=(short)col;
		}	
		public void flip(){}
		public boolean hasnext(){
			return currIdx!=offsets.length;
		}
		public int next(){
			return offsets[currIdx++];
		}
		public int getSnum(){
			return snum;
		}
		@Override
		public String toString(){
			StringBuilder buf = new StringBuilder();
			buf.append(snum).append("] ");
			for(short b:offsets){
				buf.append(b).append(',');
			}
			buf.append(" {").append(totalScore).append("}");
			return buf.toString();
		}

		/**
		 * Higher totalScore sorts first; for example, totals 0.8 and 0.7 poll 0.8 before 0.7.
		 */
		@Override
		public int compareTo(ScoreCombination o) {
			double diff = o.totalScore - totalScore;
			if(diff>0)
				return 1;
			else if(diff<0)
				return -1;
			return 0;
		}
	}

	public SemanticWeightCombination(List<SemanticSentence> sentences, 
			int limitIteration, boolean usePartIteration,int limitTimeMillis){
		if(limitTimeMillis==-1)this.limitTime=1000*60;
		else this.limitTime=limitTimeMillis;
		this.sentences = sentences;
		// At least 5000 is used as the queue's starting capacity and as the enumeration cap;
		// limitIteration 100 gives 5000, while 8000 gives 8000.
		int candiCount=5000;
		if(limitIteration>candiCount)candiCount=limitIteration;
		int limit;
		// With part iteration, SemanticCombination resets its count per sentence, so each sentence
		// may yield up to sentences.size() times candiCount; for example, 3 sentences give 15000
		// each. Otherwise candiCount caps all sentences together.
		if(usePartIteration)
			limit = sentences.size() * candiCount;
		else
			limit = candiCount;
		scQueue = new PriorityQueue<ScoreCombination>(candiCount);
		
		// The default filter is used, so no resource is dropped, and -1 selects the one-hour time
		// cap.
		SemanticCombination mixer = new SemanticCombination(limit, usePartIteration, -1);

		int scount=0;
		for(SemanticSentence s : sentences){
			mixer.newCombination(s);
			while(mixer.hasMoreCombination()){
				ScoreCombination sc = new ScoreCombination(scount,mixer.maxRow());
				while(mixer.hasMoreResource()){
					SimpleEntry<Short,Float> rinfo = mixer.nextResourceIdx();
					
					// Unpacks the row from the high byte and the column from the low byte,
					// matching the packing in nextResourceIdx.
					int row=(rinfo.getKey()&0xFF00)>>8;
					int col=rinfo.getKey()&0xFF;
					float score=rinfo.getValue();
					sc.set(score, row, col);
				}
				sc.flip();
				scQueue.add(sc);
				
			}
			scount++;
		}
		// Only the best maxSize combinations are handed out, although more may be queued; -1 hands
		// out every queued one.
		maxSize= (limitIteration!=-1&&scQueue.size()>limitIteration)?limitIteration:scQueue.size();
		returnSize = 0;
	}
	public List<SimpleEntry<String,Resource>> nextResourcesWithTerm(){
		List<SimpleEntry<String,Resource>> result=new ArrayList<SimpleEntry<String,Resource>>();
		while(hasMoreResource()){
			// getCurrSemanticTerm refers to the row just read by nextResource, so it comes after it.
			Resource res=nextResource();
			result.add(new SimpleEntry<String,Resource>(getCurrSemanticTerm().getTerm(), res));
		}
		return result;
	}
	public List<SimpleEntry<SemanticTerm,Resource>> nextResourcesWithSemanticTerm(){
		List<SimpleEntry<SemanticTerm,Resource>> result=new ArrayList<SimpleEntry<SemanticTerm,Resource>>();
		while(hasMoreResource()){
			Resource res=nextResource();
			result.add(new SimpleEntry<SemanticTerm,Resource>(getCurrSemanticTerm(), res));
		}
		return result;
	}
	
	/**
	 * No filter applies here, so every row's resource is returned.
	 */
	public List<Resource> nextResources(){
		List<Resource> res = new ArrayList<Resource>();
		while(hasMoreResource()){
			res.add(nextResource());
		}
		return res;
	}
	
	public SemanticTerm getCurrSemanticTerm(){
		int offset=currRow-1;
		return sentences.get(currSc.getSnum()).getSemanticTerm(offset);
	}
	
	public boolean hasMoreCombination(){
		if(System.currentTimeMillis()-startTime>=limitTime)return false;
		// The flag is checked before polling, so returnSize moves on each call and stays false once
		// maxSize is reached.
		boolean flag = returnSize<maxSize;
		returnSize++;
		// currRow returns to 0 so that nextResource starts at the first row of the newly polled
		// combination.
		currSc = scQueue.poll();
		currRow = 0;
		return flag;
	}
	
	public ScoreCombination getCurrCombination(){
		return currSc;
	}
	
	public String getCurrInfo(){
		return currSc.toString();
	}
	
	public boolean hasMoreResource(){
		return currSc.hasnext();
	}
	
	public Resource nextResource(){
		// offsets are read in row order, so the cursor in currSc and currRow advance together.
		int col=currSc.next();
		Resource res= sentences.get(currSc.getSnum()).getSemanticTerm(currRow).getResource(col);
		currRow++;
		return res;
	}
	
	public int getIterationCount() {
		// The queue shrinks as combinations are polled, so this counts those not yet handed out.
		return scQueue.size();
	}

	public long getRunTime() {
		return System.currentTimeMillis()-startTime;
	}
}
