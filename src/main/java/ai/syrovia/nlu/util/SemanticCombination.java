/*
 * Walks every combination of one resource per term of a SemanticSentence, like an odometer whose
 * last row turns fastest, under an iteration cap and a time cap. newCombination loads a sentence
 * and primes the counters. hasMoreCombination advances to the next combination. The nextResources
 * variants then read that combination row by row through readOffset and drop resources the filter
 * rejects. currVals, rowMaxOffset and readOffset are shared state, so one instance serves one walk
 * at a time and reads must follow hasMoreCombination.
 */
package ai.syrovia.nlu.util;

import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticSentence;
import ai.syrovia.nlu.model.SemanticTerm;

import java.util.ArrayList;
import java.util.List;

public class SemanticCombination {

	private int limitIter;
	private boolean usePartIteration;
	private long limitTime;
	private boolean moreCombi;
	/**
	 * Counts combinations handed out; it is reset per sentence only when usePartIteration is set.
	 */
	private int iterCount;
	/**
	 * Highest valid resource index for each row, taken from the term's size minus one.
	 */
	private int[] rowMaxOffset;
	/**
	 * Resource index currently chosen in each row.
	 */
	private int[] currVals;
	/**
	 * Next row to read in the current combination; it equals maxArray once every row has been
	 * read.
	 */
	private int readOffset;
	private SemanticSentence sentence;
	private int maxArray;
	/**
	 * Set once at construction, so the time cap covers every sentence walked by this instance, not
	 * just the current one.
	 */
	private long startTime;
	private final CombinationResourceFilter filter;

	private static final int BIT_SIZE=8;
	private static final long ONEHOUR = (60*60*1000);

	private static final CombinationResourceFilter defaultfilter = new CombinationResourceFilter() {
		@Override
		public boolean accept(Resource res) {
			return true;
		}
	};

	

	public SemanticCombination(int limitIteration, boolean usePartIteration, long limitTimeMillis) {
		this(limitIteration, usePartIteration, limitTimeMillis, defaultfilter);
	}
	
	public SemanticCombination(int limitIteration, boolean usePartIteration, 
			long limitTimeMillis, CombinationResourceFilter filter) {
		moreCombi=false;
		iterCount=0;
		this.usePartIteration=usePartIteration;
		this.startTime=System.currentTimeMillis();
		// -1 means no iteration cap.
		if(limitIteration==-1)this.limitIter=Integer.MAX_VALUE;
		else this.limitIter=limitIteration;
		// -1 falls back to ONEHOUR, which is 3,600,000 ms.
		if(limitTimeMillis==-1)this.limitTime=ONEHOUR;
		else this.limitTime=limitTimeMillis;
		
		this.filter = filter;

	}


	public void newCombination(SemanticSentence sentence){
		if(sentence==null||sentence.size()==0){moreCombi=false;return;}
		// With part iteration the cap applies per sentence; otherwise the count carries over from
		// earlier sentences.
		if(usePartIteration)this.iterCount=0;
		this.sentence=sentence;
		maxArray=sentence.size();
		rowMaxOffset = new int[maxArray];
		currVals = new int[maxArray];
		for(int i=0;i<maxArray;i++){
			rowMaxOffset[i]=sentence.getSemanticTerm(i).size()-1;
			// A term with no resources would admit no combination, so it is rejected at once.
			if(rowMaxOffset[i]==-1)
				throw new RuntimeException(i+"th NLPResoueces is size 0");
			currVals[i]=0;
		}
		readOffset=0;
		// The last row starts at -1 so the first hasMoreCombination step lands on all zeros.
		// Example: term sizes 2 and 3 give (0,0),(0,1),(0,2),(1,0),(1,1),(1,2), six combinations,
		// and then the carry out of row 0 ends the walk.
		currVals[maxArray-1]=-1;
		moreCombi=true;
	}
	public SemanticSentence getCurrSemanticSentence(){
		return sentence;
	}
	/**
	 * Adds one to the given row; a row at its maximum wraps to 0 and carries into the row before
	 * it, and a carry out of row 0 clears moreCombi.
	 */
	private boolean calNextCombi(int offset){
		if(currVals[offset]==rowMaxOffset[offset]){
			currVals[offset]=0;
			if(offset==0)moreCombi=false;
			else calNextCombi(offset-1);
		}else currVals[offset]++;
		return moreCombi;
	}
	public boolean hasMoreCombination(){
		// With no combination pending, or once either limit is reached, this returns false without advancing.
		if(!moreCombi||limitIter<=iterCount||System.currentTimeMillis()-startTime>=limitTime){
			moreCombi=false;
			return moreCombi;
		}
		calNextCombi(maxArray-1);
		readOffset=0;
		// Only a combination actually produced is counted, so the final carry that ends the walk
		// does not raise the count.
		if(moreCombi)iterCount++;
		return moreCombi;
	}
	public List<SimpleEntry<String,Resource>> nextResourcesWithTerm(){
		List<SimpleEntry<String,Resource>> result=new ArrayList<SimpleEntry<String,Resource>>();
		while(hasMoreResource()){
			Resource res=nextResource();
			if(res != null) {
				String term=getCurrSemanticTerm().getTerm();
				result.add(new SimpleEntry<String,Resource>(term, res));
			}
		}
		return result;
	}
	public List<SimpleEntry<SemanticTerm,Resource>> nextResourcesWithSemanticTerm(){
		List<SimpleEntry<SemanticTerm,Resource>> result=new ArrayList<SimpleEntry<SemanticTerm,Resource>>();
		while(hasMoreResource()){
			Resource res=nextResource();
			if(res != null) {
				SemanticTerm sterm=getCurrSemanticTerm();
				result.add(new SimpleEntry<SemanticTerm,Resource>(sterm, res));
			}
		}
		return result;
	}
	
	public List<Resource> nextResources(){
		List<Resource> result=new ArrayList<Resource>();
		while(hasMoreResource()){
			Resource res=nextResource();
			if(res != null) result.add(res);
		}
		return result;
	}
	protected boolean hasMoreResource() {
		if(readOffset==maxArray)
			return false;
		else return true;
	}
	protected SimpleEntry<Short,Float> nextResourceIdx(){
		// Post-increment leaves readOffset one past the row just read, which getCurrSemanticTerm
		// relies on.
		int offset=readOffset++;
		float score = sentence.getSemanticTerm(offset).getResource(currVals[offset]).getScore();
		// row index in the high byte, resource index in the low byte
		short bit = (short)((offset<<BIT_SIZE)|currVals[offset]);
		return new SimpleEntry<Short,Float>(bit,score);
	}
	protected int maxRow(){
		return maxArray;
	}
	protected Resource nextResource(){
		SimpleEntry<Short,Float> idx = nextResourceIdx();
		// Row and column each come back from 8 bits, so the round trip holds only for indexes up
		// to 255.
		int row=(idx.getKey()&0xFF00)>>BIT_SIZE;
		int col=idx.getKey()&0xFF;
		Resource res = sentence.getSemanticTerm(row).getResource(col);
		// A rejected resource yields null, and the list readers skip nulls, so a filtered
		// combination can return fewer entries than rows.
		if(this.filter.accept(res))
			return res;
		else
			return null;
	}

	/**
	 * Lets the same combination be read again without advancing to the next one.
	 */
	public void rewind() {
		readOffset=0;
	}
	
	public SemanticTerm getCurrSemanticTerm(){
		// Valid only after at least one nextResource on the current combination.
		int offset=readOffset-1;
		return sentence.getSemanticTerm(offset);
	}
	public int getIterationCount() {
		return iterCount;
	}
	/**
	 * Lets a caller leave out a combination it discarded, which frees room for another one under
	 * the iteration cap.
	 */
	public void decreaseIterationCount(){
		--iterCount;
	}
	public long getRunTime() {
		return System.currentTimeMillis()-startTime;
	}
}
