/*
 * Keeps a deadline of lifeTime milliseconds from startTime that setKill can also end early;
 * isTerminated reports either condition.
 */
package ai.syrovia.nlu.util;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeTerminator implements Serializable{
	private static final long serialVersionUID = -9089518447290873505L;
	private final long startTime;
	private final long lifeTime;
	/**
	 * Atomic, so a kill set on one thread is seen by another thread checking isTerminated.
	 */
	private final AtomicBoolean isKilled = new AtomicBoolean(false);
	
	public TimeTerminator(long startTime,long lifeTime){
		this.startTime=startTime;
		this.lifeTime = lifeTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getLifeTime() {
		return lifeTime;
	}
	
	public void setKill(){
		isKilled.set(true);
	}
	
	public long getRemaindTimeMillis(){
		// Goes negative after the deadline; lifeTime 1000 with 1500 ms elapsed gives -500.
		return lifeTime - (System.currentTimeMillis()-startTime);
	}

	public boolean isTerminated(){
		if(isKilled.get())
			return true;
		if((System.currentTimeMillis()-startTime)>lifeTime)
			return true;
		return false;
	}
	
	@Override
	public String toString(){
		StringBuilder buf = new StringBuilder();
		buf.append("startTime = ").append(startTime)
			.append(" lifeTime = ").append(lifeTime)
			.append(" isterminated = ").append(isTerminated())
			.append(" remainTime = ").append(getRemaindTimeMillis());
		return buf.toString();
	}
	public static TimeTerminator infiniteTerminator() {
		// The lifetime is 600000 ms, ten minutes from the call.
		return new TimeTerminator(System.currentTimeMillis(), 600000);
	}

}
